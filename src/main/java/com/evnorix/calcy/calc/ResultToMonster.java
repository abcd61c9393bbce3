/*
 * Single-argument function that returns a ranked WeightedFighter's base monster stats;
 * PvpTeamBuilder uses INSTANCE as the per-monster key when capping ranked results.
 */
package com.evnorix.calcy.calc;

import com.evnorix.calcy.gamestats.MonsterStats;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ResultToMonster extends Lambda<MonsterStats> implements Function1<WeightedFighter, MonsterStats> {
    public static final ResultToMonster INSTANCE = new ResultToMonster();

    ResultToMonster() {
        super(1);
    }

    @Override
    public MonsterStats invoke(WeightedFighter it) {
        return it.getBaseStats();
    }
}
