package com.evnorix.calcy.features.pvpMonsterConfig;

import static com.evnorix.calcy.features.FeatureFixture.await;
import static com.evnorix.calcy.features.FeatureFixture.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.ui.MenuAction;

import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.PvpSettingsManager;
import com.evnorix.calcy.calc.League2;
import com.evnorix.calcy.gamestats.MonsterStats;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The PvP monster config screen's presenter: per-league flags per species, filter, cutoffs, stored and read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PvpMonsterConfigPresenterTest {

    /** What the screen is told, as PvpMonsterConfigView shows it. */
    static final class Screen implements PvpMonsterConfigPresenter.PvpMonsterConfigView {
        List<PvpMonsterEntry> entries = new ArrayList<>();
        Map<League2, String> ranks;
        boolean loading;
        public void showLoading() { loading = true; }
        public void hideLoading() { loading = false; }
        public void setEntries(List<PvpMonsterEntry> e) { entries = new ArrayList<>(e); }
        public void updateEntry(int position, PvpMonsterEntry entry) { entries.set(position, entry); }
        public boolean shouldShowInfo() { return false; }
        public void showDialog(String title, String text) {}
        public void setSortModes(List<? extends PvpMonsterConfigPresenter.SortMode> sortModes) {}
        public void setFilter(String filter, boolean includeFamily) {}
        public void setSortLabel(String label) {}
        public void setRankOverrides(Map<League2, String> rankOverrides) { ranks = rankOverrides; }
        public void showLeagueMenuItems(League2 league, List<MenuAction> menuItems) {}
        public void showOptionsMenu(String title, String message, MenuAction confirm, MenuAction neutral, MenuAction cancel) {}
    }

    private static PvpMonsterEntry entry(Screen screen, String name) {
        for (PvpMonsterEntry e : screen.entries) {
            if (e.getMonsterName().equals(name)) {
                return e;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void perLeagueFlagsFilterAndCutoffsAreStoredAndReadBack() {
        GlobalState state = state();
        PvpMonsterConfigPresenter config = state.getLifecycle().getPvpMonsterConfig();
        Screen screen = new Screen();
        config.addItem(screen);
        config.refreshView(screen);
        await(() -> !screen.entries.isEmpty() && !screen.loading);

        // one row per species; a league is on where the species reaches its minimum CP
        int species = screen.entries.size();
        assertEquals(List.of(League2.LITTLE), entry(screen, "Marill").getConfigEntry().getLeagues());
        assertEquals(League2.Companion.getAll(), entry(screen, "Venusaur").getConfigEntry().getLeagues());

        int venusaur = screen.entries.indexOf(entry(screen, "Venusaur"));
        MonsterStats venusaurStats = entry(screen, "Venusaur").getMonster();
        config.toggleEntryLeague(venusaur, League2.GREAT);
        assertTrue(screen.entries.get(venusaur).getConfigEntry().isUserEntry());
        config.setLeagueRankFromText(League2.ULTRA, "2000");
        assertEquals("2000", screen.ranks.get(League2.ULTRA));

        config.setFilterText("mari");
        await(() -> screen.entries.size() == 2 && !screen.loading);
        assertEquals(List.of("Marill", "Azumarill"), List.of(screen.entries.get(0).getMonsterName(), screen.entries.get(1).getMonsterName()));

        config.saveIfChanged();
        PvpMonsterConfigImpl stored = PvpSettingsManager.Companion.loadMonsterConfig(state.getSettings());
        assertEquals(2000, stored.getConfig().getMinCp(League2.ULTRA));
        assertFalse(stored.getCpLimit(venusaurStats).hasLeague(League2.GREAT));
        assertTrue(stored.getCpLimit(venusaurStats).isUserEntry());
        assertEquals(species, stored.getEntryCount());
    }
}
