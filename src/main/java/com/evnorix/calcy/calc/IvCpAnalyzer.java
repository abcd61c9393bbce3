/*
 * Finds, among comparable history entries, the highest IV percent with its CP and the highest CP
 * with its IV percent. It also thins long lists of level/stat combinations and derives DPS figures
 * for one item. A single shared instance is exposed. findBestForItem and findBestForMonster both
 * feed one private scan that differs only in how entries are matched. Results come back in
 * IvCpResult or DpsResult holders.
 */
package com.evnorix.calcy.calc;

import java.util.ArrayList;
import java.util.List;

import app.util.AppLog;
import app.util.NumberFormatter;
import app.gamedata.CombLevelStats;
import app.gamedata.ShadowMonsterStats;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterShadow;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class IvCpAnalyzer {
    public static final IvCpAnalyzer instance = new IvCpAnalyzer();
    private static final String LOG_TAG;

    static {
        // The log tag is the class's simple name from Kotlin reflection; checkNotNull throws if
        // that name is null.
        String simpleName = Reflection.getOrCreateKotlinClass(IvCpAnalyzer.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        LOG_TAG = simpleName;
    }

    /**
     * Holds two pairs: the best IV with its CP, and the best CP with its IV. All four fields stay
     * -1 when no history entry matched.
     */
    public static final class IvCpResult {
        private final int cpOfMaxIv;
        private final double ivOfMaxCp;
        private final int maxCp;
        private final double maxIv;

        public IvCpResult(double maxIv, int cpOfMaxIv, double ivOfMaxCp, int maxCp) {
            this.maxIv = maxIv;
            this.cpOfMaxIv = cpOfMaxIv;
            this.ivOfMaxCp = ivOfMaxCp;
            this.maxCp = maxCp;
        }

        public final int getCpOfMaxIv() {
            return this.cpOfMaxIv;
        }

        public final double getIvOfMaxCp() {
            return this.ivOfMaxCp;
        }

        public final int getMaxCp() {
            return this.maxCp;
        }

        public final double getMaxIv() {
            return this.maxIv;
        }

        public final String formatIvOfMaxCp(String stringCp) {
            Intrinsics.checkNotNullParameter(stringCp, "stringCp");
            // Rounds half up to a whole percent, then appends the CP and the caller's unit label,
            // joined by narrow no-break spaces. For example, 0.876 becomes (int)(87.6+0.5)=88. The
            // unmatched value -1.0 becomes (int)(-99.5)=-99, because the cast truncates toward
            // zero.
            return ((int) ((this.ivOfMaxCp * 100) + 0.5d)) + "%\u202f(" + this.maxCp + "\u202f" + stringCp + ")";
        }

        public final String formatMaxIv(String stringCp) {
            Intrinsics.checkNotNullParameter(stringCp, "stringCp");
            return ((int) ((this.maxIv * 100) + 0.5d)) + "%\u202f(" + this.cpOfMaxIv + "\u202f" + stringCp + ")";
        }

        @Override
        public String toString() {
            return "(maxIv=" + this.maxIv + ", cpOfMaxIv=" + this.cpOfMaxIv + ", ivOfMaxCp=" + this.ivOfMaxCp + ", maxCp=" + this.maxCp + ")";
        }
    }

    /**
     * Holds the three DPS figures from calcDps; toString rounds each figure to two places.
     */
    public static final class DpsResult {
        private double movePerf;
        private double realDps;
        private double weaveDps;

        public DpsResult(double weaveDps, double realDps, double movePerf) {
            this.weaveDps = weaveDps;
            this.realDps = realDps;
            this.movePerf = movePerf;
        }

        public final double getMovePerf() {
            return this.movePerf;
        }

        public final double getRealDps() {
            return this.realDps;
        }

        public final double getWeaveDps() {
            return this.weaveDps;
        }

        @Override
        public String toString() {
            NumberFormatter numberFormatter = NumberFormatter.INSTANCE;
            return "weaveDps=" + numberFormatter.roundTo(this.weaveDps, 2) + ", realDps=" + numberFormatter.roundTo(this.realDps, 2) + ", movePerf=" + numberFormatter.roundTo(this.movePerf, 2);
        }
    }

    private IvCpAnalyzer() {
    }

    /**
     * Exactly one of item or monster is expected to be non-null, and that choice sets the matching
     * rule. The comparisons are strict, so on a tie the first entry seen wins. Both maxima start
     * at -1, so any entry with a non-negative value replaces them. The two maxima are tracked
     * independently, so one entry may set both.
     */
    private final IvCpResult findBestIvAndCp(HistoryItem item, MonsterShadow monster, List<HistoryItem> history) {
        double maxIv = -1.0d;
        int cpOfMaxIv = -1;
        double ivOfMaxCp = -1.0d;
        int maxCp = -1;
        long startTime = AppLog.INSTANCE.nanoTime();
        for (HistoryItem historyItem : history) {
            if (item != null) {
                HistoryItem.ItemMatcher itemMatcher = HistoryItem.ItemMatcher.INSTANCE;
                // Skips entries in another form and entries that isSameItemForScan reports as the
                // item itself, so the item is not compared with its own record.
                if (!itemMatcher.hasSameForm(item, historyItem) || itemMatcher.isSameItemForScan(item, historyItem)) {
                    continue;
                }
            } else {
                // When item is null, monster must be non-null; checkNotNull throws otherwise.
                Intrinsics.checkNotNull(monster);
                if (!historyItem.matchesMonster(monster)) {
                    continue;
                }
            }
            if (historyItem.getIvPercent() > maxIv) {
                cpOfMaxIv = historyItem.getCp();
                maxIv = historyItem.getIvPercent();
            }
            if (historyItem.getCp() > maxCp) {
                ivOfMaxCp = historyItem.getIvPercent();
                maxCp = historyItem.getCp();
            }
        }
        AppLog appLog = AppLog.INSTANCE;
        if (appLog.shouldLog()) {
            appLog.logInfo(LOG_TAG, "findBestCompareIvAndCp took(ms): " + (appLog.nanoTime() - startTime));
        }
        return new IvCpResult(maxIv, cpOfMaxIv, ivOfMaxCp, maxCp);
    }

    public final IvCpResult findBestForItem(HistoryItem item, List<HistoryItem> history) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(history, "history");
        return findBestIvAndCp(item, null, history);
    }

    public final IvCpResult findBestForMonster(MonsterShadow monster, List<HistoryItem> history) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        Intrinsics.checkNotNullParameter(history, "history");
        return findBestIvAndCp(null, monster, history);
    }

    /**
     * Lists under 200 entries come back unchanged, as the same instance. Otherwise the method
     * keeps the first and last entry of each run of consecutive entries with equal attack and
     * defense. For example, pairs A,A,A,B,C,C at indices 0 to 5 keep indices 0, 2, 3, 4 and 5.
     */
    public final List<CombLevelStats> reduceCombinations(List<CombLevelStats> combinations) {
        Intrinsics.checkNotNullParameter(combinations, "combinations");
        if (combinations.size() < 200) {
            return combinations;
        }
        long startTime = AppLog.INSTANCE.currentTime();
        ArrayList reduced = new ArrayList();
        reduced.add(combinations.get(0));
        int index = 0;
        // 1 while the previous pair differed, 0 while inside a run of equal attack/defense
        int afterChange = 1;
        int size = combinations.size() - 1;
        while (index < size) {
            Integer previousIndex = Integer.valueOf(index);
            index++;
            CombLevelStats previous = combinations.get(previousIndex.intValue());
            CombLevelStats current = combinations.get(Integer.valueOf(index).intValue());
            if (previous.getAttack() != current.getAttack() || previous.getDefense() != current.getDefense()) {
                // afterChange is 0 only when the previous pair was equal, so the previous entry
                // closes a run and is kept before the new entry.
                if (afterChange == 0) {
                    reduced.add(previous);
                }
                reduced.add(current);
                afterChange = 1;
            } else {
                afterChange = 0;
            }
        }
        // A trailing run never meets a differing pair, so its last entry is added here. The equals
        // check avoids adding an entry twice when it was already kept as current.
        Object lastKept = reduced.get(reduced.size() - 1);
        CombLevelStats lastEntry = combinations.get(combinations.size() - 1);
        if (!Intrinsics.areEqual(lastEntry, lastKept)) {
            reduced.add(lastEntry);
        }
        AppLog.INSTANCE.logTiming(LOG_TAG, "Reducing combination size from " + combinations.size() + " to " + reduced.size() + " critical combs", startTime);
        return reduced;
    }

    /**
     * The moveset DPS and movePerf use stats at the attacker level, which is at least 30: level 20
     * is evaluated at 30, and level 35 at 35. realDps combines that scored result with the stats
     * at the real level.
     */
    public final DpsResult calcDps(HistoryItem item, double level, boolean isBoosted, GameStats gameStats) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        // Attacker DPS is evaluated at level 30 or above
        double attackerLevel = Math.max(level, 30.0d);
        ShadowMonsterStats statsAtLevel = item.getStatsAtLevel(level);
        ShadowMonsterStats attackerStats = item.getStatsAtLevel(attackerLevel);
        DpsCalculator dpsCalculator = DpsCalculator.instance;
        DpsCalculator.ScoredDps scoredDps = dpsCalculator.calculateLeveledMovesetDps(attackerStats, item.getFastMove(), item.getChargeMove1(), item.getChargeMove2(), isBoosted, DpsCalculator.MoveRules.Companion.getDefault(), gameStats);
        double weaveDps = scoredDps.getDps();
        double movePerf = dpsCalculator.dpsRatioMonster(attackerStats, weaveDps, isBoosted, gameStats);
        double realDps = dpsCalculator.dpsToDefenseFraction(scoredDps, statsAtLevel, isBoosted);
        return new DpsResult(weaveDps, realDps, movePerf);
    }
}
