/*
 * Labels an item with the last two digits of its catch year, passed to the formatter, so 2023 is
 * formatted from 23; a year of 1000 or below gives a question mark.
 */
package com.evnorix.calcy.features.renaming;

import com.evnorix.calcy.features.history.HistoryItem;
import kotlin.jvm.internal.Intrinsics;

public final class CatchDateBlock extends RenamingBlock {
    CatchDateBlock(RenamingBlock.BlockCategory category) {
        super(category, "CatchDate", false);
    }

    @Override
    public String getLabel(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        int year = item.getCatchDate().getYear();
        return year > 1000 ? RenamingFormatter.Companion.formatYear(year % 100) : "?";
    }
}
