/*
 * Read-only List of GameDataUpdater items that shows only the source items whose text contains a
 * filter string, ignoring case. It keeps the source list plus a list of visible source positions,
 * and reads map a visible index through those positions, so size, get and the index lookups count
 * visible items only. applyFilter rebuilds the positions. It narrows from the current positions
 * when the new filter extends the old one and starts over from the full source otherwise. Every
 * modifier throws UnsupportedOperationException.
 */
package app.ui;

import app.util.AppLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.function.UnaryOperator;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.CollectionToArray;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.markers.KMappedMarker;
import kotlin.text.StringsKt;

public final class FilteredList2 implements List<GameDataUpdater>, KMappedMarker {
    public static final Companion Companion = new Companion();
    private static final String TAG = Objects.requireNonNull(Reflection.getOrCreateKotlinClass(FilteredList2.class).getSimpleName());
    /**
     * Positions 0 to size-1 of the given list, so a view built from them shows every source item.
     */
    private static List<Integer> allIndices(List<?> source) {
        return CollectionsKt.toList(CollectionsKt.getIndices(source));
    }

    /**
     * Copies the visible items out in visible order; iteration, containsAll and contains work on
     * such a fresh copy, so each call costs a full pass.
     */
    private List<GameDataUpdater> visibleItems() {
        final var items = new ArrayList<GameDataUpdater>(visibleIndices.size());
        for (var index : visibleIndices) {
            items.add(sourceItems.get(index));
        }
        return items;
    }

    private List<GameDataUpdater> sourceItems;
    /**
     * Source positions of the visible items in ascending source order; entry i is visible index i.
     * Example: source [A, B, C] with only A and C matching gives [0, 2].
     */
    private List<Integer> visibleIndices;
    /**
     * Filter last applied, or null before the first call; applyFilter compares the next filter
     * against it.
     */
    private String filterText;
    public boolean containsItem(GameDataUpdater element) {
        return visibleItems().contains(element);
    }


    @Override public Object[] toArray() { return CollectionToArray.toArray(this);}
    @SuppressWarnings("unchecked")
    @Override public <T> T[] toArray(T[] ts) { return (T[]) CollectionToArray.toArray(this, ts); }
    @Override public final int size() { return visibleSize(); }
    public int visibleSize() { return visibleIndices.size(); }
    /**
     * visibleIndices starts at all positions and filterText at null, so applyFilter takes its
     * fresh-filter branch for the first non-empty filter.
     */
    public FilteredList2(List<GameDataUpdater> fullList, String filterText) {
        this.sourceItems = fullList;
        this.visibleIndices = allIndices(fullList);
        applyFilter(filterText);
    }
    /**
     * Returns the same list object given to the constructor, not a filtered copy.
     */
    public List<GameDataUpdater> getSourceItems() { return sourceItems; }


    public final void applyFilter(String filterText) {
        /*
        when query becomes longer (new query is more restrictive) - changes apply to the already
        filtered messageList, when query becomes shorter - start from the full original allMessages.
        i.e. only if the find text strictly extends the find text used for mapping allMessages into
        filteredMessages should we use filteredMessages as the source messages, otherwise use allMessages.
        (if the new query does not begin with the old query, we invalidate the entire filteredMessages
        and it is then refreshed completely from the allMessages)
        */

        final var message = "updateFilter() called with: filterText = [" + filterText + "]";
        final long startTime = AppLog.INSTANCE.startTiming();
        // Null or empty shows everything and is stored as the filter, so a later non-empty filter
        // still ends up filtering all positions.
        if (filterText == null || filterText.isEmpty()) {
            this.visibleIndices = allIndices(sourceItems);
        } else if (this.filterText == null) {
            this.visibleIndices = filterToIndices(allIndices(sourceItems), filterText);
        } else {
            // Narrowing is only valid when every item matching the new filter also matched the old
            // one, which holds when the new text strictly extends the old. Example: old "ab", new
            // "abc" filters the current visible positions; new "ax", "a" or "ab" again start from
            // all source positions.
            final var newLonger = filterText.length() > this.filterText.length();
            final var prefix = StringsKt.startsWith(filterText, this.filterText, false);
            final var fromVisible = newLonger && prefix;
            final var activeIndices = fromVisible ? visibleIndices : allIndices(sourceItems);
            this.visibleIndices = filterToIndices(activeIndices, filterText);
        }

        // Stored after filtering so the next call compares against the filter that produced the
        // current positions.
        this.filterText = filterText;
        AppLog.INSTANCE.logTiming(TAG, message, startTime);
    }

    /**
     * @param source indices into the source items to check
     * @param filterQuery text to search for, ignoring case
     * @return the indices from {source} whose item text contains {filterQuery}
     */
    private List<Integer> filterToIndices(Iterable<Integer> source, String filterQuery)
    {
        // Each position is paired with its item so matching items keep their source position; the
        // output keeps the input order.
        final var messageList = new ArrayList<Pair<Integer, GameDataUpdater>>();
        for (var it : source) {
            messageList.add(TuplesKt.to(it, sourceItems.get(it)));
        }

        final var filtered = new ArrayList<Pair<Integer, GameDataUpdater>>();
        for (var it : messageList) {
            // The true argument makes the check ignore case, so "AB" matches text "xaby".
            if (StringsKt.contains(it.getSecond().getText(), filterQuery, true)) {
                filtered.add(it);
            }
        }

        final var indices = new ArrayList<Integer>(filtered.size());
        for (var it : filtered) {
            indices.add(it.getFirst());
        }
        return indices;
    }

    //  region READ-ONLY API OVERLOADS
    public int indexOfItem(GameDataUpdater element) {
        // Counts visible positions, so the result is an index into this filtered list, not into
        // the source; -1 when absent.
        int index= 0;
        for(var idx : visibleIndices){
            if (Objects.equals(sourceItems.get(idx), element))
                return index;
            index++;
        }
        return -1;
    }
    public int lastIndexOfItem(GameDataUpdater element) {
        // Walks from the end; after previous(), nextIndex() is the visible position of the item
        // just read.
        final var it = visibleIndices.listIterator(visibleIndices.size());
        while (it.hasPrevious()) {
            if (Objects.equals(sourceItems.get(it.previous()), element)) {
                return it.nextIndex();
            }
        }
        return -1;
    }

    /**
     * Arguments that are not GameDataUpdater, including null, are simply not found.
     */
    @Override public final boolean contains(Object o) {
        return (o instanceof GameDataUpdater castValue) && containsItem(castValue);
    }
    @Override public final int indexOf(Object o) {
        return (o instanceof GameDataUpdater castValue) ? indexOfItem(castValue): -1;
    }
    @Override public final int lastIndexOf(Object o) {
        return (o instanceof GameDataUpdater castValue) ? lastIndexOfItem(castValue): -1;
    }
    //  endregion

    //  region VIEW METHODS
    @Override public List<GameDataUpdater> subList(int fromIndex, int toIndex) {
        // Cuts the visible positions, then copies the items; the result is a separate list that
        // does not follow later filter changes. Bounds are checked by the positions list's
        // subList.
        final var internalList = visibleIndices.subList(fromIndex, toIndex);
        final var items = new ArrayList<GameDataUpdater>(internalList.size());
        for (var it : internalList) {
            items.add(sourceItems.get(it));
        }
        return items;
    }
    @Override public boolean containsAll(Collection<?> elements) {
        final var visible = visibleItems();
        return visible.containsAll(elements);
    }
    @Override public boolean isEmpty() { return visibleIndices.isEmpty(); }
    @Override public Iterator<GameDataUpdater> iterator() { return visibleItems().iterator(); }
    /**
     * Maps a visible index to a source position. Example: positions [0, 2] over [A, B, C], get(1)
     * returns C.
     */
    @Override public GameDataUpdater get(int index) { return sourceItems.get(visibleIndices.get(index)); }
    @Override public ListIterator<GameDataUpdater> listIterator(int index) { return visibleItems().listIterator(index); }
    @Override public ListIterator<GameDataUpdater> listIterator() { return visibleItems().listIterator(); }
    //  endregion

    //  region IMPLEMENTED MODIFIERS (THROW)
    @Override public void sort(Comparator<? super GameDataUpdater> c) { throw new UnsupportedOperationException("Operation is not supported for read-only collection"); }
    @Override public void add(int index, GameDataUpdater element) { throw new UnsupportedOperationException("Operation is not supported for read-only collection"); }
    @Override public boolean addAll(int index, Collection<? extends GameDataUpdater> c) { throw new UnsupportedOperationException("Operation is not supported for read-only collection"); }
    @Override public void clear() { throw new UnsupportedOperationException("Operation is not supported for read-only collection"); }
    @Override public GameDataUpdater remove(int index) { throw new UnsupportedOperationException("Operation is not supported for read-only collection"); }
    @Override public boolean removeAll(Collection<?> c) { throw new UnsupportedOperationException("Operation is not supported for read-only collection"); }
    @Override public void replaceAll(UnaryOperator<GameDataUpdater> o) { throw new UnsupportedOperationException("Operation is not supported for read-only collection"); }
    @Override public boolean retainAll(Collection<?> c) { throw new UnsupportedOperationException("Operation is not supported for read-only collection"); }
    @Override public GameDataUpdater set(int index, GameDataUpdater element) { throw new UnsupportedOperationException("Operation is not supported for read-only collection"); }
    @Override public boolean add(GameDataUpdater v) { throw new UnsupportedOperationException("Operation is not supported for read-only collection"); }
    @Override public boolean addAll(Collection<? extends GameDataUpdater> collection) { throw new UnsupportedOperationException("Operation is not supported for read-only collection"); }
    @Override public boolean remove(Object object) { throw new UnsupportedOperationException("Operation is not supported for read-only collection"); }
    //  endregion

    public static final class Companion {
        private Companion() {
        }
    }
}
