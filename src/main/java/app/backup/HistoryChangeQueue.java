package app.backup;

import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.features.history.ScanHistory;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * Collects history changes while a batch is open and hands them out together. Outside a batch,
 * each change is dispatched at once.
 */
public final class HistoryChangeQueue {
    public static final HistoryChangeQueue.HistoryChangeQueueCompanion Companion = new HistoryChangeQueue.HistoryChangeQueueCompanion();
    private int batchDepth;
    private List pendingChanges = new ArrayList();
    private static final String logTag = Reflection.getOrCreateKotlinClass((Class)ScanHistory.class).getSimpleName();

    private final void dispatch(HistoryChange change) {
    }

    private final void dispatchBatch(List changes) {
    }

    /**
     * Batches nest, and every beginBatch needs exactly one matching endBatch.
     */
    public final void beginBatch() {
        ++batchDepth;
    }

    /**
     * Only the outermost endBatch, the one that brings the depth back to 0, flushes. An empty
     * batch is still passed to dispatchBatch.
     */
    public final void endBatch() {
        --batchDepth;
        if (batchDepth == 0) {
            List changes = pendingChanges;
            // The list is swapped before dispatching, so changes enqueued during dispatchBatch
            // land in the fresh list.
            pendingChanges = (List)(new ArrayList());
            dispatchBatch(changes);
        }

    }

    public final void enqueueClear() {
        HistoryChange change = new HistoryChange(HistoryChange.HistoryChangeType.CLEAR, (HistoryItem)null);
        if (batchDepth == 0) {
            dispatch(change);
        } else {
            // A clear makes earlier pending changes meaningless, so they are dropped. Changes
            // enqueued after the clear are kept behind it.
            pendingChanges.clear();
            pendingChanges.add(change);
        }

    }

    public final void enqueueAdd(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        HistoryChange change = new HistoryChange(HistoryChange.HistoryChangeType.ADD, item);
        if (batchDepth == 0) {
            dispatch(change);
        } else {
            pendingChanges.add(change);
        }

    }

    public final void enqueueRemove(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        HistoryChange change = new HistoryChange(HistoryChange.HistoryChangeType.REMOVE, item);
        if (batchDepth == 0) {
            dispatch(change);
        } else {
            pendingChanges.add(change);
        }

    }

    public final void enqueueUpdate(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        HistoryChange change = new HistoryChange(HistoryChange.HistoryChangeType.UPDATE, item);
        if (batchDepth == 0) {
            dispatch(change);
        } else {
            pendingChanges.add(change);
        }

    }

    public static final class HistoryChangeQueueCompanion {
        private HistoryChangeQueueCompanion() {
        }

    }
}
