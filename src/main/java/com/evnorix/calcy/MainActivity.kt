/*
 * Runs the app's main drawer-and-toolbar screen and links it to the shared app state, the
 * screen-capture service, banner ads, billing and file import and export. onCreate gets the
 * CalcyAppManager and either builds the UI at once or shows a loading layout and waits for loading
 * to finish before calling setUpActivity. setUpActivity is itself put off until onStart whenever
 * the activity is stopped. The bound ScreenCaptureService is held in captureService, and work that
 * needs it before the bind completes is queued in pendingServiceCallbacks. File pickers and
 * creators return integer request codes, which handleExportResult and handleImportResult route to
 * CSV, settings or full-backup work; each of these reports its outcome in a dialog or message.
 */
package com.evnorix.calcy

import android.app.ProgressDialog
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.core.view.MenuCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.Navigation
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.PreferenceScreen

import app.server.AdEventListener
import app.server.AdSessionTracker
import app.server.SessionEvents
import backup.BackupFiles
import app.ui2.CriDialog
import app.ui2.CriDialogPolicy
import backup.FullBackup
import app.bitmap.pixels.BitmapUtils
import app.core.HotButtonController
import app.core.NavHeaderViews
import app.core.StateProvider
import app.csvio.CsvTransfer
import app.csvio.ScanHistoryCsv
import fileio.ExportImportBase
import export.FileCreatorContract
import export.FilePickerContract
import app.feedback.SupportEmailOptions
import app.feedback.SupportEmailView
import app.feedback.SupportMailer
import app.prefs.sync.PreferenceBackup
import app.purchase.AdFreeManager
import app.purchase.BillingManager
import app.renaming.AutoCopyRenameHandler
import app.scan2.ScanSettingsStore
import app.capture.ImageSource
import app.capture.ScreenshotImage
import app.concurrent.BackgroundExecutor
import app.trainer.TeamSpinnerAdapter
import app.trainer.TrainerSettings
import app.ui.MessageSink2
import app.util.AppLog
import app.util.AppUtils
import app.util.BaseLocaleActivity
import app.util.BuildConfig
import app.util.TextFormatter
import app.util.UpdateManager
import app.util.ViewFinders
import app.welcome.DialogUtils

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.material.navigation.NavigationView
import com.evnorix.ads.AdManager
import com.evnorix.ads.AdsManager
import com.evnorix.ads.consent.BaseAdManager
import com.evnorix.calcy.features.history.HistoryFragment
import com.evnorix.calcy.features.history.HistoryItem
import com.evnorix.calcy.features.history.csv.PvpRankOptions
import com.evnorix.calcy.gamestats.Type

import evnorix.calcy.R

import java.io.FileNotFoundException
import java.io.InputStream
import java.io.OutputStream

/**
 * Implements many listener interfaces so that shared state, preferences, billing, ad consent and
 * navigation report straight into this activity. onDestroy undoes the registrations with shared
 * state, preferences, billing, consent and the app manager.
 */
class MainActivity : BaseLocaleActivity(),
    NavigationView.OnNavigationItemSelectedListener,
    NavController.OnDestinationChangedListener,
    SharedPreferences.OnSharedPreferenceChangeListener,
    CurrentScanHolder.ScanListener,
    PreferenceFragmentCompat.OnPreferenceStartScreenCallback,
    BillingManager.BillingListener,
    BaseAdManager.AdStateListener,
    StateProvider,
    CalcyAppManager.Killable,
    CalcyAppManager.GlobalStateListener,
    MessageSink2 {

    /**
     * Static helpers that read preference flags without needing an activity instance.
     */
    companion object {
        private val DEBUG: Boolean = false
        private val TAG: String = MainActivity::class.simpleName!!

        /**
         * Defaults to true when the key is absent, so a back press at the root screen launches the
         * game unless the user has turned this off.
         */
        fun isBackStartsGame(preferences: SharedPreferences): Boolean {
            return preferences.getBoolean("pref_back_starts_game", true)
        }

        /**
         * Returns the compile-time DEBUG constant, which also gates this class's verbose lifecycle
         * logging.
         */
        fun isDebugLoggingEnabled(): Boolean = DEBUG

        /**
         * Defaults to false. When set, startAutoStartIfEnabled binds and starts the capture
         * service even when game auto-start is off.
         */
        fun isStartCaptureServiceEarly(preferences: SharedPreferences): Boolean {
            return preferences.getBoolean("pref_start_capture_service_early", false)
        }
    }

    /**
     * Set by onScanChanged as soon as any scan arrives. startAutoStartIfEnabled skips launching
     * the game once this is true, so a scan delivered before setup finishes suppresses auto-start.
     */
    private var scanReceived: Boolean = false
    /**
     * The three launchers are assigned in registerActivityLaunchers, which onCreate calls before
     * super.onCreate. The start* and loadImageFile methods use them, so they must not run before
     * onCreate.
     */
    private lateinit var loadImageLauncher: ActivityResultLauncher<String>
    private lateinit var importFileLauncher: ActivityResultLauncher<FilePickerContract.Request>
    private lateinit var exportFileLauncher: ActivityResultLauncher<FileCreatorContract.Request>

    /**
     * Null until setUpActivity inflates activity_main. onDestinationChanged uses the null-aware
     * call, so it is harmless before then.
     */
    private var navigationView: NavigationView? = null
    /**
     * Wraps the drawer header views. updateNavigationHeader returns early while this is null, and
     * the trainer listener's updates skip it.
     */
    private var navHeader: NavHeaderViews? = null
    /**
     * Holds the exact listener instance handed to statsPreferences, so that onDestroy can remove
     * that same object.
     */
    private var trainerListener: TrainerSettings.TrainerListener? = null
    /**
     * Id of the destination last reported to onDestinationChanged, and 0 before the first
     * navigation. Back handling, onNewIntent, the drawer and CSV import all branch on it.
     */
    private var currentDestinationId: Int = 0
    /**
     * The banner is either taken from the ad manager's preload or created in setupAdViews.
     * onDestroy destroys it and sets it to null.
     */
    private var adView: AdView? = null
    /**
     * Opens the premium screen. It is created once in setupAdViews and then passed to every
     * showBannerOrFallback call.
     */
    private var adClickListener: View.OnClickListener? = null
    private var optionsMenu: Menu? = null

    private var drawerLayout: DrawerLayout? = null
    /**
     * Assigned first in initPreferencesAndAds, because the AdManager and most later steps take it.
     */
    lateinit var analytics: SessionEvents
        private set
    private lateinit var preferences: SharedPreferences
    lateinit var adManager: AdManager
        private set
    lateinit var appGlobalState: CalcyAppManager
    /**
     * Null until the app manager has loaded. Callers go through requireGlobalState, which reports
     * a null and returns it instead of throwing.
     */
    var globalState: GlobalState? = null
        private set

    /**
     * Set in onServiceConnected and cleared on disconnect or unbind. isCaptureServiceBound is
     * derived from this field alone.
     */
    var captureService: ScreenCaptureService? = null
        private set
    private var iapManager: AdFreeManager? = null

    /**
     * Seeded from preferences in setUpAds, then updated from billing inventory. While it is true,
     * isBannerAdActive is false.
     */
    var ownsAdFree: Boolean = false
        private set
    /**
     * Marks that banner setup has been started. updateBannerAd repeats setup when it is false, and
     * the init timeout resets it to false.
     */
    var bannersActive: Boolean = false
    /**
     * Time recorded in onCreate. isAdTimeElapsed measures its 10-second window from this value.
     */
    private var startTimeMillis: Long = 0L
    /**
     * True while a banner taken from the preload is shown. hideAllBannerAdViews pauses that banner
     * and clears the flag, and updateBannerAd uses the flag to decide whether to request again.
     */
    private var preloadedAdShown: Boolean = false
    /**
     * Set once activity_main is inflated. Callbacks that can arrive earlier (onStart, onNewIntent,
     * onScanChanged, the ad preference) check it before touching views.
     */
    private var setupComplete: Boolean = false
    /**
     * True between onStop and the next onStart. While it is true, setUpActivity stores itself in
     * onStartCallback instead of inflating the layout.
     */
    private var stopped: Boolean = false
    /**
     * Deferred setUpActivity call. onStart runs it, and setUpActivity clears it once it actually
     * runs.
     */
    private var onStartCallback: (() -> Unit)? = null

    /**
     * Both views come from the Lazy returned by ViewFinders and are used only by the banner code,
     * which runs after activity_main is set.
     */
    @Suppress("UNCHECKED_CAST")
    private val fallbackAdView: View by (ViewFinders.lazyFindView(this, R.id.adView_fallback) as Lazy<View>)
    @Suppress("UNCHECKED_CAST")
    private val separatorView: View by (ViewFinders.lazyFindView(this, R.id.separator) as Lazy<View>)

    /**
     * Cached copy of isBackStartsGame. onSharedPreferenceChanged refreshes it when that key
     * changes.
     */
    private var backStartsGame: Boolean = true
    /**
     * Filled by bindCaptureService. Each callback runs once, in insertion order, in
     * onServiceConnected, and the list is then cleared.
     */
    private val pendingServiceCallbacks = mutableListOf<(ScreenCaptureService) -> Unit>()

    // Defines callbacks for service binding, passed to bindService()
    private val serviceConnection = object : ServiceConnection {
        // Casts the binder to ScreenCaptureService.LocalBinder; any other binder type makes the
        // cast throw. The service gets this activity before the queued callbacks run, so those
        // callbacks see a service already linked to the activity.
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            AppLog.logDebug(TAG, "Bound to background service.")
            val binder = service as ScreenCaptureService.LocalBinder
            captureService = binder.service
            binder.service.setMainActivity(this@MainActivity)
            for (callback in pendingServiceCallbacks) {
                callback(binder.service)
            }
            pendingServiceCallbacks.clear()
        }

        // captureService is still set when this runs, so isCaptureServiceBound is true and the
        // connection is unbound before the reference is dropped.
        override fun onServiceDisconnected(name: ComponentName) {
            AppLog.logInfo(TAG, "Background service disconnected.")
            if (isCaptureServiceBound) {
                AppLog.logDebug(TAG, "Unbinding from service.")
                unbindService(this)
            }
            captureService = null
        }
    }

    /**
     * Top-level destinations. AppBarConfiguration treats them as drawer roots, so the toolbar
     * shows the drawer icon instead of an up arrow on them. onNavigationItemSelected navigates
     * directly to any menu id found here.
     */
    private val drawerMenuIds = intArrayOf(
        R.id.welcomeFragment,
        R.id.detailsFragment,
        R.id.historyFragment,
        R.id.arenaFragment,
        R.id.pvpMetaFragment,
        R.id.evdeLinFragment,
        R.id.boxListFragment,
        R.id.typeSelectionFragment,
        R.id.settingsFragment,
        R.id.pvpMonsterConfigFragment,
        R.id.premiumFragment,
        R.id.featureFragment,
        R.id.faqFragment)

    /**
     * Set by startCsvExport and read when the created file's uri comes back, because the launcher
     * result carries only a request code and a uri.
     */
    private var pvpRankOptions: PvpRankOptions = ScanHistoryCsv.Companion.defaultOptions

    val isCaptureServiceBound: Boolean
        get() = captureService != null

    /**
     * Reads the start count from the update tracker and passes it to analytics as the interstitial
     * count. It needs analytics, so onCreate calls it after initPreferencesAndAds.
     */
    private fun initCrashReporting() {
        val tracker = UpdateManager.INSTANCE.getOrInitTracker(this)
        analytics.setInterstitialCount(tracker.startCount)
    }

    /**
     * Decodes the picked image through MediaStore and passes it to the capture manager as an
     * auto-scan screen. Any exception on the way is logged and the image is dropped.
     */
    private fun loadImageFromUri(uri: Uri) {
        val state = requireGlobalState("loadAndProcessImageFile") ?: return
        try {
            var bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri)
            // The bitmap is reconfigured only on Android O and later; older versions use the
            // decoded bitmap as is.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                bitmap = BitmapUtils.reconfigureBitmap(bitmap)
            }

            val startTime = System.currentTimeMillis()
            // Defaults to 3 when unset. With 3, index 0 wraps the decoded bitmap and indexes 1 and
            // 2 wrap mutable copies in the same config.
            val count = state.settings.getInt("pref_scan_screenshot_count", 3)
            val images = Array<ImageSource>(count) { i ->
                if (i == 0) ScreenshotImage.Companion.wrap(bitmap)
                else ScreenshotImage.Companion.wrap(bitmap.copy(bitmap.config!!, true))
            }
            AppLog.logTiming(TAG, "compressing (if enabled) three loaded screens", startTime)

            // The ?. call skips the scan with no message when the app manager has no capture
            // manager.
            appGlobalState.captureManager?.onAutoScanScreen(ScreenshotImage.Companion.wrap(bitmap), true)
        } catch (ex: Exception) {
            AppLog.logErrorNow(TAG, "Exception while loading image file:")
            ex.printStackTrace()
        }
    }

    /**
     * Order matters here. The theme is set before super.onCreate, analytics and preferences before
     * the update tracker, and the result launchers are registered before the activity starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val restore = savedInstanceState != null
        if (DEBUG) AppLog.logDebug(TAG, "onCreate(), restoring: $restore")

        setTheme(R.style.AppTheme_NoActionBar)
        startTimeMillis = System.currentTimeMillis()
        initPreferencesAndAds()
        initCrashReporting()
        registerActivityLaunchers()

        val appState = CalcyAppManager.Companion.getOrCreate(application, null)
        appGlobalState = appState

        // When the app manager is already loaded, the state is attached before super.onCreate.
        // Fragments that the framework restores inside super.onCreate can then reach globalState
        // through this activity.
        if (appState.isLoaded) {
            if (DEBUG) AppLog.logDebug(TAG, "onCreate: AppGlobalState already loaded")
            val state = appState.globalState!!
            attachGlobalState(state)
            super.onCreate(savedInstanceState)
            setUpActivity(appState, state)
        } else {
            if (DEBUG) AppLog.logDebug(TAG, "onCreate: AppGlobalState not yet loaded")
            // Passing null drops the saved instance state, so no fragments are restored while only
            // the loading layout is shown. The UI is built from scratch once loading ends.
            super.onCreate(null)
            setContentView(R.layout.loading_screen)
            // Runs when the manager reports that loading has finished. If the activity is stopped
            // by then, setUpActivity postpones itself to onStart.
            whenLoaded(appState) {
                val state = appState.globalState!!
                attachGlobalState(state)
                setUpActivity(appState, state)
            }
        }
    }

    private fun whenLoaded(appState: CalcyAppManager, callback: (CalcyAppManager) -> Unit) {
        appState.addLoadFinishedListener(callback)
    }

    /**
     * Analytics is created first because AdManager.getOrCreate takes it. This activity listens for
     * preference changes from here until onDestroy.
     */
    private fun initPreferencesAndAds() {
        analytics = AdSessionTracker.Companion.getOrCreate(applicationContext)
        preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        preferences.registerOnSharedPreferenceChangeListener(this)
        adManager = AdManager.Companion.getOrCreate(this, analytics, preferences)
        backStartsGame = isBackStartsGame(preferences)
    }

    /**
     * Builds a new CsvTransfer on every call, wired to the game stats, combination storage,
     * renamer, trainer settings and calculator of the given state.
     */
    private fun createBackupController(state: GlobalState): CsvTransfer {
        return CsvTransfer(this, state.gameStats, state.combinationStorage, state.renamer, state.statsPreferences, state.calculator)
    }

    /**
     * May return null before the main-screen controller exists. showMessage2 then falls back to a
     * plain Toast.
     */
    override fun getHistoryStore(): HotButtonController? = appGlobalState.mainScreen

    override fun getStatsStore(): AutoCopyRenameHandler = appGlobalState.autoCopyRenameHandler

    /**
     * Called on first load and again from onAppGlobalReset. It subscribes this activity to scan
     * changes and registers a trainer listener that mirrors team and level changes into the drawer
     * header.
     */
    private fun attachGlobalState(state: GlobalState) {
        globalState = state
        state.scanHistory.changeTracker.addListener(this)
        state.statsPreferences.add(object : TrainerSettings.TrainerListener {
            // navHeader is null-checked because state can be attached before setUpActivity has
            // built the header.
            override fun onTeamChanged(team: Int) {
                navHeader?.teamSpinner?.setSelection(team)
            }

            override fun onTrainerLevelChanged(level: Int) {
                navHeader?.trainerLevelEdit?.setText(level.toString())
            }
        }.also { trainerListener = it })
    }

    /**
     * Builds the main UI once state is loaded. It returns without effect if the activity is
     * finishing or destroyed, and postpones itself to onStart while stopped.
     */
    private fun setUpActivity(appState: CalcyAppManager, state: GlobalState) {
        if (DEBUG) AppLog.logDebug(TAG, "setUpActivity()")
        if (isFinishing || isDestroyed) return
        if (stopped) {
            AppLog.logDebug(TAG, "Call to setupActivity while activity is stopped -> delaying call to next onStart")
            // The closure captures both arguments. onStart clears stopped before invoking it, so
            // this method then runs to completion instead of deferring again.
            onStartCallback = { setUpActivity(appState, state) }
            return
        }
        onStartCallback = null
        setContentView(R.layout.activity_main)

        val nav = findViewById<NavigationView>(R.id.nav_view)!!
        navigationView = nav
        val header = NavHeaderViews(nav.getHeaderView(0))
        navHeader = header
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)!!
        drawerLayout = drawer
        // From this point, callbacks guarded by setupComplete may touch views, including those
        // raised while navigation and ads are being set up.
        setupComplete = true
        setUpNavigation(nav, header, drawer)
        setUpAds()

        // Reattaches to a capture service that is already running, for example one that outlived
        // an earlier activity instance.
        if (ScreenCaptureService.isRunning && !isCaptureServiceBound) {
            bindCaptureService()
        }
        updateNavigationHeader()
        // When the update dialog is shown, its dismiss handler runs startAutoStartIfEnabled later.
        // This path also skips the reload and killable registrations below.
        if (checkUpdateMessage(state)) return

        // On the CriDialog path, auto-start runs from the dialog's callback, and the reload and
        // killable registrations are not made.
        if (CriDialogPolicy.INSTANCE.shouldShowCriDialog(state.settings, UpdateManager.INSTANCE.getTracker())) {
            CriDialog.INSTANCE.show(this, state.settings, true) { startAutoStartIfEnabled(state) }
        } else {
            appState.addReloadListener(this)
            appState.addKillable(this)
            startAutoStartIfEnabled(state)
        }
    }

    /**
     * Reports the auto-start flag to analytics either way. The game is launched only when
     * auto-start is on, no scan has arrived yet and a scan mode has already been stored. Otherwise
     * the capture service may still be started early, if that preference is set.
     */
    private fun startAutoStartIfEnabled(state: GlobalState) {
        val prefs = state.settings
        val autoStart = prefs.getBoolean("pref_autostart_game", false)
        analytics.setGymUser(autoStart)
        if (autoStart && !scanReceived) {
            // Without a stored scan mode, auto-start is abandoned and only logged, leaving the
            // user on the main screen to choose a mode.
            if (ScanSettingsStore.Companion.hasScanModePref(prefs)) {
                startGame(false)
                appGlobalState.onPause()
            } else {
                AppLog.logInfo(TAG, "Scan Mode not yet chosen, aborting AutoStart")
            }
        } else if (isStartCaptureServiceEarly(preferences)) {
            bindCaptureServiceAndStart()
        }
    }

    /**
     * Shows the update dialog at most once per stored token. The token is cleared right after the
     * dialog is shown. A missing token, or one at or above the fixed threshold, returns false and
     * shows nothing.
     */
    private fun checkUpdateMessage(state: GlobalState): Boolean {
        val prefs = state.settings
        val token = UpdateManager.INSTANCE.readToken(prefs, UpdateManager.UpdateToken.ShowUpdateMessage)
        return if (token != null && token < 342140) {
            showUpdateDialog(state)
            UpdateManager.INSTANCE.clearToken(prefs, UpdateManager.UpdateToken.ShowUpdateMessage)
            true
        } else false
    }

    /**
     * Shown on the overlay's toast, for a Toast's long or short time, or as a Toast when the main
     * screen controller is missing. shortToast is not used.
     */
    override fun showMessage2(message: CharSequence, long: Boolean, shortToast: Boolean) {
        val mainScreen = getHistoryStore()
        if (mainScreen != null) {
            // Uses 3500 ms for a long message and 2000 ms otherwise, passed to the overlay
            // controller's toast.
            mainScreen.showToast(message, if (long) 3500L else 2000L, false)
        } else {
            Toast.makeText(applicationContext, message, if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Routes through postMessage with showAsAlert false, which ends as a short message. For
     * example, logMessage("x") gives a 2000 ms overlay toast, or Toast.LENGTH_SHORT when the
     * controller is missing.
     */
    override fun logMessage(message: CharSequence) {
        postMessage(message, false)
    }

    /**
     * showAsAlert becomes the long flag, so postMessage(m, true) shows m for 3500 ms on the
     * overlay.
     */
    override fun postMessage(message: CharSequence, showAsAlert: Boolean) {
        showMessage2(message, showAsAlert, false)
    }

    /**
     * permaCap true requests capture mode 2. Otherwise the mode is left null for the service to
     * decide. The service is bound only after the media projection start reports back through the
     * callback.
     */
    private fun bindCaptureServiceAndStart(showButton: Boolean? = null, permaCap: Boolean? = null) {
        val captureMode: Int? = if (permaCap == true) 2 else null
        ScreenCaptureService.startMediaProjection(this, this, showButton, captureMode) { bindCaptureService() }
    }

    /**
     * The callback is queued after bindService returns. This still works because the connection
     * callback is delivered later on the main thread, which then drains the queue.
     */
    private fun bindCaptureService(onBound: ((ScreenCaptureService) -> Unit)? = null) {
        bindService(Intent(this, ScreenCaptureService::class.java), serviceConnection, BIND_IMPORTANT)
        if (onBound != null) pendingServiceCallbacks.add(onBound)
    }

    /**
     * Optionally persists the scan mode currently selected, then launches the game. After that it
     * makes sure the capture service is bound and, in perma-capture mode, that auto-scan is
     * running.
     */
    fun startGame(saveScanMode: Boolean) {
        if (DEBUG) AppLog.logInfo(TAG, "startGame() called with: saveScanMode = $saveScanMode")
        val scanSettings = appGlobalState.helper
        if (saveScanMode && scanSettings != null) scanSettings.scanModePreference.let { it.storeValue(it.currentValue) }

        globalState?.gameLauncher?.startGame(applicationContext, appGlobalState.lifecycleNotifier)

        // Scan mode 0 is treated as perma-capture, here and in openOutputSettings.
        val isPermaCap = scanSettings != null && scanSettings.scanMode == 0
        val service = captureService
        // There are three cases. With a bound service, auto-scan is ensured at once. With a
        // running but unbound service, that work is queued until the bind completes. With no
        // service, media projection is started with the button shown and the mode from isPermaCap.
        if (service != null) {
            AppLog.logDebug(TAG, "Showing button after screen cap permission granted")
            if (isPermaCap) service.ensureAutoScanRunning()
        } else if (ScreenCaptureService.isRunning) {
            bindCaptureService { boundService ->
                AppLog.logDebug(TAG, "Showing button after service bound")
                if (isPermaCap) boundService.ensureAutoScanRunning()
            }
        } else {
            bindCaptureServiceAndStart(true, isPermaCap)
        }
        appGlobalState.onPause()
    }

    /**
     * stopped must be cleared before the deferred setup runs; otherwise setUpActivity would see
     * itself as stopped and defer again.
     */
    override fun onStart() {
        if (DEBUG) AppLog.logDebug(TAG, "onStart()")
        super.onStart()
        stopped = false
        onStartCallback?.invoke()
        if (setupComplete) updateBannerAd()
    }

    /**
     * Re-adds the scan listener on every resume. It also resumes the banner and rebinds if the
     * capture service is running without a binding, which can happen after an unbind or disconnect
     * while paused.
     */
    override fun onResume() {
        if (DEBUG) AppLog.logVerbose(TAG, "onResume()")
        appGlobalState.globalState?.scanHistory?.changeTracker?.addListener(this)
        super.onResume()
        analytics.startInAppTimer()
        if (adView != null) {
            AppLog.logDebug(TAG, "AdView.resume()")
            adView?.resume()
        }
        if (ScreenCaptureService.isRunning && !isCaptureServiceBound) {
            bindCaptureService()
        }
    }

    /**
     * The banner is paused before super.onPause, and the in-app timer stops afterwards.
     */
    override fun onPause() {
        if (adView != null) {
            AppLog.logDebug(TAG, "AdView.pause()")
            adView?.pause()
        }
        super.onPause()
        analytics.stopInAppTimer()
    }

    override fun onStop() {
        if (DEBUG) AppLog.logInfo(TAG, "onStop()")
        super.onStop()
        stopped = true
    }

    /**
     * Tears down in a fixed order: analytics record, state listeners, service binding, banner,
     * consent, preference, billing and app-manager registrations.
     */
    override fun onDestroy() {
        AppLog.logDebug(TAG, "[STOP] onDestroy(), isFinishing: $isFinishing")
        analytics.recordVideoAd(isFinishing)
        globalState?.scanHistory?.changeTracker?.removeListener(this)
        globalState?.statsPreferences?.remove(trainerListener)
        unbindCaptureService()
        adView?.destroy()
        adView = null
        adManager.consentHandler.removeListener(this)
        preferences.unregisterOnSharedPreferenceChangeListener(this)
        iapManager?.removeListener(this)
        appGlobalState.removeReloadListener(this)
        appGlobalState.removeKillable(this)
        // Shared app state is released only when the activity is finishing and the capture service
        // is not running, so a running service keeps the state alive.
        if (isFinishing && !ScreenCaptureService.isRunning) {
            CalcyAppManager.Companion.release()
        }
        // Any exception thrown by super.onDestroy is logged and swallowed so that teardown
        // completes.
        try {
            super.onDestroy()
        } catch (e: Exception) {
            AppLog.logInfo(TAG, "Yay, androidx.preference exception:")
            e.printStackTrace()
        }
    }

    /**
     * Detaches the activity from the service before dropping the reference, so the service no
     * longer holds this instance.
     */
    private fun unbindCaptureService() {
        if (isCaptureServiceBound) {
            AppLog.logDebug(TAG, "Unbinding from background service.")
            unbindService(serviceConnection)
            captureService?.setMainActivity(null)
            captureService = null
        }
    }

    /**
     * Priority order: create a box, the support dialog, then an explicit ShowFragment target. Otherwise it resets to
     * details, unless already on details or history.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.action == "createBox") {
            openBoxList()
        } else if (intent.action == "feedback") {
            showContactSupportDialog()
        } else if (intent.hasExtra("ShowFragment")) {
            handleShowFragmentIntent(intent, getNavController())
        } else if (currentDestinationId != R.id.detailsFragment && currentDestinationId != R.id.historyFragment) {
            navigateToFragment(R.id.detailsFragment, null, true)
        }
        // The header is refreshed only once setUpActivity has inflated its views.
        if (setupComplete) updateNavigationHeader()
    }

    /**
     * After a reset, the current destination is rebuilt as the graph's start destination with an
     * empty back stack.
     */
    override fun onAppGlobalReset(globalState: GlobalState) {
        attachGlobalState(globalState)
        navigateToFragment(currentDestinationId, null, true)
    }

    /**
     * A null state, as passed by showWhatsNew, registers no dismiss listener, so closing the
     * dialog does not trigger auto-start.
     */
    fun showUpdateDialog(state: GlobalState?) {
        DialogUtils.INSTANCE.showMessageDialog(this, getString(R.string.update_title), getString(R.string.update_message)) { dialog, _, _ ->
            if (state != null) {
                dialog.setOnDismissListener { startAutoStartIfEnabled(state) }
            }
        }
    }

    fun showWhatsNew() {
        showUpdateDialog(null)
    }

    /**
     * Finishes the activity and removes its task when the app manager asks its killables to stop.
     */
    override fun onKillRequested() {
        AppLog.logDebug(TAG, "[STOP] kill() called")
        finishAndRemoveTask()
    }

    /**
     * Only three keys are handled. Changing pref_banners re-saves pref_ad_active. If that stored
     * value changes, this listener runs again for pref_ad_active and, once setup is complete,
     * refreshes the banner.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        if (key != null) {
            when (key) {
                "pref_back_starts_game" -> backStartsGame = isBackStartsGame(sharedPreferences)
                "pref_ad_active" -> if (setupComplete) updateBannerAd()
                "pref_banners" -> {
                    val active = sharedPreferences.getBoolean(key, false)
                    analytics.setPersonalized(active)
                    savePreferencesAdState()
                }
            }
        }
    }

    /**
     * Casts to AdFreeManager, so other BillingManager types throw here. ownsAdFree, analytics and
     * the banner are updated only when ad-free ownership actually flips.
     */
    override fun onInventoryUpdated(handler: BillingManager) {
        val iab = handler as AdFreeManager
        iapManager = iab
        AppLog.logDebug(TAG, "[ADS] onInventoryChanged()")
        if (ownsAdFree != iab.isAdFree()) {
            ownsAdFree = iab.isAdFree()
            analytics.setConsentFlag(ownsAdFree)
            savePreferencesAdState()
            updateBannerAd()
        }

        // Resets the chosen button image to 0 if it belongs to an ad-free tier the user does not
        // own. The loop stops at the first such tier, and the editor is applied whether or not
        // anything changed.
        val imageResId = preferences.getInt("pref_button_image", 0)
        val editor = preferences.edit()
        savePreferencesAdState()
        for (tier in AdFreeManager.AdFreeTier.entries) {
            if (tier.containsId(imageResId) && !tier.product.isOwned) {
                AppLog.logWarn(TAG, "User does not own AdFree $tier put somehow has skin for it selected!")
                editor.putInt("pref_button_image", 0)
                break
            }
        }
        editor.apply()
    }

    /**
     * Records the billing manager and refreshes the banner. The state name is logged as a warning
     * for every change.
     */
    override fun onBillingStateChanged(iab: BillingManager, err: BillingManager.BillingState) {
        iapManager = iab as AdFreeManager
        AppLog.logWarn(TAG, "[ADS] IapManager error: " + err.name)
        updateBannerAd()
    }

    override fun onChanged(consentHandler: BaseAdManager) {
        updateBannerAd()
    }

    // Request codes match the ones passed to the file launchers
    private fun handleExportResult(requestCode: Int, uri: Uri) {
        // Codes 3, 5, 8 and 9 come from startCsvExport, startRenamingExport, startSettingsExport
        // and startFullBackupExport. Any other code is ignored.
        when (requestCode) {
            3 -> exportHistoryToCsv(uri)
            5 -> exportSettingsRenaming(uri)
            8 -> exportSettingsFull(uri)
            9 -> exportFullBackup(uri)
        }
    }

    private fun handleImportResult(requestCode: Int, uri: Uri) {
        // Codes 2, 7 and 10 come from startCsvImport, startSettingsImport and
        // startFullBackupImport. Any other code is ignored.
        when (requestCode) {
            2 -> importHistoryFromCsv(uri)
            7 -> restoreSettings(uri)
            10 -> importFullBackup(uri)
        }
    }

    /**
     * Opens the chosen document for writing and shows an indeterminate spinner while FullBackup
     * writes scan history and settings to it. Both callbacks dismiss the spinner before showing
     * their result dialog.
     */
    private fun exportFullBackup(uri: Uri) {
        val state = requireGlobalState("exportFullBackup") ?: return
        val stream: OutputStream
        try {
            stream = contentResolver.openOutputStream(uri)!!
        } catch (e: FileNotFoundException) {
            AppLog.logError(TAG, "File not found for Uri: $uri")
            e.printStackTrace()
            logMessage("File not found: " + uri.path)
            return
        }

        val dialog = createProgressDialog(R.string.pref_export_full_backup)
        dialog.show()
        FullBackup.exportFull(stream, state.scanHistory, state.settings, object : BackupFiles.BackupCallback {
            override fun onError(err: Exception) {
                dialog.dismiss()
                val message = getString(R.string.full_backup_export_error) + "\n" + err
                AlertDialog.Builder(this@MainActivity)
                    .setTitle(R.string.backup).setMessage(message)
                    .setPositiveButton(R.string.ok) { dd, _ -> dd.dismiss() }
                    .create().show()
            }

            override fun onSuccess(entries: Int, skipped: Int) {
                dialog.dismiss()
                // The success text is formatted with the number of entries written and the number
                // skipped, in that order.
                val message = TextFormatter.INSTANCE.format(
                    getString(R.string.full_backup_export_success), entries, skipped)
                AlertDialog.Builder(this@MainActivity)
                    .setTitle(R.string.backup).setMessage(message)
                    .setPositiveButton(R.string.ok) { dd, _ -> dd.dismiss() }
                    .setNeutralButton(R.string.share) { dd, _ ->
                        dd.dismiss()
                        val share = AppUtils.createFileShareIntent(uri)
                        Intent.createChooser(share, getString(R.string.full_backup_share_message))
                        startActivity(share)
                    }.create().show()
            }
        })
    }

    /**
     * Restores scan history, settings, renaming, game stats, trainer settings and combination
     * storage from the chosen file, with the same spinner and dialog flow as the export.
     */
    private fun importFullBackup(uri: Uri) {
        val state = requireGlobalState("importFullBackup") ?: return
        val stream: InputStream
        try {
            stream = contentResolver.openInputStream(uri)!!
        } catch (e: FileNotFoundException) {
            AppLog.logError(TAG, "File not found for Uri: $uri")
            e.printStackTrace()
            logMessage("File not found: " + uri.path)
            return
        }

        val dialog = createProgressDialog(R.string.pref_import_full_backup)
        dialog.show()
        FullBackup.importFull(stream, state.scanHistory, state.settings, state.renamer, state.gameStats,
            state.statsPreferences, state.combinationStorage, object : BackupFiles.BackupCallback {
                override fun onError(err: Exception) {
                    dialog.dismiss()
                    // trimIndent strips the shared indentation, leaving the error string and the
                    // exception text on separate lines.
                    val message = """
                       ${getString(R.string.full_backup_import_error)}
                       $err
                       """.trimIndent()
                    AlertDialog.Builder(this@MainActivity)
                        .setTitle(R.string.backup).setMessage(message)
                        .setPositiveButton(R.string.ok) { dd, _ -> dd.dismiss() }
                        .create().show()
                }

                // The second count is the number of settings restored, shown in the success message.
                override fun onSuccess(entries: Int, settings: Int) {
                    dialog.dismiss()
                    val message = TextFormatter.INSTANCE.format(
                        getString(R.string.full_backup_import_success), entries, settings)
                    AlertDialog.Builder(this@MainActivity)
                        .setTitle(R.string.backup).setMessage(message)
                        .setPositiveButton(R.string.ok) { dd, _ -> dd.dismiss() }
                        .create().show()
                }
            })
    }

    /**
     * Uses the pvpRankOptions stored by startCsvExport. An error is shown as a long message, and
     * success shows a summary dialog with a share button.
     */
    private fun exportHistoryToCsv(uri: Uri) {
        val state = requireGlobalState("exportHistoryToCsv") ?: return
        createBackupController(state).exportHistory(state.scanHistory, pvpRankOptions, uri, object : ExportImportBase.Callback<ScanHistoryCsv.ExportResult> {
            override fun onError() {
                showMessage2(getString(R.string.csv_export_error), true, true)
            }

            override fun onSuccess(result: ScanHistoryCsv.ExportResult) {
                AlertDialog.Builder(this@MainActivity)
                    .setTitle(R.string.csv_export)
                    .setMessage(result.buildSummary(state.resources))
                    .setPositiveButton(R.string.ok) { dd, _ -> dd.dismiss() }
                    .setNeutralButton(R.string.share) { dd, _ ->
                        dd.dismiss()
                        val share = AppUtils.createFileShareIntent(uri)
                        Intent.createChooser(share, getString(R.string.csv_share_message))
                        startActivity(share)
                    }.create().show()
            }
        })
    }

    /**
     * After the user confirms the summary, imported rows are shown. If history is already open,
     * its filters are reapplied; otherwise the app navigates to history through its global action.
     */
    private fun importHistoryFromCsv(uri: Uri) {
        val state = requireGlobalState("importHistoryFromCsv") ?: return
        createBackupController(state).importHistory(uri, state.scanHistory, object : ExportImportBase.Callback<ScanHistoryCsv.ImportResult> {
            override fun onError() {
                logMessage(getString(R.string.csv_import_error))
            }

            override fun onSuccess(result: ScanHistoryCsv.ImportResult) {
                AlertDialog.Builder(this@MainActivity)
                    .setTitle(R.string.csv_import)
                    .setMessage(result.buildSummary(state.resources))
                    .setPositiveButton(R.string.ok) { dd, _ ->
                        dd.dismiss()
                        if (currentDestinationId == R.id.historyFragment) {
                            // Reapplying filters refreshes the list in place instead of pushing
                            // another history screen onto the stack.
                            state.lifecycle.history.applyFilters()
                        } else {
                            navigateToFragment(R.id.action_global_historyFragment, null, false)
                        }
                    }.create().show()
            }
        })
    }

    /**
     * Restores settings using the full settings key filter, so only keys that filter accepts are
     * imported.
     */
    private fun restoreSettings(uri: Uri) {
        val state = requireGlobalState("restoreSettings") ?: return
        importSettingsWithFilter(uri, state)
    }

    /**
     * Exports only keys accepted by the renaming key filter, with renaming-specific error and
     * success strings.
     */
    private fun exportSettingsRenaming(uri: Uri) {
        val state = requireGlobalState("backupSettingsRenaming") ?: return
        exportPreferences(state, uri, BackupFiles.renamingKeyFilter(),
            "REQUEST_RENAMING_SETTINGS_EXPORT onError()",
            R.string.export_renaming_error, R.string.export_renaming_success)
    }

    /**
     * Exports every key accepted by the full settings filter, with settings-specific strings.
     */
    private fun exportSettingsFull(uri: Uri) {
        val state = requireGlobalState("backupSettingsFull") ?: return
        exportPreferences(state, uri, FullBackup.settingsFilter(),
            "REQUEST_SETTINGS_EXPORT onError()",
            R.string.export_settings_error, R.string.export_settings_success)
    }

    /**
     * Shared export path. errorTag is only logged, errorResId is shown on failure, and
     * successResId is formatted with the number of exported entries.
     */
    private fun exportPreferences(state: GlobalState, uri: Uri, keyFilter: PreferenceBackup.KeyFilter,
                                  errorTag: String, errorResId: Int, successResId: Int) {
        val backup = createBackupController(state)
        backup.exportPreferences(state.settings, uri, keyFilter, object : ExportImportBase.Callback<PreferenceBackup.BackupData> {
            override fun onError() {
                AppLog.logErrorNow(TAG, errorTag)
                AlertDialog.Builder(this@MainActivity)
                    .setTitle(R.string.error).setMessage(errorResId)
                    .setPositiveButton(R.string.ok) { dd, _ -> dd.dismiss() }
                    .create().show()
            }

            override fun onSuccess(result: PreferenceBackup.BackupData) {
                val message = TextFormatter.INSTANCE.format(getString(successResId), result.size)
                AlertDialog.Builder(this@MainActivity)
                    .setTitle(R.string.success).setMessage(message)
                    .setPositiveButton(R.string.ok) { dd, _ -> dd.dismiss() }
                    .create().show()
            }
        })
    }

    /**
     * The success message reports how many lines were restored, taken from restoredLines.size.
     */
    private fun importSettingsWithFilter(uri: Uri, state: GlobalState) {
        val filter = FullBackup.settingsFilter()
        val backup = createBackupController(state)
        backup.importPreferences(uri, state.settings, filter, object : ExportImportBase.Callback<PreferenceBackup.RestoreReport> {
            override fun onError() {
                AppLog.logErrorNow(TAG, "REQUEST_SETTINGS_IMPORT onError()")
                AlertDialog.Builder(this@MainActivity)
                    .setTitle(R.string.error)
                    .setMessage(R.string.import_settings_error)
                    .setPositiveButton(R.string.ok) { dd, _ -> dd.dismiss() }
                    .create().show()
            }

            override fun onSuccess(result: PreferenceBackup.RestoreReport) {
                val message = TextFormatter.INSTANCE.format(
                    getString(R.string.import_settings_success), result.restoredLines.size)
                AlertDialog.Builder(this@MainActivity)
                    .setTitle(R.string.success).setMessage(message)
                    .setPositiveButton(R.string.ok) { dd, _ -> dd.dismiss() }
                    .create().show()
            }
        })
    }

    /**
     * Scan mode 0 opens the perma-capture screen and any other mode opens customization. When the
     * helper is missing, this is reported and nothing opens.
     */
    fun openOutputSettings() {
        val scanSettings = requireAppGlobalStateMember("openOutputSettings", "scanPrefs") { helper } ?: return
        if (scanSettings.scanMode == 0) openPermaCapSettings()
        else openCustomizationSettings()
    }

    /**
     * Evaluates getter against appGlobalState as its receiver. A null result is reported to
     * analytics together with the caller and member names, then returned.
     */
    private fun <T> requireAppGlobalStateMember(caller: String, member: String, getter: CalcyAppManager.() -> T?): T? {
        val value = getter(appGlobalState)
        if (value == null) analytics.reportComment("AppGlobalState Member null", "$caller - $member", false)
        return value
    }

    /**
     * Each open*Settings method opens the settings fragment rooted at a named preference screen,
     * passed through ARG_PREFERENCE_ROOT, on top of the current back stack.
     */
    fun openExportImportSettings() {
        val bundle = Bundle()
        bundle.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, "pref_export_import")
        navigateToFragment(R.id.settingsFragment, bundle, false)
    }

    fun openCustomizationSettings() {
        val bundle = Bundle()
        bundle.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, "pref_customization")
        navigateToFragment(R.id.settingsFragment, bundle, false)
    }

    fun openPermaCapSettings() {
        val bundle = Bundle()
        bundle.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, "pref_permacap_screen")
        navigateToFragment(R.id.settingsFragment, bundle, false)
    }

    fun openRenamingSettings() {
        val bundle = Bundle()
        bundle.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, "pref_renaming_screen")
        navigateToFragment(R.id.settingsFragment, bundle, false)
    }

    /**
     * Does nothing before setup, since drawerLayout is still null. Otherwise it closes an open
     * drawer first. In history it leaves refine mode before going back. At a root screen, when
     * backStartsGame is set, it launches the game instead of leaving.
     */
    override fun onBackPressed() {
        val drawer = drawerLayout ?: return
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            if (currentDestinationId == R.id.historyFragment) {
                try {
                    val fragment = getCurrentFragment()
                    if (fragment is HistoryFragment) {
                        val presenter = globalState?.lifecycle?.history
                        if (presenter == null) {
                            super.onBackPressed()
                            return
                        } else if (presenter.isRefining) {
                            // Ends refine mode and consumes the back press, so the history screen
                            // stays open.
                            presenter.stopRefining()
                            return
                        }
                    }
                } catch (e: Exception) {
                    AppLog.logWarn(TAG, "Well, this is awkward...")
                    e.printStackTrace()
                    super.onBackPressed()
                    return
                }
            }
            val fragment = supportFragmentManager.primaryNavigationFragment
            if (fragment != null) {
                // Zero entries in the nav host's child back stack means the current destination is
                // the root. For example, on the details screen with nothing stacked and
                // backStartsGame true, the game starts.
                if (fragment.childFragmentManager.backStackEntryCount <= 0 && backStartsGame) {
                    startGame(false)
                } else {
                    super.onBackPressed()
                }
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * Registers for consent changes, creates and enables billing, and seeds ownsAdFree from stored
     * preferences. It then chooses between a preloaded banner, a fresh banner setup, or hiding all
     * banner views.
     */
    private fun setUpAds() {
        adManager.consentHandler.addListener(this)
        iapManager = AdFreeManager.Companion.create(this, analytics, this)
        iapManager?.setEnabled(true)

        ownsAdFree = AdFreeManager.AdFreeChecker.INSTANCE.isAdFreeFromPrefs(preferences)
        analytics.setConsentFlag(ownsAdFree)

        val bannersEnabled = AdsManager.instance.areBannersEnabled(preferences)
        analytics.setPersonalized(bannersEnabled)

        val active = isBannerAdActive()
        AppLog.logDebug(TAG, "[ADS] User owns AdFree: $ownsAdFree, wants banners: $bannersEnabled, interstitial allowed: ${adManager.canShowInterstitial()}, banner ads active: $active")
        savePreferencesAdState()
        // If the ad manager is already activated, a preloaded banner is shown; otherwise banner
        // ads are initialised asynchronously.
        bannersActive = adManager.isActivated()

        if (active) {
            if (bannersActive) showPreloadedBannerAd() else setUpBannerAds()
        } else {
            hideAllBannerAdViews()
        }
    }

    /**
     * Writing pref_ad_active triggers onSharedPreferenceChanged whenever the stored value changes,
     * which can then refresh the banner.
     */
    fun savePreferencesAdState() {
        preferences.edit().putBoolean("pref_ad_active", isBannerAdActive()).apply()
    }

    /**
     * Banners show only when the user lacks ad-free and interstitials cannot be shown. For
     * example, ownsAdFree false and canShowInterstitial true gives false.
     */
    fun isBannerAdActive(): Boolean = !ownsAdFree && !adManager.canShowInterstitial()

    /**
     * bannersActive is set true as soon as initialisation starts. Only the timeout callback resets
     * it, so the next updateBannerAd retries setup. Views are created when initialisation
     * succeeds.
     */
    private fun setUpBannerAds() {
        AppLog.logVerbose(TAG, "[ADS] setUpBannerAds()")
        adManager.initAsync(this, false, object : AdManager.AdManagerCompanion.InitCallback {
            override fun onInitialized() {
                setupAdViews()
            }

            override fun onInitSlow() {
                AppLog.logWarn(TAG, "[ADS] setupBannerAds: long init")
            }

            override fun onInitTimeout() {
                AppLog.logWarn(TAG, "[ADS] setupBannerAds: very long init")
                bannersActive = false
            }
        })
        bannersActive = true
    }

    /**
     * Uses the banner preloaded by the ad manager, if any, and shows it or the fallback depending
     * on whether it has loaded. The ad views are completed in either case.
     */
    private fun showPreloadedBannerAd() {
        AppLog.logVerbose(TAG, "[ADS] showPreloadedBannerAd()")
        val view = adManager.takeBannerView()
        adView = view
        if (view != null) {
            preloadedAdShown = true
            addBannerToLayout(view)
            AdsManager.instance.showBannerOrFallback(adView, fallbackAdView, adClickListener, adManager.isBannerLoaded())
        }
        setupAdViews()
    }

    /**
     * root_layout must be a RelativeLayout; the cast throws otherwise.
     */
    private fun addBannerToLayout(view: View) {
        val container = findViewById<View>(R.id.root_layout) as RelativeLayout
        container.addView(view)
    }

    /**
     * Hides everything when banners are inactive. Otherwise it makes sure setup and views exist,
     * shows the fallback while consent reports ad-free, repairs a missing size, unit id or
     * listener, and then decides whether to request again.
     */
    fun updateBannerAd() {
        AppLog.logVerbose(TAG, "[ADS] updateBannerAd; active = " + isBannerAdActive())
        if (!isBannerAdActive()) {
            hideAllBannerAdViews()
            return
        }

        if (!bannersActive) {
            setUpBannerAds()
            setupAdViews()
        }
        if (adView == null) setupAdViews()

        if (adManager.consentHandler.isAdFree()) {
            AppLog.logWarn(TAG, "[ADS] Consent error/unknown - showing fallback ad")
            showFallbackAd()
            return
        }

        if (adView?.adSize == null || adView?.adUnitId == null) {
            AppLog.logWarn(TAG, "[ADS] For some reason, AdSize/AdUnitID wasn't set")
            setupAdViews()
        }
        if (adView?.adListener == null) setUpAdListener()

        val fallbackVisible = fallbackAdView.visibility == View.VISIBLE
        // A new request is made when no preloaded banner is shown, or when the fallback is visible
        // and 10 s have passed since onCreate. For example, a preloaded banner with a visible
        // fallback at 12 s is paused and requested again.
        if (!preloadedAdShown || (fallbackVisible && isAdTimeElapsed())) {
            if (preloadedAdShown) {
                AppLog.logDebug(TAG, "AdView.pause()")
                adView?.pause()
            }
            updateAdRequest()
        }
    }

    /**
     * Creates and attaches a banner only if none exists. It then shows the separator, installs a
     * new ad listener and the click listener once, and lets the consent handler show its prompt if
     * enabled.
     */
    private fun setupAdViews() {
        AppLog.logVerbose(TAG, "[ADS] setupAdViews")
        if (adView == null) {
            adView = AdsManager.instance.createBannerView(this)
            addBannerToLayout(adView!!)
        }
        separatorView.visibility = View.VISIBLE
        setUpAdListener()
        if (adClickListener == null) setUpAdClickListener()
        adManager.consentHandler.showIfEnabled(this)
    }

    /**
     * A failed load switches to the fallback and a successful load shows the banner. Impressions,
     * loads and opens are each reported to analytics as in-app events.
     */
    private fun setUpAdListener() {
        adView?.adListener = object : AdListener() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                AppLog.logDebug(TAG, "[ADS] onAdFailedToLoad (banner); loadAdError = [$loadAdError]")
                super.onAdFailedToLoad(loadAdError)
                showFallbackAd()
            }

            override fun onAdImpression() {
                super.onAdImpression()
                analytics.onAdImpression(AdEventListener.AdParent.InApp)
            }

            override fun onAdLoaded() {
                AppLog.logDebug(TAG, "[ADS] onAdLoaded (banner)")
                super.onAdLoaded()
                AdsManager.instance.showBannerOrFallback(adView, fallbackAdView, adClickListener, false)
                analytics.onAdLoaded(AdEventListener.AdParent.InApp)
            }

            override fun onAdOpened() {
                super.onAdOpened()
                analytics.onAdClicked(AdEventListener.AdParent.InApp)
            }
        }
    }

    /**
     * Passes true as the last argument, whereas onAdLoaded passes false for the same call.
     */
    private fun updateAdRequest() {
        AppLog.logVerbose(TAG, "[ADS] updateAdRequest")
        AdsManager.instance.showBannerOrFallback(adView, fallbackAdView, adClickListener, true)
    }

    /**
     * Clicking the fallback is reported to analytics and opens the premium screen.
     */
    private fun setUpAdClickListener() {
        adClickListener = View.OnClickListener {
            analytics.onFallbackClicked(AdEventListener.AdParent.InApp)
            navigateToFragment(R.id.premiumFragment)
        }
    }

    /**
     * The preloaded banner is paused only when one was shown, and the flag is cleared so that
     * updateBannerAd requests again later.
     */
    private fun hideAllBannerAdViews() {
        AppLog.logVerbose(TAG, "hideAllBannerAdViews")
        separatorView.visibility = View.GONE
        adView?.visibility = View.GONE
        if (preloadedAdShown) {
            adView?.pause()
            preloadedAdShown = false
        }
        fallbackAdView.visibility = View.GONE
        fallbackAdView.setOnClickListener(null)
    }

    /**
     * The fallback switch and its impression event run through BackgroundExecutor.post instead of
     * directly in the caller.
     */
    private fun showFallbackAd() {
        BackgroundExecutor.post {
            AdsManager.instance.showBannerOrFallback(adView, fallbackAdView, adClickListener, true)
            analytics.onFallbackImpression(AdEventListener.AdParent.InApp)
        }
    }

    /**
     * The window is measured from startTimeMillis, which is set in onCreate. With 10_000 ms, the
     * check passes from 10 s after creation.
     */
    private fun isAdTimeElapsed(): Boolean = timeSinceStart >= 10_000L

    private val timeSinceStart: Long get() = System.currentTimeMillis() - startTimeMillis

    /**
     * Looks up the controller on every call through the nav_host_fragment container, so it works
     * only once activity_main is set.
     */
    private fun getNavController(): NavController = Navigation.findNavController(this, R.id.nav_host_fragment)

    /**
     * Returns the first child of the primary navigation fragment, or null when there is no nav
     * host.
     */
    private fun getCurrentFragment(): Fragment? {
        val navHost = supportFragmentManager.primaryNavigationFragment
        if (navHost != null) {
            val children = navHost.childFragmentManager.fragments
            if (children != null) return children[0]
        }
        return null
    }

    /**
     * Connects the toolbar and drawer to navigation and fills the header from the stored trainer
     * settings. It also wires the level field and team spinner back into those settings, and
     * registers for destination changes last.
     */
    private fun setUpNavigation(view: NavigationView, header: NavHeaderViews, layout: DrawerLayout) {
        val toolbar: Toolbar = findViewById(R.id.toolbar)!!
        setSupportActionBar(toolbar)
        val appBarConfig = AppBarConfiguration.Builder(*drawerMenuIds)
            .setOpenableLayout(layout)
            .build()
        NavigationUI.setupWithNavController(toolbar, getNavController(), appBarConfig)
        view.setNavigationItemSelectedListener(this)

        val teamAdapter = TeamSpinnerAdapter(this, createTeamOptions())
        header.teamSpinner.adapter = teamAdapter
        val trainer = globalState?.statsPreferences
        if (trainer != null) {
            // clearFocus after setText keeps the field from starting in edit mode.
            header.trainerLevelEdit.setText(trainer.trainerLevel.toString())
            header.trainerLevelEdit.clearFocus()
            header.teamSpinner.setSelection(trainer.team)
        }

        val activity = this
        // Losing focus commits the typed level. Text that trySetTrainerLevel rejects produces a
        // short message and leaves the stored level unchanged.
        header.trainerLevelEdit.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                val text = header.trainerLevelEdit.text.toString()
                activity.globalState?.statsPreferences?.let { prefs ->
                    if (!prefs.trySetTrainerLevel(text)) {
                        activity.logMessage(activity.getString(R.string.invalid_trainer_level))
                    }
                }
            }
        }

        // Next and Done commit the level the same way and hide the soft keyboard. Returning false
        // lets the default editor action still run.
        header.trainerLevelEdit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                val text = header.trainerLevelEdit.text.toString()
                activity.globalState?.statsPreferences?.let { prefs ->
                    if (!prefs.trySetTrainerLevel(text)) {
                        activity.logMessage(activity.getString(R.string.invalid_trainer_level))
                    }
                }
                activity.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
            }
            false
        }

        header.teamSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The spinner position is stored as the team as is, so it must match the order
                // built in createTeamOptions. setSelection(team) in the header listener relies on
                // the same order.
                globalState?.statsPreferences?.setTeam(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        getNavController().addOnDestinationChangedListener(this)
    }

    /**
     * Builds the four team entries in a fixed order: none, yellow, blue, red. Their positions 0 to
     * 3 are the team values stored by the spinner.
     */
    private fun createTeamOptions(): MutableList<TeamSpinnerAdapter.TeamItem> {
        val teams = mutableListOf<TeamSpinnerAdapter.TeamItem>()
        teams.add(TeamSpinnerAdapter.TeamItem(0, Color.BLACK, getString(R.string.team_none)))
        teams.add(TeamSpinnerAdapter.TeamItem(
            AppUtils.getColor(this, R.color.team_yellow), Color.BLACK, getString(R.string.team_yellow)))
        teams.add(TeamSpinnerAdapter.TeamItem(
            AppUtils.getColor(this, R.color.team_blue), Color.WHITE, getString(R.string.team_blue)))
        teams.add(TeamSpinnerAdapter.TeamItem(
            AppUtils.getColor(this, R.color.team_red), Color.WHITE, getString(R.string.team_red)))
        return teams
    }

    /**
     * Keeps currentDestinationId and the drawer's highlighted item in step with every navigation.
     */
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        val id = destination.id
        currentDestinationId = id
        navigationView?.setCheckedItem(id)
    }

    /**
     * Opens a nested preference screen as a new settings fragment rooted at that screen's key.
     * Returning true tells the preference fragment that the request was handled.
     */
    override fun onPreferenceStartScreen(preferenceFragmentCompat: PreferenceFragmentCompat, preferenceScreen: PreferenceScreen): Boolean {
        val key = preferenceScreen.key
        val args = Bundle()
        args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, key)
        navigateToFragment(R.id.settingsFragment, args, false)
        return true
    }

    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        val itemId = menuItem.itemId
        // Reselecting the current item just closes the drawer. Settings is exempt, so choosing it
        // from a nested settings screen, which shares the settings id, navigates again.
        if (itemId == currentDestinationId && itemId != R.id.settingsFragment) {
            drawerLayout?.closeDrawer(GravityCompat.START)
            return false
        }
        // Drawer destinations navigate directly, and the remaining items trigger actions. The
        // drawer closes in both cases.
        if (itemId in drawerMenuIds) {
            navigateToFragment(itemId)
        } else {
            when (itemId) {
                R.id.nav_menu_contact_support -> showContactSupportDialog()
                R.id.nav_menu_facebook -> openFacebookPage()
                R.id.nav_menu_reddit -> openRedditPage()
                R.id.nav_menu_twitter -> openTwitterPage()
            }
        }
        drawerLayout?.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Tries the app deep link first. startActivity throws when no app handles it, and the browser
     * page is opened instead.
     */
    private fun openFacebookPage() {
        try {
            openUrl("fb://page/1000000000000000")
        } catch (e: Exception) {
            AppLog.logInfo(TAG, "Could not start Facebook page via App - using browser instead.")
            openUrl("https://www.facebook.com/ExampleApp")
        }
    }

    /**
     * Opens the page in any app that handles the web link. If none does, the failure is logged and
     * nothing else happens.
     */
    private fun openRedditPage() {
        try {
            openUrl("https://www.reddit.com/r/ExampleApp/")
        } catch (e: Exception) {
            AppLog.logInfo(TAG, "Could not view reddit page.")
        }
    }

    private fun openTwitterPage() {
        try {
            openUrl("twitter://user?screen_name=ExampleApp")
        } catch (e: Exception) {
            AppLog.logInfo(TAG, "Could not start Twitter page via App - using browser instead.")
            openUrl("https://www.twitter.com/ExampleApp")
        }
    }

    /**
     * Fills the header from the current scan. It returns early while the header, the state or a
     * current scan is missing, and leaves the previous text in place.
     */
    private fun updateNavigationHeader() {
        val header = navHeader ?: return
        val state = requireGlobalState("updateNavigationHeader") ?: return
        val scan = state.scanHistory.changeTracker.currentScan ?: return
        val pokemon = scan.monster
        var name: String = scan.displayName
        // Uncertain results are marked in the name. For example, a multi-form scan with invalid
        // IVs shows the display name followed by "Form?" and "IV?".
        if (scan.isMultiForm) name = name + " " + "Form?"
        if (!scan.isIvValid) name = name + " " + "IV?"
        header.nameView.text = name

        val types = IntArray(2)
        types[0] = pokemon.primaryType.color()
        val secondary = pokemon.secondaryType
        // A single-type monster repeats its primary color, so the left-to-right gradient is a
        // solid fill.
        types[1] = if (secondary == Type.NONE) types[0] else secondary.color()

        val gradient = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, types)
        header.nameView.setBackground(gradient)

        if (scan.levelsArray.isNotEmpty()) {
            header.levelView.text = scan.formatLevels()
        } else {
            header.levelView.text = ""
        }
        // A value of -1 for CP or HP means unknown and is shown as blank.
        if (scan.cp == -1) header.cpView.text = ""
        else header.cpView.text = scan.cp.toString()
        if (scan.hp == -1) header.hpView.text = ""
        else header.hpView.text = scan.hp.toString()
    }

    /**
     * Opens a picker for any image type. Failure to launch, such as no picker app, is logged only.
     */
    fun loadImageFile() {
        try {
            loadImageLauncher.launch("image/*")
        } catch (e: Exception) {
            AppLog.logErrorNow(TAG, "Can not load image file: no selector app available.")
            e.printStackTrace()
        }
    }

    /**
     * A null uri means the user cancelled, and nothing is done. The file results carry the request
     * code given at launch, which selects the export or import routine.
     */
    private fun registerActivityLaunchers() {
        loadImageLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            if (uri != null) loadImageFromUri(uri)
        }

        exportFileLauncher = registerForActivityResult(FileCreatorContract()) { result ->
            val uri = result.uri
            if (uri != null) handleExportResult(result.requestCode, uri)
        }

        importFileLauncher = registerForActivityResult(FilePickerContract()) { result ->
            val uri = result.uri
            if (uri != null) handleImportResult(result.requestCode, uri)
        }
    }

    /**
     * Each start* method launches the creator or picker with a suggested file name or MIME type
     * and the request code that the result handlers route on.
     */
    fun startFullBackupExport() {
        FileCreatorContract.launch(exportFileLauncher, BackupFiles.fullBackupFileName(), "application/zip", 9)
    }

    fun startFullBackupImport() {
        try {
            FilePickerContract.launch(importFileLauncher, "application/zip", false, 10)
        } catch (e: Exception) {
            logMessage("You do not have any app installed to pick a backup file.")
            e.printStackTrace()
        }
    }

    fun startSettingsExport() {
        FileCreatorContract.launch(exportFileLauncher, BackupFiles.settingsBackupFileName(), "text/*", 8)
    }

    /**
     * Options are stored before launching because the export runs later, when the created file's
     * uri comes back.
     */
    fun startCsvExport(pvpRankOptions: PvpRankOptions) {
        this.pvpRankOptions = pvpRankOptions
        FileCreatorContract.launch(exportFileLauncher, BackupFiles.csvFileName(), "text/csv", 3)
    }

    fun startCsvImport() {
        try {
            FilePickerContract.launch(importFileLauncher, "text/*", true, 2)
        } catch (e: Exception) {
            e.printStackTrace()
            logMessage("You do not have any app installed to pick a CSV file.")
        }
    }

    fun startSettingsImport() {
        try {
            FilePickerContract.launch(importFileLauncher, "*/*", false, 7)
        } catch (e: Exception) {
            e.printStackTrace()
            logMessage("You do not have any app installed to pick a text file.")
        }
    }

    fun startRenamingExport() {
        FileCreatorContract.launch(exportFileLauncher, BackupFiles.renamingFileName(), "text/*", 5)
    }

    /**
     * The OCR data refresh runs after a 100 ms delay on the background executor, with a message
     * before and after.
     */
    fun resetOcr() {
        val appState = appGlobalState
        logMessage("Resetting OCR")
        BackgroundExecutor.postDelayed(100L) {
            appState.refreshTessData(this)
            logMessage("OCR reset")
        }
    }

    /**
     * Attaches the options chosen in the support dialog along with app data. If that throws, it
     * falls back to the older mailer, which receives only the log option.
     */
    private fun sendDebugEmail(options: SupportEmailOptions) {
        val state = globalState ?: return
        try {
            SupportMailer.sendEmail(this, options, state.gameStats,
                state.screenshotStore, appGlobalState.scanConfig,
                state.statsPreferences, state.settings, state.scanHistory)
        } catch (e: Exception) {
            AppLog.logErrorNow(TAG, "Exception while sending debug email:")
            e.printStackTrace()
            AppLog.logInfo(TAG, "Trying it the old school way...")
            SupportMailer.sendEmailOld(this, options.logs)
        }
    }

    /**
     * startActivity throws when no app handles the uri. The social-page methods catch this to fall
     * back or log.
     */
    private fun openUrl(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * An indeterminate spinner with the given title. Callers show it and dismiss it in their
     * callbacks.
     */
    private fun createProgressDialog(titleResId: Int): ProgressDialog {
        val dialog = ProgressDialog(this)
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        dialog.setTitle(titleResId)
        dialog.isIndeterminate = true
        return dialog
    }

    /**
     * Reports a missing global state to analytics with the caller name and returns null, so
     * callers can exit with ?: return.
     */
    private fun requireGlobalState(caller: String): GlobalState? {
        val state = globalState
        if (state == null) analytics.reportComment("GlobalState null", caller, false)
        return state
    }

    /**
     * Marks that a scan has arrived, which stops auto-start. It refreshes the header once setup is
     * done and loads the item into the game-data presenter.
     */
    override fun onScanChanged(item: HistoryItem?) {
        scanReceived = true
        if (setupComplete) updateNavigationHeader()
        globalState?.lifecycle?.gameData?.loadFromHistory(item)
    }

    /**
     * The dialog's custom view collects which debug attachments to include. Its options are read
     * when the positive button is pressed.
     */
    private fun showContactSupportDialog() {
        val supportEmailView = SupportEmailView(this)
        AlertDialog.Builder(this)
            .setTitle(R.string.contact_support)
            .setMessage(R.string.select_debug_info_attachments)
            .setView(supportEmailView)
            .setPositiveButton(R.string.button_feedback) { _, _ ->
                sendDebugEmail(supportEmailView.options)
            }
            .setNegativeButton(R.string.cancel_tag) { dialog, _ -> dialog.dismiss() }
            .create().show()
    }

    /**
     * Resets navigation to the box list as root, prepares a new box in the presenter, then opens
     * the box editor. Preparing before navigating lets the editor open on the new box.
     */
    private fun openBoxList() {
        val state = requireGlobalState("onCreateBoxIntent") ?: return
        navigateToFragment(R.id.boxListFragment, null, true)
        state.lifecycle.renaming.boxEditPresenter.startNewBox()
        getNavController().navigate(R.id.action_boxListFragment_to_boxFragment)
    }

    /**
     * A missing extra yields 0 and nothing happens. Otherwise the intent's extras become the
     * destination arguments, with a cleared back stack.
     */
    private fun handleShowFragmentIntent(intent: Intent, navController: NavController) {
        val targetDest = intent.getIntExtra("ShowFragment", 0)
        if (targetDest != 0) {
            navigateToFragment(targetDest, intent.extras, true)
        }
    }

    /**
     * Maps each destination id to its global action id and leaves ids not listed unchanged. The
     * debug screen is available only in debug builds and throws otherwise.
     */
    fun navigateToFragment(whichFragment: Int, args: Bundle? = null, clearBackStack: Boolean = false) {
        var resolved = whichFragment
        if (resolved == R.id.welcomeFragment) {
            resolved = R.id.action_global_welcomeFragment
        } else if (resolved == R.id.featureFragment) {
            resolved = R.id.action_global_featureFragment
        } else if (resolved == R.id.detailsFragment) {
            resolved = R.id.action_global_detailsFragment
        } else if (resolved == R.id.historyFragment) {
            resolved = R.id.action_global_historyFragment
        } else if (resolved == R.id.arenaFragment) {
            resolved = R.id.action_global_arenaFragment
        } else if (resolved == R.id.boxListFragment) {
            resolved = R.id.action_global_boxListFragment
        } else if (resolved == R.id.pvpMetaFragment) {
            resolved = R.id.action_global_pvpMetaFragment
        } else if (resolved == R.id.evdeLinFragment) {
            resolved = R.id.action_global_evdeLinFragment
        } else if (resolved == R.id.settingsFragment) {
            resolved = R.id.action_global_settingsFragment
        } else if (resolved == R.id.aboutFragment) {
            resolved = R.id.action_global_aboutFragment
        } else if (resolved == R.id.premiumFragment) {
            resolved = R.id.action_global_premiumFragment
        } else if (resolved == R.id.faqFragment) {
            resolved = R.id.action_global_faqFragment
        } else if (resolved == R.id.typeSelectionFragment) {
            resolved = R.id.action_global_typeSelectionFragment
        } else if (resolved == R.id.debugFragment) {
            if (BuildConfig.isDebug()) {
                resolved = R.id.action_global_debugFragment
            } else throw IllegalStateException("This is not available in production builds!")
        }

        val controller = getNavController()

        // Clearing the back stack reinflates the graph with the requested destination id as its
        // start, so that screen becomes the only entry and args become its start arguments.
        if (clearBackStack) {
            val graph = controller.navInflater.inflate(R.navigation.navigation_graph)
            graph.setStartDestination(whichFragment)
            controller.setGraph(graph, args)
        } else {
            controller.navigate(resolved, args)
        }
    }

    /**
     * Enables group dividers before inflating, so the groups in toolbar_main_menu are separated.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        MenuCompat.setGroupDividerEnabled(menu, true)
        val inflater = MenuInflater(this)
        inflater.inflate(R.menu.toolbar_main_menu, menu)
        optionsMenu = menu
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Each handled item triggers its action, then the call still falls through to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.main_menu_show_about -> navigateToFragment(R.id.aboutFragment, null, false)
            R.id.main_menu_start_game -> startGame(true)
            R.id.main_menu_reset_all -> appGlobalState.resetApp(this)
            R.id.main_menu_whats_new -> showWhatsNew()
            R.id.main_menu_load_image -> loadImageFile()
            R.id.main_menu_export_backup -> openExportImportSettings()
            R.id.main_menu_debug_settings -> navigateToFragment(R.id.settingsFragmentDebug, null, false)
        }

        return super.onOptionsItemSelected(item)
    }

}
