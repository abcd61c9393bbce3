/*
 * Helpers that format Timestamps or raw millisecond values, and build DateFormatters for two fixed
 * patterns, one for file names and one with minute precision. The companion parameters are never
 * read.
 */
package app.util.datetime;

public abstract class DateFormatExtensions {

    public static final String formatMillis(DateFormatter formatter, long millis) {
        return formatter.format(new Timestamp(millis));
    }

    public static final String format(Timestamp timestamp, String pattern) {
        return DateFormatter.Companion.formatWithPattern(pattern, timestamp);
    }

    public static final DateFormatter getFileNameFormatter(DateFormatter.DateFormatterCompanion companion) {
        return new DateFormatter(getFileNamePattern(companion));
    }

    public static final String getFileNamePattern(DateFormatter.DateFormatterCompanion companion) {
        // Digits and a single underscore only, with no colons or spaces.
        return "yyyyMMdd_HHmmss";
    }

    public static final DateFormatter getMinuteFormatter(DateFormatter.DateFormatterCompanion companion) {
        return new DateFormatter("yyyy-MM-dd HH:mm");
    }
}
