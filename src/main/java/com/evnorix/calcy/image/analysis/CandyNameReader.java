/*
 * Reads a candy name from a screen bitmap by OCR and turns it into ranked candidates.
 * readCandyName picks a crop rectangle in one of two ways: from a candy config passed in, or, once
 * the scan config is configured, from auto-detection. It then reads one text line and matches it.
 * When that rectangle is empty or matching finds nothing, it calls readCandyNameWithoutConfig,
 * which locates the text block itself. When that matcher returns null and no white bar was seen,
 * readCandyNameMiddleOfScreen searches a narrower central strip. Only a primary-path result that
 * carries a freshly detected config can later be written back by saveInConfig. CandyNameStrings
 * supplies the anchor words the matchers look for.
 */
package com.evnorix.calcy.image.analysis;

import app.bitmap.pixels.BitmapSurface;
import app.bitmap.pixels.ImagePreprocessor;
import app.bitmap.pixels.ColorUtil;
import app.bitmap.pixels.Rect2;
import app.bitmap.pixels.RectUtils;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.helper.GameLanguage;
import app.scan2.ImageProcessor;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import app.util.AppLog;
import app.config.FuzzyNameMatcher;
import ocr.tesseract.TesseractHandler;
import app.resources.ResourceProvider;
import evnorix.calcy.R;

/**
 * Reads the candy name from the screen using OCR, with or without pre-configured rectangle.
 *
 * Three reading strategies exist, tried in order:
 *
 * 1. readCandyName - Main entry point. Uses the given candy config or, if the scan config
 *    is configured, an auto-detected one to build the candy rectangle, crops it and
 *    matches the OCR text.
 *
 * 2. readCandyNameWithoutConfig - Fallback when no candy rectangle is available or the
 *    first read found nothing. Finds the text rectangle automatically. If that yields no
 *    result and no white bar was detected, tries the mid-screen approach as fallback.
 *
 * 3. readCandyNameMiddleOfScreen - Last-resort fallback. Searches in the middle
 *    of the vertical range. Only called if the approach in (2) found nothing and
 *    no white bar was detected.
 *
 * After reading, [CandyNameResult.saveInConfig] persists the candy rectangle to the scan config.
 */
public final class CandyNameReader {

    /**
     * Shared stateless instance; every method here works only on its arguments and the log, so one
     * instance serves all callers.
     */
    public static final CandyNameReader INSTANCE = new CandyNameReader();

    private static final String TAG;

    static {
        // The tag is the Kotlin simple class name; checkNotNull throws during class initialisation
        // if reflection yields no simple name.
        String tag = Reflection.getOrCreateKotlinClass(CandyNameReader.class).getSimpleName();
        Intrinsics.checkNotNull(tag);
        TAG = tag;
    }

    private CandyNameReader() {}

    /**
     * Static so the nested CandyNameResult can log under the same tag without an outer instance.
     */
    public static final String getTag() {
        return TAG;
    }

    /** Strings that serve as anchors for candy name matching. */
    public static final class CandyNameStrings {

        /**
         * All four words are stored upper-cased so that matching does not depend on the case the
         * resources use.
         */
        private final String candyWord;
        private final String candyWordAlt;
        private final String candyWordThird;
        private final String megaWord;

        private CandyNameStrings(String candyWord, String candyWordAlt, String candyWordThird, String megaWord) {
            this.candyWord = candyWord;
            this.candyWordAlt = candyWordAlt;
            this.candyWordThird = candyWordThird;
            this.megaWord = megaWord;
        }

        /**
         * Upper-casing uses Locale.ROOT so the result does not change with the device locale,
         * where Turkish rules would, for example, map a lower-case i to a dotted capital.
         */
        public CandyNameStrings(ResourceProvider resources) {
            Intrinsics.checkNotNullParameter(resources, "resources");
            String candyWord = resources.getString(R.string.candy_word).toUpperCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(candyWord, "this as java.lang.String).toUpperCase(Locale.ROOT)");
            String megaEnergyWord = resources.getString(R.string.mega_word).toUpperCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(megaEnergyWord, "this as java.lang.String).toUpperCase(Locale.ROOT)");
            String candyWordAlt = resources.getString(R.string.candy_word_alt).toUpperCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(candyWordAlt, "this as java.lang.String).toUpperCase(Locale.ROOT)");
            String candyWordThird = resources.getString(R.string.candy_word_third).toUpperCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(candyWordThird, "this as java.lang.String).toUpperCase(Locale.ROOT)");
            this.candyWord = candyWord;
            this.candyWordAlt = candyWordAlt;
            this.candyWordThird = candyWordThird;
            this.megaWord = megaEnergyWord;
        }

        public final String getCandyWord() {
            return this.candyWord;
        }

        /**
         * Returns the three candy words followed by the mega word, each normalised for the game
         * language and stripped of spaces and line breaks. It is four entries in this order, with
         * duplicates kept if two resources are equal.
         */
        public final List<String> getNames(GameLanguage language) {
            Intrinsics.checkNotNullParameter(language, "language");
            OcrPostprocessor ocrHelper = OcrPostprocessor.INSTANCE;
            FuzzyNameMatcher nameCorrector = FuzzyNameMatcher.INSTANCE;
            return CollectionsKt.listOf(new String[]{
                    ocrHelper.removeSpacesAndLineBreaksOrHp(nameCorrector.normalizeForLanguage(candyWord, language)),
                    ocrHelper.removeSpacesAndLineBreaksOrHp(nameCorrector.normalizeForLanguage(candyWordAlt, language)),
                    ocrHelper.removeSpacesAndLineBreaksOrHp(nameCorrector.normalizeForLanguage(candyWordThird, language)),
                    ocrHelper.removeSpacesAndLineBreaksOrHp(nameCorrector.normalizeForLanguage(megaWord, language))
            });
        }

        /**
         * Same normalisation as getNames but without the mega word, so callers can anchor on candy
         * text alone.
         */
        public final List<String> getBaseNames(GameLanguage language) {
            Intrinsics.checkNotNullParameter(language, "language");
            OcrPostprocessor ocrHelper = OcrPostprocessor.INSTANCE;
            FuzzyNameMatcher nameCorrector = FuzzyNameMatcher.INSTANCE;
            return CollectionsKt.listOf(new String[]{
                    ocrHelper.removeSpacesAndLineBreaksOrHp(nameCorrector.normalizeForLanguage(candyWord, language)),
                    ocrHelper.removeSpacesAndLineBreaksOrHp(nameCorrector.normalizeForLanguage(candyWordAlt, language)),
                    ocrHelper.removeSpacesAndLineBreaksOrHp(nameCorrector.normalizeForLanguage(candyWordThird, language))
            });
        }
    }

    /**
     * Result of candy name reading. Contains candidate matches and the data
     * needed to persist the detected candy rectangle for future scans.
     *
     * [saveInConfig] writes the config only when all conditions are met:
     * - no existing candy config
     * - not mega energy
     * - config object is non-null (we have a rectangle to save)
     * - not flagged as [noSave]
     * - not flagged as [doubt]
     */
    public static final class CandyNameResult {

        /**
         * Ordered list; readCandyName treats the first element's score as the best confidence, so
         * the order decides which candidate wins.
         */
        private final List<OcrPostprocessor.MonsterCandidate> candidates;
        private final boolean mega;
        /**
         * Set only through the full constructor and read only by toString; saveInConfig persists
         * config, not this rectangle.
         */
        private final Rect2 candyRect;
        private final ScreenAutoConfigurator.CandyConfig config;
        private final boolean doubt;
        private final boolean noSave;
        /**
         * Not part of toString, so the logged result does not show it.
         */
        private final boolean midScreen;

        /**
         * Used for fallback results: empty rect, null config, and doubt and noSave both true, so
         * saveInConfig always returns early for a result built this way.
         */
        public CandyNameResult(List<OcrPostprocessor.MonsterCandidate> candidates, boolean mega, boolean midScreen) {
            this(candidates, mega, Rect2.Companion.empty(), null, true, true, midScreen);
        }

        public CandyNameResult(
                List<OcrPostprocessor.MonsterCandidate> candidates,
                boolean mega,
                Rect2 candyRect,
                ScreenAutoConfigurator.CandyConfig config,
                boolean doubt,
                boolean noSave,
                boolean midScreen) {
            Intrinsics.checkNotNullParameter(candidates, "candidates");
            Intrinsics.checkNotNullParameter(candyRect, "candyRect");
            this.candidates = candidates;
            this.mega = mega;
            this.candyRect = candyRect;
            this.config = config;
            this.doubt = doubt;
            this.noSave = noSave;
            this.midScreen = midScreen;
        }

        public final List<OcrPostprocessor.MonsterCandidate> getCandidates() { return this.candidates; }
        public final boolean getMega() { return this.mega; }
        public final boolean getDoubt() { return this.doubt; }
        public final boolean getMidScreen() { return this.midScreen; }

        /**
         * Persists the detected candy rectangle to [scanConfig].
         * Only saves when there is no candy config yet and the result has a config,
         * is not mega, not doubtful and not flagged noSave.
         */
        public final void saveInConfig(ScanConfig scanConfig) {
            Intrinsics.checkNotNullParameter(scanConfig, "scanConfig");
            AppLog log = AppLog.INSTANCE;
            if (log.shouldLog()) {
                log.logVerbose(CandyNameReader.getTag(), "candy saveInConfig called with: " + this);
            }
            // Checked first so an existing candy config is never overwritten. Any one of the other
            // four conditions also blocks the save, so a fallback result or one built from a
            // passed-in config never reaches the write.
            if (scanConfig.hasCandyConfig() || this.config == null || this.mega || this.noSave || this.doubt) {
                return;
            }
            // The config is set on scanConfig before saveCandyConfig is called, so the write uses
            // the preferences of the config that now holds the new rectangle.
            scanConfig.setCandyConfig(this.config);
            scanConfig.saveCandyConfig(scanConfig.getPreferences());
            log.logVerboseNow(CandyNameReader.getTag(), "CandyRect configured: " + this.config);
        }

        @Override
        public String toString() {
            // Only the candidate count is logged, not the candidates themselves, which keeps the
            // verbose log line short.
            int size = this.candidates.size();
            boolean mega = this.mega;
            Rect2 rect = this.candyRect;
            ScreenAutoConfigurator.CandyConfig config = this.config;
            boolean doubt = this.doubt;
            boolean noSave = this.noSave;
            return "(size=" + size + ", mega=" + mega + ", rect=" + rect + ", config=" + config + ", doubt=" + doubt + ", noSave=" + noSave + ")";
        }
    }

    /** Main entry point. Reads candy rectangle + name, returns result for later persistence. */
    public final CandyNameResult readCandyName(
            BitmapSurface screen,
            ScreenAutoConfigurator.CandyConfig candyConfig,
            ScanConfig scanConfig,
            int greyLineY,
            Integer hpBarY,
            CandyNameStrings candyStrings,
            int height,
            int xStart,
            int widthOld,
            int erasePercentage,
            int maxCandidates,
            TesseractHandler tesseractHandler,
            ImageProcessor imageProcessor,
            GameStats gameStats,
            DebugBitmapSaver debugHelper) {

        Intrinsics.checkNotNullParameter(screen, "screen");
        Intrinsics.checkNotNullParameter(scanConfig, "scanConfig");
        Intrinsics.checkNotNullParameter(candyStrings, "candyStrings");
        Intrinsics.checkNotNullParameter(tesseractHandler, "tesseractHandler");
        Intrinsics.checkNotNullParameter(imageProcessor, "imageProcessor");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        Intrinsics.checkNotNullParameter(debugHelper, "debugHelper");

        // Despite its name, this holds the candy character set from helper data; it is passed to
        // every OCR call on the primary path.
        String language = gameStats.getHelperData().getCandyCharacters();
        GameLanguage gameLanguage = tesseractHandler.getGameLanguage();
        // The empty result has mega false and, through the short constructor, doubt and noSave
        // true, so returning it never leads to a save.
        CandyNameResult noResult = new CandyNameResult(new ArrayList(), false, false);

        // Bail if greyLineAboveCandy is too close to screen bottom - candy name can't be
        // below greyLineAboveCandy, so there's nothing to read.
        PokemonScreenReader psr = PokemonScreenReader.INSTANCE;
        // The 10 is passed through as a margin; when greyLineY is that close to the bottom, the
        // method returns the empty result before any OCR is attempted.
        if (psr.isNearScreenBottom(screen, greyLineY, scanConfig, 10)) {
            AppLog.INSTANCE.logErrorNow(getTag(), "greyLineAboveCandy appears to be at bottom at screen, cannot read candyName");
            return noResult;
        }

        // halfWay is the lower limit of the candy search derived from the optional HP bar row and
        // the grey line; both fallbacks use it as their vertical bound.
        int halfWay = psr.getCandyEndY(screen, hpBarY, greyLineY);
        Rect2 whiteBox = scanConfig.getWhiteBox();
        // This flag feeds three places: the save decision, the rectangle built from a config, and
        // whether the no-config path may fall through to the mid-screen search.
        boolean isWhiteBarAt = psr.isWhiteBarAt(screen, greyLineY);
        // Results read without a white bar are not saved
        boolean noSave = !isWhiteBarAt;

        ScreenAutoConfigurator.CandyConfig detectedConfig;
        if (candyConfig != null) {
            // Already configured - nothing new to save
            detectedConfig = candyConfig;
            noSave = true;
        } else {
            // Auto-detection runs only for a configured scan config; otherwise detectedConfig
            // stays null, clipped becomes empty and the no-config fallback below is taken.
            if (!scanConfig.isConfigured()) {
                detectedConfig = null;
            } else {
                detectedConfig = Autoconfig.INSTANCE.findCandyNameConfig(
                        screen, whiteBox, greyLineY, halfWay, isWhiteBarAt,
                        FuzzyNameMatcher.INSTANCE.normalizeForLanguage(candyStrings.getCandyWord(), gameLanguage),
                        tesseractHandler, imageProcessor, gameStats, debugHelper);
            }
        }

        // The config turns into a screen rectangle relative to the grey line and white box, with
        // screen.getHeight() - 1 given as the last usable row; a null config or null rectangle
        // ends as Rect2.empty().
        Rect2 clipped = detectedConfig != null ? detectedConfig.getRect(greyLineY, isWhiteBarAt, whiteBox, screen.getHeight() - 1) : null;
        if (clipped == null) {
            clipped = Rect2.Companion.empty();
        }

        if (clipped.isEmpty()) {
            // Have no config and found no candy rect, try without config
            AppLog log = AppLog.INSTANCE;
            log.logErrorNow(getTag(), "Have no config and found no candy rect failed, try without config");
            long tStart = log.currentTime();
            // A successful fallback is wrapped with the short constructor, so its rectangle is
            // never persisted even when a white bar was present.
            Pair<List<OcrPostprocessor.MonsterCandidate>, Boolean> fallback = readCandyNameWithoutConfig(
                    screen, scanConfig, greyLineY, halfWay, isWhiteBarAt, candyStrings,
                    height, xStart, widthOld, erasePercentage, maxCandidates,
                    gameLanguage, tesseractHandler, imageProcessor, gameStats, debugHelper);
            List<OcrPostprocessor.MonsterCandidate> fallbackCandidates = fallback.getFirst();
            boolean hasMega = fallback.getSecond().booleanValue();
            if (!fallbackCandidates.isEmpty()) {
                log.logVerbose(getTag(), "Found candy name by no config fallback: " + fallbackCandidates.get(0).getMonster().getName() + ", hasMegaEnergy: " + hasMega + " ");
                return new CandyNameResult(fallbackCandidates, hasMega, isWhiteBarAt);
            }
            log.logTiming(getTag(), "not helpful no config fallback", tStart);
            return noResult;
        }

        // Crop detected region and read OCR
        BitmapSurface cropped = screen.crop(RectUtils.normalize(clipped));
        // The crop is scaled toward the requested OCR height, with the full screen height passed
        // as a limit.
        ImagePreprocessor.INSTANCE.scaleToHeightLimited(cropped, height, screen.getHeight());

        BitmapSurface processed;
        // xStart takes precedence over erasePercentage, and only the sign of erasePercentage
        // matters because its value is not forwarded. The same pair of constants is used for
        // cropping and erasing here, while both fallbacks erase with 140 instead of 105.
        if (xStart > 0) {
            processed = imageProcessor.cropRegion(cropped, xStart, widthOld, 105, 235, true);
        } else if (erasePercentage > 0) {
            processed = imageProcessor.eraseRegion(cropped, 105, 235, true);
        } else {
            processed = cropped;
        }

        debugHelper.saveDebugBitmap(processed, "candy_name_processed");
        String ocrContent = tesseractHandler.extractLineText(processed, language, false);
        AppLog log = AppLog.INSTANCE;
        log.logVerbose(getTag(), "OCR-CandyName: " + ocrContent);

        OcrPostprocessor ocrHelper = OcrPostprocessor.INSTANCE;
        // Single-line matching against the anchor words; a null return is treated the same as an
        // empty list.
        List<OcrPostprocessor.MonsterCandidate> candidates = ocrHelper.matchCandyNameSingleLine(
                ocrContent, candyStrings, maxCandidates, gameLanguage, gameStats);

        // Fallback: if primary OCR fails, try without config
        if (candidates == null || candidates.isEmpty()) {
            log.logErrorNow(getTag(), "Found no candy name, try without config");
            long tStart = log.currentTime();
            Pair<List<OcrPostprocessor.MonsterCandidate>, Boolean> fallback = readCandyNameWithoutConfig(
                    screen, scanConfig, greyLineY, halfWay, isWhiteBarAt, candyStrings,
                    height, xStart, widthOld, erasePercentage, maxCandidates,
                    gameLanguage, tesseractHandler, imageProcessor, gameStats, debugHelper);
            List<OcrPostprocessor.MonsterCandidate> fallbackCandidates = fallback.getFirst();
            boolean hasMega = fallback.getSecond().booleanValue();
            if (!fallbackCandidates.isEmpty()) {
                log.logVerbose(getTag(), "Found candy name by fallback: " + fallbackCandidates.get(0).getMonster().getName());
                return new CandyNameResult(fallbackCandidates, hasMega, isWhiteBarAt);
            }
            log.logTiming(getTag(), "not helpful candy fallback", tStart);
        }

        // Normalises a null match result to an empty list so the result object never holds null
        // candidates.
        if (candidates == null) {
            candidates = new ArrayList();
        }

        double threshold = 0.8;
        // -1 stands for no candidate. For example, with no primary candidate, any retry whose top
        // score is above -1 replaces the empty list.
        double bestConfidence = -1.0;
        OcrPostprocessor.MonsterCandidate topCandidate = candidates != null ? CollectionsKt.firstOrNull(candidates) : null;
        if (topCandidate != null) {
            bestConfidence = topCandidate.getScore();
        }

        // Retry with slight crop adjustment if xStart is set and primary confidence is low
        if (xStart > 0 && bestConfidence <= threshold) {
            BitmapSurface retryImage = imageProcessor.cropRegion(cropped, 6, 4, 105, 235, false);
            String retryContent = tesseractHandler.extractLineText(retryImage, language, false);
            log.logVerbose(getTag(), "OCR-CandyName (another try): " + retryContent);

            List<OcrPostprocessor.MonsterCandidate> retryCandidates = ocrHelper.matchCandyNameSingleLine(
                    retryContent, candyStrings, maxCandidates, gameLanguage, gameStats);

            if (retryCandidates != null) {
                OcrPostprocessor.MonsterCandidate retryTop = CollectionsKt.firstOrNull(retryCandidates);
                double retryConfidence = retryTop != null ? retryTop.getScore() : -1.0;
                if (retryConfidence > bestConfidence) {
                    if (log.shouldLog()) {
                        log.logVerbose(getTag(), "readCandy confidence in second try higher than in first: " + retryConfidence);
                    }
                    candidates = retryCandidates;
                }
            }
        }

        // The primary path always reports mega false and doubt false. It is saved only when noSave
        // is false, that is, when no config was passed in and a white bar was found, and when the
        // scan config does not already hold a candy config.
        CandyNameResult result = new CandyNameResult(
                candidates, false, clipped, detectedConfig, false, noSave, isWhiteBarAt);
        if (log.shouldLog()) {
            log.logVerbose(getTag(), "readCandy result: " + result);
        }
        return result;
    }

    /**
     * Fallback for when no candy rectangle is available.
     * Auto-detects the text rectangle on the candy bar, then parses via
     * OcrPostprocessor.matchCandyNameMultiLine.
     *
     * If the rectangle approach returns no result and no white bar is present,
     * also tries readCandyNameMiddleOfScreen as a last resort.
     */
    public final Pair<List<OcrPostprocessor.MonsterCandidate>, Boolean> readCandyNameWithoutConfig(
            BitmapSurface screen,
            ScanConfig scanConfig,
            int greyLineY,
            int halfWay,
            boolean hasGreiLine,
            CandyNameStrings candyStrings,
            int height,
            int xStart,
            int widthOld,
            int erasePercentage,
            int maxCandidates,
            GameLanguage gameLanguage,
            TesseractHandler tesseractHandler,
            ImageProcessor imageProcessor,
            GameStats gameStats,
            DebugBitmapSaver debugHelper) {

        Intrinsics.checkNotNullParameter(screen, "screen");
        Intrinsics.checkNotNullParameter(scanConfig, "scanConfig");
        Intrinsics.checkNotNullParameter(candyStrings, "candyStrings");
        Intrinsics.checkNotNullParameter(gameLanguage, "language");
        Intrinsics.checkNotNullParameter(tesseractHandler, "tesseractHandler");
        Intrinsics.checkNotNullParameter(imageProcessor, "imageProcessor");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        Intrinsics.checkNotNullParameter(debugHelper, "debugHelper");

        AppLog log = AppLog.INSTANCE;
        log.logVerbose(getTag(), "************** readCandyNameWithoutConfig() **************");
        // The empty fallback pairs an empty list with mega false.
        Pair<List<OcrPostprocessor.MonsterCandidate>, Boolean> noResult = TuplesKt.to(new ArrayList<>(), Boolean.FALSE);
        Rect2 room = scanConfig.getWhiteBox();
        // The row height and width scale adapt the fixed pixel offsets below to the screen size.
        double baseRowHeight = ScreenAnalysisKt.getRelativeCropHeight(screen, scanConfig);
        double widthScaleValue = ScreenAnalysisKt.getWidthScale(screen);
        
        int searchTop = Math.max(halfWay - 3, 0);
        // The min keeps the second coordinate at least 3 pixels below the fourth. For example,
        // with greyLineY 1000, row height 20.5 and halfWay 1200, the values are 1064 and 1197.
        // With halfWay 1050 they become 1044 and 1047, because 1047 - 3 is smaller than 1064.
        int searchBottom = Math.min(greyLineY + 3 + (int) (3 * baseRowHeight), searchTop - 3);
        // The right edge is derived from the white box's width alone, one width-scale step in from
        // its last column and clamped at 0.
        int right = Math.max((room.getWidth() - 1) - (int) (1 * widthScaleValue), 0);
        int left = room.xFraction(0.6);

        Rect2 searchArea = new Rect2(left, searchBottom, right, searchTop);
        // The crop starts at 0.5 of the box when a grey line is present and at 0.62 otherwise,
        // while the text search itself always starts at 0.6.
        int cxStart = room.xFraction(hasGreiLine ? 0.5 : 0.62);

        Autoconfig autoconfig = Autoconfig.INSTANCE;
        ColorUtil.LineBounds textRect = autoconfig.findCandyTextRect(screen, searchArea, baseRowHeight);
        // The crop keeps only the vertical bounds of the detected text and uses its own left edge,
        // so text extending left of the search strip is still included.
        Rect2 textCropRect = new Rect2(cxStart, textRect.getTop(), right, textRect.getBottom());
        // Only the cropped bitmap from the pair is used; the measured rectangle is ignored.
        Pair<BitmapSurface, Rect2> crop = autoconfig.cropAndMeasure(screen, textCropRect, 70);
        BitmapSurface surface = crop.getFirst();

        if (xStart > 0) {
            surface = imageProcessor.cropRegion(surface, xStart, widthOld, 105, 235, true);
        } else if (erasePercentage > 0) {
            surface = imageProcessor.eraseRegion(surface, 140, 235, true);
        }

        long tStart = log.currentTime();
        // Block OCR is used here because the result goes to the multi-line matcher, which also
        // reports whether mega energy text was seen.
        String multiText = tesseractHandler.extractBlockText(surface, gameStats.getHelperData().getCandyCharacters(), false);
        log.logTiming(getTag(), "OCR candy without config", tStart);

        log.logVerbose(getTag(), "OCR-Candy without config found: " + multiText);
        OcrPostprocessor ocrHelper = OcrPostprocessor.INSTANCE;
        Pair<List<OcrPostprocessor.MonsterCandidate>, Boolean> result = ocrHelper.matchCandyNameMultiLine(multiText, candyStrings, maxCandidates, gameLanguage, gameStats);

        // The mid-screen search runs only when the matcher returns null, not when it returns a
        // pair with an empty list. It is also skipped whenever the caller found a white bar,
        // because readCandyName passes isWhiteBarAt as hasGreiLine.
        if (result == null && !hasGreiLine) {
            result = readCandyNameMiddleOfScreen(screen, scanConfig, greyLineY, halfWay, candyStrings,
                    xStart, widthOld, erasePercentage, maxCandidates,
                    gameLanguage, tesseractHandler, imageProcessor, gameStats, debugHelper);
        }

        // A null result becomes the empty pair, so callers can read getFirst and getSecond without
        // null checks.
        return result != null ? result : noResult;
    }

    /**
     * Last-resort fallback. Searches for candy text in the middle of the vertical
     * scan range. Only reached when readCandyNameWithoutConfig found nothing
     * and no white bar is present.
     */
    private final Pair<List<OcrPostprocessor.MonsterCandidate>, Boolean> readCandyNameMiddleOfScreen(
            BitmapSurface screen,
            ScanConfig scanConfig,
            int greyLineY,
            int halfWay,
            CandyNameStrings candyStrings,
            int xStart,
            int widthOld,
            int erasePercentage,
            int maxCandidates,
            GameLanguage gameLanguage,
            TesseractHandler tesseractHandler,
            ImageProcessor imageProcessor,
            GameStats gameStats,
            DebugBitmapSaver debugHelper) {

        AppLog log = AppLog.INSTANCE;
        log.logVerbose(getTag(), "************** readCandyNameWithoutConfigMiddleOfScreen() **************");
        // Same empty fallback shape as in readCandyNameWithoutConfig.
        Pair<List<OcrPostprocessor.MonsterCandidate>, Boolean> noResult = TuplesKt.to(new ArrayList<>(), Boolean.FALSE);
        Rect2 room = scanConfig.getWhiteBox();
        double baseRowHeight = ScreenAnalysisKt.getRelativeCropHeight(screen, scanConfig);
        
        int searchTop = Math.max(halfWay - 3, 0);
        // This uses the same vertical bounds as readCandyNameWithoutConfig, so only the
        // horizontal placement differs.
        int searchBottom = Math.min(greyLineY + 3 + (int) (3 * baseRowHeight), searchTop - 3);

        // The crop spans 0.3 to 0.7 of the white box, wider than the 0.4 to 0.6 search strip, so a
        // centred name longer than the strip is still read in full.
        int cxStart = room.xFraction(0.3);
        int cxEnd = room.xFraction(0.7);
        int left = room.xFraction(0.4);
        int right = room.xFraction(0.6);

        Rect2 searchArea = new Rect2(left, searchBottom, right, searchTop);

        Autoconfig autoconfig = Autoconfig.INSTANCE;
        ColorUtil.LineBounds textRect = autoconfig.findCandyTextRect(screen, searchArea, baseRowHeight);
        // As in the other fallback, only the detected vertical bounds are reused; the horizontal
        // bounds come from the fixed fractions above.
        Rect2 textCropRect = new Rect2(cxStart, textRect.getTop(), cxEnd, textRect.getBottom());
        Pair<BitmapSurface, Rect2> crop = autoconfig.cropAndMeasure(screen, textCropRect, 70);
        BitmapSurface surface = crop.getFirst();

        // Preprocessing matches readCandyNameWithoutConfig, including the 140 erase constant, with
        // xStart again taking precedence over erasePercentage.
        if (xStart > 0) {
            surface = imageProcessor.cropRegion(surface, xStart, widthOld, 105, 235, true);
        } else if (erasePercentage > 0) {
            surface = imageProcessor.eraseRegion(surface, 140, 235, true);
        }

        long tStart = log.currentTime();
        String multiText = tesseractHandler.extractBlockText(surface, gameStats.getHelperData().getCandyCharacters(), false);
        log.logTiming(getTag(), "OCR candy without config", tStart);
        log.logVerbose(getTag(), "OCR-Candy without config (mid) found: " + multiText);

        OcrPostprocessor ocrHelper = OcrPostprocessor.INSTANCE;
        // Multi-line matching is applied to this crop just as in readCandyNameWithoutConfig, and
        // its mega flag is passed back unchanged.
        Pair<List<OcrPostprocessor.MonsterCandidate>, Boolean> result = ocrHelper.matchCandyNameMultiLine(multiText, candyStrings, maxCandidates, gameLanguage, gameStats);

        // No further fallback follows; a null match yields the empty pair with mega false.
        return result != null ? result : noResult;
    }
}
