package com.evnorix.calcy.features.history;

import static org.junit.Assert.assertEquals;

import com.evnorix.calcy.GlobalState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How a scan enters the history: a new scan is added, the same values again match the stored item, "add all" adds them anyway. */
@RunWith(RobolectricTestRunner.class)
public class ScanHistoryMatchingTest {

    @Test
    public void addsNewScansMatchesRepeatsAndAddsAllWhenAsked() {
        GlobalState state = ScanHistoryStorageTest.state();
        ScanHistory history = state.getScanHistory();
        HistoryItem scan = HistorySeeder.INSTANCE.buildSeeds(1, state.getGameStats(), state.getCombinationStorage()).get(0);

        assertEquals(0, history.addScan(scan).getStatus());
        ScanHistory.AddResult again = history.addScan(scan.copyWithFlag(false));
        assertEquals(3, again.getStatus());
        assertEquals(scan, again.getItem());
        assertEquals(1, history.getItemCount());

        state.getSettings().putBoolean("pref_scan_history_add_all", true);
        assertEquals(0, history.addScan(scan.copyWithFlag(false)).getStatus());
        assertEquals(2, history.getItemCount());
    }
}
