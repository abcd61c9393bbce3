package app.moves;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.gamedata.IvCombination;

import com.evnorix.calcy.FeatureScreensTest;
import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.ShellRun;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.gamestats.Move;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.ShadowFormFlag;

import evnorix.calcy.R;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The moves overlay (from the scan output) and the details screen's moves tab over the current scan, on the shipped game data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MovesJobTest {

    @After
    public void release() {
        ShellRun.reset();
    }

    static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            ShellRun.idle(50);
        }
    }

    @Test
    public void ranksAScannedMonstersMovesAndSavesTheChoice() throws Exception {
        Activity main = ShellRun.main();
        GlobalState state = GlobalState.getInstance();
        MonsterShadow azumarill = state.getGameStats().getMonsterForm(184, 0, ShadowFormFlag.Companion.getNormalFlag());
        HistoryItem item = new HistoryItem(azumarill, 25, new IvCombination(1, 15, 14), state.getCombinationStorage());
        state.getScanHistory().addToHistory(item);
        state.getScanHistory().getChangeTracker().setCurrentScan(item);

        // the details screen's "show output" shows the scan; its moves button opens the moves overlay
        NavigationView drawer = main.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.detailsFragment, 0);
        ShellRun.idle(500);
        shadowOf(main).clickMenuItem(R.id.main_menu_show_output);
        FeatureScreensTest.overlay(View.class, R.id.button_moves).performClick();
        idle();
        View overlay = FeatureScreensTest.overlay(View.class, R.id.list_fast_moves).getRootView();
        RecyclerView fast = overlay.findViewById(R.id.list_fast_moves);
        RecyclerView charged = overlay.findViewById(R.id.list_special_moves);
        // Tackle, Azumarill's legacy fast move, is listed after Bubble, the one it learns now.
        assertEquals(2, fast.getAdapter().getItemCount());
        MovesAdapter.MoveItem last = (MovesAdapter.MoveItem) ((MovesAdapter) fast.getAdapter()).getItem(fast.getAdapter().getItemCount() - 1);
        assertEquals("Tackle", last.getMove().getName());

        fast.findViewHolderForAdapterPosition(0).itemView.performClick();
        charged.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertNotEquals("?", ((TextView) overlay.findViewById(R.id.textview_pve_attack)).getText().toString());
        overlay.findViewById(R.id.button_save).performClick();
        Move chosenFast = ((MovesAdapter.MoveItem) ((MovesAdapter) fast.getAdapter()).getItem(0)).getMove();
        assertSame(chosenFast, item.getFastMove());

        // The details screen's moves tab, opened again, shows the current scan with the chosen moves.
        drawer.getMenu().performIdentifierAction(R.id.welcomeFragment, 0);
        ShellRun.idle(300);
        drawer.getMenu().performIdentifierAction(R.id.detailsFragment, 0);
        ShellRun.idle(500);
        MovesView tab = FeatureScreensTest.find(main.getWindow().getDecorView(), MovesView.class);
        assertEquals(chosenFast.getName(), ((TextView) tab.findViewById(R.id.attacks_textview_fast_name)).getText().toString());
        ListView tabFast = tab.findViewById(R.id.attacks_list_fast);
        assertEquals(fast.getAdapter().getItemCount(), tabFast.getAdapter().getCount());
        assertNotEquals("", ((TextView) tab.findViewById(R.id.attacks_textview_combined_att_performance)).getText().toString());
    }
}
