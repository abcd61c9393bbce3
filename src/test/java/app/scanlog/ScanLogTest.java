package app.scanlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import app.database.AppDatabaseImpl;
import app.database.ScanLogEntry;
import app.server.AdSessionTracker;

import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.gamestats.MonsterFamily;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A scan goes into the scan log once, is written to the app's events database, and a log opened
 * later on that database finds it by CP, HP and level.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScanLogTest {
    @After
    public void release() {
        AdSessionTracker.Companion.clearCurrent();
    }

    @Test
    public void aScanIsLoggedOnceAndFoundAfterReload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GlobalState state = new GlobalState(app, AdSessionTracker.Companion.getOrCreate(app));
        MonsterFamily bulbasaur = state.getGameStats().getMonster(1, 0).getBaseForm();
        AppDatabaseImpl db = AppDatabaseImpl.Companion.create(app);
        ScanLog log = new ScanLog(db, state.getScanHistory());

        log.addScan(bulbasaur, 500, 60, 20.5);
        log.addScan(bulbasaur, 500, 60, 20.5);
        waitUntil(() -> !db.loadAll().isEmpty());
        Thread.sleep(200);
        assertEquals(1, db.loadAll().size());

        ScanLog reloaded = new ScanLog(db, null);
        waitUntil(() -> reloaded.findScan(500, 60, 20.5) != null);
        ScanLogEntry found = reloaded.findScan(500, 60, 20.5);
        assertNotNull(found);
        assertEquals(bulbasaur.getBaseDexNumber(), found.getId());
        db.close();
    }

    @Test
    public void aScanIsLoggedAgainAfterTheLogWasCleared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GlobalState state = new GlobalState(app, AdSessionTracker.Companion.getOrCreate(app));
        MonsterFamily bulbasaur = state.getGameStats().getMonster(1, 0).getBaseForm();
        AppDatabaseImpl db = AppDatabaseImpl.Companion.create(app);
        ScanLog log = new ScanLog(db, state.getScanHistory());

        log.addScan(bulbasaur, 500, 60, 20.5);
        log.clearLog();
        log.addScan(bulbasaur, 500, 60, 20.5);
        assertNotNull(log.findScan(500, 60, 20.5));
        db.close();
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
    }
}
