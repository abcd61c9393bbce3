/*
 * Builds a text of a throwable followed by its cause chain, one toString() per line, by recursing
 * on getCause() until it returns null.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;

public final class ThrowableFormatter {
    public static final ThrowableFormatter INSTANCE = new ThrowableFormatter();

    private ThrowableFormatter() {
    }

    public final String formatWithCauses(Throwable e) {
        Intrinsics.checkNotNullParameter(e, "<this>");
        String summary = e.toString();
        Throwable cause = e.getCause();
        // Example: an exception A caused by B caused by nothing gives "A\nB".
        return cause != null ? summary + "\n" + formatWithCauses(cause) : summary;
    }
}
