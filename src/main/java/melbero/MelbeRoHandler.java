/*
 * Coordinates the catch-scan overlays: a top preview overlay and a bottom full-output overlay,
 * both added to the HotButtonController, with the handler registered on the CatchSessionPresenter
 * to receive MelbeRoListener callbacks. Presenter callbacks update icons, text and data on one
 * overlay or the other. Trigger and gesture events switch between a hold action (show the preview
 * and start a catch on the recorder) and a tap action (release the recorder and show the full
 * output). Three preferences decide the switch: whether a preview is used, how long it stays, and
 * which gesture opens the full output. A main-looper Handler runs the delayed preview timeout and
 * posted taps, so those steps always run on the main thread.
 */
package melbero;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import app.core.HotButtonController;
import app.core.ToastSettings;
import app.gamedata.GameEventManager;
import app.prefs.ObservablePrefs;
import app.preferences.BooleanPreference;
import app.preferences.IntPreference;
import app.preferences.StringPreference;
import app.resources.ResourceProvider;
import app.trainer.BallType;
import app.trainer.BerryType;
import app.ui.StyledText;
import app.util.AppLog;

import com.evnorix.calcy.MainActivity;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import evnorix.calcy.R;

public final class MelbeRoHandler implements MelbeRoListener {

    public static final MelbeRoHandlerCompanion Companion = new MelbeRoHandlerCompanion(null);
    private static final String TAG;

    static {
        String name = Reflection.getOrCreateKotlinClass(MelbeRoHandler.class).getSimpleName();
        Intrinsics.checkNotNull(name);
        TAG = name;
    }

    private final ResourceProvider resources;
    private final HotButtonController overlayManager;
    private final CatchSessionPresenter viewModel;
    private final MelbeRoRecorder recorder;
    private final IntPreference previewDurationPref;
    private final BooleanPreference previewEnabledPref;
    private final StringPreference fullOutputActionPref;
    private final CatchPreviewOverlay topOverlay;
    private final MelbeRoOutput bottomOverlay;
    private final Handler handler;
    /**
     * Kept as one instance so removeCallbacks can cancel a pending timeout before another is
     * posted.
     */
    private final Runnable hidePreviewRunnable;
    /**
     * Set through lockPreview and unlockPreview; when true, the preview timeout resets everything
     * even if previews are enabled.
     */
    private boolean previewLocked;
    /**
     * When true, onTrigger always takes the tap action, regardless of the preview and perma-cap
     * checks.
     */
    private boolean forceTap;

    public static final class MelbeRoHandlerCompanion {
        public MelbeRoHandlerCompanion(DefaultConstructorMarker marker) {
            this();
        }

        private MelbeRoHandlerCompanion() {
        }
    }

    public MelbeRoHandler(
            Context context,
            ResourceProvider resources,
            ObservablePrefs preferences,
            HotButtonController overlayManager,
            GameEventManager gameEventHandler,
            ToastSettings outputStylePrefs,
            int screenWidth,
            int screenHeight,
            CatchSessionPresenter viewModel,
                   MelbeRoRecorder melbeRoRecorder) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(resources, "resources");
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        Intrinsics.checkNotNullParameter(overlayManager, "overlayManager");
        Intrinsics.checkNotNullParameter(gameEventHandler, "gameEventHandler");
        Intrinsics.checkNotNullParameter(outputStylePrefs, "outputStylePrefs");
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        Intrinsics.checkNotNullParameter(melbeRoRecorder, "melbeRoRecorder");

        this.resources = resources;
        this.overlayManager = overlayManager;
        this.viewModel = viewModel;
        this.recorder = melbeRoRecorder;
        // Stored in seconds with a default of 10, converted to milliseconds by
        // getPreviewDurationMillis.
        previewDurationPref = new IntPreference(preferences, "pref_encounterScan_preview_duration", 10, null, 8, null);

        hidePreviewRunnable = () -> onPreviewTimeout(this);

        previewEnabledPref = new BooleanPreference(preferences, "pref_encounterScan_preview", true, null, 8, null);
        // Default "tap": a single tap opens the full output; "double" moves that to a double tap
        // and lets a long press reset.
        fullOutputActionPref = new StringPreference(preferences, "pref_encounter_action_to_full_output", "tap", null, 8, null);
        if(MainActivity.Companion.isDebugLoggingEnabled())AppLog.instance.logVerbose(TAG, "new MelbeRoHandler()");

        handler = new Handler(Looper.getMainLooper());
        // Registration with the presenter comes after both overlays are created and added, since
        // presenter callbacks dereference topOverlay and bottomOverlay.
        this.topOverlay = new CatchPreviewOverlay(context, this, preferences, outputStylePrefs, screenWidth, screenHeight);
        overlayManager.addOverlay(topOverlay);

        bottomOverlay = new MelbeRoOutput(context, this, gameEventHandler, preferences, outputStylePrefs, screenWidth, screenHeight);
        overlayManager.addOverlay(bottomOverlay);
        viewModel.addItem(this);
    }


    private static final void handleDelayedTap(MelbeRoHandler melbeRoHandler) {
        Intrinsics.checkNotNullParameter(melbeRoHandler, "this$0");
        melbeRoHandler.performTapAction();
    }

    /**
     * Releases the recorder, stops a pending preview timeout, then swaps the preview for the full
     * output. Any pending timeout is cancelled whatever the preview preference.
     */
    private final void performTapAction() {
        pauseRecording();
        cancelHidePreview();
        dismissTopOverlay();

        bottomOverlay.show();
    }

    /**
     * Shows the preview in place of the full output, then starts a catch on the recorder unless
     * the presenter reports perma-cap.
     */
    private final void performHoldAction() {
        dismissBottomOverlay();
        topOverlay.show();
        maybeStopRecording();
    }

    private final void maybeStopRecording() {
        if (!viewModel.isPermaCap()) {
            recorder.startCatch();
        }
    }

    private final void cancelHidePreview() {
        handler.removeCallbacks(hidePreviewRunnable);
    }

    private final void pauseRecording() {
        recorder.releaseRecorder();
    }

    private final String getPrefFullOutputAction() {
        // The index into propertyDelegates must match the property this preference backs: 0
        // duration, 1 preview flag, 2 full-output action.
        return (String) fullOutputActionPref.getValue(this, propertyDelegates[2]);
    }

    private final boolean isPrefUsePreview() {
        return (boolean) previewEnabledPref.getValue(this, propertyDelegates[1]);
    }

    private final long getPreviewDurationMillis() {
        // The long literal makes the product long, so large second values do not overflow int; the
        // default 10 gives 10000 ms.
        return this.getTimerPreferenceSeconds() * 1000L;
    }

    private final int getTimerPreferenceSeconds() {
        return ((Number) previewDurationPref.getValue(this, propertyDelegates[0])).intValue();
    }

    private final void dismissBottomOverlay() {
        // Each dismiss checks isShowing first, so calling it when the overlay is already hidden
        // does nothing.
        if (bottomOverlay.isShowing()) {
            bottomOverlay.hide();
        }
    }

    private final void dismissTopOverlay() {
        if (topOverlay.isShowing()) {
            topOverlay.requestHide();
        }
    }

    private static final void onPreviewTimeout(MelbeRoHandler melbeRoHandler) {
        Intrinsics.checkNotNullParameter(melbeRoHandler, "this$0");
        // The timeout resets only when previews are disabled or the preview is locked; with
        // previews enabled and unlocked it leaves the preview on screen.
        if (!melbeRoHandler.isPrefUsePreview() || melbeRoHandler.previewLocked) {
            melbeRoHandler.resetState();
        }
    }


    public final void clearForceTap() {
        this.forceTap = false;
    }

    public final void setForceTap() {
        this.forceTap = true;
    }

    public final void triggerHoldAction() {
        performHoldAction();
    }

    /**
     * With "tap" the single tap opens the full output, with "double" it does nothing, and any
     * other stored value resets the scan; the gesture is always reported as consumed.
     */
    public final boolean handleSingleTap() {
        String prefFullOutputAction = this.getPrefFullOutputAction();
        if (Intrinsics.areEqual(prefFullOutputAction, "tap")) {
            this.performTapAction();
        } else if (!Intrinsics.areEqual(prefFullOutputAction, "double")) {
            this.resetState();
        }
        return true;
    }

    public final boolean handleDoubleTap() {
        // Only the "double" setting reacts here.
        if (Intrinsics.areEqual(this.getPrefFullOutputAction(), "double")) {
            // Posted to the main-thread handler rather than run inside this call.
            handler.post(() -> handleDelayedTap(this));
        }
        return true;
    }

    public final void unlockPreview() {
        this.previewLocked = false;
    }

    public final void lockPreview() {
        this.previewLocked = true;
    }

    public final boolean handleLongPress() {
        // A long press resets only under the "double" setting; in other modes it is consumed
        // without effect.
        if (Intrinsics.areEqual(this.getPrefFullOutputAction(), "double")) {
            reset();
        }
        return true;
    }

    /**
     * The preview pulses while outputs are hidden and stops pulsing when they are shown again.
     */
    public final void hideOverlays() {
        this.overlayManager.hideOutputs();
        this.topOverlay.startPulse();
    }

    public final void showOverlays() {
        this.overlayManager.showOutputOverlays();
        this.topOverlay.stopPulse();
    }

    /**
     * The preview pulses while the recorder runs.
     */
    public final void onRecorderStarted() {
        this.topOverlay.startPulse();
    }

    public final void onRecorderStopped() {
        this.topOverlay.stopPulse();
    }

    public final CatchSessionPresenter getViewModel() {
        return this.viewModel;
    }

    public final boolean isBottomOverlayShowing() {
        return this.bottomOverlay.isShowing();
    }

    public final boolean isAnyOverlayShowing() {
        return this.bottomOverlay.isShowing() || this.topOverlay.isShowing();
    }

    public final void reset() {
        this.resetState();
    }

    /**
     * Releases the recorder before hiding the overlays, then clears the presenter's catch flags.
     */
    public final void resetState() {
        pauseRecording();
        dismissBottomOverlay();
        dismissTopOverlay();
        this.viewModel.clearCatchFlags();
    }


    @Override
    public void onOutputData(MelbeRoOutputData data) {
        Intrinsics.checkNotNullParameter(data, "data");
        this.bottomOverlay.setData(data);
    }

    @Override
    public void onBerryChanged(BerryType berry) {
        Intrinsics.checkNotNullParameter(berry, "berry");
        ImageView berryButton = this.topOverlay.getButtonBerry();
        BerryType.Companion companion = BerryType.Companion;
        // Each of the three named berries maps to its own icon; any other berry shows
        // ic_berry_none.
        if (Intrinsics.areEqual(berry, companion.getSmallBerry())) {
            berryButton.setImageResource(R.drawable.ic_berry_red);
        } else if (Intrinsics.areEqual(berry, companion.getLargeBerry())) {
            berryButton.setImageResource(R.drawable.ic_berry_gold);
        } else if (Intrinsics.areEqual(berry, companion.getGiantBerry())) {
            berryButton.setImageResource(R.drawable.ic_berry_silver);
        } else {
            berryButton.setImageResource(R.drawable.ic_berry_none);
        }
    }

    @Override
    public void onCountChanged(int startColor, int endColor) {
        this.topOverlay.setGradientColors(startColor, endColor);
    }

    @Override
    public void onTextChanged(StyledText text, MonsterRangeQuery data) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(data, "backingData");

        this.topOverlay.setPreviewText(text.asSpanned());
    }

    @Override
    public void onFormListUpdated(List updatedList) {
        Intrinsics.checkNotNullParameter(updatedList, "updatedList");
        this.bottomOverlay.updateFullList(updatedList);
    }

    @Override
    public void onWeatherChanged(int weather) {
        ImageView weatherButton = this.bottomOverlay.getWeatherButton();
        // A weather value of 1 shows the yes icon, 2 the no icon, and every other value the
        // unknown icon.
        if (weather != 1) {
            if (weather != 2) {
                weatherButton.setImageResource(R.drawable.ic_button_weather_unknown);
            } else {
                weatherButton.setImageResource(R.drawable.ic_button_weather_no);
            }
        } else {
            weatherButton.setImageResource(R.drawable.ic_button_weather_yes);
        }
    }

    @Override
    public void onResultChanged(PokemonRowBuilder.PokemonRow result) {
        Intrinsics.checkNotNullParameter(result, "result");
        this.bottomOverlay.showResult(result);
    }

    @Override
    public void onScanStopped() {
        this.pauseRecording();
    }

    @Override
    public void onBallChanged(BallType ball) {
        Intrinsics.checkNotNullParameter(ball, "ball");
        ImageView ballButton =this.topOverlay.getButtonBall();
        BallType.Companion companion = BallType.Companion;
        // Great and ultra balls get their own icons; every other ball shows the normal-ball icon.
        if (Intrinsics.areEqual(ball,companion.getGreatBall())) {
            ballButton.setImageResource(R.drawable.ic_button_ball_great);
        } else if (Intrinsics.areEqual(ball,companion.getUltraBall())) {
            ballButton.setImageResource(R.drawable.ic_button_ball_ultra);
        } else {
            ballButton.setImageResource(R.drawable.ic_button_ball_normal);
        }
    }

    @Override
    public void scheduleHidePreview() {
        // Cancelling first keeps at most one timeout pending, so calling this again restarts the
        // countdown rather than adding a second one.
        handler.removeCallbacks(hidePreviewRunnable);
        // In perma-cap the delay is fixed at 5500 ms and ignores the duration preference;
        // otherwise the default of 10 s gives 10000 ms.
        long delayMillis = viewModel.isPermaCap() ? 5500L : getPreviewDurationMillis();
        handler.postDelayed(hidePreviewRunnable, delayMillis);
    }

    @Override
    public void onTrigger() {
        // && binds before ||, so forceTap alone forces the tap action; without it, tap is chosen
        // only when previews are off and perma-cap is off. Example: preview on, perma-cap off and
        // forceTap false give the hold action.
        if (!isPrefUsePreview() && !viewModel.isPermaCap() || forceTap) {
            performTapAction();
        } else {
            performHoldAction();
        }
    }


    @Override
    public void onHoldBallHint() {
        float dimension = bottomOverlay.getResources().getDimension(R.dimen.one_dp);
        // The toast stays 5000 ms and is offset by 80 dp worth of pixels: with one_dp at 2.5 px
        // the offset is 200 px, truncated to int.
        this.overlayManager.showToastWithOffset(this.resources.getString(R.string.catch_scan_hold_ball),5000L, (int) (dimension * 80.0F));
    }


   /**
    * Entry order defines the indices used by the three preference getters; the array is
    * initialised with the class, so it exists before any instance reads it.
    */
   static final KProperty[] propertyDelegates = {
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(MelbeRoHandler.class, "timerPreferenceSeconds", "getTimerPreferenceSeconds()I", 0)),
            Reflection.property1(new PropertyReference1Impl(MelbeRoHandler.class, "prefUsePreview", "getPrefUsePreview()Z", 0)),

       Reflection.mutableProperty1(new MutablePropertyReference1Impl(MelbeRoHandler.class, "prefActionToOpenFullOutput", "getPrefActionToOpenFullOutput()Ljava/lang/String;", 0))};

}
