/*
 * Keeps the latest catch-screen scan state and matches it against a later full scan (HistoryItem).
 * There are three pieces of state: a snapshot of the catch scan (base monster, CP, level range,
 * variant count and candidate entries), a rolling window of up to five color readings with the
 * red/green pair seen most often, and the last appraisal values. addColorScanSample and
 * setMelbeRoBuffer fill this state, and setAppraisalScanBuffer sets the appraisal.
 * createCatchRateReport, getMatchingCatchMedalInfo, isConfirmingMelbeRo, warnIfScanLevelMismatch
 * and applyLastScansToFullScan read it for an item. createCatchRateReport and setMelbeRoBuffer
 * drop parts of the state, and clearAllBuffers drops all of it.
 */
package app.core;

import app.util.AppLog;
import app.util.BuildConfig;
import app.util.StringsKt;

import appraisal.AppraisalValues;

import battle.CatchCalculator;

import melbero.CatchMedals;
import melbero.CatchObj;

import com.evnorix.calcy.analytics.CatchRateReport;
import com.evnorix.calcy.calc.CombinationCache;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.gamestats.MonsterFamily;
import com.evnorix.calcy.gamestats.Type;
import com.evnorix.calcy.image.analysis.CatchScreenReader.CatchColorResult;

import app.trainer.BallType;
import app.trainer.BerryType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import kotlin.Pair;
import kotlin.TuplesKt;

import app.util.CollectionsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class MelbeRoBuffers {
    public static final MelbeRoCompanion Companion = new MelbeRoCompanion(null);
    /**
     * Log tag; the static block sets it from the Kotlin simple name, and checkNotNull throws if
     * reflection gives none.
     */
    private static final String TAG;
    /**
     * Replaced as a whole by setMelbeRoBuffer; read by the medal, confirmation and level-warning
     * checks; null when nothing is buffered.
     */
    private MelbeRoSnapshot melbeRoBuffer;
    /**
     * Built or extended by addColorScanSample and set back to null once createCatchRateReport has
     * produced a report from it.
     */
    private MelbeRoColorBuffer catchScnColorBuffer;
    /**
     * Cleared whenever a new catch snapshot is set, so an appraisal recorded earlier is never
     * applied together with a later catch scan.
     */
    private AppraisalValues appraisalScanBuffer;

    static {
        String simpleName = Reflection.getOrCreateKotlinClass(MelbeRoBuffers.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        TAG = simpleName;
    }

    public MelbeRoBuffers() {
    }

    private void clearAppraisalBuffer() {
        this.appraisalScanBuffer = null;
    }

    private void clearMelbeRoBuffer() {
        this.melbeRoBuffer = null;
    }

    /**
     * Returns null unless the color buffer matches the item (see matchesItemScan) and has a
     * reliable best pair; in that case the buffer is kept. Otherwise it computes chances for every
     * berry from the best red/green pair, the item's first level, the buffered ball and the
     * species medal bonus, and then consumes the buffer.
     */
    public final CatchRateReport createCatchRateReport(HistoryItem item, CatchMedals encounterMedals) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(encounterMedals, "encounterMedals");
        MelbeRoColorBuffer buffer = this.catchScnColorBuffer;
        if (buffer == null || !buffer.matchesItemScan(item))
            buffer = null;
        if (buffer == null || !buffer.hasReliableBest())
            return null;
        // Logged at error level each time a report is actually built, not on the null paths above.
        AppLog.INSTANCE.logError(TAG,
                "Encountered an unknown (or not matching) catchRate for buffer: " + this.catchScnColorBuffer + " and " + item.getSpeciesCopy() + " which claims level " + item.getFirstLevel() + ". ");
        MelbeRoColorBuffer.BestColorRg bestColorResult = buffer.getBestColorRg();
        double medalBonus = encounterMedals.getBonusFor(item.getSpeciesCopy());
        // Exact double comparison, so a first level of 15.5 gives false.
        boolean isLevel15 = item.getFirstLevel() == 15.0;
        List allChances = CatchCalculator.INSTANCE.calculateChancesForAllBerries(bestColorResult.getRed(), bestColorResult.getGreen(), item.getFirstLevel(), buffer.getBall(), medalBonus, 1.0);
        CatchRateReport report = new CatchRateReport(item.getSpeciesCopy().getId(), allChances, isLevel15, BuildConfig.INSTANCE.isDebug());
        // Consuming the buffer means a second call for the same item returns null until new color
        // samples arrive.
        this.catchScnColorBuffer = null;
        return report;
    }

    /**
     * Each step must yield exactly one result: the snapshot must match base form and CP, the item
     * level must be known, exactly one species-matching entry must sit at that level, and that
     * entry must have exactly one best candidate. Any miss returns null. If the candidate's circle
     * disagrees with the species types, debug builds throw and release builds return null.
     */
    public final CatchMedals.TypeMedalUpdate getMatchingCatchMedalInfo(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        MelbeRoSnapshot snapshot = this.melbeRoBuffer;
        if (snapshot == null || !snapshot.matchesMonsterAndCp(item))
            snapshot = null;
        if (snapshot == null)
            return null;
        // A null level means the item has no single known level, so no entry can be chosen.
        Double itemLevel = item.getLevelOrNullAlt();
        if (itemLevel == null)
            return null;
        double level = itemLevel.doubleValue();
        List<CatchObj> list = snapshot.getMatchingEntries(item);
        if (list == null)
            return null;
        // Exact double equality on level; for example, entries at 20.0 and 20.5 are not merged for
        // an item at level 20.0.
        List<CatchObj> entries = new ArrayList<>();
        for (CatchObj entry : list) {
            if (entry.getLevel() == level)
                entries.add(entry);
        }
        // A null result from singleOrNull (none or several) is treated as having no usable entry.
        CatchObj matchingEntry = (CatchObj) kotlin.collections.CollectionsKt.singleOrNull(entries);
        if (matchingEntry == null)
            return null;
        List<CatchObj.Candidate> bestMatches = matchingEntry.getBestMatches();
        // A null, empty or multi-element best-match list all end up as a null candidate.
        CatchObj.Candidate candidate = bestMatches == null ? null : (CatchObj.Candidate) kotlin.collections.CollectionsKt.singleOrNull(bestMatches);
        if (candidate == null) {
            AppLog.INSTANCE.logVerbose(TAG,
                    "no getMatchingCatchMedalInfo cause multiple matches (likely multi medals)");
            return null;
        }
        if (!candidate.getCircle().matchesTypes(item.getSpeciesCopy().getPrimaryType(), item.getSpeciesCopy().getSecondaryType())) {
            AppLog.INSTANCE.logDebugNow(TAG, "catch color result is not matching types");
            // The circle's first and second medals are read here only for the debug log below.
            CatchMedals.TypeMedal attacker = candidate.getCircle().getMedal();
            CatchMedals.TypeMedal defender = candidate.getCircle().getSecondMedal();
            Type primaryType = item.getSpeciesCopy().getPrimaryType();
            Type secondaryType = item.getSpeciesCopy().getSecondaryType();
            AppLog.INSTANCE.logDebugNow(TAG, attacker + ", " + defender +  ", monsterTypes: " + primaryType + ", " + secondaryType);
            // In debug builds a type mismatch fails loudly instead of silently giving no update.
            if (BuildConfig.INSTANCE.isDebug())
                throw new IllegalArgumentException("catch color result is not matching types");
            return null;
        }
        return new CatchMedals.TypeMedalUpdate(candidate.getCircle());
    }

    /**
     * True only with a high-confidence snapshot whose base form and CP match exactly and whose
     * minimum level equals the item's effective level. For example, variant 4 with minLevel 25 and
     * effective level 25 gives true, while minLevel 18 gives false because it is not high
     * confidence.
     */
    public final boolean isConfirmingMelbeRo(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        MelbeRoSnapshot scan = this.melbeRoBuffer;
        if (scan == null) {
            return false;
        }
        return scan.isHighConfidence() && scan.matchesExactly(item);
    }

    /**
     * Returns true and logs a warning when the snapshot belongs to the same base form and CP but
     * its level range does not overlap the item's. For example, snapshot 20–22 against item 23–24
     * gives max 22 < first 23, so it warns. Without a matching snapshot it returns false.
     */
    public final boolean warnIfScanLevelMismatch(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        MelbeRoSnapshot snapshot = this.melbeRoBuffer;
        if (snapshot == null || !snapshot.matchesMonsterAndCp(item)) {
            snapshot = null;
        }
        if (snapshot == null) {
            return false;
        }
        // The buffered level range lies completely below or above the item's level range
        if (snapshot.getMaxLevel() < item.getFirstLevel() || snapshot.getMinLevel() > item.getLastLevel()) {
            // Snapshot levels are printed with no decimals and the effective level with one.
            String minLevelFormatted = StringsKt.formatDouble(snapshot.getMinLevel(), 0);
            String maxLevelFormatted = StringsKt.formatDouble(snapshot.getMaxLevel(), 0);
            String trueLevelFormatted = StringsKt.formatDouble(item.getEffectiveLevel(), 1);
            AppLog.INSTANCE.logWarning(TAG,
                    "Catch Scan levels " + minLevelFormatted + " - " + maxLevelFormatted +
                            " do not match real scan level " + trueLevelFormatted);
            return true;
        }
        return false;
    }

    public final void clearAllBuffers() {
        clearMelbeRoBuffer();
        clearColorBuffer();
        clearAppraisalBuffer();
    }

    public final void clearColorBuffer() {
        this.catchScnColorBuffer = null;
    }

    /**
     * Accepts null, which simply drops the buffered appraisal.
     */
    public final void setAppraisalScanBuffer(AppraisalValues appraisalValues) {
        this.appraisalScanBuffer = appraisalValues;
    }

    /**
     * The list of matches may be null; getMatchingEntries then yields null and the medal lookup
     * returns null.
     */
    public final void setMelbeRoBuffer(MonsterFamily monster, int cp, double minLevel, double maxLevel, int whiteBlurredCount, List<CatchObj> matches) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        this.melbeRoBuffer = new MelbeRoSnapshot(monster, cp, minLevel, maxLevel, whiteBlurredCount, matches);
        clearAppraisalBuffer();
    }

    /**
     * Runs two independent steps in order: it first marks the item hatched and recalculates if the
     * snapshot confirms it, and then applies the buffered IV combinations if the appraisal is
     * compatible. Neither buffer is cleared here, so a repeated call applies the same data again.
     */
    public final void applyLastScansToFullScan(HistoryItem item, CombinationCache combinationStorage, boolean setAchievements) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(combinationStorage, "combinationStorage");
        if (isConfirmingMelbeRo(item)) {
            AppLog.INSTANCE.logVerbose(TAG, "Last catch scan confirms iv floor for new full scan.");
            item.setHatchedAndRecalc(true, combinationStorage);
        }
        AppraisalValues appraisalData = this.appraisalScanBuffer;
        if (appraisalData != null && item.matchesAppraisal(appraisalData)) {
            AppLog.INSTANCE.logVerbose(TAG, "Last appraisal scan is compatible with new full scan");
            item.applyIvComb(appraisalData.getIvCombs(), combinationStorage, setAchievements);
        }
    }

    /**
     * Samples below 0.99 confidence or under 200 counted pixels are ignored. A sample whose
     * monster, CP, ball or berry differ from the buffer's starts a new buffer. Level range,
     * blurred count and the unknown-catch-rate flag are taken only when a buffer is created; later
     * matching samples do not update them.
     */
    public final void addColorScanSample(MonsterFamily monster, int cp, BallType ball, BerryType berry, double minLevel, double maxLevel, int whiteBlurredCount, boolean isCatchRateUnknown, CatchColorResult colorData) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        Intrinsics.checkNotNullParameter(ball, "ball");
        Intrinsics.checkNotNullParameter(berry, "berry");
        Intrinsics.checkNotNullParameter(colorData, "colorData");
        if (colorData.getConfidence() < 0.99 || colorData.getCount() < 200) {
            return;
        }
        MelbeRoColorBuffer buffer = this.catchScnColorBuffer;
        if (buffer == null || !buffer.matchesSettings(monster, cp, ball, berry)) {
            // Mask 1536 is 512 + 1024, so both the best pair and the sample list are built from
            // this sample, and the nulls passed here are replaced.
            this.catchScnColorBuffer = new MelbeRoColorBuffer(monster, cp, ball, berry, minLevel, maxLevel, whiteBlurredCount, isCatchRateUnknown, colorData, null, null, 1536, null);
        } else {
            // Same settings: the sample joins the five-slot window and the best pair is
            // recomputed.
            buffer.addColorData(colorData);
        }
    }

    @Override
    public String toString() {
        return "(melbeRoBuffer=" + this.melbeRoBuffer
                + ", catchScnColorBuffer= " + this.catchScnColorBuffer
                + ", appraisalScanBuffer=" + this.appraisalScanBuffer + ")";
    }

    /**
     * Empty holder; the public constructor only delegates to the private one.
     */
    public static final class MelbeRoCompanion {
        public MelbeRoCompanion(DefaultConstructorMarker marker) {
            this();
        }

        private MelbeRoCompanion() {
        }
    }

    /**
     * Holds the settings of a run of color samples plus its most recent readings; bestColorRg
     * always reflects colorDataList after each addColorData.
     */
    private static final class MelbeRoColorBuffer {
        private final MonsterFamily baseMonster;
        private final int cp;
        private final BallType ball;
        private final BerryType berry;
        private final double minLevel;
        private final double maxLevel;
        /**
         * Stores the white-blurred count given at creation; matchesItemScan accepts only the value
         * 1.
         */
        private final int variant;
        private final boolean unknownCatchRate;
        private BestColorRg bestColorRg;
        private final List<CatchColorResult> colorDataList;

        /**
         * Immutable red/green pair used as the input to the catch chance calculation.
         */
        public static final class BestColorRg {
            private final int red;
            private final int green;

            public BestColorRg(int red, int green) {
                this.red = red;
                this.green = green;
            }

            public final int getGreen() {
                return this.green;
            }

            public final int getRed() {
                return this.red;
            }

            @Override
            public String toString() {
                return "RG(" + this.red + ", " + this.green + ")";
            }
        }

        /**
         * Both bestColorRG and colorDataList must be non-null; the mask constructor below supplies
         * them when the caller has none. colorDataList must be mutable because addColorData
         * changes it.
         */
        public MelbeRoColorBuffer(MonsterFamily baseMonster, int cp, BallType ball, BerryType berry, double minLevel, double maxLevel, int whiteBlurredCount, boolean unknownCatchRate, CatchColorResult colorDataStart, BestColorRg bestColorRG, List<CatchColorResult> colorDataList) {
            Intrinsics.checkNotNullParameter(baseMonster, "baseMonster");
            Intrinsics.checkNotNullParameter(ball, "ball");
            Intrinsics.checkNotNullParameter(berry, "berry");
            Intrinsics.checkNotNullParameter(colorDataStart, "colorDataStart");
            Intrinsics.checkNotNullParameter(bestColorRG, "bestColorRG");
            Intrinsics.checkNotNullParameter(colorDataList, "colorDataList");
            this.baseMonster = baseMonster;
            this.cp = cp;
            this.ball = ball;
            this.berry = berry;
            this.minLevel = minLevel;
            this.maxLevel = maxLevel;
            this.variant = whiteBlurredCount;
            this.unknownCatchRate = unknownCatchRate;
            this.bestColorRg = bestColorRG;
            this.colorDataList = colorDataList;
        }

        /**
         * Bit 512 replaces bestColorRG with the seed sample's red/green pair, and bit 1024
         * replaces colorDataList with a new mutable list holding only the seed. Other bits have no
         * effect here.
         */
        public MelbeRoColorBuffer(MonsterFamily baseMonster, int cp, BallType ball, BerryType berry, double minLevel, double maxLevel, int variant, boolean unknownCatchRate, CatchColorResult colorDataStart, BestColorRg bestColorRG, List colorDataList, int mask, DefaultConstructorMarker marker) {
            this(baseMonster, cp, ball, berry, minLevel, maxLevel, variant, unknownCatchRate, colorDataStart,
                    (mask & 512) != 0 ? new BestColorRg(colorDataStart.getRed(), colorDataStart.getGreen()) : bestColorRG,
                    (mask & 1024) != 0 ? kotlin.collections.CollectionsKt.mutableListOf(new CatchColorResult[]{colorDataStart}) : colorDataList);
        }

        // Picks the red/green pair that occurs most often; on a tie the first one seen wins
        private final BestColorRg computeBestColorRg(List<CatchColorResult> colorDataList) {
            // A LinkedHashMap keeps first-seen order; together with the strict comparison below
            // this makes the earliest pair win a tie. For example,
            // [(10,20),(30,40),(10,20),(30,40)] yields RG(10, 20).
            Map<Pair, List<CatchColorResult>> groups = new LinkedHashMap<>();
            for (CatchColorResult colorData : colorDataList) {
                // Kotlin Pair compares by value, so equal boxed red/green values fall into one
                // group.
                Pair colorKey = TuplesKt.to(colorData.getRed(), colorData.getGreen());
                List<CatchColorResult> group = groups.get(colorKey);
                if (group == null) {
                    group = new ArrayList<>();
                    groups.put(colorKey, group);
                }
                group.add(colorData);
            }
            Iterator<Map.Entry<Pair, List<CatchColorResult>>> iterator = groups.entrySet().iterator();
            if (!iterator.hasNext()) {
                // Only reachable with an empty list; addColorData always adds an element before
                // calling, so it does not happen from there.
                throw new NoSuchElementException();
            }
            Map.Entry<Pair, List<CatchColorResult>> best = iterator.next();
            if (iterator.hasNext()) {
                int bestSize = best.getValue().size();
                do {
                    Map.Entry<Pair, List<CatchColorResult>> entry = iterator.next();
                    int size = entry.getValue().size();
                    if (bestSize < size) {
                        best = entry;
                        bestSize = size;
                    }
                } while (iterator.hasNext());
            }
            Pair key = best.getKey();
            return new BestColorRg(((Number) key.getFirst()).intValue(), ((Number) key.getSecond()).intValue());
        }

        public final BallType getBall() {
            return ball;
        }

        public final BestColorRg getBestColorRg() {
            return bestColorRg;
        }

        /**
         * All of these must hold: same base form, not a shadow instance, not purified, not special, variant
         * 1, equal CP, known level, and first level within minLevel..maxLevel inclusive.
         */
        public final boolean matchesItemScan(HistoryItem item) {
            Intrinsics.checkNotNullParameter(item, "item");
            return Intrinsics.areEqual(baseMonster, item.getSpeciesCopy().getBaseForm()) &&
                    !item.isShadowFormInstance() && !item.isPurified()
                    && !item.isSpeciesSpecial() &&
                    (variant == 1 && cp == item.getCp() && item.isLevelKnown() &&
                            minLevel <= item.getFirstLevel() &&
                            item.getFirstLevel() <= maxLevel);
        }

        /**
         * Level range, variant and catch-rate flag are not compared, so a sample with a different
         * level range still extends an existing buffer.
         */
        public final boolean matchesSettings(MonsterFamily monster, int cp, BallType ball, BerryType berry) {
            Intrinsics.checkNotNullParameter(monster, "monster");
            Intrinsics.checkNotNullParameter(ball, "ball");
            Intrinsics.checkNotNullParameter(berry, "berry");
            return Intrinsics.areEqual(baseMonster, monster) &&
                    this.cp == cp &&
                    Intrinsics.areEqual(this.ball, ball) &&
                    Intrinsics.areEqual(this.berry, berry);
        }

        /**
         * Needs the unknown-catch-rate flag, and treats a zero red or green as no reading; for
         * example, RG(0, 120) gives false.
         */
        public final boolean hasReliableBest() {
            return unknownCatchRate &&
                    bestColorRg.getRed() != 0 &&
                    bestColorRg.getGreen() != 0;
        }

        /**
         * Keeps a sliding window of the five newest samples: when five are stored, the oldest is
         * removed before the new one is added. The most frequent pair is then recomputed over the
         * window.
         */
        public final void addColorData(CatchColorResult newColorData) {
            Intrinsics.checkNotNullParameter(newColorData, "newColorData");
            if (colorDataList.size() < 5) {
                colorDataList.add(newColorData);
            } else {
                CollectionsKt.removeFirstOrThrow(colorDataList);
                colorDataList.add(newColorData);
            }
            bestColorRg = computeBestColorRg(colorDataList);
        }

        @Override
        public String toString() {
            return "MelbeRoColorBuffer(bMonster=" + baseMonster +
                    ", cp=" + cp +
                    ", ball=" + ball +
                    ", berry=" + berry +
                    ", minLvl=" + minLevel +
                    ", maxLvl=" + maxLevel +
                    ", var=" + variant +
                    ", unknownCR=" + unknownCatchRate +
                    ", bestColorRG=" + bestColorRg +
                    ")";
        }

    }

    /**
     * Immutable record of one catch scan; matches may be null when the scan produced no candidate
     * list.
     */
    private static final class MelbeRoSnapshot {
        private final MonsterFamily monster;
        private final int cp;
        private final double minLevel;
        private final double maxLevel;
        private final int variant;
        private final List<CatchObj> matches;

        public MelbeRoSnapshot(MonsterFamily monster, int cp, double minLevel, double maxLevel, int variant, List<CatchObj> matches) {
            Intrinsics.checkNotNullParameter(monster, "monster");
            this.monster = monster;
            this.cp = cp;
            this.minLevel = minLevel;
            this.maxLevel = maxLevel;
            this.variant = variant;
            this.matches = matches;
        }

        public final double getMaxLevel() {
            return this.maxLevel;
        }

        public final double getMinLevel() {
            return this.minLevel;
        }

        /**
         * Keeps the order of the stored matches and returns null, not an empty list, when there
         * are no matches at all.
         */
        public final List<CatchObj> getMatchingEntries(HistoryItem item) {
            Intrinsics.checkNotNullParameter(item, "item");
            List<CatchObj> bestObjectList = this.matches;
            if (bestObjectList == null) {
                return null;
            }
            List<CatchObj> result = new ArrayList<>();
            for (CatchObj entry : bestObjectList) {
                if (item.matchesMonster(entry.getSpecies())) {
                    result.add(entry);
                }
            }
            return result;
        }

        /**
         * For example, variant 2 at any level gives true, variant 4 with minLevel 20.0 gives true,
         * and variant 4 with minLevel 19.5 gives false.
         */
        public final boolean isHighConfidence() {
            return this.isSpecialVariant() || (this.variant == 4 && this.minLevel >= 20.0);
        }

        public final boolean isSpecialVariant() {
            return this.variant == 2;
        }

        /**
         * Compares minLevel, not maxLevel, to the effective level with exact double equality, so a
         * snapshot with a range wider than one level only matches at its lower bound.
         */
        public final boolean matchesExactly(HistoryItem item) {
            Intrinsics.checkNotNullParameter(item, "item");
            return Intrinsics.areEqual(this.monster, item.getSpeciesCopy().getBaseForm()) &&
                    this.cp == item.getCp() &&
                    item.isLevelKnown() &&
                    this.minLevel == item.getEffectiveLevel();
        }

        public final boolean matchesMonsterAndCp(HistoryItem item) {
            Intrinsics.checkNotNullParameter(item, "item");
            return Intrinsics.areEqual(this.monster, item.getSpeciesCopy().getBaseForm()) &&
                    this.cp == item.getCp();
        }

        @Override
        public String toString() {
            // joinToString gets limit -1, so every match is listed and the "..." truncation marker
            // is never used.
            String bestObjectListStr;
            if (matches != null) {
                bestObjectListStr = "bestObject/matches=" + matches.size() +
                        ", bestObjectList=" +
                        kotlin.collections.CollectionsKt.joinToString((Iterable) matches,
                                ", ", "", "", -1, "...", null);
            } else bestObjectListStr = ", no matches";
            return "(monster=" + monster.getName() +
                    ", cp=" + cp +
                    ", minLvl=" + minLevel +
                    ", maxLvl=" + maxLevel +
                    ", variant=" + variant +
                    ", " + bestObjectListStr + ")";
        }
    }
}
