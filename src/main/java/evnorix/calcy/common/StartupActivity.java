/*
 * Runs the app's startup screen: every lifecycle event, click, trainer-level edit and activity
 * result is forwarded to a StartupPresenter created in onCreate, and the presenter calls back into
 * public methods here to swap layouts, refresh controls and show dialogs or toasts. The activity
 * keeps only view references and a few flags (layout bound, loading screen shown, low memory
 * warning shown, stopped) that the presenter can read. setupLayout must run before refreshState or
 * any update method, because the startup views are null until it binds them. The two nested
 * factories build the low memory and unexpected-close dialogs.
 */
package evnorix.calcy.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;

import java.util.Objects;

import core.AppLog;
import core.BaseActivity;

import startup.StartupPresenter;

import evnorix.calcy.R;

public final class StartupActivity extends BaseActivity {

  /**
   * Set in the static block to the simple class name, and shared with the nested factories through
   * getLogTag.
   */
  private static final String logTag;
  /**
   * A compile-time false, so every debug and verbose logging branch below is skipped.
   */
  private static final boolean debugLogging = false;
  /**
   * Only setupLayout sets this, and nothing shown clears it, so the startup views are bound at
   * most once.
   */
  private boolean layoutInflated;
  private boolean loadingScreenShown;
  private boolean lowMemoryWarningShown;
  private ToggleButton overlaysToggle;
  private ToggleButton screenCaptureToggle;
  private EditText trainerLevelEdit;
  private TextView warningView;
  private CheckBox autostartCheckBox;
  private Button startButton;
  /**
   * The most recently shown toast, kept so the next one can cancel it first.
   */
  private Toast toast;
  /**
   * True from onStop until the next onResume.
   */
  private boolean stopped;
  private StartupPresenter presenter;
  /**
   * Null until showLoadingScreen binds it, which is why showSkipButton checks it.
   */
  private Button skipButton;

  public boolean isLayoutInflated() {
    return layoutInflated;
  }

  public boolean isLoadingScreenShown() {
    return loadingScreenShown;
  }

  public boolean isLowMemoryWarningShown() {
    return lowMemoryWarningShown;
  }

  public boolean isStopped() {
    return stopped;
  }

  public void setLowMemoryWarningShown(boolean lowMemoryWarningShown) {
    this.lowMemoryWarningShown = lowMemoryWarningShown;
  }

  public void showLowMemoryWarning(DialogInterface.OnClickListener onOkListener) {
    AppLog.info(logTag, "Show low memory warning");
    // The flag is set before the dialog appears, so the presenter sees isLowMemoryWarningShown as
    // true from this point on.
    AlertDialog.Builder builder = LowMemoryDialogFactory.instance.createLowMemoryDialog(this, onOkListener);
    lowMemoryWarningShown = true;
    builder.create().show();
  }

  public void showNoOverlaySupportDialog(DialogInterface.OnClickListener listener) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("No overlay support")
            .setMessage("It seems that your device does not support overlays. Calcy IV depends on its ability to draw over other apps and can not function properly without it.")
            .setPositiveButton(R.string.got_it, listener);
    builder.create().show();
  }

  public void showSystemKillDialog(SystemKillListener clickListener) {
    AlertDialog.Builder builder = SystemKillDialogFactory.instance.createSystemKillDialog(this, clickListener);
    builder.create().show();
  }

  private static void onAutostartChanged(StartupActivity this$0, CompoundButton button, boolean b) {
    this$0.presenter.setAutostartEnabled(b);
  }

  /**
   * Equal text is skipped because setText fires the TextWatcher from setupLayout, which would
   * report the presenter's own value back to it. Calling this before setupLayout fails, since
   * trainerLevelEdit is still null.
   */
  public void setTrainerLevel(String value) {
    if (!Objects.equals(trainerLevelEdit.getText().toString(), value)) {
      trainerLevelEdit.setText(value);
    }
  }

  public void updateScreenCaptureToggle() {
    screenCaptureToggle.setChecked(presenter.isScreenCaptureEnabled());
  }

  public void updateOverlayToggle() {
    overlaysToggle.setChecked(presenter.isOverlayEnabled());
  }

  /**
   * Pulls every displayed value from the presenter in one pass; the warning is visible when the
   * presenter does not ask to hide it, and the start button tracks presenter.canStart.
   */
  public void refreshState() {
    autostartCheckBox.setChecked(presenter.isAutostartEnabled());
    updateOverlayToggle();
    updateScreenCaptureToggle();
    setTrainerLevel(presenter.getTrainerLevel());
    setWarningVisible(!presenter.shouldHideWarning());
    updateStartButton();
  }

  public void updateStartButton() {
    startButton.setEnabled(presenter.canStart());
  }

  /**
   * Replaces the whole content view, so views bound by setupLayout are no longer on screen; the
   * loading screen's skip button is wired to the presenter here.
   */
  public void showLoadingScreen() {
    if (debugLogging) {
      AppLog.debug(logTag, "showLoadingScreen");
    }
    setContentView(R.layout.loading_screen);
    loadingScreenShown = true;

    skipButton = (Button) findViewById(R.id.button_skip);
    skipButton.setOnClickListener((view) -> onSkipClicked(this, view));
  }

  public void showSkipButton() {
    if (skipButton != null) {
      // Animates the appearance within the button's parent; nothing happens if the loading screen
      // was never shown.
      TransitionManager.beginDelayedTransition((ViewGroup) skipButton.getParent());
      skipButton.setVisibility(View.VISIBLE);
    }
  }

  private static void onSkipClicked(StartupActivity this$0, View view) {
    this$0.presenter.onSkipClicked();
  }

  /**
   * Does nothing before the layout is bound, because warningView is still null then.
   */
  private void setWarningVisible(boolean visible) {
    if (!layoutInflated) {
      return;
    }

    // INVISIBLE rather than GONE keeps the warning's space, so surrounding views do not shift when
    // it toggles.
    int visibility = visible ? View.VISIBLE : View.INVISIBLE;
    // The transition starts only on a real change, so repeated refreshState calls do not animate.
    if (warningView.getVisibility() != visibility) {
      TransitionManager.beginDelayedTransition((ViewGroup) warningView.getParent());
      warningView.setVisibility(visibility);
    }
  }

  /**
   * Views are bound and listeners attached before the flag is set and onLayoutReady is called, so
   * the presenter can use them as soon as it is notified.
   */
  public void setupLayout() {
    if (layoutInflated) {
      return;
    }

    setContentView(R.layout.activity_startup);
    loadingScreenShown = false;

    overlaysToggle = (ToggleButton) this.findViewById(R.id.togglebutton_overlays);
    screenCaptureToggle = (ToggleButton) this.findViewById(R.id.togglebutton_screen_capture);
    trainerLevelEdit = (EditText) this.findViewById(R.id.startup_text_edit_trainer_lvl);
    autostartCheckBox = (CheckBox) this.findViewById(R.id.startup_switch_autostart);
    startButton = (Button) this.findViewById(R.id.startup_button_start);
    warningView = (TextView) this.findViewById(R.id.warning);

    trainerLevelEdit.addTextChangedListener(new TextWatcher() {
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      // Sends the full text on every change, including changes made through setTrainerLevel.
      public void afterTextChanged(Editable s) {
        presenter.onTrainerLevelChanged(s.toString());
      }
    });

    autostartCheckBox.setOnCheckedChangeListener((buttonView, isChecked) ->
            onAutostartChanged(this, buttonView, isChecked)
    );
    // Keeps the soft keyboard from opening on its own for the trainer level field.
    getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    layoutInflated = true;
    presenter.onLayoutReady();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    presenter.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (debugLogging) {
      AppLog.verbose(logTag, "onCreate");
    }
    // The presenter is created and started here, before any view callback can reach it.
    presenter = new StartupPresenter(this);
    presenter.onCreate();
  }

  @Override
  protected void onDestroy() {
    if (debugLogging) {
      AppLog.debug(logTag, "onDestroy");
    }
    // isFinishing lets the presenter tell a real finish from a destruction the system will
    // recreate.
    presenter.onDestroy(isFinishing());
    super.onDestroy();
  }

  @Override
  protected void onResume() {
    if (debugLogging) {
      AppLog.verbose(logTag, "onResume");
    }
    presenter.onResume();
    // Cleared after presenter.onResume, so during that call isStopped still reports the earlier
    // stop.
    stopped = false;
    super.onResume();
  }

  @Override
  protected void onStop() {
    if (debugLogging) {
      AppLog.verbose(logTag, "onStop()");
    }
    super.onStop();
    // Set before presenter.onStop so the presenter already sees the activity as stopped.
    stopped = true;
    presenter.onStop();
  }

  /**
   * A null view is ignored; otherwise the presenter chooses the action from the view id alone.
   */
  public void onButtonClick(View view) {
    if (view == null) {
      return;
    }

    presenter.onButtonClick(view.getId());
  }

  public void onStartClicked() {
    presenter.onStartClicked();
  }

  public void onExitClicked() {
    presenter.onExitClicked();
  }

  public void showToast(int textRes, boolean useLongDuration) {
    // Cancelling first stops toasts from queuing up; the application context keeps the toast from
    // holding this activity.
    cancelToast();
    toast = Toast.makeText(getApplicationContext(), getString(textRes), useLongDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    toast.show();
  }

  // Falls back to a short toast when bit 2 of the mask marks the duration as omitted.
  public static void showToastDefault(StartupActivity startupActivity, int textRes, boolean useLongDuration, int mask, Object obj) {
    if ((mask & 2) != 0) {
      useLongDuration = false;
    }

    startupActivity.showToast(textRes, useLongDuration);
  }

  public void cancelToast() {
    if (toast != null) {
      toast.cancel();
    }
  }

  /**
   * Stateless singleton, created in its static block, that builds the three-button
   * unexpected-close dialog and sends each button to one SystemKillListener method.
   */
  public static final class SystemKillDialogFactory {
    public static final SystemKillDialogFactory instance;
    private static void onPositiveClicked(SystemKillListener clickListener, DialogInterface dialogInterface, int which) {
      // Only this positive handler dismisses the dialog itself before notifying the listener.
      AppLog.debug(StartupActivity.getLogTag(), "showSystemKillDialog onClick positive button");
      dialogInterface.dismiss();
      clickListener.onGotItClicked();
    }

    private static void onNegativeClicked(SystemKillListener clickListener, DialogInterface dialogInterface, int which) {
      AppLog.debug(StartupActivity.getLogTag(), "showSystemKillDialog onClick negative button");
      clickListener.onNeverClicked();
    }

    private static void onNeutralClicked(SystemKillListener clickListener, DialogInterface dialogInterface, int which) {
      AppLog.debug(StartupActivity.getLogTag(), "showSystemKillDialog onClick neutral button");
      clickListener.onHelpClicked();
    }

    /**
     * Returns the builder rather than a dialog, so the caller creates and shows it.
     */
    public AlertDialog.Builder createSystemKillDialog(Context context, SystemKillListener clickListener) {
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setTitle(R.string.unexpected_close)
              .setMessage(R.string.unexpected_close_long)
              .setPositiveButton(R.string.got_it, (dialog, which) -> onPositiveClicked(clickListener, dialog, which))
              .setNegativeButton(R.string.button_never, (dialog, which) -> onNegativeClicked(clickListener, dialog, which))
              .setNeutralButton(R.string.help, (dialog, which) -> onNeutralClicked(clickListener, dialog, which));

      return builder;
    }

    private SystemKillDialogFactory() {
    }

    static {
      SystemKillDialogFactory factory = new SystemKillDialogFactory();
      instance= factory;
    }
  }

  /**
   * Stateless singleton that builds the one-button low memory dialog.
   */
  public static final class LowMemoryDialogFactory {
    public static final LowMemoryDialogFactory instance;

    private static void onOkClicked(DialogInterface.OnClickListener onOkListener, DialogInterface dialogInterface, int which) {
      // Dismisses first, then hands the same dialog and button index on to the caller's listener.
      dialogInterface.dismiss();
      onOkListener.onClick(dialogInterface, which);
    }

    public AlertDialog.Builder createLowMemoryDialog(Context context, DialogInterface.OnClickListener onOkListener) {
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setTitle(R.string.low_ram_title)
              .setMessage(R.string.low_ram_message)
              .setPositiveButton(R.string.got_it, (dialog, which) -> onOkClicked(onOkListener, dialog, which));

      return builder;
    }

    private LowMemoryDialogFactory() {
    }

    static {
      LowMemoryDialogFactory factory = new LowMemoryDialogFactory();
      instance= factory;
    }
  }

  /**
   * One callback per button of the unexpected-close dialog: positive, neutral and negative.
   */
  public interface SystemKillListener {
    void onGotItClicked();
    void onHelpClicked();
    void onNeverClicked();
  }

  /**
   * Holder with no members, created in the static block below.
   */
  public static final StartupActivityCompanion Companion;

  public static final class StartupActivityCompanion {
    private StartupActivityCompanion() {
    }
  }

  public static final String getLogTag() {
    return logTag;
  }

  /**
   * Static access to an activity's presenter from outside its instance methods.
   */
  public static final StartupPresenter getPresenter(StartupActivity startupActivity) {
    return startupActivity.presenter;
  }

  static {
    Companion = new StartupActivityCompanion();
    logTag = StartupActivity.class.getSimpleName();
  }
}
