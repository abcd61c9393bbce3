package com.evnorix.calcy.features.pvptrainer;

import static com.evnorix.calcy.features.FeatureFixture.await;
import static com.evnorix.calcy.features.FeatureFixture.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.calc.League2;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.Type;
import com.evnorix.calcy.image.analysis.PvpFightScreenAnalyzer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The PvP trainer overlay's session: each analysed fight screen shows the opponent, and long fights are kept. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PvpTrainerSessionTest {

    /** What the trainer overlay is told, as PvpTrainerView shows it. */
    static final class Overlay implements PvpTrainerViewModel.PvpTrainerViewListener {
        final List<String> names = new ArrayList<>();
        Type fastType;
        List<?> fastMoves;
        public void updateMonsterName(MonsterStats monster, boolean hasForms) { names.add(monster.getName()); }
        public void updateTypes(Type fastMoveType, Type chargedMoveType) { fastType = fastMoveType; }
        public void updateEffectiveness(MonsterStats monster, GameStats gameStats) {}
        public void updateMoves(List fast, List special, MonsterShadow shadow, GameStats gameStats) { fastMoves = fast; }
        public void resetOverlays() {}
    }

    private static void opponent(PvpTrainerViewModel trainer, GameStats g, int id, int[] shown) {
        trainer.startFromScreenResult(new PvpFightScreenAnalyzer.PvpTrainerScreenData(g.getMonster(id, 0).getBaseForm(), League2.GREAT),
                () -> { shown[0]++; return kotlin.Unit.INSTANCE; });
    }

    @Test
    public void fightScreensShowTheOpponentOnTheOverlay() {
        GlobalState state = state();
        GameStats g = state.getGameStats();
        PvpTrainerViewModel trainer = state.getLifecycle().getPvpTrainer();
        Overlay overlay = new Overlay();
        trainer.addItem(overlay);
        int[] shown = {0};

        opponent(trainer, g, 184, shown);
        await(() -> shown[0] == 1);
        assertEquals(List.of("Azumarill"), overlay.names);
        assertEquals(Type.WATER, overlay.fastType);
        assertEquals(g.getMonsterShadow(184, 0).getMovesFiltered(false, true), overlay.fastMoves);

        // the same opponent again is the same fight; a new one is shown
        opponent(trainer, g, 184, shown);
        opponent(trainer, g, 308, shown);
        await(() -> shown[0] == 3);
        assertEquals(List.of("Azumarill", "Medicham"), overlay.names);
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
}
