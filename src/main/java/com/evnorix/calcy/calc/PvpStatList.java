/*
 * Wraps a list of BoostedStat entries, each pairing a normal PvpStats with an optional boosted
 * one. It answers best-of queries over the normal-then-boosted sequence: highest stat product,
 * smallest minimum rank, and highest duel rating from a per-stat moveset search. filtered builds a
 * new list restricted by species equality and by isIndividualFlagged, reusing the same BoostedStat
 * objects. The factory wraps a plain list or concatenates several lists. BoostedStat fills in its
 * boosted entry only through applyBoost, so boosted results appear in queries only after
 * applyBoost has run.
 */
package com.evnorix.calcy.calc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterStats;


public final class PvpStatList {
    public static final PvpStatListFactory Companion = new PvpStatListFactory(null);
    private static final String LOG_TAG;
    /**
     * The list is held by reference: fromList and the ALL filter share it with their source.
     */
    private final List<BoostedStat> stats;

    static {
        String simpleName = Reflection.getOrCreateKotlinClass(PvpStatList.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        LOG_TAG = simpleName;
    }

    private PvpStatList(List stats) {
        this.stats = stats;
    }

    /**
     * Lets the factory reach the private constructor; the marker argument is ignored.
     */
    public PvpStatList(List list, DefaultConstructorMarker defaultConstructorMarker) {
        this(list);
    }

    /**
     * ALL returns the backing list itself, not a copy. BASE keeps entries whose species equals
     * monsterStats, and EVOS keeps the rest. NO_MEGAS drops entries whose species is flagged, and
     * EVOS_NO_MEGAS applies both EVOS and NO_MEGAS. monsterStats is not null-checked; if it is
     * null, BASE matches only entries whose species is null.
     */
    private final List<BoostedStat> filterStats(FilterMode filterMode, MonsterStats monsterStats) {
        List result;
        switch (filterMode) {
            case ALL:
                return stats;
            case BASE:
                result = new ArrayList();
                for (Object entry : stats) {
                    BoostedStat boostedStat = (BoostedStat) entry;
                    if (Intrinsics.areEqual(boostedStat.getSpecies(), monsterStats)) {
                        result.add(entry);
                    }
                }
                break;
            case EVOS:
                result = new ArrayList();
                for (Object entry : stats) {
                    if (!Intrinsics.areEqual(((BoostedStat) entry).getSpecies(), monsterStats)) {
                        result.add(entry);
                    }
                }
                break;
            case NO_MEGAS:
                result = new ArrayList();
                for (Object entry : stats) {
                    if (!((BoostedStat) entry).getSpecies().isIndividualFlagged()) {
                        result.add(entry);
                    }
                }
                break;
            case EVOS_NO_MEGAS:
                result = new ArrayList();
                for (Object entry : stats) {
                    BoostedStat boostedStat = (BoostedStat) entry;
                    if (!boostedStat.getSpecies().isIndividualFlagged() && !Intrinsics.areEqual(boostedStat.getSpecies(), monsterStats)) {
                        result.add(entry);
                    }
                }
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return result;
    }

    /**
     * All normal stats come first, then all boosted ones. Because the best-of searches keep the
     * earliest entry on ties, a normal stat beats an equal boosted one.
     */
    private final List<PvpStats> getAllStats() {
        return CollectionsKt.plus(getNormalStats(), getBoostedStats());
    }

    /**
     * Entries without a boosted stat are skipped, so this list can be shorter than stats.
     */
    private final List<PvpStats> getBoostedStats() {
        Iterable iterable = stats;
        ArrayList arrayList = new ArrayList();
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            PvpStats boosted = ((BoostedStat) it.next()).getBoosted();
            if (boosted != null) {
                arrayList.add(boosted);
            }
        }
        return arrayList;
    }

    private final List<PvpStats> getNormalStats() {
        Iterable iterable = stats;
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            arrayList.add(((BoostedStat) it.next()).getNormal());
        }
        return arrayList;
    }

    public final PvpStatList filtered(FilterMode filterMode, MonsterStats monsterStats) {
        Intrinsics.checkNotNullParameter(filterMode, "filterMode");
        return new PvpStatList(filterStats(filterMode, monsterStats));
    }

    /**
     * Returns null for an empty list. The comparison is strict, so ties keep the earlier entry:
     * products 5.0 (normal A), 7.0 (normal B), 7.0 (boosted A) yield normal B.
     */
    public final PvpStats getBestStat() {
        Object best;
        Iterator it = getAllStats().iterator();
        if (it.hasNext()) {
            best = it.next();
            if (it.hasNext()) {
                double statProduct = ((PvpStats) best).getStatProduct();
                do {
                    Object next = it.next();
                    double statProduct2 = ((PvpStats) next).getStatProduct();
                    if (Double.compare(statProduct, statProduct2) < 0) {
                        best = next;
                        statProduct = statProduct2;
                    }
                } while (it.hasNext());
            }
        } else {
            best = null;
        }
        return (PvpStats) best;
    }

    /**
     * Runs a full moveset search for every normal and boosted stat before picking the highest duel
     * rating, so the cost grows with both counts. Returns null when there are no stats. Ties keep
     * the earliest result.
     */
    public final LeveledFighter getBestResult(HistoryItem item, DpsCalculator.MoveRules legacyMoveRules, CombinationCache combinationStorage, GameStats gameStats) {
        Object best;
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(legacyMoveRules, "legacyMoveRules");
        Intrinsics.checkNotNullParameter(combinationStorage, "combinationStorage");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        Iterable all = getAllStats();
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(all, 10));
        Iterator it = all.iterator();
        while (it.hasNext()) {
            arrayList.add(DpsCalculator.instance.bestPvpMovesetFor(item, (PvpStats) it.next(), legacyMoveRules, combinationStorage, gameStats));
        }
        Iterator resultIterator = arrayList.iterator();
        if (resultIterator.hasNext()) {
            best = resultIterator.next();
            if (resultIterator.hasNext()) {
                double duelRating = ((LeveledFighter) best).getDuelRating();
                do {
                    Object next = resultIterator.next();
                    double nextDuelRating = ((LeveledFighter) next).getDuelRating();
                    if (Double.compare(duelRating, nextDuelRating) < 0) {
                        best = next;
                        duelRating = nextDuelRating;
                    }
                } while (resultIterator.hasNext());
            }
        } else {
            best = null;
        }
        return (LeveledFighter) best;
    }

    /**
     * Picks the boosted stat with the smallest minimum rank. Returns null when no entry has a
     * boosted stat, and ties keep the earliest entry.
     */
    public final PvpStats getBestRankedBoosted() {
        Object best;
        Iterator it = getBoostedStats().iterator();
        if (it.hasNext()) {
            best = it.next();
            if (it.hasNext()) {
                int value = ((PvpStats) best).getRank().getMin();
                do {
                    Object next = it.next();
                    int value2 = ((PvpStats) next).getRank().getMin();
                    if (value > value2) {
                        best = next;
                        value = value2;
                    }
                } while (it.hasNext());
            }
        } else {
            best = null;
        }
        return (PvpStats) best;
    }

    /**
     * Same selection over normal and boosted stats together; normals are scanned first, so a
     * normal wins a tie.
     */
    public final PvpStats getBestRankedStat() {
        Object best;
        Iterator it = getAllStats().iterator();
        if (it.hasNext()) {
            best = it.next();
            if (it.hasNext()) {
                int value = ((PvpStats) best).getRank().getMin();
                do {
                    Object next = it.next();
                    int value2 = ((PvpStats) next).getRank().getMin();
                    if (value > value2) {
                        best = next;
                        value = value2;
                    }
                } while (it.hasNext());
            }
        } else {
            best = null;
        }
        return (PvpStats) best;
    }

    /**
     * Interleaves each entry's normal stat with its boosted stat, if present. getAllStats instead
     * groups all normals before all boosted stats.
     */
    public final List<PvpStats> toFlatList() {
        List<PvpStats> flatList = new ArrayList<>();
        Iterator it = stats.iterator();
        while (it.hasNext()) {
            BoostedStat boostedStat = (BoostedStat) it.next();
            flatList.add(boostedStat.getNormal());
            app.util.CollectionsKt.addIfNotNull(flatList, boostedStat.getBoosted());
        }
        return flatList;
    }

    @Override
    public String toString() {
        // A limit of -1 lists every entry without truncation.
        return "pvpStatList=" + CollectionsKt.joinToString(stats, ", ", "", "", -1, "...", null);
    }

    public enum FilterMode {
        ALL,
        BASE,
        EVOS,
        NO_MEGAS,
        EVOS_NO_MEGAS;

        private static final EnumEntries<FilterMode> entries = EnumEntriesKt.enumEntries(values());
    }

    public static final class PvpStatListFactory {
        private PvpStatListFactory() {
        }

        public PvpStatListFactory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Concatenates entries in input order without removing duplicates. The BoostedStat objects
         * are shared with the source lists.
         */
        public final PvpStatList merge(List<PvpStatList> pvpStatsList) {
            Intrinsics.checkNotNullParameter(pvpStatsList, "pvpStatsList");
            Iterable iterable = pvpStatsList;
            ArrayList arrayList = new ArrayList();
            Iterator it = iterable.iterator();
            while (it.hasNext()) {
                CollectionsKt.addAll(arrayList, ((PvpStatList) it.next()).stats);
            }
            return new PvpStatList(arrayList, null);
        }

        /**
         * Wraps the given list without copying it, so later changes to that list show in this one.
         */
        public final PvpStatList fromList(List<BoostedStat> statList) {
            Intrinsics.checkNotNullParameter(statList, "statList");
            return new PvpStatList(statList, null);
        }
    }

    /**
     * Pairs a required normal stat with a boosted stat that may be null. The computed flag stops
     * applyBoost from recomputing.
     */
    public static final class BoostedStat {
        private PvpStats boosted;
        private boolean computed;
        private final PvpStats normal;

        public BoostedStat(PvpStats normal, PvpStats boosted, boolean computed) {
            Intrinsics.checkNotNullParameter(normal, "normal");
            this.normal = normal;
            this.boosted = boosted;
            this.computed = computed;
        }

        /**
         * Returns null when the cache holds no critical combinations for the item. Otherwise it
         * recalculates the stat at the item's first level, using the IV range resolved for the
         * stat's species.
         */
        private final PvpStats computeBoosted(PvpStats pvpStats, HistoryItem historyItem, boolean withRank, CombinationCache combinationCache, CandidateFinder candidateFinder, GameStats gameStats) {
            List criticalCombinations = combinationCache.getCriticalCombinations(historyItem);
            if (criticalCombinations.isEmpty()) {
                return null;
            }
            Map minMaxCpCombs = combinationCache.getMinMaxCpCombs(historyItem);
            MonsterStats species = pvpStats.getSpecies();
            // Other species need their CP recalculated; the scanned species keeps the item's CP
            return pvpStats.recalculateWith(!Intrinsics.areEqual(species, historyItem.getSpeciesCopy()) ? CpCalculator.INSTANCE.calculateCpForCombination(species, resolvePool(combinationCache, minMaxCpCombs, criticalCombinations, species).getMin(), historyItem.getFirstLevel()) : historyItem.getCp(), historyItem.getFirstLevel(), resolvePool(combinationCache, minMaxCpCombs, criticalCombinations, species), criticalCombinations, withRank, candidateFinder, gameStats);
        }

        private static final CpCalculator.IvRange resolvePool(CombinationCache combinationCache, Map minMaxCpCombs, List criticalCombinations, MonsterStats monsterStats) {
            return combinationCache.getMinMaxForMonster(minMaxCpCombs, monsterStats, criticalCombinations);
        }

        /**
         * computed is set before the work, so an object built with computed true, or one already
         * processed, is never recomputed, even when the result was null. A result is stored only
         * if it is non-null and not equivalent to the normal stat; otherwise boosted keeps its
         * previous value.
         */
        public final void applyBoost(HistoryItem item, boolean withRank, CombinationCache combinationStorage, CandidateFinder pvpRankCalculator, GameStats gameStats) {
            Intrinsics.checkNotNullParameter(item, "item");
            Intrinsics.checkNotNullParameter(combinationStorage, "combinationStorage");
            Intrinsics.checkNotNullParameter(pvpRankCalculator, "pvpRankCalculator");
            Intrinsics.checkNotNullParameter(gameStats, "gameStats");
            if (this.computed) {
                return;
            }
            this.computed = true;
            PvpStats computedBoosted = computeBoosted(this.normal, item, withRank, combinationStorage, pvpRankCalculator, gameStats);
            if (computedBoosted == null || computedBoosted.isEquivalentTo(this.normal)) {
                return;
            }
            this.boosted = computedBoosted;
        }

        public final PvpStats getBoosted() {
            return this.boosted;
        }

        public final PvpStats getNormal() {
            return this.normal;
        }

        public final MonsterStats getSpecies() {
            return this.normal.getSpecies();
        }

        /**
         * The normal stat is ranked at the cached level, and the boosted stat, if present, at the
         * second PvP max level.
         */
        public final void updateRanks(CandidateFinder pvpRankCalculator, GameStats gameStats) {
            Intrinsics.checkNotNullParameter(pvpRankCalculator, "pvpRankCalculator");
            Intrinsics.checkNotNullParameter(gameStats, "gameStats");
            PvpStats.updateRank$default(this.normal, gameStats.getCachedLevel(), pvpRankCalculator, false, 4, null);
            PvpStats pvpStats = this.boosted;
            if (pvpStats != null) {
                PvpStats.updateRank$default(pvpStats, gameStats.getSecondPvpMaxLevel(), pvpRankCalculator, false, 4, null);
            }
        }

        @Override
        public String toString() {
            PvpStats pvpStats = this.normal;
            PvpStats pvpStats2 = this.boosted;
            // Prints the normal stat, then the boosted stat's description, or "null" when there is
            // none.
            return pvpStats + " (boosted: " + (pvpStats2 != null ? pvpStats2.describe() : null) + ")";
        }
    }
}
