package com.evnorix.calcy.features.arena;

import y8.l_2;

import z8.u_2;

/**
 * Single shared validator for the arena list preference. It accepts an id exactly when
 * RaidCounters.isValidListId does.
 */
final class ArenaListValidator extends u_2 implements l_2 {
    public static final ArenaListValidator instance;

    static {
        ArenaListValidator arenaListValidator = new ArenaListValidator();
        instance = arenaListValidator;
    }

    ArenaListValidator() {
        super(1);
    }

    public final Boolean invoke(int i) {
        return RaidCounters.Companion.isValidListId(i);
    }

    @Override
    public Object h(Object o) {
        // Any argument that is not a Number throws ClassCastException before invoke runs.
        return invoke(((Number) o).intValue());
    }
}
