/*
 * XxsTrigger is the trigger keyed "xxs". It matches history items that report isXxs, and it takes
 * no threshold, so its labels are unformatted.
 */
package com.evnorix.calcy.features.renaming;

import com.evnorix.calcy.features.history.HistoryItem;

import kotlin.jvm.internal.Intrinsics;

public final class XxsTrigger extends RenamingBoxManager.Trigger {
    XxsTrigger(int shortLabelRes, int labelRes) {
        super("xxs", shortLabelRes, labelRes, false);
    }

    @Override
    public boolean matches(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        return item.isXxs();
    }
}
