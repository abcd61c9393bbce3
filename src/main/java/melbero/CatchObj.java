/*
 * Scores catch "circles", which combine a ball, a berry, two type medals and a research reward
 * mode, for one level/IV candidate of a real monster. The constructor scores the encountered
 * combination as the base circle. It also precomputes three pools of alternatives (other berries,
 * medal upgrades, research rewards), and each add method moves one pool into allCandidates at most
 * once. Callers adjust candidate confidence, then updateMaxConfidence and filterByConfidence(max)
 * fill bestMatches, which getBestScore and the research reward checks read. LevelChecker compares
 * base circle scores across several such objects.
 */
package melbero;

import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.Type;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import app.config.AppSettings;
import app.bitmap.pixels.ColorUtil;
import app.trainer.BallType;
import app.trainer.BerryType;
import app.trainer.Medal;
import app.util.AppLog;
import battle.CatchCalculator;
import melbero.CatchMedals.TypeMedal;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * Data class to hold level-iv data, to keep persisted between updates,
 * and to calculate circles
 */
public final class CatchObj {

    /**
     * Shared LevelChecker instance, created through the marker constructor.
     */
    public static final LevelChecker Companion = new LevelChecker(null);

    /**
     * Records whether a pool has already been added, so that repeated add calls never append the
     * same circles twice.
     */
    private static enum ToggleState {
        YES, NO
    }

    /**
     * YES marks a research reward circle; rewardMultiplier turns it into a factor of 2.0 instead
     * of 1.0.
     */
    public enum RewardMode {
        YES, NO
    }

    /**
     * Supplies both the monster rate (returned by getLevel) and the player level (returned by
     * getPlayerLevel) used in every score.
     */
    private final CatchCalculator.LevelIvCandidate levelIvData;
    private final BallType ball;
    private final BerryType berry;
    private ToggleState medalOptionsAdded;
    private ToggleState bbOptionsAdded;
    private ToggleState specialOptionsAdded;

    /// max confidence (before filtering by confidence)
    private Double maxConfidence;

    private static final String logTag = Reflection.getOrCreateKotlinClass(CatchObj.class).getSimpleName();

    /**
     * These three pools are built once in the constructor but stay invisible to allCandidates
     * until addBbCandidates, addMedalCandidates or addSpecialCandidates is called.
     */
    private final List bbCircles;
    private final List medalCircles;
    private final List specialCircles;
    /**
     * Starts with the base candidate alone and only grows in this class, so computeMaxConfidence
     * has at least one element unless a caller empties the list returned by getAllCandidates.
     */
    private List allCandidates;
    private final Circle baseCircle;

    /**
     * Rank of the base candidate (AppSettings.levelRank of the base circle score), not the raw
     * score; getBestScore falls back to it.
     */
    private final int baseScore;

    /**
     * Possible matches for catch (filtered by confidence)
     */
    private List bestMatches;

    // species numbers that are always reported
    private final List alwaysReportNrs;

    /**
     * All five arguments must be non-null; the charged medal looked up from encounterMedals may
     * still be null and is carried through as such.
     */
    public CatchObj(CatchCalculator.LevelIvCandidate realMonsterLevelIvData, BallType ball, BerryType berry,
                    CatchMedals encounterMedals, List nrsToAlwaysReport) {
        if (realMonsterLevelIvData == null) throw new NullPointerException();
        if (ball == null) throw new NullPointerException();
        if (berry == null) throw new NullPointerException();
        if (encounterMedals == null) throw new NullPointerException();
        if (nrsToAlwaysReport == null) throw new NullPointerException();
        this.levelIvData = realMonsterLevelIvData;
        this.ball = ball;
        this.berry = berry;
        alwaysReportNrs = nrsToAlwaysReport;
        medalOptionsAdded = ToggleState.NO;
        bbOptionsAdded = ToggleState.NO;
        specialOptionsAdded = ToggleState.NO;

        Type fastMoveType = this.getSpecies().getFastMoveType();
        Type chargedMoveType = this.getSpecies().getChargedMoveType();
        TypeMedal fastMedals = encounterMedals.getAttackerMedal(fastMoveType);
        TypeMedal chargedMedals = encounterMedals.getDefenderMedal(chargedMoveType);
        boolean fastHasTrust = encounterMedals.hasTrust(fastMoveType);
        Boolean chargedHasTrust = encounterMedals.getTrust(chargedMoveType);
        // An unknown (null) trust for the charged move type counts as trusted, so no charged medal
        // alternatives are generated in that case.
        boolean chargedTrusted = chargedHasTrust != null ? chargedHasTrust : true;

        // create base circle : final ball and berry, medals as were aligned when encountered
        baseCircle = createCircle(ball, berry, fastMedals, chargedMedals, RewardMode.NO);
        // Scored with the medals as encountered and no research reward.
        Candidate baseCandidate = new Candidate(baseCircle);
        baseScore = baseCandidate.getRank();
        allCandidates = CollectionsKt.mutableListOf(baseCandidate);
        AppLog appLog = AppLog.INSTANCE;
        if (appLog.shouldLog()) {
            String logStr = "CatchCircle init " + getSpecies().getName() + ", lvl " + getPlayerLevel() + ", " + baseCircle.describe()
            + ", types: " + fastMedals.getType() + "/" + (chargedMedals != null ? chargedMedals.getType() : null) + ", trusts: " +
                    fastHasTrust + "/" + chargedTrusted;
            appLog.logVerbose(logTag, logStr);
        }
        // now determine alternatives for bb and medals.
        List potentialBalls = CollectionsKt.listOf(ball);
        // The ball list holds only the encountered ball, so the ball/berry pool varies only the
        // berry; with N berries that include the current one it holds N-1 circles.
        List allBerries = BerryType.Companion.getAll();
        // A trusted fast medal is used as is; otherwise the list is the medal plus its upgrade, if
        // one exists.
        List potentialFastMedals = fastHasTrust ? CollectionsKt.listOf(fastMedals) : this.getMedalOptions(fastMedals);
        // Charged alternatives only arise when trust is false and a medal exists; otherwise the
        // single-element list may hold null.
        List potentialChargedMedals = !chargedTrusted && chargedMedals != null ? this.getMedalOptions(chargedMedals) : CollectionsKt.listOf(chargedMedals);

        bbCircles = new ArrayList();
        for (BallType potentialBall : (List<BallType>) potentialBalls) {
            for (BerryType potentialBerry : (List<BerryType>) allBerries) {
                // Skips the exact base combination, which is already in allCandidates.
                if (!Intrinsics.areEqual(potentialBall, this.ball) || !Intrinsics.areEqual(potentialBerry, this.berry))
                    bbCircles.add(createCircle(potentialBall, potentialBerry, fastMedals, chargedMedals, RewardMode.NO));
            }
        }

        medalCircles = new ArrayList();
        for (BallType potentialBall : (List<BallType>) potentialBalls) {
            for (TypeMedal potentialFastMedal : (List<TypeMedal>) potentialFastMedals) {
                for (TypeMedal potentialChargedMedal : (List<TypeMedal>) potentialChargedMedals) {
                    // Skips the base medal pair. Example: the fast medal is untrusted with an
                    // upgrade and the charged medal is trusted, giving 2 x 1 pairs minus the base,
                    // so 1 medal circle.
                    if (!Intrinsics.areEqual(potentialFastMedal, fastMedals) || !Intrinsics.areEqual(potentialChargedMedal, chargedMedals)) {
                        medalCircles.add(createCircle(potentialBall, this.berry, potentialFastMedal, potentialChargedMedal, RewardMode.NO));
                    }
                }
            }
        }

        // research reward alternatives only at this player level
        specialCircles = new ArrayList();
        // Exact comparison: research reward circles exist only when the player level is exactly
        // 15.0. There is one per berry, including the current berry, because the base circle has
        // no reward.
        if (getPlayerLevel() == 15.0) {
            for (BerryType potentialBerry : (List<BerryType>) allBerries) {
                specialCircles.add(createCircle(this.ball, potentialBerry, fastMedals, chargedMedals, RewardMode.YES));
            }
        }
    }

    /**
     * The score comes from CatchCalculator using the monster rate, the player level, ball, berry,
     * the combined bonus of both medals and the reward multiplier. It is stored in the Circle
     * field named level.
     */
    private Circle createCircle(BallType ball, BerryType berry, TypeMedal fastMedal, TypeMedal chargedMedal, RewardMode reward) {

        int score = CatchCalculator.INSTANCE.calculateCatchRating(this.getLevel(), this.getPlayerLevel(),
                ball, berry, TypeMedal.Companion.bonusBetween(fastMedal, chargedMedal), rewardMultiplier(reward));
        return new CatchObj.Circle(score, ball, berry, fastMedal, chargedMedal, reward);
    }

    private double rewardMultiplier(RewardMode reward) {
        return reward == RewardMode.YES ? 2.0 : 1.0;
    }

    /**
     * Add alternative candidates with other balls and berries.
     */
    public final void addBbCandidates() {
        // Guard makes the call idempotent; the same pattern protects the medal and special pools
        // below.
        if (bbOptionsAdded == ToggleState.YES) {
            return;
        }
        bbOptionsAdded = ToggleState.YES;
        for (Object element : this.bbCircles) {
            Circle circle = (Circle) element;
            allCandidates.add(new Candidate(circle));
        }

    }

    public final void addMedalCandidates() {
        if (medalOptionsAdded == ToggleState.YES) {
            return;
        }
        medalOptionsAdded = ToggleState.YES;
        for (Object element : this.medalCircles) {
            Circle circle = (Circle) element;
            allCandidates.add(new Candidate(circle));
        }
    }

    public final void addSpecialCandidates() {
        if (specialOptionsAdded == ToggleState.YES) {
            return;
        }
        specialOptionsAdded = ToggleState.YES;
        for (Object element : this.specialCircles) {
            Circle circle = (Circle) element;
            allCandidates.add(new Candidate(circle));
        }
    }

    /**
     * Returns 0.0 until updateMaxConfidence has stored a value.
     */
    public final double getMaxConfidenceOrZero() {
        Double confidence = this.maxConfidence;
        return confidence != null ? confidence.doubleValue() : 0.0;
    }

    /**
     * Takes the rank of the first best match, so the order of allCandidates (base first, then
     * pools in the order they were added) decides ties. It falls back to baseScore when
     * filterByConfidence was never called or matched nothing.
     */
    public final int getBestScore() {
        List matches = bestMatches;
        if (matches != null) {
            Candidate firstOrNull = (Candidate) CollectionsKt.firstOrNull(matches);
            if (firstOrNull != null) {
                return firstOrNull.getRank();
            }
        }
        return this.baseScore;
    }

    /**
     * False when never filtered; an empty bestMatches list returns true because no element fails
     * the check.
     */
    public final boolean allBestResearchReward() {
        List matches = this.bestMatches;
        if (matches == null) {
            return false;
        }
        for (Object element : matches) {
            Candidate candidate = (Candidate) element;
            if (!candidate.getCircle().isResearchReward()) {
                return false;
            }
        }
        return true;
    }

    /**
     * False when never filtered or when bestMatches is empty.
     */
    public final boolean anyBestResearchReward() {
        List matches = this.bestMatches;
        if (matches == null) {
            return false;
        }
        for (Object element : matches) {
            Candidate candidate = (Candidate) element;
            if (candidate.getCircle().isResearchReward()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the maximum so that getMaxConfidence and getMaxConfidenceOrZero can report it later;
     * throws NoSuchElementException if allCandidates is empty.
     */
    public final double updateMaxConfidence() {
        this.maxConfidence = computeMaxConfidence();
        return maxConfidence.doubleValue();
    }

    /**
     * Uses exact equality on getConfidence, which already applies the 0.7 factor, so callers
     * should pass the value from updateMaxConfidence. Example: fresh candidates all report 0.1 x
     * 0.7 = 0.07, so all of them match.
     */
    public final void filterByConfidence(double confidence) {
        List matching = new ArrayList();

        for (Object element : allCandidates) {
            Candidate candidate = (Candidate) element;
            if (candidate.getConfidence() == confidence) {
                matching.add(element);
            }
        }

        bestMatches = matching;
    }

    public final List getAllCandidates() {
        return allCandidates;
    }


    /**
     * Returns the monster rate of the level/IV data; shouldAlwaysReport treats 0.0 as a special
     * case.
     */
    public final double getLevel() {
        return levelIvData.getMonsterRate();
    }


    /**
     * Single pass with Math.max over each candidate's reported confidence; an empty list throws
     * instead of returning a default.
     */
    public final double computeMaxConfidence() {

        Iterator iterator = allCandidates.iterator();
        if (!iterator.hasNext()) {
            throw new NoSuchElementException();
        } else {
            double max = ((Candidate) iterator.next()).getConfidence();

            while (iterator.hasNext()) {
                double value = ((Candidate) iterator.next()).getConfidence();
                max = Math.max(max, value);
            }

            return max;
        }
    }

    public final Double getMaxConfidence() {
        return maxConfidence;
    }



    public final List getBestMatches() {
        return bestMatches;
    }

    public final double getPlayerLevel() {
        return levelIvData.getLevel();
    }

    public final MonsterShadow getSpecies() {
        return levelIvData.getRealMonster();
    }



    /**
     * Determine possible medal alternatives: the given medal and, if there is one, its upgrade.
     * @param typeMedal  medal as observed
     */
    public final List getMedalOptions(TypeMedal typeMedal) {
        // The upgrade is compared with the no-medal value. When they are equal, only the observed
        // medal is returned; otherwise the list holds the observed medal followed by the upgrade.
        if (typeMedal == null) throw new NullPointerException();

        TypeMedal upgraded = typeMedal.upgraded();
        return Intrinsics.areEqual(upgraded.getMedal(), Medal.Companion.getNoMedal()) ?
            CollectionsKt.listOf(typeMedal) :
            CollectionsKt.listOf(new TypeMedal[]{typeMedal, upgraded});
    }

    public final int getBaseScore() {
        return baseScore;
    }

    @Override
    public String toString() {
        List matches = this.bestMatches;
        String matchesStr;
        if (matches != null) {
            matchesStr = "bestMatches=" + matches.size() + ", "
                    + CollectionsKt.joinToString(matches, ", ", "", "", -1, "...", null);
        } else {
            matchesStr = "no matches";
        }
        return "CatchObj(" + levelIvData.describe() + ", allowedCircle size=" + allCandidates.size() + " } , " + matchesStr
                + " , " + bbCircles.size() + " bb options, " + medalCircles.size() + " medal options, "
                + specialCircles.size() + " special options)";
    }

    public final int getBaseCircleScore() {
        return baseCircle.getScore();
    }

    public final CatchCalculator.LevelIvCandidate getLevelIvData() {
        return levelIvData;
    }

    /**
     * True when the monster rate is exactly 0.0 or the species' dex number appears in the
     * configured list.
     */
    public final boolean shouldAlwaysReport() {
        return getLevel() == 0.0 || alwaysReportNrs.contains(getSpecies().getMonster().getDexNumber());
    }



    // ****************************************************************
    // Helper Classes
    // ****************************************************************

    public static final class LevelChecker {

        private LevelChecker() {
        }

        public LevelChecker(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Compares raw base circle scores, not ranks, against the first entry. Fewer than two
         * entries give false; for example, scores 5, 5, 7 return true at the third element.
         */
        public final boolean hasMixedLevels(List levelList) {
            if (levelList == null) throw new NullPointerException();
            if (levelList.size() < 2) {
                return false;
            }
            int firstScore = ((CatchObj) levelList.get(0)).getBaseCircleScore();
            int size = levelList.size();
            for (int i = 1; i < size; i++) {
                if (firstScore != ((CatchObj) levelList.get(i)).getBaseCircleScore()) {
                    return true;
                }
            }
            return false;
        }


    }

    /**
     * Immutable scored combination; the level field holds the catch rating score, and secondMedal
     * is the only component that may be null.
     */
    public static final class Circle {
        private final int level;
        private final BallType ball;
        private final BerryType berry;
        private final TypeMedal typeMedal;
        private final TypeMedal secondMedal;
        private final RewardMode researchReward;

        public Circle(int level, BallType ball, BerryType berry, TypeMedal typeMedal, TypeMedal secondMedal, RewardMode researchReward) {
            if (ball == null) throw new NullPointerException();
            if (berry == null) throw new NullPointerException();
            if (typeMedal == null) throw new NullPointerException();
            if (researchReward == null) throw new NullPointerException();
            this.level = level;
            this.ball = ball;
            this.berry = berry;
            this.typeMedal = typeMedal;
            this.secondMedal = secondMedal;
            this.researchReward = researchReward;
        }

        public final BallType getBall() {
            return ball;
        }

        public final BerryType getBerry() {
            return berry;
        }

        public final int getScore() {
            return level;
        }

        public final TypeMedal getMedal() {
            return typeMedal;
        }

        public final TypeMedal getSecondMedal() {
            return secondMedal;
        }

        public final boolean isResearchReward() {
            return this.researchReward == RewardMode.YES;
        }

        public final boolean matchesTypes(Type type1, Type type2) {
            if (type1 == null) throw new NullPointerException();
            if (type2 == null) throw new NullPointerException();
            // The first medal must match type1 exactly. A null second medal is passed to
            // TypeMedal.matchesType as is.
            if (typeMedal.getType() != type1) {
                return false;
            } else {
                return CatchMedals.TypeMedal.Companion.matchesType(secondMedal, type2);
            }
        }


        public final String describe() {
            return this.toString();
        }

        @Override
        public String toString() {
            // The score is printed in hex through ColorUtil, and a missing second medal prints as
            // "null".
            String score = ColorUtil.INSTANCE.toHexString(level);
            double ballMultiplier = ball.getMultiplier();
            double berryMultiplier = berry.getMultiplier();
            double medalBonus = typeMedal.getBonus();
            TypeMedal second = secondMedal;
            Object secondBonus = second != null ? Double.valueOf(second.getBonus()) : "null";
            String rewardStr = isResearchReward() ? ", researchReward" : "";
            return "Circle(" + score + ", ball=" + ballMultiplier + ", berry=" + berryMultiplier + ", medals=" + medalBonus + "/" + secondBonus + rewardStr + ")";
        }
    }

    /**
     * Pairs a circle with a mutable confidence (starting at 0.1) and a confirmation count; the
     * rank is computed once from the circle score.
     */
    public static final class Candidate {
        private final Circle circle;
        private double confidence;
        private int count;
        private final int rank;

        public Candidate(Circle circle) {
            if (circle == null) throw new NullPointerException();
            this.circle = circle;
            this.confidence = 0.1;
            this.rank = AppSettings.INSTANCE.levelRank(circle.getScore());
        }

        public final Circle getCircle() {
            return circle;
        }

        public final double getConfidence() {
            // An unconfirmed value (count 0) is scaled down. Example: the initial 0.1 reports as
            // 0.07 until the same value is confirmed once.
            return count > 0 ? this.confidence : this.confidence * 0.7;
        }

        public final int getRank() {
            return rank;
        }

        /**
         * A repeat of the current value confirms it (count + 1); a new value replaces it and
         * resets the count. Example: update(0.5) reports 0.35, and a second update(0.5) reports
         * 0.5.
         */
        public final void updateConfidence(double newConfidence) {
            if (this.confidence == newConfidence) {
                ++count;
            } else {
                this.confidence = newConfidence;
                this.count = 0;
            }
        }

        @Override
        public String toString() {
            return "(confidence=" + this.getConfidence() + ", circle=" + circle.describe() + ")";
        }
    }
}
