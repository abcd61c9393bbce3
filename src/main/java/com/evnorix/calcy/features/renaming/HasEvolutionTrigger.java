/*
 * HasEvolutionTrigger is the trigger keyed "hasEvo". It matches an item when the item's species
 * reports that it has evolutions, and it takes no threshold value.
 */
package com.evnorix.calcy.features.renaming;

import com.evnorix.calcy.features.history.HistoryItem;

import kotlin.jvm.internal.Intrinsics;

public final class HasEvolutionTrigger extends RenamingBoxManager.Trigger {
    HasEvolutionTrigger(int shortLabelRes, int labelRes) {
        super("hasEvo", shortLabelRes, labelRes, false);
    }

    @Override
    public boolean matches(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        return item.getSpecies().hasEvolutions();
    }
}
