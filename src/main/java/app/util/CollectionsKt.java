/*
 * Static helpers for lists and maps: adding without duplicates, dropping null values, finding
 * duplicates, binary search with inverted results, index checks and moves, weighted random picks,
 * inverting multimaps and slicing. The methods are mostly independent, but a few build on each
 * other: addAll uses addIfAbsent, moveElement uses isValidIndex, binarySearch uses
 * inverseInsertionPoint, and withNullableElement uses withElement. Every method that takes a
 * receiver checks it for null first and throws if it is null.
 */
package app.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.ClosedFloatingPointRange;
import kotlin.ranges.RangesKt;

public abstract class CollectionsKt {


    /**
     * Appends each element of other that the list does not already contain. The check runs against
     * the list as it grows, so duplicates inside other are added once: [a] plus [b, b, a] gives
     * [a, b].
     */
    public static final void addAll(List list, Iterable other) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        Intrinsics.checkNotNullParameter(other, "other");

        Iterator it = other.iterator();
        while (it.hasNext()) {
            Object element = it.next();
            addIfAbsent(list, element);
        }
    }

    /**
     * contains uses equals in a linear scan, so filling a list one element at a time this way
     * takes quadratic time.
     */
    public static final void addIfAbsent(List list, Object obj) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        if (!list.contains(obj)) {
            list.add(obj);
        }
    }


    public static final void addIfNotNull(List list, Object t) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        if (t != null) {
            list.add(t);
        }
    }


    /**
     * Copies only the entries whose value is non-null into a map builder and returns the finished
     * read-only map; a null key with a non-null value is kept.
     */
    public static final Map filterNotNullValues(Map map) {
        Intrinsics.checkNotNullParameter(map, "<this>");
        Map result = MapsKt.createMapBuilder();
        Iterable entries = map.entrySet();
        Iterator it = entries.iterator();
        while (it.hasNext()) {
            Object element = it.next();
            Map.Entry entry = (Map.Entry) element;
            Object key = entry.getKey();
            Object value = entry.getValue();
            if (value != null) {            //   not  NULL VALUE ?
                result.put(key, value);
            }
        }
        return MapsKt.build(result);
    }


    /**
     * Return all the duplicates.
     */
    public static final List duplicates(List list) {
        // Compares each item with every later item and adds the later one on each match, so an
        // item that occurs k times is reported k(k-1)/2 times: [a, b, a, a] gives [a, a, a].
        Intrinsics.checkNotNullParameter(list, "<this>");
        List<Object> duplicates = new ArrayList<>();
        List items = list;
        int position = 0;
        int size = items.size();
        while (position < size) {
            int index = position++;
            Object item = items.get(index);

            int i = position;    // start from next index (index + 1)
            int listSize = list.size();

            while (i < listSize) {
                Object itemToCheck = list.get(i);

                if (Intrinsics.areEqual(item, itemToCheck)) {
                    duplicates.add(itemToCheck);
                }
                i++;
            }
        }

        return duplicates;
    }



    /**
     * Get the binarySearch result with a negative number also changed to the insertion point.
     */
    public static final int binarySearch(List list, Comparable element) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        Intrinsics.checkNotNullParameter(element, "element");
        // The library search returns the index on a hit and -(insertionPoint) - 1 on a miss.
        // Inverting both cases means a miss at insertion point 3 (raw -4) returns 3, while a hit
        // at index 2 returns -3. Either result holds only if the list is sorted ascending by
        // natural order.
        return inverseInsertionPoint(kotlin.collections.CollectionsKt.binarySearch(list, element, 0, list.size()));
    }

    /**
     * A self-inverse mapping: 0 maps to -1, -1 maps back to 0, and 5 maps to -6.
     */
    public static final int inverseInsertionPoint(int searchIndex) {
        // maps n to -n - 1 (and back)
        return -(searchIndex) - 1;
    }


    /**
     * True only for 0 <= index < size, so an empty list rejects every index.
     */
    public static final boolean isValidIndex(List list, int index) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        if (list.isEmpty()) {
            return false;
        }
        return index >= 0 && index < list.size();
    }


    public static final List copyOfList(List list) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        return kotlin.collections.CollectionsKt.toList(list);
    }


    public static final void moveElement(List list, int from, int to) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        // Both indices are checked against the size before removal, so to must be below the full
        // size even though the list is one shorter while the element is out.
        if (!isValidIndex(list, from)) {
            throw new IllegalArgumentException("Invalid index: from=" + from);
        }
        if (!isValidIndex(list, to)) {
            throw new IllegalArgumentException("Invalid index: to=" + to);
        }

        // The element is removed first and then inserted at to in the shortened list. Moving 0 to
        // 2 in [a, b, c] gives [b, c, a]; moving 2 to 0 gives [c, a, b].
        list.add(to, list.remove(from));
    }


    public static final List withElement(List list, Object element) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        // Returns the same instance when the element is already present. Otherwise plus builds a
        // new list with the element at the end and leaves the input unchanged.
        return list.contains(element) ? list : kotlin.collections.CollectionsKt.plus((Collection) list, element);
    }

    public static final List withNullableElement(List list, Object nullable) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        // A null argument returns the input list itself.
        return nullable != null ? withElement(list, nullable) : list;
    }


    /**
     * Select a random element from a list with a weight for each element.
     */
    public static final Object weightedRandom(List collection, Function1 calcWeight) {
        Intrinsics.checkNotNullParameter(collection, "<this>");
        Intrinsics.checkNotNullParameter(calcWeight, "weight");

        if (((Collection) collection).isEmpty()) {
            throw new IllegalArgumentException("List is empty.");
        }


        // Each element gets a range from the running total to the total plus its weight. Weights 1
        // and 3 give 0..1 and 1..4, and the random value is then drawn between 0 and 4.
        List listOfWeightRanges = new ArrayList();
        ClosedFloatingPointRange range = RangesKt.rangeTo(0.0, ((Number) calcWeight.invoke(collection.get(0))).doubleValue());
        listOfWeightRanges.add(range);
        int index = 1;
        int size = collection.size();

        while (index < size) {      // create all the ranges
            // Each range starts at the previous range's end, so the ranges are contiguous and
            // share endpoints. When rand falls exactly on a shared boundary, the forward scan
            // below returns the earlier element.
            double startWeight = ((Number) ((ClosedFloatingPointRange) listOfWeightRanges.get(index - 1)).getEndInclusive()).doubleValue();
            listOfWeightRanges.add(RangesKt.rangeTo(startWeight, ((Number) calcWeight.invoke(collection.get(index))).doubleValue() + startWeight));
            ++index;
        }

        double maxWeight = ((Number) ((ClosedFloatingPointRange) kotlin.collections.CollectionsKt.last(listOfWeightRanges)).getEndInclusive()).doubleValue();
        double rand = DelegatingRandom.Default.nextDouble(0.0, maxWeight);

        // With weights 1 and 3, rand 2.5 misses 0..1 and hits 1..4, so the second element is
        // returned.
        for (int i = 0; i < collection.size(); ++i) {
            if (((ClosedFloatingPointRange) listOfWeightRanges.get(i)).contains(rand)) {
                return collection.get(i);
            }
        }

        // Reached only when no range contains rand. calcWeight is called again on every element to
        // list the weights in the exception message.
        List listOfWeights = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(collection, 10));
        Iterator it = collection.iterator();

        while (it.hasNext()) {      // show all the weights in the exception text
            Object tmp = it.next();
            listOfWeights.add(calcWeight.invoke(tmp));
        }

        throw new IllegalStateException("Random number [" + rand + "] not compatible with weights " + listOfWeights);
    }


    public static final Object removeFirstOrThrow(List list) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        // Checking for an empty list first turns the index error from remove(0) into a
        // NoSuchElementException.
        if (list.isEmpty()) {
            throw new NoSuchElementException("List is empty - JD.");
        }
        return list.remove(0);
    }


    /**
     * Inverts a multimap: every value becomes a key mapped to the list of keys that contained it.
     */
    public static final Map invertMultiMap(Map map) {
        // The first pass flattens each key and each item of its value collection into (key, item)
        // pairs. Every value must be an Iterable, or the cast fails.
        Intrinsics.checkNotNullParameter(map, "<this>");
        Collection pairs = new ArrayList();
        Iterable entries = map.entrySet();
        Iterator entryIterator = entries.iterator();
        while (entryIterator.hasNext()) {
            Object element = entryIterator.next();
            Map.Entry entry = (Map.Entry) element;

            Iterable values = (Iterable) entry.getValue();
            Collection entryPairs = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(values, 10));
            Iterator valueIterator = values.iterator();
            while (valueIterator.hasNext()) {
                Object item = valueIterator.next();
                entryPairs.add(TuplesKt.to(entry.getKey(), item));
            }

            kotlin.collections.CollectionsKt.addAll(pairs, (List) entryPairs);
        }


        List flatten = (List) pairs;
        // The second pass groups by item: each item becomes a key, and each source key is appended
        // to its list in pair order. {A: [x, y], B: [x]} gives {x: [A, B], y: [A]}. A key whose
        // collection is empty does not appear in the result.
        Map result = new LinkedHashMap();

        Iterator pairIterator = flatten.iterator();
        while (pairIterator.hasNext()) {
            Object pairElement = pairIterator.next();
            Pair pair = (Pair) pairElement;

            Object key = pair.getSecond();

            Object existing = result.get(key);
            List keys = (List) existing;
            // Every stored value is a list, so null here means the item has no entry yet; the new
            // list is stored in the map before the key is added to it.
            if (existing == null) {
                Collection defaultValue = new ArrayList();
                result.put(key, defaultValue);
                keys = (List) defaultValue;
            }

            keys.add(pair.getFirst());
        }

        return result;
    }


    public static final List copyToArrayList(List list) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        // Always returns a new mutable ArrayList, so later changes to either list do not affect
        // the other.
        return new ArrayList(list);
    }


    public static final List takeFirst(List list, int n) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        // When n reaches the size, the input itself is returned, and zero gives an empty list.
        // Otherwise subList returns a view backed by the input, so later changes to the input show
        // through: takeFirst([a, b, c], 2) is [a, b].
        return n >= list.size() ? list : n == 0 ? kotlin.collections.CollectionsKt.emptyList() : list.subList(0, n);
    }


}
