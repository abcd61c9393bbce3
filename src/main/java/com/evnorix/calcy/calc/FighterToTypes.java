/*
 * Single-argument function that returns a LeveledFighter's type combination from its base stats;
 * PvpTeamBuilder uses INSTANCE as the key when capping fighters per type combination.
 */
package com.evnorix.calcy.calc;

import com.evnorix.calcy.monster.Types;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class FighterToTypes extends Lambda<Types> implements Function1<LeveledFighter, Types> {
    public static final FighterToTypes INSTANCE = new FighterToTypes();

    FighterToTypes() {
        super(1);
    }

    @Override
    public Types invoke(LeveledFighter it) {
        return it.getBaseStats().getTypes();
    }
}
