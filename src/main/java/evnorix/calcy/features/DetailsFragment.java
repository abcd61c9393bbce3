/*
 * Shows a tabbed details screen. The inflated layout's ViewPager gets a DetailsPagerAdapter built
 * from the fragment's FragmentManager and Resources, and its TabLayout is linked to that pager so
 * the tabs follow the pages. Menu handling always shows the history item, but shows the output
 * item only when the activity's player store holds a scan state with an entry. Selecting history
 * passes the history action id to the nav controller. Selecting output asks the activity's output
 * overlay to display its output.
 */
package evnorix.calcy.features;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import core.OutputOverlay;
import core.ScanState;

import details.DetailsPagerAdapter;

import store.PlayerStore;
import store.StoreEntry;

import evnorix.calcy.MainActivity;
import evnorix.calcy.R;
import evnorix.calcy.common.BaseFragment;

public final class DetailsFragment extends BaseFragment {
    public static final Companion Companion = new Companion();
    private static final String LOG_TAG = DetailsFragment.class.getSimpleName();

    public static final class Companion {
        private Companion() {
        }
    }


    @Override
    public void b1(Bundle savedInstanceState) {
        super.b1(savedInstanceState);
        n2(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot means the container only supplies layout params, and the
        // view is returned to the caller unattached.
        View parent = inflater.inflate(R.layout.fragment_details, container, false);
        setTitle(R.string.details);
        FragmentManager childFragmentManager = S();
        Resources resources = q0();
        DetailsPagerAdapter adapter = new DetailsPagerAdapter(childFragmentManager, resources);
        ViewPager viewPager = parent.findViewById(R.id.details_pager);
        viewPager.setAdapter(adapter);
        // The offscreen limit comes from the adapter's c() value, so the pager keeps that many
        // pages alive on each side instead of the default one.
        viewPager.setOffscreenPageLimit(adapter.c());
        TabLayout tabLayout = parent.findViewById(R.id.details_tab_layout);
        // setupWithViewPager builds the tabs from the adapter's page titles and keeps the selected
        // tab and the current page in step.
        tabLayout.setupWithViewPager(viewPager);
        return parent;
    }

    @Override
    public boolean p1(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.main_menu_history) {
            NavHostFragment.o0.findNavController(this).L(R.id.action_global_historyFragment);
        } else if (itemId == R.id.main_menu_show_output) {
            // A missing activity or overlay makes this item do nothing, with no error.
            MainActivity mainActivity = getMainActivity();
            if (mainActivity != null) {
                OutputOverlay outputOverlay = mainActivity.getOutputOverlay();
                if (outputOverlay != null) {
                    outputOverlay.showOutput();
                }
            }
        }
        // Neither branch returns early, so every item still reaches super.p1 and its result is
        // what is returned.
        return super.p1(item);
    }

    @Override
    public void t1(Menu menu) {
        super.t1(menu);
        MenuItem historyItem = menu.findItem(R.id.main_menu_history);
        historyItem.setVisible(true);
        MenuItem outputItem = menu.findItem(R.id.main_menu_show_output);
        // the output item is only visible while the current scan state has an entry
        MainActivity mainActivity = getMainActivity();
        PlayerStore playerStore;
        ScanState scanState;
        // A null at any link (activity, store or scan state) gives a null entry, which hides the
        // item.
        StoreEntry entry = mainActivity != null && (playerStore = mainActivity.getPlayerStore()) != null && (scanState = playerStore.getScanState()) != null ? scanState.getEntry() : null;
        outputItem.setVisible(entry != null);
    }


    @Override
    public void i1() {
        super.i1();
    }

}
