/*
 * Shows one renaming block in an alert dialog, with an OK button that closes it and an add button
 * that hands the block to a listener. RenamingDialogFactory builds the fragment and assigns the
 * block, resources and listener through static setters as plain fields, not through fragment
 * arguments. onCreateDialog turns them into a RenamingBlockView. onDetach clears the block and the
 * listener.
 */
package com.evnorix.calcy.features.renaming;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.renaming.RenamingBlockView;

import app.resources.ResourceProvider;

import app.util.AppLog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import evnorix.calcy.R;

public final class RenamingDialogFragment extends DialogFragment {
    /**
     * When null, onCreateDialog builds the error dialog instead of the block view.
     */
    private RenamingBlock block;
    /**
     * May be null; confirmAdd skips the call in that case.
     */
    private RenamingListener callback;
    private static final String TAG;
    public static final RenamingDialogFragmentCompanion Companion = new RenamingDialogFragmentCompanion(null);
    /**
     * Must be set before a dialog with a block is created, or onCreateDialog throws an
     * uninitialized-property exception.
     */
    private ResourceProvider tResources;

    static {
        String simpleName = Reflection.getOrCreateKotlinClass(RenamingDialogFragment.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        TAG = simpleName;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final RenamingDialogFragment self = this;
        Context context = requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
        context.getResources();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A fragment recreated by the framework has no block, and neither does one after onDetach
        // cleared the fields. Such a dialog shows only an error title and an OK button.
        if (this.block == null) {
            AppLog.INSTANCE.logDebug(TAG, "onCreateDialog block==null error");
            builder.setTitle(R.string.error).setPositiveButton(R.string.ok, (dialogInterface, i) -> RenamingDialogFragment.dismissErrorDialog(dialogInterface, i));
            AlertDialog thisDialog = builder.create();
            Intrinsics.checkNotNullExpressionValue(thisDialog, "create(...)");
            return thisDialog;
        }
        Object companion = RenamingBlockView.Companion;
        ResourceProvider tResources = this.tResources;
        // The throw call always throws, so the assignment after it is never reached.
        if (tResources == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tResources");
            tResources = null;
        }
        // Captured into a local so that the add handler reports the block that was shown, even if
        // onDetach later clears the field.
        final RenamingBlock cBlock = this.block;
        RenamingBlockView view = new RenamingBlockView(context, cBlock, tResources);
        // The negative slot holds the add action, which notifies the listener and then dismisses;
        // OK only dismisses.
        builder.setTitle(view.getTitleSpannable()).setView(view).setPositiveButton(R.string.ok, (dialogInterface, i) -> RenamingDialogFragment.dismissDialog(dialogInterface, i)).setNegativeButton(R.string.renaming_button_add, (dialogInterface, i) -> RenamingDialogFragment.confirmAdd(self, cBlock, dialogInterface, i));
        AlertDialog alertDialog = builder.create();
        Intrinsics.checkNotNullExpressionValue(alertDialog, "create(...)");
        return alertDialog;
    }

    /**
     * The listener is read when the button is clicked, so one cleared by onDetach is not called.
     * The dialog is dismissed either way.
     */
    private static final void confirmAdd(RenamingDialogFragment self, RenamingBlock cBlock, DialogInterface dialogInterface, int i) {
        Intrinsics.checkNotNullParameter(self, "this$0");
        RenamingListener listener = self.callback;
        if (listener != null) {
            listener.onBlockAdded(cBlock);
        }
        dialogInterface.dismiss();
    }

    private static final void dismissErrorDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    private static final void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping both references means a later onCreateDialog falls back to the error dialog.
        this.callback = null;
        this.block = null;
    }

    public static final class RenamingDialogFragmentCompanion {
        public RenamingDialogFragmentCompanion(DefaultConstructorMarker marker) {
            this();
        }

        private RenamingDialogFragmentCompanion() {
        }
    }

    public static final class RenamingDialogFactory {
        public static final RenamingDialogFactory INSTANCE = new RenamingDialogFactory();

        private RenamingDialogFactory() {
        }

        /**
         * Block and resources are required; the callback may be null, and then the add button only
         * closes the dialog.
         */
        public RenamingDialogFragment create(RenamingBlock block, ResourceProvider resources, RenamingListener callback) {
            Intrinsics.checkNotNullParameter(block, "block");
            Intrinsics.checkNotNullParameter(resources, "resources");
            RenamingDialogFragment fragment = new RenamingDialogFragment();
            RenamingDialogFragment.setBlock(fragment, block);
            RenamingDialogFragment.setResources(fragment, resources);
            RenamingDialogFragment.setCallback(fragment, callback);
            return fragment;
        }
    }

    public interface RenamingListener {
        public void onBlockAdded(RenamingBlock block);
    }

    /**
     * Static setters that write the fields directly; the factory calls all three before returning
     * the fragment.
     */
    public static final void setBlock(RenamingDialogFragment fragment, RenamingBlock block) {
        fragment.block = block;
    }

    public static final void setCallback(RenamingDialogFragment fragment, RenamingListener listener) {
        fragment.callback = listener;
    }

    public static final void setResources(RenamingDialogFragment fragment, ResourceProvider resources) {
        fragment.tResources = resources;
    }
}
