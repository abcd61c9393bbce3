/*
 * Reads monster names from arena and raid boss screenshots by cropping to a name area, cleaning
 * the pixels, running Tesseract OCR and fuzzy-matching the text against the base monster families
 * in GameStats. Raid screens go through readRaidBossScreens, which crops each screen and checks it
 * against the stored boss name rect. With a valid rect it calls readRaidBossId, which merges the
 * crops and passes them to readRaidBossName. Without one, Autoconfig searches for the rect and it
 * is saved on success. readArenaScreen works the same way for a single arena screen and then reads
 * it with readArenaName. ScanConfig is shared, mutable state: these methods reset, set and persist
 * its name rects.
 */
package com.evnorix.calcy.image.analysis;

import app.bitmap.pixels.BitmapSurface;
import app.bitmap.pixels.MutableRect;
import app.bitmap.pixels.Rect2;
import app.bitmap.pixels.RectUtils;
import app.capture.ImageSource;
import app.scan2.ImageProcessor;
import app.util.AppLog;

import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterFamily;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.helper.GameLanguage;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import ocr.tesseract.TesseractHandler;

public final class ScreenScanner {

    private static final String tag = Reflection.getOrCreateKotlinClass(ScreenshotAnalyzer.class).getSimpleName();

    /**
     * Name area as percentages of screen width and height (left 7, top 18, right 90, bottom 38),
     * scaled by scaleDefaultNameRect.
     */
    private static final Rect2 defaultNameRect = new Rect2(7, 18, 90, 38);

    // Thresholds used when merging and whitening the raid boss name screenshots
    public static final class ThresholdConfig {

        public static final Companion Companion = new Companion(null);

        private final int mergeEqual;

        private final int white;

        public int getMergeEqual() {
            return this.mergeEqual;
        }

        public int getWhite() {
            return this.white;
        }

        public String toString() {
            return "(mergeEqual=" + mergeEqual + ", white=" + white + ')';
        }

        public static final class Companion {

            private Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            /**
             * true picks the merge preset (0, 251) and false picks the white preset (0, 255).
             */
            public final ThresholdConfig createForFlag(boolean mult) {
                return mult ? createMergeEqual() : createWhite();
            }

            public final ThresholdConfig createMergeEqual() {
                return new ThresholdConfig(0, 251);
            }

            public final ThresholdConfig createWhite() {
                return new ThresholdConfig(0, 255);
            }
        }

        public ThresholdConfig(int mergeEqual, int white) {
            this.mergeEqual = mergeEqual;
            this.white = white;
        }
    }



    public static final ScreenScanner instance = new ScreenScanner();

    /**
     * Returns the height of the default rect in percent units: 38 minus 18 gives 20.
     */
    public final double getNameRectSpan() {
        return defaultNameRect.getBottom() - defaultNameRect.getTop();
    }

    /**
     * Each edge is scaled and then truncated toward zero. For a 1080x1920 screen: left 7/100*1080
     * = 75.6 becomes 75, top 18/100*1920 = 345.6 becomes 345, right 972, bottom 729.6 becomes 729.
     */
    public final Rect2 scaleDefaultNameRect(int screenWidth, int screenHeight) {
        // the default name rect is given in units of 1/100 of the screen dimension
        return new Rect2(
                (int) (defaultNameRect.getLeft() / 100.0 * screenWidth),
                (int) (defaultNameRect.getTop() / 100.0 * screenHeight),
                (int) (defaultNameRect.getRight() / 100.0 * screenWidth),
                (int) (defaultNameRect.getBottom() / 100.0 * screenHeight)
        );
    }

    public final MonsterFamily readRaidBossId(BitmapSurface[] raidBossReadingBmps, TesseractHandler tesseractHandler, GameLanguage language, ThresholdConfig raidParams, ImageProcessor imageProcessor, GameStats gameStats, DebugBitmapSaver debugHelper) {
        Intrinsics.checkNotNullParameter(raidBossReadingBmps, "raidBossReadingBmps");
        Intrinsics.checkNotNullParameter(tesseractHandler, "tesseractHandler");
        Intrinsics.checkNotNullParameter(language, "language");
        Intrinsics.checkNotNullParameter(raidParams, "raidParams");
        Intrinsics.checkNotNullParameter(imageProcessor, "imageProcessor");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        Intrinsics.checkNotNullParameter(debugHelper, "debugHelper");

        MonsterFamily familyStub = null;

        long start = AppLog.INSTANCE.currentTime();
        // The debug save runs before the empty check, so it is also called with an empty array.
        debugHelper.saveRaidBossBitmaps(raidBossReadingBmps);

        // With no bitmaps there is nothing to OCR, so the method returns null.
        if (raidBossReadingBmps.length == 0) {
            AppLog.INSTANCE.logDebugNow(tag, "readRaidBossId: got no screenshot");
            return familyStub;
        }
        BitmapSurface mergedBmp;
        // A single screenshot cannot be merged, so it is only whitened with the white threshold.
        // Two or more go through mergeEqual, which receives both thresholds and all bitmaps at
        // once.
        if (raidBossReadingBmps.length == 1) {
            AppLog.INSTANCE.logErrorNow(tag, "readRaidBossId: only one screen, have to use old method");
            mergedBmp = imageProcessor.whitenRegion(raidBossReadingBmps[0], raidParams.getWhite(), false);
        } else {
            mergedBmp = imageProcessor.mergeEqual(raidBossReadingBmps, raidParams.getMergeEqual(), raidParams.getWhite(), false);
        }
        AppLog.INSTANCE.logTiming(tag, "Merging raid boss name", start);
        debugHelper.saveDebugBitmap(mergedBmp, "RaidBossName_Merged");
        debugHelper.saveRaidBossMerged(mergedBmp);

        // now the whole area is "merged" into 1
        return readRaidBossName(mergedBmp, tesseractHandler, language, gameStats);
    }


    public static final class ArenaScanResult extends ScreenshotAnalyzer.AnalysisResult {
        private final MonsterStats monster;

        public ArenaScanResult(MonsterStats monster, boolean successful) {
            super(successful, null);
            this.monster = monster;
        }

        public final MonsterStats getMonster() {
            return this.monster;
        }

        public String toString() {
            return "ArenaScanResult(monster=" + this.monster + ", successful=" + isSuccessful() + ')';
        }
    }

    /**
     * Returns a successful result holding the monster read from the arena name area, or an
     * unsuccessful result with a null monster.
     */
    public final ArenaScanResult readArenaScreen(BitmapSurface screen, ScanConfig scanConfig, TesseractHandler tesseractHandler, ImageProcessor imageProcessor, GameStats gameStats, DebugBitmapSaver debugHelper) {

        Intrinsics.checkNotNullParameter(screen, "screen");
        Intrinsics.checkNotNullParameter(scanConfig, "scanConfig");
        Intrinsics.checkNotNullParameter(tesseractHandler, "tesseractHandler");
        Intrinsics.checkNotNullParameter(imageProcessor, "imageProcessor");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        Intrinsics.checkNotNullParameter(debugHelper, "debugHelper");

        AppLog.INSTANCE.logVerbose(tag, "****Found Arena Screen******");
        long startScan = AppLog.INSTANCE.nanoTime();

        MonsterStats monster = null;

        // On the first scan, before any arena name rect exists, Autoconfig searches the screen
        // starting from the mapped last row and fills arenaNameRect. The rect is stored in
        // scanConfig and saved to preferences only if a monster was found.
        if (!scanConfig.hasArenaNameArea()) {
            AppLog.INSTANCE.logVerbose(tag, "****Trying to Config Arena Name******");
            MutableRect arenaNameRect = new MutableRect();
            int bottomRowIndex = ScreenAnalysisKt.getMappedLastRow(scanConfig, screen);
            monster = Autoconfig.INSTANCE.findArenaNameConfig(screen, bottomRowIndex, arenaNameRect, tesseractHandler, imageProcessor, gameStats, debugHelper);
            if (monster != null) {
                scanConfig.setArenaNameRect(arenaNameRect);
                scanConfig.saveArenaNameArea(scanConfig.getPreferences());
                AppLog.INSTANCE.logVerboseNow(tag, "ArenaName successfully configured: " + scanConfig.getArenaNameRect().toText());
            } else {
                AppLog.INSTANCE.logDebugNow(tag, "Autoconfig.findArenaNameRect failed");
            }
        }
        // This runs after a successful autoconfig as well, so the name is always read again
        // through the stored rect. This second read, not the autoconfig match, decides the result;
        // if it returns null the scan is reported unsuccessful.
        if (scanConfig.hasArenaNameArea()) {
            monster = readArenaName(screen, scanConfig.getArenaNameRect(), tesseractHandler, imageProcessor, gameStats, debugHelper);
        }

        long endScan = AppLog.INSTANCE.nanoTime();
        // The logged duration is a difference of nanoTime values.
        AppLog.INSTANCE.logInfoNow(tag, "Processing arena screen took: " + (endScan - startScan));

        if (monster != null) {
            AppLog.INSTANCE.logVerbose(tag, "Reading arena stats successful");
            return new ArenaScanResult(monster, true);
        }

        return new ArenaScanResult(null, false);
    }


    /**
     * Every screenshot must pass the size check and is then cropped the same way, so all entries
     * in raidBossReadingBmps cover the same kind of area. An empty input, or any single screenshot
     * that is too small, returns a default unsuccessful result right away.
     */
    public final RaidBossScanResult readRaidBossScreens(ImageSource[] screens, boolean usesBitmaps, ScanConfig scanConfig, GameLanguage language, TesseractHandler tesseractHandler, ThresholdConfig raidParams, ImageProcessor imageProcessor, GameStats gameStats, DebugBitmapSaver debugHelper) {
        Intrinsics.checkNotNullParameter(screens, "screens");
        Intrinsics.checkNotNullParameter(scanConfig, "scanConfig");
        Intrinsics.checkNotNullParameter(language, "language");
        Intrinsics.checkNotNullParameter(tesseractHandler, "tesseractHandler");
        Intrinsics.checkNotNullParameter(raidParams, "raidParams");
        Intrinsics.checkNotNullParameter(imageProcessor, "imageProcessor");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        Intrinsics.checkNotNullParameter(debugHelper, "debugHelper");

        MonsterFamily monsterFamily = null;
        boolean successful = false;

        long start = AppLog.INSTANCE.nanoTime();
        AppLog.INSTANCE.logVerbose(tag, "********* Found Raid Boss Screen (params: " + raidParams + ") ********* ");
        RaidBossScanResult result = new RaidBossScanResult();
        if (screens.length == 0) {
            AppLog.INSTANCE.logDebugNow(tag, "Raid Boss Screen got no screenshot");
            return result;
        }

        BitmapSurface[] raidBossReadingBmps = new BitmapSurface[screens.length];
        boolean hasAreaConfig = scanConfig.hasArenaBossNameRect();
        int idx = 0;
        for (ImageSource image : screens) {
            BitmapSurface bmp = image.getBitmap();
            if (ScreenAnalysisKt.isScreenTooSmall(bmp)) {
                AppLog.INSTANCE.logDebugNow(tag, "Received screenshot is empty / too small");
                return result;
            }

            // When the sources are not already name-area bitmaps, each full screenshot is first
            // cut down to the scaled default name rect. For a 1080x1920 screen that is (75,
            // 345)-(972, 729).
            if (!usesBitmaps) {
                // Crop the screenshot to the default name rect before doing anything else with it,
                // so the rest of the processing sees the same area.
                Rect2 cropRect = scaleDefaultNameRect(bmp.getWidth(), bmp.getHeight());
                bmp = bmp.crop(RectUtils.copyRect(cropRect));
            }

            Rect2 imageRect = ScreenAnalysisKt.getBounds(bmp);
            // If the bounds of the cropped image do not fit the stored boss name rect, the stored
            // areas are reset. hasAreaConfig stays false for the rest of the loop, so later
            // screens are not cropped to the stored rect.
            if (!scanConfig.isInArenaBossNameRect(imageRect)) {
                AppLog.INSTANCE.logDebugNow(tag, "Reset raid config cause it is not part of the screen.");
                scanConfig.resetArenaBossAreas();
                hasAreaConfig = false;
            }
            if (hasAreaConfig) {
                bmp = bmp.crop(RectUtils.toRect(scanConfig.getArenaBossNameRect()));
            }
            raidBossReadingBmps[idx++] = bmp;
        }
        // A shallow copy of the array is passed on, so the BitmapSurface objects themselves are
        // shared with raidBossReadingBmps.
        BitmapSurface[] raidBossReadingBmpsCopy = raidBossReadingBmps.clone();

        // With a valid stored rect, the crops are read directly. Otherwise Autoconfig searches the
        // crops for the name rect, and the rect is stored and saved only if a family was matched.
        if (hasAreaConfig) {
            monsterFamily = readRaidBossId(raidBossReadingBmpsCopy, tesseractHandler, language, raidParams, imageProcessor, gameStats, debugHelper);
        } else {
            AppLog.INSTANCE.logVerbose(tag, "********* Trying to Config Raid Boss Name (new) *********");
            MutableRect newNameRect = new MutableRect();
            monsterFamily = Autoconfig.INSTANCE.findRaidBossNameRect(raidBossReadingBmpsCopy, newNameRect, tesseractHandler, language, raidParams, imageProcessor, gameStats, debugHelper);
            if (monsterFamily != null) {
                scanConfig.setArenaBossNameRect(newNameRect);
                ScanConfig.saveArenaBossNameArea$default(scanConfig, null, 1, null);
                AppLog.INSTANCE.logVerboseNow(tag, "RaidBossName successfully configured: " + scanConfig.getArenaBossNameRect().toText());
            } else {
                AppLog.INSTANCE.logDebugNow(tag, "Autoconfig.findRaidBossNameRect failed");
            }
        }

        if (monsterFamily != null) {
            AppLog.INSTANCE.logVerboseNow(tag, "Reading raid boss name successful");
            successful = true;
        }
        long end = AppLog.INSTANCE.nanoTime();
        AppLog.INSTANCE.logInfoNow(tag, "Processing raid boss screen took (ms): " + (end - start));

        return new RaidBossScanResult(monsterFamily, successful);
    }

    /**
     * Result of a raid boss scan. The no-argument constructor gives the unsuccessful, null-monster
     * result returned on early exits.
     */
    public static final class RaidBossScanResult extends ScreenshotAnalyzer.AnalysisResult {
        private final MonsterFamily monster;

        public RaidBossScanResult(MonsterFamily monster, boolean successful) {
            super(successful, null);
            this.monster = monster;
        }

        public final MonsterFamily getMonster() {
            return this.monster;
        }

        public String toString() {
            return "RaidBossScanResult(monster=" + this.monster + ", successful=" + isSuccessful() + ')';
        }

        public RaidBossScanResult() {
            this(null, false);
        }
    }


    private ScreenScanner() {

    }


    /**
     * Returns the primary form of the best-matching base family, or null if no family reaches the
     * 0.5 match threshold.
     */
    public final MonsterStats readArenaName(BitmapSurface screen, Rect2 configArenaNameRect, TesseractHandler tesseractHandler, ImageProcessor imageProcessor, GameStats gameStats, DebugBitmapSaver debugHelper) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        Intrinsics.checkNotNullParameter(configArenaNameRect, "configArenaNameRect");
        Intrinsics.checkNotNullParameter(tesseractHandler, "tesseractHandler");
        Intrinsics.checkNotNullParameter(imageProcessor, "imageProcessor");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        Intrinsics.checkNotNullParameter(debugHelper, "debugHelper");

        long start = AppLog.INSTANCE.nanoTime();
        // The stored rect is copied before cropping, so the crop never holds the configured Rect2
        // itself.
        BitmapSurface arenaNameBmp = screen.crop(RectUtils.copyRect(configArenaNameRect));
        // The name area is inverted using fixed parameters 244 and 25 before OCR.
        BitmapSurface invertedBmp = imageProcessor.invertRegion(arenaNameBmp, 244, 25, false);
        debugHelper.saveDebugBitmap(invertedBmp, "ArenaName_Read");

        MonsterStats monster = null;

        List<MonsterFamily> families = gameStats.getCalcData().getBaseMonsters();
        // The match language comes from the Tesseract handler, not from a caller argument as in
        // readRaidBossName.
        GameLanguage lang = tesseractHandler.getGameLanguage();
        String raw = tesseractHandler.extractLineText(invertedBmp, gameStats.getHelperData().getNameCharacters(), false);
        // The handler is switched back to block mode right after the line read. The same handler
        // is used for the block reads in readRaidBossName.
        tesseractHandler.setBlockMode();
        AppLog.INSTANCE.logVerbose(tag, "OCR-ArenaName: " + raw);

        MonsterFamily foundFamily = (MonsterFamily) OcrPostprocessor.INSTANCE.matchGymName(raw, families, 0.5, lang, gameStats);
        if (foundFamily != null) {
            monster = foundFamily.getPrimaryForm();
        }

        long end = AppLog.INSTANCE.nanoTime();
        AppLog.INSTANCE.logInfo(tag, "Reading arena name took: " + (end - start));
        if (monster != null) {
            AppLog.INSTANCE.logVerbose(tag, "Found arena name: " + foundFamily);
            return monster;
        }

        return null;
    }


    /**
     * Returns the matched family, or null, after reading the merged name bitmap as a text block.
     * The boxes are filtered before matching, so the text that is matched can differ from the raw
     * OCR string.
     */
    public final MonsterFamily readRaidBossName(BitmapSurface bmpRaidBossMerged, TesseractHandler tesseractHandler, GameLanguage language, GameStats gameStats) {
        Intrinsics.checkNotNullParameter(bmpRaidBossMerged, "bmpRaidBossMerged");
        Intrinsics.checkNotNullParameter(tesseractHandler, "tesseractHandler");
        Intrinsics.checkNotNullParameter(language, "language");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");

        long start = AppLog.INSTANCE.currentTime();

        MonsterFamily resultMon = null;

        String whitelist = gameStats.getHelperData().getNameCharacters();
        List<MonsterFamily> families = gameStats.getCalcData().getBaseMonsters();
        String raw = tesseractHandler.extractBlockText(bmpRaidBossMerged, whitelist, false);
        // getText is called right after extractBlockText, so it returns the boxes of this
        // recognition.
        OcrBoxes text = tesseractHandler.getText();
        text.removeTildeBoxes();
        text.removeChars(" -.,");
        double height = bmpRaidBossMerged.getHeight();
        // The second argument scales with bitmap height: a 40 px high bitmap gives 40 * 0.3 = 12.
        // The ratio argument is fixed at 0.45.
        text.removeLowConfidenceRatio(0.45, height * 0.3);
        String cleaned = text.getJoinedText(false);
        AppLog.INSTANCE.logVerbose(tag, "OCR-RaidBossName: " + raw + ", filtered: " + cleaned);

        // Matches the filtered text, not raw, using a 0.49 threshold and the caller's language.
        MonsterFamily foundMon = (MonsterFamily) OcrPostprocessor.INSTANCE.matchGymName(cleaned, families, 0.49, language, gameStats);
        if (foundMon != null) {
            AppLog.INSTANCE.logVerbose(tag, "Found raid boss name: " + foundMon);
            resultMon = foundMon;
        } else {
            AppLog.INSTANCE.logErrorNow(tag, "Found no raid boss name.");
        }

        AppLog.INSTANCE.logTiming(tag, "Reading raid boss name", start);

        return resultMon;
    }

}
