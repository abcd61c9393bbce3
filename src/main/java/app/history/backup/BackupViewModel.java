/*
 * Connects the backup list to the app's shared scan history. loadBackups turns each file returned
 * by history.getStoredItems into a BackupItem on a background thread, then hands the list to the
 * adapter on the UI thread. merge and overwrite copy a chosen backup's entries into the shared
 * history on a background thread. Both size the given progress dialog to the backup's entry count,
 * advance it by one on each callback and dismiss it when the copy returns.
 */
package app.history.backup;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import app.core.AppViewModel;
import app.prefs.ObservablePrefs;
import app.prefs.PrefsStore;
import app.server.AdSessionTracker;
import app.trainer.TrainerSettings;
import app.util.TFile;

import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.calc.CombinationCache;
import com.evnorix.calcy.features.history.ScanHistory;
import com.evnorix.calcy.features.renaming.RenamingBoxManager;
import com.evnorix.calcy.gamestats.GameStats;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;

import app.concurrent.BackgroundExecutor;

public final class BackupViewModel extends AppViewModel {

    public static final BackupViewModelCompanion Companion = new BackupViewModelCompanion();

    public static final class BackupViewModelCompanion {
        private BackupViewModelCompanion() {

        }
    }

    private final ScanHistory history;
    private final BackupAdapter adapter;



    public BackupViewModel(Application app){
        super(app);
        AdSessionTracker adSessionTracker = AdSessionTracker.Companion.getCurrent();
        // Construction fails here when there is no current tracker, before the history or the
        // adapter is created.
        Objects.requireNonNull(adSessionTracker);
        // This is the shared history from global state, so merge and overwrite change the data
        // that the rest of the app sees.
        this.history = GlobalState.Companion.getOrCreate(app, adSessionTracker).getScanHistory();
        this.adapter = new BackupAdapter();
    }

    public final BackupAdapter getAdapter() {
        return this.adapter;
    }

    /**
     * Unlike overwrite, existing entries are kept and the backup's items are passed to
     * restoreBackup.
     */
    public final void merge( final BackupAdapter.BackupItem backup, final ProgressDialog progressDialog) {
        BackgroundExecutor.Instance.runInBackground(() -> {
            final int max = backup.getHistory().getItemCount();
            progressDialog.setMax(max);

            history.restoreBackup( backup.getHistory().getItems(), () -> {
                progressDialog.incrementProgressBy(1);
                return Unit.INSTANCE;
            });
            progressDialog.dismiss();

        });
    }

    public final void overwrite( final BackupAdapter.BackupItem backup, final ProgressDialog progressDialog) {
        BackgroundExecutor.Instance.runInBackground(() -> {
            // Clearing first leaves only the backup's entries afterwards; without it, addAllFrom
            // would add them to the current ones.
            history.clear();
            final int max = backup.getHistory().getItemCount();
            progressDialog.setMax(max);
            history.addAllFrom(backup.getHistory(), () -> {
                progressDialog.incrementProgressBy(1);
                return Unit.INSTANCE;
            });
            progressDialog.dismiss();
        });
    }

    public final void loadBackups(final Context context, final CombinationCache combinationStorage, final GameStats gameStats, final TrainerSettings playerProfile, final RenamingBoxManager boxManager) {
        // Filled by the background task and handed to the adapter only in the UI callback that
        // runs after it.
        final List backupItems = new ArrayList();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Kotlin default-argument constructor of the preferences wrapper
        final ObservablePrefs prefProvider = new PrefsStore(prefs, false, 2, null);

        // backups are read in the background, the adapter is updated afterwards
        BackgroundExecutor.Instance.runInBackgroundThenOnUi(() -> {
            // Each stored file is fully loaded into its own ScanHistory here, so the work grows
            // with the number and size of the backups.
            for (TFile file : history.getStoredItems()) {
                backupItems.add( new BackupAdapter.BackupItem( file, combinationStorage, gameStats, playerProfile, prefProvider, boxManager));
            }
        }, () -> adapter.updateItems(backupItems));
    }

    /**
     * Log tag taken from the class's simple name.
     */
    private static final String tag = BackupViewModel.class.getSimpleName();

}
