/*
 * Success handler for preference import: it takes the RestoreReport from PrefsRestoreParser and
 * posts callback.onSuccess with it through BackgroundExecutor, so onSuccess runs wherever that
 * executor runs posted tasks rather than on the caller's stack.
 */
package app.csvio;

import app.prefs.sync.PreferenceBackup.RestoreReport;

import fileio.ExportImportBase;

import kotlin.Unit;

import app.concurrent.BackgroundExecutor;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ImportSuccessCallback
extends Lambda implements Function1 {
    final ExportImportBase.Callback callback;

    ImportSuccessCallback(ExportImportBase.Callback callback) {
        super(1);
        this.callback = callback;
    }

    public final void onRestoreResult( RestoreReport result) {
         Intrinsics.checkNotNullParameter(result, "result");
        BackgroundExecutor.INSTANCE
                .post( () -> callback.onSuccess(result) );
    }

    @Override
    public Object invoke(Object o) {
        onRestoreResult((RestoreReport) o);
        return Unit.INSTANCE;
    }
}
