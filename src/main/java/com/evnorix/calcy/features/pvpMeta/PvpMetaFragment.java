package com.evnorix.calcy.features.pvpMeta;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evnorix.calcy.MainActivity;

import app.welcome.BaseViewModelFragment;
import app.welcome.ScreenRegistry;

import evnorix.calcy.R;

/**
 * Screen for the PvP meta. Its view model is taken from the screen registry rather than created
 * here.
 */
public final class PvpMetaFragment extends BaseViewModelFragment<PvpMetaPresenter.PvpMetaView, PvpMetaPresenter, PvpMetaView> {
    @Override
    public void onViewCreated(@NonNull final View view, final Bundle savedInstanceState) {
        // setup runs after super.onViewCreated. The cast relies on createView having built a
        // PvpMetaView.
        super.onViewCreated(view, savedInstanceState);
        ((PvpMetaView) view).setupListeners();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setTitleResource(R.string.pvp_meta);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view model is bound again to the current view on every resume. If there is no
        // view, nothing is bound or refreshed.
        final PvpMetaView pvpView = (PvpMetaView) getView();
        if (pvpView != null) {
            final PvpMetaPresenter viewModel = (PvpMetaPresenter) getViewModel();
            if (viewModel != null) {
                viewModel.bindPvpMetaView(pvpView);
            }
            // refresh still runs when no view model is available.
            pvpView.refreshLists();
        }
    }

    @NonNull
    @Override
    public String getAnalyticsName() {
        return "PvpMeta";
    }

    @NonNull
    @Override
    public PvpMetaView createViewForActivity(@NonNull final Context context, @Nullable final Bundle savedInstanceState,
                                             @NonNull final MainActivity mainActivity, @NonNull final PvpMetaPresenter viewModel) {
        return new PvpMetaView(context, viewModel, mainActivity);
    }

    @NonNull
    @Override
    public PvpMetaPresenter buildViewModel(@NonNull final ScreenRegistry screenRegistry) {
        return screenRegistry.getPvpMeta();
    }
}
