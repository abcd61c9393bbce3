package app.csvio;

import android.app.ProgressDialog;

import fileio.ExportImportBase;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Error handler for CSV import. It closes the non-cancelable progress dialog, which nothing else
 * closes after a failure, then reports onError.
 */
final class DismissDialogOnImportError
extends Lambda implements Function1 {

    final ProgressDialog dialog;
    final ExportImportBase.Callback callback;

    DismissDialogOnImportError(ProgressDialog progressDialog, ExportImportBase.Callback callback) {
        super(1);
        dialog = progressDialog;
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
