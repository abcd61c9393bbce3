/*
 * Reads the in-game appraisal screen from one or more screenshots and turns it into a
 * BaseAppraisal. It locates a colored stamp, the three appraisal bars and the white text box, and
 * converts the bar fill lengths into an IvCombination. It reads the name, CP and lucky label by
 * OCR and combines them with an arc-based level reading. readAppraisal is the entry point.
 * processAppraisalScreens walks the screenshots in order, keeps scan state in locals across
 * screens and resets it between screens when a screen gave no result. Pixel searches scale their
 * offsets from a 720-wide, 1280-tall reference layout, and the passed ScanConfig may get its arc
 * trainer level config swapped and saved.
 */
package com.evnorix.calcy.image.analysis;

import app.bitmap.pixels.BitmapSurface;
import app.bitmap.pixels.ColorConverter;
import app.bitmap.pixels.ColorUtil;
import app.bitmap.pixels.MutableRect;
import app.bitmap.pixels.Rect2;
import app.bitmap.pixels.RectUtils;
import app.capture.ImageSource;
import kotlin.collections.CollectionsKt;
import app.config.AppSettings;
import app.config.FuzzyNameMatcher;
import app.gamedata.IvCombination;
import evnorix.calcy.R;
import app.resources.ResourceProvider;
import app.scan2.Analytics;
import app.scan2.DeviceScanSettings;
import app.scan2.ImageProcessor;
import app.scan2.ScanResultList;
import kotlin.Triple;
import kotlin.Pair;
import app.util.AppLog;

import appraisal.AppraisalValues;
import appraisal.BaseAppraisal;
import appraisal.ContradictoryAppraisal;
import appraisal.Gender;
import appraisal.LevelSet;
import appraisal.ThreeState;
import appraisal.YesNoState;

import battle.IvMatcher;

import com.evnorix.calcy.analytics.CpValueReport;
import com.evnorix.calcy.calc.ArcCalc;
import com.evnorix.calcy.calc.CpCalculator;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterFamily;
import com.evnorix.calcy.gamestats.MonsterRules;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.helper.GameLanguage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import ocr.tesseract.TesseractHandler;

/**
 * Singleton with no mutable fields of its own: every method works on the screen passed to it, and
 * the only static value is the log tag set in the static initializer.
 */
public final class AppraisalReader {
    public static final AppraisalReader INSTANCE = new AppraisalReader();
    private static final String LOG_TAG;

    private AppraisalReader() {
    }

    /**
     * Pixel positions of the three appraisal bars: the center row of each bar, the x span of the
     * surrounding box and of the bar itself, and the scale factor the validity checks use.
     * findAppraisalLines builds a full instance only after finding every coordinate.
     */
    public static final class AppraisalLineCoords {
        private final int firstLine;
        private final int secondLine;
        private final int thirdLine;
        private final int xStartBox;
        private final int xEndBox;
        private final int xStartBar;
        private final int xEndBar;
        private final double scale;
        /**
         * Derived from firstLine alone, because a failed search always returns the no-argument
         * instance whose rows are all -1.
         */
        private final boolean missing;

        public AppraisalLineCoords(int firstLine, int secondLine, int thirdLine, int xStartBox, int xEndBox,
                                   int xStartBar, int xEndBar, double scale) {
            this.firstLine = firstLine;
            this.secondLine = secondLine;
            this.thirdLine = thirdLine;
            this.xStartBox = xStartBox;
            this.xEndBox = xEndBox;
            this.xStartBar = xStartBar;
            this.xEndBar = xEndBar;
            this.scale = scale;
            this.missing = firstLine == -1;
        }

        /**
         * Rejects spans too narrow to be a visible bar and box. At scale 1.5 the bar must be at
         * least 150 px wide and the box at least 225 px. readAppraisalCombination runs this check
         * before readBarFills divides by the bar width.
         */
        public final boolean isXLayoutValid() {
            int barWidth = this.xEndBar - this.xStartBar;
            double s = this.scale;
            return barWidth >= (int)(100 * s)
                    && this.xEndBox - this.xStartBox >= (int)(150 * s);
        }

        /**
         * Requires the three center rows to be evenly spaced: the first-to-second and
         * second-to-third gaps may differ by at most 20 px at scale 1. For rows 500, 560 and 622
         * the gaps are 60 and 62, so the difference of 2 passes.
         */
        public final boolean isYLayoutValid() {
            int secondY = this.secondLine;
            return Math.abs(secondY - this.firstLine - (this.thirdLine - secondY)) <= (int)(20 * this.scale);
        }

        public final boolean isMissing() {
            return this.missing;
        }

        public final int getXEndBar() {
            return xEndBar;
        }

        public final int getXStartBar() {
            return xStartBar;
        }

        public final int getFirstLine() {
            return firstLine;
        }

        public final int getSecondLine() {
            return secondLine;
        }

        public final int getThirdLine() {
            return thirdLine;
        }

        public final String describeLines() {
            return "(first line=" + this.firstLine +
                    ", second line=" + this.secondLine +
                    ", third line=" + this.thirdLine + ")";
        }

        public final String describeBoxes() {
            return "(xStartBox=" + this.xStartBox +
                    ", xEndBox=" + this.xEndBox +
                    ", xStartBar=" + this.xStartBar +
                    ", xEndBar=" + this.xEndBar + ")";
        }

        @Override
        public String toString() {
            return this.describeLines() + " - " + this.describeBoxes();
        }

        /**
         * Result returned by findAppraisalLines on every failure; scale 1.0 only keeps that field
         * defined.
         */
        public AppraisalLineCoords() {
            this(-1, -1, -1, -1, -1, -1, -1, 1.0D);
        }
    }

    /**
     * Wraps an appraisal so it can be returned as a generic analysis result, taking the
     * perma-capture flag from the appraisal itself. A null argument fails on
     * values.isPermaCapture() before the parameter check runs.
     */
    public static final class AppraisalScanResult extends ScreenshotAnalyzer.AnalysisResult {
        private final BaseAppraisal result;

        public AppraisalScanResult(BaseAppraisal values) {
            super(values.isPermaCapture(), null);
            Intrinsics.checkNotNullParameter(values, "values");
            this.result = values;
        }

        public final BaseAppraisal getResult() {
            return this.result;
        }

        @Override
        public String toString() {
            return "AppraisalResult(" + this.result + ")";
        }
    }

    /**
     * A level that fits the read combination and CP, the buddy flag of the level set it came from,
     * and the forms whose computed CP equals the read CP at that level. findLevelMatch builds it,
     * and appraiseScreen consumes it.
     */
    public static final class LevelMatch {
        private final double level;
        private final boolean buddy;
        private final List monsters;

        public LevelMatch(double level, boolean buddy, List monsters) {
            Intrinsics.checkNotNullParameter(monsters, "monsters");
            this.level = level;
            this.buddy = buddy;
            this.monsters = monsters;
        }

        public final boolean isBuddy() {
            return this.buddy;
        }

        public final double getLevel() {
            return this.level;
        }

        public final List getMonsters() {
            return this.monsters;
        }

        @Override
        public String toString() {
            return "(level=" + this.level + " " + (this.buddy ? " (buddy)" : "") + " for "
                    + CollectionsKt.joinToString(this.monsters, ", ", "", "", -1, "...", null) + ")";
        }
    }

    /**
     * Guesses where the appraisal text starts: 140 reference rows below the stamp, but never lower
     * than reference row 980. It keeps the configured white box's left, right and bottom. At
     * height scale 1.5 and stampY 700, the top is min(700 + 210, 1470) = 910.
     */
    public final Rect2 getAppraisalOcrGuessRect(BitmapSurface screen, int stampY, ScanConfig scanConfig) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        Intrinsics.checkNotNullParameter(scanConfig, "scanConfig");
        Rect2 whiteBox = scanConfig.getWhiteBox();
        double scale = ScreenAnalysisKt.getHeightScale(screen);
        int top = Math.min(stampY + (int)(140 * scale), (int)(980 * scale));
        return new Rect2(whiteBox.getLeft(), top, whiteBox.getRight(), whiteBox.getBottom());
    }

    /**
     * Chains three searches in the order they depend on each other. The first matching
     * text-colored row from the stamp downward anchors the bar search. findAppraisalLines then
     * supplies the bar rows and x spans, and only coordinates that pass both layout checks are
     * measured. Every failure logs and returns null, which processAppraisalScreens treats as
     * skipping that screenshot.
     */
    public final IvCombination readAppraisalCombination(BitmapSurface screen, Rect2 whiteBoxRect, int stampY) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        Intrinsics.checkNotNullParameter(whiteBoxRect, "whiteBoxRect");
        AppLog log = AppLog.INSTANCE;
        long startTimestamp = log.currentTime();
        Integer whiteCheckLine = INSTANCE.findTopWhiteLine(screen, stampY, whiteBoxRect);
        int whiteCheckY;
        if(whiteCheckLine != null) {
            whiteCheckY = whiteCheckLine.intValue();
        } else {
            log.logError(LOG_TAG, "readAppraisalLines: Failed to find top whiteLine");
            return null;
        }

        AppraisalLineCoords appraisalLineCoords = INSTANCE.findAppraisalLines(screen, whiteCheckY, whiteBoxRect);
        if(appraisalLineCoords.isMissing()) {
            log.logError(LOG_TAG, "readAppraisalLines: Failed to find appraisal lines");
            return null;
        } else {
            log.logVerbose(LOG_TAG, "Found AppraisalLineCoords: " + appraisalLineCoords);
            if(!appraisalLineCoords.isYLayoutValid()) {
                log.logErrorNow(LOG_TAG, "readAppraisalLines() y coordinates incoherent, probably blocked by something : " + appraisalLineCoords.describeLines() + ", ");
                return null;
            } else if(!appraisalLineCoords.isXLayoutValid()) {
                log.logErrorNow(LOG_TAG, "readAppraisalLines() x coordinates incoherent, probably blocked by something : " + appraisalLineCoords.describeBoxes() + ", ");
                return null;
            } else {
                IvCombination appraisalCombination = INSTANCE.readBarFills(screen, appraisalLineCoords);
                log.logTiming(LOG_TAG, "finding appraisal exact combination " + appraisalCombination, startTimestamp);
                return appraisalCombination;
            }
        }
    }

    /**
     * Searches upward from just above yOrigin to reference row 400 for a pixel in either stamp
     * color. It samples about 15 columns from 20 reference px right of xOrigin up to reference x
     * 150. A hit counts only when the disc around it is more than 70% in that color. The method
     * returns the row found, or -1.
     */
    public final int findAppraisalStamp(BitmapSurface screen, int yOrigin, int xOrigin) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        long startTimestamp = AppLog.INSTANCE.currentTime();

        double wScale = ScreenAnalysisKt.getWidthScale(screen);
        double hScale = ScreenAnalysisKt.getHeightScale(screen);
        // topY is never below 1. If yOrigin already lies above reference row 400, topY is smaller
        // than botY, the outer loop never runs and the result is -1.
        int topY = Math.max(1, yOrigin - 2 - (int)(hScale * 5));
        int botY = Math.max(1, (int)(hScale * 400));
        int yStep = (int)(hScale * 8) + 1;

        int startX = Math.min(xOrigin + (int)(wScale * 20), screen.getWidth() - 1);
        int endX = (int)(wScale * 150);
        // When xOrigin already lies past reference x 150, startX is not below endX, no column is
        // sampled and the result is -1.
        int xStep = Math.max(1, (endX - startX) / 15);
        int radius = (int)(wScale * 7) + 2;
        int deltaX = (int)(wScale * 2) + 1;
        int foundY = -1;

        for(int y = topY; y >= botY; y -= yStep) {
            for(int x = startX; x < endX; x += xStep) {
                int currentPixel = screen.getPixel(x, y);
                ColorUtil colorUtil = ColorUtil.INSTANCE;
                AppSettings appSettings = AppSettings.INSTANCE;
                if(colorUtil.isColorSimilar(currentPixel, appSettings.getStampColorA(), 10)
                        || colorUtil.isColorSimilar(currentPixel, appSettings.getStampColorB(), 10)) {
                    AppLog log = AppLog.INSTANCE;
                    log.logVerbose(LOG_TAG, "findAppraisalStamp candidate y: " + y);
                    // The disc is centered radius px right of and below the hit, with both
                    // coordinates capped at the screen width and height.
                    int reducedDeltaX = Math.min(x + radius, screen.getWidth());
                    int reducedDeltaY = Math.min(y + radius, screen.getHeight());
                    double colorRatioA = colorUtil.getCircleDiscColorRatio(screen, reducedDeltaX, deltaX, reducedDeltaY, deltaX, radius, appSettings.getStampColorA(), 10);
                    double colorRatioB = colorUtil.getCircleDiscColorRatio(screen, reducedDeltaX, deltaX, reducedDeltaY, deltaX, radius, appSettings.getStampColorB(), 10);
                    if(colorRatioA > 0.7D || colorRatioB > 0.7D) {
                        log.logVerbose(LOG_TAG, "findAppraisalStamp found full colored circle, ratio: " + Math.max(colorRatioA, colorRatioB));
                        foundY = y;
                        // Setting y to botY and then breaking lets the outer decrement push y
                        // below botY, which ends both loops while keeping foundY.
                        y = botY;
                    }
                    // only the first candidate of a row is checked
                    break;
                }
            }
        }

        AppLog.INSTANCE.logTiming(LOG_TAG, "findAppraisalStamp, result: " + foundY, startTimestamp);
        return foundY;
    }

    /**
     * Walks down from topMargin over up to 80 reference rows, looking for a row whose samples
     * between reference x 320 and 400 are more than 80% one color. Rows whose averaged color has
     * red above 190 are skipped before the ratio test. It returns the row as an offset from
     * topMargin, so 0 means the row at topMargin itself, or -1 if no row matches.
     * processAppraisalScreens stores the result as the vertical shift used for gender reading.
     */
    public final int findShadedHpBar(BitmapSurface screen, int topMargin) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        long startTimestamp = AppLog.INSTANCE.nanoTime();

        double wScale = ScreenAnalysisKt.getWidthScale(screen);
        double hScale = ScreenAnalysisKt.getHeightScale(screen);

        int startX = Math.max(0, (int)(wScale * 320));
        int endX = Math.max(0, (int)(wScale * 400));
        int deltaX = Math.max(1, (endX - startX) / 20);
        int deltaY = Math.max(1, (int)(wScale * 1) + 1);
        int startY = Math.max(0, topMargin);
        int endY = Math.min((int)(hScale * 80) + topMargin, screen.getHeight());
        int shadedRadius = Math.max(1, (int)(wScale * 1.5) + 1);

        // The row step equals shadedRadius, so at width scale 2 (radius 4) only every fourth row
        // is examined.
        for(int y = startY; y < endY - shadedRadius; y += shadedRadius) {
            ColorUtil colorUtil = ColorUtil.INSTANCE;
            int currentPixel = colorUtil.getVerticalLineAverageColor(screen, y, startX, endX, deltaX);
            if(ColorConverter.INSTANCE.getRed(currentPixel) > 190) {
                continue;
            }

            double colorRatio = colorUtil.getColorRatioInHorizontalLine(screen, y, startX, endX, deltaY, currentPixel, 15);
            if(colorRatio > 0.8D) {
                AppLog log = AppLog.INSTANCE;
                log.logVerbose(LOG_TAG, "findShadedHpBar found shaded hp bar at: " + y + ", ratio: " + colorRatio);
                log.logInfo(LOG_TAG, "findShadedHpBar took (ms): " + (log.nanoTime() - startTimestamp));
                return y - topMargin;
            }
        }

        AppLog.INSTANCE.logError(LOG_TAG, "findShadedHpBar (fail) took (ms): " + (AppLog.INSTANCE.nanoTime() - startTimestamp));
        return -1;
    }

    /**
     * Finds the box holding the first line of appraisal text inside ocrRect, in four steps. It
     * finds the first row that is over 90% box white, then the row where text begins below it,
     * then the next fully white row after the text, then the box's white left and right edges.
     * Each step runs only if the previous one succeeded. Any failure returns an empty rect, and
     * readAppraisalNameFromOcr then returns no names.
     */
    public final Rect2 findAppraisalWhiteBox(BitmapSurface screen, double wScale, double hScale, Rect2 ocrRect) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        Intrinsics.checkNotNullParameter(ocrRect, "ocrRect");

        Rect2 emptyRect = Rect2.Companion.empty();
        long startTimestamp = AppLog.INSTANCE.currentTime();
        ColorUtil colorUtil = ColorUtil.INSTANCE;
        int whiteColor = AppSettings.INSTANCE.getWhiteBoxColor();
        int margin = (int)(6.0D * wScale);
        int startX = ocrRect.getLeft() + margin;
        int endX = ocrRect.getRight() - margin;
        int deltaX = Math.max(1, (endX - startX) / 8);
        int deltaY = Math.max(1, (int)(wScale * 1.0D) + 1);
        int yStart = ocrRect.getTop();
        int yEnd = ocrRect.getBottom();
        int deltaStepOfWhiteLine = margin + 1;
        int topY = -1;

        // Each row is tested twice, with a coarse step of an eighth of the span and a fine step of
        // about one pixel, so the coarse samples alone cannot pass a row.
        for(int y = yStart; y < yEnd - deltaStepOfWhiteLine; y += deltaStepOfWhiteLine) {
            if(colorUtil.getColorRatioInHorizontalLine(screen, y, startX, endX, deltaX, whiteColor, 15) > 0.9D &&
                    colorUtil.getColorRatioInHorizontalLine(screen, y, startX, endX, deltaY, whiteColor, 15) > 0.9D) {
                topY = y;
                break;
            }
        }

        if(topY < 0) {
            AppLog.INSTANCE.logDebugNow(LOG_TAG, "getAppraisalWhiteBox: failed to find white top");
            return emptyRect;
        }

        // Skips two rows past the detected white edge, then textMargin more rows, before looking
        // for text.
        topY += 2;
        int textMargin = (int)(4 * hScale);
        int textSearchStart = topY + textMargin;
        int lineStep = (int)(3.0D * wScale) + 1;
        int yLimit = yEnd - lineStep;

        int textLineStart = -1;
        for(int y = textSearchStart; y < yLimit; y += lineStep) {
            if(colorUtil.getColorRatioInHorizontalLine(screen, y, startX, endX, deltaX, whiteColor, 15) < 0.99D &&
                    colorUtil.getColorRatioInHorizontalLine(screen, y, startX, endX, deltaY, whiteColor, 15) < 0.99D) {
                // step back up to the last fully white row above the text
                textLineStart = Math.max(textSearchStart, y - lineStep * 4 - 1);
                // Walks back up from the first non-white row in lineStep steps, about four at
                // most. The first fully white row makes the row one step below it the text start;
                // otherwise the floor stays. For lineStep 4 and a text hit at y 300, the floor is
                // max(textSearchStart, 283).
                for(int backY = y; backY > textLineStart; backY -= lineStep) {
                    if(colorUtil.getColorRatioInHorizontalLine(screen, backY, startX, endX, deltaY, whiteColor, 15) == 1.0D) {
                        textLineStart = backY + lineStep;
                        break;
                    }
                }
                break;
            }
        }

        if(textLineStart < 0) {
            AppLog.INSTANCE.logDebugNow(LOG_TAG, "getAppraisalWhiteBox: failed to find first text line");
            return emptyRect;
        }

        int textLineEnd = -1;
        // Starts past the text start plus the margin, so the end search cannot stop on the white
        // rows used to derive the start. It needs both samplings to be fully white.
        for(int y = textLineStart + 2 + textMargin; y < yLimit; y += lineStep) {
            if(colorUtil.getColorRatioInHorizontalLine(screen, y, startX, endX, deltaX, whiteColor, 15) == 1.0D &&
                    colorUtil.getColorRatioInHorizontalLine(screen, y, startX, endX, deltaY, whiteColor, 15) == 1.0D) {
                textLineEnd = y;
                break;
            }
        }

        if(textLineEnd < 0) {
            AppLog.INSTANCE.logDebugNow(LOG_TAG, "getAppraisalWhiteBox: failed to find end of first text line");
            return emptyRect;
        }

        // Pads two steps above the text and one step below, clamped to the screen. For text rows
        // 310 to 340 with lineStep 4, this gives rows 302 to 344.
        int boxTop = Math.max(0, textLineStart - lineStep - lineStep);
        int boxBottom = Math.min(Math.max(0, textLineEnd + lineStep), screen.getHeight() - 1);

        // -1 is opaque white
        int left = 0;
        // Scans the left half from x 0 in steps of 2 for the first column that is more than 60%
        // white over the box rows, then moves 8 reference px inward. If no such column is found,
        // left stays 0.
        for(int x = 0; x < screen.getWidth() / 2; x += 2) {
            if(colorUtil.getColorRatioInVerticalLine(screen, x, boxTop, boxBottom, lineStep, -1, 15) > 0.6D) {
                left = x + (int)(8 * wScale);
                break;
            }
        }

        int right = screen.getWidth() - 1;
        // Mirrors the left search from the last column down to the middle. If no such column is
        // found, right stays at the last column.
        for(int x = right; x >= screen.getWidth() / 2; x -= 2) {
            if(colorUtil.getColorRatioInVerticalLine(screen, x, boxTop, boxBottom, lineStep, -1, 15) > 0.6D) {
                right = x - (int)(8 * wScale);
                break;
            }
        }

        left = Math.max(0, left);
        // Keeps the left seven ninths of the found width, dividing before multiplying. For left 40
        // and right 680, that is (640 / 9) * 7 = 71 * 7 = 497, so the box ends at 537.
        int boxRight = Math.min(left + (right - left) / 9 * 7, screen.getHeight() - 1);
        Rect2 result = new Rect2(left, boxTop, boxRight, boxBottom);
        AppLog.INSTANCE.logTiming(LOG_TAG, "appraisal finding reading window", startTimestamp);
        return result;
    }

    /**
     * Applies the findShadedHpBar test to the single row yOrigin. It returns false when that row's
     * averaged color has red above 190. Otherwise it returns true unless fewer than 80% of the
     * samples from one row above to one row below (clamped) match that color, between reference x
     * 320 and 400.
     */
    public final boolean hasShadedHpBar(BitmapSurface screen, int yOrigin) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        AppLog.INSTANCE.nanoTime();

        double wScale = ScreenAnalysisKt.getWidthScale(screen);
        ScreenAnalysisKt.getHeightScale(screen);

        int startX = Math.max(0, (int)(wScale * 320));
        int endX = Math.max(0, (int)(wScale * 400));
        int deltaX = Math.max(1, (endX - startX) / 20);
        int deltaY = Math.max(1, (int)(wScale * 1) + 1);
        int startY = Math.max(0, yOrigin - 1);
        int endY = Math.min(yOrigin + 1, screen.getHeight());
        ColorUtil colorUtil = ColorUtil.INSTANCE;
        int currentPixel = colorUtil.getVerticalLineAverageColor(screen, yOrigin, startX, endX, deltaX);
        if(ColorConverter.INSTANCE.getRed(currentPixel) > 190) {
            return false;
        }

        return !(colorUtil.getColorRatioInRect(screen, startX, endX, deltaY, startY, endY, 2, currentPixel, 15) < 0.8D);
    }

    /**
     * Runs processAppraisalScreens over all screenshots and wraps whatever appraisal it returns,
     * including the contradictory one used for failures. A whiteOrigin of 0 or less makes the
     * first usable screenshot search for the stamp itself.
     */
    public final AppraisalScanResult readAppraisal(ImageSource[] screens, boolean
            isAutoScan,
                                                   ScanConfig scanConfig,
                                                   int whiteOrigin,
                                                   int lowestScreenRow,
                                                   ResourceProvider resources,
                                                   DeviceScanSettings deviceScanSettings,
                                                   ScanResultList valueBuffer,
                                                   Analytics analytics,
                                                   DebugBitmapSaver debugHelper,
                                                   TesseractHandler
                                                           tesseractHandler, ImageProcessor imageProcessor, GameStats gameStats) {
        Intrinsics.checkNotNullParameter(screens, "screens");
        Intrinsics.checkNotNullParameter(scanConfig, "scanConfig");
        Intrinsics.checkNotNullParameter(resources, "resources");
        Intrinsics.checkNotNullParameter(deviceScanSettings, "deviceScanSettings");
        Intrinsics.checkNotNullParameter(valueBuffer, "valueBuffer");
        Intrinsics.checkNotNullParameter(analytics, "analytics");
        Intrinsics.checkNotNullParameter(debugHelper, "debugHelper");
        Intrinsics.checkNotNullParameter(tesseractHandler, "tesseractHandler");
        Intrinsics.checkNotNullParameter(imageProcessor, "imageProcessor");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        BaseAppraisal appraisal = this.processAppraisalScreens(screens, isAutoScan, scanConfig, whiteOrigin, lowestScreenRow, resources, deviceScanSettings, valueBuffer, analytics, debugHelper, tesseractHandler, imageProcessor, gameStats);
        return new AppraisalScanResult(appraisal);
    }

    /**
     * Processes screenshots in order and returns as soon as one yields a result. That result is a
     * level match of IVs, CP and arc level (appraiseScreen), the last screenshot's best effort
     * (appraise or bare AppraisalValues), or a ContradictoryAppraisal. Name, CP and arc level are
     * kept until a reset. Catch date and favorite are retried until their status is OK or skipped,
     * and lucky is evaluated on every ready screen.
     */
    private final BaseAppraisal processAppraisalScreens(ImageSource[] screenshots, boolean
            isAutoScan,
                                                        ScanConfig scanConfig, int
                                                                whiteOrigin, int lowestScreenRow,
                                                        ResourceProvider resourceProvider,
                                                        DeviceScanSettings deviceScanSettings,
                                                        ScanResultList valuesBuffer, Analytics ga,
                                                        DebugBitmapSaver debugHelper,
                                                        TesseractHandler tesseractHandler,
                                                        ImageProcessor imageProcessor,
                                                        GameStats gameStats) {
        int count = screenshots.length;
        String cpMarker = resourceProvider.getString(R.string.cp_label);
        // currentConfig is the arc trainer level config the scan config currently uses, and
        // currentConfidence counts its confirmations. allConfigs lists every known config; when
        // currentConfig matches the first entry, confidence is never raised.
        ArcCalc.ArcTrainerLevelConfig currentConfig = scanConfig.getArcTrainerLevelConfig(gameStats);
        int currentConfidence = scanConfig.getArcTrainerConfidence();
        List allConfigs = gameStats.getArcConfigs();

        MonsterScanResult scanResult = MonsterScanResult.Companion.createEmpty();
        ScanValuesAnalyzer analyzer = new ScanValuesAnalyzer();

        AppLog.INSTANCE.logVerbose(LOG_TAG, "**** Processing New Appraisal Screen ******");

        LevelSet defaultLevelSet = LevelSet.Companion.getUnknown();
        // expectedIv holds the first screenshot's combination, and every later combination must
        // equal it.
        IvCombination expectedIv = null;
        // arcConfirmed and arcIndicatesBuddy hold the maxed flags of the current and the
        // alternative arc reading; either one being set marks the CP image as maxed.
        boolean arcConfirmed = false;
        // Set once either arc reading gives a valid level set; it blocks further arc reads until
        // the reset at the end of a non-final screen.
        boolean arcAlteredDefault = false;
        MonsterFamily baseMonster = null;
        boolean cpReadAndStored = false;
        LevelSet arcLevelSet = null;
        Boolean arcIndicatesBuddy = null;
        // Passed to gender reading. It stays 0 until a screen is judged lucky and then takes the
        // findShadedHpBar result, which can be -1.
        int verticalShift = 0;
        int cp = -1;
        ArcCalc.ArcTrainerLevelConfig alternativeConfig = null;

        for(int index = 0; index < count; ++index) {
            boolean isLastScreenshot = index == count - 1;
            BitmapSurface screen = screenshots[index].getBitmap();

            // Each screenshot goes through cropToScreenshotRect before anything is measured. A
            // screenshot that is still too small is skipped without touching any scan state.
            ScreenAnalysisKt.cropToScreenshotRect(screen, scanConfig.getScreenshotRect());
            if(ScreenAnalysisKt.isScreenTooSmall(screen)) {
                AppLog.INSTANCE.logDebugNow(LOG_TAG, "Received screenshot is empty / too small");
                continue;
            }

            int offset = ScreenAnalysisKt.getCropHeight(screen, scanConfig);
            // The stamp is searched only while whiteOrigin is not positive, and the found row is
            // reused for all later screenshots. A result of exactly 0 passes the next check, but
            // the following screenshot searches again.
            if(whiteOrigin <= 0) {
                whiteOrigin = INSTANCE.findAppraisalStamp(screen, offset - 1, scanConfig.getWhiteBox().getLeft());
            }
            if(whiteOrigin < 0) {
                AppLog.INSTANCE.logError(LOG_TAG, "processAppraisalScreen: Failed to (re)find appraisal stamp");
                continue;
            }

            // A red error box over the CP area sets the scan result's GPS status to -1, otherwise
            // 2. The screenshot is processed either way.
            if(!scanConfig.getCpRect().isEmpty() && PokemonScreenReader.INSTANCE.hasRedErrorBox(screen, scanConfig.getCpRect())) {
                AppLog.INSTANCE.logErrorNow(LOG_TAG, "Screenshot has red error box at the top of the screen #" + index);
                scanResult.setGps(-1);
            } else {
                scanResult.setGps(2);
            }

            IvCombination currentIv = INSTANCE.readAppraisalCombination(screen, scanConfig.getWhiteBox(), whiteOrigin);
            // expectedIv is taken from the first screenshot only, null included, and every later
            // non-null combination is compared against it.
            if(index == 0) {
                expectedIv = currentIv;
            }

            if(currentIv == null) {
                continue;
            }

            // consistent IV reads if more screens
            if(index > 0 && !currentIv.equals(expectedIv)) {
                AppLog.INSTANCE.logVerbose(LOG_TAG, "Appraisal: combinations contradict each other, probably bar still loading");
                // A mismatch returns at once with the last argument true, while the end-of-loop
                // failure passes false.
                return new ContradictoryAppraisal(count, isAutoScan, true);
            }

            // check the level through the arc trainer
            ArcScanner.ArcConfig arcConfig = scanConfig.getArcConfig();
            // The arc is read on each screen until either config gives a valid level set.
            if(!arcAlteredDefault && arcConfig != null) {
                ArcScanner.ArcLevelResult arcResult = ArcScanner.INSTANCE.findLevelViaArc(screen, scanConfig, lowestScreenRow, 0, arcConfig, currentConfig, deviceScanSettings, gameStats);
                defaultLevelSet = arcResult.getLevels();
                arcConfirmed = arcResult.isMaxed();

                // also try the first config that differs from the current one while the current one is not trusted yet
                if(allConfigs.size() > 1 && currentConfidence < 10) {
                    // The alternative is the first known config whose content differs from the
                    // current one. Only its level set and maxed flag are kept, and they survive
                    // until the reset.
                    alternativeConfig = null;
                    for(Object candidate : allConfigs) {
                        if(!((ArcCalc.ArcTrainerLevelConfig)candidate).hasSameContent(currentConfig)) {
                            alternativeConfig = (ArcCalc.ArcTrainerLevelConfig)candidate;
                            break;
                        }
                    }

                    if(alternativeConfig != null) {
                        ArcScanner.ArcLevelResult altResult = ArcScanner.INSTANCE.findLevelViaArc(screen, scanConfig, lowestScreenRow, 0, arcConfig, alternativeConfig, deviceScanSettings, gameStats);
                        arcLevelSet = altResult.getLevels();
                        arcIndicatesBuddy = altResult.isMaxed();
                    }
                }

                // A valid level set from either the current or the alternative config counts as a
                // level read.
                if(defaultLevelSet.isValid() || arcLevelSet != null && arcLevelSet.isValid()) {
                    scanResult.setLevel(2);
                    arcAlteredDefault = true;
                }
            }

            // read name only once
            if(baseMonster == null) {
                long nameReadStart = AppLog.INSTANCE.currentTime();
                // Only the first candidate's monster is kept. An empty list leaves baseMonster
                // null, so the next screenshot tries the name again.
                List nameResults = INSTANCE.readAppraisalName(screen, whiteOrigin, scanConfig, tesseractHandler, imageProcessor, gameStats, debugHelper);
                if(!nameResults.isEmpty()) {
                    baseMonster = ((OcrPostprocessor.MonsterCandidate)nameResults.get(0)).getMonster();
                }
                AppLog.INSTANCE.logTiming(LOG_TAG, "Appraisal: Processing name (" + index + "):", nameReadStart);
            }

            // CP is read once per state, and only when a CP rect is configured. adjustCpRect first
            // trims the rect's right edge, then the crop is preprocessed and read with a rising
            // threshold until a value other than -1 comes back.
            if(!cpReadAndStored && !scanConfig.getCpRect().isEmpty()) {
                AppLog.INSTANCE.logVerbose(LOG_TAG, "**** Appraisal Read CP ****");
                MutableRect modifiedCpRect = new MutableRect(scanConfig.getCpRect());
                INSTANCE.adjustCpRect(screen, modifiedCpRect);
                BitmapSurface cpScreen = screen.crop(RectUtils.toRect(modifiedCpRect));
                // The number of attempts shrinks as screenshots increase, and thresholdStep
                // spreads 50 over them. With one screenshot, attempts is 2 and the step is 50,
                // giving thresholds 185, 235 and, because it is also the last screenshot, 100
                // instead of 285. With three screenshots, attempts is 1 and the step is 25.
                int attempts = Math.max(1, 3 - count);
                int thresholdStep = 50 / (attempts - 1 + count - 1);

                for(int attempt = 0; attempt < attempts + 1; attempt++) {
                    long cpReadStart = AppLog.INSTANCE.currentTime();
                    // screenIndex adds the attempt number to the screen position, so later
                    // screenshots start from a higher threshold.
                    int screenIndex = index + attempt;
                    int threshold = 185 + thresholdStep * screenIndex;
                    if(attempt == attempts && isLastScreenshot) {
                        threshold = 100;
                    }

                    // True when the current config's level set is valid and marks buddy, or when
                    // it is invalid and the alternative's level set marks buddy.
                    boolean buddyIsKnown = (!defaultLevelSet.isValid() || !defaultLevelSet.isBuddy()) && (defaultLevelSet.isValid() || arcLevelSet == null || !arcLevelSet.isBuddy()) ? false : true;
                    // A null arcIndicatesBuddy means no alternative config was read, so only the
                    // current config's flag counts.
                    boolean arcIsMaxed = arcConfirmed || Intrinsics.areEqual(arcIndicatesBuddy, Boolean.TRUE);
                    PokemonScreenReader screenReader = PokemonScreenReader.INSTANCE;
                    cp = screenReader.readCp(screenReader.preprocessBmp(cpScreen, screenIndex, threshold, arcIsMaxed, buddyIsKnown, imageProcessor, deviceScanSettings), tesseractHandler, cpMarker, gameStats, ga);
                    AppLog.INSTANCE.logTiming(LOG_TAG, "Appraisal: Processing CP (" + index + ", " + attempt + "), threshold=" + threshold + ") image", cpReadStart);
                    // -1 marks a failed read. The first success is added to valuesBuffer and ends
                    // the attempts for this state.
                    if(cp != -1) {
                        valuesBuffer.addCp(cp);
                        cpReadAndStored = true;
                        break;
                    }
                }
            }

            // The catch date is read whenever the scan config is ready: the feature switch that could
            // turn it off (getFeatureConfig().isCatchDateDisabled) is in neither the shipped nor the
            // server data.
            if(!MonsterScanResult.Companion.isOkOrSkip(scanResult.getCatchDate()) && scanConfig.isReadyForScanning()) {
                analyzer.setCatchDate(PokemonScreenReader.INSTANCE.readCatchDate(screen, true, scanConfig, tesseractHandler, imageProcessor, debugHelper, ga));
                // A catch date whose year is -1 sets status 1, any other year sets 2; isOkOrSkip
                // on that status decides whether later screenshots read it again.
                if(analyzer.getCatchDate().getYear() != -1) {
                    scanResult.setCatchDate(2);
                } else {
                    scanResult.setCatchDate(1);
                }
            }

            if(!MonsterScanResult.Companion.isOkOrSkip(scanResult.getFavorite()) && scanConfig.isReadyForScanning()) {
                analyzer.setFavorite(PokemonScreenReader.INSTANCE.readFavorite(screen, scanConfig));
                // Favorite follows the same pattern: a known value sets status 2, an unknown one
                // sets 1.
                if(analyzer.getFavorite().isKnown()) {
                    scanResult.setFavorite(2);
                } else {
                    scanResult.setFavorite(1);
                }
            }

            // Dynamax is set to unknown on every screenshot; this method never reads it.
            analyzer.setDynamax(ThreeState.UNKNOWN);

            // Lucky is decided in order. A shaded HP bar means not lucky, and a missing lucky
            // label also means not lucky. A label with a combination failing isAtLeast(10) is
            // rejected. Only a label with a combination passing isAtLeast(10) means lucky, and the
            // shaded-bar search then supplies the vertical shift for gender.
            if(scanConfig.isReadyForScanning()) {
                if(INSTANCE.hasShadedHpBar(screen, scanConfig.getHpBarY())) {
                    AppLog.INSTANCE.logVerbose(LOG_TAG, "Appraisal: found shaded hp bar, so it is not lucky");
                    analyzer.setLucky(YesNoState.NO);
                } else if(!INSTANCE.readIsLucky(screen, scanConfig.getWhiteBox(), scanConfig.getHpBarY(), true, tesseractHandler, resourceProvider, gameStats)) {
                    AppLog.INSTANCE.logError(LOG_TAG, "Appraisal: found no shaded hp bar, but also found no lucky label");
                    analyzer.setLucky(YesNoState.NO);
                } else if(!currentIv.isAtLeast(10)) {
                    AppLog.INSTANCE.logDebugNow(LOG_TAG, "Appraisal: ERROR: found no shaded hp bar and found lucky label, but the combination cannot be from a lucky one");
                    analyzer.setLucky(YesNoState.NO);
                } else {
                    AppLog.INSTANCE.logVerbose(LOG_TAG, "Appraisal: found no shaded hp bar and lucky label - assume it's lucky");
                    verticalShift = INSTANCE.findShadedHpBar(screen, scanConfig.getHpBarY());
                    analyzer.setLucky(YesNoState.YES);
                }
            }

            // Gender is read only once the name and the lucky state are known and gender is still
            // unknown. Species whose alternate forms are all always genderless get NEUTRAL without
            // OCR. A failed read sets gender status -1, and the next screenshot retries.
            if(scanConfig.isReadyForScanning() && baseMonster != null && analyzer.getGender().isUnknown() && analyzer.getLucky().isKnown()) {
                boolean anyGendered = false;
                for(Object form : baseMonster.getAlternateForms()) {
                    if(!((MonsterStats)form).isAlwaysGenderless()) {
                        anyGendered = true;
                        break;
                    }
                }

                if(anyGendered) {
                    analyzer.setGender(PokemonScreenReader.INSTANCE.readGender(screen, verticalShift, scanConfig, tesseractHandler, imageProcessor, gameStats, debugHelper));
                    scanResult.setGender(analyzer.getGender().isKnown() ? 2 : -1);
                } else {
                    AppLog.INSTANCE.logVerbose(LOG_TAG, "Appraisal: all forms are always neutral, so skip gender reading: " + baseMonster);
                    analyzer.setGender(Gender.NEUTRAL);
                }
            }

            if(baseMonster != null) {
                // For a family matched by isNidoranFamily, the base monster is replaced through
                // adjustCandyMonster using the read gender, before its forms are used for
                // matching.
                if(MonsterRules.INSTANCE.isNidoranFamily(baseMonster)) {
                    baseMonster = PokemonScreenReader.INSTANCE.adjustCandyMonster(baseMonster, analyzer.getGender(), gameStats);
                }

                List baseMonsters = baseMonster.getAlternateForms();
                // Matching needs a stored CP. With several screenshots it waits for the second one
                // or the last; a single screenshot is both.
                if(cpReadAndStored && (isLastScreenshot || index > 0)) {
                    LevelMatch fittingLevel;
                    if(defaultLevelSet.isValid()) {
                        // Reports the first IV match at the first known level to analytics. This
                        // runs only while research data is collected and does not change the
                        // returned appraisal.
                        if(ga.isCollectingResearchData()) {
                            IvMatcher.IvMatch topMatch;
                            if(defaultLevelSet.hasKnownLevel()) {
                                topMatch = IvMatcher.INSTANCE.findFirstMatch(baseMonsters, currentIv, defaultLevelSet.getFirstLevel(), cp);
                            } else {
                                topMatch = null;
                            }

                            if(topMatch != null) {
                                INSTANCE.reportCpValues(topMatch, analyzer, valuesBuffer, ga, isAutoScan);
                            }
                        }

                        fittingLevel = INSTANCE.findLevelMatch(baseMonsters, currentIv, defaultLevelSet, cp);
                        // Confidence rises whenever the current config gives a valid level set and
                        // differs from the first known config, even if findLevelMatch found
                        // nothing.
                        if(!currentConfig.hasSameContent((ArcCalc.ArcTrainerLevelConfig)allConfigs.get(0))) {
                            scanConfig.incrementArcTrainerConfidence();
                        }
                    } else {
                        fittingLevel = null;
                    }

                    // Falls back to the alternative config's levels. A match there switches the
                    // scan config to that config with confidence 1 and saves it, so later scans
                    // start from it.
                    if(fittingLevel == null && arcLevelSet != null && arcLevelSet.isValid()) {
                        AppLog.INSTANCE.logVerbose(LOG_TAG, "Appraisal: no match for read level, check alternative arc trainer level config");
                        fittingLevel = INSTANCE.findLevelMatch(baseMonsters, currentIv, arcLevelSet, cp);
                        if(fittingLevel != null && alternativeConfig != null) {
                            AppLog.INSTANCE.logError(LOG_TAG, "Appraisal: Found perfect match for alternative arc trainer level config - switching configs from " + currentConfig + " to " + alternativeConfig);
                            scanConfig.setArcTrainerLevelConfig(alternativeConfig, 1);
                            ScanConfig.saveArcTrainerLevelConfig$default(scanConfig, null, 1, null);
                        }
                    }

                    if(fittingLevel != null) {
                        AppLog.INSTANCE.logVerbose(LOG_TAG, "Appraisal: match for: " + fittingLevel);
                        // The first match returns a full appraisal of this screenshot.
                        return Appraiser.INSTANCE.appraiseScreen(screen, fittingLevel, currentIv,
                                analyzer, count, isAutoScan, scanConfig, imageProcessor);
                    }
                }

                if(isLastScreenshot) {
                    // Without a match, the last screenshot is appraised from the forms and the raw
                    // level set, which may still be unknown, with cp possibly -1.
                    return Appraiser.INSTANCE.appraise(baseMonsters, baseMonster, currentIv,
                            defaultLevelSet, analyzer, cp, count, isAutoScan);
                }

                // On a non-final screenshot without a match, the read name, arc level and CP are
                // dropped so the next screenshot reads them again. expectedIv, verticalShift and
                // the analyzer's date, favorite, lucky and gender are kept. If neither CP nor arc
                // level was read, baseMonster stays as well.
                if(cpReadAndStored || arcAlteredDefault) {
                    defaultLevelSet = LevelSet.Companion.getUnknown();
                    baseMonster = null;
                    arcLevelSet = null;
                    arcConfirmed = false;
                    arcAlteredDefault = false;
                    cpReadAndStored = false;
                    cp = -1;
                    arcIndicatesBuddy = null;
                }
            } else if(isLastScreenshot) {
                AppLog.INSTANCE.logVerbose(LOG_TAG, "Appraisal: found no base monster but combination");
                // Without a base monster, only the last screenshot returns, carrying the
                // combination and the CP (-1 if none was read).
                return new AppraisalValues(currentIv, count, isAutoScan, cp);
            }
        }
        // Reached only when there were no screenshots or the last one was skipped for being too
        // small, having no stamp or having no readable combination.
        AppLog.INSTANCE.logError(LOG_TAG, "Appraisal: Couldn't read stamp or ivComb.");
        return new ContradictoryAppraisal(count, isAutoScan, false);
    }

    /**
     * Locates the three bars from topY downward. For each bar it finds the first row
     * isBarSegmentStart accepts and the first row after it that fails; the next search starts
     * lineGap further down. On the rows between the first and third centers it then finds the
     * box's left edge, the bar's left end, the box's right edge and the bar's right end. Any
     * failure returns the -1-filled result.
     */
    private final AppraisalLineCoords findAppraisalLines(BitmapSurface screen, int topY, Rect2 whiteBoxRect) {
        int maxScreenY = ScreenAnalysisKt.getCropHeight(screen, whiteBoxRect.getBottom());
        int width = screen.getWidth();
        double wScale = (double)width / 720.0D;
        // Uses the smaller of the width ratio to 720 and the crop-height ratio to 1280. For a
        // width of 1080 and a crop height of 2400, that is min(1.5, 1.875) = 1.5.
        double minScale = Math.min(wScale, (double)maxScreenY / 1280.0D);
        AppraisalLineCoords none = new AppraisalLineCoords();

        int maxX = width - 1;
        int startX = Math.min(whiteBoxRect.getLeft() + (int)(minScale * 100), maxX);
        int endX = (int)(minScale * 290);
        int maxY = maxScreenY - 1;
        int checkRadius = (int)(minScale * 3) + 1;
        int deltaX = Math.max(1, (endX - startX) / 30);
        AppLog log = AppLog.INSTANCE;

        // each of the three bars is a run of rows in bar colors; its center row is the bar's line
        Integer firstStart = null;
        for(int y = topY; y < maxY; y += checkRadius) {
            if(INSTANCE.isBarSegmentStart(screen, y, startX, endX, deltaX)) {
                firstStart = y;
                break;
            }
        }
        if(firstStart == null) {
            if(log.shouldLog()) {
                log.logError(LOG_TAG, "readAppraisalLines: Failed to find yFirstStart");
            }
            return none;
        }

        Integer firstEnd = null;
        for(int y = firstStart; y < maxY; y += checkRadius) {
            if(!INSTANCE.isBarSegmentStart(screen, y, startX, endX, deltaX)) {
                firstEnd = y;
                break;
            }
        }
        if(firstEnd == null) {
            if(log.shouldLog()) {
                log.logError(LOG_TAG, "readAppraisalLines: Failed to find yFirstEnd");
            }
            return none;
        }

        // The end row is the first sample outside the bar, so the last bar sample lies one
        // checkRadius earlier and the center is their midpoint, rounded. For start 500, end 524
        // and radius 4, the center is (500 + 524 - 4) / 2 = 510.
        int firstLine = (int)((firstEnd + firstStart - checkRadius) / 2.0D + 0.5D);
        int lineGap = (int)(minScale * 25);

        Integer secondStart = null;
        // The second bar is searched from lineGap below the first bar's end row. The third is
        // searched from lineGap below the second bar's center, both capped at maxScreenY.
        for(int y = Math.min(maxScreenY, firstEnd + lineGap); y < maxY; y += checkRadius) {
            if(INSTANCE.isBarSegmentStart(screen, y, startX, endX, deltaX)) {
                secondStart = y;
                break;
            }
        }
        if(secondStart == null) {
            if(log.shouldLog()) {
                log.logError(LOG_TAG, "readAppraisalLines: Failed to find ySecondStart");
            }
            return none;
        }

        Integer secondEnd = null;
        for(int y = secondStart; y < maxY; y += checkRadius) {
            if(!INSTANCE.isBarSegmentStart(screen, y, startX, endX, deltaX)) {
                secondEnd = y;
                break;
            }
        }
        if(secondEnd == null) {
            if(log.shouldLog()) {
                log.logError(LOG_TAG, "readAppraisalLines: Failed to find ySecondEnd");
            }
            return none;
        }

        int secondLine = (int)((secondEnd + secondStart - checkRadius) / 2.0D + 0.5D);

        Integer thirdStart = null;
        for(int y = Math.min(maxScreenY, secondLine + lineGap); y < maxY; y += checkRadius) {
            if(INSTANCE.isBarSegmentStart(screen, y, startX, endX, deltaX)) {
                thirdStart = y;
                break;
            }
        }
        if(thirdStart == null) {
            if(log.shouldLog()) {
                log.logError(LOG_TAG, "readAppraisalLines: Failed to find yThirdStart");
            }
            return none;
        }

        Integer thirdEnd = null;
        for(int y = thirdStart; y < maxY; y += checkRadius) {
            if(!INSTANCE.isBarSegmentStart(screen, y, startX, endX, deltaX)) {
                thirdEnd = y;
                break;
            }
        }
        if(thirdEnd == null) {
            if(log.shouldLog()) {
                log.logError(LOG_TAG, "readAppraisalLines: Failed to find yThirdEnd");
            }
            return none;
        }

        int thirdLine = (int)((thirdEnd + thirdStart - checkRadius) / 2.0D + 0.5D);
        int lineSpan = thirdLine - firstLine;
        // The x searches sample only between the first and third center rows: scanRadius steps a
        // fifth of that distance for text color, and barDeltaY a twentieth for bar colors.
        int scanRadius = Math.max(1, lineSpan / 5);
        int boxStep = Math.max(1, (int)(minScale * 8) + 1);
        int endBoxStep = Math.max(1, (int)(minScale * 12) + 1);
        int barDeltaY = Math.max(1, lineSpan / 20);
        int barStep = Math.max(1, (int)(minScale * 1) + 1);
        int sepX = (int)(wScale * 400);

        Integer xStartBox = null;
        // The box's left edge is the first column from the white box's left that is over 90%
        // appraisal text color on the sampled rows. The search stops at reference x 400 of width
        // scale.
        for(int x = Math.min(whiteBoxRect.getLeft(), maxX); x < sepX; x += boxStep) {
            if(ColorUtil.INSTANCE.getColorRatioInVerticalLine(screen, x, firstLine, thirdLine, scanRadius, AppSettings.INSTANCE.getAppraisalTextColor(), 10) > 0.9D) {
                xStartBox = x;
                break;
            }
        }
        if(xStartBox == null) {
            if(log.shouldLog()) {
                log.logError(LOG_TAG, "readAppraisalLines: Failed to find xStartBox");
            }
            return none;
        }

        Integer xStartBar = null;
        for(int x = xStartBox; x < sepX; x += barStep) {
            // The bar's left end is the first column past the box edge where more than 3% of the
            // sampled rows match one of four bar colors.
            if(INSTANCE.measureBarRatioFourColors(screen, x, firstLine, thirdLine, barDeltaY, 15) > 0.03D) {
                xStartBar = x;
                break;
            }
        }
        if(xStartBar == null) {
            if(log.shouldLog()) {
                log.logError(LOG_TAG, "readAppraisalLines: Failed to find xStartBar");
            }
            return none;
        }

        // The right box edge needs two text-colored columns endBoxStep apart, so one matching
        // column alone does not end the search. The limit is at least 150 reference px past the
        // bar start.
        int endBoxLimit = Math.max((int)(wScale * 150) + xStartBar, width - endBoxStep - 1);
        Integer xEndBox = null;
        for(int x = xStartBar; x < endBoxLimit; x += endBoxStep) {
            ColorUtil colorUtil = ColorUtil.INSTANCE;
            AppSettings appSettings = AppSettings.INSTANCE;
            if(colorUtil.getColorRatioInVerticalLine(screen, x, firstLine, thirdLine, scanRadius, appSettings.getAppraisalTextColor(), 10) > 0.9D
                    && colorUtil.getColorRatioInVerticalLine(screen, x + endBoxStep, firstLine, thirdLine, scanRadius, appSettings.getAppraisalTextColor(), 10) > 0.9D) {
                xEndBox = x;
                break;
            }
        }
        if(xEndBox == null) {
            if(log.shouldLog()) {
                log.logError(LOG_TAG, "readAppraisalLines: Failed to find xEndBox");
            }
            return none;
        }

        Integer xEndBar = null;
        for(int x = xEndBox; x > xStartBar; x -= barStep) {
            // Scans back from the box edge with a fifth bar color included. The first column over
            // 3% becomes the bar's right end, and readBarFills measures between the two ends.
            if(INSTANCE.measureBarRatioFiveColors(screen, x, firstLine, thirdLine, barDeltaY, 15) > 0.03D) {
                xEndBar = x;
                break;
            }
        }
        if(xEndBar == null) {
            log.logError(LOG_TAG, "readAppraisalLines: Failed to find xEndBar");
            return none;
        }

        return new AppraisalLineCoords(firstLine, secondLine, thirdLine, xStartBox, xEndBox, xStartBar, xEndBar, minScale);
    }

    /**
     * Uses the same minimum scale as findAppraisalLines and samples from about 100 reference px
     * right of the white box's left edge. It asks findFirstRowAboveRatio for the first row from
     * stampY down to the crop bottom whose samples exceed a 0.5 ratio of appraisal text color. A
     * null result makes readAppraisalCombination give up.
     */
    private final Integer findTopWhiteLine(BitmapSurface screen, int stampY, Rect2 whiteBox) {
        int scanEnd = ScreenAnalysisKt.getCropHeight(screen, whiteBox.getBottom());
        int width = screen.getWidth();
        double scale = Math.min((double)width / 720.0D, (double)scanEnd / 1280.0D);

        int left = whiteBox.getLeft();
        int xScanWidth = (int)(100 * scale);
        int maxX = width - 1;
        return ColorUtil.INSTANCE.findFirstRowAboveRatio(
                screen,
                stampY,
                scanEnd - 1,
                (int)(1 * scale) + 1,
                Math.min(left + xScanWidth, maxX),
                (int)(250 * scale),
                Math.max(1, ((int)(290 * scale) - Math.min(whiteBox.getLeft() + xScanWidth, maxX)) / 20),
                AppSettings.INSTANCE.getAppraisalTextColor(),
                15,
                0.5D
        );
    }

    /**
     * Limits the search to the guessed rect below the stamp and tries the calc data's appraisal
     * strings as name templates. processAppraisalScreens keeps only the first candidate of the
     * returned list.
     */
    public final List readAppraisalName(BitmapSurface screen, int stampY, ScanConfig scanConfig, TesseractHandler tesseractHandler, ImageProcessor imageProcessor, GameStats gameStats, DebugBitmapSaver debugHelper) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        Intrinsics.checkNotNullParameter(scanConfig, "scanConfig");
        Intrinsics.checkNotNullParameter(tesseractHandler, "tesseractHandler");
        Intrinsics.checkNotNullParameter(imageProcessor, "imageProcessor");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        Intrinsics.checkNotNullParameter(debugHelper, "debugHelper");
        AppLog.INSTANCE.logVerbose(LOG_TAG, "**** Appraisal Read Name ****");
        Rect2 appraisalOcrGuessRect = AppraisalReader.INSTANCE.getAppraisalOcrGuessRect(screen, stampY, scanConfig);
        return AppraisalReader.INSTANCE.readAppraisalNameFromOcr(screen, appraisalOcrGuessRect, gameStats.getCalcData().getStringResources(), tesseractHandler, imageProcessor, gameStats, debugHelper);
    }

    /**
     * Clips the guess rect to the screen and finds the first text line's box with
     * findAppraisalWhiteBox. It reads that box by OCR, restricted to the appraisal character set.
     * Line breaks become spaces, and for Korean or Japanese all spaces are removed from the OCR
     * text and from each template. The first template that yields candidates wins; otherwise the
     * empty list is returned.
     */
    public final List readAppraisalNameFromOcr(BitmapSurface screen, Rect2 appraisalOcrGuessRect, List appraisalStrings,
                                               TesseractHandler tesseractHandler, ImageProcessor imageProcessor, GameStats gameStats,
                                               DebugBitmapSaver debugHelper) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        Intrinsics.checkNotNullParameter(appraisalOcrGuessRect, "appraisalOcrGuessRect");
        Intrinsics.checkNotNullParameter(appraisalStrings, "appraisalStrings");
        Intrinsics.checkNotNullParameter(tesseractHandler, "tesseractHandler");
        Intrinsics.checkNotNullParameter(imageProcessor, "imageProcessor");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        Intrinsics.checkNotNullParameter(debugHelper, "debugHelper");

        MutableRect ocrRect = appraisalOcrGuessRect.toMutable();
        ArrayList results = new ArrayList<>();
        double wScale = ScreenAnalysisKt.getWidthScale(screen);
        double hScale = ScreenAnalysisKt.getHeightScale(screen);
        GameLanguage language = tesseractHandler.getGameLanguage();
        Rect2 screenRect = new Rect2(0, 0, screen.getWidth() - 1, screen.getHeight() - 1);
        AppLog log = AppLog.INSTANCE;
        if(log.shouldLog()) {
            log.logVerbose(LOG_TAG, "Appraisal: Screen Rect: " + screenRect);
        }

        ocrRect.intersect(screenRect);
        if(ocrRect.isEmpty()) {
            log.logErrorNow(LOG_TAG, "Appraisal-OCR-Rect is empty, going with crude guess");
            // Falls back to the bottom quarter of the full width; for a 1080x1920 screen, that is
            // rows 1440 to 1920.
            ocrRect = new MutableRect(0, screen.getHeight() * 3 / 4, screen.getWidth(), screen.getHeight());
        }

        log.shouldLog();

        debugHelper.saveDebugBitmap(screen, "new_appraisal_screen");
        Rect2 whiteBox = INSTANCE.findAppraisalWhiteBox(screen, wScale, hScale, ocrRect);
        if(whiteBox.isEmpty()) {
            log.logDebugNow(LOG_TAG, "Appraisal Whitebox: failed to find appraisal box");
            return results;
        }

        if(log.shouldLog()) {
            log.logVerbose(LOG_TAG, "Appraisal-OCR-Rect after findWhiteAppraisalBox: " + whiteBox);
        }

        BitmapSurface ocrBox = screen.crop(whiteBox);
        debugHelper.saveDebugBitmap(ocrBox, "new_appraisal_ocr_box");
        long ocrTimestamp = log.nanoTime();
        String ocrText = tesseractHandler.extractText(ocrBox, gameStats.getHelperData().getAppraisalCharacters(), false);
        if(log.shouldLog()) {
            log.logInfo(LOG_TAG, "Appraisal-OCR took: " + (log.nanoTime() - ocrTimestamp));
        }

        String singleLine = kotlin.text.StringsKt.replace(ocrText, "\n", " ", false);
        String possibleMonsterNames = language.isKoreanOrJapanese() ? kotlin.text.StringsKt.replace(singleLine, " ", "", false) : singleLine;

        if(log.shouldLog()) {
            log.logVerbose(LOG_TAG, "Appraisal-OCR: " + possibleMonsterNames);
        }

        int i = 0;

        for(int ix = appraisalStrings.size(); i < ix; ++i) {
            String searchedString = (String)appraisalStrings.get(i);
            if(language.isKoreanOrJapanese()) {
                searchedString = kotlin.text.StringsKt.replace(searchedString, " ", "", false);
            }

            // Each template is matched against the whole OCR text, and the first non-empty
            // candidate list is returned without trying the rest.
            List found = INSTANCE.findAppraisalNames(possibleMonsterNames, searchedString, language, gameStats);
            if(!found.isEmpty()) {
                return found;
            }
        }

        return results;
    }

    private final IvCombination readBarFills(BitmapSurface screen, AppraisalLineCoords coords) {
        int firstLine = coords.getFirstLine();
        int secondLine = coords.getSecondLine();
        int thirdLine = coords.getThirdLine();
        int xStartBar = coords.getXStartBar();
        int xEndBar = coords.getXEndBar();
        // each bar is split into 15 steps
        double steps = 15;
        // Each fill ratio times 15 is rounded by adding 0.8 and truncating, so a fill from x.2 up
        // counts as the next step. A ratio of 0.5 gives 7.5 + 0.8, which is 8; 0.94 gives 14.1 +
        // 0.8, which is 14; a full bar gives 15.
        double attackFill = measureFillRatio(screen, firstLine, xStartBar, xEndBar, 1) * steps;
        int attack = (int)(attackFill + 0.8D);
        double defenseFill = measureFillRatio(screen, secondLine, xStartBar, xEndBar, 1) * steps;
        int defense = (int)(defenseFill + 0.8D);
        double staminaFill = measureFillRatio(screen, thirdLine, xStartBar, xEndBar, 1) * steps;
        int stamina = (int)(staminaFill + 0.8D);
        AppLog log = AppLog.INSTANCE;
        if(log.shouldLog()) {
            log.logVerbose(LOG_TAG, "appraisal bars fill: att=" + app.util.StringsKt.formatDouble(attackFill, 1) + " def=" + app.util.StringsKt.formatDouble(defenseFill, 1) + " sta=" + app.util.StringsKt.formatDouble(staminaFill, 1));
        }
        return new IvCombination(attack, defense, stamina);
    }

    /**
     * Takes the rightmost pixel on the row matching any of four bar colors rather than counting
     * matches, so gaps inside the bar do not lower the fill. With no match, the ratio is 0. For
     * startX 200, endX 500 and a last match at 350, the ratio is 0.5.
     */
    private final double measureFillRatio(BitmapSurface screen, int yCoord, int startX, int endX, int deltaX) {
        int lastColoredX = startX;
        for(int x = startX; x < endX; x += deltaX) {
            int pixel = screen.getPixel(x, yCoord);
            ColorUtil colorUtil = ColorUtil.INSTANCE;
            AppSettings appSettings = AppSettings.INSTANCE;
            if(colorUtil.isColorSimilar(pixel, appSettings.getBarColorA(), 10) || colorUtil.isColorSimilar(pixel, appSettings.getBarColorB(), 10) || colorUtil.isColorSimilar(pixel, appSettings.getBarColorC(), 10) || colorUtil.isColorSimilar(pixel, appSettings.getBarColorD(), 10)) {
                lastColoredX = x;
            }
        }

        return (double)(lastColoredX - startX) / (double)(endX - startX);
    }

    /**
     * Share of samples on one column, from topY to bottomY in steps of colorDeltaY, matching any
     * of four bar colors; used for the bar's left end.
     */
    private final double measureBarRatioFourColors(BitmapSurface screen, int xCoord, int topY, int bottomY, int colorDeltaY, int tolerance) {
        return ColorUtil.INSTANCE.getColorsRatioInVerticalLine(screen, xCoord, topY, bottomY, colorDeltaY,
                new int[]{AppSettings.INSTANCE.getBarColorA(), AppSettings.INSTANCE.getBarColorB(), AppSettings.INSTANCE.getBarColorC(), AppSettings.INSTANCE.getBarColorD()}, tolerance);
    }

    /**
     * Same share with bar color E added to the four; used when scanning back for the bar's right
     * end.
     */
    private final double measureBarRatioFiveColors(BitmapSurface screen, int xCoord, int topY, int bottomY, int colorDeltaY, int tolerance) {
        return ColorUtil.INSTANCE.getColorsRatioInVerticalLine(screen, xCoord, topY, bottomY, colorDeltaY,
                new int[]{AppSettings.INSTANCE.getBarColorE(), AppSettings.INSTANCE.getBarColorA(), AppSettings.INSTANCE.getBarColorB(), AppSettings.INSTANCE.getBarColorC(),
                        AppSettings.INSTANCE.getBarColorD()}, tolerance);
    }

    /**
     * Tries the level set's levels in order. It returns at the first level where any form's
     * computed CP equals cpValue, listing every form that matches at that level. It returns null
     * when no level fits or the set has no levels.
     */
    private final LevelMatch findLevelMatch(List forms, IvCombination iv, LevelSet levelSet, int cpValue) {
        for(double level : levelSet.getAllLevels()) {
            ArrayList filtered = new ArrayList<>();

            for(Object element : forms) {
                MonsterStats form = (MonsterStats)element;
                if(cpValue == CpCalculator.INSTANCE.calculateCpForCombination(form, iv, level)) {
                    AppLog.INSTANCE.logVerbose(LOG_TAG, "Appraisal: combination, cp, and level fit for: " + form.getName());
                    filtered.add(form);
                }
            }

            if(!filtered.isEmpty()) {
                return new LevelMatch(level, levelSet.isBuddy(), filtered);
            }
        }

        return null;
    }

    private final void reportCpValues(IvMatcher.IvMatch match, ScanValuesAnalyzer valueAnalyzer,
                                      ScanResultList valuesBuffer, Analytics ga, boolean
                                      isAutoScan) {
        // Packs the match with the analyzer's catch date, lucky and gender values into one report
        // for analytics.
        ga.onCpValueReport(CpValueReport.Companion.fromMatch(match, valueAnalyzer.getCatchDate(), valueAnalyzer.getLucky(), valueAnalyzer.getGender()), isAutoScan);
    }

    /**
     * A row counts as bar when the share of color E plus the largest share among colors A, B, C
     * and D exceeds 0.65. For example, 0.4 of E and 0.3 of B gives 0.7 and passes. Only one of A
     * to D is added, so a row mixing several of them at low shares fails.
     */
    private final boolean isBarSegmentStart(BitmapSurface screen, int yCoord, int startX, int endX, int deltaX) {
        ColorUtil colorUtil = ColorUtil.INSTANCE;
        AppSettings appSettings = AppSettings.INSTANCE;
        Triple yellowRatios = colorUtil.getThreeColorRatiosInHorizontalLine(screen, yCoord, startX, endX, deltaX, appSettings.getBarColorE(), appSettings.getBarColorA(), appSettings.getBarColorC(), 10, 10, 10);
        double yellowRatio = ((Number)yellowRatios.component1()).doubleValue();
        double pinkRatio = ((Number)yellowRatios.component2()).doubleValue();
        double paleYellowRatio = ((Number)yellowRatios.component3()).doubleValue();
        Pair otherRatios = colorUtil.getTwoColorRatiosInHorizontalLine(screen, yCoord, startX, endX, deltaX, appSettings.getBarColorB(), appSettings.getBarColorD(), 10, 10);
        double orangeRatio = ((Number)otherRatios.component1()).doubleValue();
        double paleRedRatio = ((Number)otherRatios.component2()).doubleValue();
        double colorRatio = yellowRatio + Math.max(Math.max(pinkRatio, orangeRatio), Math.max(paleYellowRatio, paleRedRatio));
        return colorRatio > 0.65D;
    }

    /**
     * Moves left from the CP rect's right edge along its top row until a pixel is not text color,
     * then moves the right edge 2 px plus one step further left. With a right edge of 600, a step
     * of 5 and the first mismatch at 590, the new right edge is 583. If every sample down to
     * reference x 430 is text color, the rect is unchanged.
     */
    public final void adjustCpRect(BitmapSurface screen, MutableRect cpRect) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        Intrinsics.checkNotNullParameter(cpRect, "cpRect");
        double wScale = ScreenAnalysisKt.getWidthScale(screen);
        int minX = (int)(wScale * 430);
        int xStep = (int)(wScale * 4) + 1;
        int y = cpRect.getTop();

        for(int x = cpRect.getRight(); x > minX; x -= xStep) {
            if(!ColorUtil.INSTANCE.isPixelSimilarToColor(screen, x, y, AppSettings.INSTANCE.getAppraisalTextColor(), 10)) {
                x -= 2;
                cpRect.setRight(x - xStep);
                return;
            }
        }

        AppLog.INSTANCE.logDebugNow(LOG_TAG, "modifyAppraisalCpRect: something went wrong, couldn't correct anything");
    }

    /**
     * The template marks the name's position with the first marker and the end of the text that
     * follows the name with the second. The characters before the first marker are taken to occupy
     * the same count in the OCR text. The text between the markers, normalized and cut to 7
     * characters, is fuzzy-searched in the OCR text after the marker position. The OCR text from
     * the marker position up to that match becomes the name.
     */
    public final List findAppraisalNames(String ocr, String appraisal, GameLanguage language, GameStats gameStats) {
        Intrinsics.checkNotNullParameter(ocr, "ocr");
        Intrinsics.checkNotNullParameter(appraisal, "appraisal");
        Intrinsics.checkNotNullParameter(language, "language");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        List result = CollectionsKt.emptyList();
        int indexFirst = kotlin.text.StringsKt.indexOf(appraisal, "\u00a7", 0, false);
        int indexLast = kotlin.text.StringsKt.indexOf(appraisal, "\u20ac", 0, false);
        // A template without the first marker holds no name. OCR text under two characters cannot
        // hold one either.
        if(indexFirst < 0) {
            AppLog.INSTANCE.logDebugNow(LOG_TAG, "findAppraisalName: no first marker in appraisal string " + appraisal);
            return result;
        }
        if(ocr.length() < 2) {
            AppLog.INSTANCE.logErrorNow(LOG_TAG, "findAppraisalName: ocr too short (< 2), cannot contain name");
            return result;
        }

        // Without the second marker, endIndex is length - 1, so the text runs to the template's
        // second-to-last character.
        int endIndex = indexLast == -1 ? appraisal.length() - 1 : indexLast;
        int startIndex = Math.min(indexFirst + 1, appraisal.length() - 1);
        String substring = appraisal.substring(startIndex, endIndex);
        Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
        FuzzyNameMatcher matcher = FuzzyNameMatcher.INSTANCE;
        String appName = matcher.normalizeByLanguage(matcher.normalizeOcrPunctuation(substring), language);
        // The OCR tail starts at the same offset as the text after the marker, so the match index
        // below is relative to startIndex.
        String ocrTail = ocr.substring(Math.min(startIndex, ocr.length()));
        Intrinsics.checkNotNullExpressionValue(ocrTail, "this as java.lang.String).substring(startIndex)");
        String ocrNameNormalized = matcher.normalizeByLanguage(matcher.normalizeOcrPunctuation(ocrTail), language);
        AppLog log = AppLog.INSTANCE;
        log.nanoTime();
        if(appName.length() > 7) {
            appName = appName.substring(0, 7);
            Intrinsics.checkNotNullExpressionValue(appName, "this as java.lang.String\u2026ing(startIndex, endIndex)");
        }

        int nameOffset = matcher.findSubstringForLanguage(ocrNameNormalized, appName, 0.5D, true, language).getIndex();
        if(nameOffset < 0) {
            log.logErrorNow(LOG_TAG, "findAppraisalName: failed to find second part of string");
            return result;
        }

        // If normalization leaves these letters unchanged, template "ab§cd€" and OCR "abXyzcd"
        // work like this. indexFirst is 2 and startIndex is 3. "cd" is found at offset 2 of the
        // tail "yzcd", so pos2 is 5 and ocrName is ocr[2, 5) = "Xyz".
        int pos2 = Math.min(startIndex + nameOffset, ocr.length() - 1);
        String ocrName = ocr.substring(Math.min(indexFirst, ocr.length() - 1), pos2);
        Intrinsics.checkNotNullExpressionValue(ocrName, "this as java.lang.String\u2026ing(startIndex, endIndex)");
        String ocrNameLastSymbolBroken;
        // When the OCR character at the match start differs from the first character of the
        // follow-up text, a second name extending one character further is matched as well. Its
        // end is capped at the last OCR index.
        if(ocr.charAt(pos2) != appName.charAt(0)) {
            int nameStart = Math.min(indexFirst, ocr.length() - 1);
            pos2++;
            ocrNameLastSymbolBroken = ocr.substring(nameStart, Math.min(pos2, ocr.length() - 1));
            Intrinsics.checkNotNullExpressionValue(ocrNameLastSymbolBroken, "this as java.lang.String\u2026ing(startIndex, endIndex)");
        } else {
            ocrNameLastSymbolBroken = null;
        }

        if(log.shouldLog()) {
            log.logVerbose(LOG_TAG, "ocrName: -" + ocrName + "-");
        }

        if(log.shouldLog() && ocrNameLastSymbolBroken != null) {
            log.logError(LOG_TAG, "care, ocrName with last symbol 'broken': -" + ocrNameLastSymbolBroken + "-");
        }

        List names = gameStats.getCalcData().getBaseMonsters();
        // Each name is fuzzy-matched against the base monsters at similarity 0.5 with at most 2
        // results. With the second name, both lists are merged and cut back to the first 2.
        List candidates = matcher.findCandidates(ocrName, names, 0.5D, 1, language, false, 2, gameStats);

        if(ocrNameLastSymbolBroken != null) {
            List mutableCandidates = CollectionsKt.toMutableList(candidates);
            FuzzyNameMatcher.ScoredCandidate.Companion.mergeInto(mutableCandidates,
                    matcher.findCandidates(ocrNameLastSymbolBroken, names, 0.5D, 1, language, false, 2, gameStats));
            candidates = CollectionsKt.take(mutableCandidates, 2);
        }

        result = OcrPostprocessor.INSTANCE.wrapMonsterCandidates(candidates);
        if(log.shouldLog()) {
            log.logVerbose(LOG_TAG, "Appraisal after processing ocr: (base) candidates: " + CollectionsKt.joinToString(result, ", ", "", "", -1, "...", null));
        }

        return result;
    }

    /**
     * Narrows a band around hpBarY to the nearest single-colored rows above and below and reads
     * one line there by OCR. After per-language normalization it compares that line with the
     * localized lucky label in upper case, and a similarity above 0.5 means lucky. With narrow
     * set, the band reaches 30 reference px each way and the row search skips the 10 px nearest
     * hpBarY; otherwise it reaches 60 px and starts at hpBarY.
     */
    public final boolean readIsLucky(BitmapSurface screen, Rect2 configWhiteBoxRect, int hpBarY,
                                     boolean narrow, TesseractHandler tesseractHandler,
                                     ResourceProvider resources, GameStats gameStats) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        Intrinsics.checkNotNullParameter(configWhiteBoxRect, "configWhiteBoxRect");
        Intrinsics.checkNotNullParameter(tesseractHandler, "tesseractHandler");
        Intrinsics.checkNotNullParameter(resources, "resources");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        long startTimestamp = AppLog.INSTANCE.nanoTime();
        String luckyString = resources.getString(R.string.lucky_label).toUpperCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(luckyString, "this as java.lang.String).toUpperCase(Locale.ROOT)");

        int scanRowOffset = ScreenAnalysisKt.getCropHeight(screen, configWhiteBoxRect.getBottom());
        double wScale = (double)screen.getWidth() / 720.0D;
        double hScale = (double)scanRowOffset / 1280.0D;
        int startX = (int)(wScale * 300);
        int endX = (int)(wScale * 420);
        int deltaX = Math.max(1, (endX - startX) / 8);
        int deltaY = Math.max(1, (int)(1.0D * wScale) + 1);
        int searchRadiusHigh = narrow ? (int)(wScale * 10) : 0;
        int searchRadiusLow = (int)((narrow ? 30 : 60) * wScale);
        int boxTopY = Math.max(hpBarY - searchRadiusLow, 0);
        int yStep = (int)(wScale * 2.0D) + 1;
        ColorUtil colorUtil = ColorUtil.INSTANCE;

        // narrow the label box to the single-colored lines above and below
        for(int startY = Math.max(hpBarY - searchRadiusHigh, 0); startY > boxTopY; startY -= yStep) {
            int color = colorUtil.getVerticalLineAverageColor(screen, startY, startX, endX, deltaX);
            if(colorUtil.getColorRatioInHorizontalLine(screen, startY, startX, endX, deltaX, color, 15) > 0.8D &&
                    colorUtil.getColorRatioInHorizontalLine(screen, startY, startX, endX, deltaY, color, 15) > 0.8D) {
                AppLog.INSTANCE.logVerbose(LOG_TAG, "readIsLucky: Found single colored line above at y=" + startY);
                // The found row gets 4 reference rows of padding above it but never goes past the
                // band's default top. The row found below gets 8 rows of padding.
                boxTopY = Math.max(startY - (int)(hScale * 4), boxTopY);
                break;
            }
        }

        int boxBottomY = Math.min(hpBarY + searchRadiusLow, scanRowOffset);

        for(int y = Math.min(hpBarY + searchRadiusHigh, scanRowOffset); y < boxBottomY; y += yStep) {
            int color = colorUtil.getVerticalLineAverageColor(screen, y, startX, endX, deltaX);
            if(colorUtil.getColorRatioInHorizontalLine(screen, y, startX, endX, deltaX, color, 15) > 0.8D &&
                    colorUtil.getColorRatioInHorizontalLine(screen, y, startX, endX, deltaY, color, 15) > 0.8D) {
                AppLog.INSTANCE.logVerbose(LOG_TAG, "readIsLucky: Found single colored line below at y=" + y);
                boxBottomY = Math.min(y + (int)(hScale * 8), boxBottomY);
                break;
            }
        }

        // Horizontally, the crop drops 75 reference px inside each side of the configured white
        // box.
        int xMargin = (int)(wScale * 75);
        int boxXLeft = Math.min(configWhiteBoxRect.getLeft() + xMargin, screen.getWidth() - 1);
        int boxWidth = Math.max(configWhiteBoxRect.getRight() - xMargin, 0) - boxXLeft;
        BitmapSurface reducedBox = screen.crop(RectUtils.of(boxXLeft, boxTopY, boxWidth, boxBottomY - boxTopY));
        String textFound = tesseractHandler.extractLineText(reducedBox, gameStats.getHelperData().getLuckyCharacters(), false);
        GameLanguage language = tesseractHandler.getGameLanguage();
        String trimmed = app.util.StringsKt.trimLeadingSpaces(app.util.StringsKt.trimTrailingSpaces(textFound));

        FuzzyNameMatcher matcher = FuzzyNameMatcher.INSTANCE;
        if(matcher.similarity(
                matcher.normalizeByLanguage(trimmed, language),
                matcher.normalizeByLanguage(luckyString, language),
                matcher.lookupModeFor(language)
        ) > 0.5D) {
            AppLog.INSTANCE.logInfo(LOG_TAG, "Reading lucky (true) took (ms): " +
                    (AppLog.INSTANCE.nanoTime() - startTimestamp));
            return true;
        } else {
            AppLog.INSTANCE.logInfo(LOG_TAG, "Reading lucky (false) took (ms): " + (AppLog.INSTANCE.nanoTime() - startTimestamp));
            return false;
        }
    }

    static {
        // The tag is the class's simple name from Kotlin reflection, and checkNotNull makes a
        // missing name fail class initialization.
        String simpleName = Reflection.getOrCreateKotlinClass(AppraisalReader.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        LOG_TAG = simpleName;
    }
}
