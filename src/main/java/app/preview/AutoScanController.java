/*
 * Runs a continuous screen-capture mode. startRecording obtains a media projection bundle if
 * needed and starts a recording job, whose listener sends each captured screen to the distributor
 * and reports finish, stop and timeout back here. The autoScanActive and screenLocked flags, plus
 * the activity and tap timestamps, drive inactivity warnings, frame skipping and timeout reports.
 * A screen on/off receiver is registered when a scan starts and unregistered when it stops, and it
 * pauses and resumes capture. Failed starts retry the projection request a limited number of times
 * before showing an error, and the timing configs switch between default and PvP sets.
 */
package app.preview;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;


import app.capture.ImageSource;
import app.capture.TimeoutReportsKt;
import app.core.ForegroundNotifier;
import app.core.HotButtonController;
import app.scan.CaptureTiming;
import app.scan.ImagePrecheckAnalyzer;
import app.scan.ScanDistributor;
import app.scan.export.ScanIntentSender;
import app.scan2.ScanSettingsStore;
import app.util.ActivityTracker;
import app.util.AppLog;
import app.util.Refreshable;

import com.evnorix.calcy.image.analysis.ScanConfig;
import com.evnorix.screencapture.FrameSkipPolicy;
import com.evnorix.screencapture.MediaProjectionActivity;
import com.evnorix.screencapture.ScreenCapture;
import com.evnorix.screencapture.ScreenCaptureSession;

import java.util.List;

import kotlin.Unit;

import evnorix.calcy.R;

import app.resources.ResourceProvider;

import app.concurrent.BackgroundExecutor;
import kotlin.jvm.functions.Function0;

import app.util.datetime.DurationFormatter;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class AutoScanController implements ScanSettingsStore.ScanSettingsListener, Refreshable {

    // Debug
    private static final boolean DEBUG_LOGGING = false;
    /**
     * Single factory instance passed to the static create methods; each call builds a fresh
     * CaptureTiming.
     */
    public static final CaptureConfigFactory Companion = new CaptureConfigFactory();
    private static final String TAG = Reflection.getOrCreateKotlinClass(AutoScanController.class).getSimpleName();

    private final Context context;
    private final ResourceProvider resources;
    private final HotButtonController overlayManager;
    private final ForegroundNotifier notificationManager;
    private final ScanDistributor screenshotDistributor;
    private final ImagePrecheckAnalyzer scanConfigHelper;
    private final ScanIntentSender intentSender;

    private final AutoScanAnalytics analytics;
    private final ScreenCaptureSession screenCaptureProvider;

    /**
     * Set by the screen-off receiver and read by the frame-skip policy through ScreenLockedCheck;
     * cleared on screen on and by stopRecording.
     */
    private boolean screenLocked;
    /**
     * True only between startAutoScan and stopAutoScan; guards startRecording, toggleRecording,
     * tap handling and refresh.
     */
    private boolean autoScanActive;

    /**
     * Values from elapsedRealtime. Until first set they stay 0, so the elapsed time computed
     * before any mark is the whole time since boot.
     */
    private long lastActivityTime;
    private long lastTapTime;

    /**
     * The current timing pair, pushed to the capture controller on taps and by
     * setTimeBetweenImages.
     */
    private CaptureTiming imageConfig;
    private CaptureTiming secondaryImageConfig;

    private final FrameSkipPolicy frameSkipPolicy;
    private final ScreenStateReceiver screenReceiver;

    /**
     * Its Boolean result decides whether handleInvalidForegroundService returns quietly or reports
     * the error.
     */
    private final Function0 restartCaptureIfWanted;
    /**
     * Fetched from the session on each use and never stored in a field.
     */
    private ScreenCapture getCaptureController() {
        return screenCaptureProvider.getProjectionController();
    }

    public AutoScanController(Context context,
                              ResourceProvider resources,
                              HotButtonController overlayManager,
                              ForegroundNotifier notificationManager,
                              ScanDistributor screenshotDistributor,
                              ScreenCaptureSession mediaProjectionProvider,
                              ActivityTracker foregroundActivityTracker,
                              ScanConfig scanConfig,
                              ScanIntentSender intentSender,
                              AutoScanAnalytics analytics,
                              Function0 restartScreenCaptureServiceIfWanted) {
        super();

        this.context = context;
        this.resources = resources;
        this.overlayManager = overlayManager;
        this.notificationManager = notificationManager;
        this.screenshotDistributor = screenshotDistributor;
        this.screenCaptureProvider = mediaProjectionProvider;
        this.intentSender = intentSender;
        this.analytics = analytics;

        this.restartCaptureIfWanted = restartScreenCaptureServiceIfWanted;

        // Non-PvP timings until onChanged or setTimeBetweenImages switches them.
        imageConfig = CaptureConfigFactory.createDefaultConfig(Companion);
        secondaryImageConfig = CaptureConfigFactory.createIdleConfig(Companion);

        // Lets the frame-skip policy read screenLocked as it is at each check, not a copy taken at
        // construction.
        final class ScreenLockedCheck extends Lambda implements Function0 {
            ScreenLockedCheck() {
                super(0);
            }

            @Override
            public final Boolean invoke() {
                return AutoScanController.isScreenLocked(AutoScanController.this);
            }
        }

        frameSkipPolicy = new FrameSkipPolicy(
                overlayManager,
                screenshotDistributor,
                foregroundActivityTracker,
                new ScreenLockedCheck());
        scanConfigHelper = new ImagePrecheckAnalyzer(scanConfig);
        // Only built here; it is registered in startAutoScan and unregistered in stopAutoScan or
        // refresh.
        screenReceiver = new ScreenStateReceiver(
                new ScreenOnCallback(this),
                new ScreenOffCallback(this));
    }

    /**
     * Example: last mark at 100000 ms and now 1060000 ms gives 960000 ms, which isInactive treats
     * as inactive.
     */
    private long getMillisSinceLastActivity() {
        return SystemClock.elapsedRealtime() - lastActivityTime;
    }

    private long getMillisSinceLastTap() {
        return SystemClock.elapsedRealtime() - lastTapTime;
    }

    // Logging
    private String formatDuration(long millis) {
        // Picks a unit by size: 450 ms stays in milliseconds, 45000 ms is under 60000 so it uses
        // seconds, and 120000 ms uses minutes.
        return millis < 1000L
                ? DurationFormatter.INSTANCE.formatMillis(millis)
                : millis < 60000L
                ? DurationFormatter.INSTANCE.formatSeconds(millis)
                : DurationFormatter.INSTANCE.formatMinutes(millis);
    }

    /**
     * Reached from the listener's onRunnableFinished, so a finished recording job ends the auto
     * scan state.
     */
    private void onCaptureJobFinished() {
        AppLog.INSTANCE.logVerbose(TAG, "onCaptureJobFinished");
        stopAutoScan();
    }

    private void startAutoScan() {
        AppLog.INSTANCE.logVerbose(TAG, "AutoScan started");
        // Marked before the flag is set so the first captured screen does not see a stale or zero
        // activity time and raise the inactivity warning at once.
        markActivity();

        autoScanActive = true;
        analytics.onAutoScanStarted();
        // The screen on/off receiver is not exported (the flag exists from API 33 on).
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(screenReceiver, createScreenStateFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(screenReceiver, createScreenStateFilter());
        }
        // Forced sending stays on until stopAutoScan turns it off.
        intentSender.setForceSend(true);
        overlayManager.getTimerOverlay().start();

        // The notification and overlay message are posted to the main thread; the rest of this
        // method runs on the caller's thread.
        BackgroundExecutor.Instance.executeOnMain(() -> notifyAutoScanStarted(this));
    }

    private static final void notifyAutoScanStarted(AutoScanController controller) {
        Intrinsics.checkNotNullParameter(controller, "this$0");

        controller.setForegroundNotification(true);
        controller.overlayManager.logMessage(controller.resources.getString(R.string.permanent_capture_started));
    }

    /**
     * Runs when the projection stops; the timer overlay is stopped even if the scan was already
     * inactive.
     */
    private void onCaptureStopped() {
        AppLog.INSTANCE.logVerbose(TAG, "onCaptureStopped");

        if (autoScanActive)
            stopAutoScan();

        overlayManager.getTimerOverlay().stop();
    }

    /**
     * Asks the user whether to keep recording or to stop after a period of inactivity.
     */
    private void onInactivityDetected() {
        AppLog.INSTANCE.logVerbose(TAG, "AutoScan inactivity detected");

        final class MarkActivityAction extends Lambda implements Function0 {
            MarkActivityAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                run();
                return Unit.INSTANCE;
            }

            public final void run() {
                AutoScanController.this.markActivity();
            }
        }

        final class StopRecordingAction extends Lambda implements Function0 {
            StopRecordingAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                run();
                return Unit.INSTANCE;
            }

            public final void run() {
                AutoScanController.this.stopRecording();
            }
        }

        // The first action resets the activity time to keep recording, and the second stops
        // recording. Until one of them runs, isInactive stays true, so each new screen shows the
        // warning again.
        overlayManager.showInactivityWarning(new MarkActivityAction(), new StopRecordingAction());
    }

    private void onMediaProjectionTimeout() {
        AppLog.INSTANCE.logDebugNow(TAG, "onMediaProjectionTimeout (permaCap)");

        // The report carries the time since the last activity and the last tap, formatted by
        // formatDuration, and whether the screen was locked.
        TimeoutReportsKt.reportTimeout(
                analytics,
                "AutoScan",
                "lastActivity: " + formatDuration(getMillisSinceLastActivity()) +
                        ", lastTap: " + formatDuration(getMillisSinceLastTap()) +
                        ", screenLocked: " + screenLocked);

        BackgroundExecutor.Instance.executeOnMain(() -> notifyMediaProjectionError(this));
    }

    private static final void notifyMediaProjectionError(AutoScanController controller) {
        Intrinsics.checkNotNullParameter(controller, "this$0");
        controller.overlayManager.logMessage(controller.resources.getString(R.string.permanent_capture_media_projection_error));
    }

    /**
     * Undoes startAutoScan: clears the flag, ends forced sending, unregisters the receiver and
     * clears the notification on the main thread.
     */
    private void stopAutoScan() {
        AppLog.INSTANCE.logVerbose(TAG, "AutoScan stopped");

        autoScanActive = false;
        analytics.onAutoScanStopped();
        intentSender.setForceSend(false);
        unregisterScreenReceiver();

        BackgroundExecutor.Instance.executeOnMain(() -> clearForegroundNotification(this));
    }

    private static final void clearForegroundNotification(AutoScanController controller) {
        Intrinsics.checkNotNullParameter(controller, "this$0");
        controller.setForegroundNotification(false);
    }

    // Accessors used by the callbacks declared outside this class
    public static final boolean isScreenLocked(AutoScanController controller) {
        return controller.screenLocked;
    }

    /**
     * Every screen goes to the distributor first; the inactivity check runs afterwards, so no
     * screen is dropped because of inactivity.
     */
    private void handleNewScreen(ImageSource screenshot) {
        screenshotDistributor.onAutoScanScreen(screenshot, false);

        if (isInactive())
            onInactivityDetected();
    }

    public static final void forwardCaptureJobFinished(AutoScanController controller) {
        controller.onCaptureJobFinished();
    }

    private void onScreenOff() {
        AppLog.INSTANCE.logVerbose(TAG, "Screen OFF");

        // The flag is set before pausing so the frame-skip policy already sees the lock.
        screenLocked = true;
        getCaptureController().pauseCapture();
    }

    public static final void forwardCaptureStopped(AutoScanController controller) {
        controller.onCaptureStopped();
    }

    private void onScreenOn() {
        AppLog.INSTANCE.logVerbose(TAG, "Screen ON");

        // Screen on counts as activity; capture resumes only if it is paused, for example by
        // onScreenOff.
        screenLocked = false;
        markActivity();

        if (getCaptureController().isScreenshotJobPaused())
            getCaptureController().resumeCapture();
    }

    public static final void forwardMediaProjectionTimeout(AutoScanController controller) {
        controller.onMediaProjectionTimeout();
    }

    public static final void forwardNewScreen(AutoScanController controller, ImageSource screenshot) {
        controller.handleNewScreen(screenshot);
    }

    private void handleInvalidForegroundService(Exception exception) {
        // If the callback returns true, no warning or error is shown.
        if ((Boolean) restartCaptureIfWanted.invoke())
            return;

        analytics.reportWarning("perma cap", exception);
        overlayManager.showScreenCaptureStartError();
    }

    public static final void forwardScreenOff(AutoScanController controller) {
        controller.onScreenOff();
    }

    public static final void forwardScreenOn(AutoScanController controller) {
        controller.onScreenOn();
    }

    public static final void forwardRetry(AutoScanController controller, int retryCount) {
        controller.startCapture(retryCount);
    }

    public static final void forwardNotification(AutoScanController controller, boolean activePermaCapture) {
        controller.setForegroundNotification(activePermaCapture);
    }

    private void handleNpeDuringMediaProjection(
            int retryCount,
            Exception exception) {
        // Reported before the retry decision, so every NPE failure is logged, not only the last
        // one.
        analytics.reportWithTrace("perma cap", exception, false);

        // Same limit as handleExpiredBundle: startCapture(0) and startCapture(1) may request a new
        // bundle, which on grant calls startCapture with the count plus one; a failure at 2 shows
        // the device error.
        if (retryCount <= 1) {
            screenCaptureProvider.requestProjectionBundle(
                    overlayManager,
                    createMediaProjectionCallback(retryCount));
        } else {
            overlayManager.showScreenCaptureDeviceError();
        }
    }

    // Request a new projection if the bundle expired
    private void handleExpiredBundle(int retryCount, Exception exception) {
        // Example: startCapture(0) fails and a bundle is requested and granted. startCapture(1)
        // fails and another is requested. startCapture(2) fails, and since 2 > 1 the error is
        // reported and the notification cleared.
        boolean shouldRetry = retryCount <= 1;

        if (shouldRetry) {
            screenCaptureProvider.requestProjectionBundle(
                    overlayManager,
                    createMediaProjectionCallback(retryCount));
        } else {
            analytics.reportError("perma cap", exception);
            overlayManager.postMessage("There was an error while taking the screenshots - expired bundle", true);
            setForegroundNotification(false);
        }
    }

    /**
     * Builds listeners that forward capture events to this controller, starts the recording job
     * and routes its status; only Ok enters the auto scan state.
     */
    private final void startCapture(int retryCount) {
        ScreenCapture.CaptureListener captureListener = new ScreenCapture.CaptureListener() {
            @Override
            public void onImageCaptured(ImageSource newScreen) {
                Intrinsics.checkNotNullParameter(newScreen, "newScreen");
                forwardNewScreen(AutoScanController.this, newScreen);
            }

            @Override
            public void onRunnableFinished() {
                forwardCaptureJobFinished(AutoScanController.this);
            }

            @Override
            public void onScreenshotsFinished(List screenshots) {
                // The screenshot list is not used here; screens arrive one at a time through
                // onImageCaptured.
                Intrinsics.checkNotNullParameter(screenshots, "screenshots");
            }

            @Override
            public void onProjectionStopped(ScreenCapture screenCapture, boolean forced) {
                Intrinsics.checkNotNullParameter(screenCapture, "screenCapture");
                forwardCaptureStopped(AutoScanController.this);
            }
        };

        ScreenCapture.TimeoutListener timeoutListener = new ScreenCapture.TimeoutListener() {
            @Override
            public void onTimeout() {
                forwardMediaProjectionTimeout(AutoScanController.this);
            }
        };

        // Hands over the listeners plus the frame-skip policy and precheck analyzer built in the
        // constructor; the remaining arguments are fixed values.
        ScreenCapture.CaptureResult result = getCaptureController().startRecording(
                -1L,
                2500L,
                captureListener,
                timeoutListener,
                frameSkipPolicy,
                scanConfigHelper,
                0L,
                true);

        switch (result.getStatus()) {
            case InvalidForegroundService:
                handleInvalidForegroundService(result.getException());
                return;
            case ExpiredBundle: {
                    Exception exception = result.getException();
                    // The expired-bundle and NPE paths need an exception; a null one fails here
                    // rather than inside the handlers.
                    Intrinsics.checkNotNull(exception);
                    handleExpiredBundle(retryCount, exception);
                    return;
            }
            case NpeDuringGetMediaProjection: {
                    Exception exception = result.getException();
                    Intrinsics.checkNotNull(exception);
                    handleNpeDuringMediaProjection(retryCount, exception);
                    return;
            }
            case Ok:
                startAutoScan();
                return;
            case InvalidMediaProjectionBundle:
                // Requests a new bundle without checking retryCount; on grant the count still goes
                // up by one.
                retryMediaProjection(retryCount);
                return;
            default:
                // Any other status clears the notification and leaves autoScanActive false.
                AppLog.INSTANCE.logErrorNow(TAG, "Couldn't start recording");
                setForegroundNotification(false);
        }

    }

    /**
     * The argument is the count of the attempt that failed: onGranted retries with that count plus
     * one, and onDenied only clears the notification.
     */
    private final MediaProjectionActivity.Companion.ProjectionCallback createMediaProjectionCallback(int retriesLeft) {
        return new MediaProjectionActivity.Companion.ProjectionCallback() {

            @Override
            public void onGranted(Bundle mediaProjectionBundle) {
                Intrinsics.checkNotNullParameter(mediaProjectionBundle, "mediaProjectionBundle");
                // The granted bundle is not passed on; startCapture works through the session's
                // current controller.
                forwardRetry(AutoScanController.this, retriesLeft + 1);
            }

            @Override
            public void onDenied() {
                forwardNotification(AutoScanController.this, false);
            }
        };
    }

    private final void retryMediaProjection(int retryCount) {
        screenCaptureProvider.requestProjectionBundle(
                overlayManager,
                createMediaProjectionCallback(retryCount));
    }

    /**
     * Unregisters the receiver for screen on/off events.
     */
    private void unregisterScreenReceiver() {
        try {
            // Android throws IllegalArgumentException for a receiver that is not registered;
            // ignoring it lets stopAutoScan and refresh both call this in any order.
            context.unregisterReceiver(screenReceiver);
        } catch (IllegalArgumentException exception) {}
    }

    private void setForegroundNotification(boolean activePermaCapture) {
        if (activePermaCapture)
            overlayManager.onPermaCaptureStarted();
        else
            overlayManager.onPermaCaptureStopped();

        // The overlay state is updated first, then the foreground notification, which gets whether
        // the hot button is hidden and whether capture is active.
        notificationManager.updateForeground(!overlayManager.isHotButtonVisible(), activePermaCapture);
    }

    public final IntentFilter createScreenStateFilter() {
        IntentFilter intentFilter = new IntentFilter();

        // Only these two actions, used when the receiver is registered in startAutoScan.
        intentFilter.addAction("android.intent.action.SCREEN_ON");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");

        return intentFilter;
    }

    public final void onScreenTapped() {
        if (DEBUG_LOGGING) {
            AppLog.INSTANCE.logVerbose(TAG, "onScreenTapped() called");
        }

        // The current timing pair is re-applied only while scanning; the tap time is recorded
        // either way for timeout reports.
        if (autoScanActive) {
            getCaptureController().setNextTimeBetweenScreens(imageConfig, true);
            getCaptureController().setNextTimeBetweenScreensFast(secondaryImageConfig, true);
        }

        lastTapTime = SystemClock.elapsedRealtime();
    }

    /**
     * Checks if the perma cap was inactive for a certain amount of time.
     *
     * @return whether there was no activity for more than 15 minutes.
     */
    public final boolean isInactive() {
        long timeSinceLastActivity = getMillisSinceLastActivity();
        AppLog.INSTANCE.logVerbose(TAG, "Seconds since last activity: " + (timeSinceLastActivity / 1000));
        // 900000 ms is 15 minutes, and the comparison is strict, so exactly 15 minutes still
        // counts as active.
        return timeSinceLastActivity > 900000L;
    }

    public final boolean isAutoScanActive() {
        return autoScanActive;
    }

    @Override
    public void onChanged(boolean pvpScanActive) {
        AppLog.INSTANCE.logVerbose(TAG, "helper changed (active: " + pvpScanActive + "), change time between images");
        setTimeBetweenImages(pvpScanActive);
    }

    @Override
    public void refresh() {
        // Stops an active recording before unregistering; unregistering is harmless if the
        // receiver was never registered.
        if (autoScanActive) {
            stopRecording();
        }

        CaptureConfigFactory.createIdleConfig(Companion);
        unregisterScreenReceiver();
    }

    /**
     * Marks the recording as not inactive.
     */
    public final void markActivity() {
        // Called on scan start, on screen on and from the warning's keep action; resets the
        // inactivity timer.
        lastActivityTime = SystemClock.elapsedRealtime();
    }

    /**
     * Sets time between images when recording is active
     */
    public final void setTimeBetweenImages(boolean pvpScanActive) {
        AppLog.INSTANCE.logVerbose(TAG, "setTimeBetweenImages() called with: pvpScanActive = " + pvpScanActive);
        // Both configs are replaced together and pushed to the capture controller at once, even
        // when no scan is running.
        imageConfig = pvpScanActive ? CaptureConfigFactory.createPvpConfig(Companion) : CaptureConfigFactory.createDefaultConfig(Companion);
        secondaryImageConfig = pvpScanActive ? CaptureConfigFactory.createPvpIdleConfig(Companion) : CaptureConfigFactory.createIdleConfig(Companion);

        getCaptureController().setNextTimeBetweenScreens(imageConfig, true);
        getCaptureController().setNextTimeBetweenScreensFast(secondaryImageConfig, true);
    }

    /**
     * Starts recording screenshots automatically.
     */
    public final void startRecording() {
        // Guards against starting twice; the flag itself is set only after capture returns Ok.
        if (autoScanActive) {
            AppLog.INSTANCE.logErrorNow(TAG, "Already recording!");
            return;
        }

        // When the session is idle, a bundle is obtained first and capture starts from the
        // callback as startCapture(1); the notification is shown right away.
        if (screenCaptureProvider.isIdle()) {
            screenCaptureProvider.ensureProjectionBundle(
                    overlayManager,
                    createMediaProjectionCallback(0));
            setForegroundNotification(true);

            return;
        }

        startCapture(0);
    }

    /**
     * Stops recording screenshots automatically.
     */
    public final void stopRecording() {
        // Clears the lock flag and finishes the capture job; autoScanActive is changed in
        // stopAutoScan, not here.
        screenLocked = false;
        getCaptureController().onJobFinished();
        overlayManager.logMessage(resources.getString(R.string.permanent_capture_stopped));
    }

    public final void toggleRecording() {
        if (autoScanActive)
            stopRecording();
        else
            startRecording();
    }

    /**
     * Four timing presets; the public static methods take the shared Companion instance and call
     * its private builders.
     */
    public static final class CaptureConfigFactory {
        public static final CaptureTiming createDefaultConfig(CaptureConfigFactory factory) {
            return factory.buildDefaultConfig();
        }

        public static final CaptureTiming createIdleConfig(CaptureConfigFactory factory) {
            return factory.buildIdleConfig();
        }

        public static final CaptureTiming createPvpConfig(CaptureConfigFactory factory) {
            return factory.buildPvpConfig();
        }

        public static final CaptureTiming createPvpIdleConfig(CaptureConfigFactory factory) {
            return factory.buildPvpIdleConfig();
        }

        // DEFAULT
        private final CaptureTiming buildDefaultConfig() {
            // The only preset built with the nine-argument CaptureTiming constructor; the other
            // three use three arguments.
            return new CaptureTiming(2500L,
                    350L,
                    1L,
                    150L,
                    1L,
                    250L,
                    2L,
                    500L,
                    10L);
        }

        // DEFAULT / IDLE
        private final CaptureTiming buildIdleConfig() {
            return new CaptureTiming(2500L,
                    32L,
                    60L);
        }

        // PVP
        private final CaptureTiming buildPvpConfig() {
            return new CaptureTiming(200L,
                    100L,
                    10L);
        }

        // PVP / IDLE
        private final CaptureTiming buildPvpIdleConfig() {
            return new CaptureTiming(200L,
                    32L,
                    60L);
        }

        /**
         * Private, so Companion stays the only instance.
         */
        private CaptureConfigFactory() {
            super();
        }
    }
}
