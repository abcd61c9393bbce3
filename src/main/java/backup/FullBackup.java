package backup;

import android.os.Handler;
import android.os.Looper;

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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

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
            try (ZipOutputStream zip = new ZipOutputStream(stream)) {
                zip.putNextEntry(new ZipEntry(HISTORY_ENTRY));
                zip.write(history.getFirst().toString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                zip.putNextEntry(new ZipEntry(SETTINGS_ENTRY));
                zip.write(prefs);
                zip.closeEntry();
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
            String history = null;
            byte[] prefs = null;
            try (ZipInputStream zip = new ZipInputStream(stream)) {
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                    if (HISTORY_ENTRY.equals(entry.getName())) {
                        history = new String(readAll(zip), StandardCharsets.UTF_8);
                    } else if (SETTINGS_ENTRY.equals(entry.getName())) {
                        prefs = readAll(zip);
                    }
                }
            }
            if (history == null || prefs == null) {
                throw new IOException("Not a full backup: " + HISTORY_ENTRY + " or " + SETTINGS_ENTRY + " missing");
            }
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

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
