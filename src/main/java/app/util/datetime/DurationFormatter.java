package app.util.datetime;

import java.util.Locale;

/**
 * Short duration texts for log lines: milliseconds, seconds or minutes, as the caller picks.
 */
public final class DurationFormatter {
    public static final DurationFormatter INSTANCE = new DurationFormatter();

    private DurationFormatter() {
    }

    public final String formatMillis(long millis) {
        return millis + " ms";
    }

    public final String formatSeconds(long millis) {
        return String.format(Locale.US, "%.1f s", millis / 1000.0);
    }

    public final String formatMinutes(long millis) {
        return String.format(Locale.US, "%.1f min", millis / 60000.0);
    }
}
