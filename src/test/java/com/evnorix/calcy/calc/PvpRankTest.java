package com.evnorix.calcy.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterRules;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.ShippedGameStats;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.gamedata.CombLevelStats;
import app.gamedata.IvCombination;
import app.util.IntInterval;

/** PvP ranks of a species' IVs in a league, as the PvP details screen and a scanned monster's PvP stats ask for them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PvpRankTest {

    @After
    public void clear() {
        ShippedGameStats.clear();
    }

    /** Each IV triple at its highest half level up to maxLevel with CP at most cap; product atk * def * floor(hp). */
    private static Map<String, Double> products(MonsterStats m, int cap, double maxLevel) {
        Map<String, Double> products = new HashMap<>();
        for (int a = 0; a <= 15; a++) {
            for (int d = 0; d <= 15; d++) {
                for (int s = 0; s <= 15; s++) {
                    for (double level = maxLevel; level >= 1.0; level -= 0.5) {
                        double cpm = MonsterRules.INSTANCE.getCpMultiplier(level);
                        int cp = (int) Math.floor((m.getAttack() + a) * Math.sqrt(m.getDefense() + d)
                                * Math.sqrt(m.getStamina() + s) * cpm * cpm / 10);
                        if (cp <= cap) {
                            products.put(a + "," + d + "," + s, (m.getAttack() + a) * cpm * (m.getDefense() + d) * cpm
                                    * Math.floor((m.getStamina() + s) * cpm));
                            break;
                        }
                    }
                }
            }
        }
        return products;
    }

    @Test
    public void rankOneInGreatLeagueHasTheHighestStatProductUnderTheCap() {
        MonsterStats medicham = ShippedGameStats.load().getMonster(308, 0);
        Map<String, Double> products = products(medicham, 1500, 50.0);
        double best = Collections.max(products.values());
        Set<String> expectedFirst = new HashSet<>();
        for (Map.Entry<String, Double> entry : products.entrySet()) {
            if (best - entry.getValue() < 1e-6) {
                expectedFirst.add(entry.getKey());
            }
        }

        // the screen's default: XL candy allowed (level 50), no best buddy
        List<PvpRankCalc.RankedCombination> ranked = PvpRankCalc.INSTANCE.rankCombinations(50.0, medicham, League2.GREAT,
                new DefaultCandidateFinder());

        Set<String> first = new HashSet<>();
        for (PvpRankCalc.RankedCombination entry : ranked) {
            if (entry.getRank() == 1) {
                IvCombination iv = entry.getIv();
                first.add(iv.getAttack() + "," + iv.getDefense() + "," + iv.getStamina());
                assertEquals(best, entry.getPercent(), 1e-6);
                assertTrue(CpCalculator.INSTANCE.calculateCpForCombination(medicham, iv, entry.getLevel()) <= 1500);
            }
        }
        assertEquals(expectedFirst, first);
        assertEquals(1, ranked.get(0).getRank());
        assertEquals(4096, ranked.size());
    }

    @Test
    public void masterLeagueHasNoCapSoRankOneIsPerfectIvsAtTheMaxLevel() {
        MonsterStats mewtwo = ShippedGameStats.load().getMonster(1131, 0);

        List<PvpRankCalc.RankedCombination> ranked = PvpRankCalc.INSTANCE.rankCombinations(50.0, mewtwo, League2.MASTER,
                new DefaultCandidateFinder());

        PvpRankCalc.RankedCombination first = ranked.get(0);
        assertEquals(1, first.getRank());
        assertEquals(15, first.getIv().getAttack());
        assertEquals(15, first.getIv().getDefense());
        assertEquals(15, first.getIv().getStamina());
        assertEquals(50.0, first.getLevel(), 0);
        assertEquals(2, ranked.get(1).getRank());
    }

    @Test
    public void aScannedMonstersRankCountsTheIvsWithAHigherStatProduct() {
        GlobalState state = ShippedGameStats.state();
        GameStats gameStats = state.getGameStats();
        MonsterStats medicham = gameStats.getMonster(308, 0);
        HistoryItem scanned = new HistoryItem(gameStats.getMonsterShadow(308, 0), 20.0, new IvCombination(15, 15, 15),
                state.getCombinationStorage());

        PvpStats stats = scanned.getPvpRankForAllCups(League.Companion.of(League2.GREAT), false, true, state.getCombinationStorage(),
                new DefaultCandidateFinder(), gameStats, false, false, false).getBestRankedStat();

        Map<String, Double> products = products(medicham, 1500, gameStats.getCachedLevel());
        double own = products.get("15,15,15");
        int higher = 0;
        for (double product : products.values()) {
            if (product - own > 1e-6) {
                higher++;
            }
        }
        assertTrue(higher > 0);
        assertEquals(higher + 1, stats.getRank().getMin());
        assertEquals(higher + 1, stats.getRank().getMax());
    }

    @Test
    public void aScanWithTwoPossibleIvsGivesTheBetterRankFirst() {
        GameStats gameStats = ShippedGameStats.state().getGameStats();
        MonsterStats medicham = gameStats.getMonster(308, 0);
        Map<String, Double> products = products(medicham, 1500, gameStats.getCachedLevel());
        double low = Math.min(products.get("15,15,15"), products.get("0,15,15"));
        double high = Math.max(products.get("15,15,15"), products.get("0,15,15"));
        int aboveLow = 0;
        int aboveHigh = 0;
        for (double product : products.values()) {
            if (product - low > 1e-6) aboveLow++;
            if (product - high > 1e-6) aboveHigh++;
        }

        PvpStatCalculator.RatedStatProduct range = new PvpStatCalculator.RatedStatProduct(
                new PvpStatCalculator.StatProductResult(low, new IvCombination(15, 15, 15), 20.0),
                new PvpStatCalculator.StatProductResult(high, new IvCombination(0, 15, 15), 20.0), 1.0);
        IntInterval rank = PvpRankCalc.INSTANCE.getRankRange(gameStats.getCachedLevel(), medicham, range, null, League2.GREAT,
                new DefaultCandidateFinder());

        assertEquals(aboveHigh + 1, rank.getMin());
        assertEquals(aboveLow + 1, rank.getMax());

        // the same two IVs given as combinations instead of stat products give the same range
        List<CombLevelStats> combs = Arrays.asList(new CombLevelStats(15, 15, 15, 20.0), new CombLevelStats(0, 15, 15, 20.0));
        IntInterval combRank = PvpRankCalc.INSTANCE.getRankRange(gameStats.getCachedLevel(), medicham, null, combs, League2.GREAT,
                new DefaultCandidateFinder());

        assertEquals(aboveHigh + 1, combRank.getMin());
        assertEquals(aboveLow + 1, combRank.getMax());
    }
}
