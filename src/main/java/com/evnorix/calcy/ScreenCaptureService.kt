/*
 * Runs as a foreground Android service that owns the screen-capture session, the foreground
 * notification and the auto-scan components, and routes command intents to the shared
 * CalcyAppManager. Loading runs once. onCreate calls startLoadingProcess, which sets up analytics,
 * the notification and the capture session, then gets the manager; the manager's ready callback
 * registers this service, builds the scan components and applies the flags carried by the start
 * intent. onStartCommand stores projection data and start flags, drops most commands until loading
 * finishes, and passes actions to handleIntent. The notification tracks whether the floating
 * button is visible and whether auto-scan is active. onDestroy undoes the registrations, and the
 * companion counts instances and builds start and stop intents.
 */
package com.evnorix.calcy

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import androidx.preference.PreferenceManager
import app.ui.MessageSink2
import app.util.AppLog
import app.util.AppUtils
import app.util.BaseLocaleActivity
import app.util.DebugLogKt
import app.util.IntentExtras
import app.util.ServiceStarter
import com.evnorix.calcy.common.StartupViewModel
import com.evnorix.screencapture.MediaProjectionActivity
import com.evnorix.screencapture.ScreenCaptureSession
import evnorix.calcy.R
import app.prefs.PrefsStore
import app.core.ForegroundNotifier
import app.core.ScreenCaptureCheck
import app.server.AdSessionTracker
import app.server.SessionEvents
import overlay.LayoutOverlay2
import overlay.MotionTimingOverlay
import app.device.MemoryReporter
import core.SystemKillDetector
import app.overlay.ui.ContextButtonOverlay

class ScreenCaptureService : Service(), CalcyAppManager.GlobalStateListener, CalcyAppManager.Killable,
    MotionTimingOverlay.TimingListener {

    /**
     * Set first in onDestroy so that later notification updates and a late loading callback do
     * nothing.
     */
    private var isDestroyed = false
    /**
     * Becomes true only in applyStartFlags; while false, onStartCommand drops every action except
     * start and stop.
     */
    private var fullyLoaded = false
    /**
     * Set before any setup so that a second call to startLoadingProcess returns early.
     */
    private var loadingStarted = false
    /**
     * Filled from the "show_button" extra and cleared by applyStartFlags once the button has been
     * shown.
     */
    private var showButtonOnStart = false
    /**
     * Filled from the "start_capture" extra, read once by applyStartFlags and then reset to 0.
     */
    private var startCaptureMode = 0
    /**
     * Supplied through setMainActivity and may be null; read for the ad-free flag when reporting
     * failures and passed to the capture permission check.
     */
    private var mainActivity: MainActivity? = null
    /**
     * These lateinit fields are assigned during startLoadingProcess, so reading them before
     * onCreate throws UninitializedPropertyAccessException.
     */
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var analytics: SessionEvents
    private lateinit var notificationManager: ForegroundNotifier
    private lateinit var screenCaptureProvider: ScreenCaptureSession
    /**
     * Null until the manager's ready callback builds it, and replaced on every global reset.
     */
    private var autoScanController: ScanComponents? = null
    private lateinit var appGlobalState: CalcyAppManager

    // Binder given to clients
    private val binder = LocalBinder()

    /**
     * Starts recording only when it is not already active; does nothing while the components are
     * not built.
     */
    fun ensureAutoScanRunning() {
        autoScanController?.permaCapHandler?.let {
            if (!it.isAutoScanActive) {
                it.startRecording()
            }
        }
    }

    /**
     * Reports false when the components or their handler are missing.
     */
    fun isAutoScanRunning(): Boolean {
        return autoScanController?.permaCapHandler?.isAutoScanActive ?: false
    }
    /**
     * Added to the main menu overlay in registerOverlayListener and removed in onDestroy.
     */
    private val overlayListener: LayoutOverlay2.VisibilityListener = object : LayoutOverlay2.VisibilityListener {
        // The floating button being shown or hidden is handed on as its hidden state.
        override fun onShown(overlay: LayoutOverlay2) {
            updateNotification(false, isAutoScanRunning())
        }

        override fun onHidden(overlay: LayoutOverlay2) {
            updateNotification(true, isAutoScanRunning())
        }
    }

    /**
     * The start action also reaches here from onStartCommand; it matches no case and falls into
     * the empty branch.
     */
    private fun handleIntent(intent: Intent) {
        AppLog.logVerbose(TAG, "Action: ${intent.action}")
        when (intent.action) {
            "evnorix.calcy.ACTION_ANALYZE_SCREEN" -> {
                appGlobalState.handleSilentIntent(intent)
            }
            "SHOW_OVERLAY" -> {
                appGlobalState.toggleOverlay()
            }
            "evnorix.calcy.START_AUTO_SCAN" -> {
                appGlobalState.resumeCapture()
            }
            "evnorix.calcy.ACTION_TOGGLE_BUTTON" -> {
                // A null result leaves the notification as it is; otherwise the value is used as
                // the hidden flag.
                val hidden = appGlobalState.getScreenReadyState()
                if (hidden != null) {
                    updateNotification(hidden, isAutoScanRunning())
                }
            }
            "evnorix.calcy.ACTION_HIDE_BUTTON" -> {
                appGlobalState.handleInternalIntent(intent)
            }
            "evnorix.calcy.ScreenCaptureService.TOGGLE_AUTO_SCAN" -> {
                // Toggles the handler directly rather than through the manager; nothing happens
                // before the components exist.
                autoScanController?.permaCapHandler?.let { autoscanController ->
                    autoscanController.toggleRecording()
                }
            }
            "evnorix.calcy.ACTION_SHOW_BUTTON" -> {
                appGlobalState.handleInternalToggle(intent)
            }
            "evnorix.calcy.STOP_AUTO_SCAN" -> {
                appGlobalState.pauseCapture()
            }

            else -> {
                // otherwise do nothing
            }
        }
    }

    /**
     * The !! calls throw if the manager has no main screen, helper, scan config, global state or
     * capture manager. The result is registered with the manager so that onDestroy can unregister
     * it if it is still current. restartAfterMpFailIfWanted is passed in as the callback for
     * projection failures.
     */
    private fun createAutoScanController(appGlobal: CalcyAppManager) {
        val overlay = appGlobal.getMainScreen()!!
        autoScanController = ScanComponents.Companion.create(
            this,
            screenCaptureProvider,
            overlay,
            appGlobal.getHelper()!!,
            appGlobal.getScanConfig()!!,
            appGlobal.getLifecycleNotifier(),
            appGlobal.getGlobalState()!!,
            appGlobal.getCaptureManager()!!,
            notificationManager,
            analytics,
            ::restartAfterMpFailIfWanted,
        )
        appGlobal.setCalcyService(autoScanController)
        // The touch timing overlay tells this service of each screen tap (onFrame).
        MotionTimingOverlay(this, this).also { overlay.addOverlay(it); it.show() }
    }

    /**
     * analytics must be assigned before startForegroundSafely runs, because its failure callback
     * reportForegroundFailure reports through analytics and also reads sharedPreferences, which
     * the caller sets first.
     */
    private fun initAnalyticsAndNotifications(prefs: PrefsStore) {
        AppLog.logVerbose(TAG, "loadingPhase0()")
        val tracker = AdSessionTracker.Companion.getOrCreate(applicationContext)
        analytics = tracker
        tracker.trackComponent("ScreenCaptureService")
        notificationManager = ForegroundNotifier(this, prefs).apply {
            startForegroundSafely(this@ScreenCaptureService) { reportForegroundFailure(it) }
        }
        screenCaptureProvider = ScreenCaptureSession(this, tracker)
    }

    /**
     * Returns early if the service or the manager has gone away before the ready callback fired.
     * Otherwise it registers for resets (onAppGlobalReset) and kill requests (onKillRequested)
     * before building the components.
     */
    private fun loadAfterGlobalState(globalState: CalcyAppManager) {
        AppLog.logVerbose(TAG, "loadingPhaseAfterGlobalState()")
        if (isDestroyed) return
        if (appGlobalState.isFinishing || appGlobalState.isDestroyed) return
        val startTime = AppLog.currentTime()

        if (DebugLogKt.isDebugBuild()) AppLog.logVerbose(TAG, "[Loading] Starting loadingPhaseAfterGlobalState")

        globalState.addReloadListener(this)
        globalState.addKillable(this)

        val overlay = appGlobalState.getMainScreen()!!
        registerOverlayListener(overlay.getMainMenu())

        createAutoScanController(globalState)

        AppLog.logTiming(TAG, "loadingPhaseAfterGlobalState", startTime)
    }

    /**
     * The hidden flag is true only when a main screen exists and its hot button is not visible;
     * with no screen it is false. Example: start_capture 3 with helper scanMode 0 starts
     * recording. Resetting the mode to 0 keeps a later call from capturing again.
     */
    private fun applyStartFlags(globalState: CalcyAppManager, autoScanController: ScanComponents?) {
        fullyLoaded = true

        updateNotification(globalState.getMainScreen()?.isHotButtonVisible() == false, isAutoScanRunning())

        if (showButtonOnStart) {
            AppLog.logVerbose(TAG, "Showing button due to start Intent")
            globalState.getMainScreen()?.showHotButton(true, true)
            showButtonOnStart = false
        }
        // 1 takes a screenshot and 2 starts recording. 3 follows the helper's scanMode (1
        // screenshot, 0 recording). Any other value, or no controller, does nothing.
        when (startCaptureMode) {
            1 -> autoScanController?.getScreenshotTaker()?.startCapture(false)
            2 -> autoScanController?.permaCapHandler?.startRecording()
            3 -> when (globalState.getHelper()?.scanMode) {
                1 -> autoScanController?.getScreenshotTaker()?.startCapture(false)
                0 -> autoScanController?.permaCapHandler?.startRecording()
            }
        }
        startCaptureMode = 0
    }

    /**
     * Reports the count read before it was incremented, so the third failure is reported as 2.
     * proEnabled is null when no activity is attached.
     */
    private fun reportForegroundFailure(e: SecurityException) {
        val proEnabled = mainActivity?.ownsAdFree
        val prefsStore = PrefsStore(sharedPreferences, false)
        val viewModel = StartupViewModel.Companion.isLscpAllowed(prefsStore)
        val failCount = prefsStore.getInt("count_start_foreground_fails", 0)
        prefsStore.putInt("count_start_foreground_fails", failCount + 1)
        analytics.reportSecurityFailure(e, proEnabled, viewModel, failCount)
    }

    /**
     * Syncs the notification with the overlay's current state at once, since the listener fires
     * only on later changes.
     */
    private fun registerOverlayListener(overlay: ContextButtonOverlay) {
        overlay.addVisibilityListener(overlayListener)
        updateNotification(!overlay.isShowing, isAutoScanRunning())
    }

    /**
     * The guard matters because onDestroy has already dismissed the notification.
     */
    fun updateNotification(hidden: Boolean, isAutoScanRunning: Boolean) {
        if (isDestroyed) return
        notificationManager.updateForeground(hidden, isAutoScanRunning)
    }

    /**
     * Handed to the scan components as their callback and returns the result of the capture
     * permission check. It throws if the manager has no global state.
     */
    private fun restartAfterMpFailIfWanted(): Boolean {
        val globalState = appGlobalState.getGlobalState()!!
        return ScreenCaptureCheck.instance.isScreenCaptureAllowed(
            globalState.getSettings(),
            this,
            mainActivity,
            appGlobalState.getMainScreen()
        )
    }

    /**
     * The order matters: preferences are read before analytics and notifications are set up, and
     * both exist before the manager callback can use them.
     */
    private fun startLoadingProcess() {
        AppLog.logVerbose(TAG, "startLoadingProcess()")
        if (loadingStarted) {
            AppLog.logWarnNow(TAG, "Redundant call to startLoadingProcess")
            return
        }

        fullyLoaded = false
        loadingStarted = true
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        initAnalyticsAndNotifications(PrefsStore(sharedPreferences, false))

        // The callback loads the components first and then applies the start flags, so the flags
        // act on the components that were just built.
        appGlobalState =
            CalcyAppManager.Companion.getOrCreate(application) {
                loadAfterGlobalState(it)
                applyStartFlags(it, autoScanController)
            }
    }

    override fun onKillRequested() {
        AppLog.logVerbose(TAG, "[STOP] kill() called")
        // A kill request from the manager takes the same route as the stop action.
        shutdownService()
    }

    /**
     * Rebuilds the scan components against the same manager; the passed state is not used.
     */
    override fun onAppGlobalReset(globalState: GlobalState) {
        val startTime = AppLog.currentTime()
        createAutoScanController(appGlobalState)
        AppLog.logTiming(TAG, "ScreenCaptureService reset", startTime)
    }

    /**
     * Acts only while auto-scan is active: it hides the hot button, stops raid boss mode, and
     * treats a long frame as a tap. Example: a frameMillis of 600 with no overlay showing calls
     * onScreenTapped, while 400 is ignored.
     */
    override fun onFrame(overlay: MotionTimingOverlay) {
        val mainScreen = appGlobalState.getMainScreen() ?: return
        val captureManager = appGlobalState.getCaptureManager() ?: return
        val autoScan = autoScanController ?: return
        if (isAutoScanRunning()) {
            if (mainScreen.isHotButtonVisible()) {
                //hide hot button
                mainScreen.hideHotButton(false, true)
            }
            captureManager.stopRaidBossMode()

            if (overlay.frameMillis > 500 && !mainScreen.isAnyOverlayShowing()) {
                autoScan.permaCapHandler.onScreenTapped()
            }
        }
    }

    /**
     * Stops recording; returns null when no components exist.
     */
    fun triggerCapture() = autoScanController?.permaCapHandler?.stopRecording()

    /**
     * Wraps the base context so that the service's resources follow the app's chosen locale.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(BaseLocaleActivity.Companion.wrapContext(newBase))
    }

    /**
     * Binder handed to clients; gives direct access to the service instance.
     */
    inner class LocalBinder : Binder() {
        val service: ScreenCaptureService
            get() = this@ScreenCaptureService
    }

    override fun onBind(intent: Intent): IBinder? {
        AppLog.logVerbose(TAG, "onBind() called with: intent = [$intent]")
        // Every client gets the same binder and so the same service instance.
        return binder
    }

    /**
     * The main screen gets the new configuration before the superclass handles it.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        appGlobalState.getMainScreen()?.let {
            it.onConfigurationChanged(newConfig)
        }
        super.onConfigurationChanged(newConfig)
    }

    /**
     * The counter goes up before super.onCreate so that isRunning is already true during startup;
     * the kill detector records the service as running.
     */
    override fun onCreate() {
        runningInstances++
        AppLog.logVerbose(TAG, "onCreate()")
        super.onCreate()
        SystemKillDetector.INSTANCE.markRunning(PreferenceManager.getDefaultSharedPreferences(this), true)

        startLoadingProcess()
    }

    /**
     * Marks the service destroyed before the cleanup runs. The manager's service slot is cleared
     * only if it still holds this instance's components. The kill detector records a clean stop at
     * the end.
     */
    override fun onDestroy() {
        AppLog.logVerbose(TAG, "[STOP] onDestroy()")
        analytics.recordGymVisit()
        runningInstances--
        isDestroyed = true
        autoScanController?.refresh()
        screenCaptureProvider.projectionController.stopCapture()
        notificationManager.stopForegroundSafely(this)
        notificationManager.dismiss()
        appGlobalState.getMainScreen()?.getMainMenu()?.removeVisibilityListener(overlayListener)
        if (appGlobalState.getCalcyService() == autoScanController) {
            appGlobalState.setCalcyService(null)
        }
        appGlobalState.removeReloadListener(this)
        appGlobalState.removeKillable(this)
        CalcyAppManager.Companion.release()
        fullyLoaded = false
        SystemKillDetector.INSTANCE.markRunning(PreferenceManager.getDefaultSharedPreferences(this), false)
        super.onDestroy()
    }

    override fun onLowMemory() {
        if (AppLog.shouldLog()) AppLog.logWarnNow(TAG, "$packageName.ScreenCaptureService: onLowMemory()")
        super.onLowMemory()
    }

    /**
     * Each path returns START_NOT_STICKY, so the system does not recreate the service after
     * killing it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        AppLog.logVerboseLazy(TAG) { "onStartCommand() called with: intent = [$intent], intent extras=[${intent?.extras}], flags = [$flags], startId = [$startId]" }
        when {
            intent?.action == "evnorix.calcy.ACTION_START" -> {
                if (intent.hasExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION")) {
                    AppLog.logVerbose(TAG, "Received MediaProjection data")
                    val extras = intent.extras!!
                    // Stores a shallow copy of all the intent's extras, not only the projection
                    // entry.
                    screenCaptureProvider.setProjectionBundle(extras.clone() as Bundle)
                }
                IntentExtras.INSTANCE.getOptionalBoolean(intent, "show_button")?.let {
                    showButtonOnStart = it
                }
                IntentExtras.INSTANCE.getOptionalInt(intent, "start_capture")?.let {
                    startCaptureMode = it
                }
            }
            intent?.action == "evnorix.calcy.ACTION_STOP" -> {
                shutdownService()
                return START_NOT_STICKY
            }
            // Reached only by actions other than start and stop. If loading has not begun it is
            // started, and the command is then dropped.
            !fullyLoaded -> {
                AppLog.logWarnNow(TAG, "Received intent but service has not fully loaded: $intent")
                if (!loadingStarted) {
                    AppLog.logVerboseNow(TAG, "Starting loading process")
                    startLoadingProcess()
                }
                return START_NOT_STICKY
            }
        }
        // Runs for the start action and for every command after loading, putting the service back
        // in the foreground each time.
        notificationManager.startForegroundSafely(this) { reportForegroundFailure(it) }

        when {
            intent == null -> {
                AppLog.logDebug(TAG, "Intent is null")
            }
            intent.action == null -> {
                AppLog.logError(TAG, "Received intent without action")
            }
            else -> {
                handleIntent(intent)
            }
        }

        return START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        AppLog.logVerbose(TAG, "[STOP] onTaskRemoved() called with: rootIntent = $rootIntent")
        // Acts only when the removed task was opened from a launcher intent. With
        // pref_perma_service on it shows a toast and keeps running; otherwise it shuts down.
        if (rootIntent == null || !rootIntent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            // only act if one of the launch intents was used
            return
        }
        val permaService = sharedPreferences.getBoolean("pref_perma_service", false)
        if (permaService) {
            appGlobalState.getMainScreen()?.showToast(
                "The background service will keep running until you click on its notification!",
                2000L,
                false
            )
        } else {
            shutdownService()
        }
        super.onTaskRemoved(rootIntent)
    }

    override fun onTrimMemory(level: Int) {
        if (AppLog.shouldLog()) AppLog.logWarnNow(
            TAG,
            "$packageName.ScreenCaptureService: onTrimMemory(${MemoryReporter.INSTANCE.trimLevelName(level)})"
        )
        super.onTrimMemory(level)
    }

    /**
     * Records the event, leaves the foreground and calls stopSelf; the cleanup itself happens in
     * onDestroy.
     */
    fun shutdownService() {
        analytics.recordMovesVisit()

        notificationManager.stopForegroundSafely(this)
        stopSelf()
    }

    fun setMainActivity(mainActivity: MainActivity?) {
        this.mainActivity = mainActivity
    }

    companion object {
        /**
         * The !! cannot fail because the class is named.
         */
        private val TAG = ScreenCaptureService::class.simpleName!!

        /**
         * Cheap way to check if the service is running
         * @return 0 (zero) if the service is not running. Values above 0 indicate that an instance is either running
         * or currently starting up
         */
        private var runningInstances = 0

        /**
         * Cheap check whether the service is running, not guaranteed to be accurate
         */
        val isRunning: Boolean
            get() = runningInstances >= 1

        /**
         * Send IntentCommand to stop the Service
         * @param context
         */
        fun sendStopIntent(context: Context) {
            // Skips the call when the counter is zero, for example after onDestroy has run.
            if (!isRunning) { // safety measure
                return
            }
            AppLog.logVerbose(TAG, "[STOP] sendStopIntent: $context")
            val stopIntent = Intent(context, ScreenCaptureService::class.java)
            stopIntent.action = "evnorix.calcy.ACTION_STOP"
            // stopService stops the service directly, which leads to onDestroy rather than to
            // onStartCommand.
            context.stopService(stopIntent)
        }

        /**
         * Send IntentCommand to start the Service
         * @param context
         * @param data Extras copied into the start intent
         * @param startButton Whether the button should pop up immediately
         * @param startCapture Capture mode to start once the service has loaded
         */
        fun sendStartIntent(context: Context, data: Bundle? = null, startButton: Boolean? = null, startCapture: Int? = null) {
            // Extras from data are copied with clone, then the optional flags and the foreground
            // marker are added before the intent is sent.
            val startCaptureIntent =
                Intent(context, ScreenCaptureService::class.java)
            startCaptureIntent.action = "evnorix.calcy.ACTION_START"
            if (data != null) {
                startCaptureIntent.putExtras(data.clone() as Bundle)
            }
            IntentExtras.INSTANCE.putOptionalBoolean(startCaptureIntent, "show_button", startButton)
            IntentExtras.INSTANCE.putOptionalInt(startCaptureIntent, "start_capture", startCapture)
            AppUtils.addForegroundExtra(startCaptureIntent)
            ServiceStarter.INSTANCE.startService(context, startCaptureIntent)
        }

        // start the screenshot function, i.e. request MediaProjection
        fun startMediaProjection(
            context: Context,
            callback: MessageSink2?,
            startButton: Boolean? = null,
            startCapture: Int? = null,
            onSuccessfulStart: () -> Unit = {},
        ) {
            // On grant, the projection data goes into a start intent and onSuccessfulStart runs
            // after it; on denial, a message is logged only if a callback was given.
            MediaProjectionActivity.Launcher.launch(
                context = context,
                callback = object : MediaProjectionActivity.Companion.ProjectionCallback {
                    override fun onGranted(data: Bundle) {
                        sendStartIntent(
                            context = context,
                            data = data,
                            startButton = startButton,
                            startCapture = startCapture,
                        )
                        onSuccessfulStart()
                    }

                    override fun onDenied() {
                        callback?.logMessage(context.getString(R.string.permission_denied_message))
                    }
                }
            )
        }
    }
}
