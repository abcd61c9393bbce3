package com.evnorix.calcy.features.pvpMonsterConfig;

import static com.evnorix.calcy.features.FeatureFixture.await;
import static com.evnorix.calcy.features.FeatureFixture.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import evnorix.calcy.R;

import org.robolectric.shadows.ShadowDialog;

import app.ui.MenuAction;

import com.evnorix.calcy.FeatureScreensTest;
import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.ShellRun;
import com.evnorix.calcy.PvpSettingsManager;
import com.evnorix.calcy.calc.League2;
import com.evnorix.calcy.gamestats.MonsterStats;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The PvP monster config screen (from the drawer) and its presenter: per-league flags per species, filter, cutoffs, stored and read back. */
@RunWith(RobolectricTestRunner.class)
public class PvpMonsterConfigPresenterTest {
    @After
    public void release() {
        ShellRun.reset();
    }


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
    @Config(application = com.evnorix.calcy.CalcyApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
    public void configScreenFromTheDrawerExplainsItselfAndStoresAToggledLeague() throws Exception {
        Activity main = FeatureScreensTest.open(R.id.pvpMonsterConfigFragment);
        // the first opening explains the screen, naming its buttons
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = shadowOf(info).getMessage().toString();
        assertEquals(main.getString(R.string.info_title), shadowOf(info).getTitle().toString());
        assertTrue(message, message.contains(main.getString(R.string.load_config_title)) && message.endsWith(main.getString(R.string.info_hint)));
        info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        PvpMonsterConfigView view = FeatureScreensTest.find(main.getWindow().getDecorView(), PvpMonsterConfigView.class);
        ((EditText) view.findViewById(R.id.search)).setText("mari");
        RecyclerView list = view.findViewById(R.id.list);
        ShellRun.waitUntil(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null, 20000);
        assertEquals(List.of("Marill", "Azumarill"), List.of(FeatureScreensTest.rowText(list, 0, R.id.name), FeatureScreensTest.rowText(list, 1, R.id.name)));

        // Marill reaches only the Little League's minimum CP; its one tick is taken off and stored on leaving
        GlobalState state = GlobalState.getInstance();
        MonsterStats marill = state.getGameStats().getMonster(183, 0);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.little).performClick();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.welcomeFragment, 0);
        ShellRun.idle(500);
        PvpMonsterConfigImpl stored = PvpSettingsManager.Companion.loadMonsterConfig(state.getSettings());
        assertEquals(List.of(), stored.getCpLimit(marill).getLeagues());
        assertTrue(stored.getCpLimit(marill).isUserEntry());
    }

    @Test
    @Config(application = Application.class)
    public void aCutoffTakesOnlyANumberAndOnlyUserEntriesGoBackToDefault() {
        GlobalState state = state();
        PvpMonsterConfigPresenter config = state.getLifecycle().getPvpMonsterConfig();
        Screen screen = new Screen();
        config.addItem(screen);
        config.refreshView(screen);
        await(() -> !screen.entries.isEmpty() && !screen.loading);
        String great = screen.ranks.get(League2.GREAT);
        config.setLeagueRankFromText(League2.GREAT, "1400x");
        config.setLeagueRankFromText(League2.GREAT, " ");
        assertEquals(great, screen.ranks.get(League2.GREAT));

        int marill = screen.entries.indexOf(entry(screen, "Marill"));
        config.resetEntryToDefault(marill);
        assertFalse(screen.entries.get(marill).getConfigEntry().isUserEntry());
        config.toggleEntryLeague(marill, League2.LITTLE);
        assertEquals(List.of(), screen.entries.get(marill).getConfigEntry().getLeagues());
        config.resetEntryToDefault(marill);
        assertFalse(screen.entries.get(marill).getConfigEntry().isUserEntry());
        assertEquals(List.of(), screen.entries.get(marill).getConfigEntry().getLeagues());
    }
}
