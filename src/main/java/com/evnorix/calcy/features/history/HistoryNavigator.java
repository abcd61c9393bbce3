/*
 * Wraps a fragment's NavController and parent FragmentManager so history screens can open the box
 * list or details destination, or show the filter or details dialog. Each navigator is built
 * through NavigatorFactory.fromFragment.
 */
package com.evnorix.calcy.features.history;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.NavHostFragment;

import app.ui.history.HistoryDetailsDialog;
import app.backup.HistoryFilter;
import app.ui.typeselect.FilterDialogFragment;
import androidx.navigation.NavController;
import evnorix.calcy.R;

public final class HistoryNavigator {
    public static final NavigatorFactory Companion = new NavigatorFactory();
    private final NavController navController;
    private final FragmentManager fragmentManager;

    private HistoryNavigator(NavController navController, FragmentManager fragmentManager) {
        this.navController = navController;
        this.fragmentManager = fragmentManager;
    }

    public final void openBoxList() {
        // Navigates by destination id, so the current graph must contain boxListFragment.
        navController.navigate(R.id.boxListFragment);
    }

    public final void openDetailsScreen() {
        // Uses a global action, so it works from any destination in the graph.
        navController.navigate(R.id.action_global_detailsFragment);
    }

    public final void showFilterDialog(HistoryFilter filter) {
        // The dialog gets its filter before show is called, and is shown under the tag "filter".
        FilterDialogFragment filterDialog = new FilterDialogFragment();
        filterDialog.setFilter(filter);
        filterDialog.show(fragmentManager, "filter");
    }

    public final void showDetailsSheet(HistoryItem item) {
        HistoryDetailsDialog details = new HistoryDetailsDialog();
        details.setItem(item);
        details.show(fragmentManager, "details");
    }

    public static final class NavigatorFactory {
        private NavigatorFactory() {}

        /**
         * NavHostFragment.findNavController throws if the fragment is not inside a navigation
         * host, and getParentFragmentManager throws if the fragment is not attached, so call this
         * only while the fragment is attached.
         */
        public final HistoryNavigator fromFragment(Fragment fragment) {
            NavController navController = NavHostFragment.findNavController(fragment);
            FragmentManager fragmentManager = fragment.getParentFragmentManager();
            return new HistoryNavigator(navController, fragmentManager);
        }
    }
}
