package com.evnorix.calcy.features.pvpMonsterConfig;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.MainActivity;

import java.util.Objects;

import app.welcome.BaseViewModelFragment;
import app.welcome.ScreenRegistry;

import evnorix.calcy.R;

/**
 * PvP monster config screen (navigation destination pvpMonsterConfigFragment): hosts
 * PvpMonsterConfigView over the registry's PvpMonsterConfigPresenter; edits are stored on pause.
 */
public final class PvpMonsterConfigFragment extends BaseViewModelFragment<PvpMonsterConfigPresenter.PvpMonsterConfigView, PvpMonsterConfigPresenter, PvpMonsterConfigView> {
    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleResource(R.string.pvp_monster_config);
    }

    @Override
    public void onViewCreated(@NonNull final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((PvpMonsterConfigView) view).setupListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        final PvpMonsterConfigView view = (PvpMonsterConfigView) getView();
        final PvpMonsterConfigPresenter presenter = (PvpMonsterConfigPresenter) getViewModel();
        if (view != null && presenter != null) {
            presenter.refreshView(view);
        }
    }

    @Override
    public void onPause() {
        final PvpMonsterConfigPresenter presenter = (PvpMonsterConfigPresenter) getViewModel();
        if (presenter != null) {
            presenter.saveIfChanged();
        }
        super.onPause();
    }

    @NonNull
    @Override
    public String getAnalyticsName() {
        return "PvpMonsterConfig";
    }

    @NonNull
    @Override
    public PvpMonsterConfigView createViewForActivity(@NonNull final Context context, @Nullable final Bundle savedInstanceState,
                                                      @NonNull final MainActivity mainActivity, @NonNull final PvpMonsterConfigPresenter viewModel) {
        final GlobalState appState = mainActivity.getGlobalState();
        Objects.requireNonNull(appState);
        return new PvpMonsterConfigView(context, viewModel, appState.getResources());
    }

    @NonNull
    @Override
    public PvpMonsterConfigPresenter buildViewModel(@NonNull final ScreenRegistry screenRegistry) {
        return screenRegistry.getPvpMonsterConfig();
    }
}
