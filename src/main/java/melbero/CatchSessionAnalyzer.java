/*
 * Reads one captured screen image on a background thread and reports what it finds to a listener
 * through the main-thread executor. startAnalysis hands the screen to analyze, which passes every
 * injected service to Distributor.distribute. distribute uses the scan configuration and the catch
 * session's state to choose one of three steps: read the ball, run the full catch-screen read, or
 * read catch colours. It returns the outcome in a DistributorResult, and analyze posts each
 * non-null part to the matching ResultListener method. The ready flag links the two entry points:
 * once one analysis has completed, the instance refuses any further image.
 */
package melbero;

import app.bitmap.pixels.BitmapSurface;
import app.capture.ImageSource;
import app.scan2.Analytics;
import app.scan2.ImageProcessor;
import app.trainer.BallType;
import app.trainer.TrainerSettings;
import app.util.AppLog;

import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.image.analysis.CatchScreenReader;
import com.evnorix.calcy.image.analysis.DebugBitmapSaver;
import com.evnorix.calcy.image.analysis.ScanConfig;
import com.evnorix.calcy.image.analysis.ScreenAnalysisKt;
import com.evnorix.calcy.image.analysis.ScreenAutoConfigurator;
import com.evnorix.calcy.image.analysis.ScreenDecider;

import ocr.tesseract.TesseractHandler;

import app.resources.ResourceProvider;

import app.concurrent.BackgroundExecutor;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class CatchSessionAnalyzer {
    public static final Companion Companion = new Companion(null);
    private static final String TAG;
    /**
     * May be null, in which case results are still computed but each callback drops them.
     */
    private final ResultListener listener;
    private final GameStats gameStats;
    private final ImageProcessor imageProcessor;
    /**
     * Set false when analyze starts and true once distribute has returned; startAnalysis reads it
     * to refuse reuse, and isReady exposes it.
     */
    private boolean ready;
    /**
     * May be null; distribute then passes a null monster to the colour read.
     */
    private final CatchSessionPresenter.CatchState catchFactory;
    private final TrainerSettings playerProfile;
    private final CatchSession sessionState;
    private final DebugBitmapSaver debugHelper;
    private final Analytics analytics;
    private final ScanConfig scanConfig;
    private final TesseractHandler tesseractHandler;
    private final ResourceProvider resources;

    static {
        // Uses the simple name of the Kotlin class view; checkNotNull throws if that name is null,
        // so TAG is never null after class initialisation.
        String simpleName = Reflection.getOrCreateKotlinClass(CatchSessionAnalyzer.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        TAG = simpleName;
    }

    /**
     * Only catchFactory and listener may be null; a null in any other argument throws here at
     * construction.
     */
    public CatchSessionAnalyzer(CatchSessionPresenter.CatchState catchFactory, CatchSession sessionState, ResultListener listener, TrainerSettings playerProfile, ScanConfig scanConfig, ResourceProvider resources, TesseractHandler tesseractHandler, ImageProcessor imageProcessor, GameStats gameStats, DebugBitmapSaver debugHelper, Analytics analytics) {
        Intrinsics.checkNotNullParameter(sessionState, "sessionState");
        Intrinsics.checkNotNullParameter(playerProfile, "playerProfile");
        Intrinsics.checkNotNullParameter(scanConfig, "scanConfig");
        Intrinsics.checkNotNullParameter(resources, "resources");
        Intrinsics.checkNotNullParameter(tesseractHandler, "tesseractHandler");
        Intrinsics.checkNotNullParameter(imageProcessor, "imageProcessor");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        Intrinsics.checkNotNullParameter(debugHelper, "debugHelper");
        Intrinsics.checkNotNullParameter(analytics, "analytics");
        this.catchFactory = catchFactory;
        this.sessionState = sessionState;
        this.listener = listener;
        this.playerProfile = playerProfile;
        this.scanConfig = scanConfig;
        this.resources = resources;
        this.tesseractHandler = tesseractHandler;
        this.imageProcessor = imageProcessor;
        this.gameStats = gameStats;
        this.debugHelper = debugHelper;
        this.analytics = analytics;
    }

    public static final String getTag() {
        return TAG;
    }

    /**
     * Runs on the background executor. distribute fills at most one of ball, colorData and
     * melbeRoResult, so at most one listener method is posted per image.
     */
    private final void analyze(ImageSource screen) {
        this.ready = false;
        Distributor.DistributorResult result = Distributor.INSTANCE.distribute(screen, this.catchFactory, this.sessionState, this.playerProfile.getTrainerLevel(), this.scanConfig, this.resources, this.tesseractHandler, this.imageProcessor, this.gameStats, this.debugHelper, this.analytics);
        BallType ball = result.getBall();
        CatchScreenReader.CatchColorResult colorData = result.getColorData();
        CatchScreenReader.MelbeRoResult melbeRoResult = result.getMelbeRoResult();
        // Set before any callback is posted, so isReady already returns true when a listener
        // method runs.
        this.ready = true;
        if (colorData != null) {
            BitmapSurface surface = screen.getBitmap();
            // For colour results the captured bitmap goes to debugHelper.saveIfLogging before the
            // result is posted.
            this.debugHelper.saveIfLogging(surface);
            BackgroundExecutor.instance.runOnMain(() -> {
                analyze$lambda$1(this, colorData);
            });
        }
        if (melbeRoResult != null) {
            BackgroundExecutor.instance.runOnMain(() -> {
                analyze$lambda$2(this, melbeRoResult);
            });
            // Returning here skips the ball callback whenever a full catch-screen result exists.
            return;
        }
        if (ball != null) {
            BackgroundExecutor.instance.runOnMain(() -> {
                analyze$lambda$3(this, ball);
            });
        }
    }

    /**
     * Runs on the main executor; with a null listener the result is silently dropped, as in the
     * other two callbacks.
     */
    private static final void analyze$lambda$1(CatchSessionAnalyzer catchSessionAnalyzer, CatchScreenReader.CatchColorResult catchColorResult) {
        Intrinsics.checkNotNullParameter(catchSessionAnalyzer, "this$0");
        ResultListener resultListener = catchSessionAnalyzer.listener;
        if (resultListener != null) {
            resultListener.onColorData(catchColorResult);
        }
    }

    private static final void analyze$lambda$2(CatchSessionAnalyzer catchSessionAnalyzer, CatchScreenReader.MelbeRoResult melbeRoResult) {
        Intrinsics.checkNotNullParameter(catchSessionAnalyzer, "this$0");
        ResultListener resultListener = catchSessionAnalyzer.listener;
        if (resultListener != null) {
            resultListener.onMelbeRo(melbeRoResult);
        }
    }

    private static final void analyze$lambda$3(CatchSessionAnalyzer catchSessionAnalyzer, BallType ballType) {
        Intrinsics.checkNotNullParameter(catchSessionAnalyzer, "this$0");
        ResultListener resultListener = catchSessionAnalyzer.listener;
        if (resultListener != null) {
            resultListener.onBall(ballType);
        }
    }

    /**
     * Only the first call on an instance does work. After it completes, ready is true, and every
     * later call just logs and returns without invoking onFinished.
     */
    public final void startAnalysis(ImageSource screen, Function0 onFinished) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        Intrinsics.checkNotNullParameter(onFinished, "onFinished");
        if (this.ready) {
            AppLog.INSTANCE.logDebugNow(TAG, "Trying to re-use CatchSessionAnalyzerTask is deprecated. Create a new instance for every image");
        } else {
            // analyze and then onFinished run in sequence on the background executor, so
            // onFinished runs after the callbacks are posted but possibly before they have
            // executed.
            BackgroundExecutor.instance.runInBackground(() -> {
                startAnalysis$lambda$0(this, screen, onFinished);
            });
        }
    }

    private static final void startAnalysis$lambda$0(CatchSessionAnalyzer catchSessionAnalyzer, ImageSource imageSource, Function0 onFinishedAction) {
        Intrinsics.checkNotNullParameter(catchSessionAnalyzer, "this$0");
        Intrinsics.checkNotNullParameter(imageSource, "$screen");
        Intrinsics.checkNotNullParameter(onFinishedAction, "$onFinished");
        catchSessionAnalyzer.analyze(imageSource);
        onFinishedAction.invoke();
    }

    public final boolean isReady() {
        return this.ready;
    }

    /**
     * Stateless singleton that holds the branching logic, so it receives every dependency as an
     * argument instead of reading the analyzer's fields.
     */
    public static final class Distributor {
        public static final Distributor INSTANCE = new Distributor();

        private Distributor() {}

        /**
         * Returns a result with at most one non-null field: ball or melbeRoResult when the image
         * is a recognised catch screen, colorData otherwise. Example: with MelbeRo coordinates
         * configured, a matching catch screen, shouldCheckCp true and OCR ready, only
         * melbeRoResult is set.
         */
        public final DistributorResult distribute(ImageSource screen, CatchSessionPresenter.CatchState catchFactory, CatchSession sessionState, int playerLevel, ScanConfig scanConfig, ResourceProvider resources, TesseractHandler tesseractHandler, ImageProcessor imageProcessor, GameStats gameStats, DebugBitmapSaver debugHelper, Analytics analytics) {
            Intrinsics.checkNotNullParameter(screen, "screen");
            Intrinsics.checkNotNullParameter(sessionState, "sessionState");
            Intrinsics.checkNotNullParameter(scanConfig, "scanConfig");
            Intrinsics.checkNotNullParameter(resources, "resources");
            Intrinsics.checkNotNullParameter(tesseractHandler, "tesseractHandler");
            Intrinsics.checkNotNullParameter(imageProcessor, "imageProcessor");
            Intrinsics.checkNotNullParameter(gameStats, "gameStats");
            Intrinsics.checkNotNullParameter(debugHelper, "debugHelper");
            Intrinsics.checkNotNullParameter(analytics, "analytics");
            BallType ball = null;
            CatchScreenReader.CatchColorResult catchColorResult = null;
            CatchScreenReader.MelbeRoResult melbeRoResult = null;
            BitmapSurface bitmapSurfaceBitmap = screen.getBitmap();
            ScreenAutoConfigurator.MelbeRoConfig melbeRoConfig = scanConfig.getMelbeRoCoordinates();
            // Both conditions are required; without configured MelbeRo coordinates the image goes
            // to the colour branch even if it would match a catch screen.
            if (melbeRoConfig != null && ScreenDecider.INSTANCE.isCatchScreen(bitmapSurfaceBitmap, scanConfig).matches()) {
                // If the CP need not be checked, or tesseractHandler.isNotReady() is true, only the ball
                // is read. Not ready is logged as OCR not yet loaded.
                if (!sessionState.shouldCheckCp() || tesseractHandler.isNotReady()) {
                    if (tesseractHandler.isNotReady()) {
                        AppLog.INSTANCE.logDebugNow(TAG, "catch recording: OCR not loaded yet.");
                    }
                    AppLog.INSTANCE.logVerbose(TAG, "CatchSession: update ball");
                    // Ball detection uses the configured coordinates together with the bitmap's
                    // width and height scale factors.
                    ball = CatchScreenReader.INSTANCE.findCatchBall(bitmapSurfaceBitmap, melbeRoConfig, ScreenAnalysisKt.getWidthScale(bitmapSurfaceBitmap), ScreenAnalysisKt.getHeightScale(bitmapSurfaceBitmap), imageProcessor);
                } else {
                    AppLog.INSTANCE.logVerbose(TAG, "CatchSession: should confirm cp -> process catch screen");
                    // readCatchScreens takes an array, so the single screen is wrapped in a
                    // one-element array.
                    ImageSource[] imageSourceArr = {screen};
                    melbeRoResult = CatchScreenReader.INSTANCE.readCatchScreens(imageSourceArr, true, playerLevel, scanConfig, resources, tesseractHandler, imageProcessor, gameStats, debugHelper, analytics);
                }
            } else {
                // The session's match check runs first, and colours are read only if the session
                // reports multiple or unknown candidates after it.
                sessionState.checkPerfectMatch();
                if (sessionState.hasMultipleOrUnknown()) {
                    AppLog.INSTANCE.logVerbose(TAG, "CatchSession: found no catch scan, starting color");
                    // A null catchFactory passes a null monster to readCatchColor.
                    catchColorResult = CatchScreenReader.INSTANCE.readCatchColor(bitmapSurfaceBitmap, catchFactory != null ? catchFactory.getMonster() : null, scanConfig, imageProcessor, gameStats);
                } else {
                    AppLog.INSTANCE.logVerbose(TAG, "CatchSession: found no catch scan, but do not need color (anymore), skip");
                }
            }
            return new DistributorResult(ball, catchColorResult, melbeRoResult);
        }

        /**
         * Value holder for distribute's outcome; equals, hashCode and toString all use the three
         * fields in the same order.
         */
        public static final class DistributorResult {
            private final BallType ball;
            private final CatchScreenReader.CatchColorResult colorData;
            private final CatchScreenReader.MelbeRoResult melbeRoResult;

            public DistributorResult(BallType ball, CatchScreenReader.CatchColorResult colorData, CatchScreenReader.MelbeRoResult melbeRoResult) {
                this.ball = ball;
                this.colorData = colorData;
                this.melbeRoResult = melbeRoResult;
            }

            public final BallType getBall() {
                return this.ball;
            }

            public final CatchScreenReader.CatchColorResult getColorData() {
                return this.colorData;
            }

            public final CatchScreenReader.MelbeRoResult getMelbeRoResult() {
                return this.melbeRoResult;
            }

            public boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                if (!(other instanceof DistributorResult)) {
                    return false;
                }
                DistributorResult distributorResult = (DistributorResult) other;
                // Compares the fields with null-safe equality and stops at the first mismatch; two
                // results whose fields are all null are equal.
                return !Intrinsics.areEqual(this.ball, distributorResult.ball) ? false : !Intrinsics.areEqual(this.colorData, distributorResult.colorData) ? false : Intrinsics.areEqual(this.melbeRoResult, distributorResult.melbeRoResult);
            }

            /**
             * Example: with only ball set and its hash h, the result is h*31*31 = 961h; with all
             * fields null it is 0.
             */
            public int hashCode() {
                // A null field counts as 0, combined with factor 31 in order ball, colorData,
                // melbeRoResult.
                return ((((this.ball == null ? 0 : this.ball.hashCode()) * 31) + (this.colorData == null ? 0 : this.colorData.hashCode())) * 31) + (this.melbeRoResult != null ? this.melbeRoResult.hashCode() : 0);
            }

            public String toString() {
                return "DistributorResult(ball=" + this.ball + ", colorData=" + this.colorData + ", melbeRoResult=" + this.melbeRoResult + ")";
            }
        }
    }

    /**
     * Receives results through the main executor; each method gets a non-null value, because
     * analyze posts only non-null results.
     */
    public interface ResultListener {
        void onColorData(CatchScreenReader.CatchColorResult catchColorResult);

        void onMelbeRo(CatchScreenReader.MelbeRoResult melbeRoResult);

        void onBall(BallType ballType);
    }

    /**
     * Holds no members; TAG is reached through the static getTag.
     */
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
