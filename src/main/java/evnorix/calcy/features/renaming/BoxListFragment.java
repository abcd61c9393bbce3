/*
 * Hosts the list of renaming boxes and acts as the BoxNavigator for it. The BoxListViewModel comes
 * from MainActivity's view model holder, the same holder that BoxConfigFragment reaches its view
 * model through. createView builds a BoxListView with a new TypeChart and this fragment as
 * navigator. onViewCreated sets the view up and registers its back-press handler, w1 binds the
 * view to the view model, i1 cleans the view up, and r1 saves the view model and asks the overlay
 * to refresh its boxes. A help menu item opens an info dialog.
 */
package evnorix.calcy.features.renaming;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.fragment.NavHostFragment;

import overlay.OverlayController;

import boxes.BoxListView;
import boxes.BoxListViewModel;
import boxes.BoxNavigator;

import fragments.ViewModelFragment;

import typechart.TypeChart;

import evnorix.calcy.MainActivity;
import evnorix.calcy.MainService;
import evnorix.calcy.R;

public final class BoxListFragment extends ViewModelFragment<BoxListViewModel.Item, BoxListViewModel, BoxListView> implements BoxNavigator {
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        BoxListView boxView = (BoxListView) view;
        boxView.setup();
        // The callback comes from the view, so back-press behaviour is defined in BoxListView. It
        // is added to the dispatcher obtained from c2().
        c2()
                .getOnBackPressedDispatcher()
                .addCallback(boxView.getBackPressHandler());
    }

    @Override
    public void navigateToRenaming() {
        // BoxConfigFragment uses the box-to-renaming action id here, but this passes the renaming
        // fragment's own id.
        NavHostFragment.Companion.findNavController(this).L(R.id.renamingFragment);
    }

    @Override
    public BoxListView createView(final Context context,
                                  final Bundle savedInstanceState,
                                  final MainActivity mainActivity,
                                  final BoxListViewModel viewModel) {

        // A new TypeChart is built from the resources on each createView call.
        TypeChart typeChart = new TypeChart(getResources());
        return new BoxListView(context,
                viewModel,
                this,
                typeChart,
                mainActivity);
    }

    @Override
    public BoxListViewModel createViewModel() {
        return getMainActivity().getViewModelHolder().getBoxListViewModel();
    }

    @Override
    public void b1(final Bundle savedInstanceState) {
        super.b1(savedInstanceState);
        setTitle(R.string.renaming_boxes);
        n2(true);
    }

    @Override
    public void i1() {
        super.i1();

        BoxListView boxView = E0();
        if (boxView != null) {
            boxView.cleanUp();
        }
    }

    @Override
    public void w1() {
        // Here the superclass w1 runs before the binding, which is the opposite order to
        // BoxConfigFragment. With a null view or view model, nothing is bound.
        super.w1();

        BoxListView boxView = E0();
        if (boxView != null) {
            BoxListViewModel viewModel = getViewModel();
            if (viewModel != null) {
                viewModel.setView(boxView);
            }
        }
    }

    @Override
    public void r1() {
        super.r1();

        // The save call runs before the overlay refresh. Each link from activity to service to
        // overlay controller is null-checked, and a missing one skips the refresh without error.
        BoxListViewModel viewModel = getViewModel();
        if (viewModel != null) {
            viewModel.save();
        }

        MainActivity mainActivity = getMainActivity();
        if (mainActivity != null) {
            MainService mainService = mainActivity.getMainService();
            if (mainService != null) {
                OverlayController overlayController = mainService.getOverlayController();
                if (overlayController != null) {
                    overlayController.refreshBoxes();
                }
            }
        }
    }

    @Override
    public String getScreenName() {
        return "BoxList";
    }

    @Override
    public void t1(final Menu menu) {
        super.t1(menu);

        menu.findItem(R.id.main_menu_help).setVisible(true);
    }

    @Override
    public boolean p1(final MenuItem item) {
        // Only the help item is handled here, and it returns true; any other item goes to the
        // superclass.
        if (item.getItemId() == R.id.main_menu_help) {
            showInfoDialog();
            return true;
        }

        return super.p1(item);
    }

    private void showInfoDialog() {
        Context context = T();
        // Without a context from T(), no dialog is shown.
        if (context == null) {
            return;
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.r(R.string.boxes)
              .h(getText(R.string.box_list_fragment_info))
              .n(R.string.ok, (di, i) -> di.dismiss());
        dialog.a().show();
    }

    @Override
    public void navigateToBoxList() {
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

    public static final class BoxListCompanion {
        private BoxListCompanion() {}
    }

    public static final BoxListCompanion Companion = new BoxListCompanion();

    private static final String LOG_TAG = BoxListFragment.class.getSimpleName();
}
