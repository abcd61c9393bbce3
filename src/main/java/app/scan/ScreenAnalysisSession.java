/*
 * Runs one ScreenshotAnalyzer, built from all the constructor arguments, across threads. analyze
 * posts to the main thread. There the analyzer is stopped, and the screens are then passed to a
 * background task. That task runs the blocking analysis and posts the result back to the main
 * thread, where analyzer.onResult reports it through the callback. The status queries and stop
 * forward to the same analyzer, which is what ScanDistributor uses to decide whether this session
 * still blocks new screens.
 */
package app.scan;

import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.GameStatsStore;
import com.evnorix.calcy.image.analysis.AnalysisResult;
import com.evnorix.calcy.image.analysis.DebugBitmapSaver;
import com.evnorix.calcy.image.analysis.ScanConfig;
import com.evnorix.calcy.image.analysis.ScreenshotAnalyzer;

import app.capture.ImageSource;
import app.resources.ResourceProvider;
import app.scan2.Analytics;
import app.scan2.DeviceScanSettings;
import app.scan2.ImageProcessor;
import app.scan2.ScanResultList;
import app.scan2.ScanSettingsStore;
import app.scan2.ScreenDeciderParams;
import app.scan2.UiOutputSettings;
import app.scanlog.ScanLog;
import app.concurrent.BackgroundExecutor;

import java.util.Arrays;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import ocr.tesseract.TesseractHandler;

/**
 * A session that analyzes one or more screenshots and reports the result through the callback.
 */
public final class ScreenAnalysisSession {
    public static final class SessionCompanion {
        public SessionCompanion(DefaultConstructorMarker marker) {
            this();
        }

        private SessionCompanion() {
        }
    }

    public static final SessionCompanion Companion = new SessionCompanion(null);
    private static final String logTag;
    /**
     * Created once per session; every analysis step and status query goes through this one
     * instance.
     */
    private final ScreenshotAnalyzer analyzer;

    static {
        String simpleName = Reflection.getOrCreateKotlinClass(ScreenAnalysisSession.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        logTag = simpleName;
    }

    public ScreenAnalysisSession(ScreenshotAnalyzer.ResultCallback callback, ScanConfig scanConfig, DeviceScanSettings deviceScanSettings, ScanLog scanLog, ScanResultList globalValueBuffer, ResourceProvider resources, GameStats gameStats, TesseractHandler tesseractHandler, ImageProcessor imageProcessor, GameStatsStore picHolder, Analytics analytics, DebugBitmapSaver debugHelper, ScreenDeciderParams screenDeciderParams, int trainerLevel, ScanSettingsStore scanPreferences, ScreenshotParams screenshotParams, UiOutputSettings uiOutputSettings) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        Intrinsics.checkNotNullParameter(scanConfig, "scanConfig");
        Intrinsics.checkNotNullParameter(deviceScanSettings, "deviceScanSettings");
        Intrinsics.checkNotNullParameter(scanLog, "scanLog");
        Intrinsics.checkNotNullParameter(globalValueBuffer, "globalValueBuffer");
        Intrinsics.checkNotNullParameter(resources, "res");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        Intrinsics.checkNotNullParameter(tesseractHandler, "tesseractHandler");
        Intrinsics.checkNotNullParameter(imageProcessor, "imageProcessor");
        Intrinsics.checkNotNullParameter(picHolder, "picHolder");
        Intrinsics.checkNotNullParameter(analytics, "analytics");
        Intrinsics.checkNotNullParameter(debugHelper, "debugHelper");
        Intrinsics.checkNotNullParameter(screenDeciderParams, "screenDeciderParams");
        Intrinsics.checkNotNullParameter(scanPreferences, "scanPreferences");
        Intrinsics.checkNotNullParameter(screenshotParams, "screenshotParams");
        Intrinsics.checkNotNullParameter(uiOutputSettings, "uiOutputSettings");
        this.analyzer = new ScreenshotAnalyzer(callback, scanConfig, deviceScanSettings, scanLog, globalValueBuffer, resources, gameStats, tesseractHandler, imageProcessor, picHolder, analytics, debugHelper, screenDeciderParams, trainerLevel, scanPreferences, screenshotParams, uiOutputSettings);
    }

    /**
     * Runs on a background thread. The analysis blocks here, and only its result is posted back to
     * the main thread. The screens array is copied at this point, not when analyze is called.
     */
    private static final void analyzeScreens(ScreenAnalysisSession session, ImageSource[] screens) {
        Intrinsics.checkNotNullParameter(session, "this$0");
        Intrinsics.checkNotNullParameter(screens, "$screens");
        final ScreenshotAnalyzer.Result resultPokemon = session.analyzer.analyze(Arrays.copyOf(screens, screens.length));
        BackgroundExecutor.Instance.runOnMainThread(() -> deliverResult(session, resultPokemon));
    }

    private static final void startAnalysis(ScreenAnalysisSession session, ImageSource[] screens) {
        Intrinsics.checkNotNullParameter(session, "this$0");
        Intrinsics.checkNotNullParameter(screens, "$screens");
        // Any earlier run of the same analyzer is cancelled before the new background analysis is
        // queued, so two runs do not overlap on one analyzer.
        session.analyzer.stop();
        BackgroundExecutor.Instance.runInBackground(() -> analyzeScreens(session, screens));
    }

    /**
     * Runs on the main thread, so onResult and the callback it drives never run on the background
     * thread.
     */
    private static final void deliverResult(ScreenAnalysisSession session, ScreenshotAnalyzer.Result resultPokemon) {
        Intrinsics.checkNotNullParameter(session, "this$0");
        Intrinsics.checkNotNullParameter(resultPokemon, "$result");
        session.analyzer.onResult(resultPokemon);
    }

    /**
     * Returns at once, before any analysis is done; the screens array is kept as given until the
     * background step copies it.
     */
    public final void analyze(final ImageSource... screens) {
        Intrinsics.checkNotNullParameter(screens, "screens");
        BackgroundExecutor.Instance.runOnMainThread(() -> startAnalysis(this, screens));
    }

    /**
     * ScanDistributor calls this before analyze, so the type is in place before the main-thread
     * step starts the analysis.
     */
    public final void setScreenType(AnalysisResult screenType) {
        Intrinsics.checkNotNullParameter(screenType, "screenType");
        this.analyzer.setScreenType(screenType);
    }

    public final UiOutputSettings getUiOutputSettings() {
        return this.analyzer.getUiOutputSettings();
    }

    public final boolean isScanning() {
        return this.analyzer.isAnalyzerRunning();
    }

    /**
     * The name is inverted: true means the result has already been reported, and ScanDistributor
     * treats a session as active only while this is false.
     */
    public final boolean isBusy() {
        return this.analyzer.isResultReported();
    }

    /**
     * Cancels the analyzer; if the result was already reported, ScanDistributor's guard already
     * allows new screens.
     */
    public final void stop() {
        this.analyzer.cancel();
    }
}
