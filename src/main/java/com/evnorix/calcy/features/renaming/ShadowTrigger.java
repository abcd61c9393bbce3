/*
 * ShadowTrigger is the trigger keyed "shadow". It matches history items that report isShadow, and
 * it takes no threshold, so its labels are unformatted.
 */
package com.evnorix.calcy.features.renaming;

import com.evnorix.calcy.features.history.HistoryItem;

import kotlin.jvm.internal.Intrinsics;

public final class ShadowTrigger extends RenamingBoxManager.Trigger {
    ShadowTrigger(int shortLabelRes, int labelRes) {
        super("shadow", shortLabelRes, labelRes, false);
    }

    @Override
    public boolean matches(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        return item.isShadow();
    }
}
