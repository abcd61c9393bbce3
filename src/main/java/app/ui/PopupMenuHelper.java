/*
 * Shows a PopupMenu whose entries are the MenuAction names, in list order, and runs the action of
 * the entry tapped. show keeps a map from each MenuItem it creates to its action, and the click
 * listener looks the tapped item up in that map.
 */
package app.ui;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;

/**
 * Builds an Android [PopupMenu] from a list of named actions.
 */
public final class PopupMenuHelper {
    public static final PopupMenuHelper INSTANCE = new PopupMenuHelper();

    private PopupMenuHelper() {
    }

    /** Runs the action bound to the clicked item; false if the item has none. */
    private static final boolean onItemClick(Map itemsById, MenuItem it) {
        // Lookup is by the MenuItem returned from add, so two actions sharing a name still map to
        // separate entries. Returning true marks the click as handled.
        MenuAction selected = (MenuAction) itemsById.get(it);
        if (selected != null) {
            selected.run();
            return true;
        }
        return false;
    }

    public final void show(@NotNull View anchorView, @NotNull List items) {
        PopupMenu popup = new PopupMenu(anchorView.getContext(), anchorView);
        Iterable iterable = (Iterable) items;
        // Capacity is derived from the item count, with a floor of 16.
        Map itemsById = new LinkedHashMap(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(iterable, 10)), 16));
        for (Object element : iterable) {
            MenuAction action = (MenuAction) element;
            itemsById.put(popup.getMenu().add(action.getName()), element);
        }
        popup.setOnMenuItemClickListener(item -> onItemClick(itemsById, item));
        popup.show();
    }
}
