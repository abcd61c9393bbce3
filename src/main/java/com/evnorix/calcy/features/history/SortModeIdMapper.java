/*
 * Function1 that turns a SortMode into its integer ID so the sort preference can be stored as a
 * number.
 */
package com.evnorix.calcy.features.history;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SortModeIdMapper extends Lambda implements Function1 {
    SortModeIdMapper() {
        super(1);
    }

    public static final SortModeIdMapper INSTANCE = new SortModeIdMapper();

    public final Integer mapToId(SortMode value) {
        Intrinsics.checkNotNullParameter(value, "sortMode");
        // Returns the mode's own ID, boxed as an Integer.
        return value.getId();
    }

    @Override
    public Object invoke(Object p1) {
        return mapToId((SortMode)p1);
    }
}
