package com.evnorix.calcy.features.evdelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapters.AutocompleteItem;
import app.evdelin.CounterRow;

import com.evnorix.calcy.FeatureScreensTest;
import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.ShellRun;
import com.evnorix.calcy.gamestats.MonsterFamily;
import com.evnorix.calcy.gamestats.MonsterRules;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.views.NumberPlusMinusView;

import evnorix.calcy.R;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** EvdeLin dex lookup opened from the drawer, on the shipped game data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EvdelinJobTest {

    @After
    public void release() {
        ShellRun.reset();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void looksUpASpeciesLevelsItAndSavesItToHistory() throws Exception {
        Activity main = FeatureScreensTest.open(R.id.evdeLinFragment);
        EvdelinView view = FeatureScreensTest.find(main.getWindow().getDecorView(), EvdelinView.class);
        GlobalState state = GlobalState.getInstance();
        EvdelinPresenter presenter = state.getLifecycle().getEvdelin();

        AutoCompleteTextView name = view.findViewById(R.id.monster_name);
        AutocompleteItem names = (AutocompleteItem) name.getAdapter();
        name.setText("Medic");
        waitFor(() -> names.indexOfFirst(item -> ((MonsterFamily) item).getName().equals("Medicham")) >= 0);
        int medicham = names.indexOfFirst(item -> ((MonsterFamily) item).getName().equals("Medicham"));
        name.getOnItemClickListener().onItemClick(null, null, medicham, 0);
        ((NumberPlusMinusView) view.findViewById(R.id.picker_att)).setValue(4);
        ((NumberPlusMinusView) view.findViewById(R.id.picker_sta)).setValue(12);
        view.findViewById(R.id.level_plus).performClick();
        ListView moves = view.findViewById(R.id.listview_evdelin_moves);
        ListView counters = view.findViewById(R.id.listview_evdelin_attacker);
        waitFor(() -> moves.getAdapter().getCount() > 0 && counters.getAdapter().getCount() > 0 && presenter.getSpecies()
                .getFastMoves().contains(((MoveOption) moves.getAdapter().getItem(0)).getMoveSet().getFastMove()));

        MonsterStats species = presenter.getSpecies();
        assertEquals("Medicham", species.getName());
        double cpm = MonsterRules.INSTANCE.getCpMultiplier(30.5);
        int cp = (int) Math.floor((species.getAttack() + 4) * Math.sqrt(species.getDefense() + 15)
                * Math.sqrt(species.getStamina() + 12) * cpm * cpm / 10);
        assertEquals(String.valueOf(cp), ((TextView) view.findViewById(R.id.textview_cp)).getText().toString());
        // 2 fast x 3 charged moves in the game data
        assertEquals(6, moves.getAdapter().getCount());
        MoveOption best = (MoveOption) moves.getAdapter().getItem(0);
        for (int i = 1; i < 6; i++) {
            assertTrue(best.getMoveSet().getWeaveDps() >= ((MoveOption) moves.getAdapter().getItem(i)).getMoveSet().getWeaveDps());
        }
        assertTrue(counters.getAdapter().getItem(0) instanceof CounterRow);
        ListView pvpIvs = view.findViewById(R.id.listview_pvp_iv);
        waitFor(() -> pvpIvs.getAdapter().getCount() > 0);

        moves.performItemClick(null, 0, 0);
        int before = state.getScanHistory().getItems().size();
        view.findViewById(R.id.textview_save).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, state.getScanHistory().getItems().size());
    }

    @Test
    public void recomputedMoveSetsReachTheMovesList() throws Exception {
        Activity main = FeatureScreensTest.open(R.id.evdeLinFragment);
        EvdelinView view = FeatureScreensTest.find(main.getWindow().getDecorView(), EvdelinView.class);
        EvdelinPresenter presenter = GlobalState.getInstance().getLifecycle().getEvdelin();
        ListView moves = view.findViewById(R.id.listview_evdelin_moves);
        waitFor(() -> moves.getAdapter().getCount() > 0);
        Object shown = moves.getAdapter().getItem(0);

        // Only the move sets are worked out again: their new rows replace the shown ones.
        presenter.refreshCounters();
        waitFor(() -> moves.getAdapter().getCount() > 0 && moves.getAdapter().getItem(0) != shown);
        assertTrue(moves.getAdapter().getItem(0) instanceof MoveOption);
    }

    @Test
    public void aChangedCounterFilterReachesTheCounterList() throws Exception {
        Activity main = FeatureScreensTest.open(R.id.evdeLinFragment);
        EvdelinView view = FeatureScreensTest.find(main.getWindow().getDecorView(), EvdelinView.class);
        ListView counters = view.findViewById(R.id.listview_evdelin_attacker);
        waitFor(() -> counters.getAdapter().getCount() > 0);
        Object shown = counters.getAdapter().getItem(0);

        // A counter filter changed: the ranking is worked out again and its new rows replace the shown ones.
        view.findViewById(R.id.checkbox_legendaries).performClick();
        waitFor(() -> counters.getAdapter().getCount() > 0 && counters.getAdapter().getItem(0) != shown);
        assertTrue(counters.getAdapter().getItem(0) instanceof CounterRow);
    }
}
