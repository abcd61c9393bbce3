package app.powerup.preview;

import static com.evnorix.calcy.FeatureScreensTest.cp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;
import android.widget.TextView;

import app.adapters.AutocompleteItem;
import app.gamedata.IvCombination;

import com.evnorix.calcy.FeatureScreensTest;
import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.ShellRun;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.gamestats.MonsterRules;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.ShadowFormFlag;

import evnorix.calcy.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Power-up preview of the current scan on the details screen's first page: CP, stats and costs to a target level, also after evolving. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PowerUpPreviewJobTest {

    @After
    public void release() {
        ShellRun.reset();
    }

    static void idle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            ShellRun.idle(50);
        }
    }

    static String text(PowerUpPreviewView view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void previewsCostsAndCpUpToATargetLevelAndAfterEvolving() throws Exception {
        Activity main = FeatureScreensTest.open(R.id.detailsFragment);
        GlobalState state = GlobalState.getInstance();
        MonsterShadow bulbasaur = state.getGameStats().getMonsterForm(1, 0, ShadowFormFlag.Companion.getNormalFlag());
        IvCombination iv = new IvCombination(10, 12, 14);
        // a scan becomes the current scan; the details screen's first page previews it
        state.getScanHistory().getChangeTracker().setCurrentScan(new HistoryItem(bulbasaur, 20, iv, state.getCombinationStorage()));
        idle();
        PowerUpPreviewView view = FeatureScreensTest.find(main.getWindow().getDecorView(), PowerUpPreviewView.class);
        for (int i = 0; i < 3; i++) {
            view.findViewById(R.id.level_plus).performClick();
            idle();
        }

        double level = Double.parseDouble(text(view, R.id.textview_target_level).replaceAll(".*: ", ""));
        assertTrue(level > 20);
        int dust = 0;
        int candy = 0;
        for (double l = 20; l < level; l += 0.5) {
            dust += MonsterRules.INSTANCE.getCpBreakpoints()[MonsterRules.INSTANCE.levelToHalfIndex(l)];
            candy += MonsterRules.INSTANCE.getCandyCosts()[MonsterRules.INSTANCE.getPowerUpIndex(l)];
        }
        assertEquals(String.valueOf(cp(bulbasaur.getMonster(), iv.getAttack(), iv.getDefense(), iv.getStamina(), level)), text(view, R.id.textview_cp));
        assertTrue(text(view, R.id.preview_textview_cost_stardust), text(view, R.id.preview_textview_cost_stardust).endsWith(" " + String.format("%,d", dust)));
        assertTrue(text(view, R.id.preview_textview_cost_candy).endsWith(" " + candy));

        // Evolving to Venusaur adds both evolutions' candy, less the one candy the first evolution gives back.
        Spinner evolutions = view.findViewById(R.id.spinner_evolution);
        int venusaur = ((AutocompleteItem) evolutions.getAdapter()).indexOfFirst(
                item -> ((MonsterShadow) item).getMonster().getName().equals("Venusaur"));
        evolutions.setSelection(venusaur);
        idle();
        MonsterStats venusaurStats = state.getGameStats().getMonsterForm(3, 0, ShadowFormFlag.Companion.getNormalFlag()).getMonster();
        assertEquals(String.valueOf(cp(venusaurStats, iv.getAttack(), iv.getDefense(), iv.getStamina(), level)), text(view, R.id.textview_cp));
        assertTrue(text(view, R.id.preview_textview_cost_candy), text(view, R.id.preview_textview_cost_candy).endsWith(" " + candy + " + " + (25 + 100 - 1)));
    }
}
