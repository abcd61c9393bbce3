package com.evnorix.calcy.image.analysis;

import app.bitmap.pixels.BitmapSurface;
import app.bitmap.pixels.ColorUtil;
import app.bitmap.pixels.PixelSource;
import app.bitmap.pixels.Rect2;
import app.config.AppSettings;
import app.scan.ScreenshotParams;
import app.scan2.ScanSettingsStore;
import app.scan2.ScreenDeciderParams;
import app.util.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells from the pixels which game screen a screenshot shows. With a scan configuration the
 * monster screen is recognised where the configuration puts its white card and HP bar; without
 * one, any screen with a white card is taken for a monster screen to configure from.
 */
public final class ScreenDecider {
    public static final ScreenDecider INSTANCE = new ScreenDecider();
    private static final String TAG = ScreenDecider.class.getSimpleName();
    /** Points sampled along a row, for the white card and for the colours above it. */
    private static final int SAMPLES = 8;
    private static final int COLOR_DIST = 12;
    /** The white of the raid boss name, as ScreenScanner.ThresholdConfig keeps it on tablets. */
    private static final int RAID_NAME_WHITE = 251;
    private static final int ARENA_NAME_WHITE = 244;
    /** DynaBossMergeParams' white. */
    private static final int DYNA_NAME_WHITE = 254;

    private ScreenDecider() {
    }

    public final AnalysisResult decide(BitmapSurface screen, ScanConfig scanConfig, ScreenDeciderParams params, ScanSettingsStore scanPreferences, ScreenshotParams screenshotParams) {
        if (scanPreferences.isPvpTrainerScanActive() && params.getPvpTrainerViewModel() != null) {
            return new AnalysisResult.PvpTrainer();
        }
        // A catch screen is read without the monster screen's configuration. AutoScan's screens
        // have their own switch.
        if (scanPreferences.isMelbeRoActive() && (!screenshotParams.getPermaCapScreen() || scanPreferences.isPermacaptureMelbeRoActive())) {
            if (isCatchScreen(screen, scanConfig).matches()) {
                return new AnalysisResult.Catch(false);
            }
            ScreenAutoConfigurator.MelbeRoConfig buttons = findCatchButtons(screen);
            if (buttons != null) {
                scanConfig.setMelbeRoCoordinates(buttons);
                scanConfig.saveMelbeRoCoordinates(scanConfig.getPreferences());
                return new AnalysisResult.Catch(true);
            }
        }
        if (!scanConfig.isConfigured()) {
            Rect2 whiteBox = Autoconfig.INSTANCE.findWhiteBox(screen, false, false, false);
            AppLog.INSTANCE.logVerbose(TAG, "No config yet, white box: " + whiteBox);
            if (!whiteBox.isEmpty()) {
                return new AnalysisResult.MonsterNoConfig();
            }
            return otherScreen(screen, scanPreferences, screenshotParams, false);
        }
        Rect2 shot = scanConfig.getScreenshotRect();
        PixelColorResult colors = analyzeMonsterColors(screen, scanConfig);
        if (colors.isMonsterScreen()) {
            return new AnalysisResult.Monster(findWhiteBoxShifts(screen, scanConfig), false);
        }
        // The last scan's screen scrolled up: the card is white where the monster was shown, and
        // the grey line above the moves is the last one on the screen.
        if (params.getCurrentScan() != null && scanPreferences.isScrolledScanActive() && !colors.getPixelColors().isEmpty()
                && colors.getPixelColors().stream().allMatch(c -> ColorUtil.INSTANCE.isColorSimilar(c, AppSettings.INSTANCE.getWhiteBoxColor(), COLOR_DIST))) {
            int moveLine = Autoconfig.INSTANCE.findMoveLine(screen, 0, screen.getHeight(), 0);
            if (moveLine >= 0) {
                return new AnalysisResult.Scrolled(moveLine, params.getCurrentScan());
            }
        }
        if (scanPreferences.isAutomaticAppraisalActive()) {
            Rect2 whiteBox = scanConfig.getWhiteBox();
            int stampY = AppraisalReader.INSTANCE.findAppraisalStamp(screen, screen.getHeight() - 1, whiteBox.getLeft() + shot.getLeft());
            if (stampY >= 0) {
                return new AnalysisResult.Appraisal(stampY);
            }
        }
        return otherScreen(screen, scanPreferences, screenshotParams, true);
    }

    /**
     * The gym badge screen by the progress bar IxdeVanScreenReader reads; the raid lobby by the
     * boss name in white letters in the name area that ScreenScanner reads; else the dyna boss
     * screen, whose name DynaBossScreenReader reads in white from the middle band (x 40-1040 of
     * 1080, y 1000-1600 of 2120). The running capture looks for each only while its scan is on.
     */
    private AnalysisResult otherScreen(BitmapSurface screen, ScanSettingsStore scanPreferences, ScreenshotParams screenshotParams, boolean configured) {
        int w = screen.getWidth();
        int h = screen.getHeight();
        boolean live = screenshotParams.getPermaCapScreen() && !screenshotParams.getImageLoadedFromFile();
        int barY = findIxdeVanBar(screen);
        if (barY >= 0 && (!live || scanPreferences.isPermacaptureIxdeVanScanActive())) {
            return new AnalysisResult.IxdeVan(new int[]{barY, w * 200 / 720, w * 450 / 720});
        }
        if (!live || scanPreferences.isPermacaptureRaidScanActive()) {
            if (hasWhiteLetters(screen, ScreenScanner.instance.scaleDefaultNameRect(w, h), RAID_NAME_WHITE, 0.01)) {
                return new AnalysisResult.RaidBoss(false);
            }
            if (hasWhiteLetters(screen, new Rect2(w * 40 / 1080, h * 1000 / 2120, w * 1040 / 1080, h * 1600 / 2120), DYNA_NAME_WHITE, 0.01)) {
                return new AnalysisResult.DynaBoss(false);
            }
        }
        return new AnalysisResult.NotFound(configured);
    }

    /**
     * The row of the gym badge's progress bar where the reader scans it (x 200-450 of 720): it
     * starts in the progress colour and ends in it or in the empty colour; -1 where none is.
     */
    private static int findIxdeVanBar(BitmapSurface screen) {
        int x0 = screen.getWidth() * 200 / 720;
        int x1 = screen.getWidth() * 450 / 720 - 1;
        for (int y = 0; y < screen.getHeight(); y++) {
            if (ColorUtil.INSTANCE.isPixelSimilarToColor(screen, x0, y, AppSettings.INSTANCE.getProgressColor(), 10)
                    && (ColorUtil.INSTANCE.isPixelSimilarToColor(screen, x1, y, AppSettings.INSTANCE.getProgressColor(), 10) || ColorUtil.INSTANCE.isPixelSimilarToColor(screen, x1, y, AppSettings.INSTANCE.getEmptyColor(), 15))) {
                return y;
            }
        }
        return -1;
    }

    /**
     * The gym screen shows its defender's name in white letters in the lower half, where
     * Autoconfig looks for the arena name; the white is the one ScreenScanner.readArenaName keeps.
     * One name line is a small share of that half, so any white letters count: the name read tells.
     */
    public final boolean isArenaScreen(BitmapSurface screen) {
        int w = screen.getWidth();
        return hasWhiteLetters(screen, new Rect2(w / 8, screen.getHeight() / 2, w - w / 8, screen.getHeight()), ARENA_NAME_WHITE, 0);
    }

    private static boolean hasWhiteLetters(BitmapSurface screen, Rect2 area, int whiteMin, double minShare) {
        // every channel at least whiteMin; letters, not a white panel
        double ratio = ColorUtil.INSTANCE.getRgbRatioInRect(screen, area.getLeft(), area.getRight() - 1, 2, area.getTop(), area.getBottom() - 1, 2, 255, 255, 255, 256 - whiteMin);
        return ratio > minShare && ratio < 0.3;
    }

    /**
     * A monster screen has its white card where the configuration says, with the HP bar, which
     * is not white, on the configured row. The colours returned are sampled above the card, where
     * the monster is shown, so that a change of monster can be told apart.
     */
    public final PixelColorResult analyzeMonsterColors(PixelSource screen, ScanConfig scanConfig) {
        Rect2 shot = scanConfig.getScreenshotRect();
        Rect2 whiteBox = scanConfig.getWhiteBox();
        int left = shot.getLeft() + whiteBox.getLeft();
        int right = Math.min(shot.getLeft() + whiteBox.getRight(), screen.getWidth()) - 1;
        int cardY = shot.getTop() + whiteBox.getTop() + (scanConfig.getHpBarY() - whiteBox.getTop()) / 2;
        int hpY = shot.getTop() + scanConfig.getHpBarY();
        int aboveY = shot.getTop() + whiteBox.getTop() / 2;
        List<Integer> colors = new ArrayList<>();
        if (right <= left || hpY >= screen.getHeight() || cardY < 0) {
            return new PixelColorResult(false, colors);
        }
        int white = AppSettings.INSTANCE.getWhiteBoxColor();
        int whiteCount = 0;
        int barCount = 0;
        int step = (right - left) / (SAMPLES + 1);
        for (int i = 1; i <= SAMPLES; i++) {
            int x = left + i * step;
            if (ColorUtil.INSTANCE.isColorSimilar(screen.getPixel(x, cardY), white, COLOR_DIST)) {
                whiteCount++;
            }
            if (!ColorUtil.INSTANCE.isColorSimilar(screen.getPixel(x, hpY), white, COLOR_DIST)) {
                barCount++;
            }
            colors.add(screen.getPixel(x, aboveY));
        }
        // The bar spans the middle of the card, so its ends may be white.
        boolean monster = whiteCount == SAMPLES && barCount >= SAMPLES / 2;
        return new PixelColorResult(monster, colors);
    }

    /**
     * The catch screen shows its two round buttons where the catch configuration put them: each
     * disc has one colour, different from the screen around it.
     */
    public final CatchScreenMatch isCatchScreen(BitmapSurface screen, ScanConfig scanConfig) {
        return catchMatch(screen, scanConfig.getMelbeRoCoordinates());
    }

    private CatchScreenMatch catchMatch(BitmapSurface screen, ScreenAutoConfigurator.MelbeRoConfig config) {
        if (config == null || config.getLeftRadius() <= 0 || config.getRightRadius() <= 0) {
            return new CatchScreenMatch(false, 0.0);
        }
        double left = discMatch(screen, config.getLeftX(), config.getLeftY(), config.getLeftRadius());
        double right = discMatch(screen, config.getRightX(), config.getRightY(), config.getRightRadius());
        double ratio = Math.min(left, right);
        return new CatchScreenMatch(ratio > 0.8, ratio);
    }

    /**
     * The catch screen's two round buttons, low on the screen and mirrored about its middle, each
     * of one colour; null where a screen has no such pair.
     */
    private ScreenAutoConfigurator.MelbeRoConfig findCatchButtons(BitmapSurface screen) {
        int width = screen.getWidth();
        int height = screen.getHeight();
        int minRadius = Math.max(4, (int) (15 * ScreenAnalysisKt.getWidthScale(screen)));
        for (int y = height * 3 / 4; y < height - minRadius; y += minRadius / 2) {
            int x = 0;
            while (x < width / 2) {
                int end = x;
                while (end + 1 < width && ColorUtil.INSTANCE.isColorSimilar(screen.getPixel(end + 1, y), screen.getPixel(x, y), COLOR_DIST)) {
                    end++;
                }
                int[] left = disc(screen, (x + end) / 2, y, minRadius);
                int[] right = left == null || left[0] + left[2] >= width / 2 ? null : disc(screen, width - 1 - left[0], left[1], minRadius);
                if (right != null && Math.abs(right[1] - left[1]) <= 2 && Math.abs(right[2] - left[2]) <= 2) {
                    ScreenAutoConfigurator.MelbeRoConfig config = new ScreenAutoConfigurator.MelbeRoConfig(left[0], left[1], left[2], right[0], right[1], right[2]);
                    if (catchMatch(screen, config).matches()) {
                        return config;
                    }
                }
                x = end + 1;
            }
        }
        return null;
    }

    /** Centre and radius of the one-colour disc through (x, y), or null where it is no disc. */
    private int[] disc(BitmapSurface screen, int x, int y, int minRadius) {
        int color = screen.getPixel(x, y);
        int top = y;
        int bottom = y;
        while (top > 0 && ColorUtil.INSTANCE.isColorSimilar(screen.getPixel(x, top - 1), color, COLOR_DIST)) {
            top--;
        }
        while (bottom < screen.getHeight() - 1 && ColorUtil.INSTANCE.isColorSimilar(screen.getPixel(x, bottom + 1), color, COLOR_DIST)) {
            bottom++;
        }
        int cy = (top + bottom) / 2;
        int left = x;
        int right = x;
        while (left > 0 && ColorUtil.INSTANCE.isColorSimilar(screen.getPixel(left - 1, cy), color, COLOR_DIST)) {
            left--;
        }
        while (right < screen.getWidth() - 1 && ColorUtil.INSTANCE.isColorSimilar(screen.getPixel(right + 1, cy), color, COLOR_DIST)) {
            right++;
        }
        int radius = (right - left) / 2;
        if (top == 0 || left == 0 || bottom == screen.getHeight() - 1 || right == screen.getWidth() - 1
                || radius < minRadius || radius > 6 * minRadius || Math.abs(bottom - top - (right - left)) > 4) {
            return null;
        }
        return new int[]{(left + right) / 2, cy, radius};
    }

    private double discMatch(BitmapSurface screen, int x, int y, int radius) {
        if (x - 2 * radius < 0 || y - 2 * radius < 0 || x + 2 * radius >= screen.getWidth() || y + 2 * radius >= screen.getHeight()) {
            return 0.0;
        }
        ColorUtil colorUtil = ColorUtil.INSTANCE;
        int center = screen.getPixel(x, y);
        int outside = screen.getPixel(x, y - 2 * radius);
        if (colorUtil.isColorSimilar(center, outside, COLOR_DIST)) {
            return 0.0;
        }
        int step = Math.max(1, radius / 8);
        return colorUtil.getCircleDiscColorRatio(screen, x, step, y, step, radius * 3 / 4, center, COLOR_DIST);
    }

    /**
     * How far the white card's left and right edges lie from the configured ones, found on the
     * row halfway between the card top and the HP bar.
     */
    public final WhiteBoxShifts findWhiteBoxShifts(BitmapSurface screen, ScanConfig scanConfig) {
        Rect2 shot = scanConfig.getScreenshotRect();
        Rect2 whiteBox = scanConfig.getWhiteBox();
        int y = shot.getTop() + whiteBox.getTop() + (scanConfig.getHpBarY() - whiteBox.getTop()) / 2;
        int left = shot.getLeft() + whiteBox.getLeft();
        int right = shot.getLeft() + whiteBox.getRight() - 1;
        int white = AppSettings.INSTANCE.getWhiteBoxColor();
        int found = left;
        while (found > 0 && ColorUtil.INSTANCE.isColorSimilar(screen.getPixel(found - 1, y), white, COLOR_DIST)) {
            found--;
        }
        while (found < right && !ColorUtil.INSTANCE.isColorSimilar(screen.getPixel(found, y), white, COLOR_DIST)) {
            found++;
        }
        int leftShift = found - left;
        found = Math.min(right, screen.getWidth() - 1);
        while (found < screen.getWidth() - 1 && ColorUtil.INSTANCE.isColorSimilar(screen.getPixel(found + 1, y), white, COLOR_DIST)) {
            found++;
        }
        while (found > left && !ColorUtil.INSTANCE.isColorSimilar(screen.getPixel(found, y), white, COLOR_DIST)) {
            found--;
        }
        return new WhiteBoxShifts(leftShift, found - right);
    }

    public static final class PixelColorResult {
        private final boolean monsterScreen;
        private final List<Integer> pixelColors;

        public PixelColorResult(boolean monsterScreen, List<Integer> pixelColors) {
            this.monsterScreen = monsterScreen;
            this.pixelColors = pixelColors;
        }

        public final boolean isMonsterScreen() {
            return this.monsterScreen;
        }

        public final List<Integer> getPixelColors() {
            return this.pixelColors;
        }
    }

    public static final class CatchScreenMatch {
        private final boolean matches;
        private final double ratio;

        public CatchScreenMatch(boolean matches, double ratio) {
            this.matches = matches;
            this.ratio = ratio;
        }

        public final boolean matches() {
            return this.matches;
        }

        @Override
        public String toString() {
            return "CatchScreenMatch(matches=" + this.matches + ", ratio=" + this.ratio + ")";
        }
    }

    /**
     * Horizontal shift of the white card's edges against the configuration, in pixels.
     */
    public static final class WhiteBoxShifts {
        private static final WhiteBoxShifts NONE = new WhiteBoxShifts(0, 0);
        private final int left;
        private final int right;

        public WhiteBoxShifts(int left, int right) {
            this.left = left;
            this.right = right;
        }

        public static WhiteBoxShifts none() {
            return NONE;
        }

        public final int getLeft() {
            return this.left;
        }

        public final int getRight() {
            return this.right;
        }

        public final boolean hasShift() {
            return this.left != 0 || this.right != 0;
        }

        public final String toCompactString() {
            return "(" + this.left + "," + this.right + ")";
        }

        @Override
        public String toString() {
            return "WhiteBoxShifts" + toCompactString();
        }
    }
}
