package com.evnorix.calcy;

import app.prefs.ObservablePrefs;

import kotlin.jvm.internal.Intrinsics;

/**
 * Start-up bookkeeping of CalcyAppManager's loading.
 */
public final class AppStartup {

    private AppStartup() {
    }

    /**
     * Marks the loading phases in the preferences: the flag is set when loading starts and cleared
     * when phase 2 has finished, so a flag still set at the next start means that loading was cut
     * off.
     */
    public static final class Tracker {
        public static final Tracker INSTANCE = new Tracker();
        static final String KEY = "flag_loading_in_progress";

        private Tracker() {
        }

        public final void markLoadingStarted(ObservablePrefs preferences) {
            Intrinsics.checkNotNullParameter(preferences, "preferences");
            preferences.putBoolean(KEY, true);
        }

        public final void markLoadingFinished(ObservablePrefs preferences) {
            Intrinsics.checkNotNullParameter(preferences, "preferences");
            preferences.putBoolean(KEY, false);
        }
    }
}
