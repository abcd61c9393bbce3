package backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import archive.compress.ZipArchiveReader;

import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.MainActivity;
import com.evnorix.calcy.features.history.HistorySeeder;
import com.evnorix.calcy.features.history.ScanHistory;
import com.evnorix.calcy.features.history.ScanHistoryStorageTest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The full backup zip: history and pref_ settings out, and back in over a cleared history. */
@RunWith(RobolectricTestRunner.class)
public class FullBackupTest {

    static int[] await(AtomicReference<Object> ref) throws InterruptedException {
        for (int i = 0; i < 2000 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(int[].class, ref.get().getClass());
        return (int[]) ref.get();
    }

    static BackupFiles.BackupCallback into(AtomicReference<Object> ref) {
        return new BackupFiles.BackupCallback() {
            @Override public void onSuccess(int first, int second) { ref.set(new int[]{first, second}); }
            @Override public void onError(Exception e) { ref.set(e); }
        };
    }

    @Test
    public void writesHistoryAndSettingsAndRestoresThem() throws Exception {
        GlobalState state = ScanHistoryStorageTest.state();
        ScanHistory history = state.getScanHistory();
        ScanHistory.addAllItems$default(history, HistorySeeder.INSTANCE.buildSeeds(3, state.getGameStats(), state.getCombinationStorage()), null, 2, null);
        state.getSettings().putInt("pref_scan_history_days_stored", 5);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        AtomicReference<Object> exported = new AtomicReference<>();
        FullBackup.exportFull(zip, history, state.getSettings(), into(exported));
        assertArrayEquals(new int[]{3, 0}, await(exported));
        assertNotNull(new ZipArchiveReader(new ByteArrayInputStream(zip.toByteArray())).readEntry("history.txt"));

        history.clear();
        Robolectric.buildActivity(MainActivity.class).setup(); // the running app listens to the current scan the import clears
        state.getSettings().putInt("pref_scan_history_days_stored", 1);
        AtomicReference<Object> imported = new AtomicReference<>();
        FullBackup.importFull(new ByteArrayInputStream(zip.toByteArray()), history, state.getSettings(), state.getRenamer(),
                state.getGameStats(), state.getStatsPreferences(), state.getCombinationStorage(), into(imported));
        assertEquals(3, await(imported)[0]);
        assertEquals(3, history.getItemCount());
        assertEquals(5, state.getSettings().getInt("pref_scan_history_days_stored", 0));
    }
}
