package com.evnorix.calcy.image.analysis;

import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.GameStatsStore;

import app.capture.ImageSource;
import app.resources.ResourceProvider;
import app.scan.ScreenshotParams;
import app.scan2.Analytics;
import app.scan2.DeviceScanSettings;
import app.scan2.ImageProcessor;
import app.scan2.ScanResultList;
import app.scan2.ScanSettingsStore;
import app.scan2.ScreenDeciderParams;
import app.scan2.UiOutputSettings;
import app.scanlog.ScanLog;
import app.util.AppLog;

import appraisal.YesNoState;

import ocr.tesseract.TesseractHandler;

/**
 * Analyses the screenshots of one scan: decides which screen they show (unless the caller set the
 * type), builds the scan configuration from them when there is none yet, and runs the reader for
 * that screen. The outcome is handed back through onResult to the ResultCallback.
 */
public final class ScreenshotAnalyzer {
    private static final String TAG = ScreenshotAnalyzer.class.getSimpleName();

    private final ResultCallback callback;
    private final ScanConfig scanConfig;
    private final DeviceScanSettings deviceScanSettings;
    private final ScanLog scanLog;
    private final ScanResultList globalValueBuffer;
    private final ResourceProvider resources;
    private final GameStats gameStats;
    private final TesseractHandler tesseractHandler;
    private final ImageProcessor imageProcessor;
    private final GameStatsStore picHolder;
    private final Analytics analytics;
    private final DebugBitmapSaver debugHelper;
    private final ScreenDeciderParams screenDeciderParams;
    private final int trainerLevel;
    private final ScanSettingsStore scanPreferences;
    private final ScreenshotParams screenshotParams;
    private final UiOutputSettings uiOutputSettings;

    private volatile com.evnorix.calcy.image.analysis.AnalysisResult screenType;
    private volatile boolean running;
    private volatile boolean cancelled;
    private volatile boolean resultReported;

    public ScreenshotAnalyzer(ResultCallback callback, ScanConfig scanConfig, DeviceScanSettings deviceScanSettings, ScanLog scanLog, ScanResultList globalValueBuffer, ResourceProvider resources, GameStats gameStats, TesseractHandler tesseractHandler, ImageProcessor imageProcessor, GameStatsStore picHolder, Analytics analytics, DebugBitmapSaver debugHelper, ScreenDeciderParams screenDeciderParams, int trainerLevel, ScanSettingsStore scanPreferences, ScreenshotParams screenshotParams, UiOutputSettings uiOutputSettings) {
        this.callback = callback;
        this.scanConfig = scanConfig;
        this.deviceScanSettings = deviceScanSettings;
        this.scanLog = scanLog;
        this.globalValueBuffer = globalValueBuffer;
        this.resources = resources;
        this.gameStats = gameStats;
        this.tesseractHandler = tesseractHandler;
        this.imageProcessor = imageProcessor;
        this.picHolder = picHolder;
        this.analytics = analytics;
        this.debugHelper = debugHelper;
        this.screenDeciderParams = screenDeciderParams;
        this.trainerLevel = trainerLevel;
        this.scanPreferences = scanPreferences;
        this.screenshotParams = screenshotParams;
        this.uiOutputSettings = uiOutputSettings;
    }

    /**
     * Runs on a background thread. The screens may be cropped in place by the readers.
     */
    public final Result analyze(ImageSource[] screens) {
        this.running = true;
        com.evnorix.calcy.image.analysis.AnalysisResult type = this.screenType;
        try {
            if (screens.length == 0) {
                return new Result(new com.evnorix.calcy.image.analysis.AnalysisResult.Unknown(), new AnalysisResult.FailedResult("no screens"), screens, this);
            }
            if (type == null) {
                type = ScreenDecider.INSTANCE.decide(screens[0].getBitmap(), this.scanConfig, this.screenDeciderParams, this.scanPreferences, this.screenshotParams);
            }
            if (type instanceof com.evnorix.calcy.image.analysis.AnalysisResult.NotFound && ScreenDecider.INSTANCE.isArenaScreen(screens[0].getBitmap())) {
                // a gym screen is known as one once its defender's name is read
                ScreenScanner.ArenaScanResult arena = ScreenScanner.instance.readArenaScreen(screens[0].getBitmap(), this.scanConfig, this.tesseractHandler, this.imageProcessor, this.gameStats, this.debugHelper);
                if (arena.isSuccessful()) {
                    return new Result(new com.evnorix.calcy.image.analysis.AnalysisResult.Arena(arena.getMonster()), arena, screens, this);
                }
            }
            AppLog.INSTANCE.logVerbose(TAG, "Analysing " + screens.length + " screen(s) as " + type);
            AnalysisResult outcome;
            if (needsConfig(type)) {
                ScreenAutoConfigurator configurator = new ScreenAutoConfigurator(this.scanConfig, this.resources, this.deviceScanSettings, this.screenshotParams, this.trainerLevel, this.scanPreferences, this.gameStats, this.tesseractHandler, this.imageProcessor, this.analytics, this.debugHelper);
                ScreenAutoConfigurator.AutoConfigResult configResult = configurator.autoconfigure(type, copies(screens));
                if (!configResult.isSuccessful()) {
                    return new Result(configResult.getScreenType(), configResult, screens, this);
                }
                this.scanConfig.saveCoreSettings(this.scanConfig.getPreferences());
                // A monster screen is read right away from the configuration just built.
                type = configResult.getScreenType();
            }
            outcome = read(type, screens);
            return new Result(type, outcome, screens, this);
        } catch (Exception e) {
            AppLog.INSTANCE.logDebugNow(TAG, "Exception during analysis: " + e);
            this.analytics.reportWithTrace("ScreenshotAnalyzer analyze", e, true);
            return new Result(type != null ? type : new com.evnorix.calcy.image.analysis.AnalysisResult.Unknown(), new AnalysisResult.FailedResult(String.valueOf(e.getMessage())), screens, this);
        } finally {
            this.running = false;
        }
    }

    /**
     * Monster and appraisal screens are read through the configuration; without one it is built
     * first. A screen found to be none of the known ones while there was no configuration goes to
     * the set-up too, which then names what it could not find.
     */
    private boolean needsConfig(com.evnorix.calcy.image.analysis.AnalysisResult type) {
        if (type instanceof com.evnorix.calcy.image.analysis.AnalysisResult.MonsterNoConfig
                || type instanceof com.evnorix.calcy.image.analysis.AnalysisResult.NotFound && !((com.evnorix.calcy.image.analysis.AnalysisResult.NotFound) type).getHadConfig()) {
            return true;
        }
        boolean configured = this.scanConfig.isConfigured();
        return !configured && (type instanceof com.evnorix.calcy.image.analysis.AnalysisResult.Monster
                || type instanceof com.evnorix.calcy.image.analysis.AnalysisResult.Lucky
                || type instanceof com.evnorix.calcy.image.analysis.AnalysisResult.Appraisal);
    }

    private static ImageSource[] copies(ImageSource[] screens) {
        ImageSource[] copies = new ImageSource[screens.length];
        for (int i = 0; i < screens.length; i++) {
            copies[i] = screens[i].copy();
        }
        return copies;
    }

    private AnalysisResult read(com.evnorix.calcy.image.analysis.AnalysisResult type, ImageSource[] screens) {
        if (type instanceof com.evnorix.calcy.image.analysis.AnalysisResult.Monster) {
            com.evnorix.calcy.image.analysis.AnalysisResult.Monster monster = (com.evnorix.calcy.image.analysis.AnalysisResult.Monster) type;
            return readMonster(screens, YesNoState.NO, 0, monster.getWhiteBoxShift(), monster.isFirstAfterConfig());
        }
        if (type instanceof com.evnorix.calcy.image.analysis.AnalysisResult.Lucky) {
            com.evnorix.calcy.image.analysis.AnalysisResult.Lucky lucky = (com.evnorix.calcy.image.analysis.AnalysisResult.Lucky) type;
            return readMonster(screens, YesNoState.YES, lucky.getLuckyDifference(), lucky.getWhiteBoxShift(), lucky.isFirstAfterConfig());
        }
        if (type instanceof com.evnorix.calcy.image.analysis.AnalysisResult.Appraisal) {
            int stampY = ((com.evnorix.calcy.image.analysis.AnalysisResult.Appraisal) type).getAppraisalStampY();
            return AppraisalReader.INSTANCE.readAppraisal(screens, this.screenshotParams.getPermaCapScreen(), this.scanConfig, stampY, ScreenAnalysisKt.getMappedLastRow(this.scanConfig, screens[0].getBitmap()), this.resources, this.deviceScanSettings, this.globalValueBuffer, this.analytics, this.debugHelper, this.tesseractHandler, this.imageProcessor, this.gameStats);
        }
        if (type instanceof com.evnorix.calcy.image.analysis.AnalysisResult.RaidBoss) {
            // Screens the distributor gathered are cut to the name area already; a lobby seen by
            // the running capture is gathered first (ScanReceiver starts raid boss mode).
            boolean gathered = ((com.evnorix.calcy.image.analysis.AnalysisResult.RaidBoss) type).getScreensGathered();
            if (!gathered && this.screenshotParams.getPermaCapScreen() && !this.screenshotParams.getImageLoadedFromFile()) {
                return new AnalysisResult.UnsuccessfulResult("raid boss name screens to gather");
            }
            return ScreenScanner.instance.readRaidBossScreens(screens, gathered, this.scanConfig, this.gameStats.getGameLanguage(), this.tesseractHandler, ScreenScanner.ThresholdConfig.Companion.createForFlag(this.deviceScanSettings.isTabletForRaid()), this.imageProcessor, this.gameStats, this.debugHelper);
        }
        if (type instanceof com.evnorix.calcy.image.analysis.AnalysisResult.Arena) {
            return ScreenScanner.instance.readArenaScreen(screens[0].getBitmap(), this.scanConfig, this.tesseractHandler, this.imageProcessor, this.gameStats, this.debugHelper);
        }
        if (type instanceof com.evnorix.calcy.image.analysis.AnalysisResult.DynaBoss) {
            return DynaBossScreenReader.INSTANCE.scanDynaBossScreen(screens, this.deviceScanSettings.isTabletForRaid(), this.scanConfig, this.resources, this.gameStats.getGameLanguage(), this.tesseractHandler, DynaBossScreenReader.DynaBossMergeParams.Companion.create(this.deviceScanSettings.isTabletForRaid()), this.imageProcessor, this.gameStats, this.debugHelper);
        }
        if (type instanceof com.evnorix.calcy.image.analysis.AnalysisResult.PvpTrainer) {
            return PvpFightScreenAnalyzer.instance.analyzePvpFight(screens, this.scanConfig, this.resources, this.gameStats.getGameLanguage(), this.tesseractHandler, this.imageProcessor, this.gameStats);
        }
        if (type instanceof com.evnorix.calcy.image.analysis.AnalysisResult.IxdeVan) {
            int[] bar = ((com.evnorix.calcy.image.analysis.AnalysisResult.IxdeVan) type).getIxdeVanBarCoordinates();
            return IxdeVanScreenReader.INSTANCE.readIxdeVan(screens[0].getBitmap(), this.scanConfig, bar, this.imageProcessor);
        }
        if (type instanceof com.evnorix.calcy.image.analysis.AnalysisResult.Scrolled) {
            com.evnorix.calcy.image.analysis.AnalysisResult.Scrolled scrolled = (com.evnorix.calcy.image.analysis.AnalysisResult.Scrolled) type;
            HistoryItem item = scrolled.getCurrentItem();
            return ScrolledScreenAnalyzer.instance.analyze(screens[0].getBitmap(), scrolled.getMoveLine(), item, appraisal.MultiMonster.Companion.fromForm(item.getMonster(), item.getShadowFormFlag()), this.scanConfig, this.tesseractHandler, this.imageProcessor, this.gameStats, this.debugHelper);
        }
        if (type instanceof com.evnorix.calcy.image.analysis.AnalysisResult.Catch || type instanceof com.evnorix.calcy.image.analysis.AnalysisResult.CatchBoss) {
            boolean boss = type instanceof com.evnorix.calcy.image.analysis.AnalysisResult.CatchBoss;
            return CatchScreenReader.INSTANCE.readCatchScreens(screens, boss, this.trainerLevel, this.scanConfig, this.resources, this.tesseractHandler, this.imageProcessor, this.gameStats, this.debugHelper, this.analytics);
        }
        // NotFound, Unknown and a MonsterNoConfig whose configuration failed
        return new AnalysisResult.UnsuccessfulResult(type.toString());
    }

    /**
     * A monster read with its species and one level goes into the scan log, where a later scan
     * with the same CP, HP and level finds its name when the candy name cannot be read.
     */
    private AnalysisResult readMonster(ImageSource[] screens, YesNoState lucky, int luckyDiff, ScreenDecider.WhiteBoxShifts shifts, boolean afterConfig) {
        MonsterScreenAnalyzer.MonsterScreenResult result = MonsterScreenAnalyzer.INSTANCE.analyzeMonsterScreens(screens, lucky, luckyDiff, afterConfig, shifts, this.scanPreferences.isScanMovesDisabled(), this.scanConfig, this.scanLog, this.resources, this.gameStats, this.tesseractHandler, this.imageProcessor, this.analytics, this.debugHelper, this.trainerLevel, true, this.deviceScanSettings);
        ScanValuesAnalyzer values = result.getScanValues();
        if (result.isSuccessful() && values.getSpecies() != null && values.getMonsterLevels() != null && values.getMonsterLevels().isSingle()) {
            this.scanLog.addScan(values.getSpecies().getBaseForm(), values.getCp(), values.getHp(), values.getLevel());
        }
        return result;
    }

    /**
     * Runs on the main thread. A cancelled analysis reports nothing.
     */
    public final void onResult(Result result) {
        this.resultReported = true;
        if (this.cancelled) {
            AppLog.INSTANCE.logVerbose(TAG, "Analysis cancelled, dropping " + result);
            return;
        }
        if (result.getScreens().length > 0) {
            this.debugHelper.saveForResult(result.getScreens()[0].getBitmap(), result.getOutcome());
        }
        this.callback.onAnalysisResult(result);
        this.uiOutputSettings.setResultShown(true);
    }

    /**
     * Clears what an earlier run left, before a new run starts.
     */
    public final void stop() {
        this.cancelled = false;
        this.resultReported = false;
    }

    public final void cancel() {
        this.cancelled = true;
    }

    public final void setScreenType(com.evnorix.calcy.image.analysis.AnalysisResult screenType) {
        this.screenType = screenType;
    }

    public final UiOutputSettings getUiOutputSettings() {
        return this.uiOutputSettings;
    }

    public final boolean isAnalyzerRunning() {
        return this.running;
    }

    public final boolean isResultReported() {
        return this.resultReported;
    }

    public final ScreenshotParams getScreenshotParams() {
        return this.screenshotParams;
    }

    /**
     * Receives the outcome of each analysis on the main thread.
     */
    public interface ResultCallback {
        void onAnalysisResult(Result result);
    }

    /**
     * The screen type the screens were analysed as, the reader's outcome and the screens.
     */
    public static final class Result {
        private final com.evnorix.calcy.image.analysis.AnalysisResult screenType;
        private final AnalysisResult outcome;
        private final ImageSource[] screens;
        private final ScreenshotAnalyzer analyzer;

        public Result(com.evnorix.calcy.image.analysis.AnalysisResult screenType, AnalysisResult outcome, ImageSource[] screens, ScreenshotAnalyzer analyzer) {
            this.screenType = screenType;
            this.outcome = outcome;
            this.screens = screens;
            this.analyzer = analyzer;
        }

        public final com.evnorix.calcy.image.analysis.AnalysisResult getScreenType() {
            return this.screenType;
        }

        public final AnalysisResult getOutcome() {
            return this.outcome;
        }

        public final ImageSource[] getScreens() {
            return this.screens;
        }

        public final UiOutputSettings getUiOutputSettings() {
            return this.analyzer.uiOutputSettings;
        }

        public final ScreenshotParams getScreenshotParams() {
            return this.analyzer.screenshotParams;
        }

        @Override
        public String toString() {
            return "Result(" + this.screenType + ": " + this.outcome + ")";
        }
    }

    /**
     * Base of every reader's outcome.
     */
    public abstract static class AnalysisResult {
        private final boolean successful;
        private final String message;

        public AnalysisResult(boolean successful, String message) {
            this.successful = successful;
            this.message = message;
        }

        public AnalysisResult(boolean successful) {
            this(successful, null);
        }

        public final boolean isSuccessful() {
            return this.successful;
        }

        public final String getMessage() {
            return this.message;
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "(successful=" + this.successful + (this.message != null ? ", " + this.message : "") + ")";
        }

        /** The analysis stopped with an error. */
        public static final class FailedResult extends AnalysisResult {
            public FailedResult(String message) {
                super(false, message);
            }
        }

        /** No reader applies to the screen. */
        public static final class UnsuccessfulResult extends AnalysisResult {
            public UnsuccessfulResult(String message) {
                super(false, message);
            }
        }

        /** The screen asks for a configuration step first. */
        public static final class ConfigResult extends AnalysisResult {
            public ConfigResult(String message) {
                super(false, message);
            }
        }

        /** The screen was handled without values to show. */
        public static final class SuccessResult extends AnalysisResult {
            public SuccessResult(String message) {
                super(true, message);
            }
        }
    }
}
