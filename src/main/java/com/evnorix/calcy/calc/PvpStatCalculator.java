/*
 * Computes the PvP stat product for IV combinations kept under a league CP cap, and picks the
 * best, worst or ranked combinations. The stat product is attack times defense times truncated
 * stamina, each scaled by the CP multiplier. Searches climb level in 0.5 steps, using MonsterRules
 * multipliers and CpCalculator CP checks, and keep the last level that stays within the cap.
 * calculateStatsForLeague is the main entry: findCombination supplies the best IVs (cached on the
 * monster for GREAT and ULTRA), findLevelRange and findMaxLevelForComb supply the level, and the
 * product is then recomputed. findPvpStatProduct divides the min and max products of a combination
 * list by that league-best product. Results gather in StatProductResultBuilder, which keeps one
 * extreme by strict comparison, so among equal products the first one seen wins.
 */
package com.evnorix.calcy.calc;

import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterRules;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStats;

import app.gamedata.CombLevelStats;
import app.gamedata.IvAverages;
import app.gamedata.IvCombination;
import app.gamedata.IvSpread;
import app.gamedata.LevelStats;
import app.gamedata.ShadowMonsterIv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import app.util.AppLog;
import app.util.DoubleInterval;
import app.util.IntInterval;

/**
 * The only state is the static log tag, and the constructor is private, so every caller works
 * through the shared instance.
 */
public final class PvpStatCalculator {
    public static final PvpStatCalculator instance = new PvpStatCalculator();
    /**
     * Holds the Kotlin simple class name, set once in the static block and used as the tag for
     * timing logs in findCombination.
     */
    private static final String tag;

    /**
     * Pairs the lowest and highest stat product found over a set of combinations, each with its
     * IVs and level.
     */
    public static class MinMaxStatProduct {
        private final StatProductResult max;
        private final StatProductResult min;

        public MinMaxStatProduct(StatProductResult min, StatProductResult max) {
            Intrinsics.checkNotNullParameter(min, "min");
            Intrinsics.checkNotNullParameter(max, "max");
            this.min = min;
            this.max = max;
        }

        @Override
        public String toString() {
            // When both ends come from an equal IV combination, only one result is printed instead
            // of the min/max pair.
            return isSameCombination() ? String.valueOf(this.min) : "(min=" + this.min + ", max=" + this.max + ")";
        }

        public final StatProductResult getMax() {
            return this.max;
        }

        public final double getMaxLevel() {
            return this.max.getLevel();
        }

        public final IvCombination getMaxIvComb() {
            return this.max.getIvComb();
        }

        public final double getMaxProduct() {
            return this.max.getProduct();
        }

        public final StatProductResult getMin() {
            return this.min;
        }

        public final double getMinLevel() {
            return this.min.getLevel();
        }

        public final double getMinProduct() {
            return this.min.getProduct();
        }

        /**
         * Compares the combinations with equals, not by identity, so two separately built but
         * equal combinations count as the same.
         */
        public final boolean isSameCombination() {
            return Intrinsics.areEqual(this.min.getIvComb(), this.max.getIvComb());
        }

        public final int getMaxProductScore() {
            return this.max.getProductScore();
        }

        public final int getMinProductScore() {
            return this.min.getProductScore();
        }
    }

    /**
     * Adds a reference product so that the min and max products can be read as fractions of it.
     * findPvpStatProduct passes the league-best product here.
     */
    public static class RatedStatProduct extends MinMaxStatProduct {
        private double ratio;

        public RatedStatProduct(StatProductResult min, StatProductResult max, double ratio) {
            super(min, max);
            this.ratio = ratio;
        }

        public final double getAverageRatio() {
            // Averages the two products before dividing. For example, min 1,800,000 and max
            // 2,000,000 with ratio 2,000,000 give 3,800,000 / 4,000,000 = 0.95. A ratio of zero
            // yields Infinity or NaN, because this is plain double division.
            return (getMinProduct() + getMaxProduct()) / (2 * this.ratio);
        }

        public final double getMaxRatio() {
            return getMaxProduct() / this.ratio;
        }

        public final double getMinRatio() {
            return getMinProduct() / this.ratio;
        }

        /**
         * The ratio is the only mutable field; changing it changes every ratio getter's result
         * afterwards.
         */
        public final void setRatio(double ratio) {
            this.ratio = ratio;
        }

        public RatedStatProduct(MinMaxStatProduct pvpStatProduct, double ratio) {
            this(pvpStatProduct.getMin(), pvpStatProduct.getMax(), ratio);
        }
    }

    /**
     * One IV combination with the highest level it can reach under a CP cap and its stat product
     * at that level, as built by buildCombinations.
     */
    public static final class RankedCombination implements Comparable {
        public static final Companion Companion = new Companion(null);
        private final IvCombination ivComb;
        private final double statProduct;
        private final double level;

        public RankedCombination(IvCombination ivComb, double statProduct, double level) {
            Intrinsics.checkNotNullParameter(ivComb, "ivComb");
            this.ivComb = ivComb;
            this.statProduct = statProduct;
            this.level = level;
        }

        public int compareByStats(RankedCombination other) {
            Intrinsics.checkNotNullParameter(other, "other");
            int productOrder = Double.compare(this.statProduct, other.statProduct);
            // Orders by exact stat product first and breaks ties by the packed IV key, so two
            // different combinations compare as zero only when their products and packed keys are
            // both equal.
            return productOrder == 0 ? Intrinsics.compare(this.ivComb.toPackedKey(), other.ivComb.toPackedKey()) : productOrder;
        }

        public final IvCombination getIvComb() {
            return this.ivComb;
        }

        @Override
        public int compareTo(Object obj) {
            return compareByStats((RankedCombination) obj);
        }

        public final double getLevel() {
            return this.level;
        }

        public final double getStatProduct() {
            return this.statProduct;
        }

        /**
         * Unlike compareTo, treats products within 1e-6 of each other as equal and ignores the
         * IVs. Sorting with one and grouping with the other can therefore disagree on ties.
         */
        public final int compareStatProduct(RankedCombination other) {
            Intrinsics.checkNotNullParameter(other, "other");
            if (Math.abs(this.statProduct - other.statProduct) < 1.0E-6d) {
                return 0;
            }
            return this.statProduct < other.statProduct ? -1 : 1;
        }

        public final boolean isStatProductEqual(RankedCombination compare) {
            Intrinsics.checkNotNullParameter(compare, "compare");
            return Math.abs(this.statProduct - compare.statProduct) < 1.0E-6d;
        }

        @Override
        public String toString() {
            return "(" + this.ivComb + ", " + this.level + ", " + this.statProduct + ")";
        }

        public static final class Companion {
            private Companion() {
            }

            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }
    }

    static {
        // Intrinsics.checkNotNull throws if the simple name is null, so class loading fails rather
        // than leaving a null tag.
        String simpleName = Reflection.getOrCreateKotlinClass(PvpStatCalculator.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        tag = simpleName;
    }

    private PvpStatCalculator() {
    }

    /**
     * Returns the best IVs for the league under its cap, or null when no combination fits at any
     * level from baseLevel to maxPvpLevel.
     */
    private final IvCombination findCombination(double maxPvpLevel, double allPossibleCombinationsMaxLevel, double baseLevel, League2 league, MonsterStats monster) {
        StatProductResult bestStats;
        IvCombination ivComb;
        // The cache is used only when the requested max level equals the cached level and the
        // search starts at level 1, because a result for any other range can differ from what was
        // stored.
        if (maxPvpLevel == allPossibleCombinationsMaxLevel && baseLevel == 1.0d) {
            // Great and Ultra league results are cached on the monster
            switch (league) {
                case GREAT: {
                    Integer rankOverride = monster.getRankOverride();
                    if (rankOverride != null) {
                        // The cached value is an encoded key, decoded here; checkNotNull throws if
                        // decoding yields null.
                        ivComb = IvCombination.IvDecoder.instance.decode(rankOverride);
                        Intrinsics.checkNotNull(ivComb);
                    } else {
                        bestStats = findBestStatsForMonster(maxPvpLevel, baseLevel, monster, league.getCpCap());
                        if (bestStats == null) {
                            return null;
                        }
                        ivComb = bestStats.getIvComb();
                        // Stores the result in the toReversePackedKey form so later calls with the
                        // same levels skip the full search in findBestStats.
                        monster.setRankOverride(ivComb.toReversePackedKey());
                    }
                    return ivComb;
                }
                case ULTRA: {
                    Integer rankSecondary = monster.getRankSecondary();
                    if (rankSecondary != null) {
                        ivComb = IvCombination.IvDecoder.instance.decode(rankSecondary);
                        Intrinsics.checkNotNull(ivComb);
                    } else {
                        bestStats = findBestStatsForMonster(maxPvpLevel, baseLevel, monster, league.getCpCap());
                        if (bestStats == null) {
                            return null;
                        }
                        ivComb = bestStats.getIvComb();
                        monster.setRankSecondary(ivComb.toReversePackedKey());
                    }
                    return ivComb;
                }
                // Leagues other than GREAT and ULTRA have no cache slot on the monster, so they
                // are searched on every call.
                default: {
                    bestStats = findBestStatsForMonster(maxPvpLevel, baseLevel, monster, league.getCpCap());
                    if (bestStats == null) {
                        return null;
                    }
                    return bestStats.getIvComb();
                }
            }
        }
        AppLog appLog = AppLog.INSTANCE;
        long startTime = appLog.currentTime();
        bestStats = findBestStatsForMonster(maxPvpLevel, baseLevel, monster, league.getCpCap());
        // Timing is logged only for a start level of 1, which is exactly the case that differs
        // from the cache only by max level.
        if (appLog.shouldLog() && baseLevel == 1.0d) {
            appLog.logTiming(tag, "calculating max pvp stats for different level(s) than cached data for " + league + ": max= " + maxPvpLevel + ", cached: " + allPossibleCombinationsMaxLevel, startTime);
        }
        return bestStats != null ? bestStats.getIvComb() : null;
    }

    /**
     * Walks up from the lower bound in 0.5 steps and returns the level just below the first one
     * whose CP exceeds targetCp, or the upper bound when none does. For example, with bounds [20,
     * 25] and CP above the target first at 22.5, the result is 22.0.
     */
    public final double findMaxLevelForCp(DoubleInterval pvpLevels, int baseAttack, int baseDefense, int baseStamina, int ivAttack, int ivDefense, int ivStamina, int targetCp) {
        Intrinsics.checkNotNullParameter(pvpLevels, "pvpLevels");
        double max = pvpLevels.getMax();
        double min = pvpLevels.getMin();
        while (true) {
            // Steps before checking, so the lower bound itself is never tested; if min + 0.5
            // already exceeds the target, min is returned regardless of its own CP.
            min += 0.5d;
            if (!(min <= pvpLevels.getMax())) {
                return max;
            }
            if (CpCalculator.INSTANCE.calculateCpFromStats(baseAttack, ivAttack, baseDefense, ivDefense, baseStamina, ivStamina, min) > targetCp) {
                return min - 0.5d;
            }
        }
    }

    public final double findMaxLevelForComb(DoubleInterval pvpLevels, int baseAttack, int baseDefense, int baseStamina, IvCombination comb, int targetCp) {
        Intrinsics.checkNotNullParameter(pvpLevels, "pvpLevels");
        Intrinsics.checkNotNullParameter(comb, "comb");
        return findMaxLevelForCp(pvpLevels, baseAttack, baseDefense, baseStamina, comb.getAttack(), comb.getDefense(), comb.getStamina(), targetCp);
    }

    /**
     * Same search as findMaxLevelForCp, but over a precomputed array of squared multipliers: it
     * returns the index before the first one whose CP exceeds targetCp, or the last index. Index 0
     * is never tested, so it is returned even when its CP is over the cap.
     */
    public final int findLevelIndex(int levelCount, double[] cpms2, int fixAtk, int fixDef, int fixSta, int targetCp) {
        Intrinsics.checkNotNullParameter(cpms2, "cpms2");
        int lastIndex = levelCount - 1;
        for (int index = 1; index < levelCount; index++) {
            if (CpCalculator.INSTANCE.computeCpFromLevel(fixAtk, fixDef, fixSta, cpms2[index]) > targetCp) {
                return index - 1;
            }
        }
        return lastIndex;
    }

    /**
     * Searches every level from baseLevel to maxLevel and every IV combination for the highest
     * stat product whose CP stays within targetCp. It returns null when none fits. Each IV loop is
     * pruned because CP rises with every IV and with level: once a value overshoots the cap, all
     * higher values do too.
     */
    public final StatProductResult findBestStats(double maxLevel, double baseLevel, IvSpread baseStats, int targetCp) {
        Intrinsics.checkNotNullParameter(baseStats, "baseStats");
        // The -1 start lets any real, non-negative product replace it, and leaves build()
        // returning null if nothing was recorded.
        StatProductResult.StatProductResultBuilder statProductResultBuilder = new StatProductResult.StatProductResultBuilder(-1.0d);
        int attack = baseStats.getAttack();
        int defense = baseStats.getDefense();
        int stamina = baseStats.getStamina();
        double level = baseLevel;
        while (level <= maxLevel) {
            double cpMultiplier = MonsterRules.INSTANCE.getCpMultiplier(level);
            CpCalculator cpCalculator = CpCalculator.INSTANCE;
            double cpmSquared = cpMultiplier * cpMultiplier;
            // If perfect IVs fit at this level, they give the largest product here, since every
            // stat term grows with its IV, so the inner search is skipped.
            if (cpCalculator.calculateCpFromLevel(attack, 15, defense, 15, stamina, 15, cpmSquared) <= targetCp) {
                statProductResultBuilder.tryUpdate(computeStatProductAtLevel(attack, 15, defense, 15, stamina, 15, cpMultiplier), 15, 15, 15, level);
                level += 0.5d;
            } else {
                // If even zero IVs exceed the cap here, every higher level does as well, so the
                // whole level walk stops.
                if (cpCalculator.calculateCpFromLevel(attack, 0, defense, 0, stamina, 0, cpmSquared) > targetCp) {
                    break;
                }
                for (int attackIv = 0; attackIv < 16; attackIv++) {
                    CpCalculator cpCalculator2 = CpCalculator.INSTANCE;
                    double scaledSum = cpCalculator2.computeScaledSum(attack, attackIv, cpmSquared);
                    // With this attack IV, maximum defense and stamina still fit, so that pair is
                    // the best for this attack IV and the lower ones need no search.
                    if (cpCalculator2.computeCpMaxStat(scaledSum, defense, 15, stamina, 15) <= targetCp) {
                        statProductResultBuilder.tryUpdate(computeTotalHpProduct(scaledSum, defense, 15, stamina, 15, cpMultiplier), attackIv, 15, 15, level);
                    } else {
                        // Zero defense and stamina already overshoot with this attack IV; every
                        // higher attack IV overshoots too, so the attack loop ends.
                        if (cpCalculator2.computeCpMaxStat(scaledSum, defense, 0, stamina, 0) > targetCp) {
                            break;
                        }
                        for (int defenseIv = 0; defenseIv < 16; defenseIv++) {
                            double atkDefRoot = scaledSum * Math.sqrt(defense + defenseIv);
                            // atkDefProduct holds the part of the product that does not depend on stamina, so
                            // the stamina loop only multiplies in the truncated stamina term.
                            double atkDefProduct = 10 * scaledSum * (defense + defenseIv);
                            CpCalculator cpCalculator3 = CpCalculator.INSTANCE;
                            // Same shortcut one level down: maximum stamina fits with this attack
                            // and defense, so it is recorded without a stamina loop.
                            if (cpCalculator3.computeCpFromSqrt(atkDefRoot, stamina, 15) <= targetCp) {
                                statProductResultBuilder.tryUpdate(computeDefenseProduct(atkDefProduct, stamina, 15, cpMultiplier), attackIv, defenseIv, 15, level);
                            } else {
                                // Even zero stamina overshoots for this defense IV, and higher
                                // defense IVs only raise CP, so the defense loop ends.
                                if (cpCalculator3.computeCpFromSqrt(atkDefRoot, stamina, 0) > targetCp) {
                                    break;
                                }
                                for (int staminaIv = 0; staminaIv < 16; staminaIv++) {
                                    double staminaRoot = Math.sqrt(stamina + staminaIv);
                                    // The first stamina IV whose value exceeds targetCp ends the
                                    // loop; every stamina IV before it was recorded, and the
                                    // builder keeps only the largest product.
                                    if (CpCalculator.INSTANCE.computeHpFromStat(atkDefRoot, staminaRoot) > targetCp) {
                                        break;
                                    }
                                    statProductResultBuilder.tryUpdate(computeDefenseProduct(atkDefProduct, stamina, staminaIv, cpMultiplier), attackIv, defenseIv, staminaIv, level);
                                }
                            }
                        }
                    }
                }
                // The 0.5 step is exact in binary, so level stays on half-level values as long as
                // baseLevel is one.
                level += 0.5d;
            }
        }
        return statProductResultBuilder.build();
    }

    public final StatProductResult findBestStatsForMonster(double maxLevel, double baseLevel, MonsterStats monster, int targetCp) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        return findBestStats(maxLevel, baseLevel, monster.getStats(), targetCp);
    }

    /**
     * Returns the min and max products of the given combinations, rated against the league-best
     * product at maxLevel from a start level of 1. It returns null if either part is null.
     */
    public final RatedStatProduct findPvpStatProduct(double maxLevel, MonsterStats monster, DoubleInterval pvpLevels, List<CombLevelStats> combinations, League2 league, GameStats gameStats) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        Intrinsics.checkNotNullParameter(pvpLevels, "pvpLevels");
        Intrinsics.checkNotNullParameter(combinations, "combinations");
        Intrinsics.checkNotNullParameter(league, "league");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        MinMaxStatProduct minMaxProducts = findMinMaxProducts(monster, pvpLevels, combinations, league);
        if (minMaxProducts == null) {
            return null;
        }
        StatProductResult leagueBest = calculateStatsForLeague(maxLevel, 1.0d, monster, league, gameStats);
        if (leagueBest == null) {
            return null;
        }
        return new RatedStatProduct(minMaxProducts, leagueBest.getProduct());
    }

    /**
     * For each combination that fits the cap at the lowest allowed level, takes its product at the
     * highest level in pvpLevels that keeps it within the cap. It then returns the smallest and
     * largest of these products.
     */
    public final MinMaxStatProduct findMinMaxProducts(MonsterStats monster, DoubleInterval pvpLevels, List<CombLevelStats> combinations, League2 league) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        Intrinsics.checkNotNullParameter(pvpLevels, "pvpLevels");
        Intrinsics.checkNotNullParameter(combinations, "combinations");
        Intrinsics.checkNotNullParameter(league, "league");
        // A negative lower level or an empty list gives null at once, before any CP is computed.
        if (pvpLevels.getMin() < 0.0d || combinations.isEmpty()) {
            return null;
        }
        int cpCap = league.getCpCap();
        AppLog.INSTANCE.currentTime();
        int attack = monster.getAttack();
        int defense = monster.getDefense();
        int stamina = monster.getStamina();
        // The min builder starts at 5e10 and the max builder at -1, so the first fitting
        // combination replaces both.
        StatProductResult.StatProductResultBuilder minBuilder = new StatProductResult.StatProductResultBuilder(5.0E10d);
        StatProductResult.StatProductResultBuilder maxBuilder = new StatProductResult.StatProductResultBuilder(-1.0d);
        MonsterRules monsterRules = MonsterRules.INSTANCE;
        double cpMultiplier = monsterRules.getCpMultiplier(pvpLevels.getMin());
        double minCpmSquared = cpMultiplier * cpMultiplier;
        double cpMultiplier2 = monsterRules.getCpMultiplier(pvpLevels.getMax());
        double maxCpmSquared = cpMultiplier2 * cpMultiplier2;
        Iterator<CombLevelStats> it = combinations.iterator();
        while (it.hasNext()) {
            IvCombination ivComb = it.next().getComb();
            CpCalculator cpCalculator = CpCalculator.INSTANCE;
            // Combinations already over the cap at the lowest level can't fit at any level in the
            // range and are left out of both extremes.
            if (cpCalculator.calculateCpFromLevel(attack, ivComb.getAttack(), defense, ivComb.getDefense(), stamina, ivComb.getStamina(), minCpmSquared) <= cpCap) {
                double statProduct;
                double level;
                // If the combination fits even at the top level, that level is used directly and
                // the step-by-step level search is skipped.
                if (cpCalculator.calculateCpFromLevel(attack, ivComb.getAttack(), defense, ivComb.getDefense(), stamina, ivComb.getStamina(), maxCpmSquared) <= cpCap) {
                    statProduct = computeStatProductAtLevel(attack, ivComb.getAttack(), defense, ivComb.getDefense(), stamina, ivComb.getStamina(), cpMultiplier2);
                    level = pvpLevels.getMax();
                } else {
                    // Otherwise the highest fitting level is searched from the lower bound upward
                    // in 0.5 steps.
                    level = findMaxLevelForComb(pvpLevels, attack, defense, stamina, ivComb, cpCap);
                    double cpMultiplier3 = MonsterRules.INSTANCE.getCpMultiplier(level);
                    statProduct = computeStatProductAtLevel(attack, ivComb.getAttack(), defense, ivComb.getDefense(), stamina, ivComb.getStamina(), cpMultiplier3);
                }
                // Both builders compare strictly, so when products tie, the combination earliest
                // in the list is kept at each end.
                minBuilder.tryUpdateMin(statProduct, ivComb, level);
                maxBuilder.tryUpdateWith(statProduct, ivComb, level);
            }
        }
        StatProductResult minResult = minBuilder.build();
        // The min builder starts non-negative, so this build is never null. When no combination
        // fits, the null comes from the max builder below, which still holds -1.
        if (minResult == null) {
            return null;
        }
        StatProductResult maxResult = maxBuilder.build();
        if (maxResult == null) {
            return null;
        }
        return new MinMaxStatProduct(minResult, maxResult);
    }

    /**
     * Finds the league-best IVs and level for the wrapped monster from the given start level up to
     * the game's max level. It returns null when none fits.
     */
    public final ShadowMonsterIv calculateRankResult(MonsterShadow monster, League2 league, double baseLevel, GameStats gameStats) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        Intrinsics.checkNotNullParameter(league, "league");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        StatProductResult leagueBest = calculateStatsForLeague(gameStats.getMaxLevel(), baseLevel, monster.getMonster(), league, gameStats);
        if (leagueBest == null) {
            return null;
        }
        return new ShadowMonsterIv(monster, leagueBest.getIvComb(), leagueBest.getLevel());
    }

    /**
     * Like calculateRankResult but starts at level 1 and wraps the best IVs into IvAverages.
     */
    public final LevelStats calculateMaxResult(MonsterStats monster, League2 league, GameStats gameStats) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        Intrinsics.checkNotNullParameter(league, "league");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        StatProductResult leagueBest = calculateStatsForLeague(gameStats.getMaxLevel(), 1.0d, monster, league, gameStats);
        // Throws when the league has no fitting combination, so callers must only use this where a
        // result is sure to exist.
        Intrinsics.checkNotNull(leagueBest);
        return new LevelStats(monster, new IvAverages(leagueBest.getIvComb()), leagueBest.getLevel());
    }

    /**
     * Picks the best IVs for the league, finds the highest level where they fit, and returns their
     * stat product there.
     */
    public final StatProductResult calculateStatsForLeague(double maxLevel, double baseLevel, MonsterStats monster, League2 league, GameStats gameStats) {
        double level;
        IvCombination ivComb;
        Intrinsics.checkNotNullParameter(monster, "monster");
        Intrinsics.checkNotNullParameter(league, "league");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        IvSpread stats = monster.getStats();
        int attack = stats.getAttack();
        int defense = stats.getDefense();
        int stamina = stats.getStamina();
        if (league == League2.MASTER) {
            // A start level of 999 is treated as a marker that yields no result for MASTER, which
            // has no other null case.
            if (baseLevel == 999.0d) {
                return null;
            }
            // MASTER has no cap to stay under in this method, so the maximum IV combination at
            // maxLevel is taken as best.
            ivComb = IvCombination.Companion.max();
            level = maxLevel;
        } else {
            int cpCap = league.getCpCap();
            // The level found alongside these IVs is discarded; the level is recomputed below from
            // the level range.
            ivComb = findCombination(maxLevel, gameStats.getCachedLevel(), baseLevel, league, monster);
            if (ivComb == null) {
                return null;
            }
            // The range is computed with no CP override, start level 1 and the full IV range, then
            // searched for the top level of the chosen IVs.
            DoubleInterval levelRange = findLevelRange(maxLevel, monster, 0, 1.0d, CpCalculator.INSTANCE.getFullIvRange(), league);
            level = findMaxLevelForComb(levelRange, attack, defense, stamina, ivComb, cpCap);
        }
        // Clamped to at least level 1 before the multiplier lookup, so the stored level is never
        // below 1.
        double clampedLevel = Math.max(1.0d, level);
        double cpMultiplier = MonsterRules.INSTANCE.getCpMultiplier(clampedLevel);
        return new StatProductResult(computeStatProductAtLevel(attack, ivComb.getAttack(), defense, ivComb.getDefense(), stamina, ivComb.getStamina(), cpMultiplier), ivComb, clampedLevel);
    }

    /**
     * Chooses the league from overrideCp and delegates to findLevelRange. If no standard league
     * has a cap of at least overrideCp, it returns the interval built from playerLevel alone.
     */
    public final DoubleInterval findLevelRangeForLeague(double playerLevel, MonsterStats monster, int overrideCp, double baseLevel, CpCalculator.IvRange minMaxCpCombination, int overrideLeagueCpCap) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        Intrinsics.checkNotNullParameter(minMaxCpCombination, "minMaxCpCombination");
        League2 leagueForLevel = findLeagueForLevel(overrideCp, true);
        return leagueForLevel != null ? findLevelRange(playerLevel, monster, overrideCp, baseLevel, minMaxCpCombination, leagueForLevel) : new DoubleInterval(playerLevel);
    }

    /**
     * Returns the first league, in list order, whose cap is at least cpCap, or null when none is.
     * primaryOnly limits the scan to the standard leagues.
     */
    public final League2 findLeagueForLevel(int cpCap, boolean primaryOnly) {
        Object next;
        Iterator<League2> it = (primaryOnly ? League2.Companion.getStandardLeagues() : League2.Companion.getAll()).iterator();
        while (true) {
            if (!it.hasNext()) {
                next = null;
                break;
            }
            next = it.next();
            if (((League2) next).getCpCap() >= cpCap) {
                break;
            }
        }
        return (League2) next;
    }

    /**
     * For a capped league, returns levels from where the highest-CP IVs still fit up to the max
     * level the lowest-CP IVs allow. For example, if the low IVs allow 25.0 and the high IVs first
     * fit at 23.5, the result is [23.5, 25.0].
     */
    public final DoubleInterval findLevelRange(double playerLevel, MonsterStats monster, int overrideCp, double baseLevel, CpCalculator.IvRange minMaxCpIvCombs, League2 league) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        Intrinsics.checkNotNullParameter(minMaxCpIvCombs, "minMaxCpIvCombs");
        Intrinsics.checkNotNullParameter(league, "league");
        if (league == League2.MASTER) {
            // MASTER gives a single-level interval at the larger of playerLevel and baseLevel.
            double level = Math.max(playerLevel, baseLevel);
            return new DoubleInterval(level, level);
        }
        int cpCap = league.getCpCap();
        // An overrideCp above the cap gives a -1 interval in place of a level range.
        if (overrideCp > cpCap) {
            return new DoubleInterval(-1.0d);
        }
        double level;
        // Both ends start at the top level allowed for the lowest-CP IVs; only the lower end then
        // moves down.
        double maxLevel = level = CpCalculator.INSTANCE.getLevelRangeForStats(playerLevel, monster, minMaxCpIvCombs.getMin(), cpCap).getMax();
        // step down until the highest-CP combination fits under the cap
        while (CpCalculator.INSTANCE.calculateCpForCombination(monster, minMaxCpIvCombs.getMax(), level) > cpCap && level > baseLevel) {
            level -= 0.5d;
        }
        // The loop also stops at baseLevel, so the lower end can be a level where the highest-CP
        // IVs are still above the cap.
        return new DoubleInterval(level, maxLevel);
    }

    public final boolean isCpInRange(IntInterval cpRange, int cp) {
        Intrinsics.checkNotNullParameter(cpRange, "cpRange");
        // Both ends are inclusive, so a CP equal to either bound counts as in range.
        return cpRange.getMin() <= cp && cpRange.getMax() >= cp;
    }

    public final boolean isInStandardCpRange(IntInterval cpRange) {
        Intrinsics.checkNotNullParameter(cpRange, "cpRange");
        // True when the inclusive range contains 1500 or 2500.
        return isCpInRange(cpRange, 1500) || isCpInRange(cpRange, 2500);
    }

    /**
     * Inclusive on both ends, so 0 and negatives are false and maxValue itself is true.
     */
    public final boolean isWithinBounds(int value, int maxValue) {
        return 1 <= value && value <= maxValue;
    }

    /**
     * Lists every IV combination with each IV from its fix value up to 15. Each entry gets the
     * highest level in minMaxLevels that keeps CP within targetCp, and its stat product there.
     */
    public final List<RankedCombination> buildCombinations(int fixAtk, int fixDef, int fixSta, int baseAtk, int baseDef, int baseSta, DoubleInterval minMaxLevels, int targetCp) {
        Intrinsics.checkNotNullParameter(minMaxLevels, "minMaxLevels");
        // Preallocates exactly the number of entries the three loops add; for example fixAtk 10,
        // fixDef 12 and fixSta 14 give 6 * 4 * 2 = 48.
        ArrayList<RankedCombination> arrayList = new ArrayList<>((16 - fixAtk) * (16 - fixDef) * (16 - fixSta));
        // One slot per half level, inclusive of both ends: bounds 20 and 25 give (5 * 2) + 1 = 11
        // multipliers.
        int max = ((int) ((minMaxLevels.getMax() - minMaxLevels.getMin()) * 2)) + 1;
        double[] cpms = new double[max];
        double[] cpmsSquared = new double[max];
        double level = minMaxLevels.getMin();
        int index = 0;
        // Multipliers are looked up once per level here, so the inner loops only read the arrays.
        while (level <= minMaxLevels.getMax()) {
            double cpMultiplier = MonsterRules.INSTANCE.getCpMultiplier(level);
            cpms[index] = cpMultiplier;
            cpmsSquared[index] = cpMultiplier * cpMultiplier;
            level += 0.5d;
            index++;
        }
        for (int ivAtk = fixAtk; ivAtk < 16; ivAtk++) {
            int atk = baseAtk + ivAtk;
            for (int ivDef = fixDef; ivDef < 16; ivDef++) {
                int def = baseDef + ivDef;
                for (int ivSta = fixSta; ivSta < 16; ivSta++) {
                    int sta = baseSta + ivSta;
                    int levelIndex = findLevelIndex(max, cpmsSquared, atk, def, sta, targetCp);
                    // The level is rebuilt from the index; index 3 with a lower bound of 20 gives
                    // 21.5.
                    arrayList.add(new RankedCombination(new IvCombination(ivAtk, ivDef, ivSta), statProduct(atk, def, sta, cpmsSquared[levelIndex], cpms[levelIndex]), (levelIndex * 0.5d) + minMaxLevels.getMin()));
                }
            }
        }
        return arrayList;
    }

    /**
     * Maps 1 to 1.0 and falls linearly by 1/4095 per step, for example 4096 to 0.0. Values above
     * 4096 give negatives.
     */
    public final double ivFactor(int iv) {
        return 1.0d - (((double) (iv - 1)) / 4095.0d);
    }

    /**
     * Same product as computeStatProductAtLevel but with pre-summed stats and a precomputed
     * squared multiplier. The int cast truncates scaled stamina, for example stats 150, 120, 140
     * at multiplier 0.5 give 150 * 120 * 0.25 * 70 = 315000.
     */
    public final double statProduct(int atk, int def, int sta, double cm2, double cm) {
        return atk * def * cm2 * ((double) ((int) (sta * cm)));
    }

    /**
     * Adds base and IV for each stat, scales attack and defense by the multiplier, and truncates
     * scaled stamina to an int before multiplying, so stamina moves the product only in whole
     * steps.
     */
    public final double computeStatProductAtLevel(int baseAtk, int ivAtk, int baseDef, int ivDef, int baseSta, int ivSta, double cpm) {
        return ((double) (baseAtk + ivAtk)) * cpm * ((double) (baseDef + ivDef)) * cpm * ((double) ((int) ((baseSta + ivSta) * cpm)));
    }

    /**
     * scaledStatSum is multiplied by 10 here, matching the factor applied to atkDefProduct in findBestStats.
     */
    public final double computeTotalHpProduct(double scaledStatSum, int baseDef, int ivDef, int baseSta, int ivSta, double cpm) {
        // Takes an attack term already built by computeScaledSum, adds defense as a plain factor,
        // and multiplies in truncated scaled stamina.
        return (10 * scaledStatSum) * ((double) (baseDef + ivDef)) * ((double) ((int) ((baseSta + ivSta) * cpm)));
    }

    /**
     * Multiplies a product that has no stamina term by truncated scaled stamina; findBestStats
     * passes its atkDefProduct here once per stamina IV.
     */
    public final double computeDefenseProduct(double totalHpProduct, int baseSta, int ivSta, double cpm) {
        return totalHpProduct * ((double) ((int) ((baseSta + ivSta) * cpm)));
    }

    /**
     * Inclusive, so a CP exactly equal to targetCp counts.
     */
    public final boolean isCpAtLeast(MonsterStats monster, IvCombination ivComb, double level, int targetCp) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        Intrinsics.checkNotNullParameter(ivComb, "ivComb");
        return CpCalculator.INSTANCE.calculateCpForCombination(monster, ivComb, level) >= targetCp;
    }

    /**
     * Immutable result of a search: a stat product with the IVs and level that produced it.
     */
    public static final class StatProductResult {
        private final double product;
        private final IvCombination ivComb;
        private final double level;

        /**
         * Keeps one running extreme. tryUpdate and tryUpdateWith keep the larger product and
         * tryUpdateMin the smaller, each by strict comparison, so a tie never replaces the stored
         * entry. Its IV holder is mutable and is overwritten on each accepted update.
         */
        public static final class StatProductResultBuilder {
            private double bestProduct;
            private final IvCombination.MutableIvCombination ivComb;
            private double level;

            private StatProductResultBuilder(double bestProduct, IvCombination.MutableIvCombination ivComb, double level) {
                this.bestProduct = bestProduct;
                this.ivComb = ivComb;
                this.level = level;
            }

            private final void set(double statProduct, int attack, int defense, int stamina, double level) {
                this.bestProduct = statProduct;
                this.ivComb.set(attack, defense, stamina);
                this.level = level;
            }

            private final void setFrom(double statProduct, IvCombination ivComb, double level) {
                set(statProduct, ivComb.getAttack(), ivComb.getDefense(), ivComb.getStamina(), level);
            }

            /**
             * Takes single IVs, so the nested loops in findBestStats can report candidates without
             * building an IvCombination each time.
             */
            public final void tryUpdate(double statProduct, int attack, int defense, int stamina, double level) {
                if (statProduct > this.bestProduct) {
                    set(statProduct, attack, defense, stamina, level);
                }
            }

            public final void tryUpdateWith(double statProduct, IvCombination ivComb, double level) {
                Intrinsics.checkNotNullParameter(ivComb, "ivComb");
                if (statProduct > this.bestProduct) {
                    setFrom(statProduct, ivComb, level);
                }
            }

            /**
             * Used with a high starting value; a builder started at -1 would never accept a
             * product through this method.
             */
            public final void tryUpdateMin(double statProduct, IvCombination ivComb, double level) {
                Intrinsics.checkNotNullParameter(ivComb, "ivComb");
                if (statProduct < this.bestProduct) {
                    setFrom(statProduct, ivComb, level);
                }
            }

            // a negative product means nothing was found
            public final StatProductResult build() {
                double product = this.bestProduct;
                // Only a negative product means empty, so a builder that started non-negative and
                // got no update still builds a result with IVs of -1 and level 0.
                return product >= 0.0d ? new StatProductResult(product, this.ivComb.build(), this.level) : null;
            }

            /**
             * The initial product decides the direction: -1 for max searches and a large value for
             * min searches.
             */
            public StatProductResultBuilder(double initialProduct) {
                this(initialProduct, new IvCombination.MutableIvCombination(-1, -1, -1), 0.0d);
            }
        }

        public StatProductResult(double product, IvCombination ivComb, double level) {
            Intrinsics.checkNotNullParameter(ivComb, "ivComb");
            this.product = product;
            this.ivComb = ivComb;
            this.level = level;
        }

        public final int computeCp(MonsterStats monster) {
            Intrinsics.checkNotNullParameter(monster, "monster");
            return CpCalculator.INSTANCE.calculateCpForCombination(monster, this.ivComb, this.level);
        }

        public final IvCombination getIvComb() {
            return this.ivComb;
        }

        public final double getLevel() {
            return this.level;
        }

        public final LevelStats toCombination(MonsterStats monster) {
            Intrinsics.checkNotNullParameter(monster, "monster");
            return new LevelStats(monster, this.ivComb, this.level);
        }

        public final int getProductScore() {
            // Truncates toward zero after dividing by 1000, for example 2,345,678.9 gives 2345.
            return (int) (this.product / 1000);
        }

        public final double getProduct() {
            return this.product;
        }

        @Override
        public String toString() {
            return "{prod=" + getProductScore() + " " + this.ivComb + " at " + this.level + "}";
        }
    }
}
