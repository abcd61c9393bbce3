package com.evnorix.calcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.data.gamestats.GameStatsOpenHelper;
import app.db2.LocalDbUpdater;
import app.util.FileUtilKt;

/** After an app update the local game db is replaced by the shipped one only when that is newer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalStatsDbUpdateTest {

    private static long setTimestamp(File db, Long timestamp) {
        SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        if (timestamp != null) {
            ContentValues values = new ContentValues();
            values.put("timestamp", timestamp);
            sql.update("Meta", values, "id = ?", new String[]{"0"});
        }
        long stored = DatabaseUtils.longForQuery(sql, "SELECT timestamp FROM Meta WHERE id = 0", null);
        sql.close();
        return stored;
    }

    /** As CalcyAppManager.updateLocalStatsDb runs it at start-up. */
    private static boolean update(Application app) {
        return LocalDbUpdater.INSTANCE.replaceIfOutdated(FileUtilKt.toTFile(app.getDatabasePath("gamestats-mpp.db")),
                new TempStatsDbSupplier(app), DbAdapterFactory.INSTANCE);
    }

    @Test
    public void replacesAnOlderLocalDbAndKeepsANewerOne() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(update(app));
        new GameStatsOpenHelper(app, "gamestats-mpp.db").close();
        File local = app.getDatabasePath("gamestats-mpp.db");
        long shipped = setTimestamp(local, null);

        setTimestamp(local, shipped + 1);
        assertFalse(update(app));
        assertEquals(shipped + 1, setTimestamp(local, null));

        setTimestamp(local, shipped - 1);
        assertTrue(update(app));
        assertEquals(shipped, setTimestamp(local, null));
        assertFalse(new File(app.getCacheDir(), "gamestats-temp.db").exists());
    }
}
