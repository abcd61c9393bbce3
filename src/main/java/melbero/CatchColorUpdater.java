/*
 * Applies a color reading taken from a catch scan to the candidate objects of a catch session, and
 * decides whether the reading narrows them down. createFromSession first checks that the scan's
 * confidence is at least the best confidence already held. It then adds medal and special
 * candidates, plus bb candidates if no close color match turns up. Every candidate whose color
 * distance equals the smallest distance gets its confidence capped by scaledConfidence. When a
 * confident candidate changes, the objects with the top confidence are kept and summarised by
 * ColorDiffHelper into level, IV and color ranges, together with a unique ball, berry and
 * research-reward match. The result goes back as an UpdateResult, and the candidate objects are
 * changed in place along the way.
 */
package melbero;

import app.trainer.BallType;
import app.trainer.BerryType;
import app.util.AppLog;
import app.util.BuildConfig;
import app.util.DoubleInterval;
import app.util.IntInterval;
import battle.CatchCalculator.LevelIvCandidate;
import melbero.CatchObj.Candidate;
import melbero.CatchSessionPresenter.CatchState;
import com.evnorix.calcy.image.analysis.CatchScreenReader.CatchColorResult;
import kotlin.Triple;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.collections.CollectionsKt;
import app.config.AppSettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public final class CatchColorUpdater {

    /**
     * Assigned in the static block after instance is created, from the Kotlin simple name of this
     * class.
     */
    private static final String tag;
    public static final CatchColorUpdater instance;

    /**
     * The changed flag carries the method's exact flag: some matching candidate's confidence
     * moved. perfect means some candidate reached exactly 1.0. acceptedResult is null whenever no
     * update was committed.
     */
    @SuppressWarnings("FieldCanBeLocal")
    public static final class UpdateResult {
        private final AcceptedColorResult acceptedResult;
        private final boolean perfect;
        private final boolean changed;
        private final boolean warning;

        public UpdateResult(AcceptedColorResult acceptedResult, boolean perfect, boolean changed, boolean warning) {
            this.acceptedResult = acceptedResult;
            this.perfect = perfect;
            this.changed = changed;
            this.warning = warning;
        }

        public final AcceptedColorResult getAcceptedResult() {
            return acceptedResult;
        }

        public final boolean isPerfect() {
            return perfect;
        }

        public final boolean isChanged() {
            return changed;
        }

        public final boolean isWarning() {
            return warning;
        }
    }

    /**
     * Summary of the best-scoring objects after an accepted update; speciesMatch and formMatch are
     * null unless every best match agrees on one value.
     */
    @SuppressWarnings("FieldCanBeLocal")
    public static final class AcceptedColorResult {
        private final CatchState session;
        private final List<CatchObj> bestObjectList;
        private final DoubleInterval levelRange;
        private final DoubleInterval ivRange;
        private final IntInterval colorRange;
        private final BallType speciesMatch;
        private final BerryType formMatch;
        private final ResearchRewardMatch researchRewardMatch;

        /**
         * ALL when every best object reports all best matches as research rewards, SOME when at
         * least one reports any, and NONE otherwise.
         */
        public enum ResearchRewardMatch {
            NONE, SOME, ALL
        }

        public AcceptedColorResult(CatchState sessionData, List<CatchObj> bestObjectList,
                                   DoubleInterval levelRange, DoubleInterval ivRange, IntInterval colorRange,
                                   BallType speciesMatch, BerryType formMatch,
                                   ResearchRewardMatch researchRewardMatch) {
            this.session = sessionData;
            this.bestObjectList = bestObjectList;
            this.levelRange = levelRange;
            this.ivRange = ivRange;
            this.colorRange = colorRange;
            this.speciesMatch = speciesMatch;
            this.formMatch = formMatch;
            this.researchRewardMatch = researchRewardMatch;
        }

        public final BallType getSpeciesMatch() {
            return speciesMatch;
        }

        public final BerryType getFormMatch() {
            return formMatch;
        }

        public final List<CatchObj> getBestObjectList() {
            return bestObjectList;
        }

        public final IntInterval getColorRange() {
            return colorRange;
        }

        public final AcceptedColorResult.ResearchRewardMatch getResearchRewardMatch() {
            return this.researchRewardMatch;
        }

        public final DoubleInterval getIvRange() {
            return ivRange;
        }

        public final DoubleInterval getLevelRange() {
            return levelRange;
        }

        @Override
        public String toString() {
            return "AcceptedColorResult(" +
                    "objects=" + bestObjectList.size() +
                    ", lvl=" + levelRange +
                    ", iv=" + ivRange +
                    ", research=" + this.researchRewardMatch +
                ")";
        }
    }

    static {
        instance = new CatchColorUpdater();

        String name = Reflection.getOrCreateKotlinClass(CatchColorUpdater.class).getSimpleName();
        // Throws if the reflected simple name is null, so tag is never null once the class is
        // loaded.
        Intrinsics.checkNotNull(name);
        tag = name;
    }

    /**
     * Mutates the CatchObj entries in levelList: it adds candidates and rewrites confidences, and
     * on acceptance it also filters them. Callers see these changes even when the returned result
     * holds no accepted data.
     */
    public final UpdateResult createFromSession(CatchState sessionData,
                                                CatchColorResult colorData,
                                                List<CatchObj> levelList) {
        Intrinsics.checkNotNullParameter(sessionData, "sessionData");
        Intrinsics.checkNotNullParameter(colorData, "colorData");
        Intrinsics.checkNotNullParameter(levelList, "levelList");

        // Determine if current candidates could contain improvement
        AppLog timing = AppLog.INSTANCE;
        long timepoint = timing.currentTime();

        if (timing.shouldLog())
            timing.logVerbose(tag, "newCatchColorDataFromSession, levelList size: " + levelList.size() +
                    ", " +
                    colorData);

        // Best confidence already held across all objects, or null for an empty list.
        Double maxLevel;
        {
            Iterator<CatchObj> iterator = levelList.iterator();
            if (!iterator.hasNext()) {
                maxLevel = null;
            } else {
                double maxValue = iterator.next().computeMaxConfidence();

                while (iterator.hasNext()) {
                    double value = iterator.next().computeMaxConfidence();
                    maxValue = Math.max(maxValue, value);
                }

                maxLevel = maxValue;
            }
        }

        // A scan whose confidence equals the current best still goes on; only a strictly lower
        // one, or an empty list, returns a result with every flag false. From here on levelList is
        // non-empty.
        if (maxLevel == null || colorData.getConfidence() < maxLevel) {
            if (timing.shouldLog())
                timing.logWarn(tag, "newCatchColorDataFromSession no improve in confidence");

            return new UpdateResult(null, false, false, false);
        }

        // Compute medal candidates
        for (CatchObj catchObj : levelList)
            catchObj.addMedalCandidates();

        // Compute special candidates
        for (CatchObj catchObj : levelList)
            catchObj.addSpecialCandidates();

        // Compute minimal color distance
        int colorDiff;

        {
            // Smallest color distance between the scan and any candidate of any object;
            // minColorDiff throws if an object has no candidates at all.
            Iterator<CatchObj> iterator = levelList.iterator();
            if (!iterator.hasNext()) {
                throw new NoSuchElementException();
            }

            int minValue = CatchColorUpdater.ColorDiffHelper.instance.minColorDiff(iterator.next(), colorData);

            while (iterator.hasNext()) {
                int value = CatchColorUpdater.ColorDiffHelper.instance.minColorDiff(iterator.next(), colorData);
                minValue = Math.min(minValue, value);
            }

            colorDiff = minValue;
        }

        // A distance of 0 or 1 counts as a match; only a worse distance brings in the bb
        // candidates, after which the minimum is taken again over the larger candidate sets.
        if (colorDiff > 1) {
            // Compute bb candidates
            for (CatchObj catchObj : levelList)
                catchObj.addBbCandidates();

            // Compute color distance for bb
            {
                Iterator<CatchObj> iterator = levelList.iterator();
                if (!iterator.hasNext()) {
                    throw new NoSuchElementException();
                }

                int minValue = CatchColorUpdater.ColorDiffHelper.instance.minColorDiff(iterator.next(), colorData);

                while (iterator.hasNext()) {
                    int value = CatchColorUpdater.ColorDiffHelper.instance.minColorDiff(iterator.next(), colorData);
                    minValue = Math.min(minValue, value);
                }

                colorDiff = minValue;
            }
        }

        boolean warning;

        // A distance of 2 to 8 on a scan of full confidence raises the warning flag. The flag is
        // still returned on the skip path below, and it is cleared later only when an update is
        // accepted.
        if (2 <= colorDiff && colorDiff <= 8 && colorData.getConfidence() == 1.0) {
            AppLog.INSTANCE.logError(tag, "Old Warning: Catch scan suggests that type medals are not set correctly.");

            warning = true;
        } else
            warning = false;

        // Past this check the distance is at most 1, so only exact or near-exact candidates are
        // updated.
        if (colorDiff > 1) {
            AppLog logger = AppLog.INSTANCE;
            if (logger.shouldLog())
                logger.logError(tag, "catch scan minColorDiff too big, skip.");

            return new UpdateResult(null, false, false, warning);
        }

        // Each flag is set by any candidate and never cleared inside the loop, so update needs a
        // confident candidate that appears after, or is, the first candidate whose confidence
        // changed.
        boolean update = false;
        boolean exact = false;
        boolean perfect = false;

        for (CatchObj catchObj : levelList) {
            List<Candidate> candidateList = catchObj.getAllCandidates();

            for (Candidate candidate : candidateList) {
                // Only candidates matching the color diff
                if (ColorDiffHelper.instance.colorIndexOf(candidate, colorData) != colorDiff)
                    continue;

                double prevConfidence = candidate.getConfidence();
                // Caps the confidence by the distance: with a scan confidence of 0.9, a distance
                // of 0 gives 0.9 and a distance of 1 gives min(0.9, 0.5) = 0.5.
                double finalConfidence = ColorDiffHelper.instance.scaledConfidence(colorDiff, colorData.getConfidence());

                candidate.updateConfidence(finalConfidence);

                double newConfidence = candidate.getConfidence();
                // Above 0.4 counts as confident, so a distance-1 candidate capped at 0.5 can still
                // qualify.
                boolean confident = newConfidence > 0.4;

                if (prevConfidence != newConfidence)
                    exact = true;
                if (newConfidence == 1.0)
                    perfect = true;

                // Commit only once a confident candidate has changed
                if (confident && exact)
                    update = true;
            }
        }

        // Proceed based on 'update'

        if (timing.shouldLog())
            timing.logVerbose(tag, "accept output: " + update);

        // Stays null unless a confident change was committed, which makes acceptedResult null in
        // every other outcome.
        AcceptedColorResult res = null;

        if (update) {
            // get highest confidence levels
            double maxValue;
            {
                Iterator<CatchObj> iterator = levelList.iterator();
                if (!iterator.hasNext()) {
                    throw new NoSuchElementException();
                }

                // Recomputes each object's maximum after the confidence changes;
                // updateMaxConfidence is called on every object before getMaxConfidence is read
                // below.
                double max = iterator.next().updateMaxConfidence();

                while (iterator.hasNext()) {
                    double value = iterator.next().updateMaxConfidence();
                    max = Math.max(max, value);
                }

                maxValue = max;
            }

            List<CatchObj> bestObjectList = new ArrayList<>();

            for (CatchObj catchObj : levelList) {
                Double confidence = catchObj.getMaxConfidence();
                Intrinsics.checkNotNull(confidence);

                // Ties are kept, so several objects sharing the top confidence all join
                // bestObjectList.
                if (confidence >= maxValue)
                    bestObjectList.add(catchObj);
            }

            // Prunes each kept object's candidates against the shared top confidence before ranges
            // and best matches are read from it.
            for (CatchObj varObj : bestObjectList)
                varObj.filterByConfidence(maxValue);

            // Debug builds fail loudly here; release builds return the flags without an accepted
            // result.
            if (bestObjectList.isEmpty()) {
                if (BuildConfig.INSTANCE.isDebug())
                    throw new IllegalArgumentException("bestObjectList ended empty");
                else
                    return new UpdateResult(null, perfect, exact, warning);
            }

            // Determine Ranges
            Triple<DoubleInterval, DoubleInterval, IntInterval> colorComponents =
                    CatchColorUpdater.ColorDiffHelper.instance.computeRanges(bestObjectList);
            DoubleInterval levelRange = colorComponents.getFirst();
            DoubleInterval ivRange = colorComponents.getSecond();
            IntInterval colorRange = colorComponents.getThird();

            // Collect ball and berry of the best candidates
            List<BerryType> berries = new ArrayList<>();
            List<BallType> species = new ArrayList<>();

            for (CatchObj catchObj : bestObjectList) {
                List<Candidate> candidateList = catchObj.getBestMatches();
                if (candidateList == null)
                    continue;

                for (Candidate candidate : candidateList) {
                    species.add(candidate.getCircle().getBall());
                    berries.add(candidate.getCircle().getBerry());
                }
            }

            // Collapses to the distinct values and keeps one only if exactly one exists; for
            // example balls {A, A} give A, {A, B} give null, and none gives null.
            BerryType mostLikelyBerry = (BerryType) CollectionsKt.singleOrNull((Iterable) CollectionsKt.toSet(berries));
            BallType mostLikelySpecies = (BallType) CollectionsKt.singleOrNull((Iterable) CollectionsKt.toSet(species));

            AcceptedColorResult.ResearchRewardMatch containsResearchRewardMatch;

            // bestObjectList is non-empty here, so ALL cannot come from an empty loop.
            boolean allRewards = true;
            for (CatchObj catchObj : bestObjectList) {
                if (!catchObj.allBestResearchReward()) {
                    allRewards = false;
                    break;
                }
            }

            if (allRewards)
                containsResearchRewardMatch = AcceptedColorResult.ResearchRewardMatch.ALL;
            else {
                boolean anyRewards = false;
                for (CatchObj catchObj : bestObjectList) {
                    if (catchObj.anyBestResearchReward()) {
                        anyRewards = true;
                        break;
                    }
                }

                containsResearchRewardMatch = anyRewards
                        ? AcceptedColorResult.ResearchRewardMatch.SOME
                        : AcceptedColorResult.ResearchRewardMatch.NONE;
            }

            res = new AcceptedColorResult(sessionData, bestObjectList, levelRange, ivRange, colorRange,
                    mostLikelySpecies, mostLikelyBerry, containsResearchRewardMatch);

            if (timing.shouldLog())
                timing.logVerbose(tag, "accepted update: " + res);

            // An accepted update overrides any medal warning raised earlier for this scan.
            warning = false;
        }

        // Logs the time elapsed since timepoint on each path that reaches here; the early returns
        // above skip it.
        timing.logTiming(tag, "newCatchColorDataFromSession, data updates", timepoint);

        return new UpdateResult(res, perfect, exact, warning);
    }

    private CatchColorUpdater() {
    }

    public static final class ColorDiffHelper {
        public static final CatchColorUpdater.ColorDiffHelper instance;

        /**
         * Folds the best objects into three intervals: level, IV, and the best color scores found
         * at the lowest and highest levels.
         */
        public final Triple<DoubleInterval, DoubleInterval, IntInterval> computeRanges(List<CatchObj> bestObjectList) {
            Intrinsics.checkNotNullParameter(bestObjectList, "bestObjectList");

            // Starts inverted, with min 1.0 and max 0.0, so the first object's IVs replace both
            // ends.
            DoubleInterval varIvRange = new DoubleInterval(1.0, 0.0);
            // The level minimum starts high so the first level replaces it, but the maximum starts
            // at 1.0, so if no level exceeds 1 the maximum and the color maximum keep their
            // starting values.
            DoubleInterval varLevelRange = new DoubleInterval(5000.0, 1.0);
            AppSettings settings = AppSettings.INSTANCE;
            // Both ends start at the configured default color index and change only when a level
            // end moves.
            IntInterval varColorRange = new IntInterval(settings.getDefaultColorIndex(), settings.getDefaultColorIndex());

            for (CatchObj catchObj : bestObjectList) {
                int colorIndex = catchObj.getBestScore();
                LevelIvCandidate levelIvData = catchObj.getLevelIvData();
                // The color ends follow the level ends rather than their own extremes. For
                // example, objects at level 20 scoring 3 and level 25 scoring 5 give levels 20..25
                // and colors 3..5, and an equal level keeps the score seen first.
                if (levelIvData.getLevel() < varLevelRange.getMin()) {
                    varLevelRange.setMin(levelIvData.getLevel());
                    varColorRange.setMin(colorIndex);
                }
                if (levelIvData.getLevel() > varLevelRange.getMax()) {
                    varLevelRange.setMax(levelIvData.getLevel());
                    varColorRange.setMax(colorIndex);
                }

                if (levelIvData.getMinIv() < varIvRange.getMin())
                    varIvRange.setMin(levelIvData.getMinIv());

                if (levelIvData.getMaxIv() > varIvRange.getMax())
                    varIvRange.setMax(levelIvData.getMaxIv());
            }

            return new Triple<>(varLevelRange, varIvRange, varColorRange);
        }

        /**
         * Distance between the scan's color reading and the score on the candidate's circle;
         * createFromSession compares it against the minimum distance.
         */
        public final int colorIndexOf(Candidate candidate, CatchColorResult colorData) {
            Intrinsics.checkNotNullParameter(candidate, "<this>");
            Intrinsics.checkNotNullParameter(colorData, "colorData");
            return colorData.distanceTo(candidate.getCircle().getScore());
        }

        /**
         * The cap is 1/(diff+1): 1.0 for distance 0, 0.5 for 1 and 0.333... for 2. The result
         * never exceeds the scan's own confidence.
         */
        public final double scaledConfidence(int colorDiff, double scanConfidence) {
            double maxConfidence = 1.0 / (colorDiff + 1);
            return Math.min(scanConfidence, maxConfidence);
        }

        /**
         * Smallest distance over every candidate of one object; an object without candidates
         * throws NoSuchElementException.
         */
        public final int minColorDiff(CatchObj catchDataObject,
                                      CatchColorResult colorData) {
            Intrinsics.checkNotNullParameter(catchDataObject, "catchDataObject");
            Intrinsics.checkNotNullParameter(colorData, "colorData");

            Iterator<Candidate> iterator = catchDataObject.getAllCandidates().iterator();
            if (!iterator.hasNext()) {
                throw new NoSuchElementException();
            }

            int minValue = CatchColorUpdater.ColorDiffHelper.instance.colorIndexOf(iterator.next(), colorData);

            while (iterator.hasNext()) {
                int value = CatchColorUpdater.ColorDiffHelper.instance.colorIndexOf(iterator.next(), colorData);
                minValue = Math.min(minValue, value);
            }

            return minValue;
        }

        private ColorDiffHelper() {
        }

        static {
            instance = new ColorDiffHelper();
        }
    }
}
