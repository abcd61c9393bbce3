/*
 * Success handler for CSV export: once runExport delivers the ExportResult, it closes the progress
 * dialog and passes the same result to callback.onSuccess, as the counterpart of
 * DismissDialogOnError for failures.
 */
package app.csvio;

import android.app.ProgressDialog;

import fileio.ExportImportBase;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class DismissDialogOnResult
extends Lambda implements Function1 {

    final ProgressDialog dialog;
    final ExportImportBase.Callback callback;

    DismissDialogOnResult(ProgressDialog progressDialog, ExportImportBase.Callback callback) {
        super(1);
        dialog = progressDialog;
        this.callback = callback;
    }

    public final void invoke( ScanHistoryCsv.ExportResult result) {
        Intrinsics.checkNotNullParameter(result, "result");
        // The dismiss comes before onSuccess, so the callback runs with the dialog already gone.
        dialog.dismiss();
        callback.onSuccess(result);
    }

    @Override
    public Object invoke(Object o) {
        invoke((ScanHistoryCsv.ExportResult) o);
        return Unit.INSTANCE;
    }
}
