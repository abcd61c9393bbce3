/*
 * Renaming block tagged CP whose label is the item's CP value written as plain decimal text, with
 * no padding or other formatting.
 */
package com.evnorix.calcy.features.renaming;

import com.evnorix.calcy.features.history.HistoryItem;
import kotlin.jvm.internal.Intrinsics;

public final class CpBlock extends RenamingBlock {
    CpBlock(RenamingBlock.BlockCategory category) {
        super(category, "CP");
    }

    @Override
    public String getLabel(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        return String.valueOf(item.getCp());
    }
}
