/*
 * Renaming block tagged Nr# whose label is the item's species number as rendered by the
 * formatter's number formatting, not as raw decimal.
 */
package com.evnorix.calcy.features.renaming;

import com.evnorix.calcy.features.history.HistoryItem;
import kotlin.jvm.internal.Intrinsics;

public final class NumberBlock extends RenamingBlock {
    NumberBlock(RenamingBlock.BlockCategory category) {
        super(category, "Nr#");
    }

    @Override
    public String getLabel(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        return RenamingFormatter.Companion.formatNumber(item.getSpeciesNumber());
    }
}
