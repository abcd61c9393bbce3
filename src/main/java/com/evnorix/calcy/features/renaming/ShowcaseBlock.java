/*
 * Labels an item with the midpoint of its cup-stats interval, rounded half up to an int and
 * formatted, so 12.5 becomes 13 for non-negative values; a null interval gives a question mark.
 */
package com.evnorix.calcy.features.renaming;

import app.util.DoubleInterval;
import com.evnorix.calcy.features.history.HistoryItem;
import kotlin.jvm.internal.Intrinsics;

public final class ShowcaseBlock extends RenamingBlock {
    ShowcaseBlock(RenamingBlock.BlockCategory category) {
        super(category, "Showcase", false);
    }

    @Override
    public String getLabel(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        DoubleInterval cupsStats = item.getCupsStats();
        return cupsStats != null ? RenamingFormatter.Companion.formatShowcase((int)(cupsStats.midpoint() + 0.5)) : "?";
    }
}
