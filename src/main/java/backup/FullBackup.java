package backup;

import android.os.Handler;
import android.os.Looper;

import archive.compress.ArchiveWriter;
import archive.compress.EntrySource;
import archive.compress.ZipArchiveReader;
import archive.compress.ZipArchiveWriter;

import app.prefs.ObservablePrefs;
import app.prefs.sync.PreferenceBackup;
import app.server.ExceptionReporter;
import app.trainer.TrainerSettings;

import com.evnorix.calcy.calc.CombinationCache;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.features.history.ScanHistory;
import com.evnorix.calcy.features.history.ScanHistoryStore;
import com.evnorix.calcy.features.renaming.RenamingFormatter;
import com.evnorix.calcy.gamestats.GameStats;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import kotlin.Pair;

/**
 * The full backup: one zip with the scan history (in the history's own save format) and the
 * settings (in the settings export's line format). Work runs on its own thread; the callback runs
 * on the main thread.
 */
public final class FullBackup {

    static final String HISTORY_ENTRY = "history.txt";
    static final String SETTINGS_ENTRY = "settings.txt";

    private FullBackup() {
    }

    /** Every user setting (pref_*), as the settings export and import use them. */
    public static PreferenceBackup.KeyFilter settingsFilter() {
        return key -> key.startsWith("pref_");
    }

    /** onSuccess gets the history entries written and the ones skipped. */
    public static void exportFull(OutputStream stream, ScanHistory scanHistory, ObservablePrefs settings,
                                  BackupFiles.BackupCallback callback) {
        run(callback, () -> {
            List<HistoryItem> items = scanHistory.getItems();
            Pair<StringBuilder, Integer> history = ScanHistoryStore.Companion.serializeItems(items,
                    ExceptionReporter.Companion.createLogging());
            byte[] prefs = new PreferenceBackup(settings).exportBackup(settingsFilter()).getData();
            ArchiveWriter zip = new ZipArchiveWriter(stream);
            try {
                zip.writeEntry(HISTORY_ENTRY, history.getFirst().toString().getBytes(StandardCharsets.UTF_8));
                zip.writeEntry(SETTINGS_ENTRY, prefs);
            } finally {
                zip.close();
            }
            int written = history.getSecond();
            return new int[]{written, items.size() - written};
        });
    }

    /**
     * The history entries of the backup replace the history (the current ones are merged on top,
     * as ScanHistory.restoreBackup does) and its settings are restored. onSuccess gets the history
     * entries restored and the settings restored.
     */
    public static void importFull(InputStream stream, ScanHistory scanHistory, ObservablePrefs settings,
                                  RenamingFormatter renamer, GameStats gameStats, TrainerSettings playerProfile,
                                  CombinationCache combinationStorage, BackupFiles.BackupCallback callback) {
        run(callback, () -> {
            EntrySource zip = new ZipArchiveReader(stream);
            byte[] historyBytes = zip.readEntry(HISTORY_ENTRY);
            byte[] prefs = zip.readEntry(SETTINGS_ENTRY);
            if (historyBytes == null || prefs == null) {
                throw new IOException("Not a full backup: " + HISTORY_ENTRY + " or " + SETTINGS_ENTRY + " missing");
            }
            String history = new String(historyBytes, StandardCharsets.UTF_8);
            ScanHistoryStore.ScanHistoryIo.ParsedHistory parsed = ScanHistoryStore.Companion.parseContent(history, gameStats,
                    playerProfile, combinationStorage);
            if (parsed == null) {
                throw new IOException("Unknown history format in the backup");
            }
            int restoredSettings = new PreferenceBackup(settings)
                    .restoreFromBytes(settingsFilter(), prefs, null).getRestoredLines().size();
            scanHistory.restoreBackup(parsed.getParsedItems(), null);
            scanHistory.saveToStorage(true);
            return new int[]{parsed.getParsedItems().size(), restoredSettings};
        });
    }

    private interface Job {
        int[] run() throws Exception;
    }

    private static void run(BackupFiles.BackupCallback callback, Job job) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                int[] counts = job.run();
                main.post(() -> callback.onSuccess(counts[0], counts[1]));
            } catch (Exception e) {
                main.post(() -> callback.onError(e));
            }
        }, "FullBackup").start();
    }
}
