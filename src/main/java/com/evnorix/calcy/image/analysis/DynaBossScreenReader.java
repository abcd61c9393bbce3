/*
 * Reads the boss name and its dynamax or gigantamax prefix from one or more screenshots of the
 * boss screen. scanDynaBossScreen tries the screens in order. For each one it crops the bitmap,
 * scales a fixed name region from a 1080 x 2120 reference, whitens that region and hands it to
 * readDynaBossName. readDynaBossName runs OCR on the region, walks the text lines from last to
 * first, strips a recognised prefix and fuzzy-matches what is left against the monster families.
 * The first screen that yields a match ends the loop, and every failure returns the same shared
 * empty result.
 */
package com.evnorix.calcy.image.analysis;

import app.capture.ImageSource;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterFamily;
import com.evnorix.calcy.helper.GameLanguage;
import com.evnorix.calcy.helper.LabelFormatter;
import app.config.FuzzyNameMatcher;
import ocr.tesseract.TesseractHandler;
import app.bitmap.pixels.BitmapSurface;
import app.bitmap.pixels.Rect2;
import app.bitmap.pixels.RectUtils;
import app.resources.ResourceProvider;
import app.scan2.ImageProcessor;
import app.util.AppLog;
import app.util.NumberFormatter;

import java.util.Iterator;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;


/**
 * Reads dyna boss screens.
 */
public final class DynaBossScreenReader {
    /**
     * Shared singleton; the only state the class keeps is the static log tag.
     */
    public static final DynaBossScreenReader INSTANCE = new DynaBossScreenReader();

    private DynaBossScreenReader() {
    }

    private static final String TAG;

    static {
        // The tag is the Kotlin simple class name, and checkNotNull makes class loading fail if
        // that name is null.
        String name = Reflection.getOrCreateKotlinClass(DynaBossScreenReader.class).getSimpleName();
        Intrinsics.checkNotNull(name);
        TAG = name;
    }

    /**
     * monster is null only for the empty result, while dynamaxType is required non-null by the
     * check below.
     */
    public static final class DynaBossScanResult extends ScreenshotAnalyzer.AnalysisResult {
        public DynaBossScanResult(MonsterFamily monster, DynamaxType dynamaxType, boolean success) {
            super(success, null);
            Intrinsics.checkNotNullParameter(dynamaxType, "dynamaxType");
            this.monster = monster;
            this.dynamaxType = dynamaxType;
        }

        private final MonsterFamily monster;
        private final DynamaxType dynamaxType;

        public final MonsterFamily getMonster() {
            return monster;
        }

        public final DynamaxType getDynamaxType() {
            return dynamaxType;
        }

        @Override
        public String toString() {
            // dynamaxType is left out of this text.
            return "DynaBossScanResult(monster=" + this.monster + ", successful=" + this.isSuccessful() + ')';
        }

        public static final DynaBossScanResultFactory Companion = new DynaBossScanResultFactory(null);

        /**
         * One shared unsuccessful instance (no monster, UNKNOWN type) that scanDynaBossScreen
         * returns on every failure path, so callers get the same object each time.
         */
        private static final DynaBossScanResult EMPTY = new DynaBossScanResult(null, DynamaxType.UNKNOWN, false);

        public static final DynaBossScanResult getEmpty() {
            return DynaBossScanResult.EMPTY;
        }

        public static final class DynaBossScanResultFactory {
            private DynaBossScanResultFactory() {
            }

            public final DynaBossScanResult getEmpty() {
                return DynaBossScanResult.getEmpty();
            }

            public DynaBossScanResultFactory(DefaultConstructorMarker marker) {
                this();
            }
        }
    }

    /**
     * Tuning values for the scan; scanDynaBossScreen reads only white, which it passes to
     * whitenRegion for the name region.
     */
    public static final class DynaBossMergeParams {
        public DynaBossMergeParams(int mergeEqual, int white) {
            this.mergeEqual = mergeEqual;
            this.white = white;
        }

        private final int mergeEqual;
        private final int white;

        public final int getWhite() {
            return white;
        }

        @Override
        public String toString() {
            return "(mergeEqual=" + this.mergeEqual + ", white=" + this.white + ')';
        }

        public static final DynaBossMergeParamsFactory Companion = new DynaBossMergeParamsFactory(null);

        public static final class DynaBossMergeParamsFactory {
            private DynaBossMergeParamsFactory() {
            }

            public final DynaBossMergeParams createDefault() {
                return new DynaBossMergeParams(0, 254);
            }

            /**
             * Both variants build mergeEqual 0 and white 254, so handNarrow does not change the
             * values produced.
             */
            public final DynaBossMergeParams create(boolean handNarrow) {
                return handNarrow ? createNarrow() : createDefault();
            }

            public final DynaBossMergeParams createNarrow() {
                return new DynaBossMergeParams(0, 254);
            }

            public DynaBossMergeParamsFactory(DefaultConstructorMarker marker) {
                this();
            }
        }
    }

    /**
     * UNKNOWN is used when a name matched without a recognised prefix, and also in the empty
     * result.
     */
    public static enum DynamaxType {
        UNKNOWN,
        DYNAMAX,
        GIGANTAMAX;

        private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    }

    /**
     * Returns the first monster found in the OCR text together with any prefix type seen, or null
     * when no line yields a candidate; the character set from the helper data is passed to the
     * block OCR call.
     */
    private final DynaBossReading readDynaBossName(BitmapSurface image, LabelFormatter.FormatPair formats, TesseractHandler tesseractHandler, GameLanguage language, GameStats gameStats) {
        AppLog log = AppLog.INSTANCE;
        long start = log.currentTime();
        String namePattern = gameStats.getHelperData().getDynaCharacters();
        List monsterList = gameStats.getFamilies();
        String dynaWithSpaces = formats.getDynaString();
        String gigaWithSpaces = formats.getGigaString();
        String text = tesseractHandler.extractBlockText(image, namePattern, false);
        log.logVerbose(TAG, "OCR-DynaBossName: " + text);
        List lines = OcrPostprocessor.INSTANCE.splitLines(text);
        // Reversed so that the bottom line of the region is tried first.
        CollectionsKt.reverse(lines);
        Iterator iterator = lines.iterator();
        // kept across lines, so a prefix found on an earlier line still applies
        DynamaxType dt = null;
        MonsterFamily baseMonster;
        while (true) {
            if (!iterator.hasNext()) {
                baseMonster = null;
                break;
            }
            String om = (String) iterator.next();
            // Lines of zero or one character are skipped, except for Korean, where a single glyph
            // can still be matched.
            if (om.length() <= 1 && !language.isKorean()) {
                continue;
            }

            String candidateName = StringsKt.trim(om).toString();
            // The length test ensures text remains after the prefix, and the dyna prefix is tried
            // before the giga one. The cut falls one before the prefix length, so for a
            // 6-character prefix string the remainder starts at index 5; trimming and
            // leading-space removal then clean it.
            if (om.length() > dynaWithSpaces.length() && OcrPostprocessor.INSTANCE.matchesResourceString(om, dynaWithSpaces, language, 0.5)) {
                // strip the dynamax prefix and keep the rest as the name
                String candidate = om.substring(dynaWithSpaces.length() - 1);
                Intrinsics.checkNotNullExpressionValue(candidate, "this as java.lang.String).substring(startIndex)");
                candidateName = StringsKt.trim(app.util.StringsKt.trimLeadingSpaces(StringsKt.trim(candidate).toString())).toString();
                AppLog.INSTANCE.logVerbose(TAG, "readDynaBoss found dyna string, remove it: '" + om + "' -> '" + candidateName + "' ");
                dt = DynamaxType.DYNAMAX;
            } else if (om.length() > gigaWithSpaces.length() && OcrPostprocessor.INSTANCE.matchesResourceString(om, gigaWithSpaces, language, 0.5)) {
                // strip the gigantamax prefix and keep the rest as the name
                String candidate = om.substring(gigaWithSpaces.length() - 1);
                Intrinsics.checkNotNullExpressionValue(candidate, "this as java.lang.String).substring(startIndex)");
                candidateName = StringsKt.trim(app.util.StringsKt.trimLeadingSpaces(StringsKt.trim(candidate).toString())).toString();
                AppLog.INSTANCE.logVerbose(TAG, "readDynaBoss found giga string, remove it: '" + om + "' -> '" + candidateName + "' ");
                dt = DynamaxType.GIGANTAMAX;
            }

            // Only the first candidate returned is used; an empty list moves the search on to the
            // next line.
            List candids = FuzzyNameMatcher.INSTANCE.findCandidates(candidateName, monsterList, 0.49, 1, language, true, 2, gameStats);
            if (candids.isEmpty()) {
                continue;
            }
            FuzzyNameMatcher.ScoredCandidate cand = (FuzzyNameMatcher.ScoredCandidate) CollectionsKt.first(candids);
            baseMonster = (MonsterFamily) cand.getValue();
            double sim = cand.getConfidence();
            AppLog.INSTANCE.logVerbose(TAG, "DynaBossName by Levenshtein: " + baseMonster.getName() + " (in '" + candidateName + "' with "
                    + NumberFormatter.INSTANCE.roundValue(sim, 3) + ")");
            break;
        }

        if (baseMonster != null) {
            AppLog.INSTANCE.logTiming(TAG, "Reading dyna boss name", start);
            // A name found with no prefix on this or any earlier line is reported as UNKNOWN.
            return new DynaBossReading(baseMonster, dt == null ? DynamaxType.UNKNOWN : dt);
        }
        AppLog.INSTANCE.logErrorNow(TAG, "Found no dyna boss name.");
        return null;
    }

    /**
     * Requires every argument non-null. Returns the shared empty result for an empty array, for
     * any too-small screen, or when no screen yields a name; otherwise returns a successful
     * result.
     */
    public final DynaBossScanResult scanDynaBossScreen(ImageSource[] screens, boolean handNarrow, ScanConfig scanConfig, ResourceProvider resources, GameLanguage language, TesseractHandler tesseractHandler, DynaBossMergeParams dynaParams, ImageProcessor imageProcessor, GameStats gameStats, DebugBitmapSaver debugHelper) {
        Intrinsics.checkNotNullParameter(screens, "screens");
        Intrinsics.checkNotNullParameter(scanConfig, "scanConfig");
        Intrinsics.checkNotNullParameter(resources, "resources");
        Intrinsics.checkNotNullParameter(language, "language");
        Intrinsics.checkNotNullParameter(tesseractHandler, "tesseractHandler");
        Intrinsics.checkNotNullParameter(dynaParams, "dynaParams");
        Intrinsics.checkNotNullParameter(imageProcessor, "imageProcessor");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        Intrinsics.checkNotNullParameter(debugHelper, "debugHelper");
        AppLog log = AppLog.INSTANCE;
        long start = log.currentTime();
        String tag = TAG;
        log.logVerbose(tag, "********* Found Dyna Boss Screen (params: " + dynaParams + ") ********* ");
        DynaBossScanResult safeResult = DynaBossScanResult.Companion.getEmpty();
        // An empty array returns before any timing or OCR work is done.
        if (screens.length == 0) {
            log.logDebugNow(tag, "Dyna Boss Screen got no screenshot");
            return safeResult;
        }
        DynaBossReading result = null;

        for (ImageSource source : screens) {
            BitmapSurface bitmap = source.getBitmap();
            ScreenAnalysisKt.cropToScreenshotRect(bitmap, scanConfig.getScreenshotRect());
            // A single too-small screen ends the whole scan, even if later screens remain.
            if (ScreenAnalysisKt.isScreenTooSmall(bitmap)) {
                AppLog.INSTANCE.logDebugNow(TAG, "Received screenshot is empty / too small");
                return safeResult;
            }
            // scale factors relative to a 1080 x 2120 reference screen
            double xScale = bitmap.getWidth() / 1080.0;
            double yScale = ScreenAnalysisKt.getCropHeight(bitmap, scanConfig) / 2120.0;
            // Example: width 1080 and crop height 2120 give the box 40,1000 to 1040,1600; width
            // 540 and height 1060 give 20,500 to 520,800.
            Rect2 nameRect = new Rect2((int) (40 * xScale), (int) (1000 * yScale), (int) (1040 * xScale), (int) (1600 * yScale));
            // The rectangle is normalised before cropping, and only the cropped copy is whitened.
            BitmapSurface nameImage = imageProcessor.whitenRegion(bitmap.crop(RectUtils.normalize(nameRect)), dynaParams.getWhite(), false);
            // A new FormatPair is built from resources for every screen tried.
            result = this.readDynaBossName(nameImage, new LabelFormatter.FormatPair(resources), tesseractHandler, language, gameStats);
            if (result != null) {
                break;
            }
        }

        AppLog.INSTANCE.logTiming(TAG, new StringBuilder().append("Processing dyna boss screen(").append(false).append(")").toString(), start);
        if (result == null) {
            return safeResult;
        }
        // Only reached with a non-null reading, so the monster here is never null.
        return new DynaBossScanResult(result.getBaseMonster(), result.getDynamaxType(), true);
    }

    /**
     * Pairs a non-null monster with its prefix type; readDynaBossName produces it and
     * scanDynaBossScreen unpacks it.
     */
    private static final class DynaBossReading {
        public DynaBossReading(MonsterFamily baseMonster, DynamaxType dynamaxType) {
            Intrinsics.checkNotNullParameter(baseMonster, "baseMonster");
            Intrinsics.checkNotNullParameter(dynamaxType, "dynamaxType");
            this.baseMonster = baseMonster;
            this.dynamaxType = dynamaxType;
        }

        private final MonsterFamily baseMonster;
        private final DynamaxType dynamaxType;

        public final MonsterFamily getBaseMonster() {
            return this.baseMonster;
        }

        public final DynamaxType getDynamaxType() {
            return this.dynamaxType;
        }

        @Override
        public String toString() {
            return '(' + this.baseMonster.getDisplayLabel() + ", " + this.dynamaxType + ')';
        }
    }
}
