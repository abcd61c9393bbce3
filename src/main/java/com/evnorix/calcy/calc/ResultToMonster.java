package com.evnorix.calcy.calc;

import com.evnorix.calcy.gamestats.MonsterStats;

import y8.Function1;
import z8.u_2;

/**
 * Key selector for capping results per monster.
 */
final class ResultToMonster extends u_2 implements Function1<WeightedFighter, MonsterStats> {
    public static final ResultToMonster INSTANCE = new ResultToMonster();

    ResultToMonster() {
        super(1);
    }

    @Override
    public MonsterStats h(WeightedFighter it) {
        return it.getBaseStats();
    }
}
