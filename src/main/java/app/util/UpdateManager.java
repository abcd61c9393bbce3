/*
 * Owns the process-wide VersionTracker and the update tokens kept in default shared preferences.
 * initTracker reads the installed version code and builds the tracker, whose construction bumps
 * the start count and, after an update, runs UpdateCallback to seed the tokens. getOrInitTracker
 * does this at most once, while getTracker and getStartCount require it to have happened.
 * readToken and clearToken let callers check and consume a token.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import androidx.preference.PreferenceManager;
import app.prefs.ObservablePrefs;
import app.prefs.PrefsStore;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * Tracks and handles one-time actions after an app update.
 */
public final class UpdateManager {
    /**
     * Null until initTracker runs; written only while holding the monitor of INSTANCE.
     */
    private static VersionTracker updateTracker;
    public static final UpdateManager INSTANCE = new UpdateManager();
    private static final String TAG;

    static {
        String tag = Reflection.getOrCreateKotlinClass(UpdateManager.class).getSimpleName();
        TAG = tag;
    }

    /**
     * Accessor that lets UpdateCallback reach the private storeUpdateVersion.
     */
    public static final void access$storeUpdateVersion(UpdateManager manager, ObservablePrefs preferences, UpdateToken token, int updateVersion) {
        manager.storeUpdateVersion(preferences, token, updateVersion);
    }

    // ── Internals ─────────────────────────────────────────────────────────────

    private final int readVersionCode(Context context) {
        int versionCode;
        try {
            // Version code of this app's own package; if the lookup fails, the literal 342170 is
            // used.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            AppLog.INSTANCE.logVerbose(TAG, "Current version code: " + versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.INSTANCE.logDebugNow(TAG, "Strange: Did not find my own package info");
            e.printStackTrace();
            versionCode = 342170;
        }
        return versionCode;
    }

    private final void storeUpdateVersion(ObservablePrefs preferences, UpdateToken token, int updateVersion) {
        Integer existingVersion = readToken(preferences, token);
        // Keeps the smallest version until the token is cleared: stored 5 and new 7 keeps 5,
        // stored 9 and new 7 writes 7.
        if (existingVersion == null || existingVersion.intValue() > updateVersion) {
            preferences.putInt(token.getKey(), updateVersion);
        }
    }

    // ── Public API ────────────────────────────────────────────────────────────

    public final void clearToken(ObservablePrefs preferences, UpdateToken token) {
        preferences.remove(token.getKey());
    }

    public final boolean isInitialized() {
        return updateTracker != null;
    }

    public final int getStartCount() {
        // Throws IllegalStateException before initialization instead of the uninitialized-property
        // error getTracker would raise.
        if (!isInitialized()) {
            throw new IllegalStateException("You must call init(Context) first!");
        }
        return getTracker().getStartCount();
    }

    public final VersionTracker getTracker() {
        VersionTracker tracker = UpdateManager.updateTracker;
        if (tracker != null) {
            return tracker;
        }
        // Always throws, so the null return is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("updateTracker");
        return null;
    }

    /**
     * Each call builds a new tracker, which counts another app start and may fire the update
     * callback again; getOrInitTracker gives one-time setup.
     */
    public final synchronized VersionTracker initTracker(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        PrefsStore prefs = new PrefsStore(preferences, false, 2, null);
        int code = readVersionCode(context);
        UpdateCallback callback = new UpdateCallback(prefs, context);
        UpdateManager.updateTracker = new VersionTracker(code, prefs, callback);
        return getTracker();
    }

    /**
     * Synchronized on the same monitor as initTracker, so two racing callers create only one
     * tracker.
     */
    public final synchronized VersionTracker getOrInitTracker(Context context) {
        if (!isInitialized()) {
            initTracker(context);
        }
        return getTracker();
    }

    public final Integer readToken(ObservablePrefs preferences, UpdateToken token) {
        // Returns null when the token has never been written or has been cleared.
        return preferences.getIntOrNull(token.getKey());
    }

    private UpdateManager() {}

    // ── Update tokens ─────────────────────────────────────────────────────────

    public enum UpdateToken {
        ShowUpdateMessage("token_show_update_message"),
        ScreenCaptureServiceAfterUpdateAction("token_app_update_screencap_service"),
        AppGlobalStateAfterUpdateAction("token_app_update_app_global_state"),
        StartupActivityUpdateAction("token_app_update_startup_activity");

        private final String key;

        UpdateToken(String key) {
            this.key = key;
        }

        public final String getKey() {
            return key;
        }
    }
}
