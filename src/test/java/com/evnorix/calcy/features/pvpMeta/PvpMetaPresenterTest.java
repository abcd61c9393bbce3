package com.evnorix.calcy.features.pvpMeta;

import static com.evnorix.calcy.features.FeatureFixture.scan;
import static com.evnorix.calcy.features.FeatureFixture.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import app.pvp.list.PvpCompactRow;
import app.pvp.list.PvpRankingRow;

import com.evnorix.calcy.FeatureScreensTest;
import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.ShellRun;
import com.evnorix.calcy.calc.League2;
import com.evnorix.calcy.gamestats.ShadowFormFlag;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import evnorix.calcy.R;

/** The PvP meta screen from the drawer: the meta per league without scans, the user's own history ranked with them. */
@RunWith(RobolectricTestRunner.class)
public class PvpMetaPresenterTest {
    @After
    public void release() {
        ShellRun.reset();
    }


    /** What the screen is told, as PvpMetaView shows it. */
    static final class Screen implements PvpMetaPresenter.PvpMetaView {
        List<?> meta = new ArrayList<>();
        List<?> history = new ArrayList<>();
        int hint = -1;
        public void setRecommendations(List r) { meta = r; }
        public void setHistoryEntries(List h) { history = h; }
        public void setLeague(League2 league) {}
        public void setMinCp(int minCp) {}
        public void setMaxCp(int maxCp) {}
        public void setFlagOn() {}
        public void setFlagOff() {}
        public void showSelectDefendersHint() { hint = 0; }
        public void showHint(int messageRes) { hint = messageRes; }
        public void hideHint() { hint = -1; }
    }

    private static List<String> names(List<?> rows) {
        List<String> names = new ArrayList<>();
        for (Object row : rows) {
            names.add(row instanceof PvpRankingRow ? ((PvpRankingRow) row).getName() : ((PvpCompactRow) row).getName());
        }
        return names;
    }

    @Test
    @Config(application = com.evnorix.calcy.CalcyApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
    public void metaScreenFromTheDrawerRanksTheMetaAndTheUserScans() throws Exception {
        Activity main = FeatureScreensTest.open(R.id.pvpMetaFragment);
        PvpMetaView view = FeatureScreensTest.find(main.getWindow().getDecorView(), PvpMetaView.class);
        RecyclerView meta = view.findViewById(R.id.pvp_recommendations_list);
        ShellRun.waitUntil(() -> meta.getAdapter().getItemCount() > 1 && meta.findViewHolderForAdapterPosition(0) != null, 20000);
        // no scans: the league's meta, every build within the Great League cap
        assertEquals("Venusaur", FeatureScreensTest.rowText(meta, 0, R.id.name));
        for (int i = 0; i < meta.getChildCount(); i++) {
            assertTrue(Integer.parseInt(FeatureScreensTest.rowText(meta, i, R.id.cp)) <= 1500);
        }

        // with scans: the user's monsters that fit the league, best rating first
        GlobalState state = GlobalState.getInstance();
        scan(state, 184, 20, 0, 15, 15, 3, 11, 13);
        scan(state, 308, 20, 0, 15, 15, 4, 17, 16);
        scan(state, 3, 20, 0, 15, 15, 1, 10, 8);
        scan(state, 1131, 40, 15, 15, 15, 5, 16, 12);
        scan(state, 552, 20, 0, 15, 15, 6, 14, 15);
        view.findViewById(R.id.button_switch_history).performClick();
        RecyclerView history = view.findViewById(R.id.pvp_history_list);
        ShellRun.waitUntil(() -> history.getAdapter().getItemCount() == 3 && history.findViewHolderForAdapterPosition(2) != null, 20000);
        List<String> names = new ArrayList<>();
        int previous = Integer.MAX_VALUE;
        for (int i = 0; i < 3; i++) {
            names.add(FeatureScreensTest.rowText(history, i, R.id.name));
            int rating = Integer.parseInt(FeatureScreensTest.rowText(history, i, R.id.rating));
            assertTrue(rating <= previous);
            previous = rating;
        }
        assertEquals(List.of("Venusaur", "Medicham", "Azumarill"), names);

        // Ultra League: Snorlax fits, the level-40 Mewtwo is above the cap
        view.findViewById(R.id.league_selector).findViewById(R.id.ultra).performClick();
        ShellRun.waitUntil(() -> history.getAdapter().getItemCount() > 3 && history.findViewHolderForAdapterPosition(3) != null, 20000);
        names.clear();
        for (int i = 0; i < history.getAdapter().getItemCount() && history.findViewHolderForAdapterPosition(i) != null; i++) {
            names.add(FeatureScreensTest.rowText(history, i, R.id.name));
        }
        assertTrue(names.toString(), names.contains("Snorlax") && !names.contains("Mewtwo"));
    }

    @Test
    @Config(application = Application.class)
    public void shadowsOnlyWhenIncludedAndANoScansHintWhenNothingFits() {
        GlobalState state = state();
        PvpMetaPresenter meta = state.getLifecycle().getPvpMeta();
        Screen screen = new Screen();
        meta.addItem(screen);
        meta.setIncludeShadowMonsters(false);
        scan(state, 1131, 40, 15, 15, 15, 5, 16, 12);
        meta.onScansLoaded();
        assertTrue(screen.history.isEmpty());
        assertEquals(R.string.hint_no_scans, screen.hint);

        state.getScanHistory().addScan(new com.evnorix.calcy.features.history.HistoryItem(
                state.getGameStats().getMonsterForm(308, 0, ShadowFormFlag.Companion.getShadowFlag()), 20.0,
                new app.gamedata.IvCombination(0, 15, 15), state.getCombinationStorage()));
        meta.onScansLoaded();
        assertTrue(screen.history.isEmpty());
        meta.setIncludeShadowMonsters(true);
        assertEquals(List.of("Medicham"), names(screen.history));
    }
}
