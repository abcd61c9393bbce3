package app.pvp.details;

import static com.evnorix.calcy.features.FeatureFixture.await;
import static com.evnorix.calcy.features.FeatureFixture.scan;
import static com.evnorix.calcy.features.FeatureFixture.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.features.history.HistoryItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The PvP details page: a scanned monster ranked in every league. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PvpDetailsViewModelTest {

    /** What the page is told, as PvpDetailsView shows it. */
    static final class Page implements PvpDetailsViewModel.DetailsView {
        List<PvpEntryItem> entries = new ArrayList<>();
        boolean rows;
        public void setMonsterEntries(List e) { entries = new ArrayList<>(e); }
        public void setEmptyMessage(String message) {}
        public void setEmptyHintVisible(boolean visible) {}
        public void setShowDeactivated(boolean show) {}
        public void setRowsVisible(boolean visible) { rows = visible; }
        public void showLoading() {}
        public void reset() {}
    }

    @Test
    public void aScannedMonsterIsRankedPerLeagueAndInactiveRowsCanBeHidden() {
        GlobalState state = state();
        HistoryItem azumarill = scan(state, 184, 20, 0, 15, 15, 3, 11, 13);
        PvpDetailsViewModel details = state.getLifecycle().getSettings();
        Page page = new Page();
        details.addItem(page);
        details.setSelectedItem(azumarill);
        await(() -> page.rows);

        // Great League is open and Azumarill reaches it: its row is the one shown as usable
        List<PvpEntryItem> usable = new ArrayList<>();
        for (PvpEntryItem entry : page.entries) {
            if (entry.isHighlighted()) {
                usable.add(entry);
            }
        }
        assertEquals(1, usable.size());
        assertEquals("Azumarill", usable.get(0).getName());
        assertTrue(Integer.parseInt(usable.get(0).getCp()) <= 1500);
        assertTrue(page.entries.size() > 1);

        details.toggleShowDeactivated(false);
        await(() -> page.entries.size() == 1);
        assertEquals(usable.get(0).getCp(), page.entries.get(0).getCp());
    }
}
