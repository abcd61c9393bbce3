/*
 * Converts between boxed Integer and Long values in both directions, accepting any Number as
 * input, through one shared instance.
 */
package app.db.convert;

import converters.ValueConverter;

/**
 * A two-way converter between Long and Int.
 */
public final class IntLongConverter implements ValueConverter {

    public static final IntLongConverter INSTANCE = new IntLongConverter();

    private IntLongConverter() {}

    @Override
    public Object convert(Object value) {
        // intValue truncates a non-integral number first, so a Double 3.7 becomes 3 and then 3L.
        return intToLong(((Number) value).intValue());
    }

    @Override
    public Object convertBack(Object value) {
        return longToInt(((Number) value).longValue());
    }

    /**
     * The cast keeps only the low 32 bits: 5L gives 5, while 4294967297L gives 1.
     */
    public Integer longToInt(long databaseValue) {
        return (int) databaseValue;
    }

    public Long intToLong(int value) {
        return (long) value;
    }
}
