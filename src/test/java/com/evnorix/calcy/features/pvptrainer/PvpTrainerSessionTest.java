package com.evnorix.calcy.features.pvptrainer;

import static com.evnorix.calcy.features.FeatureFixture.state;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.gamestats.GameStats;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The PvP trainer's session: long fights are kept (the overlay's job test is GameScreenScanTest.pvpFightShowsTheOpponentInTheTrainer). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PvpTrainerSessionTest {
    @After
    public void release() {
        com.evnorix.calcy.features.FeatureFixture.release();
    }


    @Test
    public void onlyFightsOfFortySecondsAreStoredWithTheirLastScanFlagged() {
        GlobalState state = state();
        GameStats g = state.getGameStats();
        PvpTrainerSession session = new PvpTrainerSession(state.getSettings(), "pref_pvp_trainer_historyV2");
        session.addScan(new PvpTrainerViewModel.FormState(null, g.getMonster(184, 0)), 1_000L);
        session.addScan(new PvpTrainerViewModel.FormState(null, g.getMonster(308, 0)), 30_000L);
        session.finishFight();
        session.addScan(new PvpTrainerViewModel.FormState(null, g.getMonster(552, 0)), 100_000L);
        session.addScan(new PvpTrainerViewModel.FormState(null, g.getMonster(3, 0)), 140_000L);
        session.finishFight();
        session.saveHistory();

        List<?> stored = new PvpTrainerSession(state.getSettings(), "pref_pvp_trainer_historyV2").deserializeHistory(g);
        assertEquals(2, stored.size());
        PvpTrainerSession.FightScan first = (PvpTrainerSession.FightScan) stored.get(0);
        PvpTrainerSession.FightScan last = (PvpTrainerSession.FightScan) stored.get(1);
        assertEquals(List.of("Snorlax", 100_000L, false), List.of(first.getMonster().getName(), first.getTimeMs(), first.isFlagged()));
        assertEquals(List.of("Venusaur", 140_000L, true), List.of(last.getMonster().getName(), last.getTimeMs(), last.isFlagged()));
    }

    @Test
    public void aStoredScanOfAMonsterTheGameStatsDoNotKnowIsDropped() {
        GlobalState state = state();
        PvpTrainerSession session = new PvpTrainerSession(state.getSettings(), "pref_pvp_trainer_historyV2");
        session.setHistoryPref("¶99999§0§1000§¶552§0§100000§X");

        List<?> stored = session.deserializeHistory(state.getGameStats());
        assertEquals(1, stored.size());
        assertEquals("Snorlax", ((PvpTrainerSession.FightScan) stored.get(0)).getMonster().getName());
    }
}
