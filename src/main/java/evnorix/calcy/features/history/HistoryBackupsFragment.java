/*
 * Lists the backups held by HistoryViewModel's adapter and lets the user restore one, either
 * merging it into the current history or overwriting it. d2 obtains the view model, onCreateView
 * attaches the view model's adapter to the RecyclerView and routes its click callback to
 * showRestoreDialog, and y2 asks the view model to reload backups using settings, data source and
 * database taken from MainActivity. A click on a row's restore view reaches the view holder, which
 * passes a position to the adapter. The adapter looks up the BackupEntry and calls the fragment,
 * whose chosen action shows a ProgressDialog and hands it to the view model.
 */
package evnorix.calcy.features.history;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import config.CalcSettings;

import data.DataSource;

import db.Database;

import game.GameSettings;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import evnorix.calcy.CalcyApplication;
import evnorix.calcy.MainActivity;
import evnorix.calcy.R;
import evnorix.calcy.common.TitleFragment;
import evnorix.calcy.features.renaming.RenamingPolicy;

import utils.BackupFile;
import utils.Logger;

public class HistoryBackupsFragment extends TitleFragment {
    /**
     * Log tag, also used by the nested adapter's setBackups.
     */
    private static final String TAG = HistoryBackupsFragment.class.getSimpleName();

    /**
     * Set in d2; onCreateView and y2 both dereference it, so it must be assigned before either
     * runs.
     */
    private HistoryViewModel historyViewModel;

    private RecyclerView backupsView;

    @Override
    public void d2(Bundle savedInstanceState) {
        super.d2(savedInstanceState);
        // ViewModelProviders.of(this) scopes the view model to this fragment, so the same
        // instance, and with it the same adapter, comes back when the view is rebuilt.
        historyViewModel = ViewModelProviders.of(this).get(HistoryViewModel.class);
        setTitle("Backups");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_history_backups, container, false);

        backupsView = root.findViewById(R.id.recyclerView);

        // The adapter is owned by the view model, so its backup list outlives this view; the click
        // listener is replaced each time this method runs.
        final BackupAdapter adapter = historyViewModel.getBackupAdapter();
        adapter.setClickListener(new BackupAdapter.OnBackupClickListener() {
            @Override
            public void onBackupClick(final BackupAdapter.BackupEntry backupEntry) {
                showRestoreDialog(backupEntry);
            }
        });
        backupsView.setLayoutManager(new LinearLayoutManager(f1()));
        backupsView.setAdapter(adapter);

        return root;
    }

    @Override
    public void y2() {
        super.y2();

        // Refresh backups
        MainActivity mainActivity = (MainActivity) R();
        // Runs on every y2 call. The activity comes from casting R(), so a host that is not a
        // MainActivity throws ClassCastException.
        historyViewModel.loadBackups(
                f1(),
                mainActivity.getCalcSettings(),
                mainActivity.getGameSettings(),
                mainActivity.getDataSource(),
                mainActivity.getDatabaseManager().getDatabase());
    }

    /**
     * Offers cancel (neutral), overwrite (negative) and merge (positive); each button listener
     * captures entry, so the chosen action applies to the row that was clicked.
     */
    public void showRestoreDialog(final BackupAdapter.BackupEntry entry) {
        Logger.debug(TAG, "Restore clicked for backup " + entry.file.getName());

        // Show AlertDialog to confirm restore action
        new AlertDialog.Builder(f1())
                .setTitle("What do you want to do?")
                .setMessage("How do you want to restore the backup?\n\n" +
                        "- Merge: adds backup entries to current history\n\n" +
                        "- Overwrite: Deletes current history")
                .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Overwrite", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The choice dialog is dismissed first and a new ProgressDialog is shown;
                        // this fragment never dismisses progress itself but passes it to the view
                        // model along with the entry.
                        ProgressDialog progress = new ProgressDialog(R());
                        progress.setTitle("Restoring backup " + entry.file.getName());
                        progress.setMessage("Overwriting current history");

                        progress.show();
                        // Call restore on view model
                        historyViewModel.overwriteWithBackup(entry, progress);
                    }
                })
                .setPositiveButton("Merge", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Same sequence as overwrite, but ends in mergeBackup.
                        ProgressDialog progress = new ProgressDialog(R());
                        progress.setTitle("Restoring backup " + entry.file.getName());
                        progress.setMessage("Merging backup and current history");

                        // Positive button clicked, restore backup
                        progress.show();
                        // Call restore on view model
                        historyViewModel.mergeBackup(entry, progress);
                    }
                })
                .create().show();
    }

    /**
     * Static nested, so it holds no fragment reference of its own; its only link back is the
     * OnBackupClickListener given to setClickListener.
     */
    static class BackupAdapter extends RecyclerView.Adapter<BackupAdapter.BackupViewHolder> {

        interface OnBackupClickListener {

            void onBackupClick(final BackupEntry backupEntry);
        }

        /**
         * Snapshot taken at construction: lastModified and entryCount are read once and kept as
         * final values, so later changes to the file or the manager do not show here.
         */
        static class BackupEntry {
            public final File file;
            public final HistoryManager backup;
            public final long lastModified;
            public final int entryCount;

            public BackupEntry(BackupFile file,
                               CalcSettings calcSettings,
                               GameSettings gameSettings,
                               DataSource dataSource,
                               Database database,
                               RenamingPolicy renamingPolicy) {
                // A BackupFile is assigned to a File field, so it must be a File subtype; the
                // manager is built from the file's parent directory and name.
                this.file = file;
                this.backup = new HistoryManager(
                        file.getParentFile(),
                        file.getName(),
                        false,
                        CalcyApplication.instance,
                        database,
                        gameSettings,
                        calcSettings,
                        dataSource,
                        renamingPolicy,
                        null);
                // File.lastModified returns 0 when the file does not exist or cannot be read.
                this.lastModified = file.lastModified();
                this.entryCount = backup.getEntryCount();
            }
        }

        static class BackupViewHolder extends RecyclerView.ViewHolder {

            private TextView dateView;
            private TextView entriesView;
            private TextView restoreView;

            /**
             * Only the restore view gets a click handler, and it reports a position rather than an
             * entry, so the adapter resolves the entry when the click happens.
             */
            BackupViewHolder(View itemView, final OnItemClickListener listener) {
                super(itemView);
                this.dateView = itemView.findViewById(R.id.date);
                this.entriesView = itemView.findViewById(R.id.entries);
                this.restoreView = itemView.findViewById(R.id.restore);
                this.restoreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        if (listener != null) {
                            // The value from j() is compared with RecyclerView.NO_POSITION, and
                            // the click is dropped when they match.
                            int pos = j();
                            if (pos != RecyclerView.NO_POSITION) {
                                listener.onItemClick(pos);
                            }
                        }
                    }
                });
            }

            public interface OnItemClickListener {
                void onItemClick(int position);
            }
        }

        /**
         * Starts empty; setBackups replaces it as a whole, and nothing here edits it in place.
         */
        private List<BackupEntry> backups;

        private DateFormat dateFormat;
        private OnBackupClickListener clickListener;

        BackupAdapter() {
            this.backups = new ArrayList<>();
            // Medium date and time style in the default locale, fixed when the adapter is built.
            this.dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault());
        }

        @Override
        public void onBindViewHolder(BackupAdapter.BackupViewHolder holder, int position) {
            BackupEntry entry = backups.get(position);
            // lastModified is a long in milliseconds; DateFormat.format accepts a Number and
            // treats it as milliseconds since the epoch.
            holder.dateView.setText(dateFormat.format(entry.lastModified));
            holder.entriesView.setText(String.valueOf(entry.entryCount));
        }

        @Override
        public BackupAdapter.BackupViewHolder onCreateViewHolder(ViewGroup parent,
                                                                 int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_list_backups, parent, false);
            return new BackupAdapter.BackupViewHolder(itemView, new BackupViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // clickListener and backups are read when the click happens, not when the
                    // holder is made, so a listener set or a list swapped later still takes
                    // effect.
                    if (clickListener != null) {
                        clickListener.onBackupClick(backups.get(position));
                    }
                }
            });
        }

        public void setClickListener(OnBackupClickListener listener) {
            this.clickListener = listener;
        }

        public void setBackups(List<BackupEntry> backups) {
            // The given list is kept as is. A null list throws at the size call in the log line,
            // and notifyDataSetChanged then rebinds every visible row.
            this.backups = backups;
            Logger.debug(TAG, "New backup count: " + this.backups.size());
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return this.backups.size();
        }
    }
}
