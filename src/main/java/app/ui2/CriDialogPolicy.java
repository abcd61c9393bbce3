/*
 * Decides whether the dialog is due and records that it was seen, using the boolean preference
 * flag_seen_cri_dialog, which reads as false until setCriSeen stores true.
 */
package app.ui2;

import app.prefs.ObservablePrefs;
import app.util.VersionTracker;

import kotlin.jvm.internal.Intrinsics;

public final class CriDialogPolicy {

	public void setCriSeen(ObservablePrefs preferences) {
		Intrinsics.checkNotNullParameter(preferences, "preferences");
		preferences.putBoolean("flag_seen_cri_dialog", true);
	}

	public boolean shouldShowCriDialog(ObservablePrefs preferences, VersionTracker appUpdateTracker) {
		Intrinsics.checkNotNullParameter(preferences, "preferences");
		Intrinsics.checkNotNullParameter(appUpdateTracker, "appUpdateTracker");
		// A start count of 5 or less always returns false; from 6 on the answer depends only on
		// the seen flag.
		if (appUpdateTracker.getStartCount() < 6) {
			return false;
		}

		return !hasSeenCriDialog(preferences);
	}

	public boolean hasSeenCriDialog(ObservablePrefs preferences) {
		Intrinsics.checkNotNullParameter(preferences, "preferences");
		return preferences.getBoolean("flag_seen_cri_dialog", false);
	}

	// private constructor for singleton class
	private CriDialogPolicy() { }

	public static final CriDialogPolicy INSTANCE = new CriDialogPolicy();
}
