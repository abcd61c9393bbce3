/*
 * Runs the startup screen. It first shows an empty frame and creates a StartupViewModel, which
 * calls back into this activity to show the loading screen or the main setup layout, refresh the
 * controls and show dialogs. Input flows the other way: trainer-level edits, the autostart box,
 * button clicks, permission results and activity results are all forwarded to the view model, and
 * refreshUi redraws the setup controls from its state. The view model must be created in onCreate
 * before any other method uses it. The lifecycle callbacks pass resume, stop and destroy events on
 * to it.
 */
package com.evnorix.calcy.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.Group;

import app.util.AppLog;
import app.util.BaseLocaleActivity;
import app.util.ViewFinders;

import com.evnorix.calcy.CalcyAppManager;

import evnorix.calcy.R;

import kotlin.Lazy;
import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/** The app's startup activity */
public final class StartupActivity extends BaseLocaleActivity implements CalcyAppManager.Killable {

    /**
     * Views are looked up lazily by id on first use rather than at construction, when no layout
     * has been set yet.
     */
    private final Lazy overlaysToggle = ViewFinders.lazyFindView(this, R.id.togglebutton_overlays);

    private final Lazy notificationsToggle = ViewFinders.lazyFindView(this, R.id.togglebutton_notifications);

    private final Lazy trainerLevelEdit = ViewFinders.lazyFindView(this, R.id.startup_text_edit_trainer_lvl);

    private final Lazy autostartSwitch = ViewFinders.lazyFindView(this, R.id.startup_switch_autostart);

    private final Lazy startButton = ViewFinders.lazyFindView(this, R.id.startup_button_start);

    private final Lazy warningView = ViewFinders.lazyFindView(this, R.id.warning);

    /**
     * stopped is true between onStop and the next onResume. layoutReady is set once by
     * showMainLayout and is never cleared in this class. loadingShown tells whether the loading
     * screen is the current content.
     */
    private boolean stopped;
    private boolean layoutReady;
    private boolean loadingShown;
    /**
     * Assigned only by showLoadingScreen and null until then, which showSkipButton checks.
     */
    private Button skipButton;
    private StartupViewModel viewModel;

    private static final boolean DEBUG = false;

    public static final Companion Companion = new Companion(null);

    private static final String TAG;

    static {
        String tag = Reflection.getOrCreateKotlinClass(StartupActivity.class).getSimpleName();
        Intrinsics.checkNotNull(tag);
        TAG = tag;
    }

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the activity starts. The granted flag is ignored, and the UI re-reads the permission
     * state instead.
     */
    private final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
        new ActivityResultContracts.RequestPermission(),
        this::onPermissionResult);



    /** Get the start button */
    private Button getStartButton() {
        return (Button) startButton.getValue();
    }

    /** Get the autostart check box */
    private CheckBox getAutostartSwitch() {
        return (CheckBox) autostartSwitch.getValue();
    }

    /** Get the edit text view for editing the trainer level */
    private EditText getTrainerLevelEdit() {
        return (EditText) trainerLevelEdit.getValue();
    }

    /** Get the warning text view */
    private TextView getWarningView() {
        return (TextView) warningView.getValue();
    }

    /** Get the notification permission toggle button */
    private ToggleButton getNotificationsToggle() {
        return (ToggleButton) notificationsToggle.getValue();
    }

    /** Get the overlay permission toggle button */
    private ToggleButton getOverlaysToggle() {
        return (ToggleButton) overlaysToggle.getValue();
    }


    public StartupActivity() {
    }


    /** Tag used for logging, also by the nested dialog builders */
    public static String getTag() {
        return TAG;
    }


    /** Shows a message dialog, filling in the OK button title and OK action where the mask asks for defaults */
    public static void showMessageDialog$default(StartupActivity activity, String title, String message,
            String okButtonTitle, Function0 onOkListener, int mask, Object marker) {
        // Mask value 4 asks for the default OK title and value 8 for the no-op action. For
        // example, mask 12 uses both defaults, while mask 4 keeps the given listener but replaces
        // the title.
        if ((mask & 4) != 0) {
            okButtonTitle = activity.getString(R.string.ok_tag);
        }
        activity.showMessageDialog(title, message, okButtonTitle, (mask & 8) != 0 ? NoOpOkAction.INSTANCE : onOkListener);
    }


    /** Inform the view model whether the activity is finishing */
    @SuppressWarnings("unused")
    public void notifyViewModelFinishing() {
        // isFinishing() tells the view model whether the activity is really closing rather than
        // being recreated.
        getViewModel().onDestroy(isFinishing());
    }

    /** Whether the main layout has been set up */
    public boolean isLayoutReady() {
        return layoutReady;
    }

    @SuppressWarnings("unused")
    public boolean isLoadingShown() {
        return loadingShown;
    }

    @SuppressWarnings("unused")
    public boolean isStopped() {
        return stopped;
    }

    public StartupViewModel getViewModel() {
        StartupViewModel tmp = viewModel;
        // viewModel is assigned in onCreate; any call before that throws an uninitialized-property
        // exception naming the field.
        if (tmp == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            return null;
        }
        return tmp;
    }

    /** Show the "proper" layout including buttons, text edit and dropdown menus */
    public void showMainLayout() {
        // Repeated calls do nothing, so the content view is not reset and the listeners are not
        // registered twice.
        if (layoutReady)
            return;

        // Replaces whatever content is shown, such as the loading screen, so loadingShown is
        // cleared to match.
        setContentView(R.layout.activity_startup); // re-set layout
        loadingShown = false;
        // Every edit is pushed to the view model as a string, keeping its level in sync while the
        // user types; the other two watcher methods only check their argument.
        getTrainerLevelEdit().addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                Intrinsics.checkNotNullParameter(s, "s");
                getViewModel().setLevel(s.toString());
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Intrinsics.checkNotNullParameter(s, "s");
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Intrinsics.checkNotNullParameter(s, "s");
            }
        });
        getAutostartSwitch().setOnCheckedChangeListener(this::onAutostartChanged);
        // Keeps the soft keyboard from opening by itself when this layout appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // On devices the view model reports as supported, the notification controls are hidden
        // entirely.
        if (getViewModel().isDeviceSupported())
            ((Group) findViewById(R.id.group_notifications)).setVisibility(View.GONE);

        // Marked ready before the view model is notified, so anything it triggers, such as
        // refreshUi, sees layoutReady true and can update the warning.
        layoutReady = true;
        getViewModel().onLoadingStarted();
    }

    private void onAutostartChanged(CompoundButton button, boolean checked) {
        getViewModel().setAutostartEnabled(checked);
    }


    public void onStartRequested() {
        getViewModel().openMainIfNotInForeground();
    }

    /** Opens the system's notification settings of this app */
    public void openNotificationSettings() {
        // Opens the system notification settings page of this app, identified by its package name.
        startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName()));
    }

    /** Request a permission. The UI is refreshed once the result comes back */
    public void requestPermission(String permission) {
        // The result arrives in onPermissionResult, which redraws the controls.
        permissionLauncher.launch(permission);
    }


    private void onPermissionResult(Boolean result) {
        refreshUi();
    }



    /** Show loading screen */
    public void showLoadingScreen() {
        if (DEBUG) AppLog.INSTANCE.logVerbose(TAG, "showLoadingScreen");
        // Replaces the content view. The skip button is looked up in this layout here and is made
        // visible later by showSkipButton.
        setContentView(R.layout.loading_screen);
        loadingShown = true;

        skipButton = findViewById(R.id.button_skip);
        skipButton.setOnClickListener(v -> onSkipClick());
    }

    private void onSkipClick() {
        getViewModel().forceOpenMain();
    }

    // Shows the low memory warning dialog
    public void showLowMemoryWarning(DialogInterface.OnDismissListener onDismissListener) {
        AppLog.INSTANCE.logInfoNow(TAG,"Show low memory warning");
        // The caller's dismiss listener runs however the dialog closes, including through its OK
        // button.
        LowMemoryDialog.INSTANCE.createLowMemoryDialog(this, onDismissListener).create().show();
    }



    public void showNotificationPermissionDialog(Function1<? super Boolean, Unit> onGrantClicked) {
        // onGrantClicked gets true only from the grant button; both the cancel button and
        // cancelling the dialog report false.
        new AlertDialog.Builder(this)
                .setTitle(R.string.notifications_tag)
                .setMessage(R.string.android_13_notifications_popup)
                .setPositiveButton(R.string.grant_permission, (dialog, which) -> {
                    dialog.dismiss();
                    onGrantClicked.invoke(true);
                })
                .setNegativeButton(R.string.cancel_tag, (dialog, which) -> {
                    dialog.dismiss();
                    onGrantClicked.invoke(false);
                })
                .setOnCancelListener(dialog -> onGrantClicked.invoke(false))
                .create()
                .show();
    }

    
    public void showMessageDialog(String title, String msg, String okButtonTitle, Function0 onOkListener) {
        // Title and message may be null, but the button text and the action may not. The action
        // runs after the dialog has been dismissed.
        Intrinsics.checkNotNullParameter(okButtonTitle, "okButtonTitle");
        Intrinsics.checkNotNullParameter(onOkListener, "onOkListener");

        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(okButtonTitle, (dialog, which) -> {
                    dialog.dismiss();
                    onOkListener.invoke();
                })
                .create()
                .show();
    }


    public void showOverlayWarning(Function0 onOkListener) {
        // onOkListener runs when the user confirms with the got-it button.
        String msg =
                "It seems that your device does not support overlays. " +
                        "Calcy IV depends on its ability to draw over other apps and can not function properly without it.";
        
        String ok = getString(R.string.got_it);
        showMessageDialog("No overlay support", msg,  ok, onOkListener);
    }


    // Shows the "Skip startup" button on the loading screen
    public void showSkipButton() {
        // skipButton is null until the loading screen has been shown; the delayed transition
        // animates the button appearing inside its parent.
        if (skipButton != null) {
            Button tmp = skipButton;
            TransitionManager.beginDelayedTransition((ViewGroup) tmp.getParent());
            tmp.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Callbacks for the three buttons of the unexpected-close dialog: got it, never and help.
     */
    public interface ClickListener {
        void onPositive();

        void onNegative();

        void onNeutral();
    }



    /** Shows a dialog box informing that the app closed unexpectedly*/
    public void showSystemKillDialog(final ClickListener clickListener) {
        Intrinsics.checkNotNullParameter(clickListener, "clickListener");
        SystemKillDialog.INSTANCE.createSystemKillDialog(this, clickListener).create().show();
    }



    /** Set the trainer level text field; Does nothing if text is already set  */
    public void setTrainerLevelText(String text) {
        EditText tmp = getTrainerLevelEdit();
        // Skips setText when the text is already equal. Setting it would fire the TextWatcher,
        // push the same level back to the view model and move the cursor.
        if (!Intrinsics.areEqual(tmp.getText().toString(), text))
            tmp.setText(text);
    }


    public void updateNotificationsToggle() {
        ToggleButton btn = getNotificationsToggle();
        boolean availableAndChecked;
        // The toggle mirrors the permission state reported by the view model rather than keeping
        // the user's tap.
        if (getViewModel().hasNotificationPermission())
            availableAndChecked = true;
        else {
            availableAndChecked = false;
        }
        btn.setChecked(availableAndChecked);
    }


    public void updateOverlaysToggle() {
        ToggleButton btn = getOverlaysToggle();
        boolean availableAndChecked;
        if (getViewModel().hasOverlayPermission()) {
            availableAndChecked = true;
        }
        else {
            availableAndChecked = false;
        }
        btn.setChecked(availableAndChecked);
    }


    public void updateStartButton() {
        Button btn = getStartButton();
        boolean shouldBeEnabled;
        // The start button is enabled only while the view model reports it is ready to start.
        if (getViewModel().isReadyToStart()) {
            shouldBeEnabled = true;
        }
        else {
            shouldBeEnabled = false;
        }
        btn.setEnabled(shouldBeEnabled);
    }

    private void setWarningVisible(boolean visible) {
        // The warning view belongs to the main layout, so nothing is done before showMainLayout
        // has set it.
        if (!layoutReady) return;

        // INVISIBLE rather than GONE keeps the warning's space, so nearby views do not shift. The
        // transition runs only when the visibility actually changes.
        int expected = visible ? View.VISIBLE : View.INVISIBLE;
        TextView tv = getWarningView();
        if (tv.getVisibility() != expected) {
            TransitionManager.beginDelayedTransition((ViewGroup) tv.getParent());
            tv.setVisibility(expected);
        }
    }

    public void refreshUi() {
        // Every value is read from the view model. The warning shows whenever the level is
        // invalid; for example, hasValidLevel false makes it visible.
        getAutostartSwitch().setChecked(getViewModel().getAutostartEnabled());
        updateOverlaysToggle();
        updateNotificationsToggle();
        setTrainerLevelText(getViewModel().getLevel());
        setWarningVisible(!getViewModel().hasValidLevel());
        updateStartButton();
    }


    /** Forwards activity results to the view model */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results go to the view model after the base class has handled them.
        getViewModel().onActivityResult(requestCode, resultCode, data);
    }


    /** Handles a button click  */
    public void onButtonClick(View view) {
        // A null view is ignored; otherwise the view model decides what to do from the view id.
        if (view == null)
            return;

        getViewModel().onClick(view.getId());
    }




    /** Called on app start */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DEBUG) AppLog.INSTANCE.logWarn(TAG, "onCreate");

        // Starts with an empty frame until showLoadingScreen or showMainLayout sets real content.
        setContentView(new FrameLayout(this));
        // Created after the content view is set and before any getViewModel call;
        // checkServerUpdates is the first request made to it.
        viewModel = new StartupViewModel(this);
        getViewModel().checkServerUpdates();
    }


    /** Called when the activity is closed by the system or by the user*/
    @Override
    protected void onDestroy() {
        if (DEBUG) AppLog.INSTANCE.logVerbose(TAG, "[STOP] onDestroy");
        // Both calls get isFinishing so the view model can tell a final close from a recreation,
        // and both run before super.onDestroy.
        getViewModel().onDestroy(isFinishing());
        getViewModel().releaseCalcy(isFinishing());
        super.onDestroy();
    }


    /** Called when the activity has become visible */
    @Override
    protected void onResume() {
        if (DEBUG) AppLog.INSTANCE.logWarn(TAG, "onResume");
        // The view model is told before stopped is cleared and before super.onResume runs.
        getViewModel().onResume();

        stopped = false;
        super.onResume();
    }


    /** Called when the activity is no longer visible */
    @Override
    protected void onStop() {
        if (DEBUG) AppLog.INSTANCE.logWarn(TAG, "onStop()");
        super.onStop();
        // Settings are saved each time the activity leaves view, after super.onStop.
        stopped = true;
        getViewModel().saveSettings();
    }


    /** Finish this activity and remove its task */
    @Override
    public void onKillRequested() {
        AppLog.INSTANCE.logVerbose(TAG, "[STOP] kill() called");
        // Ends the activity and also removes its task from the recent tasks list.
        finishAndRemoveTask();
    }



    /** Builds the dialog telling that the app was closed unexpectedly */
    public static final class SystemKillDialog {

        public static final SystemKillDialog INSTANCE = new SystemKillDialog();

        /**
         * Returns the builder, not a shown dialog; the caller creates and shows it. Only the
         * positive button dismisses the dialog explicitly before calling its listener.
         */
        public final AlertDialog.Builder createSystemKillDialog(Context context, final ClickListener clickListener) {
            Intrinsics.checkNotNullParameter(context,"context");
            Intrinsics.checkNotNullParameter(clickListener,"clickListener");
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setTitle(R.string.unexpected_close)
                    .setMessage(R.string.unexpected_close_long)
                    .setPositiveButton(R.string.got_it, (dialog, which) -> {
                        AppLog.INSTANCE.logVerbose(StartupActivity.getTag(), "showSystemKillDialog onClick positive button");
                        dialog.dismiss();
                        clickListener.onPositive();
                    })
                    .setNegativeButton(R.string.button_never, (dialog, which) -> {
                        AppLog.INSTANCE.logVerbose(StartupActivity.getTag(), "showSystemKillDialog onClick negative button");
                        clickListener.onNegative();
                    })
                    .setNeutralButton(R.string.help, (dialog, which) -> {
                        AppLog.INSTANCE.logVerbose(StartupActivity.getTag(), "showSystemKillDialog onClick neutral button");
                        clickListener.onNeutral();
                    });

            return alertDialog;
        }

        private SystemKillDialog() {
        }
    }

    /** Builds the low memory warning dialog */
    public static final class LowMemoryDialog {

        public static final LowMemoryDialog INSTANCE = new LowMemoryDialog();

        /**
         * The OK button only dismisses the dialog. The dismiss listener is forwarded, so it runs
         * for every way the dialog closes.
         */
        public final AlertDialog.Builder createLowMemoryDialog(Context context, DialogInterface.OnDismissListener onDismissListener) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(onDismissListener, "onDismissListener");

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setTitle(R.string.low_ram_title)
                    .setMessage(R.string.low_ram_message)
                    .setPositiveButton(R.string.got_it, (dialog, which) -> dialog.dismiss())
                    .setOnDismissListener(onDismissListener::onDismiss);

            return alertDialog;
        }


        private LowMemoryDialog() {
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

}
