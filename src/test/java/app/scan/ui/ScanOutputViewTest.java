package app.scan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.gamedata.IvCombination;
import app.server.AdSessionTracker;

import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.ShadowForm;

import evnorix.calcy.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;

import overlay.OverlayManager;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The IV result panel: a scanned item is worked out in the background and shown in the panel's rows. */
@RunWith(RobolectricTestRunner.class)
public class ScanOutputViewTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AdSessionTracker analytics = AdSessionTracker.Companion.getOrCreate(context);
    private final GlobalState gs = new GlobalState(context, analytics);
    private final GameStats gameStats = gs.getGameStats();
    private final ScanOutputView panel = new ScanOutputView(context, gameStats, gs.getResources(), gs.getRenamer().getHandler(),
            gs.getSettings(), gs.getDebugModeController().getLoggingSettings(), gs.getStatsPreferences(), analytics,
            gs.getCombinationStorage(), gs.getCalculator(), 1080, 1920, gs.getScanHistory(), gs.getDataSync());

    {
        // shown as an overlay window, as the hot button's controller shows it
        new OverlayManager(context).addOverlay(panel);
    }

    /** The values are worked out on a background task and shown on the main thread. */
    private void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private String text(int id) {
        return ((TextView) panel.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheIvAndCombinationOfAScannedItem() throws InterruptedException {
        HistoryItem item = new HistoryItem(gameStats.getDefaultMonster(), 20.0, new IvCombination(15, 14, 13), gs.getCombinationStorage());

        panel.showItem(item);
        waitUntil(panel::isShowing);

        assertTrue(panel.isShowing());
        assertEquals("93.3%", text(R.id.textview_iv));
        assertEquals("15", text(R.id.textview_att_iv));
        assertEquals("14", text(R.id.textview_def_iv));
        assertEquals("13", text(R.id.textview_hp_iv));
    }

    @Test
    public void simulatesThePurificationOfAShadowItem() throws InterruptedException {
        MonsterShadow shadow = gameStats.getMonsterForm(1, 0, ShadowForm.getShadowFlag());
        HistoryItem item = new HistoryItem(shadow, 20.0, new IvCombination(10, 12, 15), gs.getCombinationStorage());
        panel.showItem(item);
        waitUntil(panel::isShowing);
        Button purify = (Button) panel.findViewById(R.id.button_purify);
        assertEquals(View.VISIBLE, purify.getVisibility());

        purify.performClick();
        int bonus = gameStats.getIvBonus();
        assertTrue(bonus > 0);
        waitUntil(() -> text(R.id.textview_att_iv).equals(String.valueOf(10 + bonus)));

        assertEquals(String.valueOf(10 + bonus), text(R.id.textview_att_iv));
        assertEquals(String.valueOf(Math.min(15, 12 + bonus)), text(R.id.textview_def_iv));
        assertEquals("15", text(R.id.textview_hp_iv));
        // the simulated item can't be purified again
        assertFalse(purify.isEnabled());
    }
}
