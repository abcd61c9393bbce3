/*
 * Hosts the box editing screen. It takes its presenter from the renaming model in the screen
 * registry and builds a BoxEditorView from that presenter, the fragment manager, the main activity
 * and its action bar. It then wires the view's listeners once the view exists. As the target of
 * the renaming dialog callbacks, it turns each dialog outcome into a navigation step. Confirm
 * moves on to the renaming screen, cancel goes to the box screen, dismiss jumps to the box list
 * and select pops back one level.
 */
package com.evnorix.calcy.features.renaming;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.NavHostFragment;

import app.renaming.RenamingDialogCallbacks;
import app.welcome.BaseViewModelFragment;
import app.welcome.ScreenRegistry;

import com.evnorix.calcy.MainActivity;

import evnorix.calcy.R;

public final class BoxConfigFragment extends BaseViewModelFragment<BoxEditPresenter.View2, BoxEditPresenter, BoxEditorView> implements RenamingDialogCallbacks {
    public static final Companion Companion = new Companion();
    private static final String logTag;

    public static final class Companion {
        private Companion() {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BoxEditorView boxEditorView = (BoxEditorView) view;
        // The cast relies on the fragment's view being the BoxEditorView returned by
        // createViewForActivity.
        boxEditorView.addListeners();
    }

    @Override
    public void onConfirm() {
        NavHostFragment.findNavController(this).navigate(R.id.action_boxFragment_to_renamingFragment);
    }

    @Override
    public String getAnalyticsName() {
        return "BoxConfig";
    }

    @Override
    public BoxEditorView createViewForActivity(Context context, Bundle bundle, MainActivity mainActivity, BoxEditPresenter viewModel) {
        // requireFragmentManager throws IllegalStateException when the fragment is not attached,
        // so the view must be built while attached.
        FragmentManager fragmentManager = requireFragmentManager();
        // This can be null when the activity has no action bar; it is handed to the view as is.
        ActionBar supportActionBar = mainActivity.getSupportActionBar();
        return new BoxEditorView(context, viewModel, this, fragmentManager, mainActivity, supportActionBar);
    }

    @Override
    public BoxEditPresenter buildViewModel(ScreenRegistry screenRegistry) {
        // Reuses the presenter held by the registry's renaming model instead of creating a new one
        // here.
        return screenRegistry.getRenaming().getBoxEditPresenter();
    }

    @Override
    public void onCancel() {
        // Cancel navigates straight to a destination id, not through a navigation action.
        NavHostFragment.findNavController(this).navigate(R.id.boxFragment);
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
     * The presenter pushes its state to the view before super.onResume() runs. When either the view or
     * the bound presenter is null, the refresh is skipped.
     */
    @Override
    public void onResume() {
        BoxEditorView boxEditorView = (BoxEditorView) getView();
        if (boxEditorView != null) {
            BoxEditPresenter boxEditPresenter = (BoxEditPresenter) getViewModel();
            if (boxEditPresenter != null) {
                boxEditPresenter.refreshView(boxEditorView);
            }
        }
        super.onResume();
    }

    static {
        logTag = BoxConfigFragment.class.getSimpleName();
    }
}
