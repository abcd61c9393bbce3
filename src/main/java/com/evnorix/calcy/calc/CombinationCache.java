/*
 * Caches, per history item, three derived results in small newest-first lists: the full IV
 * combinations (up to 16 entries), a reduced critical subset (up to 3) and a per-monster map of CP
 * ranges (up to 3). The public getters look an item up and, on a miss, compute the value, prepend
 * it and return it. The critical subset is derived from the intern combinations, and
 * getBestCombination fills the CP-range map from the critical subset. Adding or replacing an
 * item's combinations drops its critical and min-max entries so they are rebuilt from the new
 * data.
 */
package com.evnorix.calcy.calc;

import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.gamestats.MonsterStats;
import app.gamedata.IvCombination;
import app.gamedata.CombLevelStats;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import app.util.AppLog;

public final class CombinationCache {

    private final static String TAG = CombinationCache.class.getSimpleName();

    public static final CombinationCacheCompanion Companion = new CombinationCacheCompanion();

    public static final class CombinationCacheCompanion  {
        private CombinationCacheCompanion() {
        }

        // keeps the newest entries (at the front) so that one more fits
        private <T> List<T> takeLastCombs(List<T> sourceList, int comCount) {
            // The first comCount - 1 entries are kept, so after the caller's add(0, ...) the list
            // never exceeds comCount; a full 16-entry intern list keeps 15 and grows back to 16,
            // losing the oldest entry at the end.
            return CollectionsKt.toMutableList(CollectionsKt.take(sourceList, comCount - 1));
        }
    }


    /**
     * The combinations are replaced in place by addCombinations when the same item object is added
     * again.
     */
    static final class CombinationEntry {
        public CombinationEntry(HistoryItem item, List<? extends IvCombination> combinations) {
            this.item = item;
            this.combinations = combinations;
        }

        public List<? extends IvCombination> getCombinations() {
            return combinations;
        }

        public HistoryItem getItem() {
            return item;
        }

        public void setCombinations(List<? extends IvCombination> combinations) {
            this.combinations = combinations;
        }

        private List<? extends IvCombination> combinations;
        private final HistoryItem item;
    }

    /**
     * The map is filled lazily by getMinMaxForMonster, one monster at a time.
     */
    static final class MinMaxEntry {


        public MinMaxEntry(HistoryItem item, Map<MonsterStats, CpCalculator.IvRange> minMaxCpCombsMap) {
            this.item = item;
            this.minMaxCpCombs = minMaxCpCombsMap;
        }

        public HistoryItem getItem() {
            return item;
        }

        public Map<MonsterStats, CpCalculator.IvRange> getMinMaxCpCombs() {
            return minMaxCpCombs;
        }

        private final HistoryItem item;
        private final Map<MonsterStats, CpCalculator.IvRange> minMaxCpCombs;
    }


    private List<CombinationEntry> internCombinations = new ArrayList<>();
    private List<CombinationEntry> criticalCombinations = new ArrayList<>();
    private List<MinMaxEntry> minMaxCombinations = new ArrayList<>();
    /**
     * findEntry sets this for the length of its scan, and writers spin in awaitUnlocked until it
     * is false again.
     */
    private boolean isLocked;

    /**
     * The item's critical and min-max entries are dropped first because they were derived from the
     * combinations being replaced. An empty list is still stored and only logged.
     */
    private synchronized void addIntern(HistoryItem historyItem, List<? extends IvCombination> combinations) {
        if (AppLog.INSTANCE.shouldLog() && combinations.isEmpty()) {
            AppLog.INSTANCE.logError(TAG, "addIntern() called with empty combinations for item: [" + HistoryItem.describe(historyItem) + ']');
        }

        invalidate(historyItem);
        awaitUnlocked();
        internCombinations = Companion.takeLastCombs(internCombinations, DEFAULT_INTERN_SIZE);
        internCombinations.add(0, new CombinationEntry(historyItem, combinations));
    }

    /**
     * Unlike addIntern, this does not invalidate any other list.
     */
    private synchronized void addInternCritical(HistoryItem historyItem, List<? extends IvCombination> combinations) {
        if (AppLog.INSTANCE.shouldLog() && combinations.isEmpty()) {
            AppLog.INSTANCE.logError(TAG, "addInternCritical() called with empty combinations for item: [" + HistoryItem.describe(historyItem) + ']');
        }
        awaitUnlocked();
        criticalCombinations = Companion.takeLastCombs(criticalCombinations, DEFAULT_CRITICAL_SIZE);
        criticalCombinations.add(0, new CombinationEntry(historyItem, combinations));
    }

    /**
     * No empty check here, because an empty map is the normal starting value.
     */
    private synchronized void addMinMax(HistoryItem historyItem, Map<MonsterStats, CpCalculator.IvRange> minMaxCpCombs) {
        awaitUnlocked();
        minMaxCombinations = Companion.takeLastCombs(minMaxCombinations, DEFAULT_MINMAX_SIZE);
        minMaxCombinations.add(0, new MinMaxEntry(historyItem, minMaxCpCombs));
    }

    /**
     * Removal goes by equals, not identity, so every entry equal to the item leaves both derived
     * lists. The intern list is left as is.
     */
    private synchronized void invalidate(final HistoryItem historyItem) {
        awaitUnlocked();
        // we remove each mapping to minMax and criticalCombinations too
        CollectionsKt.removeAll(criticalCombinations, new InternItemPredicate(historyItem));
        CollectionsKt.removeAll(minMaxCombinations, new CriticalItemMinMaxPredicate(historyItem));
    }

    /**
     * Returns the first match in list order (newest first), or null when nothing matches or the
     * list is empty.
     */
    private synchronized <T> T findEntry(List<T> list, Function1<T,Boolean> predicate) {

        isLocked = true;
        T ret = null;
        for (T t: list) {
            Boolean found = predicate.invoke(t);
            if (found) {
                ret = t;
                break;
            }
        }

        isLocked = false;
        return ret;
    }

    private void awaitUnlocked() {
        while (isLocked) {};
    }
    private static final int DEFAULT_INTERN_SIZE = 16;
    private static final int DEFAULT_CRITICAL_SIZE = 3;
    private static final int DEFAULT_MINMAX_SIZE = 3;


    /** Adds a list of combinations to be used later on.
     */
    public void addCombinations(HistoryItem historyItem, final List<? extends IvCombination> combinations) {

        // The lookup is by reference, so an equal but distinct HistoryItem object is added as a
        // new entry.
        CombinationEntry existingEntry = findEntry(internCombinations, new ItemIdentityPredicate(historyItem));
        List<? extends IvCombination> combs = new ArrayList<>(combinations);

        // An existing entry keeps its position and only its combinations change. The derived
        // entries are invalidated so they are recomputed from the new list.
        if (existingEntry != null) {
            existingEntry.setCombinations(combs);
            invalidate(historyItem);
        } else {
            addIntern(historyItem, combs);
        }
    }

    public void clear() {
        internCombinations = new ArrayList<>();
        criticalCombinations = new ArrayList<>();
        minMaxCombinations = new ArrayList<>();
    }


    /** Returns a cached set of possible combinations for the given item. */
    public List<? extends IvCombination> getInternCombinations(final HistoryItem historyItem) {
        // A hit uses equals matching, and both paths return a fresh copy that callers may change.
        CombinationEntry combinationEntry = findEntry(internCombinations, new ItemEntryPredicate(historyItem));

        if (combinationEntry != null)
            return new ArrayList<>(combinationEntry.getCombinations());


        // On a miss the item's own list is cached, and addIntern also drops any stale critical and
        // min-max entries for the item.
        List<? extends IvCombination> combs = historyItem.getCombinations();
        addIntern(historyItem, combs);
        return new ArrayList<>(combs);
    }

    public List<? extends IvCombination> getCriticalCombinations(HistoryItem historyItem) {
        CombinationEntry combinationEntry = findEntry(criticalCombinations, new CriticalItemEntryPredicate(historyItem));

        if (combinationEntry != null)
            return new ArrayList<>(combinationEntry.getCombinations());

        // On a miss the critical set is reduced from the intern combinations, which may fill the
        // intern cache first. The raw casts treat those combinations as CombLevelStats.
        List<? extends IvCombination> critComb = (List) IvCpAnalyzer.instance.reduceCombinations((List<CombLevelStats>) (List) getInternCombinations(historyItem));
        addInternCritical(historyItem, critComb);
        return new ArrayList<>(critComb);
    }


    public Map<MonsterStats, CpCalculator.IvRange> getMinMaxCpCombs(final HistoryItem historyItem) {
        MinMaxEntry minMaxEntry = findEntry(minMaxCombinations, new ItemMinMaxPredicate(historyItem));
        // The cached map itself is returned, not a copy, so ranges that getMinMaxForMonster adds
        // stay cached.
        if (minMaxEntry != null)
            return minMaxEntry.getMinMaxCpCombs();

        // missed the cache entirely
        final Map<MonsterStats, CpCalculator.IvRange> minMaxCpCombsMap = new LinkedHashMap<>();
        addMinMax(historyItem, minMaxCpCombsMap);

        return minMaxCpCombsMap;
    }


    /**
     * Looks up or creates the item's map, then takes the monster's range from it, computing the
     * range from the critical combinations when it is missing.
     */
    public CpCalculator.IvRange getBestCombination(final HistoryItem item, MonsterStats monster) {
        return getMinMaxForMonster(getMinMaxCpCombs(item), monster, getCriticalCombinations(item));
    }


    public CpCalculator.IvRange getMinMaxForMonster(final Map<MonsterStats,CpCalculator.IvRange> minMaxCpCombsMap
            ,final MonsterStats monster, final List<? extends IvCombination> combs) {
        // The first call for a monster computes and stores its range. Later calls return the
        // stored range and ignore combs.
        CpCalculator.IvRange minMaxCpValues = minMaxCpCombsMap.get(monster);
        if (minMaxCpValues == null) {
            // if not yet exists for that creature, build and cache as well

            minMaxCpValues = CpCalculator.INSTANCE.getMinMaxHpCombs(monster, combs);
            minMaxCpCombsMap.put(monster, minMaxCpValues);
        }

        return minMaxCpValues;
    }
}
