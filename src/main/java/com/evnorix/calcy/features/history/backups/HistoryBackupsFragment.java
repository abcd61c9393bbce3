/*
 * Shows the history backups as a titled screen. onCreate gets a BackupViewModel scoped to this
 * fragment and sets the title. onCreateView wraps that view model in a HistoryBackupView. onResume
 * asks the view model to load backups, passing the combination storage, game stats, stats
 * preferences and renamer boxes from the activity's GlobalState.
 */
package com.evnorix.calcy.features.history.backups;

import app.history.backup.BackupViewModel;

import app.history.backup.HistoryBackupView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;

import java.util.Objects;

import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.MainActivity;
import com.evnorix.calcy.common.TitledFragment;

import evnorix.calcy.R;

public final class HistoryBackupsFragment extends TitledFragment {
    private BackupViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the only place viewModel is assigned. onCreateView passes it on as is.
        viewModel = ViewModelProviders.of(this).get(BackupViewModel.class);
        setTitleRes(R.string.backups);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new HistoryBackupView(
                inflater.getContext(),
                viewModel);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast assumes the host activity is a MainActivity; any other host throws
        // ClassCastException. A null GlobalState makes requireNonNull throw NullPointerException
        // before anything loads.
        MainActivity activity = (MainActivity) requireActivity();
        GlobalState state = Objects.requireNonNull(activity.getGlobalState());
        // Runs on every resume, so the list shows the backups present now.
        viewModel.loadBackups(activity, state.getCombinationStorage(), state.getGameStats(),
                state.getStatsPreferences(), state.getRenamer().getBoxes());
    }
}
