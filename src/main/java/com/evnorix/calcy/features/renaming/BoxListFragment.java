/*
 * Hosts the list of renaming boxes, using the registry's renaming view model itself and a
 * RenamingBoxView built with the app's resource strings. onCreate sets the title and enables the
 * options menu, where only the help item is shown and handled, with a help dialog. onViewCreated
 * sets up the view and routes back presses to the view's FAB menu for as long as the view lives.
 * Pausing pauses the view model and tells the main screen's hot-button controller that renaming
 * was dismissed; resuming refreshes the view. Dialog callbacks map to navigation, with confirm
 * going to the renaming destination by id.
 */
package com.evnorix.calcy.features.renaming;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.fragment.NavHostFragment;

import app.core.HotButtonController;
import app.renaming.RenamingDialogCallbacks;
import app.resources.ResourceStrings;
import app.welcome.BaseViewModelFragment;
import app.welcome.ScreenRegistry;

import com.evnorix.calcy.CalcyAppManager;
import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.MainActivity;

import evnorix.calcy.R;

public final class BoxListFragment extends BaseViewModelFragment<RenamingViewModel.RenamingView, RenamingViewModel, RenamingBoxView> implements RenamingDialogCallbacks {
    public static final Companion Companion = new Companion();
    private static final String logTag;

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Action of the help dialog's OK button; the button index is ignored.
     */
    private static final void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        RenamingBoxView renamingBoxView = (RenamingBoxView) view;
        renamingBoxView.setupViews();
        // Tying the callback to getViewLifecycleOwner removes it when the view is destroyed, so a
        // recreated view does not leave older callbacks stacked on the dispatcher.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), renamingBoxView.getFabMenu().getOnBackPressedCallback());
    }

    @Override
    public void onConfirm() {
        NavHostFragment.findNavController(this).navigate(R.id.renamingFragment);
    }

    @Override
    public String getAnalyticsName() {
        return "BoxList";
    }

    @Override
    public RenamingBoxView createViewForActivity(Context context, Bundle bundle, MainActivity mainActivity, RenamingViewModel viewModel) {
        // The resource strings come from the activity's global state and are passed into the view.
        GlobalState globalState = mainActivity.getGlobalState();
        ResourceStrings resources = globalState.getResources();
        return new RenamingBoxView(context, viewModel, this, resources, mainActivity);
    }

    @Override
    public RenamingViewModel buildViewModel(ScreenRegistry screenRegistry) {
        return screenRegistry.getRenaming();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitleResource(R.string.renaming_boxes);
        // Without this, the fragment's onPrepareOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
    }

    /**
     * The box list is reloaded after super.onDestroyView() and only when the view exists.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RenamingBoxView renamingBoxView = (RenamingBoxView) getView();
        if (renamingBoxView != null) {
            renamingBoxView.refreshBoxes();
        }
    }

    @Override
    public void onCancel() {
        NavHostFragment.findNavController(this).navigate(R.id.boxFragment);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item falls through to the base class.
        if (item.getItemId() == R.id.main_menu_help) {
            showHelpDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The view model is paused before the main screen is notified.
        RenamingViewModel renamingViewModel = (RenamingViewModel) getViewModel();
        if (renamingViewModel != null) {
            renamingViewModel.onPause();
        }
        // Each link of the activity, app manager and main screen chain is null-checked, so a
        // missing one only skips the notification.
        MainActivity mainActivity = getMainActivity();
        if (mainActivity != null) {
            CalcyAppManager appGlobalState = mainActivity.getAppGlobalState();
            if (appGlobalState != null) {
                HotButtonController mainScreen = appGlobalState.getMainScreen();
                if (mainScreen != null) {
                    mainScreen.notifyRenamingDismissed();
                }
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // findItem returns null when the menu lacks this id, which would make setVisible throw, so
        // the inflated menu must contain main_menu_help.
        menu.findItem(R.id.main_menu_help).setVisible(true);
    }

    @Override
    public void onDismiss() {
        NavHostFragment.findNavController(this).navigate(R.id.action_global_boxListFragment);
    }

    @Override
    public void onSelect() {
        NavHostFragment.findNavController(this).navigateUp();
    }

    /**
     * Unlike the box config screen, super.onResume() runs first and the view model refreshes the
     * view afterwards. Both must be non-null for the refresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        RenamingBoxView renamingBoxView = (RenamingBoxView) getView();
        if (renamingBoxView != null) {
            RenamingViewModel renamingViewModel = (RenamingViewModel) getViewModel();
            if (renamingViewModel != null) {
                renamingViewModel.refreshView(renamingBoxView);
            }
        }
    }

    /**
     * When getContext() returns null, no dialog is shown. The OK button only dismisses the dialog.
     */
    private final void showHelpDialog() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // getText keeps any styling that the message string resource carries.
        builder.setTitle(R.string.boxes).setMessage(getText(R.string.box_list_fragment_info)).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                BoxListFragment.dismissDialog(dialogInterface, i);
            }
        });
        builder.create().show();
    }

    static {
        logTag = BoxListFragment.class.getSimpleName();
    }
}
