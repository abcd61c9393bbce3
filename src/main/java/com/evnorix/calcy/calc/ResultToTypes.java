package com.evnorix.calcy.calc;

import com.evnorix.calcy.monster.Types;

import y8.Function1;
import z8.u_2;

/**
 * Key selector for capping results per type combination.
 */
final class ResultToTypes extends u_2 implements Function1<WeightedFighter, Types> {
    public static final ResultToTypes INSTANCE = new ResultToTypes();

    ResultToTypes() {
        super(1);
    }

    @Override
    public Types h(WeightedFighter it) {
        return it.getBaseStats().getTypes();
    }
}
