package app.report;

import app.device.DeviceInfo;
import app.prefs.ObservablePrefs;

/**
 * The exception reporter of the parts that run without a usage session (the intent receiver and
 * the premium screen). Like SessionReporter, it sends to the analytics URL kept in the
 * preferences.
 */
public final class SessionTracker extends ExceptionReporter {
    public static final Companion Companion = new Companion();

    public SessionTracker(ObservablePrefs preferences, DeviceInfo deviceInfo, ServerConnection serverConnection, int appVersion) {
        super(preferences, deviceInfo, serverConnection, appVersion);
        serverConnection.setUrl(preferences.getStringOrDefault("pref_analytics_url", SessionReporter.Companion.getDefaultUrl()));
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
