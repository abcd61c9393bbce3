/*
 * Hosts the EvdeLin screen on the generic view-model fragment base, with the model taken from the
 * host activity's data store. The selected monster travels as three bundle keys: id, temp
 * evolution and an encoded shadow form. The Companion is the only code that writes them, whether
 * into intent extras or into saved state, and onViewCreated reads them back to select the monster
 * in the model. The output overlay captured in createView serves both as the view's host and as
 * the target of the two output menu actions. Pausing and resuming the view are paired with
 * detaching it from the model and telling the model it resumed.
 */
package evnorix.calcy.features.evdelin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import core.OutputOverlay;

import dexview.EvdeLinView;
import dexview.EvdeLinViewModel;

import logging.AppLog;

import monster.MonsterShadow;
import monster.ShadowForm;

import mvvm.ViewModelFragment;

import navigation.FragmentNavigation;

import evnorix.calcy.MainActivity;
import evnorix.calcy.R;

import viewbase.ViewHost;
import viewbase.ViewPresenter;

public final class EvdeLinFragment extends ViewModelFragment<EvdeLinViewModel.State, EvdeLinViewModel, EvdeLinView> {
    public static final Companion Companion = new Companion();
    private static final String LOG_TAG = EvdeLinFragment.class.getSimpleName();
    /**
     * Holds the default ShadowForm in its stored encoding. It is filled in by the static block and
     * used when a bundle lacks the shadowform key.
     */
    private static final int DEFAULT_SHADOW_FORM;

    /**
     * Captured in createView; when null, both output menu actions do nothing.
     */
    private OutputOverlay outputView;

    public static final class Companion {
        private Companion() {
        }

        /**
         * Writes the same three keys as saved state, so a fragment given these extras as arguments
         * reads them the same way.
         */
        public final void putMonsterExtras(Intent intent, MonsterShadow monsterShadow) {
            Bundle args = new Bundle();
            EvdeLinFragment.Companion.putMonsterArgs(args, monsterShadow);
            intent.putExtras(args);
        }

        private final int readMonsterId(Bundle args) {
            // A missing id falls back to a fixed default id.
            return args.getInt("id", 581);
        }

        private final void putMonsterId(Bundle args, int id) {
            args.putInt("id", id);
        }

        private final int readTempEvo(Bundle args) {
            return args.getInt("temp_evo", 0);
        }

        private final void putTempEvo(Bundle args, int tempEvoType) {
            args.putInt("temp_evo", tempEvoType);
        }

        private final int readShadowForm(Bundle args) {
            // The value is stored in encoded form and decoded here; a missing key decodes the
            // stored default, which gives the default form.
            return ShadowForm.Companion.fromStoredValue(args.getInt("shadowform", EvdeLinFragment.getDEFAULT_SHADOW_FORM()));
        }

        private final void putShadowForm(Bundle args, int shadowForm) {
            args.putInt("shadowform", ShadowForm.toStoredValue(shadowForm));
        }

        private final boolean hasMonsterKeys(Bundle args) {
            // All three keys are required; a bundle holding only some of them is ignored by
            // onViewCreated.
            return args.containsKey("id") && args.containsKey("shadowform") && args.containsKey("temp_evo");
        }

        /**
         * The monster's id and temp evolution type come from its monster, and the shadow form
         * comes from the MonsterShadow itself.
         */
        private final void putMonsterArgs(Bundle args, MonsterShadow monsterShadow) {
            this.putMonsterId(args, monsterShadow.getMonster().getId());
            this.putTempEvo(args, monsterShadow.getMonster().getTempEvoType());
            this.putShadowForm(args, monsterShadow.getShadowForm());
        }
    }

    @Override
    public EvdeLinViewModel createViewModel() {
        MainActivity activity = getHostActivity();
        return activity.getDataStore().getEvdeLinViewModel();
    }

    @Override
    public EvdeLinView createView(Context context, Bundle savedInstanceState, MainActivity mainActivity, EvdeLinViewModel viewModel) {
        this.outputView = mainActivity.getOutputOverlay();
        // When the activity has no output overlay, the activity itself becomes the view's host.
        ViewHost host = this.outputView;
        if (host == null) {
            host = mainActivity;
        }
        return new EvdeLinView(context, viewModel, host);
    }

    @Override
    public void b1(Bundle savedInstanceState) {
        super.b1(savedInstanceState);
        n2(true);
        setToolbarTitle(R.string.evdelin);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((EvdeLinView) view).setUp();
        // arguments take precedence over the saved instance state
        Bundle args = this.R();
        // Non-null arguments that lack the monster keys still block the saved-state fallback, so
        // nothing is loaded in that case.
        if (args != null) {
            if (Companion.hasMonsterKeys(args)) {
                this.loadMonsterFromBundle(args, "Args");
            }
        } else if (savedInstanceState != null) {
            this.loadMonsterFromBundle(savedInstanceState, "Saved instance");
        }
    }

    @Override
    public void i1() {
        // The view is paused and detached from the model before super.i1 runs; with no view, only
        // super.i1 runs.
        EvdeLinView dexView = E0();
        if (dexView != null) {
            dexView.pause();
            ViewPresenter viewModel = getViewModel();
            if (viewModel != null) {
                viewModel.detachView(dexView);
            }
        }

        super.i1();
    }

    @Override
    public boolean p1(MenuItem item) {
        AppLog.debug(LOG_TAG, "onOptionsItemSelected() called with: item = " + item);
        int id = item.getItemId();
        OutputOverlay overlay;
        EvdeLinViewModel viewModel;
        // Both output items return true whether or not the overlay and model exist, so they never
        // reach super.p1.
        if (id == R.id.main_menu_gym_output) {
            overlay = this.outputView;
            if (overlay != null) {
                viewModel = this.getViewModel();
                if (viewModel != null) {
                    viewModel.showGymOutput(overlay);
                }
            }

            return true;
        } else if (id == R.id.main_menu_history) {
            FragmentNavigation.findNavController(this).L(R.id.action_global_historyFragment);
            return true;
        } else if (id == R.id.main_menu_show_output) {
            overlay = this.outputView;
            if (overlay != null) {
                viewModel = this.getViewModel();
                if (viewModel != null) {
                    viewModel.showOutput(overlay);
                }
            }

            return true;
        }

        return super.p1(item);
    }

    @Override
    public void t1(Menu menu) {
        // All three items are shown unconditionally, unlike the details screen, which hides the
        // output item when there is no scan entry.
        super.t1(menu);
        MenuItem iv = menu.findItem(R.id.main_menu_gym_output);
        iv.setVisible(true);
        MenuItem sharedItem = menu.findItem(R.id.main_menu_history);
        sharedItem.setVisible(true);
        MenuItem evdelinItem = menu.findItem(R.id.main_menu_show_output);
        evdelinItem.setVisible(true);
    }

    @Override
    public void w1() {
        super.w1();
        EvdeLinView dexView = E0();
        if (dexView != null) {
            // The model is told the view resumed before the view itself resumes.
            EvdeLinViewModel viewModel = this.getViewModel();
            if (viewModel != null) {
                viewModel.onViewResumed(dexView);
            }

            dexView.resume();
        }
    }

    @Override
    public void x1(Bundle outState) {
        super.x1(outState);
        EvdeLinViewModel viewModel = this.getViewModel();
        if (viewModel == null) {
            return;
        }
        // Saving the current monster under the same keys lets onViewCreated reselect it after
        // recreation, provided the fragment has no arguments.
        Companion.putMonsterArgs(outState, viewModel.getCurrentMonster());
    }

    @Override
    public String getTitle() {
        return "EvdeLin";
    }

    /**
     * source only labels the debug log line; both callers pass bundles written by putMonsterArgs
     * or an equivalent.
     */
    private final void loadMonsterFromBundle(Bundle args, String source) {
        int monsterId = Companion.readMonsterId(args);
        int tempEvo = Companion.readTempEvo(args);
        int shadowForm = Companion.readShadowForm(args);
        AppLog.debug(LOG_TAG, source + ": monsterId=" + monsterId + ", tempEvoType=" + tempEvo + ", shadowForm=" + ShadowForm.format(shadowForm));
        EvdeLinViewModel viewModel = this.getViewModel();
        if (viewModel != null) {
            viewModel.selectMonster(monsterId, tempEvo, shadowForm);
        }
    }

    public static final int getDEFAULT_SHADOW_FORM() {
        return DEFAULT_SHADOW_FORM;
    }

    static {
        // Runs once when the class loads, encoding ShadowForm's default into the stored format
        // used in bundles.
        DEFAULT_SHADOW_FORM = ShadowForm.toStoredValue(ShadowForm.Companion.getDefault());
    }
}
