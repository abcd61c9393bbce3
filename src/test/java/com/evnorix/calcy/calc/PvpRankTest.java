package com.evnorix.calcy.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evnorix.calcy.gamestats.MonsterRules;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.ShippedGameStats;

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

import app.gamedata.IvCombination;

/** PvP ranks of a species' IVs in a league, as the PvP details screen asks for them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PvpRankTest {

    @After
    public void clear() {
        ShippedGameStats.clear();
    }

    @Test
    public void rankOneInGreatLeagueHasTheHighestStatProductUnderTheCap() {
        MonsterStats medicham = ShippedGameStats.load().getMonster(308, 0);
        // each IV triple at its highest half level up to 50 with CP at most 1500; product atk * def * floor(hp)
        Map<String, Double> products = new HashMap<>();
        for (int a = 0; a <= 15; a++) {
            for (int d = 0; d <= 15; d++) {
                for (int s = 0; s <= 15; s++) {
                    for (double level = 50.0; level >= 1.0; level -= 0.5) {
                        double cpm = MonsterRules.INSTANCE.getCpMultiplier(level);
                        int cp = (int) Math.floor((medicham.getAttack() + a) * Math.sqrt(medicham.getDefense() + d)
                                * Math.sqrt(medicham.getStamina() + s) * cpm * cpm / 10);
                        if (cp <= 1500) {
                            products.put(a + "," + d + "," + s, (medicham.getAttack() + a) * cpm * (medicham.getDefense() + d) * cpm
                                    * Math.floor((medicham.getStamina() + s) * cpm));
                            break;
                        }
                    }
                }
            }
        }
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
}
