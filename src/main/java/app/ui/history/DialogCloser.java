package app.ui.history;

import androidx.appcompat.app.AlertDialog;

import core.Unit;

import functions.AssetSource;

import runtime.LambdaBase;

/**
 * Callback that dismisses the given dialog. It always returns Unit.
 */
final class DialogCloser extends LambdaBase implements AssetSource {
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
