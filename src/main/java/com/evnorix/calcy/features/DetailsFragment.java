/*
 * Shows a details screen as tabbed pages: onCreateView builds a pager whose pages come from
 * DetailPagerAdapter on the child fragment manager, then links it to a TabLayout.
 * onPrepareOptionsMenu always shows the history entry and shows the output entry only while the
 * activity's scan history reports a current scan. onOptionsItemSelected either navigates to the
 * history destination or asks the activity's HotButtonController to show the last scanned item.
 */
package com.evnorix.calcy.features;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.evnorix.calcy.CurrentScanHolder;
import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.MainActivity;
import com.evnorix.calcy.common.TitledFragment;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.features.history.ScanHistory;

import app.core.HotButtonController;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;

import evnorix.calcy.R;

import app.ui2.DetailPagerAdapter;

public final class DetailsFragment extends TitledFragment {
    public static final Companion Companion = new Companion(null);
    private static final String TAG = Reflection.getOrCreateKotlinClass(DetailsFragment.class).getSimpleName();

    public DetailsFragment() {
        super();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework never calls onPrepareOptionsMenu or onOptionsItemSelected on
        // this fragment.
        setHasOptionsMenu(true);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_details, container, false);
        setTitleRes(R.string.details);

        // The pages are fragments nested in this one, so the child manager owns them and their
        // lifecycle follows this fragment.
        FragmentManager adapterFragmentManager = this.getChildFragmentManager();
        final DetailPagerAdapter pagerAdapter = new DetailPagerAdapter(adapterFragmentManager, getResources());
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.details_pager);
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count, so every page stays alive once created; with three
        // pages a limit of three keeps all of them, and switching tabs never rebuilds one.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        final TabLayout layout = (TabLayout)view.findViewById(R.id.details_tab_layout);
        // Tabs are built from the adapter's pages and stay in sync with swipes and tab taps.
        layout.setupWithViewPager(viewPager);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.main_menu_history) {
            NavHostFragment.findNavController(this).navigate(R.id.action_global_historyFragment);
        } else if (id == R.id.main_menu_show_output) {
            // Nothing happens if the activity or its controller is unavailable.
            MainActivity mainActivity = getMainActivity();
            if (mainActivity != null) {
                HotButtonController hotButtonController = mainActivity.getHistoryStore();
                if (hotButtonController != null) {
                    hotButtonController.showLastScannedItem();
                }
            }
        }
        // The superclass result is returned for every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // findItem returns null for an item the menu lacks, so both entries must already be in the
        // menu when this runs.
        menu.findItem(R.id.main_menu_history).setVisible(true);
        MenuItem showOutputItem = menu.findItem(R.id.main_menu_show_output);
        // The output can only be shown while a current scan exists
        HistoryItem currentScan = null;
        // A null at any step (activity, global state, scan history, change tracker) leaves
        // currentScan null, which hides the output entry.
        MainActivity mainActivity = getMainActivity();
        if (mainActivity != null) {
            GlobalState globalState = mainActivity.getGlobalState();
            if (globalState != null) {
                ScanHistory scanHistory = globalState.getScanHistory();
                if (scanHistory != null) {
                    CurrentScanHolder changeTracker = scanHistory.getChangeTracker();
                    if (changeTracker != null) {
                        currentScan = changeTracker.getCurrentScan();
                    }
                }
            }
        }
        showOutputItem.setVisible(currentScan != null);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() { }
    }

}
