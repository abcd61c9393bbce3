package app.scan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import app.gamedata.IvCombination;
import app.server.AdSessionTracker;

import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterShadow;

import evnorix.calcy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The IV result panel: a scanned item is worked out in the background and shown in the panel's rows. */
@RunWith(RobolectricTestRunner.class)
public class ScanOutputViewTest {

    @Test
    public void showsTheIvAndCombinationOfAScannedItem() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        AdSessionTracker analytics = AdSessionTracker.Companion.getOrCreate(context);
        GlobalState gs = new GlobalState(context, analytics);
        GameStats gameStats = gs.getGameStats();
        MonsterShadow monster = gameStats.getDefaultMonster();
        HistoryItem item = new HistoryItem(monster, 20.0, new IvCombination(15, 14, 13), gs.getCombinationStorage());
        ScanOutputView panel = new ScanOutputView(context, gameStats, gs.getResources(), gs.getRenamer().getHandler(),
                gs.getSettings(), gs.getStatsCache().getLoggingSettings(), gs.getStatsPreferences(), analytics,
                gs.getCombinationStorage(), gs.getCalculator(), 1080, 1920, gs.getScanHistory(), gs.getDataSync());

        panel.showItem(item);
        // the values are worked out on a background task and shown on the main thread
        for (int i = 0; i < 200 && !panel.isShowing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(panel.isShowing());
        assertEquals("93.3%", ((TextView) panel.findViewById(R.id.textview_iv)).getText().toString());
        assertEquals("15", ((TextView) panel.findViewById(R.id.textview_att_iv)).getText().toString());
        assertEquals("14", ((TextView) panel.findViewById(R.id.textview_def_iv)).getText().toString());
        assertEquals("13", ((TextView) panel.findViewById(R.id.textview_hp_iv)).getText().toString());
    }
}
