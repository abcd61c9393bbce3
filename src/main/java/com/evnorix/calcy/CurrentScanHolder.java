/*
 * Keeps the one scan currently shown and pushes every change of it to the registered ScanListener
 * objects. A scan enters either from UI values through scanFromUi, which runs the CP calculator
 * and accepts only a fully known, valid combination, or from history through loadScan. Both paths
 * end in setCurrentScan, which may drop the replaced scan from ScanHistory before notifying.
 * addScan ties the holder to ScanHistory and the optional RenamingBoxManager, and saves the item
 * again when its rename key changes. Each path that rejects a scan calls clearCurrentScan, so
 * listeners also hear when the scan is cleared.
 */
package com.evnorix.calcy;

import appraisal.OwnedPokemon;

import app.core.MelbeRoBuffers;
import app.util.AppLog;
import app.util.CollectionsKt;
import app.util.datetime.Timestamp;

import com.evnorix.calcy.calc.CombinationCache;
import com.evnorix.calcy.calc.CpCalculator;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.features.history.ScanHistory;
import com.evnorix.calcy.features.renaming.RenamingBoxManager;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * Holds the current scan and notifies the registered listeners whenever it changes.
 */
public final class CurrentScanHolder {
    public static final CurrentScanCompanion Companion = new CurrentScanCompanion(null);
    private static final String TAG = Reflection.getOrCreateKotlinClass(CurrentScanHolder.class).getSimpleName();

    public interface ScanListener {
        void onScanChanged(HistoryItem currentScan);
    }

	/**
	 * Created once here and handed out by getScanBuilder; scanFromUi uses it to merge earlier
	 * scans into a fully known scan before that scan is stored.
	 */
	private final MelbeRoBuffers scanBuilder;
    private final ScanHistory scanHistory;
    /**
     * May be null, in which case addScan skips the rename box update.
     */
    private final RenamingBoxManager renameCallback;
    /**
     * Raw list of ScanListener objects. notifyListeners walks it with an ArrayList iterator, so a
     * listener must not add or remove listeners from inside onScanChanged.
     */
    private final List listeners;
    /**
     * Null when no scan is shown, and listeners receive that null as well.
     */
    private HistoryItem currentScan;

	public CurrentScanHolder(ScanHistory scanHistory, RenamingBoxManager renameCallback) {
        Intrinsics.checkNotNullParameter(scanHistory, "scanHistory");
        this.scanHistory = scanHistory;
        this.renameCallback = renameCallback;
        this.listeners = new ArrayList();
        this.scanBuilder = new MelbeRoBuffers();
    }

    private final void notifyListeners() {
        HistoryItem currentScan = this.currentScan;
        for (ScanListener scanListener : (List<ScanListener>) listeners) {
            scanListener.onScanChanged(currentScan);
        }
    }

    public final void addListener(ScanListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        CollectionsKt.addIfAbsent(listeners, listener);
    }

    public final HistoryItem addScan(HistoryItem item, HistoryItem oldScan) {
        Intrinsics.checkNotNullParameter(item, "item");
        // ScanHistory decides what is stored. The returned item, not the one passed in, becomes
        // current, and a null return means nothing was added.
        HistoryItem history = scanHistory.addScanWithLast(item, oldScan);
        if (history == null) {
            AppLog.INSTANCE.logDebugNow(TAG, "Could not add scan results to history");
            clearCurrentScan();
        } else {
            // Captured before the rename box update, so that a key changed by
            // updateItemBoxIfChanged is detected below and written back with saveItem.
            long previousRenameKey = history.getRenameKey();
            RenamingBoxManager renamingBoxManager = renameCallback;
            if (renamingBoxManager != null) {
                renamingBoxManager.updateItemBoxIfChanged(history);
            }
            setCurrentScan(history);
            if (history.getRenameKey() != previousRenameKey) {
                scanHistory.saveItem(history);
            }
        }
        // Null after the failure branch, because clearCurrentScan resets the field; otherwise it
        // is the item ScanHistory returned.
        return currentScan;
    }

    public final void clearListeners() {
		listeners.clear();
	}

	public final HistoryItem getCurrentScan() {
		return this.currentScan;
    }

    public final MelbeRoBuffers getScanBuilder() {
        return this.scanBuilder;
    }

    public final HistoryItem scanFromUi(OwnedPokemon values, int pokemonLevel, CombinationCache combinationStorage) {
        Intrinsics.checkNotNullParameter(values, "values");
        Intrinsics.checkNotNullParameter(combinationStorage, "combinationStorage");

        // Read before anything can clear it, so that addScan passes the scan shown before this
        // call to addScanWithLast.
        HistoryItem oldScan = currentScan;
        CpCalculator.CombinationResult combinationRes = CpCalculator.INSTANCE.calculateCombinationsFromValues(values, pokemonLevel);

        OwnedPokemon filteredValues = combinationRes.getFilteredValues();
        boolean noResults = combinationRes.hasNoResults();
        if (noResults) {
            clearCurrentScan();
            return null;
        }
        // Only a fully known result is stored; a partly known one falls through to the error
        // report and clear below.
        if (filteredValues.isFullyKnown()) {
            HistoryItem historyItem = HistoryItem.HistoryItemFactory.INSTANCE.createFromUniqueScan(filteredValues, combinationStorage);
            if (historyItem.isIvValid()) {
                // Runs before addScan, so the stored item already carries the data merged from
                // earlier scans.
                scanBuilder.applyLastScansToFullScan(historyItem, combinationStorage, scanHistory.isSaveAppraisedActive());
                return addScan(historyItem, oldScan);
            }
            AppLog.INSTANCE.logErrorNow(TAG, "Scan invalid (1)");
            clearCurrentScan();
            return null;
        }
        scanHistory.getErrorReporter().reportComment("ERROR newScanFromUI scanValues not unique (or invalid)", filteredValues.describeFull(), false);
        clearCurrentScan();
        return null;
    }

    public final void refreshListeners() {
        notifyListeners();
    }

    public final void clearScan() {
        clearCurrentScan();
    }

    public final void clearIfCurrent(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Compared with equals, so a different object that is equal to the current scan also
        // clears it.
        if (Intrinsics.areEqual(this.currentScan, item)) {
            clearCurrentScan();
        }
    }

    public final void removeListener(ScanListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listeners.remove(listener);
    }

    public final void clearCurrentScan() {
        this.currentScan = null;
        notifyListeners();
    }

    public final void resetScan() {
        clearCurrentScan();
    }

    public final void expireOldScan() {
        HistoryItem historyItem = currentScan;
        if (historyItem != null) {
            long millis = Timestamp.Companion.now().getMillis();
            // Clears once more than 10000 ms have passed since the last scan date. For example, a
            // last scan at 5000 and now at 15001 gives 10001 and clears, while now at 15000 gives
            // exactly 10000 and keeps the scan.
            if (millis - historyItem.getLastScanDate().getMillis() > 10000) {
                clearCurrentScan();
            }
        }
    }

    /**
     * Before replacing the current item, it is removed from the history if it is not dirty (not
     * saved), differs from the new item, and no days are stored (only saved scans are kept). Listeners are notified even when the same item is
     * set again.
     */
    public final void setCurrentScan(HistoryItem newItem) {
        HistoryItem historyItem = currentScan;
        if (historyItem != null) {
            Intrinsics.checkNotNull(historyItem);
            if (!historyItem.isDirty() && !Intrinsics.areEqual(currentScan, newItem) && scanHistory.getStorageCount() == 0) {
                ScanHistory scanHistory = this.scanHistory;
                HistoryItem historyItem2 = currentScan;
                Intrinsics.checkNotNull(historyItem2);
                ScanHistory.removeItem$default(scanHistory, historyItem2, false, 2, null);
            }
        }
        currentScan = newItem;
        notifyListeners();
    }

    public final void loadScan(HistoryItem item) {
        if (item == null) {
            AppLog.INSTANCE.logErrorNow(TAG, "Loading scan from history but item is null.");
            this.clearCurrentScan();
            return;
        }
        // Goes through setCurrentScan, so loading an item can remove the scan it replaces from
        // history, under the same conditions as a new scan.
        setCurrentScan(item);
    }

    public final String getCurrentScanText() {
        String displayText;
        HistoryItem historyItem = this.currentScan;
        // Returns the literal text "null" both when no scan is held and when the display text is
        // null, and never returns a null reference.
        return (historyItem == null || (displayText = HistoryItem.toDisplayText$default(historyItem, false, 1, null)) == null) ? "null" : displayText;
    }

    public final String getCurrentScanSummary() {
        String summary;
        HistoryItem historyItem = this.currentScan;
        // Uses the same fallback to the text "null" as getCurrentScanText.
        return (historyItem == null || (summary = HistoryItem.toSummary$default(historyItem, false, 1, null)) == null) ? "null" : summary;
    }

    public static final class CurrentScanCompanion {
        public CurrentScanCompanion(DefaultConstructorMarker marker) {
            this();
        }

        private CurrentScanCompanion() {
        }
    }
}
