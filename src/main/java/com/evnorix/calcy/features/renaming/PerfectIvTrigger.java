/*
 * PerfectIvTrigger is the trigger keyed "100". It matches only when the item's stats level equals
 * exactly 1.0, using a plain double comparison with no tolerance.
 */
package com.evnorix.calcy.features.renaming;

import com.evnorix.calcy.features.history.HistoryItem;

import kotlin.jvm.internal.Intrinsics;

public final class PerfectIvTrigger extends RenamingBoxManager.Trigger {
    PerfectIvTrigger(int shortLabelRes, int labelRes) {
        super("100", shortLabelRes, labelRes, false);
    }

    @Override
    public boolean matches(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        return item.getStatsLevel() == 1.0;
    }
}
