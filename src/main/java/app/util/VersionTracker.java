/*
 * Counts app starts and detects an upgrade by comparing the version code saved at the last start
 * with the current one, all inside its constructor. The constructor reads the old code, then
 * stores the incremented start count and the current code, and only then calls onUpdateAvailable
 * with the old code.
 */
package app.util;

import app.prefs.Preferences;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;

/**
 * Counts app starts and detects version updates using the stored version code.
 */
public final class VersionTracker {
    public static final Companion Companion = new Companion(null);
    private static final String START_COUNT_KEY = "start_count";
    private static final String STORED_VERSION_CODE_KEY = "Version_Code";
    private final int currentCode;
    private final String TAG;
    private final Integer storedCode;
    private final int startCount;

    public VersionTracker(int currentCode, Preferences preferences, Function1 onUpdateAvailable) {
        this.currentCode = currentCode;
        String tag = Reflection.getOrCreateKotlinClass(VersionTracker.class).getSimpleName();
        TAG = tag;
        // Read before the current code is written below, so isUpdated keeps comparing against the
        // previous start's value.
        storedCode = preferences.getIntOrNull(STORED_VERSION_CODE_KEY);
        AppLog log = AppLog.INSTANCE;
        log.logVerbose(TAG, "Stored version code: " + storedCode + "; new: " + currentCode);
        if (isUpdated()) {
            log.logVerbose(TAG, "Update detected");
        }
        // A missing count reads as 0, so the first start is number 1.
        startCount = preferences.getInt(START_COUNT_KEY, 0) + 1;
        log.logVerbose(TAG, "App start #" + startCount);
        preferences.putInt(START_COUNT_KEY, startCount);
        preferences.putInt(STORED_VERSION_CODE_KEY, currentCode);
        // A first install has no stored code and fires nothing; stored 100 with current 105 calls
        // the callback with 100.
        if (isUpdated() && onUpdateAvailable != null) {
            onUpdateAvailable.invoke(storedCode);
        }
    }

    public final int getStartCount() {
        return startCount;
    }

    public final boolean isUpdated() {
        Integer stored = this.storedCode;
        // A downgrade or the same version is not an update, though the lower current code is still
        // stored.
        return stored != null && stored.intValue() < currentCode;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {}
    }
}
