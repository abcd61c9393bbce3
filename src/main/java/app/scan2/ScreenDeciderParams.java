package app.scan2;

import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.features.pvptrainer.PvpTrainerViewModel;

/**
 * What the screen decider needs beyond the pixels: the scan shown last (a scrolled monster screen
 * belongs to it) and the PvP trainer, whose fight screens are read while it is open.
 */
public final class ScreenDeciderParams {
    private final HistoryItem currentScan;
    private final PvpTrainerViewModel pvpTrainerViewModel;

    public ScreenDeciderParams(HistoryItem currentScan, PvpTrainerViewModel pvpTrainerViewModel) {
        this.currentScan = currentScan;
        this.pvpTrainerViewModel = pvpTrainerViewModel;
    }

    public final HistoryItem getCurrentScan() {
        return this.currentScan;
    }

    public final PvpTrainerViewModel getPvpTrainerViewModel() {
        return this.pvpTrainerViewModel;
    }
}
