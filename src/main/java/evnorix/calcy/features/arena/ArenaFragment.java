/*
 * Hosts the arena screen on the generic view-model fragment base. The model is the arena view
 * model taken from the host activity's data store. The view is an ArenaView wired to that model,
 * to the game data, move data and settings from the activity's app component, and to the activity
 * itself. After the base onViewCreated the view is set up. On each w1 the model is told the view
 * resumed before the view itself resumes. The only menu case handled here passes the history
 * action id to the nav controller.
 */
package evnorix.calcy.features.arena;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import arenaview.ArenaView;
import arenaview.ArenaViewModel;

import core.AppComponent;

import mvvm.ViewModelFragment;

import evnorix.calcy.MainActivity;
import evnorix.calcy.R;

public final class ArenaFragment extends ViewModelFragment<ArenaViewModel.State, ArenaViewModel, ArenaView> {
    public static final Companion Companion = new Companion();
    private static final String LOG_TAG = ArenaFragment.class.getSimpleName();

    public static final class Companion {
        private Companion() {
        }
    }
    @Override
    public ArenaViewModel createViewModel() {
        MainActivity activity = getHostActivity();
        // The fragment does not build a model of its own; it returns whatever the activity's data
        // store hands out.
        return activity.getDataStore().getArenaViewModel();
    }

    @Override
    public ArenaView createView(Context context, Bundle savedInstanceState, MainActivity mainActivity, ArenaViewModel viewModel) {
        AppComponent globalState = mainActivity.getGlobalStateNullable();
        // The main activity fills two separate constructor parameters of ArenaView.
        return new ArenaView(context, viewModel, globalState.getGameData(), globalState.getMoveData(), globalState.getSettings(), mainActivity, mainActivity);
    }


    @Override
    public String getTitle() {
        return "Arena";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((ArenaView) view).setUp();
    }

    @Override
    public void b1(Bundle savedInstanceState) {
        super.b1(savedInstanceState);
        n2(true);
        setToolbarTitle(R.string.arena_counters);
    }

    @Override
    public void t1(Menu menu) {
        super.t1(menu);
    }

    @Override
    public boolean p1(MenuItem item) {
        if (item.getItemId() == R.id.main_menu_history) {
            NavHostFragment.o0.findNavController(this).L(R.id.action_global_historyFragment);
        }
        return super.p1(item);
    }

    @Override
    public void w1() {
        super.w1();
        // If no view exists nothing happens here. If the model is null the view still resumes,
        // just without the model being told first.
        ArenaView arenaView = E0();
        if (arenaView != null) {
            ArenaViewModel viewModel = getViewModel();
            if (viewModel != null) {
                viewModel.onViewResumed(arenaView);
            }
            arenaView.resume();
        }
    }
}
