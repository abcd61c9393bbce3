/*
 * Loads the app's scanning machinery in three stages and then turns start-service intents, overlay
 * button clicks and screen taps into overlay, scan and activity actions. onCreate calls
 * startLoadingProcess. Phase 0 runs at once and creates analytics, the notification, the capture
 * provider and the Tesseract handler. Phase 1 runs on a TaskRunner background thread and migrates
 * data, builds the AppComponent and its helpers, starts the Tesseract load and the update check.
 * Phase 2 runs after it and builds the overlay and scan controllers, then sets isLoaded. Most
 * nullable fields stay null until their phase has run, so the many `!!` reads depend on this
 * order. resetService tears the same objects down and rebuilds them in the same order, and
 * onDestroy releases them.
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
import android.text.Spanned

import androidx.preference.PreferenceManager

import utils.AppStateStore
import utils.CacheFile
import utils.IntentFlags
import utils.LanguageContextWrapper
import utils.LogFlags
import utils.Logger
import utils.ServiceStarter
import utils.VersionTracker
import utils.ensureDirectory
import utils.toFileSystem

import com.evnorix.ads.AdManager
import com.evnorix.calcy.common.StartupActivity
import com.evnorix.calcy.common.StartupState
import com.evnorix.calcy.features.evdelin.EvdeLinFragment
import com.evnorix.calcy.gamestats.GameStats
import com.evnorix.calcy.image.analysis.ScanConfig
import com.evnorix.calcy.language.LanguageHelper
import com.evnorix.screencapture.ScreenCaptureManager
import com.evnorix.screencapture.ScreenCaptureProvider

import server.UpdateChecker

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import core.InstanceMigration
import core.MediaProjectionRestarter
import core.NotificationManager
import core.OverlayHandler
import core.UsageStats

import nicknames.HistoryManager

import overlay.OverlayView
import overlay.ScreenTapListener

import pvp.PvpTrainer

import evnorix.calcy.R

import scan.AutoScanController
import scan.CallbackHub
import scan.ConfigUpdater
import scan.OverlayExitDelegate
import scan.ScanController
import scan.WaitTimes

import helper.EventRecorder
import helper.HelperCache
import helper.HelperManager

import tasks.RetryTask
import tasks.TaskRunner

import autoscan.AutoScanner
import cache.CacheHandler
import tracking.Analytics
import tracking.AppAnalytics
import tracking.ErrorReporter
import tracking.ServerConnectionFactory
import tracking.ServerInit
import tesseract.TessBaseApi
import tesseract.TessInitParams
import tesseract.TesseractHandler
import gamedata.GameDataParser
import gamedata.GameDatabaseMigration
import storage.StorageHelper
import database.DatabaseTemplate
import database.SqlDatabaseDriver
import settings.PrefHelper
import network.ServerParams
import system.AssetProvider
import system.MemoryLevels
import system.ServerUpdater
import versions.ScanDataVersion
import ui.DialogListener
import ui.MessageSpan
import pvpstats.PvpStatsPreferences
import billing.PurchaseManager
import button.CivButton

/**
 * Acts as the tap callback through onScreenTapped and as the connectivity listener of
 * serverUpdater through onConnectivityChanged.
 */
class MainService : Service(), ScreenTapListener.Callback, ServerUpdater.Listener {

    // Applies one-time resets and migrations after an update; returning false retries later.
    private inner class MigrationTask(private val lastVersionCode: Int) : RetryTask(10, 500L) {
        /**
         * Each step compares the previous version code against its own threshold, and the steps
         * run in order. A step whose dependency is not built yet returns false before anything
         * later runs. A retry starts again from the top, because nothing records finished steps,
         * so an earlier step can run twice. Example: from 25000 every step except the `< 23150`
         * one and the `== 331181` one runs, starting with the history backup.
         */
        override fun tryRun(attempt: Int): Boolean {
            if (lastVersionCode < 30002) {
                if (appComponent == null) return false
                Logger.info(TAG, "Creating history backup for VC $lastVersionCode due to update.")
                appComponent!!.history().createBackup("ScanHistory_version_$lastVersionCode")
            }
            if (lastVersionCode < 23150) {
                if (scanConfig == null) return false
                Logger.info(TAG, "Resetting arena config due to update from $lastVersionCode!")
                scanConfig!!.resetArenaConfig()
            }
            if (lastVersionCode < 340122) {
                if (scanConfig == null) {
                    Logger.info(TAG, "scanConfig == null, trying again in 0.5s")
                    return false
                }
                Logger.info(TAG, "Resetting arena boss config due to update from $lastVersionCode!")
                scanConfig!!.resetArenaBossConfig()
            }
            if (lastVersionCode < 26450) {
                if (scanConfig == null) {
                    Logger.info(TAG, "scanConfig == null, trying again in 0.5s")
                    return false
                }
                Logger.info(TAG, "Resetting move config due to update from $lastVersionCode!")
                scanConfig!!.resetMoveConfig()
            }
            if (lastVersionCode < 326000) {
                if (scanConfig == null) {
                    Logger.info(TAG, "scanConfig == null, trying again in 0.5s")
                    return false
                }
                Logger.info(TAG, "Resetting evo config due to update from $lastVersionCode!")
                scanConfig!!.resetEvoConfig()
            }
            if (lastVersionCode < 330130) {
                if (scanConfig == null) {
                    Logger.info(TAG, "scanConfig == null, trying again in 0.5s")
                    return false
                }
                Logger.info(TAG, "Resetting candy config due to update from $lastVersionCode!")
                scanConfig!!.resetCandyConfig()
            }
            if (lastVersionCode < 331110) {
                if (scanConfig == null) {
                    Logger.info(TAG, "scanConfig == null, trying again in 0.5s")
                    return false
                }
                Logger.info(TAG, "Resetting dust config due to update from $lastVersionCode!")
                scanConfig!!.resetDustConfig()
            }
            if (lastVersionCode < 336000) {
                if (appComponent == null) return false
                Logger.info(TAG, "Migrate pvp stats preferences due to update from $lastVersionCode.")
                PvpStatsPreferences.migrate(appComponent!!.preferences())
            }
            // An exact match, not a range: history entries are repaired only when updating from
            // 331181 itself.
            if (lastVersionCode == 331181) {
                if (appComponent == null) return false
                appComponent!!.history().repairEntries()
            }
            return true
        }
    }

    /**
     * overlayController is null until phase 2, so earlier changes reach only the base class.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        overlayController?.onConfigurationChanged(newConfig)
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Set first in onDestroy. loadingPhase2 and updateNotification check it, so a background stage
     * that finishes late builds no overlay and touches no notification.
     */
    private var isDestroying: Boolean = false
    /**
     * Becomes true only at the very end of loadingPhase2 and false again in onDestroy. Until then
     * onStartCommand drops every intent except start and stop.
     */
    var isLoaded: Boolean = false
        private set
    /**
     * Set by startLoadingProcess so that onStartCommand and repeated calls do not start a second
     * load.
     */
    private var isLoading: Boolean = false
    /**
     * True from resetService until resetServiceTask finishes. startScreenCapture refuses to start
     * auto scan while it is set.
     */
    private var isResetting: Boolean = false
    /**
     * Assigned on the phase-1 background thread and again by resetService. MigrationTask retries
     * until it is non-null.
     */
    var appComponent: AppComponent? = null
        private set
    var helperManager: HelperManager? = null
        private set
    /**
     * Assigned in phase 0, which runs synchronously from onCreate, so later callbacks can read it.
     */
    lateinit var analytics: Analytics
        private set
    var historyManager: HistoryManager? = null
        private set
    /**
     * Created by setupOverlay in phase 2 and on reset. Null before that, so most callers use `?.`.
     */
    var overlayController: MainController? = null
        private set
    /**
     * The activity references are set by the activities through the setters below.
     * closeMainActivity, restartAfterMpFailIfWanted and handleForegroundFailure read them.
     */
    private var mainActivity: MainActivity? = null
    private var startupActivity: StartupActivity? = null
    /**
     * Created by initCallbacks in phase 1 and on reset. setupOverlay needs it non-null.
     */
    private var callbackHub: CallbackHub? = null
    lateinit var tesseractHandler: TesseractHandler
        private set
    var autoScanController: AutoScanController? = null
        private set
    /**
     * Set by checkLegacyVersion or resetTesseract. Passed to TessInitParams and cleared only after
     * a successful Tesseract load, so a failed load keeps the reset request for the next attempt.
     */
    private var needsTessReset = false
    private lateinit var notificationManager: NotificationManager
    /**
     * Created in phase 0, early enough that an ACTION_START intent can hand it projection data.
     */
    lateinit var screenCaptureProvider: ScreenCaptureProvider
        private set
    var scanController: ScanController? = null
        private set
    var cacheHandler: CacheHandler? = null
        private set
    var eventRecorder: EventRecorder? = null
        private set
    /**
     * Created in phase 1 only after initTesseractAsync has been called. resetService resets this
     * same object rather than replacing it.
     */
    var scanConfig: ScanConfig? = null
        private set
    private var configUpdater: ConfigUpdater? = null
    var screenCaptureManager: ScreenCaptureManager? = null
        private set
    var overlayHandler: OverlayHandler? = null
        private set
    var pvpTrainer: PvpTrainer? = null
        private set
    var autoScanner: AutoScanner? = null
        private set
    var updateChecker: UpdateChecker? = null
        private set

    // local service stuff
    private val mBinder = ServiceBinder()
    /**
     * Uses this service as both its context and its listener. It is started at the end of phase 1
     * and stopped in onDestroy.
     */
    private val serverUpdater = ServerUpdater(this, this)

    /**
     * Used only as the fallback of getLongExtra("ms") once the extra exists. Example: with no
     * component or no toast settings it gives 10000 ms.
     */
    private val pvpTrainerTime: Long
        get() {
            val ptc = appComponent?.uiSettings()?.toastSettings()
            return ptc?.defaultDurationMs() ?: 10000L
        }

    /**
     * Read from the default preferences directly, so it works before the AppComponent exists.
     */
    private val earlyPrefs: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(this.applicationContext)

    /**
     * Only a gained connection acts: it reruns any pending update check and tells analytics. A
     * lost connection does nothing.
     */
    override fun onConnectivityChanged(bool: Boolean) {
        if (bool) {
            updateChecker?.checkIfPending()
            analytics.onNetworkAvailable()
        }
    }

    /**
     * False while the auto scanner is not built yet.
     */
    fun isAutoScanning(): Boolean = autoScanner?.isRunning() ?: false

    /**
     * Copies each asset under LICENSE into the external "license" directory. A file already
     * present is skipped, so existing copies are never overwritten. Returns early when external
     * storage gives no directory or it cannot be created. An IOException stops the whole loop and
     * is only logged.
     */
    private fun copyLicenseFiles() {
        val dirLicense: CacheFile? = getExternalFilesDir("license")?.toFileSystem()
        dirLicense ?: run {
            Logger.error(TAG, "getExternalFilesDir(\"license\") returns null")
            return
        }
        if (!dirLicense.ensureDirectory()) {
            return
        }
        try {
            for (filename in assets.list("LICENSE")!!) {
                val targetFile = File(dirLicense, filename)
                if (targetFile.exists()) continue
                val input = assets.open("LICENSE/$filename")
                val output = FileOutputStream(targetFile)
                val buffer = ByteArray(1024)
                // read returns -1 at the end of the stream. The `<= 0` test also stops on a
                // zero-length read.
                while (true) {
                    val read = input.read(buffer)
                    if (read <= 0) break
                    output.write(buffer, 0, read)
                }
                input.close()
                output.close()
                Logger.info(TAG, "Copied " + filename + "to LICENSE")
            }
        } catch (e: IOException) {
            Logger.error(TAG, "Unable to copy files to LICENSE $e")
        }
    }

    /**
     * Closes MainActivity when one is registered. Otherwise it finishes the startup activity's
     * task. Either reference is then dropped, and exceptions are only logged so onDestroy can go
     * on.
     */
    private fun closeMainActivity() {
        try {
            if (mainActivity == null) {
                startupActivity?.finishAndRemoveTask()
                startupActivity = null
            } else {
                mainActivity?.closeFromService()
                mainActivity = null
            }
        } catch (e: Exception) {
            Logger.warn(TAG, "Exception while trying to close MainActivity.")
            e.printStackTrace()
        }
    }

    /**
     * The binder for the MainService
     */
    inner class ServiceBinder : Binder() {
        /**
         * @return MainService
         */
        val service: MainService
            get() {
                // Bound clients receive the running service object itself and call its public
                // methods directly.
                return this@MainService
            }
    }

    /**
     * Called when the system tells the service to start.
     *
     * @param intent  The Intent supplied to Context.startService(Intent)
     * @param flags   Additional data about this start request.
     * @param startId A unique integer representing this specific request to start.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // ACTION_START is accepted even before loading finishes and hands over projection data.
        // ACTION_STOP shuts down. Any other intent before load starts loading if it is not already
        // running and is dropped. Every path returns START_NOT_STICKY, so the system does not
        // recreate the service with a null intent after killing it.
        Logger.debugLazy(TAG) { "onStartCommand() called with: intent = [$intent], flags = [$flags], startId = [$startId]" }
        if (intent?.action == "evnorix.calcy.ACTION_START") {
            if (intent.hasExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION")) {
                Logger.debug(TAG, "Received MediaProjection data")
                // The extras are cloned so the provider keeps its own Bundle, separate from the
                // intent.
                val data = intent.extras!!.clone() as Bundle
                screenCaptureProvider.setProjectionData(data)
            }
        } else if (intent?.action == "evnorix.calcy.ACTION_STOP") {
            shutdown()
            return Service.START_NOT_STICKY
        } else if (!isLoaded) {
            Logger.warn(TAG, "Received intent but service has not fully loaded: $intent")

            if (!isLoading) {
                Logger.info(TAG, "Starting loading process")
                startLoadingProcess()
            }
            return Service.START_NOT_STICKY
        }

        // Reached for ACTION_START and for loaded intents. ACTION_START has no branch in
        // handleIntent, so for it only the notification is refreshed.
        notificationManager.show()
        if (intent == null) {
            Logger.critical(TAG, "Intent is null")
        } else if (intent.action == null) {
            Logger.notice(TAG, "Received intent without action")
        } else {
            handleIntent(intent)
        }
        return Service.START_NOT_STICKY
    }

    /**
     * Kept so the service can close, notify or inspect the activity later. Passing null clears it.
     */
    fun setMainActivity(mainActivity: MainActivity?) {
        this.mainActivity = mainActivity
    }

    fun setStartupActivity(startupActivity: StartupActivity?) {
        this.startupActivity = startupActivity
    }

    /**
     * Phase 0 runs on the calling thread, which is the service thread when called from onCreate.
     * Phase 1 goes to the background, and afterPhase1 runs once it completes. The values from
     * phase 0 are captured by both lambdas.
     */
    private fun startLoadingProcess() {
        Logger.debug(TAG, "startLoadingProcess()")

        if (isLoading) {
            Logger.warn(TAG, "Redundant call to startLoadingProcess")
            return
        }
        isLoaded = false
        isLoading = true
        val prefs = earlyPrefs
        val prefHelper = PrefHelper(prefs)

        // The version code the app is being updated from, or null when no after-update work is
        // pending.
        val afterUpdateAction = loadingPhase0(prefHelper)

        val backgroundTask = {
            loadingPhase1(afterUpdateAction, prefs, analytics)
        }
        val followingTask = {
            afterPhase1(afterUpdateAction, prefs, prefHelper)
        }
        TaskRunner.runInBackgroundThen(backgroundTask, followingTask)
    }

    /**
     * Runs phase 2, then locks the overlay when the app state is not unlocked.
     */
    private fun afterPhase1(
        afterUpdateAction: Int?,
        prefs: SharedPreferences,
        prefHelper: PrefHelper
    ) {
        loadingPhase2(afterUpdateAction, prefs, prefHelper)
        if (!AppStateStore.obtain(application).isUnlocked()) {
            overlayController?.setUnlocked(false)
        }
    }

    /**
     * Builds what onStartCommand and phase 1 need right away. The notification is shown before any
     * slow work starts. Returns the pending previous version code so both later phases can run
     * their update steps.
     */
    private fun loadingPhase0(prefHelper: PrefHelper): Int? {
        Logger.debug(TAG, "loadingPhase0()")
        UiSettings.LoadingFlags.markLoadingStarted(prefHelper)

        val appAnalytics = AppAnalytics.getInstance(applicationContext)
        analytics = appAnalytics
        appAnalytics.setOrigin("MainService")
        notificationManager = NotificationManager(this, prefHelper)
        notificationManager.show()

        screenCaptureProvider = ScreenCaptureProvider(this, appAnalytics)

        VersionTracker.init(this)
        tesseractHandler =
            TesseractHandler(
                appAnalytics
            )

        val afterUpdateAction =
            VersionTracker.getPendingVersionCode(prefHelper, VersionTracker.Action.MainServiceAfterUpdateAction)
        // Runs here, before phase 1 starts the Tesseract load, so needsTessReset is already set
        // when TessInitParams reads it.
        if (afterUpdateAction != null) {
            checkLegacyVersion(afterUpdateAction)
        }
        return afterUpdateAction
    }

    /**
     * The order matters. handlePrefUpdate migrates the database and clears caches before
     * AppComponent.getInstance opens them. initComponents creates pvpTrainer, which ServerInit
     * reads with `!!`. scanConfig is assigned before applyUpdateResets, which resets it through
     * the field.
     */
    private fun loadingPhase1(afterUpdateAction: Int?, prefs: SharedPreferences, analytics: Analytics) {
        Logger.debug(TAG, "loadingPhase1()")
        val profiler = Logger.startTimer()

        copyLicenseFiles()

        if (afterUpdateAction != null) {
            handlePrefUpdate(afterUpdateAction, prefs)
        }

        val appComponent = AppComponent.getInstance(this, analytics)
        this.appComponent = appComponent
        initComponents(appComponent, analytics)
        try {
            // Failing to clear the debug files is tolerated so loading continues.
            appComponent.debugFiles().clear(true)
        } catch (e: Exception) {
            Logger.warn(TAG, "Could not clear debug directory")
            e.printStackTrace()
        }

        val gameStats = appComponent.gameStats()
        initCallbacks()
        // The Tesseract load runs on its own background task. The handler may still be
        // uninitialised when phase 2 wires it into the controllers.
        initTesseractAsync(gameStats, appComponent.assetProvider())
        val scanConfig = ScanConfig(appComponent.preferences())
        this.scanConfig = scanConfig
        // Uses the game stats' version code, not the app's pending version code.
        applyUpdateResets(prefs, gameStats.versionCode())
        configUpdater = ConfigUpdater(scanConfig)

        UsageStats.onServiceStarted(prefs, analytics)

        InstanceMigration.migrate(appComponent.preferences(), appComponent.fileStorage(), scanConfig)

        // UpdateChecker
        val fileStats = ServerConnectionFactory.create(analytics)
        val paramsServerHandler = ServerParams(analytics, prefs)
        val languageHelper = LanguageHelper(appComponent.preferences())
        val serverInit = ServerInit(
            notificationManager,
            appComponent.preferences(),
            pvpTrainer!!,
            appComponent.pvpStats(),
            appComponent.mediaCache(),
            paramsServerHandler,
            languageHelper
        )
        // The update checker hands the server's first response to serverInit.
        updateChecker = UpdateChecker(fileStats) { connection, response ->
            serverInit.onInitialResponse(connection, response)
        }
        // An exception from the update check is only logged, so it never aborts loading.
        try {
            if (ServerUpdater.isInternetAvailable(this)) {
                updateChecker!!.checkForUpdates()
            } else {
                Logger.notice(TAG, "Not checking for server updates: no internet available")
            }
        } catch (e: Exception) {
            Logger.error(TAG, "Exception while checking for updates from server:")
            e.printStackTrace()
        }
        serverUpdater.start()
        Logger.logDuration(TAG, "loadingPhase1", profiler)
    }

    /**
     * The reset happens at most once. Example: the check passes and the flag is false, so the
     * config is reset and the flag stored. On the next start the flag is true and the step is
     * skipped.
     */
    private fun applyUpdateResets(prefs: SharedPreferences, lastUpdate: Int) {
        val edit = prefs.edit()
        if (ScanDataVersion.needsScanConfigReset(lastUpdate) && !prefs.getBoolean(
                "pref_scan_config_reset_01732",
                false
            )
        ) {
            Logger.debug(TAG, "Resetting Scan Config due an update (0.173.2).")
            scanConfig?.resetSavedConfig()
            edit.putBoolean("pref_scan_config_reset_01732", true)
        }
        edit.apply()
    }

    /**
     * Returns early if onDestroy began while phase 1 ran. The `!!` reads depend on phase 1 having
     * built each field. The pending after-update marker is cleared right after MigrationTask is
     * started, even though that task may still be retrying. isLoaded is set last, so intents are
     * handled only once everything exists.
     */
    private fun loadingPhase2(afterUpdateAction: Int?, prefs: SharedPreferences, prefHelper: PrefHelper) {
        Logger.debug(TAG, "loadingPhase2()")
        if (isDestroying) return
        val profiler = Logger.startTimer()
        if (LogFlags.isLoadingTraceEnabled()) Logger.debug(TAG, "[Loading] Starting loadingPhase2")

        setupOverlay(callbackHub!!, prefs, appComponent!!)
        initControllers(
            overlayController!!,
            tesseractHandler,
            helperManager!!,
            scanConfig!!,
            cacheHandler!!,
            eventRecorder!!,
            appComponent!!,
            analytics
        )

        // post update
        if (afterUpdateAction != null) {
            handleAfterUpdate(afterUpdateAction)
            VersionTracker.clearPending(prefHelper, VersionTracker.Action.MainServiceAfterUpdateAction)
        }

        this.isLoaded = true
        UiSettings.LoadingFlags.markLoadingFinished(prefHelper)
        // Tells a waiting startup activity that the service is ready.
        startupActivity?.onServiceLoaded()
        Logger.logDuration(TAG, "loadingPhase2", profiler)
    }

    /**
     * Wires history, scanning, overlay dismissal and auto scanning to the given objects. Phase 2
     * and resetServiceTask share it, and each call replaces the fields it assigns.
     */
    private fun initControllers(
        overlayController: MainController,
        tesseractHandler: TesseractHandler,
        helperManager: HelperManager,
        scanConfig: ScanConfig,
        cacheHandler: CacheHandler,
        eventRecorder: EventRecorder,
        appComponent: AppComponent,
        analytics: Analytics
    ) {
        val historyManager = HistoryManager(
            appComponent.preferences(),
            appComponent.systemServices(),
            appComponent.renamingManager(),
            appComponent.textData(),
            overlayController,
            { isAutoScanning() }
        )
        this.historyManager = historyManager
        // The delegate reads screenCaptureProvider and overlayHandler through the service when
        // called, so after a reset it reaches the new overlay handler.
        val darkTesseractExit = object : OverlayExitDelegate {
            override fun setWaitTimes(waitTimes: WaitTimes, doExitAnimation: Boolean) {
                this@MainService.screenCaptureProvider.captureScheduler().updateWaitTimes(waitTimes, doExitAnimation)
            }

            override fun setSilentMode(doExitAnimation: Boolean) {
                this@MainService.overlayHandler?.setSilentMode(doExitAnimation)
            }
        }
        val helperCacheFactory = HelperCache.create(appComponent.fileStorage())

        val scanController = ScanController(appComponent.gameStats(), appComponent.history().currentScan(),
            appComponent.scanData(), overlayController, appComponent.pvp().moveRepository(), appComponent.pvp().trainerConfig(),
            tesseractHandler, helperManager, scanConfig, darkTesseractExit, cacheHandler,
            eventRecorder, appComponent.helperSettings(), analytics, appComponent.debugFiles(), appComponent.textData(), helperCacheFactory
        )
        this.scanController = scanController
        val screenCaptureManager = ScreenCaptureManager(appComponent.preferences())
        this.screenCaptureManager = screenCaptureManager
        // The overlay handler and the auto scanner both get restartAfterMpFailIfWanted as a
        // callback.
        overlayHandler =
            OverlayHandler(screenCaptureManager, resources, overlayController, scanController, screenCaptureProvider, analytics,
                this::restartAfterMpFailIfWanted)
        val autoScanner = AutoScanner(applicationContext, resources, overlayController, notificationManager, scanController, screenCaptureProvider,
            scanConfig, appComponent.displayConfig(), analytics, this::restartAfterMpFailIfWanted)
        this.autoScanner = autoScanner
        // Pushes the current helper state once. The listener keeps it up to date after that.
        autoScanner.setHelperActive(helperManager.isActive())
        helperManager.addListener(autoScanner)

        val autoScanController = AutoScanController(appComponent, historyManager, scanController, overlayController, darkTesseractExit, analytics, scanConfig, appComponent.displayConfig(), appComponent.pvp().moveRepository())
        this.autoScanController = autoScanController
        // Completes the two-way link: the auto scan controller already holds scanController.
        scanController.setAutoScanController(autoScanController)
    }

    /**
     * Builds the overlay controller, registers it with UI settings, permissions and AppStateStore,
     * and maps each main-button action. It reads helperManager with `!!`, so initComponents must
     * run first.
     */
    private fun setupOverlay(callbackHub: CallbackHub, prefs: SharedPreferences, appComponent: AppComponent) {
        val controller = MainController(this, appComponent, analytics, resources, callbackHub, prefs)
        overlayController = controller
        appComponent.uiSettings().addListener(controller)
        appComponent.permissionHandler().setResultListener(controller)
        val mainButton = controller.mainButton()
        mainButton.setListener(object : CivButton.Listener {
            override fun onHistoryClick(button: CivButton) {
                this@MainService.showHistory()
            }

            override fun onMainClick(button: CivButton) {
                this@MainService.showMain()
            }

            override fun onMonsterClick(button: CivButton) {
                button.collapse()
                controller.showMonsterMenu(appComponent.history().currentScan().monster())
            }

            // The spare button has no action.
            override fun onSpareClick(button: CivButton) {
            }

            override fun onCloseClick(button: CivButton) {
                controller.closeOverlays()
                this@MainService.overlayHandler?.dismiss()
            }

            override fun onHelperClick(button: CivButton) {
                val helperManager = this@MainService.helperManager ?: return
                // Flips the helper state and collapses the button.
                val setActive = !helperManager.isActive()
                Logger.debug(TAG, "on helper clicked - toggle to $setActive")
                helperManager.setActive(setActive)
                button.collapse()
            }

            override fun onSecondaryClick(button: CivButton) {
                button.collapse()
                controller.showSecondaryMenu()
            }

            override fun onAutoScanClick(button: CivButton) {
                button.collapse()
                toggleAutoScan()
            }

            override fun onDetailsClick(button: CivButton) {
                this@MainService.showDetails()
            }

            override fun onExtraClick(button: CivButton) {
                button.collapse()
                controller.showExtraMenu()
            }

            override fun onDebugResetConfigClick(button: CivButton) {
                this@MainService.scanConfig?.reset()
                Logger.debug(TAG, "onDebugResetConfigButton - reset Config")
                controller.showNotice("Debug Reset Scan Config")
                button.collapse()
            }

            override fun onExitClick(button: CivButton) {
                // The preference defaults to true, so exiting asks for confirmation unless the
                // user turned that off.
                if (!prefs.getBoolean("pref_ask_before_exit", true)) {
                    shutdown()
                    return
                }
                controller.showExitDialog(object : DialogListener {
                    override fun onConfirm() {
                        this@MainService.shutdown()
                    }

                    override fun onCancel() {}
                })
            }

            override fun onEvdeLinClick(button: CivButton) {
                this@MainService.showEvdeLin()
            }

            // While auto scanning a click keeps the button active. Otherwise silent mode is turned
            // off and the overlay handler dismissed. Every click then reruns any pending update
            // check.
            override fun onButtonClick(button: CivButton) {
                if (this@MainService.isAutoScanning()) {
                    button.setActive(true)
                }
                else {
                    this@MainService.overlayHandler?.let {
                        it.setSilentMode(false)
                        it.dismiss()
                    }
                }
                this@MainService.updateChecker?.checkIfPending()
            }
        })
        helperManager!!.addListener(mainButton)

        // The notification follows the button overlay's visibility together with the current
        // auto-scan state.
        mainButton.addOverlayListener(object : OverlayView.Listener {
            override fun onHidden(overlay: OverlayView) {
                updateNotification(false, isAutoScanning())
            }

            override fun onShown(overlay: OverlayView) {
                updateNotification(true, isAutoScanning())
            }
        })
        updateNotification(mainButton.isOverlayShown(), isAutoScanning())

        // Initialises AppStateStore on first use. onDestroy clears it.
        val appStateStore = if (AppStateStore.isInitialized()) AppStateStore.getInstance() else AppStateStore.initialize(application)
        appStateStore.register(controller)
        // Screen taps from the controller arrive in onScreenTapped.
        controller.tapListener().setCallback(this)
    }

    private fun initCallbacks() {
        callbackHub = CallbackHub(
            this
        )
    }

    /**
     * For the handlers that are independent of the current settings
     *
     * @param appComponent the application component, never null
     * @param errorReporter reporter for errors, never null
     */
    private fun initComponents(appComponent: AppComponent, errorReporter: ErrorReporter) {
        val history = appComponent.history()
        val gameDataSource = AppComponent.createGameDataSource(this)
        // The trainer is created first because ServerInit in phase 1 needs it.
        this.pvpTrainer = PvpTrainer(
            GameDataParser(),
            gameDataSource,
            appComponent.gameStats(),
            appComponent.preferences(),
            appComponent.assetProvider(),
            appComponent.textData(),
            342128,
            errorReporter
        )
        // History gets the notification manager created in phase 0.
        history.setNotificationManager(notificationManager)

        helperManager = HelperManager(appComponent.preferences())
        cacheHandler = CacheHandler(StorageHelper.create(this), history)
        eventRecorder = EventRecorder()
    }

    /**
     * Starts the async tesseract init.
     *
     * @param gameStats the game stats, never null
     * @param assets the asset provider, never null
     */
    private fun initTesseractAsync(gameStats: GameStats, assets: AssetProvider) {
        // Runs the load in the background. startTesseractInit adds the timeout report on top.
        TaskRunner.runInBackground {
            Logger.debug(TAG, "[took] Starting Tesseract init")
            startTesseractInit("Init", gameStats, assets)
        }
    }

    /**
     * Builds parameters from the files directory and the game language and loads the engine. On
     * failure it logs, flushes analytics and throws IllegalStateException, so the handler stays
     * uninitialised and needsTessReset stays set. On success the handler is initialised and the
     * reset flag cleared.
     */
    private fun tesseractInitTask(failString: String, gameStats: GameStats, assets: AssetProvider) {
        val profiler = Logger.startTimer()
        val m_pathName = "$filesDir/Calcy/"
        val language = gameStats.gameLanguage()
        val tesseractLanguage = TesseractHandler.languageCode(language)
        val params = TessInitParams(
            m_pathName,
            assets,
            tesseractLanguage,
            needsTessReset
        )

        val base: TessBaseApi
        try {
            base = TessBaseApi(params)
        } catch (e: Exception) {
            Logger.error("TessBaseAPI init", e.message ?: e.toString())
            analytics.logException("Loading TessBaseApi ($failString)", e, true)
            analytics.flush()
            throw IllegalStateException("while loading TessBaseApi ($failString)")
        }
        tesseractHandler.initialize(params.dataPath(), language, base)
        needsTessReset = false
        Logger.logDuration(TAG, "Tesseract init", profiler)
    }

    /**
     * Returns the IBinder interface of the service
     *
     * @param intent the intent
     * @return The interface.
     */
    override fun onBind(intent: Intent): IBinder? {
        Logger.debug(TAG, "onBind() called with: intent = [$intent]")
        // Every client gets the same binder.
        return mBinder
    }

    protected override fun attachBaseContext(base: Context) {
        // Wraps the base context so the service's resources follow the language chosen by
        // LanguageContextWrapper.
        super.attachBaseContext(LanguageContextWrapper.wrap(base))
    }

    override fun onCreate() {
        Logger.debug(TAG, "onCreate()")
        super.onCreate()
        // Loading starts here, so it begins even when the service is only bound.
        startLoadingProcess()
    }

    /**
     * Acts only when the removed task was started from the launcher. With pref_perma_service on,
     * the service stays and shows a message. Otherwise it shuts down.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        Logger.debug(TAG, "onTaskRemoved() called with: rootIntent = $rootIntent")
        if (rootIntent != null && rootIntent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            val prefs = appComponent?.preferences()
            if (prefs?.getBoolean("pref_perma_service", false) == true) {
                overlayController?.showMessage(
                    "The background service will keep running until you click on its notification!",
                    false
                )
            } else {
                shutdown()
            }
            super.onTaskRemoved(rootIntent)
        }
    }

    override fun onLowMemory() {
        if (Logger.isDebugEnabled()) {
            Logger.warn(TAG, this.packageName + ".MainService: onLowMemory()")
        }
        super.onLowMemory()
    }

    /**
     * Only logs the memory level when debug logging is on.
     */
    override fun onTrimMemory(level: Int) {
        if (Logger.isDebugEnabled()) {
            Logger.warn(
                TAG,
                this.packageName +
                        "MainService: onTrimMemory(" + MemoryLevels.describe(level) + ")"
            )
        }
        super.onTrimMemory(level)
    }

    /**
     * isDestroying is set early so late loading stages and notification updates back off. Overlays
     * are closed only if loading finished. The components are released next, then the activity is
     * closed. AppComponent.reset and TaskRunner.shutdown come last, after the objects built from
     * them are released.
     */
    override fun onDestroy() {
        Logger.debug(TAG, "[STOP] onDestroy()")
        analytics.endSession()
        isDestroying = true
        val prefs = PreferenceManager.getDefaultSharedPreferences(
            applicationContext
        )
        UsageStats.onServiceStopped(prefs)
        serverUpdater.stop()
        if (isLoaded) overlayController?.closeOverlays()
        cacheHandler?.release()
        helperManager?.clearListeners()
        autoScanController?.release()
        AppStateStore.clear()
        autoScanner?.release()
        overlayHandler?.release()
        screenCaptureProvider.release()
        pvpTrainer?.release()
        tesseractHandler.release()
        overlayController?.destroy()
        closeMainActivity()
        AppAnalytics.clear()
        AdManager.release()
        PurchaseManager.release()
        notificationManager.cancel()
        notificationManager
            .release()
        AppComponent.reset()
        TaskRunner.shutdown()
        isLoaded = false
        super.onDestroy()
    }

    /**
     * The notification is cancelled at once. stopSelf then leads to onDestroy.
     */
    fun shutdown() {
        analytics.onStopRequested()
        notificationManager.cancel()
        stopSelf()
    }

    /**
     * Handle Intents
     *
     * @param intent        the intent to be handled
     */
    fun handleIntent(intent: Intent) {
        // Actions not listed, ACTION_START among them, are ignored.
        Logger.debug(TAG, "Action: " + intent.action)
        when (intent.action) {
            "SHOW_TOAST" -> showToast(intent)
            "evnorix.calcy.ACTION_ANALYZE_SCREEN" -> handleSilentMode(intent)
            "SHOW_OVERLAY" -> showOverlay()
            "evnorix.calcy.ACTION_TOGGLE_BUTTON" -> toggleButton()
            "evnorix.calcy.ACTION_HIDE_BUTTON" -> hideButton(intent)
            "evnorix.calcy.ACTION_SHOW_BUTTON" -> showButton(intent)
            "evnorix.calcy.MainService.TOGGLE_AUTO_SCAN" -> toggleAutoScan()
            "evnorix.calcy.MainService.COPY_NICKNAME" -> copyNickname()
            "evnorix.calcy.MainService.START_AUTO_SCAN" -> startAutoScan()
            "evnorix.calcy.ACTION_SHOW_BUTTON_AFTER_APP_SWITCH" -> showButtonAfterAppSwitch()
            "evnorix.calcy.MainService.STOP_AUTO_SCAN" -> stopAutoScanIfRunning()
            "HIDE_TOAST" -> hideToast()
        }
    }

    private fun handleSilentMode(intent: Intent) {
        // A missing extra means silent mode off.
        val silentMode = intent.getBooleanExtra("silentMode", false)

        if (Logger.isDebugEnabled()) Logger.debug(TAG, "SilentMode: $silentMode")
        overlayHandler?.setSilentMode(silentMode)
    }

    /**
     * Updating from below 250 resets the whole scan config first. MigrationTask then applies the
     * finer steps, so from 200 every range step in it runs as well.
     */
    private fun handleAfterUpdate(verCodeLast: Int) {
        if (verCodeLast < 250) {
            Logger.info(TAG, "Resetting config due to update!")
            scanConfig?.reset()
        }
        MigrationTask(verCodeLast).start()
    }

    private fun checkLegacyVersion(verCodeLast: Int) {
        // Updates from below 22150 force a Tesseract data reset on the next load.
        if (verCodeLast < 22150) {
            this.needsTessReset = true
        }
    }

    /**
     * Runs on every update whatever the previous version: migrates the database and clears the
     * trainer and server-parameter caches.
     */
    private fun handlePrefUpdate(verCodeLast: Int, prefs: SharedPreferences) {
        val prefHelper = PrefHelper(prefs)
        migrateDatabase()
        PvpTrainer.clearCache(prefHelper)
        ServerParams.Cache.clear(prefs)
    }

    /**
     * The template database is written to a temporary cache file only when the migration calls the
     * first lambda. The second lambda opens a driver on the path it is given.
     */
    private fun migrateDatabase() {
        val databasePath = getDatabasePath("gamestats-mpp.db")
        GameDatabaseMigration.migrate(
            databasePath.toFileSystem(),
            {
                val tempFile = CacheFile(cacheDir, "gamestats-temp.db")
                DatabaseTemplate.extractTo(this, tempFile)
                tempFile
            },
            { SqlDatabaseDriver(it) }
        )
    }

    /**
     * The flag is set even before loading. An immediate reload happens only when the handler is
     * already initialised. Otherwise the flag is applied by the next load.
     */
    fun resetTesseract() {
        this.needsTessReset = true

        val component = appComponent ?: return

        if (tesseractHandler.isInitialized()) {
            Logger.info(TAG, "Updating Tesseract trainings data")
            startTesseractInit("Reset", component.gameStats(), component.assetProvider())
        }
    }

    fun restartAfterMpFailIfWanted(): Boolean {
        // Reads appComponent with `!!`, so it must only be called after phase 1.
        return MediaProjectionRestarter.restartIfWanted(appComponent!!.preferences(), this, mainActivity, overlayController)
    }

    private fun stopAutoScanIfRunning() {
        if (this.isAutoScanning()) {
            this.stopAutoScan()
        }
    }

    /**
     * Does nothing when auto scan already runs.
     */
    private fun startAutoScan() {
        if (!this.isAutoScanning()) {
            this.startScreenCapture()
        }
    }

    /**
     * Starting goes through startScreenCapture, so it is refused during a reset.
     */
    private fun toggleAutoScan() {
        if (this.isAutoScanning()) {
            this.stopAutoScan()
        } else {
            this.startScreenCapture()
        }
    }

    private fun toggleButton() {
        val controller = this.overlayController ?: return
        // The controller returns the new button visibility, which the notification then shows.
        updateNotification(controller.toggleButton(false), isAutoScanning())
    }

    /**
     * Works as a toggle: a visible overlay is hidden, a hidden one shown.
     */
    private fun showOverlay() {
        val controller = this.overlayController ?: return

        if (controller.isOverlayVisible()) {
            controller.hideOverlay()
            return
        }

        controller.showOverlay()
    }

    private fun showButtonAfterAppSwitch() {
        overlayController?.showButtonAfterAppSwitch()
    }

    private fun hideButton(intent: Intent) {
        // An "internal" request flips the first argument to false.
        val internal = intent.getBooleanExtra("internal", false)
        overlayController?.hideButton(!internal, true)
    }

    private fun showButton(intent: Intent) {
        val internal = intent.getBooleanExtra("internal", false)
        val controller = overlayController ?: return
        controller.showButton(!internal, true)
    }

    /**
     * Refused and reported while isResetting is set, and a no-op when auto scan already runs or
     * the scanner is not built.
     */
    fun startScreenCapture() {
        if (this.isResetting) {
            Logger.warn(TAG, "startPermanentScreenCapture during reset")
            analytics.reportIssue("startPermanentScreenCapture during reset", true)
            return
        }
        if (autoScanner?.isRunning() == true) return

        autoScanner?.start()
    }

    /**
     * Acts only while auto scanning. Every tap resets the active scan's timer. The countdown
     * restarts only when taps are more than 500 ms apart and no menu is open. Example: two taps
     * 300 ms apart reset the timer twice but restart the countdown at most once.
     */
    override fun onScreenTapped(screenTapListener: ScreenTapListener) {
        if (!isAutoScanning()) {
            return
        }
        if (!overlayController!!.isOverlayVisible()) {
            overlayController!!.scanIndicator().show()
        }
        scanController!!.activeScan()?.timer()?.reset()
        if (screenTapListener.timeSinceLastTap() > 500L) {
            if (!overlayController!!.isMenuOpen()) autoScanner?.restartCountdown()
        }
    }

    fun stopAutoScan() = autoScanner?.stop()

    /**
     * "msg" wins when both extras are present. With "ms" the toast lasts that long. Without it a
     * plain toast uses the longDuration and important flags, and a spanned toast lasts 3000 ms.
     */
    private fun showToast(intent: Intent) {

        if (!intent.hasExtra("msg") && !intent.hasExtra("spanned")) {
            Logger.warn(TAG, "Received SHOW_TOAST intent but it contains no message")
            return
        }
        if (intent.hasExtra("msg")) {
            val msg = intent.getStringExtra("msg")!!
            if (intent.hasExtra("ms")) {
                overlayController?.showToastFor(
                    msg,
                    intent.getLongExtra("ms", pvpTrainerTime)
                )
            } else {
                overlayController?.showToast(msg, intent.getBooleanExtra("longDuration", false), intent.getBooleanExtra("important", false))
            }
        } else if (intent.hasExtra("spanned")) {

            // The cast requires a Spanned value; any other CharSequence makes it throw.
            val spannable = intent.getCharSequenceExtra("spanned") as Spanned
            val spanned = MessageSpan(spannable)

            if (intent.hasExtra("ms")) {
                overlayController?.showSpannedToast(
                    spanned,
                    intent.getLongExtra("ms", pvpTrainerTime)
                )
            } else {
                overlayController?.showSpannedToast(spanned, 3000L)
            }
        }
    }

    private fun hideToast() {
        overlayController?.hideToast()
    }

    /**
     * Launches fragment of given id. No fragment if id is zero.
     */
    private fun launchFragment(fragmentId: Int, listener: (Intent.() -> Unit)? = null) {
        launchActivity(MainActivity::class.java) {
            if (fragmentId != 0) putExtra("ShowFragment", fragmentId)
            listener?.invoke(this)
        }
    }

    /**
     * Before the activity opens, the running scan is cancelled and the button, overlay, dialogs
     * and toast are hidden, with the main button disabled. The listener runs after the flags are
     * set, so it can add extras or change them.
     */
    private fun launchActivity(cls: Class<*>, listener: (Intent.() -> Unit)?) {
        val overlayController = overlayController
        if (overlayController != null) {
            scanController?.cancelScan()
            overlayController.hideButton(false, true)
            overlayController.mainButton().setEnabled(false)
            overlayController.hideOverlay()
            overlayController.closeDialogs()
            overlayController.hideToast()
        }
        val mainApp = Intent(this, cls)
        mainApp.flags = Intent.FLAG_ACTIVITY_NEW_TASK // needed from non-activity context.
        listener?.invoke(mainApp)
        startActivity(mainApp)
    }

    fun showDetails() = launchFragment(R.id.detailsFragment)
    fun showHistory() = launchFragment(R.id.historyFragment)
    fun showEvdeLin() {
        launchActivity(MainActivity::class.java) {
            putExtra("ShowFragment", R.id.evdeLinFragment)
            // return@launchActivity leaves only this lambda. The activity still opens on the
            // EvdeLin fragment, just without a dex id.
            val mon = appComponent?.history()?.currentScan()?.monster() ?: return@launchActivity
            EvdeLinFragment.putDexId(this, mon.dexId())
        }
    }
    /**
     * Opens settings with the expert screen as the preference root.
     */
    fun showSettings() = launchFragment(R.id.settingsFragment) {
        putExtra("androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT", "pref_expert_screen")
    }
    fun showMain() = launchFragment(0)
    fun showPremium() = launchFragment(R.id.premiumFragment)
    fun showBoxList() = launchFragment(R.id.boxListFragment)
    fun showPvpMonsterConfig() = launchFragment(R.id.pvpMonsterConfigFragment)

    /**
     * Does nothing without a current scan or its monster.
     */
    private fun copyNickname() {
        val pokemon = appComponent?.history()?.currentScan() ?: return
        val model = pokemon.monster() ?: return
        historyManager?.copyNickname(model, false)
    }

    /**
     * Runs after the background rebuild. It repeats the phase-2 wiring, clears isResetting,
     * restarts auto scan if it was running, hands the new component to MainActivity and shows the
     * button.
     */
    private fun resetServiceTask(prefs: SharedPreferences, startTime: Long, autoScanWasRunning: Boolean) {
        setupOverlay(callbackHub!!, prefs, appComponent!!)
        initControllers(
            overlayController!!,
            tesseractHandler,
            helperManager!!,
            scanConfig!!,
            cacheHandler!!,
            eventRecorder!!,
            appComponent!!,
            analytics
        )
        overlayController!!.showNotice(getString(R.string.reset))
        Logger.logDuration(TAG, "MainService reset", startTime)
        isResetting = false

        if (autoScanWasRunning) startScreenCapture()

        mainActivity?.onAppComponentReset(appComponent!!)

        overlayController?.showButton(false, true)
    }

    /**
     * Stops auto scan and releases the old overlay and scan objects before AppComponent.reset. The
     * component is then rebuilt in the background, and resetServiceTask finishes on the follow-up.
     * scanConfig is reset in place, not recreated. isResetting blocks auto scan starts in between.
     */
    fun resetService() {
        val wasAutoScanRunning = isAutoScanning()
        if (wasAutoScanRunning) stopAutoScan()
        isResetting = true
        overlayController!!.destroy()
        autoScanner?.release()
        overlayHandler?.release()
        autoScanController?.release()
        pvpTrainer?.release()
        cacheHandler?.release()
        scanConfig!!.reset()
        AppComponent.reset()
        val startTime = Logger.startTimer()
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        TaskRunner.runInBackgroundThen(
            {
                val component = AppComponent.getInstance(this, analytics)
                appComponent = component
                initComponents(component, analytics)
                initCallbacks()
                initTesseractAsync(component.gameStats(), component.assetProvider())
            },
            { resetServiceTask(prefs, startTime, wasAutoScanRunning) }
        )
    }

    /**
     * Removes every key from the default preferences, then runs task right away. apply updates the
     * in-memory preferences at once and writes to disk later, so task already sees them empty.
     */
    fun clearPreferences(task: (() -> Unit)?) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val edit = prefs.edit()
        for (key in prefs.all.keys) {
            edit.remove(key)
        }
        edit.apply()
        task?.invoke()
    }

    /**
     * Updates notification
     *
     * @param overlayShown whether the overlay is shown or not
     */
    private fun updateNotification(overlayShown: Boolean, autoScanIsRunning: Boolean) {
        // Skipped once destruction began, so no notification is updated after the service starts
        // going away.
        if (isDestroying) return
        notificationManager.update(overlayShown, autoScanIsRunning)
    }

    /**
     * The timeout is 15 × 2 × 1000 = 30000 ms. When it expires tesseractTimeout only logs and
     * reports.
     */
    private fun startTesseractInit(failString: String, gameStats: GameStats, assets: AssetProvider) {
        TaskRunner.runWithTimeout(
            { tesseractInitTask(failString, gameStats, assets) },
            { tesseractTimeout(failString) },
            15 * 2 * 1000L
        )
    }

    private fun tesseractTimeout(failString: String) {
        Logger.error(TAG, "Tesseract loading ($failString) is not finished after 30 s.")
        analytics.reportIssue("Tess loading Timeout ($failString)", false)
    }

    /**
     * Compares the start flag the live activity holds with the one stored in preferences, and
     * counts failures persistently. Example: the first failure reports 0 earlier errors and stores
     * 1.
     */
    fun handleForegroundFailure(e: SecurityException) {
        val startedFromForegroundRef =
            startupActivity?.startupState()?.startedFromForeground() ?: mainActivity?.wasStartedFromForeground()

        val prefs = earlyPrefs
        val prefHelper = PrefHelper(prefs)
        val startedFromForeground =
            StartupState.loadStartedFromForeground(prefHelper)
        val previousErrors =
            prefHelper.getInt("count_start_foreground_fails", 0)
        prefHelper.putInt("count_start_foreground_fails", previousErrors + 1)

        analytics.logForegroundFailure(e, startedFromForegroundRef, startedFromForeground, previousErrors)
    }

    companion object {
        private val TAG: String = MainService::class.simpleName!!
        var serviceId = 0
            private set

        /**
         * Uses stopService, so the ACTION_STOP action never reaches onStartCommand. The system
         * stops the service and calls onDestroy.
         */
        fun sendStopIntent(context: Context) {
            Logger.debug(TAG, "[STOP] MainService sendStopIntent: $context")
            val startServiceIntent = Intent(context, MainService::class.java)
            startServiceIntent.action = "evnorix.calcy.ACTION_STOP"
            context.stopService(startServiceIntent)
        }

        fun sendShowButtonAfterAppSwitchIntent(context: Context) {
            val intent = Intent(context, MainService::class.java)
            intent.action = "evnorix.calcy.ACTION_SHOW_BUTTON_AFTER_APP_SWITCH"
            context.startService(intent)
        }

        fun sendStartAutoScanIntent(context: Context) {
            val intent = Intent(context, MainService::class.java)
            intent.action = "evnorix.calcy.MainService.START_AUTO_SCAN"
            context.startService(intent)
        }

        /**
         * The optional bundle, such as media projection data, is cloned into the intent.
         * onStartCommand then passes it to the capture provider.
         */
        fun startServiceIntent(context: Context, data: Bundle? = null) {
            val serviceIntent = Intent(context, MainService::class.java)
            serviceIntent.action = "evnorix.calcy.ACTION_START"
            if (data != null) {
                serviceIntent.putExtras(data.clone() as Bundle)
            }
            IntentFlags.addDefaults(serviceIntent)
            ServiceStarter.start(context, serviceIntent)
        }

        fun sendStopAutoScanIntent(context: Context) {
            val startServiceIntent = Intent(context, MainService::class.java)
            startServiceIntent.action = "evnorix.calcy.MainService.STOP_AUTO_SCAN"
            context.startService(startServiceIntent)
        }
    }
}
