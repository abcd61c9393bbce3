package core;

import android.content.SharedPreferences;

/**
 * Tells whether Android ended the app while its capture service ran: the service marks itself
 * running when created and not running when destroyed, so a mark still set at the next start
 * means the process was killed in between.
 */
public final class SystemKillDetector {

    public static final SystemKillDetector INSTANCE = new SystemKillDetector();

    static final String KEY = "flag_capture_service_running";

    private SystemKillDetector() {
    }

    public void markRunning(SharedPreferences preferences, boolean running) {
        preferences.edit().putBoolean(KEY, running).commit();
    }

    public boolean wasKilledBySystem(SharedPreferences preferences) {
        return preferences.getBoolean(KEY, false);
    }

    public void reset(SharedPreferences preferences) {
        preferences.edit().remove(KEY).apply();
    }
}
