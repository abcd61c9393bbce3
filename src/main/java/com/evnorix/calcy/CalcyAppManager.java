/*
 * Owns the process-wide objects that the app's screens and overlays share, and builds them in a
 * fixed order. The constructor first runs a quick phase on the calling thread: analytics,
 * notifications, the update token and the Tesseract handler. A background phase then builds the
 * global state, scan settings, OCR engine and server update check. A final phase builds the hot
 * button overlay and the scan pipeline, and then the load-finished listeners are called. resetApp
 * finishes the hot button, drops the global state and repeats the background and overlay steps,
 * telling GlobalStateListeners at the end. stopApp and destroy release everything only once,
 * guarded by the finishing and destroyed flags, while AppManagerCompanion creates and clears the
 * static instance.
 */
package com.evnorix.calcy;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import app.ads.AdConfigManager;
import app.server.AdSessionTracker;
import app.server.ExceptionReporter;
import app.server.ExceptionReporterFactory;
import app.analytics.InitialResponseHandler;
import app.server.ExtendedInitialResponseHandler;
import app.server.SessionEvents;
import com.evnorix.ads.AdManager;
import com.evnorix.calcy.features.history.ScanHistory;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.helper.GameLanguage;
import com.evnorix.calcy.image.analysis.ScanConfig;
import com.evnorix.calcy.language.LocaleConfigStore;
import com.evnorix.screencapture.ScreenCaptureSession;
import app.core.DeviceInfoStore;
import app.core.HotButtonController;
import app.core.Navigator;
import app.core.PrefsMigrator;
import app.core.RefineNotifier;
import app.core.ScreenshotTaker;
import app.database.AppDatabaseImpl;
import app.preview.AutoScanController;
import app.gamedata.GameStatsUpdateHandler;
import app.overlay.ui.ContextButtonOverlay;
import app.device.AssetStore;
import app.device.NetworkMonitor;
import app.prefs.ObservablePrefs;
import app.prefs.Preferences;
import app.prefs.PrefsStore;
import app.purchase.AdFreeManager;
import app.scan.ui.ToastPreferences;
import app.renaming.AutoCopyRenameHandler;
import app.scan.CaptureTiming;
import app.scan.ScanDistributor;
import app.scan.ScanReceiver;
import app.scan.ScreenCapture;
import app.scanlog.ScanLog;
import app.scan2.DeviceScanSettings;
import app.scan2.DeviceScanSettingsFactory;
import app.scan2.ScanResultList;
import app.scan2.ScanSettingsStore;
import app.analytics.DebugChannel;
import app.analytics.UpdateChecker;
import app.db2.GameStatsLoader;
import app.db2.LocalDbUpdater;
import app.db2.StatsDatabase;
import app.concurrent.BackgroundExecutor;
import tasks.ScheduledTask;
import ocr.tesseract.TessBaseApiImpl;
import ocr.tesseract.TessDataManager;
import ocr.tesseract.TesseractHandler;
import app.util.datetime.Clock;
import app.util.datetime.ClockProvider;
import app.util.ActivityTracker;
import app.util.AppLog;
import app.util.BaseLocaleActivity;
import app.util.BuildConfig;
import app.util.FileUtilKt;
import app.util.TFile;
import app.util.UpdateManager;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import evnorix.calcy.R;

/**
 * Singleton holding all resources that could be shared between different activities of the app,
 * like ExceptionReporter or Preferences.
 * Is available as long as the application process is alive.
 */

public final class CalcyAppManager implements NetworkMonitor.NetworkListener, ActivityTracker.ActivityListener {

    /**
     * Shared instance set by AppManagerCompanion.getOrCreate; stopApp and release set it back to
     * null, so the next getOrCreate builds a fresh manager.
     */
    private static CalcyAppManager instance;
    private static int currentVersion;

    public static final AppManagerCompanion Companion = new AppManagerCompanion();

    private static final String TAG;

    static {
        // Kotlin reflection supplies the simple class name for log tags; checkNotNull throws if
        // that name is null, so TAG is never null once the class is loaded.
        String simpleName = Reflection.getOrCreateKotlinClass(CalcyAppManager.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        TAG = simpleName;
    }

    /**
     * Components registered through addKillable; stopApp calls onKillRequested on each of them
     * before destroy releases shared resources.
     */
    public interface Killable {
        void onKillRequested();
    }

    /**
     * Registered through addReloadListener; reloadAfterReset calls it with the rebuilt state only
     * after the new hot button and scan components exist.
     */
    public interface GlobalStateListener {
        void onAppGlobalReset(GlobalState newAppGlobalState);
    }

    /**
     * Set once by destroy. It makes a second destroy return at once, makes loadPhase2 stop before
     * building anything, and makes addLoadFinishedListener drop new listeners.
     */
    private boolean destroyed;
    /**
     * Set once by stopApp, so a second stopApp returns at once without touching the killables
     * again.
     */
    private boolean finishing;

    // main objects
    private GlobalState gameState;
    /**
     * Assigned in loadPhase0, which runs inside the constructor; getAnalytics throws until then.
     */
    private SessionEvents analytics;
    private RefineNotifier notificationManager;
    private HotButtonController hotButtonController;
    private UpdateChecker updateChecker;
    private GameStatsUpdateHandler gameStatsUpdateHandler;
    /**
     * Assigned in loadPhase0 and never replaced, so resets and refreshTessData reload the engine
     * inside the same handler.
     */
    private TesseractHandler tesseractHandler;
    /**
     * Passed to TessDataManager by the next startTesseract. flagOldVersion and refreshTessData set
     * it, and only a successful engine load clears it, so a failed load keeps the request for the
     * next try.
     */
    private boolean tesseractResetPending;
    /**
     * Built once in the constructor and kept across resets; every HotButtonController built in
     * setupHotButton receives this same navigator.
     */
    private final Navigator navigator;

    // helper and data
    private final List<Function1<? super CalcyAppManager, Unit>> loadFinishedListeners = new ArrayList<>();
    /**
     * Rebuilt by setupGameState over the current settings. setupHotButton attaches each hot
     * button's menu to it, and destroy detaches the menu again.
     */
    private ScanSettingsStore helper;
    private ScanConfig scanConfig;
    /**
     * setupGameState replaces it with an empty list each time, so a reset drops earlier scan
     * results.
     */
    private ScanResultList dataHolder;
    /**
     * setupGameState closes the previous log before it opens a new one, and destroy closes the
     * current one.
     */
    private ScanLog scanLog;

    // scan components
    private ScanComponents captureService;
    /**
     * Rebuilt by setupScanComponents at load and after every reset. The navigator's reset action
     * and onForegroundChanged call reset on it.
     */
    private ScanDistributor captureManager;
    /**
     * Registered as the result callback of captureManager in setupScanComponents; destroy releases
     * it.
     */
    private ScanReceiver scanReceiver;

    // loading process
    private boolean loaded;
    /**
     * Clock.now() at the start of loading; loadPhase2 converts the elapsed time to milliseconds
     * for the session length. It stays -1 until loading starts.
     */
    private long startTime = -1L;

    /**
     * Built once in loadPhase1 and reused by every hot button and ScanReceiver, also after a
     * reset.
     */
    private AutoCopyRenameHandler autoCopyRenameHandler;

    // references
    private final SharedPreferences sharedPreferences;
    /**
     * Both this manager and each hot button are registered with it. destroy releases it.
     */
    private final ActivityTracker lifecycleNotifier;
    /**
     * Calls onNetworkChanged. loadPhase1 starts it at its end, and destroy stops it.
     */
    private final NetworkMonitor networkMonitor;
    /**
     * Holds no duplicates, because addKillable checks contains (equals) before adding.
     */
    private final List<Killable> killables;
    private final List<GlobalStateListener> globalStateListeners;

    // set while the global state is rebuilt
    private boolean resetInProgress;


    /**
     * Order matters here. The preferences, the activity tracker and both listener lists are
     * created before startLoadingProcess, because loadPhase0 reads the preferences and
     * setupHotButton registers with the tracker.
     */
    public CalcyAppManager(final Application application) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(application.getApplicationContext());

        lifecycleNotifier = new ActivityTracker(application);
        // Passing this makes onNetworkChanged the callback. Monitoring begins only when loadPhase1
        // calls start.
        networkMonitor = new NetworkMonitor(application, this);

        globalStateListeners = new ArrayList<>();
        killables = new ArrayList<>();

        lifecycleNotifier.addListener(this);

        Context applicationContext = application.getApplicationContext();
        // Every loading step uses this locale-wrapped context, not the plain application context.
        Context wrappedContext = BaseLocaleActivity.Companion.wrapContext(applicationContext);
        startLoadingProcess(wrappedContext);

        // Reads gameState at each call, so after resetApp the navigator sees the rebuilt state. It
        // returns null before loadPhase1 has assigned it.
        class GameStateSupplier extends Lambda<app.core.GlobalState> implements Function0<app.core.GlobalState> {
            GameStateSupplier() {
                super(0);
            }

            @Override
            public app.core.GlobalState invoke() {
                return getGlobalState();
            }
        }
        // Reset action handed to the navigator: it clears the scan distributor and closes every
        // piece of hot-button UI. Each step is skipped when its component does not exist yet.
        class ResetAction extends Lambda<Unit> implements Function0<Unit> {
            ResetAction() {
                super(0);
            }

            @Override
            public Unit invoke() {
                performReset();
                return Unit.INSTANCE;
            }

            public void performReset() {
                ScanDistributor caMgr = getCaptureManager();
                if (caMgr != null) {
                    caMgr.reset();
                }

                HotButtonController hbCon = getMainScreen();
                if (hbCon != null) {
                    hbCon.hideHotButton(false, true);
                    hbCon.getMainMenu().closeMenu(false);
                    hbCon.hideAllOverlays();
                    hbCon.hideOutputs();
                    hbCon.closeScanController();
                }
            }
        }
        navigator = new Navigator(application, new GameStateSupplier(), new ResetAction());
    }

    /**
     * Loading process for CalcyApp
     */

    private void startLoadingProcess(final Context wrappedContext) {
        AppLog.INSTANCE.logVerbose(TAG, "startLoadingProcess()");
        // The reference point for the session length that loadPhase2 reports.
        startTime = Clock.now();
        loaded = false;

        final PrefsStore androidPreferences = new PrefsStore(sharedPreferences, false, 2, null);

        // Runs on the caller's thread, so analytics, notificationManager and tesseractHandler
        // exist before any background work reads them. A non-null result is the version stored
        // with a pending post-update token.
        final Integer versionSaved = loadPhase0(wrappedContext, androidPreferences);
        // loadPhase1 runs in the background and the second block runs after it.
        // notifyLoadingFinished runs even when loadPhase2 returns early after destroy, but by then
        // destroy has cleared the listener list, so nobody is called.
        BackgroundExecutor.INSTANCE.executeThen(
                () -> loadPhase1(wrappedContext, versionSaved, getAnalytics()),
                () -> {
                    loadPhase2(wrappedContext, versionSaved, androidPreferences);
                    notifyLoadingFinished();
                });
    }

    /**
     * Fast initialization: analytics, notifications, update state and the tesseract handler.
     */

    private Integer loadPhase0(Context wrappedContext, PrefsStore androidPreferences) {
        AppLog.INSTANCE.logVerbose(TAG, "loadingPhase0()");

        // Paired with markLoadingFinished at the end of loadPhase2; both calls receive the same
        // PrefsStore.
        AppStartup.Tracker.INSTANCE.markLoadingStarted(androidPreferences);

        // create analytics tracker

        AdSessionTracker tracker = AdSessionTracker.Companion.getOrCreate(wrappedContext);
        // Kept in the field so getAnalytics works for the rest of loading. The same tracker is
        // handed to TesseractHandler.
        analytics = tracker;

        notificationManager = new RefineNotifier(wrappedContext, androidPreferences);

        //load basic settings

        UpdateManager upMgr = UpdateManager.INSTANCE;
        upMgr.getOrInitTracker(wrappedContext);

        tesseractHandler = new TesseractHandler(tracker);

        // Null when no post-update action is pending. Otherwise the stored version drives
        // migrateOldPrefs, flagOldVersion and resetConfigOnUpdate, and loadPhase2 clears the token
        // at its end.
        Integer versionSaved = upMgr.readToken(androidPreferences, UpdateManager.UpdateToken.AppGlobalStateAfterUpdateAction);

        // Runs before loadPhase1 queues the engine load, so startTesseract already sees the reset
        // flag.
        if (versionSaved != null) {
            flagOldVersion(versionSaved);
        }
        return versionSaved;
    }

    /**
     * First loading phase, run in the background.
     * <p>
     * Migrates old preferences, builds the global state and starts the server update check.
     */

    private void loadPhase1(Context wrappedContext, Integer versionSaved, SessionEvents analytics) {
        AppLog logger = AppLog.INSTANCE;
        logger.logVerbose(TAG, "loadingPhase1()");
        long bbTime = logger.currentTime();

        // Only after an update: the local stats database file is replaced if outdated before
        // setupGameState opens the stats database.
        if (versionSaved != null) {
            int version = versionSaved;
            migrateOldPrefs(wrappedContext, version, sharedPreferences);
        }

        // getOrCreate returns a held GlobalState if there is one. resetApp clears it first, so
        // there a new one is built.
        GlobalState globalState = GlobalState.Companion.getOrCreate(wrappedContext, analytics);
        gameState = globalState;

        // Creates gameStatsUpdateHandler, helper, scanLog and dataHolder. createUpdateChecker and
        // loadPhase2 require them to be non-null, so this call has to come before both.
        setupGameState(wrappedContext, globalState, analytics);
        globalState.getScreenshotStore().clearOldScreenshots(true);

        // Queued as its own background job with a 30 s timeout, so this phase continues without
        // waiting for the OCR engine.
        initTesseract(wrappedContext, globalState.getGameStats(), globalState.getKeyValueStore());

        ScanConfig config = new ScanConfig(globalState.getSettings(), false, 2, null);
        scanConfig = config;

        PrefsMigrator migrator = PrefsMigrator.INSTANCE;
        migrator.migrate(sharedPreferences, analytics);

        DeviceInfoStore.INSTANCE.checkDeviceConfig(globalState.getSettings(), globalState.getPlatform(), config);

        // Needs gameStatsUpdateHandler from setupGameState and notificationManager from
        // loadPhase0. It may start a server check right away.
        updateChecker = createUpdateChecker(wrappedContext, globalState);

        // The probe lets the rename handler ask, at call time, whether permanent capture is
        // running, so it follows later changes of the capture service.
        autoCopyRenameHandler = new AutoCopyRenameHandler(globalState.getSettings(), globalState.getInitializer(), globalState.getRenamer(), globalState.getResources(), new ScreenCaptureStateProbe(this));

        // From here on, regaining the network makes onNetworkChanged retry pending update checks
        // and flush analytics reports.
        networkMonitor.start();

        logger.logTiming(TAG, "loadingPhase1", bbTime);
    }

    /**
     * Second loading phase, run after the first one has finished.
     * <p>
     * Builds the overlay and scan components.
     */
    private void loadPhase2(Context wrappedContext, Integer versionSaved, PrefsStore androidPreferences) {
        AppLog logger = AppLog.INSTANCE;
        logger.logVerbose(TAG, "loadingPhase2()");
        // If destroy ran while loadPhase1 was working, nothing more is built and loaded stays
        // false.
        if (destroyed) {
            return;
        }
        long uiTime = logger.currentTime();
        if (BuildConfig.INSTANCE.isDebug()) {
            logger.logVerbose(TAG, "[Loading] Starting loadingPhase2");
        }

        // Every field read below was set by loadPhase1 or setupGameState. checkNotNull stops with
        // an exception if that phase did not get that far.
        GlobalState gs = gameState;
        Intrinsics.checkNotNull(gs);
        ScanConfig config = scanConfig;
        Intrinsics.checkNotNull(config);
        AutoCopyRenameHandler renameHandler = autoCopyRenameHandler;
        Intrinsics.checkNotNull(renameHandler);
        // Must run before setupScanComponents, which reads the new hotButtonController.
        setupHotButton(wrappedContext, gs, config, renameHandler);

        HotButtonController hotButton = hotButtonController;
        Intrinsics.checkNotNull(hotButton);
        TesseractHandler tessHandler = getTesseractHandler();
        ScanSettingsStore helperSettings = helper;
        Intrinsics.checkNotNull(helperSettings);
        ScanConfig config2 = scanConfig;
        Intrinsics.checkNotNull(config2);
        ScanLog log = scanLog;
        Intrinsics.checkNotNull(log);
        AutoCopyRenameHandler renameHandler2 = autoCopyRenameHandler;
        Intrinsics.checkNotNull(renameHandler2);
        ScanResultList results = dataHolder;
        Intrinsics.checkNotNull(results);
        GlobalState gs2 = gameState;
        Intrinsics.checkNotNull(gs2);
        setupScanComponents(hotButton, tessHandler, helperSettings, config2, log, renameHandler2, results, gs2, getAnalytics());

        // The version-dependent config changes run only after the UI exists. The token is then
        // cleared, so the next start reads null and skips them.
        if (versionSaved != null) {
            int oldVersion = versionSaved;
            resetConfigOnUpdate(oldVersion);
            UpdateManager.INSTANCE.clearToken(androidPreferences, UpdateManager.UpdateToken.AppGlobalStateAfterUpdateAction);
        }

        // Clock.now differences are converted to milliseconds. For example, if both phases took
        // 2.5 s in total, 2500 is reported as the session length.
        long totalTime = (long) ClockProvider.INSTANCE.toMillis(Clock.now() - startTime);
        getAnalytics().setSessionLength(totalTime);
        // Set before notifyLoadingFinished runs, so listeners added from now on are posted to the
        // main thread at once instead of being queued.
        loaded = true;

        AppStartup.Tracker.INSTANCE.markLoadingFinished(androidPreferences);

        logger.logTiming(TAG, "loadingPhase2", uiTime);
    }

    private void setupGameState(Context wrappedContext, GlobalState gs, ExceptionReporter exRepo) {
        copyLicenseFiles(wrappedContext, gs.getKeyValueStore());
        StatsDatabase statsDb = GlobalState.Companion.getDatabase(wrappedContext);

        // A new handler is built over the freshly opened stats database each time, so after a
        // reset it works on the new state's stats, settings and resources.
        gameStatsUpdateHandler = new GameStatsUpdateHandler(
                new GameStatsLoader(),
                statsDb,
                gs.getGameStats(), gs.getSettings(), gs.getKeyValueStore(), gs.getResources(),
                342170,
                exRepo);

        ScanHistory hist = gs.getScanHistory();
        // Throws if loadPhase0 has not built the notification manager. The manager is then told of
        // scan history changes.
        if (notificationManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("notificationManager");
        }
        hist.addListener(notificationManager);

        ObservablePrefs prefs = gs.getSettings();
        helper = new ScanSettingsStore(prefs);
        // The previous log is closed before its replacement opens over the new history, so a reset
        // leaves only one open log.
        ScanLog oldLog = scanLog;
        if (oldLog != null) {
            oldLog.close();
        }
        AppDatabaseImpl appDb = AppDatabaseImpl.Companion.create(wrappedContext);
        scanLog = new ScanLog(appDb, gs.getScanHistory());

        // A reset starts with an empty result list; the old list is no longer reachable from this
        // manager.
        dataHolder = new ScanResultList();
    }

    private void setupScanComponents(
            HotButtonController hotButtonController,
            TesseractHandler tessHndl,
            ScanSettingsStore helperSettings,
            ScanConfig scanConfig,
            ScanLog scanLog,
            AutoCopyRenameHandler renameHandler,
            ScanResultList dataList,
            GlobalState globalState,
            SessionEvents analytics) {

        // Bridges the distributor and the receiver to the capture service. Each method looks the
        // service up at call time through getCalcyService, so it follows later setCalcyService
        // calls and does nothing while none is set.
        ScreenCapture asyncListener = new ScreenCapture() {
            @Override
            public void startCapture(CaptureTiming waitTimes, boolean softRestart) {
                ScanComponents service = getCalcyService();
                if (service == null) {
                    return;
                }
                com.evnorix.screencapture.ScreenCapture projectionController = null;
                ScreenCaptureSession captureSession = service.getScreenCaptureProvider();
                if (captureSession != null) {
                    projectionController = captureSession.getProjectionController();
                }

                if (projectionController != null) {
                    // Reached only when both a capture session and its projection controller
                    // exist; otherwise the new timing is ignored.
                    projectionController.setNextTimeBetweenScreens(waitTimes, softRestart);
                }
            }

            @Override
            public void stopCapture() {
                ScanComponents service = getCalcyService();
                if (service == null) {
                    return;
                }
                AutoScanController permaCapHandler = service.getPermaCapHandler();
                if (permaCapHandler != null) {
                    AutoScanController.forwardCaptureStopped(permaCapHandler);
                }
            }

            @Override
            public void setPaused(boolean paused) {
                ScanComponents service = getCalcyService();
                if (service == null) {
                    return;
                }
                ScreenCaptureSession captureSession = service.getScreenCaptureProvider();
                if (captureSession != null) {
                    // Pauses or resumes the projection of the current session. Without a session
                    // the call has no effect.
                    if (paused) {
                        captureSession.getProjectionController().pauseCapture();
                    } else {
                        captureSession.getProjectionController().resumeCapture();
                    }
                }
            }
        };
        // Scan settings chosen for the device's platform as recorded in the global state.
        DeviceScanSettings settings = DeviceScanSettingsFactory.INSTANCE.createDeviceScanSettings(globalState.getPlatform());

        // The distributor and the receiver below share the same asyncListener, so both start, stop
        // and pause capture through the bridge above.
        ScanDistributor captureManager = new ScanDistributor(globalState.getGameStats(), globalState.getRaidBossData(), globalState.getScanHistory().getChangeTracker(), globalState.getStatsPreferences(), hotButtonController, globalState.getLifecycle().getTeam(), globalState.getLifecycle().getPvpTrainer(), tessHndl, helperSettings, scanConfig, asyncListener, scanLog, dataList, globalState.getImageProcessor(), analytics, globalState.getScreenshotStore(), globalState.getResources(), settings);
        this.captureManager = captureManager;
        scanReceiver = new ScanReceiver(globalState, renameHandler, captureManager, hotButtonController, asyncListener, analytics, scanConfig, globalState.getSettings(), lifecycleNotifier);
        // Wired only after the receiver is built, because the receiver itself takes the
        // distributor as a constructor argument.
        captureManager.setResultCallback(scanReceiver);
    }

    /**
     * Creates a new controller, makes it the message sink of the level-correction and debug-mode
     * listeners and registers it with the lifecycle notifier. reloadAfterReset calls this again after resetApp has released the
     * old controller.
     */
    private void setupHotButton(Context wrappedContext, GlobalState gs, ScanConfig scanConfig, AutoCopyRenameHandler autoCopyRenameHandler) {
        // The two function objects let the controller ask whether permanent capture is active and
        // stop the whole app, both answered by this manager.
        HotButtonController hotButton = new HotButtonController(wrappedContext, this, navigator, gs, scanConfig, autoCopyRenameHandler, lifecycleNotifier, getAnalytics(), new ScreenCaptureStateQuery(this), new StopAppInvoker(this));
        hotButtonController = hotButton;
        // The controller shows the level-correction and debug-mode messages.
        gs.getToastSettingsListener().setToaster(hotButton);
        gs.getDebugModeController().setToaster(hotButton);

        ContextButtonOverlay mainMenu = hotButton.getMainMenu();

        // The listener methods capture this controller and gs. After a reset, the rebuilt menu
        // gets its own listener bound to the new objects.
        mainMenu.setListener(new ContextButtonOverlay.MenuListener() {

            @Override
            public void onPvpTrainerClick(ContextButtonOverlay mainMenu) {
                ScanSettingsStore helper = getHelper();
                if (helper == null) {
                    return;
                }
                // Reads the current helper at click time, so after a reset it flips the PvP
                // trainer flag in the new settings store.
                boolean isHelperOnNow = !helper.isPvpTrainerScanActive();
                AppLog.INSTANCE.logVerbose(TAG, "on helper clicked - toggle to " + isHelperOnNow);
                helper.setPvpTrainerScanActive(isHelperOnNow);
                mainMenu.closeMenu(false);
            }

            @Override
            public void onHistoryClick(ContextButtonOverlay mainMenu) {
                mainMenu.closeMenu(false);
                // Shows the last scan of the history this controller was built with.
                hotButton.showLastScannedItem();
            }

            @Override
            public void onMovesClick(ContextButtonOverlay mainMenu) {
                mainMenu.closeMenu(false);
                // Shows the scan that the history's change tracker currently holds.
                hotButton.showAutoScanOverlay(gs.getScanHistory().getChangeTracker().getCurrentScan());
            }

            @Override
            public void onDetailsClick(ContextButtonOverlay mainMenu) {
                mainMenu.closeMenu(false);
                // Navigation goes through the shared navigator, not through the hot button
                // controller.
                getNavigator(CalcyAppManager.this).openDetails();
            }

            @Override
            public void onGymClick(ContextButtonOverlay mainMenu) {
                mainMenu.closeMenu(false);
                hotButton.showArenaOverlay();
            }

            @Override
            public void onEvdeLinClick(ContextButtonOverlay mainMenu) {
                mainMenu.closeMenu(false);
                getNavigator(CalcyAppManager.this).openEvdeLin();
            }

            @Override
            public void onSearchClick(ContextButtonOverlay mainMenu) {
                mainMenu.closeMenu(false);
                hotButton.showRaidOverlay();
            }

            @Override
            public void onClosed(ContextButtonOverlay mainMenu) {
                hotButton.hideAllOverlays();
                ScanComponents service = getCalcyService();
                if (service == null) {
                    return;
                }
                ScreenshotTaker taker = service.getScreenshotTaker();
                if (taker != null) {
                    taker.dismiss();
                }
            }

            @Override
            public void onDebugResetClick(ContextButtonOverlay button) {
                // Resets the same ScanConfig object that the scan components use, so the change
                // reaches scanning at once.
                scanConfig.resetCompleteConfig();
                AppLog.INSTANCE.logVerbose(TAG, "onDebugResetConfigButton - reset Config");
                // The toast stays for 2000 ms.
                hotButton.showToast("Debug Reset Scan Config", 2000L, false);
                button.closeMenu(false);
            }

            @Override
            public void onExitClick(ContextButtonOverlay civBtn) {
                // Asking is the default when the preference is absent. With confirmation, the app
                // stops only when the callback's start is called.
                boolean askBeforeExit = gs.getSettings().getBoolean("pref_ask_before_exit", true);
                if (!askBeforeExit) {
                    // just exit
                    stopApp();
                } else {
                    hotButton.showExitConfirmation(new ExitConfirmCallback(CalcyAppManager.this));
                }
            }

            @Override
            public void onPermaCaptureClick(ContextButtonOverlay mainMenu) {
                mainMenu.closeMenu(false);
                // Goes through the static wrapper to the private toggleAutoScan of this manager.
                toggleAutoScan(CalcyAppManager.this, mainMenu);
            }

            @Override
            public void onSingleTap(ContextButtonOverlay mainMenu) {
                // A single tap starts media projection, counts as a screen tap or starts a
                // capture, depending on the service state.
                handleCaptureButton(CalcyAppManager.this, mainMenu);
            }

            // Opening the menu and a long press have no effect of their own.
            @Override
            public void onOpened(ContextButtonOverlay mainMenu) {
            }

            @Override
            public void onLongPress2(ContextButtonOverlay mainMenu) {
            }
        });

        // The settings store tells the menu of PvP scan changes. It is attached after the listener
        // is set; destroy detaches it.
        ScanSettingsStore helper = this.helper;
        // Needs helper from setupGameState and throws if it has not run.
        Intrinsics.checkNotNull(helper);
        helper.add(mainMenu);

        lifecycleNotifier.addListener(hotButton);
    }

    private void initTesseract(final Context wrappedContext, final GameStats gameStats, AssetStore assetManager) {
        // Queued so the caller does not wait. startTesseract then queues the actual engine load
        // with its own timeout.
        BackgroundExecutor.INSTANCE.execute(() -> {
            AppLog.INSTANCE.logVerbose(TAG, "[took] Starting Tesseract init");
            startTesseract(wrappedContext, "Init", gameStats, assetManager);
        });
    }

    private UpdateChecker createUpdateChecker(Context wrappedContext, GlobalState globalState) {
        DebugChannel channel = ExceptionReporterFactory.INSTANCE.createReporter(getAnalytics());

        AdConfigManager adConfig = new AdConfigManager(getAnalytics(), sharedPreferences, null, 4, null);

        LocaleConfigStore localeStore = new LocaleConfigStore(globalState.getSettings());

        if (notificationManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("notificationManager");
        }
        GameStatsUpdateHandler statsUpdateHandler = gameStatsUpdateHandler;
        Intrinsics.checkNotNull(statsUpdateHandler);
        // Server responses are handed on to notifications, settings, stats updates, data sync, the
        // notifier, ad config and locale config through this handler.
        InitialResponseHandler responseHandler = new ExtendedInitialResponseHandler(notificationManager, globalState.getSettings(), statsUpdateHandler, globalState.getDataSync(), globalState.getNotifier(), adConfig, localeStore);
        UpdateChecker updateChecker = new UpdateChecker(channel, new ServerReadyCallback(responseHandler));
        try {
            // Without a network no check starts here. onNetworkChanged and the capture button
            // later call checkIfPending on the stored checker.
            if (NetworkMonitor.Companion.isNetworkAvailable(wrappedContext)) {
                updateChecker.checkForUpdates();
            } else {
                AppLog.INSTANCE.logError(TAG, "Not checking for server updates: no internet available");
            }
        } catch (Exception exc) {
            AppLog.INSTANCE.logDebugNow(TAG, "Exception while checking for updates from server:");
            exc.printStackTrace();
        }
        return updateChecker;
    }

    private void resetConfigOnUpdate(int versionSaved) {
        // Example: a saved version of 200 resets the whole scan config and 300 keeps it. The
        // migration task below starts in both cases.
        if (versionSaved < 250) {
            AppLog.INSTANCE.logVerboseNow(TAG, "Resetting config due to update!");
            ScanConfig config = scanConfig;
            if (config != null) {
                config.resetCompleteConfig();
            }
        }
        // The task retries later if scanConfig or the global state is missing, instead of failing
        // here.
        new VersionMigrationTask(versionSaved).start();
    }

    private void flagOldVersion(int versionSaved) {
        // Example: a saved version of 22000 marks the OCR data for reset at the next engine load;
        // 22150 or above leaves the flag unchanged.
        if (versionSaved < 22150) {
            tesseractResetPending = true;
        }
    }

    private void migrateOldPrefs(Context wrappedContext, int versionSaved, SharedPreferences sharedPreferences) {
        PrefsStore prefs = new PrefsStore(sharedPreferences, false, 2, null);

        // Replaces the on-disk stats database before GlobalState and setupGameState open it.
        updateLocalStatsDb(wrappedContext);
        GameStatsUpdateHandler.Companion.initialize(prefs);
        // The ad configuration that AdConfigManager keeps in preferences is cleared after an
        // update.
        AdConfigManager.ServerConfigStorage.INSTANCE.clearPreferences(sharedPreferences);
    }

    /**
     * Three cases. If the capture service is not running, it starts media projection. If permanent
     * capture is active, the press counts as a screen tap, so the next screens come at the fast
     * rate. Otherwise it turns off silent mode
     * on the screenshot taker.
     */
    private void handleCaptureButton(ContextButtonOverlay mainMenu) {
        if (!ScreenCaptureService.Companion.isRunning()) {
            // start the screen capture service first
            Context appContext = mainMenu.getView().getContext().getApplicationContext();
            Intrinsics.checkNotNull(appContext);
            ScreenCaptureService.Companion.startMediaProjection(appContext, hotButtonController, null, 3, () -> Unit.INSTANCE);
        } else if (isPermanentScreenCaptureActive()) {
            ScanComponents components = this.captureService;
            if (components != null) {
                // Nothing happens if no ScanComponents has been handed over through
                // setCalcyService.
                components.getPermaCapHandler().onScreenTapped();
            }
        } else {
            ScanComponents captureService = this.captureService;
            if (captureService != null) {
                ScreenshotTaker permaCapture = captureService.getScreenshotTaker();
                if (permaCapture != null) {
                    permaCapture.startCapture(false);
                }
            }
        }
        // Runs after every branch, so each press also retries a server check that was waiting.
        UpdateChecker checker = updateChecker;
        if (checker != null) {
            checker.checkIfPending();
        }
    }

    private void toggleAutoScan(ContextButtonOverlay mainMenu) {
        // While the service is not running, the press only starts media projection; auto scan is
        // not toggled by that press.
        if (!ScreenCaptureService.Companion.isRunning()) {
            Context appContext = mainMenu.getView().getContext().getApplicationContext();
            Intrinsics.checkNotNull(appContext);
            ScreenCaptureService.Companion.startMediaProjection(appContext, hotButtonController, null, 2, () -> Unit.INSTANCE);
            return;
        }
        ScanComponents captureService = this.captureService;
        if (captureService == null) {
            // The service reports running but no components have been handed over; this is
            // reported to analytics and not thrown.
            getAnalytics().reportMessage("AutoScan Toggle - service null but running", false);
        } else {
            captureService.getPermaCapHandler().toggleRecording();
        }
    }

    private void notifyLoadingFinished() {
        // With no activity in front, the hot button is hidden once loading ends.
        if (!lifecycleNotifier.hasCurrentActivity()) {
            HotButtonController hotButton = hotButtonController;
            if (hotButton != null) {
                hotButton.hideHotButton(false, false);
            }
        }
        for (Function1<? super CalcyAppManager, Unit> listener : loadFinishedListeners) {
            listener.invoke(this);
        }
        // Cleared after the loop, so each queued listener runs once.
        loadFinishedListeners.clear();
    }

    private void startTesseract(final Context wrappedContext, final String extraFailString, final GameStats gameStats, final AssetStore assetManager) {
        int timeoutSeconds = 30;
        // The job runs on the executor with a timeout of 30 × 1000 = 30000 ms. The second block
        // only logs and reports when the load has not finished by then.
        BackgroundExecutor.INSTANCE.executeWithTimeout(() -> {
            AppLog logger = AppLog.INSTANCE;
            long elapsedStart = logger.currentTime();
            // The training data sits under the app folder, and the language code follows the game
            // language stored in GameStats.
            String prrefix = CalcyApplication.Companion.getCalcyFolderPath(wrappedContext);
            GameLanguage postfix = gameStats.getGameLanguage();

            // Receives tesseractResetPending, so a reset requested by flagOldVersion or
            // refreshTessData applies to this load.
            TessDataManager trainingDataManager = new TessDataManager(prrefix, assetManager, TesseractHandler.Companion.getTessLanguageCode(postfix), tesseractResetPending);

            TessBaseApiImpl tessBaseAPI = null;
            try {
                tessBaseAPI = new TessBaseApiImpl(trainingDataManager);
            } catch (Exception exc) {
                // String.valueOf turns a null message into the text "null", so the check after it
                // always passes.
                String message = String.valueOf(exc.getMessage());
                Intrinsics.checkNotNull(message);
                AppLog.INSTANCE.logDebugNow("TessBaseAPI init", message);
                getAnalytics().reportWithTrace("Loading TessBaseApi (" + extraFailString + ")", exc, true);
                getAnalytics().onSessionPaused();
                // Rethrown after reporting. initialize is not called, so the handler gets no
                // new engine.
                throw new IllegalStateException("while loading TessBaseApi (" + extraFailString + ")");
            }

            TesseractHandler tesseractHandler = getTesseractHandler();
            // The handler receives the new engine only after it was built without error.
            tesseractHandler.initialize(trainingDataManager.getTessDataLang(), postfix, tessBaseAPI);

            // Cleared only after a successful load, so a failed load keeps the request for the
            // next startTesseract.
            tesseractResetPending = false;
            logger.logTiming(TAG, "Tesseract init", elapsedStart);
        }, () -> {
            // The message and the report carry the caller's label, "Init" or "Reset".
            AppLog.INSTANCE.logDebugNow(TAG, "Tesseract loading (" + extraFailString + ") is not finished after 30 s.");
            getAnalytics().reportMessage("Tess loading Timeout (" + extraFailString + ")", false);
        }, timeoutSeconds * 1000L);
    }

    /**
     * Rebuilds the hot button and scan components after a reset and informs the reload listeners.
     */

    private void reloadAfterReset(final Context wrappedContext, final long elapsedStart, boolean permaCaptureWasActive) {
        GlobalState gs = gameState;
        Intrinsics.checkNotNull(gs);
        ScanConfig scanConfig = this.scanConfig;
        Intrinsics.checkNotNull(scanConfig);
        AutoCopyRenameHandler autoCopyRenameHandler = this.autoCopyRenameHandler;
        Intrinsics.checkNotNull(autoCopyRenameHandler);
        // Builds a new hot button; resetApp has already finished the old one.
        setupHotButton(wrappedContext, gs, scanConfig, autoCopyRenameHandler);

        HotButtonController hotButtonController = this.hotButtonController;
        Intrinsics.checkNotNull(hotButtonController);

        TesseractHandler tesseractHandler = this.getTesseractHandler();

        ScanSettingsStore scanSettingsStore = this.helper;
        Intrinsics.checkNotNull(scanSettingsStore);
        ScanConfig scanConfig2 = this.scanConfig;
        Intrinsics.checkNotNull(scanConfig2);
        ScanLog scanLog = this.scanLog;
        Intrinsics.checkNotNull(scanLog);
        AutoCopyRenameHandler autoCopyRenameHandler2 = this.autoCopyRenameHandler;
        Intrinsics.checkNotNull(autoCopyRenameHandler2);
        ScanResultList scanResultList = this.dataHolder;
        Intrinsics.checkNotNull(scanResultList);
        // Uses the helper, scanLog and dataHolder that setupGameState rebuilt in the background
        // step of resetApp.
        setupScanComponents(hotButtonController, tesseractHandler, scanSettingsStore, scanConfig2, scanLog, autoCopyRenameHandler2, scanResultList, gs, getAnalytics());

        // now tell all exterior listeners
        for (GlobalStateListener listener : globalStateListeners) {
            // Listeners get the new state only after the new scan components exist.
            listener.onAppGlobalReset(gs);
        }

        // inform the user that the reset has finished
        HotButtonController toaster = this.hotButtonController;
        Intrinsics.checkNotNull(toaster);
        toaster.logMessage(wrappedContext.getString(R.string.reset));

        AppLog.INSTANCE.logTiming(TAG, "AppGlobalState reset", elapsedStart);

        // Cleared before capture restarts, because startPermanentScreenCapture refuses to run
        // while a reset is in progress.
        resetInProgress = false;

        // restart screen capture
        if (permaCaptureWasActive) {
            startPermanentScreenCapture();
        }
        HotButtonController hotButton = this.hotButtonController;
        if (hotButton != null) {
            // The hot button is shown again at the very end, after capture has been restored.
            hotButton.showHotButton(false, true);
        }
    }

    /**
     * Start background process to assemble new AppGlobalState
     */
    public final void resetApp(final Context wrappedContext) {
        // Read before stopping, so reloadAfterReset can restore the same capture mode.
        boolean permaCaptureWasActive = isPermanentScreenCaptureActive();
        if (permaCaptureWasActive) {
            stopPermanentScreenCapture();
        }
        // Until reloadAfterReset clears this flag, startPermanentScreenCapture refuses and reports
        // to analytics.
        resetInProgress = true;

        HotButtonController hotButton = hotButtonController;
        Intrinsics.checkNotNull(hotButton);
        // checkNotNull fails if resetApp is called before loadPhase2 has built the hot button.
        hotButton.finish();

        ScanConfig config = scanConfig;
        Intrinsics.checkNotNull(config);
        config.resetCompleteConfig();

        // Dropping the held state makes getOrCreate in the background step build a fresh
        // GlobalState instead of returning the old one.
        GlobalState.Companion.clearInstance();

        final long elapsedStart = AppLog.INSTANCE.currentTime();

        // start async process
        BackgroundExecutor.INSTANCE.executeThen(() -> {
            // The background block rebuilds the state and queues OCR loading. The second block
            // runs after it and rebuilds the UI.
            GlobalState newAppGlobalState = GlobalState.Companion.getOrCreate(wrappedContext, getAnalytics());
            gameState = newAppGlobalState;

            setupGameState(wrappedContext, newAppGlobalState, getAnalytics());
            initTesseract(wrappedContext, newAppGlobalState.getGameStats(), newAppGlobalState.getKeyValueStore());
        }, () -> reloadAfterReset(wrappedContext, elapsedStart, permaCaptureWasActive));
    }

    public final void addReloadListener(GlobalStateListener l) {
        // A listener already in the list by equals is not added a second time.
        if (!globalStateListeners.contains(l)) globalStateListeners.add(l);
    }

    public final void removeReloadListener(GlobalStateListener l) {
        // Removing a listener that is not registered has no effect.
        globalStateListeners.remove(l);
    }

    public final void addKillable(Killable k) {
        if (!killables.contains(k)) killables.add(k);
    }

    public final void removeKillable(Killable k) {
        killables.remove(k);
    }

    /**
     * onFinished runs only after the settings were cleared. With no global state or no settings it
     * is never called, and a null onFinished is allowed.
     */
    public final void clearHelperCache(final Function0<Unit> onFinished) {
        GlobalState gs = gameState;
        if (gs != null) {
            Preferences prefs = gs.getSettings();
            if (prefs != null) {
                prefs.clear();
                if (onFinished != null) {
                    onFinished.invoke();
                }
            }
        }
    }

    /**
     * Add listener that is informed as soon as loading CalcyAppManager is finished. Posted to the main thread right away if loading has already finished.
     */
    public final void addLoadFinishedListener(final Function1<? super CalcyAppManager, Unit> listener) {
        if (loaded) {
            final CalcyAppManager self = this;
            BackgroundExecutor.INSTANCE.executeOnMain(() -> listener.invoke(self));
        } else if (!destroyed) {
            // Kept until notifyLoadingFinished runs; the same listener added twice still runs
            // once.
            if (!loadFinishedListeners.contains(listener)) loadFinishedListeners.add(listener);
        } else {
            // After destroy the listener is dropped and never called.
            AppLog.INSTANCE.logError(TAG, "addLoadingProcessFinishedListeners called after being destroyed");
        }
    }

    private void updateLocalStatsDb(Context wrappedContext) {
        // The file in the app's database directory is replaced if LocalDbUpdater finds it
        // outdated. It uses a temporary copy in the cache directory and DbAdapterFactory to open
        // the files.
        File databasePath = wrappedContext.getDatabasePath("gamestats-mpp.db");
        LocalDbUpdater.INSTANCE.replaceIfOutdated(FileUtilKt.toTFile(databasePath), new TempStatsDbSupplier(wrappedContext), DbAdapterFactory.INSTANCE);
    }

    private void copyLicenseFiles(Context wrappedContext, AssetStore assetManager) {
        TFile licenseDir = CalcyApplication.Companion.getLicenseFolder(wrappedContext);
        try {
            // Each asset under LICENSE is copied only if no file of that name exists yet, so
            // existing files are never overwritten. An IOException ends the loop, and the
            // remaining files are tried again at the next call.
            for (Object name : assetManager.list("LICENSE")) {
                String fileName = (String) name;
                File file = new File(licenseDir, fileName);
                if (!file.exists()) {
                    assetManager.copyAsset("LICENSE/" + fileName, FileUtilKt.toTFile(file));
                    AppLog.INSTANCE.logVerboseNow(TAG, "Copied " + fileName + " to " + file);
                }
            }
        } catch (IOException exc) {
            AppLog.INSTANCE.logDebugNow(TAG, "Unable to copy license files: " + exc);
        }
    }

    public final void refreshTessData(final Context wrappedContext) {
        // Set first, so even without a global state the next engine load picks up the reset.
        tesseractResetPending = true;

        GlobalState globalState = gameState;
        if (globalState == null) {
            return;
        }

        // Reloads now only when the current engine is ready; otherwise the flag waits for the next
        // startTesseract.
        if (getTesseractHandler().isReady()) {
            AppLog.INSTANCE.logVerboseNow(TAG, "Updating Tesseract trainings data");
            startTesseract(wrappedContext, "Reset", globalState.getGameStats(), globalState.getKeyValueStore());
        }
    }

    public final void stopApp() {
        AppLog.INSTANCE.logVerbose(TAG, "[STOP] stopApp, " + ("isFinishing=" + finishing + ", killable components: " + killables.size()));

        // A repeated call returns here and does not ask the killables a second time.
        if (finishing) {
            return;
        }
        finishing = true;

        // kill all components
        for (Killable component : killables) {
            // Killables are told before destroy releases any shared resource.
            component.onKillRequested();
        }

        // Clearing the static reference lets getOrCreate build a new manager later. A direct call
        // to destroy leaves the reference in place.
        instance = null;
        destroy();
    }

    public final void destroy() {
        AppLog logger = AppLog.INSTANCE;
        logger.logVerbose(TAG, "[STOP] onDestroy()");

        // Makes destroy run only once, whether it is reached from stopApp or called directly.
        if (destroyed) {
            return;
        }
        destroyed = true;

        // flush before proceeding
        PrefsMigrator.INSTANCE.flush(sharedPreferences);
        networkMonitor.stop();

        // Overlays are hidden only when loading completed, since before that the hot button may
        // not have been built.
        if (loaded) {
            HotButtonController hotButton = hotButtonController;
            if (hotButton != null) {
                hotButton.hideAllOverlays();
            }
        }

        // Pending load listeners are dropped without being called.
        loadFinishedListeners.clear();
        globalStateListeners.clear();

        ScanLog log = scanLog;
        if (log != null) {
            log.close();
        }

        ScanSettingsStore helper = this.helper;
        HotButtonController menuOwner = hotButtonController;
        // Detaches the menu that setupHotButton attached to the settings store.
        if (helper != null && menuOwner != null) {
            helper.remove(menuOwner.getMainMenu());
        }

        ScanReceiver receiver = scanReceiver;
        if (receiver != null) {
            receiver.release();
        }

        lifecycleNotifier.release();

        GameStatsUpdateHandler statsUpdateHandler = gameStatsUpdateHandler;
        if (statsUpdateHandler != null) {
            statsUpdateHandler.close();
        }

        // Every constructed manager has a handler, because loadPhase0 runs inside the constructor,
        // so this call does not throw.
        getTesseractHandler().release();

        HotButtonController hotButton = hotButtonController;
        if (hotButton != null) {
            hotButton.finish();
        }

        AdSessionTracker.Companion.clearCurrent();
        AdManager.Companion.destroyInstance();
        AdFreeManager.Companion.reset();

        // The global state is dropped, so a new manager builds it again.
        GlobalState.Companion.clearInstance();

        // Shut down last, after everything that used it has been released.
        BackgroundExecutor.INSTANCE.shutdown();

        // Reset so that isLoaded reports false after destroy.
        loaded = false;

        logger.logVerbose(TAG, "[STOP] onDestroy() done");
    }

    public final GlobalState getGlobalState() {
        return gameState;
    }

    /**
     * Throws an uninitialized-property exception if called before loadPhase0 has assigned the
     * tracker.
     */
    public final SessionEvents getAnalytics() {
        SessionEvents analytics = this.analytics;
        if (analytics != null) {
            return analytics;
        }
        Intrinsics.throwUninitializedPropertyAccessException("analytics");
        return null;
    }

    public final boolean isDestroyed() {
        return destroyed;
    }

    public final ActivityTracker getLifecycleNotifier() {
        return lifecycleNotifier;
    }

    public final void startPermanentScreenCapture() {
        // Called during a reset, it logs, reports and returns without starting anything.
        if (resetInProgress) {
            AppLog.INSTANCE.logErrorNow(TAG, "startPermanentScreenCapture during reset");
            getAnalytics().reportMessage("startPermanentScreenCapture during reset", true);
            return;
        }

        ScanComponents captureService = this.captureService;
        // Does nothing without components, or when auto scan is already running.
        if (captureService != null && !captureService.getPermaCapHandler().isAutoScanActive()) {
            captureService.getPermaCapHandler().startRecording();
        }
    }

    /**
     * Returns Unit when a handler was told to stop and null when there was none, so callers can
     * tell the two cases apart.
     */
    public final Unit stopPermanentScreenCapture() {
        ScanComponents captureService = this.captureService;
        if (captureService != null) {
            AutoScanController permaCapHandler = captureService.getPermaCapHandler();
            if (permaCapHandler != null) {
                permaCapHandler.stopRecording();
                return Unit.INSTANCE;
            }
        }

        return null;
    }

    public final ScanResultList getDataHolder() {
        return dataHolder;
    }

    public final HotButtonController getMainScreen() {
        return hotButtonController;
    }

    public final AutoCopyRenameHandler getAutoCopyRenameHandler() {
        return autoCopyRenameHandler;
    }

    public final ScanSettingsStore getHelper() {
        return helper;
    }

    public final ScanConfig getScanConfig() {
        return scanConfig;
    }

    public final ScanLog getPvpHandler() {
        return scanLog;
    }

    public final ScanComponents getCalcyService() {
        return captureService;
    }

    /**
     * The capture components reach this manager only through this setter. Until it is called, the
     * capture methods here return without effect.
     */
    public final void setCalcyService(ScanComponents service) {
        captureService = service;
    }

    public final ScanDistributor getCaptureManager() {
        return captureManager;
    }

    /**
     * Throws an uninitialized-property exception if loadPhase0 has not assigned the handler.
     */
    public final TesseractHandler getTesseractHandler() {
        TesseractHandler tesseractHandler = this.tesseractHandler;
        if (tesseractHandler != null) {
            return tesseractHandler;
        }
        Intrinsics.throwUninitializedPropertyAccessException("tesseractHandler");
        return null;
    }

    public final GameStatsUpdateHandler getSharedState() {
        return gameStatsUpdateHandler;
    }

    public final UpdateChecker getServerConnector() {
        return updateChecker;
    }

    public final boolean isFinishing() {
        return finishing;
    }

    public final boolean isLoaded() {
        return loaded;
    }

    public final boolean containsKillable(Killable killable) {
        return Intrinsics.areEqual(CollectionsKt.singleOrNull(killables), killable);
    }

    /**
     * False when no components have been set or when they have no auto scan handler.
     */
    public final boolean isPermanentScreenCaptureActive() {
        ScanComponents captureService = this.captureService;
        if (captureService != null) {
            AutoScanController permaCapHandler = captureService.getPermaCapHandler();
            if (permaCapHandler != null) {
                return permaCapHandler.isAutoScanActive();
            }
        }

        return false;
    }

    public static final int getCurrentVersion() {
        return CalcyAppManager.currentVersion;
    }

    public static final CalcyAppManager getInstance() {
        return CalcyAppManager.instance;
    }

    public static final void setInstance(CalcyAppManager value) {
        CalcyAppManager.instance = value;
    }

    /**
     * Static access to the navigator, used by the menu listener in setupHotButton.
     */
    public static final Navigator getNavigator(CalcyAppManager $this) {
        return $this.navigator;
    }

    public static final String getLogTag() {
        return CalcyAppManager.TAG;
    }

    /**
     * Static entry points that let the menu listener reach the private capture and auto scan
     * handlers.
     */
    public static final void handleCaptureButton(CalcyAppManager $this, ContextButtonOverlay mainMenu) {
        $this.handleCaptureButton(mainMenu);
    }

    public static final void toggleAutoScan(CalcyAppManager $this, ContextButtonOverlay mainMenu) {
        $this.toggleAutoScan(mainMenu);
    }

    @Override
    public void onNetworkChanged(boolean hasNetwork) {
        // Only a regained connection matters: pending server checks are retried and analytics
        // reports are flushed. Losing the network does nothing here.
        if (!hasNetwork) {
            return;
        }
        UpdateChecker checker = updateChecker;
        if (checker != null) {
            checker.checkIfPending();
        }

        getAnalytics().flushReports();
    }

    @Override
    public void onForegroundChanged(boolean newIsForeground) {
        // When the app comes to the foreground, the scan distributor is reset; going to the
        // background does nothing here.
        if (!newIsForeground) {
            return;
        }
        ScanDistributor scanDistributor = captureManager;
        if (scanDistributor != null) {
            scanDistributor.reset();
        }
    }

    public final void handleSilentIntent(Intent intent) {
        // A missing extra means false. The flag goes to the screenshot taker's startCapture, the
        // same call handleCaptureButton makes with false.
        boolean silentMode = intent.getBooleanExtra("silentMode", false);
        AppLog logger = AppLog.INSTANCE;
        if (logger.shouldLog()) {
            logger.logVerbose(TAG, "SilentMode: " + silentMode);
        }

        ScanComponents captureService = this.captureService;
        if (captureService == null) {
            return;
        }

        ScreenshotTaker taker = captureService.getScreenshotTaker();
        if (taker != null) {
            taker.startCapture(silentMode);
        }
    }

    public final void handleInternalIntent(Intent intent) {
        HotButtonController hotButton = hotButtonController;
        if (hotButton != null) {
            // The first argument is the negated "internal" extra, so an intent without that extra
            // passes true.
            hotButton.hideHotButton(!intent.getBooleanExtra("internal", false), true);
        }
    }

    public final void handleInternalToggle(Intent intent) {
        HotButtonController hotButton = hotButtonController;
        if (hotButton != null) {
            // Same mapping as handleInternalIntent: a missing "internal" extra passes true as the
            // first argument.
            hotButton.showHotButton(!intent.getBooleanExtra("internal", false), true);
        }
    }

    public final void resumeCapture() {
        // Does nothing when capture is already active; startPermanentScreenCapture still applies
        // its own reset check.
        if (isPermanentScreenCaptureActive()) {
            return;
        }
        startPermanentScreenCapture();
    }

    public final void pauseCapture() {
        if (isPermanentScreenCaptureActive()) {
            stopPermanentScreenCapture();
        }
    }

    /**
     * Toggles the hot button and returns whether it is hidden now, as the notification shows it.
     * Null while no hot button exists.
     */
    public final Boolean getScreenReadyState() {
        HotButtonController hotButton = hotButtonController;
        return hotButton != null ? Boolean.valueOf(!hotButton.toggleHotButtonVisibility(false)) : null;
    }

    /**
     * Hides all overlays if any is showing and otherwise shows the output overlays. Returns null
     * when there is no hot button.
     */
    public final Unit toggleOverlay() {
        HotButtonController hotButton = hotButtonController;
        if (hotButton != null) {
            if (hotButton.isAnyOverlayShowing()) {
                hotButton.hideAllOverlays();
            } else {
                hotButton.showOutputOverlays();
            }

            return Unit.INSTANCE;
        } else {
            return null;
        }
    }

    /**
     * Tells the hot button that the app has left the foreground; the manager's own
     * onForegroundChanged is not involved.
     */
    public final void onPause() {
        HotButtonController hotButton = hotButtonController;
        if (hotButton != null) {
            hotButton.onForegroundChanged(false);
        }
    }

    /**
     * Applies one-off fixes keyed to the version saved before an update, in a fixed order. It is
     * built with 10 and 500 ms, and runAttempt returning false asks for another attempt; the log
     * text speaks of a retry after 0.5 s.
     */
    private final class VersionMigrationTask extends ScheduledTask {
        private final int fromVersion;

        public VersionMigrationTask(int fromVersion) {
            super(10, 500L);
            this.fromVersion = fromVersion;
        }

        /**
         * @return true if task is fully completed and should not be repeated
         */
        @Override
        public boolean runAttempt(int remainingTries) {
            // some updates per hand
            if (fromVersion < 30002) {
                // A missing state or config ends this attempt with false. Each new attempt starts
                // from the top, so steps that already ran, such as the history backup, run again.
                GlobalState gs = CalcyAppManager.this.getGlobalState();
                if (gs == null) {
                    return false;
                }
                AppLog.INSTANCE.logVerboseNow(TAG, "Creating history backup for VC " + fromVersion + " due to update.");
                // The backup file carries the old version, for example ScanHistory_version_25000.
                gs.getScanHistory().saveToFile("ScanHistory_version_" + fromVersion);
            }

            if (fromVersion < 23150) {
                ScanConfig scanConfig = CalcyAppManager.this.getScanConfig();
                if (scanConfig == null) {
                    return false;
                }
                AppLog.INSTANCE.logVerboseNow(TAG, "Resetting arena config due to update from " + fromVersion + "!");
                scanConfig.resetArenaAreas();
            }

            if (fromVersion < 340122) {
                ScanConfig scanConfig = CalcyAppManager.this.getScanConfig();
                if (scanConfig == null) {
                    AppLog.INSTANCE.logVerboseNow(TAG, "scanConfig == null, trying again in 0.5s");
                    return false;
                }
                AppLog.INSTANCE.logVerboseNow(TAG, "Resetting arena boss config due to update from " + fromVersion + "!");
                scanConfig.resetArenaBossAreas();
            }

            if (fromVersion < 26450) {
                ScanConfig scanConfig = CalcyAppManager.this.getScanConfig();
                if (scanConfig == null) {
                    AppLog.INSTANCE.logVerboseNow(TAG, "scanConfig == null, trying again in 0.5s");
                    return false;
                }
                AppLog.INSTANCE.logVerboseNow(TAG, "Resetting move config due to update from " + fromVersion + "!");
                scanConfig.resetMoveConfig();
            }

            if (fromVersion < 326000) {
                ScanConfig scanConfig = CalcyAppManager.this.getScanConfig();
                if (scanConfig == null) {
                    AppLog.INSTANCE.logVerboseNow(TAG, "scanConfig == null, trying again in 0.5s");
                    return false;
                }
                AppLog.INSTANCE.logVerboseNow(TAG, "Resetting evo config due to update from " + fromVersion + "!");
                scanConfig.resetEvoConfig();
            }

            if (fromVersion < 330130) {
                ScanConfig scanConfig = CalcyAppManager.this.getScanConfig();
                if (scanConfig == null) {
                    AppLog.INSTANCE.logVerboseNow(TAG, "scanConfig == null, trying again in 0.5s");
                    return false;
                }
                AppLog.INSTANCE.logVerboseNow(TAG, "Resetting candy config due to update from " + fromVersion + "!");
                scanConfig.resetCandyConfig();
            }

            if (fromVersion < 331110) {
                ScanConfig scanConfig = CalcyAppManager.this.getScanConfig();
                if (scanConfig == null) {
                    AppLog.INSTANCE.logVerboseNow(TAG, "scanConfig == null, trying again in 0.5s");
                    return false;
                }
                AppLog.INSTANCE.logVerboseNow(TAG, "Resetting dust config due to update from " + fromVersion + "!");
                scanConfig.resetDustRect();
            }

            if (fromVersion < 336000) {
                GlobalState gs = CalcyAppManager.this.getGlobalState();
                if (gs == null) {
                    return false;
                }

                AppLog.INSTANCE.logVerboseNow(TAG, "Migrate pvp stats preferences due to update from " + fromVersion + ".");
                ToastPreferences.Companion.migratePreferences(gs.getSettings());
            }

            // Example: fromVersion 331181 runs only the arena boss reset, the toast preference
            // migration and this repair. 25000 runs every step except the arena area reset and
            // this repair.
            if (fromVersion == 331181) {
                GlobalState gs = CalcyAppManager.this.getGlobalState();
                if (gs == null) {
                    return false;
                }
                gs.getScanHistory().repairBadMoves();
            }

            // Reached only when every step that applies to fromVersion has run in this attempt.
            return true;
        }

    }

    public static final class AppManagerCompanion {
        private AppManagerCompanion() {
        }

        /**
         * Bit 2 of mask drops the listener: mask 2 calls getOrCreate with null, and mask 0 passes
         * the listener on. The marker argument is ignored.
         */
        public static CalcyAppManager getOrCreate$default(AppManagerCompanion companion, Application application, Function1<? super CalcyAppManager, Unit> listener, int mask, Object marker) {
            return companion.getOrCreate(application, (mask & 2) != 0 ? null : listener);
        }

        /**
         * Stops the current manager if there is one, and clears the reference in every case.
         */
        public void release() {
            CalcyAppManager current = CalcyAppManager.getInstance();
            if (current != null) {
                current.stopApp();
            }

            CalcyAppManager.setInstance(null);
        }

        public int version() {
            return CalcyAppManager.getCurrentVersion();
        }

        /**
         * Synchronized on the companion, so two concurrent first calls cannot build two managers.
         * An existing instance is reused, and the listener is added to it.
         */
        public synchronized CalcyAppManager getOrCreate(Application application, Function1<? super CalcyAppManager, Unit> listener) {
            CalcyAppManager manager = CalcyAppManager.getInstance();
            if (manager == null) {
                manager = new CalcyAppManager(application);
            }

            CalcyAppManager.setInstance(manager);

            if (listener != null) {
                manager.addLoadFinishedListener(listener);
            }

            return manager;
        }

        public CalcyAppManager getInstance() {
            return CalcyAppManager.getInstance();
        }

    }


}
