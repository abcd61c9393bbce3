/*
 * Runs the overlay app's lifetime as an Android Service: it builds the component graph, the
 * floating button and overlay, screen capture and the scan pipeline, then turns incoming intents
 * into overlay and scan actions. Loading runs in three phases: loadPhase0 on the calling thread,
 * then loadPhase1 and loadPhase2 in that order through Threads.backgroundThenMain, with phase 2
 * reading the fields that phase 1 fills in. The flags loadingStarted, loaded, resetting and
 * stopping gate which intents and captures go through. resetMainService tears down the overlay and
 * component and rebuilds them the same way. onDestroy releases everything in a fixed order after
 * setting stopping, so late loading or notification work becomes a no-op.
 */
package evnorix.calcy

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

import analytics.Analytics
import analytics.ConnectionFactory
import analytics.EventTracker
import analytics.GameUpdateObserver

import arena.ArenaHelper

import button.CivButton

import cache.Caches

import capture.ScreenCaptureProvider

import config.ScanConfig
import config.SettingsStore
import config.TypesDefenceCache

import core.AppComponent
import core.AppPreferences
import core.NotificationController
import core.OverlayController
import core.ScanDefaults
import core.ScreenAnalyzer
import core.UsageTracker

import database.DatabaseCopier
import database.DriverFactory

import gamestats.GameStatsDatabase
import gamestats.GameStatsSource

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

import locale.LocaleHelper

import model.ResultRepository

import overlay.OverlayWindow
import overlay.ScreenTapListener

import repository.ScanSession
import repository.TypeRepository

import scan.Scanner

import scanning.AutoScanner
import scanning.ScanController
import scanning.ScanHelper
import scanning.ScanTracker
import scanning.ScreenControl
import scanning.WaitTimes

import screencapture.ScreenCapture

import server.InitialResponseHandler
import server.UpdateChecker

import settings.ScanConfigVersions
import settings.TrainerConfig

import stats.StatsManager

import system.DeviceProfile
import system.SessionObserver
import system.TrimLevels

import evnorix.calcy.common.StartupActivity
import evnorix.calcy.features.evdelin.EvdeLinFragment

import tesseract.TessApi
import tesseract.TesseractConfig
import tesseract.TesseractHandler

import text.SpannedMessage

import threading.RetryTask
import threading.Threads

import userprefs.PreferenceHelper

import util.AppLog
import util.AppSwitchMonitor
import util.DebugMode
import util.ForegroundIntents
import util.PlatformFile
import util.PlatformFileOps
import util.PlatformFiles
import util.ServiceStarter
import util.VersionTracker

/**
 * Also receives overlay screen taps and session start/stop events; sessionObserver is created with
 * this instance as both its context and its listener.
 */
class MainService : Service(), ScreenTapListener.Callback, SessionObserver.Listener {
	/**
	 * Handed out by onBind so that bound clients can reach this instance through
	 * LocalBinder.service.
	 */
	private val binder: IBinder = LocalBinder()
	/**
	 * Set in loadPhase1 and again in reinitAfterReset; the config, deviceProfile, settings and
	 * scanHistory getters use !!, so reading any of them before phase 1 has assigned it throws.
	 */
	var appComponent: AppComponent? = null
		private set
	/**
	 * Assigned in loadPhase0, which onCreate reaches first, so onDestroy and the toast and capture
	 * paths can use it without a null check.
	 */
	lateinit var analytics: Analytics
		private set
	/**
	 * Created in initScanControllers and stopped in onDestroy.
	 */
	private var autoScanner: AutoScanner? = null

	val config: TrainerConfig
		get() = appComponent!!.trainerConfig()

	val deviceProfile: DeviceProfile
		get() = appComponent!!.deviceProfile()

	/**
	 * Created once in loadPhase1; finishReset reuses this same instance after a reset.
	 */
	private var preferenceHelper: PreferenceHelper? = null
	var overlayController: OverlayController? = null
		private set
	var scanController: ScanController? = null
		private set
	var screenCapture: ScreenCapture? = null
		private set
	/**
	 * Created in loadPhase0; it receives the media projection Bundle in onStartCommand and is
	 * released in onDestroy.
	 */
	lateinit var screenCaptureProvider: ScreenCaptureProvider
		private set
	val settings: ResultRepository
		get() = appComponent!!.results()

	private var scanTracker: ScanTracker? = null
	val scanHistory: TypeRepository
		get() = appComponent!!.typeRepository()
	var scanConfig: ScanConfig? = null
		private set
	private var settingsStore: SettingsStore? = null
	private var scanHelper: ScanHelper? = null
	/**
	 * Replaced with a fresh handler in loadPhase0; initTesseract releases it before each
	 * background initialisation.
	 */
	lateinit var tesseractHandler: TesseractHandler
		private set
	var scanner: Scanner? = null
		private set
	/**
	 * Set when the stored trained data must be rebuilt, passed into TesseractConfig, and cleared
	 * only after TessApi has been built without an exception, so a failed init keeps asking for a
	 * rebuild.
	 */
	private var tesseractNeedsInit = false
	var scanSession: ScanSession? = null
		private set
	var stats: StatsManager? = null
		private set
	var screenAnalyzer: ScreenAnalyzer? = null
		private set
	var updateChecker: UpdateChecker? = null
		private set

	/**
	 * Becomes true at the end of loadPhase2 and false again in onDestroy; until then
	 * onStartCommand drops every intent except ACTION_START and ACTION_STOP.
	 */
	var loaded = false
		private set

	/**
	 * Prevents loading twice; it is never cleared, so a second startLoadingProcess call only logs
	 * a warning.
	 */
	private var loadingStarted = false
	/**
	 * True from the start of resetMainService until finishReset, during which startScreenCapture
	 * refuses to start.
	 */
	private var resetting = false
	private var mainActivity: MainActivity? = null
	private var startupActivity: StartupActivity? = null
	private lateinit var notificationManager: NotificationController
	private val sessionObserver = SessionObserver(this, this)

	/**
	 * Falls back to 10000 ms whenever the component, its preferences or the toast preferences are
	 * absent, for example before phase 1 has finished.
	 */
	private val toastDuration: Long
		get() {
			val appComponent = appComponent
			val preferences = appComponent?.preferences()
			val toastPreferences = preferences?.toastPreferences()
			return if (toastPreferences != null) toastPreferences.durationMillis() else 10000L
		}

	/**
	 * When the observed session stops, asks the update checker to run a check if one is due; the
	 * start of a session does nothing.
	 */
	override fun onSessionChanged(stopped: Boolean) {
		if (stopped) updateChecker?.checkIfDue()
	}

	private fun startLoadingProcess() {
		AppLog.debug(TAG, "startLoadingProcess()")
		if (loadingStarted) {
			AppLog.warn(TAG, "Redundant call to startLoadingProcess")
			return
		}

		// Phase 0 creates the objects that onDestroy later touches without null checks, so it has
		// to run before the asynchronous phases are scheduled.
		loaded = false
		loadingStarted = true
		val preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
		val store = f3.b_2(preferences)

		val oldVC = loadPhase0(store)
		// Phase 1 builds the component, services and Tesseract, and phase 2 builds the overlay and
		// scan controllers from the fields phase 1 set; passing them as first and second steps
		// keeps that order.
		Threads.backgroundThenMain(
			{ loadPhase1(oldVC, preferences, analytics) },
			{ loadPhase2(oldVC, preferences, store) }
		)
	}

	/**
	 * Intents whose action matches none of these constants, including ACTION_START, are logged and
	 * otherwise ignored.
	 */
	fun dispatchAction(intent: Intent) {
		AppLog.debug(TAG, "Action: " + intent.action)
		when (intent.action) {
			SHOW_OVERLAY           -> showOverlay()
			SHOW_TOAST             -> showToast(intent)
			HIDE_TOAST             -> hideToast()
			ACTION_TOGGLE_BUTTON   -> toggleButton()
			ACTION_HIDE_BUTTON     -> hideButton(intent)
			ACTION_SHOW_BUTTON     -> showButton(intent)
			ACTION_ANALYZE_SCREEN  -> handleAnalyzeScreen(intent)
			TOGGLE_AUTO_SCAN       -> toggleAutoScan()
			START_AUTO_SCAN        -> startAutoScan()
			STOP_AUTO_SCAN         -> stopAutoScan()
			COPY_NICKNAME          -> copyNickname()
			ACTION_SHOW_BUTTON_AFTER_APP_SWITCH -> showButtonAfterAppSwitch()
		}
	}

	private fun startAutoScan() {
		if (!isScreenCapturing) startScreenCapture()
	}

	private fun stopAutoScan() {
		if (isScreenCapturing) stopScreenCapture()
	}

	private fun toggleAutoScan() {
		if (isScreenCapturing) stopScreenCapture()
		else startScreenCapture()
	}

	/**
	 * Does nothing once onDestroy has set stopping, so overlay visibility callbacks fired during
	 * teardown cannot touch the cancelled notification.
	 */
	private fun updateNotification(hideIcon: Boolean, recording: Boolean) {
		if (stopping) return
		notificationManager.update(hideIcon, recording)
	}

	/**
	 * Wraps the base context with LocaleHelper before anything else in the service uses it, so
	 * resources and strings loaded later go through that wrapper.
	 */
	override fun attachBaseContext(context: Context) {
		super.attachBaseContext(LocaleHelper.wrap(context))
	}

	/**
	 * Taps only matter while screen capture is running; each one dismisses the hint when the
	 * overlay is closed and deactivates any pending scan of the active status.
	 */
	override fun onScreenTapped(screenTapListener: ScreenTapListener) {
		if (isScreenCapturing) {
			val overlayController = overlayController!!
			if (!overlayController.isOverlayShown()) {
				overlayController.hintView().dismiss()
			}

			val scanController = scanController!!
			val statusHandler = scanController.activeStatus()
			if (statusHandler != null) {
				statusHandler.pendingScan().setActive(false)
			}

			// Taps shortly after a touch action are ignored
			if (screenTapListener.millisSinceTouchAction() > 500L) {
				// A tap more than 500 ms after the last touch action asks for a capture, but only
				// when the overlay controller reports that it is not busy.
				if (!overlayController.isBusy()) screenCapture?.captureAfterTap()
			}
		}
	}

	override fun onBind(intent: Intent): IBinder {
		AppLog.debug(TAG, "onBind() called with: intent = [$intent]")
		return binder
	}

	/**
	 * Forwarded first so the overlay can react to rotation or size changes before the framework
	 * handling runs.
	 */
	override fun onConfigurationChanged(newConfig: Configuration) {
		overlayController?.onConfigurationChanged(newConfig)
		super.onConfigurationChanged(newConfig)
	}

	override fun onCreate() {
		AppLog.debug(TAG, "onCreate()")
		super.onCreate()
		startLoadingProcess()
	}

	/**
	 * Teardown order matters: stopping is set first so a loadPhase2 still queued returns early,
	 * and analytics is released only after the service-destroy event has been sent.
	 */
	override fun onDestroy() {
		AppLog.debug(TAG, "[STOP] onDestroy()")
		analytics.onServiceDestroy()
		stopping = true
		val preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
		UsageTracker.stop(preferences)

		sessionObserver.unregister()

		// Menus are closed only when loading finished, since before that the overlay may not
		// exist.
		if (loaded) {
			overlayController?.closeMenus()
		}

		settingsStore?.dispose()
		autoScanner?.stop()
		AppSwitchMonitor.destroy()
		analytics.release()
		screenCapture?.destroy()
		screenCaptureProvider.release()
		scanSession?.close()

		tesseractHandler.release()
		overlayController?.destroy()

		finishActivities()

		PreferenceHelper.release()
		Caches.clear()

		// Removing the foreground state and cancelling the notification come after the activities
		// are finished; the shared component and the thread pool are torn down last.
		stopForeground(true)
		notificationManager.cancel()
		AppComponent.clear()
		Threads.shutdown()

		loaded = false

		super.onDestroy()
	}

	override fun onLowMemory() {
		if (AppLog.isVerbose()) {
			AppLog.warn(TAG, "$packageName.MainService: onLowMemory()")
		}
		super.onLowMemory()
	}

	/**
	 * Always returns START_NOT_STICKY, so the system does not recreate the service after killing
	 * it unless more start intents are pending.
	 */
	override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
		if (AppLog.isVerbose()) {
			AppLog.debug(TAG, "onStartCommand() called with: intent = [$intent], flags = [$flags], startId = [$startId]")
		}

		// ACTION_START skips the loaded check, so the media projection result can be stored even
		// while loading is still in progress.
		if (intent?.action == ACTION_START) {
			if (intent!!.hasExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION")) {
				AppLog.debug(TAG, "Received MediaProjection data")
				// The extras are cloned so the provider keeps its own Bundle rather than the one
				// attached to the incoming intent.
				val projectionData = intent.extras!!.clone() as Bundle
				screenCaptureProvider.setProjectionData(projectionData)
			}
		} else {
			if (intent?.action == ACTION_STOP) {
				stopService()
				return START_NOT_STICKY
			}
			// Any other intent that arrives before loading finishes is dropped, not queued; it
			// only triggers loading if that has not begun yet.
			if (!loaded) {
				AppLog.warn(TAG, "Received intent but service has not fully loaded: $intent")
				if (!loadingStarted) {
					AppLog.info(TAG, "Starting loading process")
					startLoadingProcess()
				}
				return START_NOT_STICKY
			}
		}

		// Only intents marked by ForegroundIntents.markForeground, as start() does, promote the
		// service to the foreground.
		if (intent != null && ForegroundIntents.isForeground(intent)) {
			notificationManager.startForeground()
		}

		if (null == intent) {
			AppLog.critical(TAG, "Intent is null")
		} else if (null == intent.action) {
			AppLog.verbose(TAG, "Received intent without action")
		} else {
			dispatchAction(intent)
		}
		return START_NOT_STICKY
	}

	override fun onTrimMemory(level: Int) {
		if (AppLog.isVerbose()) {
			AppLog.warn(TAG, "$packageName" + "MainService: " + "onTrimMemory(" + TrimLevels.describe(level) + ")")
		}
		super.onTrimMemory(level)
	}

	/**
	 * Remembers whether capture was running so finishReset can restart it; the rebuild reuses
	 * scanConfig, preferenceHelper and tesseractHandler, and only recreates what reinitAfterReset
	 * and finishReset create.
	 */
	fun resetMainService() {
		val screenCaptureBefore = isScreenCapturing

		if (screenCaptureBefore) stopScreenCapture()

		// Set after capture is stopped and before anything is destroyed, so any startScreenCapture
		// call during the rebuild is refused and reported.
		resetting = true

		overlayController!!.destroy()
		scanConfig!!.resetAll()

		// The shared component is cleared before reinitAfterReset calls AppComponent.create for a
		// new one.
		AppComponent.clear()

		val timeReset = AppLog.now()
		val preferences = PreferenceManager.getDefaultSharedPreferences(this)

		Threads.backgroundThenMain(
			{ reinitAfterReset() },
			{ finishReset(timeReset, preferences, screenCaptureBefore) }
		)
	}

	/**
	 * Removes every key of the default preferences, including the one-time scan config reset flag,
	 * and then runs the optional action.
	 */
	fun clearPreferences(action: (() -> Unit)?) {
		val preferences = PreferenceManager.getDefaultSharedPreferences(this)
		val editor = preferences.edit()
		// apply() updates the in-memory values right away and writes to disk asynchronously, so
		// the action already sees the emptied preferences.
		for (key in preferences.all.keys)
			editor.remove(key)
		editor.apply()

		if (action != null) { action() }
	}

	fun openBoxList() {
		startMainActivity(R.id.boxListFragment)
	}

	/**
	 * Opens MainActivity on the fragment with id evdeLinFragment and, when a result is currently
	 * selected, adds its species as an extra.
	 */
	fun openEvdeLin() {
		startActivityWith(MainActivity::class.java) {
			it.putExtra("ShowFragment", R.id.evdeLinFragment)
			val result = settings.selection().current()
			if (result != null) {
				EvdeLinFragment.putSpeciesExtra(it, result.speciesId())
			}
		}
	}

	fun openDetails() {
		startMainActivity(R.id.detailsFragment)
	}

	fun openHistory() {
		startMainActivity(R.id.historyFragment)
	}

	fun openMainFragment() {
		startMainActivity(0)
	}

	fun openPremium() {
		startMainActivity(R.id.premiumFragment)
	}

	/**
	 * Always marks the trained data for a rebuild; a rebuild starts right away only if Tesseract
	 * is already initialised, otherwise the flag is picked up by the next init.
	 */
	fun updateTesseractData() {
		tesseractNeedsInit = true
		if (tesseractHandler.isInitialized()) {
			AppLog.info(TAG, "Updating Tesseract trainings data")
			tesseractHandler.release()
			initTesseractWithTimeout("Reset")
		}
	}

	private fun checkLegacyTess(oldVC: Int) {
		// Updates from older versions need a fresh tess data init
		if (oldVC < 22150) {
			// For example, a previous version code of 22000 sets the flag, while 22150 or higher
			// leaves it as it is.
			tesseractNeedsInit = true
		}
	}

	/**
	 * Copies each asset under LICENSE into the app's external "license" directory, skipping files
	 * that already exist, so repeated starts copy only missing files.
	 */
	private fun copyLicenseFiles() {
		val externalFiles = getExternalFilesDir("license")
		val directory = if (externalFiles != null) PlatformFiles.of(externalFiles) else null
		if (directory == null) {
			AppLog.error(TAG, "getExternalFilesDir(\"license\") returns null")
			return
		}

		// If the directory cannot be ensured, nothing is copied.
		if (!PlatformFileOps.ensureDirectory(directory)) return

		try {
			// One IOException aborts the remaining files; files already copied stay in place.
			val licenseFiles = assets.list("LICENSE")!!
			for (filename in licenseFiles) {
				val outFile = File(directory, filename)
				if (!outFile.exists()) {
					val `in` = assets.open("LICENSE/$filename")
					val out: OutputStream = FileOutputStream(outFile)
					// Copies in 1024-byte chunks until read returns 0 or -1.
					val buffer = ByteArray(1024)
					var read: Int
					while (`in`.read(buffer).also { read = it } > 0) {
						out.write(buffer, 0, read)
					}
					`in`.close()
					out.close()
					AppLog.info(TAG, "Copied " + filename + "to LICENSE")
				}
			}
		} catch (e: IOException) {
			AppLog.error(TAG, "Unable to copy files to LICENSE $e")
		}
	}

	private fun createScanHelper() {
		scanHelper = ScanHelper(this)
	}

	/**
	 * Exceptions from finishing either activity are logged, so teardown in onDestroy can continue.
	 */
	private fun finishActivities() {
		try {
			startupActivity?.finishAndRemoveTask()
			mainActivity?.finishApp()
			mainActivity = null
		} catch (e: Exception) {
			AppLog.warn(TAG, "Exception while trying to close MainActivity.")
			e.printStackTrace()
		}
	}

	/**
	 * The "internal" extra defaults to false, so an external caller passes true as the first
	 * argument and an internal one passes false.
	 */
	private fun hideButton(intent: Intent) {
		overlayController?.hideButton(!intent.getBooleanExtra("internal", false), true)
	}

	private fun hideToast() {
		overlayController?.hideToast()
	}

	/**
	 * Builds the overlay controller, subscribes it to preference changes, the message bus and
	 * app-switch events, and maps every floating-button action onto service methods.
	 */
	private fun initOverlay(scanHelper: ScanHelper, preferences: SharedPreferences, appComponent: AppComponent, preferenceHelper: PreferenceHelper) {
		val overlay = OverlayController(this, appComponent, analytics, resources, scanHelper, preferences, preferenceHelper)
		overlayController = overlay
		appComponent.preferences().addListener(overlay)
		appComponent.messageBus().register(overlay)
		val button: CivButton = overlay.button()
		val listener: CivButton.Listener = object : CivButton.Listener {
			override fun onQuickMenuClicked(civButton: CivButton) {
				overlay.showQuickMenu()
				civButton.collapseMenu()
			}

			override fun onDetailsClicked(civButton: CivButton) {
				openDetails()
			}

			override fun onCloseMenusClicked(civButton: CivButton) {
				overlay.closeMenus()
			}

			override fun onResultClicked(civButton: CivButton) {
				overlay.showResult(appComponent.results().selection().current())
				civButton.collapseMenu()
			}

			override fun onExitClicked(civButton: CivButton) {
				// The exit prompt is shown unless pref_ask_before_exit has been stored as false; a
				// missing value counts as true, and cancelling leaves the service running.
				if (!preferences.getBoolean("pref_ask_before_exit", true)) {
					stopService()
					return
				}
				overlay.askBeforeExit(object : OverlayController.ExitListener {
					override fun onConfirm() {
						stopService()
					}

					override fun onCancel() {
					}
				})
			}

			override fun onEvdeLinClicked(civButton: CivButton) {
				openEvdeLin()
			}

			// While continuous capture runs, a scan press only shows progress; otherwise it starts
			// a one-off analysis with silent mode off, and either way it asks for an update check
			// if one is due.
			override fun onScanClicked(civButton: CivButton) {
				if (isScreenCapturing) {
					civButton.showProgress(true)
				} else {
					screenAnalyzer?.analyze(false)
				}
				updateChecker?.checkIfDue()
			}

			override fun onHistoryClicked(civButton: CivButton) {
				openHistory()
			}

			override fun onReservedClicked(civButton: CivButton) {
				// No action
			}

			override fun onMainClicked(civButton: CivButton) {
				openMainFragment()
			}

			override fun onAutoScanClicked(civButton: CivButton) {
				toggleAutoScan()
				civButton.collapseMenu()
			}

			override fun onOptionsClicked(civButton: CivButton) {
				overlay.showOptions(true)
				civButton.collapseMenu()
			}
		}
		button.setListener(listener)

		// A shown button passes true as hideIcon and a hidden button passes false, so the
		// notification follows the button's visibility.
		button.addVisibilityListener(object : OverlayWindow.VisibilityListener {
			override fun onShown(overlay: OverlayWindow) {
				updateNotification(true, isScreenCapturing)
			}

			override fun onHidden(overlay: OverlayWindow) {
				updateNotification(false, isScreenCapturing)
			}
		})

		// Brings the notification in line with the button's state at creation time, before any
		// visibility change fires.
		updateNotification(button.isVisible(), isScreenCapturing)

		(if (AppSwitchMonitor.isCreated()) AppSwitchMonitor.getInstance() else AppSwitchMonitor.create(application)).addListener(overlay)
		// Reuses the existing AppSwitchMonitor when one was created, for example during a reset,
		// and otherwise creates it for the application.
		overlay.screenObserver().attach(this)
	}

	/**
	 * Creates the scanner, scan controller, screen analyzer, screen capture and auto scanner in
	 * dependency order, and links the auto scanner back into the controller.
	 */
	private fun initScanControllers(overlay: OverlayController, handler: TesseractHandler, settingsStore: SettingsStore, scanConfig: ScanConfig, stats: StatsManager, appComponent: AppComponent, analytics: Analytics) {
		// The last argument is a lambda, so the scanner reads the live capture state on each call
		// rather than a snapshot.
		val scanner = Scanner(
			appComponent.store(),
			appComponent.deviceServices(),
			appComponent.nicknameBuilder(),
			appComponent.localizer(),
			overlay,
			{ isScreenCapturing }
		)
		this.scanner = scanner

		// Gives the controller and auto scanner one interface for both paths: scheduled captures
		// go through the provider's scheduler and immediate analysis goes through screenAnalyzer.
		val screenControl: ScreenControl = object : ScreenControl {
			override fun capture(waitTimes: WaitTimes, skipIntroInterval: Boolean) {
				screenCaptureProvider.scheduler().schedule(waitTimes, skipIntroInterval)
			}

			// screenAnalyzer is read when this runs, so the call works even though the analyzer is
			// assigned only after the controller has been built.
			override fun analyzeScreen(silentMode: Boolean) {
				screenAnalyzer?.analyze(silentMode)
			}
		}
		val typesDefenceCache = TypesDefenceCache.of(appComponent.typeChart())
		val gameDB = appComponent.gameDataProvider().database()

		val controller = ScanController(
			appComponent, overlay, gameDB, handler, settingsStore, scanConfig,
			screenControl, stats, appComponent.battleSimulator(), analytics, appComponent.debugDirectory(),
			appComponent.localizer(), typesDefenceCache
		)
		scanController = controller

		screenAnalyzer = ScreenAnalyzer(
			appComponent.store(),
			resources,
			overlay,
			controller,
			screenCaptureProvider,
			analytics
		)

		// The capture first takes the current capture settings and then subscribes to
		// settingsStore, so it also receives later changes.
		val capture = ScreenCapture(applicationContext, resources, overlay, notificationManager, controller, screenCaptureProvider, scanConfig, appComponent.imageProcessor(), analytics)
		screenCapture = capture
		capture.applySettings(settingsStore.captureSettings())
		settingsStore.addListener(capture)

		val autoScanner = AutoScanner(appComponent, scanner, controller, overlay, screenControl, analytics, scanConfig, appComponent.imageProcessor(), appComponent.gameDataProvider().database())
		this.autoScanner = autoScanner
		controller.setAutoScanner(autoScanner)
	}

	/**
	 * Creates the scan session, settings store and stats manager from the component, and hands the
	 * notification controller to the result repository.
	 */
	private fun initServices(appComponent: AppComponent, analytics: EventTracker) {
		val calcyServer = appComponent.results()
		val screenshotHelper = AppComponent.scanStorage(this)
		scanSession = ScanSession(DriverFactory(), screenshotHelper, appComponent, 335110, analytics)
		calcyServer.setNotificationController(notificationManager)
		val updateStore = appComponent.store()
		settingsStore = SettingsStore(updateStore)
		val arenaHelper = ArenaHelper.get(this)
		stats = StatsManager(arenaHelper, calcyServer)
	}

	/**
	 * Runs only when a previous version code was stored: it prepares the game stats database and
	 * then applies the session and preference migrations.
	 */
	private fun initStats(oldVC: Int, preferences: SharedPreferences) {
		val store = f3.b_2(preferences)
		prepareGameStatsDb()
		ScanSession.migrate(store)
		PreferenceHelper.Migrations.migrate(preferences)
	}

	/**
	 * Returns null when no previous version code has been stored; in that case loading skips
	 * initStats, runVersionUpdates and saving the current version.
	 */
	private fun loadPhase0(store: f3.b_2): Int? {
		AppLog.debug(TAG, "loadingPhase0()")
		AppPreferences.Startup.begin(store)
		notificationManager = NotificationController(this, store)
		analytics = Analytics.getInstance(applicationContext)
		screenCaptureProvider = ScreenCaptureProvider(this, analytics)

		VersionTracker.init(this)
		tesseractHandler = TesseractHandler()
		val oldVC = VersionTracker.previousVersionCode(store)
		if (oldVC != null) checkLegacyTess(oldVC)

		return oldVC
	}

	/**
	 * Builds everything that phase 2 reads through !!: component, services, scan helper, scan
	 * config, preference helper, stats and the update checker.
	 */
	private fun loadPhase1(oldVC: Int?, preferences: SharedPreferences, analytics: Analytics) {
		AppLog.debug(TAG, "loadingPhase1()")

		val timeLoadingPhase1 = AppLog.now()

		copyLicenseFiles()

		if (oldVC != null) initStats(oldVC, preferences)

		val component = AppComponent.create(this, analytics)
		appComponent = component

		initServices(component, analytics)

		// Failing to clear the debug directory is only logged and does not stop loading.
		try {
			component.debugDirectory().clear(true)
		} catch (ignore: Exception) {
			AppLog.warn(TAG, "Could not clear debug directory")
			ignore.printStackTrace()
		}
		val scanHistory: TypeRepository = component.typeRepository()

		createScanHelper()
		initTesseract()

		val updateStore = component.store()
		scanConfig = ScanConfig(updateStore)
		// Must come after scanConfig is created, since the reset acts on it through a safe call
		// that would otherwise do nothing.
		resetScanConfigIfNeeded(preferences, scanHistory.versionCode())
		scanTracker = ScanTracker(scanConfig!!)

		UsageTracker.start(preferences, analytics)
		ScanDefaults.apply(component.store(), component.typeChart(), scanConfig!!)

		val updateInfo = ConnectionFactory.create(analytics)
		preferenceHelper = PreferenceHelper.create(analytics, preferences)
		// The observer's onInitialResponse is called with the connection and initial server
		// response that the update checker delivers.
		val gameUpdateObserver: InitialResponseHandler = GameUpdateObserver(
			notificationManager, component.store(), scanSession!!,
			component.sessionStore(), component.historyStore(), preferenceHelper!!
		)
		updateChecker = UpdateChecker(updateInfo) { calcyServerConnection, serverResponseInitial ->
			gameUpdateObserver.onInitialResponse(calcyServerConnection, serverResponseInitial)
		}
		// An exception from the first update check is logged so that loading continues.
		try {
			updateChecker!!.checkNow()
		} catch (e: Exception) {
			AppLog.error(TAG, "Exception while checking for updates from server:")
			e.printStackTrace()
		}

		// Registered at the end of phase 1, so session stop events trigger update checks only once
		// updateChecker exists.
		sessionObserver.register()

		AppLog.took(TAG, "loadingPhase1", timeLoadingPhase1)
	}

	/**
	 * Builds the overlay and scan controllers, runs version migrations, marks the service as
	 * loaded and closes the startup screen if one is attached.
	 */
	private fun loadPhase2(oldVC: Int?, preferences: SharedPreferences, store: f3.b_2) {
		AppLog.debug(TAG, "loadingPhase2()")

		// Skips everything if onDestroy already ran while phase 1 was in progress.
		if (stopping) return

		val timeLoadingPhase2 = AppLog.now()

		if (DebugMode.isEnabled()) {
			AppLog.debug(TAG, "[Loading] Starting loadingPhase2")
		}

		initOverlay(scanHelper!!, preferences, appComponent!!, preferenceHelper!!)
		initScanControllers(overlayController!!, tesseractHandler, settingsStore!!, scanConfig!!, stats!!, appComponent!!, analytics)

		// The current version is saved only after the migrations for the old one have been
		// started.
		if (oldVC != null) {
			runVersionUpdates(oldVC)
			VersionTracker.saveCurrentVersion(store)
		}

		// From here on onStartCommand dispatches intents instead of dropping them.
		loaded = true
		AppPreferences.Startup.complete(store)

		// Calls the startup activity's exit handler once loading is done, if that activity has
		// registered itself.
		if (startupActivity != null) {
			startupActivity!!.onExitClicked()
		}

		AppLog.took(TAG, "loadingPhase2", timeLoadingPhase2)
	}

	/**
	 * Recreates the component, services, scan helper and Tesseract; the overlay and scan
	 * controllers are rebuilt afterwards in finishReset.
	 */
	private fun reinitAfterReset() {
		val component = AppComponent.create(this, analytics)
		appComponent = component

		initServices(component, analytics)

		createScanHelper()
		initTesseract()
	}

	private fun resetScanConfigIfNeeded(prefs: SharedPreferences, vc: Int) {
		val editor = prefs.edit()

		// Runs at most once: after the scan areas have been reset, the
		// pref_scan_config_reset_01732 flag blocks any later reset.
		if (ScanConfigVersions.needsReset(vc) && !prefs.getBoolean("pref_scan_config_reset_01732", false)) {
			AppLog.debug(TAG, "Resetting Scan Config due an update (0.173.2).")
			scanConfig?.resetScanAreas()
			editor.putBoolean("pref_scan_config_reset_01732", true)
		}

		editor.apply()
	}

	/**
	 * Rebuilds the overlay and scan controllers like loadPhase2, clears resetting, restores
	 * capture if it ran before, and gives MainActivity the new component.
	 */
	private fun finishReset(timeReset: Long, preferences: SharedPreferences, screenCaptureBefore: Boolean) {
		initOverlay(scanHelper!!, preferences, appComponent!!, preferenceHelper!!)
		initScanControllers(overlayController!!, tesseractHandler, settingsStore!!, scanConfig!!, stats!!, appComponent!!, analytics)

		overlayController!!.showMessage(getString(R.string.reset))

		AppLog.took(TAG, "MainService reset", timeReset)
		resetting = false

		// resetting is cleared first because startScreenCapture refuses to run while it is true.
		if (screenCaptureBefore) startScreenCapture()

		mainActivity?.updateAppComponent(appComponent!!)

		overlayController?.showButton(false, true)
	}

	private fun initTesseract() {
		// Releases the current instance before the background init replaces it, so two instances
		// are never held at once.
		tesseractHandler.release()
		Threads.background {
			AppLog.debug(TAG, "[took] Starting Tesseract init")
			initTesseractWithTimeout("Init")
		}
	}

	private fun initTesseractWithTimeout(extraFailString: String) {
		// If the init has not finished after 30000 ms, reportTessTimeout logs the problem and
		// sends it to analytics.
		Threads.withTimeout(
			{ this.initTessBaseApi(extraFailString) },
			{ reportTessTimeout(extraFailString) },
			30_000L)
	}

	private fun prepareGameStatsDb() {
		// The first lambda copies the bundled game stats database into a temp file in the cache
		// directory and returns that file; the second wraps a file as a GameStatsSource.
		DatabaseCopier.prepare(
			PlatformFiles.of(getDatabasePath("gamestats-mpp.db")),
			{
				val tempFile = PlatformFile(cacheDir, "gamestats-temp.db")
				GameStatsDatabase.copyTo(this, tempFile)
				tempFile
			},
			{ GameStatsSource(it) }
		)
	}

	private fun reportTessTimeout(extraFailString: String) {
		AppLog.error(TAG, "Tesseract loading ($extraFailString) is not finished after 30 s.")
		analytics.reportProblem("Tess loading Timeout ($extraFailString)", false)
	}

	/**
	 * Previous versions below 250 get a full scan config reset before the step-by-step migration
	 * starts.
	 */
	private fun runVersionUpdates(oldVC: Int) {

		// Always reset if previous version is below
		// 250
		if (oldVC < 250) {
			AppLog.info(TAG, "Resetting config due to update!")
			scanConfig?.resetAll()
		}
		// Handed to RetryTask, which can repeat the attempt while objects it needs are still
		// missing.
		VersionMigration(oldVC).start()
	}

	private fun initTessBaseApi(extraFailString: String) {
		val timeInitTess = AppLog.now()

		// Trained data lives under filesDir/Calcy/ and the language comes from the type
		// repository, so changing the language calls for a fresh init.
		val tesseractPath = filesDir.toString() + "/Calcy/"
		val language = scanHistory.language()
		val trainedData = TesseractHandler.trainedDataFor(language)

		val client = TesseractConfig(tesseractPath, this.deviceProfile, trainedData, tesseractNeedsInit)
		val initialized: TessApi
		// Errors from building TessApi are reported and flushed to analytics before being rethrown
		// as IllegalStateException, which leaves tesseractNeedsInit set.
		try {
			initialized = TessApi(client)
		} catch (e: Exception) {
			AppLog.error("TessBaseAPI init", e.message ?: e.toString())
			analytics.reportException("Loading TessBaseApi ($extraFailString)", e, true)
			analytics.flush()
			throw IllegalStateException("while loading TessBaseApi ($extraFailString)")
		}
		// The handler gets the data path from the config together with the language and the new
		// API instance.
		tesseractHandler.init(client.dataPath(), language, initialized, analytics)
		tesseractNeedsInit = false
		AppLog.took(TAG, "Tesseract init", timeInitTess)
	}

	private fun showButtonAfterAppSwitch() {
		overlayController?.showButtonAfterAppSwitch()
	}

	private fun showButton(intent: Intent) {
		overlayController?.showButton(!intent.getBooleanExtra("internal", false), true)
	}

	/**
	 * Toggles the overlay, so two SHOW_OVERLAY intents in a row open it and then close it again.
	 */
	private fun showOverlay() {
		overlayController?.let {
			if (it.isOverlayShown()) {
				it.hideOverlay()
			} else {
				it.showOverlay()
			}
		}
	}

	/**
	 * A "msg" extra takes priority over "spanned"; an "ms" extra sets the duration, for example
	 * ms=5000 shows the toast for 5000 ms, and a spanned toast without "ms" lasts 3000 ms.
	 */
	private fun showToast(intent: Intent) {
		if (!intent.hasExtra("msg") && !intent.hasExtra("spanned")) {
			AppLog.warn(TAG, "Received SHOW_TOAST intent but it contains no message")
		} else if (intent.hasExtra("msg")) {
			val message = intent.getStringExtra("msg")!!
			if (intent.hasExtra("ms")) {
				// toastDuration is used only when the "ms" extra holds a value that is not a long.
				val duration = intent.getLongExtra("ms", toastDuration)
				overlayController?.showTimedToast(message, duration)
			} else {
				val important = intent.getBooleanExtra("important", false)
				overlayController?.showToast(
					message,
					intent.getBooleanExtra("longDuration", false),
					important
				)
			}
		} else if (intent.hasExtra("spanned")) {
			val spannedString = intent.getCharSequenceExtra("spanned") as Spanned
			val spanned = SpannedMessage(spannedString)
			if (intent.hasExtra("ms")) {
				val duration = intent.getLongExtra("ms", toastDuration)
				overlayController?.showSpannedToast(spanned, duration)
			} else {
				val duration: Long = 3000
				overlayController?.showSpannedToast(spanned, duration)
			}
		}
	}

	private fun toggleButton() {
		overlayController?.let {
			// The visibility returned by the toggle becomes the notification's hideIcon argument.
			updateNotification(it.toggleButton(false), isScreenCapturing)
		}
	}

	private fun handleAnalyzeScreen(intent: Intent) {
		val silentMode = intent.getBooleanExtra("silentMode", false)
		if (AppLog.isVerbose()) {
			AppLog.debug(TAG, "SilentMode: $silentMode")
		}
		screenAnalyzer?.analyze(silentMode)
	}

	/**
	 * False whenever screen capture has not been created yet, for example before loading finishes.
	 */
	val isScreenCapturing: Boolean
		get() = screenCapture?.isRunning() ?: false

	/**
	 * Clears the button, its menu, the overlay and the toast before launching;
	 * FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service context.
	 */
	private fun startActivityWith(cls: Class<*>, configureIntent: ((Intent) -> Unit)?) {
		overlayController?.let {
			it.hideButton(false, true)
			it.button().setExpanded(false)
			it.hideOverlay()
			it.hideToast()
		}

		val intent = Intent(this, cls)
		intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

		configureIntent?.invoke(intent)
		startActivity(intent)
	}

	/**
	 * A fragmentId of 0 adds no ShowFragment extra, so MainActivity opens its default screen.
	 */
	private fun startMainActivity(fragmentId: Int) {
		startActivityWith(MainActivity::class.java) {
			if (fragmentId != 0) {
				it.putExtra("ShowFragment", fragmentId)
			}
		}
	}

	fun setMainActivity(mainActivity: MainActivity?) {
		this.mainActivity = mainActivity
	}

	private fun copyNickname() {
		// Does nothing when no result is selected.
		val nickname = settings.selection().current() ?: return
		scanner?.copyNickname(nickname, false)
	}

	fun setStartupActivity(startupActivity: StartupActivity?) {
		this.startupActivity = startupActivity
	}

	fun startScreenCapture() {
		if (resetting) {
			AppLog.warn(TAG, "startPermanentScreenCapture during reset")
			analytics.reportProblem("startPermanentScreenCapture during reset", true)
			return
		}

		screenCapture?.start()
	}

	/**
	 * Sends the stop event to analytics and leaves the foreground before stopSelf, which leads on
	 * to onDestroy.
	 */
	fun stopService() {
		analytics.onServiceStop()
		stopForeground(true)
		stopSelf()
	}

	fun stopScreenCapture() {
		screenCapture?.stop()
	}

	/**
	 * Set only in onDestroy and never cleared; loadPhase2 and updateNotification both read it.
	 */
	private var stopping = false

	inner class LocalBinder : Binder() {
		val service: MainService
			get() = this@MainService
	}

	/**
	 * Applies one migration step for each version threshold the previous version code is below;
	 * returning false lets RetryTask retry while appComponent or scanConfig is still null.
	 */
	private inner class VersionMigration(private val vc: Int) : RetryTask(10, 500L) {
		/**
		 * Steps before a failed check have already run and run again on the next attempt; for
		 * example, vc 331181 only repairs result entries, while vc 25000 backs up history and
		 * resets arena boss, move, evo, candy and dust configs plus the PvP max level.
		 */
		override fun attempt(failedTries: Int): Boolean {
			if (vc < 30_002) {
				if (appComponent == null) return false
				AppLog.info(TAG, "Creating history backup for VC $vc due to update")
				val calcyServer = appComponent!!.results()
				calcyServer.backupHistory("ScanHistory_version_$vc")
			}

			if (vc < 23_150) {
				if (scanConfig == null) return false
				AppLog.info(TAG, "Resetting arena config due to update from $vc!")
				scanConfig!!.resetArenaConfig()
			}

			if (vc < 32_000) {
				if (scanConfig == null) {
					AppLog.info(TAG, "scanConfig == null, trying again in 0.5s")
					return false
				}
				AppLog.info(TAG, "Resetting arena boss config due to update from $vc!")
				scanConfig!!.resetArenaBossConfig()
			}

			if (vc < 26_450) {
				if (scanConfig == null) {
					AppLog.info(TAG, "scanConfig == null, trying again in 0.5s")
					return false
				}
				AppLog.info(TAG, "Resetting move config due to update from $vc!")
				scanConfig!!.resetMoveConfig()
			}

			if (vc < 326_000) {
				if (scanConfig == null) {
					AppLog.info(TAG, "scanConfig == null, trying again in 0.5s")
					return false
				}
				AppLog.info(TAG, "Resetting evo config due to update from $vc!")
				scanConfig!!.resetEvoConfig()
			}

			if (vc < 330_130) {
				if (scanConfig == null) {
					AppLog.info(TAG, "scanConfig == null, trying again in 0.5s")
					return false
				}
				AppLog.info(TAG, "Resetting candy config due to update from $vc!")
				scanConfig!!.resetCandyConfig()
			}

			if (vc < 331_110) {
				if (scanConfig == null) {
					AppLog.info(TAG, "scanConfig == null, trying again in 0.5s")
					return false
				}
				AppLog.info(TAG, "Resetting dust config due to update from $vc!")
				scanConfig!!.resetDustConfig()
			}

			if (vc < 330_130) {
				if (appComponent == null) return false
				AppLog.info(TAG, "Update pvpMaxLevel by trainer level due to update from $vc")
				appComponent!!.pvpSettings().updateMaxLevel(config.trainerLevel())
			}

			if (vc == 331_181) {
				if (appComponent == null) return false
				appComponent!!.results().repairEntries()
			}

			// Reached only after every step that applies to this version has run.
			return true
		}
	}

	companion object {
		private val TAG: String = MainService::class.java.simpleName

		private const val ACTION_ANALYZE_SCREEN = "evnorix.calcy.ACTION_ANALYZE_SCREEN"
		private const val ACTION_HIDE_BUTTON = "evnorix.calcy.ACTION_HIDE_BUTTON"
		private const val ACTION_SHOW_BUTTON = "evnorix.calcy.ACTION_SHOW_BUTTON"
		private const val ACTION_SHOW_BUTTON_AFTER_APP_SWITCH = "evnorix.calcy.ACTION_SHOW_BUTTON_AFTER_APP_SWITCH"
		private const val ACTION_START = "evnorix.calcy.ACTION_START"
		private const val ACTION_STOP = "evnorix.calcy.ACTION_STOP"
		private const val ACTION_TOGGLE_BUTTON = "evnorix.calcy.ACTION_TOGGLE_BUTTON"
		private const val COPY_NICKNAME = "evnorix.calcy.MainService.COPY_NICKNAME"
		/**
		 * These three actions use plain strings and are public, unlike the package-prefixed
		 * private actions above.
		 */
		const val SHOW_OVERLAY = "SHOW_OVERLAY"
		const val SHOW_TOAST = "SHOW_TOAST"
		const val HIDE_TOAST = "HIDE_TOAST"
		private const val START_AUTO_SCAN = "evnorix.calcy.MainService.START_AUTO_SCAN"
		private const val STOP_AUTO_SCAN = "evnorix.calcy.MainService.STOP_AUTO_SCAN"
		private const val TOGGLE_AUTO_SCAN = "evnorix.calcy.MainService.TOGGLE_AUTO_SCAN"

		fun showButtonAfterSwitch(context: Context) {
			val intent = Intent(context, MainService::class.java)
			intent.action = ACTION_SHOW_BUTTON_AFTER_APP_SWITCH
			context.startService(intent)
		}

		fun startAutoScan(context: Context) {
			val intent = Intent(context, MainService::class.java)
			intent.action = START_AUTO_SCAN
			context.startService(intent)
		}

		/**
		 * Clones the projection Bundle into the intent and marks it as foreground, so
		 * onStartCommand stores the data and calls startForeground.
		 */
		fun start(context: Context, projectionData: Bundle? = null) {
			val intent = Intent(context, MainService::class.java)
			intent.action = ACTION_START
			if (projectionData != null) {
				intent.putExtras(projectionData.clone() as Bundle)
			}
			ForegroundIntents.markForeground(intent)
			ServiceStarter.startForeground(context, intent)
		}

		fun stopAutoScan(context: Context) {
			val intent = Intent(context, MainService::class.java)
			intent.action = STOP_AUTO_SCAN
			context.startService(intent)
		}

		/**
		 * Goes through Context.stopService, which stops the service directly and leads to
		 * onDestroy without calling onStartCommand.
		 */
		fun stopService(context: Context) {
			val intent = Intent(context, MainService::class.java)
			intent.action = ACTION_STOP
			context.stopService(intent)
		}
	}
}
