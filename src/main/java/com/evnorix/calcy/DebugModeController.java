/*
 * Keeps AppLog's app-wide forced-logging flag in step with the debug-mode boolean preference. The
 * controller observes that one key. On a real change it flips the flag, logs the transition and
 * shows a message through an optional sink given by setToaster. shutdown stops all of this.
 * EarlyOptions applies the stored value to AppLog directly, without any observer, and can reset
 * the preference to off.
 */
package com.evnorix.calcy;

import app.core.ToastSettings;
import app.prefs.ObservablePrefs;
import app.prefs.sync.PreferenceObserver;
import app.prefs.sync.PreferenceObserverKt;
import app.ui.MessageSink2;
import app.util.AppLog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class DebugModeController implements PreferenceObserver.Callback {

	public static final Defaults Companion = new Defaults(null);

	private static final String tag;

	private final ObservablePrefs preferences;
	private final PreferenceObserver prefListener;
	private final ToastSettings loggingSettings;
	/**
	 * Optional: null until setToaster is called and again after shutdown, so each use copies it
	 * into a local and null-checks it.
	 */
	private MessageSink2 toaster;

	static {
		String name = Reflection.getOrCreateKotlinClass(DebugModeController.class).getSimpleName();
		Intrinsics.checkNotNull(name);
		tag = name;
	}

	public DebugModeController(ObservablePrefs preferences) {
		super();
		Intrinsics.checkNotNullParameter(preferences, "preferences");
		this.preferences = preferences;
		this.loggingSettings = new ToastSettings(preferences);

		this.prefListener = PreferenceObserverKt.observeAll(preferences, this, "pref_debug_mode");
	}

	public static final String getTag() {
		return tag;
	}

	public static final class Defaults {
		private Defaults() {
		}

		public /* synthetic */ Defaults(DefaultConstructorMarker $constructor_marker) {
			this();
		}
	}

	/**
	 * Set by shutdown so that any callback still delivered afterwards is dropped.
	 */
	private boolean ignoreChanges;

	public final void shutdown() {
		this.ignoreChanges = true;
		this.prefListener.deactivateAll();
		this.toaster = null;
	}

	public final ToastSettings getLoggingSettings() {
		return loggingSettings;
	}

	public final void setToaster(MessageSink2 toaster) {
		Intrinsics.checkNotNullParameter(toaster, "toaster");
		this.toaster = toaster;
	}

	@Override
	public void onKeyChanged(ObservablePrefs sharedPreferences, String key) {
		Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPreferences");
		Intrinsics.checkNotNullParameter(key, "key");
		if (this.ignoreChanges) {
			return;
		}
		switch (key) {
			case "pref_debug_mode" -> {
				boolean newDebugModeActive = this.preferences.getBoolean(key, false);
				AppLog log = AppLog.INSTANCE;
				// Comparing with the current forced state turns redundant notifications into
				// no-ops. For example, a write of true while AppLog is already forced logs nothing
				// and shows nothing.
				if (log.isForced() != newDebugModeActive) {
					log.setForced(newDebugModeActive);
					if (log.isForced()) {
						log.logErrorNow(tag, "DEBUG MODE ACTIVATED");
						MessageSink2 ts = toaster;
						if (ts != null) {
							ts.logMessage("Debug mode activated");
						}
					} else {
						log.logErrorNow(tag, "DEBUG MODE DEACTIVATED");
						MessageSink2 ts = toaster;
						if (ts != null) {
							ts.logMessage("Debug mode deactivated");
						}
					}
				}
			}
		}
	}

	public static final class EarlyOptions {
		public static final EarlyOptions INSTANCE = new EarlyOptions();

		private EarlyOptions() {
		}

		public final void loadEarlyOptions(ObservablePrefs preferences) {
			Intrinsics.checkNotNullParameter(preferences, "preferences");
			AppLog log = AppLog.INSTANCE;
			log.logVerbose(DebugModeController.tag, "Loading early options");

			// Sets the forced flag unconditionally from the stored value, which defaults to false,
			// without logging the transition or notifying any sink.
			log.setForced(preferences.getBoolean("pref_debug_mode", false));
		}

		public final void resetDebugMode(ObservablePrefs preferences) {
			Intrinsics.checkNotNullParameter(preferences, "preferences");
			// Only writes the preference; a live controller observing this key would then see the
			// change in onKeyChanged and turn forced logging off.
			preferences.putBoolean("pref_debug_mode", false);
		}
	}
}
