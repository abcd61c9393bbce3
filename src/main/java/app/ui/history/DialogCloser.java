/*
 * Zero-argument callback that dismisses the AlertDialog it was built with; HistoryDetailsDialog
 * hands one to its details view so the view can close the dialog itself.
 */
package app.ui.history;

import androidx.appcompat.app.AlertDialog;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class DialogCloser extends Lambda implements Function0 {
    final AlertDialog dialog;

    DialogCloser(AlertDialog alertDialog) {
        super(0);
        this.dialog = alertDialog;
    }

    @Override
    public Object invoke() {
        dismissDialog();
        return Unit.INSTANCE;
    }

    public final void dismissDialog() {
        dialog.dismiss();
    }
}
