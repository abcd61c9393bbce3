/*
 * Hosts the box configuration screen and acts as its BoxNavigator. The view model is not created
 * here: createViewModel returns the one that the box list view model hands out, reached through
 * MainActivity's view model holder. createView builds a BoxConfigView that gets this fragment as
 * its navigator, and onViewCreated calls the view's setup. w1 then binds the current view to the
 * view model.
 */
package evnorix.calcy.features.renaming;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import boxes.BoxConfigView;
import boxes.BoxConfigViewModel;
import boxes.BoxNavigator;

import fragments.ViewModelFragment;

import java.util.Objects;

import evnorix.calcy.MainActivity;
import evnorix.calcy.R;

public final class BoxConfigFragment extends ViewModelFragment<BoxConfigViewModel.Item,
        BoxConfigViewModel,
        BoxConfigView> implements BoxNavigator {
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((BoxConfigView) view).setup();
    }

    @Override
    public BoxConfigView createView(final Context context,
                                    final Bundle savedInstanceState,
                                    final MainActivity mainActivity,
                                    final BoxConfigViewModel viewModel) {

        // requireNonNull throws NullPointerException if c0() returns null, so the view cannot be
        // built without that value.
        return new BoxConfigView(context,
                viewModel,
                this,
                Objects.requireNonNull(c0()),
                mainActivity,
                mainActivity.getSupportActionBar());
    }

    @Override
    public BoxConfigViewModel createViewModel() {
        return getMainActivity().getViewModelHolder().getBoxListViewModel().getBoxConfigViewModel();
    }

    @Override
    public void w1() {
        // If E0() or the view model is null, nothing is bound. The binding happens before the
        // superclass w1 runs.
        BoxConfigView boxView = E0();
        if (boxView != null) {
            BoxConfigViewModel viewModel = getViewModel();
            if (viewModel != null) {
                viewModel.setView(boxView);
            }
        }
        super.w1();
    }

    @Override
    public String getScreenName() {
        return "BoxConfig";
    }

    @Override
    public void navigateToBoxList() {
        // The box list is reached through the global action id. navigateToBox uses the box
        // fragment id, and navigateToRenaming uses the box-to-renaming action id.
        NavHostFragment.Companion.findNavController(this).L(R.id.action_global_boxListFragment);
    }

    @Override
    public void navigateUp() {
        NavHostFragment.Companion
                .findNavController(this)
                .T();
    }

    @Override
    public void navigateToBox() {
        NavHostFragment.Companion.findNavController(this).L(R.id.boxFragment);
    }

    @Override
    public void navigateToRenaming() {
        NavHostFragment.Companion.findNavController(this).L(R.id.action_boxFragment_to_renamingFragment);
    }

    public static final class BoxConfigCompanion {
        private BoxConfigCompanion() {}
    }

    public static final BoxConfigCompanion Companion = new BoxConfigCompanion();

    private static final String LOG_TAG = BoxConfigFragment.class.getSimpleName();
}
