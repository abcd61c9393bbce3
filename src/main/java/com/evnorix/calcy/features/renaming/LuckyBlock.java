package com.evnorix.calcy.features.renaming;

import com.evnorix.calcy.features.history.HistoryItem;
import kotlin.jvm.internal.Intrinsics;

/** Tag Lucky: the lucky symbol for a lucky item, else "". */
public final class LuckyBlock extends RenamingBlock {
    private final RenamingFormatter formatter;

    LuckyBlock(RenamingBlock.BlockCategory category, RenamingFormatter formatter) {
        super(category, "Lucky");
        this.formatter = formatter;
    }

    @Override
    public String getLabel(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        return item.isLucky() ? formatter.getLuckySymbol() : "";
    }
}
