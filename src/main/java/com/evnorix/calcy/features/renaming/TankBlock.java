/*
 * Labels an item with the formatter's tank text for the item power that CpCalculator computes, so
 * the value shown is derived rather than stored on the item.
 */
package com.evnorix.calcy.features.renaming;

import com.evnorix.calcy.calc.CpCalculator;
import com.evnorix.calcy.features.history.HistoryItem;
import kotlin.jvm.internal.Intrinsics;

public final class TankBlock extends RenamingBlock {
    TankBlock(RenamingBlock.BlockCategory category) {
        super(category, "Tank", false);
    }

    @Override
    public String getLabel(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        return RenamingFormatter.Companion.formatTank(CpCalculator.INSTANCE.getItemPower(item));
    }
}
