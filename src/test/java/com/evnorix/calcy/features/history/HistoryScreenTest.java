package com.evnorix.calcy.features.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.MainActivity;

import evnorix.calcy.R;

import java.time.Duration;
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
        ScanHistory.addAllItems$default(history, HistorySeeder.INSTANCE.buildSeeds(4, state.getGameStats(), state.getCombinationStorage()), null, 2, null);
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

        presenter.changeSortOrder(SortMode.getCpMode(), false);
        waitFor(() -> !presenter.isRefining());
        List<HistoryItemViewModel> shown = HistoryPresenter.getVisibleItemsOf(presenter);
        for (int i = 1; i < shown.size(); i++) {
            assertTrue(shown.get(i - 1).getItem().getCp() >= shown.get(i).getItem().getCp());
        }

        int before = history.getItemCount();
        presenter.onItemSwiped(0, ItemTouchHelper.RIGHT);
        assertEquals(before - 1, history.getItemCount());
        // the presenter drops a filter pass asked for while one runs: let the swipe's settle first
        waitFor(() -> main.findViewById(R.id.progressBar).getVisibility() == View.GONE);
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
