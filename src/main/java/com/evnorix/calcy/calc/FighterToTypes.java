package com.evnorix.calcy.calc;

import com.evnorix.calcy.monster.Types;

import y8.Function1;
import z8.u_2;

/**
 * Key selector for capping fighters per type combination.
 */
final class FighterToTypes extends u_2 implements Function1<LeveledFighter, Types> {
    public static final FighterToTypes INSTANCE = new FighterToTypes();

    FighterToTypes() {
        super(1);
    }

    @Override
    public Types h(LeveledFighter it) {
        return it.getBaseStats().getTypes();
    }
}
