package evnorix.calcy.features.pvpMeta;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import fragments.ViewModelFragment;

import pvpmeta.PvpMetaView;
import pvpmeta.PvpMetaViewModel;

import evnorix.calcy.MainActivity;
import evnorix.calcy.R;

/**
 * Screen for the PvP meta. Its view model is taken from the activity's holder rather than created
 * here.
 */
public final class PvpMetaFragment extends ViewModelFragment<PvpMetaViewModel.Item, PvpMetaViewModel, PvpMetaView> {
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // setup runs after super.onViewCreated. The cast relies on createView having built a
        // PvpMetaView.
        super.onViewCreated(view, savedInstanceState);
        ((PvpMetaView) view).setup();
    }

    @Override
    public void b1(final Bundle savedInstanceState) {
        super.b1(savedInstanceState);
        n2(true);
        setTitle(R.string.pvp_meta);
    }

    @Override
    public void w1() {
        super.w1();
        // The view model is bound again to the current view on every w1. If E0() is null, nothing
        // is bound or refreshed.
        final PvpMetaView pvpView = E0();
        if (pvpView != null) {
            final PvpMetaViewModel viewModel = getViewModel();
            if (viewModel != null) {
                viewModel.setView(pvpView);
            }
            // refresh still runs when no view model is available.
            pvpView.refresh();
        }
    }

    @Override
    public String getScreenName() {
        return "PvpMeta";
    }

    @Override
    public PvpMetaView createView(final Context context,
                                  final Bundle savedInstanceState,
                                  final MainActivity mainActivity,
                                  final PvpMetaViewModel viewModel) {
        return new PvpMetaView(context, viewModel, mainActivity);
    }

    @Override
    public PvpMetaViewModel createViewModel() {
        return getMainActivity().getViewModelHolder().getPvpMetaViewModel();
    }

    public static final class PvpMetaCompanion {
        private PvpMetaCompanion() {}
    }

    public static final PvpMetaCompanion Companion = new PvpMetaCompanion();
    private static final String LOG_TAG = PvpMetaFragment.class.getSimpleName();
}
