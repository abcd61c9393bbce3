/*
 * Reads the opponent's name from PvP fight screenshots. For each screen in order, analyzePvpFight
 * applies the configured screenshot rect and finds a pixel of the configured rarity colour in a
 * strip near the right edge. It takes the text line above that pixel as the name area, OCRs the
 * strip with preprocessing chosen by the screen's index, and matches the text against known names.
 * The first screen that yields a monster ends the loop with a result holding that family and the
 * default league; otherwise the shared invalid result is returned. Callers use the single static
 * instance.
 */
package com.evnorix.calcy.image.analysis;

import app.bitmap.pixels.BitmapSurface;
import app.bitmap.pixels.ColorConverter;
import app.bitmap.pixels.ColorUtil;
import app.bitmap.pixels.ImagePreprocessor;
import app.bitmap.pixels.Rect2;
import app.bitmap.pixels.RectUtils;
import app.capture.ImageSource;
import app.config.AppSettings;
import app.resources.ResourceProvider;
import app.scan2.ImageProcessor;
import app.util.AppLog;

import com.evnorix.calcy.calc.League2;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterFamily;
import com.evnorix.calcy.helper.GameLanguage;

import ocr.tesseract.TesseractHandler;

import java.util.List;

public final class PvpFightScreenAnalyzer {

    private PvpFightScreenAnalyzer() {
    }

    /**
    * Searches the right part of the screen for the ball color and returns the
    * rectangle of the name text line above it, or an invalid rect if nothing was found.
    */
    private Rect2 findPvpNameRect(BitmapSurface screenBmp) {
        // Get the appropriate scale factor
        double scaleFactor = screenBmp.getWidth() / 1080.0;
        // Coordinates below are given for a 1080 by 2244 reference screen and scaled per axis.
        double scaleFactorHeight = screenBmp.getHeight() / 2244.0;
        // Search area near the right border of the screen
        double rarityColorFilterWidth = scaleFactor*1.6;
        int startX = (int) (970 * scaleFactor);
        int pastEndX = (int) (1050 * scaleFactor);
        int startY = (int) (170 * scaleFactorHeight);
        int pastBottomY = (int) (375 * scaleFactorHeight);
        int color = AppSettings.INSTANCE.getRarityColor();

        int foundY = -1;
        int foundX = -1;

        // On a 2160 by 4488 screen both factors are 2.0, so columns 1940 to 2099 are tested every
        // 2 pixels and rows 340 to 749 every 3 pixels.
        ColorUtil colorUtil = ColorUtil.INSTANCE;
        // Scan the search area column by column for the color
        for (int x = startX; x < pastEndX; x += Math.max(1, (int) (scaleFactor*1.0 + 0.5))) {
            // The outer loop walks x and the inner loop walks y, so the hit kept is the topmost
            // match in the leftmost matching column; foundIt carries the stop out of the inner
            // loop.
            boolean foundIt = false;
            for (int y = startY; y < pastBottomY; y += Math.max(1, (int) (rarityColorFilterWidth + 0.5))) {
                if (colorUtil.isPixelSimilarToColor(screenBmp, x, y, color, 8)) {
                    foundX = x;
                    foundY = y;
                    AppLog.INSTANCE.logVerbose(TAG, "findBall: at x=" + foundX + ", y=" + foundY);
                    foundIt = true;
                    x = pastEndX;
                    break;
                }
            }
            if (foundIt) {
                break;
            }
        }
        if (foundY < 0) {
            AppLog.INSTANCE.logVerbose(TAG, "pvp did not find Ball, return");
            // analyzePvpFight stops at the first screen whose returned rect reports isEmpty().
            return new Rect2(-1, -1, -1, -1);
        }
        // Height of the area above the found pixel that is searched for text
        int textAreaHeight = (int) (100 * scaleFactorHeight);
        int leftX = (int) (965 * scaleFactor);
        int rightX = (int) (1025 * scaleFactor);
        // The text search box covers the band directly above the found pixel, clamped at row 0. At
        // height factor 2.0 it is 200 rows tall, so a hit at y = 400 searches rows 200 to 400.
        int topY = Math.max(0, foundY - textAreaHeight);
        int bottomY = foundY;

        Rect2 textboxSearch = new Rect2(leftX, topY, rightX, bottomY);
        // near-white text color
        int colorUsedForBox = ColorConverter.INSTANCE.packRgb(250, 250, 250);
        ColorUtil.LineBounds cadidateName = ColorUtil.findTextLine$default(colorUtil, screenBmp, textboxSearch,
                scaleFactorHeight, 6, colorUsedForBox, 50, 0.0, false, 192, null);
        AppLog.INSTANCE.logVerbose(TAG, "findTextLine2() returned: " + cadidateName);

        // The search box only locates the line: its top and bottom are kept, while left and right
        // are replaced below.
        topY = cadidateName.getTop();
        bottomY = cadidateName.getBottom();

        // At height factor 2.0 the margin is 2 + 4 = 6 rows on each side, then clamped to the
        // bitmap's rows.
        int addedMargin = 2 + (int)(scaleFactorHeight*2.0);
        topY = Math.max(topY - addedMargin, 0);
        bottomY = Math.min(bottomY + addedMargin, screenBmp.getHeight() - 1);

        // The returned strip is wider than the search box, running from 800 to 1045 reference
        // units, so at factor 2.0 it spans x 1600 to 2090.
        leftX = (int) (800 * scaleFactor);
        rightX = (int) (1045.0 * scaleFactor);

        return new Rect2(leftX, topY, rightX, bottomY);
    }

    /**
     * Makes one or two OCR passes over the cropped name strip and returns the ranked name
     * candidates. The first positive parameter picks the preprocessing: plainBackgroundAddPadding
     * selects cropRegion with a possible retry, otherwise cleanNoncolor selects eraseRegion,
     * otherwise the strip is read as is.
     */
    private List<OcrPostprocessor.MonsterCandidate> readPvpName(BitmapSurface screenBmp, BitmapSurface mergedBmp,
                                                              int readInd, int targetHeight,
                                                              int plainBackgroundAddPadding,
                                                              int extraPadding,
                                                              int cleanNoncolor, int cleanLengthFactor,
                                                              ResourceProvider resProvider,
                                                              String ocrLang, GameLanguage gameLanguage,
                                                              TesseractHandler tesseractHandler,
                                                              ImageProcessor imageProcessor,
                                                              GameStats gameStats) {
        ImagePreprocessor imgPrep = ImagePreprocessor.INSTANCE;
        List<OcrPostprocessor.MonsterCandidate> resName;

        AppLog.INSTANCE.logVerbose(TAG, "readPvpName - Using targetHeight=" + targetHeight +
                "and processingThreshold=" + cleanNoncolor);


        // Scale small name bitmaps towards the target height
        if (mergedBmp.getHeight() < 18) {
            // Only strips shorter than 18 pixels are rescaled toward targetHeight, limited by the
            // screen height; analyzePvpFight passes 60 for the first two screens and 0 afterwards.
            imgPrep.scaleToHeightLimited(mergedBmp, targetHeight, screenBmp.getHeight());
        }

        BitmapSurface workingBmp;
        if (plainBackgroundAddPadding > 0) {
            workingBmp = imageProcessor.cropRegion(
                mergedBmp,
                plainBackgroundAddPadding,
                extraPadding,
                50,
                190,
                true
            );
        }
        else if (cleanNoncolor > 0) {
            int shadowColorTolerance = 105;
            workingBmp = imageProcessor.eraseRegion(
                mergedBmp,
                shadowColorTolerance,
                235,
                true
            );
        } else {
            workingBmp = mergedBmp;
        }

        String lineText = tesseractHandler.extractLineText(workingBmp, ocrLang, false);
        AppLog.INSTANCE.logVerbose(TAG, "OCR-PvpName: " + lineText);
        OcrPostprocessor pp = OcrPostprocessor.INSTANCE;
        resName = pp.matchClassicName(lineText, cleanLengthFactor, gameLanguage, gameStats);
        // -1.0 stands for an empty candidate list in the quality comparison below.
        double firstCandidateQuality = !resName.isEmpty() ? resName.get(0).getScore() : -1.0;
        // The retry runs only on the cropRegion path, and only when the first best score is 0.8 or
        // less, for example 0.75.
        if ((plainBackgroundAddPadding > 0) && (firstCandidateQuality <= 0.8)) {
            // Try again with other crop settings if the first match is weak
            int leftBorder = 6;
            workingBmp = imageProcessor.cropRegion(
                mergedBmp,
                leftBorder,
                4,
                105,
                235,
                false
            );
            lineText = tesseractHandler.extractLineText(workingBmp, ocrLang, false);
            AppLog.INSTANCE.logVerbose(TAG, "OCR-PvpName (another try): " + lineText);

            List<OcrPostprocessor.MonsterCandidate> resName2 = pp.matchClassicName(lineText, cleanLengthFactor,
                    gameLanguage, gameStats);
            double candidateQuality2 = !resName2.isEmpty() ? resName2.get(0).getScore() : -1.0;
            // Keep the better of both readings
            if (!(firstCandidateQuality >= candidateQuality2)) {
                // The second reading wins only when strictly better. A first score of 0.7 and a
                // second of 0.7 keeps the first; an empty first list (-1.0) and a second score of
                // 0.5 switches to the second.
                resName = resName2;
            }
        }
        return resName;

    }
    /**
     * A screen that is too small or has no name rect ends the whole call with the invalid result,
     * so later screens are not tried; an empty array also returns the invalid result.
     */
    public PvpTrainerScreenResult analyzePvpFight(ImageSource[] screens,
                                                  ScanConfig scanConfig,
                                                  ResourceProvider resources,
                                                  GameLanguage language,
                                                  TesseractHandler tesseractHandler,
                                                  ImageProcessor imageProcessor,
                                                  GameStats gameStats) {
        
        AppLog.INSTANCE.logVerbose(TAG, "****" + "Processing Pvp-Fight Screen" + "******");


        PvpTrainerScreenResult result = PvpTrainerScreenResult.Companion.getInvalid();

        // The game data's name character set is passed as the OCR language argument on every pass.
        String ocrLang = gameStats.getHelperData().getNameCharacters();

        for (int readInd = 0; readInd < screens.length; readInd++) {
            ImageSource src = screens[readInd];
            BitmapSurface screenBmp = src.getBitmap();
            ScreenAnalysisKt.cropToScreenshotRect(screenBmp, scanConfig.getScreenshotRect());

            if (ScreenAnalysisKt.isScreenTooSmall(screenBmp)) {
                AppLog.INSTANCE.logDebugNow(TAG, "Received screenshot is empty / too small");
                return result;
            }


            long t = AppLog.INSTANCE.currentTime();
            Rect2 nameRect = findPvpNameRect(screenBmp);
            AppLog.INSTANCE.logTiming(TAG, "pvp findPvpNameRect", t);
            if (nameRect.isEmpty()) {
                // Just return invalid result
                return  result;
            }
            BitmapSurface pvpNameBmp = screenBmp.crop(RectUtils.toCropRect(nameRect));

            t = AppLog.INSTANCE.currentTime();
            // Settings depend on the index. Screen 0 uses target height 60 and padding 2, which is
            // the crop path with retry. Screen 1 uses target height 60 with no preprocessing.
            // Screen 2 uses target height 0 and cleanNoncolor 105, which selects the eraseRegion
            // path. Later screens are read plain. Extra padding and the length factor are 2
            // throughout.
            List<OcrPostprocessor.MonsterCandidate> resFamily = readPvpName(screenBmp, pvpNameBmp,
                    readInd, readInd < 2 ? 60 : 0,
                    readInd == 0 ? 2 : 0, 2, readInd == 2 ? 105 : 0, 2,
                    resources, ocrLang,
                    language, tesseractHandler, imageProcessor,
                    gameStats);
            AppLog.INSTANCE.logTiming(TAG, "pvp 2", t);
            // Only the top-ranked candidate counts; if its monster is null, the loop moves on to
            // the next screen.
            MonsterFamily enemy = (resFamily.isEmpty())
                    ? null
                    : resFamily.get(0).getMonster();
            if (enemy != null) {
                // Found something, use it
                AppLog.INSTANCE.logVerbose(TAG, "Found pvp name: " + enemy.getName());
                result = new PvpTrainerScreenResult(enemy);
                return result;
            }
        }
        return  result;

    }

    //**************************************************************
    // From here: Supporting classes
    //**************************************************************
    private static final String TAG;
    static {
        TAG = PvpFightScreenAnalyzer.class.getSimpleName();
    }


    public static final  PvpFightScreenAnalyzer instance = new PvpFightScreenAnalyzer();

    /**
     * Pairs the detected opponent family with a league; toString reads the enemy's name, so it
     * expects a non-null enemy.
     */
    public static final class PvpTrainerScreenData {

        private final MonsterFamily enemy;
        private final League2 league;


        public PvpTrainerScreenData(MonsterFamily enemy, League2 league) {
            this.enemy = enemy;
            this.league = league;
        }

        public final MonsterFamily getEnemy() {
            return this.enemy;
        }

        public final League2 getLeague() {
            return this.league;
        }

        @Override
        public String toString() {
            return "PvpTrainerScreenResult(enemy=" + this.enemy.getName() + ")";
        }
    }

    /**
     * The superclass is told through its boolean argument whether trainer data exists, and hasData
     * keeps the same flag for toString.
     */
    public static final class PvpTrainerScreenResult extends ScreenshotAnalyzer.AnalysisResult {

        public static final PvpTrainerScreenResultCompanion Companion = new PvpTrainerScreenResultCompanion();
        /**
         * Built with null data, so it reports no data; getInvalid and getInvalidResult both return
         * this one shared instance.
         */
        private static final PvpTrainerScreenResult invalidResult = new PvpTrainerScreenResult((PvpTrainerScreenData) null);

        private final boolean hasData;
        private final PvpTrainerScreenData trainerData;


        public PvpTrainerScreenResult(MonsterFamily enemy) {
            // Every public construction uses League2's default league.
            this(new PvpTrainerScreenData(enemy, League2.Companion.getDefault()));
        }

        private PvpTrainerScreenResult(PvpTrainerScreenData monsterBattleData) {
            super(monsterBattleData != null);
            this.trainerData = monsterBattleData;
            this.hasData = monsterBattleData != null;
        }

        public final PvpTrainerScreenData getTrainerData() {
            return this.trainerData;
        }

        @Override
        public String toString() {
            return this.hasData ? trainerData.toString() : "PvpTrainerScreenResult invalid";
        }

        public static final class PvpTrainerScreenResultCompanion {

            private PvpTrainerScreenResultCompanion() {
            }

            public final PvpTrainerScreenResult getInvalid() {
                return PvpTrainerScreenResult.getInvalidResult();
            }
        }

        public static final PvpTrainerScreenResult getInvalidResult() {
            return invalidResult;
        }


    }
}
