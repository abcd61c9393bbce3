/*
 * XxlTrigger is the trigger keyed "xxl". It matches history items that report isXxl, and it takes
 * no threshold, so its labels are unformatted.
 */
package com.evnorix.calcy.features.renaming;

import com.evnorix.calcy.features.history.HistoryItem;

import kotlin.jvm.internal.Intrinsics;

public final class XxlTrigger extends RenamingBoxManager.Trigger {
    XxlTrigger(int shortLabelRes, int labelRes) {
        super("xxl", shortLabelRes, labelRes, false);
    }

    @Override
    public boolean matches(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        return item.isXxl();
    }
}
