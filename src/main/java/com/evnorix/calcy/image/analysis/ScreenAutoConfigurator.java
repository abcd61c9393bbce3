/*
 * Works out where the parts of a game screen sit, using one or more screenshots: the white box,
 * white line, HP bar, first grey line, arc, CP and HP regions. It stores them in a ScanConfig.
 * autoconfigure passes each screenshot in turn to analyzeScreen, which keeps what it finds in
 * instance fields, so later screenshots only search for the pieces still missing. The loop stops
 * at the first screenshot that counts as a success. The white box must be found first, because
 * finding it also fixes the screen size and screen rect that every later search depends on. The
 * nested classes are small value holders that turn stored offsets into rectangles and write
 * themselves into a ScanConfig.
 */
package com.evnorix.calcy.image.analysis;

import app.util.AppLog;
import app.util.TextFormatter;
import com.evnorix.calcy.gamestats.GameStats;
import evnorix.calcy.R;
import java.util.Objects;
import app.bitmap.pixels.BitmapSurface;
import app.bitmap.pixels.IntPair;
import app.bitmap.pixels.MutableRect;
import app.bitmap.pixels.Rect2;
import kotlin.Triple;
import ocr.tesseract.TesseractHandler;
import app.config.ScanDimens;
import app.resources.ResourceProvider;
import app.capture.ImageSource;
import app.scan.ScreenshotParams;
import app.scan2.Analytics;
import app.scan2.DeviceScanSettings;
import app.scan2.ImageProcessor;
import app.scan2.ScanSettingsStore;

/**
 * Stateful for one autoconfigure run: the found-piece fields are set only by analyzeScreen and are
 * never cleared, so a new instance is needed to start a fresh search.
 */
public final class ScreenAutoConfigurator {
    private static final String TAG = ScreenAutoConfigurator.class.getSimpleName();

    private final ScanConfig scanConfig;
    private final ResourceProvider resources;
    private final DeviceScanSettings deviceScanSettings;
    private final ScreenshotParams screenshotParams;
    private final int displayIndex;
    private final ScanSettingsStore scanPreferences;
    private final GameStats gameStats;
    private final TesseractHandler tesseractHandler;
    private final ImageProcessor imageProcessor;
    private final Analytics analytics;
    private final DebugBitmapSaver debugHelper;

    /**
     * Read once from the device settings and passed to the white box search on every screenshot.
     */
    private final boolean smallScreen;

    // fields we need after the first screenshot
    private Rect2 whiteBox;
    /**
     * Found once on a non-appraisal screenshot and kept; the HP bar search only runs after this is
     * at least zero.
     */
    private int whiteLineY; // -1 = not found
    /**
     * Set together with screenRect when the white box is first found; saveToConfig requires it to
     * be non-null.
     */
    private IntPair screenSize;
    private Rect2 screenRect;

    // fields we need when going through all the screenshots
    private int hpBarY; // -1 = not found
    private Rect2 cpRect;
    private Rect2 hpRect;
    private ArcScanner.ArcConfig arcConfig;
    /**
     * A null value means the grey line search has not yet succeeded, and the search is retried on
     * the next screenshot.
     */
    private Integer firstGreyLine;
    /**
     * Overwritten on every grey line attempt, so it reflects the attempt that last ran.
     */
    private boolean blueCaughtCard;
    /**
     * Once set to true it is never reset, so a single lucky-looking screenshot makes the whole run
     * count as lucky.
     */
    private boolean luckyScreen;

    public ScreenAutoConfigurator(ScanConfig scanConfig, ResourceProvider resources,
            DeviceScanSettings deviceScanSettings, ScreenshotParams screenshotParams, int displayIndex,
            ScanSettingsStore scanPreferences, GameStats gameStats, TesseractHandler tesseractHandler,
            ImageProcessor imageProcessor, Analytics analytics, DebugBitmapSaver debugHelper) {
        this.scanConfig = scanConfig;
        this.resources = resources;
        this.deviceScanSettings = deviceScanSettings;
        this.screenshotParams = screenshotParams;
        this.displayIndex = displayIndex;
        this.scanPreferences = scanPreferences;
        this.gameStats = gameStats;
        this.tesseractHandler = tesseractHandler;
        this.imageProcessor = imageProcessor;
        this.analytics = analytics;
        this.debugHelper = debugHelper;
        // The white box search receives this value as its small-screen flag.
        this.smallScreen = deviceScanSettings.getAllowWhiteBoxEverywhere();
        // -1 marks not found; the search steps below test for a negative value, not for equality.
        this.whiteLineY = -1;
        this.hpBarY = -1;
    }

    /**
     * Runs the search steps in a fixed order on one screenshot and fills in any instance fields
     * still missing. It returns success, the per-screen status and any wrong-language suspicion.
     * Because result is created fresh on each call while the fields persist, a status is marked
     * (set to 2) only on the screenshot where that piece was first found. An early return yields
     * FALSE with the statuses set so far.
     */
    private Triple<Boolean, MonsterScanResult, Autoconfig.SuspectWrongLanguageResult> analyzeScreen(
            BitmapSurface screen, int screenIdx, int nbScreens, boolean appraisal, boolean smallScreen) {
        MonsterScanResult result = MonsterScanResult.Companion.createDefault();
        Triple<Boolean, MonsterScanResult, Autoconfig.SuspectWrongLanguageResult> resultTriple =
                new Triple<>(Boolean.FALSE, result, null);

        // Only the first screenshot is saved for debugging, whatever happens to it afterwards.
        if (screenIdx == 0) {
            String fileName = "mediaprojection_config";
            debugHelper.saveFirstScreen(screen, displayIndex, gameStats.getGameLanguage(), fileName);
        }
        // Check for absolutely no screenshot.
        if (ScreenAnalysisKt.isScreenTooSmall(screen)) {
            AppLog.INSTANCE.logDebugNow(TAG, "Received screenshot is empty / too small");
            return resultTriple;
        }

        // The white box is searched for until one screenshot yields it. The screen size and screen
        // rect are then fixed from that screenshot and are not recomputed for later ones.
        if (whiteBox == null) {
            Autoconfig autoconfig = Autoconfig.INSTANCE;
            Rect2 whiteBoxSearchResult = autoconfig.findWhiteBox(screen, appraisal, smallScreen,
                    gameStats.isPvpBaseEnabled());
            if (whiteBoxSearchResult.isEmpty()) {
                AppLog.INSTANCE.logDebugNow(TAG, "Did not find white box - skipping screenshot");
                return resultTriple;
            }

            // we found the white box in at least one screen, can set screen size and rect:
            screenSize = new IntPair(screen.getWidth(), screen.getHeight());
            Rect2 screenRect;
            if (appraisal) {
                AppLog.INSTANCE.logVerboseNow(TAG, "Screenshot from appraisal - setting ScreenshotRect to image's size.");
                screenRect = ScreenAnalysisKt.getBounds(screen);
            } else if (autoconfig.whiteBoxIsNotAtBorder(screen, whiteBoxSearchResult)
                    && whiteBoxSearchResult.getWidth() > ScreenAnalysisKt.getWidthScale(screen) * 150) {
                AppLog.INSTANCE.logWarnNow(TAG, "Screenshot whiteBoxIsNotAtBorder, adjusting based on whiteBox.");
                screenRect = autoconfig.getWhiteBoxWideRect(screen, whiteBoxSearchResult);
            } else if (screenshotParams.getImageLoadedFromFile()) {
                AppLog.INSTANCE.logVerboseNow(TAG, "Screenshot was loaded - setting ScreenshotRect to image's size.");
                screenRect = ScreenAnalysisKt.getBounds(screen);
            } else {
                AppLog.INSTANCE.logVerboseNow(TAG, "Screenshot nothing special - setting ScreenshotRect to image's size.");
                screenRect = ScreenAnalysisKt.getBounds(screen);
            }
            this.screenRect = screenRect;

            // Move whiteBox such that it is relative to screenRect
            Rect2 normWhiteBox = new Rect2(whiteBoxSearchResult.getLeft() - screenRect.getLeft(), whiteBoxSearchResult.getTop(), whiteBoxSearchResult.getRight() - screenRect.getLeft(), whiteBoxSearchResult.getBottom());

            AppLog.INSTANCE.logVerbose(TAG, "Found white box in screenshot #" + screenIdx);
            whiteBox = normWhiteBox;
            result.setSlot(2);
            debugHelper.saveDebugBitmapRegion(screen, normWhiteBox, "whitebox");
        }

        // Both are guaranteed to be set here, since the block above either sets them or returns
        // early.
        Rect2 screenRect = Objects.requireNonNull(this.screenRect);
        Rect2 whiteRect = Objects.requireNonNull(whiteBox);

        // From now on, all methods operate on the cropScreen - all coordinates are relative
        // to screenRect and white box
        ScreenAnalysisKt.cropToScreenshotRect(screen, screenRect);

        // Appraisal screens skip the white line, HP bar, lucky, grey line, red-box and HP steps.
        // They rely only on the white box and the arc/CP search.
        if (!appraisal && whiteLineY < 0) {
            whiteLineY = Autoconfig.INSTANCE.findWhiteLine(screen, whiteRect);
            if (whiteLineY >= 0) {
                AppLog.INSTANCE.logVerbose(TAG, "Found whiteLine in screenshot #" + screenIdx + ": " + whiteLineY);
            }
        }

        // If the HP bar is missing, the screenshot is abandoned before the lucky, grey line, arc,
        // CP and HP steps. The next screenshot retries from the white line onward.
        if (!appraisal && whiteLineY >= 0 && hpBarY < 0) {
            hpBarY = Autoconfig.INSTANCE.findHpBarDefault(screen, whiteRect, whiteLineY, false, deviceScanSettings)
                    .getPosition();
            if (hpBarY < 0) {
                AppLog.INSTANCE.logDebugNow(TAG, "Did not find HP bar - skipping screenshot");
                return resultTriple;
            }
            AppLog.INSTANCE.logVerbose(TAG, "Found hpBar in screenshot #" + screenIdx + ": " + hpBarY);
            result.setUniqueId(2);
        }
        // Runs on every non-appraisal screenshot, even when hpBarY is still -1, and is not skipped
        // once luckyScreen is already true.
        if (!appraisal && Autoconfig.INSTANCE.isLuckyConfig(screen, hpBarY, whiteRect, tesseractHandler,
                imageProcessor, resources, gameStats)) {
            AppLog.INSTANCE.logError(TAG, "Care: Seems like a lucky screen in config.");
            luckyScreen = true;
        }

        // The grey line needs a found HP bar. The grey line result is stored before the null
        // check, so a failed attempt leaves firstGreyLine null and is retried.
        if (!appraisal && hpBarY >= 0 && firstGreyLine == null) {
            Autoconfig.GreyLines firstGreyLineResult =
                    Autoconfig.INSTANCE.findGreyLines(screen, hpBarY, whiteRect, gameStats);
            Integer firstGreyLine = firstGreyLineResult.getFirstLine();
            this.firstGreyLine = firstGreyLine;
            blueCaughtCard = firstGreyLineResult.hasCaughtBox();
            if (firstGreyLine == null) {
                AppLog.INSTANCE.logDebugNow(TAG, "Did not find (first) grey line - skipping screenshot");
                return resultTriple;
            }
            AppLog.INSTANCE.logVerbose(TAG, "Found (first) greyLine in screenshot #" + screenIdx + ": " + firstGreyLine
                    + ", blue caught card: " + blueCaughtCard);
            result.setSequence(2);
        }

        Autoconfig.SuspectWrongLanguageResult suspectWrongLang = null;

        // The arc search also runs on appraisal screens. It gets null instead of -1 when no HP bar
        // position is known, and it stops being tried once a config is stored.
        if (arcConfig == null) {
            Integer hpBarYIfFound = hpBarY >= 0 ? Integer.valueOf(hpBarY) : null;
            ArcScanner.ArcConfig arcConfigTmp = ArcDetector.instance.findArcConfig(
                    screen, whiteRect, hpBarYIfFound, displayIndex, gameStats.getArcServerConfig(), gameStats.getArcConfigs());
            if (arcConfigTmp != null) {
                arcConfig = arcConfigTmp;
                result.setLevel(2);
                AppLog log = AppLog.INSTANCE;
                if (log.shouldLog()) {
                    log.logVerbose(TAG, "Found ArcConfig in screen #" + screenIdx + ": \n" + arcConfigTmp.describe());
                }
                // A config flagged this way is still stored and used below; the flag only adds a
                // log message here.
                if (arcConfigTmp.isDoNotSave() && log.shouldLog()) {
                    log.logVerbose(TAG, "But ArcConfig is not trustworthy. Caller should reset it after he is done");
                }
            }
        }

        ArcScanner.ArcConfig currentArcConfig = arcConfig;
        // The CP rect is searched from the arc's top edge, so it waits until an arc config exists.
        if (currentArcConfig != null && cpRect == null) {
            double topY = currentArcConfig.getTopY();
            if (!appraisal) {
                // We have to check for optional error info at top of screen,
                // this would mess up the arc
                if (Autoconfig.INSTANCE.hasRedErrorBox(screen, topY)) {
                    AppLog.INSTANCE.logWarnNow(TAG, "Screenshot has red error box at the top of the screen #" + screenIdx);
                    result.setGps(-1);
                    return resultTriple;
                }
                result.setGps(2);
            }
            // A failing CP search is logged and reported without ending the screenshot, so the HP
            // rect search below still runs.
            try {
                Autoconfig.CpSearchResult cpResult = Autoconfig.INSTANCE.findCpRectByArcConfig(
                        screen, topY, nbScreens, screenIdx, imageProcessor, tesseractHandler, resources, gameStats,
                        debugHelper);
                Rect2 cpRectFound = cpResult.getCpRect();
                // Taken from the CP search even when no rect was found, so a wrong-language
                // suspicion can be reported on a failed screenshot.
                suspectWrongLang = cpResult.getSuspectWrongLanguage();
                if (cpRectFound != null) {
                    AppLog.INSTANCE.logVerbose(TAG, "Found " + resources.getString(R.string.cp)
                            + " (by arc) in screenshot #" + screenIdx + ": " + cpRectFound.toShortString());
                    cpRect = cpRectFound;
                    result.setCp(2);
                }
            } catch (Exception e) {
                AppLog.INSTANCE.logDebugNow(TAG, "Exception while autoconfiguring (CP) by arc " + e.getMessage());
                analytics.reportWithTrace("AutoConfig findCpRectByArc", e, false);
            }
        }

        // An empty candidate leaves hpRect null, and the search repeats on later screenshots while
        // the HP bar is known.
        if (!appraisal && hpBarY >= 0 && hpRect == null) {
            Rect2 hpRectCandidate = Autoconfig.INSTANCE.findHpRect(screen, hpBarY, resources, tesseractHandler,
                    imageProcessor, gameStats, debugHelper, analytics);
            if (!hpRectCandidate.isEmpty()) {
                AppLog.INSTANCE.logVerbose(TAG,
                        "Found HP rect in screenshot " + screenIdx + ": " + hpRectCandidate.toShortString());
                hpRect = hpRectCandidate;
                result.setHp(2);
            }
        }

        MonsterScanResult.MonsterScanResultCompanion status = MonsterScanResult.Companion;
        // Appraisal needs CP and the white box; other screens also need the HP bar, the grey line,
        // HP and level. A step that was skipped on this screenshot leaves its status unmarked, and that counts
        // against success.
        boolean success;
        // For example, on a non-appraisal screenshot that found everything else but threw in the
        // CP search, the CP status was never set to 2, and that decides success.
        if (appraisal) {
            success = status.isOkOrSkip(result.getCp()) && status.isOkOrSkip(result.getSlot());
        } else {
            success = status.isOkOrSkip(result.getCp()) && status.isOkOrSkip(result.getUniqueId())
                    && status.isOkOrSkip(result.getSequence()) && status.isOkOrSkip(result.getSlot())
                    && status.isOkOrSkip(result.getHp()) && status.isOkOrSkip(result.getLevel());
        }

        return new Triple<>(success, result, suspectWrongLang);
    }

    /**
     * Called only after a failed run. It lists which pieces were found across all screenshots,
     * using the instance fields, not the last screen's status. The CP and HP labels come from
     * string resources.
     */
    private void logAutoconfigResult() {
        AppLog.INSTANCE.logDebugNow(
                TAG,
                TextFormatter.INSTANCE.formatLog(
                        "Autoconfigure found:\nWhite box - %b\nHP-bar - %b\nFirst GreyLine - %b\n%s - %b\n%s - %b\nArc - %b",
                        new Object[] {
                            whiteBox != null,
                            hpBarY >= 0,
                            firstGreyLine != null,
                            resources.getString(R.string.cp),
                            cpRect != null,
                            resources.getString(R.string.hp),
                            hpRect != null,
                            arcConfig != null,
                        }));
    }

    /**
     * Runs analyzeScreen over the screenshots in order and stops at the first success. It then
     * picks the resulting screen type and, on success, writes the found pieces into the stored
     * scan config. An empty array throws before any state is touched.
     */
    public final AutoConfigResult autoconfigure(AnalysisResult screenType, ImageSource[] screenshots) {
        boolean appraisal = screenType instanceof AnalysisResult.Appraisal;
        int nbScreens = screenshots.length;
        if (nbScreens <= 0) {
            throw new IllegalArgumentException("Config: No screenshots to analyze...");
        }
        AppLog log = AppLog.INSTANCE;
        log.logVerbose(TAG, "Starting autoconfigure with " + nbScreens + " screenshots.");
        long startTime = log.currentTime();

        Triple<Boolean, MonsterScanResult, Autoconfig.SuspectWrongLanguageResult> resultTriple = null;
        Autoconfig.SuspectWrongLanguageResult suspectWrongLang = null;
        // Each iteration reuses the instance fields filled by earlier screenshots, so a later
        // screenshot can succeed by finding only what is still missing.
        for (int screenIdx = 0; screenIdx < nbScreens; screenIdx++) {
            resultTriple = analyzeScreen(screenshots[screenIdx].getBitmap(), screenIdx, nbScreens, appraisal,
                    smallScreen);
            Autoconfig.SuspectWrongLanguageResult screenSuspectWrongLang = resultTriple.getThird();
            if (screenSuspectWrongLang != null) {
                // Keeps the most recent non-null suspicion, so a later screenshot without one does
                // not clear an earlier one.
                suspectWrongLang = screenSuspectWrongLang;
            }
            // Break out if autoconfig was successful.
            if (resultTriple.getFirst()) {
                break;
            }
        }

        // resultTriple is non-null here because the loop ran at least once. Without a success it
        // holds the last screenshot's triple, so the reported status comes from the final
        // screenshot analyzed.
        boolean success = resultTriple.getFirst();
        MonsterScanResult result = resultTriple.getSecond();
        result.setSuspectWrongLanguage(suspectWrongLang);

        AppLog.INSTANCE.logTiming(TAG, "Autoconfigure (" + success + ")", startTime);
        if (!success) {
            logAutoconfigResult();
            // A successful appraisal keeps the screen type it was called with; only non-appraisal
            // results are replaced.
            screenType = new AnalysisResult.Unknown();
        } else if (!appraisal) {
            if (luckyScreen) {
                screenType = AnalysisResult.Companion.createLucky();
            } else {
                screenType = AnalysisResult.Companion.createMonster();
            }
        }

        if (success) {
            // Saves to the constructor's scanConfig. The HP area is saved only for normal,
            // non-lucky, non-appraisal screens.
            saveToConfig(scanConfig);
            if (!appraisal && !luckyScreen) {
                scanConfig.saveHpArea(scanConfig.getPreferences());
            }
        }
        return new AutoConfigResult(success, result, screenType);
    }

    /**
     * Copies each found piece into the given config, skipping null ones. hpBarY is always written,
     * even as -1. It throws if called before any screenshot produced a white box, because
     * screenSize is still null then.
     */
    public final void saveToConfig(ScanConfig scanConfig) {
        scanConfig.setScreenshotSize(Objects.requireNonNull(screenSize));
        if (screenRect != null) {
            scanConfig.setScreenshotRect(screenRect);
        }
        if (whiteBox != null) {
            scanConfig.setWhiteBox(whiteBox);
        }
        if (cpRect != null) {
            scanConfig.setCpRect(cpRect);
        }
        if (hpRect != null) {
            scanConfig.setHpRect(hpRect);
        }
        if (arcConfig != null) {
            scanConfig.setArcConfig(arcConfig);
        }
        scanConfig.setHpBarY(hpBarY);
        if (firstGreyLine != null) {
            // The grey line Y and the caught-card flag are stored together, so the flag comes from
            // the same attempt that produced the line.
            scanConfig.setGreyLineY(firstGreyLine.intValue(), blueCaughtCard);
        }
    }

    /**
     * Carries the overall success from the superclass, plus the status of the deciding screenshot
     * and the screen type chosen by autoconfigure.
     */
    public static final class AutoConfigResult extends ScreenshotAnalyzer.AnalysisResult {
        private final MonsterScanResult scanStatus;
        private final AnalysisResult screenType;

        public AutoConfigResult(boolean successful, MonsterScanResult scanStatus, AnalysisResult screenType) {
            super(successful);
            this.scanStatus = scanStatus;
            this.screenType = screenType;
        }

        public final MonsterScanResult getScanStatus() {
            return scanStatus;
        }

        public final AnalysisResult getScreenType() {
            return screenType;
        }

        @Override
        public String toString() {
            return "AutoConfigResult(successful=" + isSuccessful() + ", screenType: " + screenType + ", scanStatus="
                    + scanStatus.describe() + ")";
        }
    }

    /**
     * Holds a vertical offset below the grey line and a height, from which getRect builds a
     * rectangle inside the white box's right part.
     */
    public static final class CandyConfig {
        private final int greyLineDist;
        private final int height;

        public CandyConfig(int greyLineDist, int height) {
            this.greyLineDist = greyLineDist;
            this.height = height;
        }

        // Returns null when the grey line or white box is missing or the rect would reach past maxY
        public final Rect2 getRect(int greyLineY, boolean useCenter, Rect2 whiteBox, int maxY) {
            MutableRect rect = null;
            if (greyLineY >= 0 && whiteBox.getBottom() >= 0) {
                int left = whiteBox.xAtFraction(useCenter ? 0.5 : 0.62);
                int right = whiteBox.getRight() - 3;
                int top = greyLineY + greyLineDist;
                int bottom = height + top;
                if (bottom < maxY) {
                    rect = new MutableRect(left, top, right, bottom);
                }
            }
            return rect;
        }

        public final int getGreyLineDist() {
            return greyLineDist;
        }

        public final int getHeight() {
            return height;
        }

        @Override
        public String toString() {
            return "CandyConfig(greyLineDist=" + greyLineDist + ", height=" + height + ")";
        }
    }

    /**
     * Describes two circles by centre and radius. The centres are also kept as prebuilt IntPair
     * values for the getters.
     */
    public static final class MelbeRoConfig {
        private final int leftX;
        private final int leftY;
        private final int leftRadius;
        private final int rightX;
        private final int rightY;
        private final int rightRadius;
        private final IntPair leftCenter;
        private final IntPair rightCenter;

        public MelbeRoConfig(int leftX, int leftY, int leftRadius, int rightX, int rightY, int rightRadius) {
            this.leftX = leftX;
            this.leftY = leftY;
            this.leftRadius = leftRadius;
            this.rightX = rightX;
            this.rightY = rightY;
            this.rightRadius = rightRadius;
            this.leftCenter = new IntPair(leftX, leftY);
            this.rightCenter = new IntPair(rightX, rightY);
        }

        /**
         * Copies all six numbers; the centre pairs are rebuilt by the main constructor.
         */
        public MelbeRoConfig(MelbeRoConfig melbeRoConfig) {
            this(melbeRoConfig.leftX, melbeRoConfig.leftY, melbeRoConfig.leftRadius, melbeRoConfig.rightX,
                    melbeRoConfig.rightY, melbeRoConfig.rightRadius);
        }

        public final IntPair getLeftCenter() {
            return leftCenter;
        }

        public final int getLeftX() {
            return leftX;
        }

        public final int getLeftY() {
            return leftY;
        }

        public final int getLeftRadius() {
            return leftRadius;
        }

        public final IntPair getRightCenter() {
            return rightCenter;
        }

        public final int getRightX() {
            return rightX;
        }

        public final int getRightY() {
            return rightY;
        }

        public final int getRightRadius() {
            return rightRadius;
        }

        // Both circles plus margin must lie fully inside the screen rect
        public final boolean fitsIn(Rect2 screenRect, int margin) {
            if (leftY - leftRadius - margin < 0) {
                return false;
            }
            if (leftX - leftRadius - margin < 0) {
                return false;
            }
            if (leftY + leftRadius + margin >= screenRect.getBottom()) {
                return false;
            }
            if (leftX + leftRadius + margin >= screenRect.getRight()) {
                return false;
            }
            if (rightY - rightRadius - margin < 0) {
                return false;
            }
            if (rightX - rightRadius - margin < 0) {
                return false;
            }
            if (rightY + rightRadius + margin >= screenRect.getBottom()) {
                return false;
            }
            return rightX + rightRadius + margin < screenRect.getRight();
        }

        @Override
        public String toString() {
            return "MelbeRoConfig(leftCenter=" + leftCenter + ", leftRadius=" + leftRadius + ", rightCenter="
                    + rightCenter + ", rightRadius=" + rightRadius + ")";
        }
    }

    /**
     * Dust region placed relative to the top of the first box, with fixed left and right edges.
     * doNotSaveInConfig keeps it out of the stored config.
     */
    public static final class DustConfig {
        private final int firstBoxDist;
        private final int height;
        private final int left;
        private final int right;
        private boolean doNotSaveInConfig;

        public DustConfig(int firstBoxDist, int height, int left, int right, boolean doNotSaveInConfig) {
            this.firstBoxDist = firstBoxDist;
            this.height = height;
            this.left = left;
            this.right = right;
            this.doNotSaveInConfig = doNotSaveInConfig;
        }

        public DustConfig(DustConfig dustRectConfig) {
            this(dustRectConfig.firstBoxDist, dustRectConfig.height, dustRectConfig.left, dustRectConfig.right,
                    dustRectConfig.doNotSaveInConfig);
        }

        /**
         * Moves only the left edge, widening the rect; the other values are copied unchanged.
         */
        private DustConfig shiftedLeft(int shift) {
            return new DustConfig(firstBoxDist, height, left - shift, right, doNotSaveInConfig);
        }

        /**
         * For example, firstBoxTop 500, firstBoxDist 15 and height 30 give the rect from y 515 to
         * 545, between left and right.
         */
        public final Rect2 getRect(int firstBoxTop) {
            int top = firstBoxTop + firstBoxDist;
            return new Rect2(left, top, right, height + top);
        }

        public final Rect2 getRect(FirstBox firstBox) {
            return getRect(firstBox.getTop());
        }

        /**
         * Measures how far the dust text extends left of the rect, against a reference that
         * depends on whether the first box is a purify box. With a positive shift, for example 12,
         * it returns a new config whose left is 12 smaller. Otherwise it returns this same
         * instance.
         */
        public final DustConfig correctLeft(BitmapSurface screen, FirstBox firstBox) {
            int reference = firstBox.isPurifyBox()
                    ? ScanDimens.INSTANCE.forPurifyBox()
                    : ScanDimens.INSTANCE.forPowerUpBox();
            Rect2 rect = getRect(firstBox);
            int shift = Autoconfig.INSTANCE.findDustLeftShift(screen, rect, reference);
            if (shift > 0) {
                // Built only for the log message; the returned config is made by shiftedLeft.
                Rect2 correctedRect = new Rect2(rect.getLeft() - shift, rect.getTop(), rect.getRight(), rect.getBottom());
                AppLog.INSTANCE.logVerbose(TAG,
                        "DustRect corrected to the left for >= 0.133.x: " + correctedRect.toShortString());
                return shiftedLeft(shift);
            }
            return this;
        }

        public final int getFirstBoxDist() {
            return firstBoxDist;
        }

        public final int getHeight() {
            return height;
        }

        public final int getLeft() {
            return left;
        }

        public final int getRight() {
            return right;
        }

        /**
         * Writes and persists itself only when the config has no dust rect yet, so the first one
         * configured wins, and flagged configs are never stored.
         */
        public final void configure(ScanConfig scanConfig) {
            if (!scanConfig.hasDustRect() && !doNotSaveInConfig) {
                scanConfig.setDustRectConfig(this);
                scanConfig.saveDustRect(scanConfig.getPreferences());
                AppLog.INSTANCE.logVerboseNow(TAG, "DustRect configured: " + this + " ");
            }
        }

        @Override
        public String toString() {
            return "DustConfig(firstBoxDist=" + firstBoxDist + ", height=" + height + ", left=" + left + ", right="
                    + right + ", doNotSaveInConfig=" + doNotSaveInConfig + ")";
        }
    }

    /**
     * Evolution cost region placed a fixed distance below the top of a box range, with fixed left
     * and right edges.
     */
    public static final class EvoConfig {
        private final int toTopOfBox;
        private final int height;
        private final int left;
        private final int right;

        public EvoConfig(int toTopOfBox, int height, int left, int right) {
            this.toTopOfBox = toTopOfBox;
            this.height = height;
            this.left = left;
            this.right = right;
        }

        public EvoConfig(EvoConfig evoCostConfig) {
            this(evoCostConfig.toTopOfBox, evoCostConfig.height, evoCostConfig.left, evoCostConfig.right);
        }

        /**
         * All three must be strictly positive. For example, left 100 and right 100 give width 0,
         * so the config is invalid.
         */
        private boolean isValid() {
            return toTopOfBox > 0 && height > 0 && getWidth() > 0;
        }

        /**
         * For example, an evo box top of 600, toTopOfBox 20 and height 25 give the rect from y 620
         * to 645.
         */
        public final Rect2 getRect(BoxRange evoBox) {
            int top = evoBox.getTop() + toTopOfBox;
            int bottom = height + top;
            return new Rect2(left, top, right, bottom);
        }

        public final int getHeight() {
            return height;
        }

        public final int getToTopOfBox() {
            return toTopOfBox;
        }

        public final int getLeft() {
            return left;
        }

        public final int getRight() {
            return right;
        }

        public final int getWidth() {
            return right - left;
        }

        public final boolean isInvalid() {
            return !isValid();
        }

        /**
         * Stores and persists itself only when no evo cost config exists yet; it does not check
         * isInvalid first.
         */
        public final void configure(ScanConfig scanConfig) {
            if (!scanConfig.hasEvoCostConfig()) {
                scanConfig.setEvoCostConfig(this);
                scanConfig.saveEvoCostConfig(scanConfig.getPreferences());
                AppLog.INSTANCE.logVerboseNow(TAG, "EvoCost configured: " + this + " ");
            }
        }

        @Override
        public String toString() {
            return "EvoConfig(toTopOfBox=" + toTopOfBox + ", height=" + height + ", left=" + left + ", right="
                    + right + ")";
        }
    }

    /**
     * A first box that also records whether it is a purify box. The dust config uses this flag to
     * choose its reference width.
     */
    public static class FirstBox extends FirstBoxConfig {
        private final boolean isPurifyBox;

        public FirstBox(int top, int bottom, boolean marked, boolean isPurifyBox) {
            super(top, bottom, marked);
            this.isPurifyBox = isPurifyBox;
        }

        public final boolean isPurifyBox() {
            return isPurifyBox;
        }

        @Override
        public String toString() {
            return "(top=" + getTop() + ", bottom=" + getBottom() + ", isPurifyBox=" + isPurifyBox + ")";
        }
    }

    /**
     * Vertical extent of a box plus a marked flag. The flag can only change from false to true
     * through mark.
     */
    public static class FirstBoxConfig {
        private final int top;
        private final int bottom;
        private boolean marked;

        public FirstBoxConfig(int top, int bottom, boolean marked) {
            this.top = top;
            this.bottom = bottom;
            this.marked = marked;
        }

        public final int getBottom() {
            return bottom;
        }

        public final boolean isMarked() {
            return marked;
        }

        public final int getHeight() {
            return bottom - top;
        }

        public final int getTop() {
            return top;
        }

        public final void mark() {
            marked = true;
        }

        /**
         * The marked flag is not carried over. For example, (100, 150) shifted by 30 gives a
         * BoxRange of (130, 180).
         */
        public final BoxRange shiftedBy(int offset) {
            return new BoxRange(top + offset, bottom + offset);
        }

        @Override
        public String toString() {
            return "(top=" + top + ", bottom=" + bottom + ")";
        }
    }

    /**
     * A first box paired with an int value. The public constructor copies top, bottom and marked
     * from a FirstBoxConfig.
     */
    public static final class FirstBoxMatch extends FirstBox {
        private final int value;

        private FirstBoxMatch(int top, int bottom, boolean marked, boolean isPurifyBox, int value) {
            super(top, bottom, marked, isPurifyBox);
            this.value = value;
        }

        public FirstBoxMatch(FirstBoxConfig firstBoxConfig, boolean isPurifyBox, int value) {
            this(firstBoxConfig.getTop(), firstBoxConfig.getBottom(), firstBoxConfig.isMarked(), isPurifyBox, value);
        }

        public final int getValue() {
            return value;
        }
    }

    /**
     * Three move rows stacked below a move line: the first starts moveLineDiff below it and each
     * next row starts dist further down, all with the same height and edges.
     */
    public static final class MoveConfig {
        private final int moveLineDiff;
        private final int height;
        private final int dist;
        private final int left;
        private final int right;
        private final boolean highOffSetFromWeather;

        public MoveConfig(int moveLineDiff, int height, int dist, int left, int right, boolean highOffSetFromWeather) {
            this.moveLineDiff = moveLineDiff;
            this.height = height;
            this.dist = dist;
            this.left = left;
            this.right = right;
            this.highOffSetFromWeather = highOffSetFromWeather;
        }

        /**
         * Defaults highOffSetFromWeather to false, so configs built this way can be stored by
         * configure.
         */
        public MoveConfig(int moveLineDiff, int height, int dist, int left, int right) {
            this(moveLineDiff, height, dist, left, right, false);
        }

        public MoveConfig(MoveConfig moveConfig) {
            this(moveConfig.moveLineDiff, moveConfig.height, moveConfig.dist, moveConfig.left, moveConfig.right,
                    moveConfig.highOffSetFromWeather);
        }

        public final int getDist() {
            return dist;
        }

        /**
         * For example, moveLineY 800, moveLineDiff 20 and height 40 give the first row from y 820
         * to 860.
         */
        public final Rect2 getFirstRect(int moveLineY) {
            int top = moveLineY + moveLineDiff;
            int bottom = height + top;
            return new Rect2(left, top, right, bottom);
        }

        public final int getHeight() {
            return height;
        }

        public final int getLeft() {
            return left;
        }

        public final int getMoveLineDiff() {
            return moveLineDiff;
        }

        public final int getRight() {
            return right;
        }

        /**
         * With the same numbers and dist 60, the second row spans y 880 to 920.
         */
        public final Rect2 getSecondRect(int moveLineY) {
            int top = moveLineY + moveLineDiff + dist;
            int bottom = height + top;
            return new Rect2(left, top, right, bottom);
        }

        /**
         * With the same numbers, the third row starts at 800 + 20 + 120 = 940 and ends at 980.
         */
        public final Rect2 getThirdRect(int moveLineY) {
            int top = moveLineY + moveLineDiff + dist * 2;
            int bottom = height + top;
            return new Rect2(left, top, right, bottom);
        }

        /**
         * Skipped when a move config already exists or when highOffSetFromWeather is set, so a
         * shifted layout is never persisted.
         */
        public final void configure(ScanConfig scanConfig) {
            if (!scanConfig.hasMoveConfig() && !highOffSetFromWeather) {
                scanConfig.setMoveConfig(this);
                scanConfig.saveMoveConfig(scanConfig.getPreferences());
                AppLog.INSTANCE.logVerboseNow(TAG, "Moves configured: " + this + " ");
            }
        }

        @Override
        public String toString() {
            return "{moveLineDiff=" + moveLineDiff + ", height=" + height + ", dist=" + dist + ", left=" + left
                    + ", right=" + right + (highOffSetFromWeather ? ", highOffSetFromWeather" : "") + "}";
        }
    }

    /**
     * Vertical span used by box lookups; contains includes both ends.
     */
    public static final class BoxRange {
        private final int top;
        private final int bottom;

        public BoxRange(int top, int bottom) {
            this.top = top;
            this.bottom = bottom;
        }

        /**
         * For example, a range of (10, 20) contains 10 and 20 but not 9 or 21.
         */
        public final boolean contains(int y) {
            return y <= bottom && top <= y;
        }

        public final int getBottom() {
            return bottom;
        }

        public final int getTop() {
            return top;
        }

        @Override
        public String toString() {
            return "(top=" + top + ", bottom=" + bottom + ")";
        }
    }
}
