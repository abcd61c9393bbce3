/*
 * Reads a monster level from the curved level arc on a screenshot by measuring how much of a
 * target color lies around points on that arc. ArcConfig describes the arc as a vertically
 * compressed ellipse, pointOnArc and polarOffset turn an angle into pixel coordinates, and
 * arcPointForTrainerLevel turns a level index into an angle through ArcCalc. findLevelViaArc is
 * the main entry point: it tests in turn for a buddy-colored arc, a mega-colored arc and a bright
 * arc end, and otherwise scans a dust-derived level range with searchArcLevels, retrying on a
 * shifted range, on the next trainer level and finally on the whole arc. LevelSearchResult reduces
 * the per-index color ratios to a best level plus the near-best candidates, and the mutable
 * ArcLevelResult carries these back with its flags and an optional trainer-level update. The
 * shared INSTANCE holds no mutable state of its own.
 */
package com.evnorix.calcy.image.analysis;

import appraisal.LevelSet;

import app.bitmap.pixels.BitmapSurface;
import app.bitmap.pixels.ColorConverter;
import app.bitmap.pixels.ColorUtil;
import app.bitmap.pixels.DoublePoint;
import app.bitmap.pixels.Rect2;

import app.config.AppSettings;

import app.scan2.ArcScaleCalculator;
import app.scan2.DeviceScanSettings;

import app.util.AppLog;
import app.util.DoubleInterval;
import app.util.IntInterval;
import app.util.NumberFormatter;

import com.evnorix.calcy.calc.ArcCalc;
import com.evnorix.calcy.calc.CpCalculator;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterRules;
import com.evnorix.calcy.gamestats.serverdata.ArcServerConfig;

import java.util.ArrayList;
import java.util.List;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;


/** Tools for interpreting the Level Arc region of pokemon screen. */
public final class ArcScanner {
    /**
     * Single shared instance; the constructor below is private, so this is the only ArcScanner,
     * and all its fields are static constants.
     */
    public static final ArcScanner INSTANCE = new ArcScanner();
    private ArcScanner() {}

    /**
     * Log tag passed to every AppLog call in this class.
     */
    private static final String TAG = ArcScanner.class.getSimpleName();
    /** Upper bound for a valid arc angle in radians (200 degrees) */
    private static final double MAX_ARC_RAD = 3.490658503988659;

    /**
     * Geometry of the arc as an ellipse: center, horizontal radius, and a compression factor that
     * scales the vertical radius. In pointOnArc, angle π lands on the left end (getStartPoint) and
     * 3π/2 lands on the top (getTopY), because screen y grows downward and sin is negative there.
     */
    public static final class ArcConfig {
        /**
         * Convenience form that wraps the raw center coordinates in a DoublePoint before
         * delegating.
         */
        public ArcConfig(double arcCenterX, double arcCenterY, double radius, double compression, boolean doNotSaveInConfig) {
            this(new DoublePoint(arcCenterX, arcCenterY), radius, compression, doNotSaveInConfig);
        }

        public ArcConfig(DoublePoint arcCenter, double radius, double compression, boolean doNotSaveInConfig) {
            this.center = arcCenter;
            this.radius = radius;
            this.compression = compression;
            this.doNotSave = doNotSaveInConfig;
        }

        private final DoublePoint center;
        private final double radius;
        private final double compression;
        /**
         * Marks a config that should not be persisted; correctForHorizontalShift sets it for
         * configs it derives, and describe() prints it as "not trustworthy".
         */
        private boolean doNotSave;

        public final DoublePoint getCenter() {
            return this.center;
        }

        /**
         * Left end of the horizontal axis. Example: center (540, 900) and radius 400 give leftX
         * 140 and rightX 940.
         */
        public final double getLeftX() {
            return this.center.getX() - this.radius;
        }

        public final double getRadius() {
            return this.radius;
        }

        public final double getRightX() {
            return this.center.getX() + this.radius;
        }

        public final double getCompression() {
            return this.compression;
        }

        public final boolean isDoNotSave() {
            return this.doNotSave;
        }

        /**
         * The arc begins at its left end, so the start x is the same value as getLeftX().
         */
        public final double getStartX() {
            return this.getLeftX();
        }

        public final double getCenterY() {
            return this.center.getY();
        }

        /**
         * Vertical extent is radius × compression above the center. Example: center y 900, radius
         * 400, compression 0.5 gives topY 900 − 200 = 700.
         */
        public final double getTopY() {
            return this.center.getY() - this.radius * compression;
        }

        public final DoublePoint getStartPoint() {
            return new DoublePoint(this.getLeftX(), this.center.getY());
        }

        public final DoublePoint getRightPoint() {
            return new DoublePoint(this.getRightX(), this.center.getY());
        }

        /**
         * Each check is chained onto the previous one, so the result is true only when the rounded
         * center lies in the rectangle, the right end lies left of the rectangle's right edge, and
         * both the left end and the top are above zero. The bottom edge is not tested.
         */
        public final boolean isFullyOnScreen(Rect2 screenRect) {
            boolean isCenterWithinScreen = screenRect.contains(this.center.getRoundedX(), this.center.getRoundedY());
            boolean isWithinX = isCenterWithinScreen && screenRect.getRight() > (double)this.getRightX();
            boolean isWithinY = isWithinX && (double)0 < this.getLeftX() && (double)0 < this.getTopY();
            return isWithinX && isWithinY && isCenterWithinScreen;
        }

        /**
         * Three-line summary for display; compression is shown as a percentage (0.5 prints as 50),
         * and the trust note is an empty string when doNotSave is false.
         */
        public final String describe() {
            NumberFormatter formatter = NumberFormatter.INSTANCE;
            return "Start (" + formatter.roundValue(this.getLeftX(), 2) + ", " + formatter.roundValue(this.center.getY(), 2) + ")\nTop   (" + formatter.roundValue(this.center.getX(), 2) + ", " + formatter.roundValue(this.getTopY(), 2) + ") (compression: " + formatter.roundValue(this.compression * 100, 2) + "%, " + (this.doNotSave ? "not trustworthy" : "") + ")\nRight (" + formatter.roundValue(this.getRightX(), 2) + ")";
        }

        public final String toText() {
            return this.toString();
        }

        /**
         * Radius is rounded to 1 decimal and compression to 3 decimals, so two configs that differ
         * only beyond that precision print the same.
         */
        @Override
        public String toString() {
            DoublePoint arcCenter = this.center;
            NumberFormatter formatter = NumberFormatter.INSTANCE;
            double roundedRadius = formatter.roundValue(this.radius, 1);
            double roundedCompression = formatter.roundValue(this.compression, 3);
            return "ArcConfig(center=" + arcCenter + ", radius=" + roundedRadius + ", compression=" + roundedCompression + ", doNotSaveInConfig=" + this.doNotSave + ')';
        }
    }

    /**
     * One sampled candidate: a level in half-level steps (from MonsterRules.indexToHalfLevel) and
     * the color ratio measured at its arc point.
     */
    public static final class LevelRatio {
        private final double level;
        private final double ratio;

        public LevelRatio(double level, double ratio) {
            this.level = level;
            this.ratio = ratio;
        }
        public final double getLevel() {
            return this.level;
        }

        public final double getRatio() {
            return this.ratio;
        }
    }

    /**
     * Summary of one arc scan: the strongest candidate, the set of candidates whose ratio is close
     * to it, and whether that set can be relied on.
     */
    public static final class LevelSearchResult {
        private final double bestRatio;
        private final double bestLevel;
        private final LevelSet levels;

        private final boolean confident;

        /** Keeps the levels from possibleLevels whose ratio is within tolerance of the highest ratio */
        public LevelSearchResult(List<LevelRatio> possibleLevels, boolean isBuddy, double tolerance) {
            // Picks the highest ratio; the comparison is strict, so among equal ratios the first
            // one in list order wins. searchArcLevels adds candidates from the highest index
            // downward, so on a tie the higher level is kept.
            LevelRatio best = null;
            for (LevelRatio candidate : possibleLevels) {
                if (best == null || Double.compare(best.getRatio(), candidate.getRatio()) < 0) {
                    best = candidate;
                }
            }
            // With no candidates the result falls back to level and ratio −1, which fails every
            // positive ratio threshold used by the callers.
            if (best == null) {
                best = new LevelRatio(-1.0, -1.0);
            }
            this.bestLevel = best.getLevel();
            this.bestRatio = best.getRatio();

            List<LevelRatio> closeLevels = new ArrayList<>();
            for (LevelRatio levelRatio : possibleLevels) {
                // Keeps every candidate within tolerance of the best, the best itself included for
                // a positive tolerance. Example: best 0.95 with tolerance 0.04 keeps 0.92
                // (difference 0.03) and drops 0.90 (difference 0.05).
                if (this.bestRatio - levelRatio.getRatio() < tolerance) {
                    closeLevels.add(levelRatio);
                }
            }

            List<Double> levels = new ArrayList<>(closeLevels.size());
            for (LevelRatio levelRatio : closeLevels) {
                levels.add(levelRatio.getLevel());
            }

            // An empty input produces LevelSet.getUnknown() instead of a set built from an empty
            // list.
            this.levels = !possibleLevels.isEmpty() ? new LevelSet(levels, isBuddy) : LevelSet.getUnknown();
            // Confidence needs a strong peak (above 0.9) and more than one close candidate;
            // findLevelViaArc reports the whole set only in that case and otherwise reports the
            // single best level.
            this.confident = this.bestRatio > 0.9D && this.levels.getLevelCount() > 1;
        }

        public final double getBestLevel() {
            return this.bestLevel;
        }

        public final double getBestRatio() {
            return this.bestRatio;
        }

        public final LevelSet getLevels() {
            return this.levels;
        }

        public final boolean isConfident() {
            return this.confident;
        }

        @Override
        public String toString() {
            return "{level " + this.bestLevel + ", " + this.bestRatio + (this.levels.isRange() ? " (" + this.levels.getLevelCount() + " levels)" : "") + "}";
        }
    }

    /**
     * Mutable outcome of a level search. Levels start unknown and are replaced through setLevels
     * or clearLevels; maxed is fixed at construction.
     */
    public static final class ArcLevelResult {
        private final boolean maxed;
        private LevelSet levels;
        private boolean levelsFinal;
        private ScanValuesAnalyzer.TrainerLevelUpdate trainerUpdate;
        /**
         * The only way to obtain a result with maxed set to true; in this class it is used only
         * when a mega arc is detected.
         */
        public static final Factory Companion = new Factory();

        /** set when the level was searched on the whole arc instead of a dust range */
        public final boolean isLevelsFinal() {
            return this.levelsFinal;
        }

        /**
         * Reads the first level of the current LevelSet, so the meaning follows that set's
         * ordering.
         */
        public final double getMaxLevelValue() {
            return this.levels.getFirstLevel();
        }

        public final LevelSet getLevels() {
            return this.levels;
        }

        public final ScanValuesAnalyzer.TrainerLevelUpdate getTrainerUpdate() {
            return this.trainerUpdate;
        }

        public final boolean isBuddy() {
            return this.levels.isBuddy();
        }

        public final boolean isMaxed() {
            return this.maxed;
        }

        /**
         * After clearLevels the set is LevelSet.getUnknown(), which this reports through
         * LevelSet.isValid().
         */
        public final boolean isLevelsFixed() {
            return this.levels.isValid();
        }

        public final void clearLevels() {
            this.levels = LevelSet.getUnknown();
        }

        /**
         * Stores a new LevelSet built from the argument instead of the instance the caller passed
         * in.
         */
        public final void setLevels(LevelSet levels) {
            this.levels = new LevelSet(levels);
        }

        public final void setLevelsFinal(boolean levelsFinal) {
            this.levelsFinal = levelsFinal;
        }

        public final void setTrainerUpdate(ScanValuesAnalyzer.TrainerLevelUpdate trainerUpdate) {
            this.trainerUpdate = trainerUpdate;
        }

        /**
         * Private so that a maxed result can only come from Factory.create(); the public
         * constructor passes false.
         */
        private ArcLevelResult(boolean maxed) {
            this.maxed = maxed;
            this.levels = LevelSet.getUnknown();
        }

        public ArcLevelResult() {
            this(false);
        }

        public static final class Factory {
            private Factory() {
            }

            public final ArcScanner.ArcLevelResult create() {
                return new ArcLevelResult(true);
            }
        }
    }

    /** Checks if given arc angle (in radians) is below the maximum arc angle */
    public final boolean isWithinMaxAngle(double arcSeed) {
        // Strictly below, so an angle equal to the 200-degree bound is rejected.
        return arcSeed < MAX_ARC_RAD;
    }

    /** Determine if given arcseed can be a valid arc-point based on trainer level */
    public final boolean isWithinTrainerLevelSpan(double arcSeed, int trainerLevel, boolean isBuddy, ArcCalc.ArcTrainerLevelConfig arcTrainerLevelConfig) {
        // Converts the seed and trainer level to radians through ArcCalc (last flag false) and
        // then applies the same bound as isWithinMaxAngle.
        double arcRad = ArcCalc.INSTANCE.arcRadFromExperience(arcSeed, trainerLevel, isBuddy , arcTrainerLevelConfig, false);
        return this.isWithinMaxAngle(arcRad);
    }

    /**
     * Re-detects the arc start with ArcDetector and moves the stored config sideways when the
     * white box appears shifted. Returns null without an arc config, and the unchanged config when
     * no start is found (negative x) or when the move exceeds both |left shift| + 1 and |right
     * shift| + 1. Example: shifts left −3 and right 2 allow up to 4 pixels, so an old start 140
     * and a new start 143 (difference 3) are accepted.
     */
    public final ArcConfig correctForHorizontalShift(BitmapSurface screen, ScreenDecider.WhiteBoxShifts whiteBoxShifts, ScanConfig scanConfig, GameStats gameStats) {
        if (AppLog.INSTANCE.shouldLog()) {
            AppLog.INSTANCE.logVerbose(TAG, "correctedArcConfigDueToPotentialHorizontalShift(), whiteBoxShifts = " + whiteBoxShifts);
        }

        ArcConfig arcConfig = scanConfig.getArcConfig();
        if (arcConfig == null) {
            return null;
        } else {
            ArcServerConfig arcServerConfig = gameStats.getArcServerConfig();
            Rect2 whiteBox = scanConfig.getWhiteBox();
            double[] arcStart = ArcDetector.instance.findArcStart(screen, whiteBox, arcServerConfig);
            double newArcStartX = arcStart[0];
            // findArcStart signals failure with a negative x; only the x element of the returned
            // array is used here.
            if (newArcStartX < (double)0) {
                return arcConfig;
            } else {
                double diffToOld = Math.abs(arcConfig.getStartX() - newArcStartX);

                if (diffToOld > (double)(Math.abs(whiteBoxShifts.getLeft()) + 1) && diffToOld > (double)(Math.abs(whiteBoxShifts.getRight()) + 1)) {
                    if (AppLog.INSTANCE.shouldLog()) {
                        AppLog.INSTANCE.logError(TAG, "Correction due to suspected horizontal shift was too large (newArcStartX: " + newArcStartX + ", diff: " + diffToOld + ")--> ignore and use old config");
                    }
                    return arcConfig;
                } else {
                    // The start is the left end, so the new center x is the new start plus the
                    // unchanged radius; center y, radius and compression are carried over, and the
                    // new config is flagged not to be saved.
                    double newArcCenterX = newArcStartX + arcConfig.getRadius();
                    ArcConfig returnArcConfig = new ArcConfig(newArcCenterX, arcConfig.getCenter().getY(), arcConfig.getRadius(), arcConfig.getCompression(), true);

                    if (AppLog.INSTANCE.shouldLog()) {
                        AppLog.INSTANCE.logError(TAG, "Due to susp. h-shift " + whiteBoxShifts.toCompactString() + ", correct newArcStartX: " + newArcStartX + " (from " + arcConfig.getStartX() + "), resulting in arcConfig " + returnArcConfig + ")");
                    }

                    return returnArcConfig;
                }
            }
        }
    }

    /**
     * The levels a monster can reach beyond the arc's base of 30: up to the game's maximum level
     * (50 gives 20).
     */
    private static int maxAdditionalArc(GameStats gameStats) {
        // The cast applies to getBaseMaxLevel() before subtracting, so a fractional maximum level
        // is truncated first.
        return (int) gameStats.getBaseMaxLevel() - 30;
    }

    /**
     * Handles an arc that is filled to its end: the level must lie between the trainer's arc value
     * and the capped maximum, narrowed by dust cost when one was read. The plain constructor is
     * used, so isMaxed() stays false on this path.
     */
    public final ArcLevelResult searchMaxedArcLevels(int trainerLevel, int dustCost, boolean isBuddy, ArcCalc.ArcTrainerLevelConfig arcTrainerLevelConfig, GameStats gameStats) {
        AppLog.INSTANCE.logVerbose(TAG, "Search level: Arc is maxed, trainer level: " + trainerLevel);

        ArcLevelResult result = new ArcLevelResult();

        // Lower and upper bounds come from the trainer-level config; the upper one is capped by
        // the extra levels allowed above 30 (maxAdditionalArc).
        double minArcAtTrainerLevel = arcTrainerLevelConfig.arcValueAt(trainerLevel, isBuddy);
        double maxArcAtTrainerLevel = arcTrainerLevelConfig.effectiveArcCap(trainerLevel, isBuddy, maxAdditionalArc(gameStats));
        DoubleInterval arcSpan = new DoubleInterval(minArcAtTrainerLevel, maxArcAtTrainerLevel);
        List matchingLevels;
        if (dustCost > 0) {
            List<Double> possibleLevels = new ArrayList<>();
            double level = arcSpan.getMin();

            // Steps in half levels but keeps only whole levels that fit the dust cost. Example: a
            // span of 40 to 42 tests 40, 41 and 42 with isValidDust and skips 40.5 and 41.5.
            while(level <= arcSpan.getMax()) {
                if (NumberFormatter.INSTANCE.isWhole(level)) {
                    if (CpCalculator.INSTANCE.isValidDust(dustCost, level, isBuddy, gameStats)) {
                        possibleLevels.add(level);
                    }
                }

                level += 0.5D;
            }

            matchingLevels = CollectionsKt.toList(possibleLevels);
        } else {
            // Without a dust cost, every whole level in the span is a candidate.
            matchingLevels = CpCalculator.INSTANCE.getIntegerLevelsFromRange(arcSpan);
        }

        // An empty match list is logged as an error.
        if (matchingLevels.isEmpty()) {
            AppLog.INSTANCE.logError(TAG, "Search level: Arc is maxed, found no levels compatible with dust");

            result.clearLevels();
        }
        LevelSet levelSet = new LevelSet(matchingLevels, isBuddy);
        AppLog.INSTANCE.logVerbose(TAG, "Search level: Arc is maxed, possible levels: " + levelSet);

        result.setLevels(levelSet);
        return result;
    }

    /** Searches through the arc levels of given index range, evaluating the color ratio. */
    public final LevelSearchResult searchArcLevels( BitmapSurface screen, ArcConfig arcConfig, IntInterval levelIndexRange, int trainerLevel, double arcScale,  boolean doLog, int arcColor, double levelThreshold, double bestAllowanceRange, ArcCalc.ArcTrainerLevelConfig arcTrainerLevelConfig) {
        int r = ColorConverter.INSTANCE.getRed(arcColor);
        int g = ColorConverter.INSTANCE.getGreen(arcColor);
        int b = ColorConverter.INSTANCE.getBlue(arcColor);
        List<LevelRatio> possibleLevels = new ArrayList<>();
        int arcSeed = arcTrainerLevelConfig.arcValueAt(trainerLevel, false);
        // Counts samples with a ratio above 0.2; once nine have been seen the scan stops. Example:
        // scanning indices 80 down to 60, if 80 through 72 all exceed 0.2, the loop breaks after
        // 72 and indices 71 to 60 are never sampled.
        int countEmptyShort = 0;

        for(int index = levelIndexRange.getMax(); index >= levelIndexRange.getMin(); --index) {
            DoublePoint point = arcPointForTrainerLevelDefaults(this, index, arcSeed, arcConfig, false, 8, null);
            double colorRatio = ColorUtil.INSTANCE.getCircleDiscColorRatioAtPoint(screen, point, arcScale - 0.8D, 20, r, g, b);
            // Logs a sample when logging is on, the ratio is above zero, and either doLog is set
            // or the ratio is above 0.8.
            if (AppLog.INSTANCE.shouldLog() && (doLog || colorRatio > 0.8D) && colorRatio > 0.0D) {
                AppLog.INSTANCE.logVerbose(TAG, "ratio for level " + NumberFormatter.INSTANCE.roundValue(MonsterRules.INSTANCE.indexToHalfLevel(index), 1) + " (" + point.formatTwoDecimals() + "): " + NumberFormatter.INSTANCE.roundValue(colorRatio, 3));
            }

            if (colorRatio > levelThreshold) {
                possibleLevels.add(new LevelRatio(MonsterRules.INSTANCE.indexToHalfLevel(index), colorRatio));
            }

            if (colorRatio > 0.2D) {
                ++countEmptyShort;
            }

            if (countEmptyShort > 8) {
                break;
            }
        }

        // Results from this scan are always built as non-buddy levels.
        LevelSearchResult levelRatio = new LevelSearchResult(possibleLevels, false, bestAllowanceRange);
        if (AppLog.INSTANCE.shouldLog() && doLog) {
            AppLog.INSTANCE.logVerbose(TAG, "Search arc level result: " + levelRatio + " (trainer level: " + trainerLevel + ")");
        }

        return levelRatio;
    }

    /** Searches through all arc-levels, if they could indicate a buddy-boosted level.
     * Finds the best point that indicates a buddy-boosted level, even if it is hidden
     * (non-boosted level indicated in non-buddy color) */
    public final LevelSearchResult searchBuddyBoostedArcLevels( BitmapSurface screen, ArcConfig arcConfig, IntInterval levelIndexRange, int trainerLevel, double arcScale, boolean isDebug, int arcColor, int buddyArcColor, double levelThreshold, double bestAllowanceRange, ArcCalc.ArcTrainerLevelConfig arcTrainerLevelConfig) {
        int r = ColorConverter.INSTANCE.getRed(arcColor);
        int g = ColorConverter.INSTANCE.getGreen(arcColor);
        int b = ColorConverter.INSTANCE.getBlue(arcColor);
        int r2 = ColorConverter.INSTANCE.getRed(buddyArcColor);
        int g2 = ColorConverter.INSTANCE.getGreen(buddyArcColor);
        int b2 = ColorConverter.INSTANCE.getBlue(buddyArcColor);
        List<LevelRatio> possibleLevels = new ArrayList<>();
        // Buddy and non-buddy arc values differ, so the same index maps to two different arc
        // angles; checking both finds a boosted level even when its dot is drawn at the
        // non-boosted position.
        int boostedArcSeed = arcTrainerLevelConfig.arcValueAt(trainerLevel, true);
        int boostDeltaArc = arcTrainerLevelConfig.arcValueAt(trainerLevel, false);
        double maxColorRatio = 0.0D;

        for(int index = levelIndexRange.getMax(); index >= levelIndexRange.getMin(); --index) {
            DoublePoint boostedArcPoint = arcPointForTrainerLevelDefaults(this, index, boostedArcSeed, arcConfig, false, 8, null);
            double boostedRatio = ColorUtil.INSTANCE.getRingColorRatio(screen, boostedArcPoint, arcScale * 1.8D, arcScale * 2.2D, 10, r, g, b, r2, g2, b2);
            if (AppLog.INSTANCE.shouldLog() && boostedRatio > 0.4D) {
                AppLog.INSTANCE.logVerbose(TAG, "ratio for level (buddy boosted) " + NumberFormatter.INSTANCE.roundValue(MonsterRules.INSTANCE.indexToHalfLevel(index), 1) + " (" + boostedArcPoint.formatTwoDecimals() + "): " + NumberFormatter.INSTANCE.roundValue(boostedRatio, 3));
            }

            DoublePoint nonBoostedArcPoint = arcPointForTrainerLevelDefaults(this, index, boostDeltaArc, arcConfig, false, 8, null);
            double nonBoostedRatio = ColorUtil.INSTANCE.getRingColorRatio(screen, nonBoostedArcPoint, arcScale * 1.8D, arcScale * 2.2D, 10, r, g, b, r2, g2, b2);
            if (AppLog.INSTANCE.shouldLog() && boostedRatio > 0.4D) {
                AppLog.INSTANCE.logVerbose(TAG, "ratio for level (buddy, non-boosted) " + NumberFormatter.INSTANCE.roundValue(MonsterRules.INSTANCE.indexToHalfLevel(index), 1) + " (" + nonBoostedArcPoint.formatTwoDecimals() + "): " + NumberFormatter.INSTANCE.roundValue(nonBoostedRatio, 3));
            }

            double pointRatio = Math.max(boostedRatio, nonBoostedRatio);
            if (pointRatio > levelThreshold) {
                possibleLevels.add(new LevelRatio(MonsterRules.INSTANCE.indexToHalfLevel(index), pointRatio));
            }

            if (pointRatio > maxColorRatio) {
                maxColorRatio = pointRatio;
            }

            // Stops once a peak above 0.9 has been seen and the current point has dropped below
            // 0.6. Example: ratios 0.3, 0.95, 0.92, 0.5 stop at 0.5 after recording the two high
            // points (if they pass levelThreshold).
            if (maxColorRatio > 0.9D && pointRatio < 0.6D) {
                break;
            }
        }

        // Results from this scan are always built as buddy levels.
        LevelSearchResult levelRatio = new LevelSearchResult(possibleLevels, true, bestAllowanceRange);
        if (AppLog.INSTANCE.shouldLog() && isDebug) {
            AppLog.INSTANCE.logVerbose(TAG, "Search arc level result (buddy): " + levelRatio + " (trainer level: " + trainerLevel + ")");
        }

        return levelRatio;
    }

    /**
     * Level search for an arc drawn in the buddy color: the index range comes from the trainer's
     * buddy arc span, and the same bestColorThreshold serves as both the per-point filter and the
     * final acceptance test. levelsFinal is left false on this path.
     */
    public final ArcLevelResult findBestBuddyLevelArc( BitmapSurface screen, int trainerLevel, ArcConfig arcConfig, double arcScale, int validDustCost, double bestColorThreshold, double bestAllowanceRange, ArcCalc.ArcTrainerLevelConfig arcTrainerLevelConfig, GameStats gameStats) {
        long startTime = AppLog.INSTANCE.currentTime();
        ArcLevelResult arcResult = new ArcLevelResult();
        AppLog.INSTANCE.logVerbose(TAG, "findBestBuddyLevelArc: Detected Best Buddy.");

        // calcResult with the buddy flag set gives the level span that the buddy arc can show at
        // this trainer level.
        IntInterval levelIndexRange = levelIndexRangeOf(arcTrainerLevelConfig.calcResult(trainerLevel, true));

        LevelSearchResult levelResult = searchBuddyBoostedArcLevels(screen, arcConfig, levelIndexRange, trainerLevel, arcScale, true, AppSettings.INSTANCE.getArcColor(), AppSettings.INSTANCE.getBuddyArcColor(), bestColorThreshold, bestAllowanceRange, arcTrainerLevelConfig);
        // Strictly above the threshold; with no candidates the best ratio is −1, so the levels are
        // cleared.
        if (levelResult.getBestRatio() > bestColorThreshold ) {
            arcResult.setLevels(levelResult.getLevels());
        } else {
            AppLog.INSTANCE.logDebugNow(TAG, "Did not find arc-point indicating the buddy level.");
            arcResult.clearLevels();
        }
        AppLog.INSTANCE.logTiming(TAG, "findBestBuddyLevelArc, best buddy", startTime);

        return arcResult;
    }

    /** Finds out the Level Arc point that corresponds to given dustcost. */
    public final ArcLevelResult findLevelViaArc( BitmapSurface screen, ScanConfig scanConfig, int trainerLevel, int dustCost, ArcConfig arcConfig, ArcCalc.ArcTrainerLevelConfig arcTrainerLevelConfig, DeviceScanSettings deviceScanSettings, GameStats gameStats) {
        long startTime = AppLog.INSTANCE.currentTime();
        int pWidth = screen.getWidth();
        // The arc dot radius is derived from the screen width and the cropped height below the
        // mapped last row, not from the full screen height.
        int yOffset = ScreenAnalysisKt.getCropHeight(screen, ScreenAnalysisKt.getMappedLastRow(scanConfig, screen));
        double arcDotRadius = ArcScaleCalculator.instance.getArcScale(pWidth, yOffset, gameStats.getArcServerConfig());
        if (AppLog.INSTANCE.shouldLog()) {
            AppLog.INSTANCE.logVerbose(TAG, "**** Find Level, dustCost: " + Integer.valueOf(dustCost) + ", arcConfig: " + arcConfig.toText() + " ****, arcDotRadius: " + NumberFormatter.INSTANCE.roundValue(arcDotRadius, 3) + ", trainerLevel: " + Integer.valueOf(trainerLevel));
        }

        // The buddy check runs first, so a buddy arc never reaches the mega or maxed checks; 0.7
        // is the acceptance threshold and 0.06 the tolerance for near-best levels.
        if (isBestBuddyArc(screen, arcConfig, 0.6D)) {
            return this.findBestBuddyLevelArc(screen, trainerLevel, arcConfig, arcDotRadius, dustCost, 0.7D, 0.06D, arcTrainerLevelConfig, gameStats);
        } else {
            if (this.isMegaArc(screen, arcConfig, 0.8D, deviceScanSettings)) {
                ArcLevelResult arcResult = ArcLevelResult.Companion.create();
                AppLog.INSTANCE.logVerbose(TAG, "found mega arc");
                return arcResult;
            } else {
                // Treats the arc as full only if the trainer's arc can exceed the game's range and
                // the right end is also bright; either condition alone falls through to the dot
                // search.
                if (arcTrainerLevelConfig.exceedsArc(trainerLevel, false, maxAdditionalArc(gameStats)) && this.isArcEndBright(screen, arcConfig, arcDotRadius)) {
                    return this.searchMaxedArcLevels(trainerLevel, dustCost, false, arcTrainerLevelConfig, gameStats);
                } else {
                    DoubleInterval levelRange;
                    // Range choice: the dust cost range, then the second element of the shadow
                    // dust range, then the trainer's whole non-buddy span when neither is
                    // available or no dust cost was read.
                    if (dustCost > 0) {
                        levelRange = CpCalculator.INSTANCE.getLevelRangeFromDust(dustCost, gameStats);

                        if (levelRange == null) {
                            Pair shadowLevelRange = CpCalculator.INSTANCE.getShadowLevelRangeFromDust(dustCost, gameStats);
                            levelRange = shadowLevelRange != null ? (DoubleInterval)shadowLevelRange.getSecond() : null;
                            if (levelRange == null) {
                                levelRange = arcTrainerLevelConfig.calcResult(trainerLevel, false);
                            }
                        }
                    } else {
                        levelRange = arcTrainerLevelConfig.calcResult(trainerLevel, false);
                    }

                    // Caps the upper level at the trainer's arc maximum through setMax on the
                    // chosen interval. Example: a range of 30 to 32.5 with a cap of 31 becomes 30
                    // to 31.
                    levelRange.setMax(Math.min(levelRange.getMax(), arcTrainerLevelConfig.arcAsDouble(trainerLevel, false)));
                    IntInterval levelIndexRange = levelIndexRangeOf(levelRange);
                    if (AppLog.INSTANCE.shouldLog()) {
                        AppLog.INSTANCE.logVerbose(TAG, "levelRange " + levelRange);
                    }

                    ArcLevelResult arcResult = new ArcLevelResult();
                    // First pass: per-point threshold 0.7 and a 0.04 tolerance for candidates
                    // considered equally good.
                    LevelSearchResult levelResult = this.searchArcLevels(screen, arcConfig, levelIndexRange, trainerLevel, arcDotRadius, true, AppSettings.INSTANCE.getArcDotColor(), 0.7D, 0.04D, arcTrainerLevelConfig);
                    // A weak peak (below 0.9) triggers a retry on the same range moved up two
                    // levels, each end capped at the trainer maximum. Example: 20 to 22 becomes 22
                    // to 24. The retry replaces the result only if it is above 0.85 and beats the
                    // first by more than 0.05.
                    if (levelResult.getBestRatio() < 0.9D) {
                        double maxDustLevel = arcTrainerLevelConfig.arcAsDouble(trainerLevel, false);
                        LevelSearchResult incrementLevelRatio = this.searchArcLevels(screen, arcConfig, new IntInterval(MonsterRules.INSTANCE.levelToIndex(Math.min(levelRange.getMin() + 2.0D, maxDustLevel)), MonsterRules.INSTANCE.levelToIndex(Math.min(levelRange.getMax() + 2.0D, maxDustLevel))), trainerLevel, arcDotRadius, false, AppSettings.INSTANCE.getArcDotColor(), 0.7D, 0.04D, arcTrainerLevelConfig);
                        if (incrementLevelRatio.getBestRatio() > 0.85D && incrementLevelRatio.getBestRatio() > levelResult.getBestRatio() + 0.05D) {
                            AppLog.INSTANCE.logError(TAG, "Did find better arc-point for next dust level: " + incrementLevelRatio);
                            levelResult = incrementLevelRatio;
                        } else {
                            AppLog.INSTANCE.logVerbose(TAG, "Did not find better arc-point for next dust level.");
                        }
                    }

                    // If the peak is still below 0.85, the same indices are scanned as if the
                    // trainer were at the next level where the arc changes. A clearly better peak
                    // (above 0.9 and more than 0.09 higher) records only a trainer-level update;
                    // the levels reported below still come from levelResult.
                    if (levelResult.getBestRatio() < 0.85D) {
                        Integer nextTrainerLevel = arcTrainerLevelConfig.nextChangeLevel(trainerLevel);
                        if (nextTrainerLevel != null) {
                            AppLog.INSTANCE.logVerbose(TAG, "Check arc dots for trainerLevel " + nextTrainerLevel + " instead of " + trainerLevel);
                            LevelSearchResult nextLevelResult = this.searchArcLevels(screen, arcConfig, levelIndexRange, nextTrainerLevel, arcDotRadius, false, AppSettings.INSTANCE.getArcDotColor(), 0.7D, 0.04D, arcTrainerLevelConfig);
                            if (nextLevelResult.getBestRatio() > 0.9D && nextLevelResult.getBestRatio() > levelResult.getBestRatio() + 0.09D) {
                                AppLog.INSTANCE.logError(TAG, "Did find better arc-point for trainerLevel+1:" + nextLevelResult);
                                arcResult.setTrainerUpdate(new ScanValuesAnalyzer.TrainerLevelUpdate(trainerLevel, nextTrainerLevel.intValue(), nextLevelResult.getBestLevel()));
                            } else {
                                AppLog.INSTANCE.logVerbose(TAG, "Did not find better arc-point for next higher trainerLevel.");
                            }
                        }
                    }

                    // Below 0.7 means no usable dot. With a dust cost the search is repeated with
                    // dustCost 0; that call takes the trainer-span branch and cannot recurse
                    // again, though it reruns the buddy, mega and maxed checks first.
                    if (levelResult.getBestRatio() < 0.7D) {
                        if (dustCost > 0) {
                            AppLog.INSTANCE.logErrorNow(TAG, "No ArcLevel-dot from dust (maybe wrong dust or purified?) - trying whole arc");
                            return this.findLevelViaArc(screen, scanConfig, trainerLevel, 0, arcConfig, arcTrainerLevelConfig, deviceScanSettings, gameStats);
                        } else {
                            AppLog.INSTANCE.logDebugNow(TAG, "Did not find arc-point indicating the level, trainer: " + trainerLevel + ", config: " + arcTrainerLevelConfig);
                            arcResult.clearLevels();
                            return arcResult;
                        }
                    } else {
                        // levelsFinal is set only when the whole trainer span was scanned without
                        // a dust cost.
                        if (dustCost > 0) {
                            AppLog.INSTANCE.logTiming(TAG, "findLevelViaArc (with dust)", startTime);
                        } else {
                            arcResult.setLevelsFinal(true);
                            AppLog.INSTANCE.logTiming(TAG, "findLevelViaArc (all points)", startTime);
                        }

                        // A confident result reports every near-best level; otherwise only the
                        // single best level is reported, as a non-buddy set.
                        if (levelResult.isConfident()) {
                            arcResult.setLevels(levelResult.getLevels());
                        } else {
                            arcResult.setLevels(new LevelSet(levelResult.getBestLevel(), false));
                        }

                        return arcResult;
                    }
                }
            }
        }
    }

    /** Returns average arc color ratio (discColorRatio) throughout all points of given arc
     * from startArc to endArc (given as angular distance from center) */
    public final double averageArcRatio(BitmapSurface screen, ArcConfig arcConfig, int arcColor, int arcLineRadius, double startArc, double endArc, double arcDotRadius, int checkCount) {
        int r = ColorConverter.INSTANCE.getRed(arcColor);
        int g = ColorConverter.INSTANCE.getGreen(arcColor);
        int b = ColorConverter.INSTANCE.getBlue(arcColor);
        double stepRad = Math.max(0.1D, (endArc - startArc) / (double)checkCount);
        double ratioSum = 0.0D;
        int n = 0;

        for(double checkRad = startArc; checkRad < endArc; checkRad += stepRad) {
            DoublePoint samplePoint = this.pointOnArc(checkRad, arcConfig);
            double colorRatio = ColorUtil.INSTANCE.getCircleDiscColorRatioAtPoint(screen, samplePoint, arcDotRadius, arcLineRadius, r, g, b);
            ratioSum += colorRatio;
            ++n;
        }

        double avRatio = ratioSum / (double)n;
        return avRatio;
    }

    /**
     * Maps an angle to screen coordinates on the configured ellipse. Example: center (540, 900),
     * radius 400, compression 0.5 and angle 3π/2 give (540, 700), the top of the arc; angle π
     * gives (140, 900), the start.
     */
    public final DoublePoint pointOnArc(double seedRad, ArcConfig arcConfig) {
      DoublePoint center = arcConfig.getCenter();
      double radius = arcConfig.getRadius();
      return polarOffset(seedRad, center, radius, arcConfig.getCompression());
   }

    /** returns arc point for given level */
    public final DoublePoint arcPointForLevel(double level, ArcConfig arcConfig, int trainerLevel, boolean isBuddy, ArcCalc.ArcTrainerLevelConfig arcTrainerLevelConfig) {
        int trainerMaxSensibleArc = arcTrainerLevelConfig.arcValueAt(trainerLevel, isBuddy);
        return arcPointForTrainerLevelDefaults(this, MonsterRules.INSTANCE.levelToIndex(level), trainerMaxSensibleArc, arcConfig, false, 8, null);
    }

    /**
     * The boolean is passed to ArcCalc as the buddy flag. Every call in this class goes through
     * arcPointForTrainerLevelDefaults with mask 8, which forces it to false.
     */
    public final DoublePoint arcPointForTrainerLevel(int levelIndex, int trainerMaxSensibleArc, ArcConfig arcConfig, boolean isBuddy) {
        double radFromLevelIndex = ArcCalc.INSTANCE.arcRadFromLevelIndex(levelIndex, trainerMaxSensibleArc, isBuddy);
        return this.pointOnArc(radFromLevelIndex, arcConfig);
    }

    /**
     * Both ends are converted with levelToIndex, so the index range covers the same levels as the
     * input interval.
     */
    public final IntInterval levelIndexRangeOf(DoubleInterval levelRange) {
        return new IntInterval(MonsterRules.INSTANCE.levelToIndex(levelRange.getMin()), MonsterRules.INSTANCE.levelToIndex(levelRange.getMax()));
    }

    /** determines if end of Level Arc is bright. */
    public final boolean isArcEndBright(BitmapSurface screen, ArcConfig arcConfig, double arcDotRadius) {
        DoublePoint rightPoint = arcConfig.getRightPoint();
        double colorRatio = ColorUtil.INSTANCE.getCircleDiscColorRatioAtPoint(screen, rightPoint, arcDotRadius - 0.8D, 20, 255, 255, 255);
        return colorRatio > 0.75D;
    }

    /** determines if Level Arc is colored boostColor. */
    public final boolean isBestBuddyArc(BitmapSurface screen, ArcConfig arcConfig, double angleFactor) {
        long startTime = AppLog.INSTANCE.currentTime();

        double startArc = 3.3415926535897933D;
        // With angleFactor 0.6, endArc is 1.6π ≈ 5.03 rad; it is used only for the second segment
        // of the dense check.
        double endArc = angleFactor * Math.PI + Math.PI;
        double suspectRatio = averageArcRatio(screen, arcConfig, AppSettings.INSTANCE.getBuddyColor(), 8, startArc, 3.7524578917878086D, 1.0D, 4);

        if (suspectRatio < 0.5D) {
            return false;
        } else {
            if (AppLog.INSTANCE.shouldLog()) {
                AppLog.INSTANCE.logVerbose(TAG, "Suspect Best Buddy: " + suspectRatio + " (checked 4 points).");
            }

            double resRatio = (averageArcRatio(screen, arcConfig, AppSettings.INSTANCE.getBuddyColor(), 8, startArc, 3.7524578917878086D, 1.0D, (int)(30.0D * 3.0D / 4.0D )) +
         averageArcRatio(screen, arcConfig, AppSettings.INSTANCE.getBuddyColor(), 8, 4.363323129985824D, endArc, 1.0D, (int)(30.0D * 1.0D / 4.0D))) / 2.0D;
            if (resRatio < 0.5D) {
                return false;
            } else {
                if (AppLog.INSTANCE.shouldLog()) {
                    AppLog.INSTANCE.logVerbose(TAG, "Suspect Best Buddy : " + resRatio + "( checked 30 points).");
                }

                AppLog.INSTANCE.logTiming(TAG, "isBestBuddyArc", startTime);

                return resRatio > 0.3D;
            }
        }
    }

    /**
     * Samples the border color in a square around the arc start, extending twice the arc scale
     * each way and clamped to stay one pixel inside the screen. The sampling step is one sixth of
     * the arc scale, at least 1. Example: arc scale 12 gives a square reaching 24 pixels out with
     * a step of 2. The config is suspicious when at least two of the returned ratios are 0.7 or
     * higher.
     */
    public final boolean isLevelConfigSuspicious( BitmapSurface screen, ArcConfig arcConfig, ArcServerConfig arcServerConfig) {
        int screenW = screen.getWidth();
        int screenH = screen.getHeight();
        double arcSeedX = arcConfig.getStartX();
        double arcSeedY = arcConfig.getCenterY();
        // Unlike findLevelViaArc, the arc scale here is computed from the full screen height
        // rather than the cropped height.
        double arcLineRadius = ArcScaleCalculator.instance.getArcScale(screenW, screenH ,arcServerConfig);
        double arcCheckDistance = arcLineRadius * 2 ;
        int rectLeft = Math.max((int)(arcSeedX - arcCheckDistance), 1);
        int rectRight = Math.min((int)(arcSeedX + arcCheckDistance), screenW - 1);
        int rectTop = Math.max((int)(arcSeedY - arcCheckDistance), 1);
        int rectBottom = Math.min((int)(arcSeedY + arcCheckDistance), screenH - 1);
        int arcLineStep = Math.max(1, (int)(arcLineRadius / 6.0D));
        int arcColor = AppSettings.INSTANCE.getBorderColor();
        ColorUtil.ColorRatios borderRatios = ColorUtil.INSTANCE.getBorderColorRatios(screen, rectLeft, rectRight, arcLineStep, rectTop, rectBottom, arcLineStep, arcColor, 10);
        boolean isSuspicious = borderRatios.countAtLeast(0.7D) >= 2;
        AppLog.INSTANCE.logVerbose(TAG, "isLevelConfigSuspicious, borderRatios around arcStart: " + borderRatios);

        return isSuspicious;
    }

    /**
     * Two-stage test for an arc drawn in the mega color, with separate settings for iOS. iOS uses
     * a line radius of 15 instead of 8, a disc radius of 2 instead of 1, thresholds of 0.3 and 0.4
     * instead of 0.5 and 0.5, and 20 dense samples instead of 30. A 4-sample pass rejects early,
     * and the denser pass over the same angle span must also reach its threshold.
     */
    public final boolean isMegaArc( BitmapSurface screen, ArcConfig arcConfig, double angleFactor, DeviceScanSettings deviceScanSettings) {
        boolean ios = deviceScanSettings.getIos();
        int hasMultipleMarks = ios ? 15 : 8;
        double fatDotRadius = ios ? 2.0D : 1.0D;
        double startArc = 3.3415926535897933D;
        double endArc = angleFactor * Math.PI + Math.PI;
        double resRatio1 = averageArcRatio(screen, arcConfig, AppSettings.INSTANCE.getMegaColor(), hasMultipleMarks, startArc, endArc, fatDotRadius, 4);
        if (resRatio1 < (ios ? 0.3D : 0.5D)) {
            return false;
        } else {
            if (AppLog.INSTANCE.shouldLog()) {
                AppLog.INSTANCE.logVerbose(TAG, "Suspect Mega Arc: " + NumberFormatter.INSTANCE.roundValue(resRatio1, 3) + " (checked 4 points).");
            }

            int checks2 = ios ? 20 : 30;
            double resRatio2 = averageArcRatio(screen, arcConfig, AppSettings.INSTANCE.getMegaColor(), hasMultipleMarks, startArc, endArc, fatDotRadius, checks2);
            if (resRatio2 < (ios ? 0.4D : 0.5D)) {
                return false;
            } else {
                if (AppLog.INSTANCE.shouldLog()) {
                    AppLog.INSTANCE.logVerbose(TAG, "Found Mega Arc: " + NumberFormatter.INSTANCE.roundValue(resRatio2, 3) + " (checked " + checks2 + " points).");
                }

                return true;
            }
        }
    }

    /**
     * Fills in defaults for arcPointForTrainerLevel: when bit 8 of defaultsMask is set, the
     * boolean is forced to false; marker is ignored. The isDebug argument reaches
     * arcPointForTrainerLevel as its isBuddy parameter.
     */
    public static DoublePoint arcPointForTrainerLevelDefaults(
            ArcScanner instance,
            int levelIndex,
            int trainerMaxSensibleArc,
            ArcConfig arcConfig,
            boolean isDebug,
            int defaultsMask,
            Object marker) {
        if ((defaultsMask & 8) != 0) {
            isDebug = false;
        }
        return instance.arcPointForTrainerLevel(levelIndex, trainerMaxSensibleArc, arcConfig, isDebug);
    }

    /**
     * Parametric ellipse point: the horizontal offset uses the full radius and the vertical offset
     * is scaled by yCompression, so compression 1 gives a circle.
     */
    private DoublePoint polarOffset(double angleRad, DoublePoint origin, double radius, double yCompression) {
        double x = origin.getX() + Math.cos(angleRad) * radius;
        double y = origin.getY() + Math.sin(angleRad) * radius * yCompression;
        return new DoublePoint(x, y);
    }
}
