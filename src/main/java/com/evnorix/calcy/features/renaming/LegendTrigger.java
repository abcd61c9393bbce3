/*
 * LegendTrigger is the trigger keyed "legend". It matches an item when the item's species reports
 * isValidMonsterClass, and it takes no threshold value.
 */
package com.evnorix.calcy.features.renaming;

import com.evnorix.calcy.features.history.HistoryItem;

import kotlin.jvm.internal.Intrinsics;

public final class LegendTrigger extends RenamingBoxManager.Trigger {
    LegendTrigger(int shortLabelRes, int labelRes) {
        super("legend", shortLabelRes, labelRes, false);
    }

    @Override
    public boolean matches(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        return item.getSpecies().isValidMonsterClass();
    }
}
