/*
 * Shows a dialog that describes one Block and lets the user hand it to a Listener.
 * Factory.newInstance puts the block and listener straight into fields through the static setters,
 * not into the argument bundle. onCreateDialog then builds the dialog from those fields: a
 * BlockTitleFormatter gives both the title and the body view, OK only dismisses, and the add
 * button passes the block to the listener. onDetach clears both fields, so an instance made
 * without the factory, or a dialog built after detaching, finds block null and shows an error
 * title with only an OK button.
 */
package evnorix.calcy.features.renaming;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import b8.Logger;

import o6.Block;
import o6.BlockTitleFormatter;

import evnorix.calcy.R;

import u7.FormatSettings;

public final class BlockDialogFragment extends DialogFragment {

    /**
     * Receives the shown block when the user presses the add button. It is called before the
     * dialog is dismissed.
     */
    public interface Listener {
        void onAddBlock(Block block);
    }

    public static final class Factory {
        private Factory() {}

        public static final Factory INSTANCE = new Factory();
        /**
         * Neither argument is checked. A null block leads to the error dialog, and a null listener
         * makes the add button only dismiss.
         */
        public final BlockDialogFragment newInstance(Block block, Listener listener) {
            BlockDialogFragment frag = new BlockDialogFragment();
            BlockDialogFragment.setBlock(frag, block);
            BlockDialogFragment.setListener(frag, listener);
            return frag;
        }
    }

    public static final class Companion {
        private Companion() {}

    }

    public static final Companion Companion = new Companion();

    private static final String TAG = BlockDialogFragment.class.getSimpleName();

    private Block block;
    private Listener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        Resources resources = context.getResources();
        // FormatSettings is built from this context's resources, not taken from the activity
        // services.
        FormatSettings formatSettings = new FormatSettings(resources);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The block is copied to a local so the add-button lambda keeps the block that was shown,
        // even after onDetach nulls the field.
        Block dialogBlock = block;
        if (dialogBlock != null) {
            BlockTitleFormatter formatter = new BlockTitleFormatter(
                    context,
                    dialogBlock,
                    formatSettings
            );
            // The formatter is a view, so it serves both as the source of the title and as the
            // dialog body.
            builder.setTitle(formatter.getTitleSpannable())
                    .setView(formatter)
                    .setPositiveButton(R.string.ok, BlockDialogFragment::onOkClicked)
                    .setNegativeButton(R.string.renaming_button_add, (di, i) -> {
                        onAddClicked(this, dialogBlock, di, i);
                    });
        } else {
            // With no block there is nothing to describe, so only an error title and an OK button
            // are offered.
            Logger.error(TAG, "onCreateDialog block==null error");
            builder.setTitle(R.string.error)
                    .setPositiveButton(R.string.ok, (di, i) -> {
                        onErrorOkClicked(di, i);
                    });
        }

        AlertDialog dialog = builder.create();
        return dialog;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener cleared, an add click after detaching notifies nobody and only
        // dismisses.
        listener = null;
        block = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public static final void setBlock(BlockDialogFragment fragment, Block block) {
        fragment.block = block;
    }

    public static final void setListener(BlockDialogFragment fragment, Listener listener) {
        fragment.listener = listener;
    }

    private static final void onOkClicked(final DialogInterface di, int i) {
        di.dismiss();
    }

    private static final void onErrorOkClicked(final DialogInterface di, int i) {
        di.dismiss();
    }

    /**
     * The listener is read at click time, so a listener set after the dialog was built is still
     * used. A null listener only skips the callback, and the dialog is dismissed in either case.
     */
    private static final void onAddClicked(BlockDialogFragment fragment, Block block, DialogInterface di, int i) {
        Listener listener = fragment.listener;
        if (listener != null) {
            listener.onAddBlock(block);
        }
        di.dismiss();
    }
}
