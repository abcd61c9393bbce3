/*
 * Renaming block tagged Form whose label is the formatter's text for the item's monster-with-flag
 * value, always called with the boolean argument set to true.
 */
package com.evnorix.calcy.features.renaming;

import com.evnorix.calcy.features.history.HistoryItem;
import kotlin.jvm.internal.Intrinsics;

public final class FormBlock extends RenamingBlock {
    FormBlock(RenamingBlock.BlockCategory category) {
        super(category, "Form");
    }

    @Override
    public String getLabel(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        return RenamingFormatter.Companion.formatForm(item.getMonsterWithFlag(), true);
    }
}
