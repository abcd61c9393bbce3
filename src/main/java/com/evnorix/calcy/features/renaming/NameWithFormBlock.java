/*
 * Renaming block tagged Name whose label is the species copy's name followed directly by the
 * formatter's form text for the item, with no separator added here.
 */
package com.evnorix.calcy.features.renaming;

import com.evnorix.calcy.features.history.HistoryItem;
import kotlin.jvm.internal.Intrinsics;

public final class NameWithFormBlock extends RenamingBlock {
    NameWithFormBlock(RenamingBlock.BlockCategory category) {
        super(category, "Name", true);
    }

    @Override
    public String getLabel(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        return item.getSpeciesCopy().getName() + RenamingFormatter.Companion.formatForm(item.getMonsterWithFlag(), true);
    }
}
