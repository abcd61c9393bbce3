/*
 * Runs the app's main screen: a navigation drawer over a NavController graph, a drawer header that
 * mirrors the current player and the trainer's level and team, and a banner-ad area. onCreate
 * reads preferences and analytics, builds a GlobalState and a GameState from it, then inflates the
 * layout, wires navigation and ads and binds MainService. The connected service supplies the scan
 * session, overlay messenger and permission handling used across the class. Banner visibility is
 * recomputed whenever billing, consent, preferences or onStart report a change. Export, import and
 * image-pick flows open system pickers and finish in onActivityResult, routed by the companion's
 * request codes.
 */
package evnorix.calcy

import android.app.ProgressDialog
import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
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
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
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
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.material.navigation.NavigationView
import ads.AdManager
import ads.BannerAds
import ads.ConsentHandler
import analytics.AdEvents
import analytics.Analytics
import backup.BackupHelper
import backup.CsvIo
import billing.BillingHandler
import billing.IapManager
import capture.ScreenImage
import capture.Screenshot
import config.SettingsTransfer
import core.DebugTools
import core.GlobalState
import core.MessageDisplay
import core.OverlayMessenger
import core.PlayerTracker
import game.GameState
import gamedata.DataStore
import gamedata.ElementType
import imaging.Bitmaps
import pokemon.Player
import pokemon.TypeRepository
import scanning.ScanSession
import scanning.ScanStore
import service.ServiceBridge
import support.EmailData
import support.EmailSender
import support.ShareFeedbackView
import evnorix.ads.CustomInterstitialActivity
import evnorix.calcy.common.StartupActivity
import evnorix.calcy.features.history.HistoryFragment
import threading.UiThread
import trainer.TeamAdapter
import trainer.TrainerProfile
import transfer.ExportFiles
import transfer.FullBackup
import util.AdConsent
import util.AppLog
import util.AppVersion
import util.BaseActivity
import util.colorOf
import util.formatMessage
import util.isDebugBuild
import util.lazyFindViewById
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.OutputStream
import java.lang.ref.WeakReference

/**
 * Listens for drawer item clicks, navigation destination changes, shared preference edits, player
 * changes, nested preference screens, billing results and consent changes. Through MessageDisplay
 * and ServiceBridge it also offers the rest of the app a way to show messages and reach the bound
 * service's scan session and overlay messenger.
 */
class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener,
        NavController.OnDestinationChangedListener,
        SharedPreferences.OnSharedPreferenceChangeListener, PlayerTracker.Listener,
        PreferenceFragmentCompat.OnPreferenceStartScreenCallback, BillingHandler.Callback,
        ConsentHandler.Listener, MessageDisplay, ServiceBridge {

    private val toolbar: Toolbar by lazyFindViewById(R.id.toolbar)
    private val navView: NavigationView by lazyFindViewById(R.id.nav_view)
    /**
     * Header views are looked up inside the drawer's first header view, not the activity layout,
     * so they exist only once navView itself can be found.
     */
    private val navHeaderView: View by lazy { navView.getHeaderView(0) }
    private val navHeaderName: TextView by
    lazy { navHeaderView.findViewById<TextView>(R.id.nav_header_name) }
    private val navHeaderLevel: TextView by
    lazy { navHeaderView.findViewById<TextView>(R.id.nav_header_level) }
    private val navHeaderCP: TextView by
    lazy { navHeaderView.findViewById<TextView>(R.id.nav_header_cp) }
    private val navHeaderHP: TextView by
    lazy { navHeaderView.findViewById<TextView>(R.id.nav_header_hp) }
    private val navHeaderTrainerLevel: EditText by
    lazy { navHeaderView.findViewById<EditText>(R.id.nav_edittext_trainer_level) }
    private val navHeaderTeamSpinner: Spinner by
    lazy { navHeaderView.findViewById<Spinner>(R.id.nav_spinner_team) }
    private val adViewFallback: View by lazyFindViewById(R.id.adView_fallback)
    private val separator: View by lazyFindViewById(R.id.separator)
    private val drawerLayout: DrawerLayout by lazyFindViewById(R.id.drawer_layout)

    /**
     * Holds the id of the last destination reported to onDestinationChanged. It stays 0 until the
     * first navigation, so checks against a fragment id fail before then.
     */
    private var currentFragmentId = 0
    private var adView: AdView? = null
    private var bannerClickListener: View.OnClickListener? = null
    private var menu: Menu? = null
    lateinit var analytics: Analytics
        private set
    private lateinit var preferences: SharedPreferences
    lateinit var adManager: AdManager
        private set
    /**
     * Mirrors pref_back_starts_game (default true). It is kept current by
     * onSharedPreferenceChanged and decides whether Back on a root screen starts the game.
     */
    private var backStartsGame = true
    private var globalState: GlobalState? = null
    private var gameState: GameState? = null
    private var mainService: MainService? = null
    /**
     * Set only by finishApp. When it is true, onDestroy neither stops the service nor shows the
     * keep-alive notice.
     */
    private var stopRequested = false
    private var iapHandler: IapManager? = null
    private var adFree = false
    /**
     * True once a banner preload has been started or a preloaded banner was available. The preload
     * failure callback clears it so that the next updateBannerAd starts over.
     */
    private var bannerRequested = false
    /**
     * Starts at 0, so the first timeout check always counts as expired.
     */
    private var lastAdRequestTime: Long = 0
    /**
     * True after a load request was sent or a preloaded banner was attached. hideAllBannerAdViews
     * clears it, which makes the next updateBannerAd send a fresh request.
     */
    private var adRequested = false
    /**
     * Becomes true only at the end of setUpContent. Banner refreshes from onStart and from
     * preference changes are skipped until the views and ad state exist.
     */
    private var started = false
    /**
     * On connect, the binder is cast to MainService.LocalBinder. The service is stored and given a
     * back reference to this activity, so both sides can call each other until disconnect or
     * unbind.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            AppLog.debug(TAG, "Bound to background service.")
            val binder = service as MainService.LocalBinder
            mainService = binder.service
            binder.service.mainActivity = this@MainActivity
        }

        // isServiceBound is still true at this point because mainService is cleared only
        // afterwards. That is why the unbind runs before the field is nulled.
        override fun onServiceDisconnected(name: ComponentName) {
            AppLog.info(TAG, "Background service disconnected.")
            if (isServiceBound) {
                AppLog.debug(TAG, "Unbinding from service.")
                unbindService(this)
            }
            mainService = null
        }
    }
    /**
     * Top-level destinations. AppBarConfiguration treats these as drawer roots instead of showing
     * an up arrow, and onNavigationItemSelected navigates straight to any menu item whose id is in
     * this list.
     */
    private val fragmentIds = intArrayOf(R.id.welcomeFragment, R.id.detailsFragment,
            R.id.historyFragment, R.id.arenaFragment, R.id.pvpFragment, R.id.evdeLinFragment,
            R.id.boxListFragment, R.id.typeSelectionFragment, R.id.settingsFragment,
            R.id.premiumFragment, R.id.featureFragment, R.id.faqFragment)

    /**
     * Means that a connection was delivered, not that bindService was called. It stays false
     * between a bind call and onServiceConnected.
     */
    private val isServiceBound: Boolean
        get() = mainService != null

    private fun getNavController(): NavController =
            Navigation.findNavController(this, R.id.nav_host_fragment)

    /**
     * Getters that use !! throw when no GlobalState has been applied. Those that use ?. return
     * null in that case, so callers that may run early should prefer the nullable ones.
     */
    fun getGameStateOrNull() = gameState
    fun getScanConfigOrNull() = globalState?.playerProfile
    fun getDataStoreHistory() = globalState!!.viewModels
    fun getGlobalStateNullable() = globalState
    fun getMainService(): MainService? = mainService
    fun getTypeRepository(): TypeRepository = globalState!!.typeRepository
    fun getScanStore(): ScanStore = globalState!!.scanStore
    fun getDataStore(): DataStore = globalState!!.dataStore
    fun getScreenConfig() = globalState!!.screenConfig
    fun getHistoryStore() = globalState!!.historyStore
    fun getTrainerProfile() = globalState?.trainerProfile

    /**
     * Returns the first child fragment of the primary navigation host. If there is no primary
     * navigation fragment, the NullPointerException is swallowed and null is returned.
     */
    private fun getCurrentFragment(): Fragment? {
        var fragment: Fragment? = null
        try {
            val navHost = supportFragmentManager.primaryNavigationFragment
            fragment = navHost!!.childFragmentManager.fragments[0]
        } catch (e: NullPointerException) {
        }
        return fragment
    }

    /**
     * A new BackupHelper is built on every access from the current GlobalState's stores. It is
     * null when no state exists, so the ?. calls in the import and export methods then do nothing.
     */
    private val backupHelper: BackupHelper?
        get() {
            val gbs = globalState
            return if (gbs == null) {
                null
            } else {
                BackupHelper(this, gbs.dataStore, gbs.historyStore, gbs.scanStore,
                        gbs.trainerProfile, gbs.preferenceStore)
            }
        }

    override fun getScanSession(): ScanSession? = mainService?.scanSession

    override fun getOverlayMessenger(): OverlayMessenger? = mainService?.overlayMessenger

    /**
     * Ten seconds since the last load request. For example, a request sent at t=1000 ms checked at
     * t=9000 ms gives 8000, so the timeout is not yet reached; the same check at t=11000 ms gives
     * 10000, so it is.
     */
    private fun isAdTimeoutReached() =
            timeSinceAdRequest() >= 10000L

    private fun timeSinceAdRequest() =
            System.currentTimeMillis() - lastAdRequestTime

    /**
     * Banners are shown only when the ad-free purchase is missing and interstitials are not
     * allowed. If either condition holds, the banner area stays hidden.
     */
    fun shouldShowBannerAds() =
            !adFree && !adManager.isInterstitialAllowed()

    fun updateBannerRequested(requested: Boolean) {
        bannerRequested = requested
    }

    /**
     * Swaps in a new state through the same path onCreate uses, which registers a header listener
     * on the new trainer profile and builds a fresh GameState.
     */
    fun replaceGlobalState(newGlobalState: GlobalState) {
        applyGlobalState(newGlobalState)
    }

    /**
     * Both debugging toggles need a player profile and throw if GlobalState is absent.
     */
    fun enableScanDebugging() {
        val profile = getScanConfigOrNull()!!
        ScanStore.Debugging.enable(profile)
    }

    fun disableScanDebugging() {
        val profile = getScanConfigOrNull()!!
        ScanStore.Debugging.disable(profile)
    }

    /**
     * The order matters. Preferences and analytics must exist before GlobalState.create receives
     * analytics, and the state is applied before super.onCreate. Any fragments restored during
     * super.onCreate can therefore read it.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        val instanceStateRecovery = savedInstanceState != null
        if (DEBUG) {
            AppLog.debug(TAG, "onCreate(), restoring: $instanceStateRecovery")
        }

        setTheme(R.style.AppTheme_NoActionBar)
        initPreferences()

        // A non-null saved state means the activity is being recreated. The service is asked to
        // load its global state and a bind is requested early. setUpContent binds again if no
        // connection has arrived yet.
        if (instanceStateRecovery) {
            AppLog.debug(TAG, "Recovering from background kill - loading GlobalState")
            bindMainServiceWithDefault()
            bindMainService()
        }

        applyGlobalState(GlobalState.create(this, analytics))

        initAnalytics()

        super.onCreate(savedInstanceState)

        // The layout is inflated only after super.onCreate, and the lazy view fields resolve
        // against it.
        setUpContent()
    }

    /**
     * Each call adds one more listener to the given trainer profile. That listener copies level
     * and team changes into the drawer header fields.
     */
    private fun applyGlobalState(state: GlobalState) {
        globalState = state
        state.trainerProfile.addListener(object : TrainerProfile.Listener {
            override fun onLevelChanged(level: Int) {
                navHeaderTrainerLevel.setText(level.toString())
            }

            override fun onTeamChanged(team: Int) {
                navHeaderTeamSpinner.setSelection(team)
            }
        })
        // The previous GameState is replaced without being disposed here. onDestroy disposes only
        // the one that is current at that time.
        gameState = GameState(state.playerProfile)
    }

    /**
     * Consent setup runs once per process: later activity instances see it already initialized and
     * skip it.
     */
    private fun initAnalytics() {
        AppVersion.init(this)
        if (!AdConsent.isInitialized()) {
            AdConsent.initialize(application)
        }
    }

    /**
     * Also registers this activity for preference changes; onDestroy undoes the registration. The
     * AdManager is built from the analytics instance and preferences created just above.
     */
    private fun initPreferences() {
        analytics = Analytics.getInstance(applicationContext)
        preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        preferences.registerOnSharedPreferenceChangeListener(this)
        adManager = AdManager.create(analytics, preferences)

        backStartsGame = preferences.getBoolean("pref_back_starts_game", true)
    }

    /**
     * Runs after the layout exists, because navigation and ad setup both touch views. A
     * ShowFragment extra from the launching intent is handled before the version check decides
     * whether to auto-start the game.
     */
    private fun setUpContent() {
        setContentView(R.layout.activity_main)

        setUpNavigation()
        setUpAds()
        if (!isServiceBound) {
            bindMainService()
        }
        stopRequested = false

        if (intent != null && intent.hasExtra("ShowFragment")) {
            handleShowFragmentIntent(intent, getNavController())
            updateNavHeader()
        }

        // When an update dialog was shown, the auto-start is deferred to that dialog's OK button;
        // otherwise it is attempted now.
        if (!checkAndMigrateVersion()) {
            autoStartGame()
        }

        started = true
    }

    /**
     * Wires the toolbar to the NavController with fragmentIds as drawer roots. It then fills the
     * header spinner and level field from the trainer profile and installs the input listeners.
     * This activity is registered for destination changes last.
     */
    private fun setUpNavigation() {
        setSupportActionBar(toolbar)
        val appBarConfiguration = AppBarConfiguration.Builder(*fragmentIds)
                .setOpenableLayout(drawerLayout).build()
        NavigationUI.setupWithNavController(toolbar, getNavController(), appBarConfiguration)
        navView.setNavigationItemSelectedListener(this)
        val adapter = TeamAdapter(this, createTeamItems())
        navHeaderTeamSpinner.adapter = adapter
        navHeaderTrainerLevel.setText(getTrainerProfile()!!.level.toString())
        navHeaderTrainerLevel.clearFocus()
        navHeaderTeamSpinner.setSelection(getTrainerProfile()!!.team)
        // The typed level is committed when the field loses focus. trySetLevel returning false,
        // for example for text that is not an accepted level, produces the invalid-level message
        // instead.
        navHeaderTrainerLevel.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                val level = navHeaderTrainerLevel.text.toString()
                val profile = getTrainerProfile()
                if (profile != null && !profile.trySetLevel(level)) {
                    showMessage(getString(R.string.invalid_trainer_level))
                }
            }
        }
        // The same commit also happens on the keyboard's Next or Done action, after which the soft
        // keyboard is asked to hide.
        navHeaderTrainerLevel.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                val level = navHeaderTrainerLevel.text.toString()
                val profile = getTrainerProfile()
                if (profile != null && !profile.trySetLevel(level)) {
                    showMessage(getString(R.string.invalid_trainer_level))
                }
                window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
            }
            // Returning false leaves the editor action unconsumed, so the default keyboard
            // handling still runs.
            false
        }
        // The spinner position is passed straight to selectTeam, so team indices follow the order
        // built in createTeamItems: 0 none, 1 yellow, 2 blue, 3 red.
        navHeaderTeamSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                getTrainerProfile()?.selectTeam(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        getNavController().addOnDestinationChangedListener(this)
    }

    /**
     * The list order defines the team index used by the spinner and by TrainerProfile. Reordering
     * these entries would change which team a stored value selects.
     */
    private fun createTeamItems(): List<TeamAdapter.Item> {
        val list = ArrayList<TeamAdapter.Item>()
        list.add(TeamAdapter.Item(0, Color.BLACK, getString(R.string.team_none)))
        list.add(TeamAdapter.Item(colorOf(this, R.color.team_yellow), Color.BLACK,
                getString(R.string.team_yellow)))
        list.add(TeamAdapter.Item(colorOf(this, R.color.team_blue), Color.WHITE,
                getString(R.string.team_blue)))
        list.add(TeamAdapter.Item(colorOf(this, R.color.team_red), Color.WHITE,
                getString(R.string.team_red)))
        return list
    }

    /**
     * A "createBox" action opens a new box, and a ShowFragment extra jumps to that screen. Any
     * other intent brings up the details screen unless details or history is already showing. The
     * header is refreshed in every case.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.action == "createBox") {
            createBox()
        } else if (intent.hasExtra("ShowFragment")) {
            handleShowFragmentIntent(intent, getNavController())
        } else {
            if (currentFragmentId != R.id.detailsFragment &&
                    currentFragmentId != R.id.historyFragment) {
                navigateToFragment(R.id.detailsFragment, null, true)
            }
        }
        updateNavHeader()
    }

    /**
     * The box list is made the new graph root first. The action id then navigates from it, so it
     * must be the current destination when navigate is called. The editor starts a new box in
     * between.
     */
    private fun createBox() {
        navigateToFragment(R.id.boxListFragment, null, true)
        getDataStoreHistory().boxes.editor.createNew()
        getNavController().navigate(R.id.action_boxListFragment_to_boxFragment)
    }

    /**
     * A missing or zero ShowFragment extra is ignored. Otherwise the whole intent extras bundle
     * becomes the new root's arguments.
     */
    private fun handleShowFragmentIntent(intent: Intent, navController: NavController) {
        val identifier = intent.getIntExtra("ShowFragment", 0)
        if (identifier == 0) return

        navigateToFragment(identifier, intent.extras, true)
    }

    /**
     * Whether auto-start is enabled is reported to analytics even when it is off. The game and the
     * service start only once a scan mode has been chosen for the player profile.
     */
    private fun autoStartGame() {
        val autostartGame = preferences.getBoolean("pref_autostart_game", false)
        analytics.setAutostart(autostartGame)
        if (!autostartGame) return

        if (GameState.checkScanMode(getScanConfigOrNull()!!)) {
            startGame2(false)

            MainService.start(this)
        } else {
            AppLog.info(TAG, "Scan Mode not yet chosen, aborting AutoStart")
        }
    }

    /**
     * A start from the main button or menu persists the chosen scan mode; Back and auto-start do
     * not. The launcher is prepared before the permission check, and the game itself starts only
     * after that check passes.
     */
    private fun startGame2(fromMainButton: Boolean) {
        if (DEBUG) {
            AppLog.info(TAG, "startGame() called with: saveScanMode = $fromMainButton")
        }

        val gbs = gameState!!
        if (fromMainButton) {
            gbs.scanModeSetting.persist()
        }
        globalState?.gameLauncher?.prepare(applicationContext)
        runAfterPermissionCheck { gbs.start(this) }
    }

    // Runs the action right away unless the service still has to request a permission first
    private fun runAfterPermissionCheck(action: () -> Unit) {
        // With no bound service there is no permission object, so the action runs at once without
        // asking.
        val permission = mainService?.projectionPermission
        if (permission != null && permission.isPermissionRequired()) {
            permission.requestPermission(this) { action() }
        } else {
            action()
        }
    }

    /**
     * Export launchers open the system save dialog with a suggested file name and MIME type. The
     * chosen location arrives in onActivityResult under the matching request code.
     */
    fun startBackupExport() {
        val createExportDocument = createDocumentIntent(ExportFiles.backupFileName(), "application/zip")
        startActivityForResult(createExportDocument, REQUEST_BACKUP_EXPORT)
    }

    fun startCsvExport() {
        startActivityForResult(createDocumentIntent(ExportFiles.csvFileName(), "text/csv"),
                REQUEST_CSV_EXPORT)
    }

    fun startSettingsExport() {
        startActivityForResult(createDocumentIntent(ExportFiles.settingsFileName(), "text/*"),
                REQUEST_SETTINGS_EXPORT)
    }

    /**
     * The open pickers catch the exception thrown when no app can handle the intent and show a
     * message instead.
     */
    fun startBackupImport() {
        val importBackupIntent = openDocumentIntent("application/zip", true)
        try {
            startActivityForResult(importBackupIntent, REQUEST_BACKUP_IMPORT)
        } catch (e: Exception) {
            showMessage("You do not have any app installed to pick a backup file.")
            e.printStackTrace()
        }
    }

    fun startCsvImport() {
        val importCsvIntent = openDocumentIntent("text/*", true)
        try {
            startActivityForResult(importCsvIntent, REQUEST_CSV_IMPORT)
        } catch (e: Exception) {
            e.printStackTrace()
            showMessage("You do not have any app installed to pick a CSV file.")
        }
    }

    fun startSettingsImport() {
        // Settings import accepts any MIME type and does not require openable documents, unlike
        // the backup and CSV imports.
        val importSettingsIntent = openDocumentIntent("*/*", false)
        try {
            startActivityForResult(importSettingsIntent, REQUEST_SETTINGS_IMPORT)
        } catch (e: Exception) {
            e.printStackTrace()
            showMessage("You do not have any app installed to pick a text file.")
        }
    }

    fun startRenamingExport() {
        val exportRenamingIntent = createDocumentIntent(ExportFiles.renamingFileName(), "text/*")
        startActivityForResult(exportRenamingIntent, REQUEST_RENAMING_EXPORT)
    }

    /**
     * ACTION_CREATE_DOCUMENT with CATEGORY_OPENABLE asks the picker for a location the app can
     * write to, pre-filled with the given title.
     */
    private fun createDocumentIntent(title: String, mimeType: String): Intent {
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = mimeType
        intent.putExtra(Intent.EXTRA_TITLE, title)
        return intent
    }

    private fun openDocumentIntent(mimeType: String, openable: Boolean): Intent {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        if (openable) {
            intent.addCategory(Intent.CATEGORY_OPENABLE)
        }
        intent.type = mimeType
        return intent
    }

    /**
     * The read-permission flag lets the receiving app open the exported content URI.
     */
    private fun createShareIntent(uri: Uri): Intent {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "file/*"
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        return intent
    }

    /**
     * Listeners are removed, the GameState is disposed and the service is unbound. Whether the
     * service keeps running then depends on isFinishing, pref_perma_service and stopRequested.
     */
    public override fun onDestroy() {
        AppLog.debug(TAG, "[STOP] onDestroy(), isFinishing: $isFinishing")

        analytics.onActivityDestroyed(isFinishing)

        getTypeRepository().playerTracker.removeListener(this)
        gameState?.dispose()

        // This is computed before unbinding, because unbindMainService clears mainService.
        val mainServiceWasRunning = !stopRequested && mainService != null

        unbindMainService()
        adView?.destroy()
        adView = null
        adManager.consentHandler.removeListener(this)
        preferences.unregisterOnSharedPreferenceChangeListener(this)

        iapHandler?.removeCallback(this)

        // A temporary destroy, such as a configuration change, leaves the service alone. A real
        // finish either keeps it alive, when pref_perma_service is set, or stops it unless
        // finishApp already requested the stop.
        if (!isFinishing) {
            AppLog.debug(TAG, "Not stopping MainService because MainActivity only temporarily " +
                    "destroyed")
        } else {
            val keepAlive = preferences.getBoolean("pref_perma_service", false)
            if (keepAlive) {
                AppLog.info(TAG, "Perma-Service preference active - not stopping background " +
                        "service.")
                if (mainServiceWasRunning) {
                    showNotice("The background service will keep running until you click on its notification!", false)
                }
            } else {
                if (!stopRequested) {
                    stopMainService()
                }
            }
        }
        // Exceptions from the superclass teardown are logged and swallowed so that they do not
        // escape onDestroy.
        try {
            super.onDestroy()
        } catch (x: Exception) {
            AppLog.info(TAG, "Yay, androidx.preference exception:")
            x.printStackTrace()
        }
    }

    /**
     * Failures to send the stop command are logged and reported to analytics rather than rethrown.
     */
    private fun stopMainService() {
        AppLog.info(TAG, "Sending STOP intent to service")
        try {
            MainService.stop(this)
        } catch (x: Exception) {
            AppLog.error(TAG, "Could not stop service")

            analytics.logException("stopMainService", x, false)
        }
    }

    /**
     * Does nothing unless a connection was delivered. Clearing mainService afterwards is what
     * makes isServiceBound false again.
     */
    private fun unbindMainService() {
        if (isServiceBound) {
            AppLog.debug(TAG, "Unbinding from background service.")
            unbindService(serviceConnection)
            mainService = null
        }
    }

    /**
     * Without BIND_AUTO_CREATE the bind does not create the service. onServiceConnected arrives
     * only while MainService is running, for example after MainService.start.
     */
    private fun bindMainService() {
        val serviceIntent = Intent(this, MainService::class.java)
        bindService(serviceIntent, serviceConnection, Context.BIND_IMPORTANT)
    }

    private fun bindMainServiceWithDefault() {
        MainService.loadGlobalState(this)
    }

    /**
     * Back closes an open drawer first. On the history screen it clears an active selection. On a
     * root screen, when pref_back_starts_game is on, it starts the game instead of leaving.
     */
    override fun onBackPressed() {
        when {
            drawerLayout.isDrawerOpen(GravityCompat.START) -> drawerLayout.closeDrawer(GravityCompat.START)
            else -> {
                // Any exception while checking the history selection falls back to the default
                // Back behaviour.
                if (currentFragmentId == R.id.historyFragment) {
                    try {
                        val fragment = getCurrentFragment()
                        if (fragment is HistoryFragment) {
                            val history = getDataStoreHistory().history
                            if (history.isSelectionActive()) {
                                history.clearSelection()
                                return
                            }
                        }
                    } catch (e: Exception) {
                        AppLog.warn(TAG, "Well, this is awkward...")
                        e.printStackTrace()
                        super.onBackPressed()
                        return
                    }
                }
                // A child back stack count of 0 means the current screen is a root. For example,
                // with backStartsGame true and count 0 the game starts; with count 1 Back pops
                // normally.
                val fragment = supportFragmentManager.primaryNavigationFragment
                if (fragment != null) {
                    val childCount = fragment.childFragmentManager.backStackEntryCount
                    if (childCount > 0 || !backStartsGame) {
                        super.onBackPressed()
                    } else {
                        startGame2(false)
                    }
                } else {
                    super.onBackPressed()
                }
            }
        }
    }

    /**
     * Dispatches welcome-screen clicks by view id. Only the main start button persists the scan
     * mode.
     */
    fun onClickWelcomeFragment(v: View) {
        when (v.id) {
            R.id.main_button_start_game -> startGame2(true)
            R.id.feature_auto_scan -> {
                CustomInterstitialActivity.Launcher.showPermascan(this, false)
            }
            R.id.feature_boxes -> {
                CustomInterstitialActivity.Launcher.showBoxes(this, false)
            }
            R.id.feature_catch_scan -> {
                CustomInterstitialActivity.Launcher.showMelbeRo(this, false)
            }
            R.id.block_sale -> {
                navigateToFragment(R.id.premiumFragment)
            }
            R.id.button_settings -> {
                openSettingsScreen()
            }
        }
    }

    /**
     * A scanMode of 0 opens the pref_permacap_screen settings. Any other value opens
     * pref_customization.
     */
    private fun openSettingsScreen() {
        val mode = gameState!!.scanMode
        if (mode == 0) {
            openPermacapSettings()
        } else {
            openCustomizationSettings()
        }
    }

    /**
     * On the first start after onCreate, started is already true, so the banner is refreshed on
     * every start.
     */
    override fun onStart() {
        if (DEBUG) {
            AppLog.debug(TAG, "onStart()")
        }
        super.onStart()
        if (started) {
            updateBannerAd()
        }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun showMessage(message: CharSequence) {
        showNotice(message, false)
    }

    override fun showNotice(message: CharSequence, longDuration: Boolean) {
        displayMessage(message, longDuration, false)
    }

    /**
     * Uses the service's overlay messenger when one is available, so messages can appear over
     * other apps. Otherwise it shows a Toast, with longDuration choosing between LENGTH_LONG and
     * LENGTH_SHORT. The urgent flag is honoured only by the overlay path.
     */
    override fun displayMessage(message: CharSequence, longDuration: Boolean, urgent: Boolean) {
        val messenger = getOverlayMessenger()
        if (messenger != null) {
            messenger.show(message, longDuration, urgent)
        } else {
            Toast.makeText(applicationContext, message,
                    if (longDuration) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The player tracker listener added here is removed in onDestroy.
     */
    public override fun onResume() {
        getTypeRepository().playerTracker.addListener(this)
        super.onResume()
        analytics.onActivityResumed()
        if (adView != null) {
            AppLog.debug(TAG, "AdView.resume()")
            adView?.resume()
        }
    }

    public override fun onPause() {
        if (adView != null) {
            AppLog.debug(TAG, "AdView.pause()")
            adView?.pause()
        }
        super.onPause()
        analytics.onActivityPaused()
    }

    /**
     * saveAdPreference writes pref_ad_active, so changes from purchases or banner choices can come
     * back through this listener and refresh the banner.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        when (key) {
            "pref_ad_active" -> {
                if (started) {
                    updateBannerAd()
                }
            }
            "pref_banners" -> {
                // Banner wishes default to off when the key is absent.
                val bannersEnabled = sharedPreferences.getBoolean(key, false)
                analytics.setWantsBanners(bannersEnabled)
                saveAdPreference()
            }
            "pref_back_starts_game" -> {
                backStartsGame = sharedPreferences.getBoolean(key, true)
            }
        }
    }

    /**
     * Keeps the checked drawer item and currentFragmentId in step with every navigation, including
     * navigation started from code.
     */
    override fun onDestinationChanged(controller: NavController, destination: NavDestination,
                                      arguments: Bundle?) {
        currentFragmentId = destination.id
        navView.setCheckedItem(currentFragmentId)
    }

    /**
     * Selecting the screen already shown only closes the drawer and returns false, so the item is
     * not shown as newly selected. Settings is exempt, so it can be reopened from one of its
     * sub-screens at the top level.
     */
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        val itemId = menuItem.itemId
        if (itemId == currentFragmentId && itemId != R.id.settingsFragment) {
            drawerLayout.closeDrawer(GravityCompat.START)
            return false
        }
        when {
            fragmentIds.contains(itemId) -> navigateToFragment(itemId)
            itemId == R.id.nav_menu_facebook -> openFacebookPage()
            itemId == R.id.nav_menu_twitter -> openTwitterPage()
            itemId == R.id.nav_menu_reddit -> openRedditPage()
            itemId == R.id.nav_menu_contact_support -> contactSupportDialog()
        }
        drawerLayout.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * The in-app link is tried first. If no activity handles it, startActivity throws and the web
     * address opens instead.
     */
    private fun openFacebookPage() {
        try {
            val intent = Intent(Intent.ACTION_VIEW,
                    Uri.parse("fb://page/1234567890"))
            startActivity(intent)
        } catch (e: Exception) {
            AppLog.info(TAG, "Could not start Facebook page via App - using browser instead.")
            startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.facebook.com/ExampleApp")))
        }
    }

    private fun openTwitterPage() {
        try {
            val intent = Intent(Intent.ACTION_VIEW,
                    Uri.parse("twitter://user?screen_name=ExampleApp"))
            startActivity(intent)
        } catch (e: Exception) {
            AppLog.info(TAG, "Could not start Twitter page via App - using browser instead.")
            startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.twitter.com/ExampleApp")))
        }
    }

    /**
     * Only one attempt is made, and a failure is just logged.
     */
    private fun openRedditPage() {
        try {
            val intent = Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.reddit.com/r/ExampleApp/"))
            startActivity(intent)
        } catch (e: Exception) {
            AppLog.info(TAG, "Could not view reddit page.")
        }
    }

    /**
     * A MenuInflater is built on the application context, and group dividers are enabled before
     * inflating. The menu is kept in the menu field.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        MenuCompat.setGroupDividerEnabled(menu, true)
        val inflater = MenuInflater(applicationContext)
        inflater.inflate(R.menu.toolbar_main_menu, menu)
        this.menu = menu

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Each of these openers passes a preference root key so the settings fragment opens directly
     * on that sub-screen, pushed onto the back stack.
     */
    fun openPermacapSettings() {
        val args = Bundle()
        args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT,
                "pref_permacap_screen")
        navigateToFragment(R.id.settingsFragment, args)
    }

    fun openRenamingSettings() {
        val args = Bundle()
        args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT,
                "pref_renaming_screen")
        navigateToFragment(R.id.settingsFragment, args)
    }

    fun openExportImportSettings() {
        val args = Bundle()
        args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT,
                "pref_export_import")
        navigateToFragment(R.id.settingsFragment, args)
    }

    fun openCustomizationSettings() {
        val args = Bundle()
        args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT,
                "pref_customization")
        navigateToFragment(R.id.settingsFragment, args)
    }

    /**
     * Nested preference screens become separate settings destinations with their key as root, so
     * Back returns to the parent screen. Returning true tells the preference library that the
     * screen change was handled.
     */
    override fun onPreferenceStartScreen(preferenceFragmentCompat: PreferenceFragmentCompat,
                                         preferenceScreen: PreferenceScreen): Boolean {
        val key = preferenceScreen.key

        val args = Bundle()
        args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, key)
        navigateToFragment(R.id.settingsFragment, args)
        return true
    }

    /**
     * Menu actions run first. The superclass result is always returned, so the navigation and
     * toolbar defaults still see every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId

        when (id) {
            R.id.main_menu_load_image -> pickImage()
            R.id.main_menu_show_output_debug -> DebugTools.showDebugOutput(globalState,
                    getScanSession(), getOverlayMessenger(), this)
            R.id.main_menu_show_output_permascan -> DebugTools.showPermascanOutput(globalState,
                    getOverlayMessenger(), this)
            R.id.main_menu_show_other_overlays -> showOtherOverlays()
            R.id.main_menu_reset_all -> {
                mainService?.resetAll()
            }
            R.id.main_menu_reset_choices -> resetChoices()
            R.id.main_menu_switch_ads -> switchAds()
            R.id.main_menu_show_interstitial_adchoice -> {
                CustomInterstitialActivity.Launcher.showAdChoice(this, false)
            }
            R.id.main_menu_show_interstitial_catchscreen -> {
                CustomInterstitialActivity.Launcher.showMelbeRo(this, false)
            }
            R.id.main_menu_show_interstitial_permascan -> {
                CustomInterstitialActivity.Launcher.showPermascan(this, false)
            }
            R.id.main_menu_show_interstitial_fallback -> {
                CustomInterstitialActivity.Launcher.showFallback(this, false)
            }
            R.id.main_menu_export_backup -> openExportImportSettings()
            R.id.main_menu_show_about -> navigateToFragment(R.id.aboutFragment)
            R.id.main_menu_whats_new -> showUpdateDialog(false)
            R.id.main_menu_start_game -> startGame2(true)
            R.id.main_menu_generate_history -> {
                generateHistory()
            }
            R.id.main_menu_debug_activity -> debugActivityStub()
        }

        return super.onOptionsItemSelected(item)
    }

    private fun debugActivityStub() {}

    private fun switchAds() {}

    /**
     * Asks the debug tools for 300 generated entries. The history list refreshes only when
     * generation reports success and the history screen is showing.
     */
    private fun generateHistory() {
        if (DebugTools.generateHistory(globalState!!, 300) &&
                currentFragmentId == R.id.historyFragment) {
            getDataStoreHistory().history.refresh()
        }
    }

    /**
     * Chains the dialogs: closing the info dialog opens the prompt, and only confirming the prompt
     * starts the game.
     */
    private fun showOtherOverlays() {
        showInfoDialog {
            showPromptDialog { startGame2(false) }
        }
    }

    private fun showInfoDialog(action: (() -> Unit)?) {
        StartupActivity.InfoDialog.build(this) { _, _ ->
            action?.invoke()
        }.create().show()
    }

    private fun showPromptDialog(action: (() -> Unit)?) {
        StartupActivity.PromptDialog.build(this, object : StartupActivity.DialogCallback {
            override fun onConfirmed() {
                action?.invoke()
            }

            override fun onDeclined() {}

            override fun onCancelled() {}
        }).create().show()
    }

    /**
     * Does nothing without a bound service. Otherwise the reset runs 100 ms after the first
     * message is posted, and a second message follows the reset.
     */
    fun resetOcr() {
        if (mainService != null) {
            showMessage("Resetting OCR")
            UiThread.postDelayed(100L) {
                mainService!!.resetOcr()
                showMessage("OCR reset")
            }
        }
    }

    /**
     * Clears stored banner choices and the catch-scan info flag, and resets ad consent.
     */
    private fun resetChoices() {
        BannerAds.clearChoices(preferences)
        preferences.edit().remove("flag_catch_scan_info").apply()
        adManager.resetConsent()
    }

    /**
     * Registers for consent and billing callbacks and reads the ad-free ownership and banner
     * wishes. It stores the resulting pref_ad_active value, then attaches a preloaded banner,
     * starts a preload, or hides the ad area.
     */
    private fun setUpAds() {

        adManager.consentHandler.addListener(this)
        iapHandler = IapManager.getInstance(this, this).also { it.connect(true) }

        adFree = IapManager.IapStatus.ownsAdFree(preferences)
        analytics.setAdFree(adFree)
        val wantsAds = BannerAds.wantsBanners(preferences)
        analytics.setWantsBanners(wantsAds)

        val showAds: Boolean = shouldShowBannerAds()

        AppLog.debug(TAG, "[ADS] User owns AdFree: $adFree, wants banners: $wantsAds, " +
                "interstitial allowed: ${adManager.isInterstitialAllowed()}, banner ads active: $showAds")
        saveAdPreference()

        // A banner preloaded before this activity existed counts as already requested.
        bannerRequested = adManager.isBannerPreloaded()
        if (showAds) {
            if (bannerRequested) {
                showPreloadedBannerAd()
            } else {
                setUpBannerAds()
            }
        } else {
            hideAllBannerAdViews()
        }
    }

    /**
     * The preload runs asynchronously. bannerRequested is set right away so repeated updates do
     * not start a second preload; a failure clears it again.
     */
    private fun setUpBannerAds() {
        AppLog.verbose(TAG, "[ADS] setUpBannerAds()")

        adManager.preloadBanner(this, false, object : AdManager.Companion.BannerCallback {
            override fun onLoaded() {
                setupAdViews()
            }

            override fun onFailed() {
                updateBannerRequested(false)
            }
        })
        bannerRequested = true
    }

    /**
     * If the preload has already been taken or none exists, adView stays null and setupAdViews
     * creates a fresh one.
     */
    private fun showPreloadedBannerAd() {
        AppLog.verbose(TAG, "[ADS] showPreloadedBannerAd()")
        val view = adManager.takePreloadedBanner()
        adView = view
        if (view != null) {
            adRequested = true
            addToRootLayout(view)
            BannerAds.updateVisibility(adView, adViewFallback, bannerClickListener,
                    adManager.hasBannerFailed())
        }
        setupAdViews()
    }

    /**
     * Creates and attaches an ad view only when none exists. The separator is shown and the ad
     * listener attached every time, while the banner click listener is created once and reused.
     */
    private fun setupAdViews() {
        AppLog.verbose(TAG, "[ADS] setupAdViews")
        if (adView == null) {
            val view = BannerAds.createAdView(this)
            adView = view
            addToRootLayout(view)
        }
        separator.visibility = View.VISIBLE
        setUpAdListener()
        if (bannerClickListener == null) {
            createBannerClickListener()
        }
    }

    /**
     * A click on the banner area is logged and opens the premium screen.
     */
    private fun createBannerClickListener() {
        bannerClickListener = View.OnClickListener {
            analytics.logBannerClick(AdEvents.Source.InApp)
            navigateToFragment(R.id.premiumFragment)
        }
    }

    /**
     * A load failure shows the fallback view, and a successful load hides it. Impressions, loads
     * and opens are logged to analytics.
     */
    private fun setUpAdListener() {
        adView!!.adListener = object : AdListener() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                AppLog.debug(TAG, "[ADS] onAdFailedToLoad (banner); loadAdError = [$loadAdError]")
                super.onAdFailedToLoad(loadAdError)
                showFallbackAd()
            }

            override fun onAdImpression() {
                super.onAdImpression()
                analytics.logAdImpression(AdEvents.Source.InApp)
            }

            override fun onAdLoaded() {
                AppLog.debug(TAG, "[ADS] onAdLoaded (banner)")
                super.onAdLoaded()
                BannerAds.updateVisibility(adView, adViewFallback, bannerClickListener, false)
                analytics.logAdLoaded(AdEvents.Source.InApp)
            }

            override fun onAdOpened() {
                super.onAdOpened()
                analytics.logAdOpened(AdEvents.Source.InApp)
            }
        }
    }

    /**
     * Posted to the UI thread so the visibility switch is safe whatever thread delivers the
     * callback.
     */
    private fun showFallbackAd() {
        UiThread.post {
            BannerAds.updateVisibility(adView, adViewFallback, bannerClickListener, true)
            analytics.logFallbackShown(AdEvents.Source.InApp)
        }
    }

    /**
     * Expects the root layout to be a RelativeLayout; the view is added as its last child.
     */
    private fun addToRootLayout(view: View) {
        (findViewById<View>(R.id.root_layout) as RelativeLayout).addView(view)
    }

    /**
     * Pausing only happens after a request was made. Clearing adRequested makes the next
     * updateBannerAd send a new request instead of reusing the hidden one.
     */
    private fun hideAllBannerAdViews() {
        AppLog.verbose(TAG, "hideAllBannerAdViews")
        separator.visibility = View.GONE
        adView?.visibility = View.GONE
        if (adRequested) {
            adView?.pause()
            adRequested = false
        }
        adViewFallback.visibility = View.GONE
        adViewFallback.setOnClickListener(null)
    }

    /**
     * Resets the views to the non-failed state before loading. The request time is stored so the
     * fallback timeout can be measured from it.
     */
    private fun updateAdRequest() {
        AppLog.verbose(TAG, "[ADS] updateAdRequest")
        BannerAds.updateVisibility(adView, adViewFallback, bannerClickListener, false)
        val request = adManager.buildAdRequest()
        AppLog.debug(TAG, "[ADS] Sending ad request")
        adView!!.loadAd(request)
        adRequested = true
        lastAdRequestTime = System.currentTimeMillis()
    }

    /**
     * Hides everything when banners should not show. Otherwise it makes sure a preload and an ad
     * view exist, then loads a banner only when consent is known; with unknown or failed consent
     * it shows the fallback instead.
     */
    fun updateBannerAd() {
        AppLog.verbose(TAG, "[ADS] updateBannerAd; active = ${shouldShowBannerAds()}")
        if (!shouldShowBannerAds()) {
            hideAllBannerAdViews()
            return
        }
        if (!bannerRequested) {
            setUpBannerAds()
            setupAdViews()
        }
        if (adView == null) {
            setupAdViews()
        }
        val consentType = adManager.consentHandler.consentType
        if (consentType != ConsentHandler.ConsentType.UNKNOWN &&
                consentType != ConsentHandler.ConsentType.ERROR) {
            // A missing ad size or ad unit id rebuilds the view setup before any request is sent.
            if (adView?.adSize != null) {
                if (adView?.adUnitId == null) {
                    AppLog.warn(TAG, "[ADS] For some reason, AdSize/AdUnitID wasn't set")
                    setupAdViews()
                }
            } else {
                AppLog.warn(TAG, "[ADS] For some reason, AdSize/AdUnitID wasn't set")
                setupAdViews()
            }
            if (adView?.adListener == null) {
                setUpAdListener()
            }
            val fallbackVisible = adViewFallback.visibility == View.VISIBLE
            // A new request is sent when none has been made, or when the fallback is showing and
            // ten seconds have passed. For example, with the fallback visible 4 s after a request,
            // nothing is sent; at 12 s the old request is paused and a new one is sent.
            if (!adRequested || fallbackVisible && isAdTimeoutReached()) {
                if (adRequested) {
                    AppLog.debug(TAG, "AdView.pause()")
                    adView?.pause()
                }
                updateAdRequest()
            }
            return
        }
        AppLog.warn(TAG, "[ADS] Consent error/unknown - showing fallback ad")
        showFallbackAd()
    }

    /**
     * Stores the current banner decision; onSharedPreferenceChanged reacts to this key.
     */
    private fun saveAdPreference() {
        preferences.edit().putBoolean("pref_ad_active", shouldShowBannerAds()).apply()
    }

    /**
     * Banner state is recomputed only when ad-free ownership actually changed. Afterwards any
     * button theme the user does not own is reset.
     */
    override fun onInventoryChanged(handler: BillingHandler) {
        iapHandler = handler as IapManager
        AppLog.debug(TAG, "[ADS] onInventoryChanged()")
        if (adFree != iapHandler!!.ownsAdFree()) {
            adFree = iapHandler!!.ownsAdFree()
            analytics.setAdFree(adFree)
            saveAdPreference()
            updateBannerAd()
        }

        // make sure none of the premium-only themes are selected until the user actually buys it
        val buttonsSetting = preferences.getInt("pref_button_image", 0)
        // Button image values map to tiers: 1, 4 and 7 need bronze, 2, 5 and 8 need silver, 3, 6
        // and 9 need gold, and 10 needs the custom colour. For example, value 5 without silver is
        // reset to 0.
        val editor = preferences.edit()
        saveAdPreference()
        if (!IapManager.adFreeBronze.isOwned() && (buttonsSetting == 1 ||
                        buttonsSetting == 4 ||
                        buttonsSetting == 7)) {
            AppLog.warn(TAG, "User does not own AdFree (Bronze) put somehow has bronze " +
                    "button selected!")
            editor.putInt("pref_button_image", 0)
        }
        if (!IapManager.adFreeSilver.isOwned() && (buttonsSetting == 2 ||
                        buttonsSetting == 5 ||
                        buttonsSetting == 8)) {
            AppLog.warn(TAG, "User does not own AdFree (Silver) put somehow has silver " +
                    "button selected!")
            editor.putInt("pref_button_image", 0)
        }
        if (!IapManager.adFreeGold.isOwned() && (buttonsSetting == 3 ||
                        buttonsSetting == 6 ||
                        buttonsSetting == 9)) {
            AppLog.warn(TAG, "User does not own AdFree (Gold) put somehow has gold " +
                    "button selected!")
            editor.putInt("pref_button_image", 0)
        }
        if (!IapManager.customColor.isOwned() && buttonsSetting == 10) {
            AppLog.warn(TAG, "User does not own AdFree (Custom Color) put somehow has custom " +
                    "color button selected!")
            editor.putInt("pref_button_image", 0)
        }
        // All resets are written in one apply. Several resets to 0 in the same pass leave the same
        // result.
        editor.apply()
    }

    /**
     * A billing error still refreshes the banner using the last known ad-free state.
     */
    override fun onIapError(handler: BillingHandler, error: BillingHandler.Error) {
        iapHandler = handler as IapManager
        AppLog.warn(TAG, "[ADS] IapManager error: " + error.name)

        updateBannerAd()
    }

    override fun onConsentChanged(consentHandler: ConsentHandler,
                                  newConsentType: ConsentHandler.ConsentType) {
        updateBannerAd()
    }

    /**
     * Navigates to the specified fragment by ID.
     *
     * @param identifier The ID of the fragment to navigate to.
     * @param args The arguments for the specified fragment.
     * @param asNewRoot When 'true' the fragment navigated to will become the new root/startup
     * fragment after this operation has been completed.
     */
    fun navigateToFragment(identifier: Int, args: Bundle? = null, asNewRoot: Boolean = false) {
        // Ensure proper screen is shown
        val id = when (identifier) {
            // Known destinations are reached through their global actions. Any other id, including
            // an action id passed in directly, is used unchanged.
            R.id.welcomeFragment -> R.id.action_global_welcomeFragment
            // The debug screen is only reachable in debug builds. In other builds navigating to it
            // throws.
            R.id.debugFragment -> {
                if (isDebugBuild()) {
                    R.id.action_global_debugFragment
                } else {
                    throw IllegalStateException("This is not available in production builds!")
                }
            }
            R.id.aboutFragment -> R.id.action_global_aboutFragment
            R.id.typeSelectionFragment -> R.id.action_global_typeSelectionFragment
            R.id.detailsFragment -> R.id.action_global_detailsFragment
            R.id.settingsFragment -> R.id.action_global_settingsFragment
            R.id.boxListFragment -> R.id.action_global_boxListFragment
            R.id.featureFragment -> R.id.action_global_featureFragment
            R.id.historyFragment -> R.id.action_global_historyFragment
            R.id.premiumFragment -> R.id.action_global_premiumFragment
            R.id.arenaFragment -> R.id.action_global_arenaFragment
            R.id.pvpFragment -> R.id.action_global_pvpFragment
            R.id.evdeLinFragment -> R.id.action_global_evdeLinFragment
            R.id.faqFragment -> R.id.action_global_faqFragment
            else -> identifier
        }
        // As a new root, the graph is re-inflated with the destination id, not the action id, as
        // its start. This clears the back stack, and args become the start arguments.
        val navController = getNavController()
        if (asNewRoot) {
            val graph = navController.navInflater.inflate(R.navigation.navigation_graph)
            graph.setStartDestination(identifier)
            navController.setGraph(graph, args)
        } else {
            navController.navigate(id, args)
        }
    }

    /**
     * Refreshes the header and hands the new player, possibly null, to the details view model.
     */
    override fun onPlayerChanged(player: Player?) {
        updateNavHeader()
        getDataStoreHistory().details.showPlayer(player)
    }

    /**
     * With no current player the header keeps its previous values.
     */
    fun updateNavHeader() {
        val pi = getTypeRepository().playerTracker.currentPlayer
        if (pi != null) {
            val co = pi.species
            // Unknown parts are flagged in the title: a player with unknown form and IV shows as
            // "name Form? IV?".
            var title = "${pi.name}"
            if (!(pi.isFormKnown)) {
                title += " Form?"
            }
            if (!(pi.isIvKnown)) {
                title += " IV?"
            }
            navHeaderName.text = title

            // set background gradient "by name"
            val typeColors = IntArray(2)
            typeColors[0] = co.primaryType.color
            val typeColor2 = co.secondaryType
            // A single-type species gets its primary colour at both ends, so the gradient shows as
            // one solid colour.
            typeColors[1] = if (typeColor2 == ElementType.NONE) typeColors[0] else typeColor2.color
            val bg = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, typeColors)
            navHeaderName.background = bg

            val trainerLevel = pi.level
            if (trainerLevel.isKnown()) {
                navHeaderLevel.text = trainerLevel.format(3)
            } else {
                navHeaderLevel.text = ""
            }
            // A value of -1 marks CP or HP as unknown and leaves that field blank.
            if (pi.cp == -1) {
                navHeaderCP.text = ""
            } else {
                navHeaderCP.text = pi.cp.toString()
            }
            if (pi.hp == -1) {
                navHeaderHP.text = ""
            } else {
                navHeaderHP.text = pi.hp.toString()
            }
        }
    }

    /**
     * Each request code is checked on its own. Results other than RESULT_OK are ignored, so a
     * cancelled picker does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_PICK_IMAGE) {
            if (resultCode == RESULT_OK) {
                loadScreenshot(data)
            }
        }
        if (requestCode == REQUEST_CSV_IMPORT) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    importCsv(data.data)
                }
            }
        }
        if (requestCode == REQUEST_CSV_EXPORT) {
            if (resultCode == RESULT_OK) {
                exportCsv(data!!.data)
            }
        }
        if (requestCode == REQUEST_SETTINGS_EXPORT) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    exportSettings(data.data)
                }
            }
        }
        if (requestCode == REQUEST_SETTINGS_IMPORT) {
            if (resultCode == RESULT_OK) {
                importSettings(data!!.data)
            }
        }
        if (requestCode == REQUEST_RENAMING_EXPORT) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    exportRenamingSettings(data.data)
                }
            }
        }
        if (requestCode == REQUEST_BACKUP_EXPORT) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    exportFullBackup(data.data, this.contentResolver)
                }
            }
        }
        if (requestCode == REQUEST_BACKUP_IMPORT) {
            if (resultCode == RESULT_OK) {
                importFullBackup(data!!.data, this.contentResolver)
            }
        }
    }

    /**
     * Decodes the picked image and builds the configured number of screenshots. It then passes a
     * screenshot of the decoded bitmap to the service's scanner, if one is bound. Any exception is
     * logged and the load is abandoned.
     */
    private fun loadScreenshot(data: Intent?) {
        try {
            val imageUri = data!!.data
            var bitmap = MediaStore.Images.Media.getBitmap(this.contentResolver, imageUri)
            // From API 26 the decoded bitmap is converted with Bitmaps.toSoftwareBitmap before any
            // copy is made.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                bitmap = Bitmaps.toSoftwareBitmap(bitmap)
            }

            val now = System.currentTimeMillis()
            val amount = globalState!!.playerProfile.getInt("pref_scan_screenshot_count", 3)
            val screens = arrayOfNulls<ScreenImage>(amount)
            for (i in 0 until amount) {
                // Slot 0 reuses the decoded bitmap and each later slot gets a mutable copy; with
                // the default count of 3, that is the original plus two copies.
                val bmp = if (i == 0) bitmap else bitmap.copy(bitmap.config, true)
                val screenshot = Screenshot.fromBitmap(bmp)
                screens[i] = screenshot
            }

            run {
                val t = System.currentTimeMillis() - now
                AppLog.timing(TAG, "compressing (if enabled) three loaded screens took ${t}ms")
            }

            mainService?.let {
                it.scanner?.processImage(Screenshot.fromBitmap(bitmap), true)
            }
        } catch (e: Exception) {
            AppLog.error(TAG, "Exception while loading image file:")
            e.printStackTrace()
        }

    }

    /**
     * Exports the settings scope to the chosen URI and reports the exported count from the result
     * in a dialog. A missing player profile throws before the export starts.
     */
    private fun exportSettings(uri: Uri?) {
        val type = FullBackup.settingsScope()

        backupHelper?.exportSettings(getScanConfigOrNull()!!, uri, type,
            object : BackupHelper.Callback<SettingsTransfer.ExportResult> {
                override fun onSuccess(result: SettingsTransfer.ExportResult) {
                    val builder = AlertDialog.Builder(this@MainActivity)
                    builder.setTitle(R.string.success)
                        .setMessage(formatMessage(
                            getString(R.string.export_settings_success),
                            result.count))
                        .setPositiveButton(R.string.ok) { dialog, _ ->
                            dialog.dismiss()
                        }
                    builder.create().show()
                }

                override fun onError() {
                    val builder = AlertDialog.Builder(this@MainActivity)
                    AppLog.notice(TAG, "REQUEST_SETTINGS_EXPORT onError()")
                    builder.setTitle(R.string.error)
                        .setMessage(R.string.export_settings_error)
                        .setPositiveButton(R.string.ok) { dialog, _ ->
                            dialog.dismiss()
                        }
                    builder.create().show()
                }
            })
    }

    /**
     * Same flow as exportSettings, but with the renaming scope and its own messages.
     */
    private fun exportRenamingSettings(uri: Uri?) {
        val type = ExportFiles.renamingScope()

        backupHelper?.exportSettings(getScanConfigOrNull()!!, uri, type,
            object : BackupHelper.Callback<SettingsTransfer.ExportResult> {
                override fun onSuccess(result: SettingsTransfer.ExportResult) {
                    val builder = AlertDialog.Builder(this@MainActivity)
                    builder.setTitle(R.string.success)
                        .setMessage(formatMessage(getString(R.string.export_renaming_success),
                                result.count))
                        .setPositiveButton(R.string.ok) { dialog, _ ->
                            dialog.dismiss()
                        }
                    builder.create().show()
                }

                override fun onError() {
                    val builder = AlertDialog.Builder(this@MainActivity)
                    AppLog.notice(TAG, "REQUEST_RENAMING_SETTINGS_EXPORT onError()")
                    builder.setTitle(R.string.error).setMessage(R.string.export_renaming_error)
                            .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
                    builder.create().show()
                }
            })
    }

    /**
     * Imports settings from the chosen URI. The success dialog reports how many keys were
     * imported.
     */
    private fun importSettings(uri: Uri?) {
        val type = FullBackup.settingsScope()
        backupHelper?.importSettings(uri, getScanConfigOrNull()!!, type,
            object : BackupHelper.Callback<SettingsTransfer.ImportResult> {
                override fun onSuccess(result: SettingsTransfer.ImportResult) {
                    val builder = AlertDialog.Builder(this@MainActivity)
                    builder.setTitle(R.string.success)
                        .setMessage(formatMessage(getString(R.string.import_settings_success),
                                result.importedKeys.size))
                        .setPositiveButton(R.string.ok) { dialog, _ ->
                            dialog.dismiss()
                        }
                    builder.create().show()
                }

                override fun onError() {
                    val builder = AlertDialog.Builder(this@MainActivity)
                    AppLog.notice(TAG, "REQUEST_SETTINGS_IMPORT onError()")
                    builder.setTitle(R.string.error).setMessage(R.string.import_settings_error)
                            .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
                    builder.create().show()
                }
            })
    }

    /**
     * After a successful import, the summary dialog's OK button refreshes history when it is
     * showing. Otherwise it navigates there.
     */
    private fun importCsv(uri: Uri?) {
        backupHelper?.importCsv(uri, getTypeRepository(),
            object : BackupHelper.Callback<CsvIo.ImportResult> {
                override fun onSuccess(result: CsvIo.ImportResult) {
                    val builder = AlertDialog.Builder(this@MainActivity)
                            .setTitle(R.string.csv_import)
                    val state = getGlobalStateNullable()!!
                    builder.setMessage(result.summary(state.textProvider))
                            .setPositiveButton(R.string.ok) { dialog, _ ->
                                dialog.dismiss()
                                if (currentFragmentId == R.id.historyFragment) {
                                    getDataStoreHistory().history.refresh()
                                } else {
                                    // An action id is passed directly, so navigateToFragment's
                                    // when block falls through and navigates with it as given.
                                    navigateToFragment(R.id.action_global_historyFragment)
                                }
                            }
                            .create().show()
                }

                override fun onError() {
                    showMessage(getString(R.string.csv_import_error))
                }
            })
    }

    /**
     * On success the summary dialog also offers sharing the file just written, through a chooser.
     */
    private fun exportCsv(uri: Uri?) {
        backupHelper?.exportCsv(getTypeRepository(), uri,
            object : BackupHelper.Callback<CsvIo.ExportResult> {
                override fun onSuccess(result: CsvIo.ExportResult) {
                    val builder = AlertDialog.Builder(this@MainActivity)
                            .setTitle(R.string.csv_export)
                    val state = getGlobalStateNullable()!!
                    builder.setMessage(result.summary(state.textProvider))
                            .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
                            .setNeutralButton(R.string.share) { dialog, _ ->
                                dialog.dismiss()
                                val intent = createShareIntent(uri!!)
                                startActivity(Intent.createChooser(intent,
                                        getString(R.string.csv_share_message)))
                            }
                            .create().show()
                }

                override fun onError() {
                    displayMessage(getString(R.string.csv_export_error), true, true)
                }
            })
    }

    /**
     * Opens the stream before any dialog appears. A missing file shows a message and aborts. The
     * progress dialog stays up until the callback dismisses it.
     */
    private fun importFullBackup(uri: Uri?, contentResolver: ContentResolver) {

        val inputStream: InputStream?
        try {
            inputStream = contentResolver.openInputStream(uri!!)
        } catch (e: FileNotFoundException) {
            AppLog.severe(TAG, "File not found for Uri: $uri")
            e.printStackTrace()
            showMessage("File not found: " + uri?.path)
            return
        }

        val progressDialog = createProgressDialog(R.string.pref_import_full_backup)
        progressDialog.show()
        val callback = ImportBackupCallback(progressDialog, this)

        FullBackup.importBackup(inputStream!!, getTypeRepository(), globalState!!.playerProfile,
                getScanStore(), getDataStore(), getTrainerProfile()!!, getHistoryStore(), callback)
    }

    /**
     * Mirrors the import path. The URI is passed to the callback so it can show where the backup
     * was written.
     */
    private fun exportFullBackup(uri: Uri?, contentResolver: ContentResolver) {
        val outputStream: OutputStream?
        try {
            outputStream = contentResolver.openOutputStream(uri!!)
        } catch (e: FileNotFoundException) {
            AppLog.severe(TAG, "File not found for Uri: $uri")
            e.printStackTrace()
            showMessage("File not found: " + uri?.path)
            return
        }

        val progressDialog = createProgressDialog(R.string.pref_export_full_backup)
        progressDialog.show()
        val callback = ExportBackupCallback(progressDialog, this, uri)

        FullBackup.exportBackup(outputStream!!, getTypeRepository(), globalState!!.playerProfile, callback)
    }

    /**
     * An indeterminate spinner, since the backup calls report no progress steps.
     */
    private fun createProgressDialog(titleRes: Int): ProgressDialog {
        val dialog = ProgressDialog(this)
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        dialog.setTitle(titleRes)
        dialog.isIndeterminate = true
        return dialog
    }

    /**
     * Marks the stop as requested before finishing so onDestroy does not stop the service again or
     * show the keep-alive notice.
     */
    fun finishApp() {
        stopRequested = true
        finishAndRemoveTask()
    }

    /**
     * Shows the update dialog. When [automatic], closing it may auto-start the game.
     */
    fun showUpdateDialog(automatic: Boolean) {
        // The only button dismisses the dialog. For an automatic dialog it then runs
        // autoStartGame, which still checks pref_autostart_game itself.
        val alert = AlertDialog.Builder(this)
        alert.setTitle(R.string.update_title)
                .setMessage(R.string.update_message)
                .setNegativeButton(R.string.ok) { dialog, _ ->
                    dialog.dismiss()
                    if (automatic) {
                        autoStartGame()
                    }
                }
        alert.create().show()
    }

    /**
     * A null stored version returns false, so no dialog is shown and auto-start runs right away. A
     * stored version below 335100 shows the update dialog, stores the current version and returns
     * true.
     */
    private fun checkAndMigrateVersion(): Boolean {
        var result = false

        val config = getScanConfigOrNull()!!
        val ver = AppVersion.getLastVersion(config)
        if (ver != null && ver < 335100) {
            showUpdateDialog(true)
            AppVersion.storeCurrentVersion(config)

            result = true
        }
        return result
    }

    /**
     * The attachments chosen in the view are read only when the feedback button is pressed.
     */
    private fun contactSupportDialog() {
        val attachmentView = ShareFeedbackView(this)
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.contact_support)
                .setMessage(R.string.select_debug_info_attachments)
                .setView(attachmentView)
                .setPositiveButton(R.string.button_feedback) { _, _ ->
                    sendDebugEmail(attachmentView.selectedAttachments)
                }
                .setNegativeButton(R.string.cancel_tag) { dialog, _ -> dialog.dismiss() }
        builder.create().show()
    }

    /**
     * Without an app to pick images, the error is only logged and no message is shown.
     */
    private fun pickImage() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        try {
            startActivityForResult(intent, REQUEST_PICK_IMAGE)
        } catch (e: Exception) {
            AppLog.error(TAG, "Can not load image file: no selector app available.")
            e.printStackTrace()
        }
    }

    /**
     * Any exception, including one from a missing service, profile or state, falls back to sending
     * just the email body.
     */
    private fun sendDebugEmail(attachments: EmailData) {
        try {
            EmailSender.send(this, attachments, getDataStore(), globalState!!.feedbackData,
                    mainService!!.gameLog, getTrainerProfile()!!, getScanConfigOrNull()!!,
                    getTypeRepository())
        } catch (e: Exception) {
            AppLog.error(TAG, "Exception while sending debug email:")
            e.printStackTrace()
            AppLog.info(TAG, "Trying it the old school way...")
            EmailSender.sendFallback(this, attachments.body)
        }

    }

    /**
     * Holds the activity weakly, so a pending import does not keep a destroyed activity alive. The
     * result dialog is skipped when the activity is already gone, but the progress dialog is
     * always dismissed.
     */
    private class ImportBackupCallback internal constructor(
        private val dialog: ProgressDialog,
        activity: MainActivity
    ) : FullBackup.Callback {
        private val activity: WeakReference<MainActivity>

        init {
            this.activity = WeakReference(activity)
        }

        override fun onSuccess() {
            dialog.dismiss()

            val activity = activity.get()
            if (activity != null) {
                AlertDialog.Builder(activity).setTitle(R.string.success)
                        .setPositiveButton(R.string.ok, null)
                        .create().show()
            }
        }

        override fun onError() {
            dialog.dismiss()

            val activity = activity.get()
            if (activity != null) {
                AlertDialog.Builder(activity).setTitle(R.string.error)
                        .setPositiveButton(R.string.ok, null)
                        .create().show()
            }
        }
    }

    /**
     * Same weak-reference pattern as the import callback; on success the saved URI is shown as the
     * message.
     */
    private class ExportBackupCallback internal constructor(
        private val dialog: ProgressDialog,
        activity: MainActivity,
        private val uri: Uri?
    ) : FullBackup.Callback {
        private val activity: WeakReference<MainActivity>

        init {
            this.activity = WeakReference(activity)
        }

        override fun onSuccess() {
            dialog.dismiss()

            val activity = activity.get()
            if (activity != null) {
                AlertDialog.Builder(activity).setTitle(R.string.success)
                        .setMessage(uri.toString())
                        .setPositiveButton(R.string.ok, null)
                        .create().show()
            }
        }

        override fun onError() {
            dialog.dismiss()

            val activity = activity.get()
            if (activity != null) {
                AlertDialog.Builder(activity).setTitle(R.string.error)
                        .setPositiveButton(R.string.ok, null)
                        .create().show()
            }
        }
    }

    /**
     * DEBUG is false, so the debug-only logs in onCreate, onStart and startGame2 are skipped.
     */
    companion object {
        val DEBUG = false

        private val TAG = MainActivity::class.java.simpleName

        /**
         * Request codes only need to be distinct within this activity. onActivityResult compares
         * each one separately, so their order carries no meaning.
         */
        private const val REQUEST_PICK_IMAGE = 1
        private const val REQUEST_CSV_IMPORT = 2
        private const val REQUEST_CSV_EXPORT = 3
        private const val REQUEST_SETTINGS_IMPORT = 7
        private const val REQUEST_SETTINGS_EXPORT = 8
        private const val REQUEST_RENAMING_EXPORT = 5
        private const val REQUEST_BACKUP_EXPORT = 9
        private const val REQUEST_BACKUP_IMPORT = 10
    }

}
