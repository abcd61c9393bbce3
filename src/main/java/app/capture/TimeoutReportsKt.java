/*
 * Reports a timeout through an ErrorReporter as an IllegalStateException whose message is the
 * origin, under one fixed tag with optional extra info.
 */
package app.capture;

import kotlin.jvm.internal.Intrinsics;

public abstract class TimeoutReportsKt {
    public static final void reportTimeout(ErrorReporter reporter, String origin, String info) {
        Intrinsics.checkNotNullParameter(reporter, "<this>");
        Intrinsics.checkNotNullParameter(origin, "origin");
        reporter.reportException("MP Timeout 3", new IllegalStateException(origin), info, false);
    }

    public static void reportTimeout$default(ErrorReporter reporter, String origin, String info, int mask, Object marker) {
        // Bit 2 set means the caller omitted info, which then defaults to null.
        if ((mask & 2) != 0) {
            info = null;
        }
        reportTimeout(reporter, origin, info);
    }
}
