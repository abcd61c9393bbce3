/*
 * Builds the arena counters screen on BaseViewModelFragment: buildViewModel takes the presenter
 * from ScreenRegistry, and createViewForActivity builds an ArenaView from that presenter plus the
 * game stats, resources and renamer in the activity's global state. Once the view is created its
 * listeners are bound. On every resume the presenter is attached to the view again with a refresh,
 * and the view's recommendations are refreshed. The menu handles only the history entry,
 * navigating to the global history destination.
 */
package com.evnorix.calcy.features.arena;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.fragment.NavHostFragment;

import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.MainActivity;

import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;

import app.welcome.BaseViewModelFragment;
import app.welcome.ScreenRegistry;

import evnorix.calcy.R;

/**
 * Arena counters screen. The presenter comes from the screen registry and is re-attached to the
 * view in onResume.
 */
public final class ArenaFragment extends BaseViewModelFragment<ArenaPresenter.ArenaView, ArenaPresenter, ArenaView> {
    public static final Companion Companion = new Companion(null);
    private static final String TAG = Reflection.getOrCreateKotlinClass(ArenaFragment.class).getSimpleName();

    public ArenaFragment() {
        super();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // The cast that follows requires the view passed in to be an ArenaView; any other view
        // throws ClassCastException.
        super.onViewCreated(view, savedInstanceState);
        ((ArenaView) view).bindListeners();
    }

    @Override
    public String getAnalyticsName() {
        return "Arena";
    }

    @NonNull
    @Override
    public ArenaView createViewForActivity(@NonNull Context context, @Nullable Bundle savedInstanceState,
                                       @NonNull MainActivity mainActivity, @NonNull ArenaPresenter viewModel) {
        final GlobalState appState = mainActivity.getGlobalState();
        // Fails with a NullPointerException when the activity has no global state, before any of
        // its stats, resources or renamer are read.
        Objects.requireNonNull(appState);
        return new ArenaView(context, viewModel, appState.getGameStats(),
                appState.getResources(), appState.getRenamer(), mainActivity, mainActivity);
    }

    @NonNull
    @Override
    public ArenaPresenter buildViewModel(@NonNull ScreenRegistry screenRegistry) {
        return screenRegistry.getArena();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the menu callbacks below are never called.
        setHasOptionsMenu(true);
        setTitleResource(R.string.arena_counters);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.main_menu_history) {
            NavHostFragment.findNavController(this).navigate(R.id.action_global_historyFragment);
        }
        // Returns the superclass result for every item, handled or not.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }


    @Override
    public void onResume() {
        super.onResume();
        final ArenaView content = (ArenaView) getView();
        if (content != null) {
            final ArenaPresenter presenter = (ArenaPresenter) getViewModel();
            if (presenter != null) {
                // Attaching again on each resume gives the presenter the view currently shown,
                // with the true flag asking for a refresh.
                presenter.attachViewWithRefresh(content, true);
            }
            // Runs whenever the view exists, even if there is no presenter.
            content.refreshRecommendations();
        }
    }


    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() { }
    }
}
