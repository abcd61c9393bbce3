package com.evnorix.calcy.features.renaming;

import com.evnorix.calcy.features.history.HistoryItem;
import kotlin.jvm.internal.Intrinsics;

public final class DefenseBlock extends RenamingBlock {
    DefenseBlock(RenamingBlock.BlockCategory category) {
        super(category, "DEF");
    }

    @Override
    public String getLabel(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // The label is the item's defense IV in plain decimal, under the tag DEF.
        return String.valueOf(item.getDefenseInt());
    }
}
