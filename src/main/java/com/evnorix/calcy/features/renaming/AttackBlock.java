package com.evnorix.calcy.features.renaming;

import com.evnorix.calcy.features.history.HistoryItem;
import kotlin.jvm.internal.Intrinsics;

public final class AttackBlock extends RenamingBlock {
    AttackBlock(RenamingBlock.BlockCategory category) {
        super(category, "ATT");
    }

    @Override
    public String getLabel(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // The label is the item's attack IV in plain decimal, under the tag ATT.
        return String.valueOf(item.getRoundedAttack());
    }
}
