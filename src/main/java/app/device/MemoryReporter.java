/*
 * Reports the device's memory through ActivityManager as formatted multi-line text, and maps
 * numeric memory trim levels to their constant names. TAG holds this class's simple name and is
 * used only for the debug log when the service lookup fails.
 */
package app.device;

import android.app.ActivityManager;
import android.content.Context;

import app.util.AppLog;
import app.util.StringsKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class MemoryReporter {
    public static final MemoryReporter INSTANCE = new MemoryReporter();
    private static final String TAG;

    static {
        String name = Reflection.getOrCreateKotlinClass(MemoryReporter.class).getSimpleName();
        Intrinsics.checkNotNull(name);
        TAG = name;
    }

    public final String describeMemory(final Context context) {
        // The service is looked up on the application context; if no ActivityManager comes back,
        // the method logs and returns null, so callers must handle null.
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            AppLog.INSTANCE.logDebugNow(TAG, "Can't get a handle on ActivityManager");
            return null;
        }
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        // Units are decimal, dividing by 10^9 and 10^6 rather than by powers of two: 4,000,000,000
        // total bytes show as 4 GB, and 512,000,000 available bytes show as 512 MB.
        float totalMemGB = (float) mi.totalMem / 1000000000;
        float availMemMB = (float) mi.availMem / 1000000;
        float thresholdMB = (float) mi.threshold / 1000000;
        // Each line is a label, tabs and a value ending in the platform line separator, and a
        // closing row of asterisks follows the three lines.
        return "Total RAM:\t\t" + StringsKt.formatFloatLocale(totalMemGB, 2) + " GB" + System.lineSeparator() + "Available RAM:\t\t" + StringsKt.formatFloatLocale(availMemMB, 2) + " MB" + System.lineSeparator() + "Threshold:\t\t" + StringsKt.formatFloatLocale(thresholdMB, 2) + " MB" + System.lineSeparator() + "***********************************" + System.lineSeparator();
    }

    // Maps a memory trim level to the name of its TRIM_MEMORY_* constant.
    public final String trimLevelName(final int level) {
        String name;
        switch (level) {
            case 5:
                name = "TRIM_MEMORY_RUNNING_MODERATE";
                break;
            case 10:
                name = "TRIM_MEMORY_RUNNING_LOW";
                break;
            case 15:
                name = "TRIM_MEMORY_RUNNING_CRITICAL";
                break;
            case 20:
                name = "TRIM_MEMORY_UI_HIDDEN";
                break;
            case 40:
                name = "TRIM_MEMORY_BACKGROUND";
                break;
            case 60:
                name = "TRIM_MEMORY_MODERATE";
                break;
            case 80:
                name = "TRIM_MEMORY_COMPLETE";
                break;
            default:
                // Any other value, such as 0 or 30, yields "Invalid level" rather than throwing.
                name = "Invalid level";
        }

        return name;
    }

    private MemoryReporter() {
    }

}
