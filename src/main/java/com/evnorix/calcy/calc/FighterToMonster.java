/*
 * Single-argument function that returns a LeveledFighter's base monster stats; PvpTeamBuilder
 * passes the shared INSTANCE to capPerKey to count fighters per monster.
 */
package com.evnorix.calcy.calc;

import com.evnorix.calcy.gamestats.MonsterStats;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class FighterToMonster extends Lambda<MonsterStats> implements Function1<LeveledFighter, MonsterStats> {
    public static final FighterToMonster INSTANCE = new FighterToMonster();

    FighterToMonster() {
        super(1);
    }

    @Override
    public MonsterStats invoke(LeveledFighter it) {
        return it.getBaseStats();
    }
}
