/*
 * Captures the screen through the Android MediaProjection API, either as a fixed number of
 * screenshots collected into a list or as a timed recording whose frames are handed out one at a
 * time. Permission data saved by storeProjectionData is turned into a MediaProjection by
 * startMediaProjection. That step also creates an ImageReader sized to the display and a mirroring
 * VirtualDisplay that renders into the reader's surface. A private ScreenshotRunnable then polls
 * the reader on the main handler, reschedules itself after each frame, and calls back into
 * ScreenCapture when it finishes, times out or has a recording frame to pass on. ScreenCapture
 * forwards these events to its listeners, and stopCapture releases the job, reader, display and
 * projection in that order. Only one job runs at a time: a start while screenshotJob is set
 * returns Busy.
 */
package com.evnorix.screencapture

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.Image
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.util.DisplayMetrics
import androidx.preference.PreferenceManager
import app.capture.ErrorReporter
import app.capture.ImageSource
import app.capture.ScreenshotImage
import app.util.datetime.ClockProvider
import app.device.DisplayHelper
import app.concurrent.BackgroundExecutor
import app.preferences.BooleanPreference
import app.prefs.PrefsStore
import app.scan.CaptureTiming
import app.scan.ImagePrecheckAnalyzer
import app.util.AppLog
import kotlin.math.max
import kotlin.math.min

/**
 *
 * The ScreenCapture is used to get screenshots via the Android MediaProjection.
 *
 * A screenshot might be e.g. a full screenshot like 1920x1080 or 1440x2960 ...
 *
 */
class ScreenCapture(
    context: Context,
    private val analytics: ErrorReporter,
) {

    /**
     * System service that exchanges the stored result code and permission intent for a
     * MediaProjection in startMediaProjection.
     */
    private val projectionManager: MediaProjectionManager =
        context.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager

    /**
     * Read once when the object is built and never refreshed here; its width, height and density
     * size the ImageReader, the virtual display and every image the runnable wraps.
     */
    private val displayMetrics: DisplayMetrics = DisplayHelper.getDisplayMetrics(context)
    /**
     * When this preference is true, the reader gets IMG_READER_COUNT buffers and the runnable asks
     * ImageGrabber for the latest image instead of the next one; it defaults to false.
     */
    private val latestImagePreference: BooleanPreference = run {
        val defaultSharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val prefsStore = PrefsStore(defaultSharedPreferences, false)
        BooleanPreference(prefsStore, "pref_expert_latest_image2", false, null)
    }

    /**
     * Copy of the permission intent. It is null until storeProjectionData runs, and on Android 14
     * and newer it is null again once takeProjectionIntent has handed it out.
     */
    private var projectionIntent: Intent? = null

    private var projectionResultCode: Int = 0
    /**
     * Set exactly while a job is running; isCaptureRunning, the Busy checks and hasIdleProjection
     * all read this field.
     */
    private var screenshotJob: ScreenshotRunnable? = null
    private var mediaProjection: MediaProjection? = null
    private var imageReader: ImageReader? = null
    private var virtualDisplay: VirtualDisplay? = null
    /**
     * Read by handleRunnableFinished: true tears down the whole projection when a job ends, false
     * stops only the job so the projection can be reused by the next start.
     */
    private var stopProjectionAfterJob: Boolean = true
    private var captureListener: CaptureListener? = null
    private var timeoutListener: TimeoutListener? = null
    private var projectionRequestCount: Int = 0

    /**
     * Returns Ok at once when a projection is open with no job on it, so a projection kept by
     * stopRunnableOnly is reused with its existing reader and display. Otherwise it requests a new
     * projection, registers the stop callback, and builds the reader and the virtual display.
     * Every failure comes back as a CaptureResult status, except exceptions that are not
     * SecurityException or NullPointerException, which are rethrown.
     */
    private fun startMediaProjection(): CaptureResult {
        debugLogInline {
            if (AppLog.shouldLog()) {
                AppLog.logVerbose(LOG_TAG, "startMediaProjection")
            }
        }
        // A running job is torn down completely, projection included, before a fresh projection is
        // requested.
        if (screenshotJob != null) {
            stopCapture()
        } else if (mediaProjection != null) {
            return CaptureResult.ofStatus(CaptureResult.CaptureStatus.Ok)
        }
        projectionRequestCount++
        val projection: MediaProjection? = try {
            // The !! sits inside the try, so a missing intent throws NullPointerException that the
            // catch turns into NpeDuringGetMediaProjection. On Android 14 and newer this also
            // happens on a second request after the stored intent was already taken.
            projectionManager.getMediaProjection(projectionResultCode, takeProjectionIntent()!!)
        } catch (err: Exception) {
            err.printStackTrace()
            return when (err) {
                is SecurityException -> {
                    CaptureResult.fromSecurityException(err)
                }

                is NullPointerException -> {
                    CaptureResult.ofStatusWithException(
                        CaptureResult.CaptureStatus.NpeDuringGetMediaProjection,
                        err,
                    )
                }

                else -> {
                    // Any other exception is reported and rethrown as IllegalStateException, so
                    // the caller gets an exception instead of a CaptureResult.
                    analytics.reportException("getMediaProjection - other", err, "", true)
                    throw IllegalStateException(err)
                }
            }
        }
        // A null projection from the manager falls through to InvalidMediaProjectionBundle below.
        if (projection != null) {
            mediaProjection = projection
            // The stop callback acts only when no projection is stored or the stored one is this
            // projection. A late callback from an older projection therefore cannot tear down a
            // newer one.
            projection.registerCallback(object : MediaProjection.Callback() {
                override fun onStop() {
                    super.onStop()
                    val current = mediaProjection
                    if (current == null || current === projection) {
                        handleProjectionStopped()
                    }
                }
            }, BackgroundExecutor.Instance.mainHandler())
            try {
                // Uses RGBA_8888 at full display size. With a single buffer ImageGrabber always
                // falls back to acquireNextImage, because it uses acquireLatestImage only when
                // maxImages is greater than 1.
                imageReader = ImageReader.newInstance(
                    displayMetrics.widthPixels,
                    displayMetrics.heightPixels,
                    PixelFormat.RGBA_8888,
                    if (readLatestImagePreference()) IMG_READER_COUNT else 1,
                )
                AppLog.logVerbose(LOG_TAG, "Using following display flags for virtual display:$DISPLAY_FLAGS")
                // AUTO_MIRROR makes the virtual display mirror the screen into the reader's
                // surface; no display callback or handler is passed.
                virtualDisplay = projection.createVirtualDisplay(
                    "screen-mirror",
                    displayMetrics.widthPixels,
                    displayMetrics.heightPixels,
                    displayMetrics.densityDpi,
                    DISPLAY_FLAGS,
                    imageReader!!.surface,
                    null,
                    null,
                )
            } catch (err: Exception) {
                AppLog.logDebugNow(LOG_TAG, "Exception while starting screen capture:")
                err.printStackTrace()
                // Releases whatever was created before the failure, including the projection, so a
                // half-built setup is not left open.
                stopCapture()
                return if (err is SecurityException) {
                    CaptureResult.fromSecurityException(err)
                } else {
                    CaptureResult.ofStatusWithException(
                        CaptureResult.CaptureStatus.UnspecifiedError,
                        err,
                    )
                }
            }
            return CaptureResult.ofStatus(CaptureResult.CaptureStatus.Ok)
        }
        AppLog.logDebugNow(LOG_TAG, "Invalid MediaProjection bundle")
        return CaptureResult.ofStatus(CaptureResult.CaptureStatus.InvalidMediaProjectionBundle)
    }

    /**
     * The flag is true only when a job was still running as the projection ended. stopCapture
     * clears screenshotJob before it calls projection.stop(), so a stop caused by this class
     * reports false.
     */
    private fun handleProjectionStopped() {
        val externallyStopped = screenshotJob != null
        debugLogInline {
            if (AppLog.shouldLog()) {
                AppLog.logVerbose(LOG_TAG, "onMediaProjectionStopped - externally $externallyStopped")
            }
        }
        stopCapture()
        if (externallyStopped) {
            analytics.resetState()
        }
        // The listener is told before the listeners are dropped; after this no further callbacks
        // reach the old listeners.
        captureListener?.onProjectionStopped(this@ScreenCapture, externallyStopped)
        captureListener = null
        timeoutListener = null
    }

    /**
     * The timeout listener is notified first, then the whole projection is torn down, whatever
     * stopProjectionAfterJob says.
     */
    private fun handleProjectionTimeout() {
        debugLogInline {
            if (AppLog.shouldLog()) {
                AppLog.logVerbose(LOG_TAG, "onMediaProjectionTimeout")
            }
        }
        timeoutListener?.onTimeout()
        stopCapture()
    }

    /**
     * Receives recording frames only; a frame is dropped when no listener is set.
     */
    private fun dispatchCapturedImage(image: ImageSource) {
        captureListener?.onImageCaptured(image) ?: return
    }

    /**
     * Reached both when a job reaches its target and through onJobFinished. The listener hears
     * onRunnableFinished before any teardown. stopRunnableOnly also clears both listeners, while
     * stopCapture leaves them set.
     */
    private fun handleRunnableFinished() {
        debugLogInline {
            if (AppLog.shouldLog()) {
                AppLog.logVerbose(LOG_TAG, "onRunnableFinished")
            }
        }
        captureListener?.onRunnableFinished()
        if (stopProjectionAfterJob) {
            stopCapture()
        } else {
            stopRunnableOnly()
        }
    }

    /**
     * The list passed here is a copy made in finishIfDone, because the runnable clears its own
     * list right afterwards.
     */
    private fun handleScreenshotsFinished(screenshots: List<ImageSource>) {
        debugLogInline {
            if (AppLog.shouldLog()) {
                AppLog.logVerbose(LOG_TAG, "onScreenshotsFinished")
            }
        }
        captureListener?.onScreenshotsFinished(screenshots) ?: return
    }

    private fun readLatestImagePreference(): Boolean =
        latestImagePreference.getCurrentValue() as Boolean

    /**
     * Set the capture delay.
     * Sets the delay between screens - that is to wait after a screenshot capture.
     */
    fun setNextTimeBetweenScreens(waitTimes: CaptureTiming, overwriteDefault: Boolean) {
        if (AppLog.shouldLog()) {
            AppLog.logVerbose(LOG_TAG, "setNextTimeBetweenScreens() called with waitTimes = $waitTimes, overwriteDefault = $overwriteDefault")
        }
        // Ignored when no job exists or the job is already done. Otherwise the pending run is
        // cancelled and rescheduled with the new timing.
        val runnable = screenshotJob ?: return
        if (!runnable.isJobDone()) {
            runnable.setWaitTimes(waitTimes, overwriteDefault)
        }
    }
    /**
     * Applies only while the job is in fast mode, which the runnable takes from DebugFlag when it
     * is built.
     */
    fun setNextTimeBetweenScreensFast(waitTimes: CaptureTiming, overwriteDefault: Boolean) {
        val runnable = screenshotJob ?: return
        if (!runnable.isJobDone() && runnable.isFastMode()) {
            runnable.setFastWaitTimes(waitTimes, overwriteDefault)
        }
    }

    /**
     * @return whether we have the necessary 'permission' intent data or not.
     */
    fun hasProjectionIntent(): Boolean {
        return projectionIntent != null
    }

    fun takeProjectionIntent(): Intent? {
        // Hands out a clone so callers cannot change the stored intent; the result is null when
        // nothing is stored.
        val clone = projectionIntent?.clone() as Intent?
        if (android14OrNewer) {
            // On Android 14 and newer the stored intent is handed out only once.
            projectionIntent = null
        }
        return clone
    }

    /**
     * Wraps a clone of the bundle as the extras of a new empty Intent; nothing is stored here.
     */
    fun createIntentFromBundle(bundle: Bundle): Intent {
        val intent = Intent()
        intent.putExtras(bundle.clone() as Bundle)
        return intent
    }

    /**
     * Stores the projection 'permission' data.
     * When this ScreenCapture is started the first time (in startScreenshots()) it takes this
     * 'permission' data to request the actual MediaProjection data from the MediaProjectionManager
     */
    fun storeProjectionData(resultCode: Int, data: Intent) {
        // Replaces any earlier permission data; the intent is cloned so later changes to the
        // caller's object do not reach it.
        projectionResultCode = resultCode
        projectionIntent = data.clone() as Intent
    }

    /**
     * Public route to the same end-of-job handling the runnable uses: the listener is notified,
     * then teardown follows stopProjectionAfterJob.
     */
    fun onJobFinished() {
        debugLogInline {
            AppLog.logVerbose(LOG_TAG, "onJobFinished() called")
        }
        handleRunnableFinished()
    }

    /**
     * Stops any capture currently running and releases the image reader, the virtual display
     * and the media projection.
     */
    fun stopCapture() {
        debugLogInline {
            if (AppLog.shouldLog()) {
                AppLog.logVerbose(LOG_TAG, "Capture Stop()")
            }
        }
        // The job is closed first, which removes its pending run and drops its reader reference
        // before the reader itself is closed below.
        screenshotJob?.close()
        screenshotJob = null

        val reader = imageReader
        if (reader != null) {
            // discardFreeBuffers exists only from API 28 (P), so older devices just close the
            // reader.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                reader.discardFreeBuffers()
            }

            debugLogInline { if (AppLog.shouldLog()) { AppLog.logVerbose(LOG_TAG, "stop imageReader")}}

            reader.close()

            debugLogInline { if (AppLog.shouldLog()) { AppLog.logVerbose(LOG_TAG, "stop 2 imageReader")}}
        }
        // Fields are nulled even when already null; calling this again with nothing open changes
        // nothing else.
        imageReader = null

        val display = virtualDisplay
        if (display != null) {

            debugLogInline { if (AppLog.shouldLog()) { AppLog.logVerbose(LOG_TAG, "stop virtualDisplay")}}

            display.release()

            debugLogInline { if (AppLog.shouldLog()) { AppLog.logVerbose(LOG_TAG, "stop 2 virtualDisplay")}}
        }
        virtualDisplay = null

        val projection = mediaProjection
        if (projection != null) {
            debugLogInline { if (AppLog.shouldLog()) { AppLog.logVerbose(LOG_TAG, "stop MediaProjection")}}

            // Stopping the projection is expected to fire the onStop callback from
            // startMediaProjection. That callback runs handleProjectionStopped on the main
            // handler, with mediaProjection already null.
            projection.stop()

            debugLogInline { if (AppLog.shouldLog()) { AppLog.logVerbose(LOG_TAG, "stop2 MediaProjection")}}
        }
        mediaProjection = null
    }

    /**
     * Keeps the reader, virtual display and projection open, so hasIdleProjection becomes true and
     * the next start reuses them; only the job and the listeners are dropped.
     */
    fun stopRunnableOnly() {
        debugLogInline {
            AppLog.logVerbose(LOG_TAG, "stopRunnableOnly() called")
        }
        screenshotJob?.close()
        screenshotJob = null
        captureListener = null
        timeoutListener = null
    }

    /**
     * Start taking screenshots.
     * Uses the stored 'projection intent' to start the MediaProjection and then continuously takes screenshots.
     * @param targetScreenshotCount Number of screenshots to take
     */
    fun startScreenshots(
        targetScreenshotCount: Int,
        defaultDelay: Long,
        listener: CaptureListener?,
        timeoutListener: TimeoutListener?,
        initialDelay: Long,
        stopProjectionAfterJob: Boolean,
    ): CaptureResult {
        // Busy is returned before any state changes, so the running job keeps its listeners.
        if (isCaptureRunning())
            return CaptureResult.ofStatus(CaptureResult.CaptureStatus.Busy)

        // Listeners and the stop flag are stored before the projection is started; a failed start
        // leaves them set.
        captureListener = listener
        this.timeoutListener = timeoutListener
        this.stopProjectionAfterJob = stopProjectionAfterJob
        val captureResult = startMediaProjection()
        val status = captureResult.status

        if (status == CaptureResult.CaptureStatus.Ok) {
            // imageReader is non-null here because an Ok result means a reader was just created or
            // kept from an idle projection.
            val runnable = ScreenshotRunnable.createScreenshotJob(
                displayMetrics.widthPixels,
                displayMetrics.heightPixels,
                targetScreenshotCount,
                imageReader!!,
                analytics,
                BackgroundExecutor.Instance.mainHandler(),
                this,
                initialDelay,
                defaultDelay,
                COPY_LAST_SCREENSHOT_AFTER,
                TIMEOUT_AFTER,
            )
            // The ScreenshotRunnable keeps rescheduling itself
            // and reports the screenshots once finished
            runnable.start()
            // start() only posts the first run after initialDelay and never runs it inline; an
            // initialDelay of -1 schedules nothing.
            screenshotJob = runnable
        }
        return captureResult
    }

    /**
     * The capture is finished/done -> clean up now.
     */
    fun finishCapture() {
        // Uses the non-inline debugLog helper, then does exactly what stopCapture does.
        debugLog {
            if (AppLog.shouldLog()) {
                AppLog.logVerbose(LOG_TAG, "capture finish()")
            }
        }
        stopCapture()
    }

    /**
     * True after stopRunnableOnly kept the projection alive, or after a start whose job has ended
     * without a full stop.
     */
    fun hasIdleProjection(): Boolean =
        screenshotJob == null && mediaProjection != null

    /**
     * Same flow as startScreenshots, but the job passes each accepted frame to the listener. A
     * maxDurationMs of -1 means no time limit, and the timeout waits RECORDING_TIMEOUT_AFTER for a
     * frame.
     */
    fun startRecording(
        maxDurationMs: Long,
        defaultDelay: Long,
        listener: CaptureListener?,
        timeoutListener: TimeoutListener?,
        cancelCheck: CancelCheck?,
        imageFilter: ImagePrecheckAnalyzer?,
        initialDelay: Long,
        stopProjectionAfterJob: Boolean,
    ): CaptureResult {
        if (isCaptureRunning())
            return CaptureResult.ofStatus(CaptureResult.CaptureStatus.Busy)

        captureListener = listener
        this.timeoutListener = timeoutListener
        this.stopProjectionAfterJob = stopProjectionAfterJob
        val captureResult = startMediaProjection()
        val status = captureResult.status

        if (status == CaptureResult.CaptureStatus.Ok) {
            val runnable = ScreenshotRunnable.createRecordingJob(
                displayMetrics.widthPixels,
                displayMetrics.heightPixels,
                maxDurationMs,
                imageReader!!,
                BackgroundExecutor.Instance.mainHandler(),
                this,
                cancelCheck,
                imageFilter,
                analytics,
                initialDelay,
                defaultDelay,
                COPY_LAST_SCREENSHOT_AFTER,
                RECORDING_TIMEOUT_AFTER,
            )
            runnable.start()
            screenshotJob = runnable
        }
        return captureResult
    }

    /**
     * Returns null when no job exists; otherwise pauses it.
     */
    fun pauseCapture(): Unit? =
        screenshotJob?.pause()

    fun resumeCapture(): Unit? =
        screenshotJob?.resume()

    /**
     * False when no job is running.
     */
    fun isScreenshotJobPaused(): Boolean =
        screenshotJob?.isPaused() ?: false

    fun isCaptureRunning(): Boolean {
        return screenshotJob != null
    }

    /**
     * Status of a start attempt plus the exception that caused it, if any; built only through the
     * companion factories.
     */
    class CaptureResult private constructor(
        val status: CaptureStatus,
        val exception: Exception?,
    ) {
        companion object {
            fun ofStatus(type: CaptureStatus): CaptureResult {
                return CaptureResult(type, null)
            }

            fun ofStatusWithException(type: CaptureStatus, exception: Exception?): CaptureResult {
                return CaptureResult(type, exception)
            }

            fun fromSecurityException(exception: SecurityException): CaptureResult {
                // Known SecurityException messages are mapped to dedicated statuses.
                if (exception.message?.contains("token that has timed out") == true) {
                    return CaptureResult(CaptureStatus.ExpiredBundle, exception)
                }
                return if (exception.message?.contains("Media projections require a foreground service") == true) {
                    CaptureResult(CaptureStatus.InvalidForegroundService, exception)
                } else {
                    CaptureResult(CaptureStatus.UnspecifiedError, exception)
                }
            }
        }

        enum class CaptureStatus {
            Ok,
            Busy,
            UnspecifiedError,
            InvalidMediaProjectionBundle,
            InvalidForegroundService,
            NpeDuringGetMediaProjection,
            ExpiredBundle,
        }
    }

    /**
     * Self-rescheduling job posted on the main handler. Each run grabs or copies one frame, stores
     * it (screenshots) or dispatches it (recording), and posts itself again after the next wait
     * time. Finishing, timing out or failing to post calls close(), which marks the job done,
     * drops every reference and makes all later scheduling a no-op.
     */
    private class ScreenshotRunnable private constructor(
        private val width: Int,
        private val height: Int,
        private var targetScreenshotCount: Int,
        private var imageReader: ImageReader?,
        private var cancelCheck: CancelCheck?,
        private var imageFilter: ImagePrecheckAnalyzer?,
        private val analytics: ErrorReporter,
        private var screenCapture: ScreenCapture?,
        private var handler: Handler?,
        private val initialDelay: Long,
        private val copyLastScreenshotAfter: Long,
        private val maxWaitTime: Long,
        private val maxDurationMs: Long,
        private val useLatestImage: Boolean,
        private val mode: CaptureMode,
        defaultDelay: Long,
    ) : Runnable {
        /**
         * Set only by close(); once true, every run, pause, resume and schedule call returns
         * early.
         */
        private var jobDone = false
        private var paused = false
        /**
         * Holds the previous image timestamp for the debug description only; it is updated only
         * while debug logging is on.
         */
        private var lastTimestamp: Long = 0
        /**
         * Elapsed time of the last received frame, copied frame or cancel-check tick; the
         * copy-last-screenshot rule and the timeout measure from here.
         */
        private var lastCaptureTime: Long = 0
        /**
         * In fast mode a regular run is due once nextRegularRunDelay has passed since
         * lastRegularRunTime; the runs in between are fast runs.
         */
        private var lastRegularRunTime: Long = 0L
        private var nextRegularRunDelay: Long = 0L
        private var startTime = 0L
        private val fastMode = DebugFlag.isEnabled()
        /**
         * Exists only in Screenshots mode. screenshotList throws in Recording mode, so every
         * access sits behind a Screenshots mode check.
         */
        private val screenshots: MutableList<ImageSource>? =
            if (mode == CaptureMode.Screenshots) ArrayList() else null
        private val screenshotList get() = screenshots!!
        /**
         * Regular and fast timing both start from the same default delay; setWaitTimes and
         * setFastWaitTimes change them separately.
         */
        private val waitTimes = CaptureTiming(defaultDelay)
        private val fastWaitTimes = CaptureTiming(defaultDelay)

        enum class CaptureMode {
            Screenshots,
            Recording,
        }

        /**
         * Newest frames sit at index 0, so this duplicates the latest screenshot at the front. The
         * caller ensures the list is not empty.
         */
        private fun copyLastScreenshot() {
            val screenshot = screenshotList[0]
            val imageCopy = screenshot.copy()
            screenshotList.add(0, imageCopy)
        }

        /**
         * The Image is always closed in finally, even when wrapping fails, so the reader gets its
         * buffer back. A frame that fails to wrap is simply dropped.
         */
        private fun processImage(image: Image) {
            var processedImage: ScreenshotImage? = null
            try {
                processedImage = ScreenshotImage(image, width, height, analytics)
            } catch (err: Exception) {
                AppLog.logDebugNow(LOG_TAG, "Exception while wrapping image")
                err.printStackTrace()
            } finally {
                closeImage(image)
                // The wrapper is stored or dispatched only after the source Image has been closed.
                processedImage?.let {
                    when (mode) {
                        CaptureMode.Recording -> {
                            screenCapture?.dispatchCapturedImage(it)
                        }
                        CaptureMode.Screenshots -> {
                            // Inserted at the front, so the finished list is ordered newest first.
                            screenshots?.add(0, it)
                        }
                    }
                }
            }
        }

        private fun closeImage(image: Image) {
            debugLog {
                if (AppLog.shouldLog()) {
                    AppLog.logVerbose(LOG_TAG, "image close()")
                }
            }
            image.close()
        }

        /**
         * Retry delay of five times the grab time, clamped to 16..1000 ms. A 2000 µs grab gives 10
         * ms, raised to 16 with no warning; a 50000 µs grab gives 250 ms and logs a warning;
         * 300000 µs gives 1500, capped at 1000.
         */
        private fun clampGrabDelay(elapsedMicros: Long): Long {
            val computed = max(16L, (5 * elapsedMicros) / 1000)
            val clamped = min(computed, 1000L)
            if (clamped != 16L) {
                AppLog.logWarnNow(LOG_TAG, "WARNING: Adjusted time to grab screenshot to (ms): $clamped")
            }
            return clamped
        }

        /**
         * On a null image this method schedules the retry itself and returns null; captureOnce
         * then reports continueRunning false, so run() does not schedule a second time.
         */
        private fun grabImage(): Image? {
            val grabStart = SystemClock.elapsedRealtimeNanos()
            val image = ImageGrabber.acquireImage(imageReader!!, useLatestImage)
            val elapsedMicros = (SystemClock.elapsedRealtimeNanos() - grabStart) / 1000
            AppLog.logInfo(LOG_TAG, "getImageFromReader (useLatest: $useLatestImage) took $elapsedMicros micro seconds")
            if (image == null) {
                debugLog {
                    if (AppLog.shouldLog()) {
                        AppLog.logVerbose(LOG_TAG, "image is null, so try again")
                    }
                }
                scheduleNext(clampGrabDelay(elapsedMicros))
                return null
            }
            return image
        }

        /**
         * Returns true when the job has reached its end. Screenshots mode ends once the list
         * reaches the target count, e.g. 3 of 3. Recording ends once elapsed time reaches
         * maxDurationMs, and never by time when maxDurationMs is -1.
         */
        private fun shouldContinue(): Boolean = when (mode) {
            CaptureMode.Screenshots -> screenshotList.size >= targetScreenshotCount
            CaptureMode.Recording -> maxDurationMs != -1L && elapsedSinceStart() >= maxDurationMs
        }

        private fun logFinished() {
            when (mode) {
                CaptureMode.Recording -> {
                    AppLog.logInfoNow(LOG_TAG, "Finished recording after ${elapsedSinceStart()}ms")
                }
                CaptureMode.Screenshots -> {
                    AppLog.logInfoNow(LOG_TAG, "Taking ${screenshots?.size ?: 0}screenshots took ${elapsedSinceStart()}ms")
                }
            }
        }

        /**
         * Checks run in order: already done, target reached, timeout, cancellation, then copy or
         * grab. With copyLastScreenshotAfter at 500 ms and 600 ms since the last frame, the newest
         * screenshot is copied instead of waiting on the reader.
         */
        private fun captureOnce(): RunResult {
            debugLog {
                if (AppLog.shouldLog()) {
                    AppLog.logVerbose(LOG_TAG, "runOnceImage()")
                }
            }

            if (jobDone) {
                return finishedResult
            }

            if (finishIfDone("runOnce jobDone()")) {
                return finishedResult
            }

            val elapsed = timeSinceLastImage()
            // Timeout is tested before the copy rule, so after maxWaitTime without frames the job
            // stops even if copying were possible.
            if (stopIfTimedOut(elapsed)) {
                return finishedResult
            }

            if (isCancelled()) {
                // Resetting the capture time while cancelled keeps the timeout from firing; the
                // job keeps polling but grabs nothing.
                lastCaptureTime = DeviceInfo.getElapsedMillis()
                return waitingResult
            }

            val continueRunning: Boolean
            val image: Image?
            if (mode == CaptureMode.Screenshots && elapsed >= copyLastScreenshotAfter && screenshotList.size > 0) {
                AppLog.logWarnNow(
                    LOG_TAG,
                    "Have not received a new image from MediaProjection after $copyLastScreenshotAfter" +
                        "ms -> copying last screenshot",
                )
                copyLastScreenshot()
                lastCaptureTime = DeviceInfo.getElapsedMillis()
                continueRunning = true
                image = null
            } else {
                image = grabImage()
                if (image != null) {
                    if (AppLog.shouldLog()) {
                        AppLog.logInfo(LOG_TAG, "Taking (or waiting since last) screenshot took: ${timeSinceLastImage()}")
                    }
                    lastCaptureTime = DeviceInfo.getElapsedMillis()
                    continueRunning = true
                } else {
                    // The retry was already posted by grabImage.
                    continueRunning = false
                }
            }
            return RunResult(continueRunning, image)
        }

        private fun elapsedSinceStart(): Long = DeviceInfo.getElapsedMillis() - startTime

        private fun isCancelled(): Boolean = cancelCheck?.isCancelled() == true

        /**
         * When the end is reached, a copy of the list goes to ScreenCapture before the list is
         * cleared. Then end-of-job handling runs and the job closes.
         */
        private fun finishIfDone(reasonLog: String): Boolean {
            if (shouldContinue()) {
                debugLog {
                    if (AppLog.shouldLog()) {
                        AppLog.logVerbose(LOG_TAG, reasonLog)
                    }
                }
                if (AppLog.shouldLog()) {
                    logFinished()
                }
                screenshots?.let { list ->
                    screenCapture?.handleScreenshotsFinished(list.toList())
                    list.clear()
                }
                // This may call stopCapture, which closes this runnable through screenshotJob; the
                // close() below then returns at once because jobDone is already true.
                screenCapture?.handleRunnableFinished()
                close()
                return true
            }
            return false
        }

        /**
         * Fires when elapsed reaches maxWaitTime, e.g. 5000 ms for screenshots or 180000 ms for
         * recording. It flushes analytics, lets ScreenCapture notify and tear down, then closes
         * the job.
         */
        private fun stopIfTimedOut(elapsed: Long): Boolean {
            if (elapsed < maxWaitTime) {
                return false
            }
            AppLog.logWarnNow(
                LOG_TAG,
                "Have not received an image from MediaProjection after $elapsed" + "ms -> stopping projection",
            )
            analytics.flush()
            screenCapture?.handleProjectionTimeout()
            close()
            return true
        }

        private fun timeSinceLastImage(): Long = DeviceInfo.getElapsedMillis() - lastCaptureTime

        fun isJobDone() = jobDone

        fun isPaused() = paused

        fun isFastMode() = fastMode

        /**
         * Removes the pending run. While paused, scheduleNext ignores every request, including
         * grab retries.
         */
        fun pause() {
            if (jobDone) return
            AppLog.logVerbose(LOG_TAG, "pause() called")
            handler?.removeCallbacks(this)
            paused = true
        }

        /**
         * Timers are reset to now so paused time does not count toward the copy rule or the
         * timeout. startTime is kept, so paused time still counts toward maxDurationMs.
         */
        fun resume() {
            if (jobDone) return
            AppLog.logVerbose(LOG_TAG, "resume() called")
            if (!paused) return
            val now = DeviceInfo.getElapsedMillis()
            lastCaptureTime = now
            lastRegularRunTime = now
            nextRegularRunDelay = 0L
            lastTimestamp = now
            paused = false
            scheduleNext(16L)
        }

        /**
         * Reached only while the job is not done; close() nulls handler, and the !! would then
         * throw.
         */
        fun setWaitTimes(waitTimes: CaptureTiming, overwriteDefault: Boolean) {
            if (DEBUG_ENABLED) {
                AppLog.logVerbose(LOG_TAG, "setNextTimeBetweenScreens() called with: waitTimes = $waitTimes, overwriteDefault = $overwriteDefault")
            }

            handler!!.removeCallbacks(this)

            this.waitTimes.copyFrom(waitTimes, overwriteDefault)

            val nextRunWaitTime = this.waitTimes.nextDelay()
            scheduleNext(nextRunWaitTime)
        }

        fun setFastWaitTimes(waitTimes: CaptureTiming, overwriteDefault: Boolean) {
            if (DEBUG_ENABLED) {
                AppLog.logVerbose(LOG_TAG, "setNextTimeBetweenScreensFast() called with: waitTimes = $waitTimes, overwriteDefault = $overwriteDefault")
            }

            handler!!.removeCallbacks(this)

            this.fastWaitTimes.copyFrom(waitTimes, overwriteDefault)

            val nextRunWaitTime = this.fastWaitTimes.nextDelay()
            scheduleNext(nextRunWaitTime)
        }

        /**
         * The filter checks only images from non-regular (fast) runs; images from regular runs, or
         * from a job without a filter, always pass. A rejected image is closed unused. In
         * Screenshots mode the target is checked again right after storing, so the job ends
         * without waiting for another run.
         */
        fun captureFrame(makeRegularRun: Boolean): RunOutcome {
            val result = captureOnce()
            val filter = imageFilter
            // Only images of non-regular runs are checked by the filter
            val filterAllowsImage = result.image == null || makeRegularRun || filter == null ||
                filter.precheckImage(result.image, width, height) == true
            if (result.image != null && !filterAllowsImage) {
                debugLog {
                    if (AppLog.shouldLog()) {
                        AppLog.logVerbose(LOG_TAG, "image close() (do not want to use)")
                    }
                }
                result.image.close()
            } else if (result.image != null) {
                val image = result.image
                debugLog {
                    if (AppLog.shouldLog() && makeRegularRun) {
                        AppLog.logVerbose(LOG_TAG, DeviceInfo.describeImage(image, lastTimestamp))
                    }
                }
                debugLog {
                    if (AppLog.shouldLog()) {
                        // Only the debug block updates lastTimestamp.
                        lastTimestamp = image.timestamp
                    }
                }
                processImage(image)
            }
            if (mode == CaptureMode.Screenshots &&
                !jobDone &&
                finishIfDone("runOnce jobDone2()")
            ) {
                return RunOutcome(false)
            }
            return result.outcome
        }

        /**
         * Normal mode captures and waits the next delay minus the time since the last frame. A
         * delay of 1000 with the frame taken 5 ms earlier gives 995; a delay of -1 stops
         * scheduling. Fast mode runs a regular capture once its delay is due and otherwise a fast,
         * filtered one, scheduling at the fast delay.
         */
        override fun run() {
            val start = AppLog.currentTime()

            if (fastMode) {
                val now = DeviceInfo.getElapsedMillis()
                val makeRegularRun = (now - lastRegularRunTime) > nextRegularRunDelay
                debugLog {
                    AppLog.logVerbose(LOG_TAG, "capture run, makeRegularRun: $makeRegularRun, timeSinceLastRegularRun: ${now - lastRegularRunTime}")
                }

                val result = captureFrame(makeRegularRun)
                if (result.continueRunning) {
                    if (makeRegularRun) {
                        lastRegularRunTime = now
                        nextRegularRunDelay = waitTimes.nextDelay()
                        debugLog {
                            AppLog.logVerbose(LOG_TAG, "Rescheduling next regular run in (Waiting) ${nextRegularRunDelay}ms")
                        }
                    }
                    val nextDelay = fastWaitTimes.nextDelay()
                    debugLog {
                        AppLog.logVerbose(LOG_TAG, "Rescheduling fast stack:${fastWaitTimes.describeState()}")
                    }
                    scheduleNext(nextDelay)
                }
            } else {
                val result = captureFrame(true)
                if (result.continueRunning) {
                    val delay = waitTimes.nextDelay()
                    AppLog.logVerbose(LOG_TAG, "Rescheduling run in (Waiting) ${delay}ms")
                    val elapsed = timeSinceLastImage()
                    // Calculate the time left to wait
                    val remainingDelay = when (delay) {
                        -1L -> -1L
                        else -> max(delay - elapsed, 0L)
                    }
                    scheduleNext(remainingDelay)
                }
            }

            debugLog {
                AppLog.logTiming(LOG_TAG, "capture run", start)
            }
        }

        /**
         * Starts the runnable: resets the timers and schedules the first run after the initial delay.
         */
        fun start() {
            // Every timer starts from the same moment, so elapsed time, the copy rule and the
            // timeout all count from the start.
            AppLog.logVerbose(LOG_TAG, "start(), mode=[$mode]")
            val now = DeviceInfo.getElapsedMillis()
            startTime = now
            lastCaptureTime = now
            lastRegularRunTime = now
            nextRegularRunDelay = 0L
            lastTimestamp = now
            scheduleNext(initialDelay)
        }

        /**
         * Ignored when done, paused or given -1. Removing callbacks before posting keeps at most
         * one pending run of this runnable. A missing handler or a failed post closes the job.
         */
        fun scheduleNext(nextTime: Long) {
            if (jobDone) return
            if (paused) return
            if (nextTime == -1L) return

            handler?.let {
                try {
                    it.removeCallbacks(this)

                    it.postDelayed(this, nextTime)
                } catch (err: Exception) {
                    AppLog.logWarnNow(LOG_TAG, "Exception while running ScreenshotRunnable")
                    err.printStackTrace()
                    close()
                }
            } ?: close()
        }

        /**
         * Runs only once. It clears the list, which finishIfDone has already passed on as a copy,
         * and drops the filter, cancel check, reader, handler and owner references.
         */
        fun close() {
            debugLog {
                if (AppLog.shouldLog()) {
                    AppLog.logVerbose(LOG_TAG, "ScreenshotRunnable close")
                }
            }
            if (jobDone) return
            screenshots?.clear()
            jobDone = true
            imageFilter = null
            cancelCheck = null
            imageReader = null
            handler?.removeCallbacks(this)
            handler = null
            screenCapture = null
        }

        /**
         * Read once per runnable when it is built to set fastMode; it returns its fixed private
         * value.
         */
        object DebugFlag {
            private val enabled = false

            fun isEnabled(): Boolean = enabled
        }

        /**
         * The outcome only tells run() whether to reschedule; image is null when nothing new was
         * acquired.
         */
        private class RunResult(
            continueRunning: Boolean,
            val image: Image?,
        ) {
            val outcome = RunOutcome(continueRunning)

            constructor(continueRunning: Boolean) : this(continueRunning, null)
        }

        class RunOutcome(
            val continueRunning: Boolean,
        )

        companion object {
            /**
             * @param targetScreenshotCount number of screenshots to take
             * @param width width of the screen
             * @param height height of the screen
             */
            fun createScreenshotJob(
                width: Int,
                height: Int,
                targetScreenshotCount: Int,
                imageReader: ImageReader,
                analytics: ErrorReporter,
                handler: Handler,
                screenCapture: ScreenCapture,
                initialDelay: Long,
                defaultDelay: Long,
                copyLastScreenshotAfter: Long,
                timeoutAfter: Long,
            ): ScreenshotRunnable {
                // Screenshot jobs get no cancel check and no filter; maxDurationMs is -1 because
                // this mode ends on the target count.
                return ScreenshotRunnable(
                    width,
                    height,
                    targetScreenshotCount,
                    imageReader,
                    null,
                    null,
                    analytics,
                    screenCapture,
                    handler,
                    initialDelay,
                    copyLastScreenshotAfter,
                    timeoutAfter,
                    -1L,
                    screenCapture.readLatestImagePreference(),
                    CaptureMode.Screenshots,
                    defaultDelay,
                )
            }

            fun createRecordingJob(
                width: Int,
                height: Int,
                maxDurationMs: Long,
                imageReader: ImageReader,
                handler: Handler,
                screenCapture: ScreenCapture,
                cancelCheck: CancelCheck?,
                imageFilter: ImagePrecheckAnalyzer?,
                analytics: ErrorReporter,
                initialDelay: Long,
                defaultDelay: Long,
                copyLastScreenshotAfter: Long,
                timeoutAfter: Long,
            ): ScreenshotRunnable {
                // Recording jobs pass -1 as the target count because this mode ends on
                // maxDurationMs.
                return ScreenshotRunnable(
                    width,
                    height,
                    -1,
                    imageReader,
                    cancelCheck,
                    imageFilter,
                    analytics,
                    screenCapture,
                    handler,
                    initialDelay,
                    copyLastScreenshotAfter,
                    timeoutAfter,
                    maxDurationMs,
                    screenCapture.readLatestImagePreference(),
                    CaptureMode.Recording,
                    defaultDelay,
                )
            }

            /**
             * Shared results: finishedResult stops the loop, waitingResult keeps it running
             * without an image.
             */
            private val finishedResult = RunResult(false)

            private val waitingResult = RunResult(true)
        }
    }

    /**
     * Uses acquireLatestImage only when the latest image is requested and the reader has more than
     * one buffer. Any exception becomes null, which grabImage handles by scheduling a retry.
     */
    object ImageGrabber {
        fun acquireImage(imageReader: ImageReader, useLatest: Boolean): Image? {
            return try {
                when {
                    useLatest && imageReader.maxImages > 1 -> imageReader.acquireLatestImage()
                    else -> imageReader.acquireNextImage()
                }
            } catch (err: Exception) {
                AppLog.logDebugNow(LOG_TAG, "Exception while grabbing screen")
                err.printStackTrace()
                null
            }
        }
    }

    object DeviceInfo {
        /**
         * Shared elapsed-time clock in milliseconds for every timer in the runnable.
         */
        fun getElapsedMillis(): Long = ClockProvider.elapsedTimeMs()

        fun isKnownXiaomiDevice(): Boolean {
            val manufacturerXiaomi = Build.MANUFACTURER.contains(MANUFACTURER_XIAOMI, ignoreCase = true)
            if (!manufacturerXiaomi) return false
            return when (Build.DEVICE) {
                "sweet",
                "venus",
                "lisa",
                "alioth",
                "vayu",
                "courbet",
                "sunny",
                "vili",
                "renoir",
                "haydn",
                "star",
                "toco",
                "haydnin",
                "surya",
                -> true

                else -> false
            }
        }

        /**
         * Image timestamps are in nanoseconds, so the difference is converted to milliseconds.
         */
        fun describeImage(image: Image, lastTimestamp: Long): String {
            val elapsed = ClockProvider.nanosToMillis(image.timestamp - lastTimestamp)
            return "image: $image, format: ${image.format}, width: ${image.width}, height: ${image.height}, ms since last: $elapsed"
        }
    }

    /**
     * Callbacks in use order: onImageCaptured for each recording frame, onScreenshotsFinished once
     * with the newest-first list, onRunnableFinished when a job ends, and onProjectionStopped when
     * the projection ends.
     */
    interface CaptureListener {
        fun onImageCaptured(image: ImageSource)
        fun onRunnableFinished()
        fun onScreenshotsFinished(screenshots: List<@JvmSuppressWildcards ImageSource>)
        fun onProjectionStopped(capture: ScreenCapture, stoppedExternally: Boolean)
    }

    interface TimeoutListener {
        fun onTimeout()
    }

    /**
     * Polled on every recording run; while it returns true, no frames are grabbed and the timeout
     * clock is reset.
     */
    interface CancelCheck {
        fun isCancelled(): Boolean
    }

    companion object {
        private val DEBUG_ENABLED = false
        private val LOG_TAG = ScreenCapture::class.simpleName!!
        private const val MANUFACTURER_XIAOMI = "Xiaomi"
        private val android10OrNewer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        val android14OrNewer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
        private val foregroundServiceRequired = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
        /**
         * AUTO_MIRROR makes the virtual display show the device screen contents.
         */
        private const val DISPLAY_FLAGS = DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR
        private const val COPY_LAST_SCREENSHOT_AFTER = 500L   /* in Milliseconds (1 sec = 1000 ms) */
        private const val TIMEOUT_AFTER = 5000L      /* in Milliseconds (1 sec = 1000 ms) */
        /**
         * Recording timeout in milliseconds, three minutes without a frame.
         */
        private const val RECORDING_TIMEOUT_AFTER = 180000L
        /**
         * Reader buffer count used when the latest-image preference is on; otherwise the reader
         * gets one buffer.
         */
        private const val IMG_READER_COUNT = 3

        /**
         * True on Android 14 (API 34) and newer.
         */
        fun requiresForegroundService(): Boolean = foregroundServiceRequired

        /**
         * Runs the block only when DEBUG_ENABLED is true; debugLogInline below does the same but
         * is inlined, so no lambda object is created.
         */
        private fun debugLog(message: () -> Unit) {
            if (DEBUG_ENABLED) {
                message()
            }
        }

        private inline fun debugLogInline(block: () -> Unit) {
            if (DEBUG_ENABLED) {
                block()
            }
        }
    }
}
