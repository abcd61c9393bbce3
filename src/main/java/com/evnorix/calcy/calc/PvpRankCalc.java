/*
 * Turns a stat-product percentage into ranks of IV combinations for a monster in a league.
 * getCombinations finds the levels that can reach the percentage and builds candidates, using the
 * candidate finder when it is enabled and PvpStatCalculator otherwise. rankCombinations sorts the
 * candidates high to low and numbers them, with ties sharing a rank. getRankRange sorts them low
 * to high and turns products or combinations into ranks through getPvpRank's binary search.
 */
package com.evnorix.calcy.calc;

import com.evnorix.calcy.gamestats.MonsterRules;
import com.evnorix.calcy.gamestats.MonsterStats;
import app.gamedata.CombLevelStats;
import app.gamedata.IvCombination;
import java.util.ArrayList;
import java.util.List;
import kotlin.collections.CollectionsKt;
import app.util.AppLog;
import app.util.DoubleInterval;
import app.util.IntInterval;

public final class PvpRankCalc {
    public static final PvpRankCalc INSTANCE = new PvpRankCalc();
    private static final String TAG = PvpRankCalc.class.getSimpleName();

    public static final class RankedCombination {

        private final PvpStatCalculator.RankedCombination pvpCombRank;
        /** The rank of the combination, taking ties into account */
        private final int rank;
        /** The CP of the combination at its level */
        private final int rankScore;

        public RankedCombination(PvpStatCalculator.RankedCombination pvpCombRank, int rank, int rankScore) {
            this.pvpCombRank = pvpCombRank;
            this.rank = rank;
            this.rankScore = rankScore;
        }

        public final int getRank() {
            return rank;
        }

        public final int getRankScore() {
            return rankScore;
        }

        public final IvCombination getIv() {
            return this.pvpCombRank.getIvComb();
        }

        public final double getLevel() {
            return this.pvpCombRank.getLevel();
        }

        public final double getPercent() {
            return this.pvpCombRank.getStatProduct();
        }
    }


    /**
     * Ranks follow the stat product, highest first. Equal stat products share the rank of the
     * first entry in their run.
     */
    public final List<RankedCombination> rankCombinations(double percent, MonsterStats monster, League2 league, CandidateFinder pvpRankCalculator) {
        List<PvpStatCalculator.RankedCombination> combs = getCombinations(percent, monster, league, pvpRankCalculator);
        List<PvpStatCalculator.RankedCombination> ret = CollectionsKt.sortedDescending((Iterable<PvpStatCalculator.RankedCombination>) combs);
        List<RankedCombination> result = new ArrayList<>(ret.size());
        int index = 0;
        for (PvpStatCalculator.RankedCombination rankedCombination : ret) {
            // scanBackward gives the first index of this entry's tie run, and the +1 makes ranks
            // 1-based, so products 10, 8, 8, 5 get ranks 1, 2, 2, 4.
            int scanned = scanBackward(index, rankedCombination, ret) + 1;
            int cp = CpCalculator.INSTANCE.calculateCpForCombination(monster, rankedCombination.getIvComb(), rankedCombination.getLevel());
            result.add(new RankedCombination(rankedCombination, scanned, cp));
            index++;
        }
        return result;
    }


    public final IntInterval getRankRange(double percent, MonsterStats monster, PvpStatCalculator.RatedStatProduct calculatedComb, List<CombLevelStats> minMaxCombs, League2 league, CandidateFinder pvpRankCalculator) {
        // This -1 interval is returned unchanged when there are no candidates, or when neither
        // calculatedComb nor a non-empty minMaxCombs is given.
        IntInterval rankInterval = new IntInterval(-1);

        List<PvpStatCalculator.RankedCombination> probeCombinations = getCombinations(percent, monster, league, pvpRankCalculator);
        if (probeCombinations.isEmpty())
            return rankInterval;

        AppLog.INSTANCE.currentTime();
        // The list is sorted ascending because getPvpRank's binary search and its size-minus-index
        // ranking expect that order.
        List<PvpStatCalculator.RankedCombination> ret = CollectionsKt.sorted((Iterable) probeCombinations);
        AppLog.INSTANCE.currentTime();

        if (calculatedComb != null) {
            // The last entry holds the largest stat product, and it is handed to calculatedComb
            // before the min and max products are read.
            calculatedComb.setRatio(ret.get(ret.size() - 1).getStatProduct());
            int rankLower = getPvpRank(ret, calculatedComb.getMinProduct(), null);
            int rankHigher = getPvpRank(ret, calculatedComb.getMaxProduct(), null);
            // The max product ranks better, with a smaller number, so it becomes the first bound.
            rankInterval = new IntInterval(rankHigher, rankLower);
            return rankInterval;

        }

        if (minMaxCombs != null && !minMaxCombs.isEmpty()) {
            // Starts from 5000000 and -1 and passes each combination's rank to include. Every
            // combination must be in the list, or getPvpRank throws.
            rankInterval = new IntInterval(5000000, -1);
            for (CombLevelStats combLevelStats : minMaxCombs) {
                int rank = getPvpRank(ret, null, combLevelStats.getComb());
                rankInterval.include(rank);
            }
        }

        return rankInterval;

    }


    public final List<PvpStatCalculator.RankedCombination> getCombinations(double percent, MonsterStats monster, League2 league, CandidateFinder pvpRankCalculator) {
        int maxLevel = league.getCpCap();

        int monD = monster.getAttack();
        int monH = monster.getDefense();
        int monA = monster.getStamina();

        AppLog.INSTANCE.currentTime();

        PvpStatCalculator pvpStatsCalculator = PvpStatCalculator.instance;
        // Find the range of levels that can reach the given percent value
        DoubleInterval levelRange = pvpStatsCalculator.findLevelRange(percent, monster, 0, 1.0, CpCalculator.INSTANCE.getFullIvRange(), league);
        // Both ends of the level range must be valid levels; otherwise an empty list is returned.
        if (!MonsterRules.INSTANCE.isValidLevel(levelRange.getMin()) || !MonsterRules.INSTANCE.isValidLevel(levelRange.getMax())) {
            AppLog.INSTANCE.logDebug(TAG, "pvp product rs - found no levels: " + levelRange);
            return new ArrayList<>();
        }

        List<PvpStatCalculator.RankedCombination> combs;
        if (!pvpRankCalculator.isEnabled()) {
            AppLog.INSTANCE.logDebugNow(TAG, "renderscript not ready, using (slower) base impl");

            // percent reaches only findCandidates; this path builds from the base stats and the
            // level range.
            combs = pvpStatsCalculator.buildCombinations(0, 0, 0, monD, monH, monA, levelRange, maxLevel);
        } else {

            combs = pvpRankCalculator.findCandidates(percent, monD, monH, monA, levelRange, maxLevel);
        }

        return combs;
    }


    /**
     * Converts the given stat product to a rank. In the search, we don't care about floating point accuracy, or very exact combinations, so we just use doubles for this
     */
    public final int getPvpRank(List<PvpStatCalculator.RankedCombination> orderedProductList, Double statProduct, IvCombination ivComb) {
        // An ivComb-only call ranks the stat product of the entry holding that combination. An
        // all-null call, or a combination not in the list, throws IllegalArgumentException.
        if (statProduct != null) {
            PvpStatCalculator.RankedCombination probe = new PvpStatCalculator.RankedCombination(IvCombination.Companion.empty(), statProduct, 30.0);
            // Needs the list in ascending order. On a miss, the insertion point is clamped to the
            // last index and stepped back one when that entry is larger, so i lands on the largest
            // entry not above the probe, where one exists.
            int i = CollectionsKt.binarySearch(orderedProductList, probe, 0, orderedProductList.size());
            if (i < 0) {
                i = Math.min(-i - 1, orderedProductList.size() - 1);
                if (i > 0 && probe.compareStatProduct(orderedProductList.get(i)) < 0)
                    i--;
            }

            i = scanForward(orderedProductList, probe, i);
            // Rank counts from the top. For products 5, 8, 8, 10, a product of 8 ends on index 2
            // and ranks 4 - 2 = 2; 9 also ranks 2, 11 ranks 1 and 4 ranks 4. An empty list gives i
            // = -1 and rank 1.
            return orderedProductList.size() - i;
        } else if (ivComb != null) {
            for (PvpStatCalculator.RankedCombination entry : orderedProductList) {
                if (entry.getIvComb().equals(ivComb))
                    return getPvpRank(orderedProductList, entry.getStatProduct(), null);
            }
            throw new IllegalArgumentException("getPvpRank() - IvComb not in the list: " + ivComb);
        } else
            throw new IllegalArgumentException("getPvpRank() - not given a valid product or IvComb");
    }


    /**
     * Walks left while the previous entry has an equal stat product, returning the first index of
     * the tie run. An index of 0 or below comes back unchanged.
     */
    private int scanBackward(int index, PvpStatCalculator.RankedCombination combinationProductEntry, List<PvpStatCalculator.RankedCombination> orderedProductList) {
        int i = index;
        if (index <= 0)
            return index;
        while (i > 0) {
            PvpStatCalculator.RankedCombination prev = orderedProductList.get(i - 1);
            if (!prev.isStatProductEqual(combinationProductEntry))
                break;
            i--;
        }


        return i;
    }

    /**
     * Walks right while the next entry has an equal stat product, returning the last index of the
     * run. A negative index comes back unchanged.
     */
    private int scanForward(List<PvpStatCalculator.RankedCombination> orderedProductList1, PvpStatCalculator.RankedCombination combinationProductEntry, int currMatchIndex) {
        int i = currMatchIndex;

        if (i < 0)
            return i;

        while (i < orderedProductList1.size() - 1) {
            PvpStatCalculator.RankedCombination prev = orderedProductList1.get(i + 1);
            if (!prev.isStatProductEqual(combinationProductEntry))
                break;
            i++;
        }

        return i;
    }

    private PvpRankCalc() {
    }
}
