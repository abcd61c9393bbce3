/*
 * Parses delimited text into rows of string values and writes them back out as text.
 * CsvParser.parse splits the text into lines and each line on a literal separator, optionally
 * strips a quote string from both ends of each value, and builds a Csv from the resulting lists. A
 * Csv keeps those lists together with a separator and a quote, and hands out CsvRow objects, which
 * are read-only List views over one row. Each CsvRow carries the same separator and quote, so it
 * can join itself back into text. joinRows, which toString uses, puts newline characters between
 * the joined rows.
 */
package csv;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.function.UnaryOperator;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.markers.KMappedMarker;

import kotlin.jvm.internal.CollectionToArray;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class Csv implements Iterable<Csv.CsvRow>, KMappedMarker {

    /**
     * Shared parser instance; the CsvParser constructor is private, so parsing goes through this
     * field.
     */
    public static final CsvParser Companion = new CsvParser();
    private final List<? extends List<String>> rows;
    private final String separator;
    private final String quote;
    private final int columnCount;

    public Csv(List<? extends List<String>> rows, String separator, String quote) {
        this.rows = rows;
        this.separator = separator;
        this.quote = quote;
        // The widest row defines the column count; an empty list has none
        Iterator<? extends List<String>> it = rows.iterator();
        if (!it.hasNext()) {
            // An empty rows list throws here, so every constructed Csv has at least one row, which
            // keeps CsvTable's record count from going negative.
            throw new NoSuchElementException();
        }
        // Example: rows of sizes 2, 3 and 1 start size at 2, raise it to 3 and then keep 3.
        int size = it.next().size();
        while (it.hasNext()) {
            int rowSize = it.next().size();
            if (size < rowSize) {
                size = rowSize;
            }
        }
        this.columnCount = size;
    }

    /**
     * Walks rows by index from 0 and asks the Csv for its size on each hasNext; next does not
     * check hasNext itself, so past the end the index goes straight to rows.get, which rejects an
     * out-of-range index.
     */
    public static final class CsvRowIterator implements Iterator<CsvRow>, KMappedMarker {

        private final Csv csv;
        private int index;

        public CsvRowIterator(Csv csv) {
            this.csv = csv;
        }

        public boolean hasNext() {
            return this.index < this.csv.getSize();
        }

        public CsvRow next() {
            CsvRow row = this.csv.rowAt(this.index);
            this.index++;
            return row;
        }

        public void remove() {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }

    /**
     * Joins every row with a newline and adds no trailing newline; each row is wrapped by toRow
     * and joined by CsvRow.joinValues. A limit of -1 means joinToString never truncates. Example:
     * rows [a, b] and [c] with separator comma and no quote give a,b then a newline then c.
     */
    public final String joinRows() {
        final class RowText extends Lambda implements Function1 {
            RowText() {
                super(1);
            }

            public final CharSequence toText(List<String> it) {
                Intrinsics.checkNotNullParameter(it, "it");
                return toRow(it).joinValues();
            }

            @Override
            public Object invoke(Object o) {
                return toText((List<String>) o);
            }
        }
        return CollectionsKt.joinToString(this.rows, "\n", "", "", -1, "...", new RowText());
    }

    /**
     * Wraps the given list itself rather than a copy, together with this Csv's separator and
     * quote; each call builds a new CsvRow.
     */
    public final CsvRow toRow(List<String> list) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        return new CsvRow(list, this.separator, this.quote);
    }

    public final CsvRow rowAt(int i) {
        return toRow(this.rows.get(i));
    }

    /**
     * Same result as rowAt; CsvTable reads its header and data rows through this method.
     */
    public final CsvRow getRow(int i) {
        return rowAt(i);
    }

    public final int getSize() {
        return this.rows.size();
    }

    @Override
    public CsvRowIterator iterator() {
        return new CsvRowIterator(this);
    }

    @Override
    public String toString() {
        return joinRows();
    }

    /**
     * Read-only List view over one row's values: reads delegate to the wrapped list, and the List
     * mutators it declares throw UnsupportedOperationException. The separator and quote are used
     * by joinValues and also take part in equals and hashCode.
     */
    public static final class CsvRow implements List<String>, KMappedMarker {

        private final List<String> values;
        private final String separator;
        private final String quote;

        public static final RowJoiner Companion = new RowJoiner();

        public static final class RowJoiner {

            private RowJoiner() {
            }

            private String quoteWith(String value, String quote) {
                // A null quote leaves the value unchanged; otherwise the quote is added on both
                // sides as it is, and quote characters already inside the value are left
                // untouched.
                return quote != null ? quote + value + quote : value;
            }

            public final String joinWith(Iterable<String> values, String separator, String quote) {
                Intrinsics.checkNotNullParameter(values, "values");
                Intrinsics.checkNotNullParameter(separator, "separator");
                // Example: values x and y with separator ; and quote * give *x*;*y*.
                return CollectionsKt.joinToString(values, separator, "", "", -1, "...", it -> quoteWith(it, quote));
            }
        }

        public CsvRow(List<String> values, String separator, String quote) {
            Intrinsics.checkNotNullParameter(values, "values");
            Intrinsics.checkNotNullParameter(separator, "separator");
            this.values = values;
            this.separator = separator;
            this.quote = quote;
        }

        public final boolean containsValue(String element) {
            Intrinsics.checkNotNullParameter(element, "element");
            return this.values.contains(element);
        }

        @Override
        public void add(int i, String str) {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }

        @Override
        public boolean addAll(int i, Collection<? extends String> collection) {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }

        @Override
        public String get(int i) {
            return this.values.get(i);
        }

        @Override
        public void clear() {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }

        @Override
        public final boolean contains(Object obj) {
            // Non-String arguments, null included, count as absent instead of reaching
            // containsValue, which checks its parameter as non-null.
            if (!(obj instanceof String)) {
                return false;
            }
            return containsValue((String) obj);
        }

        @Override
        public boolean containsAll(Collection<? extends Object> collection) {
            Intrinsics.checkNotNullParameter(collection, "elements");
            return this.values.containsAll(collection);
        }

        public int count() {
            return this.values.size();
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            // The class check means a CsvRow only equals another CsvRow, and then only if values,
            // separator and quote all match; two rows with the same values but different
            // separators are unequal.
            if (other == null || getClass() != other.getClass()) {
                return false;
            }
            CsvRow csvRow = (CsvRow) other;
            if (!Intrinsics.areEqual(this.values, csvRow.values)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.separator, csvRow.separator)) {
                return false;
            }
            return Intrinsics.areEqual(this.quote, csvRow.quote);
        }

        public int indexOfValue(String element) {
            Intrinsics.checkNotNullParameter(element, "element");
            return this.values.indexOf(element);
        }

        @Override
        public int hashCode() {
            // Combines values, separator and quote in the same order equals compares them, using
            // multiplier 31; a null quote contributes 0, which keeps the hash consistent with
            // equals.
            int hashCode = ((this.values.hashCode() * 31) + this.separator.hashCode()) * 31;
            String str = this.quote;
            return hashCode + (str != null ? str.hashCode() : 0);
        }

        @Override
        public final int indexOf(Object obj) {
            // Non-String arguments give -1, as if absent.
            if (!(obj instanceof String)) {
                return -1;
            }
            return indexOfValue((String) obj);
        }

        @Override
        public boolean isEmpty() {
            return this.values.isEmpty();
        }

        @Override
        public Iterator<String> iterator() {
            return this.values.iterator();
        }

        public int lastIndexOfValue(String element) {
            Intrinsics.checkNotNullParameter(element, "element");
            return this.values.lastIndexOf(element);
        }

        /**
         * Uses this row's own separator and quote; for a Csv built by CsvParser.parse the quote is
         * null, so the values come out unquoted.
         */
        public final String joinValues() {
            return Companion.joinWith(this.values, this.separator, this.quote);
        }

        @Override
        public final int lastIndexOf(Object obj) {
            if (!(obj instanceof String)) {
                return -1;
            }
            return lastIndexOfValue((String) obj);
        }

        @Override
        public ListIterator<String> listIterator() {
            return this.values.listIterator();
        }

        @Override
        public String remove(int i) {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }

        @Override
        public boolean removeAll(Collection<? extends Object> collection) {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }

        @Override
        public void replaceAll(UnaryOperator<String> unaryOperator) {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }

        @Override
        public boolean retainAll(Collection<? extends Object> collection) {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }

        @Override
        public String set(int i, String str) {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }

        @Override
        public final int size() {
            return count();
        }

        @Override
        public void sort(Comparator<? super String> comparator) {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }

        @Override
        public List<String> subList(int fromIndex, int toIndex) {
            return this.values.subList(fromIndex, toIndex);
        }

        @Override
        public Object[] toArray() {
            // CollectionToArray sizes and fills the array through this list's size and iterator,
            // both of which delegate to the wrapped values.
            return CollectionToArray.toArray(this);
        }

        @Override
        public boolean add(String str) {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }

        @Override
        public boolean addAll(Collection<? extends String> collection) {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }

        @Override
        public ListIterator<String> listIterator(int i) {
            return this.values.listIterator(i);
        }

        @Override
        public boolean remove(Object obj) {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }

        @Override
        public <T> T[] toArray(T[] tArr) {
            Intrinsics.checkNotNullParameter(tArr, "array");
            return (T[]) CollectionToArray.toArray(this, tArr);
        }
    }

    public static final class CsvParser {
            private CsvParser() {}
            /**
             * The separator is matched literally and case-sensitively, and a limit of 0 keeps
             * every piece, trailing empty ones included: a,,b, splits into a, empty, b, empty.
             * Splitting happens before quotes are stripped, so a separator inside a quoted value
             * still splits it.
             */
            private List<String> splitRow(String line, String separator, String quote) {
                List<String> parts = StringsKt.split(line, new String[]{separator}, false, 0);
                // With a quote string, strip it from both ends of every value
                if (quote != null) {
                    Iterable<String> iterable = parts;
                    // Presizes the new list to the number of parts, since each part maps to
                    // exactly one value.
                    parts = new ArrayList<String>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                    for (String value : iterable) {
                        // Each end loses at most one quote string, and only if it is there: with
                        // quote *, *a* becomes a, *a becomes a, and a lone * becomes empty.
                        parts.add(StringsKt.removeSuffix(StringsKt.removePrefix(value, quote), quote));
                    }
                }
                return parts;
            }
            /**
             * Builds a Csv with one row per input line; StringsKt.lines breaks lines at CRLF, LF
             * and CR. The returned Csv gets a null quote even when a quote was used for stripping,
             * so joining it writes the values without quotes.
             */
            public Csv parse(String string, String separator, String quote) {
                Intrinsics.checkNotNullParameter(string, "string");
                Intrinsics.checkNotNullParameter(separator, "separator");
                List list = new ArrayList();
                Iterator<String> it = StringsKt.lines(string).iterator();
                while (it.hasNext()) {
                    String line = it.next();
                    // A final empty line only marks a trailing line break, so it is not a row.
                    if (line.isEmpty() && !it.hasNext() && !list.isEmpty()) {
                        break;
                    }
                    // An empty input still yields one row holding one empty value, because the
                    // list is empty when its only line is seen; blank lines before the end, as in
                    // a, blank, b, also become rows of one empty value.
                    list.add(splitRow(line, separator, quote));
                }
                return new Csv(list, separator, null);
            }
    }
}
