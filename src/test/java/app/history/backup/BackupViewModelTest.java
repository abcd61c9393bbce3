package app.history.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import com.evnorix.calcy.CalcyApplication;
import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.features.history.HistorySeeder;
import com.evnorix.calcy.features.history.ScanHistory;
import com.evnorix.calcy.features.history.ScanHistoryStorageTest;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import androidx.recyclerview.widget.RecyclerView;

import evnorix.calcy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The backups screen (view and presenter): the save before a clear becomes the hour's backup, which restores the items. */
@RunWith(RobolectricTestRunner.class)
public class BackupViewModelTest {

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static List<Long> ids(ScanHistory history) {
        List<Long> ids = new ArrayList<>();
        for (HistoryItem item : history.getItems()) {
            ids.add(item.getInstanceId());
        }
        return ids;
    }

    @Test
    public void listsTheHourlyBackupAndMergesItBackIntoTheHistory() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalState state = ScanHistoryStorageTest.state();
        ScanHistory history = state.getScanHistory();
        ScanHistory.addAllItems$default(history, HistorySeeder.INSTANCE.buildSeeds(3, state.getGameStats(), state.getCombinationStorage()), null, 2, null);
        List<Long> saved = ids(history);
        history.saveToStorage(true);
        history.clear();
        assertEquals(0, history.getItemCount());

        BackupViewModel viewModel = new BackupViewModel(activity.getApplication());
        viewModel.loadBackups(activity, state.getCombinationStorage(), state.getGameStats(), state.getStatsPreferences(), state.getRenamer().getHandler());
        waitFor(() -> viewModel.getAdapter().getItemCount() == 1);
        assertEquals(1, history.getStoredItems().size());
        assertTrue(history.getStoredItems().get(0).getName().startsWith(CalcyApplication.Companion.getScanHistoryName() + "_backup_"));

        assertEquals(3, ((BackupAdapter.BackupItem) viewModel.getAdapter().getItem(0)).getEntryCount());
        HistoryBackupView view = new HistoryBackupView(activity, viewModel);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = view.findViewById(R.id.recyclerView);
        list.getChildAt(0).findViewById(R.id.restore).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> history.getItemCount() == 3);
        assertEquals(saved, ids(history));
    }
}
