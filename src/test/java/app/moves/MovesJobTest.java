package app.moves;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.Navigator;
import app.gamedata.IvCombination;
import app.server.AdSessionTracker;
import app.ui.MessageSink2;

import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.gamestats.Move;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.ShadowFormFlag;

import evnorix.calcy.R;

import kotlin.Unit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import overlay.OverlayManager;

/** The moves overlay and the moves tab over a scanned monster, on the shipped game data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MovesJobTest {

    @After
    public void closeTracker() {
        AdSessionTracker.Companion.clearCurrent();
    }

    static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void ranksAScannedMonstersMovesAndSavesTheChoice() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.setTheme(R.style.AppTheme);
        AdSessionTracker tracker = AdSessionTracker.Companion.getOrCreate(context);
        GlobalState state = new GlobalState(context, tracker);
        MonsterShadow azumarill = state.getGameStats().getMonsterForm(184, 0, ShadowFormFlag.Companion.getNormalFlag());
        HistoryItem item = new HistoryItem(azumarill, 25, new IvCombination(1, 15, 14), state.getCombinationStorage());
        state.getScanHistory().addToHistory(item);

        MovesOverlay overlay = new MovesOverlay(context, state.getGameStats(), state.getCombinationStorage(), state.getRenamer(),
                state.getSettings(), tracker, state.getScanHistory(), new Navigator(context, () -> state, () -> Unit.INSTANCE));
        new OverlayManager(context).addOverlay(overlay);
        overlay.showHistoryItem(item);
        overlay.getView().measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        overlay.getView().layout(0, 0, 720, 2000);
        idle();
        assertTrue(overlay.isShowing());
        RecyclerView fast = overlay.getView().findViewById(R.id.list_fast_moves);
        RecyclerView charged = overlay.getView().findViewById(R.id.list_special_moves);
        // Tackle, Azumarill's legacy fast move, is listed after Bubble, the one it learns now.
        assertEquals(2, fast.getAdapter().getItemCount());
        MovesAdapter.MoveItem last = (MovesAdapter.MoveItem) ((MovesAdapter) fast.getAdapter()).getItem(fast.getAdapter().getItemCount() - 1);
        assertEquals("Tackle", last.getMove().getName());

        fast.findViewHolderForAdapterPosition(0).itemView.performClick();
        charged.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertNotEquals("?", ((TextView) overlay.getView().findViewById(R.id.textview_pve_attack)).getText().toString());
        overlay.getView().findViewById(R.id.button_save).performClick();
        Move chosenFast = ((MovesAdapter.MoveItem) ((MovesAdapter) fast.getAdapter()).getItem(0)).getMove();
        assertSame(chosenFast, item.getFastMove());

        // The moves tab shows the current scan with the chosen moves.
        state.getScanHistory().getChangeTracker().setCurrentScan(item);
        MovesView tab = new MovesView(context, state.getGameStats(), state.getRenamer(), state.getResources(),
                state.getScanHistory().getChangeTracker(), new MessageSink2() {
                    public void showMessage2(CharSequence message, boolean changeUIState, boolean append) { }
                    public void logMessage(CharSequence message) { }
                    public void postMessage(CharSequence message, boolean changeUIState) { }
                });
        tab.setupListeners();
        tab.loadFromHistory();
        assertEquals(chosenFast.getName(), ((TextView) tab.findViewById(R.id.attacks_textview_fast_name)).getText().toString());
        ListView tabFast = tab.findViewById(R.id.attacks_list_fast);
        assertEquals(fast.getAdapter().getItemCount(), tabFast.getAdapter().getCount());
        assertNotEquals("", ((TextView) tab.findViewById(R.id.attacks_textview_combined_att_performance)).getText().toString());
    }
}
