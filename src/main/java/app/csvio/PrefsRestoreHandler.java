/*
 * Success handler for preference export: it checks the BackupData returned by PrefsBackupWriter
 * and posts either onSuccess or onError to the callback through BackgroundExecutor.
 */
package app.csvio;

import app.prefs.sync.PreferenceBackup.BackupData;

import fileio.ExportImportBase;

import kotlin.Unit;

import app.concurrent.BackgroundExecutor;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PrefsRestoreHandler
extends Lambda implements Function1 {

    final ExportImportBase.Callback callback;

    PrefsRestoreHandler(ExportImportBase.Callback callback) {
        super(1);
        this.callback = callback;
    }

    public final void onBackupResult(BackupData prefsBackup) {
        Intrinsics.checkNotNullParameter(prefsBackup, "prefsBackup");
        // A size of -1 marks a failed backup, which is reported as onError instead of onSuccess.
        if (prefsBackup.getSize() != -1) {
            // Both outcomes are posted rather than called directly. Any size other than -1,
            // including 0, counts as success.
            BackgroundExecutor.INSTANCE
                    .post(() -> callback.onSuccess(prefsBackup));
        } else {
            BackgroundExecutor.INSTANCE
                    .post(() -> callback.onError());
        }
    }

    @Override
    public Object invoke(Object o) {
        onBackupResult((BackupData) o);
        return Unit.INSTANCE;
    }

}
