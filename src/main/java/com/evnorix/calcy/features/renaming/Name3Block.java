/*
 * Labels an item with three characters of its species name.
 */
package com.evnorix.calcy.features.renaming;

import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.gamestats.MonsterRules;
import kotlin.jvm.internal.Intrinsics;

public final class Name3Block extends RenamingBlock {
    Name3Block(RenamingBlock.BlockCategory category) {
        super(category, "Name3");
    }

    @Override
    public String getLabel(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // For a banned form this takes up to two leading characters plus the last one, otherwise
        // the first three: Abcdef gives Abf or Abc. A one-character name A gives AA in the banned
        // branch.
        return MonsterRules.INSTANCE.isBannedForm(item.getSpeciesCopy()) ? item.getSpeciesName().substring(0, Math.min(2, item.getSpeciesName().length())) + item.getSpeciesName().substring(item.getSpeciesName().length() - 1) : item.getSpeciesName().substring(0, Math.min(3, item.getSpeciesName().length()));
    }
}
