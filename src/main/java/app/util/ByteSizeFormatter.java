/*
 * Renders a byte count in decimal units (powers of 1000) with two decimals. The comparisons are
 * strict, so 1000 stays "1000 B" and 1500 becomes 1.5 in KB.
 */
package app.util;

public final class ByteSizeFormatter {
    public static final ByteSizeFormatter INSTANCE = new ByteSizeFormatter();

    private ByteSizeFormatter() {
    }

    public final String format(long bytes) {
        if (bytes > 1000000000L) {
            return StringsKt.formatDouble((double) bytes / 1000000000L, 2) + " GB";
        }
        if (bytes > 1000000L) {
            return StringsKt.formatDouble((double) bytes / 1000000L, 2) + " MB";
        }
        if (bytes > 1000L) {
            return StringsKt.formatDouble((double) bytes / 1000L, 2) + " KB";
        }
        return bytes + " B";
    }
}
