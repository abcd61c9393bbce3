package com.evnorix.calcy.image.analysis;

import appraisal.Gender;
import appraisal.Height;
import appraisal.HeightTag;
import appraisal.KnownState;
import appraisal.MultiMonster;
import appraisal.Weight;
import app.config.AppSettings;
import app.config.FuzzyNameMatcher;
import app.config.Named;
import app.util.datetime.SimpleDate;
import app.gamedata.MovesResult;
import app.bitmap.pixels.BitmapSurface;
import app.bitmap.pixels.ColorConverter;
import app.bitmap.pixels.ColorUtil;
import app.bitmap.pixels.ImagePreprocessor;
import app.bitmap.pixels.MutableRect;
import app.bitmap.pixels.Rect2;
import app.bitmap.pixels.RectUtils;
import evnorix.calcy.R;
import app.resources.ResourceProvider;
import app.scan2.Analytics;
import app.scan2.DeviceScanSettings;
import app.scan2.ImageProcessor;
import app.server.ExceptionReporter;
import ocr.tesseract.TesseractHandler;
import app.util.AppLog;
import app.util.DoubleInterval;
import app.util.NumberFormatter;

import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterFamily;
import com.evnorix.calcy.gamestats.MonsterRules;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.Move;
import com.evnorix.calcy.gamestats.Type;
import com.evnorix.calcy.helper.GameLanguage;
import com.evnorix.calcy.helper.LocaleHelper;
import com.evnorix.calcy.helper.WhitelistGenerator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads values such as CP, HP, dust, gender, moves, height, weight and catch date from screenshots.
 */
public final class PokemonScreenReader {
    /**
     * The only instance. The class keeps no per-scan state, so every method takes the bitmap and
     * config as arguments.
     */
    public static final PokemonScreenReader INSTANCE = new PokemonScreenReader();

    /**
     * Moves that share one group name from moveGroupName. OCR matches the name first, and pickMoveByTypeSymbol later picks the
     * member by type. The list is held as given.
     */
    public static final class MoveGroup implements Named {
        @NotNull
        private final String name;
        @NotNull
        private final List<Move> moves;

        public MoveGroup(@NotNull String name, @NotNull List<Move> moves) {
            this.name = name;
            this.moves = moves;
        }

        @NotNull
        public final List<Move> getMoves() {
            return moves;
        }

        @NotNull
        @Override
        public String toString() {
            // Prints the member types after the name, for example "Name (TypeA, TypeB)".
            return getName() + " (" + CollectionsKt.joinToString(moves, ", ", "", "", -1, "...", move -> String.valueOf(move.getType())) + ")";
        }

        @Override
        @NotNull
        public String getName() {
            return name;
        }
    }
    
    /**
     * Which stacked box below the grey line holds the evolution cost. getBoxRange turns it into 0, 1 or 2
     * box shifts.
     */
    public enum BoxPosition {
        FIRST,
        SECOND,
        THIRD
        ;
    }

    /**
     * sizeClass is the HeightTag value from findSizeTag, or the HeightTag default when no tag is seen.
     */
    public static final class HeightSearchResult {
        @NotNull
        private final Rect2 rect;
        private final int sizeClass;

        public HeightSearchResult(@NotNull Rect2 rect, int sizeClass) {
            this.rect = rect;
            this.sizeClass = sizeClass;
        }

        public final Rect2 getRect() {
            return rect;
        }

        public final int getSizeClass() {
            return sizeClass;
        }
    }

    /**
     * Built only by readIsDynamax, where confidence is always 1.0.
     */
    public static final class DynamaxResult {
        private final boolean isDynamax;
        private final double confidence;

        public DynamaxResult(boolean isDynamax, double confidence) {
            this.isDynamax = isDynamax;
            this.confidence = confidence;
        }

        public final boolean isDynamax() {
            return isDynamax;
        }

        @NotNull
        @Override
        public String toString() {
            return "(isDMax=" + isDynamax + ", conf=" + NumberFormatter.INSTANCE.roundValue(confidence, 3) + ")";
        }
    }

    /**
     * Dust -1 with a null config means nothing could be read.
     */
    public static final class DustResult {
        private final int dustValue;
        @Nullable
        private final ScreenAutoConfigurator.DustConfig dustRect;

        public DustResult(int dustValue, ScreenAutoConfigurator.DustConfig dustRect) {
            this.dustValue = dustValue;
            this.dustRect = dustRect;
        }

        public final int getDust() {
            return dustValue;
        }

        public final ScreenAutoConfigurator.DustConfig getDustConfig() {
            return dustRect;
        }
    }

    /**
     * isMegaEvo is set when tag colors are found at the weight line top, and it switches the
     * preprocessing in readWeightInRect.
     */
    public static final class WeightSearchResult {
        @NotNull
        private final Rect2 rect;
        private final boolean isMegaEvo;

        public WeightSearchResult(@NotNull Rect2 rect, boolean isMegaEvo) {
            this.rect = rect;
            this.isMegaEvo = isMegaEvo;
        }

        public final boolean isMegaEvo() {
            return isMegaEvo;
        }

        public final Rect2 getRect() {
            return rect;
        }
    }

    @NotNull
    private static final String tag;

    static {
        String simpleName = PokemonScreenReader.class.getSimpleName();
        tag = simpleName;
    }

    private PokemonScreenReader() {
    }

    /**
     * Checks the rows between the two given y positions for the colors of the dynamax symbol.
     */
    private final boolean containsSymbol(@NotNull BitmapSurface bmp, int xMin, int xMax,
                                         @NotNull ScanConfig scanConfig, @NotNull ImageProcessor imageProcessor,
                                         @NotNull GameStats gameStats) {
        int y_current;
        int x_current;
        int deltaOuter; //check every deltaOuter Pixel
        int deltaInner; //check every deltaInner Pixel
        int x1;
        double dp = ScreenAnalysisKt.getWidthScale(bmp);
        double dp2 = ScreenAnalysisKt.getRelativeCropHeight(bmp, scanConfig);
        // The x range from 150 to 330 scales with the scaled vertical density, not with dp.
        x1 = (int)(150.0*dp2);
        int x2 = (int)(330.0*dp2);

        // Example at dp and dp2 of 1.5: a row is sampled every 9 px, and every 6th row is checked.
        deltaOuter = Math.max(2, (int)((5.0*dp)+0.5) + 1);
        deltaInner = Math.max(2, (int)((3.0*dp2)+0.5) + 1);

        // xMin and xMax are row limits here, because readIsDynamax passes the y of two consecutive grey lines.
        // The first row with more than 5% of its samples in either symbol color decides the
        // result.
        y_current = xMin;
        while (y_current < xMax) {
            x_current = x1;
            // horizontal scan
            if (ColorUtil.INSTANCE.getTwoColorRatioSumInHorizontalLine(bmp, y_current, x_current, x2, deltaOuter, AppSettings.INSTANCE.getDynamaxSymbolColor(), AppSettings.INSTANCE.getDynamaxSymbolSecondColor(), 5, 10) > 0.05)
                return true;

            y_current += deltaInner;
        }

        return false;
    }

    /**
     * Fallback used by readDust after findDustRect failed. It finds the first background box again
     * between yCaught and the white box bottom and retries the dust rect on it. It returns null
     * when no box is found, or when the box has the same top and bottom as firstBox, which already
     * failed.
     */
    private final ScreenAutoConfigurator.DustConfig findDustRectOnNewFirstBox(@NotNull BitmapSurface bmp, @NotNull ScanConfig scanConfig, @NotNull ScreenAutoConfigurator.FirstBox firstBox, int yCaught, @NotNull TesseractHandler tesseractHandler, @NotNull ImageProcessor imageProcessor, @NotNull GameStats gameStats, @NotNull Analytics analytics) {
        ScreenAutoConfigurator.FirstBox freshBoxResult = Autoconfig.INSTANCE.findFirstBackgroundBox(bmp, yCaught, scanConfig.getWhiteBox().getBottom());
        ScreenAutoConfigurator.DustConfig dustResult = null;
        if (freshBoxResult == null || (freshBoxResult.getTop() == firstBox.getTop() && freshBoxResult.getBottom() == firstBox.getBottom())) {
            return null;
        }

        AppLog.INSTANCE.logVerbose(tag,"****Trying to find Dust Rect with a New First Box ******");
        ScreenAutoConfigurator.DustConfig freshDustResult = Autoconfig.INSTANCE.findDustRect(bmp, freshBoxResult, tesseractHandler, imageProcessor, gameStats, analytics);
        if (freshDustResult != null) {
            AppLog.INSTANCE.logVerbose(tag,"Found dustRect based on new firstBox: " + freshDustResult + ",  " + freshBoxResult + "}");
            dustResult = freshDustResult;
        }
        return dustResult;
    }

    /**
     * Determines the size tag next to the height from the ratio between the tag's width and height.
     */
    private final int findSizeTag(BitmapSurface bmp, int yMin, int yMax, int xMin, int xMax, double screenDensity, double dpY) {
        int whiteColor = AppSettings.INSTANCE.getSizeTagColor();
        int whiteTolerance = AppSettings.INSTANCE.getSizeTagSecondColor();

        int xCur;
        int yCur;
        yCur = yMin;

        // Both steps are at least 1, so the scans always advance.
        int xStep = (int)(3.0*screenDensity) + 1;
        int yStep = (int)(2.0*dpY) + 1;

        int orange_botY = -1;
        // This scan moves upward. yMin is the lower start row, yMax the upper limit, and y
        // decreases.
        while (yCur > yMax) {
            Pair<Double, Double> whiteOrangeRatios = ColorUtil.INSTANCE.getTwoColorRatiosInHorizontalLine(bmp, yCur, xMin, xMax, xStep, whiteColor, whiteTolerance, 15, 15);
            // More than 10% of row samples in either tag color marks the bottom row of the tag.
            if (ColorUtil.INSTANCE.sumOfPair(whiteOrangeRatios) > 0.1) {
                orange_botY = yCur;
                break;
            }

            yCur-= yStep;
        }
        if (orange_botY == -1) {
            AppLog.INSTANCE.logErrorLazy(tag, () -> "findSizeTag: no tag line found");
            return HeightTag.Companion.getDefault();
        }

        yCur = orange_botY -(int)(15*dpY); // go down to find transparent area
        int transparent_topY = -1;
        // Subtracting moves to smaller y. The scan skips 15 dp above the found row, then looks for
        // the first row with under 1% tag color.
        while (yCur > yMax) {
            Pair<Double, Double> whiteTransparentRatio = ColorUtil.INSTANCE.getTwoColorRatiosInHorizontalLine(bmp, yCur, xMin, xMax, xStep, whiteColor, whiteTolerance, 15, 15);
            if (ColorUtil.INSTANCE.sumOfPair(whiteTransparentRatio) < 0.01) {
                // The row one step back is the last one that still holds tag color, and it is
                // taken as the tag top.
                transparent_topY = yCur + yStep;
                break;
            }

            yCur -= yStep;
        }
        if (transparent_topY == -1) {
            AppLog.INSTANCE.logDebugLazy(tag, () -> "findSizeTag: no top of tag found, using lower bound");
            // Without a clear top, yMax is used. The tag then looks taller and the ratio gets
            // smaller.
            transparent_topY = yMax;
        }

        // The left and right borders are searched only on the middle row of the tag.
        int center_y = (orange_botY + transparent_topY) / 2;

        //Check for Xmin
        xCur = xMin;
        int xtmpMin = -1;
        while (xCur < xMax) {
            if (ColorUtil.INSTANCE.isPixelSimilarToEitherAt(bmp, xCur, center_y, whiteColor, whiteTolerance, 15))
            {
                xtmpMin = xCur;
                break;
            }
            xCur+= xStep;

        }
        if (xtmpMin == -1) {
            AppLog.INSTANCE.logDebugLazy(tag, () -> "findSizeTag: no left border found");
            return HeightTag.Companion.getDefault();
        }

        //Check for Xmax
        xCur = xMax;
        int xtmpMax = -1;
        // The right border search stops before the left border, so xtmpMax is always greater than
        // xtmpMin.
        while(xCur > xtmpMin) {
            if (ColorUtil.INSTANCE.isPixelSimilarToEitherAt(bmp, xCur, center_y, whiteColor, whiteTolerance, 15))
            {
                xtmpMax = xCur;
                break;
            }
            xCur-= xStep;
        }
        if (xtmpMax == -1) {
            AppLog.INSTANCE.logDebugLazy(tag, () -> "findSizeTag: no right border found");
            return HeightTag.Companion.getDefault();
        }


        //finally calculate r = white_breite / höhe
        double size = (xtmpMax-xtmpMin)*1.0 / (orange_botY-transparent_topY);

        // Example: a tag 66 px wide and 50 px high gives 1.32, which is large. A tag 55 by 50
        // gives 1.1, which is small. The width is exact only to about one xStep.
        AppLog.INSTANCE.logVerboseLazy(tag, () -> "findSizeTag: ratio = " + size);
        // a ratio above 1.21 means a large tag
        return (size > 1.21) ? HeightTag.Companion.getLarge() : HeightTag.Companion.getSmall();
    }
    
    /**
     * Name under which a move is grouped.
     */
    private static final String moveGroupName(Move m, GameStats gameStats) {
        // All variant moves map to the one base move from gameStats, so they share a group name in
        // groupMovesByName.
        return (MonsterRules.INSTANCE.isInIvRange(m) ? gameStats.getHiddenMove() : m).getName();
    }

    /**
     * Formats a color for logging.
     */
    private final String formatColor(int intColor) {
        return ColorConverter.INSTANCE.formatRgb(intColor);
    }


    private final boolean hasSizeTagColorAtTop(BitmapSurface bmp, Rect2 cpRect, double dpY) {
        // true if one of the rows around the top of the rect contains one of the tag colors
        int dpToScan = (int)(3*dpY + 1);
        // Three rows are sampled: dpToScan above the rect top, dpToScan below it, and 10 dp + 1
        // above it. dpToScan is also the x step. At 1.5 this gives rows top-5, top+5 and top-16,
        // sampled every 5 px. More than 1% in either tag color in any one row is enough.
        int y1 = Math.max(cpRect.getTop() - dpToScan, 0);
        int y2 = Math.min(cpRect.getTop() + dpToScan, bmp.getHeight());
        int y1_shifted = Math.min(cpRect.getTop() - (int)(1 + 10*dpY), bmp.getHeight());

        Pair<Double, Double> orangePixelRatios1 = ColorUtil.INSTANCE.getTwoColorRatiosInHorizontalLine(bmp, y1, cpRect.getLeft(), cpRect.getRight(), dpToScan, AppSettings.INSTANCE.getSizeTagColor(), AppSettings.INSTANCE.getSizeTagSecondColor(), 15, 15);
        Pair<Double, Double> orangePixelRatios2= ColorUtil.INSTANCE.getTwoColorRatiosInHorizontalLine(bmp, y2, cpRect.getLeft(), cpRect.getRight(), dpToScan, AppSettings.INSTANCE.getSizeTagColor(), AppSettings.INSTANCE.getSizeTagSecondColor(), 15, 15);
        Pair<Double, Double> orangePixelRatiosShifted = ColorUtil.INSTANCE.getTwoColorRatiosInHorizontalLine(bmp, y1_shifted, cpRect.getLeft(), cpRect.getRight(), dpToScan, AppSettings.INSTANCE.getSizeTagColor(), AppSettings.INSTANCE.getSizeTagSecondColor(), 15, 15);

        return (orangePixelRatios1.getFirst() + orangePixelRatios1.getSecond() > 0.01)
                || (orangePixelRatios2.getFirst() + orangePixelRatios2.getSecond() > 0.01)
                || (orangePixelRatiosShifted.getFirst() + orangePixelRatiosShifted.getSecond() > 0.01);
    }

    /**
     * Checks whether the area below the grey line is almost completely white.
     *
     * @param bmpCp screenshot
     * @param yGreyLine y of the grey line
     * @return true if the white ratio is at least 0.98
     */
    public final boolean isWhiteBarAt(@NotNull BitmapSurface bmpCp, int yGreyLine) {
        final int arrowStartX = 350;
        final int arrowEndX = 370;

        double dp_X = ScreenAnalysisKt.getWidthScale(bmpCp);
        double dp_Y = ScreenAnalysisKt.getHeightScale(bmpCp);

        int yCur = yGreyLine + 2 + (int)(15*dp_Y);
        int yMin = Math.min(yCur, bmpCp.getHeight()- 3);
        int yMax = Math.min((int)(90*dp_Y) + yMin, bmpCp.getHeight()-1);
        // About 16 rows are sampled whatever the height, and the step stays at least 1 near the
        // bottom edge. Example at dp_Y 1.5 with the grey line at 800: rows 824 to 959, every 8th
        // row.
        int yStep = Math.max(1, (yMax-yMin)/16);
        int xStep = Math.max(1,(int)(2.0*dp_X) + 1);
        double whiteInArrowRatio = ColorUtil.INSTANCE.getColorRatioInRect(bmpCp, (int)(arrowStartX*dp_X),(int)(arrowEndX*dp_X), xStep, yMin, yMax, yStep, AppSettings.INSTANCE.getWhiteColor(), 10);
        return whiteInArrowRatio >= 0.98;
    }


    /**
     * Performs image preprocessing on the given bmpCp (cropped to cp rectangle) so it can be OCR-ed
     *
     * @param bmpCp the cropped bmp
     * @param threshold used for the threshold on mega evolution and buddy boosted screens
     * @param cpThreshold threshold used on normal screens
     * @param isMegaEvoScreen whether the OCR corresponds to a Mega Evolution Screen
     * @param isBuddyBoosted whether the OCR corresponds to a Screen with a boosted buddy
     * @param imageProcessor does the preprocessing
     * @param deviceScanSettings decides whether the low threshold is used
     * @return the new Bmp after pre-processing
     */
    public final BitmapSurface preprocessBmp(@NotNull BitmapSurface bmpCp, int threshold, int cpThreshold, boolean isMegaEvoScreen, boolean isBuddyBoosted, @NotNull ImageProcessor imageProcessor, @NotNull DeviceScanSettings deviceScanSettings) {
        final int lowThresholdBlackish = 25;
        if (isBuddyBoosted) {
            // Example: threshold 5 gives 35, and the low threshold setting replaces it with 25.
            // Buddy boosted wins when both flags are set.
            int actualThreshold = deviceScanSettings.isIosDevice() ? lowThresholdBlackish : threshold * 6 + 5;

            AppLog.INSTANCE.logVerbose(tag, "preprocessBmpCp, buddyBoosted, threshold: " + actualThreshold);
            return imageProcessor.fillRegion(bmpCp, AppSettings.INSTANCE.getBuddyBoostedColor(), actualThreshold, true);
        } else if (isMegaEvoScreen) {
            int actualThreshold = deviceScanSettings.isIosDevice() ? lowThresholdBlackish : threshold * 6 + 5;

            AppLog.INSTANCE.logVerbose(tag, "preprocessBmpCp, isMegaEvoScreen, threshold: " + actualThreshold);
            return imageProcessor.fillRegion(bmpCp, AppSettings.INSTANCE.getMegaEvoColor(), actualThreshold, true);
        } else {
            // normal mode
            return imageProcessor.whitenRegion(bmpCp, cpThreshold, true);
        }
    }

    /**
     * Read the date from "Caught on" section right below the caught card
     *
     * @param bmp bitmap of screenshot
     * @param cardRange the area of the blue located caught card
     * @param scanConfig configuration
     * @param tesseractHandler needed for OCR
     * @param debugHelper helps in creating debug pictures
     * @param exceptionReporter to record non-fatal errors
     *
     * @return date of capture
     */
    public final SimpleDate readCatchDateFromCard(@NotNull BitmapSurface bmp, @NotNull ScreenAutoConfigurator.BoxRange cardRange, @NotNull ScanConfig scanConfig, @NotNull TesseractHandler tesseractHandler, @NotNull ImageProcessor imageProcessor, @NotNull DebugBitmapSaver debugHelper, @NotNull ExceptionReporter exceptionReporter) {
        double dp_X;
        AppLog log = AppLog.INSTANCE;
        long startTime = log.currentTime();

        dp_X = ScreenAnalysisKt.getWidthScale(bmp);
        ScreenAnalysisKt.getRelativeCropHeight(bmp, scanConfig);
        Rect2 whiteBox = scanConfig.getWhiteBox();

        //setup search-rect to find date-rect between the borders of the white box and the card range
        Rect2 searchRect = new Rect2(Math.min(whiteBox.getLeft() + (int)(50 * dp_X), bmp.getWidth() - 1), cardRange.getTop(),
                                         Math.min(whiteBox.getLeft() + (int)(260 * dp_X), whiteBox.getMaxX()), cardRange.getBottom());

        // Finds the line in card text color inside the search rect. The crop uses only its top and
        // bottom.
        ColorUtil.LineBounds dynLines = ColorUtil.findTextLine$default(ColorUtil.INSTANCE, bmp, searchRect, dp_X, 10, AppSettings.INSTANCE.getCardTextColor(), 15, 0.0, true, 64, null);

        //crop rect to found date line
        BitmapSurface bmpCardCatchDate = bmp.crop(RectUtils.toCropArea(new Rect2(searchRect.getLeft(), dynLines.getTop(), searchRect.getRight(), dynLines.getBottom())));

        //Try Reading date
        String whiteListDate = WhitelistGenerator.Companion.getDigitsAndSeparators();
        String catchDateString = tesseractHandler.extractLineText(bmpCardCatchDate, whiteListDate, true);
        log.logVerbose(tag, "OCR-CatchDate (from caught card): " + catchDateString);

        // post-process
        boolean dateSwapDayMonth = LocaleHelper.INSTANCE.usesDayBeforeMonth(tesseractHandler.getGameLanguage());
        char[] dateSeparators = WhitelistGenerator.Companion.getSeparatorChars();
        // Whether day and month are swapped depends on the OCR language.
        SimpleDate retVal = OcrPostprocessor.INSTANCE.readDateSingleLine(catchDateString, dateSeparators, dateSwapDayMonth, exceptionReporter);

        if (log.shouldLog()) {
            log.logVerbose(tag, "Found catchDate from card: " + retVal);
            log.logTiming(tag, "Reading catchDate", startTime);
        }
        return retVal;
    }

    /**
     * Read the date from "Caught on" section below the caught balloon
     *
     * @param bmp bitmap of screenshot
     * @param fallbackToCurrentYear if no date box is found, return the current year instead of an unknown date
     * @param scanConfig configuration
     * @param tesseractHandler needed for OCR
     * @param debugHelper helps in creating debug pictures
     * @param exceptionReporter to record non-fatal errors
     *
     * @return date of capture
     */
    public final SimpleDate readCatchDate(@NotNull BitmapSurface bmp, boolean fallbackToCurrentYear, @NotNull ScanConfig scanConfig, @NotNull TesseractHandler tesseractHandler, @NotNull ImageProcessor imageProcessor, @NotNull DebugBitmapSaver debugHelper, @NotNull ExceptionReporter exceptionReporter) {
        int catchDateYear;
        int catchDateMonth = -1;
        int catchDateDay = -1;

        AppLog log = AppLog.INSTANCE;
        log.logVerbose(tag, "**** Read Catch Date ****");

        GameLanguage userLanguage = tesseractHandler.getGameLanguage();
        char[] date_seperators = WhitelistGenerator.Companion.getSeparatorChars();
        String whitelistD = WhitelistGenerator.Companion.getDigitsAndSeparators();
        double dpY = ScreenAnalysisKt.getRelativeCropHeight(bmp, scanConfig);

        /********************************************
         * Find Bounds of Date Rectangle
         ********************************************/
        Rect2 date_rect = findDateBox(bmp, scanConfig.getWhiteBox());

        /********************************************
         * Crop rectangle and do OCR
         *******************************************/
        if (date_rect.getWidth() < 20*dpY || date_rect.getHeight() < 13*dpY)
        {
            // A box narrower than 20 or lower than 13 scaled dp counts as not found.
            if (fallbackToCurrentYear) {
                log.logVerbose(tag, "Found no valid date box, return current year");
                return SimpleDate.Companion.currentYearDate();
            } else {
                log.logVerbose(tag, "Found no valid date box, return unknown");
                return SimpleDate.Companion.unknown();
            }
        }

        long processingStart = log.currentTime();

        BitmapSurface bmpCP = bmp.crop(RectUtils.toDateCropArea(date_rect));
        bmpCP = imageProcessor.dilateRegion(bmpCP, 2,3, 210, false);

        // The box holds two lines. The top half is read as the year and the bottom part as month
        // and day.
        Rect2 dateTopRaw = new Rect2(0, 0, bmpCP.getWidth(), bmpCP.getHeight() / 2);
        // The bottom part starts 6 dp below the middle and keeps at least one row.
        Rect2 dateBottomRaw = new Rect2(0, Math.min(bmpCP.getHeight() / 2 + 1 + (int)(6 * dpY), bmpCP.getHeight() - 1), bmpCP.getWidth(), bmpCP.getHeight());

        BitmapSurface dateTopBmp = bmpCP.crop(dateTopRaw);
        BitmapSurface dateBottomBmp = bmpCP.crop(dateBottomRaw);

        // Debug only
        debugHelper.saveImage(dateTopBmp, "catchDate_Top");
        debugHelper.saveImage(dateBottomBmp, "catchDate_Bottom");

        // recognize takes no whitelist, so it has to be set before both calls.
        tesseractHandler.setWhitelist(whitelistD);
        String catchDateStr1 = tesseractHandler.recognize(dateTopBmp, true);
        String catchDateStr2 = tesseractHandler.recognize(dateBottomBmp, true);

        log.logVerbose(tag, "OCR-CatchDate 1: " + catchDateStr1);
        log.logVerbose(tag, "OCR-CatchDate 2: " + catchDateStr2);

        catchDateYear = OcrPostprocessor.INSTANCE.readCatchYear(catchDateStr1, date_seperators, exceptionReporter);
        // A year before 2016 or after the current year counts as a misread. Month and day are then
        // not parsed and stay -1.
        if (catchDateYear < 2016 || catchDateYear > SimpleDate.Companion.today().getYear()) {
            catchDateYear = -1;
        } else {
            try {
                OcrPostprocessor.MonthDay monthDayResult = OcrPostprocessor.INSTANCE.readCatchDate(catchDateStr2, date_seperators, LocaleHelper.INSTANCE.usesDayBeforeMonth(userLanguage), exceptionReporter);
                if (monthDayResult.isValid()) {
                    catchDateMonth = monthDayResult.getMonth();
                    catchDateDay = monthDayResult.getDay();
                } else {
                    catchDateDay = -1;
                }
            } catch (NumberFormatException e) {
                // A parse failure is reported without failing the scan. The year is kept, with
                // month and day at -1.
                log.logDebugNow(tag, "Exception while postprocessing second line of catch date: " + e.getMessage());
                exceptionReporter.reportException("catchDateTryCatch", e, "Exception while postprocessing second line of catch date", false);

                // set something sensible
                catchDateDay = -1;
            }
        }

        if (log.shouldLog()) {
            log.logVerbose(tag, "Found catchDate: " + catchDateYear + "/" + catchDateMonth + "/" + catchDateDay);
            log.logInfo(tag, "Reading catchDate took: " + (log.currentTime() - processingStart));
        }

        // -1 marks each part that could not be read.
        return new SimpleDate(catchDateYear, catchDateMonth, catchDateDay);
    }

    /**
     * Reads the classical name of [bmp] above [yCp] and matches it to possible monsters.
     *
     * @param bmp corresponds to whole screen shot
     * @param yCp y of the cp
     * @param useScaling scans the name lines with a coarser step
     * @param useLucky moves the left border of the name area to the right
     * @param targetHeight target height to scale name to
     *
     * @return possible monsters, best first
     */
    public final List<OcrPostprocessor.MonsterCandidate> readClassicalName(@NotNull BitmapSurface bmp, int yCp, boolean useScaling, boolean useLucky, int targetHeight, int filterSize, int filterThreshold, int processingThreshold, int partitionCount, @NotNull TesseractHandler tesseractHandler, @NotNull ImageProcessor imageProcessor, @NotNull GameStats gameStats, @NotNull DebugBitmapSaver debugHelper) {
        BitmapSurface bmpClassicalName;

        int screenWidth = bmp.getWidth();
        int screenHeight = bmp.getHeight();
        // Example at 1080 x 1920: the name area spans x 150 (255 when lucky) to 840, and from 285
        // px to 15 px above the cp.
        double dp_X = screenWidth / 720.0;
        double dpY = screenHeight / 1280.0;

        AppLog.INSTANCE.logVerbose(tag, "readClassicalName - Using targetHeight=" + targetHeight + "and processingThreshold=" + processingThreshold);

        int nameRectLeft = (int)((useLucky ? 170 : 100)*dp_X);
        int nameRectTop = Math.max(yCp - (int)(190*dpY), 0);
        int nameRectBottom = Math.max(yCp - (int)(10*dpY), 0);
        int nameRectRight = (int)(560*dp_X);

        //find border of pokémon name and apply set rect
        Rect2 nameRect = new Rect2(nameRectLeft, nameRectTop, nameRectRight, nameRectBottom);

        int intensityStep_x = (useScaling) ? 2 : 1;
        List<ColorUtil.LineBounds> lines = ColorUtil.INSTANCE.findTextLines(bmp, nameRect, intensityStep_x, dpY, 10, AppSettings.INSTANCE.getWhiteColor(), 10);

        // The last detected line is used. With no line found, the whole name area is read.
        ColorUtil.LineBounds currentBounds = CollectionsKt.lastOrNull(lines);
        int line_yTop = currentBounds != null ? currentBounds.getTop() : nameRectTop;
        int line_yBot = currentBounds != null ? currentBounds.getBottom() : nameRectBottom;

        // extract and resize classical name
        BitmapSurface bmpClassicalName1 = bmp.crop(RectUtils.toCropArea(new Rect2(nameRectLeft, line_yTop, nameRectRight, line_yBot)));
        ImagePreprocessor.INSTANCE.scaleToHeightLimited(bmpClassicalName1, targetHeight, bmp.getHeight());

        // Preprocessing is chosen by filterSize first, then by processingThreshold. With neither,
        // the crop is read as it is.
        if (filterSize > 0) {
            bmpClassicalName = imageProcessor.cropRegion(bmpClassicalName1, filterSize, filterThreshold, 105, 235, true);
        } else if (processingThreshold > 0) {
            bmpClassicalName = imageProcessor.eraseRegion(bmpClassicalName1, 105, 235, true);
        } else {
            bmpClassicalName = bmpClassicalName1;
        }

        debugHelper.saveImage(bmpClassicalName, "classical_name_processed");

        String whitelist = gameStats.getHelperData().getNameCharacters();

        GameLanguage userLanguage = tesseractHandler.getGameLanguage();
        //do classic OCR
        String nameStr = tesseractHandler.extractBlockText(bmpClassicalName, whitelist, false);
        AppLog.INSTANCE.logVerbose(tag, "OCR-ClassicalName (scaled): " + nameStr);

        List<OcrPostprocessor.MonsterCandidate> monsterCandidates = OcrPostprocessor.INSTANCE.matchClassicName(nameStr, partitionCount, userLanguage, gameStats);
        // An empty candidate list rates -1, so any real result beats it.
        double bestRating = monsterCandidates.isEmpty() ? -1 : monsterCandidates.get(0).getScore();
        //if best monster is worse than 0.8 try a second time with a pure bw image
        if (filterSize > 0 && bestRating <= 0.8) {
            // The black and white retry runs only when a filter is used and the best rating is 0.8
            // or less.
            BitmapSurface bmpClassicalBW = imageProcessor.cropRegion(bmpClassicalName1, 6, 4, 105, 235, false);

            //classic OCR
            String nameStr_bw = tesseractHandler.extractBlockText(bmpClassicalBW, whitelist, false);
            AppLog.INSTANCE.logVerbose(tag, "OCR-ClassicalName (another try): " + nameStr_bw);

            List<OcrPostprocessor.MonsterCandidate> monsterCandidates_bw = OcrPostprocessor.INSTANCE.matchClassicName(nameStr_bw, partitionCount, userLanguage, gameStats);
            double bestRating_bw = monsterCandidates_bw.isEmpty() ? -1 : monsterCandidates_bw.get(0).getScore();
            // On equal ratings, the first result is kept.
            if (bestRating >= bestRating_bw) {
                return monsterCandidates;
            }

            return monsterCandidates_bw;
        }
        return monsterCandidates;
    }

    /**
     * Reads the cp from the cropped cp bitmap.
     *
     * @return cp or -1 if it is out of range
     */
    public final int readCp(@NotNull BitmapSurface bufferBmp, @NotNull TesseractHandler tesseractHandler, @NotNull String tessCpString, @NotNull GameStats gameStats, @NotNull ExceptionReporter exceptionReporter) {
        String cpStr = tesseractHandler.extractLineText(bufferBmp, gameStats.getHelperData().getCpCharacters(), true);

        AppLog.INSTANCE.logVerbose(PokemonScreenReader.tag,"OCR-CP: " + cpStr);
        OcrBoxes boxesCp = tesseractHandler.getText();

        // Example: an 80 px high crop gives 60.
        double maxBoxLenghtDp = bufferBmp.getHeight()*3.0/4;
        int currentReadCp = OcrPostprocessor.INSTANCE.readCp(boxesCp, tessCpString, maxBoxLenghtDp, exceptionReporter);
        AppLog.INSTANCE.logVerbose(tag,"OCR-Text cp after filtering: " + currentReadCp);

        int MIN_POKEMON_CP = 10;
        // A cp below 10 or above the game maximum counts as a misread.
        if (MIN_POKEMON_CP > currentReadCp || currentReadCp > gameStats.getMaxCp()) {
            currentReadCp = -1;
        }
        return currentReadCp;
    }

    /**
     * Reads the dust below the first box. Uses the configured dust rect if there is one,
     * otherwise tries [Autoconfig.findDustRect].
     *
     * @return [DustResult] with -1 as dust if nothing could be read
     */
    public final DustResult readDust(@NotNull BitmapSurface bmp, @NotNull ScanConfig scanConfig, @NotNull ScreenAutoConfigurator.FirstBoxMatch firstBox, int yCp, boolean ignoreDustRect, @NotNull TesseractHandler tesseractHandler, @NotNull ImageProcessor imageProcessor, @NotNull GameStats gameStats, @NotNull Analytics analytics, @NotNull DebugBitmapSaver debugHelper) {
        int boxShift = firstBox.getValue();

        ScreenAutoConfigurator.DustConfig freshDustResult = null;
        // ignoreDustRect forces a fresh search even when a rect is configured. Otherwise a
        // configured rect is used without checking it.
        if (ignoreDustRect) {
            AppLog.INSTANCE.logVerbose(tag,"**** Try to find Dust Rect With Ignoring Config ******");
            freshDustResult = Autoconfig.INSTANCE.findDustRect(bmp, firstBox, tesseractHandler, imageProcessor, gameStats, analytics);

        } else if (scanConfig.hasDustRect()) {
            freshDustResult = scanConfig.getDustRectConfig();
        } else 
        {
            AppLog.INSTANCE.logVerbose(tag,"**** Try to find Dust Rect ******");
            freshDustResult = Autoconfig.INSTANCE.findDustRect(bmp, firstBox, tesseractHandler, imageProcessor, gameStats, analytics);
            
            if (freshDustResult == null) {
                AppLog.INSTANCE.logDebugNow(tag,"Autoconfig.findDustRect failed");
                // findDustRectOnNewFirstBox retries with a newly found first box, and its result is not saved to the
                // config here.
                ScreenAutoConfigurator.DustConfig backupDustResult = findDustRectOnNewFirstBox(bmp, scanConfig, firstBox, yCp, tesseractHandler, imageProcessor, gameStats, analytics);
                if (backupDustResult != null) {
                    AppLog.INSTANCE.logDebugNow(tag,"Found dustRect with new firstBox - need to do something about old firstbox (if it comes from config): " + backupDustResult + "}");
                }
                freshDustResult = backupDustResult;
            }
        }
        Rect2 dustRect = (freshDustResult != null) ? freshDustResult.getRect(firstBox) : null;

        // Both a missing config and an empty rect give dust -1 and no config.
        if (dustRect == null || dustRect.isEmpty()) {
            return new DustResult(-1, null);
        }

        MutableRect dustRectShiftedMutable = dustRect.toMutableRect();
        // The rect moves down by the box shift: 0 without a purified box, and -1 when l found a
        // purified box but no shift. It is clamped so the top stays on screen and the bottom is at
        // most the height.
        dustRectShiftedMutable.setTop(Math.min(dustRectShiftedMutable.getTop() + boxShift, bmp.getHeight() - 1));
        dustRectShiftedMutable.setBottom(Math.min(dustRectShiftedMutable.getBottom() + boxShift, bmp.getHeight()));

        BitmapSurface bufferBmp = bmp.crop(dustRectShiftedMutable);
        debugHelper.drawOnLastScreen(bufferBmp, dustRectShiftedMutable.getLeft(), dustRectShiftedMutable.getTop());

        String dustStr = tesseractHandler.extractLineText(bufferBmp, gameStats.getHelperData().getDustCharacters(), true);
        AppLog.INSTANCE.logVerbose(tag,"OCR-Dust: " + dustStr);
        OcrBoxes boxesDust = tesseractHandler.getText();
        // Boxes lower than half the rect height are dropped as noise. In a 40 px rect, anything
        // below 20 px goes.
        boxesDust.removeBoxesBelowConfidence(dustRectShiftedMutable.getHeight()/2.0);
        String verifedDustStr = boxesDust.getJoinedText(true);
        AppLog.INSTANCE.logVerbose(tag,"OCR-Text dust after filtering: " + verifedDustStr);

        int dust = OcrPostprocessor.INSTANCE.readDust(verifedDustStr);
        // The config used is returned as well, also when it came from the scan config.
        return new DustResult(dust, freshDustResult);
    }

    /**
     * Reads the evolution cost. Configures the evo box shift and the evo cost rect if needed.
     *
     * @param dist_dustY lowest y on which the evo cost rect counts as on screen
     * @return evolution cost or -1
     */
    public final int readEvoCost(@NotNull BitmapSurface bmp, @NotNull ScanConfig scanConfig, @NotNull ScreenAutoConfigurator.FirstBox firstBox, boolean hasAdditionalSymbol, @Nullable ScreenAutoConfigurator.DustConfig dustRect, int dist_dustY, @NotNull TesseractHandler tesseractHandler, @NotNull DebugBitmapSaver debugHelper) {
        BoxPosition evoBoxPosition;
        Rect2 rectEvo;
        int screenBottomY = ScreenAnalysisKt.getMappedLastRow(scanConfig, bmp);
        double dp2 = ScreenAnalysisKt.getRelativeCropHeight(bmp, scanConfig);

        // The cost box position starts from the second box. An additional symbol moves it one box
        // up and a purified first box moves it one box down, so both together cancel out to the
        // second box again.
        boolean firstBoxIsPurify = firstBox.isPurifyBox();

        // Figure out where to look for the rectangle
        if (!hasAdditionalSymbol && !firstBoxIsPurify || hasAdditionalSymbol && firstBoxIsPurify)
        {
            evoBoxPosition = BoxPosition.SECOND;
        } else if (hasAdditionalSymbol && !firstBoxIsPurify)
        {
            evoBoxPosition = BoxPosition.FIRST;
        } else {
            evoBoxPosition = BoxPosition.THIRD;
        }

        int evoBoxShift;

        // reset a configured shift that looks wrong
        if (scanConfig.hasEvoBoxShift()) {
            evoBoxShift = scanConfig.getEvoBoxShift();
            // A configured shift is kept only between 40 and 200 scaled dp, and below 60 dp it
            // must also be at least the first box height. At dp 1.5 this keeps 60 to 300 px, and
            // 60 to 89 px only when the first box is no taller than the shift.
            if (evoBoxShift < firstBox.getHeight() && evoBoxShift < 60 * dp2 || evoBoxShift < 40 * dp2 || evoBoxShift > 200 * dp2) {
                AppLog.INSTANCE.logError(tag,"readEvoCost: (evo)BoxShift seems wrong: " + evoBoxShift + " (firstBox: " + firstBox + ", 60 * dpY: " + 60 * dp2 + ") -> reset it ");
                scanConfig.resetEvoBoxShift();
            }
        }

        // The first box needs no shift, so the shift is autoconfigured only when the cost sits in
        // the second or third box.
        if (evoBoxPosition != BoxPosition.FIRST) {
            if (!scanConfig.hasEvoBoxShift()) {
                AppLog.INSTANCE.logVerbose(tag,"evoBoxShift is not configured yet -> trying to configure");
                int newIterationEvoBoxShift = Autoconfig.INSTANCE.findEvoBoxShift(bmp, firstBox, screenBottomY, scanConfig);

                // A result of zero or below counts as failure. The shift then stays unconfigured
                // and the next screen tries again.
                if (newIterationEvoBoxShift > 0) {
                    scanConfig.setEvoBoxShift(newIterationEvoBoxShift);
                    ScanConfig.saveEvoBoxShift$default(scanConfig, null, 1, null);
                    AppLog.INSTANCE.logVerboseNow(tag, "Evo box shift successfully configured: " + newIterationEvoBoxShift);
                } else {
                    AppLog.INSTANCE.logDebugNow(tag, "Autoconfig.findEvoBoxShift somehow failed although we are not at max evo - bad");
                }
            }
        }
        // Read again, because the check above may have reset the shift and autoconfiguration may
        // have set it.
        evoBoxShift = scanConfig.getEvoBoxShift();

        // Calculate evo box coordinates
        ScreenAutoConfigurator.BoxRange rect_evolution = getBoxRange(firstBox, evoBoxPosition, evoBoxShift);

        // the evo cost config holds coordinates relative to the evo box
        if ((evoBoxPosition == BoxPosition.FIRST || (evoBoxPosition == BoxPosition.SECOND && scanConfig.hasEvoBoxShift())) &&
                !scanConfig.hasEvoCostConfig())
        {

            // The cost rect is learned only where the evo box position is certain: the first box,
            // or the second box with a configured shift. A third-box screen only reuses a cost
            // rect learned on another screen.
            AppLog.INSTANCE.logVerbose(tag,"evoCost rect is not configured yet -> trying to configure relative evo cost rect (firstBox: " + firstBox + ", evoBoxShift: " + evoBoxShift + ")");
            Integer candyId = (dustRect != null) ? dustRect.getLeft() : null;
            ScreenAutoConfigurator.EvoConfig evoConfigObj = Autoconfig.INSTANCE.findEvoCostRect(bmp, rect_evolution, (candyId == null ? null : Integer.valueOf(candyId)), screenBottomY, debugHelper, scanConfig);

            if (evoConfigObj != null) {
                evoConfigObj.configure(scanConfig);
            } else {
                AppLog.INSTANCE.logError(tag,"Autoconfig.findEvoCostRect somehow failed although we are not at max evo - bad");
            }
        }

        ScreenAutoConfigurator.EvoConfig evoCostConfig = scanConfig.getEvoCostConfig();

        // A third box with a configured shift also counts as located, so a stored cost rect is
        // read there even though it is never learned there.
        boolean evoBoxLocated = evoBoxPosition == BoxPosition.FIRST || scanConfig.hasEvoBoxShift();

        if (evoCostConfig != null && evoBoxLocated) {
            rectEvo = evoCostConfig.getRect(rect_evolution);
        }
        else {
            AppLog.INSTANCE.logErrorNow(tag,"Evo cost not configured yet, but I tried and failed (" + evoBoxPosition + ", shift " + evoBoxShift + ") so try again in next screen ");
            return -1;
        }

        // z needs the rect top below 0 and its bottom above dist_dustY.
        boolean corrupted = !isRectInBounds(rectEvo, dist_dustY);
        if (corrupted) {
            AppLog.INSTANCE.logError(tag,"Evo cost probably not on screen, skip");
            // Only a cost rect in the unshifted first box points at a bad stored config. A shifted
            // box may lie off screen, so its config is kept.
            if (evoBoxPosition == BoxPosition.FIRST)
            {
                AppLog.INSTANCE.logDebugNow(tag,"Evo cost not on screen although not shifted downwards --> reset evoConfig");
                scanConfig.resetEvoCostConfig();
            }
            return -1;
        }

        BitmapSurface evoBmp = bmp.crop(rectEvo);
        debugHelper.saveImage(evoBmp, "evo_cost");
        String evoStrRaw = tesseractHandler.extractLineText(evoBmp, "0123456789", true);
        String evoStr = StringsKt.trim((CharSequence) evoStrRaw).toString();
        // parseInt runs only after isValidCandyCost accepts the trimmed text. Any other text
        // resets the cost config so that it is learned again.
        if (MonsterRules.INSTANCE.isSimpleOcrCost(evoStr)) {
            int costRead = Integer.parseInt(evoStr);
            AppLog.INSTANCE.logVerbose(tag,"OCR-EvoCost: " + evoStr);
            return costRead;
        }
        else {
            AppLog.INSTANCE.logErrorNow(tag,"OCR-EvoCost (incorrect, ignore and reset config): #" + evoStr + "#");
            AppLog.INSTANCE.logVerbose(tag,"OCR-EvoCost (incorrect) rect: " + rectEvo);
            scanConfig.resetEvoCostConfig();

        }
        return -1;
    }


    /**
     * Reads whether the favorite symbol is set.
     *
     * @return favorite state, UNKNOWN if there is no arc config
     */
    public final KnownState readFavorite(@NotNull BitmapSurface bmp, @NotNull ScanConfig scanConfig) {
        AppLog log = AppLog.INSTANCE;
        log.logVerbose(tag, "**** Read Favorite ****");
        long startTime = log.currentTime();

        KnownState favorite = KnownState.UNKNOWN;

        ArcScanner.ArcConfig arcConfig = scanConfig.getArcConfig();
        if (arcConfig == null) {
            return favorite;
        }

        //Read Colors of Heart Symbol
        double dp_X = ScreenAnalysisKt.getWidthScale(bmp);
        double dpY = ScreenAnalysisKt.getRelativeCropHeight(bmp, scanConfig);

        int xlineStart = Math.min((int)arcConfig.getCenter().getX(), bmp.getWidth()-1);
        int xlineEnd = scanConfig.getWhiteBox().getRight();

        // Example at dp_X 1.5: every 13th column is tested.
        int xLineStep = Math.max(2, (int)(dp_X*8.0 + 0.5)+1);
        int yStart1 = Math.max(0, scanConfig.getCpRect().getTop() - (int)(10*dpY));
        int yEnd = Math.max(0, Math.min((int)(arcConfig.getCenterY() + (int)(15*dpY)), bmp.getHeight() - 1));
        int yStep1 = Math.max(2, (int)(8.0*dpY+0.5)+1);
        int xStepBase = (int)(dp_X*2.0+0.5)+1;
        int xStep1 = Math.max(1, xStepBase);
        int xStep2 = Math.max(1, xStepBase);


        // vertical scan
        int yCur = yStart1;
        // Rows run from 10 dp above the cp rect top to 15 dp below the arc bottom. Columns run
        // from the arc x to the white box right edge.
        while (yCur < yEnd) {
            // horizontal scan
            int xCur = xlineStart;
            while (xCur < xlineEnd) {
                // check for red pixel
                if (ColorUtil.INSTANCE.isPixelSimilarToColor(bmp, xCur, yCur, AppSettings.INSTANCE.getFavoriteColor(), 12)) {
                    int yDisc = yCur + 1;
                    // A red pixel alone is not enough: more than 70% of a block below it must
                    // match too. Once an arc config exists, the result is only True or False,
                    // never UNKNOWN.
                    double blueGreenPixelCount = ColorUtil.INSTANCE.getCircleDiscColorRatio(bmp, xCur, xStep1, Math.min(yDisc + (int) (12 * dpY), yEnd), xStep2, (int) (6 * dpY) + 1, AppSettings.INSTANCE.getFavoriteColor(), 20);
                    log.logVerbose(tag, "Reading favorite ratio: " + blueGreenPixelCount);
                    if (blueGreenPixelCount > 0.7) {
                        log.logInfo(tag, "Reading favorite (true) took (ms): " + (log.currentTime() - startTime));
                        return KnownState.True;
                    }
                    xCur++;
                }

                xCur += xLineStep;
            }

            yCur += yStep1;
        }

        log.logInfo(tag, "Reading favorite (false) took (ms): " + (log.currentTime() - startTime));
        return KnownState.False;
    }

    /**
     * Reads the gender symbol, configures the gender rect first if needed.
     *
     * @param yShiftLucky shift of the screen on lucky appraisals
     * @return gender, ERROR if it could not be read
     */
    public final Gender readGender(@NotNull BitmapSurface bmp, int yShiftLucky, @NotNull ScanConfig scanConfig, @NotNull TesseractHandler tesseractHandler, @NotNull ImageProcessor imageProcessor, @NotNull GameStats gameStats, @NotNull DebugBitmapSaver debugHelper) {
        if (yShiftLucky < 0) {
            AppLog.INSTANCE.logError(tag,"readGender: invalid (negative) luckyYShift --> skip gender");
            return Gender.ERROR;
        }

        // if old config is invalid
        if (scanConfig.hasGenderRect()) {
            // A stored rect that no longer fits the screen is dropped first, so the configure step
            // below can replace it in this same call.
            if (!Autoconfig.INSTANCE.isGenderRectValid(scanConfig.getGenderRect(), bmp))
                scanConfig.resetGenderRect();
        }

        boolean isShiftedLucky = (yShiftLucky != 0);

        int genderYPos = scanConfig.getGreyLineY() + yShiftLucky;

        Gender resultGender = Gender.ERROR;

        // If no gender config is found yet, configure gender
        if (!scanConfig.hasGenderRect()) {
            // The rect is learned only on unshifted screens, because reading applies yShiftLucky
            // on top of it.
            if (isShiftedLucky) {
                AppLog.INSTANCE.logVerbose(tag,"Cannot configure Gender on a shifted (lucky appraisal) screen --> skip gender config and reading");
            } else {
                AppLog.INSTANCE.logVerbose(tag,"****Trying to Config Gender ******");
                Rect2 genderRect = Autoconfig.INSTANCE.findGenderRect(bmp, genderYPos, scanConfig.getWhiteBox(), tesseractHandler, imageProcessor, gameStats, debugHelper);
                if (genderRect != null) {
                    // valid gender found
                    scanConfig.setGenderRect(genderRect);
                    ScanConfig.saveGenderRect$default(scanConfig, null, 1, null);

                    AppLog.INSTANCE.logVerboseNow(tag, "GenderRect configured: " + scanConfig.getGenderRect());
                }
                else {
                    AppLog.INSTANCE.logDebugNow(tag,"Autoconfig.findGenderRect() failed");
                }
            }
        }

        // If a gender config is found, extract the symbol
        if (scanConfig.hasGenderRect()) {
            AppLog log = AppLog.INSTANCE;
            long startTime = log.currentTime();
            BitmapSurface bmpGessschlecht = bmp.crop(RectUtils.toCropArea(scanConfig.getGenderRect().offsetY(yShiftLucky)));
            bmpGessschlecht = imageProcessor.eraseRegion(bmpGessschlecht, 160, 235, true);

            debugHelper.saveImage(bmpGessschlecht, "Gender_Read");
            // Only the two sign characters are whitelisted, and any other result leaves ERROR.
            String OcrGen = tesseractHandler.extractCharText(bmpGessschlecht, "\u2640\u2642", true);
            log.logVerbose(tag,"OCR-Gender: " + OcrGen);

            if ("\u2642".equals(OcrGen)) {
                resultGender = Gender.MALE;
            } else if ("\u2640".equals(OcrGen)) {
                resultGender = Gender.FEMALE;
            }

            if (resultGender.isKnown()) {
                log.logVerbose(tag,"Found Gender: " + resultGender);
                log.logInfo(tag,"Finding gender took: " + (log.currentTime() - startTime));
            }
        }

        return resultGender;
    }

    /**
     * Reads the height from the given rectangle
     *
     * @param bmp the BMP
     * @param heightRect rect of the height value
     * @param isMegaEvo uses a color threshold instead of binarization
     * @param expectedHeight expected range for the species
     * @return read height
     */
    public final Height readHeightInRect(@NotNull BitmapSurface bmp, @NotNull Rect2 heightRect, boolean isMegaEvo, @NotNull DoubleInterval expectedHeight, @NotNull TesseractHandler tesseractHandler, @NotNull ImageProcessor imageProcessor, @NotNull DebugBitmapSaver debugHelper, @NotNull Analytics analytics) {
        char[] heightSeparators = Height.Companion.getSeparators();
        double dpX = ScreenAnalysisKt.getWidthScale(bmp);
        String heightString;
        BitmapSurface heightImage = bmp.crop(RectUtils.toHeightCropArea(heightRect));
        if (isMegaEvo) {
            heightImage = imageProcessor.fillRegion(heightImage, AppSettings.INSTANCE.getMegaTextColor(), 45, false);
        } else {
            heightImage = imageProcessor.cropRegion(heightImage, 6, 4, 105, 235, false);
        }
        debugHelper.saveImage(heightImage, "bmp_height");
        // The unit letters here must match the ones passed to parseHeight below.
        String whiteListHeight = new StringBuilder("0123456789").append("mM").append(heightSeparators).toString();
        heightString = tesseractHandler.extractLineText(heightImage, whiteListHeight, true);

        OcrBoxes boxesHeight = tesseractHandler.getText();
        if (AppLog.INSTANCE.shouldLog()) {
            AppLog.INSTANCE.logVerbose(tag,"OCR-Height: " + heightString);
            AppLog.INSTANCE.logVerbose(tag,"OCR-Height boxes: " + boxesHeight);
        }
        Height postProcessedHeight = OcrPostprocessor.INSTANCE.readHeight(boxesHeight,expectedHeight, heightSeparators, "mM", dpX, analytics);

        if (AppLog.INSTANCE.shouldLog()) {
            AppLog.INSTANCE.logVerbose(tag,"Height after processing: " + postProcessedHeight);
        }

        return postProcessedHeight;
    }

    /**
     * Reads HP from the given rectangle.
     *
     * @param currentAttemptIndex index of the current attempt, also selects the preprocessing
     * @param maxAttempts number of attempts
     * @return HP or -1 if invalid
     */
    public final int readHp(@NotNull BitmapSurface bmp, int currentAttemptIndex, int maxAttempts, @NotNull Rect2 hpRect, @NotNull ResourceProvider resources, @NotNull TesseractHandler tesseractHandler, @NotNull ImageProcessor imageProcessor, @NotNull GameStats gameStats, @NotNull DebugBitmapSaver debugHelper, @NotNull Analytics analytics) {
        AppLog log = AppLog.INSTANCE;
        log.logVerbose(tag, "**** Read HP ****");

        BitmapSurface bmpHP = preprocessHpRect(bmp, hpRect, currentAttemptIndex, imageProcessor);
        debugHelper.saveImage(bmpHP, "hp_processed");
        String whitelistHP = gameStats.getHelperData().getHpCharacters();
        String hpStr = tesseractHandler.extractBlockText(bmpHP, whitelistHP, true);
        log.logVerbose(tag,"OCR-HP: " + hpStr);
        String KpWord = resources.getString(R.string.hp_label);
        // parseHp is told whether this is the last attempt.
        int hpValue = OcrPostprocessor.INSTANCE.parseHp(hpStr, KpWord, currentAttemptIndex == maxAttempts -1, analytics);
        // HP below 10 or above the game maximum counts as a misread.
        if (hpValue < 10 || hpValue > gameStats.getMaxHp()) {
            log.logDebugNow(tag,"Read HP are invalid: " + hpValue);
            hpValue = -1;
        }
        return hpValue;
    }

    /**
     * Checks the areas between the grey lines for the dynamax symbol
     *
     * @return [DynamaxResult] with confidence
     */
    public final DynamaxResult readIsDynamax(@NotNull BitmapSurface bmp, @NotNull Autoconfig.GreyLines greyLines, @NotNull ScanConfig scanConfig, @NotNull ResourceProvider resources, @NotNull TesseractHandler tesseractHandler, @NotNull ImageProcessor imageProcessor, @NotNull GameStats gameStats) {
        AppLog log = AppLog.INSTANCE;
        long startTime = log.currentTime();

        List<Autoconfig.GreyLines.GreyLine> dynaLines = greyLines.getLines();

        // With fewer than two lines there is no band to scan, so this reports not dynamax with
        // confidence 1.0.
        if (dynaLines.size() < 2) {
            return new DynamaxResult(false, 1.0);
        }

        double dmaxScore = 0.0;
        // Each band lies between a line and the next one. A band is skipped when greyLines marks
        // its first line as skipped.
        for (int lineIdx = 0; lineIdx < dynaLines.size() - 1; lineIdx++) {
            Autoconfig.GreyLines.GreyLine dmLine = dynaLines.get(lineIdx);
            Autoconfig.GreyLines.GreyLine dmRandomLine = dynaLines.get(lineIdx + 1);

            if (greyLines.isSkipped(dmLine)) {
                continue;
            }
            long symbolStartTime = log.currentTime();
            boolean isDynamaxAtY = containsSymbol(bmp, dmLine.getY(), dmRandomLine.getY(), scanConfig, imageProcessor, gameStats);
            log.logTiming(tag, "read dyna Symbol for "+ dmLine + ", " + dmRandomLine, symbolStartTime);

            // The score is only ever 0 or 1, so the result is either (true, 1.0) or (false, 1.0).
            // Every band is still checked, because there is no early exit.
            dmaxScore = Math.max(dmaxScore, isDynamaxAtY ? 1.0 : 0.0);
        }
        DynamaxResult result = dmaxScore > 0.5 ? new DynamaxResult(true, dmaxScore) : new DynamaxResult(false, 1.0 - dmaxScore);

        if (log.shouldLog()) {
            log.logTiming(tag, "readIsDynamax ("+ result +")", startTime);
        }
        return result;
    }

    /**
     * Reads the fast (index 0) or special move from the given rect.
     *
     * @return the move or null
     */
    public final Move readMove(@NotNull BitmapSurface bmp, @NotNull MultiMonster expectedMon, @NotNull Rect2 attackRect, int indexReading, @NotNull TesseractHandler tesseractHandler, @NotNull ImageProcessor imageProcessor, @NotNull GameStats gameStats, @NotNull DebugBitmapSaver debugHelper) {
        String whitelistMove = gameStats.getHelperData().getMoveCharacters();

        GameLanguage userLanguage = tesseractHandler.getGameLanguage();

        // Any index other than 0 reads a special move.
        boolean isFastMove = indexReading == 0;
        String typeString = isFastMove ? "fast" : "special";

        // ocr attack
        AppLog log = AppLog.INSTANCE;
        long startTime = log.currentTime();
        BitmapSurface attackBmp = bmp.crop(RectUtils.toCropArea(attackRect));
        attackBmp = imageProcessor.preprocessMoveNames(attackBmp, 12, false);
        
        debugHelper.saveImage(attackBmp, "read_move_" + typeString);
        
        String attackString = tesseractHandler.extractBlockText(attackBmp, whitelistMove, false);
        log.logVerbose(tag, "OCR-MoveName (" + typeString + "): " + attackString);
        log.logTiming(tag, "Reading " + typeString + " Move", startTime);

        List<MoveGroup> possibleMoves = groupMovesByName(expectedMon, indexReading, gameStats);
        MoveGroup nearestTranslation = (MoveGroup) OcrPostprocessor.INSTANCE.matchMoveName(attackString, possibleMoves, indexReading, userLanguage, gameStats);
        List<Move> nearestMoves = nearestTranslation != null ? nearestTranslation.getMoves() : null; 
        
        // The rect is already known, and pickMoveByTypeSymbol uses it only when several moves share the name.
        Move resultMove = pickMoveByTypeSymbol(bmp, nearestMoves, () -> attackRect);
        // Only for Korean fast moves that matched nothing. The text is compared with one fixed
        // name at similarity 0.6, and a hit gives move 130.
        if (isFastMove && resultMove == null && userLanguage.isKorean()) {
            String againstColoworkerQuestMove = "\uc5c4\ud0ec";
            List<String> coworkerQuestMoves = CollectionsKt.listOf(againstColoworkerQuestMove);
            String quest_move_nearest_str = FuzzyNameMatcher.INSTANCE.findBestName(attackString, coworkerQuestMoves, 0.6, 2, userLanguage, false, gameStats);
            if (quest_move_nearest_str != null) {
                log.logErrorNow(tag, "Found fast attackmove by Levenshtein by confusion hack (compared to " + againstColoworkerQuestMove + " instead of \uc5fc\ub3d9\ub825)");
                Move tempQuestMove = gameStats.getMove(130);
                resultMove = tempQuestMove;
            }
        }

        log.logTiming(tag, "Reading and processing " + typeString + " Move", startTime);
        return resultMove;
    }

    /**
     * Determines the type of a move from the color of the type symbol left of the move rect.
     *
     * @return the type with the closest color or null
     */
    public final Type findTypeBySymbol(@NotNull BitmapSurface bmp, @NotNull Rect2 rect, @NotNull List<Type> types) {
        double dpX = ScreenAnalysisKt.getWidthScale(bmp);
        double dpY = ScreenAnalysisKt.getHeightScale(bmp);

        // Parameters
        int leftSearchBoundary = rect.getLeft() - (int) (50 * dpX + 2);
        // Searches leftward from 1 dp + 2 left of the rect to 50 dp + 2 left of it. Rows run from
        // 15 dp above the rect top down to its bottom.
        int leftLimitX = Math.max(0, leftSearchBoundary);
        int startX = Math.max(0, rect.getLeft() - (int) (1 * dpX + 2));
        int lineWidth = (int) (dpX * 2.0 + 0.5);
        int xSearchStep = Math.max(1, lineWidth);

        int topSearchBoundY = rect.getTop() - (int) (15.0 * dpY);
        int yTopLimit = Math.max(0, topSearchBoundY);
        int yLimit = Math.min(rect.getBottom(), bmp.getHeight() - 1);
        int lineHeight = (int) (2.0 * dpY + 0.5);
        int ySearchStep = Math.max(1, lineHeight);
        int secondAppraisalI = (int) (dpY * 3.0) + 1;

        // Find non-white pixel with a non-white area below it
        int determinedSymbolX = 0;
        int determinedSymbolY = 0;
        int yCurrent = yTopLimit;
        rowLoop:
        while (yCurrent < yLimit) {
            int nextPossibleStartIntensityY = Math.min(yCurrent + secondAppraisalI, bmp.getHeight() - 1);

            int xCurrent = startX;
            while (xCurrent > leftLimitX) {
                if (ColorUtil.INSTANCE.isPixelWhite(bmp, xCurrent, yCurrent, 20)) {
                    xCurrent -= xSearchStep;
                    continue;
                }
                // A non-white pixel counts only when the block below it is less than half white.
                // Otherwise it is taken as part of a larger box and the search moves further left.
                double whiteRatioBelow = ColorUtil.INSTANCE.getCircleDiscColorRatio(bmp, xCurrent, 1, nextPossibleStartIntensityY, 1, secondAppraisalI, AppSettings.INSTANCE.getWhiteColor(), 15);
                if (!(whiteRatioBelow < 0.5)) {
                    // it is probably some rect below --> search further to the left
                    xCurrent -= xSearchStep;
                    continue;
                }
                if (AppLog.INSTANCE.shouldLog()) {
                    AppLog.INSTANCE.logVerbose(tag, "Searching for move type symbol: foundNonWhite; x, y, Ratio(circle below): " + xCurrent + ", " + (yCurrent - 1) + ", " + whiteRatioBelow);
                }
                determinedSymbolX = xCurrent;
                determinedSymbolY = nextPossibleStartIntensityY;
                break rowLoop;
            }

            // Gives up when the next row step would pass yLimit.
            if (yCurrent > yLimit - ySearchStep) {
                AppLog.INSTANCE.logDebugNow(tag, "Searching for move type symbol failed, return null");
                return null;
            }
            yCurrent += ySearchStep;
        }
        if (determinedSymbolX == 0) {
            AppLog.INSTANCE.logDebugNow(tag, "Searching for move type symbol failed, return null");
            return null;
        }

        // The color is averaged over a one-pixel column, 3 dp + 1 rows high, starting at that
        // lower row.
        int avgTypeColor = ColorUtil.INSTANCE.getCircleDiscAverageColor(bmp, determinedSymbolX, 1, determinedSymbolY, 1, secondAppraisalI);

        if (AppLog.INSTANCE.shouldLog()) {
            AppLog.INSTANCE.logVerbose(tag,"Average Type-color: " + formatColor(avgTypeColor));
        }

        // calculate color differences for all types
        List<Pair<Type, Integer>> typeColorDifference = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(types, 10));
        for (Type t : types) {
            int diff = ColorUtil.INSTANCE.colorDistance(avgTypeColor, t.getColor());
            typeColorDifference.add(TuplesKt.to(t, diff));
        }
        if (AppLog.INSTANCE.shouldLog()) {
            AppLog.INSTANCE.logVerbose(tag,"Type-color Symbol differences: " + CollectionsKt.joinToString(typeColorDifference, ", ", "", "", -1, "...", null));
        }

        // Find smallest colour difference
        Pair<Type, Integer> resulting_color_diff_pair_nn = null;
        // On equal differences, the type earlier in the list wins.
        Iterator<Pair<Type, Integer>> it = typeColorDifference.iterator();
        if (it.hasNext()) {
            Pair<Type, Integer> smallestElement = it.next();
            if (it.hasNext()) {
                int smallestValue = smallestElement.getSecond();
                do {
                    Pair<Type, Integer> current = it.next();
                    int currentValue = current.getSecond();
                    if (smallestValue > currentValue) {
                        smallestElement = current;
                        smallestValue = currentValue;
                    }
                } while (it.hasNext());
            }
            resulting_color_diff_pair_nn = smallestElement;
        }

        if (resulting_color_diff_pair_nn == null) {
            return null;
        }
        int resultingColorDiff_nn = resulting_color_diff_pair_nn.getSecond();
        Type resultingType_nn = resulting_color_diff_pair_nn.getFirst();

        // A difference above 30 matches no type, while exactly 30 is still accepted.
        if (resultingColorDiff_nn > 30) {
            return null;
        } else {
            return resultingType_nn;
        }
    }

    /**
     * Reads fast and special moves below the attack bar without a move config.
     *
     * @param yAttackBar y of the grey line above the moves
     * @param xSpacingStart left x of the search rect
     * @param yLimit bottom y of the search rect
     * @param processingThreshold threshold for the preprocessing
     * @return read moves
     */
    public final MovesResult readMovesWithoutConfig(@NotNull BitmapSurface bmp, @NotNull MultiMonster expectedMon, int yAttackBar, int xSpacingStart, int yLimit, int processingThreshold, @NotNull TesseractHandler tesseractHandler, @NotNull ImageProcessor imageProcessor, @NotNull GameStats gameStats, @NotNull DebugBitmapSaver debugHelper) {
        AppLog log = AppLog.INSTANCE;
        long startTime = log.currentTime();

        // test abort condition
        MovesResult unreadAttacks = new MovesResult(null, null, null);
        if (yAttackBar < 0 || yAttackBar >= yLimit) {
            log.logDebugNow(tag,"readMovesWithoutConfig: invalid grey line:" + yAttackBar);
            return unreadAttacks;
        }

        // crop + preprocess
        Rect2 searchRect = new Rect2(xSpacingStart, yAttackBar, (int)(bmp.getWidth()*0.43f), Math.min(yLimit, bmp.getHeight()-1));
        // The search rect reaches from xSpacingStart to 43% of the width, which is x 464 at 1080
        // px. There is nothing to read when it is empty.
        if (searchRect.isEmpty()) {
            log.logDebugNow(tag,"readMovesWithoutConfig: searchRect empty");
            return unreadAttacks;
        }

        BitmapSurface attackBmp = bmp.crop(RectUtils.toCropArea(searchRect));
        debugHelper.saveImage(attackBmp, "read_attacks_before");

        attackBmp = imageProcessor.preprocessMoveNames(attackBmp, processingThreshold, false);
        debugHelper.saveImage(attackBmp, "read_attacks_after");
        // ocr moves
        long preMoveOcrTime = log.currentTime();
        String allAttacks = tesseractHandler.extractColumnText(attackBmp, gameStats.getHelperData().getMoveCharacters(), false);

        OcrBoxes attackBoxes = tesseractHandler.getText();
        attackBoxes.removeTildeBoxes();
        log.logVerbose(tag, "OCR-Attackmoves (no config):\n" + allAttacks);
        log.logTiming(tag, "OCR attack took", preMoveOcrTime);

        List<String> all_attacks_split = OcrPostprocessor.INSTANCE.splitLines(allAttacks);

        List<MoveGroup> fastMoves = groupMovesByName(expectedMon, 0, gameStats);
        List<MoveGroup> specialMoves = groupMovesByName(expectedMon, 1, gameStats);

        GameLanguage userLanguage = tesseractHandler.getGameLanguage();

        Move fastMove = null;
        Move specialMove = null;
        Move secondSpecialMove = null;

        // first the fast move, then up to two special moves
        boolean fastIsKnown = false;
        boolean specialIsKnown = false;
        // Lines are used in order. Until a fast move matches, every non-empty line is tried only
        // against fast moves. After that, each line is tried only against special moves.
        for (String attackString : all_attacks_split) {
            if (attackString.length() == 0) {
                continue;
            }
            if (!fastIsKnown) {
                // search for fast move
                MoveGroup nearestTranslation = (MoveGroup) OcrPostprocessor.INSTANCE.matchMoveName(attackString, fastMoves, -1, userLanguage, gameStats);
                List<Move> nearestMoves = (nearestTranslation != null) ? nearestTranslation.getMoves() : null;
                // The line rect is computed only inside pickMoveByTypeSymbol, and only when several moves share the
                // matched name.
                fastMove = pickMoveByTypeSymbol(bmp, nearestMoves, () -> attackBoxes.findLineRect(attackString, searchRect));
                if (fastMove != null) {
                    fastIsKnown = true;
                }
                continue;
            }

            MoveGroup nearestTranslation = (MoveGroup) OcrPostprocessor.INSTANCE.matchMoveName(attackString, specialMoves, -1, userLanguage, gameStats);
            List<Move> nearestMoves = (nearestTranslation != null) ? nearestTranslation.getMoves() : null;
            Move specialMoveCandidate = pickMoveByTypeSymbol(bmp, nearestMoves, () -> attackBoxes.findLineRect(attackString, searchRect));

            if (specialMoveCandidate != null) {
                if (!specialIsKnown) {
                    specialMove = specialMoveCandidate;
                    specialIsKnown = true;
                    continue;
                }
                // A second special equal to the first becomes null. Either way the scan ends at
                // the second matched special.
                secondSpecialMove = !specialMoveCandidate.equals(specialMove) ? specialMoveCandidate : null;
                break;
            }
            // An unmatched line is skipped while no special has been found, or when it is shorter
            // than 2 characters. An unmatched longer line after a special ends the scan.
            if (!specialIsKnown || attackString.length() < 2) {
                continue;
            }
            break;
        }

        // A result with only one of the two moves is still returned. Only a complete miss gives
        // the all-null result.
        if (fastMove == null && specialMove == null) {
            AppLog.INSTANCE.logErrorNow(tag,"Reading Moves without Config: Did find neither fast nor special move.");
            return unreadAttacks;
        }

        MovesResult attacks = new MovesResult(fastMove, specialMove, secondSpecialMove);

        AppLog.INSTANCE.logTiming(tag,"readMovesWithoutConfig(), result: " + attacks, startTime);

        return attacks;
    }

    /**
     * Reads and validates the given weight
     *
     * @param bmp the BMP
     * @param weightRect rect of the weight value
     * @param isMegaEvo uses a color threshold instead of binarization
     * @param expectedWeight expected range for the species
     * @param tesseractHandler handler to use tesseract
     * @param imageProcessor does preprocessing of bitmap
     * @param debugHelper helps in creating debug pictures
     * @param analytics used to record success / errors when calculating possible weight
     * @return read weight
     */
    public final Weight readWeightInRect(@NotNull BitmapSurface bmp, @NotNull Rect2 weightRect, boolean isMegaEvo, @NotNull DoubleInterval expectedWeight, @NotNull TesseractHandler tesseractHandler, @NotNull ImageProcessor imageProcessor, @NotNull DebugBitmapSaver debugHelper, @NotNull Analytics analytics) {
        char[] weightSeparators = Weight.Companion.getSeparators();
        double dpX = ScreenAnalysisKt.getWidthScale(bmp);
        String weightString;
        BitmapSurface weightImage = bmp.crop(RectUtils.toWeightCropArea(weightRect));
        if (isMegaEvo) {
            int threshold_MI_HS_Height = AppSettings.INSTANCE.getMegaTextColor();
            weightImage = imageProcessor.fillRegion(weightImage, threshold_MI_HS_Height, 45, false);
        } else {
            weightImage = imageProcessor.cropRegion(weightImage, 6, 4, 105, 235, false);
        }
        debugHelper.saveImage(weightImage, "bmp_weight");
        
        // The unit letters here must match the ones passed to parseWeight below.
        String whiteListWeight = new StringBuilder("0123456789").append("kgKG").append(weightSeparators).toString();
        weightString = tesseractHandler.extractLineText(weightImage, whiteListWeight, true);
        
        OcrBoxes boxesWeight = tesseractHandler.getText();
        if (AppLog.INSTANCE.shouldLog()) {
            AppLog.INSTANCE.logVerbose(tag,"OCR-Weight: " + weightString);
            AppLog.INSTANCE.logVerbose(tag,"OCR-Weight boxes: " + boxesWeight);
        }

        Weight postProcessedWeight = OcrPostprocessor.INSTANCE.readWeight(boxesWeight, expectedWeight, weightSeparators, "kgKG", dpX, analytics);

        if (AppLog.INSTANCE.shouldLog()) {
            AppLog.INSTANCE.logVerbose(tag,"Weight after processing: " + postProcessedWeight);
        }

        return postProcessedWeight;
    }

    /**
     * Checks whether the screen column at the left border has the cp background color
     * between the top and bottom of the configured cp rect.
     */
    public final boolean hasRedErrorBox(@NotNull BitmapSurface bmp, @NotNull Rect2 configCpRect) {
        double dpY = ScreenAnalysisKt.getHeightScale(bmp);

        // Column 0 is sampled every 3 dp + 2 rows, and more than 95% must match.
        int yMin = configCpRect.getTop();
        int yMax = configCpRect.getBottom();

        boolean ratioValid = ColorUtil.INSTANCE.getColorRatioInVerticalLine(bmp, 0, yMin, yMax, (int)(3*dpY) + 2, AppSettings.INSTANCE.getCpBackgroundColor(), 20) > 0.95;
        
        return ratioValid;
    }

    /**
     * Checks whether the monster is at max evolution, i.e. whether no evo box background is found below the first box.
     *
     * @param firstBox first box below the grey line
     * @param isMegaEvoScreen whether a mega evolution screen is shown
     * @param isAlternateForm also checks for the mega button
     * @return true if max evolution
     */
    public final boolean isMaxEvo(@NotNull BitmapSurface bmp, @NotNull ScreenAutoConfigurator.FirstBoxMatch firstBox, boolean isMegaEvoScreen, boolean isAlternateForm) {
        double dp_X = ScreenAnalysisKt.getWidthScale(bmp);
        double dpY = ScreenAnalysisKt.getHeightScale(bmp);

        // Params for evaluation
        boolean firstBoxIsPurify = firstBox.isPurifyBox();
        int xMin_evo = (int)(430*dp_X);
        int boxWidth = (int)(40.0*dp_X);
        int xMax_evo = xMin_evo + boxWidth;
        int xStep = (int)(5.0*dp_X + 1.0);
        int yShifting = (int)(15.0*dpY);
        int yOffset = yShifting + 3;
        // Same box order as in readEvoCost, with isMegaEvoScreen in place of the additional symbol. Normally
        // the evo box starts below the first box. On a mega screen without a purified box, the
        // first box itself is checked. With a purified box and no mega screen, it starts one box
        // shift further down.
        int yBoxTop;
        if (!isMegaEvoScreen && !firstBoxIsPurify || isMegaEvoScreen && firstBoxIsPurify)
        {
            yBoxTop = firstBox.getBottom() + yOffset;
        } else if (isMegaEvoScreen && !firstBoxIsPurify)
        {
            yBoxTop = firstBox.getTop() + 3;
        } else
        {
            yBoxTop = firstBox.getValue() + firstBox.getBottom() + yOffset;
        }

        // Determine y
        int yMinRaw = yBoxTop + yShifting;
        int yMaxRaw = (int)(dpY*3.0) + yMinRaw;
        int yMin_evo = Math.min(yMinRaw, bmp.getHeight()-1);
        // The band is at least 3 dp high, but that minimum uses dp_X, so it reaches at least
        // yMin_evo + 3 * dp_X. It is clamped to the last row.
        int yMax = Math.min(Math.max(yMaxRaw, (int)(3.0*dp_X) + yMin_evo), bmp.getHeight()-1);
        // About 8 rows are sampled. The step stays at least 1 when the band collapses at the
        // bottom edge.
        int yStep = Math.max(1, (yMax - yMin_evo) / 8);

        Pair<Double, Double> evoBoxBackgroundRatio = ColorUtil.INSTANCE.getTwoColorRatios(bmp, xMin_evo, xMax_evo, xStep, yMin_evo, yMax, yStep, AppSettings.INSTANCE.getEvoBoxColor(), AppSettings.INSTANCE.getEvoBoxPinkColor(), 15, 15);
        // component1 is the ratio of the normal evo box color and component2 that of the pink one.
        // Either one reaching 0.93 means an evo box is present.
        double topBackgroundRatio = evoBoxBackgroundRatio.component1();
        double bottomBackgroundRatio = evoBoxBackgroundRatio.component2();

        AppLog log = AppLog.INSTANCE;
        if (log.shouldLog()) {
            log.logVerbose(tag,"isMaxEvo: evoBoxBackgroundRatio normal/pink = (" + NumberFormatter.INSTANCE.roundValue(topBackgroundRatio, 2) + ", " + NumberFormatter.INSTANCE.roundValue(bottomBackgroundRatio, 2) + ") at (l,r,t,b): " + "(" + xMin_evo + ", " + xMax_evo + ", " + yMin_evo + ", " + yMax + ")");
        }

        if (isAlternateForm) {
            // check for the mega button
            int xMin_megaButton = (int)(180*dp_X);
            int xMax_megaButton = xMin_megaButton + boxWidth;
            Pair<Double, Double> megaButtonRatios = ColorUtil.INSTANCE.getTwoColorRatiosInHorizontalLine(bmp, yMin_evo, xMin_megaButton, xMax_megaButton, xStep, AppSettings.INSTANCE.getMegaButtonColor(), AppSettings.INSTANCE.getMegaButtonSecondColor(), 15, 15);
            double hasMegaButton = megaButtonRatios.getFirst() + megaButtonRatios.getSecond();
            
            if (log.shouldLog()) {
                log.logVerbose(tag,"isMaxEvo (hasMegaInFamily) pinkButtonRatio = " + NumberFormatter.INSTANCE.roundValue(hasMegaButton, 2) + " at (l,r,t,b): "  + "(" + xMin_megaButton + ", " + xMax_megaButton + ", " + yMin_evo + ", " + yMax + ") ");
            }

            // On alternate forms, a mega button counts as max evolution on its own. It needs more
            // than half of its samples in the button colors and more than 70% evo box color behind
            // it.
            if (hasMegaButton > 0.5 && topBackgroundRatio > 0.7) {
                return true;
            }
        }

        // no evo box background found -> max evolution
        return !(topBackgroundRatio >= 0.93) && !(bottomBackgroundRatio >= 0.93);
    }

    /**
     * Vertical range of the box at the given position, shifted by multiples of [boxShift].
     */
    public final ScreenAutoConfigurator.BoxRange getBoxRange(@NotNull ScreenAutoConfigurator.FirstBoxConfig firstBox, @NotNull BoxPosition boxPos, int boxShift) {
        ScreenAutoConfigurator.BoxRange range;
        // Example with boxShift 120: FIRST keeps the box, SECOND is 120 px lower and THIRD is 240
        // px lower.
        switch (boxPos) {
            case FIRST:
                range = firstBox.shiftedBy(0);
                break;
            case SECOND:
                range = firstBox.shiftedBy(boxShift);
                break;
            case THIRD:
                range = firstBox.shiftedBy(boxShift * 2);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return range;
    }

    /**
     * Searches upwards from [yStart] for the green bottom and top lines of the showcase box.
     *
     * @return bounds of the showcase box or null
     */
    public final ColorUtil.LineBounds findShowcaseBox(@NotNull BitmapSurface bmp, @NotNull ScanConfig scanConfig, int yStart) {
        double dp_X = ScreenAnalysisKt.getWidthScale(bmp);
        double dpY = ScreenAnalysisKt.getRelativeCropHeight(bmp, scanConfig);

        int xStart = (int)(280*dp_X);
        int xEnd = (int)(440*dp_X);

        // Searches upward from 10 dp + 5 above yStart. The span uses dpY truncated to a whole
        // number of at least 1, so at dpY 1.9 the bottom line must lie within 60 px, not 114.
        int yStartSearch = Math.max(0, yStart - ((int)(10*dpY) + 5));
        int dpYWhole = Math.max(1, (int) dpY);
        int yEndSearch = Math.max(0, yStart - dpYWhole * 60);
        int line = scanConfig.getGreyLineY();

        //check for green line
        int xStep = Math.max(1, (xEnd - xStart) / 15);
        int deltaColor = AppSettings.INSTANCE.getShowcaseGreenColor();
        int green_R = ColorConverter.INSTANCE.getRed(deltaColor);
        int green_G = ColorConverter.INSTANCE.getGreen(deltaColor);
        int green_B = ColorConverter.INSTANCE.getBlue(deltaColor);

        int y_curr = yStartSearch;
        int green_bottom = -1;
        while (y_curr > yEndSearch) {
            // A row counts as green when an end pixel matches and more than 90% of about 15
            // samples across the row match.
            if ((ColorUtil.INSTANCE.isPixelSimilarToRgb(bmp, xStart, y_curr, green_R, green_G, green_B, 10)
                    || ColorUtil.INSTANCE.isPixelSimilarToRgb(bmp, xEnd, y_curr, green_R, green_G, green_B, 10))
                    &&  ColorUtil.INSTANCE.getRgbRatioInHorizontalLine(bmp, y_curr, xStart, xEnd, xStep, green_R, green_G, green_B, 10) > 0.9) {
                AppLog.INSTANCE.logVerbose(tag,"checkForShowcaseBox: Found green line (bottom) at y=" + y_curr);
                green_bottom = y_curr;
                break;
            }
            y_curr--;
        }

        if (green_bottom < 0) {
            return null;
        }
        //check for green line
        y_curr = Math.max(0, green_bottom - dpYWhole * 50);
        // The top line is searched from 50 (int)dpY above the bottom line up to the top line y. A
        // box with a bottom but no top returns null.
        int green_top = -1;
        while (y_curr > line) {
            if  ((ColorUtil.INSTANCE.isPixelSimilarToRgb(bmp, xStart, y_curr, green_R, green_G, green_B, 10)
                    || ColorUtil.INSTANCE.isPixelSimilarToRgb(bmp, xEnd, y_curr, green_R, green_G, green_B, 10))
                    && ColorUtil.INSTANCE.getRgbRatioInHorizontalLine(bmp, y_curr, xStart, xEnd, xStep, green_R, green_G, green_B, 10) > 0.9) {
                AppLog.INSTANCE.logVerbose(tag,"checkForShowcaseBox: Found green line (top) at y=" + y_curr);
                green_top = y_curr;
                break;
            }
            y_curr--;
        }

        if (green_top < 0) {
            AppLog.INSTANCE.logErrorNow(tag,"checkForShowcaseBox found bottom but NOT top");
            return null;
        }

        return new ColorUtil.LineBounds(green_bottom, green_top);
    }
    
    /**
     * For these four form ids, the form id wins over the read gender. All other forms pass through
     * unchanged.
     */
    public final Gender genderForForm(@NotNull MonsterStats currentMon, @NotNull Gender gender) {
        int mId = currentMon.getId();

        // for these forms the visual form decides the gender
        if (gender == Gender.FEMALE && (mId == 1238 || mId == 1240)) {
            AppLog.INSTANCE.logErrorNow(tag,"Adjusting gender to male for frill/jelli because of visual form decider.");
            gender = Gender.MALE;
        } else if (gender == Gender.MALE && (mId == 1239 || mId == 1241)) {
            AppLog.INSTANCE.logErrorNow(tag,"Adjusting gender to female for frill/jelli because of visual form decider.");
            gender = Gender.FEMALE;
        }
        return gender;
    }
    
    /**
     * Swaps between families 29 and 32 by the read gender. The family lookup must succeed, or
     * requireNonNull throws NullPointerException.
     */
    public final MonsterFamily adjustCandyMonster(@NotNull MonsterFamily mainFamily, @NotNull Gender gender, @NotNull GameStats gameStats) {
        int baseSpeciesNo = mainFamily.getBaseDexNumber();

        // If family is Nidoran and gender could be read, extract information from gender symbol
        if (gender == Gender.FEMALE && baseSpeciesNo == 32) {
            AppLog.INSTANCE.logErrorNow(tag,"Adjusting candyMonsterId to female for Nidrn because of gender symbol.");
            baseSpeciesNo = 29;

        } else if (gender == Gender.MALE && baseSpeciesNo == 29) {
            AppLog.INSTANCE.logErrorNow(tag,"Adjusting candyMonsterId to male for Nidrn because of gender symbol.");
            baseSpeciesNo = 32;

        }

        MonsterFamily baseMonster = gameStats.getFamily(baseSpeciesNo);
        Objects.requireNonNull(baseMonster);
        return baseMonster;
    }

    /**
     * Crops and preprocesses the HP rect
     *
     * @param bmp complete screenshot
     * @param preprocessing_type raises the upper threshold by 20 per step
     * @return bmp containing only HP
     */
    public final BitmapSurface preprocessHpRect(@NotNull BitmapSurface bmp, @NotNull Rect2 hpRect, int preprocessing_type, @NotNull ImageProcessor imageProcessor) {
        BitmapSurface hpBitmap = bmp.crop(RectUtils.toCropArea(hpRect));

        ImagePreprocessor.INSTANCE.adjustBrightness(hpBitmap, 40);
        // The upper threshold grows by 20 per attempt: 150, 170 and 190 for attempts 0 to 2.
        return imageProcessor.cropRegion(hpBitmap, 3, 5, 60, preprocessing_type * 20 + 150, false);
    }
    
    /**
     * Picks the move among moves of the same name by the type symbol next to the move rect.
     *
     * @param moves moves of the same name
     * @param rectFactory supplies the move rect
     * @return the move or null
     */
    public final Move pickMoveByTypeSymbol(@NotNull BitmapSurface bmp, List<? extends Move> moves, @NotNull Function0<Rect2> rectFactory) {
        if (moves == null) {
            return null;
        }
        if (moves.isEmpty()) {
            return null;
        }
        // A single move needs no rect, so rectFactory is not invoked.
        if (moves.size() == 1) {
            return moves.get(0);
        }

        Rect2 attackAreaOrNull = rectFactory.invoke();
        Rect2 attackArea;

        if (attackAreaOrNull == null) {
            return null;
        } else {
            attackArea = attackAreaOrNull;
        }

        AppLog.INSTANCE.logVerbose(tag, "Found multiple moves of same name, searching for type by symbol next to rect: " + attackArea);

        List<Type> types_on_list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(moves, 10));
        for (Move m : moves) {
            types_on_list.add(m.getType());
        }
        // findTypeBySymbol picks from the types of these moves, so a found type always has a matching move. When
        // several moves share that type, the first one wins.
        Type findedType = findTypeBySymbol(bmp, attackArea, types_on_list);
        if (findedType == null) {
            return null;
        }
        Move realMove = null;
        for (Move m : moves) {
            if (m.getType() == findedType) {
                realMove = m;
                break;
            }
        }
        AppLog log = AppLog.INSTANCE;
        log.logVerbose(tag, "Found move type: " + findedType + ", resulting in " + (realMove != null ? realMove.getNameWithId() : null));
        return realMove;
    }

    /**
     * Finds and reads the height.
     *
     * @return height and the size tag found next to it
     */
    public final Pair<Height, Integer> readHeight(@NotNull BitmapSurface bmp, @NotNull MultiMonster expectedMon, @NotNull ScanConfig scanConfig, int yCp, @NotNull TesseractHandler tesseractHandler, @NotNull ImageProcessor imageProcessor, @NotNull DebugBitmapSaver debugHelper, @NotNull Analytics analytics) {
        AppLog log = AppLog.INSTANCE;

        log.logVerbose(tag, "**** Find and Read Height ****");
        long startTime = log.currentTime();

        int height_tag;

        HeightSearchResult searchResult = findHeightRect(bmp, scanConfig, yCp);
        Rect2 heightRect = searchResult.getRect();
        height_tag = searchResult.getSizeClass();

        // Check if we found a rect
        if (heightRect.isEmpty()) {
            log.logError(tag,"findHeightRect() returned empty ");
            // An empty rect still returns the size tag that was found.
            return TuplesKt.to(Height.Companion.getInvalid(), height_tag);
        }

        if (log.shouldLog()) {
            log.logVerbose(tag,"findHeightRect() returned: " + heightRect.toShortString());
        }

        DoubleInterval expectedHeight = expectedMon.getBounds();
        // HeightTag.isPresent selects the mega preprocessing in readHeightInRect.
        Height height = readHeightInRect(bmp, heightRect, HeightTag.isPresent(height_tag), expectedHeight, tesseractHandler, imageProcessor, debugHelper, analytics);
        log.logTiming(tag,"Reading height (valid: " + height.isValid() + ")", startTime);
        return TuplesKt.to(height, height_tag);
    }

    /**
     * Finds and reads the weight.
     *
     * @param height read height, used for the expected weight range
     * @return read weight
     */
    public final Weight readWeight(@NotNull BitmapSurface bmp, @NotNull Height height, @NotNull MultiMonster expectedMon, @NotNull ScanConfig scanConfig, int yCp, @NotNull TesseractHandler tesseractHandler, @NotNull ImageProcessor imageProcessor, @NotNull DebugBitmapSaver debugHelper, @NotNull Analytics analytics) {
        AppLog log = AppLog.INSTANCE;
        String logTag = tag;

        log.logVerbose(logTag, "**** Find and Read Weight ****");
        long startTime = log.currentTime();

        WeightSearchResult searchResult = findWeightRect(bmp, scanConfig, yCp);
        Rect2 weightRect = searchResult.getRect();
        boolean isMegaEvo = searchResult.isMegaEvo();

        if (weightRect.isEmpty()) {
            log.logError(logTag,"findWeightRect() returned empty ");
            return Weight.Companion.getInvalid();
        }

        if (log.shouldLog()) {
            log.logVerbose(logTag,"findWeightRect() returned: " + weightRect.toShortString());
        }

        // The weight range depends on the read height, so the height has to be read first.
        DoubleInterval expectedWeight = expectedMon.getHeightRange(height);
        Weight weight = readWeightInRect(bmp, weightRect, isMegaEvo, expectedWeight, tesseractHandler, imageProcessor, debugHelper, analytics);
        log.logTiming(logTag,"Reading weight (valid: " + weight.isKnown() + ")", startTime);
        return weight;
    }

    /**
     * Searches below the first box for the top of the next grey box.
     *
     * @return distance between the tops of the two boxes or -1
     */
    public final int findNextBoxShift(@NotNull BitmapSurface bmp, @NotNull ScreenAutoConfigurator.FirstBoxConfig boxConfig) {
        int screenWidth = bmp.getWidth();
        int screenHeight = bmp.getHeight();
        double dp_X = screenWidth / 720.0;
        double dpY = screenHeight / 1280.0;

        int xT = (int)(380.0*dp_X);
        int xB = (int)(580.0*dp_X);
        int xRange = xB - xT;
        int xStep = Math.max(1, xRange / 20);
        int xStap_out = Math.max(1, xRange / 5);

        // Rows are searched from 3 dp + 2 below the box bottom to 30 dp + 2 below it.
        int yTop = (int)(boxConfig.getBottom() + 2 + 3*dpY);
        int yLast = screenHeight - 1;
        int y_current = Math.min(yTop, yLast);
        int yTotal = Math.min((int)(boxConfig.getBottom() + 2 + 30*dpY), yLast);
        int roughYStep = Math.max(1,(int)(1*dp_X) + 1);

        // find top of grey box
        for (; y_current < yTotal; y_current += roughYStep) {
            // A row counts when both a coarse pass of 5 samples and a fine pass of 20 samples
            // exceed 70% evo box color.
            if (ColorUtil.INSTANCE.getColorRatioInHorizontalLine(bmp, y_current, xT, xB, xStap_out, AppSettings.INSTANCE.getEvoBoxColor(), 12) > 0.7 && ColorUtil.INSTANCE.getColorRatioInHorizontalLine(bmp, y_current, xT, xB, xStep, AppSettings.INSTANCE.getEvoBoxColor(), 12) > 0.7) {
                if (AppLog.INSTANCE.shouldLog()) {
                    AppLog.INSTANCE.logVerbose(tag,"correctDustRectDown top of box at y=" + y_current);
                }
                // The pitch is measured from top to top. Example: box top 900 and next top 1020
                // give 120.
                return y_current - boxConfig.getTop();
            }
        }
        return -1;
    }

    /**
     * Searches below [greyLine] for the first pixel in date box color.
     *
     * @return y of the date box or null
     */
    public final Integer findDateBoxTop(@NotNull BitmapSurface bmp, @NotNull Rect2 greyLine, @NotNull Rect2 configureWhiteRect) {
        int yMin;
        AppLog log = AppLog.INSTANCE;
        long startTime = log.currentTime();

        double dp_X = ScreenAnalysisKt.getWidthScale(bmp);
        double dpY = ScreenAnalysisKt.getRelativeCropHeight(bmp, configureWhiteRect.getBottom());

        // Date Rect finding
        int xMin = Math.max(0, configureWhiteRect.getRight() - (int)(86*dp_X));
        yMin = Math.min(greyLine.getBottom() + 20, bmp.getHeight() - 1);
        int yMax = Math.min((int)(1180*dpY), bmp.getHeight() - 1);
        int yStap = Math.max(2, (int)(dpY*5.0+0.5)+1);

        // Scans a single column 86 dp left of the white box right edge, from 20 px below the grey
        // line down to 1180 dp. At dpY 1.5 every 9th row is checked.
        Integer dateBoxY = null;
        // vertical scan
        for (; yMin <= yMax-yStap; yMin+=yStap) {
            if (ColorUtil.INSTANCE.isPixelSimilarToColor(bmp, xMin, yMin, AppSettings.INSTANCE.getDateBoxColor(), 10)) {
                dateBoxY = yMin;
                break;
            }
        }

        log.logTiming(tag, "finding dateBox: " + dateBoxY, startTime);

        return dateBoxY;
    }

    /**
     * Finds the date box below the top of the white box.
     *
     * @return date box rect, a rect of -1s if not found
     */
    public final Rect2 findDateBox(@NotNull BitmapSurface bmp, @NotNull Rect2 configureWhiteRect) {
        AppLog log = AppLog.INSTANCE;
        long startTime = log.currentTime();

        // All four values -1 mark not found, and every failure path returns this rect.
        final Rect2 notFound = new Rect2(-1, -1, -1, -1);

        double dp_X = ScreenAnalysisKt.getWidthScale(bmp);
        double dpY = ScreenAnalysisKt.getHeightScale(bmp);

        int xLimitLeft = Math.max(0, configureWhiteRect.getRight() - (int)(200*dp_X));
        int xCur = configureWhiteRect.getRight();
        int xStep = Math.max(2, (int)(6.0*dp_X + 0.5)+1);

        int y = configureWhiteRect.getTop();
        int yBotDate = Math.min(configureWhiteRect.getTop() + (int)(70*dpY), bmp.getHeight() - 1);
        int yBotLimit = Math.min(configureWhiteRect.getTop() + (int)(200*dpY), bmp.getHeight() - 1);
        int xStap = Math.max(2, (int)(dpY*3.0 + 0.5)+1);


        // find upper flank Y
        int yTopDate;
        while (true) {
            // xStap is a vertical step here. The top is the first row, stepping down the white
            // box's right column, in color -17574 within 70 dp of the white box top.
            if (y > yBotDate - xStap) {
                yTopDate = -1;
                break;
            } else if (ColorUtil.INSTANCE.isPixelSimilarToColor(bmp, xCur, y, -17574, 15)) {
                yTopDate = y;
                break;
            } else {
                y += xStap;
            }
        }

        if (yTopDate == -1) {
            return notFound;
        }

        // find lower flank Y
        for (int yBot = yTopDate; yBot <= yBotLimit - xStap; yBot += xStap) {
            // The bottom is one step before the first row that leaves the color, searched up to
            // 200 dp below the white box top. If the color never ends, yBotDate keeps the 70 dp
            // limit.
            if (!ColorUtil.INSTANCE.isPixelSimilarToColor(bmp, xCur, yBot, -17574, 15)) {
                yBotDate = yBot - xStap;
                break;
            }
        }

        // find left X-border
        int xMin = xLimitLeft;
        int yAbove = yTopDate + 2;
        // Walks left along the row 2 px below the top until the color ends, at most 200 dp. If it
        // does not end, the left limit is used.
        for (; xCur >= xLimitLeft + xStep; xCur -= xStep) {
            if (!ColorUtil.INSTANCE.isPixelSimilarToColor(bmp, xCur, yAbove, -17574, 15)) {
                xMin = xCur + xStep;
                break;
            }
        }

        int xMax = configureWhiteRect.getRight() - 1;
        int dateXStep = Math.max(2, (int)(3.0*dp_X + 0.5)+1);
        int dateYStep = Math.max(2, (int)(2.0*dpY + 0.5)+1);
        // By default the text starts 20 dp right of the left border. The loop looks between 15 and
        // 35 dp for a column fully in the color: both sample points must match and more than 95%
        // of the column. If found, the start is put just past that column.
        int xMinLogo = xMin + (int)(20*dp_X);
        int xMaxLogo = Math.min(xMax, xMin + (int)(15*dp_X));
        int xMaxShorter = Math.min(xMax, xMin + (int)(35*dp_X));

        // find a column that lies completely in the date box color
        for (; xMaxLogo<xMaxShorter; xMaxLogo+=dateXStep) {
            if (ColorUtil.INSTANCE.isPixelSimilarToColor(bmp, xMaxLogo, (yTopDate + yBotDate)/2, -17574, 15) &&
                    ColorUtil.INSTANCE.isPixelSimilarToColor(bmp, xMaxLogo, (yTopDate*3 + yBotDate*2)/5, -17574, 15)  &&
                    ColorUtil.INSTANCE.getColorRatioInVerticalLine(bmp, xMaxLogo, yTopDate, yBotDate, dateYStep, -17574, 15) > 0.95) {
                xMinLogo = xMaxLogo + 1 + (int)(1*dpY);
                break;
            }
        }

        xMinLogo = Math.min(xMax, xMinLogo);
        // Top and bottom are inset by 2 dp plus one row, but the rect keeps at least one row.
        int margin = (int)(2*dpY);
        int yTop = Math.min(yBotDate, yTopDate + 1 + margin);
        int yBot = Math.max(yTop + 1, yBotDate - 1 - margin);

        Rect2 dateBoxRect = new Rect2(xMinLogo, yTop, xMax, yBot);
        // A negative coordinate from any step turns the result into notFound.
        if (xMinLogo >= 0 && xMax >= 0 && yTop >= 0 && yBot >= 0) {
            AppLog.INSTANCE.logTiming(tag, "finding dateBox: " + dateBoxRect.toShortString(), startTime);
            return dateBoxRect;
        }
        if (AppLog.INSTANCE.shouldLog()) {
            AppLog.INSTANCE.logError(tag,"findDateBox: found top, but some coordinate was not found correctly: " + dateBoxRect.toShortString());
        }
        return notFound;
    }

    /**
     * Gets the first background box below the grey line from the config or by autoconfig
     * and checks whether it is a purified box.
     *
     * @return first box with its shift or null
     */
    public final ScreenAutoConfigurator.FirstBoxMatch findFirstBox(@NotNull BitmapSurface bmp, @NotNull ScanConfig scanConfig, boolean isMegaEvo, int yGreyLine, int yRedLine) {
        // A grey line within 10 of 1280 scaled px above the screen bottom leaves no room for the
        // box.
        if (isNearScreenBottom(bmp, yGreyLine, scanConfig, 10)) {
            AppLog.INSTANCE.logErrorNow(tag,"greyLine appears to be at bottom at screen, cannot find first box");
            return null;
        }

        // Either get or detect the first box
        ScreenAutoConfigurator.FirstBoxConfig firstBackgroundBoxConfig;

        // Mega screens always search for the box again instead of using the configured one.
        if (scanConfig.hasDustBox() && !isMegaEvo) {
            firstBackgroundBoxConfig = scanConfig.getDustBox();
        } else {
            AppLog.INSTANCE.logVerbose(tag,"****Trying to find First Box ******");
            firstBackgroundBoxConfig = Autoconfig.INSTANCE.findFirstBackgroundBox(bmp, yGreyLine, yRedLine);
        }
        if (firstBackgroundBoxConfig == null) {
            AppLog.INSTANCE.logError(tag,"Autoconfig.findFirstBackgroundBox failed");
            return null;
        }

        boolean isPurifyBox = isPurifiedBox(bmp, firstBackgroundBoxConfig);
        int purifyBoxShift;
        if (isPurifyBox) {
            AppLog.INSTANCE.logError(tag,"First box is purified Box.");

            purifyBoxShift = findNextBoxShift(bmp, firstBackgroundBoxConfig);
            // A purified box without a found shift is still returned, with shift -1.
            if (purifyBoxShift < 0) {
                AppLog.INSTANCE.logDebugNow(tag,"Purified Box but couldn't find boxShift.");
                return new ScreenAutoConfigurator.FirstBoxMatch(firstBackgroundBoxConfig, isPurifyBox, -1);
            }
        } else {
            purifyBoxShift = 0;
        }

        return new ScreenAutoConfigurator.FirstBoxMatch(firstBackgroundBoxConfig, isPurifyBox, purifyBoxShift);
    }

    /**
     * Tries to find the height rectangle.
     *
     * @param bmp original bitmap
     * @param yCp y value of the CP on screen
     * @return rectangle that contains the height and the size tag
     */
    public final HeightSearchResult findHeightRect(@NotNull BitmapSurface bmp, @NotNull ScanConfig scanConfig, int yCp) {
        double dpX = ScreenAnalysisKt.getWidthScale(bmp);
        double dpY = ScreenAnalysisKt.getRelativeCropHeight(bmp, scanConfig);
        int xLimit = scanConfig.getWhiteBox().getRight();
        int xHeightLimitRight = Math.max(xLimit - (int)(2*dpX + 2), 1);
        // The height x range runs from 512 dp to just inside the white box right edge, and is
        // always at least one px wide.
        int xHeightLimitLeft = Math.min((int)(512.0*dpX + 0.5), xHeightLimitRight - 1);

        // Line Detection
        int yTopDeviation = Math.max(0, yCp - ((int)(10*dpY) + 5));
        int yHeight = scanConfig.getGreyLineY();
        int xMin = (int)(540.0*dpX);
        int xMax = (int)(610.0*dpX);
        Rect2 lineArea = new Rect2(xMin, yHeight, xMax, yTopDeviation);
        // The first search only fixes the area bottom at 2 px below the top of the line it finds,
        // never below the cp limit. The second search finds the line inside that narrower area.
        int yHeightLimitBot = Math.min(ColorUtil.findTextLine$default(ColorUtil.INSTANCE, bmp, lineArea, dpY, 8, AppSettings.INSTANCE.getWhiteColor(), 15, 0.0, false, 192, null).getTop() + 2, yTopDeviation);

        lineArea = new Rect2(xMin, yHeight, xMax, yHeightLimitBot);
        ColorUtil.LineBounds lineBounds = ColorUtil.findTextLine$default(ColorUtil.INSTANCE, bmp, lineArea, dpY, 12, AppSettings.INSTANCE.getWhiteColor(), 15, 0.0, false, 192, null);
        int yBot = lineBounds.getBottom();
        int yTop = lineBounds.getTop();

        // check for a size tag next to the height
        boolean callHeightByColor = hasSizeTagColorAtTop(bmp, new MutableRect(xHeightLimitLeft, yTop, xHeightLimitRight, yBot), dpX);
        int sizeTag = HeightTag.Companion.getDefault();
        // With a size tag present, the line top is searched again by text color. The tag is then
        // measured by scanning up from that top to the top line.
        if (callHeightByColor) {
            ColorUtil.LineBounds heightLineBounds = ColorUtil.findColoredTextLine$default(ColorUtil.INSTANCE, bmp,
                    lineArea, dpY, 12, AppSettings.INSTANCE.getMegaTextColor(),
                    55, 0.01, false, 128, null);
            sizeTag = findSizeTag(bmp, heightLineBounds.getTop(), yHeight, xHeightLimitLeft, xHeightLimitRight, dpX, dpY);
            yTop = heightLineBounds.getTop();
        }
        
        // Example at dpY 1.5: 5 px of slack above and below the line.
        int jitter = (int)(2 + dpY*2.0);
        int heightYTop = Math.max(yTop - jitter,0);
        int heightYBot = Math.min(yBot + jitter, bmp.getHeight() - 1);

        Rect2 heightRect = new Rect2(xHeightLimitLeft, heightYTop, xHeightLimitRight, heightYBot);

        return new HeightSearchResult(heightRect, sizeTag);
    }

    /**
     * Tries to find the weight rectangle.
     *
     * @param bmp original bitmap
     * @param scanConfig config with the white box
     * @param yCp y value of the CP on screen
     * @return rectangle that contains the weight
     */
    public final PokemonScreenReader.WeightSearchResult findWeightRect(@NotNull BitmapSurface bmp, @NotNull ScanConfig scanConfig, int yCp) {
        double dpX = ScreenAnalysisKt.getWidthScale(bmp);
        double dpY = ScreenAnalysisKt.getRelativeCropHeight(bmp, scanConfig);
        int xLimit = scanConfig.getWhiteBox().getLeft();
        int xWeightLimitLeft = Math.min(xLimit + (int)(2*dpX + 2), scanConfig.getWhiteBox().getRight());
        int xWeightLimitRight = Math.max((int)(270.0*dpX), xWeightLimitLeft + 1);

        // Line Detection
        int yTopDeviation = Math.max(0, yCp - ((int)(10*dpY) + 5));
        int yWeight = scanConfig.getGreyLineY();
        int xMin = (int) (115.0 * dpX);
        int xMax = (int) (165.0 * dpX);
        Rect2 lineArea = new Rect2(xMin, yWeight, xMax, yTopDeviation);

        int yLineBot = Math.min(ColorUtil.findTextLine$default(ColorUtil.INSTANCE, bmp, lineArea, dpY, 8, AppSettings.INSTANCE.getWhiteColor(), 15, 0.0, false, 192, null).getTop() + 2, yTopDeviation);

        lineArea = new Rect2(xMin, yWeight, xMax, yLineBot);
        ColorUtil.LineBounds lineBounds = ColorUtil.findTextLine$default(ColorUtil.INSTANCE, bmp, lineArea, dpY, 12, AppSettings.INSTANCE.getWhiteColor(), 15, 0.0, false, 192, null);
        int yWeightLimitBot = lineBounds.getBottom();
        int yTopLine = lineBounds.getTop();

        // Checks for existence of symbol in Weight Rect
        boolean isMegaEvo = hasSizeTagColorAtTop(bmp, new MutableRect(xWeightLimitLeft, yTopLine, xWeightLimitRight, yWeightLimitBot), dpX);

        // The same tag colors around the weight line mark a mega screen, and the line top is then
        // found by text color.
        if (isMegaEvo)
        {
            yTopLine = ColorUtil.findColoredTextLine$default(ColorUtil.INSTANCE, bmp, lineArea, dpY, 12, AppSettings.INSTANCE.getMegaTextColor(), 55, 0.01, false, 128, null).getTop();
        }

        int jitter = (int)(2 + dpY*2.0);
        int weightYTop = Math.max(yTopLine - jitter,0);
        int weightYBot = Math.min(yWeightLimitBot + jitter, bmp.getHeight() - 1);

        Rect2 weightRect = new Rect2(xWeightLimitLeft, weightYTop, xWeightLimitRight, weightYBot);
        return new PokemonScreenReader.WeightSearchResult(weightRect, isMegaEvo);
    }
    
    /**
     * Returns the end of the candy area in pxl
     *
     * @param bmp bmp
     * @param dustAutoConfigY configured end, used if positive
     * @param cParam y from which the end is estimated, used if positive
     * @return the end of the candy area in pxl
     */
    public final int getCandyEndY(@NotNull BitmapSurface bmp, @Nullable Integer dustAutoConfigY, int cParam) {
        int endX;
        if (dustAutoConfigY != null && dustAutoConfigY.intValue() > 0) {
            endX = dustAutoConfigY.intValue();

        } else if (cParam > 0) {
            // Example at height 1920: cParam 1000 gives 1210, and with no usable input the guess
            // is 1312.
            endX = Math.min(cParam + bmp.getHeight() * 140 / 1280, bmp.getHeight() - 1);
        } else {
            endX = bmp.getHeight() * 875 / 1280;
            AppLog.INSTANCE.logDebugNow(tag,"candy is missing some config coordinates, very unsafe dp guess for end of candy: " + endX);
        }

        return endX;
    }

    /**
     * Groups the moves of the monster by name, so that moves with the same name but different
     * types end up in one group. Excluded moves are skipped.
     *
     * @param mon [MultiMonster]
     * @param moveIndex 0 = fast move, 1 = special move
     *
     * @return list of possible moves
     */
    public final List<MoveGroup> groupMovesByName(@NotNull MultiMonster mon, int moveIndex, @NotNull GameStats gameStats) {
        List<Move> allMoves = mon.getMovesByType(moveIndex);
        List<Move> filteredMoves = new ArrayList<>();
        for (Move move : allMoves) {
            if (MonsterRules.INSTANCE.isValidMove(move)) {
                filteredMoves.add(move);
            }
        }

        // LinkedHashMap keeps first-seen order, so the groups follow the order of mon.getMoves.
        Map<String, List<Move>> map = new LinkedHashMap<>();
        for (Move move : filteredMoves) {
            // Variant moves share the base name, so they fall into one group and pickMoveByTypeSymbol tells them
            // apart by type.
            String name = moveGroupName(move, gameStats);
            List<Move> group = map.get(name);
            if (group == null) {
                group = new ArrayList<>();
                map.put(name, group);
            }
            group.add(move);
        }

        List<MoveGroup> groups = new ArrayList<>(map.size());
        for (Map.Entry<String, List<Move>> entry : map.entrySet()) {
            groups.add(new MoveGroup(entry.getKey(), entry.getValue()));
        }
        return groups;
    }

    /**
     * Checks the background right below the top of the given box for the purified box color.
     *
     * @param bmp bitmap
     * @param boxConfig the box to check
     * @return true if it is a purified box
     */
    public final boolean isPurifiedBox(@NotNull BitmapSurface bmp, @NotNull ScreenAutoConfigurator.FirstBoxConfig boxConfig) {
        double dp_X = ScreenAnalysisKt.getWidthScale(bmp);
        double dpY = ScreenAnalysisKt.getHeightScale(bmp);
        int xMin = (int)(430*dp_X);
        int xMax = xMin + (int)(40.0*dp_X);
        // Samples a band starting 2 dp + 1 below the box top and 3 dp + 2 high. More than 90%
        // purified color is needed.
        int yMin = Math.min(boxConfig.getTop() + 1 + (int)(2.0*dpY), bmp.getHeight() - 1);
        int yMax = Math.min(yMin + 2 + (int)(3*dpY), bmp.getHeight());
        int xStep = (int)(dp_X*5.0 + 1.0);
        int yStep = 1;

        double darkColorRatio = ColorUtil.INSTANCE.getColorRatioInRect(bmp, xMin, xMax, xStep, yMin, yMax, yStep, AppSettings.INSTANCE.getPurifiedBoxColor(), 12);

        if (AppLog.INSTANCE.shouldLog()) {
            AppLog.INSTANCE.logVerbose(tag,"purifiedBoxBackground-ratio = " + NumberFormatter.INSTANCE.roundValue(darkColorRatio, 2) + " at (l,r,t,b): " + "(" + xMin + ", " + xMax + ", " + yMin + ", " + yMax + ")");
        }

        return darkColorRatio > 0.90;
    }

    /**
     * Checks whether the given y is too close to the bottom of the screen.
     *
     * @param firstBoxTopY y to check
     * @param firstBoxBottomOffset distance to the bottom, in 1280-high screen pixels
     * @return true if the y is too low
     */
    public final boolean isNearScreenBottom(@NotNull BitmapSurface bmp, int firstBoxTopY, @NotNull ScanConfig scanConfig, int firstBoxBottomOffset) {
        // Example: a scaled height of 1920 with offset 10 means within 15 px of the screen bottom.
        return isYBelowLimit(firstBoxTopY, ScreenAnalysisKt.getMappedLastRow(scanConfig, bmp),
                ScreenAnalysisKt.getCropHeight(bmp, scanConfig) * firstBoxBottomOffset / 1280.0);
    }

    /**
     * @return true if yValue lies below highestPossibleScreenY minus correctionFactor
     */
    public final boolean isYBelowLimit(int yValue, int highestPossibleScreenY, double correctionFactor) {
        return yValue > highestPossibleScreenY - correctionFactor;
    }

    /**
     * @param hpRect the rect to check
     * @param highestPossibleHP y limit
     * @return true if the rect ends above the limit or more than 80% of it lies above it
     */
    public final boolean isMostlyAboveLimit(@NotNull Rect2 hpRect, int highestPossibleHP) {
        // Example: top 100, bottom 200, limit 190. Then 90 of 100 rows lie above the limit, 0.9 >
        // 0.8, so the result is true. A zero-height rect divides by zero in double arithmetic and
        // is true only when it lies above the limit.
        boolean isBottom = hpRect.getBottom() < highestPossibleHP;
        boolean isRight = (highestPossibleHP - hpRect.getTop()) * 1.0 / (hpRect.getBottom() - hpRect.getTop()) > 0.80;
        return isBottom || isRight;
    }

    /**
     * Checks for the weather line color in two rows of the given special move rect.
     *
     * @param bmp
     * @param specialMoveRect
     * @return true if the weather color is found
     */
    public final boolean hasWeatherLine(@NotNull BitmapSurface bmp, @NotNull Rect2 specialMoveRect) {
        // xMax is the point one third from the left and xMin the point two thirds from the left,
        // and the row scans run from xMax to xMin. Example: left 90 and right 390 give xMax 190
        // and xMin 290.
        int xMax = specialMoveRect.getLeft() * 2 / 3 + specialMoveRect.getRight() / 3;
        int xMin = specialMoveRect.getLeft() / 3 + specialMoveRect.getRight() * 2 / 3;
        int yMin = specialMoveRect.getTop();
        // yMin is the rect top and yMax the row one third of the way down.
        int yMax = specialMoveRect.getTop() * 2 / 3 + specialMoveRect.getBottom() / 3;

        if (xMax < 0 || xMin >= bmp.getWidth() || yMin < 0 || yMin >= bmp.getHeight() || yMax < 0 || yMax >= bmp.getHeight()) {
            AppLog.INSTANCE.logDebugNow(tag,"Supposed weather line out of screen although special move config is in screenshot");
            return false;
        }

        double specialColorRatio1 = ColorUtil.INSTANCE.getColorRatioInHorizontalLine(bmp, yMin, xMax, xMin, 1, AppSettings.INSTANCE.getWeatherColor(), 20);
        double specialColorRatio2 = ColorUtil.INSTANCE.getColorRatioInHorizontalLine(bmp, yMax, xMax, xMin, 1, AppSettings.INSTANCE.getWeatherColor(), 20);
        // A single matching pixel in either row is enough.
        boolean hasWeatherLine = specialColorRatio1 > 0.0 || specialColorRatio2 > 0.0;
        return hasWeatherLine;
    }



    /**
     * Checks if the rect lies on screen
     *
     * @param rect rect to check
     * @param highestPossibleScreenY the bottom must be above this y
     * @return true if the rect is on screen
     */
    public final boolean isRectInBounds(@NotNull Rect2 rect, int highestPossibleScreenY) {
        // The top must be strictly below 0, so a rect touching the top edge fails.
        return rect.getBottom() < highestPossibleScreenY && rect.getTop() > 0;
    }

}
