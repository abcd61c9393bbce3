package battle;

import app.util.AppLog;

import appraisal.ThreeState;

import com.evnorix.calcy.calc.CounterDamageCalc;
import com.evnorix.calcy.calc.DefenderContext;
import com.evnorix.calcy.calc.DefenderState;
import com.evnorix.calcy.calc.DefenderTier;
import com.evnorix.calcy.calc.DpsCalculator;
import com.evnorix.calcy.calc.MatchupStats;
import com.evnorix.calcy.calc.MonsterMoveCalc;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.gamestats.GameStats;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.ArrayIteratorKt;
import kotlin.jvm.internal.markers.KMappedMarker;


/**
 * Stateless recommendation logic shared through the singleton; the constructor is private and the
 * only static state is TAG.
 */
public final class HistoryRecommender {

    /**
     * A public Singleton instance of this class
     */
    public static final HistoryRecommender instance = new HistoryRecommender();

    /**
     * Data class for a history item with its fighting stats and some derived data used for sorting.
     */
    public static final class FighterItem implements Comparable<FighterItem> {
        @NotNull
        private final HistoryItem item;
        @NotNull
        private final MatchupStats battleStats;
        /**
         * generateRecommendations stores the capped expected damage for the full-time setting
         * here, not battleStats().getDps(). AttackComparator sorts by the latter.
         */
        private final double dps;
        /**
         * Expected damage for the rejoin setting, which has 10 seconds less and twice the rounds.
         */
        private final double reducedDps;
        private final double rawDps;

        public FighterItem(@NotNull HistoryItem item, @NotNull MatchupStats battleStats, double dps, double reducedDps, double rawDps) {
            this.item = item;
            this.battleStats = battleStats;
            this.dps = dps;
            this.reducedDps = reducedDps;
            this.rawDps = rawDps;
        }

        /**
         * Compares the dps value of this FighterItem to the one given in [other].
         * @return a positive value if the dps of this is the bigger, 0 if both are equal, or a negative number if [other]s dps is the bigger.
         */
        public int compareByDps(@NotNull FighterItem other) {
            // Double.compare gives a total order, with NaN largest and -0.0 below 0.0, so sorting
            // stays consistent.
            return Double.compare(dps, other.dps);
        }

        @NotNull
        public final MatchupStats battleStats() {
            return battleStats;
        }

        /**
         * The natural order uses dps only and does not match equals: two different items with
         * equal dps compare as 0.
         */
        @Override
        public int compareTo(FighterItem o) {
            return compareByDps(o);
        }

        public final double dps() {
            return dps;
        }

        public final double reducedDps() {
            return reducedDps;
        }

        public final double rawDps() {
            return rawDps;
        }

        @NotNull
        public final HistoryItem historyItem() {
            return item;
        }
    }

    /**
     * Orders by the per-second damage in battleStats, unlike DpsComparator, which orders by the
     * expected damage in FighterItem.dps.
     */
    public static final class AttackComparator implements Comparator<FighterItem> {
        /**
         * Compares the battle stats dps value of [a] and [b].
         * @return a positive value if the dps of [a] is the bigger, 0 if both are equal, or a negative number if [b]s dps is the bigger.
         */
        public int compareByAttack(@NotNull FighterItem a, @NotNull FighterItem b) {
            return Double.compare(a.battleStats().getDps(), b.battleStats().getDps());
        }

        @Override
        public int compare(FighterItem a, FighterItem b) {
            return compareByAttack(a, b);
        }
    }

    /**
     * Sort order for the rejoin knapsack in generateRecommendations.
     */
    public static final class ReducedDpsComparator implements Comparator<FighterItem> {
        /**
         * Compares the reduced dps value of [a] and [b].
         * @return a positive value if the reduced dps of [a] is the bigger, 0 if both are equal, or a negative number if [b]s reduced dps is the bigger.
         */
        public int compareByReducedDps(@NotNull FighterItem a, @NotNull FighterItem b) {
            return Double.compare(a.reducedDps(), b.reducedDps());
        }

        @Override
        public int compare(FighterItem a, FighterItem b) {
            return compareByReducedDps(a, b);
        }
    }

    /**
     * Sort order for the survivor knapsack in generateRecommendations.
     */
    public static final class DpsComparator implements Comparator<FighterItem> {
        /**
         * Compares the dps value of [a] and [b].
         * @return a positive value if the dps of [a] is the bigger, 0 if both are equal, or a negative number if [b]s dps is the bigger.
         */
        public int compareByDps(@NotNull FighterItem a, @NotNull FighterItem b) {
            return Double.compare(a.dps(), b.dps());
        }

        @Override
        public int compare(FighterItem a, FighterItem b) {
            return compareByDps(a, b);
        }
    }

    /**
     * Data class for the calculation settings needed.
     */
    public static final class CalcSettings {
        private final int recommendationsCount;
        private final boolean suppressDefenders;
        /**
         * Compared strictly (>) against a fighter's time to kill in generateRecommendations.
         */
        private final int glassCannonsThreshold;
        @NotNull
        private final DodgeLevel dodgingMode;

        /**
         * Constructor for this class, you must provide all four settings.
         * @param recommendationsCount how many recommendations should be generated?
         * @param suppressDefenders whether defenders should be suppressed
         * @param glassCannonsThreshold threshold of the time to kill at which a fighter is considered a glass cannon
         * @param dodgingMode the dodging mode
         */
        public CalcSettings(int recommendationsCount,
                            boolean suppressDefenders,
                            int glassCannonsThreshold,
                            @NotNull DodgeLevel dodgingMode) {
            this.recommendationsCount = recommendationsCount;
            this.suppressDefenders = suppressDefenders;
            this.glassCannonsThreshold = glassCannonsThreshold;
            this.dodgingMode = dodgingMode;
        }
        @NotNull
        public final DodgeLevel dodgingMode() {
            return dodgingMode;
        }
        public final int glassCannonsThreshold() {
            return glassCannonsThreshold;
        }
        public final int recommendationsCount() {
            return recommendationsCount;
        }
        public final boolean suppressDefenders() {
            return suppressDefenders;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof CalcSettings)) return false;

            CalcSettings that = (CalcSettings) other;

            if (recommendationsCount != that.recommendationsCount) return false;
            if (suppressDefenders != that.suppressDefenders) return false;
            if (glassCannonsThreshold != that.glassCannonsThreshold) return false;
            return dodgingMode == that.dodgingMode;
        }

        @Override
        public int hashCode() {
            // Uses the same fields as equals, so equal settings hash equally.
            int result = recommendationsCount;
            result = 31 * result + (suppressDefenders ? 1 : 0);
            result = 31 * result + glassCannonsThreshold;
            result = 31 * result + dodgingMode.hashCode();
            return result;
        }

        @Override
        public String toString() {
            return "FixedCalculationSettings(" +
                    "recommendationsCount=" + recommendationsCount +
                    ", suppressDefenders=" + suppressDefenders +
                    ", glassCannonsThreshold=" + glassCannonsThreshold +
                    ", dodgingMode=" + dodgingMode +
                    ')';
        }
    }

    /**
     * Data class containing the generated recommendation lists; the list at index 3 is always empty.
     */
    public static final class RecommendationRawData implements Iterable<List<FighterItem>>, KMappedMarker {
        @NotNull
        private final List<FighterItem>[] lists;

        public RecommendationRawData(@NotNull List<FighterItem> dpsList, @NotNull List<FighterItem> glassCannonsDDList,
                                     @NotNull List<FighterItem> dps3TdoList, @NotNull List<FighterItem> rejoinList,
                                     @NotNull List<FighterItem> survivorList) {
            // The order here sets the indices for getList: 0 dps, 1 glass cannons, 2 cube value, 4
            // rejoin, 5 survivor. The caller's lists are stored as given.
            lists = (List<FighterItem>[])new List[]{ dpsList, glassCannonsDDList, dps3TdoList, CollectionsKt.emptyList(), rejoinList, survivorList };
        }

        /**
         * Valid indices are 0 to 5. Others throw ArrayIndexOutOfBoundsException.
         */
        public final List<FighterItem> getList(int index) {
            return lists[index];
        }

        @NotNull
        @Override
        public Iterator<List<FighterItem>> iterator() {
            return ArrayIteratorKt.iterator(lists);
        }

        @NotNull
        @Override
        public String toString() {
            return "RecommendationRawData(" + ArraysKt.joinToString(lists, "\n", "", "", -1, "...", DdListFormatter.INSTANCE) + ")";
        }
    }

    /**
     * Trims [outFighterList] down to [outMaxItemCount] items, or, if it is shorter, fills it up with items
     * taken from the end of [fighterList] until it has [outMaxItemCount] items or [fighterList] is empty.
     */
    public final void refillFighters( List<FighterItem> fighterList, int outMaxItemCount, List<FighterItem> outFighterList) {
        // Trimming drops items from the end. Filling removes items from the end of fighterList, so
        // the caller's source list shrinks.
        if (outFighterList.size() > outMaxItemCount) {
            while (outFighterList.size() > outMaxItemCount) {
                List<FighterItem> moveOut = outFighterList;
                FighterItem removed = moveOut.remove(moveOut.size() - 1);
            }
        } else {
            // Stops early when the source runs out, so the out list can stay shorter than
            // outMaxItemCount.
            while (outFighterList.size() < outMaxItemCount && !fighterList.isEmpty()) {
                FighterItem removed = fighterList.remove(fighterList.size() - 1);
                outFighterList.add(removed);
            }
        }
    }

    /**
     * Core calculation of this class.
     * Sorts [fighterList], takes its [itemsToTake] best items and picks [rocketCount] of them into [outFighterList]
     * by a knapsack-like selection; afterwards [outFighterList] is trimmed or filled up to [outMaxItemCount] items.
     *
     * @param maxTimeAvailable How much time do we have available in total?
     * @param rocketCount How many fighters can we add?
     * @param timeToKillComparator the comparator used to sort [fighterList].
     * @param fighterList the list of available fighters.
     * @param itemsToTake how many of the sorted fighterList are to be used?
     * @param outMaxItemCount how many items should be added to [outFighterList] in total?
     * @param outFighterList this parameter will hold the changes in the end.
     */
    public final void fillKnapsackLists(double maxTimeAvailable, int rocketCount, @NotNull Comparator<FighterItem> timeToKillComparator,
                           @NotNull List<FighterItem> fighterList, int itemsToTake, int outMaxItemCount, @NotNull List<FighterItem> outFighterList) {
        // Sort ascending, so the best items are at the end of the list.
        CollectionsKt.sortWith(fighterList, timeToKillComparator);

        // We just pick the best [itemsToTake] elements of the fighterList for the "knapsack" calculation.
        final ArrayList<FighterItem> basicList;
        // Example: with 40 fighters and itemsToTake 150, the whole list is used; with 400
        // fighters, indices 250 to 399. The copy detaches it from fighterList, so removals below
        // leave fighterList intact.
        int count = fighterList.size();
        // Takes the N last (best) elements of the list, or the entire list if it is smaller.
        ArrayList<FighterItem> knapsackList = new ArrayList<>(fighterList.subList(count - ((count < itemsToTake) ? count : itemsToTake), count));
        // Same object as knapsackList. The refill therefore only uses candidates fillKnapsack did
        // not pick.
        basicList = knapsackList;

        fillKnapsack(knapsackList, maxTimeAvailable, rocketCount, outFighterList);

        // Finally, trim the out list or fill it up with the remaining knapsack candidates.
        refillFighters(basicList, outMaxItemCount, outFighterList);
    }

    /**
     * This function basically is a Knapsack calculation with small modifications.
     * All it does is pick [rocketCount] items from [inList] and add them to [outDdList] in the following manner:
     *
     * - we start with the remaining [timeAvailable] seconds in the battle,
     * - [rocketCount] indicates how many elements are to be added,
     * - if [inList] has fewer elements than that, all of them are added in reversed order,
     * - each further element uses up its time-to-kill plus one second, but at least 3 seconds per remaining element are kept.
     */
    private void fillKnapsack(ArrayList<FighterItem> inList, double timeAvailable, int rocketCount, List<FighterItem> outDdList) {
        // in inList, we require at least as many elements as rocketCount to function.
        if (inList.size() < rocketCount) {
            // All candidates are taken and inList is emptied, so the later refill has nothing more
            // to add.
            outDdList.addAll(inList);
            inList.clear();
            CollectionsKt.reverse(outDdList);
            return;
        }

        // start with the time-available, subtract 3 seconds for a starting bar and give at least 3 seconds per rocket.
        double currentTimeBuffer = Math.max(timeAvailable - 3, rocketCount * 3.0);

        FighterItem addedFighter = inList.remove(inList.size() - 1); // add the best element to the list first
        outDdList.add(addedFighter);
        // The first pick costs its time to kill only. Later picks cost one more second. Example:
        // 180 s and 3 rockets give max(177, 9) = 177. A first pick with a time to kill of 60
        // leaves max(6, 117) = 117.
        currentTimeBuffer = Math.max((rocketCount - 1) * 3.0, currentTimeBuffer - addedFighter.battleStats().getTimeToKill());

        // After the first removal inList still holds at least rocketCount-1 items, so every round
        // finds one. Continuing the example: round 2 uses 117/2 × 14/15 = 54.6 s as the cap.
        for (int rounds=rocketCount - 1; rounds>0; --rounds) {
            // pick the fighter with the best expected damage for this round's share of the remaining time.
            int rr = indexOfBestFit(inList, hitShare(currentTimeBuffer, rounds));
            // When no candidate has positive value, index 0 is taken. That is the lowest-ranked
            // candidate left in the ascending sort.
            addedFighter = inList.remove(rr);
            outDdList.add(addedFighter);
            // The floor keeps at least 3 seconds for each remaining round.
            currentTimeBuffer = Math.max(rounds*3.0, currentTimeBuffer - addedFighter.battleStats().getTimeToKill() - 1);
        }
    }

    /**
     * Factor by which the time share of a round is reduced:
     * 1.0 for fewer than two rounds, otherwise between 0.5 and 14/15.
     */
    private double survivalFactor(int totalRounds) {
        // Example: 2 rounds give 14/15 ≈ 0.933, 3 rounds give 6.5/7.5 ≈ 0.867, and 9 or more
        // rounds give 0.5.
        if (totalRounds < 2) {
            return 1.0;
        }
        // 1.0*15 forces a floating division. An int division would truncate, e.g. 15/4 to 3
        // instead of 3.75.
        double maxRoundCount = Math.max(2.0, 1.0*15/(totalRounds - 1) );
        return (maxRoundCount - 1.0)/maxRoundCount;
    }

    /**
     * An internal utility function to calculate the expected damage (or "Value") of a fighter with dps and time to kill,
     * with the time capped at [cap].
     */
    private double expectedDamage(double dps, double t, double cap) {
        // A fighter that kills faster than the cap counts with its full dps × t. Otherwise it
        // counts only up to the cap.
        return dps * Math.min(t, cap);
    }

    private double expectedDamageAt(double dps, double t, double pvpRocketLevel, int roundNum) {
        return expectedDamage(dps, t, hitShare(pvpRocketLevel, roundNum));
    }

    // Time share of one of [roundNum] rounds, reduced by the survival factor.
    private double hitShare(double maxTime, int roundNum) {
        // Example: 180 s over 3 rounds gives 60 × 0.867 ≈ 52 s. Because this is double division,
        // roundNum 0 yields infinity for positive maxTime, and the cap then has no effect.
        return maxTime * 1.0/roundNum * survivalFactor(roundNum);
    }

    /**
     * Returns the index of the fighter with the highest [expectedDamage] for the given [maxTime] in the given [outFighterList],
     * or 0 if no fighter has a positive value.
     */
    private int indexOfBestFit(List<FighterItem> outFighterList, double maxTime) {
        int bestItem = 0;
        double bestValue = 0;
        int index=0;
        for(FighterItem fighterItem : outFighterList) {
            double currentValue = expectedDamage(fighterItem.battleStats().getDps(), fighterItem.battleStats().getTimeToKill(), maxTime);
            // The strict comparison keeps the earlier index on ties. Starting at 0 means zero or
            // negative values are never chosen.
            if (bestValue < currentValue) {
                bestValue = currentValue;
                bestItem = index;
            }
            index++;
        }
        return bestItem;
    }

    /**
     * This is the main method of this class.
     * Based on the given defender, history and user settings, this recommends lists of fighters to the user.
     *
     * Logging can be suppressed with [quiet].
     */
    @NotNull
    public final RecommendationRawData generateRecommendations(@NotNull DefenderContext defenderInstance, @NotNull List<HistoryItem> history,
                                                               @NotNull CalcSettings userPrefs, @NotNull BattleModifiers fightSettings, @NotNull GameStats gameStats, boolean quiet) {
        AppLog appLog = AppLog.INSTANCE;
        if (appLog.getShouldLog() && !quiet) {
            appLog.logVerbose(TAG, "generateHistoryRecommendationList() called against " + defenderInstance.getMonster().getFullName() + ", " + defenderInstance.getTier()
                    + ", with recommendation count: " + userPrefs.recommendationsCount());
        }
        List<FighterItem> dpsList = new ArrayList<>();
        List<FighterItem> glassCannonsDDList = new ArrayList<>();
        List<FighterItem> dps3TdoList = new ArrayList<>();
        List<FighterItem> rejoinList = new ArrayList<>();
        List<FighterItem> survivorList = new ArrayList<>();

        // start time for the timing log.
        long startTime = appLog.currentTime();
        defenderInstance.getMonster();
        DefenderTier defenderTier = defenderInstance.getTier();
        double pvpRocketLevel = defenderTier.getPvpRocketLevel();
        int recommendationsCount = userPrefs.recommendationsCount();

        userPrefs.suppressDefenders();
        int glassCannonsThreshold = userPrefs.glassCannonsThreshold();

        List<FighterItem> allFighters = new ArrayList<>();
        // The rejoin setting uses 10 seconds less and twice the rounds. Both values feed
        // reducedDps and the rejoin knapsack.
        double pvpRocketLevelR3 = pvpRocketLevel - 10;
        int roundsR3 = defenderTier.getPvpRocketTier();
        int roundsR5 = 2 * roundsR3;

        final Function1 statsGetter;

        // Any other DefenderContext implementation throws, so a new implementation needs its own
        // mapper here.
        if (defenderInstance instanceof MonsterMoveCalc) {
            statsGetter = new GlassCannonStatsMapper(defenderInstance, fightSettings, gameStats);
        } else if (defenderInstance instanceof CounterDamageCalc) {
            statsGetter = new DefenderStatsMapper(defenderInstance, fightSettings, gameStats);
        } else {
            throw new IllegalArgumentException("new but unknown defenderInstance: " + defenderInstance);
        }

        for (HistoryItem historyItem : history) {
            // Items with invalid IVs are left out of every list, including the knapsack
            // candidates.
            if (historyItem.isIvValid()) {
                if (!DpsCalculator.instance.isTierAllowed(defenderTier, historyItem.getCp())) {
                    continue;
                }
                // for dyna/giga tiers, skip items whose dynamax flag is not True.
                if (defenderTier.isDynaOrGiga() && historyItem.getDynamax() != ThreeState.True) {
                    continue;
                }

                // Both mappers' h return a MatchupStats, so this cast holds.
                MatchupStats battleStats = (MatchupStats) statsGetter.invoke(historyItem);
                double timeToKill = battleStats.getTimeToKill();
                double dps = battleStats.getDps();
                double cubeValue = DpsCalculator.instance.powerScale(dps, timeToKill);
                double expectedDmgR3 = expectedDamageAt(dps, timeToKill, pvpRocketLevel, roundsR3);
                double expectedDmgR10 = expectedDamageAt(dps, timeToKill, pvpRocketLevelR3, roundsR5);

                // Argument order: full-time expected damage becomes dps, rejoin expected damage
                // becomes reducedDps, and the cube value becomes rawDps.
                FighterItem fighter = new FighterItem(historyItem, battleStats, expectedDmgR3, expectedDmgR10, cubeValue);
                allFighters.add(fighter);

                // Only fighters whose time to kill exceeds the threshold get in, unless the tier
                // is isPveNoBoss.
                if (defenderTier.isPveNoBoss() || battleStats.getTimeToKill() > glassCannonsThreshold) {
                    addTopByAttack(fighter, recommendationsCount, dpsList);
                }

                // Unlike dpsList, this list takes every fighter, ranked the same way by battle
                // dps.
                addTopByAttack(fighter, recommendationsCount, glassCannonsDDList);
                addTopByRawDps(fighter, recommendationsCount, dps3TdoList);
            }
        }
        // Timing is logged only for histories longer than 10 items, and never when quiet.
        if (history.size() > 10 && !quiet) {
            AppLog.INSTANCE.logTiming(TAG, "generateHistoryRecommendationList: battle stats for history of size: " + history.size() + " (skipped defenders: " + 0 + ")", startTime);
        }

        startTime = AppLog.INSTANCE.currentTime();

        // Both calls sort allFighters in place, and the second sort replaces the first. Each
        // knapsack works on a copy, so one fighter can appear in both survivorList and rejoinList.
        fillKnapsackLists(pvpRocketLevel, roundsR3, new DpsComparator(), allFighters, 150, recommendationsCount, survivorList);

        fillKnapsackLists(pvpRocketLevelR3, roundsR5, new ReducedDpsComparator(), allFighters, 200, recommendationsCount, rejoinList);

        if (history.size() > 10 && !quiet) {
            AppLog.INSTANCE.logTiming(TAG, "generateHistoryRecommendationList: calculating knapsack lists", startTime);
        }
        return new RecommendationRawData(dpsList, glassCannonsDDList, dps3TdoList, rejoinList, survivorList);
    }

    /**
     * Index 0 and 2 become fractions of boss health, and index 1 stays a time. A boss health of
     * zero yields NaN or infinity.
     */
    public final double[] computeBossShares(@NotNull List<FighterItem> battleParty, @NotNull DefenderState boss) {
        double[] leaderTimes = computeBattleSplit(battleParty, boss);
        return new double[]{ leaderTimes[0]/boss.getHpValue(), leaderTimes[1], leaderTimes[2] / boss.getHpValue() };
    }

    /**
     * Returns [damage when boss health is first reached (or at the end), time at that point, total
     * damage within the time limit]. Fighters fight one after another, strongest first.
     */
    public final double[] computeBattleSplit(@NotNull List<FighterItem> fighterList, @NotNull DefenderState boss) {
        double cpLevelTimeLimit = boss.getTier().getPvpRocketLevel();
        double cpLevelHealth = boss.getHpValue();
        // Mirrors fillKnapsack: 3 seconds are reserved at the start, and the remaining time is
        // never negative.
        double remTime = Math.max(cpLevelTimeLimit - 3, 0);
        double remHealth = cpLevelHealth;

        // Every return path overwrites all three entries.
        double[] result = new double[]{ -1, -1, -1 };

        // Sort by attack, strongest first.
        List<FighterItem> sortedParty = CollectionsKt.toMutableList(fighterList);
        CollectionsKt.sortWith(sortedParty, new AttackComparator());
        CollectionsKt.reverse(sortedParty);

        boolean dpsOvertaken = false;

        int reachedIdx = 0;
        // Must be positive: the modulo below throws ArithmeticException on 0 from the second
        // fighter on.
        int chargeInArray = boss.getTier().getPvpRocketHp();

        for(FighterItem fighter : sortedParty) {
            MatchupStats battleStats = fighter.battleStats();

            // Damage if the fighter uses its whole time to kill; the next line adds one second for
            // the switch.
            double currentDamage = battleStats.getDps() * battleStats.getTimeToKill();
            double currentTime = battleStats.getTimeToKill() + 1;
            // Example: with an interval of 6, fighters at index 6, 12 and so on cost 10 extra
            // seconds.
            if (reachedIdx > 0 && reachedIdx % chargeInArray == 0) {
                currentTime += 10;
            }

            // Once health has been overtaken, only running out of time ends the loop.
            if (remTime <= currentTime || (remHealth <= currentDamage && !dpsOvertaken)) {
                // The boss health is used up by this fighter within the remaining time.
                if (!dpsOvertaken && battleStats.getDps() >= remHealth/remTime && remHealth <= currentDamage) {
                    // Example: 3000 health left at 50 dps needs 60 s. With 100 s left, 40 s are
                    // unused.
                    double timeLost = remTime - remHealth/battleStats.getDps();
                    result[0] = cpLevelHealth;
                    result[1] = cpLevelTimeLimit - timeLost;
                    if (remTime <= currentTime) {
                        result[2] = cpLevelHealth - (remHealth - battleStats.getDps() * remTime);
                        return result;
                    } else {
                        // Simulation goes on past the boss health, so remHealth turns negative.
                        // dpsOvertaken freezes entries 0 and 1.
                        remHealth -= currentDamage;
                        remTime -= currentTime;
                        dpsOvertaken = true;
                    }
                } else {
                    // This is the health left when time runs out during this fighter. It is
                    // negative once health was overtaken.
                    double healthLostFinal = remHealth - battleStats.getDps() * remTime;
                    if (!dpsOvertaken) {
                        result[0] = cpLevelHealth - healthLostFinal;
                        result[1] = cpLevelTimeLimit;
                    }
                    result[2] = cpLevelHealth - healthLostFinal;
                    return result;
                }
            } else {
                remHealth -= currentDamage;
                remTime -= currentTime;
            }
            reachedIdx++;

        }
        // Reached when every fighter finished before time ran out.
        double healthLostFinal = remHealth;
        if (!dpsOvertaken) {
            result[0] = cpLevelHealth - healthLostFinal;
            result[1] = cpLevelTimeLimit - remTime;
        }
        result[2] = cpLevelHealth - healthLostFinal;

        return result;
    }


    /**
     * Adds the given fighter-item to the [outDdList] if its dps is higher than the lowest one in the array.
     * @param fighterItem the fighter-item to check for inclusion.
     * @param maxItemCount the maximum number of items the out-list is allowed to contain.
     * @param outDdList this list is where the content should be added, which is being sorted by damage.
     */
    public final void addTopByAttack(@NotNull FighterItem fighterItem, int maxItemCount, @NotNull List<FighterItem> outDdList) {
        // Keeps outDdList sorted descending by battle dps with at most maxItemCount items.
        // maxItemCount must be at least 1, because with 0 the else branch reads index -1.
        if (outDdList.size() < maxItemCount) {
            int index = 0;
            // With >=, a newcomer with equal dps goes after existing ones.
            while(index < outDdList.size() && outDdList.get(index).battleStats().getDps() >= fighterItem.battleStats().getDps()) {
                index++;
            }
            outDdList.add(index, fighterItem);
        } else {
            // When the list is full, the newcomer must strictly beat the last entry; ties are
            // rejected.
            if (outDdList.get(maxItemCount - 1).battleStats().getDps() < fighterItem.battleStats().getDps()) {
                int index = maxItemCount - 2;
                while (index > -1 &&
                        outDdList.get(index).battleStats().getDps() < fighterItem.battleStats().getDps()) {
                    index--;
                }
                // Removing before inserting restores the size. Example: [90, 70, 50] with 60 stops
                // at index 1 and becomes [90, 70, 60].
                outDdList.remove(maxItemCount - 1);
                outDdList.add(index + 1, fighterItem);
            }
        }
    }

    /**
     * Adds the given fighter-item to the [outDdList] if its rawDps is higher than the lowest one in the array.
     * @param fighterItem the fighter-item to check for inclusion.
     * @param maxItemCount the maximum number of items the out-list is allowed to contain.
     * @param outDdList this list is where the content should be added, which is being sorted by damage.
     */
    public final void addTopByRawDps(@NotNull FighterItem fighterItem, int maxItemCount, @NotNull List<FighterItem> outDdList) {
        // Same rules as addTopByAttack, but ranked by rawDps, the cube value.
        if (outDdList.size() < maxItemCount) {
            int index = 0;
            while(index < outDdList.size() && outDdList.get(index).rawDps() >= fighterItem.rawDps()) {
                index++;
            }
            outDdList.add(index, fighterItem);
        } else {
            if (outDdList.get(maxItemCount - 1).rawDps() < fighterItem.rawDps()) {
                int index = maxItemCount - 2;
                while (index > -1 &&
                        outDdList.get(index).rawDps() < fighterItem.rawDps()) {
                    index--;
                }
                outDdList.remove(maxItemCount - 1);
                outDdList.add(index + 1, fighterItem);
            }
        }
    }

    private HistoryRecommender() {
    }

    private static final String TAG = Reflection.getOrCreateKotlinClass(HistoryRecommender.class).getSimpleName();
}
