/*
 * Wraps RaidCounters.Companion.isInAnyList as a one-argument Kotlin function, so it can serve as
 * the validator for the stored arena list id. The single shared instance holds no state.
 */
package com.evnorix.calcy.features.arena;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class ArenaListValidator extends Lambda implements Function1 {
    public static final ArenaListValidator instance;

    static {
        ArenaListValidator arenaListValidator = new ArenaListValidator();
        instance = arenaListValidator;
    }

    ArenaListValidator() {
        super(1);
    }

    public final Boolean invoke(int i) {
        return RaidCounters.Companion.isInAnyList(i);
    }

    @Override
    public Object invoke(Object o) {
        return invoke(((Number) o).intValue());
    }
}
