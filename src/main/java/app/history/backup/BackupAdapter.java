/*
 * Lists history backup files in a RecyclerView, one row per file with its last-modified date and
 * the number of entries it holds. BackupItem loads its file into a separate ScanHistory once, when
 * it is constructed, and keeps the entry count and modified time from that moment. Each row holder
 * reports restore taps as an adapter position. The adapter's own listener checks that position
 * against its items and passes the matching BackupItem to the BackupClickListener given through
 * setListener. bindItem casts the untyped data from the base adapter to BackupItem before binding.
 */
package app.history.backup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.ObservablePrefs;
import app.recycler.DataAdapter;
import app.server.AdSessionTracker;
import app.server.ExceptionReporter;
import app.trainer.TrainerSettings;

import app.util.FileUtilKt;
import app.util.TFile;

import com.evnorix.calcy.CalcyApplication;
import com.evnorix.calcy.calc.CombinationCache;
import com.evnorix.calcy.features.history.ScanHistory;
import com.evnorix.calcy.features.renaming.RenamingBoxManager;
import com.evnorix.calcy.gamestats.GameStats;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import evnorix.calcy.R;

public final class BackupAdapter extends DataAdapter {

    public static final AdapterCompanion Companion = new AdapterCompanion();

    public static final class AdapterCompanion {
        private AdapterCompanion() {

        }
    }

    /**
     * A snapshot of one backup file: the count and time are read in the constructor and never
     * refreshed, so later changes to the file or its history do not show in the getters.
     */
    public static final class BackupItem {
        private final File file;
        private final ScanHistory history;
        private final long modifiedTime;
        private final int entryCount;


        public BackupItem( File file,
                    CombinationCache combinationStorage,
                    GameStats gameStats,
                    TrainerSettings playerProfile,
                    ObservablePrefs preferences,
                    RenamingBoxManager boxManager) {
            this.file = file;
            File parentFile = file.getParentFile();
            // A file given without a parent directory, such as a bare relative name, throws a
            // NullPointerException here before anything is loaded.
            Objects.requireNonNull(parentFile);
            TFile dir = FileUtilKt.toTFile(parentFile);
            String fname = file.getName();

            long modelChangeThrottle = CalcyApplication.Companion.getScanHistoryTimeout();
            ExceptionReporter reporter = AdSessionTracker.Companion.getCurrent();
            // loads the backup file as a separate, read-only history
            this.history = new ScanHistory( dir, fname,
                    false, modelChangeThrottle, preferences, gameStats, combinationStorage,
                    playerProfile, boxManager,
                    null, reporter);
            // File.lastModified returns 0 if the file is missing or cannot be read, and that shows
            // as the epoch date in the row.
            this.modifiedTime = file.lastModified();
            // Read once, after the history has been built from the file; getEntryCount returns
            // this cached value rather than asking the history again.
            this.entryCount = history.getItemCount();
        }

        public final int getEntryCount() {
            return this.entryCount;
        }

        public final File getFile() {
            return this.file;
        }

        public final ScanHistory getHistory() {
            return this.history;
        }

        public final long getModifiedTime() {
            return this.modifiedTime;
        }
    }

    public interface  BackupClickListener {
        void onClick(BackupItem backup);
    }

    /**
     * The restore view gets no getter because it is only used to receive clicks.
     */
    public static final class BackupViewHolder extends RecyclerView.ViewHolder {
        private final TextView dateView;
        private final TextView entriesView;
        private final TextView restoreView;

        public BackupViewHolder(View v, BackupViewHolder.RestoreClickListener listener) {
            super(v);
            View view = v.findViewById(R.id.date);
            this.dateView = (TextView)view;
            view = v.findViewById(R.id.entries);
            this.entriesView = (TextView)view;
            view = v.findViewById(R.id.restore);
            this.restoreView = (TextView)view;


            // The lambda captures the holder rather than a position, so the position is looked up
            // at click time and stays correct when RecyclerView reuses the holder for another row.
            this.restoreView.setOnClickListener( (View it) -> onRestoreClick(listener, this, it) );
        }

        public final TextView getDateView() {
            return this.dateView;
        }

        public final TextView getEntriesView() {
            return this.entriesView;
        }

        /**
         * getAdapterPosition returns NO_POSITION (-1) while the holder's item is removed or a
         * layout update is pending, and a tap in that state is dropped.
         */
        private static final void onRestoreClick( RestoreClickListener listener, BackupViewHolder this$0, View it) {
            if(listener != null) {
                int position = this$0.getAdapterPosition();
                if(position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(position);
                }
            }
        }

        public interface RestoreClickListener {
            void onItemClick(int position);
        }
    }


    /**
     * Stays null until setListener is called, and the click callback does nothing while it is
     * null.
     */
    private BackupClickListener listener;
    /**
     * Built once per adapter with the default locale at construction, so a later locale change
     * does not reach existing rows.
     */
    private final DateFormat dateFormat;

    public BackupAdapter() {
        // Kotlin default-argument constructor of the base adapter
        super(null, 1, null);
        // MEDIUM style is used for both the date and the time parts.
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault());
        this.dateFormat = format;
    }



    public void bindBackup(BackupViewHolder holder, BackupItem data) {
        // The long is boxed and formatted as milliseconds since the epoch through
        // DateFormat.format(Object), which accepts a Number.
        holder.getDateView().setText(this.dateFormat.format(data.getModifiedTime()));
        // A plain decimal string with no locale grouping, so 1234 shows as "1234".
        holder.getEntriesView().setText(String.valueOf(data.getEntryCount()));
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object data) {
        // Any item that is not a BackupItem makes this cast throw a ClassCastException.
        this.bindBackup((BackupViewHolder) holder, (BackupItem) data);
    }


    @Override
    public BackupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row view itself; attaching it
        // here as well would add it to the parent twice.
        View vh = inflater.inflate(R.layout.item_list_backups, parent, false);
        // The listener reads the items and the listener field at click time, so a setListener call
        // made after holders exist still takes effect.
        return new BackupViewHolder(vh, new BackupViewHolder.RestoreClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position is checked against the items before use, so an index outside that
                // list is ignored.
                if (app.util.CollectionsKt.isValidIndex(getItems(), position)) {
                    BackupClickListener clickListener = listener;
                    if (clickListener != null) {
                        clickListener.onClick((BackupItem) getItem(position));
                    }
                }

            }
        });
    }


    /**
     * A new call replaces the previous listener, so only the most recent one receives clicks.
     */
    public final void setListener(BackupClickListener listener) {
        this.listener = listener;
    }

    /**
     * Log tag taken from the class's simple name.
     */
    private static final String tag = BackupAdapter.class.getSimpleName();
    }
