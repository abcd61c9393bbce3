/*
 * Success handler for CSV history import. It receives the ImportResult from the import function,
 * closes the non-cancelable progress dialog, writes a closing marker line to the verbose log under
 * the CsvTransfer tag, and then reports to the callback. It holds the CsvTransfer only to read
 * that tag through tagOf.
 */
package app.csvio;

import android.app.ProgressDialog;

import app.util.AppLog;

import fileio.ExportImportBase;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class ImportResultHandler
extends Lambda implements Function1 {

    final ProgressDialog dialog;
    final CsvTransfer csvTransfer;
    final ExportImportBase.Callback callback;

    ImportResultHandler(
            ProgressDialog progressDialog,
            CsvTransfer csvTransfer,
            ExportImportBase.Callback callback
    ) {
        super(1);
        dialog = progressDialog;
        this.csvTransfer = csvTransfer;
        this.callback = callback;
    }

    public final void onImportResult(ScanHistoryCsv.ImportResult result) {
        // The dialog is closed on both outcomes here, because setCancelable(false) leaves the user
        // no way to close it.
        dialog.dismiss();
        AppLog.INSTANCE.logVerbose(CsvTransfer.tagOf(csvTransfer),
                "**************************************");

        // A null result is reported as onError; any non-null result goes to onSuccess.
        if (result != null) {
            callback.onSuccess(result);
        } else {
            callback.onError();
        }
    }

    @Override
    public Object invoke(Object o) {
        onImportResult((ScanHistoryCsv.ImportResult) o);
        return Unit.INSTANCE;
    }
}
