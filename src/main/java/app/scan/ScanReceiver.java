package app.scan;

import app.capture.ImageSource;
import app.gamedata.MovesResult;
import app.ixdevan.IxdeVanStats;
import app.prefs.ObservablePrefs;
import app.renaming.AutoCopyRenameHandler;
import app.scan.ui.OutputDisplay;
import app.scan.ui.ScanEvent;
import app.server.SessionEvents;
import app.util.ActivityTracker;
import app.util.AppLog;
import appraisal.AppraisalValues;
import com.evnorix.calcy.CurrentScanHolder;
import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.calc.DefenderTier;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStatsResolver;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.image.analysis.AnalysisResult;
import com.evnorix.calcy.image.analysis.AppraisalReader;
import com.evnorix.calcy.image.analysis.CatchScreenReader;
import com.evnorix.calcy.image.analysis.DynaBossScreenReader;
import com.evnorix.calcy.image.analysis.IxdeVanScreenReader;
import com.evnorix.calcy.image.analysis.MonsterScreenAnalyzer;
import com.evnorix.calcy.image.analysis.PvpFightScreenAnalyzer;
import com.evnorix.calcy.image.analysis.ScanConfig;
import com.evnorix.calcy.image.analysis.ScanValuesAnalyzer;
import com.evnorix.calcy.image.analysis.ScreenAutoConfigurator;
import com.evnorix.calcy.image.analysis.ScrolledScreenAnalyzer;
import com.evnorix.calcy.image.analysis.ScreenScanner;
import com.evnorix.calcy.image.analysis.ScreenshotAnalyzer;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * Receives every analysis result on the main thread and shows it through the output display: a
 * monster screen becomes the current scan in the history and its IV preview, the other screens
 * their own outputs. Monster scans that fail in a row lead to the config reset offer.
 */
public final class ScanReceiver implements ScreenshotAnalyzer.ResultCallback {
    private static final String TAG = Objects.requireNonNull(Reflection.getOrCreateKotlinClass(ScanReceiver.class).getSimpleName());
    /** Failed monster scans in a row after which a config reset is offered. */
    private static final int FAILURES_BEFORE_RESET = 3;

    private final GlobalState globalState;
    private final ScanDistributor distributor;
    private final OutputDisplay display;
    private final ScanConfig scanConfig;
    private final ObservablePrefs preferences;
    private int failuresInRow;

    public ScanReceiver(GlobalState globalState, AutoCopyRenameHandler renameHandler, ScanDistributor distributor, OutputDisplay display, ScreenCapture screenCapture, SessionEvents analytics, ScanConfig scanConfig, ObservablePrefs preferences, ActivityTracker lifecycleNotifier) {
        Intrinsics.checkNotNullParameter(globalState, "globalState");
        Intrinsics.checkNotNullParameter(display, "display");
        this.globalState = globalState;
        this.distributor = distributor;
        this.display = display;
        this.scanConfig = scanConfig;
        this.preferences = preferences;
    }

    @Override
    public void onAnalysisResult(ScreenshotAnalyzer.Result result) {
        Intrinsics.checkNotNullParameter(result, "result");
        AppLog.INSTANCE.logVerbose(TAG, "Result: " + result);
        // A click-to-scan hides the floating button while it captures; it comes back with the result.
        if (!result.getScreenshotParams().getPermaCapScreen()) {
            this.display.showHotButton(false, true);
        }
        ScreenshotAnalyzer.AnalysisResult outcome = result.getOutcome();
        boolean showArcDot = result.getUiOutputSettings().getUiEnabled();
        if (outcome instanceof MonsterScreenAnalyzer.MonsterScreenResult) {
            onMonsterScreen((MonsterScreenAnalyzer.MonsterScreenResult) outcome, result.getScreens(), showArcDot);
        } else if (outcome instanceof ScreenAutoConfigurator.AutoConfigResult) {
            ScreenAutoConfigurator.AutoConfigResult config = (ScreenAutoConfigurator.AutoConfigResult) outcome;
            if (!config.isSuccessful()) {
                ImageSource[] screens = result.getScreens();
                this.display.showAutoconfigFailure(config.getScanStatus(), config.getScreenType(), screens.length > 0 ? screens[0] : null);
            }
        } else if (outcome instanceof AppraisalReader.AppraisalScanResult) {
            AppraisalReader.AppraisalScanResult appraisal = (AppraisalReader.AppraisalScanResult) outcome;
            if (appraisal.getResult() instanceof AppraisalValues) {
                this.display.showAppraisalOutput((AppraisalValues) appraisal.getResult(), showArcDot);
            }
        } else if (outcome instanceof PvpFightScreenAnalyzer.PvpTrainerScreenResult) {
            this.display.showPvpScanOutput((PvpFightScreenAnalyzer.PvpTrainerScreenResult) outcome);
        } else if (outcome instanceof CatchScreenReader.MelbeRoResult && outcome.isSuccessful()) {
            // A catch screen read starts the catch session with its monster and CP.
            CatchScreenReader.MelbeRoResult encounter = (CatchScreenReader.MelbeRoResult) outcome;
            this.display.showMonsterSelection(encounter.getMonster(), encounter.getCp(), null, -1, false);
        } else if (outcome instanceof ScreenScanner.RaidBossScanResult) {
            onRaidBoss((ScreenScanner.RaidBossScanResult) outcome);
        } else if (outcome instanceof ScrolledScreenAnalyzer.ScrolledScreenResult && outcome.isSuccessful()) {
            onScrolledScreen((ScrolledScreenAnalyzer.ScrolledScreenResult) outcome, showArcDot);
        } else if (outcome instanceof IxdeVanScreenReader.IxdeVanScanResult && ((IxdeVanScreenReader.IxdeVanScanResult) outcome).getMedal() >= 0) {
            // the badge's medal is its level, the bar its share of that level, the accuracy the exp one pixel of the bar stands for
            IxdeVanScreenReader.IxdeVanScanResult badge = (IxdeVanScreenReader.IxdeVanScanResult) outcome;
            this.display.showIxdeVanPreview(new IxdeVanStats(badge.getMedal(), badge.getBarProgress(), badge.getAccuracy()));
        } else if (outcome instanceof DynaBossScreenReader.DynaBossScanResult) {
            onDynaBoss((DynaBossScreenReader.DynaBossScanResult) outcome);
        } else if (outcome instanceof ScreenScanner.ArenaScanResult && outcome.isSuccessful()) {
            // the gym's defender goes into the arena overlay
            this.display.showRaidDefender(((ScreenScanner.ArenaScanResult) outcome).getMonster().findShadowForm());
        } else if (result.getScreenType() instanceof AnalysisResult.RaidBoss && outcome instanceof ScreenshotAnalyzer.AnalysisResult.UnsuccessfulResult) {
            // a raid lobby in the running capture: the next frames' name areas are read together
            this.distributor.startRaidBossMode();
        } else if (!outcome.isSuccessful() && outcome.getMessage() != null) {
            AppLog.INSTANCE.logDebugNow(TAG, "No output for " + outcome);
        }
    }

    /**
     * A complete scan goes into the history and shows its preview; an incomplete or failed one
     * shows what is missing.
     */
    private void onMonsterScreen(MonsterScreenAnalyzer.MonsterScreenResult monsterResult, ImageSource[] screens, boolean showArcDot) {
        ScanValuesAnalyzer values = monsterResult.getScanValues();
        if (!monsterResult.isSuccessful()) {
            this.display.showIvScanErrorToast(values, monsterResult.getScanStatus(), this.globalState.getResources());
            onFailure();
            return;
        }
        this.failuresInRow = 0;
        CurrentScanHolder currentScan = this.globalState.getScanHistory().getChangeTracker();
        int trainerLevel = this.globalState.getStatsPreferences().getTrainerLevel();
        HistoryItem item = currentScan.scanFromUi(values, trainerLevel, this.globalState.getCombinationStorage());
        if (item == null) {
            this.display.showIncompleteValuesError(values, this.globalState.getResources());
            return;
        }
        this.globalState.getScanIntentSender().onHistoryItemAdded(item);
        this.display.showPreviewOutputAfterIvScan(item, showArcDot);

        ScanValuesAnalyzer.TrainerLevelUpdate levelUpdate = values.getLevelUpdate();
        if (levelUpdate != null && this.preferences.getBoolean("pref_scan_check_trainer_level", true)) {
            // After the level is changed, the same screens are read again with it.
            this.display.showTrainerLevelUpdate(new ScanEvent.TrainerLevelUpEvent(levelUpdate, () -> {
                this.distributor.analyzeClick2Scan(screens, true, false);
                return Unit.INSTANCE;
            }, () -> Unit.INSTANCE));
        }
    }

    /** The moves read from the scrolled screen go into the scan it belongs to, which is shown again. */
    private void onScrolledScreen(ScrolledScreenAnalyzer.ScrolledScreenResult scrolled, boolean showArcDot) {
        HistoryItem item = scrolled.getCurrentItem();
        MovesResult moves = scrolled.getMoves();
        if (moves.getFastMove() != null) {
            item.setFastMove(moves.getFastMove());
        }
        if (moves.getSpecMove() != null) {
            item.setChargeMove1(moves.getSpecMove());
        }
        if (moves.getThirdMove() != null) {
            item.setChargeMove2(moves.getThirdMove());
        }
        this.globalState.getScanHistory().saveItem(item);
        this.display.showPreviewOutputAfterIvScan(item, showArcDot);
    }

    private void onFailure() {
        this.failuresInRow++;
        if (this.failuresInRow >= FAILURES_BEFORE_RESET && this.scanConfig.isConfigured()
                && this.preferences.getBoolean("pref_scan_track_errors", true)) {
            this.failuresInRow = 0;
            this.display.showConfigReset(OutputDisplay.ResetOption.ERROR_BAD_CONFIG);
        }
    }

    private void onRaidBoss(ScreenScanner.RaidBossScanResult raidResult) {
        if (!raidResult.isSuccessful() || raidResult.getMonster() == null) {
            this.display.showScanMessage(this.globalState.getResources().getString(evnorix.calcy.R.string.error), 3000, new ScanEvent.RaidScanError());
            return;
        }
        MonsterStats boss = raidResult.getMonster().getPrimaryForm();
        MonsterShadow defender = boss.findShadowForm();
        // the tier the arena gives this defender; the default tier when it knows none
        GameStats gameStats = this.globalState.getGameStats();
        DefenderTier tier = MonsterStatsResolver.INSTANCE.resolveShadowMonsterTier(defender, gameStats.getActiveRaidBosses(), gameStats);
        if (tier == null) {
            tier = gameStats.getDefenderTier();
        }
        this.display.showRaidBoss(defender, tier);
    }

    /**
     * A dyna boss goes into the arena overlay in the form and tier its dynamax type gives (either
     * where the type was not read).
     */
    private void onDynaBoss(DynaBossScreenReader.DynaBossScanResult dyna) {
        if (!dyna.isSuccessful()) {
            this.display.showScanMessage(this.globalState.getResources().getString(evnorix.calcy.R.string.error), 3000, new ScanEvent.RaidScanError());
            return;
        }
        DynaBossScreenReader.DynamaxType type = dyna.getDynamaxType();
        MonsterStatsResolver.ResolveFlags.ResolveFlagsFactory flags = MonsterStatsResolver.ResolveFlags.Companion;
        GameStats gameStats = this.globalState.getGameStats();
        kotlin.Pair<MonsterShadow, DefenderTier> boss = MonsterStatsResolver.INSTANCE.resolveMonster(dyna.getMonster(), gameStats.getActiveRaidBosses(),
                type == DynaBossScreenReader.DynamaxType.DYNAMAX ? flags.getFlagFour() : type == DynaBossScreenReader.DynamaxType.GIGANTAMAX ? flags.getFlagEight() : flags.getFlagsFourEight(), gameStats);
        this.display.showRaidBoss(boss.getFirst(), boss.getSecond());
    }

    /**
     * Stops the analysis that is running, so that no result arrives after the app shut down.
     */
    public final void release() {
        this.distributor.stopSession();
    }
}
