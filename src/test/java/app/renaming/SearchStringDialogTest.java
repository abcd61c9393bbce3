package app.renaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.gamedata.IvCombination;
import app.server.AdSessionTracker;
import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.features.renaming.RenamingBox;
import com.evnorix.calcy.features.renaming.RenamingBoxManager;

import evnorix.calcy.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import overlay.OverlayManager;

/** The search-string dialog copies the game's search for the scans in a box. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchStringDialogTest {

    /** Box lookups run on a background thread: real time passes as well as the main looper's. */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    private static View rowNamed(RecyclerView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView label = grid.getChildAt(i).findViewById(R.id.name);
            if (label.getText().toString().equals(name)) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    @After
    public void release() {
        AdSessionTracker.Companion.clearCurrent();
    }

    @Test
    public void boxSearchStringGoesToTheClipboard() throws InterruptedException {
        Application context = RuntimeEnvironment.getApplication();
        AdSessionTracker analytics = AdSessionTracker.Companion.getOrCreate(context);
        GlobalState state = new GlobalState(context, analytics);
        RenamingBoxManager boxes = state.getRenamer().getHandler();
        boxes.createBox("Raid");
        RenamingBox raid = boxes.findBoxByName("Raid");
        HistoryItem marill = new HistoryItem(state.getGameStats().getMonsterShadow(183, 0), 20.0,
                new IvCombination(1, 2, 3), state.getCombinationStorage());
        HistoryItem azumarill = new HistoryItem(state.getGameStats().getMonsterShadow(184, 0), 25.0,
                new IvCombination(15, 14, 13), state.getCombinationStorage());
        for (HistoryItem item : new HistoryItem[]{marill, azumarill}) {
            item.setRenameKey(raid.getId());
            state.getScanHistory().addScan(item);
        }

        SearchStringDialog dialog = new SearchStringDialog(context, boxes, state.getSettings(), analytics,
                state.getInitializer(), state.getGameStats(), state.getScanHistory(), state.getNotifier(),
                state.getDataSync(), state.getResources());
        new OverlayManager(context).addOverlay(dialog);
        dialog.show();
        RecyclerView grid = dialog.getView().findViewById(R.id.recyclerView);
        waitUntil(() -> rowNamed(grid, "Raid") != null);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        // a box without scans copies nothing
        grid.getChildAt(0).performClick();
        waitUntil(() -> false);
        assertFalse(clipboard.hasPrimaryClip());

        dialog.show();
        waitUntil(() -> rowNamed(grid, "Raid") != null);
        rowNamed(grid, "Raid").performClick();
        waitUntil(clipboard::hasPrimaryClip);
        String cp = context.getString(R.string.cp);
        // the history lists the latest scan first
        assertEquals(azumarill.getSpeciesNumber() + "," + marill.getSpeciesNumber() + "&" + cp + azumarill.getCp() + ","
                + cp + marill.getCp(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
