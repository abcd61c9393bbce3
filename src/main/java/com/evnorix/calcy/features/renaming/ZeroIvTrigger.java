/*
 * ZeroIvTrigger is the trigger keyed "0%". It matches only when the item's max IV equals exactly
 * 0.0, using a plain double comparison.
 */
package com.evnorix.calcy.features.renaming;

import com.evnorix.calcy.features.history.HistoryItem;

import kotlin.jvm.internal.Intrinsics;

public final class ZeroIvTrigger extends RenamingBoxManager.Trigger {
    ZeroIvTrigger(int shortLabelRes, int labelRes) {
        super("0%", shortLabelRes, labelRes, false);
    }

    @Override
    public boolean matches(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        return item.getMaxIv() == 0.0;
    }
}
