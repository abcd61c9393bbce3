package app.pvp.details;

import static com.evnorix.calcy.features.FeatureFixture.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.evnorix.calcy.FeatureScreensTest;
import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.ShellRun;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.gamestats.MonsterRules;
import com.evnorix.calcy.gamestats.MonsterStats;

import evnorix.calcy.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The PvP details overlay: the details screen's "show output" shows the current scan, its PvP button ranks it per league. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PvpDetailsViewModelTest {
    @After
    public void release() {
        ShellRun.reset();
    }

    @Test
    public void theScanOutputsPvpButtonRanksTheScanPerLeague() throws Exception {
        HistoryItem azumarill = openPvpOutputOfAScan();

        RecyclerView list = FeatureScreensTest.overlay(PvpDetailsView.class, 0).findViewById(R.id.list);
        ShellRun.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.findViewHolderForAdapterPosition(0) != null, 20000);
        // the Great League row: Azumarill at the best level under 1,500 CP, CP by the game's formula
        int row = -1;
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            String cp = FeatureScreensTest.rowText(list, i, R.id.cp);
            shown.append(FeatureScreensTest.rowText(list, i, R.id.name)).append(' ').append(cp).append("; ");
            if (FeatureScreensTest.rowText(list, i, R.id.name).equals("Azumarill") && Integer.parseInt(cp) <= 1500) {
                row = i;
            }
        }
        assertTrue(shown.toString(), row >= 0);
        MonsterStats stats = azumarill.getMonster();
        double level = Double.parseDouble(FeatureScreensTest.rowText(list, row, R.id.level));
        double cpm = MonsterRules.INSTANCE.getCpMultiplier(level);
        int cp = (int) Math.floor(stats.getAttack() * Math.sqrt(stats.getDefense() + 15) * Math.sqrt(stats.getStamina() + 15) * cpm * cpm / 10);
        assertEquals(String.valueOf(cp), FeatureScreensTest.rowText(list, row, R.id.cp));
        double next = MonsterRules.INSTANCE.getCpMultiplier(level + 0.5);
        assertTrue(Math.floor(stats.getAttack() * Math.sqrt(stats.getDefense() + 15) * Math.sqrt(stats.getStamina() + 15) * next * next / 10) > 1500);
        // rank 1 holds the league's best stat product: 100 % of it
        assertEquals("1", FeatureScreensTest.rowText(list, row, R.id.rank));
        assertEquals("100.0%", FeatureScreensTest.rowText(list, row, R.id.prod_percent));
    }

    @Test
    public void theIvTabShowsEachCombinationsRankAndCp() throws Exception {
        HistoryItem azumarill = openPvpOutputOfAScan();
        FeatureScreensTest.overlay(ViewPager2.class, R.id.viewpager).setCurrentItem(1, false);

        RecyclerView list = FeatureScreensTest.overlay(PvpIvView.class, 0).findViewById(R.id.list);
        ShellRun.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.findViewHolderForAdapterPosition(0) != null, 20000);
        // the top row: rank 1, and the CP of its IVs at its level
        assertEquals("1", FeatureScreensTest.rowText(list, 0, R.id.rank));
        int cp = FeatureScreensTest.cp(azumarill.getMonster(), Integer.parseInt(FeatureScreensTest.rowText(list, 0, R.id.att)),
                Integer.parseInt(FeatureScreensTest.rowText(list, 0, R.id.def)), Integer.parseInt(FeatureScreensTest.rowText(list, 0, R.id.sta)),
                Double.parseDouble(FeatureScreensTest.rowText(list, 0, R.id.level)));
        assertEquals(String.valueOf(cp), FeatureScreensTest.rowText(list, 0, R.id.cp));
    }

    /** Opens the details screen's output for an Azumarill scan, then its PvP button. */
    private static HistoryItem openPvpOutputOfAScan() throws Exception {
        Activity main = FeatureScreensTest.open(R.id.detailsFragment);
        GlobalState state = GlobalState.getInstance();
        HistoryItem azumarill = scan(state, 184, 20, 0, 15, 15, 3, 11, 13);
        state.getScanHistory().getChangeTracker().setCurrentScan(azumarill);
        shadowOf(main).clickMenuItem(R.id.main_menu_show_output);
        FeatureScreensTest.overlay(View.class, R.id.button_pvp).performClick();
        return azumarill;
    }
}
