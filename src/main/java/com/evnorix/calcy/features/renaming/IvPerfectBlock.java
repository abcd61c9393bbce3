package com.evnorix.calcy.features.renaming;

import com.evnorix.calcy.features.history.HistoryItem;
import kotlin.jvm.internal.Intrinsics;

/** Tag IVPerfect: the IV percentage as a whole number, "?" while the IVs are unknown. */
public final class IvPerfectBlock extends RenamingBlock {
    IvPerfectBlock(RenamingBlock.BlockCategory category) {
        super(category, "IVPerfect");
    }

    @Override
    public String getLabel(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        return item.isIvValid() ? String.valueOf((int) Math.round(item.getIvPercent() * 100.0)) : "?";
    }
}
