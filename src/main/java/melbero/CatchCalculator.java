/*
 * Builds a catch summary for one encounter on a background thread and delivers it on the UI
 * thread. calculate schedules computeAndReport through BackgroundExecutor; that runs buildResult
 * and posts the CatchResult to the listener with runOnUiThread. buildResult keeps the monster's
 * shadow variants that battle.CatchCalculator allows for throwCount and asks it for level/IV
 * candidates per variant. It folds those candidates into per-variant min/max samples, overall IV
 * and level intervals, one CatchObj and one CatchColorDisplay per candidate, and a
 * MelbeRoOutputData of display texts. Every input sits in a final field set by the constructor.
 */
package melbero;

import battle.CatchCalculator.LevelIvCandidate;
import battle.CatchCalculator.LevelSample;
import com.evnorix.calcy.gamestats.serverdata.QuariTixInfo;
import app.lib.prefs.SizeTriple;
import com.evnorix.calcy.calc.CpCalculator;
import com.evnorix.calcy.features.renaming.RenamingFormatter;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterFamily;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStats;
import app.config.AppSettings;
import app.scan.ui.StatsTextFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import app.ui.StyledText;
import app.concurrent.BackgroundExecutor;
import app.trainer.BallType;
import app.trainer.BerryType;
import app.util.DoubleInterval;
import app.util.StringsKt;

public final class CatchCalculator {
    /**
     * Set once in the static block from the Kotlin class's simple name.
     */
    private static final String TAG;

    private final BallType ball;
    private final BerryType berry;
    private final int catchIndex;
    private final boolean allowBestOnly;
    private final CatchMedals medals;
    private final GameStats gameStats;
    private final RenamingFormatter renaming;
    /**
     * Passed only to formatCp, which builds the CP text when there is a single level sample.
     */
    private final List history;
    private final String cpString;
    private final SizeTriple ivColors;
    /**
     * Passed to formatTypes along with the renaming formatter to style the display monster's name.
     */
    private final List cachedTypeNames;
    private final MonsterFamily monster;
    /**
     * Holds the session's getCp() value; it must be between 10 and gameStats.getMaxCp() inclusive
     * to be shown as a number.
     */
    private final int playerLevel;
    /**
     * Holds the session's getVariant() value; it selects the allowed shadow variants and is
     * forwarded to the candidate and catch-rate calculations.
     */
    private final int throwCount;
    private final int sessionLevel;
    /**
     * Shown as the CP text instead of formatCp whenever more than one variant yields candidates.
     */
    private final String formLabel;

    public static final CalculatorCompanion Companion = new CalculatorCompanion();

    public static final class CalculatorCompanion {
        private CalculatorCompanion() {}
    }

    static {
        // checkNotNull throws if the class has no simple name, so TAG is never null.
        String simpleName = Reflection.getOrCreateKotlinClass(CatchCalculator.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        TAG = simpleName;
    }

    public CatchCalculator(
            CatchSessionPresenter.CatchState catchSessionData,
            BallType ball,
            BerryType berry,
            int catchIndex,
            boolean allowBestOnly,
            CatchMedals encounterMedals,
            GameStats gameStats,
            RenamingFormatter renamingHandler,
            List history,
            String cpString,
            String formString,
            SizeTriple ivColors,
            List cachedTypeNames
    ) {
        this.ball = ball;
        this.berry = berry;
        this.catchIndex = catchIndex;
        this.allowBestOnly = allowBestOnly;
        this.medals = encounterMedals;
        this.gameStats = gameStats;
        this.renaming = renamingHandler;
        this.history = history;
        this.cpString = cpString;
        this.ivColors = ivColors;
        this.cachedTypeNames = cachedTypeNames;
        this.monster = catchSessionData.getMonster();
        this.playerLevel = catchSessionData.getCp();
        this.throwCount = catchSessionData.getVariant();
        this.sessionLevel = catchSessionData.getTL();
        // A form string "X" becomes "X?".
        this.formLabel = formString + "?";
    }

    public interface ResultListener {
        void onResult(CatchResult result);
    }

    /**
     * Runs on the background thread, so all of buildResult's work happens off the UI thread, while
     * the listener is always invoked on the UI thread.
     */
    private static final void computeAndReport(CatchCalculator calculator, ResultListener listener) {
        CatchResult result = calculator.buildResult();
        BackgroundExecutor.INSTANCE.runOnUiThread(() -> {
            notifyResult(listener, result);
        });
    }

    /**
     * A null listener drops the finished result without error.
     */
    private static final void notifyResult(ResultListener listener, CatchResult result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    /**
     * Returns at once, before buildResult has run; the listener receives the result later.
     */
    public final void calculate(ResultListener listener) {
        CatchCalculator self = this;
        BackgroundExecutor.INSTANCE.runInBackground(() -> {
            computeAndReport(self, listener);
        });
    }

    private final CatchResult buildResult() {
        List allCandidates = new ArrayList();
        List levelSamples = new ArrayList();
        Iterable allowedForms = this.monster.getShadowVariants();
        Collection filteredForms = new ArrayList();
        // Keeps only the variants that isShadowFormAllowed accepts for throwCount, preserving
        // their order.
        for (Object obj : allowedForms) {
            MonsterShadow it = (MonsterShadow) obj;
            if (battle.CatchCalculator.INSTANCE.isShadowFormAllowed(it, this.throwCount)) {
                filteredForms.add(obj);
            }
        }

        for (Object item : (List) filteredForms) {
            MonsterShadow shadow = (MonsterShadow) item;
            List candidatesForShadow = battle.CatchCalculator.INSTANCE.calculateLevelIvList(
                    shadow,
                    this.playerLevel,
                    this.sessionLevel,
                    this.throwCount,
                    this.catchIndex,
                    this.allowBestOnly,
                    this.gameStats
            );
            // Every candidate is kept for the circles and colour displays, whichever variant
            // produced it.
            allCandidates.addAll(candidatesForShadow);
            // A variant with no candidates adds no LevelSample, so levelSamples can be shorter
            // than filteredForms.
            if (!candidatesForShadow.isEmpty()) {
                Iterable candidateIterable = candidatesForShadow;
                Iterator iterator = candidateIterable.iterator();
                if (!iterator.hasNext()) {
                    throw new NoSuchElementException();
                }

                // Lowest getMinIv among this variant's candidates; for example, candidates with
                // min/max 0.6/0.9 and 0.8/1.0 give a sample of 0.6 to 1.0.
                double minValue = ((LevelIvCandidate) iterator.next()).getMinIv();
                while (iterator.hasNext()) {
                    double value = ((LevelIvCandidate) iterator.next()).getMinIv();
                    minValue = Math.min(minValue, value);
                }

                Iterator maxIterator = candidateIterable.iterator();
                if (!maxIterator.hasNext()) {
                    throw new NoSuchElementException();
                }

                // The highest getMaxIv is taken in a second pass over the same list.
                double maxValue = ((LevelIvCandidate) maxIterator.next()).getMaxIv();
                while (maxIterator.hasNext()) {
                    double value = ((LevelIvCandidate) maxIterator.next()).getMaxIv();
                    maxValue = Math.max(maxValue, value);
                }

                levelSamples.add(new LevelSample(shadow, minValue, maxValue));
            }
        }

        // True only when at least two variants produced candidates.
        boolean multipleLevels = levelSamples.size() > 1;
        // Best-only display is switched off as soon as several level samples compete.
        boolean effectiveAllowBestOnly = this.allowBestOnly && !multipleLevels;

        // The first sample's variant drives all display fields below; without one, the first
        // allowed form is used instead.
        LevelSample bestLevel = (LevelSample) CollectionsKt.firstOrNull(levelSamples);
        MonsterShadow displayShadow;
        if (bestLevel == null || (displayShadow = bestLevel.getRealMonster()) == null) {
            // CollectionsKt.first throws NoSuchElementException when no variant passed the filter.
            displayShadow = (MonsterShadow) CollectionsKt.first((List) filteredForms);
        }
        MonsterStats displayMonster = displayShadow.getMonster();
        String targetName = this.monster.getName();
        StatsTextFormatter formatter = StatsTextFormatter.instance;
        StyledText targetNameStyled = formatter.formatTypes(
                displayMonster,
                this.renaming,
                true,
                this.cachedTypeNames
        );
        // For example, 523 gives "523 " followed by cpString; 9, or any value above getMaxCp,
        // gives "? " followed by cpString.
        String levelText = (this.playerLevel >= 10 && this.playerLevel <= this.gameStats.getMaxCp())
                ? this.playerLevel + " " + this.cpString
                : "? " + this.cpString;

        String ivValue =
                CatchSessionPresenter.CatchTexts.INSTANCE.formatCatchRate(
                        displayShadow,
                        this.throwCount,
                        this.gameStats.getQuariTixInfo()
                );
        String baseText = StringsKt.formatDouble(
                battle.CatchCalculator.INSTANCE.getMonsterBaseValue(displayMonster),
                2
        );
        StyledText ivValueStyled = formatter.formatIvValues(
                displayMonster.getStats(),
                this.ivColors
        );
        double performanceRatio = CpCalculator.INSTANCE.getPerformanceRatioForMonster(
                displayMonster,
                this.gameStats
        );
        int ratioColor = AppSettings.INSTANCE.getRatioColor(performanceRatio, false);
        // The ratio is multiplied by 100 before formatting, and a hair space (U+200A) separates
        // the number from the percent sign.
        String ratioText = StringsKt.formatDouble(performanceRatio * 100.0, 1) + "\u200a%";
        String cpValue = multipleLevels
                ? this.formLabel
                : CatchSessionPresenter.CatchTexts.INSTANCE.formatCp(
                        displayShadow,
                        this.history,
                        this.cpString
                );
        // Both ranges start inverted (min above max) and widen with every candidate.
        DoubleInterval ivRange = new DoubleInterval(1.0, 0.0);
        // If allCandidates is empty, both intervals are returned unchanged from these starting
        // values.
        DoubleInterval levelRange = new DoubleInterval(100.0, 0.0);

        // Species boosted by an active QuariTix event are always reported.
        QuariTixInfo quariTix = this.gameStats.getQuariTixInfo();
        // With no event info, or an event that is not active now, an empty list is passed to every
        // CatchObj.
        List alwaysReport = quariTix != null && quariTix.isActiveNow() ? quariTix.getMonsterIds() : new ArrayList();
        List<CatchObj> circles = new ArrayList();
        for (LevelIvCandidate candidate : (List<LevelIvCandidate>) allCandidates) {
            CatchObj circle = new CatchObj(
                    candidate,
                    this.ball,
                    this.berry,
                    this.medals,
                    alwaysReport
            );
            circles.add(circle);
            // Including both bounds makes ivRange span the lowest minimum to the highest maximum
            // across all variants.
            ivRange.include(candidate.getMinIv());
            ivRange.include(candidate.getMaxIv());
            levelRange.include(candidate.getLevel());
        }

        // Presized to the candidate count; each display carries the effective best-only flag
        // rather than the raw one.
        List colorDisplays = new ArrayList(
                CollectionsKt.collectionSizeOrDefault(allCandidates, 10)
        );
        for (LevelIvCandidate candidate : (List<LevelIvCandidate>) allCandidates) {
            colorDisplays.add(new CatchColorDisplay(candidate, effectiveAllowBestOnly));
        }

        List levelInfoList;
        // Per-level CatchInfo rows exist only when several variants compete; a single variant
        // yields an empty list.
        if (multipleLevels) {
            levelInfoList = new ArrayList(CollectionsKt.collectionSizeOrDefault(levelSamples, 10));
            for (LevelSample sample : (List<LevelSample>) levelSamples) {
                levelInfoList.add(new CatchInfo(sample, this.gameStats));
            }
        } else {
            levelInfoList = new ArrayList();
        }

        MelbeRoOutputData output = new MelbeRoOutputData(
                targetName,
                targetNameStyled,
                levelText,
                baseText,
                multipleLevels,
                ivValueStyled,
                ratioText,
                ratioColor,
                cpValue,
                ivValue,
                levelInfoList,
                colorDisplays
        );
        // The last two arguments are the session's getCp() and getVariant() values, stored as
        // minValue and maxValue.
        return new CatchResult(
                circles,
                output,
                levelRange,
                ivRange,
                this.monster,
                this.playerLevel,
                this.throwCount
        );
    }

    /**
     * Immutable bundle of one buildResult call's outputs, read by the listener through its
     * getters.
     */
    public static final class CatchResult {
        private final List levels;
        private final MelbeRoOutputData info;
        private final DoubleInterval levelRange;
        private final DoubleInterval ivRange;
        private final MonsterFamily monster;
        private final int minValue;
        private final int maxValue;

        public CatchResult(
                List levels,
                MelbeRoOutputData info,
                DoubleInterval levelRange,
                DoubleInterval ivRange,
                MonsterFamily monster,
                int minValue,
                int maxValue
        ) {
            this.levels = levels;
            this.info = info;
            this.levelRange = levelRange;
            this.ivRange = ivRange;
            this.monster = monster;
            this.minValue = minValue;
            this.maxValue = maxValue;
        }

        public final MelbeRoOutputData getInfo() {
            return this.info;
        }

        public final DoubleInterval getIvRange() {
            return this.ivRange;
        }

        public final List getLevels() {
            return this.levels;
        }

        public final DoubleInterval getLevelRange() {
            return this.levelRange;
        }

        public final MonsterFamily getMonster() {
            return this.monster;
        }

        public final int getMinValue() {
            return this.minValue;
        }

        public final int getMaxValue() {
            return this.maxValue;
        }
    }
}
