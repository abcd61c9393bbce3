package app.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.server.ExceptionReporter;
import app.util.TFile;

/** The scan history's hourly backups: the save file moves to its hour's backup, and 7 are kept. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BackupManagerTest {

    @Test
    public void movesTheSaveFileToItsHourAndKeepsTheSevenNewest() throws Exception {
        TFile dir = new TFile(Files.createTempDirectory("history").toFile());
        BackupManager backups = new BackupManager(dir, ExceptionReporter.Companion.createLogging());
        TFile save = new TFile(dir, "ScanHistory");
        assertTrue(save.createNewFile());
        assertTrue(save.setLastModified(1_700_000_000_000L));
        assertTrue(backups.moveToBackup(save));
        assertFalse(save.exists());
        assertEquals(1, backups.listBackups(dir).size());

        for (int hour = 0; hour < 9; hour++) {
            File older = new File(dir, "ScanHistory_backup_20200101-0" + hour);
            assertTrue(older.createNewFile());
            assertTrue(older.setLastModified(1_500_000_000_000L + hour * 3_600_000L));
        }
        backups.deleteOldBackups(dir);

        assertEquals(7, backups.listBackups(dir).size());
        assertFalse(new File(dir, "ScanHistory_backup_20200101-02").exists());
        assertTrue(new File(dir, "ScanHistory_backup_20200101-03").exists());
        assertTrue(backups.listBackups(dir).stream().anyMatch(f -> !f.getName().startsWith("ScanHistory_backup_2020")));
    }
}
