package evnorix.calcy.features.history.backups;

import historybackups.HistoryBackupsViewModel;

import historybackups.HistoryBackupsView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;

import java.util.Objects;

import evnorix.calcy.MainActivity;
import evnorix.calcy.R;
import evnorix.calcy.common.BaseFragment;

/**
 * Screen for history backups. Its view model comes from ViewModelProviders, not from the
 * activity's view model holder the other fragments use.
 */
public final class HistoryBackupsFragment extends BaseFragment {
    private HistoryBackupsViewModel viewModel;

    @Override
    public void b1(Bundle savedInstanceState) {
        super.b1(savedInstanceState);
        // This is the only place viewModel is assigned. onCreateView passes it on as is, so the
        // view gets null if b1 has not run.
        viewModel = ViewModelProviders.of(this).get(HistoryBackupsViewModel.class);
        setTitle(getString(R.string.backups));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new HistoryBackupsView(
                inflater.getContext(),
                viewModel);
    }

    @Override
    public void w1() {
        super.w1();
        // The cast throws ClassCastException if the host is not a MainActivity.
        MainActivity activity = (MainActivity) N();
        // Fails fast with NullPointerException when N() returns null, before any activity getter
        // is called.
        Objects.requireNonNull(activity);
        // Runs on every w1, so the view model is re-initialized with the activity's current state
        // each time. A null trainer helper throws here.
        viewModel.initialize(activity, activity.getBackupCounter(), activity.getCalcyConfig(), Objects.requireNonNull(activity.getTrainerHelper()), activity.getScanStore().getScans());
    }

    @Override
    public HistoryBackupsView E0() {
        // The cast relies on the view being the HistoryBackupsView built in onCreateView.
        return (HistoryBackupsView) super.E0();
    }

    public static final class HistoryBackupsCompanion {
        private HistoryBackupsCompanion() {

        }
    }

    public static final HistoryBackupsCompanion Companion = new HistoryBackupsCompanion();
    private static final String LOG_TAG = HistoryBackupsFragment.class.getSimpleName();
}
