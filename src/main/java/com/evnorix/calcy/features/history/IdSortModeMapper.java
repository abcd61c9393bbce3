package com.evnorix.calcy.features.history;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Converts a stored integer ID back to a sort mode using SortMode.Companion.fromId.
 */
final class IdSortModeMapper extends Lambda implements Function1 {
    IdSortModeMapper() {
        super(1);
    }

    public static final IdSortModeMapper INSTANCE = new IdSortModeMapper();

    public final SortMode mapToSortMode(int it) {
        return SortMode.Companion.fromId(it);
    }

    @Override
    public Object invoke(Object p1) {
        return mapToSortMode(((Number)p1).intValue());
    }
}
