/*
 * Screen for the renaming feature. It takes its RenamingViewModel from the activity's box manager
 * components and builds a RenamingView around that view model, with itself as navigator. The view
 * is initialized once created, refreshed and attached to the view model on every resume, and
 * released when the view is destroyed. As RenamingNavigator, it turns navigation requests into
 * navigation-controller calls or the activity's renaming settings, and it shows a help dialog from
 * the options menu.
 */
package evnorix.calcy.features.renaming;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.NavHostFragment;

import boxes.RenamingNavigator;
import boxes.RenamingView;
import boxes.RenamingViewModel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import evnorix.calcy.MainActivity;
import evnorix.calcy.R;

import ui.ViewModelFragment;

import util.Logger;

public final class RenamingFragment extends ViewModelFragment<RenamingViewModel.Callback, RenamingViewModel, RenamingView> implements RenamingNavigator {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private static final String TAG;

    @Override
    public String getTitle() {
        return "Renaming";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onPrepareOptionsMenu and onOptionsItemSelected below are not called, so
        // the help item would never appear or respond.
        this.setHasOptionsMenu(true);
    }

    @Override
    public RenamingViewModel createViewModel() {
        MainActivity mainActivity = this.getMainActivity();
        // The fragment must be attached to a MainActivity at this point; checkNotNull throws
        // otherwise.
        Intrinsics.checkNotNull(mainActivity);
        return mainActivity.getBoxManager().getComponents().getRenamingComponent().getRenamingViewModel();
    }

    @Override
    public RenamingView createView(Context context, Bundle state, MainActivity mainActivity, RenamingViewModel viewModel) {
        ActionBar supportActionBar = mainActivity.getSupportActionBar();
        Object companion = RenamingView.Companion;
        FragmentManager fragmentManager = this.getFragmentManager();
        // getFragmentManager returns null when the fragment has no manager; checkNotNull turns
        // that into an immediate exception instead of a later failure inside RenamingView.
        Intrinsics.checkNotNull(fragmentManager);
        return new RenamingView(context, viewModel, (RenamingNavigator) this, fragmentManager, supportActionBar);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RenamingView v = this.getView();
        // Release runs after the superclass teardown, and the null check skips it when no view was
        // ever created.
        if (v != null) {
            v.release();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The cast after this call assumes the root view is the RenamingView returned by
        // createView.
        super.onViewCreated(view, savedInstanceState);
        ((RenamingView) view).initialize();
    }

    @Override
    public void onResume() {
        super.onResume();
        RenamingView v = this.getView();
        if (v != null) {
            // The view is refreshed first and then attached to the view model, and both steps
            // repeat on every resume, not just the first.
            v.refresh();
            RenamingViewModel viewModel = this.getViewModel();
            if (viewModel != null) {
                viewModel.attachView(v);
            }
        }

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Shows the help item, which onOptionsItemSelected answers with the help dialog.
        menu.findItem(R.id.main_menu_help).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the help item is consumed here; every other item goes to the superclass, and its
        // result is returned.
        if (item.getItemId() == R.id.main_menu_help) {
            this.showHelpDialog();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void navigateToBoxes() {
        // navigateToBoxes and navigateToRenaming pass destination ids, while navigateToBoxList
        // passes an action id. Each method looks up the controller from this fragment at the time
        // of the call.
        NavHostFragment.Companion.findNavController(this).L(R.id.boxFragment);
    }

    @Override
    public void navigateToBoxList() {
        NavHostFragment.Companion.findNavController(this).L(R.id.action_renamingFragment_to_boxListFragment);
    }

    @Override
    public void navigateToRenaming() {
        NavHostFragment.Companion.findNavController(this).L(R.id.renamingFragment);
    }

    @Override
    public void navigateBack() {
        NavHostFragment.Companion.findNavController(this).T();
    }

    @Override
    public void openActivityMenu() {
        // The cast assumes the host is MainActivity; a detached fragment gets null here and does
        // nothing.
        MainActivity lifecycleActivity = (MainActivity) this.getLifecycleActivity();
        if (lifecycleActivity != null) {
            lifecycleActivity.openRenamingSettings();
        }

    }

    public final void showHelpDialog() {
        Context context = this.getContext();
        // A detached fragment has no context, so only a debug message is logged and no dialog
        // appears.
        if (context == null) {
            Logger.debug(TAG, "Context is null");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // The builder receives the info title and content strings, plus the OK string resource
            // paired with dismissHelpDialog as the click callback. The built dialog is then shown.
            builder.s(this.getResources().getString(R.string.rename_dialog_info_title)).h(this.getResources().getString(R.string.rename_dialog_info_content)).n(R.string.ok, RenamingFragment::dismissHelpDialog);
            builder.a().show();
        }
    }

    /**
     * Button callback that only closes the dialog; the button index is not used.
     */
    private static final void dismissHelpDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    static {
        TAG = RenamingFragment.class.getSimpleName();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
