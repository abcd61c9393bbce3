package app.csvio;

import android.app.ProgressDialog;

import fileio.ExportImportBase;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Error handler for CSV export. It closes the progress dialog before reporting onError, so the
 * dialog does not outlive a failed export. The exception is dropped.
 */
final class DismissDialogOnError
extends Lambda implements Function1 {

    final ProgressDialog dialog;
    final ExportImportBase.Callback callback;

    DismissDialogOnError(ProgressDialog progressDialog, ExportImportBase.Callback callback) {
        super(1);
        this.dialog = progressDialog;
        this.callback = callback;
    }

    public final void invoke( Exception it) {
        Intrinsics.checkNotNullParameter(it, "it");
        dialog.dismiss();
        callback.onError();
    }

    @Override
    public Object invoke(Object o) {
        invoke((Exception) o);
        return Unit.INSTANCE;
    }
}
