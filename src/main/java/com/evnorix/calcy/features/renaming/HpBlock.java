/*
 * Renaming block tagged HP whose label is the item's HP value written as plain decimal text, with
 * no padding or other formatting.
 */
package com.evnorix.calcy.features.renaming;

import com.evnorix.calcy.features.history.HistoryItem;
import kotlin.jvm.internal.Intrinsics;

public final class HpBlock extends RenamingBlock {
    HpBlock(RenamingBlock.BlockCategory category) {
        super(category, "HP");
    }

    @Override
    public String getLabel(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        return String.valueOf(item.getHp());
    }
}
