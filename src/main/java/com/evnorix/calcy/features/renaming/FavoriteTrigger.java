/*
 * FavoriteTrigger is the trigger keyed "favorite". It matches history items marked as favorite,
 * and it has no threshold, so its labels are not formatted.
 */
package com.evnorix.calcy.features.renaming;

import com.evnorix.calcy.features.history.HistoryItem;

import kotlin.jvm.internal.Intrinsics;

public final class FavoriteTrigger extends RenamingBoxManager.Trigger {
    FavoriteTrigger(int shortLabelRes, int labelRes) {
        super("favorite", shortLabelRes, labelRes, false);
    }

    @Override
    public boolean matches(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        return item.isFavorite();
    }
}
