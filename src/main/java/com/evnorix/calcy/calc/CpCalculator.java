/*
 * Computes combat points, hit points, stat products, level ranges and power-up costs for monsters
 * from their base stats, individual values (0 to 15 per stat) and the level multipliers in
 * MonsterRules, and inverts those formulas to find which IV combinations and levels fit an
 * observed CP and HP. The inversion path runs from calculateCombinationsFromValues or
 * calculateCombinations through a min/max CP and HP bounds check into
 * generateAppraisedCombinations, which prunes a nested attack, defense and stamina search. Dust
 * costs are matched against the breakpoint table, scaled by the lucky, shadow and purified
 * multipliers from GameStats, to tell level ranges and shadow forms apart. Evolution helpers walk
 * EvolutionEntry lists and filter them by gender, or by highest IV for dex 236, and
 * getBestCounters ranks attackers either through the PvP team builder or by DPS. The class holds
 * no mutable state: INSTANCE, TAG and FULL_IV_RANGE are set once in the static initializer.
 */
package com.evnorix.calcy.calc;

import appraisal.Gender;
import appraisal.LevelSet;
import appraisal.MultiMonster;
import appraisal.OwnedPokemon;
import appraisal.YesNoState;

import battle.BattleModifiers;

import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.gamestats.EvolutionEntry;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterRules;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.Move;
import com.evnorix.calcy.gamestats.ShadowForm;
import com.evnorix.calcy.gamestats.ShadowFormFlag;

import app.gamedata.CombLevelStats;
import app.gamedata.IvAverages;
import app.gamedata.IvCombination;
import app.gamedata.IvSpread;
import app.gamedata.LevelStats;
import app.gamedata.ShadowMonsterIv;
import app.gamedata.ShadowMonsterStats;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import app.util.AppLog;
import app.util.DoubleInterval;
import app.util.IntInterval;
import app.util.NumberFormatter;
import kotlin.math.MathKt;


public final class CpCalculator {

    /**
     * Single shared instance; with the private constructor below, INSTANCE is the only object, so
     * calls made through INSTANCE inside this class reach the same stateless code as calls through
     * this.
     */
    public static final CpCalculator INSTANCE = new CpCalculator();
    private static final String TAG;
    private static final IvRange FULL_IV_RANGE;

    static {
        // The Kotlin simple name is null for anonymous classes, so checkNotNull throws during
        // class initialization rather than letting a null tag reach the AppLog calls below.
        String tag = Reflection.getOrCreateKotlinClass(CpCalculator.class).getSimpleName();
        Intrinsics.checkNotNull(tag);
        TAG = tag;
        // Built once from the empty and the max IvCombination; getFullIvRange hands out this same
        // object on every call.
        FULL_IV_RANGE = new IvRange(IvCombination.Companion.empty(), IvCombination.Companion.max());
    }

    private CpCalculator() {
    }

    /**
     * Gender path of getEvolutionCandidates: getEvolutionChain returns every later stage, not only
     * direct targets, and filterByGender then keeps the stages compatible with the item's gender,
     * or the whole list when the gender is ERROR.
     */
    private final List filterEvolutionsByGender(HistoryItem item, boolean includeTempEvos) {
        List evolutions = this.getEvolutionChain(item.getMonster(), includeTempEvos);
        Gender gender = item.getGender();
        return this.filterByGender(evolutions, gender);
    }

    /**
     * Estimates the level a monster can have from its stats: computeLevelFactor yields a
     * multiplier-sized value, findLevelIndex turns it into a table index, and indexToHalfLevel
     * converts that index back to a level that serves as the upper bound.
     */
    private final DoubleInterval calculateLevelRange(double cp, int base_a, int iv_a, int base_d, int iv_d, int base_s, int iv_s, int trainerLevel) {
        double x = this.computeLevelFactor(trainerLevel, base_a, iv_a, base_d, iv_d, base_s, iv_s);
        int levelindex = this.findLevelIndex(x, cp);
        double maxLevel = MonsterRules.INSTANCE.indexToHalfLevel(levelindex);
        // At trainer level 10 or below the interval opens down to level 1; above that it collapses
        // to the single level maxLevel, as [maxLevel, maxLevel].
        double lowerrange = trainerLevel <= 10 ? 1.0D : maxLevel;
        return new DoubleInterval(lowerrange, maxLevel);
    }

    /**
     * Divides by the shadow dust multiplier, truncates, then rounds down to a multiple of ten
     * through integer division and multiplication: 1300 with a multiplier of 1.2 gives 1083.33,
     * then 1083, then 1080. applyShadowScale uses it for shadow forms.
     */
    private final int roundDownScaled(int value, GameStats gameStats) {
        return (int) (value * 1.0D / gameStats.getShadowDustMultiplier()) / 10 * 10;
    }

    /**
     * Per-step cost read at the power-up index of baseLevel. Shadow form scales the regular table
     * by the shadow candy multiplier and rounds up, purified reads its own table, and every other
     * form reads the regular table. baseLevel must map inside the tables; calculateLevelUpCost
     * checks that before calling.
     */
    private final int getPowerUpStardust(double baseLevel, int shadowForm, GameStats gameStats) {
        MonsterRules rules = MonsterRules.INSTANCE;
        int baseIndex = rules.getPowerUpIndex(baseLevel);
        if (ShadowFormFlag.sameValue(shadowForm, ShadowFormFlag.Companion.getShadowFlag()))
            return this.ceilingScaleByShadowCandy(rules.getCandyCosts()[baseIndex], gameStats);
        else if (ShadowFormFlag.sameValue(shadowForm, ShadowFormFlag.Companion.getPurifiedFlag()))
            return rules.getPurifiedCandyCosts()[baseIndex];
        else
            return rules.getCandyCosts()[baseIndex];
    }

    /**
     * Truncates toward zero after scaling, so a fractional product loses its remainder;
     * isReachableDust and applyLevelScale use it for the lucky variant of a table value.
     */
    private final int scaleByLuckyDust(int value, GameStats gameStats) {
        return (int) (value * gameStats.getLuckyDustMultiplier());
    }

    /**
     * Truncating scale used by isPurifiedForm, so a purified match needs the observed cost to
     * equal this truncated value exactly, with no tolerance.
     */
    private final int scaleByPurifiedDust(int value, GameStats gameStats) {
        return (int) (value * gameStats.getPurifiedDustMultiplier());
    }

    /**
     * For shadow-like monsters returns the base form's alternate forms followed by the monster
     * itself, so callers see the monster at the end of the list; every other monster yields an
     * empty list.
     */
    private final List getShadowForms(MonsterStats monster) {
        if (MonsterRules.INSTANCE.isShadowLike(monster))
            return CollectionsKt.plus((Iterable) monster.getBaseForm().getAlternateForms(), monster);
        else
            return CollectionsKt.emptyList();
    }

    /**
     * Adding 0.99999 before truncation rounds any fractional product up while leaving whole
     * products unchanged: 10 with a multiplier of 1.25 gives 12.5 + 0.99999, truncated to 13,
     * while 8 gives 10.0 + 0.99999, truncated to 10.
     */
    private final int ceilingScaleByShadowCandy(double value, GameStats gameStats) {
        return (int) (value * gameStats.getShadowCandyMultiplier() + 0.99999);
    }

    /**
     * Same rounding up as ceilingScaleByShadowCandy, using the shadow dust multiplier.
     */
    private final int ceilingScaleByShadowDust(int value, GameStats gameStats) {
        return (int) (value * gameStats.getShadowDustMultiplier() + 0.99999);
    }

    /**
     * XL counterpart of getPowerUpStardust: same index lookup, with the shadow case rounding the
     * regular XL cost up through the shadow candy multiplier and the purified case reading its own
     * XL table. calculateLevelUpCost bounds the index only by getCandyCosts().length before
     * calling.
     */
    private final int getPowerUpCandy(double baseLevel, int shadowForm, GameStats gameStats) {
        MonsterRules rules = MonsterRules.INSTANCE;
        int baseIndex = rules.getPowerUpIndex(baseLevel);
        if (ShadowFormFlag.sameValue(shadowForm, ShadowFormFlag.Companion.getShadowFlag())) {
            return this.ceilingScaleByShadowCandy(rules.getXlCandyCosts()[baseIndex], gameStats);
        } else if (ShadowFormFlag.sameValue(shadowForm, ShadowFormFlag.Companion.getPurifiedFlag())) {
            return rules.getPurifiedXlCandyCosts()[baseIndex];
        } else {
            return rules.getXlCandyCosts()[baseIndex];
        }
    }

    /**
     * Stat-product CP without a level multiplier or the minimum of 10 that calculateCpFromStats
     * applies: floor(attack × 0.1 × √(defense × stamina)); 100, 100, 100 gives 100 × 0.1 × 100 =
     * 1000.
     */
    private final int calculateStatProductCp(double attack, double defense, double stamina) {
        return (int) Math.floor(attack * 0.1D * Math.sqrt(defense * stamina));
    }

    // The highest IV decides between dex #106 (attack), #107 (defense) and #237 (stamina)
    private final List getTyrogueEvolutions(HistoryItem item, boolean includeTempEvos) {
        // Only items with dex number 236 are accepted; any other throws IllegalArgumentException,
        // and the callers in this class route only 236 here.
        if (item.getDexNumber() != 236) {
            throw new IllegalArgumentException("Invalid call to getTyr***Evolutions: Invalid base item");
        } else {
            List evo_monsters = this.getEvolutionTargets(item.getMonster(), includeTempEvos);
            // Without IV values every target from getEvolutionTargets is returned unfiltered.
            if (!item.hasIvValues()) {
                return evo_monsters;
            } else {
                double a = item.getIvAttack();
                double d = item.getIvDefense();
                double s = item.getIvStamina();
                // Each flag marks a stat at least as high as both others, so ties set several
                // flags: IVs 15, 15, 10 keep both the getGeneration() 106 and 107 targets, and 15,
                // 15, 15 keep all three.
                boolean f_a = a >= d && a >= s;
                boolean f_d = d >= a && d >= s;
                boolean f_s = s >= a && s >= d;
                ArrayList possibleEvos = new ArrayList();
                if (f_a) {
                    Object highAttackEvo = null;
                    for (Object evo : evo_monsters) {
                        // The first target whose getGeneration() equals 106 is taken; addIfNotNull
                        // skips the add when none matches, so the result can be empty even when
                        // flags are set.
                        if (((MonsterStats) evo).getGeneration() == 106) {
                            highAttackEvo = evo;
                            break;
                        }
                    }

                    app.util.CollectionsKt.addIfNotNull(possibleEvos, highAttackEvo);
                }

                if (f_d) {
                    Object highDefenseEvo = null;
                    for (Object evo : evo_monsters) {
                        if (((MonsterStats) evo).getGeneration() == 107) {
                            highDefenseEvo = evo;
                            break;
                        }
                    }

                    app.util.CollectionsKt.addIfNotNull(possibleEvos, highDefenseEvo);
                }

                if (f_s) {
                    Object highStaminaEvo = null;
                    for (Object evo : evo_monsters) {
                        if (((MonsterStats) evo).getGeneration() == 237) {
                            highStaminaEvo = evo;
                            break;
                        }
                    }

                    app.util.CollectionsKt.addIfNotNull(possibleEvos, highStaminaEvo);
                }

                // Result order follows the flag checks: attack match first, then defense, then
                // stamina.
                return possibleEvos;
            }
        }
    }

    /**
     * Ratio of this monster's CP to the CP of the GameStats max-CP evolution, both at IVs 15/15/15
     * and gameStats.getMaxLevel(); 1.0 means equal CP and values below 1 a weaker monster. The
     * division is in double because the numerator is widened first.
     */
    private final double getRelativeStatProduct(MonsterStats monster, GameStats gameStats) {
        double trainerCappedLevel = gameStats.getMaxLevel();
        IvCombination mon_best_stats = IvCombination.Companion.max();
        double mon_statproduct = (double) this.calculateCpForCombination(monster, mon_best_stats, trainerCappedLevel);
        return mon_statproduct / this.calculateCpForCombination(gameStats.getMaxCpMonEvolution(), mon_best_stats, trainerCappedLevel);
    }

    /**
     * Direct targets only, plus temporary evolutions when asked, filtered by the item's gender;
     * getEvolutionsForItem uses this where getEvolutionCandidates uses the full-chain
     * filterEvolutionsByGender.
     */
    private final List getFilteredEvolutions(HistoryItem item, boolean includeTempEvos) {
        List evolutions = this.getEvolutionTargets(item.getMonster(), includeTempEvos);
        Gender gender = item.getGender();
        return this.filterByGender(evolutions, gender);
    }

    /**
     * Two-stat version of the fill in optimizeStatProduct: min1 and max1 are the lower and higher
     * compared stat values. The lower stat first takes (max1 - min1) × weight1 points to catch up,
     * and what is left is shared in the ratio weight1 : weight2.
     */
    private final double[] splitBetweenStats(double totalPoints, double min1, double max1, double weight1, double weight2) {
        double[] stats = new double[]{min1, max1};
        double[] split = new double[2];
        double[] result = new double[2];
        double min1_length = (stats[1] - stats[0]) * weight1;
        // With 10 points, stats 100 and 104 and weights 1 and 1, catching up costs 4 and the
        // remaining 6 split 3 and 3, giving 7 and 3.
        if (min1_length >= totalPoints) {
            split[0] = totalPoints;
            split[1] = 0.0D;
        } else {
            double length_factor = weight1 + weight2;
            double points_after_min1 = totalPoints - min1_length;
            split[0] = min1_length + points_after_min1 * weight1 / length_factor;
            split[1] = points_after_min1 * weight2 / length_factor;
        }

        // Neither share may exceed an IV of 15: the larger one is capped and the other takes the
        // rest, so 20 points with a catch-up of 50 become 15 and 5. The rest can still exceed 15
        // when totalPoints is above 30.
        if (split[0] <= 15.0 && split[1] <= 15.0) {
            result[0] = split[0];
            result[1] = split[1];
            return result;
        } else {
            if (split[0] > 15.0) {
                result[0] = 15.0;
                result[1] = totalPoints - 15;
            } else {
                result[1] = 15.0;
                result[0] = totalPoints - 15;
            }
            return result;
        }
    }

    /**
     * Picks the entry with the highest CP at IVs 15/15/15 and level 50; ties keep the earlier
     * entry because only a strictly larger CP replaces it. An empty list yields null, and a
     * one-entry list is returned without any CP being computed.
     */
    private final MonsterStats findStrongestMonster(List mons) {
        Iterator iterator = ((Iterable) mons).iterator();
        Object strongest;
        if (!iterator.hasNext()) {
            strongest = null;
        } else {
            strongest = iterator.next();
            if (iterator.hasNext()) {
                int max_cp = CpCalculator.INSTANCE.calculateCpForMonster((MonsterStats) strongest, 15, 15, 15, 50.0D);
                do {
                    Object candidate = iterator.next();
                    int to_compare = CpCalculator.INSTANCE.calculateCpForMonster((MonsterStats) candidate, 15, 15, 15, 50.0D);
                    if (max_cp < to_compare) {
                        strongest = candidate;
                        max_cp = to_compare;
                    }
                } while (iterator.hasNext());
            }
        }

        return (MonsterStats) strongest;
    }

    private final int findLevelIndex(double x, double cp) {
        MonsterRules rules = MonsterRules.INSTANCE;
        // findIndexInSet gives the insertion point of x - 1e-10 among the CP multipliers;
        // subtracting one leaves the index of the last multiplier below that value, or -1 when x
        // is below the whole table. The second bound comes from rules.levelToIndex applied to the
        // cp argument, and the smaller index wins.
        int candidate_indexsm = this.findIndexInSet(rules.getCpMultipliers(), x, 1.0E-10D) - 1;
        int candidate_indexcp = rules.levelToIndex(cp);
        return Math.min(candidate_indexsm, candidate_indexcp);
    }

    /**
     * Widens outRange in place with each combination's stat factor, so callers seed it and read it
     * back. isPerformanceInRange seeds {100, 0}; an empty list leaves the minimum above the
     * maximum there, and its final comparison then reports false.
     */
    private final void expandRange(ArrayList finalcombinations, double[] outRange) {
        double min_statproduct = outRange[0];
        double max_statproduct = outRange[1];

        for (CombLevelStats combletvl : (ArrayList<CombLevelStats>) finalcombinations) {
            double cur_statproduct = combletvl.getStatFactor();
            min_statproduct = Math.min(min_statproduct, cur_statproduct);
            max_statproduct = Math.max(max_statproduct, cur_statproduct);
        }

        outRange[0] = min_statproduct;
        outRange[1] = max_statproduct;
    }

    /**
     * Pruned search for every IV triple within the bounds whose CP equals pokeCp at this level. CP
     * is built in steps: attack = (base + IV) × 0.1 × multiplier², then × √(base defense + IV),
     * then × √(base stamina + IV), truncated with a floor of 10. Because CP grows with each IV,
     * bounds on the remaining stats skip or end whole loops early.
     */
    private final ArrayList generateAppraisedCombinations(double level, int basestat_a, int basestat_d, int basestat_s, int pokeCp, int lower_iv_a, int upper_iv_a, int lower_iv_d, int upper_iv_d, int lower_iv_s, int upper_iv_s) {
        ArrayList finalcombinations = new ArrayList();

        double cpMultiplier = MonsterRules.INSTANCE.getCpMultiplier(level);
        double cpMultiplierSquare = cpMultiplier * cpMultiplier;

        if (lower_iv_a <= upper_iv_a) {
            int iv_a = lower_iv_a;
            while (true) {
                // Example: base attack 100, IV 0 and multiplier 0.5 give 100 × 0.1 × 0.25 = 2.5;
                // with base defense and stamina 100 and IVs 0 the CP is floor(2.5 × √(100 × 100))
                // = 250.
                double attack = this.computeScaledSum(basestat_a, iv_a, cpMultiplierSquare);
                // lowestpossiblecp here holds the CP with defense and stamina IVs at 15, the most
                // this attack IV can reach; if even that is below pokeCp, this attack IV is
                // skipped and the next one tried.
                int lowestpossiblecp = this.computeCpMaxStat(attack, basestat_d, 15, basestat_s, 15);
                if (lowestpossiblecp >= pokeCp) {

                    // highestpossiblecp holds the CP with defense and stamina IVs at 0, the least
                    // this attack IV can reach.
                    int highestpossiblecp = this.computeCpMaxStat(attack, basestat_d, 0, basestat_s, 0);

                    if (highestpossiblecp > pokeCp) {
                        // If the smallest CP for this attack IV already overshoots, every higher
                        // attack IV overshoots too, so the search ends and returns what it has
                        // found.
                        return finalcombinations;
                    }

                    if (lower_iv_d <= upper_iv_d) {
                        int iv_d = lower_iv_d;
                        while (true) {
                            // Keeps the product attack × √(base defense + IV) so the stamina loop
                            // only multiplies by one more square root.
                            double defense = attack * Math.sqrt((double) basestat_d + iv_d);
                            // Same bounding one level down: stamina IV 15 gives the largest CP for
                            // this defense IV; if it falls short, the stamina loop is skipped for
                            // this iv_d.
                            lowestpossiblecp = this.computeCpFromSqrt(defense, basestat_s, 15);
                            if (lowestpossiblecp >= pokeCp) {

                                highestpossiblecp = this.computeCpFromSqrt(defense, basestat_s, 0);
                                // Stamina IV 0 already above pokeCp means larger defense IVs
                                // overshoot too, so only the defense loop ends and the outer loop
                                // moves to the next attack IV.
                                if (highestpossiblecp > pokeCp) {
                                    break;
                                }

                                if (lower_iv_s <= upper_iv_s) {
                                    int iv_s = lower_iv_s;
                                    while (true) {
                                        // computeHpFromStat serves here as the last CP step: it
                                        // truncates defense × √(base stamina + iv_s) and applies
                                        // the floor of 10.
                                        int currentCP = this.computeHpFromStat(defense, Math.sqrt((double) basestat_s + iv_s));
                                        if (currentCP >= pokeCp) {
                                            // Once a stamina IV overshoots pokeCp, larger stamina
                                            // IVs only overshoot further, so the loop stops.
                                            if (pokeCp != currentCP) {
                                                break;
                                            }
                                            // Truncation lets neighbouring stamina IVs map to the
                                            // same CP, so more than one triple can be recorded per
                                            // defense IV; each carries the level it was found at.
                                            finalcombinations.add(new CombLevelStats(iv_a, iv_d, iv_s, level));
                                        }

                                        // The loops test the inclusive upper bound before
                                        // incrementing, so upper_iv_s itself is checked; a lower
                                        // bound above the upper skips the loop through the guard
                                        // before it.
                                        if (iv_s == upper_iv_s) {
                                            break;
                                        }

                                        ++iv_s;
                                    }
                                }
                            }

                            if (iv_d == upper_iv_d) {
                                break;
                            }

                            ++iv_d;
                        }
                    }
                }

                if (iv_a == upper_iv_a) {
                    return finalcombinations;
                }

                ++iv_a;
            }
        }

        return finalcombinations;
    }


    /**
     * HP bounds at one level: the low end uses base_iv_s as the smallest stamina IV and the high
     * end uses 15. A level that rules.isValidLevel rejects gets the wide fallback 10 to 9000
     * instead of an error.
     */
    public final IntInterval getHpRangeForLevel(MonsterStats monster, double level, int base_iv_s) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        MonsterRules rules = MonsterRules.INSTANCE;
        if (!rules.isValidLevel(level)) {
            AppLog.INSTANCE.logDebug(TAG, "getHpRange() - invalid monsterLevel: " + level);
            return new IntInterval(10, 9000);
        } else {
            double level_cpm = rules.getCpMultiplier(level);
            int base_s = monster.getStamina();
            int monster_lower_bound = IvSpread.Companion.computeHp(base_s, base_iv_s, level_cpm);

            int monster_upper_bound = IvSpread.Companion.computeHp(base_s, 15.0D, level_cpm);
            return new IntInterval(monster_lower_bound, monster_upper_bound);
        }
    }

    public final List getEvolutionCandidates(HistoryItem item, boolean includeTempEvos) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Temporary evolutions are asked for only when includeTempEvos is set and the item is not
        // shadow; isTemp feeds just the default branch, while the 236 and gender branches receive
        // includeTempEvos unchanged.
        boolean isTemp = includeTempEvos && !ShadowForm.isShadow(item.getShadowForm());
        int dexNumber = item.getDexNumber();
        List evolutions;
        // these species evolve depending on their gender
        if (dexNumber != 236 && dexNumber != 415 && dexNumber != 667 && dexNumber != 677 && dexNumber != 915 && dexNumber != 280 && dexNumber != 281) {
            // Default branch: the whole chain from getEvolutionChain, later stages included.
            evolutions = this.getEvolutionChain(item.getMonster(), isTemp);
        } else if (dexNumber == 236) {
            evolutions = this.getTyrogueEvolutions(item, includeTempEvos);
        } else {
            evolutions = this.filterEvolutionsByGender(item, includeTempEvos);
        }

        return evolutions;
    }

    /**
     * getHpRangeForLevel returns a new IntInterval on each call, so setting its max here changes
     * only this result; a single-level range keeps both ends from the lower level.
     */
    public final IntInterval getHpRangeForLevelRange(MonsterStats monster, DoubleInterval levelRange, int base_iv_s) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        Intrinsics.checkNotNullParameter(levelRange, "levelRange");
        IntInterval monster_hp_range = this.getHpRangeForLevel(monster, levelRange.getMin(), base_iv_s);
        if (levelRange.isSpan()) {
            IntInterval max_monster_hp_range = this.getHpRangeForLevel(monster, levelRange.getMax(), base_iv_s);
            monster_hp_range.setMax(max_monster_hp_range.getMax());
        }

        return monster_hp_range;
    }

    public final List getPossibleMonsterForms(HistoryItem item, boolean includeTempEvos) {
        Intrinsics.checkNotNullParameter(item, "item");
        // getAvailableForms lists evolution candidates first, then shadow-like alternate forms,
        // and the output keeps that order.
        Iterable forms = this.getAvailableForms(item, includeTempEvos);
        ArrayList monsterForms = new ArrayList();

        // Forms for which findFormByFlag returns null under the item's shadow flag are dropped.
        for (MonsterStats form : (Iterable<MonsterStats>) forms) {
            MonsterShadow shadow = form.findFormByFlag(item.getShadowFormFlag());
            if (shadow != null) {
                monsterForms.add(shadow);
            }
        }

        return monsterForms;
    }

    public final IvRange getFullIvRange() {
        return FULL_IV_RANGE;
    }

    /**
     * Recursively gathers what getAvailableEvolutions returns: the family members that list this
     * monster as an evolution, or as a temporary evolution when this monster has a temp evo. Each
     * hit is followed directly by its own results, so a form reached along two paths appears
     * twice.
     */
    public final List getAllDescendants(MonsterStats monster) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        ArrayList evolutions = new ArrayList();

        for (MonsterStats evo : (List<MonsterStats>) this.getAvailableEvolutions(monster)) {
            evolutions.add(evo);
            List evo_evos = this.getAllDescendants(evo);
            evolutions.addAll(evo_evos);
        }

        return evolutions;
    }

    public final int getLegacyCp(MonsterStats monster, int base_iv_a, int base_iv_d, int base_iv_s, double level) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        if (!monster.isInSpecialTable()) {
            AppLog.INSTANCE.logDebug(TAG, "getLegacyCp() - invalid legacy monster: " + monster);
            return -1;
        } else {
            // Legacy stats are keyed by dex number and hold attack, defense and stamina in slots
            // 0, 1 and 2; checkNotNull throws when isInSpecialTable is true but the table has no
            // entry.
            Object stats = MonsterRules.INSTANCE.getLegacyStats().get(monster.getDexNumber());
            Intrinsics.checkNotNull(stats);
            int[] base_stats = (int[]) stats;
            return this.calculateCpFromStats(base_stats[0], base_iv_a, base_stats[1], base_iv_d, base_stats[2], base_iv_s, level);
        }
    }

    /**
     * Alternative stats are keyed by the monster id, not the dex number as in getLegacyCp;
     * monsters without a special form get -1 after a debug log.
     */
    public final int getAlternativeCp(MonsterStats monster, int base_iv_a, int base_iv_d, int base_iv_s, double level) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        if (!MonsterRules.INSTANCE.hasSpecialForm(monster)) {
            AppLog.INSTANCE.logDebug(TAG, "getAlternativeCp() - invalid monster: " + monster);
            return -1;
        } else {
            Object stats = MonsterRules.INSTANCE.getAlternativeStats().get(monster.getId());
            Intrinsics.checkNotNull(stats);
            int[] base_stats = (int[]) stats;
            return this.calculateCpFromStats(base_stats[0], base_iv_a, base_stats[1], base_iv_d, base_stats[2], base_iv_s, level);
        }
    }

    /**
     * HP from the legacy stamina in slot 2; -1 signals either a monster outside the legacy table
     * or a level rejected by rules.isValidLevel.
     */
    public final int getLegacyHp(MonsterStats monster, int base_iv_s, double level) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        if (!monster.isInSpecialTable()) {
            AppLog.INSTANCE.logDebug(TAG, "getLegacyHPById() - invalid monster: " + monster);
            return -1;
        }
        MonsterRules rules = MonsterRules.INSTANCE;
        if (!rules.isValidLevel(level)) {
            AppLog.INSTANCE.logDebug(TAG, "getLegacyHPById() - invalid level: " + level);
            return -1;
        } else {
            Object stats = rules.getLegacyStats().get(monster.getDexNumber());
            Intrinsics.checkNotNull(stats);
            int[] base_stats = (int[]) stats;
            return IvSpread.Companion.computeHp(base_stats[2], base_iv_s, rules.getCpMultiplier(level));
        }
    }


    /**
     * CP bounds for one level and an observed HP: the stamina IVs consistent with hp narrow the
     * stamina range, with the low end raised to base_iv. The low CP uses base_iv for attack and
     * defense, the high CP uses 15. The invalid-level fallback is 10 to 90000, wider than the HP
     * fallback.
     */
    public final IntInterval getCpRange(MonsterStats monster, double level, int hp, int base_iv, int formtype) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        if (!MonsterRules.INSTANCE.isValidLevel(level)) {
            AppLog.INSTANCE.logDebug(TAG, "getCpRange() - invalid monsterLevel: " + level);
            return new IntInterval(10, 90000);
        } else {
            IvSpread baseStats = this.getBaseStatsForForm(monster, formtype);
            int baseAttack = baseStats.getAttack();
            int baseDefense = baseStats.getDefense();
            int baseStamina = baseStats.getStamina();
            int min_iv_s = Math.max(IvSpread.Companion.getMinStaminaIv(baseStamina, level, hp), base_iv);
            int max_iv_s = IvSpread.Companion.getMaxStaminaIv(baseStamina, level, hp);
            int cp_range_from = this.calculateCpFromStats(baseAttack, base_iv, baseDefense, base_iv, baseStamina, min_iv_s, level);
            int cp_range_to = this.calculateCpFromStats(baseAttack, 15, baseDefense, 15, baseStamina, max_iv_s, level);
            return new IntInterval(cp_range_from, cp_range_to);
        }
    }

    /**
     * Pairs the low level with the low HP and the high level with the high HP; both ends are
     * always computed, unlike the HP variants that skip the second call for a single level.
     */
    public final IntInterval getCpRangeForLevels(MonsterStats monster, DoubleInterval levelRange, IntInterval hpRange, int base_iv, int formtype) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        Intrinsics.checkNotNullParameter(levelRange, "levelRange");
        Intrinsics.checkNotNullParameter(hpRange, "hpRange");
        IntInterval monster_cp_range = this.getCpRange(monster, levelRange.getMin(), hpRange.getMin(), base_iv, formtype);
        IntInterval max_monster_cp_range = this.getCpRange(monster, levelRange.getMax(), hpRange.getMax(), base_iv, formtype);
        monster_cp_range.setMax(max_monster_cp_range.getMax());
        return monster_cp_range;
    }

    /**
     * Feeds the monster's regular base stats, never legacy or alternative ones, and the given IVs
     * to calculateLevelRange.
     */
    public final DoubleInterval getLevelRangeForStats(double cp, MonsterStats monster, IvCombination iv_comb, int trainerLevel) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        Intrinsics.checkNotNullParameter(iv_comb, "iv_comb");
        return this.calculateLevelRange(cp, monster.getAttack(), iv_comb.getAttack(), monster.getDefense(), iv_comb.getDefense(), monster.getStamina(), iv_comb.getStamina(), trainerLevel);
    }

    /**
     * Same shape as getLegacyHp, but reads the alternative table by monster id.
     */
    public final int getAlternativeHp(MonsterStats monster, int base_iv_s, double level) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        if (!MonsterRules.INSTANCE.hasSpecialForm(monster)) {
            AppLog.INSTANCE.logDebug(TAG, "getAlternativeHpById() - invalid monster: " + monster);
            return -1;
        }
        MonsterRules rules = MonsterRules.INSTANCE;
        if (!rules.isValidLevel(level)) {
            AppLog.INSTANCE.logDebug(TAG, "getAlternativeHpById() - invalid level: " + level);
            return -1;
        } else {
            Object stats = rules.getAlternativeStats().get(monster.getId());
            Intrinsics.checkNotNull(stats);
            int[] base_stats = (int[]) stats;
            return IvSpread.Companion.computeHp(base_stats[2], base_iv_s, rules.getCpMultiplier(level));
        }
    }

    /**
     * Finds where dustCost sits in the breakpoint table and converts that index to levels; a cost
     * absent from the table returns null, so callers must check.
     */
    public final DoubleInterval getLevelRangeFromDust(int dustCost, GameStats gameStats) {
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        int dustIndex = this.getDustIndex(dustCost);
        if (dustIndex < 0) {
            AppLog.INSTANCE.logError(TAG, "getLevelRangeFromDustCost() - invalid dustCost: " + dustCost);
            return null;
        } else {
            return this.getLevelRangeFromLevel(dustIndex, gameStats);
        }
    }

    /**
     * Form-aware twin of getHpRangeForLevel: stamina comes from getBaseStatsForForm, so formtype 1
     * reads alternative and 2 legacy stats.
     */
    public final IntInterval getAlternativeHpRange(MonsterStats monster, double level, int base_iv_s, int formtype) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        MonsterRules rules = MonsterRules.INSTANCE;
        if (!rules.isValidLevel(level)) {
            AppLog.INSTANCE.logDebug(TAG, "getAlternativeHpRange() - invalid monsterLevel: " + level);
            return new IntInterval(10, 9000);
        } else {
            double level_cpm = rules.getCpMultiplier(level);
            int base_s = this.getBaseStatsForForm(monster, formtype).getStamina();
            int monster_lower_bound = IvSpread.Companion.computeHp(base_s, base_iv_s, level_cpm);
            int monster_upper_bound = IvSpread.Companion.computeHp(base_s, 15.0D, level_cpm);
            return new IntInterval(monster_lower_bound, monster_upper_bound);
        }
    }

    /**
     * Dust index to levels: the range starts at the index's level and spans 1.5 more, cut at the
     * trainer maximum. Index level 20 gives [20, 21.5], the half levels 20, 20.5, 21 and 21.5;
     * with a max level of 21 it becomes [20, 21].
     */
    public final DoubleInterval getLevelRangeFromLevel(int dustLevel, GameStats gameStats) {
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        double levelLow = MonsterRules.INSTANCE.getLevelForDustIndex(dustLevel);
        return new DoubleInterval(levelLow, Math.min(gameStats.getMaxLevel(), 1.5D + levelLow));
    }

    /**
     * Applies the same min/max merge as getHpRangeForLevelRange to the form-aware HP range.
     */
    public final IntInterval getAlternativeHpRangeForLevels(MonsterStats monster, DoubleInterval levelRange, int base_iv_s, int formtype) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        Intrinsics.checkNotNullParameter(levelRange, "levelRange");
        IntInterval monster_hp_range = this.getAlternativeHpRange(monster, levelRange.getMin(), base_iv_s, formtype);
        if (levelRange.isSpan()) {
            IntInterval max_monster_hp_range = this.getAlternativeHpRange(monster, levelRange.getMax(), base_iv_s, formtype);
            monster_hp_range.setMax(max_monster_hp_range.getMax());
        }

        return monster_hp_range;
    }

    // Spreads powerCap IV points over the three stats; attack is compared at half its base value and weighted double.
    public final IvCombination optimizeStatProduct(int powerCap, int base_a, int base_d, int base_s) {
        // Works in sorted order: the three compared values (half attack, defense, stamina) are
        // ranked ascending, points go into the smallest until it matches the next, then into both
        // until they match the largest, then into all three, each step weighted. Fractions are
        // then rounded and the result is mapped back to attack, defense, stamina order.
        double points = powerCap;
        double halfAttack = base_a / 2.0;
        double[] stats = new double[3];
        double[] weights = new double[3];
        double[] fillUp = new double[3];
        double[] distribution = new double[3];
        double[] values = new double[3];
        int[] ivs = new int[3];
        int[] order = new int[3];
        double defense = base_d;
        // order lists the stat slots (0 attack, 1 defense, 2 stamina) from the smallest compared
        // value to the largest, so stats[] below is ascending; half attack 100, defense 150 and
        // stamina 180 give order 0, 1, 2.
        if (halfAttack < defense) {
            if (base_d < base_s) {
                order[0] = 0;
                order[1] = 1;
                order[2] = 2;
            } else if (base_s < halfAttack) {
                order[0] = 2;
                order[1] = 0;
                order[2] = 1;
            } else {
                order[0] = 0;
                order[1] = 2;
                order[2] = 1;
            }
        } else if (base_d > base_s) {
            order[0] = 2;
            order[1] = 1;
            order[2] = 0;
        } else if (base_s < halfAttack) {
            order[0] = 1;
            order[1] = 2;
            order[2] = 0;
        } else {
            order[0] = 1;
            order[1] = 0;
            order[2] = 2;
        }

        values[0] = halfAttack;
        values[1] = defense;
        values[2] = base_s;
        int first = order[0];
        stats[0] = values[first];
        int second = order[1];
        stats[1] = values[second];
        int third = order[2];
        stats[2] = values[third];
        // values is reused for the per-slot weights: 2 for attack, 1 for defense and stamina,
        // permuted with the same order as stats. The weights always add up to 4.
        values[0] = 2.0;
        values[1] = 1.0;
        values[2] = 1.0;
        double firstWeight = weights[0] = values[first];
        weights[1] = values[second];
        weights[2] = values[third];
        fillUp[2] = 0.0;
        // firstGap is the weighted amount the smallest stat needs to reach the middle one.
        double firstGap = (stats[1] - stats[0]) * firstWeight;
        double fillSum = 0.0;
        // fillUp[k] is what slot k needs to reach the largest stat; fillSum is their total, the
        // points needed before all three are level.
        for (int k = 0; k < 2; k++) {
            fillSum += fillUp[k] = (stats[2] - stats[k]) * weights[k];
        }

        // Case 1: the points do not close the first gap, so the smallest stat takes them all. With
        // powerCap 30, stats 100, 150, 180 and weights 2, 1, 1, firstGap is 100 and the
        // distribution is 30, 0, 0.
        if (firstGap >= points) {
            distribution[0] = points;
            distribution[1] = 0.0;
            distribution[2] = 0.0;
        } else if (fillSum >= points) {
            double weight0 = weights[0];
            double weight1 = weights[1];
            double weightSum = weight0 + weight1;
            double rest = points - firstGap;
            distribution[0] = firstGap + weight0 * rest / weightSum;
            distribution[1] = rest * weight1 / weightSum;
            distribution[2] = 0.0;
        } else {
            // Case 3: every slot reaches the largest stat, and the remainder is spread by weight
            // over the total weight of 4.
            for (int k = 0; k < 3; k++) {
                distribution[k] = fillUp[k] + (points - fillSum) * weights[k] / 4.0;
            }
        }

        double firstPart = distribution[0];
        double secondPart;
        double thirdPart;
        // No IV may pass 15: if one slot does, it is capped and splitBetweenStats re-spreads the
        // remaining points over the other two. In the case 1 example, 30, 0, 0 becomes 15 for the
        // first slot and splitBetweenStats(15, 150, 180, 1, 1) yields 15 and 0, so attack 15,
        // defense 15, stamina 0.
        if (firstPart <= 15.0 && (secondPart = distribution[1]) <= 15.0 && (thirdPart = distribution[2]) <= 15.0) {
            values[0] = firstPart;
            values[1] = secondPart;
            values[2] = thirdPart;
        } else if (firstPart > 15.0) {
            values[0] = 15.0;
            double[] split = this.splitBetweenStats(points - 15, stats[1], stats[2], weights[1], weights[2]);
            values[1] = split[0];
            values[2] = split[1];
        } else if (distribution[1] > 15.0) {
            values[1] = 15.0;
            double[] split = this.splitBetweenStats(points - 15, stats[0], stats[2], weights[0], weights[2]);
            values[0] = split[0];
            values[2] = split[1];
        } else {
            values[2] = 15.0;
            double[] split = this.splitBetweenStats(points - 15, stats[0], stats[1], weights[0], weights[1]);
            values[0] = split[0];
            values[1] = split[1];
        }

        double[] fractions = new double[3];
        double sum_fractional_loss = 0.0;
        for (int k = 0; k < 3; k++) {
            double value = values[k];
            // Each IV is truncated; the lost fractions are summed as they are, but the attack slot
            // (weight 2) has its fraction scaled by 1.5 for the ranking below, so it wins close
            // contests.
            double fractional_loss = value - (ivs[k] = (int) value);
            fractions[k] = fractional_loss;
            sum_fractional_loss += fractional_loss;
            if (weights[k] > 1.1) {
                fractions[k] = fractional_loss * 1.5;
            }
        }

        // hand the rounded-off points to the stats that lost the largest fractions
        while (sum_fractional_loss >= 0.5) {
            // Each pass gives one point to the slot with the largest ranked fraction and zeroes
            // that fraction, until the unspent total drops below 0.5, so the handed-out points
            // equal the rounded sum. Values 7.6, 5.3 and 2.1 with attack in the middle slot rank
            // 0.6, 0.45 and 0.1, so the one point goes to the first slot, giving 8, 5, 2.
            sum_fractional_loss -= 1.0;
            double fraction0 = fractions[0];
            double fraction1 = fractions[1];
            if (fraction0 < fraction1) {
                double fraction2 = fractions[2];
                if (fraction1 < fraction2) {
                    ivs[2]++;
                    fractions[2] = 0.0;
                    continue;
                }

                if (fraction2 < fraction0) {
                    ivs[1]++;
                    fractions[1] = 0.0;
                    continue;
                }

                ivs[1]++;
                fractions[1] = 0.0;
                continue;
            }

            double fraction2 = fractions[2];
            if (fraction1 > fraction2) {
                ivs[0]++;
                fractions[0] = 0.0;
                continue;
            }

            if (fraction2 < fraction0) {
                ivs[0]++;
                fractions[0] = 0.0;
                continue;
            }

            ivs[2]++;
            fractions[2] = 0.0;
        }

        // inverseOrder maps each stat to its sorted position, so ivs can be rewritten from sorted
        // slots back to attack, defense, stamina order.
        int[] inverseOrder = new int[3];
        for (int k = 0; k < 3; k++) {
            inverseOrder[order[k]] = k;
        }

        int[] sortedIvs = {ivs[0], ivs[1], ivs[2]};
        ivs[0] = sortedIvs[inverseOrder[0]];
        ivs[1] = sortedIvs[inverseOrder[1]];
        ivs[2] = sortedIvs[inverseOrder[2]];
        return new IvCombination(ivs[0], ivs[1], ivs[2]);
    }

    /**
     * Same formula as calculateStatProductCp on the LevelStats attack, defense and hp, so no level
     * factor or floor of 10 is added here.
     */
    public final int getCpFromBaseStats(LevelStats stats) {
        Intrinsics.checkNotNullParameter(stats, "stats");
        return this.calculateStatProductCp(stats.getAttack(), stats.getDefense(), stats.getHp());
    }

    /**
     * Highest CP of any IV spread whose three IVs add up to ivSum, with level used as the final
     * factor as in calculateCpFromLevel (callers pass the squared CP multiplier).
     */
    public final int calculateMaxCpForIvSum(int ivSum, int base_a, int base_d, int base_s, double level) {
        int maximumCP = 0;
        // Bounds keep each IV within 0 to 15 with stamina = ivSum - iv_a - iv_d also in range; for
        // ivSum 40, iv_a runs from 10 to 15 and iv_a 10 allows only defense 15 and stamina 15.
        // Sums outside 0 to 45 leave the loops empty and return 0.
        for (int iv_a = Math.max(0, ivSum - 30); iv_a <= Math.min(15, ivSum); iv_a++) {
            for (int iv_d = Math.max(0, ivSum - iv_a - 15); iv_d <= Math.min(15, ivSum - iv_a); iv_d++) {
                maximumCP = Math.max(maximumCP, this.calculateCpFromLevel(base_a, iv_a, base_d, iv_d, base_s, ivSum - iv_a - iv_d, level));
            }
        }
        return maximumCP;
    }

    /**
     * Checks only extreme spreads for a sum: one stat carries minTotalIV % 15 and the others are 0
     * or 15. Sum 20 gives target 5 and the six orderings of 15, 5 and 0; sum 30 gives target 0 and
     * the three orderings of 15, 15, 0. As in calculateMaxCpForIvSum, level is the final factor as
     * passed.
     */
    public final int calculateMinCpForIvSum(int minTotalIV, int base_a, int base_d, int base_s, double level) {
        int targetIV = minTotalIV % 15;
        ArrayList incrementMatchingIVs = new ArrayList();
        if (minTotalIV == 45) {
            incrementMatchingIVs.add(new int[]{15, 15, 15});
        } else if (minTotalIV >= 30) {
            incrementMatchingIVs.add(new int[]{15, 15, targetIV});
            incrementMatchingIVs.add(new int[]{15, targetIV, 15});
            incrementMatchingIVs.add(new int[]{targetIV, 15, 15});
        } else if (minTotalIV >= 15) {
            incrementMatchingIVs.add(new int[]{15, 0, targetIV});
            incrementMatchingIVs.add(new int[]{15, targetIV, 0});
            incrementMatchingIVs.add(new int[]{targetIV, 15, 0});
            incrementMatchingIVs.add(new int[]{0, 15, targetIV});
            incrementMatchingIVs.add(new int[]{0, targetIV, 15});
            incrementMatchingIVs.add(new int[]{targetIV, 0, 15});
        } else {
            incrementMatchingIVs.add(new int[]{0, 0, targetIV});
            incrementMatchingIVs.add(new int[]{0, targetIV, 0});
            incrementMatchingIVs.add(new int[]{targetIV, 0, 0});
        }

        // 100000 is a seed; each branch adds at least one candidate, so the seed survives only if
        // every candidate CP is 100000 or more.
        int minimumCP = 100000;

        for (int[] curIncrements : (ArrayList<int[]>) incrementMatchingIVs) {
            int totalCP = this.calculateCpFromLevel(base_a, curIncrements[0], base_d, curIncrements[1], base_s, curIncrements[2], level);
            if (totalCP < minimumCP) {
                minimumCP = totalCP;
            }
        }

        return minimumCP;
    }

    /**
     * Only level is used: the result is the breakpoint-table entry from getCpMultiplierForLevel,
     * which callers such as isValidDust and getShadowFormTypeFromDust compare with dust costs.
     */
    public final int getTrainerCappedLevel(double level, boolean isDeterminedByTrainer, GameStats gameStats) {
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        return this.getCpMultiplierForLevel(level);
    }

    /**
     * Ranks combinations by getStatProduct at level 50 and returns the lowest and highest; ties
     * keep the first seen. With an empty list the defaults, the empty and the max combination,
     * come back.
     */
    public final IvRange getMinMaxStatProductCombs(MonsterStats monster, List combs) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        Intrinsics.checkNotNullParameter(combs, "combs");
        IvCombination iv_comb_min = IvCombination.Companion.empty();
        IvCombination iv_comb_max = IvCombination.Companion.max();
        double min_sp = 1.0E9D;
        double max_sp = -1.0D;

        for (CombLevelStats comb_stats : (List<CombLevelStats>) combs) {
            IvCombination iv_comb = comb_stats.getComb();
            double sp = this.getStatProduct(monster, iv_comb, 50.0D);
            if (sp < min_sp) {
                iv_comb_min = iv_comb;
                min_sp = sp;
            }

            if (sp > max_sp) {
                iv_comb_max = iv_comb;
                max_sp = sp;
            }
        }

        return new IvRange(iv_comb_min, iv_comb_max);
    }

    public final int getCpMultiplierForLevel(double level) {
        MonsterRules rules = MonsterRules.INSTANCE;
        // Reads the breakpoint table at the half-level index. Only the upper end is clamped:
        // levels past the table read its last entry, while an index below 0 throws
        // ArrayIndexOutOfBoundsException.
        int levelIndex = rules.levelToHalfIndex(level);
        return rules.getCpBreakpoints()[Math.min(levelIndex, rules.getCpBreakpoints().length - 1)];
    }

    /**
     * Same scan as getMinMaxStatProductCombs, but ranks by calculateStatProductForComb at level 50
     * (attack × 0.1 × √(defense × stamina) × multiplier²) rather than by getStatProduct.
     */
    public final IvRange getMinMaxHpCombs(MonsterStats monster, List combs) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        Intrinsics.checkNotNullParameter(combs, "combs");
        IvCombination iv_comb_min = IvCombination.Companion.empty();
        IvCombination iv_comb_max = IvCombination.Companion.max();
        double min_hp = 1.0E9D;
        double max_hp = -1.0D;

        for (CombLevelStats comb_stats : (List<CombLevelStats>) combs) {
            IvCombination iv_comb = comb_stats.getComb();
            double hp = this.calculateStatProductForComb(monster, iv_comb, 50.0D);
            if (hp < min_hp) {
                iv_comb_min = iv_comb;
                min_hp = hp;
            }

            if (hp > max_hp) {
                iv_comb_max = iv_comb;
                max_hp = hp;
            }
        }

        return new IvRange(iv_comb_min, iv_comb_max);
    }

    public final MonsterShadow findFirstPossibleMonster(int shadowForm, MonsterStats monster, List possibleMonsters) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        Intrinsics.checkNotNullParameter(possibleMonsters, "possibleMonsters");
        // Linear search for the first entry whose shadow flag equals shadowForm and whose monster
        // equals the given one; null when none matches.
        Iterator iterator = ((Iterable) possibleMonsters).iterator();
        while (iterator.hasNext()) {
            MonsterShadow candidate = (MonsterShadow) iterator.next();
            if (ShadowFormFlag.sameValue(candidate.getShadowFormFlag(), shadowForm) && candidate.getMonster().equals(monster)) {
                return candidate;
            }
        }

        return null;
    }

    public final int scaleIfEnabled(boolean scale, int baseCp, GameStats gameStats) {
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        // Undoes scaleByLuckyDust by division, truncated: 500 with a lucky multiplier of 0.5 gives
        // 1000. Truncation in both directions can leave a round trip one below the start, as 333
        // goes to 166 and back to 332.
        return scale ? (int) (baseCp * 1.0D / gameStats.getLuckyDustMultiplier()) : baseCp;
    }

    public final int applyShadowScale(int combatPower, int formType, GameStats gameStats) {
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        // Purified divides by the purified multiplier and truncates, shadow divides by the shadow
        // dust multiplier and rounds down to tens through roundDownScaled, and any other form
        // passes through. This method tests ShadowForm flags, while the cost methods above use
        // ShadowFormFlag.
        if (ShadowForm.sameValue(formType, ShadowForm.Companion.getPurifiedFlag()))
            combatPower = (int) (combatPower * 1.0D / gameStats.getPurifiedDustMultiplier());
        else if (ShadowForm.sameValue(formType, ShadowForm.Companion.getShadowFlag()))
            combatPower = roundDownScaled(combatPower, gameStats);
        return combatPower;
    }

    public final int applyLevelScale(int baseCp, boolean scale, int shadowForm, GameStats gameStats) {
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        int cp = baseCp;
        // Lucky scaling comes first, then the shadow or purified factor, so each rounding step
        // works on the previous result: base 1000 with a lucky multiplier of 0.5 gives 500, and a
        // shadow multiplier of 1.25 then gives 625.
        if (scale)
            cp = this.scaleByLuckyDust(baseCp, gameStats);
        if (ShadowFormFlag.sameValue(shadowForm, ShadowFormFlag.Companion.getShadowFlag()))
            cp = this.ceilingScaleByShadowDust(cp, gameStats);
        else if (ShadowFormFlag.sameValue(shadowForm, ShadowFormFlag.Companion.getPurifiedFlag()))
            cp = this.scaleByPurifiedDust(cp, gameStats);
        return cp;
    }


    public final int[] getStatRanks(IvSpread baseStats, GameStats gameStats) {
        Intrinsics.checkNotNullParameter(baseStats, "baseStats");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        // Each rank counts the listed monsters with a strictly higher stat, plus one, separately
        // per stat; equal stats do not push the rank down, so a listed monster never counts
        // against itself. Two monsters with more attack give rank_a 3.
        int rank_a = 1;
        int rank_d = 1;
        int rank_s = 1;

        for (MonsterStats monster : (List<MonsterStats>) gameStats.getMonsters()) {
            IvSpread mon_stats = monster.getStats();
            if (mon_stats.getAttack() > baseStats.getAttack()) {
                ++rank_a;
            }

            if (mon_stats.getDefense() > baseStats.getDefense()) {
                ++rank_d;
            }

            if (mon_stats.getStamina() > baseStats.getStamina()) {
                ++rank_s;
            }
        }
        return new int[]{rank_a, rank_d, rank_s};
    }

    public final int getCpAtLevel(double level, boolean isShadow, int shadowForm, boolean isDeterminedByTrainer, GameStats gameStats) {
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        // A trainer-determined level first has the level bonus removed, then is looked up in the
        // breakpoint table and scaled; isShadow is passed as applyLevelScale's scale flag, which
        // selects the lucky multiplier, while shadowForm picks the shadow or purified factor.
        if (isDeterminedByTrainer) {
            level -= gameStats.getLevelBonus();
        }
        int trainerCappedLevel = this.getTrainerCappedLevel(level, isDeterminedByTrainer, gameStats);
        return this.applyLevelScale(trainerCappedLevel, isShadow, shadowForm, gameStats);
    }

    // Verteidiger-DPS
    public final List getBestCounters(MonsterShadow defender,
                                      int k_counters,
                                      boolean showClassSpecialMons,
                                      DpsCalculator.MoveRules legacyMoveRules,
                                      boolean bestCounterOnly,
                                      boolean allowShadowCounters,
                                      boolean allowDuplicates,
                                      boolean allowShadowForms,
                                      DefenderTier tier,
                                      GameStats gameStats) {
        Intrinsics.checkNotNullParameter(defender, "defender");
        Intrinsics.checkNotNullParameter(legacyMoveRules, "legacyMoveRules");
        Intrinsics.checkNotNullParameter(tier, "tier");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        // PvP tiers skip the DPS search: the league comes from the tier, the configured PvP league
        // is reused when it matches, and the team builder ranks generated fighters against a
        // leveled defender. checkNotNull throws when LeveledFighter.create returns null.
        if (tier.isPvp()) {
            League2 readable_league = DefenderTier.LeagueMapper.INSTANCE.toLeague(tier);
            League readable_cup = gameStats.getPvpCalc().getLeague() == readable_league ? gameStats.getPvpCalc() : League.Companion.of(readable_league);
            PvpTeamBuilder teamBuilder = PvpTeamBuilder.INSTANCE;
            List possible_fighters = teamBuilder.generateLeagueFighters(readable_cup, allowDuplicates, legacyMoveRules, false, allowShadowCounters, allowShadowForms, false, null, gameStats);
            LeveledFighter leveledDefender = LeveledFighter.Companion.create(defender, readable_league, 1.0D, legacyMoveRules, gameStats);
            Intrinsics.checkNotNull(leveledDefender);

            // take keeps at most k_counters entries in the order rankAttackersAgainst returned,
            // each wrapped with its duel rating as the dps value.
            Iterable bestkLeveledFighters = (Iterable) CollectionsKt.take((Iterable) teamBuilder.rankAttackersAgainst(leveledDefender, possible_fighters, readable_league, gameStats), k_counters);
            ArrayList counters = new ArrayList(CollectionsKt.collectionSizeOrDefault(bestkLeveledFighters, 10));
            for (WeightedFighter weightedFighter : (Iterable<WeightedFighter>) bestkLeveledFighters) {
                counters.add(new CounterResult(weightedFighter.getFighter()));
            }
            return counters;
        }

        long startTime = AppLog.INSTANCE.currentTime();
        // Defender stats and the default modifiers are built once and shared by every counter
        // evaluated below.
        LevelStats defender_base_stats = LevelStats.Companion.forShadowMonster(defender);
        BattleModifiers default_modifiers = new BattleModifiers(tier);
        DpsCalculator.EnemyDps enemy_dps = DpsCalculator.EnemyDps.Companion.forTier(tier, gameStats, defender, null);
        List best_counters = new ArrayList();

        // allowShadowForms selects the full sorted list, shadow variants included; otherwise the
        // quick list is scanned.
        for (Iterator iterator = (allowShadowForms ? gameStats.getSortedMonsterList() : gameStats.getQuickList()).iterator(); iterator.hasNext(); ) {
            MonsterShadow shadow_mon = (MonsterShadow) iterator.next();
            MonsterStats counter = shadow_mon.getMonster();
            int shadowForm = shadow_mon.getShadowFormFlag();
            int minCpToSkip = 150;
            int minStatsToSkip = 10000;
            // A counter is evaluated only if it is not purified, is shadow only when
            // allowShadowCounters is set, is a valid monster class only when showClassSpecialMons
            // is set, and has base attack of at least 150 and computeMonsterPower of at least
            // 10000.
            if (!ShadowFormFlag.isPurified(shadowForm) && ((allowShadowCounters || !ShadowFormFlag.isShadowOrPurified(shadowForm)) && (showClassSpecialMons || !counter.isValidMonsterClass()))
                    && (counter.getAttack() >= minCpToSkip && computeMonsterPower(counter) >= minStatsToSkip)) {
                ShadowMonsterStats counter_with_leveldata = ShadowMonsterIv.Companion.create(shadow_mon);
                LevelStats attacker_base_stats = counter_with_leveldata.getLevelStats();

                // Damage the defender deals to this counter is computed once and passed to every
                // DPS call for it.
                double counter_dmg = enemy_dps.withTypeScale(1.0D).dpsAgainst(counter_with_leveldata.getMonster(), attacker_base_stats.getDefense(), defender_base_stats.getAttack(), gameStats);

                // bestCounterOnly adds one entry per counter with its best moveset; otherwise
                // every fast and charged move pair becomes its own entry, so one species can fill
                // several slots.
                if (bestCounterOnly) {
                    DpsCalculator.LeveledMovesetDps monster_with_best_leveldata = DpsCalculator.instance.bestMovesetAgainst(counter_with_leveldata, legacyMoveRules, false, false, defender, defender_base_stats, counter_dmg, tier, gameStats);
                    addTopCounter(k_counters, best_counters, new CounterResult(shadow_mon, monster_with_best_leveldata));
                } else {
                    List counter_fastmoves = shadow_mon.getFastMoves(legacyMoveRules);
                    List counter_chargemoves = shadow_mon.getChargedMoves(legacyMoveRules);
                    for (Move fastMove : (List<Move>) counter_fastmoves) {
                        for (Move chargeMove : (List<Move>) counter_chargemoves) {
                            DpsCalculator.LeveledDps dps = DpsCalculator.instance.leveledDpsVsDefender(shadow_mon, attacker_base_stats, fastMove, chargeMove, null, defender, defender_base_stats, counter_dmg, default_modifiers, legacyMoveRules, gameStats);
                            DpsCalculator.LeveledMovesetDps movesetDps = new DpsCalculator.LeveledMovesetDps(dps);
                            addTopCounter(k_counters, best_counters, new CounterResult(shadow_mon, movesetDps));
                        }
                    }
                }
            }
        }

        // Runs only when allowDuplicates is set: neighbouring entries with the same moves, equal
        // dps and the same species are dropped. addTopCounter keeps the list ordered by dps, so
        // only neighbours are compared, and --k re-checks the slot that just received the next
        // entry.
        if (allowDuplicates && best_counters.size() > 1) {
            for (int k = 1; k < best_counters.size(); ++k) {
                CounterResult prev = (CounterResult) best_counters.get(k - 1);
                CounterResult cur = (CounterResult) best_counters.get(k);
                if (prev.getFastMove().equals(cur.getFastMove()) && prev.getChargeMove().equals(cur.getChargeMove()) && prev.getDps() == cur.getDps()
                        && Intrinsics.areEqual(prev.getAttacker().getSpecies(), cur.getAttacker().getSpecies())) {
                    best_counters.remove(k);
                    --k;
                }
            }
        }

        AppLog.INSTANCE.logTiming(TAG, "getBestCounters", startTime);
        return best_counters;
    }


    public final int calculateCp(int base_a, int base_d, int base_s) {
        // Integer base stats into the same level-free formula as calculateStatProductCp.
        return calculateStatProductCp(base_a, base_d, base_s);
    }

    public final int calculateCpFromStats(int base_a, int iv_a, int base_d, int iv_d, int base_s, int iv_s, double level) {
        // Central CP formula: floor((base attack + IV) × 0.1 × √((base defense + IV) × (base
        // stamina + IV)) × multiplier²), at least 10. Base 100/100/100 with IVs 0 at multiplier
        // 0.5 gives 250, and a raw 4.2 becomes 10. Levels below 1 return -1 before any table
        // lookup.
        if (level < 1.0D) {
            return -1;
        } else {
            double level_cpm = MonsterRules.INSTANCE.getCpMultiplier(level);
            return (int) Math.max(10.0D, Math.floor((base_a + iv_a) * 0.1D * Math.sqrt((double) (base_d + iv_d) * (base_s + iv_s)) * level_cpm * level_cpm));
        }
    }

    public final int calculateCpForMonster(MonsterStats monster, int iv_a, int iv_d, int iv_s, double level) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        return calculateCpFromStats(monster.getAttack(), iv_a, monster.getDefense(), iv_d, monster.getStamina(), iv_s, level);
    }

    public final int calculateCpForCombination(MonsterStats monster, IvCombination iv_comb, double level) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        Intrinsics.checkNotNullParameter(iv_comb, "iv_comb");
        return calculateCpForMonster(monster, iv_comb.getAttack(), iv_comb.getDefense(), iv_comb.getStamina(), level);
    }

    public final double[] getCombinationStatRange(List combinations) {
        Intrinsics.checkNotNullParameter(combinations, "combinations");
        // Empty input gives {0, 0}. Otherwise the range is seeded with {2, -1}, so the first
        // factor below 2 becomes the minimum and the first above -1 the maximum.
        if (combinations.isEmpty()) {
            return new double[]{0.0D, 0.0D};
        } else {
            double[] stat_range = new double[]{2.0D, -1.0D};

            for (CombLevelStats combletvl : (List<CombLevelStats>) combinations) {
                updateMinMax(stat_range, combletvl.getStatFactor());
            }

            return stat_range;
        }
    }

    public final int calculateCpForCombinationIv(MonsterStats monster, CombLevelStats iv_comb, double level) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        Intrinsics.checkNotNullParameter(iv_comb, "iv_comb");
        return calculateCpForCombination(monster, iv_comb.getComb(), level);
    }

    /**
     * Checks cp and hp against the extremes at this level, then collects the stat-factor range of
     * every matching IV triple into outPerformance. outPerformance is written only on that last
     * path, and the result is false when no triple matched because the seed {100, 0} stays
     * inverted.
     */
    public final boolean isPerformanceInRange(MonsterStats monster, int cp, int hp, double level, double[] outPerformance, int specialStats) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        Intrinsics.checkNotNullParameter(outPerformance, "outPerformance");
        MonsterRules rules = MonsterRules.INSTANCE;
        if (!rules.isValidLevel(level)) {
            AppLog.INSTANCE.logDebug(TAG, "getPerformanceRangeFromLvl() - invalid monsterLevel: " + level);
            return false;
        } else {
            double level_cpm = rules.getCpMultiplier(level);
            IvSpread baseStats = getBaseStatsForForm(monster, specialStats);
            int base_a = baseStats.getAttack();
            int base_d = baseStats.getDefense();
            int base_s = baseStats.getStamina();

            int min_levelcp = calculateCpFromStats(base_a, 0, base_d, 0, base_s, 0, level);
            int max_levelcp = calculateCpFromStats(base_a, 15, base_d, 15, base_s, 15, level);
            int min_levelhp = IvSpread.Companion.computeHp(base_s, 0.0D, level_cpm);
            int max_levelhp = IvSpread.Companion.computeHp(base_s, 15.0D, level_cpm);
            if (cp < min_levelcp) {
                return false;
            } else if (cp > max_levelcp) {
                return false;
            } else if (hp < min_levelhp) {
                return false;
            } else if (hp > max_levelhp) {
                return false;
            } else {
                // hp and cp go in base_hp, base_cp order, with a lower IV bound of 0 for all three
                // stats.
                ArrayList possibleIVcombs = generateCombinationsForStats(level, base_a, base_d, base_s, hp, cp, 0);
                double[] perf_range = new double[]{100.0D, 0.0D};
                expandRange(possibleIVcombs, perf_range);
                outPerformance[0] = perf_range[0];
                outPerformance[1] = perf_range[1];
                return outPerformance[0] <= outPerformance[1];
            }
        }
    }

    public final int calculateCpForShadow(MonsterShadow monsterShadow, IvCombination iv_comb, double level) {
        Intrinsics.checkNotNullParameter(monsterShadow, "monsterShadow");
        Intrinsics.checkNotNullParameter(iv_comb, "iv_comb");
        return calculateCpForCombination(monsterShadow.getMonster(), iv_comb, level);
    }

    /**
     * Walks the range in half steps from its minimum and keeps whole levels: [19.5, 21.5] gives 20
     * and 21. Only the minimum is validated; steps of 0.5 add exactly in binary, so the comparison
     * with the maximum does not drift.
     */
    public final List getIntegerLevelsFromRange(DoubleInterval range) {
        Intrinsics.checkNotNullParameter(range, "range");
        ArrayList levels = new ArrayList();
        if (!MonsterRules.INSTANCE.isValidLevel(range.getMin())) {
            AppLog.INSTANCE.logDebug(TAG, "getPossibleIntegerLevelsFromRange: Invalid level range!");
            return levels;
        } else {
            for (double mon_level = range.getMin(); mon_level <= range.getMax(); mon_level += 0.5D) {
                if (NumberFormatter.INSTANCE.isWhole(mon_level)) {
                    levels.add(Double.valueOf(mon_level));
                }
            }

            return levels;
        }
    }

    public final int calculateCpForBase(IvSpread baseStats, IvCombination iv, int level) {
        Intrinsics.checkNotNullParameter(baseStats, "baseStats");
        Intrinsics.checkNotNullParameter(iv, "iv");
        // The int level is widened and still goes through the multiplier table in
        // calculateCpFromStats.
        return this.calculateCpFromStats(baseStats.getAttack(), iv.getAttack(), baseStats.getDefense(), iv.getDefense(), baseStats.getStamina(), iv.getStamina(), (double) level);
    }

    public final List getPossibleLevelsFromRange(double lvlMin, double lvlMax) {
        if (!MonsterRules.INSTANCE.isValidLevel(lvlMin)) {
            AppLog.INSTANCE.logDebug(TAG, "getPossibleLevelsFromRange: Invalid lvlMin " + lvlMin + " !");
            return CollectionsKt.emptyList();
        } else {
            // Count of half levels from lvlMin to lvlMax inclusive: 20 to 21.5 gives 1.5 × 2 + 1 =
            // 4 levels, 20, 20.5, 21 and 21.5. A maximum below the minimum gives a count of 0 or
            // less and an empty list; each level is computed from the index rather than
            // accumulated.
            int range_length = (int) ((lvlMax - lvlMin) * 2.0D + 1.0D);
            List list = new ArrayList();

            for (int i = 0; i < range_length; ++i) {
                list.add(Double.valueOf(i * 0.5D + lvlMin));
            }

            return list;
        }
    }

    /**
     * Keeps counters ordered by dps from high to low and no longer than count. An empty list takes
     * the first counter whatever count is. With count 3 and dps 9, 7, 5, a new 8 goes in before
     * the 7 and the 5 is dropped; a new 4 is discarded, and a dps equal to the last is appended
     * only while there is room.
     */
    public final void addTopCounter(final int count, List counters, CounterResult counter) {
        Intrinsics.checkNotNullParameter(counters, "counters");
        Intrinsics.checkNotNullParameter(counter, "counter");
        if (counters.isEmpty()) {
            counters.add(counter);
        } else if (counter.getDps() > ((CounterResult) CollectionsKt.last(counters)).getDps()) {
            for (int i = 0; i < counters.size() && i < count; ++i) {
                if (counter.getDps() > ((CounterResult) counters.get(i)).getDps()) {
                    counters.add(i, counter);

                    while (counters.size() > count) {
                        counters.remove(counters.size() - 1);
                    }
                    break;
                }
            }
        } else if (counters.size() < count) {
            counters.add(counter);
        }
    }

    /**
     * First CP step used by generateAppraisedCombinations: the attack term already multiplied by
     * the squared multiplier.
     */
    public final double computeScaledSum(int base_a, int iv_a, double cpMultiplierSquare) {
        return (base_a + iv_a) * 0.1D * cpMultiplierSquare;
    }

    public final List getPossibleLevels(DoubleInterval range) {
        Intrinsics.checkNotNullParameter(range, "range");
        return this.getPossibleLevelsFromRange(range.getMin(), range.getMax());
    }

    /**
     * A value can move both ends, which lets an inverted seed such as {2, -1} take the first value
     * as both minimum and maximum.
     */
    public final void updateMinMax(double[] range, double value) {
        Intrinsics.checkNotNullParameter(range, "range");
        if (value < range[0]) {
            range[0] = value;
        }

        if (value > range[1]) {
            range[1] = value;
        }
    }

    /**
     * Product truncated with a floor of 10; generateAppraisedCombinations uses it as the final CP
     * step with defense × √(stamina) as its inputs.
     */
    public final int computeHpFromStat(double statSum, double sqrtFactor) {
        return Math.max(10, (int) (statSum * sqrtFactor));
    }

    /**
     * Largest or smallest CP for a fixed attack-defense product, depending on iv_s;
     * generateAppraisedCombinations calls it with 15 and with 0.
     */
    public final int computeCpFromSqrt(double statSum, int base_s, int iv_s) {
        return (int) Math.max(10.0D, Math.floor(statSum * Math.sqrt((double) base_s + iv_s)));
    }

    /**
     * Integer twin of updateMinMax.
     */
    public final void updateMinMaxInt(int[] range, int value) {
        Intrinsics.checkNotNullParameter(range, "range");
        if (value < range[0]) {
            range[0] = value;
        }

        if (value > range[1]) {
            range[1] = value;
        }
    }

    public final double[] getPossibleCatchLevels(double recordedLevel, boolean playerOwnsMega, GameStats gameStats) {
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        if (!MonsterRules.INSTANCE.isValidLevel(recordedLevel)) {
            AppLog.INSTANCE.logDebug(TAG, "getPossibleCatchLevelsFromLevel() - invalid level: " + recordedLevel);
            return null;
        } else {
            // Maps a level to its breakpoint-table entry, then looks that entry up again to get
            // the levels sharing it. indexOf returns the first matching index, so when several
            // levels share an entry the range starts at the lowest of them.
            int dustCost = getTrainerCappedLevel(recordedLevel, playerOwnsMega, gameStats);
            DoubleInterval catchLevels = getLevelRangeFromDust(dustCost, gameStats);
            if (catchLevels == null) {
                return null;
            } else {
                // A range that starts on a whole level and spans the full 1.5 holds exactly two
                // whole levels, returned directly: [20, 21.5] gives {20, 21}. A capped range or a
                // half-level start falls back to collecting whole levels, so [20.5, 22] gives {21,
                // 22}.
                boolean isSureLevel = NumberFormatter.INSTANCE.isWhole(catchLevels.getMin()) && catchLevels.getMax() == catchLevels.getMin() + 1.5D;
                if (isSureLevel) {
                    return new double[]{catchLevels.getMin(), catchLevels.getMax() - 0.5D};
                } else {
                    final ArrayList possibleLevels = new ArrayList();

                    for (double level = catchLevels.getMin(); level <= catchLevels.getMax(); level += 0.5D) {
                        if (NumberFormatter.INSTANCE.isWhole(level)) {
                            possibleLevels.add(Double.valueOf(level));
                        }
                    }

                    double[] levels = new double[possibleLevels.size()];
                    int size = possibleLevels.size();
                    for (int i = 0; i < size; i++) {
                        levels[i] = ((Number) possibleLevels.get(i)).doubleValue();
                    }
                    return levels;
                }
            }
        }
    }

    public final boolean areHpAndCpValid(MonsterStats monster, DoubleInterval levelRange, int cp, int hp, int base_iv_s, GameStats gameStats) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        Intrinsics.checkNotNullParameter(levelRange, "levelRange");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        // Rejects values outside 10 to the game's maximum CP and HP, or an invalid level range,
        // with an error log. Otherwise the HP must fit the range over both levels, and the CP must
        // fit a range whose low end comes from the lower level and high end from the upper level,
        // each narrowed by the observed HP.
        if (cp >= 10 && hp >= 10 && cp <= gameStats.getMaxCp() && hp <= gameStats.getMaxHp() && MonsterRules.INSTANCE.isValidLevelRange(levelRange)) {
            IntInterval hp_range = getHpRangeForLevelRange(monster, levelRange, base_iv_s);
            IntInterval cp_range = getCpRangeWithIv(monster, levelRange.getMin(), hp, base_iv_s);
            IntInterval max_cp_range = getCpRangeWithIv(monster, levelRange.getMax(), hp, base_iv_s);
            cp_range.setMax(max_cp_range.getMax());
            return cp_range.contains(cp) && hp_range.contains(hp);
        }
        AppLog.INSTANCE.logError(TAG, "areHpAndCpValid() - invalid values: LevelRange " + levelRange + " ; " + cp + " CP ; " + hp + " HP");
        return false;
    }

    /**
     * Two-factor CP tail: floor(statSum × √((base defense + IV) × (base stamina + IV))), at least
     * 10.
     */
    public final int computeCpMaxStat(double statSum, int base_d, int iv_d, int base_s, int iv_s) {
        return (int) Math.max(10.0, Math.floor(statSum * Math.sqrt((double) (base_d + iv_d) * (base_s + iv_s))));
    }

    /**
     * Scans the breakpoint table from its start and stops at the first entry whose shadow-scaled
     * value is within 2 of dustCost or whose purified-scaled value equals it, testing shadow first
     * at each entry. The result pairs the boxed form with a 1.5-wide level range as in
     * getLevelRangeFromLevel; no match, or a level of 0 or less, logs and returns null.
     */
    public final Pair getShadowLevelRangeFromDust(int dustCost, GameStats gameStats) {
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        if (dustCost < 0) {
            AppLog.INSTANCE.logError(TAG, "getShadowLevelRangeFromDustCost() - invalid dustCost: " + dustCost);
            return null;
        } else {
            double levelLow = -1.0;
            ShadowForm form = null;
            int length = MonsterRules.INSTANCE.getCpBreakpoints().length;

            for (int index = 0; index < length; ++index) {
                MonsterRules rules = MonsterRules.INSTANCE;
                if (this.isShadowForm(dustCost, rules.getCpBreakpoints()[index], gameStats)) {
                    levelLow = rules.getLevelForDustIndex(index);
                    form = ShadowForm.box(ShadowForm.Companion.getShadowFlag());
                    break;
                } else if (this.isPurifiedForm(dustCost, rules.getCpBreakpoints()[index], gameStats)) {
                    levelLow = rules.getLevelForDustIndex(index);
                    form = ShadowForm.box(ShadowForm.Companion.getPurifiedFlag());
                    break;
                }
            }

            if (!(levelLow <= 0.0) && form != null) {
                return TuplesKt.to(form, new DoubleInterval(levelLow, Math.min(gameStats.getMaxLevel(), 1.5D + levelLow)));
            } else {
                AppLog.INSTANCE.logError(TAG, "getShadowLevelRangeFromDustCost() - invalid dustCost: " + dustCost);
                return null;
            }
        }
    }


    // form 1 uses the alternative, form 2 the legacy base stats
    public final IvSpread getBaseStatsForForm(MonsterStats monster, int form) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        IvSpread baseStats;
        // Forms 1 and 2 fall back to the regular stats, with an error log, when the monster has no
        // entry of that kind; any other form value reads the regular stats directly.
        if (form != 1) {
            if (form != 2) {
                baseStats = monster.getStats();
            } else if (monster.isInSpecialTable()) {
                Object stats = MonsterRules.INSTANCE.getLegacyStats().get(monster.getDexNumber());
                Intrinsics.checkNotNull(stats);
                int[] base_stats = (int[]) stats;
                baseStats = new IvSpread(base_stats);
            } else {
                AppLog.INSTANCE.logError(TAG, "called baseStats LEGACY with non legacy monsterId: " + monster.getId());
                baseStats = monster.getStats();
            }
        } else if (MonsterRules.INSTANCE.hasSpecialForm(monster)) {
            Object stats = MonsterRules.INSTANCE.getAlternativeStats().get(monster.getId());
            Intrinsics.checkNotNull(stats);
            int[] base_stats = (int[]) stats;
            baseStats = new IvSpread(base_stats);
        } else {
            AppLog.INSTANCE.logError(TAG, "called baseStats ALTERNATIVE with non alternative monsterId: " + monster.getId());
            baseStats = monster.getStats();
        }
        return baseStats;
    }

    /**
     * level is the final factor as it stands, with no table lookup or squaring; passing the
     * squared multiplier 0.25 for base 100/100/100 and IVs 0 gives 250, matching
     * calculateCpFromStats at multiplier 0.5.
     */
    public final int calculateCpFromLevel(int base_a, int iv_a, int base_d, int iv_d, int base_s, int iv_s, double level) {
        return (int) Math.max(10.0, Math.floor((base_a + iv_a) * 0.1D * Math.sqrt((double) (base_d + iv_d) * (base_s + iv_s)) * level));
    }

    public final int getShadowFormTypeFromDust(int dustAsked, LevelSet levels, GameStats gameStats) {
        Intrinsics.checkNotNullParameter(levels, "levels");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        // Tries the candidate levels in order and, at each one, checks an exact dust match first,
        // then the purified value, then the shadow tolerance; the first level with any match
        // decides. With no match it logs and returns the normal flag.
        boolean isTrainerRef = levels.isBuddy();
        double[] sureLevels = levels.getAllLevels();

        for (double level : sureLevels) {
            int levelDust = this.getTrainerCappedLevel(level, isTrainerRef, gameStats);
            if (dustAsked == levelDust) {
                return ShadowForm.Companion.getNormalFlag();
            }

            if (this.isPurifiedForm(dustAsked, levelDust, gameStats)) {
                AppLog.INSTANCE.logVerbose(TAG, "getShadowFormTypeFromDust: Purified Form");
                return ShadowForm.Companion.getPurifiedFlag();
            }

            if (this.isShadowForm(dustAsked, levelDust, gameStats)) {
                AppLog.INSTANCE.logVerbose(TAG, "getShadowFormTypeFromDust: Shadow Form");
                return ShadowForm.Companion.getShadowFlag();
            }
        }

        AppLog.INSTANCE.logError(TAG, "getShadowFormTypeFromDust couldn't find a shadowForm - maybe the dust or trainer level is wrong?");
        return ShadowForm.Companion.getNormalFlag();
    }

    // Insertion point of value - epsilon in the sorted set
    public final int findIndexInSet(double[] set, double value, double epsilon) {
        Intrinsics.checkNotNullParameter(set, "set");
        return -CollectionsKt.binarySearch(ArraysKt.asList(set), value - epsilon, 0, set.length) - 1;
    }

    /**
     * Same formula as calculateCpFromLevel but without the floor of 10.
     */
    public final int computeCpFromLevel(int stat1, int stat2, int stat3, double level) {
        return (int) Math.floor(stat1 * 0.1D * Math.sqrt((double) stat2 * stat3) * level);
    }

    public final int computeMonsterPower(MonsterStats monster) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        // Integer score from the stats plus 15, truncated at each step and evaluated left to
        // right: base 200/150/180 gives 215 / 10 = 21, 21 × 21 × 165 = 72765, / 10 = 7276, × 195 =
        // 1418820, / 100 = 14188. getBestCounters compares it with 10000.
        int cp_divider = (monster.getAttack() + 15) / 10;
        return cp_divider * cp_divider * (monster.getDefense() + 15) / 10 * (monster.getStamina() + 15) / 100;
    }

    /**
     * Appraisal search at one level: exclude0IV raises the lower bound of every IV to 10, and the
     * extremes at those bounds reject cp and hp early. The stamina range is narrowed further to
     * the stamina IVs that can produce hp before generateAppraisedCombinations runs the search.
     */
    public final List calculateAppraisedCombinations(MonsterStats monster, int cp, int hp, double level, boolean exclude0IV, int specialStats) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        ArrayList finalcombinations = new ArrayList();
        MonsterRules rules = MonsterRules.INSTANCE;
        if (!rules.isValidLevel(level)) {
            AppLog.INSTANCE.logDebug(TAG, "calculateAppraisedCombinations() - invalid monsterLevel: " + level);
            return finalcombinations;
        } else if (cp >= 10 && hp >= 10) {
            IvSpread baseStats = getBaseStatsForForm(monster, specialStats);
            int base_a = baseStats.getAttack();
            int base_d = baseStats.getDefense();
            int base_s = baseStats.getStamina();
            double level_cpm = rules.getCpMultiplier(level);
            int lower_iv_a;
            int lower_iv_d;
            int lower_iv_s;
            if (exclude0IV) {
                lower_iv_s = 10;
                lower_iv_a = 10;
                lower_iv_d = 10;
            } else {
                lower_iv_s = 0;
                lower_iv_a = 0;
                lower_iv_d = 0;
            }

            int min_levelcp = calculateCpFromStats(base_a, lower_iv_a, base_d, lower_iv_d, base_s, lower_iv_s, level);
            int max_levelcp = calculateCpFromStats(base_a, 15, base_d, 15, base_s, 15, level);
            int min_levelhp = IvSpread.Companion.computeHp(base_s, lower_iv_s, level_cpm);
            int max_levelhp = IvSpread.Companion.computeHp(base_s, 15, level_cpm);
            if (cp < min_levelcp) {
                return finalcombinations;
            } else if (cp > max_levelcp) {
                return finalcombinations;
            } else if (hp < min_levelhp) {
                return finalcombinations;
            } else if (hp > max_levelhp) {
                return finalcombinations;
            } else {
                return this.generateAppraisedCombinations(level, base_a, base_d, base_s, cp, lower_iv_a, 15, lower_iv_d, 15,
                        Math.max(lower_iv_s, IvSpread.Companion.getMinStaminaIv(base_s, level, hp)),
                        Math.min(15, IvSpread.Companion.getMaxStaminaIv(base_s, level, hp)));
            }
        } else {
            AppLog.INSTANCE.logError(TAG, "calculateAppraisedCombinations() - invalid values: " + cp + " CP ; " + hp + " HP");
            return finalcombinations;
        }
    }


    /**
     * Unrounded version of calculateCpFromLevel: no floor and no minimum of 10.
     */
    public final double computeStatProductDouble(int base_a, int iv_a, int base_d, int iv_d, int base_s, int iv_s, double level) {
        return (base_a + iv_a) * 0.1D * Math.sqrt((double) (base_d + iv_d) * (base_s + iv_s)) * level;
    }

    public final double getPerformanceRatio(HistoryItem item, GameStats gameStats) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        // Uses the highest-CP available form of the item, temporary evolutions excluded, against
        // the max-CP evolution in getRelativeStatProduct.
        MonsterStats mon_best_form = this.getHighestCpMonster(item, false);
        return this.getRelativeStatProduct(mon_best_form, gameStats);
    }

    /**
     * Runs the combination search for every possible monster and level in values and narrows both
     * lists to those with at least one match. The filtered copy gets new monsters or levels only
     * when some were eliminated, and an empty result for either keeps the originals with an error
     * log.
     */
    public final CombinationResult calculateCombinationsFromValues(OwnedPokemon values, int specialStats) {
        Intrinsics.checkNotNullParameter(values, "values");
        if (!values.isComplete()) {
            AppLog.INSTANCE.logError(TAG, "calculateCombinationsFromValues: No computed combinations due to incomplete values");
            return new CombinationResult(new ArrayList(), new OwnedPokemon(values));
        }
        OwnedPokemon appraisalValuesFiltered = new OwnedPokemon(values);
        List possibleIDs = values.getMonsterList();
        double[] possibleLevels = values.getLevelArray();
        // A lucky monster raises the lower bound of each IV to 10; the value reaches
        // generateCombinationsForStats as lower_iv_base.
        int minIVSum = values.getLucky() == YesNoState.YES ? 10 : 0;
        List possibleCombinations = new ArrayList();
        ArrayList possibleIDsReduced = new ArrayList();
        ArrayList possibleLevelsReduced = new ArrayList();
        int size = possibleIDs.size();
        int idx = 0;
        while (idx < size) {
            MonsterShadow possibleID = (MonsterShadow) possibleIDs.get(idx);
            boolean alreadyCovered = false;
            // An ID whose species already appears among the kept IDs is kept without its own
            // search, so the first ID of a species decides.
            for (Object reducedID : possibleIDsReduced) {
                if (possibleID.isSameSpecies((MonsterShadow) reducedID)) {
                    alreadyCovered = true;
                }
            }
            if (alreadyCovered) {
                possibleIDsReduced.add(possibleID);
                idx++;
                continue;
            }
            for (double monster_level : possibleLevels) {
                // A monster-level pair is kept as soon as it yields any combination; the contains
                // checks keep each ID and level once.
                List monster_combs = this.calculateCombinations(possibleID.getMonster(), values.getCp(), values.getHp(), monster_level, specialStats, minIVSum);
                if (!monster_combs.isEmpty()) {
                    if (!possibleIDsReduced.contains(possibleID)) {
                        possibleIDsReduced.add(possibleID);
                    }
                    if (!possibleLevelsReduced.contains(monster_level)) {
                        possibleLevelsReduced.add(Double.valueOf(monster_level));
                    }
                    // From the second ID on, combinations already collected are removed before
                    // adding, so no combination is listed twice; removeAll compares with
                    // CombLevelStats.equals.
                    if (idx > 0) {
                        monster_combs.removeAll(possibleCombinations);
                    }
                    possibleCombinations.addAll(monster_combs);
                }
            }
            idx++;
        }

        if (!possibleIDsReduced.isEmpty()) {
            if (possibleIDsReduced.size() < possibleIDs.size()) {
                MultiMonster reducedMonsters = MultiMonster.Companion.of(possibleIDsReduced);
                Intrinsics.checkNotNull(reducedMonsters);
                appraisalValuesFiltered.setMonsters(reducedMonsters);
                AppLog.INSTANCE.logVerbose(TAG, "calculateCombinationsFromValues: reduced to " + possibleIDsReduced.size() + " ids.");
            }
        } else {
            AppLog.INSTANCE.logError(TAG, "calculateCombinationsFromValues: no possible ID");
        }

        if (!possibleLevelsReduced.isEmpty()) {
            if (possibleLevelsReduced.size() < possibleLevels.length) {
                appraisalValuesFiltered.setMonsterLevels(new LevelSet(possibleLevelsReduced, values.isLevelBounded()));
                AppLog.INSTANCE.logVerbose(TAG, "calculateCombinationsFromValues: reduced to " + possibleLevelsReduced.size() + " levels.");
            }
        } else {
            AppLog.INSTANCE.logError(TAG, "calculateCombinationsFromValues: no possible Level");
        }

        AppLog.INSTANCE.logVerbose(TAG, "calculateCombinationsFromValues: Computed combinations: " + possibleCombinations.size());
        return new CombinationResult(possibleCombinations, appraisalValuesFiltered);
    }



    public final double computeStatProductWithOffsets(int base_a, double iv_a, int base_d, double iv_d, int base_s, double iv_s, double level) {
        // Takes IVs as doubles so averaged IVs, as from IvAverages, fit; no rounding or minimum is
        // applied.
        double level_cpm = MonsterRules.INSTANCE.getCpMultiplier(level);
        return (base_a + iv_a) * 0.1D * Math.sqrt((base_d + iv_d) * (base_s + iv_s)) * level_cpm * level_cpm;
    }

    public final double getPerformanceRatioForMonster(MonsterStats monster, GameStats gameStats) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        // Best of the whole evolution chain and the shadow-like forms, temporary evolutions
        // excluded, relative to the max-CP evolution.
        MonsterStats mon_best_form = this.getBestForm(monster, false);
        return this.getRelativeStatProduct(mon_best_form, gameStats);
    }

    /**
     * minIVSum is the lower bound of each IV, not of their sum. Invalid cp, hp or level logs an
     * error; values outside the level's CP or HP extremes return an empty list without logging.
     */
    public final List calculateCombinations(MonsterStats monster, int cp, int hp, double level, int specialStats, int minIVSum) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        ArrayList finalcombinations = new ArrayList();
        if (cp >= 10 && hp >= 10) {
            MonsterRules rules = MonsterRules.INSTANCE;
            if (rules.isValidLevel(level)) {
                double level_cpm = rules.getCpMultiplier(level);
                IvSpread baseStats = getBaseStatsForForm(monster, specialStats);
                int base_a = baseStats.getAttack();
                int base_d = baseStats.getDefense();
                int base_s = baseStats.getStamina();
                int min_levelcp = calculateCpFromStats(base_a, 0, base_d, 0, base_s, 0, level);
                int max_levelcp = calculateCpFromStats(base_a, 15, base_d, 15, base_s, 15, level);
                int min_levelhp = IvSpread.Companion.computeHp(base_s, 0.0D, level_cpm);
                int max_levelhp = IvSpread.Companion.computeHp(base_s, 15.0D, level_cpm);
                if (cp < min_levelcp) {
                    return finalcombinations;
                }

                if (cp > max_levelcp) {
                    return finalcombinations;
                }

                if (hp < min_levelhp) {
                    return finalcombinations;
                }

                return hp <= max_levelhp ? this.generateCombinationsForStats(level, base_a, base_d, base_s, hp, cp, minIVSum) : finalcombinations;
            }
        }
        AppLog.INSTANCE.logError(TAG, "calculateCombinationsI() - invalid values: Level " + NumberFormatter.INSTANCE.formatValue(level, 0, 1) + " ; " + cp + " CP ; " + hp + " HP");
        return finalcombinations;
    }

    public final double calculateStatProductForComb(MonsterStats monster, IvCombination comb, double level) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        Intrinsics.checkNotNullParameter(comb, "comb");
        return computeStatProductWithOffsets(monster.getAttack(), comb.getAttack(), monster.getDefense(), comb.getDefense(), monster.getStamina(), comb.getStamina(), level);
    }

    public final int getCandyNeeded(MonsterStats startMonster, MonsterStats endMonster, int mod) {
        Intrinsics.checkNotNullParameter(startMonster, "startMonster");
        Intrinsics.checkNotNullParameter(endMonster, "endMonster");
        // Same id costs 0; a direct evolution costs its entry's valueForFlags(mod); a two-step
        // path adds both steps and subtracts 1, so 25 and 100 give 124. Only two steps are
        // searched, and an unreachable target also returns 0.
        if (startMonster.isSameId(endMonster)) {
            return 0;
        }
        List first_evolutions = startMonster.getEvolutions();
        EvolutionEntry existing_evo = null;
        for (Object evo : first_evolutions) {
            if (((EvolutionEntry) evo).getForm().isSameId(endMonster)) {
                existing_evo = (EvolutionEntry) evo;
                break;
            }
        }
        if (existing_evo != null) {
            return existing_evo.valueForFlags(mod);
        }
        for (EvolutionEntry first_evolution : (List<EvolutionEntry>) first_evolutions) {
            EvolutionEntry second_evolution = null;
            for (Object evo : first_evolution.getForm().getEvolutions()) {
                if (((EvolutionEntry) evo).getForm().isSameId(endMonster)) {
                    second_evolution = (EvolutionEntry) evo;
                    break;
                }
            }
            if (second_evolution != null) {
                return first_evolution.valueForFlags(mod) + second_evolution.valueForFlags(mod) - 1;
            }
        }

        return 0;
    }

    public final double statProductForTriple(MonsterStats monster, IvAverages comb, double level) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        Intrinsics.checkNotNullParameter(comb, "comb");
        return computeStatProductWithOffsets(monster.getAttack(), comb.getAttack(), monster.getDefense(), comb.getDefense(), monster.getStamina(), comb.getStamina(), level);
    }

    public final int getItemPower(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Bulk: defense stat times HP at the item's level, / 1000, rounded half up.
        MonsterStats monster = item.getSpeciesCopy();
        // Only the item's first level is used. Defense 150 + IV 15 at multiplier 0.5 gives 82.5;
        // stamina 180 + 15 gives 97.5, floored to 97; 82.5 × 97 / 1000 + 0.5 = 8.5025, truncated
        // to 8.
        double cpm = MonsterRules.INSTANCE.getCpMultiplier(item.getFirstLevel());
        double defense = (monster.getDefense() + item.getDefenseIv()) * cpm;
        double hp = Math.max(10, Math.floor((monster.getStamina() + item.getStaminaIv()) * cpm));
        return (int) (defense * hp / 1000.0 + 0.5D);
    }

    /**
     * Adds up per-step values for every half level from the start up to, but not including, the
     * capped target; start 20 and target 21 cover the steps at 20 and 20.5. The three sums go into
     * UpgradeCost's dust, candy and xl slots in that order: getCpAtLevel, getPowerUpStardust,
     * getPowerUpCandy.
     */
    public final UpgradeCost calculateLevelUpCost(double startLevel, double targetLevel, boolean isShadow, int shadowForm, boolean isDeterminedByTrainer, GameStats gameStats) {
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        // Both levels lose the trainer bonus here, so getCpAtLevel below is called with
        // isDeterminedByTrainer false to avoid subtracting it twice.
        if (isDeterminedByTrainer) {
            startLevel -= (double) gameStats.getLevelBonus();
            targetLevel -= (double) gameStats.getLevelBonus();
        }

        // The target is capped at the base maximum level, so targets beyond it cost only up to the
        // cap.
        double maxLevel = Math.min(targetLevel, gameStats.getBaseMaxLevel());
        UpgradeCost noCost = new UpgradeCost(0, 0, 0);
        MonsterRules rules = MonsterRules.INSTANCE;
        if (rules.isValidLevel(startLevel) && rules.isValidLevel(maxLevel)) {
            // A start at or above the capped target costs nothing.
            if (startLevel >= maxLevel) {
                return noCost;
            }
            int stardustCost = 0;
            int candyCost = 0;
            int cpCost = 0;
            for (double level = Math.max(startLevel, 1.0D); level < maxLevel; level += 0.5D) {
                // Stops the sums rather than reading past the breakpoint or regular candy tables
                // for levels they do not cover.
                if (rules.levelToHalfIndex(level) >= rules.getCpBreakpoints().length || rules.getPowerUpIndex(level) >= rules.getCandyCosts().length) {
                    break;
                }

                cpCost += this.getCpAtLevel(level, isShadow, shadowForm, false, gameStats);
                stardustCost += this.getPowerUpStardust(level, shadowForm, gameStats);
                candyCost += this.getPowerUpCandy(level, shadowForm, gameStats);
            }

            return new UpgradeCost(cpCost, stardustCost, candyCost);
        }
        AppLog.INSTANCE.logDebug(TAG, "calculateLevelUpCost() - invalid levelBase or levelToReach: " + startLevel + ", " + maxLevel);
        return noCost;
    }

    /**
     * base_iv is the lower bound of all three IVs, and HP plays no part here.
     */
    public final IntInterval getCpRangeForLevel(MonsterStats monster, double level, int base_iv) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        if (!MonsterRules.INSTANCE.isValidLevel(level)) {
            AppLog.INSTANCE.logDebug(TAG, "getCpRange() - invalid monsterLevel: " + level);
            return new IntInterval(10, 90000);
        } else {
            int base_a = monster.getAttack();
            int base_d = monster.getDefense();
            int base_s = monster.getStamina();
            int cp_range_from = calculateCpFromStats(base_a, base_iv, base_d, base_iv, base_s, base_iv, level);
            int cp_range_to = calculateCpFromStats(base_a, 15, base_d, 15, base_s, 15, level);
            return new IntInterval(cp_range_from, cp_range_to);
        }
    }

    public final MaxCpResult buildMaxCpResult(HistoryItem item, double playerLevel, List combinations, boolean allowIncomplete) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(combinations, "combinations");
        MonsterStats monster;
        // allowIncomplete switches to the highest-CP available form; otherwise the item's own
        // monster is used.
        if (allowIncomplete) {
            monster = this.getHighestCpMonster(item, false);
        } else {
            monster = item.getMonster();
        }

        // Seeded inverted as (5000000, 0) so the included CPs define the interval; with no
        // combinations it keeps that seed.
        IntInterval maxCpRange = new IntInterval(5000000, 0);

        for (CombLevelStats combletvl : (List<CombLevelStats>) combinations) {
            maxCpRange.include(this.calculateCpForCombination(monster, combletvl.getComb(), playerLevel));
        }

        return new MaxCpResult(maxCpRange, monster);
    }

    /**
     * Same as getCpRange with regular base stats only; base_iv_hp is the observed HP used to bound
     * the stamina IV.
     */
    public final IntInterval getCpRangeWithIv(MonsterStats monster, double level, int base_iv_hp, int base_iv) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        if (!MonsterRules.INSTANCE.isValidLevel(level)) {
            AppLog.INSTANCE.logDebug(TAG, "getCpRange() - invalid monsterLevel: " + level);
            return new IntInterval(10, 90000);
        } else {
            int base_a = monster.getAttack();
            int base_d = monster.getDefense();
            int base_s = monster.getStamina();
            int min_iv_s = Math.max(IvSpread.Companion.getMinStaminaIv(base_s, level, base_iv_hp), base_iv);
            int max_iv_s = IvSpread.Companion.getMaxStaminaIv(base_s, level, base_iv_hp);
            int cp_range_from = this.calculateCpFromStats(base_a, base_iv, base_d, base_iv, base_s, min_iv_s, level);
            int cp_range_to = this.calculateCpFromStats(base_a, 15, base_d, 15, base_s, max_iv_s, level);
            return new IntInterval(cp_range_from, cp_range_to);
        }
    }

    /**
     * Levels outside the bounds become the bound, and whole and half levels pass unchanged.
     * Anything else is doubled, passed to MathKt.roundToLong and halved.
     */
    public final double clampToHalfLevel(double levelBase, double minLevel, double maxLevel) {
        if (levelBase < minLevel) {
            return minLevel;
        }
        if (levelBase > maxLevel) {
            return maxLevel;
        }
        // Casting to long extracts the fractional part; 20.3 becomes 20.5 because 40.6 rounds to
        // 41, and 20.2 becomes 20.
        double mon_level_decplace = levelBase - (long) levelBase;
        return mon_level_decplace != 0.0 && mon_level_decplace != 0.5 ? MathKt.roundToLong(levelBase * 2.0) / 2.0 : levelBase;
    }

    public final double getStatProduct(MonsterStats monster, IvCombination comb, double level) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        Intrinsics.checkNotNullParameter(comb, "comb");
        MonsterRules rules = MonsterRules.INSTANCE;
        if (!rules.isValidLevel(level)) {
            AppLog.INSTANCE.logDebug(TAG, "getStatProduct() - invalid monsterLevel: " + level);
            return -1.0D;
        } else {
            double level_cpm = rules.getCpMultiplier(level);
            // Stat product at the level's multiplier, scaled down by 1000; -1 marks an invalid
            // level, which getRoundedStatProduct passes through.
            return PvpStatCalculator.instance.computeStatProductAtLevel(monster.getAttack(), comb.getAttack(), monster.getDefense(), comb.getDefense(), monster.getStamina(), comb.getStamina(), level_cpm) * 0.001D;
        }
    }

    public final IntInterval getCpRangeForLevelRange(MonsterStats monster, DoubleInterval levelRange, int base_iv) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        Intrinsics.checkNotNullParameter(levelRange, "levelRange");
        IntInterval monster_cp_range = this.getCpRangeForLevel(monster, levelRange.getMin(), base_iv);
        // A single-level range skips the second lookup; otherwise the maximum comes from the upper
        // level.
        if (levelRange.getMin() != levelRange.getMax()) {
            IntInterval max_monster_cp_range = this.getCpRangeForLevel(monster, levelRange.getMax(), base_iv);
            monster_cp_range.setMax(max_monster_cp_range.getMax());
        }

        return monster_cp_range;
    }

    public final boolean hasNoEvolutions(MonsterStats monster) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        // True when no member of the base form's family lists this monster as its evolution, or as
        // a temporary evolution when the monster has a temp evo; see getAvailableEvolutions.
        return this.getAvailableEvolutions(monster).isEmpty();
    }

    public final int getRoundedStatProduct(MonsterStats monster, IvCombination comb, double level) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        Intrinsics.checkNotNullParameter(comb, "comb");
        double statProduct = this.getStatProduct(monster, comb, level);
        // Rounds half up by adding 0.5 before truncation, keeping -1 for an invalid level.
        return statProduct == -1.0D ? -1 : (int) (statProduct + 0.5D);
    }

    public final IntInterval getCpRangeForHpRange(MonsterStats monster, DoubleInterval levelRange, IntInterval hpRange, int base_iv) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        Intrinsics.checkNotNullParameter(levelRange, "levelRange");
        Intrinsics.checkNotNullParameter(hpRange, "hpRange");
        // Low level with low HP and high level with high HP, as in getCpRangeForLevels.
        IntInterval monster_cp_range = this.getCpRangeWithIv(monster, levelRange.getMin(), hpRange.getMin(), base_iv);
        IntInterval max_monster_cp_range = this.getCpRangeWithIv(monster, levelRange.getMax(), hpRange.getMax(), base_iv);
        monster_cp_range.setMax(max_monster_cp_range.getMax());
        return monster_cp_range;
    }

    public final int calculateStatCp(double attackStat, double defenseStat, double staminaStat) {
        return calculateStatProductCp(attackStat, defenseStat, staminaStat);
    }

    public final boolean isDirectEvolutionOf(MonsterStats evolution, MonsterStats monster) {
        Intrinsics.checkNotNullParameter(evolution, "evolution");
        Intrinsics.checkNotNullParameter(monster, "monster");
        Iterable evolutions = monster.getEvolutions();
        // Empty collections return false without iterating; otherwise any entry whose form equals
        // evolution gives true.
        if (evolutions instanceof Collection && ((Collection) evolutions).isEmpty()) {
            return false;
        }
        for (Object entry : evolutions) {
            if (Intrinsics.areEqual(((EvolutionEntry) entry).getForm(), evolution)) {
                return true;
            }
        }

        return false;
    }

    public final boolean hasDuplicateShadowForms(List monsters) {
        Intrinsics.checkNotNullParameter(monsters, "monsters");
        if (!monsters.isEmpty()) {
            int size = monsters.size();

            // Compares every pair once; any two entries with the same shadow flag return true, so
            // lists of 0 or 1 entries give false.
            for (int i = 1; i < size; ++i) {
                Object current = monsters.get(i);
                for (int j = 0; j < i; ++j) {
                    MonsterShadow previous = (MonsterShadow) monsters.get(j);
                    if (ShadowFormFlag.sameValue(((MonsterShadow) current).getShadowFormFlag(), previous.getShadowFormFlag())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public final double computeLevelFactor(int trainerLevel, int base_a, int iv_a, int base_d, int iv_d, int base_s, int iv_s) {
        // Solves the CP formula for the multiplier with (trainerLevel + 1) in the CP slot:
        // multiplier = √(CP × 10 / (attack × √(defense × stamina))). Trainer level 10 with stats
        // 100/100/100 gives √(110 / 10000) ≈ 0.105.
        return Math.sqrt((trainerLevel + 1) * 10.0 / ((base_a + iv_a) * Math.sqrt((double) (base_d + iv_d) * (base_s + iv_s))));
    }

    public final boolean isValidDust(int dustcost, double level, boolean isDeterminedByTrainer, GameStats gameStats) {
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        // A cost is valid at a level when it equals the level's breakpoint entry exactly, equals
        // its purified-scaled value, or lies within 2 of its shadow-scaled value.
        int levelDust = this.getTrainerCappedLevel(level, isDeterminedByTrainer, gameStats);
        return dustcost == levelDust || this.isPurifiedForm(dustcost, levelDust, gameStats) || this.isShadowForm(dustcost, levelDust, gameStats);
    }

    // true as soon as one monster differs from the first one
    public final boolean allMonstersCompatible(List monsters) {
        Intrinsics.checkNotNullParameter(monsters, "monsters");
        // An empty list gives false, as does a list whose members all share the first entry's id.
        if (monsters.isEmpty()) {
            return false;
        }
        Object first = monsters.get(0);
        for (Object monster : monsters) {
            if (!((MonsterStats) first).isSameId((MonsterStats) monster)) {
                return true;
            }
        }

        return false;
    }

    public final MonsterStats getBestMonsterForItem(HistoryItem item, boolean includeTempEvos) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Strongest at IVs 15/15/15 and level 50 among the item's evolutions, falling back to the
        // item's own monster when there are none.
        MonsterStats strongest = this.findStrongestMonster(this.getEvolutionsForItem(item, includeTempEvos));
        return strongest == null ? item.getMonster() : strongest;
    }

    public final boolean isEvolutionInChain(MonsterStats evolution, MonsterStats monster, boolean includeTempEvos) {
        Intrinsics.checkNotNullParameter(evolution, "evolution");
        Intrinsics.checkNotNullParameter(monster, "monster");

        // Searches the full chain from getEvolutionChain, so later stages count too, comparing
        // with equals.
        for (MonsterStats evo : (List<MonsterStats>) this.getEvolutionChain(monster, includeTempEvos)) {
            if (Intrinsics.areEqual(evo, evolution)) {
                return true;
            }
        }

        return false;
    }

    public final List getEvolutionTargets(MonsterStats monster, boolean includeTempEvos) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        List evolutions = monster.getEvolutions();
        List targets = new ArrayList();

        // Direct evolution forms in entry order, then temporary evolutions appended when
        // requested.
        for (EvolutionEntry entry : (List<EvolutionEntry>) evolutions) {
            targets.add(entry.getForm());
        }

        if (includeTempEvos) {
            targets.addAll(monster.getTempEvos());
        }

        return targets;
    }

    public final boolean isLevelAtBoundary(double given_level, boolean isPlayerLevel, GameStats gameStats) {
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        // Exact equality with the trainer maximum or the base maximum, chosen by isPlayerLevel.
        return isPlayerLevel ? given_level == gameStats.getMaxLevel() : given_level == gameStats.getBaseMaxLevel();
    }

    public final boolean isPurifiedForm(int candyCost, int startCandyCost, GameStats gameStats) {
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        // Exact match with the truncated purified value: with a multiplier of 0.5, 1000 matches
        // only 500. Callers here pass a cost and a breakpoint-table value.
        return candyCost == this.scaleByPurifiedDust(startCandyCost, gameStats);
    }


    public final boolean isEvolutionFromPrevious(MonsterStats evolution, MonsterStats monster) {
        Intrinsics.checkNotNullParameter(evolution, "evolution");
        Intrinsics.checkNotNullParameter(monster, "monster");
        // True when evolution appears among monster's temporary evolutions; an empty collection
        // short-circuits to false.
        Iterable tempEvolutions = monster.getTempEvos();
        if (tempEvolutions instanceof Collection && ((Collection) tempEvolutions).isEmpty()) {
            return false;
        }
        for (Object tempEvolution : tempEvolutions) {
            if (Intrinsics.areEqual((MonsterStats) tempEvolution, evolution)) {
                return true;
            }
        }

        return false;
    }

    public final boolean isShadowForm(int candyCost, int startCandyCost, GameStats gameStats) {
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        // Allows a difference of up to 2 either way from the rounded-up shadow value: 1000 with a
        // multiplier of 1.25 gives 1250, so 1248 to 1252 match.
        return Math.abs(candyCost - this.ceilingScaleByShadowDust(startCandyCost, gameStats)) <= 2;
    }

    public final List getEvolutionsForItem(HistoryItem item, boolean includeTempEvos) {
        Intrinsics.checkNotNullParameter(item, "item");
        int dexNumber = item.getDexNumber();
        List evolutions;
        // Unlike getEvolutionCandidates, this returns direct targets only, and its gender list has
        // no 280.
        if (dexNumber != 236 && dexNumber != 281 && dexNumber != 415 && dexNumber != 667 && dexNumber != 677 && dexNumber != 915) {
            evolutions = this.getEvolutionTargets(item.getMonster(), includeTempEvos);
        } else if (dexNumber == 236) {
            evolutions = this.getTyrogueEvolutions(item, includeTempEvos);
        } else {
            evolutions = this.getFilteredEvolutions(item, includeTempEvos);
        }

        return evolutions;
    }

    public final boolean isValidDustCost(int dustCost) {
        // Negative costs fail at once; other costs must appear verbatim in the breakpoint table.
        return dustCost >= 0 && this.getDustIndex(dustCost) >= 0;
    }

    public final List filterByGender(List list, Gender gender) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        Intrinsics.checkNotNullParameter(gender, "gender");
        ArrayList filtered;
        // ERROR returns the input list object itself; the other genders build a new list of the
        // entries that allow that gender.
        switch (gender) {
            case MALE:
                filtered = new ArrayList();
                for (Object monster : list) {
                    if (((MonsterStats) monster).canBeMale()) {
                        filtered.add(monster);
                    }
                }
                break;
            case FEMALE:
                filtered = new ArrayList();
                for (Object monster : list) {
                    if (((MonsterStats) monster).canBeFemale()) {
                        filtered.add(monster);
                    }
                }
                break;
            case NEUTRAL:
                filtered = new ArrayList();
                for (Object monster : list) {
                    if (((MonsterStats) monster).canBeGenderless()) {
                        filtered.add(monster);
                    }
                }
                break;
            case ERROR:
                AppLog.INSTANCE.logVerbose(TAG, "filterByPossibleGender nothing to do.");
                return list;
            default:
                throw new NoWhenBranchMatchedException();
        }
        AppLog log = AppLog.INSTANCE;
        // The joined string is built only when verbose logging is on.
        if (log.isVerboseEnabled()) {
            log.logVerbose(TAG, "filterByPossibleGender() returned: "
                    + CollectionsKt.joinToString(filtered, ", ", "", "", -1, "...", (Function1<Object, CharSequence>) monster -> String.valueOf(monster)) + "}");
        }
        return filtered;
    }

    public final List getAvailableEvolutions(MonsterStats monster) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        // Candidates are every form referenced by the base form. A candidate is kept when its
        // evolution entries list this monster, or, for a monster with a temp evo, when its
        // temporary evolutions include it, so the result holds the forms that lead to this
        // monster.
        Iterable family = monster.getBaseForm().getReferencedForms();
        ArrayList evolutions = new ArrayList();

        for (Object candidate : family) {
            MonsterStats candidateMonster = (MonsterStats) candidate;
            CpCalculator calculator = INSTANCE;
            if (calculator.isDirectEvolutionOf(monster, candidateMonster) || (monster.getTempEvo() != 0 && calculator.isEvolutionFromPrevious(monster, candidateMonster))) {
                evolutions.add(candidate);
            }
        }

        return evolutions;
    }

    public final boolean isReachableDust(int dustcost, GameStats gameStats) {
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        if (dustcost < 0) {
            return false;
        } else {
            // A cost is reachable if it matches some breakpoint entry as is, its lucky value, its
            // shadow value within 2, its purified value, or the purified value of its lucky value.
            // Negative costs return false first.
            for (int it : MonsterRules.INSTANCE.getCpBreakpoints()) {
                if (dustcost == it || dustcost == scaleByLuckyDust(it, gameStats) || this.isShadowForm(dustcost, it, gameStats) || this.isPurifiedForm(dustcost, it, gameStats) || this.isPurifiedForm(dustcost, scaleByLuckyDust(it, gameStats), gameStats)) {
                    return true;
                }
            }

            return false;
        }
    }

    public final LevelSet findLevelsForMegas(MultiMonster monsters, int cp, int hp, boolean isPlayerLevel, int base_iv, GameStats gameStats) {
        Intrinsics.checkNotNullParameter(monsters, "monsters");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        // Seeded inverted as (155, -1) so the matching levels define the interval.
        DoubleInterval sureLevels = new DoubleInterval(155.0, -1.0);

        for (MonsterStats monster : (List<MonsterStats>) monsters.getMonsters()) {
            AppLog log = AppLog.INSTANCE;
            if (log.isVerboseEnabled()) {
                log.logVerbose(TAG, "findLevelsForMegas: trying all levels for cp " + cp + ", hp " + hp + " and monster " + monster);
            }

            // Every half level from 1 to 54.5 is tried for each monster; levels that
            // rules.isValidLevel rejects get the fallback range 10 to 90000 from
            // getCpRangeForLevel, so they match any cp inside it.
            for (double level = 1.0D; level < 55.0D; level += 0.5D) {
                if (getCpRangeForLevel(monster, level, base_iv).contains(cp)) {
                    sureLevels.include(level);
                }
            }
        }

        // The result spans every half level between the lowest and highest match over all
        // monsters, gaps included; isNonNegative decides between that set and the unknown set.
        if (sureLevels.isNonNegative()) {
            List levels = this.getPossibleLevels(sureLevels);
            return new LevelSet(levels, isPlayerLevel);
        }
        return LevelSet.Companion.getUnknown();
    }

    public final boolean isReachableCp(int cpcost, GameStats gameStats) {
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        if (cpcost < 0) {
            return false;
        } else {
            for (int it : MonsterRules.INSTANCE.getCpBreakpoints()) {
                // Same test as isReachableDust without the lucky variants.
                if (cpcost == it || this.isShadowForm(cpcost, it, gameStats) || this.isPurifiedForm(cpcost, it, gameStats)) {
                    return true;
                }
            }

            return false;
        }
    }

    public final int getDustIndex(int dustCost) {
        // First index of dustCost in the breakpoint table, or -1 when absent.
        return ArraysKt.indexOf(MonsterRules.INSTANCE.getCpBreakpoints(), dustCost);
    }

    public final boolean isValidLevel(int level) {
        // Integer level check, 1 to 50 inclusive, separate from rules.isValidLevel.
        return level >= 1 && level <= 50;
    }

    public final int calculateCpForPower(int powerCap, int base_a, int base_d, int base_s, double level) {
        // Optimizes the IVs for powerCap points, then uses level as the final factor as in
        // calculateCpFromLevel.
        IvCombination comb = this.optimizeStatProduct(powerCap, base_a, base_d, base_s);
        return this.calculateCpFromLevel(base_a, comb.getAttack(), base_d, comb.getDefense(), base_s, comb.getStamina(), level);
    }


    public final MonsterStats getHighestCpMonster(HistoryItem item, boolean includeTempEvos) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Like getBestMonsterForItem, but over getAvailableForms, so shadow-like alternate forms
        // compete too.
        MonsterStats strongest = this.findStrongestMonster(this.getAvailableForms(item, includeTempEvos));
        return strongest == null ? item.getMonster() : strongest;
    }

    public final List getEvolutionChain(MonsterStats monster, boolean stopOnTempEvos) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        ArrayList chain = new ArrayList();

        // Depth-first: each direct evolution is followed by its whole chain. When stopOnTempEvos
        // is set, the temporary evolutions of each visited monster are appended after its
        // descendants, and the flag passes down the recursion.
        for (EvolutionEntry entry : (List<EvolutionEntry>) monster.getEvolutions()) {
            MonsterStats evo = entry.getForm();
            chain.add(evo);
            chain.addAll(this.getEvolutionChain(evo, stopOnTempEvos));
        }

        if (stopOnTempEvos) {
            chain.addAll(monster.getTempEvos());
        }

        return chain;
    }

    public final MonsterStats getBestForm(MonsterStats monster, boolean includeTempEvos) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        // Best of getCombinedForms, or the monster itself when that list is empty.
        MonsterStats strongest = this.findStrongestMonster(this.getCombinedForms(monster, includeTempEvos));
        return strongest != null ? strongest : monster;
    }

    public final List getAvailableForms(HistoryItem item, boolean includeTempEvos) {
        Intrinsics.checkNotNullParameter(item, "item");
        // The item's own monster is not added here, except that getShadowForms appends it for
        // shadow-like monsters.
        return CollectionsKt.plus((Collection) this.getEvolutionCandidates(item, includeTempEvos), (Iterable) this.getShadowForms(item.getMonster()));
    }

    public final List getEvolutionChainForItem(HistoryItem item, GameStats gameStats, boolean includeTempEvos) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        List result = new ArrayList();
        // The item's monster comes first; for a shadow-like monster it appears again at the end
        // through getShadowForms.
        result.add(item.getMonster());
        result.addAll(this.getAvailableForms(item, includeTempEvos));
        return result;
    }

    public final ArrayList generateCombinationsForStats(double level, int base_a, int base_d, int base_s, int base_hp, int base_cp, int lower_iv_base) {
        // Same lower bound for all three IVs; the stamina range is narrowed to the IVs that can
        // produce base_hp, capped at 15.
        return this.generateAppraisedCombinations(level, base_a, base_d, base_s, base_cp, lower_iv_base, 15, lower_iv_base, 15,
                Math.max(lower_iv_base, IvSpread.Companion.getMinStaminaIv(base_s, level, base_hp)),
                Math.min(15, IvSpread.Companion.getMaxStaminaIv(base_s, level, base_hp)));
    }

    public final List getCombinedForms(MonsterStats monster, boolean includeTempEvos) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        // Chain from getEvolutionChain plus the shadow-like alternate forms, used by getBestForm.
        return CollectionsKt.plus((Collection) this.getEvolutionChain(monster, includeTempEvos), (Iterable) this.getShadowForms(monster));
    }

    public final int getMonsterCp(MonsterStats monster, int combined_iv, double level) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        return IvSpread.Companion.calculateCp(monster, combined_iv, level);
    }

    /**
     * Holds a min and a max combination in final fields with getters only; the min/max scans and
     * FULL_IV_RANGE return it.
     */
    public static final class IvRange {
        private final IvCombination min;
        private final IvCombination max;

        public IvRange(IvCombination min, IvCombination max) {
            Intrinsics.checkNotNullParameter(min, "min");
            Intrinsics.checkNotNullParameter(max, "max");
            this.min = min;
            this.max = max;
        }

        public final IvCombination getMax() {
            return this.max;
        }

        public final IvCombination getMin() {
            return this.min;
        }
    }

    /**
     * Three totals set once in the constructor; calculateLevelUpCost fills them in dust, candy, xl
     * order.
     */
    public static class UpgradeCost {
        private final int dust;
        private final int candy;
        private final int xl;

        public UpgradeCost(int dust, int candy, int xl) {
            this.dust = dust;
            this.candy = candy;
            this.xl = xl;
        }

        public final int getCandy() {
            return this.candy;
        }

        public final int getDust() {
            return this.dust;
        }

        public final int getXl() {
            return this.xl;
        }

        public final String formatCost(int trainerLevel) {
            String formatted;
            // When xl is positive the text shows xl and dust in thousands; otherwise candy and
            // trainerLevel are added as ints, since both precede the first string operand. Dust
            // uses integer division by 1000, so 12500 shows as 12, and hair spaces separate the
            // parts.
            if (this.xl > 0)
                formatted = "*" + this.xl + "\u200a/\u200a" + this.dust / 1000 + "\u200ak";
            else
                formatted = this.candy + trainerLevel + "\u200a/\u200a" + this.dust / 1000 + "\u200ak";
            return formatted;
        }

        @Override
        public String toString() {
            return "dust=" + this.dust + ",candy=" + this.candy + ",xl=" + this.xl;
        }
    }

    /**
     * Result of buildMaxCpResult: the CP interval over all combinations and the monster it was
     * computed for.
     */
    public static final class MaxCpResult {
        private final IntInterval maxCpRange;
        private final MonsterStats monster;

        public MaxCpResult(IntInterval maxCpRange, MonsterStats monster) {
            Intrinsics.checkNotNullParameter(maxCpRange, "maxCpRange");
            Intrinsics.checkNotNullParameter(monster, "monster");
            this.maxCpRange = maxCpRange;
            this.monster = monster;
        }

        public final IntInterval getMaxCpRange() {
            return this.maxCpRange;
        }

        public final MonsterStats getMonster() {
            return this.monster;
        }

        @Override
        public String toString() {
            return "(maxCp=" + this.maxCpRange + ", monster=" + this.monster + ")";
        }
    }

    /**
     * The found combinations together with the possibly narrowed appraisal values.
     */
    public static final class CombinationResult {
        private final List combinations;
        private final OwnedPokemon filteredValues;

        public CombinationResult(List combinations, OwnedPokemon filteredValues) {
            Intrinsics.checkNotNullParameter(combinations, "combinations");
            Intrinsics.checkNotNullParameter(filteredValues, "filteredValues");
            this.combinations = combinations;
            this.filteredValues = filteredValues;
        }

        public final List getCombinations() {
            return this.combinations;
        }

        public final OwnedPokemon getFilteredValues() {
            return this.filteredValues;
        }

        public final boolean hasNoResults() {
            // Also reports no results when the filtered values are incomplete, even with
            // combinations present.
            return this.combinations.isEmpty() || !this.filteredValues.isComplete();
        }
    }

    /**
     * One attacker with its moves and the score used for ranking; on the PvP path the score is the
     * duel rating.
     */
    public static final class CounterResult {
        private final MonsterShadow attacker;
        private final Move fastMove;
        private final Move chargeMove;
        private final double dps;

        /**
         * Private, so instances come only from the two public constructors below.
         */
        private CounterResult(MonsterShadow attacker, Move attacker_fastmove, Move attacker_chargemove, double dps) {
            this.attacker = attacker;
            this.fastMove = attacker_fastmove;
            this.chargeMove = attacker_chargemove;
            this.dps = dps;
        }

        public final Move getFastMove() {
            return this.fastMove;
        }

        public final MonsterShadow getAttacker() {
            return this.attacker;
        }

        public final Move getChargeMove() {
            return this.chargeMove;
        }

        public final double getDps() {
            return this.dps;
        }

        @Override
        public String toString() {
            return this.attacker.getName() + " - " + this.fastMove.getName() + " / " + this.chargeMove.getName() + " - " + NumberFormatter.INSTANCE.formatValue(this.dps, 0, 1) + " ";
        }

        public CounterResult(MonsterShadow attacker, DpsCalculator.LeveledMovesetDps bestRealDpsResult) {
            // Java requires the delegating call first, so a null argument fails while its getters
            // are read, before checkNotNull runs.
            this(attacker, bestRealDpsResult.getMoves().getFastMove(), bestRealDpsResult.getMoves().getSpecMove(), bestRealDpsResult.getDps());
            Intrinsics.checkNotNullParameter(attacker, "attacker");
            Intrinsics.checkNotNullParameter(bestRealDpsResult, "bestRealDpsResult");
        }

        public CounterResult(LeveledFighter pvpFighter) {
            this(pvpFighter.getMonster(), pvpFighter.getFastMove(), pvpFighter.getChargedMove(), pvpFighter.getDuelRating());
            Intrinsics.checkNotNullParameter(pvpFighter, "pvpFighter");
        }
    }
}
