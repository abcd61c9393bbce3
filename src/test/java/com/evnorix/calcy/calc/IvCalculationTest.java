package com.evnorix.calcy.calc;

import static com.evnorix.calcy.FeatureScreensTest.cp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterRules;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.ShadowForm;
import com.evnorix.calcy.gamestats.ShippedGameStats;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.gamedata.CombLevelStats;
import appraisal.LevelSet;
import appraisal.OwnedPokemon;
import app.util.DoubleInterval;
import kotlin.Pair;

/** IVs from a scan's species, CP, HP and stardust cost, as the input overlay asks for them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IvCalculationTest {

    @After
    public void clear() {
        ShippedGameStats.clear();
    }

    /** The game's formulas: CP = floor((A+a) * sqrt(D+d) * sqrt(S+s) * cpm^2 / 10), HP = floor((S+s) * cpm), both at least 10. */
    private static int hp(MonsterStats m, int s, double level) {
        return Math.max(10, (int) Math.floor((m.getStamina() + s) * MonsterRules.INSTANCE.getCpMultiplier(level)));
    }

    @Test
    public void findsEveryIvCombinationThatGivesTheScannedCpAndHp() {
        GameStats gameStats = ShippedGameStats.load();
        MonsterStats azumarill = gameStats.getMonster(184, 0);
        int cp = cp(azumarill, 10, 14, 15, 20.0);
        int hp = hp(azumarill, 15, 20.0);

        // 2500 stardust a power-up: levels 19 to 20.5
        DoubleInterval range = CpCalculator.INSTANCE.getLevelRangeFromDust(2500, gameStats);
        List<Double> levels = CpCalculator.INSTANCE.getPossibleLevelsFromRange(range.getMin(), range.getMax());
        OwnedPokemon scan = new OwnedPokemon();
        scan.update(gameStats.getMonsterShadow(184, 0), cp, hp, new LevelSet(levels, false));
        List<?> found = CpCalculator.INSTANCE.calculateCombinationsFromValues(scan, 0).getCombinations();

        Set<String> expected = new HashSet<>();
        for (double level = 19.0; level <= 20.5; level += 0.5) {
            for (int a = 0; a <= 15; a++) {
                for (int d = 0; d <= 15; d++) {
                    for (int s = 0; s <= 15; s++) {
                        if (cp(azumarill, a, d, s, level) == cp && hp(azumarill, s, level) == hp) {
                            expected.add(new CombLevelStats(a, d, s, level).toString());
                        }
                    }
                }
            }
        }
        Set<String> actual = new HashSet<>();
        for (Object comb : found) {
            actual.add(comb.toString());
        }
        assertTrue(expected.contains("[10,14,15,20.0]"));
        assertEquals(expected, actual);
        assertEquals(expected.size(), found.size());
    }

    @Test
    public void stardustOnlyAShadowOrPurifiedFormPaysGivesItsLevelsAndForm() {
        GameStats gameStats = ShippedGameStats.load();
        // a purified form pays 90 % and a shadow form 120 % (rounded up) of the 2500 and 400 for levels 19 and 3
        int purifiedDust = (int) (2500 * gameStats.getPurifiedDustMultiplier());
        int shadowDust = (int) Math.ceil(400 * gameStats.getShadowDustMultiplier());
        assertNull(CpCalculator.INSTANCE.getLevelRangeFromDust(purifiedDust, gameStats));
        assertNull(CpCalculator.INSTANCE.getLevelRangeFromDust(shadowDust, gameStats));

        Pair<ShadowForm, DoubleInterval> purified = CpCalculator.INSTANCE.getShadowLevelRangeFromDust(purifiedDust, gameStats);
        Pair<ShadowForm, DoubleInterval> shadow = CpCalculator.INSTANCE.getShadowLevelRangeFromDust(shadowDust, gameStats);

        assertEquals(ShadowForm.box(ShadowForm.Companion.getPurifiedFlag()), purified.getFirst());
        assertEquals(19.0, purified.getSecond().getMin(), 0);
        assertEquals(20.5, purified.getSecond().getMax(), 0);
        assertEquals(ShadowForm.box(ShadowForm.Companion.getShadowFlag()), shadow.getFirst());
        assertEquals(3.0, shadow.getSecond().getMin(), 0);
        assertEquals(4.5, shadow.getSecond().getMax(), 0);
    }

    @Test
    public void aLuckyFloorGivesNoIvsWhenTheHpNeedsALowerStaminaIv() {
        MonsterStats azumarill = ShippedGameStats.load().getMonster(184, 0);
        // HP of stamina IV 0, below the lucky floor of 10: no combination with every IV at least 10 fits it
        int cp = cp(azumarill, 10, 12, 10, 20.0);
        int hp = hp(azumarill, 0, 20.0);

        List<?> found = CpCalculator.INSTANCE.calculateCombinations(azumarill, cp, hp, 20.0, 0, 10);

        assertEquals(0, found.size());
    }
}
