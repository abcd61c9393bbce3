/*
 * ThreeMovesTrigger is the trigger keyed "threeMoves". It matches items whose hasThreeMoves check
 * is true, and it takes no threshold value.
 */
package com.evnorix.calcy.features.renaming;

import com.evnorix.calcy.features.history.HistoryItem;

import kotlin.jvm.internal.Intrinsics;

public final class ThreeMovesTrigger extends RenamingBoxManager.Trigger {
    ThreeMovesTrigger(int shortLabelRes, int labelRes) {
        super("threeMoves", shortLabelRes, labelRes, false);
    }

    @Override
    public boolean matches(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        return item.hasThreeMoves();
    }
}
