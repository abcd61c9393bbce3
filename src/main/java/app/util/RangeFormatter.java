package app.util;

/**
 * Formats intervals as "min - max" separated by thin spaces; a single point yields one value.
 */
public final class RangeFormatter {
    public static final RangeFormatter INSTANCE = new RangeFormatter();

    public final String formatRange(DoubleInterval interval, int decimalPlaces) {
        return interval.isSinglePoint() ? StringsKt.formatDouble(interval.getMin(), decimalPlaces)
                : StringsKt.formatDouble(interval.getMin(), decimalPlaces) + "\u2009-\u2009" + StringsKt.formatDouble(interval.getMax(), decimalPlaces);
    }

    public final String formatIntRange(IntInterval interval) {
        // Same layout for integers, with no decimal count.
        return interval.isSinglePoint() ? String.valueOf(interval.getMin()) : interval.getMin() + "\u2009-\u2009" + interval.getMax();
    }

    /** Formats a fraction range as percent (0.0 to 1.0 displayed as 0% to 100%). */
    public final String formatPercentRange(DoubleInterval interval, int decimalPlaces) {
        // Both ends are scaled by 100 and share one trailing %, so 0.1 to 0.25 shows as 10 to 25
        // followed by a single %.
        return interval.isSinglePoint() ? StringsKt.formatDouble(interval.getMin() * 100.0, decimalPlaces) + "%"
                : StringsKt.formatDouble(interval.getMin() * 100.0, decimalPlaces) + "\u2009-\u2009" + StringsKt.formatDouble(interval.getMax() * 100.0, decimalPlaces) + "%";
    }

    private RangeFormatter() {}
}
