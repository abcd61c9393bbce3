/*
 * Starts and stops a screen recording for the catch-scan flow, and sends each captured frame to
 * the scan distributor for analysis. startCatch either starts the capture session directly or
 * first asks for a media-projection grant, whose callback re-enters startRecording with a higher
 * attempt count. startRecording registers listeners, calls the capture controller and branches on
 * the returned status. Success marks the recorder as recording and tells the host; expired,
 * invalid or failing projections lead to re-requests, warnings or user-facing errors. The
 * recording flag is the shared state that blocks a second start and gates releaseRecorder and
 * refresh.
 */
package melbero;

import android.os.Bundle;

import app.capture.ErrorReporter;
import app.capture.ImageSource;
import app.capture.TimeoutReportsKt;
import app.core.HotButtonController;
import app.scan.ScanDistributor;
import app.util.AppLog;
import app.util.Refreshable;

import com.evnorix.screencapture.CaptureSettings;
import com.evnorix.screencapture.MediaProjectionActivity;
import com.evnorix.screencapture.ScreenCapture;
import com.evnorix.screencapture.ScreenCaptureSession;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import app.resources.ResourceProvider;

import evnorix.calcy.R;

import app.concurrent.BackgroundExecutor;

public final class MelbeRoRecorder implements Refreshable {
    public static final Companion Companion = new Companion(null);

    /**
     * Simple class name, resolved once at class load and used as the tag for every log line
     * written here.
     */
    private static final String logTag;

    private final ResourceProvider resources;
    private final HotButtonController overlayManager;
    private final CatchSessionPresenter viewModel;
    private final ScanDistributor screenshotDistributor;
    private final ScreenCaptureSession screenCaptureProvider;
    private final CaptureSettings screenCapPrefs;
    private final ErrorReporter analytics;
    /**
     * Invoked when the capture controller reports an invalid foreground service; a true result
     * suppresses both the warning report and the start error shown to the user.
     */
    private final Function0 restartWanted;

    /**
     * Set only when the start status is Ok, and cleared by stopRecording or the default start
     * branch; startCatch refuses to start while it is set.
     */
    private boolean recording;

    static {
        String simpleName = Reflection.getOrCreateKotlinClass(MelbeRoRecorder.class).getSimpleName();
        // getSimpleName is nullable in Kotlin reflection, so this asserts a name exists before it
        // becomes the log tag.
        Intrinsics.checkNotNull(simpleName);
        logTag = simpleName;
    }

    public MelbeRoRecorder(ResourceProvider resources, HotButtonController overlayManager,
                      CatchSessionPresenter viewModel, ScanDistributor screenshotDistributor,
                      ScreenCaptureSession screenCaptureProvider, CaptureSettings screenCapPrefs,
                      ErrorReporter analytics, Function0 restartScreenCaptureServiceIfWanted) {
        super();
        Intrinsics.checkNotNullParameter(resources, "resources");
        Intrinsics.checkNotNullParameter(overlayManager, "overlayManager");
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        Intrinsics.checkNotNullParameter(screenshotDistributor, "screenshotDistributor");
        Intrinsics.checkNotNullParameter(screenCaptureProvider, "screenCaptureProvider");
        Intrinsics.checkNotNullParameter(screenCapPrefs, "screenCapPrefs");
        Intrinsics.checkNotNullParameter(analytics, "analytics");
        Intrinsics.checkNotNullParameter(restartScreenCaptureServiceIfWanted, "restartScreenCaptureServiceIfWanted");

        this.resources = resources;
        this.overlayManager = overlayManager;
        this.viewModel = viewModel;
        this.screenshotDistributor = screenshotDistributor;
        this.screenCaptureProvider = screenCaptureProvider;
        this.screenCapPrefs = screenCapPrefs;
        this.analytics = analytics;
        this.restartWanted = restartScreenCaptureServiceIfWanted;
    }

    /**
     * Target of the delayed retry posted by onTimeout; the next attempt is one higher, so a
     * timeout on attempt 1 restarts as attempt 2.
     */
    private static final void retryAfterDelay(MelbeRoRecorder recorder, int attempt) {
        Intrinsics.checkNotNullParameter(recorder, "this$0");
        recorder.startRecording(attempt + 1);
    }

    /**
     * Reached from both the run-finished and projection-stopped listener callbacks; clears the
     * flag so startCatch may run again, then tells the host if one is attached.
     */
    private final void stopRecording() {
        recording = false;
        final MelbeRoHandler handler = getHost();
        if (handler != null) {
            handler.onRecorderStopped();
        }
    }

    /**
     * Each captured frame goes straight to the scan distributor, always with false as the second
     * argument on this path.
     */
    private final void showScreen(ImageSource screen) {
        screenshotDistributor.analyzeCatchSessionScreen(screen, false);
    }

    private final void handleScreenshots(List unuseddocs) {
    }

    /**
     * A grant re-enters startRecording with attempt plus one, so a request made for attempt 0
     * continues as attempt 1. A denial does nothing and leaves the recording flag untouched.
     */
    private final MediaProjectionActivity.Companion.ProjectionCallback createCallback(final int attempt) {
        return new MediaProjectionActivity.Companion.ProjectionCallback() {

            @Override
            public void onGranted(Bundle mediaProjectionBundle) {
                Intrinsics.checkNotNullParameter(mediaProjectionBundle, "mediaProjectionBundle");
                startRecording(attempt + 1);
            }

            @Override
            public void onDenied() {
            }
        };
    }

    /**
     * Handles ExpiredBundle: attempts 0 and 1 ask for a new grant, and from attempt 2 on it shows
     * an error and reports the exception. Trace: startRecording(0) expires and the grant restarts
     * as 1; that expires and restarts as 2; the third expiry gives up.
     */
    private final void retryOrFail(int attempt, Exception reportError) {
        if (attempt <= 1) {
            screenCaptureProvider.requestProjectionBundle(this.overlayManager, this.createCallback(attempt));
        } else {
            this.overlayManager.postMessage("There was an error while taking the screenshots - expired bundle", true);
            analytics.reportError("catch scan recorder", reportError);
        }
    }

    /**
     * Only when the restart function returns false is the warning reported and the start error
     * shown.
     */
    private final void handleInvalidForeground(Exception exception) {
        if (!(Boolean) restartWanted.invoke()) {
            analytics.reportWarning("catch scan recorder", exception);
            overlayManager.showScreenCaptureStartError();
        }
    }

    /**
     * Used for InvalidMediaProjectionBundle: re-requests a grant without checking the attempt
     * count, though the callback still advances the count on grant.
     */
    private final void retryCapture(int attempt) {
        screenCaptureProvider.requestProjectionBundle(overlayManager, createCallback(attempt));
    }

    /**
     * The exception is reported with its trace before the decision. The same attempt limit as
     * retryOrFail applies, after which a device error is shown instead of a message.
     */
    private final void handleNpeError(int attempt, Exception reportException) {
        analytics.reportWithTrace("catch scan recorder", reportException, false);
        if (attempt <= 1) {
            screenCaptureProvider.requestProjectionBundle(this.overlayManager, this.createCallback(attempt));
        } else {
            this.overlayManager.showScreenCaptureDeviceError();
        }
    }

    /**
     * Both listeners capture the attempt number so timeouts can count retries. Status branches
     * other than Ok and the default leave the recording flag as it was.
     */
    private final void startRecording(final int attempt) {
        class CatchCapListener implements ScreenCapture.CaptureListener {
            @Override
            public void onImageCaptured(ImageSource newScreen) {
                Intrinsics.checkNotNullParameter(newScreen, "newScreen");
                showScreen(newScreen);
            }

            @Override
            public void onRunnableFinished() {
                stopRecording();
            }

            @Override
            public void onScreenshotsFinished(List screenshots) {
                Intrinsics.checkNotNullParameter(screenshots, "screenshots");
                handleScreenshots(screenshots);
            }

            @Override
            public void onProjectionStopped(ScreenCapture screenCapture, boolean wasUserAction) {
                Intrinsics.checkNotNullParameter(screenCapture, "screenCapture");
                handleStop();
            }
        }

        CatchCapListener listener = new CatchCapListener();

        class MyTimeoutListener implements ScreenCapture.TimeoutListener {
            @Override
            public void onTimeout() {
                // Forwards the captured attempt so onTimeout can choose between a delayed retry
                // and giving up.
                MelbeRoRecorder.this.onTimeout(attempt);
            }
        }

        ScreenCapture.TimeoutListener timeoutListener = new MyTimeoutListener();

        // Passes whether the preferences are not in always-on mode; the returned status selects
        // one of the branches below.
        final ScreenCapture.CaptureResult result = getRecorder().startRecording(10000L,
                        250L, listener, timeoutListener, null,
                        null, 0L, screenCapPrefs.isNotAlwaysOnMode());

        switch (result.getStatus()) {
            case Ok:
                onRecordingStarted();
                break;
            case InvalidMediaProjectionBundle:
                retryCapture(attempt);
                break;
            case InvalidForegroundService:
                handleInvalidForeground(result.getException());
                break;
            case NpeDuringGetMediaProjection: {
                final Exception exception = result.getException();
                // NpeDuringGetMediaProjection and ExpiredBundle must carry an exception, and this
                // assertion fails fast if the result has none.
                Intrinsics.checkNotNull(exception);
                handleNpeError(attempt, exception);
                break;
            }
            case ExpiredBundle: {
                final Exception exception = result.getException();
                Intrinsics.checkNotNull(exception);
                retryOrFail(attempt, exception);
                break;
            }

            default:
                AppLog.INSTANCE.logErrorNow(logTag, "Couldn't start recording");
                recording = false;
                break;
        }
    }

    private final ScreenCapture getRecorder() {
        return screenCaptureProvider.getProjectionController();
    }

    /**
     * True when a fresh grant is needed: the session is idle and there is no idle projection to
     * reuse in always-on mode. Example: always-on mode with an idle projection gives false, so
     * startCatch records at once.
     */
    private final boolean needsPermission() {
        return !(screenCapPrefs.isAlwaysOnMode() && getRecorder().hasIdleProjection())
                && screenCaptureProvider.isIdle();
    }

    /**
     * Sets the flag before notifying the host, then lets the presenter decide whether to show its
     * hint.
     */
    private final void onRecordingStarted() {
        recording = true;
        final MelbeRoHandler handler = getHost();
        if (handler != null) {
            handler.onRecorderStarted();
        }
        viewModel.maybeShowHoldBallHint();
    }

    private final void handleStop() {
        stopRecording();
    }

    /**
     * Attempts 0 to 2 report a retry, show a notice for 1700 ms and schedule startRecording with
     * attempt plus one after 2000 ms. Attempt 3 or more reports a cancel and shows the final
     * error, so a run starting at 0 gets three delayed retries.
     */
    private final void onTimeout(int attempt) {
        if (attempt >= 3L) {
            TimeoutReportsKt.reportTimeout$default(analytics, "Catch Recorder - cancel", null, 2, null);
            AppLog.INSTANCE.logDebugNow(logTag, "onMediaProjectionTimeout (catch scan, attempt: " + attempt + ")");
            this.overlayManager.postMessage(this.resources.getString(R.string.media_projection_error), true);
        } else {
            TimeoutReportsKt.reportTimeout$default(this.analytics, "Catch Recorder - retry", null, 2, null);
            AppLog.INSTANCE.logErrorNow(logTag, "Got callback that MediaProjection failed. Waiting 2000ms to restart it");
            this.overlayManager.showFor(this.resources.getString(R.string.media_projection_error_retry), 1700L);
            MelbeRoRecorder recorder = this;
            // restart capturing after a short delay to see if the error goes away
            BackgroundExecutor.INSTANCE.runDelayed(2000L, () -> retryAfterDelay(recorder, attempt));
        }
    }

    /**
     * A second call while recording only logs. The grant path uses callback attempt 0, so
     * recording begins as attempt 1; the direct path begins at attempt 0.
     */
    public final void startCatch() {
        if (recording) {
            AppLog.INSTANCE.logErrorNow(logTag, "Already recording!");
        } else {
            if (this.needsPermission()) {
                screenCaptureProvider.ensureProjectionBundle(this.overlayManager, createCallback(0));
            } else {
                startRecording(0);
            }
        }
    }

    /**
     * Tells the capture controller the job is finished, but only while recording. The flag is not
     * cleared here; only stopRecording and the default start branch clear it.
     */
    public final void releaseRecorder() {
        if (recording) {
            getRecorder().onJobFinished();
        }
    }

    @Override
    public void refresh() {
        if (recording) releaseRecorder();
    }

    /**
     * Fetched from the overlay manager on each call and may be null, which both callers here
     * check.
     */
    public final MelbeRoHandler getHost() {
        return overlayManager.getScanController();
    }

    public static final class Companion {

        private Companion() {}

        public Companion(DefaultConstructorMarker $constructor_marker) { this(); }
    }
}
