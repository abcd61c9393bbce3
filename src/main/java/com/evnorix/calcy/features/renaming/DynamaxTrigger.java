/*
 * DynamaxTrigger is the trigger keyed "dynamax". It matches history items whose dynamax flag
 * reports true, and it has no threshold, so its labels are shown as they are.
 */
package com.evnorix.calcy.features.renaming;

import com.evnorix.calcy.features.history.HistoryItem;

import kotlin.jvm.internal.Intrinsics;

public final class DynamaxTrigger extends RenamingBoxManager.Trigger {
    DynamaxTrigger(int shortLabelRes, int labelRes) {
        super("dynamax", shortLabelRes, labelRes, false);
    }

    @Override
    public boolean matches(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        return item.getDynamax().isTrue();
    }
}
