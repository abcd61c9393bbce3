package app.util;

/**
 * Formats intervals as "min - max" separated by thin spaces; a single point yields one value.
 */
public final class RangeFormatter {
    public static final RangeFormatter INSTANCE = new RangeFormatter();

    public final String formatRange(DoubleInterval interval, int decimalPlaces) {
        return interval.isSinglePoint() ? DoubleFormat.format(interval.getMinValue(), decimalPlaces)
                : DoubleFormat.format(interval.getMinValue(), decimalPlaces) + "\u2009-\u2009" + DoubleFormat.format(interval.getMaxValue(), decimalPlaces);
    }

    public final String formatIntRange(IntInterval interval) {
        // Same layout for integers, with no decimal count.
        return interval.isSinglePoint() ? String.valueOf(interval.getMinValue()) : interval.getMinValue() + "\u2009-\u2009" + interval.getMaxValue();
    }

    /** Formats a fraction range as percent (0.0 to 1.0 displayed as 0% to 100%). */
    public final String formatPercentRange(DoubleInterval interval, int decimalPlaces) {
        // Both ends are scaled by 100 and share one trailing %, so 0.1 to 0.25 shows as 10 to 25
        // followed by a single %.
        return interval.isSinglePoint() ? DoubleFormat.format(interval.getMinValue() * 100.0, decimalPlaces) + "%"
                : DoubleFormat.format(interval.getMinValue() * 100.0, decimalPlaces) + "\u2009-\u2009" + DoubleFormat.format(interval.getMaxValue() * 100.0, decimalPlaces) + "%";
    }

    private RangeFormatter() {}
}
