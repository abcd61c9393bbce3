package app.csvio;

import fileio.ExportImportBase;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Error handler for preference import. There is no dialog, so it only reports onError and drops
 * the exception.
 */
final class ImportErrorCallback
extends Lambda implements Function1 {

    final ExportImportBase.Callback callback;

    ImportErrorCallback(ExportImportBase.Callback callback) {
        super(1);
        this.callback = callback;
    }

    public final void invoke( Exception it) {
        Intrinsics.checkNotNullParameter(it, "it");
        callback.onError();
    }

    @Override
    public Object invoke(Object o) {
        invoke((Exception) o);
        return Unit.INSTANCE;
    }
}
