/*
 * Shows a SelectIconView inside an AlertDialog and reports the chosen BoxIcon to a listener.
 * DialogFactory.newInstance stores the preselected icon's ordinal in the arguments and keeps the
 * listener in a plain field. onCreateDialog reads the ordinal back to preselect that icon, and the
 * OK button passes the view's selection to the listener. The listener is not in the arguments, so
 * an instance rebuilt by the fragment manager through its no-argument constructor has no listener,
 * and OK then reports nothing.
 */
package app.lib.prefs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evnorix.calcy.resources.BoxIcon;

import evnorix.calcy.R;

import kotlin.jvm.internal.Reflection;

public final class SelectIconDialog extends DialogFragment {

    public static final Companion Companion = new Companion();
    private static final String TAG = Reflection.getOrCreateKotlinClass(SelectIconDialog.class).getSimpleName();
    private static final String ARG_SELECTED_ICON_ID = "iconId";

    private Companion.OnIconSelectedListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        SelectIconView dialogView = new SelectIconView(context);
        Bundle b = getArguments();
        if (b != null) {
            // The adapter matches this against BoxIcon ordinals; a value that no icon has leaves
            // the grid with nothing selected.
            int iconId = b.getInt(ARG_SELECTED_ICON_ID);
            dialogView.setSelectedIcon(iconId);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder
            .setTitle(R.string.select_icon)
            .setView(dialogView)
            .setPositiveButton(R.string.ok, (dialog, which) -> {
                BoxIcon icon = dialogView.getSelectedIcon();
                // If the user toggled the selection off, OK only dismisses.
                if (icon != null && listener != null)
                    listener.onIconSelected(icon);
                dialog.dismiss();
            })
            .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());

        return builder.create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener so the fragment holds no reference to it after detaching; from here
        // on OK delivers nothing.
        listener = null;
    }

    public static final class Companion {
        private Companion() {}

        public interface OnIconSelectedListener {
            void onIconSelected(BoxIcon value);
        }
    }

    public static final class DialogFactory {
        public static final DialogFactory INSTANCE = new DialogFactory();

        public final SelectIconDialog newInstance(BoxIcon preSelection, Companion.OnIconSelectedListener listener) {
            SelectIconDialog dialog = new SelectIconDialog();
            Bundle args = new Bundle();
            args.putInt(ARG_SELECTED_ICON_ID, preSelection.getOrdinal());
            dialog.setArguments(args);
            dialog.listener = listener;
            return dialog;
        }

        private DialogFactory() {}
    }
}
