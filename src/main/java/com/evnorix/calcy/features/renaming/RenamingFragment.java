/*
 * Hosts the renaming screen. It builds a RenamingView from the global string resources, the
 * fragment manager and the action bar, and uses the box-edit presenter's renaming preview as its
 * view model. setupView runs when the view is created, and each resume clears scheme focus and
 * attaches the view to the presenter. The renaming dialog actions map to navigation steps, and a
 * help menu item opens an info dialog. View listeners are cleared when the view is destroyed.
 */
package com.evnorix.calcy.features.renaming;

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

import app.util.AppLog;

import app.renaming.RenamingDialogActions;

import app.resources.ResourceStrings;

import app.welcome.BaseViewModelFragment;
import app.welcome.ScreenRegistry;

import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.MainActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import evnorix.calcy.R;

public final class RenamingFragment extends BaseViewModelFragment<BoxRenamingPresenter.BoxRenamingView, BoxRenamingPresenter, RenamingView> implements RenamingDialogActions {
    public static final Companion Companion = new Companion(null);
    private static final String TAG;

    static {
        String simpleName = Reflection.getOrCreateKotlinClass(RenamingFragment.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        TAG = simpleName;
    }

    private static final void dismissDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    /**
     * Cancel goes to the box fragment destination.
     */
    @Override
    public void onCancel() {
        NavHostFragment.findNavController(this).navigate(R.id.boxFragment);
    }

    @Override
    public void onConfirm() {
        // Confirm navigates to the renaming fragment destination.
        NavHostFragment.findNavController(this).navigate(R.id.renamingFragment);
    }

    @Override
    public void onDismiss() {
        // Dismiss follows the navigation action from this screen to the box list.
        NavHostFragment.findNavController(this).navigate(R.id.action_renamingFragment_to_boxListFragment);
    }

    @Override
    public void onRenameAll() {
        // Does nothing when getMainActivity gives null.
        MainActivity mainActivity = getMainActivity();
        if (mainActivity != null) {
            mainActivity.openRenamingSettings();
        }
    }

    @Override
    public void onSelect() {
        // Select pops back to the previous destination.
        NavHostFragment.findNavController(this).navigateUp();
    }

    public final void showHelpDialog() {
        Context indirContext = getContext();
        // With no context (fragment detached), only a debug line is logged and no dialog is shown.
        if (indirContext == null) {
            AppLog.INSTANCE.logDebugNow(TAG, "Context is null");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(indirContext);
        builder.setTitle(getResources().getString(R.string.rename_dialog_info_title)).setMessage(getResources().getString(R.string.rename_dialog_info_content)).setPositiveButton(R.string.ok, (dialogInterface, which) -> dismissDialog(dialogInterface, which));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public String getAnalyticsName() {
        return "Renaming";
    }

    @Override
    public BoxRenamingPresenter buildViewModel(ScreenRegistry screenRegistry) {
        // The registry is checked under the Kotlin receiver name "<this>". The view model is the
        // scheme preview of the renaming screen's box editor rather than being built here.
        Intrinsics.checkNotNullParameter(screenRegistry, "<this>");
        return screenRegistry.getRenaming().getBoxEditPresenter().getRenamingPreview();
    }


    @Override
    public RenamingView createViewForActivity(Context context, Bundle bundle, MainActivity mainActivity, BoxRenamingPresenter renamingViewModel) {
        // The bundle is not used. The global state must be non-null, or checkNotNull throws, and
        // the action bar is passed on even when it is null.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(mainActivity, "mainActivity");
        Intrinsics.checkNotNullParameter(renamingViewModel, "viewModel");
        Object companion = RenamingView.Companion;
        GlobalState globalState = mainActivity.getGlobalState();
        Intrinsics.checkNotNull(globalState);
        ResourceStrings resources = globalState.getResources();
        FragmentManager fragmentManager = requireFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "requireFragmentManager(...)");
        ActionBar supportActionBar = mainActivity.getSupportActionBar();
        return new RenamingView(context, resources, renamingViewModel, this, fragmentManager, supportActionBar);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without this the framework would not call onPrepareOptionsMenu or onOptionsItemSelected
        // here, and the help item would not work.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Assumes the root view is the RenamingView returned by createViewForActivity; clearing
        // its listeners stops it calling back after the view is gone.
        RenamingView fView = (RenamingView) getView();
        if (fView != null) {
            fView.clearListeners();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the presenter is attached again each time; this is skipped when
        // there is no view or no view model.
        RenamingView fView = (RenamingView) getView();
        if (fView != null) {
            fView.clearSchemeFocus();
            BoxRenamingPresenter fViewModel = (BoxRenamingPresenter) getViewModel();
            if (fViewModel != null) {
                fViewModel.attachView(fView);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "item");
        // Only the help item is handled here; every other item goes to the superclass.
        if (menuItem.getItemId() == R.id.main_menu_help) {
            showHelpDialog();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        super.onPrepareOptionsMenu(menu);
        // The menu must contain main_menu_help, because the result of findItem is used without a
        // null check.
        menu.findItem(R.id.main_menu_help).setVisible(true);
    }

    @Override  // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // The view is set up here, and onResume, which runs later in the lifecycle, attaches it to
        // the presenter.
        RenamingView renamingView = (RenamingView) view;
        renamingView.setupView();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
