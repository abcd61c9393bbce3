/*
 * Defines the popup's three tab pages in fixed order (details, IV list and monster config), each
 * titled from a string resource and backed by one of the given presenters. Each page creates its
 * view, registers it with that view's presenter and pushes state to it. On bind the view is
 * registered and refreshed again; on recycle it is removed from the presenter's registry.
 * PvpOutputDialog reacts to positions 0 and 1 when pages are selected, so it relies on this order.
 */
package app.pvp.details;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.resources.ResourceProvider;
import app.ui.ViewRegistry;

import com.evnorix.calcy.features.pvpMonsterConfig.PvpMonsterConfigPresenter;
import com.evnorix.calcy.features.pvpMonsterConfig.PvpMonsterConfigView2;

import evnorix.calcy.R;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PvpPagerAdapter extends TabPagesAdapter {

    public static final Companion Companion = new Companion(null);

    /** Companion object - static */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    public PvpPagerAdapter(
            ResourceProvider resources,
            PvpDetailsViewModel pvpDetailsViewModel,
            PvpDetailsPresenter pvpIvViewModel,
            PvpMonsterConfigPresenter pvpMonsterConfigViewModel,
            Function0 navigateToFullPvpConfig) {
        // The order in this list is the tab order, so moving a page changes which page
        // PvpOutputDialog's position checks hit.
        super(CollectionsKt.listOf(new TabPage[]{
                // 1) Details page
                new TabPage(resources.getString(R.string.pvp_tab_details)) {

                    @Override
                    public void onRecycle(View view) {
                        PvpDetailsView details = (PvpDetailsView) view;
                        detachView(details);
                    }

                    @Override
                    public void onBind(View view) {
                        PvpDetailsView details = (PvpDetailsView) view;
                        // Binding adds the view back to the registry and pushes the current state
                        // to it.
                        attachView(details);
                    }

                    @Override
                    public PvpDetailsView createView(Context context) {
                        // The view is built with pvpDetailsViewModel and the registry is then read
                        // back from the view, so registration goes to that same view model.
                        PvpDetailsView pvpView = new PvpDetailsView(context, pvpDetailsViewModel);

                        // Register / attach the view with the presenter
                        PvpDetailsViewModel vm = pvpView.getViewModel();
                        vm.addItem(pvpView);
                        // attachViewLater posts to the main thread, so the view receives its
                        // entries and visibility state after createView has returned.
                        vm.attachViewLater(pvpView);

                        return pvpView;
                    }

                    // Called from onRecycle()
                    protected void detachView(PvpDetailsView view) {
                        // The null checks let recycling continue for a missing view or a view
                        // without a view model; removal from the registry is the only action
                        // taken.
                        if (view != null) {
                            ViewRegistry vm = view.getViewModel();
                            if (vm != null) {
                                vm.removeItem(view);
                            }
                        }
                    }

                    // Called from onBind()
                    protected void attachView(PvpDetailsView view) {
                        // Unlike detachView, this assumes that both the view and its view model
                        // are non-null.
                        PvpDetailsViewModel vm = view.getViewModel();
                        vm.addItem(view);
                        vm.attachViewLater(view);
                    }
                },
                // 2) IV page
                new TabPage(resources.getString(R.string.pvp_tab_iv)) {

                    @Override
                    public void onRecycle(View view) {
                        PvpIvView ivView = (PvpIvView) view;
                        detachView(ivView);
                    }

                    @Override
                    public void onBind(View view) {
                        PvpIvView ivView = (PvpIvView) view;
                        attachView(ivView);
                    }

                    @Override
                    public PvpIvView createView(Context context) {
                        // Follows the same pattern as the details page, with the view built on
                        // pvpIvViewModel.
                        PvpIvView pvpIvView = new PvpIvView(context, pvpIvViewModel);

                        // Register / attach the view with the presenter
                        PvpDetailsPresenter vm = pvpIvView.getViewModel();
                        vm.addItem(pvpIvView);
                        // bindItemLater is the IV presenter's counterpart to attachViewLater on
                        // the details page.
                        vm.bindItemLater(pvpIvView);

                        return pvpIvView;
                    }

                    // Called from onRecycle()
                    protected void detachView(PvpIvView view) {
                        if (view != null) {
                            ViewRegistry vm = view.getViewModel();
                            if (vm != null) {
                                vm.removeItem(view);
                            }
                        }
                    }

                    // Called from onBind()
                    protected void attachView(PvpIvView view) {
                        PvpDetailsPresenter vm = view.getViewModel();
                        vm.addItem(view);
                        vm.bindItemLater(view);
                    }
                },
                // 3) Monster config page
                new TabPage(resources.getString(R.string.pvp_tab_monster_config)) {
                    @Override
                    public void onRecycle(View view) {
                        PvpMonsterConfigView2 monsterView = (PvpMonsterConfigView2) view;
                        detachView(monsterView);
                    }

                    @Override
                    public void onDeselect(View view) {
                        // Called with this page's view on deselection; it saves changed config
                        // through the view's presenter.
                        PvpMonsterConfigView2 monsterView = (PvpMonsterConfigView2) view;
                        saveIfChanged(monsterView);
                    }

                    @Override
                    public void onBind(View view) {
                        PvpMonsterConfigView2 monsterView = (PvpMonsterConfigView2) view;
                        refreshView(monsterView);
                    }

                    @Override
                    public PvpMonsterConfigView2 createView(Context context) {
                        // Also receives navigateToFullPvpConfig, the constructor callback that
                        // PvpOutputDialog passes through unchanged.
                        PvpMonsterConfigView2 monsterView = new PvpMonsterConfigView2(
                                context,
                                pvpMonsterConfigViewModel,
                                navigateToFullPvpConfig
                        );

                        // The view matches its parent in both directions, with top gravity.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                        );
                        params.gravity = Gravity.TOP;
                        monsterView.setLayoutParams(params);

                        // Register / attach the view with the ViewModel
                        PvpMonsterConfigPresenter vm = monsterView.getViewModel();
                        vm.addItem(monsterView);
                        // refreshView is called directly here and on bind; this page has no
                        // ...Later variant like the other two pages.
                        vm.refreshView(monsterView);

                        return monsterView;
                    }

                    // Called from onRecycle()
                    protected void detachView(PvpMonsterConfigView2 view) {
                        if (view != null) {
                            ViewRegistry vm = view.getViewModel();
                            if (vm != null) {
                                vm.removeItem(view);
                            }
                        }
                    }

                    protected void saveIfChanged(PvpMonsterConfigView2 view) {
                        PvpMonsterConfigPresenter vm = view.getViewModel();
                        vm.saveIfChanged();
                    }

                    // Called from onBind()
                    protected void refreshView(PvpMonsterConfigView2 view) {
                        // Re-registers the view and refreshes it each time the page is bound.
                        PvpMonsterConfigPresenter vm = view.getViewModel();
                        vm.addItem(view);
                        vm.refreshView(view);
                    }
                }
        }));
    }
}
