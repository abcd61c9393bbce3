/*
 * Overlay dialog that asks the user to confirm a trainer level-up suspected during a scan.
 * showSuspectedLevelUp fills in the level change text, binds both buttons to the event's callbacks
 * and shows the dialog. Yes stores the target level in TrainerSettings, closes the scan controller
 * through the HotButtonController manager and runs the yes action; No runs only the no action.
 * Both hide the dialog, and both turn off the pref_scan_check_trainer_level preference when the
 * checkbox is left unchecked.
 */
package app.scan.ui;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.core.HotButtonController;

import app.prefs.ObservablePrefs;

import app.trainer.TrainerSettings;

import app.util.AppLog;

import com.evnorix.calcy.image.analysis.ScanValuesAnalyzer;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import overlay.LayoutOverlay;

import evnorix.calcy.R;

public final class TrainerLevelUpdateDialog extends LayoutOverlay {

	public static final Companion Companion = new Companion(null);
	private static final String TAG = Reflection.getOrCreateKotlinClass(TrainerLevelUpdateDialog.class).getSimpleName();
	private final ObservablePrefs preferences;
	private final TrainerSettings playerProfile;
	private final CheckBox checkBox;
	private final TextView levelChange;
	private final View noButton;
	private final View yesButton;

	/**
	 * The views are looked up once from the inflated layout and reused for every event this dialog
	 * shows.
	 */
	public TrainerLevelUpdateDialog(Context context, ObservablePrefs preferences, TrainerSettings playerProfile) {
		super(context, R.layout.dialog_trainer_level_update);
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(preferences, "preferences");
		Intrinsics.checkNotNullParameter(playerProfile, "playerProfile");
		this.preferences = preferences;
		this.playerProfile = playerProfile;
		this.checkBox = (CheckBox) getView().findViewById(R.id.checkbox);
		this.levelChange = (TextView) getView().findViewById(R.id.level_change);
		this.noButton = getView().findViewById(R.id.button_no);
		this.yesButton = getView().findViewById(R.id.button_yes);
		getLayoutParams().gravity = 17;
	}

	/**
	 * Bound per event by showSuspectedLevelUp. It writes the preference before invoking the
	 * callback and hides the dialog last.
	 */
	private static final void onNoClicked(TrainerLevelUpdateDialog trainerLevelUpdateDialog, ScanEvent.TrainerLevelUpEvent suspectedTrainerLevelUp, View it) {
		Intrinsics.checkNotNullParameter(trainerLevelUpdateDialog, "this$0");
		Intrinsics.checkNotNullParameter(suspectedTrainerLevelUp, "$suspectedTrainerLevelUp");
		AppLog.INSTANCE.logVerbose(TAG, "User does not want to change trainer level");
		if (!trainerLevelUpdateDialog.checkBox.isChecked()) {
			trainerLevelUpdateDialog.preferences.putBoolean("pref_scan_check_trainer_level", false);
		}
		suspectedTrainerLevelUp.getNoAction().invoke();
		trainerLevelUpdateDialog.hide();
	}

	private static final void onYesClicked(ScanEvent.TrainerLevelUpEvent suspectedTrainerLevelUp, TrainerLevelUpdateDialog trainerLevelUpdateDialog, View it) {
		Intrinsics.checkNotNullParameter(suspectedTrainerLevelUp, "$suspectedTrainerLevelUp");
		Intrinsics.checkNotNullParameter(trainerLevelUpdateDialog, "this$0");
		ScanValuesAnalyzer.TrainerLevelUpdate traininerLevelUp = suspectedTrainerLevelUp.getTrainerLevelUpdate();
		AppLog.INSTANCE.logVerbose(TAG, "User wants to change trainer level to " + traininerLevelUp.getTargetTrainerLevel());
		// Despite its name, this flag is true when the box is checked, and only an unchecked box
		// disables the preference.
		boolean dontAskAgain = trainerLevelUpdateDialog.checkBox.isChecked();
		trainerLevelUpdateDialog.playerProfile.setTrainerLevel(traininerLevelUp.getTargetTrainerLevel());
		if (!dontAskAgain) {
			trainerLevelUpdateDialog.preferences.putBoolean("pref_scan_check_trainer_level", false);
		}
		// The manager must be a HotButtonController. Otherwise checkNotNull throws after the level
		// and preference are already saved, but before the scan controller is closed and the yes
		// action runs.
		HotButtonController activeController = trainerLevelUpdateDialog.getManager() instanceof HotButtonController ? (HotButtonController) trainerLevelUpdateDialog.getManager() : null;
		Intrinsics.checkNotNull(activeController);
		activeController.closeScanController();
		suspectedTrainerLevelUp.getYesAction().invoke();
		trainerLevelUpdateDialog.hide();
	}

	public final void showSuspectedLevelUp(ScanEvent.TrainerLevelUpEvent suspectedTrainerLevelUp) {
		Intrinsics.checkNotNullParameter(suspectedTrainerLevelUp, "suspectedTrainerLevelUp");
		ScanValuesAnalyzer.TrainerLevelUpdate traininerLevelUp = suspectedTrainerLevelUp.getTrainerLevelUpdate();
		String levelChangeText = traininerLevelUp.formatLevels();
		this.levelChange.setText(levelChangeText);
		// Listeners are replaced on each call, so only the latest event's callbacks run.
		this.noButton.setOnClickListener(view -> onNoClicked(this, suspectedTrainerLevelUp, view));
		this.yesButton.setOnClickListener(view -> onYesClicked(suspectedTrainerLevelUp, this, view));
		show();
	}

	public static final class Companion {
		/**
		 * The marker argument is ignored; this constructor only forwards to the private one.
		 */
		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		private Companion() {
		}
	}
}
