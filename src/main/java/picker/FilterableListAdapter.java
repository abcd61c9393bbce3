/*
 * Base adapter that keeps its rows in a FilteredList2 built from the given list and lets
 * subclasses render items through bindItem. applyFilter narrows that list by a query and refreshes
 * every row.
 */
package picker;

import app.recycler.ClickableAdapter;
import app.ui.FilteredList2;
import app.ui.GameDataUpdater;

import java.util.List;

public abstract class FilterableListAdapter extends ClickableAdapter {
    private FilteredList2 filter;

    public abstract void bindItem(int index, GameDataUpdater listItem);

    protected final FilteredList2 getFilteredList() {
        // Subclasses read rows from this filtered view, not from the original list.
        return this.filter;
    }

    public FilterableListAdapter(List<GameDataUpdater> list) {
        this.filter = new FilteredList2(list, null);
    }

    public final void applyFilter(String query) {
        this.filter.applyFilter(query);
        // Full refresh, because filtering can change which items exist and how many there are.
        notifyDataSetChanged();
    }
}
