package battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.trainer.BallType;
import app.trainer.BerryType;

import com.evnorix.calcy.gamestats.MonsterRules;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The catch formula: chance per throw, ball and berry; a throw past the circle; an invalid level. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CatchChanceRulesTest {

    @Test
    public void chanceGrowsWithBallAndBerryAndIsCappedOrInvalid() {
        CatchCalculator calc = CatchCalculator.INSTANCE;
        BallType poke = BallType.Companion.getPokeBall();
        BallType great = BallType.Companion.getGreatBall();
        BerryType small = BerryType.Companion.getSmallBerry();
        double twoCpm = 2 * MonsterRules.INSTANCE.getCpMultiplier(20);

        double plain = calc.calculateCatchChance(0.2, 20, poke, small, 1, 1);
        double expected = 1 - Math.pow(1 - 0.2 / twoCpm, poke.getMultiplier() * small.getMultiplier());
        assertEquals(expected, plain, 1e-9);
        assertTrue(calc.calculateCatchChance(0.2, 20, great, small, 1, 1) > plain);
        assertTrue(calc.calculateCatchChance(0.2, 20, poke, small.next(), 1, 1) > plain);
        assertEquals(1.0, calc.calculateCatchChance(twoCpm, 20, poke, small, 1, 1), 0);
        assertEquals(-1.0, calc.calculateCatchChance(0.2, 99, poke, small, 1, 1), 0);
    }
}
