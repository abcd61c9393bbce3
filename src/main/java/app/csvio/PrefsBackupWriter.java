/*
 * Export function for preferences. Given the output stream from runExport, it exports the
 * preferences allowed by keyFilter, which may be null, through a new PreferenceBackup. It writes
 * the backup bytes to the stream and returns the BackupData, which PrefsRestoreHandler then
 * checks.
 */
package app.csvio;

import app.prefs.ObservablePrefs;
import app.prefs.sync.PreferenceBackup;
import app.prefs.sync.PreferenceBackup.BackupData;
import app.prefs.sync.PreferenceBackup.KeyFilter;

import java.io.FileOutputStream;
import java.io.IOException;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class PrefsBackupWriter
extends Lambda implements Function1 {

    final ObservablePrefs preferences;
    final KeyFilter keyFilter;

    PrefsBackupWriter(ObservablePrefs preferences, KeyFilter keyFilter) {
        super(1);
        this.preferences = preferences;
        this.keyFilter = keyFilter;
    }

    @NotNull
    public final BackupData invoke( FileOutputStream fileOutputStream) {
        Intrinsics.checkNotNullParameter(fileOutputStream, "fileOutputStream");
        BackupData prefsBackup
                = new PreferenceBackup(preferences).exportBackup(keyFilter);
        try {
            // write declares IOException, which invoke cannot declare, so the catch rethrows the
            // original exception through sneakyThrow rather than wrapping it.
            fileOutputStream.write(prefsBackup.getData());
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
        return prefsBackup;
    }

    @Override
    public Object invoke(Object o) {
        return invoke((FileOutputStream) o);
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T throws the throwable as it is. The RuntimeException return type
        // only lets the caller write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
