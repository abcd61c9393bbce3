package app.powerup.preview;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.server.AdSessionTracker;

import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.calc.CpCalculator;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterRules;
import com.evnorix.calcy.gamestats.ShadowFormFlag;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Stardust, candy and XL candy of a power-up range across the cost brackets, lucky and shadow. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LevelUpCostTest {

    @After
    public void closeTracker() {
        AdSessionTracker.Companion.clearCurrent();
    }

    private static int[] tableSum(double from, double to) {
        MonsterRules rules = MonsterRules.INSTANCE;
        int[] sum = new int[3];
        for (double l = from; l < to; l += 0.5) {
            sum[0] += rules.getCpBreakpoints()[rules.levelToHalfIndex(l)];
            sum[1] += rules.getCandyCosts()[rules.getPowerUpIndex(l)];
            sum[2] += rules.getXlCandyCosts()[rules.getPowerUpIndex(l)];
        }
        return sum;
    }

    @Test
    public void costsFollowTheBracketsAndTheFormModifiers() {
        Context context = RuntimeEnvironment.getApplication();
        GameStats gameStats = new GlobalState(context, AdSessionTracker.Companion.getOrCreate(context)).getGameStats();
        CpCalculator calc = CpCalculator.INSTANCE;
        int normal = ShadowFormFlag.Companion.getNormalFlag();

        // 30 -> 31.5 crosses from the 5000 dust / 4 candy bracket into 6000 / 6.
        int[] expected = tableSum(30, 31.5);
        CpCalculator.UpgradeCost cost = calc.calculateLevelUpCost(30, 31.5, false, normal, false, gameStats);
        assertEquals(expected[0], cost.getDust());
        assertEquals(expected[1], cost.getCandy());
        assertEquals(0, cost.getXl());

        // Past 40 only XL candy is paid.
        int[] xl = tableSum(40, 41);
        cost = calc.calculateLevelUpCost(40, 41, false, normal, false, gameStats);
        assertEquals(0, cost.getCandy());
        assertEquals(xl[2], cost.getXl());
        assertEquals(xl[0], cost.getDust());

        // Lucky: each power-up's dust scaled by the lucky multiplier.
        cost = calc.calculateLevelUpCost(30, 31.5, true, normal, false, gameStats);
        int lucky = 0;
        for (double l = 30; l < 31.5; l += 0.5) {
            lucky += (int) (MonsterRules.INSTANCE.getCpBreakpoints()[MonsterRules.INSTANCE.levelToHalfIndex(l)] * gameStats.getLuckyDustMultiplier());
        }
        assertEquals(lucky, cost.getDust());

        // Shadow: dust and candy rounded up after the shadow multipliers.
        cost = calc.calculateLevelUpCost(30, 31.5, false, ShadowFormFlag.Companion.getShadowFlag(), false, gameStats);
        int shadowDust = 0;
        int shadowCandy = 0;
        for (double l = 30; l < 31.5; l += 0.5) {
            shadowDust += (int) Math.ceil(MonsterRules.INSTANCE.getCpBreakpoints()[MonsterRules.INSTANCE.levelToHalfIndex(l)] * gameStats.getShadowDustMultiplier() - 1e-5);
            shadowCandy += (int) Math.ceil(MonsterRules.INSTANCE.getCandyCosts()[MonsterRules.INSTANCE.getPowerUpIndex(l)] * gameStats.getShadowCandyMultiplier() - 1e-5);
        }
        assertEquals(shadowDust, cost.getDust());
        assertEquals(shadowCandy, cost.getCandy());

        // Nothing to pay when the target is not above the start.
        cost = calc.calculateLevelUpCost(31.5, 30, false, normal, false, gameStats);
        assertEquals(0, cost.getDust() + cost.getCandy() + cost.getXl());
    }
}
