/*
 * Keeps the scan history in memory as a list ordered newest-first by first scan date, plus a map
 * from instance id to item. For each incoming scan it decides whether to add it, merge it into a
 * match or refine an existing entry. A scan flows from addScan through mergeOrAdd (skipped when
 * force-add-all is on) to addToHistory and insertItem, which checks the id map before the sorted
 * insert and returns an AddResult status. Changes go to ScanHistoryStore for persistence and to
 * HistoryChangeQueue for backup, with beginBatch/endBatch around multi-item work. Removals can be
 * pushed onto an UndoStack for undoLastBatch.
 */
package com.evnorix.calcy.features.history;

import app.backup.ActivityCallbacks;
import app.backup.HistoryChangeQueue;
import app.gamedata.CombLevelStats;
import app.prefs.ObservablePrefs;
import app.preferences.BooleanPreference;
import app.server.ExceptionReporter;
import app.trainer.TrainerSettings;
import app.util.AppLog;
import app.util.BuildConfig;
import app.util.DebugLogKt;
import app.util.Refreshable;
import app.util.TFile;
import app.util.datetime.Clock;
import app.util.datetime.ClockProvider;
import app.util.datetime.Timestamp;
import appraisal.AppraisalValues;
import appraisal.MultiMonster;
import appraisal.OwnedPokemon;
import com.evnorix.calcy.CurrentScanHolder;
import com.evnorix.calcy.calc.CombinationCache;
import com.evnorix.calcy.calc.CpCalculator;
import com.evnorix.calcy.calc.DpsCalculator;
import com.evnorix.calcy.features.renaming.RenamingBox;
import com.evnorix.calcy.features.renaming.RenamingBoxManager;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.Move;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ScanHistory implements Refreshable, GameStats.GameStatsListener {

    /**
     * The order is fixed: index 0 is force-add-all, 1 auto-refine, 2 save-appraised and 3
     * save-manual-moves. Each getter passes its own slot to its preference, so reordering would
     * pair getters with the wrong property.
     */
    static final KProperty<?>[] propertyDelegates = new KProperty<?>[]{
            Reflection.property1(new PropertyReference1Impl(ScanHistory.class, "forceAddAll", "getForceAddAll()Z", 0)),
            Reflection.property1(new PropertyReference1Impl(ScanHistory.class, "autoRefine", "getAutoRefine()Z", 0)),
            Reflection.property1(new PropertyReference1Impl(ScanHistory.class, "isSaveAppraisedActive", "isSaveAppraisedActive()Z", 0)),
            Reflection.property1(new PropertyReference1Impl(ScanHistory.class, "isSaveManualMovesActive", "isSaveManualMovesActive()Z", 0))};

    /**
     * Log tag for every AppLog call in this class, taken from the class's simple name.
     */
    private static final String TAG = Reflection.getOrCreateKotlinClass(ScanHistory.class).getSimpleName();

    /**
     * Called through notifyListeners after auto-refine or consecutive-scan refinement changes an
     * item. refresh() drops every registered listener.
     */
    public interface HistoryListener {
        void onItemChanged(HistoryItem item);
    }

    /**
     * The single HistoryRules instance; isLegacyCandidate routes every legacy check through it.
     */
    public static final HistoryRules Companion = new HistoryRules(null);

    // Collaborators
    private final CurrentScanHolder changeTracker;
    /**
     * Created last in the constructor, right before loadHistory fills the list and id map from it.
     */
    private final ScanHistoryStore storage;
    /**
     * Receives the add, update, remove and clear events for the backup. beginBatch and endBatch
     * only forward to it.
     */
    private final HistoryChangeQueue backupChangeTracker;

    // Preference accessors
    private final ObservablePrefs preferences;
    /**
     * Default false. When true, addScan skips mergeOrAdd, and only an id collision in insertItem
     * stops a second entry.
     */
    private final BooleanPreference forceAddAllPref;
    /**
     * Default true. Gates the legacy and mergeable candidate search in mergeOrAdd and the
     * consecutive-scan refine in addScanWithLast.
     */
    private final BooleanPreference autoRefinePref;
    /**
     * Changing this preference or the manual-moves one reruns refreshFlags through the attached
     * callback.
     */
    private final BooleanPreference saveAppraisedPref;
    private final BooleanPreference saveManualMovesPref;

    // History storage
    private List<HistoryItem> items;
    /**
     * Expected to hold exactly one entry per list item. checkUidIndexSize reports when the sizes
     * differ, and replaceItems swaps in a fresh map via rebuildUidIndex.
     */
    private Map<Long, HistoryItem> uidIndex;

    // Dependencies
    private final GameStats apiData;
    private final CombinationCache combinationStorage;
    private final ExceptionReporter exceptionReporter;

    // Undo support
    private final UndoStack undoStack;

    // Listeners & flags
    private final List<HistoryListener> listeners;
    /**
     * Set once a size mismatch has been reported. Nothing here clears it, so each instance reports
     * at most once.
     */
    private boolean uidWarningLogged;

    /**
     * The collections are created before the GameStats registration and the store, and loadHistory
     * runs last so the loaded list replaces the empty one. CurrentScanHolder and GameStats both
     * receive this before construction finishes.
     */
    public ScanHistory(TFile directory, String fileName, boolean useBackup, long minWriteDelayMillis, ObservablePrefs preferences, GameStats gameStats, CombinationCache combinationStorage, TrainerSettings playerProfile, RenamingBoxManager renamingBoxManager, ActivityCallbacks activityCallbacks, ExceptionReporter exceptionReporter) {
        Intrinsics.checkNotNullParameter(directory, "directory");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        Intrinsics.checkNotNullParameter(combinationStorage, "combinationStorage");
        Intrinsics.checkNotNullParameter(playerProfile, "playerProfile");
        Intrinsics.checkNotNullParameter(exceptionReporter, "exceptionReporter");

        this.preferences = preferences;
        this.apiData = gameStats;
        this.combinationStorage = combinationStorage;
        this.exceptionReporter = exceptionReporter;

        // Initialize preference accessors
        this.forceAddAllPref = new BooleanPreference(preferences, "pref_scan_history_add_all", false, null, 8, null);
        this.autoRefinePref = new BooleanPreference(preferences, "pref_scan_history_update_max_evo", true, null, 8, null);
        this.saveAppraisedPref = new BooleanPreference(preferences, "pref_scan_history_save_appraised", false, new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean value) {
                refreshFlags();
                return Unit.INSTANCE;
            }
        });
        this.saveManualMovesPref = new BooleanPreference(preferences, "pref_scan_history_save_manual_moves", false, new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean value) {
                refreshFlags();
                return Unit.INSTANCE;
            }
        });

        // Initialize change tracker and sync helper
        this.changeTracker = new CurrentScanHolder(this, renamingBoxManager);
        this.backupChangeTracker = new HistoryChangeQueue();
        this.items = new ArrayList<>();
        this.uidIndex = new HashMap<>();
        this.undoStack = new UndoStack();
        this.listeners = new ArrayList<>();
        gameStats.addListener(this);

        // Initialize storage
        this.storage = new ScanHistoryStore(directory, fileName, useBackup, minWriteDelayMillis, preferences, gameStats, combinationStorage, playerProfile, activityCallbacks, exceptionReporter);
        // On success this replaces the empty list and rebuilds the id map. On a load failure the
        // empty list stays.
        this.loadHistory();
    }

    /**
     * When bit value 2 is set in flags, the callback is replaced by null before delegating; for
     * example, flags 2 drops any passed callback. Other bits are not read.
     */
    public static void addAllItems$default(ScanHistory instance, List items, Function0 callback, int flags, Object thisParam) {
        if ((flags & 2) != 0) {
            callback = null;
        }
        instance.addAllItems(items, callback);
    }

    /**
     * When bit value 2 is set in mask, the boolean is replaced by true before delegating. Such a
     * call pushes the removal onto the undo stack whatever value was passed.
     */
    public static boolean removeItem$default(ScanHistory instance, HistoryItem item, boolean removeFromUndoBatch, int mask, Object controlFlag) {
        if ((mask & 2) != 0) {
            removeFromUndoBatch = true;
        }
        return instance.removeItem(item, removeFromUndoBatch);
    }

    public static void restoreBackup$default(ScanHistory instance, List backupItems, Function0 callback, int mask, Object thisObj) {
        if ((mask & 2) != 0) {
            callback = null;
        }
        instance.restoreBackup(backupItems, callback);
    }

    /**
     * Static accessor that lets the trace message inside addScan read the private auto-refine
     * getter.
     */
    public static boolean isAutoRefineActive(ScanHistory instance) {
        return instance.getAutoRefine();
    }

    /**
     * Checks if this item counts as a legacy item for the current game stats
     */
    public final boolean isLegacyCandidate(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        return Companion.isLegacyItem(item, this.apiData);
    }

    /**
     * Registers a consumer for history change notifications
     */
    public final void addListener(HistoryListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        // Listeners are compared with equals, so registering the same one twice keeps a single
        // entry and a single callback per change.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * Static accessor that lets the trace message inside addScan read the private force-add-all
     * getter.
     */
    public static boolean isForceAddAllActive(ScanHistory instance) {
        return instance.getForceAddAll();
    }

    /**
     * Marks the item as in the editable view and inserts it before the first item whose first scan
     * date is before or equal to its own, keeping the list newest-first. For example, dates [5, 3,
     * 1] and a new 3 give index 1, ahead of the existing 3. When every date is later the item is
     * appended, and the index is returned.
     */
    private final int insertSorted(HistoryItem where) {
        where.setEditableView(true);
        int size = this.items.size();
        for (int insertPos = 0; insertPos < size; ++insertPos) {
            HistoryItem upstreamItem = this.items.get(insertPos);
            if (upstreamItem.getFirstScanDate().isBeforeOrEqual(where.getFirstScanDate())) {
                this.items.add(insertPos, where);
                return insertPos;
            }
        }

        this.items.add(where);
        return this.items.size() - 1;
    }

    /**
     * Returns null when the caller should insert the item into the list, or a match result when it
     * must not. A fresh id is stored and yields null. A collision with the same scan merges the
     * new data into the stored item, saves it if it changed and returns status 1 or 3. A collision
     * with a different scan is reported, the map entry is pointed at the new item, and null is
     * returned. Both items then sit in the list under one id, which checkUidIndexSize reports.
     */
    private final AddResult putInUidIndex(HistoryItem where) {
        HistoryItem existingItem = this.uidIndex.get(where.getInstanceId());
        if (existingItem == null) {
            this.uidIndex.put(where.getInstanceId(), where);
            return null;
        } else {
            AppLog.INSTANCE.logErrorNow(TAG, "UID collision detected:\n" + existingItem + "\n" + where);
            AddResult currResult;
            if (HistoryItem.ItemMatcher.INSTANCE.isSameItemForScan(where, existingItem)) {
                AppLog.INSTANCE.logVerbose(TAG, "Updating existing item in history");
                boolean hasUpdates = HistoryItem.mergeFrom$default(existingItem, where, this.combinationStorage, false, 4, null);
                if (hasUpdates) {
                    this.saveItem(existingItem);
                }

                int currIndex = this.indexOfItem(existingItem);
                currResult = AddResult.Companion.forMatch(hasUpdates, currIndex, existingItem);
            } else {
                boolean forceAddAll = this.getForceAddAll();
                // reportIssue throws in debug builds, so the map overwrite below only runs in
                // other builds.
                this.reportIssue("insertIntoUidIndex - duplicate UID", where + "<br>" + existingItem + "<br>AddAll: " + forceAddAll, false);
                currResult = null;
                this.uidIndex.put(where.getInstanceId(), where);
            }

            return currResult;
        }
    }

    /**
     * The item is placed in the list only when the id map gives no match; a match result from
     * putInUidIndex is returned unchanged. insertItem therefore yields status 0, 1 or 3.
     */
    private final AddResult insertItem(HistoryItem where) {
        AddResult result = this.putInUidIndex(where);
        if (result == null) {
            int pos = this.insertSorted(where);
            result = AddResult.Companion.forNew(pos, where);
        }

        this.checkUidIndexSize("removeFromUidIndex");
        return result;
    }

    /**
     * Handles a history entry that shares the scan's instance id without being the same scan. Both
     * branches return status 2 at the entry's index.
     */
    private final AddResult handleSameUidDifferentScan(HistoryItem entry, int index, HistoryItem scannedItem) {
        ItemRelations autoConfig = ItemRelations.INSTANCE;
        ItemRelations.Relation res = autoConfig.relationFor(entry, scannedItem, this.combinationStorage);
        // A refinable relation is applied, and the entry is saved only when applyTo reports a
        // change.
        if (res != null && res.isRefinable(this.apiData)) {
            if (res.applyTo(this.combinationStorage)) {
                this.saveItem(entry);
            }

            this.exceptionReporter.reportMessage("addSameUidDifferentScan - refined", false);
            return AddResult.Companion.forRefined(index, entry);
        } else {
            // The text is captured before applyRefinement rewrites the entry, so the report shows
            // the old entry next to the scan.
            String entryText = entry.toString();
            String scannedText = scannedItem.toString();
            // Falls back to overwriting the entry with the scan's values. The fourth argument is
            // true when the two species differ.
            autoConfig.applyRefinement(entry, scannedItem, true, !Intrinsics.areEqual(entry.getSpeciesCopy(), scannedItem.getSpeciesCopy()), true, this.combinationStorage);
            this.saveItem(entry);
            DebugLogKt.logErrorOrThrow("addSameUidDifferentScan - overwrite", entryText + "<br>" + scannedText);
            this.exceptionReporter.reportComment("addSameUidDifferentScan - overwrite", entryText + "<br>" + scannedText, false);
            return AddResult.Companion.forRefined(index, entry);
        }
    }

    /**
     * Compares the scan with every history item in list order. The first exact match returns at
     * once, as does the first item sharing its id with a different scan. Otherwise mergeable or
     * legacy items are collected as candidates, and the decision is made after the loop.
     */
    private final AddResult mergeOrAdd(HistoryItem where) {
        List<ItemRelations.Relation> candidates = new ArrayList<>();
        // Held in a Ref so the lazy log messages read the current item; the loop reassigns it on
        // every pass.
        Ref.ObjectRef<HistoryItem> existingItem = new Ref.ObjectRef<>();
        boolean continueAfterMerge = false;
        int size = this.items.size();
        for (int currIndex = 0; currIndex < size; ++currIndex) {
            existingItem.element = this.items.get(currIndex);
            boolean autoRefine;
            // Low-CP guard: a scan at CP 15 or below without an IV combination is not merged into
            // an item that has one. For example, a CP 12 scan that exactly matches an appraised
            // entry sets continueAfterMerge instead of returning.
            if (where.getCp() <= 15 && !where.hasIvCombo() && existingItem.element.hasIvCombo()) {
                autoRefine = true;
            } else {
                autoRefine = false;
            }

            boolean isExactMatch = HistoryItem.ItemMatcher.INSTANCE.isSameItemForScan(existingItem.element, where);
            if (isExactMatch && !autoRefine) {
                AppLog.INSTANCE.logVerboseLazy(TAG, new SameValuesMessage(existingItem));
                boolean hasUpdates = HistoryItem.mergeFrom$default(existingItem.element, where, this.combinationStorage, false, 4, null);
                if (hasUpdates) {
                    this.saveItem(existingItem.element);
                }

                return AddResult.Companion.forMatch(hasUpdates, currIndex, existingItem.element);
            }

            // The loop keeps going after a deferred match, so a later item that shares the id with
            // a different scan still wins through handleSameUidDifferentScan.
            if (isExactMatch && autoRefine) {
                continueAfterMerge = true;
            } else if (existingItem.element.getInstanceId() == where.getInstanceId() && !isExactMatch) {
                AppLog.INSTANCE.logVerbose(TAG, "Item same Uid but differentScan");
                return this.handleSameUidDifferentScan(existingItem.element, currIndex, where);
            } else if (existingItem.element.getLevel() != 1.0D && existingItem.element.getSpeciesCopy().getDexNumber() == where.getSpeciesCopy().getDexNumber() && this.getAutoRefine()) {
                // Candidates need auto-refine on, the same dex number, and an existing level other
                // than 1.0. Legacy entries must also pass isRelatedItem; others must pass
                // isMergeable and be refinable. Code 5 marks a legacy-ancestor relation.
                if (this.isLegacyCandidate(existingItem.element)) {
                    if (this.isRelatedItem(where, existingItem.element, this.combinationStorage)) {
                        AppLog.INSTANCE.logVerboseLazy(TAG, new LegacyAncestorMessage(existingItem));
                        candidates.add(new ItemRelations.Relation(where, existingItem.element, 5));
                    }
                } else if (MergeRules.INSTANCE.isMergeable(existingItem.element, where)) {
                    ItemRelations.Relation mergeRes = ItemRelations.INSTANCE.relationBetween(existingItem.element, where, 1.0D, this.combinationStorage);
                    if (mergeRes != null && mergeRes.isRefinable(this.apiData)) {
                        AppLog.INSTANCE.logVerboseLazy(TAG, new RefineCandidateMessage(mergeRes));
                        candidates.add(mergeRes);
                    }
                }
            }
        }

        // A deferred exact match wins over any candidates and yields status 4 with index -1,
        // inserting nothing. With no candidates the scan is added. Exactly one candidate is
        // applied. Two or more are ambiguous, so the scan becomes a new entry.
        if (continueAfterMerge) {
            return AddResult.Companion.forExactMatch(where);
        } else if (candidates.isEmpty()) {
            AppLog.INSTANCE.logVerbose(TAG, "No item with these values in history -> add new entry");
            return this.addToHistory(where);
        } else if (candidates.size() == 1) {
            return this.applyAutoRefine(candidates.get(0));
        } else {
            AppLog.INSTANCE.logVerbose(TAG, "Found " + candidates.size() + " candidates for auto-update -> adding new entry ");
            return this.addToHistory(where);
        }
    }

    /**
     * Iterates the live listener list, so a listener must not register or unregister during its
     * callback.
     */
    private final void notifyListeners(HistoryItem updatedItem) {
        for (HistoryListener historyConsumer : this.listeners) {
            historyConsumer.onItemChanged(updatedItem);
        }
    }

    /**
     * Builds a new map in list order, so for a repeated id the later item wins. Only collisions
     * between different scans are reported. Same-scan duplicates pass silently but leave the map
     * smaller than the list, which checkUidIndexSize then reports.
     */
    private final void rebuildUidIndex() {
        Map<Long, HistoryItem> uidIndex = new LinkedHashMap<>();
        for (HistoryItem currItem : this.items) {
            HistoryItem collision = uidIndex.put(currItem.getInstanceId(), currItem);
            if (collision != null && !HistoryItem.ItemMatcher.INSTANCE.isSameItemForScan(currItem, collision)) {
                this.reportIssue("recreateUidIndex - duplicate UID - not same", currItem + "<br>" + collision, false);
            }
        }

        this.uidIndex = uidIndex;
        this.checkUidIndexSize("recreateUidIndex");
    }

    /**
     * For code 5, canRefine must pass; the legacy entry is then removed and the updated item
     * re-added through addToHistory. Otherwise the empty result (-1) comes back. Other codes apply
     * the relation in place and return status 2 at the updated item's list index, which is -1 when
     * it is not in the list.
     */
    private final AddResult applyAutoRefine(ItemRelations.Relation candidate) {
        AddResult result;
        if (candidate.getCode() == 5) {
            HistoryItem upstreamItem = candidate.getUpdate();
            HistoryItem legacyItem = candidate.getRemove();
            AppLog.INSTANCE.logVerboseLazy(TAG, new LegacyRefiningMessage(legacyItem));
            if (ItemRelations.INSTANCE.canRefine(upstreamItem, legacyItem, this.combinationStorage)) {
                // The legacy entry is removed before notifying and re-adding, and the false
                // argument keeps this removal off the undo stack.
                this.removeItem(legacyItem, false);
                AppLog.INSTANCE.logVerboseLazy(TAG, new LegacyRefineSuccessMessage(upstreamItem));
                this.notifyListeners(upstreamItem);
                result = this.addToHistory(upstreamItem);
            } else {
                result = AddResult.Companion.emptyResult();
            }
        } else {
            HistoryItem upstreamItem = candidate.getUpdate();
            HistoryItem existingItem = candidate.getRemove();
            AppLog.INSTANCE.logVerboseLazy(TAG, new ExistingRefiningMessage(upstreamItem));
            if (candidate.applyTo(this.combinationStorage)) {
                AppLog.INSTANCE.logVerboseLazy(TAG, new AutoUpdateMessage(upstreamItem));
                AppLog.INSTANCE.logVerboseLazy(TAG, new AutoUpdateStringMessage(upstreamItem));
                this.saveItem(upstreamItem);
                this.notifyListeners(upstreamItem);
            } else {
                // When applyTo reports no change, this is reported and logged, but the result is
                // still status 2.
                this.exceptionReporter.reportComment("AutoRefineNoUpdate", upstreamItem + "<br>" + existingItem, false);
                AppLog.INSTANCE.logDebug(TAG, "Update (autoRefine) failed although we would expect it to work, maybe wrong/already existing ancestors?");
            }

            result = AddResult.Companion.forRefined(this.items.indexOf(upstreamItem), upstreamItem);
        }

        return result;
    }

    /**
     * Reports only when the map and list sizes differ and nothing has been reported yet. The
     * details give both sizes, the size of the duplicates list over all item ids, and the
     * force-add-all state. In debug builds reportIssue throws instead.
     */
    private final void checkUidIndexSize(String source) {
        if (this.uidIndex.size() != this.items.size() && !this.uidWarningLogged) {
            List<HistoryItem> current = this.items;
            ArrayList<Long> uids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(current, 10));
            for (HistoryItem item : current) {
                uids.add(item.getInstanceId());
            }

            List duplicates = app.util.CollectionsKt.duplicates(uids);
            String details = "Items: " + this.items.size() + ", UID index: " + this.uidIndex.size() + ", duplicate UID occurrences: " + duplicates.size() + ", AddAll: " + this.getForceAddAll();
            this.reportIssue("UidIndexSize - " + source, details, false);
            this.uidWarningLogged = true;
        }
    }

    /**
     * Wraps the item in a one-element list so single and bulk removal share the same batch, save
     * and undo path.
     */
    public final boolean removeItem(HistoryItem item, boolean addToCurrBatchUndo) {
        Intrinsics.checkNotNullParameter(item, "item");
        List<HistoryItem> removeList = new ArrayList<>();
        removeList.add(item);
        return this.removeItems(removeList, addToCurrBatchUndo);
    }

    /**
     * Returns false for a null list. Each item is looked up by instance id, and missing ones are
     * logged and skipped. The stored object is flagged deleted and queued for backup removal,
     * while the passed object goes on the undo list. Returns true if at least one item was
     * removed.
     */
    public final boolean removeItems(List<HistoryItem> items, boolean addToCurrBatchUndo) {
        if (items == null) {
            AppLog.INSTANCE.logDebugNow(TAG, "Items list is null");
            return false;
        }
        List<HistoryItem> undoList = new ArrayList<>();
        this.beginBatch();
        boolean isRemoved = false;
        for (HistoryItem tmpItem : items) {
            HistoryItem removed = this.removeByUid(tmpItem.getInstanceId());
            if (removed == null) {
                AppLog.INSTANCE.logErrorNow(TAG, "Item to remove not in history: " + tmpItem.describe(false));
                continue;
            }
            AppLog.INSTANCE.logVerboseLazy(TAG, new RemovedItemMessage(tmpItem));
            tmpItem.setEditableView(false);
            removed.setDeleted(true);
            this.backupChangeTracker.enqueueRemove(removed);
            // Inserting at index 0 stores the batch in reverse order, so undo re-adds the last
            // removed item first.
            undoList.add(0, tmpItem);
            isRemoved = true;
        }

        this.endBatch();
        // Not immediate: the store may schedule the write for later.
        this.saveToStorage(false);
        if (addToCurrBatchUndo) {
            this.undoStack.push(undoList);
        }

        return isRemoved;
    }

    /**
     * Finds the position by a linear scan rather than the id map. Also drops the item from the
     * current scan holder when it is the current scan. Returns null when no item has the id.
     */
    private final HistoryItem removeByUid(long uid) {
        int index = this.indexOfUid(uid);
        if (index == -1) {
            return null;
        } else {
            HistoryItem removed = this.items.remove(index);
            removed.setEditableView(false);
            this.removeFromUidIndex(removed);
            this.changeTracker.clearIfCurrent(removed);
            return removed;
        }
    }

    private final void removeFromUidIndex(HistoryItem where) {
        this.uidIndex.remove(Long.valueOf(where.getInstanceId()));
        this.checkUidIndexSize("removeFromUidIndex");
    }

    /**
     * Only empties memory and the current scan; clear() adds the backup event and the save.
     */
    private final void clearAll() {
        for (HistoryItem curr : this.items) {
            curr.setEditableView(false);
        }

        this.items.clear();
        this.uidIndex.clear();
        this.changeTracker.clearScan();
    }

    /**
     * On success the list is replaced by a mutable copy of the loaded items and the id map is
     * rebuilt. If the file's format version differs from 11, the history is written back
     * immediately. On failure the current list is kept.
     */
    public final void loadHistory() {
        ScanHistoryStore.LoadResult result = this.storage.load();
        if (result instanceof ScanHistoryStore.LoadResult.Success) {
            ScanHistoryStore.LoadResult.Success it = (ScanHistoryStore.LoadResult.Success) result;
            Collection values = it.getLoadedItems();
            List loaded = CollectionsKt.toMutableList(values);
            this.replaceItems(loaded);
            if (it.getSaveFormatVersion() != 11) {
                this.saveToStorage(true);
            }
        } else {
            AppLog.INSTANCE.logDebugNow(TAG, "Could not load history");
        }
    }

    /**
     * Stores the given list itself, not a copy, so later changes through that list reach the
     * history.
     */
    private final void replaceItems(List<HistoryItem> replacements) {
        this.items = replacements;
        this.rebuildUidIndex();
    }

    /**
     * Throws in debug builds, otherwise forwards the issue to the exception reporter.
     */
    private final void reportIssue(String title, String details, boolean important) {
        if (BuildConfig.INSTANCE.isDebug()) {
            throw new IllegalStateException(title + " - " + details);
        }
        this.exceptionReporter.reportComment(title, details, important);
    }

    /**
     * Each flag bit selects one slot: legacy gives the fast move, elite TM gives charge move 1,
     * boosted gives charge move 2. Unset slots and null moves are dropped. For example, legacy
     * plus boosted flags on an item with both moves give [fast, charge 2].
     */
    public static final List<Move> listStatsForFlags(HistoryItem item, int flags) {
        return CollectionsKt.listOfNotNull(new Move[]{
                DpsCalculator.MoveFlags.hasLegacyMoves(flags) ? item.getFastMove() : null,
                DpsCalculator.MoveFlags.hasEliteTmMoves(flags) ? item.getChargeMove1() : null,
                DpsCalculator.MoveFlags.hasBoostedMoves(flags) ? item.getChargeMove2() : null});
    }

    /**
     * Returns packed move flags, not a count. The fast slot is checked against getAllowedFastMoves
     * and both charge slots against the species' charged moves; each set bit marks that slot's
     * move as invalid.
     */
    private static final int countMismatchedStats(HistoryItem item, Move defaultMove, ScanHistory history) {
        MultiMonster monster = item.getLeagueCache();
        List fastMoves = getAllowedFastMoves(monster, defaultMove, history);
        List chargeMoves = monster.getChargedMoves();
        return DpsCalculator.MoveFlags.of(isInvalidMove(item.getFastMove(), fastMoves), isInvalidMove(item.getChargeMove1(), chargeMoves), isInvalidMove(item.getChargeMove2(), chargeMoves));
    }

    /**
     * Nulls each flagged move, and clears the calculation cache only when at least one flag is
     * set.
     */
    private static final void clearInvalidStats(HistoryItem item, int flags) {
        if (DpsCalculator.MoveFlags.hasLegacyMoves(flags)) {
            item.setFastMove(null);
        }
        if (DpsCalculator.MoveFlags.hasEliteTmMoves(flags)) {
            item.setChargeMove1(null);
        }
        if (DpsCalculator.MoveFlags.hasBoostedMoves(flags)) {
            item.setChargeMove2(null);
        }
        if (DpsCalculator.MoveFlags.hasAny(flags)) {
            item.clearCalcCache();
        }
    }

    /**
     * When the species' fast moves include the given default move, the allowed list is extended
     * with the game stats' attack-range moves. Otherwise the species list is used as is.
     */
    private static final List getAllowedFastMoves(MultiMonster monster, Move defaultMove, ScanHistory history) {
        List moves = monster.getFastMoves();
        return moves.contains(defaultMove) ? CollectionsKt.plus((Collection) moves, (Iterable) history.apiData.getAttackRangeMoves()) : moves;
    }

    /**
     * A null move is never invalid. A set move is invalid when its power is negative or it is not
     * in the allowed list.
     */
    private static final boolean isInvalidMove(Move move, List allowedMoves) {
        return move != null && (move.getPower() < 0.0 || !allowedMoves.contains(move));
    }

    /**
     * With immediate false, the store may schedule the write instead of writing now.
     */
    public final void saveToStorage(boolean immediate) {
        this.storage.saveOrSchedule(this.items, immediate);
    }

    /**
     * Clears memory first, then queues the backup clear, then writes immediately so the empty list
     * is persisted.
     */
    public final void clear() {
        this.clearAll();
        this.backupChangeTracker.enqueueClear();
        this.saveToStorage(true);
    }

    /**
     * Clears the calculation cache of each item; nothing is saved.
     */
    public final void clearPendingEdits() {
        for (HistoryItem curr : this.items) {
            curr.clearCalcCache();
        }
    }

    /**
     * Resets the PvP stats of each item; nothing is saved.
     */
    public final void commitPendingEdits() {
        for (HistoryItem curr : this.items) {
            curr.resetPvpStats();
        }
    }

    /**
     * Passes the current list to the store's saveCopy under the given file name.
     */
    public final void saveToFile(String fileName) {
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        this.storage.saveCopy(fileName, this.items);
    }

    /**
     * Brackets multi-item changes for the backup queue. Each method here pairs it with endBatch,
     * including the early return in addScanWithLast.
     */
    public final void beginBatch() {
        this.backupChangeTracker.beginBatch();
    }

    public final void endBatch() {
        this.backupChangeTracker.endBatch();
    }

    /**
     * Returns null when there is nothing to undo. Otherwise it pops the newest batch, clears each
     * item's deleted flag and re-adds it through addToHistory, skipping matching. Only status 0
     * counts as restored, so an item whose id already holds the same scan is logged as a failure.
     * The batch is not pushed back, so failed items leave the undo stack.
     */
    public final List<HistoryItem> undoLastBatch() {
        if (this.undoStack.isEmpty()) {
            return null;
        }
        List<HistoryItem> batch = this.undoStack.pop();
        if (batch == null) {
            AppLog.INSTANCE.logErrorNow(TAG, "Undo batch is null");
            return null;
        }
        // The count is only formatted when logging is enabled.
        if (AppLog.INSTANCE.shouldLog()) {
            AppLog.INSTANCE.logVerbose(TAG, "Attempting to restore " + batch.size() + " items");
        }
        this.beginBatch();
        List<HistoryItem> undo = new ArrayList<>();
        for (HistoryItem removedItem : batch) {
            removedItem.setDeleted(false);
            if (this.addToHistory(removedItem).getStatus() == 0) {
                undo.add(removedItem);
                continue;
            }
            AppLog.INSTANCE.logErrorNow(TAG, "Failed to restore item: " + HistoryItem.describe$default(removedItem, false, 1, null));
        }

        AppLog.INSTANCE.logVerboseLazy(TAG, new RestoredMessage(undo, batch));
        this.endBatch();
        return undo;
    }

    // GameStats callback implementations
    @Override
    public void onPokeStatsUpdated(GameStats gameStats) {
        // No action is needed for stat updates beyond the null check.
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
    }

    @Override
    public void onPreferencesUpdated(GameStats gameStats) {
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        // Pending edits are written immediately before reloading, so the reload reads the
        // in-memory state rather than an older file.
        this.saveToStorage(true);
        this.loadHistory();
    }

    @Override
    public void onLoadingResultApplied(GameStats gameStats) {
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
    }

    @Override
    public void onActiveRaidBossesChanged(GameStats gameStats) {
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
    }

    /**
     * Clears moves that are not valid for the item's species and returns the number of affected items.
     */
    public final int repairBadMoves() {
        // Flags each item with countMismatchedStats, keeps the flagged ones and builds the report
        // text. It then clears and saves the flagged items in one batch.
        AppLog.INSTANCE.logErrorNow(TAG, "Checking for bad moves");
        Move defaultMove = this.apiData.getHiddenMove();
        long startTime = Clock.currentMillis();

        List<HistoryItem> current = this.items;
        ArrayList<Pair> flagged = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(current, 10));
        for (HistoryItem entry : current) {
            flagged.add(TuplesKt.to(entry, DpsCalculator.MoveFlags.box(countMismatchedStats(entry, defaultMove, this))));
        }

        ArrayList<Pair> badMoves = new ArrayList<>();
        for (Pair pair : flagged) {
            if (DpsCalculator.MoveFlags.hasAny(((DpsCalculator.MoveFlags) pair.getSecond()).unbox())) {
                badMoves.add(pair);
            }
        }

        if (badMoves.isEmpty()) {
            AppLog.INSTANCE.logVerbose(TAG, "No bad moves found");
        } else {
            // The report is built before clearInvalidStats runs, because BadMoveFormatter lists
            // the very moves that step sets to null.
            String badMoveText = CollectionsKt.joinToString(badMoves, ", ", "", "", -1, "...", (Function1) BadMoveFormatter.INSTANCE);
            this.beginBatch();
            for (Pair pair : badMoves) {
                HistoryItem storedItem = (HistoryItem) pair.getFirst();
                clearInvalidStats(storedItem, ((DpsCalculator.MoveFlags) pair.getSecond()).unbox());
                this.saveItem(storedItem);
            }

            this.endBatch();
            // Timing covers both the check and the repair, and is computed only when something was
            // repaired.
            long endTime = Clock.currentMillis();
            double duration = ClockProvider.INSTANCE.toMillisDouble(endTime - startTime);
            String report = this.items.size() + " items; " + app.util.StringsKt.formatDouble(duration, 2) + " ms\n" + badMoveText;
            AppLog.INSTANCE.logErrorNow(TAG, "Found bad moves:\n" + report);
            this.exceptionReporter.reportComment("HistoryItem - Bad Move 3", report, true);
        }

        return badMoves.size();
    }

    /**
     * Flags and saves the items that match the active save-appraised or save-manual-moves option.
     */
    public final void refreshFlags() {
        // Skips items already dirty. An appraised item is handled by the first branch only, so it
        // is saved once even when both preferences are on.
        this.beginBatch();
        for (HistoryItem item : this.items) {
            if (item.getDirty()) {
                continue;
            }
            if (item.hasIvCombo() && this.isSaveAppraisedActive()) {
                item.setDirty(true);
                this.saveItem(item);
                continue;
            }
            if (this.isSaveManualMovesActive() && item.hasManualMoves()) {
                item.setDirty(true);
                this.saveItem(item);
            }
        }
        this.endBatch();
    }

    @Override
    public void refresh() {
        // Detaches this history: listeners, current-scan listeners and the GameStats registration
        // are dropped, so onPreferencesUpdated no longer reaches this instance.
        this.listeners.clear();
        this.storage.prepare();
        this.changeTracker.clearListeners();
        this.apiData.removeListener(this);
    }

    public final AddResult addScan(final HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // The trace text is built only if verbose logging invokes it, and it reads both
        // preferences at that moment.
        final class AddTraceMessage extends Lambda<String> implements Function0<String> {
            @Override
            public final String invoke() {
                return "Trying to add item; force add all: " + isForceAddAllActive(ScanHistory.this) + ", autoRefine: " + isAutoRefineActive(ScanHistory.this) + ", " + item;
            }

            AddTraceMessage() {
                super(0);
            }
        }

        AppLog.INSTANCE.logVerboseLazy(TAG, new AddTraceMessage());
        // Force-add-all bypasses all matching; the id map inside insertItem is then the only
        // duplicate check.
        return this.getForceAddAll() ? this.addToHistory(item) : this.mergeOrAdd(item);
    }

    private final boolean getForceAddAll() {
        return ((Boolean) this.forceAddAllPref.getValue(this, propertyDelegates[0])).booleanValue();
    }

    private final boolean getAutoRefine() {
        return ((Boolean) this.autoRefinePref.getValue(this, propertyDelegates[1])).booleanValue();
    }

    public final boolean isSaveAppraisedActive() {
        return ((Boolean) this.saveAppraisedPref.getValue(this, propertyDelegates[2])).booleanValue();
    }

    public final boolean isSaveManualMovesActive() {
        return ((Boolean) this.saveManualMovesPref.getValue(this, propertyDelegates[3])).booleanValue();
    }

    /**
     * Returns the first match in list order, so the entry with the newest first scan date wins;
     * returns null when none matches.
     */
    public final HistoryItem findByAppraisal(AppraisalValues appraisal) {
        Intrinsics.checkNotNullParameter(appraisal, "appraisal");
        for (HistoryItem curr : this.items) {
            if (curr.matchesAppraisal(appraisal)) {
                return curr;
            }
        }
        return null;
    }

    /**
     * Same first-match rule as findByAppraisal, using the item's own scan comparison.
     */
    public final HistoryItem findByScan(OwnedPokemon scan) {
        Intrinsics.checkNotNullParameter(scan, "scan");
        for (HistoryItem curr : this.items) {
            if (curr.matchesScan(scan)) {
                return curr;
            }
        }
        return null;
    }

    /**
     * The level is compared with exact double equality, so the caller must pass the same level
     * value the item stores.
     */
    public final HistoryItem findByStats(int cp, int hp, double level) {
        for (HistoryItem it : this.items) {
            if (it.getCp() == cp && it.getHp() == hp && it.getLevel() == level) {
                return it;
            }
        }
        return null;
    }

    /**
     * With includeWeakEntries, the isRelatedItem CP test decides. Otherwise canRefine decides and
     * placeholder items are skipped: an item with CP 10, HP 10 and no IV combination is excluded,
     * while CP 10 with HP 11 is still checked. The item itself is excluded by equals.
     */
    public final List<HistoryItem> findRelated(final HistoryItem item, boolean includeWeakEntries) {
        Intrinsics.checkNotNullParameter(item, "item");
        ArrayList<HistoryItem> related = new ArrayList<>();
        if (includeWeakEntries) {
            for (HistoryItem it : this.items) {
                if (!Intrinsics.areEqual(it, item) && this.isRelatedItem(item, it, this.combinationStorage)) {
                    related.add(it);
                }
            }
            return related;
        }
        for (HistoryItem it : this.items) {
            if (!Intrinsics.areEqual(it, item) && (it.getCp() != 10 || it.getHp() != 10 || it.hasIvCombo()) && ItemRelations.INSTANCE.canRefine(item, it, this.combinationStorage)) {
                related.add(it);
            }
        }
        return related;
    }

    public final boolean hasSimilarEntries(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Legacy items use the weak isRelatedItem test; all others use the canRefine test.
        return !this.findRelated(item, this.isLegacyCandidate(item)).isEmpty();
    }

    public final void addAllFrom(ScanHistory history, Function0 onProgress) {
        Intrinsics.checkNotNullParameter(history, "history");
        // The history must be another instance, since addScan may insert into the list being
        // iterated.
        this.addAllItems(history.items, onProgress);
    }

    public final Pair findBestCandidate() {
        // Returns the pair produced by ScanHistoryStore's serializeItems for the current list.
        return ScanHistoryStore.Companion.serializeItems(this.items, this.exceptionReporter);
    }

    public final int getStorageCount() {
        // Forwards the store's days-stored value.
        return this.storage.getDaysStored();
    }

    public final int getStorageIndexOf(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Forwards the store's days-until-expiry value for the item.
        return this.storage.daysUntilExpiry(item);
    }

    public final void addAllItems(List<HistoryItem> items, Function0 onProgress) {
        Intrinsics.checkNotNullParameter(items, "items");
        // Runs addScan for each item inside one batch and calls onProgress after each one, if
        // given. The individual results are discarded.
        this.beginBatch();

        for (HistoryItem item : items) {
            this.addScan(item);
            if (onProgress != null) {
                onProgress.invoke();
            }
        }

        this.endBatch();
    }

    public final ExceptionReporter getErrorReporter() {
        return this.exceptionReporter;
    }

    public final CurrentScanHolder getChangeTracker() {
        return this.changeTracker;
    }

    public final int getItemCount() {
        return this.items.size();
    }

    public final List<HistoryItem> getItems() {
        // Returns the live list, not a copy; changes made through it bypass the id map and
        // storage.
        return this.items;
    }

    public final List<TFile> getStoredItems() {
        // Returns the backup files listed by the store.
        return this.storage.getBackups();
    }

    /**
     * Adds the item to history or updates an existing item.
     *
     * @param item The entry that can be inserted if it is unique
     * @return Status and reference to the (new or existing) item
     */
    public final AddResult addToHistory(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        AppLog.INSTANCE.logVerboseLazy(TAG, new AddItemMessage(item));
        // insertItem yields only status 0, 1 or 3 here.
        AddResult insertResult = this.insertItem(item);
        switch (insertResult.getStatus()) {
            // New
            case 0: {
                // A new item is appended to storage with the full list passed along, then queued
                // as an addition.
                this.storage.appendItem(item, this.items, false);
                if (AppLog.INSTANCE.shouldLog()) {
                    AppLog.INSTANCE.logInfo(TAG, "Added scan history item: " + item);
                }

                this.backupChangeTracker.enqueueAdd(item);
                break;
            }

            // Updated existing
            case 1: {
                // An updated match is queued as an update, and a full save is scheduled.
                this.backupChangeTracker.enqueueUpdate(item);
                this.saveToStorage(false);
                break;
            }

            // Status 3 (matched without change) lands here, and nothing is saved.
            default: {
                // Other statuses need no further storage
                break;
            }
        }

        return insertResult;
    }

    public final List<HistoryItem> findByPokemonId(long pokemonId) {
        ArrayList<HistoryItem> found = new ArrayList<>();
        for (HistoryItem it : this.items) {
            // Matches items whose rename key equals the id. When the id is a sentinel, every
            // rename-locked item also matches, since && binds tighter than ||.
            if (it.getRenameKey() == pokemonId || RenamingBox.Companion.isSentinelId(pokemonId) && it.isRenameLocked()) {
                found.add(it);
            }
        }
        return found;
    }

    public final int indexOfUid(long instanceId) {
        // Uses a linear scan of the list rather than the id map, so the result follows the list
        // even when the map disagrees. Returns -1 when absent.
        int index = 0;
        for (HistoryItem curr : this.items) {
            if (curr.getInstanceId() == instanceId) {
                return index;
            }
            index++;
        }
        return -1;
    }

    public final HistoryItem addScanWithLast(HistoryItem item, HistoryItem lastScanItem) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Adds the scan inside one batch and returns the history item the scan ended up in, or
        // null for the empty result.
        this.beginBatch();
        AddResult result = this.addScan(item);
        AppLog log = AppLog.INSTANCE;
        log.logVerboseLazy(TAG, new AddResultMessage(result));
        // Status -1 closes the batch before returning null, keeping beginBatch and endBatch
        // paired.
        if (result.getStatus() == -1) {
            this.endBatch();
            return null;
        }
        HistoryItem matchedItem = result.getItem();
        // When the low-CP guard ignored an exact match (status 4) and the new item is the same
        // scan as lastScanItem, the data is merged into lastScanItem instead.
        if (result.getStatus() == 4 && lastScanItem != null && HistoryItem.ItemMatcher.INSTANCE.isSameItemForScan(item, lastScanItem)) {
            log.logVerbose(TAG, "Found exact match, but ignored it, but also found match with lastScan -> don't add new scan but update last item");
            if (HistoryItem.mergeFrom$default(lastScanItem, item, this.combinationStorage, false, 4, null)) {
                this.saveItem(lastScanItem);
            }

            matchedItem = lastScanItem;
        }

        // For a fresh entry with auto-refine on, refineConsecutive reports whether the last scan
        // was updated from the new one, and whether only its species changed.
        if (result.getStatus() == 0 && this.getAutoRefine() && lastScanItem != null) {
            if (!Intrinsics.areEqual(item, result.getItem())) {
                this.exceptionReporter.reportMessage("Sam: This should not have happened (you know)", false);
            }

            Pair res = ItemRelations.INSTANCE.refineConsecutive(item, lastScanItem, this.combinationStorage, this.apiData);
            boolean updated = (Boolean) res.getFirst();
            boolean updatedSpeciesOnly = (Boolean) res.getSecond();
            if (updated) {
                // The freshly added scan is removed because its data now lives in lastScanItem.
                removeItem$default(this, item, false, 2, null);

                long startTime = log.currentTime();
                // check if lastScanItem is already in history
                if (!Intrinsics.areEqual(lastScanItem, this.changeTracker.getCurrentScan()) && !lastScanItem.getEditableView()) {
                    // insertSorted sets the editable view and removeByUid clears it, so the flag
                    // serves as the in-history test. The last scan is added only when it is
                    // neither the current scan nor already listed.
                    this.addScan(lastScanItem);
                }

                if (updatedSpeciesOnly) {
                    this.saveItem(lastScanItem);
                }

                log.logTiming(TAG, "Check whether lastScanItem is already in history", startTime);
                this.notifyListeners(lastScanItem);
            } else {
                // Without an update, the caller gets the item the scan was stored in.
                lastScanItem = matchedItem;
            }
        } else {
            lastScanItem = matchedItem;
        }

        this.endBatch();
        return lastScanItem;
    }

    /**
     * Replaces the history with the backup entries and adds the previous entries on top of them.
     *
     * @param backupItems The entries to be restored
     */
    public final void restoreBackup(List<HistoryItem> backupItems, Function0 onProgress) {
        // The order matters. The current scan is cleared, the list is replaced by a copy of the
        // backup, and every entry is flagged editable. Each previous item then goes through
        // addScan, so it merges into or joins the restored entries. The final save is scheduled,
        // not immediate.
        Intrinsics.checkNotNullParameter(backupItems, "backupItems");
        this.beginBatch();
        List<HistoryItem> old = this.items;
        this.changeTracker.clearScan();
        this.replaceItems(new ArrayList<>(backupItems));
        for (HistoryItem curr : this.items) {
            curr.setEditableView(true);
        }

        for (HistoryItem it : old) {
            this.addScan(it);
            if (onProgress != null) {
                onProgress.invoke();
            }
        }

        this.endBatch();
        this.saveToStorage(false);
    }

    public final boolean hasDuplicate(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        for (HistoryItem tmp : this.items) {
            // Reference inequality skips the item itself before the strict matcher runs.
            if (tmp != item && HistoryItem.ItemMatcher.INSTANCE.isSameItemStrict(item, tmp)) {
                AppLog.INSTANCE.logVerboseLazy(TAG, new DuplicateMessage(item, tmp));
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether any history item is related to the given one (see isRelatedItem).
     */
    public final boolean hasMatchingItem(final HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        for (HistoryItem it : this.items) {
            // isRelatedItem returns false for an item equal to the argument, so the item itself
            // never counts.
            if (this.isRelatedItem(item, it, this.combinationStorage)) {
                return true;
            }
        }
        return false;
    }

    public final boolean hasUndo() {
        return !this.undoStack.isEmpty();
    }

    public final int indexOfItem(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Looks up by instance id, so it can return the position of a different object with the
        // same id.
        return this.indexOfUid(item.getInstanceId());
    }

    /**
     * Refines the item with the current scan and replaces the current scan by it.
     *
     * @param item The entry that should be refined
     * @return null if there is no current scan, else whether the refine succeeded
     */
    public final Boolean refineWithPending(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        HistoryItem currScan = this.changeTracker.getCurrentScan();
        Boolean result;
        if (currScan != null) {
            // When canRefine is false, nothing changes and false is returned.
            boolean canRefine = ItemRelations.INSTANCE.canRefine(item, currScan, this.combinationStorage);
            boolean refined = false;
            if (canRefine) {
                // The current scan is removed first, without an undo entry. Removal clears it from
                // the holder, and the refined item then becomes the current scan.
                this.removeItem(currScan, false);
                refined = true;
                item.setDirty(true);
                this.saveItem(item);
                this.changeTracker.setCurrentScan(item);
            }

            result = refined;
        } else {
            result = null;
        }

        return result;
    }

    public final Boolean mergeWithPending(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        HistoryItem currScan = this.changeTracker.getCurrentScan();
        Boolean result;
        if (currScan != null) {
            AppLog.INSTANCE.logVerboseLazy(TAG, new RefiningMessage(currScan, item));
            // Returns null when there is no current scan, otherwise whether refineItems produced a
            // relation. On success the relation's remove side is deleted without an undo entry.
            // The update side is saved when it newly became dirty or when the pair's second flag
            // is set.
            Pair mergeRes = ItemRelations.refineItems$default(ItemRelations.INSTANCE, currScan, item, this.combinationStorage, this.apiData, false, 16, null);
            boolean merged = false;
            if (mergeRes == null) {
                AppLog.INSTANCE.logDebugNow(TAG, "Refine (merge) failed");
            } else {
                ItemRelations.Relation refRes = (ItemRelations.Relation) mergeRes.component1();
                boolean warnFailed = (Boolean) mergeRes.component2();
                this.removeItem(refRes.getRemove(), false);
                HistoryItem refinedItem = refRes.getUpdate();
                merged = true;
                if (refinedItem.setDirtyIfChanged(true) || warnFailed) {
                    this.saveItem(refinedItem);
                }
            }

            result = merged;
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Two items are related only if they differ, have equal base stats, at least one is a legacy
     * candidate, their levels are equal, and, for the same species, their moves match. For the
     * final check, each IV combination of the more recently scanned item yields a legacy CP for
     * the other item's species and level, and an equal CP makes them related.
     */
    public final boolean isRelatedItem(HistoryItem item1, HistoryItem item2, CombinationCache combinationStorage) {
        Intrinsics.checkNotNullParameter(item1, "item1");
        Intrinsics.checkNotNullParameter(item2, "item2");
        Intrinsics.checkNotNullParameter(combinationStorage, "combinationStorage");
        if (Intrinsics.areEqual(item1, item2)) {
            return false;
        } else if (!Intrinsics.areEqual(item1.getSpeciesCopy().getBaseStats(), item2.getSpeciesCopy().getBaseStats())) {
            return false;
        } else if (!this.isLegacyCandidate(item1) && !this.isLegacyCandidate(item2)) {
            return false;
        } else if (item1.getLevel() != item2.getLevel()) {
            return false;
        } else if (Intrinsics.areEqual(item1.getSpeciesCopy(), item2.getSpeciesCopy()) && !HistoryItem.ItemMatcher.INSTANCE.hasSameMoves(item1, item2)) {
            return false;
        } else {
            // The swap makes item1 the item with the later last scan date; equal dates keep the
            // given order.
            if (item1.getLastScanDate().getMillis() < item2.getLastScanDate().getMillis()) {
                HistoryItem swap = item2;
                item2 = item1;
                item1 = swap;
            }

            List<CombLevelStats> combinations = (List) combinationStorage.getInternCombinations(item1);
            for (CombLevelStats curr : combinations) {
                // For example, if one combination's attack, defense and HP give exactly item2's CP
                // at item2's level, the method returns true at once.
                int updatedCP = CpCalculator.INSTANCE.getLegacyCp(item2.getSpeciesCopy(), curr.getAttack(), curr.getDefense(), curr.getHp(), item2.getLevel());
                if (item2.getCp() == updatedCP) {
                    return true;
                }
            }

            return false;
        }
    }

    /** Writes a pending save now. */
    public final void flush() {
        this.saveToStorage(true);
    }

    /**
     * Puts item in place of the stored item with its instance id, or adds it when none has it,
     * and saves.
     */
    public final void updateItem(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        int index = this.indexOfUid(item.getInstanceId());
        if (index < 0) {
            this.addToHistory(item);
            return;
        }
        // The list position is kept even if the new item's first scan date differs, so the list is
        // not re-sorted. The old object leaves the editable view, and the map entry now points to
        // the new one.
        HistoryItem previous = this.items.set(index, item);
        previous.setEditableView(false);
        item.setEditableView(true);
        this.uidIndex.put(item.getInstanceId(), item);
        this.saveItem(item);
    }

    /**
     * Queues the item for backup, saves the history and notifies the current scan holder if it holds this item.
     */
    public final void saveItem(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        this.backupChangeTracker.enqueueUpdate(item);
        // The write is scheduled rather than immediate, and the current-scan check uses equals.
        this.saveToStorage(false);
        if (Intrinsics.areEqual(item, this.changeTracker.getCurrentScan())) {
            this.changeTracker.refreshListeners();
        }
    }

    /**
     * The rules that specify what legacy history items look like
     */
    public static final class HistoryRules {

        /**
         * Stateless; the only instance is ScanHistory.Companion.
         */
        private HistoryRules() {
        }

        /**
         * Checks whether the given date lies before the fixed legacy cutoff
         */
        public final boolean isBeforeCutoffDate(Timestamp date) {
            Intrinsics.checkNotNullParameter(date, "date");
            // The comparison is strict: a date exactly at the cutoff constant does not count as
            // before it.
            return 1512756000000L > date.getMillis();
        }

        /**
         * Checks whether the item's species is a legacy one and the item was last scanned before the legacy cutoff
         */
        public final boolean isLegacyItem(HistoryItem item, GameStats gameStats) {
            Intrinsics.checkNotNullParameter(item, "item");
            Intrinsics.checkNotNullParameter(gameStats, "gameStats");
            // Both conditions are needed.
            return item.getSpeciesCopy().isInSpecialTable() && isBeforeCutoffDate(item.getLastScanDate());
        }

        public HistoryRules(DefaultConstructorMarker mark) {
            this();
        }
    }

    /**
     * The results of an attempt to add a scan to the history
     */
    public static final class AddResult {

        public static final AddResultFactory Companion = new AddResultFactory(null);
        /**
         * Shared by every empty result.
         */
        private static final AddResult EMPTY = new AddResult(-1, -1, null);

        /**
         * Status values used here: 0 new, 1 matched and updated, 3 matched unchanged, 2 refined, 4
         * exact match deliberately not merged (index -1), and -1 empty (index -1, no item).
         */
        private final int status;
        private final int index;
        private final HistoryItem item;

        public AddResult(int status, int index, HistoryItem item, DefaultConstructorMarker marker) {
            this(status, index, item);
        }

        /** Result with status -1 and no item */
        public static final AddResult empty() {
            return EMPTY;
        }

        /** The index this item is located at */
        public final int getIndex() {
            return this.index;
        }

        /** Status code of the operation (0: new, 1-4 match) */
        public final int getStatus() {
            return this.status;
        }

        /** The item that was added or updated (null for the empty result) */
        public final HistoryItem getItem() {
            return this.item;
        }

        @Override
        public String toString() {
            // Omits the item; only the status and index are printed.
            return "(0: new, 1-4 match)=" + this.status + ", index=" + this.index + ")";
        }

        private AddResult(int status, int index, HistoryItem item) {
            this.status = status;
            this.index = index;
            this.item = item;
        }

        public static final class AddResultFactory {

            public AddResultFactory(DefaultConstructorMarker marker) {
                this();
            }

            /**
             * Creates a result for a newly inserted item
             */
            public final AddResult forNew(int index, HistoryItem item) {
                Intrinsics.checkNotNullParameter(item, "item");
                return new AddResult(0, index, item, null);
            }

            /**
             * Creates a result for an existing history item that matched the input item
             *
             * @param refined Whether the existing item was updated
             * @param index The index under which the entry is found
             * @param entry The existing item in the history
             */
            public final AddResult forMatch(boolean refined, int index, HistoryItem entry) {
                Intrinsics.checkNotNullParameter(entry, "entry");
                // For example, refined true gives status 1 and false gives status 3.
                return new AddResult(refined ? 1 : 3, index, entry, null);
            }

            /**
             * Creates a result for a new item that exactly matches one in the history
             *
             * @param newItem The new item
             */
            public final AddResult forExactMatch(HistoryItem newItem) {
                Intrinsics.checkNotNullParameter(newItem, "newItem");
                // The index is -1 because the item is not inserted.
                return new AddResult(4, -1, newItem, null);
            }

            /**
             * Creates a result for a refined history item
             */
            public final AddResult forRefined(int index, HistoryItem item) {
                Intrinsics.checkNotNullParameter(item, "item");
                return new AddResult(2, index, item, null);
            }

            /**
             * Result with status -1 and no item
             */
            public final AddResult emptyResult() {
                return AddResult.empty();
            }

            private AddResultFactory() {
            }
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Merge rules (domain values and logic)">
    public static final class MergeRules {

        public static final MergeRules INSTANCE = new MergeRules();

        /**
         * Whether a refine candidate is mergeable at all
         */
        public final boolean isMergeable(HistoryItem entry, HistoryItem newItem) {
            Intrinsics.checkNotNullParameter(entry, "entry");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            // Mergeable when the entry's species passes isValidMonsterClass or either item is a
            // buddy. Otherwise it qualifies only when hasNoCombinations(false) is true for the new
            // item and the entry's first level exceeds 25; for example, 25.0 fails and 25.5
            // passes.
            if (!entry.getSpeciesCopy().isValidMonsterClass() && !entry.getBuddy() && !newItem.getBuddy()) {
                if (!newItem.hasNoCombinations(false) || !(entry.getFirstLevel() > 25.0)) {
                    return false;
                }
            }
            return true;
        }

        private MergeRules() {
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Undo stack">
    private static final class UndoStack {
        /**
         * The newest batch sits at index 0: push inserts at the front, and pop removes the front
         * or returns null when empty. Nothing bounds the number of stored batches.
         */
        private List<List<HistoryItem>> batches = new ArrayList<>();

        public UndoStack() {
        }

        public final void push(List<HistoryItem> batch) {
            Intrinsics.checkNotNullParameter(batch, "batch");
            this.batches.add(0, batch);
        }

        public final boolean isEmpty() {
            return this.batches.isEmpty();
        }

        public final List<HistoryItem> pop() {
            return this.isEmpty() ? null : this.batches.remove(0);
        }
    }
    // </editor-fold>
}
