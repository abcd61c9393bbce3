package app.backup;

import com.evnorix.calcy.features.history.HistoryItem;

/**
 * One change of the scan history, queued by HistoryChangeQueue. The item is null for CLEAR.
 */
public final class HistoryChange {

    public enum HistoryChangeType { CLEAR, ADD, REMOVE, UPDATE }

    private final HistoryChangeType type;
    private final HistoryItem item;

    public HistoryChange(HistoryChangeType type, HistoryItem item) {
        this.type = type;
        this.item = item;
    }
}
