/*
 * Single-argument function that gives a WeightedFighter's type combination from its base stats;
 * PvpTeamBuilder uses it as the key for per-type caps on ranked results.
 */
package com.evnorix.calcy.calc;

import com.evnorix.calcy.monster.Types;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ResultToTypes extends Lambda<Types> implements Function1<WeightedFighter, Types> {
    public static final ResultToTypes INSTANCE = new ResultToTypes();

    ResultToTypes() {
        super(1);
    }

    @Override
    public Types invoke(WeightedFighter it) {
        return it.getBaseStats().getTypes();
    }
}
