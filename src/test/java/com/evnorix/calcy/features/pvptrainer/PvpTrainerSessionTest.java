package com.evnorix.calcy.features.pvptrainer;

import static com.evnorix.calcy.features.FeatureFixture.await;
import static com.evnorix.calcy.features.FeatureFixture.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.HotButtonController;

import com.evnorix.calcy.CalcyAppManager;
import com.evnorix.calcy.FeatureScreensTest;
import com.evnorix.calcy.ShellRun;

import evnorix.calcy.R;

import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.calc.League2;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.Type;
import com.evnorix.calcy.image.analysis.PvpFightScreenAnalyzer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The PvP trainer overlay: each analysed fight screen the display is handed shows the opponent, and long fights are kept. */
@RunWith(RobolectricTestRunner.class)
public class PvpTrainerSessionTest {
    @After
    public void release() {
        ShellRun.reset();
    }


    @Test
    @Config(application = com.evnorix.calcy.CalcyApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
    public void fightScreensShowTheOpponentOnTheOverlay() throws Exception {
        ShellRun.main();
        GameStats g = GlobalState.getInstance().getGameStats();
        HotButtonController display = CalcyAppManager.getInstance().getMainScreen();

        // what the scan receiver hands the display for an analysed fight screen
        display.showPvpScanOutput(new PvpFightScreenAnalyzer.PvpTrainerScreenResult(g.getMonster(184, 0).getBaseForm()));
        TextView name = FeatureScreensTest.overlay(TextView.class, R.id.monster_name);
        ShellRun.waitUntil(() -> name.getText().toString().equals("Azumarill"), 20000);
        assertEquals("Azumarill", name.getText().toString());
        RecyclerView fast = FeatureScreensTest.overlay(RecyclerView.class, R.id.list_fast_moves);
        ShellRun.waitUntil(() -> fast.getAdapter() != null && fast.getAdapter().getItemCount() > 0, 20000);
        assertEquals(g.getMonsterShadow(184, 0).getMovesFiltered(false, true).size(), fast.getAdapter().getItemCount());

        // a new opponent is shown
        display.showPvpScanOutput(new PvpFightScreenAnalyzer.PvpTrainerScreenResult(g.getMonster(308, 0).getBaseForm()));
        ShellRun.waitUntil(() -> name.getText().toString().equals("Medicham"), 20000);
        assertEquals("Medicham", name.getText().toString());
    }

    @Test
    @Config(application = Application.class)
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
}
