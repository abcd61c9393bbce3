/*
 * Thin wrapper over android.util.Log for each log level. It also offers a snapshot of the logcat
 * buffer and a monotonic clock reading. TAG is computed once in the static block and used only on
 * the dump's error path.
 */
package app.util;

import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class Logger2 {
    public static final Logger2 INSTANCE = new Logger2();
    private static final String TAG;

    private Logger2() {
    }

    public final void debug(String tag, String msg) {
        // The string passed here is only the parameter label shown if the check throws.
        Intrinsics.checkNotNullParameter(tag, "TAG");
        Intrinsics.checkNotNullParameter(msg, "msg");
        Log.d(tag, msg);
    }

    public final void error(String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "TAG");
        Intrinsics.checkNotNullParameter(msg, "msg");
        Log.e(tag, msg);
    }

    public final String dumpLogcat() {
        BufferedReader bf;
        StringBuilder sb = new StringBuilder();
        try {
            // "logcat -d" prints the current buffer and exits, so the read loop below reaches end
            // of stream and stops.
            Process process = Runtime.getRuntime().exec("logcat -d");
            bf = new BufferedReader(new InputStreamReader(process.getInputStream()));
            while (true) {
                String inputStr = bf.readLine();
                if (inputStr != null) {
                    sb.append(inputStr);
                    sb.append("\n");
                } else {
                    bf.close();
                    break;
                }
            }
        } catch (Exception e) {
            // On failure the lines read so far are kept and an error marker plus the exception
            // text is appended. The returned string is never empty in this case.
            AppLog.INSTANCE.logDebugNow(TAG, "Error accessing creating log dump:");
            e.printStackTrace();
            sb.append("**** ERROR WHILE CREATING LOG DUMP ****");
            sb.append(e.toString());
        }
        String logDump = sb.toString();
        Intrinsics.checkNotNullExpressionValue(logDump, "toString(...)");
        return logDump;
    }

    public final void info(String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "TAG");
        Intrinsics.checkNotNullParameter(msg, "msg");
        Log.i(tag, msg);
    }

    public final long nowNanos() {
        // Counts time since boot, including deep sleep, and never goes backwards. It is suited to
        // measuring durations, not to wall-clock times.
        return SystemClock.elapsedRealtimeNanos();
    }

    public final void verbose(String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "TAG");
        Intrinsics.checkNotNullParameter(msg, "msg");
        Log.v(tag, msg);
    }

    public final void warn(String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "TAG");
        Intrinsics.checkNotNullParameter(msg, "msg");
        Log.w(tag, msg);
    }

    static {
        String simpleName = Reflection.getOrCreateKotlinClass(Logger2.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        TAG = simpleName;
    }
}
