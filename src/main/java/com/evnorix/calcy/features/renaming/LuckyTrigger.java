/*
 * LuckyTrigger is the trigger keyed "lucky". It matches history items that report isLucky, and it
 * has no threshold, so its labels are shown unformatted.
 */
package com.evnorix.calcy.features.renaming;

import com.evnorix.calcy.features.history.HistoryItem;

import kotlin.jvm.internal.Intrinsics;

public final class LuckyTrigger extends RenamingBoxManager.Trigger {
    LuckyTrigger(int shortLabelRes, int labelRes) {
        super("lucky", shortLabelRes, labelRes, false);
    }

    @Override
    public boolean matches(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        return item.isLucky();
    }
}
