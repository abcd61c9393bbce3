package com.evnorix.calcy.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.ShippedGameStats;
import com.evnorix.calcy.gamestats.Type;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Raid counters: DPS with type effectiveness, as the species screen asks for them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountersTest {

    @After
    public void clear() {
        ShippedGameStats.clear();
    }

    private static List<CpCalculator.CounterResult> counters(GameStats gameStats, int defenderId) {
        // as the species screen asks: 10 counters, legendaries, legacy and elite moves, every moveset
        return CpCalculator.INSTANCE.getBestCounters(gameStats.getMonsterShadow(defenderId, 0), 10, true,
                new DpsCalculator.MoveRules(true, true), false, false, false, true, gameStats.getDefenderTier(), gameStats);
    }

    private static double dps(List<CpCalculator.CounterResult> counters, String attacker, String fast, String charged) {
        for (CpCalculator.CounterResult counter : counters) {
            if (counter.getAttacker().getName().equals(attacker) && counter.getFastMove().getName().equals(fast)
                    && counter.getChargeMove().getName().equals(charged)) {
                return counter.getDps();
            }
        }
        throw new AssertionError(attacker + " " + fast + " " + charged + " not among " + counters);
    }

    @Test
    public void countersRankByDpsWithTypeEffectiveness() {
        GameStats gameStats = ShippedGameStats.load();
        List<CpCalculator.CounterResult> vsVenusaur = counters(gameStats, 3);
        List<CpCalculator.CounterResult> vsSnorlax = counters(gameStats, 552);

        assertEquals(10, vsVenusaur.size());
        for (int i = 1; i < vsVenusaur.size(); i++) {
            assertTrue(vsVenusaur.get(i - 1).getDps() >= vsVenusaur.get(i).getDps());
        }
        // Mewtwo's psychic and ice moves hit grass/poison super effectively
        CpCalculator.CounterResult best = vsVenusaur.get(0);
        assertEquals("Mewtwo", best.getAttacker().getName());
        Type charged = best.getChargeMove().getType();
        assertEquals(gameStats.getSuperEffectiveMultiplier(),
                gameStats.getTypeEffectiveness(charged, Type.GRASS) * gameStats.getTypeEffectiveness(charged, Type.POISON), 1e-9);
        // against a normal type, where nothing is super effective, the stronger neutral Hyper Beam
        // beats Psychic; against Venusaur Psychic's bonus turns that round
        assertTrue(dps(vsSnorlax, "Mewtwo", "Confusion", "Hyper Beam") > dps(vsSnorlax, "Mewtwo", "Confusion", "Psychic"));
        assertTrue(dps(vsVenusaur, "Mewtwo", "Confusion", "Psychic") > dps(vsVenusaur, "Mewtwo", "Confusion", "Hyper Beam"));
    }

    @Test
    public void aPvpTierRanksTheLeaguesFightersAgainstTheDefender() {
        GameStats gameStats = ShippedGameStats.load();
        DefenderTier greatLeague = gameStats.findTier(7);
        assertTrue(greatLeague.isPvp());

        List<CpCalculator.CounterResult> counters = CpCalculator.INSTANCE.getBestCounters(gameStats.getMonsterShadow(308, 0), 3, true,
                new DpsCalculator.MoveRules(true, true), true, false, false, true, greatLeague, gameStats);

        assertEquals(3, counters.size());
        for (int i = 1; i < counters.size(); i++) {
            assertTrue(counters.get(i - 1).getDps() >= counters.get(i).getDps());
        }
    }
}
