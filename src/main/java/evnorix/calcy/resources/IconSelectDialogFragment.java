/*
 * Shows a dialog for choosing a BoxIcon in an IconSelectView and reports the choice to a Listener.
 * Factory.newInstance stores the preselected icon's index in the arguments under "iconId", which
 * survives fragment recreation. The listener is held only in a field and is cleared in onDetach.
 * OK passes on the view's selection if there is one, and Cancel only dismisses.
 */
package evnorix.calcy.resources;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import h7.IconSelectView;

import evnorix.calcy.R;

public final class IconSelectDialogFragment extends DialogFragment {

    public static final class Factory {
        private Factory() {}

        public static final Factory INSTANCE = new Factory();
        /**
         * preSelection must not be null, because its index is read right away.
         */
        public static final IconSelectDialogFragment newInstance(BoxIcon preSelection, Companion.Listener listener) {
            IconSelectDialogFragment frag = new IconSelectDialogFragment();
            Bundle args = new Bundle();
            args.putInt("iconId", preSelection.getIndex());
            frag.setArguments(args);
            IconSelectDialogFragment.setListener(frag, listener);
            return frag;
        }
    }

    public static final class Companion {
        private Companion() {}

        public interface Listener {
            void onIconSelected(BoxIcon newIcon);
        }
    }

    public static final Companion Companion = new Companion();

    private static final String TAG = IconSelectDialogFragment.class.getSimpleName();

    private Companion.Listener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = requireContext();

        IconSelectView dialogView = new IconSelectView(context);
        Bundle args = getArguments();
        if (args != null) {
            // With no arguments, the view keeps its own initial selection. If the key is missing,
            // getInt yields 0.
            dialogView.setSelectedIcon(args.getInt("iconId"));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.select_icon)
                .setView(dialogView)
                .setPositiveButton(R.string.ok, (dialog, i) -> {
                    // The lambda captures dialogView, so the selection is read when OK is clicked,
                    // not when the dialog is built.
                    onPositiveClicked(dialogView, this, dialog, i);
                })
                .setNegativeButton(R.string.cancel, (dialog, i) -> {
                    onNegativeClicked(dialog, i);
                });

        AlertDialog dialog = builder.create();
        return dialog;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detaching, an OK click finds no listener and only dismisses.
        listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public static final void setListener(IconSelectDialogFragment fragment, Companion.Listener listener) {
        fragment.listener = listener;
    }

    private static final void onPositiveClicked(IconSelectView dialogView, IconSelectDialogFragment fragment, DialogInterface dialog, int i) {
        // A null selection skips the callback. The dialog is dismissed in every case.
        BoxIcon newIcon = dialogView.getSelectedIcon();
        if (newIcon != null) {
            Companion.Listener listener = fragment.listener;
            if (listener != null) {
                listener.onIconSelected(newIcon);
            }
        }
        dialog.dismiss();
    }

    private static final void onNegativeClicked(DialogInterface dialog, int i) {
        dialog.dismiss();
    }
}
