/*
 * Shows the backup list held by the view model's adapter as a vertical RecyclerView. A tap on a
 * row opens a dialog with three choices: cancel, overwrite and merge. Overwrite or merge dismisses
 * the choice dialog, shows a progress dialog titled with the restoring text and the file name, and
 * passes that dialog to the matching view model method. The view model then advances and dismisses
 * it, and this view keeps no reference to it.
 */
package app.history.backup;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppLog;

import evnorix.calcy.R;

public final class HistoryBackupView extends FrameLayout {

    public static final HistoryBackupViewCompanion Companion = new HistoryBackupViewCompanion();

    public static final class HistoryBackupViewCompanion {
        private  HistoryBackupViewCompanion() {

        }
    }

    private final BackupViewModel viewModel;
    private final RecyclerView recyclerView;



    public HistoryBackupView( Context context, BackupViewModel viewModel) {
        super(context);
        this.viewModel = viewModel;
        View.inflate(context, R.layout.fragment_history_backups, this);
        View view = this.findViewById(R.id.recyclerView);
        this.recyclerView = (RecyclerView)view;
        BackupAdapter adapter = viewModel.getAdapter();
        // The adapter belongs to the view model and can outlive this view, so the listener set by
        // the most recently built view replaces any earlier one.
        adapter.setListener(new BackupAdapter.BackupClickListener() {
            @Override
            public void onClick(BackupAdapter.BackupItem item) {
                showRestoreDialog(item);
            }
        });
        // Tells RecyclerView that its own size does not depend on the adapter's contents, so item
        // changes do not force a full relayout.
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        this.recyclerView.setAdapter(adapter);
    }

    public final void showRestoreDialog(BackupAdapter.BackupItem item) {
        AppLog.INSTANCE.info(tag, "Restore clicked for backup " + item.getFile().getName());
        // Read once so that both the overwrite and merge progress titles use the same text.
        String restoringString = this.getContext().getString(R.string.backup_manager_progress_restoring);
        (new AlertDialog.Builder(this.getContext())).

                setTitle(this.getContext().getString(R.string.backup_manager_popup_title)).

                setMessage(this.getContext().getString(R.string.backup_manager_popup_msg)).

                setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int wing) {
                        // Cancel only closes the dialog and changes nothing.
                        dismissDialog(dialogInterface, wing);
                    }
                 }).

                setNegativeButton( this.getContext().getString(R.string.overwrite), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int wing) {
                        // The choice dialog is closed first, so only the progress dialog stays on
                        // screen during the restore.
                        dialogInterface.dismiss();
                        final ProgressDialog progressDialog = new ProgressDialog(getContext());
                        // The title is the restoring text, one space, then the backup's file name.
                        progressDialog.setTitle(restoringString + ' ' + item.getFile().getName());
                        progressDialog.setMessage(getContext().getString(R.string.backup_manager_progress_overwriting));
                        progressDialog.show();
                        // No reference is kept here; the view model dismisses the progress dialog
                        // when addAllFrom returns.
                        viewModel.overwrite(item, progressDialog);
                    }
                }).
                setPositiveButton( this.getContext().getString(R.string.merge), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int wing) {
                        dialogInterface.dismiss();
                        final ProgressDialog progressDialog = new ProgressDialog(getContext());
                        progressDialog.setTitle(restoringString + ' ' + item.getFile().getName());
                        progressDialog.setMessage(getContext().getString(R.string.backup_manager_progress_merging));
                        progressDialog.show();
                        // Same flow as overwrite, but existing history entries are kept.
                        viewModel.merge(item, progressDialog);
                    }
                }).

                create().

                show();
    }

    /**
     * The button index is ignored; any call just closes the dialog.
     */
    private static final void dismissDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    /**
     * Used as the tag for the restore-click log line in showRestoreDialog.
     */
    private static final String tag = HistoryBackupView.class.getSimpleName();
}
