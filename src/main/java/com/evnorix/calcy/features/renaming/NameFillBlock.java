/*
 * Renaming block tagged NameFill whose label is always the empty string, whatever the item holds,
 * so it adds no text of its own.
 */
package com.evnorix.calcy.features.renaming;

import com.evnorix.calcy.features.history.HistoryItem;
import kotlin.jvm.internal.Intrinsics;

public final class NameFillBlock extends RenamingBlock {
    NameFillBlock(RenamingBlock.BlockCategory category) {
        super(category, "NameFill", true);
    }

    @Override
    public String getLabel(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        return "";
    }
}
