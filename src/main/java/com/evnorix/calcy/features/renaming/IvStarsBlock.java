/*
 * Labels an item with a star count from 0 to 4 derived from its IV percentage, or with a question
 * mark when its IVs are not valid.
 */
package com.evnorix.calcy.features.renaming;

import com.evnorix.calcy.features.history.HistoryItem;
import kotlin.jvm.internal.Intrinsics;

public final class IvStarsBlock extends RenamingBlock {
    IvStarsBlock(RenamingBlock.BlockCategory category) {
        super(category, "IVStars");
    }

    @Override
    public String getLabel(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        if (!item.isIvValid()) {
            return "?";
        }
        double ivPercent = item.getIvPercent();
        // The bounds are strict: exactly 1.0 gives 4, 0.82 gives 3, exactly 0.81 drops to 2, and
        // 0.5 or below gives 0.
        return ivPercent == 1.0 ? "4" : ivPercent > 0.81 ? "3" : ivPercent > 0.65 ? "2" : ivPercent > 0.5 ? "1" : "0";
    }
}
