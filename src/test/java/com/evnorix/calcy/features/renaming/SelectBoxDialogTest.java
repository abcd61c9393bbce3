package com.evnorix.calcy.features.renaming;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.gamedata.IvCombination;
import app.server.AdSessionTracker;
import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.features.history.HistoryItem;

import evnorix.calcy.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import overlay.OverlayManager;

/** The box choice overlay for a scan: each tile shows the scan's nickname in that box; a tap hands the box on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectBoxDialogTest {

    @After
    public void release() {
        AdSessionTracker.Companion.clearCurrent();
    }

    @Test
    public void tilesShowTheNicknameAndATapPicksTheBox() {
        Application context = RuntimeEnvironment.getApplication();
        AdSessionTracker analytics = AdSessionTracker.Companion.getOrCreate(context);
        GlobalState state = new GlobalState(context, analytics);
        RenamingFormatter formatter = state.getRenamer();
        formatter.getHandler().createBox("Raid");
        RenamingBox raid = formatter.getHandler().findBoxByName("Raid");
        raid.setScheme(formatter.parseScheme("R$CP$"));
        raid.setHasScheme(true);
        HistoryItem item = new HistoryItem(state.getGameStats().getMonsterShadow(184, 0), 20.0,
                new IvCombination(15, 14, 13), state.getCombinationStorage());

        SelectBoxDialog dialog = new SelectBoxDialog(context, formatter, state.getSettings(), analytics);
        new OverlayManager(context).addOverlay(dialog);
        List<Long> picked = new ArrayList<>();
        dialog.showItem(item, item.getRenameKey(), "title", new SelectBoxDialog.Callback() {
            public void onBoxSelected(HistoryItem scan, long boxId) {
                picked.add(boxId);
            }

            public void onCreateBox() {
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        RecyclerView grid = dialog.getView().findViewById(R.id.recyclerView);
        View tile = grid.getChildAt(1);
        assertEquals("Raid", ((TextView) tile.findViewById(R.id.name)).getText().toString());
        assertEquals("R" + item.getCp(), ((TextView) tile.findViewById(R.id.example)).getText().toString());
        tile.performClick();
        assertEquals(List.of(raid.getId()), picked);

        // the last tile makes a new box
        int boxes = formatter.getHandler().getBoxes().size();
        dialog.showItem(item, item.getRenameKey(), "title", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        assertEquals(boxes + 1, formatter.getHandler().getBoxes().size());
    }
}
