/*
 * Presents a read-only List made of the items of a source list that the current MessageFilter
 * accepts. It works by keeping visibleIndices, the source positions of those items in source
 * order. get, indexOf, lastIndexOf, sourceIndex and size translate through that index list on each
 * call. contains, iteration and subList instead work on a new list copied from it. updateFilter
 * rescans the whole source and is the only way the visible set changes.
 */
package app.ui;

import app.util.AppLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.function.UnaryOperator;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.CollectionToArray;
import kotlin.jvm.internal.markers.KMappedMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A read-only view of a list that shows only the items accepted by a [MessageFilter].
 * The visible items are recomputed when the filter is updated.
 */
public final class FilteredList implements List, KMappedMarker {
    /**
     * Held by reference, not copied. Changes to it are not seen until updateFilter runs again, so
     * call it after every change to the source.
     */
    private List sourceList;
    /**
     * Ascending source positions of accepted items: view position k is source index
     * visibleIndices[k]. Example: source [a,b,c,d] with b and d accepted gives [1,3], so size() is
     * 2 and get(1) returns d.
     */
    private List visibleIndices;
    /**
     * The last filter given to updateFilter, where null means every item is shown.
     */
    private MessageFilter filter;

    public FilteredList(@NotNull List fullList) {
        this(fullList, null);
    }

    public FilteredList(@NotNull List fullList, @Nullable MessageFilter f) {
        this.sourceList = fullList;
        // Starts with every index. updateFilter replaces it right away, so a null filter shows
        // the whole source.
        this.visibleIndices = indexList(this.sourceList);
        updateFilter(f);
    }

    /** Materialize the current filtered contents (for the read-only views below). */
    private final List materialize() {
        // Copies the visible items in view order on every call, so each contains or iterator call
        // is a full pass. The iterators it yields walk that copy and are unaffected by later
        // updateFilter calls.
        List indices = this.visibleIndices;
        Collection destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(indices, 10));
        for (Number number : (Iterable<Number>) indices) {
            int i = number.intValue();
            destination.add(this.sourceList.get(i));
        }
        return (List) destination;
    }

    /**
     * Gives [0, 1, ..., size-1] for the list, or an empty list when the list is empty.
     */
    private final List indexList(List list) {
        return CollectionsKt.toList(CollectionsKt.getIndices(list));
    }

    /**
     * Every mutator throws. The view only changes through updateFilter.
     */
    public void add(int index, Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public boolean addAll(int index, Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public final MessageFilter getFilter() {
        return this.filter;
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public boolean contains(Object element) {
        return materialize().contains(element);
    }

    @Override
    public boolean containsAll(@NotNull Collection elements) {
        return materialize().containsAll(elements);
    }

    @NotNull
    public final List getSource() {
        return this.sourceList;
    }

    /** Maps a visible (filtered) index to its index in the underlying source. */
    public final int sourceIndex(int index) {
        // With visibleIndices [1,3], sourceIndex(1) returns 3. An index outside 0..size()-1 throws
        // from visibleIndices.get.
        return ((Number) this.visibleIndices.get(index)).intValue();
    }

    @Override
    public Object get(int index) {
        // If the source has shrunk since the last updateFilter, a stale index makes the source's
        // get throw.
        return this.sourceList.get(((Number) this.visibleIndices.get(index)).intValue());
    }

    @Override
    public int indexOf(Object element) {
        // Counts view positions, not source positions, so the result can be passed to get. With
        // [1,3] and d at source 3, it returns 1. areEqual lets a null element match a null item.
        int index = 0;
        for (Number number : (Iterable<Number>) this.visibleIndices) {
            int i = number.intValue();
            if (kotlin.jvm.internal.Intrinsics.areEqual(this.sourceList.get(i), element)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    @Override
    public boolean isEmpty() {
        return this.visibleIndices.isEmpty();
    }

    @NotNull
    @Override
    public Iterator iterator() {
        return materialize().iterator();
    }

    /**
     * size() delegates here.
     */
    public int visibleCount() {
        return this.visibleIndices.size();
    }

    @Override
    public int lastIndexOf(Object element) {
        // Walks from the end of the view. After previous(), nextIndex() equals the position of the
        // element just returned, which is the view index. With [1,3] and element d, previous()
        // yields 3 at position 1, so it returns 1.
        ListIterator it = this.visibleIndices.listIterator(this.visibleIndices.size());
        while (it.hasPrevious()) {
            int i = ((Number) it.previous()).intValue();
            if (kotlin.jvm.internal.Intrinsics.areEqual(this.sourceList.get(i), element)) {
                return it.nextIndex();
            }
        }
        return -1;
    }

    @Override
    @NotNull
    public ListIterator listIterator() {
        return materialize().listIterator();
    }

    public final void updateFilter(@Nullable final MessageFilter filter) {
        AppLog logger = AppLog.INSTANCE;
        String message = "updateFilter() called with: filter = [" + filter + "]";
        long startTime = logger.currentTime();

        List indices;
        // No filter: every source position is visible.
        if (filter == null) {
            indices = indexList(this.sourceList);
        } else {
            // Pair each item with its source index, filter by the item, keep the index.
            Iterable indexed = indexList(this.sourceList);
            Collection pairsDest = new ArrayList(CollectionsKt.collectionSizeOrDefault(indexed, 10));
            for (Number number : (Iterable<Number>) indexed) {
                int i = number.intValue();
                pairsDest.add(TuplesKt.to(i, this.sourceList.get(i)));
            }
            ArrayList matched = new ArrayList();
            for (Object next : pairsDest) {
                if (filter.matches(((Pair) next).getSecond())) {
                    matched.add(next);
                }
            }
            Collection indicesDest = new ArrayList(CollectionsKt.collectionSizeOrDefault(matched, 10));
            for (Object next : matched) {
                indicesDest.add(((Number) ((Pair) next).getFirst()).intValue());
            }
            indices = (List) indicesDest;
        }
        // Both fields are assigned only after the scan completes, so if matches throws, the
        // previous indices and filter stay in place.
        this.visibleIndices = indices;
        this.filter = filter;
        // The time logged covers the whole rescan, from the start time taken before it.
        logger.logTiming(TAG, message, startTime);
    }

    @Override
    public Object remove(int index) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public boolean removeAll(Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public void replaceAll(UnaryOperator operator) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public boolean retainAll(Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public Object set(int index, Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final int size() {
        return visibleCount();
    }

    @Override
    public void sort(Comparator comparator) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @NotNull
    @Override
    public List subList(int fromIndex, int toIndex) {
        // Returns a new list rather than a view. fromIndex is inclusive and toIndex exclusive,
        // both counted in view positions; out-of-range bounds throw from visibleIndices.subList.
        Iterable slice = this.visibleIndices.subList(fromIndex, toIndex);
        Collection destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(slice, 10));
        for (Number number : (Iterable<Number>) slice) {
            int i = number.intValue();
            destination.add(this.sourceList.get(i));
        }
        return (List) destination;
    }

    @NotNull
    @Override
    public Object[] toArray() {
        // Fills the array through size() and iterator(), so it matches the current filtered
        // contents.
        return CollectionToArray.toArray(this);
    }

    @Override
    public boolean add(Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public boolean addAll(Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @NotNull
    @Override
    public ListIterator listIterator(int index) {
        return materialize().listIterator(index);
    }

    @Override
    public boolean remove(Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @NotNull
    @Override
    public Object[] toArray(@NotNull Object[] array) {
        return CollectionToArray.toArray(this, array);
    }

    private static final String TAG = kotlin.jvm.JvmClassMappingKt.getKotlinClass(FilteredList.class).getSimpleName();
}
