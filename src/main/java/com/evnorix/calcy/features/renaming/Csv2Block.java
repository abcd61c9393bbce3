/*
 * Renaming block tagged CSV2 whose label is the item's secondary id string, passed through
 * unchanged with no formatting or fallback value.
 */
package com.evnorix.calcy.features.renaming;

import com.evnorix.calcy.features.history.HistoryItem;
import kotlin.jvm.internal.Intrinsics;

public final class Csv2Block extends RenamingBlock {
    Csv2Block(RenamingBlock.BlockCategory category) {
        super(category, "CSV2", false);
    }

    @Override
    public String getLabel(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        return item.getSecondaryId();
    }
}
