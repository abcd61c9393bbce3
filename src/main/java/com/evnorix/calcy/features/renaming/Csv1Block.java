/*
 * Renaming block tagged CSV1 whose label is the item's unique id string, passed through unchanged
 * with no formatting or fallback value.
 */
package com.evnorix.calcy.features.renaming;

import com.evnorix.calcy.features.history.HistoryItem;
import kotlin.jvm.internal.Intrinsics;

public final class Csv1Block extends RenamingBlock {
    Csv1Block(RenamingBlock.BlockCategory category) {
        super(category, "CSV1", false);
    }

    @Override
    public String getLabel(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        return item.getUniqueId();
    }
}
