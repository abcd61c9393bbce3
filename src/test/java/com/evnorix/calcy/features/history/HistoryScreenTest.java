package com.evnorix.calcy.features.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.MainActivity;
import com.evnorix.calcy.gamestats.ShadowFormFlag;
import com.evnorix.calcy.gamestats.Type;

import app.backup.HistoryFilter;
import app.backup.HistoryFilter.MatchMode;
import app.gamedata.IvCombination;
import app.util.datetime.SimpleDate;
import appraisal.Gender;
import appraisal.Height;
import appraisal.HeightTag;
import appraisal.KnownState;
import appraisal.ThreeState;
import appraisal.Weight;
import appraisal.YesNoState;

import evnorix.calcy.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The history screen in MainActivity: the list, search, sort, swipe delete with undo, and the details dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HistoryScreenTest {

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void listsSearchesSortsDeletesWithUndoAndOpensDetails() throws Exception {
        GlobalState state = ScanHistoryStorageTest.state();
        ScanHistory history = state.getScanHistory();
        // Snorlax (id 552) has the higher CP, Venusaur the higher attack: the default (CP) order and the attack-stat order differ.
        List<HistoryItem> items = new ArrayList<>();
        int[][] idAndTwiceLevel = {{552, 71}, {3, 72}, {3, 45}, {1, 26}};
        for (int[] dl : idAndTwiceLevel) {
            items.add(new HistoryItem(state.getGameStats().getMonster(dl[0], 0), ShadowFormFlag.getNormalFlag(), dl[1] / 2.0, false,
                    new IvCombination(10, 10, 10), null, null, null, Gender.ERROR, YesNoState.NO, SimpleDate.Companion.unknown(),
                    KnownState.UNKNOWN, Weight.Companion.getInvalid(), Height.getInvalid(), HeightTag.Companion.getDefault(),
                    ThreeState.UNKNOWN, state.getCombinationStorage(), null));
        }
        ScanHistory.addAllItems$default(history, items, null, 2, null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.drawer_layout) != null);
        main.navigateToFragment(R.id.historyFragment, null, false);
        waitFor(() -> main.findViewById(R.id.recyclerView) != null);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == history.getItemCount());
        HistoryPresenter presenter = state.getLifecycle().getHistory();

        String name = history.getItems().get(0).getSpecies().getName();
        int named = 0;
        for (HistoryItem item : history.getItems()) {
            named += item.getSpecies().getName().toLowerCase().contains(name.toLowerCase()) ? 1 : 0;
        }
        int expected = named;
        presenter.onSearchTextChanged(name);
        waitFor(() -> list.getAdapter().getItemCount() == expected);
        presenter.onSearchTextChanged(null);
        waitFor(() -> list.getAdapter().getItemCount() == history.getItemCount());

        // the mode named CP sorts (and labels) by the attack stat at the item's level; the pass runs in the background
        View progress = main.findViewById(R.id.progressBar);
        presenter.changeSortOrder(SortMode.getCpMode(), false);
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor(() -> progress.getVisibility() == View.GONE);
        List<HistoryItemViewModel> shown = HistoryPresenter.getVisibleItemsOf(presenter);
        for (int i = 1; i < shown.size(); i++) {
            assertTrue(shown.get(i - 1).getItem().getAttackStat(state.getGameStats()) >= shown.get(i).getItem().getAttackStat(state.getGameStats()));
        }

        // the filter dialog's OK hands its (default, all-passing) filter to the presenter; a CP floor then narrows the list
        main.findViewById(R.id.history_button_filter).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(android.R.id.button1) != null);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(() -> presenter.hasFilter() && list.getAdapter().getItemCount() == history.getItemCount());
        int minCp = shown.get(shown.size() / 2).getItem().getCp();
        int atLeast = 0;
        for (HistoryItem item : history.getItems()) {
            atLeast += item.getCp() >= minCp ? 1 : 0;
        }
        int expectedAtLeast = atLeast;
        MatchMode all = MatchMode.MATCH_ALL;
        presenter.setFilter(HistoryFilter.Companion.build(state.getGameStats(), history, null, false, Gender.ERROR,
                Type.NONE, Type.NONE, Type.NONE, Type.NONE, 0, 100, minCp, state.getGameStats().getMaxCp(), 0.0,
                state.getGameStats().getMaxLevel(), all, all, all, all, all, all, all, all, all, all, all, all, all, all, all));
        waitFor(() -> list.getAdapter().getItemCount() == expectedAtLeast);
        presenter.clearFilter();
        waitFor(() -> list.getAdapter().getItemCount() == history.getItemCount());

        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        assertEquals(HistoryPresenter.getVisibleItemsOf(presenter).get(1).getItem(), history.getChangeTracker().getCurrentScan());

        int before = history.getItemCount();
        // swiping away the current scan (long-clicked above) clears it, and MainActivity hears of no scan
        presenter.onItemSwiped(1, ItemTouchHelper.RIGHT);
        assertEquals(before - 1, history.getItemCount());
        assertNull(history.getChangeTracker().getCurrentScan());
        // the presenter drops a filter pass asked for while one runs: let the swipe's settle first
        waitFor(() -> progress.getVisibility() == View.GONE);
        main.findViewById(R.id.history_button_undo).performClick();
        waitFor(() -> history.getItemCount() == before && list.getAdapter().getItemCount() == before);

        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        int firstCp = HistoryPresenter.getVisibleItemsOf(presenter).get(0).getItem().getCp();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.history_details_cp) != null);
        TextView cp = ShadowDialog.getLatestDialog().findViewById(R.id.history_details_cp);
        assertEquals(String.valueOf(firstCp), cp.getText().toString());
    }
}
