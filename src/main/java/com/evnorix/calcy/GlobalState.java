/*
 * Builds and owns the app-wide service objects and hands them out through getters, most of which
 * implement app.core.GlobalState. These objects include settings, game stats, scan history,
 * renaming, image processing and PvP settings. GlobalStateFactory.getOrCreate builds the instance
 * on its first call and keeps it in a static field. clearInstance calls refresh and then drops the
 * instance, so the next getOrCreate builds a new one. The constructor wires the objects in
 * dependency order, with each later one reading earlier fields through getters, and refresh tears
 * them down once in a fixed order. Game stats come from a StatsDatabase that createGameStats
 * creates and closes itself.
 */
package com.evnorix.calcy;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import app.backup.HistoryMigrator;
import app.quaritix.QuariTixManager;
import app.core.ImageProcessorFactory;
import app.core.ToastSettingsListener;
import app.data.gamestats.GameStatsOpenHelper;
import app.db2.GameStatsLoader;
import app.db2.MonsterDataFactory;
import app.db2.StatsDatabase;
import app.device.AndroidAssetStore;
import app.device.AssetStore;
import app.device.ClipboardHelper;
import app.device.DeviceInfo;
import app.device.DeviceInfoProvider;
import app.device.PlatformCheck;
import app.gamedata.ActiveBossesHandler;
import app.gamedata.ConstantsHandler;
import app.gamedata.GameEventManager;
import app.prefs.ObservablePrefs;
import app.prefs.PrefsStore;
import app.resources.ResourceProvider;
import app.resources.ResourceStrings;
import app.scan.export.ScanIntentSender;
import app.scan2.ImageProcessor;
import app.server.ExceptionReporter;
import app.server.SessionEvents;
import app.concurrent.BackgroundExecutor;
import app.trainer.GameLauncher;
import app.trainer.TrainerSettings;
import app.util.AppLog;
import app.util.GameSolver;
import app.util.SimplexLinearSolver;
import app.util.TFile;
import app.welcome.DebugScreenshotStore;
import app.welcome.ScreenRegistry;

import com.evnorix.calcy.calc.CandidateFinder;
import com.evnorix.calcy.calc.CombinationCache;
import com.evnorix.calcy.calc.DefaultCandidateFinder;
import com.evnorix.calcy.features.history.ScanHistory;
import com.evnorix.calcy.features.renaming.RenamingFormatter;
import com.evnorix.calcy.gamestats.BossRegistry;
import com.evnorix.calcy.gamestats.FixedGameStatsPreferences;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.GameStatsStore;
import com.evnorix.calcy.gamestats.serverdata.PokeStatsServer;
import com.evnorix.calcy.helper.GameLanguage;
import com.evnorix.calcy.helper.LocaleHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

// Data that is shared by the whole app. The instance is created at first use.
public final class GlobalState implements app.core.GlobalState {
	/**
	 * Written only through setInstance; getOrCreate fills it and clearInstance empties it.
	 */
	private static GlobalState instance;
	
	public static final GlobalStateFactory Companion = new GlobalStateFactory(null);
	private static final String TAG = Reflection.getOrCreateKotlinClass(GlobalState.class).getSimpleName();
    private final ResourceStrings resources;
    private final GameStats gameStats;
    private final AssetStore keyValueStore;
    private final CombinationCache combinationStorage;
    private final PvpSettingsManager pvpSettingsManager;
    private final GameStatsStore raidBossData;
    private final RenamingFormatter renamer;
    private final ScanHistory scanHistory;
    private final ObservablePrefs settings;
    /**
     * Built on the settings; refresh clears it first.
     */
    private final TrainerSettings statsPreferences;
    private final CandidateFinder calculator;
    private final ImageProcessor imageProcessor;
    private final ScanIntentSender scanIntentSender;
    private final GameEventManager dataSync;
    private final QuariTixManager notifier;
    private final ToastSettingsListener toastSettingsListener;
    private final ScreenRegistry lifecycle;
    private final DeviceInfo platform;
    private final DebugScreenshotStore screenshotStore;
    private final GameSolver gameSolver;
    /**
     * Holds a ClipboardHelper. Both the constructor and initializeAsync cast it back to
     * ClipboardHelper to attach it, so it must stay that type.
     */
    private final PlatformCheck initializer;
    private final DebugModeController debugModeController;
    private final GameLauncher gameLauncher;
    private final SessionEvents analytics;
    /**
     * True only from the end of the constructor until the first refresh; refresh checks it so that
     * its teardown runs once.
     */
    private boolean started;
    /**
     * Set at the end of refresh and never reset, so a refreshed instance reports stopped for good.
     */
    private boolean stopped;

    public GlobalState(Context context, SessionEvents analytics) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(analytics, "analytics");
        AppLog log = AppLog.INSTANCE;
        // Start time for the logTiming call at the end of the constructor, which reports how long
        // the whole build took.
        long timeStart = log.currentTime();
        this.analytics = analytics;
        this.platform = DeviceInfoProvider.INSTANCE.collect(context);
	    this.resources = new ResourceStrings(context);
        this.keyValueStore = new AndroidAssetStore(context);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Intrinsics.checkNotNull(sharedPreferences);
        // The cast to PrefsStore in the createImageProcessor call below holds because settings is
        // built as a PrefsStore here.
        this.settings = new PrefsStore(sharedPreferences, false, 2, null);
        // getSettings reads the field, so settings must be assigned before this line and before
        // every later use.
        this.statsPreferences = new TrainerSettings(getSettings());
        this.debugModeController = new DebugModeController(getSettings());

	    this.combinationStorage = new CombinationCache();
        this.imageProcessor = ImageProcessorFactory.INSTANCE.createImageProcessor((PrefsStore) getSettings(), context, analytics);
        this.calculator = new DefaultCandidateFinder();
        SimplexLinearSolver simplexLinearSolver = new SimplexLinearSolver();
        this.gameSolver = new GameSolver(simplexLinearSolver);
        this.screenshotStore = new DebugScreenshotStore(context);
        this.gameLauncher = new GameLauncher(context, getSettings(), analytics);

        // The server constants and the active bosses stored in settings; both feed createGameStats
        // below.
        PokeStatsServer pokeStatsServer = ConstantsHandler.Companion.readFromPrefs(getSettings());
        BossRegistry constMap = ActiveBossesHandler.Companion.readFromPrefs(getSettings()).toActiveBossData(pokeStatsServer.getTierConfig());
        // One preferences object serves both createGameStats and the PvpSettingsManager built
        // later, so both see the same values.
        FixedGameStatsPreferences gameStatsPreferences = PvpSettingsManager.Companion.loadGameStatsPreferences(getSettings(), getStatsPreferences());
        // Reads the highest version code from gameLauncher, so gameLauncher must already be
        // assigned.
        this.gameStats = Companion.createGameStats(context, getResources(), pokeStatsServer, constMap, gameStatsPreferences, this.gameLauncher.getHighestVersionCode(), analytics);
        this.renamer = new RenamingFormatter(getResources(), getSettings(), getStatsPreferences(), getGameStats(), getCombinationStorage(), getCalculator());
        TFile externalRoot = CalcyApplication.Companion.getExternalRoot(context);
        String scanHistoryName = CalcyApplication.Companion.getScanHistoryName();
        // Runs before ScanHistory is built with the same root and name, so the history starts from
        // migrated data.
        HistoryMigrator.INSTANCE.migrateHistory(context, sharedPreferences, externalRoot, scanHistoryName);
        long scanHistoryTimeout = CalcyApplication.Companion.getScanHistoryTimeout();
        // analytics is passed twice, once for each of two separate ScanHistory parameters.
        this.scanHistory = new ScanHistory(externalRoot, scanHistoryName, true, scanHistoryTimeout, getSettings(), getGameStats(), getCombinationStorage(), getStatsPreferences(), getRenamer().getHandler(), analytics, analytics);
        this.toastSettingsListener = new ToastSettingsListener(getResources(), getSettings(), getGameStats(), getStatsPreferences());
        // Reads the toastSettingsListener field directly, so that listener must be built on the
        // line before.
        this.pvpSettingsManager = new PvpSettingsManager(getSettings(), getStatsPreferences(), getGameStats(), getScanHistory(), toastSettingsListener, gameStatsPreferences);
        this.scanIntentSender = new ScanIntentSender(context, getSettings(), getGameStats(), getRenamer(), getCombinationStorage(), getCalculator());
        this.dataSync = new GameEventManager(context, getSettings(), getGameStats());
        // Needs dataSync, which is assigned on the line before.
        this.notifier = new QuariTixManager(getSettings(), getGameStats(), this.dataSync);
        // Made as a separate store that takes nothing from gameStats or from the constructor's
        // inputs.
        this.raidBossData = GameStatsStore.Companion.createTemporary();
        this.initializer = new ClipboardHelper();

        // the clipboard helper is attached on the main thread
        BackgroundExecutor backgroundExecutor = BackgroundExecutor.INSTANCE;
        if (backgroundExecutor.isMainThread()) {
            ((ClipboardHelper) getInitializer()).attach(context);
        } else {
            backgroundExecutor.runOnMainThread(() -> initializeAsync(this, context));
        }

        // Built last and given this, so every other field is already assigned when ScreenRegistry
        // receives the instance.
        this.lifecycle = new ScreenRegistry(this, scanIntentSender, analytics);
        // Set only after every field exists, so a refresh reached before this point, for example
        // from an object built above, does nothing.
        this.started = true;
        log.logTiming(TAG, "Initializing GlobalState", timeStart);
    }

    public static final void setInstance(GlobalState globalState) {
        instance = globalState;
    }

    /**
     * Runs on the main thread through the lambda the constructor posts there, and does the same
     * attach as the main-thread branch.
     */
    private static final void initializeAsync(GlobalState globalState, Context context) {
        Intrinsics.checkNotNullParameter(globalState, "globalState");
        Intrinsics.checkNotNullParameter(context, "context");
        ((ClipboardHelper) globalState.getInitializer()).attach(context);
    }

    public static final GlobalState getInstance() {
        return instance;
    }

    public static final String getTag() {
        return TAG;
    }

    public final ScreenRegistry getLifecycle() {
        return lifecycle;
    }

    public final boolean isStopped() {
        return stopped;
    }

    @Override
    public void refresh() {
        // A second call, or a call on an instance whose constructor has not finished, returns at
        // once.
        if (!started) return;
        started = false;

        getStatsPreferences().clear();
        getDebugModeController().shutdown();
        getPvpSettingsManager().refresh();
	    this.toastSettingsListener.dispose();
        getCombinationStorage().clear();
        getImageProcessor().refresh();
        getRenamer().saveState();
        // Saves the history first and then releases it, before gameStats drops its listeners.
        getScanHistory().saveToStorage(true);
        getScanHistory().refresh();
        this.dataSync.refresh();
        this.lifecycle.refresh();
        // Clearing the gameStats listeners comes last, after all the other teardown steps above.
        getGameStats().clearListeners();

        // From here on isStopped reports true and started stays false, so this instance is never
        // refreshed again.
        stopped = true;
    }

    @Override
    public GameStats getGameStats() {
        return this.gameStats;
    }

    @Override
    public ScanHistory getScanHistory() {
        return this.scanHistory;
    }

    @Override
    public PvpSettingsManager getPvpSettingsManager() {
        return this.pvpSettingsManager;
    }

    @Override
    public CandidateFinder getCalculator() {
        return this.calculator;
    }

    @Override
    public CombinationCache getCombinationStorage() {
        return this.combinationStorage;
    }

    @Override
    public RenamingFormatter getRenamer() {
        return this.renamer;
    }

    public final ImageProcessor getImageProcessor() {
        return this.imageProcessor;
    }

    public AssetStore getKeyValueStore() {
        return this.keyValueStore;
    }

    @Override
    public ObservablePrefs getSettings() {
        return this.settings;
    }

    @Override
    public TrainerSettings getStatsPreferences() {
        return this.statsPreferences;
    }

    public final ScanIntentSender getScanIntentSender() {
        return this.scanIntentSender;
    }

    public DeviceInfo getPlatform() {
        return this.platform;
    }

    public final GameEventManager getDataSync() {
        return this.dataSync;
    }

    public QuariTixManager getNotifier() {
        return this.notifier;
    }

    @Override
    public ResourceStrings getResources() {
        return this.resources;
    }

    public final ToastSettingsListener getToastSettingsListener() {
        return this.toastSettingsListener;
    }

    @Override
    public GameStatsStore getRaidBossData() {
        return this.raidBossData;
    }

    public final DebugScreenshotStore getScreenshotStore() {
        return this.screenshotStore;
    }

    public final GameLauncher getGameLauncher() {
        return this.gameLauncher;
    }

    public DebugModeController getDebugModeController() {
        return this.debugModeController;
    }

    public final GameSolver getGameSolver() {
        return this.gameSolver;
    }

    @Override
    public PlatformCheck getInitializer() {
        return this.initializer;
    }

    public static final class GlobalStateFactory {

        public GlobalStateFactory(DefaultConstructorMarker marker) {
            this();
        }

        private GlobalStateFactory() {
        }

        private final StatsDatabase createDatabase(Context context) {
            // A new helper is made on each call; createGameStats closes the one it receives.
            return new GameStatsOpenHelper(context, null, 2, null);
        }

        public final StatsDatabase getDatabase(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            return createDatabase(context);
        }

        public final void clearInstance() {
            GlobalState globalState = GlobalState.getInstance();
            if (globalState != null) {
                // Tears the old instance down before dropping it, so its scan history is saved
                // through refresh before the reference is lost.
                globalState.refresh();
            }
            // With the field null, the next getOrCreate builds a fresh instance instead of reusing
            // the stopped one.
            GlobalState.setInstance(null);
        }

        /**
         * Synchronized on the factory, so two threads that call getOrCreate at once get the same
         * instance and the constructor runs once.
         */
        public final synchronized GlobalState getOrCreate(Context context, SessionEvents analytics) {
            GlobalState globalState;
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(analytics, "analytics");
            if(GlobalState.getInstance()!=null){
                globalState = GlobalState.getInstance();
                Intrinsics.checkNotNull(globalState);
            } else {
                globalState = new GlobalState(context, analytics);
                GlobalState.setInstance(globalState);
            }
            return globalState;
        }

        public final GameStats createGameStats(
                Context context,
                ResourceProvider resources,
                PokeStatsServer constants,
                BossRegistry activeRaidBosses,
                FixedGameStatsPreferences gameStatsPreferences,
                int highestVersionCode,
                ExceptionReporter exceptionReporter) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(resources, "resources");
            Intrinsics.checkNotNullParameter(constants, "constants");
            Intrinsics.checkNotNullParameter(activeRaidBosses, "activeRaidBosses");
            Intrinsics.checkNotNullParameter(gameStatsPreferences, "gameStatsPreferences");
            Intrinsics.checkNotNullParameter(exceptionReporter, "exceptionReporter");

            // The language taken from the resources selects what GameStatsLoader loads, and it is
            // logged only when verbose logging is on.
            GameLanguage language = LocaleHelper.INSTANCE.fromResources(resources);
            AppLog log = AppLog.INSTANCE;
            if (log.shouldLog()) {
                log.logVerbose(GlobalState.getTag(), "initGameStats with language " + language);
            }

            StatsDatabase dataHelper = getDatabase(context);
            MonsterDataFactory.MonsterData monsterData = new GameStatsLoader().create(dataHelper, language, exceptionReporter);
            // Closed right after loading and before GameStats is created, so GameStats receives
            // only the loaded MonsterData and not the database.
            dataHelper.close();
            return new GameStats(monsterData, constants, activeRaidBosses, gameStatsPreferences, highestVersionCode, resources);
        }
    }
}
