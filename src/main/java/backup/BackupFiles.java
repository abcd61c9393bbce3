package backup;

import app.prefs.sync.PreferenceBackup;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names of the files the export screens suggest, the key filter of the renaming settings export,
 * and the callback of the full backup.
 */
public final class BackupFiles {

    private BackupFiles() {
    }

    /** Reports the end of a full backup export or import. */
    public interface BackupCallback {
        void onError(Exception err);

        void onSuccess(int entries, int second);
    }

    /** Keys of the renaming settings: pref_renaming_* and pref_rename_*. */
    public static PreferenceBackup.KeyFilter renamingKeyFilter() {
        return key -> key.startsWith("pref_renam");
    }

    public static String fullBackupFileName() {
        return "Calcy_backup_" + stamp() + ".zip";
    }

    public static String settingsBackupFileName() {
        return "Calcy_settings_" + stamp() + ".txt";
    }

    public static String csvFileName() {
        return "Calcy_history_" + stamp() + ".csv";
    }

    public static String renamingFileName() {
        return "Calcy_renaming_" + stamp() + ".txt";
    }

    private static String stamp() {
        return new SimpleDateFormat("yyyy-MM-dd_HHmm", Locale.US).format(new Date());
    }
}
