/*
 * Runs the History screen. It takes its view model from the activity's data store and builds a
 * HistoryView wired to a presenter created lazily on first use. It drives the options menu, hiding
 * the output entry unless the activity's player store has an output selection. Lifecycle callbacks
 * are forwarded to the view model, and pausing (or i1) also marks the player store inactive.
 */
package evnorix.calcy.features.history;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import base.BaseFragment;

import history.HistoryPresenter;
import history.HistoryView;
import history.HistoryViewModel;
import history.PlayerStore;
import history.Selection;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import output.OutputScreen;
import output.OutputStore;

import evnorix.calcy.MainActivity;
import evnorix.calcy.R;

public final class HistoryFragment extends BaseFragment<HistoryViewModel.Item, HistoryViewModel, HistoryView> {
    public static final Companion Companion = new Companion(null);
    private static final String logTag = HistoryFragment.class.getSimpleName();
    /**
     * Created on the first getPresenter call through PresenterFactory, which passes this fragment
     * to HistoryPresenter.Companion.create; createView is normally that first call.
     */
    private final Lazy presenter = LazyKt.lazy(new PresenterFactory());

    @Override
    public String getScreenName() {
        return "History";
    }

    @Override
    public HistoryViewModel createViewModel() {
        MainActivity activity = this.getMainActivity();
        return activity.getDataStore().getHistoryViewModel();
    }

    @Override
    public HistoryView createView(Context context, Bundle savedInstanceState, MainActivity mainActivity, HistoryViewModel viewModel) {
        HistoryView scanSessionView = new HistoryView(context, viewModel, mainActivity, mainActivity, this.getPresenter());
        // The view is initialized before it is returned to the caller.
        scanSessionView.initialize();
        return scanSessionView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(R.string.history);
        // Without this flag the menu callbacks below are not invoked for this fragment.
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem menuItem = menu.findItem(R.id.main_menu_search_string);
        // The search entry is always shown on this screen.
        boolean searchVisible = true;
        menuItem.setVisible(searchVisible);
        menuItem = menu.findItem(R.id.main_menu_show_output);
        boolean outputVisible;
        MainActivity activity = this.getMainActivity();
        PlayerStore playerStore;
        Selection selection;
        // The labeled block breaks out as soon as a selection is read. Any null link in activity,
        // player store or output store falls through to set selection to null, which hides the
        // output entry.
        findSelection: {
            if (activity != null) {
                playerStore = activity.getPlayerStore();
                if (playerStore != null) {
                    OutputStore outputStore = playerStore.getOutputStore();
                    if (outputStore != null) {
                        selection = outputStore.getSelection();
                        break findSelection;
                    }
                }
            }

            selection = null;
        }

        if (selection == null) {
            outputVisible = false;
        } else {
            outputVisible = true;
        }

        menuItem.setVisible(outputVisible);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items still fall through to super, so the return value is always whatever super
        // returns.
        switch (item.getItemId()) {
            // Adding to the box needs both the view and the view model; if either is null the tap
            // does nothing.
            case R.id.main_menu_add_to_box: {
                HistoryView view = this.getView();
                if (view != null) {
                    HistoryViewModel viewModel = this.getViewModel();
                    if (viewModel != null) {
                        viewModel.addToBox(view);
                    }
                }
                break;
            }
            case R.id.main_menu_details:
                this.getPresenter().showDetails();
                break;
            case R.id.main_menu_search_string: {
                HistoryViewModel viewModel = this.getViewModel();
                if (viewModel != null) {
                    viewModel.showSearchString(this.getMainActivity());
                }
                break;
            }
            case R.id.main_menu_show_output: {
                MainActivity activity = this.getMainActivity();
                if (activity != null) {
                    OutputScreen outputScreen = activity.getOutputScreen();
                    if (outputScreen != null) {
                        outputScreen.showOutput();
                    }
                }
                break;
            }
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // The view model hears about the resume before super.onResume runs.
        HistoryView view = this.getView();
        if (view != null) {
            HistoryViewModel viewModel = this.getViewModel();
            if (viewModel != null) {
                viewModel.onFragmentResumed(view);
            }
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        // The player store is deactivated before the view model is told of the pause, and both
        // happen before super.onPause.
        HistoryViewModel viewModel = this.getViewModel();
        if (viewModel != null) {
            PlayerStore playerStore = viewModel.getPlayerStore();
            if (playerStore != null) {
                playerStore.setActive(false);
            }
        }

        viewModel = this.getViewModel();
        if (viewModel != null) {
            viewModel.onFragmentPaused();
        }

        super.onPause();
    }

    @Override
    public void i1() {
        // Marks the player store inactive after the base handling, as onPause does.
        super.i1();
        HistoryViewModel viewModel = this.getViewModel();
        if (viewModel != null) {
            PlayerStore playerStore = viewModel.getPlayerStore();
            if (playerStore != null) {
                playerStore.setActive(false);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A view of any type other than HistoryView makes this cast throw ClassCastException.
        super.onViewCreated(view, savedInstanceState);
        ((HistoryView) view).onViewCreated();
    }

    private final HistoryPresenter getPresenter() {
        return (HistoryPresenter)this.presenter.getValue();
    }
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    final class PresenterFactory extends Lambda<HistoryPresenter> implements Function0<HistoryPresenter> {

        PresenterFactory() {
            super(0);
        }

        @Override
        public final HistoryPresenter invoke() {
            return HistoryPresenter.Companion.create(HistoryFragment.this);
        }
    }
}
