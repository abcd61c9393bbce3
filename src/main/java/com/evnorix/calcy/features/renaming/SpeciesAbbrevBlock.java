/*
 * Renaming block tagged NaAb whose label is the species copy's name shortened by the shared name
 * formatter, with no fallback when the name is empty.
 */
package com.evnorix.calcy.features.renaming;

import app.config.NameFormatter;
import com.evnorix.calcy.features.history.HistoryItem;
import kotlin.jvm.internal.Intrinsics;

public final class SpeciesAbbrevBlock extends RenamingBlock {
    SpeciesAbbrevBlock(RenamingBlock.BlockCategory category) {
        super(category, "NaAb", true);
    }

    @Override
    public String getLabel(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        return NameFormatter.INSTANCE.shortenName(item.getSpeciesCopy().getName());
    }
}
