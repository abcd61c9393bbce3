/*
 * Treats the first row of a Csv as column headers and exposes each later row as a CsvRecord read
 * by header name. The constructor builds a header-to-column map once, and every record shares that
 * map with its own CsvRow, so reading a value is a map lookup followed by an index into the row.
 * Record indices are shifted by one against Csv rows. Typed getters parse the cell text, and their
 * OrNull and OrDefault variants catch parse failures, log them and fall back. validateHeaders and
 * hasAllHeaders check a list of required headers against the map.
 */
package csv;

import app.util.AppLog;

import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;
import kotlin.collections.MapsKt;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.markers.KMappedMarker;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class CsvTable implements Iterable<CsvTable.CsvRecord>, KMappedMarker {

    public static final CsvTableFactory Companion = new CsvTableFactory();
    private final Csv rows;
    /**
     * Built once from row 0 and shared by reference with every CsvRecord this table creates.
     */
    private final Map<String, Integer> headerIndex;

    private CsvTable(Csv csv) {
        this.rows = csv;
        // Maps each header name to its column index
        Iterable indexedHeaders = CollectionsKt.withIndex(getHeaders());
        // Capacity is derived from the header count, with a floor of 16.
        int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(indexedHeaders, 10)), 16);
        LinkedHashMap linkedHashMap = new LinkedHashMap(capacity);
        Iterator it = indexedHeaders.iterator();
        while (it.hasNext()) {
            IndexedValue indexedItem = (IndexedValue) it.next();
            // With duplicate header names a later put overwrites an earlier one, so the last
            // column wins: headers a, b, a map a to 2 and b to 1.
            Pair pair = TuplesKt.to(indexedItem.getValue(), indexedItem.getIndex());
            linkedHashMap.put(pair.getFirst(), pair.getSecond());
        }
        this.headerIndex = linkedHashMap;
    }

    public static final class CsvTableFactory {

        private CsvTableFactory() {
        }

        /**
         * The only way to build a table, because the constructor is private.
         */
        public final CsvTable from(Csv csv) {
            Intrinsics.checkNotNullParameter(csv, "<this>");
            return new CsvTable(csv);
        }
    }

    /**
     * One data row paired with the table's header map; the getters return null for an unknown
     * header or for a cell past the end of the row.
     */
    public static final class CsvRecord {

        private final java.util.Map<String, Integer> headerIndex;
        private final Csv.CsvRow dataRow;

        public CsvRecord(java.util.Map<String, Integer> headerIndex, Csv.CsvRow dataRow) {
            Intrinsics.checkNotNullParameter(headerIndex, "headerIndex");
            Intrinsics.checkNotNullParameter(dataRow, "dataRow");
            this.headerIndex = headerIndex;
            this.dataRow = dataRow;
        }

        /**
         * Returns defaultValue both when the parser throws and when it returns null, e.g. for a missing
         * column. Only the thrown case is logged, and the log shows the header name rather than
         * the cell text.
         */
        private final Object parseOr(String header, Object defaultValue, Function2<CsvRecord, String, ?> parser) {
            try {
                Object result = parser.invoke(this, header);
                return result != null ? result : defaultValue;
            } catch (Exception e) {
                AppLog.INSTANCE.logDebugNow(CsvTable.TAG, "Could not parse '" + header + "' data: " + e.getMessage());
                return defaultValue;
            }
        }

        /**
         * Unlike parseOr, a null result from the parser is returned as it is; only a thrown
         * exception is logged and turned into null.
         */
        private final <T> T parseOrNull(String header, Function2<CsvRecord, String, ?> parser) {
            try {
                return (T) parser.invoke(this, header);
            } catch (Exception e) {
                AppLog.INSTANCE.logDebugNow(CsvTable.TAG, "Could not parse '" + header + "' data: " + e.getMessage());
                return null;
            }
        }

        /**
         * Two cases give null: the header is not in the map, or the row is shorter than the
         * header's index. Example: headers a, b, c and a row holding 1, 2 give null for c.
         */
        public final String getString(String header) {
            Intrinsics.checkNotNullParameter(header, "header");
            Integer num = this.headerIndex.get(header);
            if (num != null) {
                return (String) CollectionsKt.getOrNull(this.dataRow, num.intValue());
            }
            return null;
        }

        /**
         * Throws NumberFormatException for text Double.parseDouble rejects, such as an empty cell;
         * getDoubleOrNull returns null and logs the failure instead.
         */
        public final Double getDouble(String columnHeader) {
            Intrinsics.checkNotNullParameter(columnHeader, "columnHeader");
            String value = getString(columnHeader);
            if (value != null) {
                return Double.valueOf(Double.parseDouble(value));
            }
            return null;
        }

        public final Double getDoubleOrNull(String header) {
            Intrinsics.checkNotNullParameter(header, "header");
            return (Double) parseOrNull(header, CsvRecord::getDouble);
        }

        /**
         * Integer.parseInt rejects decimals and surrounding spaces, so 1.5 and a space followed by
         * 1 both throw; getIntOrNull and getIntOrDefault catch this.
         */
        public final Integer getInt(String columnHeader) {
            Intrinsics.checkNotNullParameter(columnHeader, "columnHeader");
            String value = getString(columnHeader);
            if (value != null) {
                return Integer.valueOf(Integer.parseInt(value));
            }
            return null;
        }

        public final int getIntOrDefault(String header, int defaultValue) {
            Intrinsics.checkNotNullParameter(header, "header");
            return ((Number) parseOr(header, Integer.valueOf(defaultValue), CsvRecord::getInt)).intValue();
        }

        public final Integer getIntOrNull(String header) {
            Intrinsics.checkNotNullParameter(header, "header");
            return (Integer) parseOrNull(header, CsvRecord::getInt);
        }

        public final String getValue(String columnHeader) {
            Intrinsics.checkNotNullParameter(columnHeader, "columnHeader");
            return getString(columnHeader);
        }

        public final boolean hasColumn(String header) {
            Intrinsics.checkNotNullParameter(header, "header");
            return this.headerIndex.containsKey(header);
        }

        /**
         * An empty string counts as no value, but whitespace does not: an empty cell gives false,
         * a single space gives true.
         */
        public final boolean hasValue(String header) {
            Intrinsics.checkNotNullParameter(header, "header");
            CharSequence string = getString(header);
            return string != null && string.length() > 0;
        }

        /**
         * Joins with the separator and quote of the Csv the table wraps, not with any original
         * text of the line.
         */
        public final String toCsvLine() {
            return this.dataRow.joinValues();
        }

        @Override
        public String toString() {
            return toCsvLine();
        }
    }

    /**
     * Same index walk as Csv.CsvRowIterator but over records, so index 0 yields row 1 of the Csv.
     */
    public static final class CsvRecordIterator implements Iterator<CsvRecord>, KMappedMarker {

        private final CsvTable csv;
        private int index;

        public CsvRecordIterator(CsvTable csvTable) {
            Intrinsics.checkNotNullParameter(csvTable, "csv");
            this.csv = csvTable;
        }

        public boolean hasNext() {
            return this.index < this.csv.getRecordCount();
        }

        public CsvRecord next() {
            CsvRecord record = this.csv.getRecord(this.index);
            this.index++;
            return record;
        }

        public void remove() {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }

    /**
     * Checks every required header before deciding, so a single log line lists all missing ones;
     * an empty requirement list passes.
     */
    public final boolean validateHeaders(List<String> requiredHeaders) {
        Intrinsics.checkNotNullParameter(requiredHeaders, "requiredHeaders");
        Iterable<String> iterable = requiredHeaders;
        Collection<String> missingHeaders = new ArrayList<>();
        for (String header : iterable) {
            if (!hasHeader(header)) {
                missingHeaders.add(header);
            }
        }
        if (!missingHeaders.isEmpty()) {
            AppLog.INSTANCE.logDebugNow(TAG, "CSV does not contain the following required headers: " + missingHeaders);
            return false;
        }
        return true;
    }

    /**
     * Example: index 0 reads Csv row 1, and index getRecordCount() - 1 reads the last row; larger
     * indices reach past the last row.
     */
    public final CsvRecord getRecord(int index) {
        // Row 0 holds the headers, so records start at row 1
        return new CsvRecord(this.headerIndex, this.rows.getRow(index + 1));
    }

    public final int getRecordCount() {
        // The header row is not a record, and a Csv has at least one row, so this is never
        // negative: a header-only table has 0 records.
        return this.rows.getSize() - 1;
    }

    @Override
    public CsvRecordIterator iterator() {
        return new CsvRecordIterator(this);
    }

    /**
     * Returns the header row as a CsvRow, which is also a read-only List of the header names in
     * column order.
     */
    public final List<String> getHeaders() {
        return this.rows.getRow(0);
    }

    public final boolean hasHeader(String header) {
        Intrinsics.checkNotNullParameter(header, "header");
        return this.headerIndex.containsKey(header);
    }

    /**
     * Stops at the first missing header and logs nothing, unlike validateHeaders; an empty list
     * returns true, through either the isEmpty shortcut or the empty loop.
     */
    public final boolean hasAllHeaders(List<String> requiredHeaders) {
        Intrinsics.checkNotNullParameter(requiredHeaders, "requiredHeaders");
        Iterable iterable = requiredHeaders;
        if ((iterable instanceof Collection) && ((Collection) iterable).isEmpty()) {
            return true;
        }
        Iterator it = iterable.iterator();
        do {
            if (!it.hasNext()) {
                return true;
            }
        } while (hasHeader((String) it.next()));
        return false;
    }

    /**
     * The simple class name, used as the log tag by both the table and its records.
     */
    private static final String TAG = Reflection.getOrCreateKotlinClass(CsvTable.class).getSimpleName();
}
