/*
 * Reads a game catch screen in three separate jobs: monster and CP by OCR, ball type by counting
 * signal-coloured pixels, and the colour of the catch circles. readCatchScreens walks the given
 * screens in order. It retries readCatchNameAndCp until both monster and CP are known, and
 * findCatchBall until a ball is found, then stops early. readCatchColor crops a fixed region and
 * picks the averaging scan or the ignore-list scan from server config. The singleton holds no
 * per-call state; every collaborator (OCR, image processor, game stats, logging) is passed in with
 * each call.
 */
package com.evnorix.calcy.image.analysis;

import app.bitmap.pixels.BitmapSurface;
import app.bitmap.pixels.ColorUtil;
import app.bitmap.pixels.ImagePreprocessor;
import app.bitmap.pixels.MutableRect;
import app.bitmap.pixels.RectUtils;
import app.capture.ImageSource;
import app.config.AppSettings;
import evnorix.calcy.R;
import app.scan2.Analytics;
import app.scan2.ImageProcessor;
import app.trainer.BallType;
import app.util.AppLog;
import battle.CatchCalculator;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterFamily;
import com.evnorix.calcy.gamestats.MonsterRules;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.serverdata.IgnoreCatchColorConfig;
import com.evnorix.calcy.helper.GameLanguage;
import kotlin.collections.IndexedValue;
import ocr.tesseract.TesseractHandler;
import app.resources.ResourceProvider;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads catch screen data: monster name/CP via OCR, catch ball type,
 * and catch circle colors.
 */
public final class CatchScreenReader {

    /**
     * Shared instance; all methods work only on their arguments, so one instance serves every
     * caller.
     */
    public static final CatchScreenReader INSTANCE = new CatchScreenReader();

    private static final String TAG;

    static {
        // Log tag taken from the class's simple name; checkNotNull throws at class load if no
        // simple name is available.
        String simpleName = Reflection.getOrCreateKotlinClass(CatchScreenReader.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        TAG = simpleName;
    }

    private CatchScreenReader() {}

    // ---- Catch Result Types ----

    public static final class CatchColorResult {
        /**
         * Confidence is 1.0 for a first-threshold match and lower otherwise; count is the number
         * of matched samples reported by the scan.
         */
        private final double confidence;
        private final int red;
        private final int green;
        private final int blue;
        private final int count;

        public CatchColorResult(double confidence, int red, int green, int blue, int count) {
            this.confidence = confidence;
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.count = count;
        }

        /**
         * Delegates the RGB distance to ColorUtil, comparing this result's three channels with a
         * packed target colour.
         */
        public final int distanceTo(int targetColor) {
            return ColorUtil.INSTANCE.colorDistanceToRgb(red, green, blue, targetColor);
        }

        public final double getConfidence() { return confidence; }
        public final int getCount() { return count; }
        public final int getGreen() { return green; }
        public final int getRed() { return red; }

        @Override
        public String toString() {
            // Confidence is printed as a percentage, so 0.5 shows as "conf 50.0".
            return "conf " + (confidence * 100.0) + ", count " + count + ", color (" + red + "," + green + "," + blue + ")";
        }
    }

    /**
     * Pairs an OCR-read monster with its CP; a CP of -1 marks the CP as unknown.
     */
    private static final class CatchReadResult {
        private final MonsterFamily monster;
        private final int cp;

        public CatchReadResult(MonsterFamily monster, int cp) {
            this.monster = monster;
            this.cp = cp;
        }

        public final int getCp() { return cp; }
        public final MonsterFamily getMonster() { return monster; }

        /**
         * Keeps the monster but resets CP to -1, which makes readCatchScreens try OCR again on the
         * next screen, because it retries while cp == -1.
         */
        public final CatchReadResult withoutCp() {
            return new CatchReadResult(monster, -1);
        }

        /**
         * Returns true only when monster and a positive CP are present and no shadow variant of
         * the monster yields any level/IV combination for that CP; missing data is never called
         * implausible.
         */
        public final boolean isImplausible(int cpMultiplier, GameStats gameStats) {
            Intrinsics.checkNotNullParameter(gameStats, "gameStats");
            if (monster == null || cp <= 0) return false;

            CatchCalculator catchCalculator = CatchCalculator.INSTANCE;
            // Stops at the first variant with a non-empty result, so a single matching variant is
            // enough to accept the CP.
            for (MonsterShadow shadowForm : (List<MonsterShadow>) monster.getShadowVariants()) {
                List ivPairs = catchCalculator.calculateLevelIvList(
                        shadowForm, cp, cpMultiplier, 1, 0, false, gameStats);
                if (!ivPairs.isEmpty()) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Success flag passed to the base class is true only when a monster is present and CP is
     * positive; the ball may still be null.
     */
    public static final class MelbeRoResult extends ScreenshotAnalyzer.AnalysisResult {
        /**
         * Single shared empty result with no monster, CP -1 and no ball, returned for early exits.
         */
        private static final MelbeRoResult EMPTY = new MelbeRoResult(null, -1, null, false);

        public static final MelbeRoResultFactory Companion = new MelbeRoResultFactory(null);

        private final MonsterFamily monster;
        private final int cp;
        private final BallType ball;
        private final boolean boss;

        public MelbeRoResult(MonsterFamily monster, int cp, BallType ball, boolean boss) {
            super(monster != null && cp > 0, null);
            this.monster = monster;
            this.cp = cp;
            this.ball = ball;
            this.boss = boss;
        }

        public static final MelbeRoResult empty() {
            return EMPTY;
        }

        public final BallType getBall() { return ball; }
        public final int getCp() { return cp; }
        public final MonsterFamily getMonster() { return monster; }
        public final boolean isBoss() { return boss; }

        @Override
        public String toString() {
            return "(monster=" + (monster != null ? monster.getName() : null) + ", cp=" + cp + ", ball=" + ball + ")";
        }

        /**
         * Static accessor object exposing the shared empty result; the marker constructor simply
         * forwards to the private one.
         */
        public static final class MelbeRoResultFactory {
            public MelbeRoResultFactory(DefaultConstructorMarker marker) {
                this();
            }

            private MelbeRoResultFactory() {}

            public final MelbeRoResult getEmpty() {
                return MelbeRoResult.empty();
            }

        }
    }

    // ---- Public API ----

    /**
     * Reads mon name, cp, and catch ball from catch screen(s).
     */
    public final MelbeRoResult readCatchScreens(
            ImageSource[] screens, boolean isBossCatchScreen, int cpCharMultiplier,
            ScanConfig scanConfig, ResourceProvider resources,
            TesseractHandler tesseractHandler, ImageProcessor imageProcessor,
            GameStats gameStats, DebugBitmapSaver debugHelper, Analytics analytics) {
        Intrinsics.checkNotNullParameter(screens, "screens");
        Intrinsics.checkNotNullParameter(scanConfig, "scanConfig");
        Intrinsics.checkNotNullParameter(resources, "resources");
        Intrinsics.checkNotNullParameter(tesseractHandler, "tesseractHandler");
        Intrinsics.checkNotNullParameter(imageProcessor, "imageProcessor");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        Intrinsics.checkNotNullParameter(debugHelper, "debugHelper");
        Intrinsics.checkNotNullParameter(analytics, "analytics");

        AppLog log = AppLog.INSTANCE;
        long nanoTimeBefore = log.nanoTime();
        log.logVerboseNow(TAG, "****Trying Catch Screen, is boss: " + isBossCatchScreen);

        // Stays the shared empty result; it is returned only when a screen is too small, which
        // also discards anything read from earlier screens.
        MelbeRoResult result = MelbeRoResult.Companion.getEmpty();
        int totalScreens = screens.length;
        boolean cpSearchResult = false;

        MonsterFamily monster = null;
        BallType ball = null;
        int cp = -1;

        // Screens are processed in order and idx is passed on, so later screens get a different
        // OCR whitening threshold.
        for (int idx = 0; idx < totalScreens; idx++) {
            ImageSource imageSource = screens[idx];
            BitmapSurface bs = imageSource.getBitmap();
            // Row offset is computed before cropping, since the crop changes the bitmap height;
            // without config it falls back to 90% of the height, e.g. 2000 px gives 1800.
            int scanRowOffset = scanConfig.isConfigured()
                    ? ScreenAnalysisKt.getCropHeight(bs, scanConfig)
                    : (int) (bs.getHeight() * 0.9);

            // Only configured scans are cropped to the stored screenshot rectangle; unconfigured
            // screens are used whole.
            if (scanConfig.isConfigured()) {
                ScreenAnalysisKt.cropToScreenshotRect(bs, scanConfig.getScreenshotRect());
            }
            if (ScreenAnalysisKt.isScreenTooSmall(bs)) {
                log.logDebugNow(TAG, "Received screenshot is empty / too small");
                return result;
            }

            double widthScaleFactor = ScreenAnalysisKt.getWidthScale(bs);
            // Heights are scaled against a 1280-row reference, e.g. an offset of 1800 gives 1800 /
            // 1280 = 1.40625.
            double rowScaleFactor = ((double) scanRowOffset) / 1280.0;

            // OCR runs again while either value is missing; a new run overwrites both, so a
            // monster read on an earlier screen can be replaced by null.
            if (monster == null || cp == -1) {
                CatchReadResult catchReadResult = readCatchNameAndCp(
                        bs, isBossCatchScreen, cpCharMultiplier, idx, totalScreens,
                        widthScaleFactor, rowScaleFactor,
                        resources, tesseractHandler, imageProcessor, gameStats,
                        debugHelper, analytics);

                cp = catchReadResult.getCp();
                monster = catchReadResult.getMonster();
                // cpSearchResult only feeds the timing log; the returned result is built from
                // monster, cp and ball directly.
                if (cp > 0 && monster != null) {
                    cpSearchResult = true;
                    log.logVerbose(TAG, "Reading Catch screen name and cp successful: " + cp);
                }
            }

            ScreenAutoConfigurator.MelbeRoConfig melbeRoConfig = scanConfig.getMelbeRoCoordinates();
            // Ball detection is skipped for boss screens and when no catch coordinates were
            // configured, so the ball stays null in those cases.
            if (!isBossCatchScreen && ball == null && melbeRoConfig != null) {
                ball = findCatchBall(bs, melbeRoConfig, widthScaleFactor, rowScaleFactor, imageProcessor);
            }

            // The loop ends early only when all three values are found; on boss screens the ball
            // stays null, so every screen is processed.
            if (cp > 0 && monster != null && ball != null) {
                break;
            }
        }

        long tookMs = log.nanoTime() - nanoTimeBefore;
        log.logInfoNow(TAG, "Finding Catch stuff (" + cpSearchResult + ") took (ms): " + tookMs);

        // Partial results are returned as-is; the constructor sets the success flag from monster
        // and CP alone.
        return new MelbeRoResult(monster, cp, ball, isBossCatchScreen);
    }

    /**
     * Analyzes the colors of the catch circles.
     *
     * @return the circle color, the confidence and the count of matched pixels
     */
    public final CatchColorResult readCatchColor(
            BitmapSurface screen,
            MonsterFamily monster,
            ScanConfig scanConfig,
            ImageProcessor imageProcessor,
            GameStats gameStats) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        Intrinsics.checkNotNullParameter(scanConfig, "scanConfig");
        Intrinsics.checkNotNullParameter(imageProcessor, "imageProcessor");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");

        AppLog log = AppLog.INSTANCE;
        long nanoTimeBefore = log.currentTime();
        log.logVerbose(TAG, "**** Trying Catch Circle Screen ******");

        // Both scale factors are read before cropping, so they reflect the uncropped screen.
        double widthScaleFactor = ScreenAnalysisKt.getWidthScale(screen);
        double rowScaleFactor = ScreenAnalysisKt.getRelativeCropHeight(screen, scanConfig);

        ScreenAnalysisKt.cropToScreenshotRect(screen, scanConfig.getScreenshotRect());
        if (ScreenAnalysisKt.isScreenTooSmall(screen)) {
            log.logDebugNow(TAG, "Received screenshot is empty / too small");
            // A too-small screen yields null rather than a result with zero confidence.
            return null;
        }

        // Crops a 550 x 550 reference-unit box starting at (20, 200); e.g. widthScale 2.0 and
        // rowScale 1.5 give origin (40, 300) and size 1100 x 825.
        int offsetX = (int) (20 * widthScaleFactor);
        int offsetY = (int) (200 * rowScaleFactor);
        int width = (int) (550.0 * widthScaleFactor);
        int height = (int) (550.0 * rowScaleFactor);
        screen = screen.crop(RectUtils.rectOfSize(offsetX, offsetY, width, height));

        // A null ignore list selects the averaging scan; any non-null list, even an empty one,
        // selects the advanced scan.
        List ignoreColors = gameStats.getIgnoreCatchColorConfig().getIgnoreColors(monster);
        if (ignoreColors == null) {
            CatchColorResult result = findColorCirclesAverage(screen, imageProcessor);
            log.logTiming(TAG, "CatchCircle Color (avg)", nanoTimeBefore);
            return result;
        }

        CatchColorResult result = findColorCirclesAdvanced(screen, ignoreColors, imageProcessor);
        log.logTiming(TAG, "CatchCircle Color (advanced)", nanoTimeBefore);
        return result;
    }

    /**
     * Reads the catch ball type from the area around the catch scan center.
     */
    public final BallType findCatchBall(
            BitmapSurface screen,
            ScreenAutoConfigurator.MelbeRoConfig melbeRoConfig,
            double widthScale, double heightScale,
            ImageProcessor imageProcessor) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        Intrinsics.checkNotNullParameter(melbeRoConfig, "melbeRoConfig");
        Intrinsics.checkNotNullParameter(imageProcessor, "imageProcessor");

        // Both colour tolerances passed to findBallBySignalColor are 15; the required match count
        // is 20.
        int threshold = 15;
        int anotherThreshold = 15;

        AppLog log = AppLog.INSTANCE;
        long startTime = log.currentTime();

        // The scan centre is the midpoint of the two configured centres, rounded by adding 0.5
        // before truncation, e.g. x 100 and 301 give 200.5 + 0.5 = 201.
        int centerX = (int) ((melbeRoConfig.getLeftCenter().getFirst() + melbeRoConfig.getRightCenter().getFirst()) / 2.0 + 0.5);
        int centerY = (int) ((melbeRoConfig.getLeftCenter().getSecond() + melbeRoConfig.getRightCenter().getSecond()) / 2.0 + 0.5);

        // The box starts 70 reference units left of and 150 above the centre, clamped to 0 so it
        // never starts off the left or top edge.
        int offsetX = (int) (70.0 * widthScale);
        offsetX = Math.max(centerX - offsetX, 0);

        int offsetY = (int) (150.0 * heightScale);
        offsetY = Math.max(centerY - offsetY, 0);

        int widthSize = (int) (140.0 * widthScale);
        int heightSize = (int) (170.0 * heightScale);

        MutableRect bitmapRect = RectUtils.rectOfRadius(offsetX, offsetY, widthSize, heightSize, 64).toMutable();
        // Clipping keeps the rectangle inside the bitmap before cropping, since the size can still
        // run past the right or bottom edge.
        ScreenAnalysisKt.clipToScreen(bitmapRect, screen);
        BitmapSurface catchBallBitmap = screen.crop(bitmapRect);

        // Scaling down by 4 with integer division cuts the pixel count about sixteenfold, e.g. 280
        // x 340 becomes 70 x 85; the match limit of 20 applies to these reduced pixels.
        int downscaleFactor = 4;
        catchBallBitmap.scale(
                catchBallBitmap.getWidth() / downscaleFactor,
                catchBallBitmap.getHeight() / downscaleFactor,
                false);

        BallType foundBalls = findBallBySignalColor(catchBallBitmap, threshold, anotherThreshold, 20, imageProcessor);
        log.logTiming(TAG, "catch ball (" + foundBalls + ")", startTime);
        return foundBalls;
    }

    // ---- Private helpers ----

    private BallType findBallBySignalColor(
            BitmapSurface bitmapSurface, int redThreshold, int otherThreshold, int minMatches,
            ImageProcessor imageProcessor) {
        AppLog log = AppLog.INSTANCE;
        long startTime = log.currentTime();

        AppSettings settings = AppSettings.INSTANCE;
        // The four counts come back in the order the colours are passed: red, blue, yellow, dark
        // yellow.
        int[] boundsResult = imageProcessor.findBoundsWithin(
                bitmapSurface, redThreshold, otherThreshold, otherThreshold, otherThreshold,
                settings.getBallRedColor(), settings.getBallBlueColor(), settings.getBallYellowColor(), settings.getBallDarkYellowColor());

        int matchesRed = boundsResult[0];
        int matchesBlue = boundsResult[1];
        int matchesYellow = boundsResult[2];
        int matchesYellowDark = boundsResult[3];

        // Either yellow shade counts as yellow; only the larger of the two counts is used.
        int maxMatchedForYellow = Math.max(matchesYellow, matchesYellowDark);

        if (log.shouldLog()) {
            log.logVerbose(TAG, "getCatchBallBySignalColor counts (red, blue, yellow, yellowDark): "
                    + matchesRed + ", " + matchesBlue + ", " + matchesYellow + ", " + matchesYellowDark);
            log.logTiming(TAG, "Finding getCatchBallBySignalColor by signal color", startTime);
        }

        // The sum is taken as long so adding the counts cannot overflow int; when all counts are 0
        // the factors are NaN, but that case returns null before any factor is compared.
        long totalForFactor = (long) matchesRed + matchesBlue + maxMatchedForYellow;
        double redFactor = matchesRed / (double) totalForFactor;
        double blueFactor = matchesBlue / (double) totalForFactor;
        double yellowFactor = maxMatchedForYellow / (double) totalForFactor;

        // Few red pixels: enough blue with little yellow means a great ball, and otherwise the
        // dominant share above 75% decides. E.g. red 5, blue 40, yellow 30 gives shares 0.53 and
        // 0.40, so null.
        if (matchesRed <= minMatches) {
            if (matchesBlue > minMatches) {
                // Uses a strict less-than, so a yellow count of exactly 20 falls through to the
                // share checks instead of returning a great ball.
                if (maxMatchedForYellow < minMatches) {
                    return BallType.Companion.getGreatBall();
                }
                if (blueFactor > 0.75) {
                    return BallType.Companion.getGreatBall();
                }
                if (yellowFactor > 0.75) {
                    return BallType.Companion.getUltraBall();
                }
                return null;
            }
            // Neither red nor blue is present, so yellow alone above the limit means an ultra
            // ball.
            if (maxMatchedForYellow > minMatches) {
                return BallType.Companion.getUltraBall();
            }
            return null;
        }
        // Red present without blue: a poke ball unless yellow is also present and not outweighed,
        // e.g. red 50, blue 10, yellow 5 gives a poke ball.
        if (matchesBlue <= minMatches) {
            if (maxMatchedForYellow <= minMatches) {
                return BallType.Companion.getPokeBall();
            }
            if (redFactor > 0.75) {
                return BallType.Companion.getPokeBall();
            }
            if (yellowFactor > 0.75) {
                return BallType.Companion.getUltraBall();
            }
            return null;
        }
        // Both red and blue are present: a great ball unless yellow holds more than a quarter of
        // the total, in which case nothing is reported.
        if (yellowFactor > 0.25) {
            return null;
        }
        return BallType.Companion.getGreatBall();
    }

    private CatchColorResult findColorCirclesAdvanced(
            BitmapSurface bitmapSurface, List<IgnoreCatchColorConfig.IgnoreColors> ignoreColorsList,
            ImageProcessor imageProcessor) {
        int minScanCount = 1;
        // Ignore entries are split by which channel is fixed at 255; entries with red 255 filter
        // green values and entries with green 255 filter red values.
        List redIgnoreColors = new ArrayList();
        for (Object element : ignoreColorsList) {
            if (((IgnoreCatchColorConfig.IgnoreColors) element).getRed() == 255) {
                redIgnoreColors.add(element);
            }
        }
        List greenIgnoreColors = new ArrayList();
        for (Object element : ignoreColorsList) {
            if (((IgnoreCatchColorConfig.IgnoreColors) element).getGreen() == 255) {
                greenIgnoreColors.add(element);
            }
        }

        // With minScanCount fixed at 1 this confidence is always 1.0.
        double confidence = minScanCount == 1 ? 1.0 : 0.5;

        ImagePreprocessor.CatchColor catchColor = new ImagePreprocessor.CatchColor(
                imageProcessor.scanRows(bitmapSurface, minScanCount));

        if (catchColor.hasCatch()) {
            List sortedGreens = catchColor.sortedGreens();
            List sortedReds = catchColor.sortedReds();

            // Each entry's index is a green value paired with full red, and its value is that
            // value's sample count; the first entry in sortedGreens order that passes the filter
            // wins.
            for (IndexedValue pair : (List<IndexedValue>) sortedGreens) {
                int color = pair.getIndex();
                int count = ((Number) pair.getValue()).intValue();

                boolean pointsMatch = true;
                if (!redIgnoreColors.isEmpty()) {
                    for (Object ignoreColorData : redIgnoreColors) {
                        if (((IgnoreCatchColorConfig.IgnoreColors) ignoreColorData).matchesGreen(color)) {
                            pointsMatch = false;
                            break;
                        }
                    }
                }

                // More than 2 samples are required, so a value seen once or twice is skipped and
                // the next candidate is tried.
                if (pointsMatch && count > 2) {
                    CatchColorResult result = new CatchColorResult(confidence, 255, color, 0, count);
                    AppLog log = AppLog.INSTANCE;
                    if (log.shouldLog()) {
                        log.logVerbose(TAG, "Catch Color Circles result (advanced full red): " + result);
                    }
                    return result;
                }
            }

            // Only reached when no red-dominant candidate qualified; here the index is a red value
            // paired with full green, and the green-255 ignore entries filter it.
            for (IndexedValue pair : (List<IndexedValue>) sortedReds) {
                int color = pair.getIndex();
                int count = ((Number) pair.getValue()).intValue();

                boolean pointsMatch = true;
                if (!greenIgnoreColors.isEmpty()) {
                    for (Object ignoreColorData : greenIgnoreColors) {
                        if (((IgnoreCatchColorConfig.IgnoreColors) ignoreColorData).matchesRed(color)) {
                            pointsMatch = false;
                            break;
                        }
                    }
                }

                if (pointsMatch && count > 2) {
                    CatchColorResult result = new CatchColorResult(confidence, color, 255, 0, count);
                    AppLog log = AppLog.INSTANCE;
                    if (log.shouldLog()) {
                        log.logVerbose(TAG, "Catch Color Circles result (advanced full green): " + result);
                    }
                    return result;
                }
            }
        }
        // Null when the scan reports no catch colour or every candidate is filtered out or too
        // rare.
        return null;
    }

    private CatchColorResult findColorCirclesAverage(BitmapSurface bs, ImageProcessor imageProcessor) {
        int minScanCount = 1;
        int maxScanCount = 2;
        // Tries scan setting 1 first and setting 2 only if the first finds nothing; a hit on the
        // second pass halves the confidence.
        for (int scanCount = minScanCount; scanCount <= maxScanCount; scanCount++) {
            int[] bounds;
            try {
                bounds = imageProcessor.findRowBounds(bs, scanCount);
            } catch (Exception e) {
                // The image processor decides whether the exception is swallowed; if it is, the
                // method returns null without trying the next setting.
                if (!imageProcessor.reportException(e)) {
                    throw e;
                }
                AppLog.INSTANCE.logDebug(TAG, "RSInvalidStateException");
                return null;
            }
            AppLog log = AppLog.INSTANCE;
            if (log.shouldLog()) {
                // Logs the bounds once if any value is positive; the break only prevents duplicate
                // log lines.
                for (int value : bounds) {
                    if (value > 0) {
                        log.logVerbose(TAG, "Catch Color Circles (avg): (" + bounds[0] + ", " + bounds[1] + ", " + bounds[2] + ") count " + bounds[3] + " threshold=" + scanCount);
                        break;
                    }
                }
            }
            // Bounds hold red, green, blue and a count in that order; a count of 0 moves on to the
            // next setting.
            int count = bounds[3];
            if (count > 0) {
                double conf = scanCount == 1 ? 1.0 : 0.5;
                int red = bounds[0];
                int green = bounds[1];
                // Channel values above 255 lower confidence by 0.1 per unit, never below 0; e.g.
                // 1.0 with red 258 becomes 0.7.
                if (red > 255) {
                    conf = Math.max(0.0, conf - (0.1 * (red - 255)));
                }
                if (green > 255) {
                    conf = Math.max(0.0, conf - (0.1 * (green - 255)));
                }
                // The stronger channel is normalised to 255 and blue is set to 0; on a tie the
                // green branch is taken, giving (red, 255, 0).
                CatchColorResult result = red > green
                        ? new CatchColorResult(conf, 255, green, 0, count)
                        : new CatchColorResult(conf, red, 255, 0, count);
                log = AppLog.INSTANCE;
                if (log.shouldLog()) {
                    log.logVerbose(TAG, "Catch Color Circles result (avg): threshold " + scanCount + ", " + result);
                }
                return result;
            }
        }
        return null;
    }

    /**
     * Crops a horizontal band below the top, whitens it with a threshold that depends on screen
     * width and index, OCRs it, and parses monster candidates and CP. It then drops the CP if it
     * sits at the right border with too small a value, or if no shadow variant can produce it.
     */
    private CatchReadResult readCatchNameAndCp(
            BitmapSurface bitmapSurface, boolean isBossCatchScreen, int cpMultiplier,
            int idx, int totalScreens,
            double widthScale, double rowScaleFactor,
            ResourceProvider resourceProvider, TesseractHandler tesseractHandler, ImageProcessor imageProcessor,
            GameStats gameStats,
            DebugBitmapSaver debugBitmapSaver, Analytics analytics) {

        // This area may contain the monster name and CP.

        int offsetLeft = ((int)(1.0 * widthScale)) + 1;
        // E.g. rowScale 1.5 and height 1800 give top 390 and a band size of min(900 - 390, 1800 -
        // 390 - 1) = 510, so the band never passes the bottom row.
        int offsetTop = (int)(260.0 * rowScaleFactor);

        // The horizontal size leaves one pixel plus the left offset free on the right side of the
        // bitmap.
        int rightOffset = bitmapSurface.getWidth() - offsetLeft - 1;
        int bottomMax = (int)(600.0 * rowScaleFactor);
        int bottomOffset = Math.min(bottomMax - offsetTop, bitmapSurface.getHeight() - offsetTop - 1);

        BitmapSurface cropped = bitmapSurface.crop(RectUtils.rectOf(offsetLeft, offsetTop, rightOffset, bottomOffset));

        // The more screens, the more we can decrease the threshold
        int whiteThresh;
        // Screens up to 750 px wide start from 215, reduced by an index-dependent offset; wider
        // single screens use 225; wider multi-screen runs use 235 - 25 * idx, e.g. idx 2 gives
        // 185, never below 0.
        if (bitmapSurface.getWidth() <= 750) {
            whiteThresh = Math.max(0, 215 - ScreenAnalysisKt.getOffset(idx, totalScreens, 15, -1));
        } else if (totalScreens == 1) {
            whiteThresh = 225;
        } else {
            whiteThresh = Math.max(0, 235 - idx * 25);
        }
        // Whitening runs before OCR, and the debug bitmap is saved after it, so the saved image
        // shows exactly what the OCR receives.
        cropped = imageProcessor.whitenRegion(cropped, whiteThresh, false);
        debugBitmapSaver.saveDebugBitmap(cropped, "autoconfig_cp_arc_preprocessed" + idx);

        // Restricts OCR to a slash plus the name and CP characters from the game's helper data.
        String whiteListCp = "/" + gameStats.getHelperData().getNameCharacters() + gameStats.getHelperData().getCpCharacters();

        AppLog appLog = AppLog.INSTANCE;
        long nanoTimeBefore = appLog.currentTime();
        String ocrResultCatch = tesseractHandler.extractColumnText(cropped, whiteListCp, false);
        // Boxes are fetched right after extraction, so they belong to this OCR run and are later
        // used for the border check.
        OcrBoxes boxes = tesseractHandler.getText();
        appLog.logTiming(TAG, "OCR-Catch with threshold " + whiteThresh, nanoTimeBefore);
        appLog.logVerbose(TAG, "OCR-Catch: " + ocrResultCatch);
        if (appLog.shouldLog()) {
            appLog.logVerbose(TAG, "OCR-Catch boxes: " + boxes);
        }

        GameLanguage gameLanguage = tesseractHandler.getGameLanguage();

        // Both capitalised and plain localised CP labels are passed so the parser can find the CP
        // in either form.
        OcrPostprocessor.CatchResult parsed = OcrPostprocessor.INSTANCE.parseCatchOcr(
                ocrResultCatch,
                resourceProvider.getString(R.string.localized_cp_capitals),
                resourceProvider.getString(R.string.localized_cp),
                gameLanguage,
                analytics,
                gameStats);

        List<OcrPostprocessor.MonsterCandidate> candidates = parsed.getCandidates();
        MonsterFamily monsterFamily;
        // When the top candidate is in the family MonsterRules flags, the monster is decided from
        // the full uncropped bitmap by MonsterFormDecider instead of from the OCR text.
        if (!candidates.isEmpty()
                && MonsterRules.INSTANCE.isNidoranFamily(candidates.get(0).getMonster())) {
            monsterFamily = MonsterFormDecider.INSTANCE.detectCaughtMonster(
                    bitmapSurface, imageProcessor, gameStats);
        } else if (candidates.isEmpty()) {
            monsterFamily = null;
        } else {
            monsterFamily = candidates.get(0).getMonster();
        }
        int cp = parsed.getCp();

        CatchReadResult catchReadResult = new CatchReadResult(monsterFamily, cp);

        // do some plausibility checks
        if (monsterFamily != null && cp > 0) {
            // The CP counts as at the right border only if there are OCR boxes and its text box
            // lies within 9 * widthScale + 2 px of the crop's right edge.
            boolean isAtRightBorder = boxes.size() > 0 &&
                    boxes.isAtRightBorderOfScreen(
                            String.valueOf(cp),
                            cropped.getWidth(),
                            (int)(9 * widthScale) + 2);
            appLog.logVerbose(TAG, "OCR-Catch: isAtRightBorder " + isAtRightBorder);

            // A border CP whose tenfold value is still below the monster's maximum CP is treated
            // as unreliable and dropped, e.g. 150 when the maximum is 2000 gives 1500 < 2000.
            if (isAtRightBorder
                    && cp * 10 < CatchCalculator.INSTANCE.calculateMaxCp(monsterFamily.getPrimaryForm(), true, gameStats)) {
                return catchReadResult.withoutCp();
            } else if (catchReadResult.isImplausible(cpMultiplier, gameStats)) {
                appLog.logError(TAG, "OCR-Catch: read values cannot be valid, forget them/cp");
                return catchReadResult.withoutCp();
            }
        }

        return catchReadResult;
    }
}
