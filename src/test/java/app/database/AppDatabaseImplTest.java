package app.database;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The scan log kept in the app's events database: written in a batch, read back, removed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppDatabaseImplTest {

    private AppDatabaseImpl db;

    @After
    public void close() {
        if (db != null) {
            db.close();
        }
    }

    @Test
    public void scanLogEntriesRoundTrip() {
        db = AppDatabaseImpl.Companion.create(RuntimeEnvironment.getApplication());
        db.saveAll(Arrays.asList(new ScanLogEntry(0, 1000L, 25, 1234, 110, 20.5), new ScanLogEntry(0, 2000L, 552, 800, 90, 15.0)));

        List<ScanLogEntry> loaded = db.loadAll();
        assertEquals(2, loaded.size());
        ScanLogEntry second = loaded.get(0).getId() == 552 ? loaded.get(0) : loaded.get(1);
        assertEquals(2000L, second.getTimestamp());
        assertEquals(800, second.getCp());
        assertEquals(90, second.getHp());
        assertEquals(15.0, second.getLevel(), 0.0);

        db.removeAll(loaded);
        assertEquals(0, db.loadAll().size());
    }
}
