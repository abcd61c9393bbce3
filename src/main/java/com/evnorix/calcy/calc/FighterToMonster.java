package com.evnorix.calcy.calc;

import com.evnorix.calcy.gamestats.MonsterStats;

import y8.Function1;
import z8.u_2;

/**
 * Key selector for capping fighters per monster.
 */
final class FighterToMonster extends u_2 implements Function1<LeveledFighter, MonsterStats> {
    public static final FighterToMonster INSTANCE = new FighterToMonster();

    FighterToMonster() {
        super(1);
    }

    @Override
    public MonsterStats h(LeveledFighter it) {
        return it.getBaseStats();
    }
}
