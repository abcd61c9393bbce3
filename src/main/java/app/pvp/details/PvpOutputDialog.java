/*
 * Shows PvP results for one history item in a slide-up popup: tabs over a ViewPager2 whose pages
 * come from PvpPagerAdapter. showItem sends the item to all three presenters. Switching pages
 * saves monster config edits and, on the first page, refreshes the details if the game stats
 * changed. show, hide and detach notify the pager adapter before the popup itself. The close
 * button hides the popup and, half an animation later, runs the callback stored by
 * setOpenFullPvpConfig.
 */
package app.pvp.details;

import android.content.Context;
import android.view.View;

import androidx.core.view.ViewGroupKt;
import androidx.viewpager2.widget.ViewPager2;

import app.device.DeviceInfo;
import app.resources.ResourceProvider;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.evnorix.calcy.features.pvpMonsterConfig.PvpMonsterConfigPresenter;

import java.util.Objects;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.sequences.SequencesKt;

import overlay.DelegatingLayout;
import overlay.SlideUpPopup;

import evnorix.calcy.R;

import app.util.AppLog;

import com.evnorix.calcy.features.history.HistoryItem;

public final class PvpOutputDialog extends SlideUpPopup {

    public static final Companion Companion = new Companion(null);
    private static final String LOG_TAG = PvpOutputDialog.class.getSimpleName();

    /**
     * Set only through setOpenFullPvpConfig and read by OpenFullPvpConfigRunnable; the
     * constructor's openFullPvpConfig argument goes to the pager adapter instead.
     */
    private Function0 openFullPvpConfig;
    private final PvpDetailsViewModel detailsViewModel;
    private final PvpMonsterConfigPresenter monsterConfigViewModel;
    private final PvpDetailsPresenter ivViewModel;
    private final TabLayout tabLayout;
    private final ViewPager2 viewPager;
    private final View closeButton;
    private final PvpPagerAdapter pagerAdapter;

    public PvpOutputDialog(Context context,
                           ResourceProvider tResources,
                           PvpDetailsViewModel pvpDetailsViewModel,
                           PvpDetailsPresenter pvpIvViewModel,
                           PvpMonsterConfigPresenter pvpMonsterConfigViewModel,
                           Function0 openFullPvpConfig,
                           DeviceInfo deviceInfo) {
        super(context, R.layout.dialog_pvp_output);

        this.detailsViewModel = pvpDetailsViewModel;
        this.ivViewModel = pvpIvViewModel;
        this.monsterConfigViewModel = pvpMonsterConfigViewModel;
        this.tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        this.viewPager = (ViewPager2) findViewById(R.id.viewpager);
        this.closeButton = findViewById(R.id.button_close);
        this.pagerAdapter = new PvpPagerAdapter(
                tResources,
                pvpDetailsViewModel,
                pvpIvViewModel,
                pvpMonsterConfigViewModel,
                openFullPvpConfig
        );

        DelegatingLayout layout = getView();
        // The inflated layout's first child becomes the popup content; first throws
        // NoSuchElementException if the layout has no children.
        View rootView = (View) SequencesKt.first(ViewGroupKt.getChildren(layout));
        setContentView(rootView);

        // Caps the popup at 70 percent of the display size's second component, using integer
        // division: 1920 gives 13440 / 10 = 1344.
        int maxHeight = (deviceInfo.getDisplaySize().getSecond() * 7) / 10;
        layout.setMaxHeight(maxHeight);
        // Runs once: the listener unregisters itself on the first layout change, when the popup's
        // height is known, and then sizes the pager.
        layout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                PvpOutputDialog.this.applyDialogHeight();
            }
        });

        viewPager.setAdapter(pagerAdapter);
        // Each tab takes its title from the pager adapter for the same position.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> configureTab(this, tab, position)).attach();
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // No-op
            }

            @Override
            public void onPageSelected(int position) {
                AppLog.INSTANCE.logVerbose(PvpOutputDialog.LOG_TAG,
                        "onPageSelected() called with: position = " + position + ", current=" + viewPager.getCurrentItem());

                // Selecting any page except index 1 saves pending monster config changes;
                // selecting index 0 also lets the details model rebuild if the game stats revision
                // has moved.
                if (position != 1) {
                    monsterConfigViewModel.saveIfChanged();
                }
                if (position == 0) {
                    detailsViewModel.onConfigChanged();
                }
            }
        });

        closeButton.setOnClickListener(v -> onCloseClicked(this, layout, v));
    }

    private static void configureTab(PvpOutputDialog dialog, TabLayout.Tab tab, int position) {
        String title = dialog.pagerAdapter.getTitle(position);
        // The text is replaced only when it differs from the adapter's title.
        if (!Objects.equals(tab.getText(), title)) {
            tab.setText(title);
        }
    }

    private static void onCloseClicked(PvpOutputDialog dialog,
                                       DelegatingLayout layout,
                                       View view) {
        dialog.hide();

        // The callback is posted on the layout after half the animation duration; for example, 300
        // ms gives a 150 ms delay, and integer division drops any remainder.
        long delayMs = dialog.getAnimDuration() / 2;
        layout.postDelayed(new OpenFullPvpConfigRunnable(dialog), delayMs);
    }

    private void applyDialogHeight() {
        // Gives the pager the room the height cap leaves after the current layout: with a 1344
        // maximum height and a 400 px layout, the pager gets 944.
        viewPager.getLayoutParams().height = getView().getMaxHeight() - getView().getHeight();
    }

    @Override
    public void detach() {
        pagerAdapter.detach();
        super.detach();
    }

    @Override
    public void show() {
        pagerAdapter.show();
        super.show();
    }

    @Override
    public void hide() {
        pagerAdapter.hide();
        super.hide();
    }

    /**
     * The details model recomputes stats through setSelectedItem; the IV and config presenters
     * receive the same item through their own handlers.
     */
    public final void showItem(HistoryItem item) {
        this.detailsViewModel.setSelectedItem(item);
        this.ivViewModel.onHistoryItemSelected(item);
        this.monsterConfigViewModel.setFilterFromHistory(item);
    }

    /**
     * Each call both replaces the callback and shows the popup.
     */
    public final void setOpenFullPvpConfig(Function0 openFullPvpConfig) {
        this.openFullPvpConfig = openFullPvpConfig;
        show();
    }

    /**
     * Returns null when setOpenFullPvpConfig has not been called; OpenFullPvpConfigRunnable checks
     * for that.
     */
    public static final Function0 getOpenFullPvpConfig(PvpOutputDialog dialog) {
        return dialog.openFullPvpConfig;
    }

    /** Companion object - static */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
