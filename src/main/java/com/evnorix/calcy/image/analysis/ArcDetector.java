/*
 * Finds an arc drawn above a white box in a screen bitmap and fits its center, radius and vertical
 * compression. findArcConfig is the entry point. findArcStart scans the rows above the box for a
 * white pixel whose column is mostly white, and locateArcStart turns that pixel into a start
 * point. findArcCenterX then picks a horizontal center from midpoint estimates that agree with
 * each other. findArcCenterAndCorrectArcStart chooses a trainer level config and grid-searches
 * centers and compressions, scoring each candidate with computeArcRatio through ArcScanner. The
 * methods share no mutable state beyond the singleton and its log tag, and the final config is
 * accepted only if it passes a ratio and bounds check.
 */
package com.evnorix.calcy.image.analysis;

import app.bitmap.pixels.BitmapSurface;
import app.bitmap.pixels.ColorConverter;
import app.bitmap.pixels.ColorUtil;
import app.bitmap.pixels.DoublePoint;
import app.bitmap.pixels.Rect2;
import app.config.AppSettings;
import app.scan2.ArcScaleCalculator;
import app.util.AppLog;
import app.util.DoubleInterval;
import app.util.DoubleProgression;
import app.util.IntInterval;
import app.util.NumberFormatter;

import com.evnorix.calcy.calc.ArcCalc;
import com.evnorix.calcy.gamestats.serverdata.ArcServerConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.DoubleIterator;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.internal.ProgressionUtilKt;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;


/**
 * Stateless singleton: every method works only on its arguments and the shared ArcScanner, ArcCalc
 * and settings objects.
 */
public final class ArcDetector {

    public final static ArcDetector instance = new ArcDetector();

    private final static String logTag;

    static {
        // KClass.getSimpleName can return null in general, so the result is checked before it is
        // stored as the tag used by every log call here.
        String tag = Reflection.getOrCreateKotlinClass(ArcDetector.class).getSimpleName();
        Intrinsics.checkNotNull(tag);
        logTag = tag;
    }

    /**
     * Pairs a score with the arc config that produced it. Callers read the ratio as a quality
     * measure: -1 marks failure, and 1.001 marks the unrefined approximation that is returned when
     * no level was found.
     */
    public static final class ArcStartResult {
        private final double ratio;
        private final ArcScanner.ArcConfig arcConfig;

        public ArcStartResult(double ratio, ArcScanner.ArcConfig arcConfig) {
            Intrinsics.checkNotNullParameter(arcConfig, "arcConfig");
            this.ratio = ratio;
            this.arcConfig = arcConfig;
        }

        public final ArcScanner.ArcConfig getArcConfig() {
            return this.arcConfig;
        }

        public final double getRatio() {
            return this.ratio;
        }

        @Override
        public String toString() {
            // The ratio is printed as a percentage rounded to two places, e.g. 0.82345 becomes
            // 82.35 (or 82.34, depending on roundValue's rounding).
            return "{ratio=" + NumberFormatter.INSTANCE.roundValue(getRatio() * 100, 2) + "%, " + getArcConfig() + "}";
        }
    }

    /**
     * Holds the outcome of findApproximateLevel for one trainer level config. The caller seeds its
     * search with a (-1, -1, -1) instance so that any real result replaces it.
     */
    public static final class FindApproximateLevelResult {
        private final double bestWhiteRatio;
        private final double bestLevel;
        private final double bestPrelimYCompression;


        public FindApproximateLevelResult(double bestWhiteRatio, double bestLevel, double bestPrelimYCompression) {
            this.bestWhiteRatio = bestWhiteRatio;
            this.bestLevel = bestLevel;
            this.bestPrelimYCompression = bestPrelimYCompression;
        }

        public final double getBestWhiteRatio() {
        return bestWhiteRatio;
    }
        public final double getBestLevel() {
            return bestLevel;
        }

        public final double getBestPrelimYCompression() { return bestPrelimYCompression; }

        @Override
        public boolean equals(Object obj) {
            // Fields are compared with Double.compare, so NaN equals NaN and 0.0 differs from
            // -0.0, which matches the Double.hashCode values combined in hashCode.
            if (this != obj) {
                //instanceof is for null-check
                if (!(obj instanceof ArcDetector.FindApproximateLevelResult)) {
                    return Boolean.valueOf(false);
                }

                ArcDetector.FindApproximateLevelResult other = (ArcDetector.FindApproximateLevelResult)obj;
                if (Double.compare(this.bestWhiteRatio, other.bestWhiteRatio) != 0) {
                    return Boolean.valueOf(false);
                }

                if (Double.compare(this.bestLevel, other.bestLevel) != 0) {
                    return Boolean.valueOf(false);
                }

                if (!(Double.compare(this.bestPrelimYCompression, other.bestPrelimYCompression) == 0)) {
                    return Boolean.valueOf(false);
                }
            }

            return true;
        }

        @Override
        public int hashCode() {
            // Combines the three field hashes with the usual multiplier of 31, so objects that are
            // equal under equals get equal hashes.
            int result = Double.hashCode(this.bestWhiteRatio);
            result = result * 31 + Double.hashCode(this.bestLevel);
            result = result * 31 + Double.hashCode(this.bestPrelimYCompression);
            return result;
        }

        @Override
        public String toString() {
            return "FindApproximateLevelResult(bestWhiteRatio=" + this.bestWhiteRatio + ", bestLevel=" + this.bestLevel + ", bestPrelimYCompression=" + this.bestPrelimYCompression + ")";
        }


    }

    /**
     * Tries each y compression in list order, keeping the center and radius fixed, and asks
     * ArcScanner.searchArcLevels for the best level within the index range derived from the
     * config. It keeps the compression with the highest ratio and stops as soon as that ratio
     * exceeds 0.7. An empty list, or a list whose ratios are all at most 0, returns (0, 0, 0)
     * because the comparison is strict.
     */
    private final FindApproximateLevelResult findApproximateLevel(
            BitmapSurface screen,
            double arcRadius,
            ArcCalc.ArcTrainerLevelConfig arcTrainerLevelConfig,
            int initialLevel,
            ArrayList yCompressions,
            DoublePoint center,
            double approxRadius,
            boolean shouldLog) {

        AppLog appLog = AppLog.INSTANCE;
        if(appLog.shouldLog()) {
            appLog.logVerbose(logTag, "findApproximateLevel for arcTrainerLevelConfig: "
                    + arcTrainerLevelConfig);
        }

        // The config's result interval for initialLevel is turned into a level index range, which
        // limits the levels that searchArcLevels considers for every compression.
        DoubleInterval r = arcTrainerLevelConfig.calcResult(initialLevel, false);
        ArcScanner arcScanner = ArcScanner.INSTANCE;
        IntInterval levelIndexRange = arcScanner.levelIndexRangeOf(r);

        double bestWhiteRatio = 0.0;
        double bestLevel = 0.0;
        double bestPrelimYCompression = 0.0;

        Iterator iterator = yCompressions.iterator();

        while (iterator.hasNext()) {
            Double compress = (Double)iterator.next();
            Intrinsics.checkNotNull(compress);
            double compression = compress.doubleValue();
            // Only the compression changes between iterations; the center and the approximate
            // radius come straight from the caller.
            ArcScanner.ArcConfig tmpArcConfig = new ArcScanner.ArcConfig(center, approxRadius, compression, true);
            ArcScanner.LevelSearchResult levelSearchResult = arcScanner.searchArcLevels(screen,
                    tmpArcConfig, levelIndexRange, initialLevel, arcRadius,
                    false, AppSettings.instance.getArcColor(), 0.7, 0.04, arcTrainerLevelConfig);

            double availableWhiteRatio_test = levelSearchResult.getBestRatio();
            // Logs candidates that come within 90% of the best so far, e.g. once the best is 0.6,
            // any ratio above 0.54 is logged.
            if (shouldLog && availableWhiteRatio_test > 0.9 * bestWhiteRatio) {
                if(appLog.shouldLog()) {
                    appLog.logVerbose(logTag, "Ratio arcConfig find level: " + availableWhiteRatio_test + ", level:" + levelSearchResult.getBestLevel() + ", yCompressionTest:" + compress);
                }
            }

            // The strict comparison means a tie keeps the earlier compression in the list.
            if (availableWhiteRatio_test > bestWhiteRatio) {
                bestLevel = levelSearchResult.getBestLevel();
                bestPrelimYCompression = compression;
                bestWhiteRatio = availableWhiteRatio_test;
            }

            if (bestWhiteRatio > 0.7) {
                break;
            }
        }

        return new FindApproximateLevelResult(bestWhiteRatio, bestLevel, bestPrelimYCompression);
    }

    /**
     * Runs in two stages. First it picks the trainer level config and the level whose best ratio
     * is highest. Then it grid-searches the center and compression at increasing arc check widths
     * and refines the winner on a finer grid. Level 1.0 short-circuits to the approximate config
     * with ratio 1.001, and a coarse stage that accepts no width returns ratio -1. A fine stage
     * that records nothing throws IllegalStateException.
     */
    private final ArcStartResult findArcCenterAndCorrectArcStart(
            BitmapSurface screen,
            double[] arcStart,
            double midX,
            int initialLevel,
            ArcServerConfig arcServerConfig,
            List possibleArcTrainerLevelConfigs,
            int whiteTop) {

        AppLog appLog = AppLog.INSTANCE;
        int width = screen.getWidth();
        int height = screen.getHeight();

        // The crop height derived from whiteTop is passed as the height argument of getArcScale,
        // so the scale used for level finding follows the cropped height rather than the full
        // bitmap height.
        int xMove = ScreenAnalysisKt.getCropHeight(screen, whiteTop);
        // Full height divided by 1280. It only widens the y-center search below, e.g. a height of
        // 2560 gives a span argument of 2*4+1 = 9.
        double factorY = (double)height / 1280.0D;
        ArcScaleCalculator arcScaleCalculator = ArcScaleCalculator.instance;
        double arcScale = arcScaleCalculator.getArcScale(width, xMove, arcServerConfig);
        double xArc = arcStart[0];
        double yArc = arcStart[1];
        // The approximate center takes the arc start's y and the caller's midX, and the radius is
        // their horizontal distance, e.g. midX 540 and xArc 140 give 400.
        DoublePoint approxCenter = new DoublePoint(midX, yArc);
        double yCenterApprox = approxCenter.getY();
        double xCenterApprox = approxCenter.getX();
        double arcRadiusApprox = xCenterApprox - xArc;
        double defaultCorrection = arcServerConfig.getArcCoefficient();
        ArcScanner.ArcConfig approxArcConfig = new ArcScanner.ArcConfig(approxCenter, arcRadiusApprox, defaultCorrection, true);
        appLog.logVerbose(logTag, "findArcCenterAndCorrectArcStart() approx arcConfig " + approxArcConfig);

        NumberFormatter numberFormatter = NumberFormatter.INSTANCE;
        ArrayList yCompressions = numberFormatter.sequence(defaultCorrection, 1.0D, 0.16D, 0.02D);
        // findApproximateLevel never returns a ratio below 0, so the first config always replaces
        // this sentinel.
        FindApproximateLevelResult bestFallbackResult = new FindApproximateLevelResult(-1.0, -1.0, -1.0);
        // Defaults to the first config; the list must not be empty, because List.get(0) throws
        // IndexOutOfBoundsException otherwise.
        ArcCalc.ArcTrainerLevelConfig arcTrainerLevelConfig = (ArcCalc.ArcTrainerLevelConfig) possibleArcTrainerLevelConfigs.get(0);
        Iterator iter = possibleArcTrainerLevelConfigs.iterator();

        while (iter.hasNext()) {
            ArcCalc.ArcTrainerLevelConfig tmpArcTrainerLevelConfig = (ArcCalc.ArcTrainerLevelConfig) iter.next();
            FindApproximateLevelResult candidate = this.findApproximateLevel(screen, arcScale, tmpArcTrainerLevelConfig, initialLevel, yCompressions, approxCenter, arcRadiusApprox, false);
            if (candidate.getBestWhiteRatio() > bestFallbackResult.getBestWhiteRatio()) {
                bestFallbackResult = candidate;
                arcTrainerLevelConfig = tmpArcTrainerLevelConfig;
            }

            if (candidate.getBestWhiteRatio() > 0.9D) {
                break;
            }
        }

        double bestMoveLevel = bestFallbackResult.getBestLevel();
        double yCompression = bestFallbackResult.getBestPrelimYCompression();
        appLog.logVerbose(logTag, "findArcCenterAndCorrectArcStart() bestLevel: " + bestMoveLevel + ", bestCompression: " + yCompression);
        // A best level of exactly 1.0 is treated as no usable level. The 1.001 ratio clears
        // findArcConfig's 0.6 threshold, so the approximation can still be accepted if its bounds
        // pass.
        if (bestMoveLevel == 1.0D) {
            appLog.logVerbose(logTag, "findArcCenterAndCorrectArcStart() cannot correct arc due to finding no initial level, work with approximation for this scan.");
            double ratio = 1.001;
            return new ArcStartResult(ratio, approxArcConfig);
        } else {
            ArcCalc arcCalc = ArcCalc.INSTANCE;
            // The level is converted into a maximum arc angle, and isWithinMaxAngle decides the
            // useFullArc flag that every test config in both grids receives.
            double maxAngleInRadians = arcCalc.arcRadFromExperience(bestMoveLevel, initialLevel, false, arcTrainerLevelConfig, false);
            ArcScanner arcScanner = ArcScanner.INSTANCE;
            boolean useFullArc = arcScanner.isWithinMaxAngle(maxAngleInRadians);
            if (appLog.shouldLog() && !useFullArc) {
                appLog.logVerbose(logTag, "findArcCenterAndCorrectArcStart() maxAngleInRadians: " + maxAngleInRadians + " too small to trust, based on level " + bestMoveLevel);
            }

            // Uses the full height here, unlike the crop height used for arcScale. The check width
            // starts at 0.55 of the radius, e.g. radius 400 gives a progression built with start
            // 220, end 440 and step 11.
            double arcRadius = ArcScaleCalculator.instance.getArcRadius(width, height, arcServerConfig);
            double arcCheckWidthApprox = arcRadius * 0.55;
            double arcCheckWidthApproxBy10 = arcCheckWidthApprox / 20.0;
            DoubleProgression progressionArcCheckWidth = new DoubleProgression(arcCheckWidthApprox, 2.0 * arcCheckWidthApprox, arcCheckWidthApproxBy10);
            // The y-center grid is scaled with the screen height and uses step 1.5, while the
            // x-center grid uses fixed arguments 1.5 and step 0.5, so y is searched more widely
            // than x.
            DoubleProgression  progressionYCenter = DoubleProgression.Companion.ofCenter(yCenterApprox, factorY * 4.0 + 1.0, 1.5D);
            DoubleProgression progressionXCenter = DoubleProgression.Companion.ofCenter(xCenterApprox, 1.5D, 0.5D);

            yCompressions = numberFormatter.sequence(defaultCorrection, 1.0D, 0.16D, 0.04D);
            DoubleIterator arcCheckWidthIter = progressionArcCheckWidth.iterator();

            // Set only when a width is accepted, and then used for the first-pass log line.
            double bestWhiteRatioOutside = -1.0D;
            double usedArcCheckWidth = arcCheckWidthApprox;
            ArcScanner.ArcConfig bestArcConfigNEW;
            // per check width: take the best config over all compressions and centers; accept the width once the best ratio stays below 1.0
            while(true) {
                if (!arcCheckWidthIter.hasNext()) {
                    // Running out of widths leaves the config null, which is reported below as a
                    // -1 result carrying the approximate config.
                    bestArcConfigNEW = null;
                    break;
                }

                double usedArcCheckWidth_test = arcCheckWidthIter.nextDouble();
                Iterator findArcCenterYCompressIter = yCompressions.iterator();
                double bestWhiteRatio_test = -1.0D;
                // Reset for each width, so a config found at a rejected width cannot leak into the
                // result.
                bestArcConfigNEW = null;

                search:
                while(findArcCenterYCompressIter.hasNext()) {
                    Double arcWidthCompress = (Double)findArcCenterYCompressIter.next();
                    DoubleIterator yCenterIterator = progressionYCenter.iterator();
                    double bestTotalWhiteRatio = -1.0D;

                    while(yCenterIterator.hasNext()) {
                        double yCenter = yCenterIterator.nextDouble();
                        DoubleIterator xCenterIterator = progressionXCenter.iterator();

                        while(xCenterIterator.hasNext()) {
                            double xCenter = xCenterIterator.nextDouble();
                            DoublePoint test = new DoublePoint(xCenter, yCenter);
                            Intrinsics.checkNotNull(arcWidthCompress);
                            double compression_test = arcWidthCompress.doubleValue();
                            // The radius is recomputed from each candidate center, so the arc
                            // start's x stays fixed while the center moves.
                            double xr = xCenter - xArc;
                            ArcScanner.ArcConfig testArcConfig = new ArcScanner.ArcConfig(test, xr, compression_test, useFullArc);
                            double availableWhiteRatio_test_ = this.computeArcRatio(screen, testArcConfig, maxAngleInRadians, usedArcCheckWidth_test, 10);
                            // The >= comparison lets later ties win, unlike the strict choice in
                            // findApproximateLevel.
                            if (availableWhiteRatio_test_ >= bestWhiteRatio_test) {
                                bestWhiteRatio_test = availableWhiteRatio_test_;
                                bestArcConfigNEW = testArcConfig;
                            }

                            if (availableWhiteRatio_test_ >= bestTotalWhiteRatio) {
                                bestTotalWhiteRatio = availableWhiteRatio_test_;
                            }

                            if (bestWhiteRatio_test > 1.0D) {
                                break search;
                            }
                        }
                    }
                }

                // Only a best ratio strictly below 1.0 accepts a width. A best of exactly 1.0
                // neither triggers the early break nor passes here, so it also moves on to the
                // next width.
                if (bestWhiteRatio_test < 1.0D) {
                    bestWhiteRatioOutside = bestWhiteRatio_test;
                    usedArcCheckWidth = usedArcCheckWidth_test;
                    break;
                }
            }

            if (bestArcConfigNEW == null) {
                appLog.logError(logTag, "findArcCenterAndCorrectArcStart() failed (no acceptable ratio for any width)?");
                return new ArcStartResult(-1.0D, approxArcConfig);
            } else {
                if (appLog.shouldLog()) {
                    ArcStartResult res = new ArcStartResult(bestWhiteRatioOutside, bestArcConfigNEW);
                    double roundedArcCheckWidth = NumberFormatter.INSTANCE.roundValue(usedArcCheckWidth, 3);
                    appLog.logVerbose(logTag, "findArcCenterAndCorrectArcStart: result after first pass " + res + ", usedArcCheckWidth " + roundedArcCheckWidth);
                }

                // The fine grid is centered on the coarse winner, with step 0.5 for both center
                // axes and 0.01 for the compression, using span arguments 3.5 (y), 0.5 (x) and
                // 0.02 (compression).
                double nextStepLargeXY = 0.5D;
                DoubleProgression progressionFineYCenter = DoubleProgression.Companion.ofCenter(bestArcConfigNEW.getCenterY(), 3.5D, nextStepLargeXY);
                DoubleProgression progressionFineXCenter = DoubleProgression.Companion.ofCenter(bestArcConfigNEW.getCenter().getX(), 0.5D, nextStepLargeXY);
                double yCompressionsMax = 0.02D;
                double arcWidthStep = 0.01D;
                DoubleProgression  arcWidthProgression = DoubleProgression.Companion.ofCenter(bestArcConfigNEW.getCompression(), yCompressionsMax, arcWidthStep);
                DoubleIterator findFullArcCompressIterator = arcWidthProgression.iterator();

                double bestWhithTotal = -1.0D;
                ArcScanner.ArcConfig bestArcConfigReturnedSKIP = null;
                fineSearch:
                while(findFullArcCompressIterator.hasNext()) {
                    double arcWidth = findFullArcCompressIterator.nextDouble();
                    DoubleIterator findFullArcCenterYIterator = progressionFineYCenter.iterator();
                    double findFullArcCenterRadIterator = -1.0D;

                    while(findFullArcCenterYIterator.hasNext()) {
                        double yCenter = findFullArcCenterYIterator.nextDouble();
                        DoubleIterator findFullArcCenterXIterator = progressionFineXCenter.iterator();

                        while(findFullArcCenterXIterator.hasNext()) {
                            double xCenter = findFullArcCenterXIterator.nextDouble();
                            DoublePoint test = new DoublePoint(xCenter, yCenter);
                            double arcCenterXOffset_test = xCenter - xArc;
                            ArcScanner.ArcConfig testArcConfig = new ArcScanner.ArcConfig(test, arcCenterXOffset_test, arcWidth, useFullArc);
                            // Scored at the width that the coarse stage accepted, so both stages
                            // measure with the same check width.
                            double availableWhiteRatio_test = this.computeArcRatio(screen, testArcConfig, maxAngleInRadians, usedArcCheckWidth, 10);
                            if (availableWhiteRatio_test >= bestWhithTotal) {
                                bestWhithTotal = availableWhiteRatio_test;
                                bestArcConfigReturnedSKIP = testArcConfig;
                            }

                            if (availableWhiteRatio_test >= findFullArcCenterRadIterator) {
                                findFullArcCenterRadIterator = availableWhiteRatio_test;
                            }

                            // The early stop needs an exact 1.0 ratio at a compression exactly
                            // equal to the server coefficient, which depends on the progression
                            // producing that value bit for bit.
                            if (availableWhiteRatio_test == 1.0D && arcWidth == defaultCorrection) {
                                break fineSearch;
                            }
                        }
                    }
                }

                if (bestArcConfigReturnedSKIP == null) {
                    String mes = "findArcCenterAndCorrectArcStart() failed (no acceptable ratio for fine tuning)";
                    appLog.logDebug(logTag, mes);
                    // Thrown only when the fine search never recorded a config, for example when
                    // its compression progression yields nothing; it reaches callers of
                    // findArcConfig unchanged.
                    throw new IllegalStateException(mes);
                } else {
                    // The fine-stage ratio is returned, not the coarse one; findArcConfig compares
                    // it against 0.6.
                    return new ArcStartResult(bestWhithTotal, bestArcConfigReturnedSKIP);
                }
            }
        }
    }

    /**
     * From a confirmed white pixel, measures the white run's midpoint on five rows and takes the
     * median as the arc start x. It then looks for the lowest hard-white row at that x and uses a
     * white-disc test to choose between two y formulas. Returns {x, y}; x always comes from the
     * median, and y is clamped to [0, height].
     */
    private final double[] locateArcStart(BitmapSurface screen, int xTestStart, int yTestStart, ArcServerConfig arcServerConfig, int width, int height) {
        AppLog appLog = AppLog.INSTANCE;
        String tag = logTag;
        double[] returnArcStart = new double[]{-1.0D, -1.0D};
        ArcScaleCalculator arcScaleCalculator = ArcScaleCalculator.instance;
        double arcScale = arcScaleCalculator.getArcScale(width, height, arcServerConfig);
        double paddingScale = arcScaleCalculator.getPaddingScale(width, height);
        double wideScreenFactor = arcScaleCalculator.getWideScreenFactor(width, height);
        int xr = xTestStart;
        int xl = xTestStart;
        // Rows skipped because y reached 0 leave their entries at 0.0, and sorting moves them to
        // the front, where they can become the median at index 2.
        double[] midsArray = new double[5];

        for(int testYOffset = 0; testYOffset < 5; ++testYOffset) {
            int y = yTestStart - testYOffset;
            if (y <= 0) {
                break;
            }

            // Each side is searched up to 3*(int)arcScale+4 pixels away, e.g. arcScale 12.7 gives
            // offsets 1 to 40.
            for(int testXOffset = 1; testXOffset < 3 * (int)arcScale + 5; ++testXOffset) {
                int x = xTestStart - testXOffset;
                if (x <= 0) {
                    break;
                }

                // xl and xr carry over between rows: a row with no non-white pixel in range reuses
                // the previous row's edge, or xTestStart itself on the first row.
                if (!ColorUtil.INSTANCE.isPixelWhite(screen, x, y, 10)) {
                    xl = x;
                    break;
                }
            }

            for(int testXOffset = 1; testXOffset < 3 * (int)arcScale + 5; ++testXOffset) {
                int x = xTestStart + testXOffset;
                if (x >= width) {
                    break;
                }

                if (!ColorUtil.INSTANCE.isPixelWhite(screen, x, y, 10)) {
                    xr = x;
                    break;
                }
            }

            // Midpoint of the two non-white edges, e.g. xl 100 and xr 131 give 115.5.
            midsArray[testYOffset] = (double)(xl + xr) / 2.0;
        }

        ArraysKt.sort(midsArray);
        // The median of five values ignores up to two outlier rows.
        returnArcStart[0] = midsArray[2];
        appLog.logVerbose(tag, "ArcStart found middle of arc: " + returnArcStart[0]);

        int yi_hardWhiteFailover = yTestStart;
        // Rounds 2*paddingScale to the nearest integer, e.g. 3.3 gives 6.6+0.5 = 7.1, which
        // truncates to 7.
        int testYOffsetTotal_hardWhiteYiFailover_paddingDebug = (int)(2.0 * paddingScale + 0.5D);
        int yi = Math.min(yTestStart + testYOffsetTotal_hardWhiteYiFailover_paddingDebug, height);

        while(true) {
            // yi falls from yTestStart plus the padding down to yTestStart-2 inclusive. Without a
            // tolerance-5 match, the last tolerance-12 match is used, or yTestStart if there was
            // none.
            if (yi < yTestStart - 2 || yi <= 0) {
                yi = yi_hardWhiteFailover;
                break;
            }

            int pixel = screen.getPixel((int)returnArcStart[0], yi);
            ColorConverter colorConverter = ColorConverter.INSTANCE;
            int redS = colorConverter.getRed(pixel);
            int greenS = colorConverter.getGreen(pixel);
            int blueS = colorConverter.getBlue(pixel);

            ColorUtil colorUtil = ColorUtil.INSTANCE;
            if (colorUtil.isSimilarColor(redS, greenS, blueS, 255, 255, 255, 5)) {
                appLog.logVerbose(tag, "found lowest hard-white at middle of arc at yi: " + yi);
                break;
            }

            if (colorUtil.isSimilarColor(redS, greenS, blueS, 255, 255, 255, 12)) {
                yi_hardWhiteFailover = yi;
            }

            if (yi == yTestStart - 2) {
                appLog.logVerbose(tag, "found lowest white at middle of arc at yi (fallback): " + yi_hardWhiteFailover);
            }

            --yi;
        }

        ColorUtil colorUtil = ColorUtil.INSTANCE;
        double x = returnArcStart[0];
        double yStart = (double)yi;
        // The disc is centered arcScale above the found row, lowered by wideScreenFactor, offset
        // half a pixel left, with diameter arcScale-0.8.
        double yy_check_start = yStart - arcScale + wideScreenFactor;
        double diameter = arcScale - 0.8;
        double ratioOfWhite = colorUtil.getCircleDiscColorRatioAtDouble(screen, x - 0.5D, yy_check_start, diameter, 20, 255, 255, 255);

        appLog.logVerbose(tag, "White ratio at (x,yi+" + NumberFormatter.INSTANCE.roundValue(-arcScale + 1.0 * wideScreenFactor, 1) + " (-arcDotRadius): " + NumberFormatter.INSTANCE.roundTo(ratioOfWhite, 1));
        // A disc more than 75% white takes the branch that the log texts call lvl 1, where y is
        // moved up by arcScale instead of down by the padding.
        if (ratioOfWhite > 0.75) {
            int y = yi;
            // Moves y down by up to two rows while the pixel below is white within tolerance 25.
            for(int safetyT = 0; safetyT < 2 && ColorUtil.INSTANCE.isPixelWhite(screen, (int)returnArcStart[0], y + 1, 25); ++safetyT) {
                ++y;
                appLog.logVerbose(tag, "ArcStart at lvl 1 and white wasn't found correctly, correct 1 down at y: " + y);
            }

            // Clamped at 0 so that a start near the top cannot go negative, which findArcConfig
            // would read as not found.
            returnArcStart[1] = Math.max(0.0D, (double)y - arcScale);
            appLog.logVerbose(tag, "ArcStart at lvl 1, arcStart.x = middle of arc: " + returnArcStart[0]);
            appLog.logVerbose(tag, "ArcStart at lvl 1, ArcStart.y shifted by arcDotRadius (+corrections) to: " + returnArcStart[1]);
            return returnArcStart;
        }

        colorUtil = ColorUtil.INSTANCE;
        // A near-white pixel (tolerance 10) just below the found row shifts the start half a pixel
        // lower before the padding is added.
        if (colorUtil.isPixelSimilarToRgb(screen, (int)returnArcStart[0], yi + 1, 255, 255, 255, 10)) {
            appLog.logVerbose(tag, "ArcStart not at lvl 1 and close call on lowest white, so lower it by -0.5");
            yStart = yStart + 0.5D;
        }

        // Clamped to the crop height that findArcStart passed as height.
        returnArcStart[1] = Math.min(yStart + paddingScale, height);
        appLog.logVerbose(tag, "ArcStart not at lvl 1, ArcStart.y shifted by outerWidth to: " + returnArcStart[1]);
        return returnArcStart;
    }

    /**
     * Searches row hpBarY outward from the middle, on both sides, for the first non-white pixel: a
     * coarse pass with a square-root-sized step finds it, then a fine pass locates the exact edge.
     * Returns the midpoint of the two edges, or null if either side is white all the way to the
     * border. E.g. width 1080 gives areaX 539 and xOuterStep (int)sqrt(269.5) = 16.
     */
    private final Double findMidOfHpBar(BitmapSurface screen, int hpBarY) {
        int xOffset = screen.getWidth() - 1;
        int areaX = (int)(xOffset / 2.0);
        int xOuterStep = Math.max(1, (int)Math.sqrt(areaX / 2.0));

        // coarse search to the right of the middle for the first non-white pixel
        Iterator rightApproxIter = RangesKt.step(new IntRange(areaX, xOffset), xOuterStep).iterator();
        Object rightApproxFound = null;
        while (rightApproxIter.hasNext()) {
            Object candidate = rightApproxIter.next();
            int testX = ((Number)candidate).intValue();
            if (!instance.isWhitePixel(screen, testX, hpBarY)) {
                rightApproxFound = candidate;
                break;
            }
        }

        Integer rightApprox = (Integer)rightApproxFound;
        Integer right;
        if (rightApprox != null) {
            // IntRange is inclusive, so the window ends at the coarse hit itself; since that pixel
            // is non-white, right is never null once rightApprox is found. The earlier coarse
            // sample was white, so scanning left to right finds the edge.
            Iterator rightIter = new IntRange(rightApprox.intValue() - xOuterStep, rightApprox).iterator();
            Object rightFound = null;
            while (rightIter.hasNext()) {
                Object candidate = rightIter.next();
                int testX = ((Number)candidate).intValue();
                if (!instance.isWhitePixel(screen, testX, hpBarY)) {
                    rightFound = candidate;
                    break;
                }
            }

            right = (Integer)rightFound;
        } else {
            right = null;
        }

        // coarse search to the left of the middle for the first non-white pixel
        Iterator leftApproxIter = RangesKt.step(RangesKt.downTo(areaX, 0), xOuterStep).iterator();
        Object leftApproxFound = null;
        while (leftApproxIter.hasNext()) {
            Object candidate = leftApproxIter.next();
            int testX = ((Number)candidate).intValue();
            if (!instance.isWhitePixel(screen, testX, hpBarY)) {
                leftApproxFound = candidate;
                break;
            }
        }

        Integer leftApprox = (Integer)leftApproxFound;
        Integer left;
        if (leftApprox != null) {
            // Mirrors the right side: downTo scans from the last white coarse sample toward
            // leftApprox, which is itself non-white, so left is non-null whenever leftApprox is.
            Iterator leftIter = RangesKt.downTo(leftApprox.intValue() + xOuterStep, leftApprox).iterator();
            Object leftFound = null;
            while (leftIter.hasNext()) {
                Object candidate = leftIter.next();
                int testX = ((Number)candidate).intValue();
                if (!instance.isWhitePixel(screen, testX, hpBarY)) {
                    leftFound = candidate;
                    break;
                }
            }

            left = (Integer)leftFound;
        } else {
            left = null;
        }

        AppLog appLog = AppLog.INSTANCE;
        if(appLog.shouldLog()) {
            appLog.logVerbose(logTag, "findMidOfHpBar: xOuterStep: " + xOuterStep + ", rightApprox: " + rightApprox + ", right: " + right + ", leftApprox:" + leftApprox + ", left: " + left);
        }

        // E.g. left 80 and right 1000 give 540.0.
        return right != null && left != null ? (double)(left + right) / 2.0 : null;
    }

    /**
     * Scans rows from yUpper toward yLower and, in each row, columns from xLeft to just before
     * xRight. At each white pixel it looks back over a small window for a white pixel whose column
     * above is mostly white. The first such pixel goes to locateArcStart, and the scan stops
     * there.
     */
    public final double[] findArcStart(BitmapSurface screen, Rect2 whiteBox, ArcServerConfig arcServerConfig) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        Intrinsics.checkNotNullParameter(whiteBox, "whiteBox");
        Intrinsics.checkNotNullParameter(arcServerConfig, "arcServerConfig");

        AppLog appLog = AppLog.INSTANCE;
        long startTime = appLog.currentTime();
        double[] arcStart = new double[]{-1.0D, -1.0D};
        int width = screen.getWidth();
        int height = ScreenAnalysisKt.getCropHeight(screen, whiteBox.getTop());

        double wideScreenFactor = 1.0;
        double factorX = (double)width / 720.0;
        double factorY = (double)height / 1280.0;
        String tag = logTag;
        NumberFormatter numberFormatter = NumberFormatter.INSTANCE;
        appLog.logVerbose(tag, "DP-Values of findArcStart: " + numberFormatter.roundTo(factorX, 3) + ", " + numberFormatter.roundTo(factorY, 3));

        // Nonzero only when the screen is wider than its height scale implies, e.g. width 1080
        // with crop height 1280 gives factorX 1.5, factorY 1.0 and (1-0.667)*0.5 = 0.167 of the
        // width; 1080 by 1920 gives 0.
        double widthStart = Math.max(0.0, (1.0 - (double)factorY / (double)factorX) * 0.5);

        // E.g. factorY 1.5 and widthStart 0 give 150, never more than half the width. xRight is
        // exclusive in the until range below, and xLeft at or beyond it leaves every row empty.
        int xRight = Math.min((int)(widthStart * (double)width + (double)100 * factorY), width / 2);
        appLog.logVerbose(tag, "xRight of findArcStart: " + xRight);

        double widthFactor = factorX * 20.0;
        int xLeft = (int)((double)whiteBox.getLeft() + widthFactor);

        double heightFactor = (double)2 * factorY;
        // E.g. factorY 1.5 gives (int)3.0+1 = 4.
        int xStep = Math.max(1, (int)heightFactor + 1);
        // The arc ends above the card: rows from 120 to 10 reference rows above the card's top.
        int yLower = Math.max((int)((double)100 * factorY), whiteBox.getTop() - (int)((double)120 * factorY));
        // Forced to at least yLower+1 so the row range is never empty, e.g. box top 600 and
        // factorY 1.5 give yLower max(150, 420) = 420 and yUpper max(421, 585) = 585.
        int yUpper = Math.max(yLower + 1, whiteBox.getTop() - (int)((double)10 * factorY));
        // wideScreenFactor is fixed at 1.0 here, so factorY 1.5 gives a step of 4.
        int yStep = Math.max(1, (int)(wideScreenFactor + heightFactor));
        if(yStep <= 0) {
            throw new IllegalArgumentException("Step must be positive, was: " + yStep + ".");
        }

        // The last row reached when stepping down from yUpper by yStep without passing yLower,
        // e.g. 585 to 420 with step 4 gives 585-41*4 = 421.
        int yEnd = ProgressionUtilKt.getProgressionLastElement(yUpper, yLower, -yStep);
        if(yEnd <= yUpper) {
            int yi = yUpper;

            while(true) {
                IntProgression xIterator = RangesKt.step(RangesKt.until(xLeft, xRight), xStep);
                int x = xIterator.getFirst();
                int xEnd = xIterator.getLast();
                int xStepLocal = xIterator.getStep();
                // Skips the row when the column progression is empty.
                if (xStepLocal > 0 && x <= xEnd || xStepLocal < 0 && xEnd <= x) {
                    while(true) {
                        ColorUtil colorUtil = ColorUtil.INSTANCE;
                        int maxColorDiff = 15;
                        if(colorUtil.isPixelWhite(screen, x, yi, maxColorDiff)) {
                            // The window covers rows from yi+yStep (capped at yUpper) down to yi,
                            // and columns from x-xStep (raised to xLeft) up to x-1, so x itself is
                            // never re-tested and x == xLeft gives an empty window.
                            int yj = Math.min(yUpper, yi + yStep);
                            int xj = Math.max(xLeft, x - xStep);

                            // look back at the rows just below for a white pixel left of x
                            if(yi <= yj) {
                                while (true) {
                                    int xjStart = xj;
                                    for (; xj < x; xj++) {
                                        ColorUtil colorUtil2 = ColorUtil.INSTANCE;
                                        int maxColorDiff2 = 15;
                                        if (colorUtil2.isPixelWhite(screen, xj, yj, maxColorDiff2)) {
                                            int goodPoints_arcstart_test_pixels = 0;
                                            int totalPoints_arcstart_test_pixels = 0;

                                            // Checks (int)(5*factorY) rows upward from yj, e.g. 7
                                            // rows at factorY 1.5. Below factorY 0.2 no rows are
                                            // checked and 0 > 0 fails, so no pixel is ever
                                            // accepted.
                                            for (int testYOffset = 0; testYOffset < (int) ((double) 5 * factorY); testYOffset++) {
                                                int yTest = yj - testYOffset;
                                                if (yTest <= 0) {
                                                    break;
                                                }

                                                ++totalPoints_arcstart_test_pixels;
                                                ColorUtil colorUtil3 = ColorUtil.INSTANCE;
                                                int maxColorDist = 20;
                                                if (colorUtil3.isPixelWhite(screen, xj, yTest, maxColorDist)) {
                                                    ++goodPoints_arcstart_test_pixels;
                                                }
                                            }

                                            double ratio_totalPoints_arcstart_test_pixels = (double) totalPoints_arcstart_test_pixels;
                                            double maxRatio = 0.8;
                                            // Strictly more than 80%, e.g. 6 of 7 rows (5.6
                                            // needed).
                                            if ((double) goodPoints_arcstart_test_pixels > ratio_totalPoints_arcstart_test_pixels * maxRatio) {
                                                double[] returnArcStart = locateArcStart(screen, xj, yj, arcServerConfig, width, height);
                                                AppLog.INSTANCE.logTiming(logTag, "findArcStart()",  startTime);
                                                return returnArcStart;
                                            }
                                        }
                                    }

                                    // Moves yj up one row and resets xj so that each row scans the
                                    // same column window.
                                    if (yj == yi) {
                                        break;
                                    }

                                    yj--;
                                    xj = xjStart;
                                }
                            }
                        }

                        if(x == xEnd) {
                            break;
                        }

                        x += xStepLocal;
                    }
                }

                if(yi == yEnd) {
                    break;
                }

                yi += -yStep;
            }
        }

        AppLog appLogEnd = AppLog.INSTANCE;
        appLogEnd.logError(tag, "findArcStart() failed ");
        appLogEnd.logTiming(tag, "findArcStart() ", startTime);
        // Returns {-1, -1} when no column passed the check; findArcConfig treats any negative
        // coordinate as not found.
        return arcStart;
    }

    /**
     * One pair of midpoint estimates together with the absolute difference that findArcCenterX
     * compares against its tolerance.
     */
    private static final class MidCandidate {
        private final Pair pair;
        private final double distance;

        public MidCandidate(Pair pair, double distance) {
            Intrinsics.checkNotNullParameter(pair, "pair");
            this.pair = pair;
            this.distance = distance;
        }

        public final double getDistance() {
            return distance;
        }

        public final Pair getPair() {
            return pair;
        }
    }

    /**
     * Compares three midpoint estimates pairwise: white box, screen and HP bar. When any pair
     * differs by at most 1+wideScreenFactor, it returns the average of the closest pair; otherwise
     * it falls back to the box midpoint. A missing HP bar becomes -10000, so pairs involving it
     * can never agree. E.g. 540, 539.5 and 541 with factor 1.5 give distances 0.5, 1 and 1.5
     * against a limit of 2.5, so the result is 539.75.
     */
    public final double findArcCenterX(BitmapSurface screen, Rect2 whiteBox, Integer hpBarY) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        Intrinsics.checkNotNullParameter(whiteBox, "whiteBox");
        double wideScreenFactor = ScreenAnalysisKt.getWidthScale(screen);
        double midWhiteBox = (double)(whiteBox.getLeft() + whiteBox.getRight()) / 2.0;
        double midScreen = (double)(screen.getWidth() - 1) / 2.0;
        Double midHpBar = hpBarY != null ? findMidOfHpBar(screen, hpBarY) : null;
        AppLog appLog = AppLog.INSTANCE;
        if(appLog.shouldLog()) {
            appLog.logVerbose(logTag, "findArcCenterX mid candidates: midByWhiteBox: " + midWhiteBox + ", midByScreen: " + midScreen + ", midByHpBar: " + midHpBar);
        }

        double midHpValue = midHpBar != null ? midHpBar.doubleValue() : (double)-10000.0F;
        Iterable midPairs = CollectionsKt.listOf(new Pair[]{TuplesKt.to(midWhiteBox, midScreen), TuplesKt.to(midWhiteBox, midHpValue), TuplesKt.to(midScreen, midHpValue)});
        ArrayList midCandidates = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(midPairs, 10));

        for (Pair candidate : (Iterable<Pair>) midPairs) {
            double distance = Math.abs(((Number)candidate.getFirst()).doubleValue() - ((Number)candidate.getSecond()).doubleValue());
            midCandidates.add(new MidCandidate(candidate, distance));
        }

        double maxDistance = 1.0D + wideScreenFactor * 1.0D;
        Iterator candidateIterator = midCandidates.iterator();
        // The loop only tests whether any pair is within tolerance; the returned pair is the
        // global minimum, whose distance is no larger and so also within tolerance.
        while (candidateIterator.hasNext()) {
            if (((MidCandidate)candidateIterator.next()).getDistance() > maxDistance) {
                continue;
            }

            // at least one pair agrees: use the closest pair overall
            Object uniqueMin = null;
            Iterator minIterator = midCandidates.iterator();
            if (minIterator.hasNext()) {
                uniqueMin = minIterator.next();
                double minValue = ((MidCandidate)uniqueMin).getDistance();
                while (minIterator.hasNext()) {
                    Object minElem = minIterator.next();
                    double value = ((MidCandidate)minElem).getDistance();
                    // A strict comparison keeps the first pair in list order on ties.
                    if (Double.compare(minValue, value) > 0) {
                        uniqueMin = minElem;
                        minValue = value;
                    }
                }
            }

            Intrinsics.checkNotNull(uniqueMin);
            MidCandidate bestMidCandidate = (MidCandidate)uniqueMin;
            double xMid = (((Number) bestMidCandidate.getPair().getFirst()).doubleValue() + ((Number) bestMidCandidate.getPair().getSecond()).doubleValue()) / 2.0;
            return xMid;
        }

        AppLog.INSTANCE.logError(logTag, "findArcCenterX all mids are contradicting each other, go on with white box mid");
        return midWhiteBox;
    }

    /**
     * Returns null when findArcStart finds nothing or the corrected config fails the validity
     * check. An IllegalStateException from the fine search propagates to the caller. Every config
     * list must be non-empty.
     */
    public final ArcScanner.ArcConfig findArcConfig(BitmapSurface screen, Rect2 whiteBox, Integer hpBarY, int initialLevel, ArcServerConfig arcServerConfig, List possibleArcTrainerLevelConfigs) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        Intrinsics.checkNotNullParameter(whiteBox, "whiteBox");
        Intrinsics.checkNotNullParameter(arcServerConfig, "arcServerConfig");
        Intrinsics.checkNotNullParameter(possibleArcTrainerLevelConfigs, "possibleArcTrainerLevelConfigs");
        AppLog appLog = AppLog.INSTANCE;
        if(appLog.shouldLog()) {
            appLog.logVerbose(logTag, "findArcConfig() called with: whiteBox = " + whiteBox + ", hpBarY = " + hpBarY + ", arcServerConfig = " + arcServerConfig + ", possibleArcTrainerLevelConfigs = " + possibleArcTrainerLevelConfigs);
        }
        double wideScreenFactor = ScreenAnalysisKt.getWidthScale(screen);
        double factorY = ScreenAnalysisKt.getHeightScale(screen);
        double[] arcStart = this.findArcStart(screen, whiteBox, arcServerConfig);
        ArcScanner.ArcConfig returnObj = null;
        // findArcStart marks failure with -1 coordinates, so any negative coordinate means not
        // found.
        if (!(arcStart[0] < 0.0D) && !(arcStart[1] < 0.0D)) {
            double xArc = arcStart[0];
            double yArc = arcStart[1] + 0.5D + 1.0 * wideScreenFactor;
            // The shifted y is written back into the array, so the correction step starts from the
            // lowered point.
            arcStart[1] = yArc;
            String tag = logTag;
            appLog.logVerbose(tag, "correct arc start and center a bit down: " + xArc + ", " + yArc);
            ArcStartResult arcStartResultApprox = this.findArcConfigCorrection(screen, whiteBox, hpBarY, arcStart, initialLevel, arcServerConfig, possibleArcTrainerLevelConfigs);
            appLog.logVerbose(tag, "findArcCenterAndCorrectArcStart() returned: " + arcStartResultApprox);

            ArcScanner.ArcConfig arcConfigTest = arcStartResultApprox.getArcConfig();
            // E.g. factorY 1.5 requires leftX > 15 and topY > 105. The -1 failure ratio always
            // fails here, while the 1.001 approximation depends only on the bounds.
            boolean condition = arcStartResultApprox.getRatio() > 0.6 && arcConfigTest.getLeftX() > (int)((double)10 * factorY) && arcConfigTest.getRightX() < screen.getWidth() && arcConfigTest.getTopY() > (int)((double)70 * factorY);
            if (!condition) {
                appLog.logError(tag, "ArcConfig failed basic validity check.");
            }

            if(condition) {
                returnObj = arcConfigTest;
            }

            return returnObj;
        } else {
            return returnObj;
        }
    }

    /**
     * Computes the center x from the three midpoint estimates, then runs the level, center and
     * compression search with the box top as crop reference. arcStart must already hold a found
     * start, since its values are used directly as coordinates.
     */
    public final ArcStartResult findArcConfigCorrection(BitmapSurface screen, Rect2 whiteBox, Integer hpBarY, double[] arcStart, int initialLevel, ArcServerConfig arcServerConfig, List possibleArcTrainerLevelConfigs) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        Intrinsics.checkNotNullParameter(whiteBox, "whiteBox");
        Intrinsics.checkNotNullParameter(arcStart, "arcStart");
        Intrinsics.checkNotNullParameter(arcServerConfig, "arcServerConfig");
        Intrinsics.checkNotNullParameter(possibleArcTrainerLevelConfigs, "possibleArcTrainerLevelConfigs");
        int yMove = whiteBox.getTop();
        double xMove = this.findArcCenterX(screen, whiteBox, hpBarY);

        AppLog appLog = AppLog.INSTANCE;
        long startTime = appLog.currentTime();
        ArcStartResult variantNext = this.findArcCenterAndCorrectArcStart(screen, arcStart, xMove, initialLevel, arcServerConfig, possibleArcTrainerLevelConfigs, yMove);
        if(appLog.shouldLog()) {
            appLog.logTiming(logTag, "findArcConfigCorrection", startTime);
        }

        return variantNext;
    }

    /**
     * Fixes the left-level offset, the expansion factor and the arc color from settings for
     * ArcScanner.averageArcRatio. Both grid searches pass 10 for the digit length.
     */
    public final double computeArcRatio(BitmapSurface screen, ArcScanner.ArcConfig testArcConfig, double maxAngle, double arcCheckWidth, int totalExperienceDigitLength) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        Intrinsics.checkNotNullParameter(testArcConfig, "testArcConfig");
        int xLeftLevel = 6;
        double xMaxExpansionFactorLevel = 3.161592653589793;
        return ArcScanner.INSTANCE.averageArcRatio(screen, testArcConfig, AppSettings.instance.getArcColor(), xLeftLevel, xMaxExpansionFactorLevel, maxAngle, arcCheckWidth, totalExperienceDigitLength);
    }

    /**
     * Whiteness is decided by the settings' color rule rather than a tolerance, unlike the
     * ColorUtil checks used in findArcStart and locateArcStart.
     */
    public final boolean isWhitePixel(BitmapSurface screen, int x, int y) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        int pixel = screen.getPixel(x, y);
        return AppSettings.instance.isWhiteColor(pixel);
    }

    /**
     * Private so that instance remains the only object of this class.
     */
    private ArcDetector() {
    }
}
