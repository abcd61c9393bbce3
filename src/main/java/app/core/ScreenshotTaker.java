/*
 * Runs screenshot captures through a media projection and passes each finished set of screenshots
 * to the scan distributor. startCapture enters runCaptureFlow, which rearms the idle timer, hides
 * overlays, and either requests a projection bundle (whose callback captures after 250 ms) or
 * captures at once. takeScreenshots starts the capture with listeners, and handleCaptureResult
 * maps the returned status to a retry, a service restart or a user message. In always-on mode a
 * timer on the main handler stops an idle projection after the configured delay; refresh and
 * dismiss cancel it. One retry counter is shared by bundle retries and timeout retries.
 */
package app.core;

import android.os.Bundle;
import android.os.Handler;

import app.util.AppLog;
import app.util.Refreshable;
import app.util.datetime.Clock;
import app.util.datetime.ClockProvider;
import app.capture.ErrorReporter;
import app.server.ExceptionReporter;
import app.capture.ImageSource;
import app.capture.TimeoutReportsKt;
import app.scan.ScanDistributor;

import com.evnorix.screencapture.CaptureSettings;
import com.evnorix.screencapture.MediaProjectionActivity;
import com.evnorix.screencapture.ScreenCapture;
import com.evnorix.screencapture.ScreenCaptureSession;

import java.util.Collection;
import java.util.List;

import evnorix.calcy.R;

import app.resources.ResourceProvider;

import app.concurrent.BackgroundExecutor;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class ScreenshotTaker implements Refreshable {
    public static final ScreenshotTakerCompanion Companion = new ScreenshotTakerCompanion(null);
    private static final String TAG;
    /**
     * Single instance reused for every arm and cancel, so at most one idle timeout is pending at a
     * time.
     */
    private final TimeoutRunnable timeoutRunnable;
    private final CaptureSettings prefs;
    private final ResourceProvider resources;
    private final HotButtonController overlayManager;
    private final ScanDistributor screenshotDistributor;
    private final ScreenCaptureSession screenCaptureProvider;
    private final ErrorReporter analytics;
    /**
     * Returns a Boolean; true means the service restart was handled, so no warning or start error
     * is shown.
     */
    private final Function0 restartServiceAction;
    /**
     * True from an Ok start until resetCaptureState runs on a finish, stop, denial or failure
     * path.
     */
    private boolean captureInProgress;

    static {
        String simpleName = Reflection.getOrCreateKotlinClass(ScreenshotTaker.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        TAG = simpleName;
    }

    public ScreenshotTaker(CaptureSettings screenCapPrefs, ResourceProvider resources, HotButtonController overlayManager, ScanDistributor screenshotDistributor, ScreenCaptureSession screenCaptureProvider, ErrorReporter analytics, Function0 restartScreenCaptureServiceIfWanted) {
        Intrinsics.checkNotNullParameter(screenCapPrefs, "screenCapPrefs");
        Intrinsics.checkNotNullParameter(resources, "resources");
        Intrinsics.checkNotNullParameter(overlayManager, "overlayManager");
        Intrinsics.checkNotNullParameter(screenshotDistributor, "screenshotDistributor");
        Intrinsics.checkNotNullParameter(screenCaptureProvider, "screenCaptureProvider");
        Intrinsics.checkNotNullParameter(analytics, "analytics");
        Intrinsics.checkNotNullParameter(restartScreenCaptureServiceIfWanted, "restartScreenCaptureServiceIfWanted");
        this.prefs = screenCapPrefs;
        this.resources = resources;
        this.overlayManager = overlayManager;
        this.screenshotDistributor = screenshotDistributor;
        this.screenCaptureProvider = screenCaptureProvider;
        this.analytics = analytics;
        this.restartServiceAction = restartScreenCaptureServiceIfWanted;
        timeoutRunnable = new TimeoutRunnable();
    }

    /**
     * Every non-Ok status ends by resetting capture state; for Busy this happens later, together
     * with the message, on the background executor. Bundle problems request a new bundle through a
     * callback with retryCount + 1.
     */
    private final void handleCaptureResult(ScreenCapture.CaptureResult result, int count, boolean withUI, int retryCount) {
        switch (result.getStatus()) {
            case Ok:
                captureInProgress = true;
                break;
            case Busy: {
                BackgroundExecutor.INSTANCE.post(() -> {
                    overlayManager.postMessage("Sorry, it seems that we're still working on your last request. Please try it again in a second", true);
                    ScreenshotTaker.this.resetCaptureState();
                });
                break;
            }
            case InvalidForegroundService:
                // The restart action runs first; only if it reports false is the failure reported
                // and the start error shown.
                if (!(Boolean) restartServiceAction.invoke()) {
                    analytics.reportWarning("screenshots", result.getException());
                    overlayManager.showScreenCaptureStartError();
                }
                resetCaptureState();
                break;
            case InvalidMediaProjectionBundle:
                // Unlike ExpiredBundle, this status requests a new bundle without checking
                // retryCount.
                screenCaptureProvider.requestProjectionBundle(overlayManager, createMediaProjectionCallback(count, withUI, retryCount + 1));
                resetCaptureState();
                break;
            case UnspecifiedError:
                overlayManager.postMessage("There was an error while taking the screenshots", true);
                resetCaptureState();
                break;
            case NpeDuringGetMediaProjection: {
                Exception exception = result.getException();
                // This status must carry an exception; checkNotNull throws if it does not.
                Intrinsics.checkNotNull(exception);
                ExceptionReporter.ExceptionReporters.reportById(analytics, "screenshots", exception, false);
                overlayManager.showScreenCaptureDeviceError();
                resetCaptureState();
                break;
            }
            case ExpiredBundle:
                // From startCapture's retryCount of 0 this allows two fresh bundles (0 → 1 → 2); a
                // third expiry shows the error and reports it.
                if (retryCount <= 1) {
                    screenCaptureProvider.requestProjectionBundle(overlayManager, createMediaProjectionCallback(count, withUI, retryCount + 1));
                } else {
                    overlayManager.postMessage("There was an error while taking the screenshots - expired bundle", true);
                    Exception exception = result.getException();
                    Intrinsics.checkNotNull(exception);
                    ExceptionReporter.ExceptionReporters.reportById(analytics, "screenshots", exception, false);
                }
                resetCaptureState();
                break;
            default:
                break;
        }
    }

    /**
     * When always-on mode has an idle projection, it is reused and no bundle is requested.
     * Otherwise a bundle is requested only if the provider is idle; a busy provider goes straight
     * to takeScreenshots.
     */
    private boolean needsNewMediaProjection() {
        return !prefs.isAlwaysOnMode() || !getScreenCapture().hasIdleProjection() ?
                screenCaptureProvider.isIdle() : false;
    }

    /**
     * Restarts the idle countdown from the full delay, and only when always-on mode has an idle
     * projection to stop.
     */
    public final void refreshTimeoutTimer() {
        if (!prefs.isAlwaysOnMode()) return;
        if (getScreenCapture().hasIdleProjection()) armTimeoutTimer();
    }

    /**
     * The main menu's close: the idle timer is cancelled and the projection stopped.
     */
    public final void dismiss() {
        timeoutRunnable.cancel();
        getScreenCapture().stopCapture();
    }

    public final void startCapture(boolean followsSingleScreenCapture) {
        // Each capture starts with retryCount 0 and the screenshot count from preferences.
        runCaptureFlow(prefs.getScreenshotCount(), followsSingleScreenCapture, 0);
    }

    @Override
    public void refresh() {
        // Only cancels the idle timer; the projection keeps running.
        timeoutRunnable.cancel();
    }

    private final MediaProjectionActivity.Companion.ProjectionCallback createMediaProjectionCallback(final int count, final boolean followsSingleScreenCapture, final int retryCount) {
        return new MediaProjectionActivity.Companion.ProjectionCallback() {
            @Override
            public void onGranted(Bundle mediaProjectionBundle) {
                Intrinsics.checkNotNullParameter(mediaProjectionBundle, "mediaProjectionBundle");
                // The granted bundle is only null-checked; capture starts 250 ms later with the
                // same retryCount.
                BackgroundExecutor.INSTANCE.postDelayed(250L, () ->
                        takeScreenshots(count, followsSingleScreenCapture, retryCount));
            }

            @Override
            public void onDenied() {
                resetCaptureState();
            }

        };
    }

    private final void takeScreenshots(final int count, final boolean followsSingleScreenCapture, int retryCount) {
        // Read once, so the listeners below keep the mode that was active when this capture
        // started.
        final boolean isOneShotMode = prefs.isNotAlwaysOnMode();
        ScreenCapture.CaptureListener captureListener = new ScreenCapture.CaptureListener() {
            @Override
            public void onImageCaptured(ImageSource newScreen) {
                Intrinsics.checkNotNullParameter(newScreen, "newScreen");
            }

            @Override
            public void onScreenshotsFinished(List<ImageSource> screenshots) {
                Intrinsics.checkNotNullParameter(screenshots, "screenshots");
                if (AppLog.INSTANCE.shouldLog()) {
                    AppLog.INSTANCE.logVerbose(TAG, "ScreenCapture took " + screenshots.size() + " screenshots");
                }
                // The list is copied into an array for the distributor; the third argument is
                // always false here.
                screenshotDistributor.analyzeClick2Scan(
                        (ImageSource[]) ((Collection) screenshots).toArray(new ImageSource[0]),
                        followsSingleScreenCapture,
                        false);
            }

            @Override
            public void onProjectionStopped(ScreenCapture screenCapture, boolean byUser) {
                Intrinsics.checkNotNullParameter(screenCapture, "screenCapture");
                resetCaptureState();
            }

            @Override
            public void onRunnableFinished() {
                resetCaptureState();
                // In always-on mode the projection stays open after a run, so the idle timer is
                // armed to stop it later.
                if (!isOneShotMode) {
                    armTimeoutTimer();
                }
            }

        };
        ScreenCapture.TimeoutListener timeoutListener = new ScreenCapture.TimeoutListener() {
            @Override
            public void onTimeout() {
                // Retries happen at retryCount 0, 1 and 2, each after 2000 ms through the full
                // runCaptureFlow; the timeout at retryCount 3 gives up with an error message.
                if (retryCount >= 3L) {
                    TimeoutReportsKt.reportTimeout$default(analytics, "ScreenshotTaker - cancel", null, 2, null);
                    overlayManager.postMessage(resources.getString(R.string.media_projection_error), true);
                    resetCaptureState();
                } else {
                    TimeoutReportsKt.reportTimeout$default(analytics, "ScreenshotTaker - retry", null, 2, null);
                    overlayManager.showFor(resources.getString(R.string.media_projection_error_retry), 1700L);
                    AppLog.INSTANCE.logWarning(TAG, "MediaProjection timeout #" + retryCount + ". Waiting 2000ms to restart it");
                    BackgroundExecutor.INSTANCE.postDelayed(2000L, () -> {
                        AppLog.INSTANCE.logVerboseNow(TAG, "Restarting MediaProjection after fail");
                        ScreenshotTaker.this.runCaptureFlow(count, followsSingleScreenCapture, retryCount + 1);
                    });
                }
            }
        };
        ScreenCapture.CaptureResult captureResult = getScreenCapture().startScreenshots(count, 32L,
                captureListener, timeoutListener, 50L, isOneShotMode);
        // The start result is handled synchronously; the listeners above report the later events.
        handleCaptureResult(captureResult, count, followsSingleScreenCapture, retryCount);
    }

    private final void runCaptureFlow(final int count, final boolean followsSingleScreenCapture, int retryCount) {
        // Runs before the capture so that an armed idle timeout gets its full delay again instead
        // of firing mid-capture.
        refreshTimeoutTimer();
        overlayManager.hideAllOverlays();
        overlayManager.hideHotButton(false, false);
        if (needsNewMediaProjection()) {
            screenCaptureProvider.ensureProjectionBundle(overlayManager, createMediaProjectionCallback(count, followsSingleScreenCapture, retryCount));
        } else {
            takeScreenshots(count, followsSingleScreenCapture, retryCount);
        }
    }

    private final ScreenCapture getScreenCapture() {
        return screenCaptureProvider.getProjectionController();
    }

    private void armTimeoutTimer() {
        // A null delay from preferences leaves any existing timer untouched and arms none.
        Long delayMs = prefs.getAlwaysOnTimeoutMillis();
        if (delayMs != null) {
            long delay = delayMs;
            timeoutRunnable.cancel();
            timeoutRunnable.start(delay);
        }
    }

    private void resetCaptureState() {
        captureInProgress = false;
        overlayManager.hideToast();
    }

    private void stopClick2ScanOnTimeout(long duration) {
        AppLog.INSTANCE.logVerbose(TAG, "Stopping new Click-2-Scan mode due to timeout after " + ClockProvider.INSTANCE.formatDuration(duration));
        getScreenCapture().stopCapture();
    }

    private final class TimeoutRunnable implements Runnable {
        private final Handler handler = BackgroundExecutor.INSTANCE.getMainHandler();
        private long startedAt;

        public TimeoutRunnable() {
        }

        public final void start(long delayMillis) {
            // The start time is recorded before the post so that run can log how long the
            // projection stayed idle.
            startedAt = Clock.now();
            // Removes any pending post of this runnable, so restarting never queues two timeouts.
            cancel();
            handler.postDelayed(this, delayMillis);
        }

        public final void cancel() {
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            long duration = Clock.now() - startedAt;
            stopClick2ScanOnTimeout(duration);
        }

    }

    public static final class ScreenshotTakerCompanion {
        public ScreenshotTakerCompanion(DefaultConstructorMarker marker) {
            this();
        }

        private ScreenshotTakerCompanion() {
        }

    }
}
