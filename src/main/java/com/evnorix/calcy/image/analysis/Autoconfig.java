package com.evnorix.calcy.image.analysis;

import app.bitmap.pixels.BitmapSurface;
import app.bitmap.pixels.ColorUtil;
import app.bitmap.pixels.Rect2;
import app.config.AppSettings;
import app.resources.ResourceProvider;
import app.scan2.Analytics;
import app.scan2.DeviceScanSettings;
import app.scan2.ImageProcessor;
import app.util.AppLog;

import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.helper.GameLanguage;

import evnorix.calcy.R;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import ocr.tesseract.TesseractHandler;

/**
 * Finds the parts of the monster screen that the scan configuration records, from the pixels of
 * a screenshot: the white card, its first full white row, the HP bar, the grey separator lines,
 * the CP text above the level arc and the HP text below the bar. Coordinates are in the
 * screenshot's pixels; sizes scale with the 720 x 1280 reference (ScreenAnalysisKt).
 */
public final class Autoconfig {
    public static final Autoconfig INSTANCE = new Autoconfig();
    private static final String TAG = Autoconfig.class.getSimpleName();
    private static final int COLOR_DIST = 12;

    private Autoconfig() {
    }

    private static boolean isCardWhite(int pixel) {
        return ColorUtil.INSTANCE.isColorSimilar(pixel, AppSettings.INSTANCE.getWhiteBoxColor(), COLOR_DIST);
    }

    /** Share of white pixels on row y between x0 (inclusive) and x1 (exclusive). */
    private static double whiteRatio(BitmapSurface screen, int y, int x0, int x1) {
        int count = 0;
        int total = 0;
        for (int x = Math.max(0, x0); x < Math.min(x1, screen.getWidth()); x++) {
            total++;
            if (isCardWhite(screen.getPixel(x, y))) {
                count++;
            }
        }
        return total == 0 ? 0.0 : (double) count / total;
    }

    /**
     * The white card is the first block of rows, below the top quarter, that is white across the
     * middle of the screen for at least 40 reference rows; its edges are where the white ends to
     * the left and right. Empty when there is none.
     */
    public final Rect2 findWhiteBox(BitmapSurface screen, boolean appraisal, boolean smallScreen, boolean hasPvpCp) {
        int w = screen.getWidth();
        int h = screen.getHeight();
        double hScale = ScreenAnalysisKt.getHeightScale(screen);
        int minRun = Math.max(2, (int) (40 * hScale));
        // On small screens and appraisals the card may start higher up.
        int startY = appraisal || smallScreen ? h / 8 : h / 4;
        int run = 0;
        for (int y = startY; y < h; y++) {
            if (whiteRatio(screen, y, w / 10, w - w / 10) >= 0.97) {
                run++;
                if (run >= minRun) {
                    int top = y - run + 1;
                    int probeY = top + run / 2;
                    int left = w / 2;
                    while (left > 0 && isCardWhite(screen.getPixel(left - 1, probeY))) {
                        left--;
                    }
                    int right = w / 2;
                    while (right < w - 1 && isCardWhite(screen.getPixel(right + 1, probeY))) {
                        right++;
                    }
                    return new Rect2(left, top, right + 1, h);
                }
            } else {
                run = 0;
            }
        }
        return Rect2.Companion.empty();
    }

    /**
     * True when the card leaves a margin at both sides wider than the reference margin of 40, as
     * on a screenshot with bars at the sides.
     */
    public final boolean whiteBoxIsNotAtBorder(BitmapSurface screen, Rect2 whiteBox) {
        int margin = (int) (40 * ScreenAnalysisKt.getWidthScale(screen));
        return whiteBox.getLeft() > margin && screen.getWidth() - whiteBox.getRight() > margin;
    }

    /**
     * The screen part around the card, with the reference margin of 20 at each side.
     */
    public final Rect2 getWhiteBoxWideRect(BitmapSurface screen, Rect2 whiteBox) {
        int margin = (int) (20 * ScreenAnalysisKt.getWidthScale(screen));
        return new Rect2(Math.max(0, whiteBox.getLeft() - margin), 0, Math.min(screen.getWidth(), whiteBox.getRight() + margin), screen.getHeight());
    }

    /**
     * The first row from the card top that is white across the whole card; -1 when none within
     * the card's first 100 reference rows.
     */
    public final int findWhiteLine(BitmapSurface screen, Rect2 whiteBox) {
        int maxY = Math.min(screen.getHeight(), whiteBox.getTop() + (int) (100 * ScreenAnalysisKt.getHeightScale(screen)));
        for (int y = Math.max(0, whiteBox.getTop()); y < maxY; y++) {
            if (whiteRatio(screen, y, whiteBox.getLeft() + 2, whiteBox.getRight() - 2) >= 0.99) {
                return y;
            }
        }
        return -1;
    }

    /**
     * The HP bar: below the white line, the first row whose middle third of the card is one
     * colour that is not white. Its position is the bar's middle row; -1 when not found within a
     * quarter of the screen.
     */
    public final HpBarResult findHpBarDefault(BitmapSurface screen, Rect2 whiteBox, int whiteLineY, boolean lucky, DeviceScanSettings deviceScanSettings) {
        int third = whiteBox.getWidth() / 3;
        int x0 = whiteBox.getLeft() + third;
        int x1 = whiteBox.getRight() - third;
        int maxY = Math.min(screen.getHeight(), whiteLineY + screen.getHeight() / 4);
        int top = -1;
        for (int y = Math.max(0, whiteLineY); y < maxY; y++) {
            boolean bar = isBarRow(screen, y, x0, x1);
            if (bar && top < 0) {
                top = y;
            } else if (!bar && top >= 0) {
                return new HpBarResult((top + y - 1) / 2, y - top);
            }
        }
        return new HpBarResult(-1, 0);
    }

    private static boolean isBarRow(BitmapSurface screen, int y, int x0, int x1) {
        return isBlockRow(screen, y, x0, x1, (x0 + x1) / 2, 0.95);
    }

    /** The row between x0 and x1 holds the colour at sampleX, not white, for the given share. */
    private static boolean isBlockRow(BitmapSurface screen, int y, int x0, int x1, int sampleX, double share) {
        int color = screen.getPixel(sampleX, y);
        if (isCardWhite(color)) {
            return false;
        }
        int same = 0;
        int total = 0;
        for (int x = x0; x < x1; x++) {
            total++;
            if (ColorUtil.INSTANCE.isColorSimilar(screen.getPixel(x, y), color, COLOR_DIST)) {
                same++;
            }
        }
        return total > 0 && same >= total * share;
    }

    /**
     * A lucky monster's card is not white behind its name: the card's left tenth between its top
     * and the HP bar is mostly coloured.
     */
    public final boolean isLuckyConfig(BitmapSurface screen, int hpBarY, Rect2 whiteBox, TesseractHandler tesseractHandler, ImageProcessor imageProcessor, ResourceProvider resources, GameStats gameStats) {
        if (hpBarY <= whiteBox.getTop()) {
            return false;
        }
        int y = (whiteBox.getTop() + hpBarY) / 2;
        int x1 = whiteBox.getLeft() + Math.max(1, whiteBox.getWidth() / 10);
        return whiteRatio(screen, y, whiteBox.getLeft() + 1, x1) < 0.2;
    }

    /**
     * The grey separator lines below the HP bar, top to bottom. The first blue block of rows below
     * the first line that is at least 20 reference rows high is the caught card (with the catch
     * date); a blend row at a soft line's edge is none.
     */
    public final GreyLines findGreyLines(BitmapSurface screen, int hpBarY, Rect2 whiteBox, GameStats gameStats) {
        int grey = AppSettings.INSTANCE.getBorderColor();
        int blue = AppSettings.INSTANCE.getDateBoxColor();
        int x0 = whiteBox.getLeft() + whiteBox.getWidth() / 10;
        int x1 = whiteBox.getRight() - whiteBox.getWidth() / 10;
        List<GreyLines.GreyLine> lines = new ArrayList<>();
        ScreenAutoConfigurator.BoxRange caughtBox = null;
        int lineTop = -1;
        int blueTop = -1;
        int minCardRows = Math.max(2, (int) (20 * ScreenAnalysisKt.getHeightScale(screen)));
        for (int y = Math.max(0, hpBarY + 2); y < screen.getHeight(); y++) {
            boolean isGrey = colorRatio(screen, y, x0, x1, grey) >= 0.9;
            if (isGrey && lineTop < 0) {
                lineTop = y;
            } else if (!isGrey && lineTop >= 0) {
                lines.add(new GreyLines.GreyLine(lineTop, y - 1));
                lineTop = -1;
            }
            boolean isBlue = !lines.isEmpty() && caughtBox == null && colorRatio(screen, y, x0, x1, blue) >= 0.9;
            if (isBlue && blueTop < 0) {
                blueTop = y;
            } else if (!isBlue && blueTop >= 0) {
                if (y - blueTop >= minCardRows) {
                    caughtBox = new ScreenAutoConfigurator.BoxRange(blueTop, y - 1);
                }
                blueTop = -1;
            }
        }
        return new GreyLines(lines, caughtBox);
    }

    private static double colorRatio(BitmapSurface screen, int y, int x0, int x1, int color) {
        int count = 0;
        for (int x = x0; x < x1; x++) {
            if (ColorUtil.INSTANCE.isColorSimilar(screen.getPixel(x, y), color, COLOR_DIST)) {
                count++;
            }
        }
        return x1 > x0 ? (double) count / (x1 - x0) : 0.0;
    }

    /**
     * The red error banner ("GPS signal not found") at the top: a row above the arc that is red
     * across most of the screen.
     */
    public final boolean hasRedErrorBox(BitmapSurface screen, double topY) {
        int w = screen.getWidth();
        for (int y = 0; y < Math.min((int) topY, screen.getHeight()); y += 2) {
            int red = 0;
            for (int x = 0; x < w; x += 4) {
                int p = screen.getPixel(x, y);
                if (((p >> 16) & 0xFF) > 180 && ((p >> 8) & 0xFF) < 90 && (p & 0xFF) < 90) {
                    red++;
                }
            }
            if (red * 4 >= w * 0.6) {
                return true;
            }
        }
        return false;
    }

    /**
     * The CP text stands white above the level arc's top. Its box is where the white pixels are
     * in the band of 90 reference rows above the arc's line, over the middle half of the screen; the
     * OCR of that box must read the game language's CP word and a number, else the language
     * setting is suspected.
     */
    public final CpSearchResult findCpRectByArcConfig(BitmapSurface screen, double topY, int nbScreens, int screenIdx, ImageProcessor imageProcessor, TesseractHandler tesseractHandler, ResourceProvider resources, GameStats gameStats, DebugBitmapSaver debugHelper) {
        // above the arc's line, which is white as well
        int bottom = Math.min((int) (topY - 8 * ScreenAnalysisKt.getHeightScale(screen)), screen.getHeight());
        int top = Math.max(0, bottom - (int) (90 * ScreenAnalysisKt.getHeightScale(screen)));
        Rect2 box = findTextBox(screen, screen.getWidth() / 4, top, screen.getWidth() * 3 / 4, bottom, AppSettings.INSTANCE.getWhiteColor());
        if (box.isEmpty()) {
            return new CpSearchResult(null, null);
        }
        BitmapSurface cpBmp = screen.crop(box);
        debugHelper.saveDebugBitmap(cpBmp, "autoconfig_cp");
        // white text on the backdrop becomes dark on white, as the CP reader prepares it
        String text = tesseractHandler.extractLineText(imageProcessor.whitenRegion(cpBmp, 205, true), "", false).trim();
        String cpWord = resources.getString(R.string.cp);
        boolean hasDigits = text.matches(".*\\d.*");
        boolean hasWord = text.toUpperCase(Locale.ROOT).contains(cpWord.toUpperCase(Locale.ROOT));
        AppLog.INSTANCE.logVerbose(TAG, "CP text above arc: '" + text + "' in " + box);
        if (!hasDigits) {
            return new CpSearchResult(null, null);
        }
        SuspectWrongLanguageResult suspect = hasWord ? null : new SuspectWrongLanguageResult(true, tesseractHandler.getGameLanguage(), text);
        return new CpSearchResult(box, suspect);
    }

    /**
     * The HP text ("HP 100 / 100") right below the HP bar, in card text colour; empty when its box
     * does not read as HP values.
     */
    public final Rect2 findHpRect(BitmapSurface screen, int hpBarY, ResourceProvider resources, TesseractHandler tesseractHandler, ImageProcessor imageProcessor, GameStats gameStats, DebugBitmapSaver debugHelper, Analytics analytics) {
        double hScale = ScreenAnalysisKt.getHeightScale(screen);
        int top = Math.min(screen.getHeight(), hpBarY + (int) (4 * hScale));
        int bottom = Math.min(screen.getHeight(), hpBarY + (int) (60 * hScale));
        Rect2 box = findTextBox(screen, screen.getWidth() / 4, top, screen.getWidth() * 3 / 4, bottom, AppSettings.INSTANCE.getCardTextColor());
        if (box.isEmpty()) {
            return box;
        }
        BitmapSurface hpBmp = screen.crop(box);
        debugHelper.saveDebugBitmap(hpBmp, "autoconfig_hp");
        String text = tesseractHandler.extractLineText(hpBmp, "", false);
        AppLog.INSTANCE.logVerbose(TAG, "HP text below bar: '" + text.trim() + "' in " + box);
        return text.contains("/") && text.matches("(?s).*\\d.*") ? box : Rect2.Companion.empty();
    }

    /**
     * Bounding box of the pixels near the given colour inside the search area, widened by a
     * margin of an eighth of its height; empty when there are none.
     */
    private static Rect2 findTextBox(BitmapSurface screen, int x0, int y0, int x1, int y1, int color) {
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = -1;
        int bottom = -1;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                if (ColorUtil.INSTANCE.isColorSimilar(screen.getPixel(x, y), color, 40)) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return Rect2.Companion.empty();
        }
        // the readers drop OCR boxes lower than three quarters of the crop (OcrPostprocessor.readCp)
        int margin = Math.max(2, (bottom - top + 1) / 8);
        return new Rect2(Math.max(0, left - margin), Math.max(0, top - margin), Math.min(screen.getWidth(), right + margin + 1), Math.min(screen.getHeight(), bottom + margin + 1));
    }

    /**
     * The first box below the grey line (power up or purify): the first block of at least 20
     * reference rows, between yTop and yBottom, whose middle of the screen is one colour that is
     * not the card's white.
     */
    public final ScreenAutoConfigurator.FirstBox findFirstBackgroundBox(BitmapSurface screen, int yTop, int yBottom) {
        int w = screen.getWidth();
        int minHeight = Math.max(2, (int) (20 * ScreenAnalysisKt.getHeightScale(screen)));
        int top = -1;
        for (int y = Math.max(0, yTop + 1); y < Math.min(yBottom, screen.getHeight()); y++) {
            // the box holds its cost text in the middle: the colour at its left counts
            boolean box = isBlockRow(screen, y, w / 3, w - w / 3, w / 3, 0.7);
            if (box && top < 0) {
                top = y;
            } else if (!box && top >= 0) {
                if (y - top >= minHeight) {
                    return new ScreenAutoConfigurator.FirstBox(top, y - 1, false, false);
                }
                top = -1;
            }
        }
        return null;
    }

    /**
     * The stardust cost in the first box: the card-text-coloured pixels in the box's middle
     * third, kept when they read as a number.
     */
    public final ScreenAutoConfigurator.DustConfig findDustRect(BitmapSurface screen, ScreenAutoConfigurator.FirstBox firstBox, TesseractHandler tesseractHandler, ImageProcessor imageProcessor, GameStats gameStats, Analytics analytics) {
        int w = screen.getWidth();
        Rect2 box = findTextBox(screen, w / 3, firstBox.getTop(), w - w / 3, firstBox.getBottom() + 1, AppSettings.INSTANCE.getCardTextColor());
        if (box.isEmpty()) {
            return null;
        }
        String text = tesseractHandler.extractLineText(screen.crop(box), gameStats.getHelperData().getDustCharacters(), true);
        if (!text.matches("(?s).*\\d.*")) {
            return null;
        }
        return new ScreenAutoConfigurator.DustConfig(box.getTop() - firstBox.getTop(), box.getHeight(), box.getLeft(), box.getRight(), false);
    }

    /**
     * How far the dust text reaches left of its rect: the columns left of it, on its middle row,
     * that still hold text colour, up to the reference width.
     */
    public final int findDustLeftShift(BitmapSurface screen, Rect2 rect, int reference) {
        int y = (rect.getTop() + rect.getBottom()) / 2;
        int max = (int) (reference * ScreenAnalysisKt.getWidthScale(screen));
        int shift = 0;
        for (int dx = 1; dx <= max && rect.getLeft() - dx >= 0; dx++) {
            if (ColorUtil.INSTANCE.isColorSimilar(screen.getPixel(rect.getLeft() - dx, y), AppSettings.INSTANCE.getCardTextColor(), 40)) {
                shift = dx;
            }
        }
        return shift;
    }

    /**
     * The distance from the first box to the next box of the same kind below it; 0 when there is
     * none above the screen bottom.
     */
    public final int findEvoBoxShift(BitmapSurface screen, ScreenAutoConfigurator.FirstBox firstBox, int screenBottomY, ScanConfig scanConfig) {
        ScreenAutoConfigurator.FirstBox next = findFirstBackgroundBox(screen, firstBox.getBottom() + 1, screenBottomY);
        return next == null ? 0 : next.getTop() - firstBox.getTop();
    }

    /**
     * The candy cost in the evolve box, relative to the box: the text-coloured pixels right of
     * the dust text's left edge (or of the screen middle).
     */
    public final ScreenAutoConfigurator.EvoConfig findEvoCostRect(BitmapSurface screen, ScreenAutoConfigurator.BoxRange evoBox, Integer dustLeft, int screenBottomY, DebugBitmapSaver debugHelper, ScanConfig scanConfig) {
        int bottom = Math.min(evoBox.getBottom() + 1, Math.min(screenBottomY, screen.getHeight()));
        int left = dustLeft != null ? dustLeft : screen.getWidth() / 2;
        Rect2 box = findTextBox(screen, left, evoBox.getTop(), screen.getWidth() - screen.getWidth() / 10, bottom, AppSettings.INSTANCE.getCardTextColor());
        if (box.isEmpty()) {
            return null;
        }
        debugHelper.saveDebugBitmapRegion(screen, box, "autoconfig_evo");
        return new ScreenAutoConfigurator.EvoConfig(box.getTop() - evoBox.getTop(), box.getHeight(), box.getLeft(), box.getRight());
    }

    /**
     * A gender rect is valid when it lies on the screen and holds the male or female symbol's
     * colour.
     */
    public final boolean isGenderRectValid(Rect2 genderRect, BitmapSurface screen) {
        if (genderRect.isEmpty() || !ScreenAnalysisKt.getBounds(screen).contains(genderRect)) {
            return false;
        }
        return !findTextBox(screen, genderRect.getLeft(), genderRect.getTop(), genderRect.getRight(), genderRect.getBottom(), AppSettings.INSTANCE.getCardTextColor()).isEmpty();
    }

    /**
     * The gender symbol stands at the card's right, on the row of the grey line: the coloured
     * pixels in the card's right fifth within 40 reference rows above the given y.
     */
    public final Rect2 findGenderRect(BitmapSurface screen, int genderY, Rect2 whiteBox, TesseractHandler tesseractHandler, ImageProcessor imageProcessor, GameStats gameStats, DebugBitmapSaver debugHelper) {
        int top = Math.max(0, genderY - (int) (40 * ScreenAnalysisKt.getHeightScale(screen)));
        int x0 = whiteBox.getRight() - whiteBox.getWidth() / 5;
        Rect2 box = findTextBox(screen, x0, top, whiteBox.getRight(), Math.min(genderY, screen.getHeight()), AppSettings.INSTANCE.getCardTextColor());
        return box.isEmpty() ? null : box;
    }

    /**
     * The line that opens the moves: the last grey line above the bottom, searched from the first
     * grey line downwards; -1 when there is none.
     */
    public final int findMoveLine(BitmapSurface screen, int firstGreyLine, int bottom, int minDist) {
        Rect2 card = new Rect2(0, 0, screen.getWidth(), screen.getHeight());
        GreyLines lines = findGreyLines(screen, firstGreyLine + minDist, card, null);
        Integer line = lines.findLineBefore(Math.min(bottom, screen.getHeight()));
        return line != null && line > firstGreyLine + minDist ? line : -1;
    }

    /**
     * The moves below the move line: the text lines in card text colour in the card's left two
     * thirds; the first gives the distance to the line and the height, the second the spacing.
     */
    public final ScreenAutoConfigurator.MoveConfig findMoveConfig(BitmapSurface screen, int moveLine, int whiteLeft, int bottom, int threshold, TesseractHandler tesseractHandler, ImageProcessor imageProcessor, GameStats gameStats, DebugBitmapSaver debugHelper) {
        int right = whiteLeft + (screen.getWidth() - whiteLeft) * 2 / 3;
        List<int[]> rows = textRows(screen, whiteLeft, right, moveLine + 2, Math.min(bottom, screen.getHeight()));
        if (rows.isEmpty()) {
            return null;
        }
        int[] first = rows.get(0);
        int dist = rows.size() > 1 ? rows.get(1)[0] - first[0] : (first[1] - first[0] + 1) * 3;
        return new ScreenAutoConfigurator.MoveConfig(first[0] - moveLine, first[1] - first[0] + 1, dist, whiteLeft, right);
    }

    /** Runs of rows holding card text colour between x0 and x1, as {top, bottom}. */
    private static List<int[]> textRows(BitmapSurface screen, int x0, int x1, int y0, int y1) {
        List<int[]> rows = new ArrayList<>();
        int top = -1;
        for (int y = Math.max(0, y0); y < y1; y++) {
            boolean text = false;
            for (int x = x0; x < x1 && !text; x++) {
                text = ColorUtil.INSTANCE.isColorSimilar(screen.getPixel(x, y), AppSettings.INSTANCE.getCardTextColor(), 40);
            }
            if (text && top < 0) {
                top = y;
            } else if (!text && top >= 0) {
                rows.add(new int[]{top, y - 1});
                top = -1;
            }
        }
        return rows;
    }

    /**
     * The candy name line ("NAME CANDY") between the grey line and endY in the card's right half:
     * the first text line whose OCR holds the candy word.
     */
    public final ScreenAutoConfigurator.CandyConfig findCandyNameConfig(BitmapSurface screen, Rect2 whiteBox, int greyLineY, int endY, boolean whiteBar, String candyWord, TesseractHandler tesseractHandler, ImageProcessor imageProcessor, GameStats gameStats, DebugBitmapSaver debugHelper) {
        int x0 = whiteBox.xAtFraction(0.5);
        for (int[] row : textRows(screen, x0, whiteBox.getRight() - 3, greyLineY + 2, Math.min(endY, screen.getHeight()))) {
            Rect2 line = new Rect2(x0, row[0], whiteBox.getRight() - 3, row[1] + 1);
            String text = tesseractHandler.extractLineText(screen.crop(line), gameStats.getHelperData().getNameCharacters(), false);
            if (text.toUpperCase(Locale.ROOT).contains(candyWord.toUpperCase(Locale.ROOT))) {
                return new ScreenAutoConfigurator.CandyConfig(row[0] - greyLineY, row[1] - row[0] + 1);
            }
        }
        return null;
    }

    /**
     * The arena boss name: the white text block in the lower half of the screen above the bottom
     * row; the rect is kept when ScreenScanner reads a monster from it.
     */
    public final com.evnorix.calcy.gamestats.MonsterStats findArenaNameConfig(BitmapSurface screen, int bottomRow, app.bitmap.pixels.MutableRect nameRect, TesseractHandler tesseractHandler, ImageProcessor imageProcessor, GameStats gameStats, DebugBitmapSaver debugHelper) {
        Rect2 box = findTextBox(screen, screen.getWidth() / 8, screen.getHeight() / 2, screen.getWidth() - screen.getWidth() / 8, Math.min(bottomRow, screen.getHeight()), AppSettings.INSTANCE.getWhiteColor());
        if (box.isEmpty()) {
            return null;
        }
        com.evnorix.calcy.gamestats.MonsterStats monster = ScreenScanner.instance.readArenaName(screen, box, tesseractHandler, imageProcessor, gameStats, debugHelper);
        if (monster != null) {
            nameRect.copyFrom(box);
        }
        return monster;
    }

    /**
     * The raid boss name: the white text block of the first name-area crop; the rect is kept when
     * ScreenScanner reads a boss from all crops cut to it.
     */
    public final com.evnorix.calcy.gamestats.MonsterFamily findRaidBossNameRect(BitmapSurface[] screens, app.bitmap.pixels.MutableRect nameRect, TesseractHandler tesseractHandler, GameLanguage language, ScreenScanner.ThresholdConfig raidParams, ImageProcessor imageProcessor, GameStats gameStats, DebugBitmapSaver debugHelper) {
        if (screens.length == 0) {
            return null;
        }
        BitmapSurface first = screens[0];
        Rect2 box = findTextBox(first, 0, 0, first.getWidth(), first.getHeight(), AppSettings.INSTANCE.getWhiteColor());
        if (box.isEmpty()) {
            return null;
        }
        BitmapSurface[] crops = new BitmapSurface[screens.length];
        for (int i = 0; i < screens.length; i++) {
            crops[i] = screens[i].crop(box);
        }
        com.evnorix.calcy.gamestats.MonsterFamily family = ScreenScanner.instance.readRaidBossId(crops, tesseractHandler, language, raidParams, imageProcessor, gameStats, debugHelper);
        if (family != null) {
            nameRect.copyFrom(box);
        }
        return family;
    }

    /**
     * The progress bar of the medal screen: the first row below the card top that is one colour,
     * not white, over the middle third; out[] (three long, as IxdeVanScreenReader makes it) gets
     * its row, left and right.
     */
    public final boolean findIxdeVanProgressBar(BitmapSurface screen, ScanConfig scanConfig, int[] out, ImageProcessor imageProcessor) {
        int w = screen.getWidth();
        Rect2 card = scanConfig.getWhiteBox();
        HpBarResult bar = findHpBarDefault(screen, new Rect2(0, 0, w, screen.getHeight()), Math.max(0, card.getTop()), false, null);
        if (bar.getPosition() < 0) {
            return false;
        }
        int y = bar.getPosition();
        int color = screen.getPixel(w / 2, y);
        int left = w / 2;
        while (left > 0 && ColorUtil.INSTANCE.isColorSimilar(screen.getPixel(left - 1, y), color, COLOR_DIST)) {
            left--;
        }
        int right = w / 2;
        while (right < w - 1 && ColorUtil.INSTANCE.isColorSimilar(screen.getPixel(right + 1, y), color, COLOR_DIST)) {
            right++;
        }
        out[0] = y;
        out[1] = left;
        out[2] = right;
        return true;
    }

    /**
     * The candy name line inside the search area: the lowest run of rows holding card text
     * colour; the whole area when there is none.
     */
    public final ColorUtil.LineBounds findCandyTextRect(BitmapSurface screen, Rect2 searchArea, double rowScale) {
        List<int[]> rows = textRows(screen, searchArea.getLeft(), Math.min(searchArea.getRight(), screen.getWidth()), searchArea.getTop(), Math.min(searchArea.getBottom(), screen.getHeight()));
        if (rows.isEmpty()) {
            return new ColorUtil.LineBounds(searchArea.getBottom(), searchArea.getTop());
        }
        int[] last = rows.get(rows.size() - 1);
        int margin = (int) (3 * rowScale);
        return new ColorUtil.LineBounds(Math.min(last[1] + margin, screen.getHeight() - 1), Math.max(0, last[0] - margin));
    }

    /**
     * The crop of the given rect, with the rect clipped to the screen; the minimum height is the
     * height a crop is scaled to for OCR when it is smaller.
     */
    public final kotlin.Pair<BitmapSurface, Rect2> cropAndMeasure(BitmapSurface screen, Rect2 rect, int minHeight) {
        Rect2 clipped = new Rect2(Math.max(0, rect.getLeft()), Math.max(0, rect.getTop()), Math.min(screen.getWidth(), rect.getRight()), Math.min(screen.getHeight(), rect.getBottom()));
        BitmapSurface crop = screen.crop(clipped);
        if (crop.getHeight() < minHeight) {
            app.bitmap.pixels.ImagePreprocessor.INSTANCE.scaleToMinHeight(crop, minHeight);
        }
        return new kotlin.Pair<>(crop, clipped);
    }

    public static final class HpBarResult {
        private final int position;
        private final int height;

        public HpBarResult(int position, int height) {
            this.position = position;
            this.height = height;
        }

        public final int getPosition() {
            return this.position;
        }

        public final int getHeight() {
            return this.height;
        }
    }

    public static final class CpSearchResult {
        private final Rect2 cpRect;
        private final SuspectWrongLanguageResult suspectWrongLanguage;

        public CpSearchResult(Rect2 cpRect, SuspectWrongLanguageResult suspectWrongLanguage) {
            this.cpRect = cpRect;
            this.suspectWrongLanguage = suspectWrongLanguage;
        }

        public final Rect2 getCpRect() {
            return this.cpRect;
        }

        public final SuspectWrongLanguageResult getSuspectWrongLanguage() {
            return this.suspectWrongLanguage;
        }
    }

    /**
     * Raised when the CP label does not read in the game language: tessGameLanguage is the
     * language the OCR was set up for, text what it read.
     */
    public static final class SuspectWrongLanguageResult {
        private final boolean suspectWrongLanguage;
        private final GameLanguage tessGameLanguage;
        private final String text;

        public SuspectWrongLanguageResult(boolean suspectWrongLanguage, GameLanguage tessGameLanguage, String text) {
            this.suspectWrongLanguage = suspectWrongLanguage;
            this.tessGameLanguage = tessGameLanguage;
            this.text = text;
        }

        public final boolean getSuspectWrongLanguage() {
            return this.suspectWrongLanguage;
        }

        public final GameLanguage getTessGameLanguage() {
            return this.tessGameLanguage;
        }

        @Override
        public String toString() {
            return "SuspectWrongLanguage(" + this.suspectWrongLanguage + ", " + this.tessGameLanguage + ", '" + this.text + "')";
        }
    }

    /**
     * Grey separator lines of the card, top to bottom, and the blue caught card if found.
     */
    public static final class GreyLines {
        private final List<GreyLine> lines;
        private final ScreenAutoConfigurator.BoxRange caughtBox;

        public GreyLines(List<GreyLine> lines, ScreenAutoConfigurator.BoxRange caughtBox) {
            this.lines = lines;
            this.caughtBox = caughtBox;
        }

        public final List<GreyLine> getLines() {
            return this.lines;
        }

        public final boolean isEmpty() {
            return this.lines.isEmpty();
        }

        public final Integer getFirstLine() {
            return this.lines.isEmpty() ? null : this.lines.get(0).getY();
        }

        public final Integer getLastLine() {
            return this.lines.isEmpty() ? null : this.lines.get(this.lines.size() - 1).getY();
        }

        public final ScreenAutoConfigurator.BoxRange getCaughtBox() {
            return this.caughtBox;
        }

        public final boolean hasCaughtBox() {
            return this.caughtBox != null;
        }

        /** The lowest line above maxY. */
        public final Integer findLineBefore(int maxY) {
            Integer found = null;
            for (GreyLine line : this.lines) {
                if (line.getY() < maxY) {
                    found = line.getY();
                }
            }
            return found;
        }

        /** The band below a line that opens the caught card holds no stats. */
        public final boolean isSkipped(GreyLine line) {
            return this.caughtBox != null && line.getBottom() < this.caughtBox.getTop() && this.caughtBox.getTop() - line.getBottom() <= 2;
        }

        /** Adds a line at y, as found by other means (the date box top). */
        public final GreyLines withExtraLines(BitmapSurface screen, int y) {
            List<GreyLine> all = new ArrayList<>(this.lines);
            all.add(new GreyLine(y, y));
            Collections.sort(all, (a, b) -> Integer.compare(a.getY(), b.getY()));
            return new GreyLines(all, this.caughtBox);
        }

        @Override
        public String toString() {
            return "GreyLines(" + this.lines + ", caughtBox=" + this.caughtBox + ")";
        }

        public static final class GreyLine {
            private final int top;
            private final int bottom;

            public GreyLine(int top, int bottom) {
                this.top = top;
                this.bottom = bottom;
            }

            public final int getY() {
                return (this.top + this.bottom) / 2;
            }

            public final int getTop() {
                return this.top;
            }

            public final int getBottom() {
                return this.bottom;
            }

            @Override
            public String toString() {
                return "GreyLine(" + this.top + ".." + this.bottom + ")";
            }
        }
    }
}
