/*
 * Labels an item with two characters of its species name.
 */
package com.evnorix.calcy.features.renaming;

import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.gamestats.MonsterRules;
import kotlin.jvm.internal.Intrinsics;

public final class Name2Block extends RenamingBlock {
    Name2Block(RenamingBlock.BlockCategory category) {
        super(category, "Name2");
    }

    @Override
    public String getLabel(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // For a banned form this takes the first and last character, otherwise the first two: Abcd
        // gives Ad or Ab. A one-character name yields just that character in the second branch.
        return MonsterRules.INSTANCE.isBannedForm(item.getSpeciesCopy()) ? item.getSpeciesName().substring(0, 1) + item.getSpeciesName().substring(item.getSpeciesName().length() - 1) : item.getSpeciesName().substring(0, Math.min(2, item.getSpeciesName().length()));
    }
}
