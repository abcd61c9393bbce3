/*
 * Presents the scan history as a filtered, sorted and searchable list and sends changes to
 * HistoryView objects through Function1 actions passed to forEachItem. Items pass four stages:
 * scanHistory supplies the source (the items related to the current scan while refining), filter
 * narrows it into filteredItems, the renaming filter and sort mode turn that into itemViews, and
 * the search text yields visibleItems. applyFilters runs this pipeline in filterTask via
 * runInBackground and then refreshTask via runOnUi, while filterRunning keeps a second
 * applyFilters from starting. Single-item edits change visibleItems in place and notify views by
 * position.
 */
package com.evnorix.calcy.features.history;

import app.backup.HistoryFilter;
import app.ui.ListUtils;
import app.ui.MessageSink2;
import app.ui.ViewRegistry;
import app.util.AppLog;
import app.util.TextFormatter;
import com.evnorix.calcy.CurrentScanHolder;
import com.evnorix.calcy.calc.CombinationCache;
import com.evnorix.calcy.features.renaming.RenamingBox;
import com.evnorix.calcy.features.renaming.RenamingBoxManager;
import com.evnorix.calcy.features.renaming.RenamingFormatter;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.GameStatsStore;
import com.evnorix.calcy.gamestats.Type;
import com.evnorix.calcy.helper.LabelFormatter;

import evnorix.calcy.R;
import kotlin.reflect.KProperty;
import app.prefs.ObservablePrefs;
import kotlin.text.StringsKt;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import battle.SearchStrings;
import app.preferences.BooleanPreference;
import app.preferences.ConvertedPreference;
import app.resources.ResourceProvider;
import app.device.PlatformCheck;
import app.concurrent.BackgroundExecutor;
import app.concurrent.ResultAction;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import app.util.datetime.DateFormatter;
import app.util.datetime.DateStyle;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

public final class HistoryPresenter extends ViewRegistry {

    public static final Companion Companion = new Companion();

    /**
     * Value of renamingFilterId when no renaming filter is set
     */
    private static final long NO_RENAMING_FILTER = -100L;

    private final ObservablePrefs preferences;
    private final ResourceProvider resources;
    private final GameStats gameStats;
    private final CombinationCache combinationStorage;
    private final ScanHistory scanHistory;
    private final RenamingFormatter renamingHandler;
    private final GameStatsStore picHolder;
    private final PlatformCheck clipboardAccess;

    /*
     * Configuration
     */

    private final ConvertedPreference sortMode;
    private final BooleanPreference sortAscending;
    private final BooleanPreference checkBeforeUnsave;

    /**
     * Holder of the currently selected scan
     */
    private final CurrentScanHolder selection;

    /*
     * Internal state
     */

    /**
     * Active only if not null
     */
    private HistoryFilter filter;

    /**
     * Filter that was active before refinement started, restored when refinement stops
     */
    private HistoryFilter savedFilter;

    /**
     * Whether it's in refinement mode. Only then refining is possible. Do not change directly
     * Use setRefining() instead.
     */
    private boolean refining;

    /**
     * If it's in refinement mode, indicates what kind of refinement it should perform
     */
    private boolean legacyRefine;

    /**
     * Date formatter with medium date style and no time style, created once and shared by every
     * view model built here.
     */
    private final DateFormatter ratingFilter;

    /**
     * ID of the renaming group to filter history items by, or a special ID.
     * NO_RENAMING_FILTER if no renaming filter is set.
     */
    private long renamingFilterId = NO_RENAMING_FILTER;

    /**
     * Style data shared by all view models, holding the resources and the two scaled sizes set in
     * the constructor.
     */
    private final HistoryItemViewModel.HistoryStrings itemStyle;
    /**
     * Resource string placed before the counts in buildListTitle.
     */
    private final String listTitle;

    /**
     * Set to true before background list work starts and cleared only at the start of refreshTask;
     * while true, applyFilters refuses to start and bindView skips its initial filtering.
     */
    private boolean filterRunning;

    /*
     * Main data
     */

    /**
     * Items that pass the filter
     */
    private List<HistoryItem> filteredItems = new ArrayList<>();

    /**
     * Sorted view models of the filtered items that match the renaming filter
     */
    private List<HistoryItemViewModel> itemViews = new ArrayList<>();

    /**
     * Mutable list of view models shown in the view, after applying the quick search
     */
    private List<HistoryItemViewModel> visibleItems = new ArrayList<>();

    /**
     * If set, the corresponding item is shown as the current items
     */
    private HistoryItemViewModel selectedItem;

    /**
     * Current quick-search text; null means no search, so filterBySearchText returns its input
     * unchanged.
     */
    private String searchText;

    /**
     * Property references for the three preference delegates: index 0 is sortMode, 1 sortAscending
     * and 2 checkBeforeUnsave, and the getters and setters below rely on this order.
     */
    static final KProperty[] properties = new KProperty[] {
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(HistoryPresenter.class, "sortMode", "getSortMode()Lcom/evnorix/calcy/features/history/SortMode;", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(HistoryPresenter.class, "sortAscending", "getSortAscending()Z", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(HistoryPresenter.class, "checkBeforeUnsave", "getCheckBeforeUnsave()Z", 0))
    };

    public HistoryPresenter(ObservablePrefs preferences,
                            ResourceProvider resources, GameStats gameStats,
                            CombinationCache combinationStorage, ScanHistory scanHistory,
                            RenamingFormatter renamingHandler,
                            GameStatsStore picHolder, PlatformCheck clipboardAccess,
                            float resScale
    ) {
        this.preferences = preferences;
        this.resources = resources;
        this.gameStats = gameStats;
        this.combinationStorage = combinationStorage;
        this.scanHistory = scanHistory;
        this.renamingHandler = renamingHandler;
        this.picHolder = picHolder;
        this.clipboardAccess = clipboardAccess;
        // The sort mode is kept in preferences as an integer ID, converted from SortMode by
        // SortModeIdMapper and back by IdSortModeMapper; 4 is the stored default passed in.
        sortMode = ConvertedPreference.ConvertedPreferenceFactory.create$default(ConvertedPreference.Companion,
                preferences, "pref_history_sort_by", 4,
                SortModeIdMapper.INSTANCE, IdSortModeMapper.INSTANCE, false, null, 96, null);
        // Sorting is descending unless the stored preference says otherwise.
        sortAscending = new BooleanPreference(preferences, "pref_history_sort_ascending", false, null, 8, null);
        // The unsave check defaults to enabled; onItemAction behaves differently depending on it.
        checkBeforeUnsave = new BooleanPreference(preferences, "pref_scan_history_unsave_check", true, null, 8, null);

        // The current scan is held by the scan history's change tracker rather than by this
        // presenter.
        selection = scanHistory.getChangeTracker();
        ratingFilter = new DateFormatter(DateStyle.Medium, DateStyle.None);
        // Both sizes are multiplied by resScale, so a scale of 1.5 gives 33 and 27.
        itemStyle = new HistoryItemViewModel.HistoryStrings(resources,
                22 * resScale,
                18 * resScale
                                                           );
        listTitle = resources.getString(R.string.list_title);
    }

    /**
     * Updates all views after the list of visible items might have changed
     */
    private final ResultAction refreshTask = () -> {
        // Cleared first so that any applyFilters call from this point on is accepted again.
        filterRunning = false;

        // Pushes the new visibleItems list, then the selection that applyQuickSearch may have
        // changed.
        updateItems();
        updateCurrentItem();

        // An empty result gets one of three empty states chosen in updateEmptyState; otherwise the
        // list view is shown.
        if (visibleItems.size() == 0) {
            updateEmptyState();
        } else {
            showItemListView();
        }
        // The summary uses the new visibleItems size; filter state and the unsaved indicator are
        // re-sent as well.
        updateFilterState();
        updateSummaryView();
        updateHasUnsaved();
    };

    /**
     * Builds a new filtered, sorted and searched list of items, then runs the refresh task
     */
    private final ResultAction filterTask = () -> {
        // Runs through runInBackground, rebuilds filteredItems, itemViews and visibleItems, and on
        // both paths ends by posting refreshTask, which clears filterRunning.
        List<HistoryItem> source;

        // The current scan is read once and serves both as the refinement anchor and as the item
        // to keep selected after the search.
        HistoryItem item = getSelection().getCurrentScan();

        // Compile unfiltered list
        if (refining) {
            // Refining without a current scan leaves all lists as they were and only posts
            // refreshTask, so filterRunning is still cleared.
            if (item == null) {
                AppLog.INSTANCE.logDebugNow(logTag, "Current history item is null");
                BackgroundExecutor.INSTANCE.runOnUi(refreshTask);
                return;
            }
            // While refining, the source is the items scanHistory relates to the current scan,
            // looked up in legacy or normal mode.
            source = getScanHistory().findRelated(item, legacyRefine);
        } else {
            source = getScanHistory().getItems();
        }

        // Apply filters
        applyFilterCriteria(source);

        // Order matters: the renaming filter and sort work on filteredItems, and the quick search
        // works on the itemViews they produce.
        rebuildVisibleItems();
        // If possible, keep the current item
        applyQuickSearch(item, false);
        BackgroundExecutor.INSTANCE.runOnUi(refreshTask);
    };

    private static final String logTag = Reflection.getOrCreateKotlinClass(HistoryPresenter.class).getSimpleName();

    /**
     * Applies the renaming filter and the sort order to the filtered items and creates their view models
     */
    private final void rebuildVisibleItems() {
        AppLog.INSTANCE.nanoTime();

        // Keeps only items that pass the renaming filter, or all of them when none is set.
        List<HistoryItem> filtered = new ArrayList<>();
        for (HistoryItem item : filteredItems) {
            if (matchesRenamingFilter(item)) {
                filtered.add(item);
            }
        }

        // Sorting uses the current sort mode and direction, with gameStats and combinationStorage
        // passed along to the sort mode.
        List<HistoryItem> sortedItems = getSortMode().sortList(filtered,
                getSortAscending(), gameStats, combinationStorage);

        // Timing starts after sorting, so the logged duration covers only view model creation.
        long viewTime = AppLog.INSTANCE.currentTime();

        List<HistoryItemViewModel> views = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sortedItems, 10));
        for (HistoryItem item: sortedItems) {
            views.add(
                    new HistoryItemViewModel(item, getSortMode(), itemStyle, ratingFilter,
                            gameStats, combinationStorage,
                            scanHistory, renamingHandler.getHandler(), picHolder
                                             )
                         );
        }
        // itemViews is replaced as a whole; visibleItems still holds the previous views until
        // applyQuickSearch runs.
        itemViews = views;

        if (AppLog.INSTANCE.getShouldLog()) {
            AppLog.INSTANCE.logTiming(logTag, "Creating visual data", viewTime);
        }
    }

    private final void applyFilterCriteria(List<HistoryItem> source) {
        if (filter != null) {
            filteredItems = ListUtils.filterList(source, filter);
        } else {
            // Without a filter, filteredItems is the source list itself, not a copy.
            filteredItems = source;
        }
    }

    /**
     * Applies the search text either to the currently visible items (startsWithRule) or to all item views
     */
    private final void applyQuickSearch(HistoryItem previousItem, boolean startsWithRule) {
        long time = AppLog.INSTANCE.currentTime();

        // With startsWithRule the search narrows the rows already visible, otherwise it starts
        // from all itemViews; e.g. going from "ab" to "abc" only rechecks visible rows, since
        // anything containing "abc" also contains "ab".
        visibleItems = CollectionsKt.toMutableList(filterBySearchText(startsWithRule ? visibleItems : itemViews));

        // With no previous item the current selection is left untouched.
        if (previousItem != null) {
            // If possible, restore previous item
            HistoryItemViewModel found = null;
            for (HistoryItemViewModel model : visibleItems) {
                if (Intrinsics.areEqual(model.getItem(), previousItem)) {
                    found = model;
                    break;
                }
            }
            // The selection becomes null when the previous item is no longer among the visible
            // rows.
            selectedItem = found;
        }

        if (AppLog.INSTANCE.getShouldLog()) {
            AppLog.INSTANCE.logTiming(logTag, "Applying quick search", time);
        }
    }

    private final List<HistoryItemViewModel> filterBySearchText(List<HistoryItemViewModel> source) {
        // Read once so the whole pass uses the same text.
        String search = searchText;
        if (search == null) {
            return source;
        }
        List<HistoryItemViewModel> matching = new ArrayList<>();
        for (HistoryItemViewModel model : source) {
            // A row matches when any of its title, name label, short name or third name contains
            // the text, ignoring case; e.g. "ab" matches a title "Cab".
            List<String> fields = CollectionsKt.listOf(
                    model.getTitle(),
                    model.getNameLabel(),
                    model.getShortName(),
                    model.getThirdName()
                                                      );
            for (String field : fields) {
                // Null fields are skipped, and the break adds each row at most once even when
                // several fields match.
                if (field != null && StringsKt.contains(field, search, true)) {
                    matching.add(model);
                    break;
                }
            }
        }
        return matching;
    }

    /**
     * Each of these update methods wraps one HistoryView call in an action and passes it to
     * forEachItem; the inner action classes read presenter fields when invoked, not when created.
     */
    private final void updateItems() {
        forEachItem(new SetItemsAction());
    }

    private final void updateCurrentItem() {
        forEachItem(new SetCurrentItemAction());
    }

    private final void updateSummaryView() {
        // The summary is built once here, not once per action call.
        String summary = buildListTitle();
        forEachItem(new SetSummaryAction(summary));
    }

    private final void updateFilterState() {
        // Only whether a filter is set is captured now; the renaming filter ID is read when the
        // action runs.
        boolean filtered = hasFilter();
        forEachItem(new SetRenamingFilterAction(filtered, this));
    }

    private final void updateSortOptions() {
        forEachItem(new SetSortOptionsAction());
    }

    private final void updateHasUnsaved() {
        forEachItem(new SetHasUnsavedAction());
    }

    private final void updateSearchText() {
        forEachItem(new SetSearchTextAction());
    }

    private final void showMessage(String msg) {
        forEachItem(new ShowMessageAction(msg));
    }

    private final void showLoadingState() {
        forEachItem(ShowLoadingAction.INSTANCE);
    }

    private final void updateEmptyState() {
        // A set filter or renaming filter leads to showEmptyList, refining with neither leads to
        // showFilterEmpty, and otherwise showEmptyRefinement is called.
        if (hasFilter() || hasRenamingFilter()) {
            forEachItem(ShowFilterEmptyAction.INSTANCE);
        } else if (refining) {
            forEachItem(ShowRefineEmptyAction.INSTANCE);
        } else {
            forEachItem(ShowEmptyRefinementAction.INSTANCE);
        }
    }

    private final void showItemListView() {
        forEachItem(ShowItemListAction.INSTANCE);
    }

    private final void notifyItemChanged(int position) {
        forEachItem(new ChangeItemAction(position));
    }

    private final void notifyItemInserted(int position) {
        forEachItem(new InsertItemAction(position, this));
    }

    private final void notifyItemRemoved(int position) {
        forEachItem(new RemoveItemAction(position, this));
    }

    /**
     * Copies a search string for the visible items to the clipboard and reports the result
     */
    public final void updateSearchCount(MessageSink2 messageSink) {
        // The search string is built off the UI thread in computeSearchCountAsync, which then
        // posts the result message back via runOnUi.
        BackgroundExecutor.INSTANCE.runInBackground(
                () -> computeSearchCountAsync(messageSink)
                                                   );
    }

    private final boolean matchesFilter(HistoryItem item) {
        // A null filter accepts every item.
        return filter == null || filter.matchesEntry(item);
    }

    /**
     * Adds a new element at its sorted position, if it passes the filter and the renaming filter
     */
    private final void addNewItem(HistoryItem item) {
        // Items rejected by either filter are not inserted into the list.
        if (matchesFilter(item) && matchesRenamingFilter(item)) {
            // The position is found before inserting so the view model lands in sort order among
            // the current visible rows.
            int index = findInsertIndex(item);
            HistoryItemViewModel view =
                    new HistoryItemViewModel(item, getSortMode(),
                            itemStyle, ratingFilter,
                            gameStats, combinationStorage,
                            scanHistory, renamingHandler.getHandler(), picHolder);
            visibleItems.add(index, view);
            // visibleItems already holds the new row when the views are told about it.
            notifyItemInserted(index);
        }
    }

    private final int findInsertIndex(HistoryItem item) {
        int index;
        // Scans from the top and stops at the first visible row the new item does not sort after;
        // e.g. with rows A, B, D and new item C sorting after A and B only, the loop stops at 2.
        // An empty list, or an item after every row, gives visibleItems.size().
        for (index = 0; index < visibleItems.size(); index++) {
            if (!getSortMode().isAfter(item, visibleItems.get(index).getItem(),
                    getSortAscending(), gameStats, combinationStorage)) {
                break;
            }
        }
        return index;
    }

    /**
     * Returns the position of the first row whose item equals the given item, or -1 if it isn't
     * visible.
     */
    private final int indexOfVisible(HistoryItem item) {
        int index = 0;
        for (HistoryItemViewModel current : visibleItems) {
            if (Intrinsics.areEqual(current.getItem(), item)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    public final String describeItem(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Fills the description resource with the item's display name and its storage index in
        // scanHistory.
        return TextFormatter.INSTANCE.format(resources.getString(R.string.item_description_format), item.getDisplayName(), scanHistory.getStorageIndexOf(item));
    }

    public final boolean startRefining(boolean legacy) {
        // Without a current scan there is nothing to refine against: refinement is forced off, the
        // user is told, the list is refreshed and false is returned.
        if (selection.getCurrentScan() == null) {
            setRefining(false);
            legacyRefine = false;
            showMessage("Please select a monster first!");
            applyFilters();
            return false;
        } else {
            AppLog.INSTANCE.logVerbose(logTag, "Starting refinement");

            // The active filter is stashed and cleared so the related items aren't narrowed by it;
            // the renaming filter still applies.
            savedFilter = filter;
            filter = null;
            // setRefining comes before applyFilters so filterTask already sees refining and loads
            // the related items.
            setRefining(true);
            legacyRefine = legacy;

            applyFilters();
            return true;
        }
    }

    public final void stopRefining() {
        // Calling it when not refining does nothing, so filter is left as it is.
        if (!refining) {
            return;
        }
        AppLog.INSTANCE.logVerbose(logTag, "Stopping refinement");
        setRefining(false);
        // Restores the filter saved by startRefining; savedFilter itself keeps its value.
        filter = savedFilter;
        applyFilters();
    }

    public final GameStats getGameStats() {
        return gameStats;
    }

    private final void setRefining(boolean setRefining) {
        // Views are told only on an actual change, so repeated calls with the same value send
        // nothing.
        if (refining == setRefining) {
            return;
        }
        refining = setRefining;
        if (setRefining) {
            enterRefineView();
        } else {
            exitRefineView();
        }
    }

    private final void enterRefineView() {
        forEachItem(EnterRefineAction.INSTANCE);
    }

    private final void exitRefineView() {
        forEachItem(ExitRefineAction.INSTANCE);
    }

    private final SortMode getSortMode() {
        // Reads through the preference delegate, so each call returns the currently stored value.
        return (SortMode) sortMode.getValue(this, properties[0]);
    }

    private final void setSortMode(SortMode sort) {
        sortMode.setValue(this, properties[0], sort);
    }

    private final boolean getSortAscending() {
        return (Boolean) sortAscending.getValue(this, properties[1]);
    }

    private final void setSortAscending(boolean value) {
        sortAscending.setValue(this, properties[1], value);
    }

    /**
     * Items of the view models that are currently visible
     */
    private final List<HistoryItem> getVisibleItems() {
        // Collects the model items of visibleItems into a new list in display order.
        List<HistoryItem> items = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(visibleItems, 10));
        for (HistoryItemViewModel model : visibleItems) {
            items.add(model.getItem());
        }
        return items;
    }

    public final void refreshFromHistory() {
        // Takes the items returned by scanHistory.undoLastBatch; null means there is nothing to
        // re-add here.
        List<HistoryItem> changed = scanHistory.undoLastBatch();

        if (changed != null) {
            // When no rows are visible and items come back, the list view is shown before rows are
            // inserted.
            if (!changed.isEmpty() && visibleItems.size() == 0) {
                showItemListView();
            }

            // More than 10 items trigger a full refilter, fewer are inserted one by one; e.g. 12
            // restored items cause applyFilters, 3 cause three sorted inserts.
            if (changed.size() > 10) {
                applyFilters();
            } else {
                for (HistoryItem item: changed) {
                    addNewItem(item);
                }
            }
        }
        // The unsaved indicator and counts are refreshed in every case, also when nothing came
        // back.
        updateHasUnsaved();
        updateSummaryView();
    }

    private final boolean getCheckBeforeUnsave() {
        return (Boolean) checkBeforeUnsave.getValue(this, properties[2]);
    }

    public final boolean isUnsaveCheckEnabled() {
        return getCheckBeforeUnsave();
    }

    public final void disableUnsaveCheck() {
        setCheckBeforeUnsave(false);
    }

    private final void setCheckBeforeUnsave(boolean value) {
        checkBeforeUnsave.setValue(this, properties[2], value);
    }

    private final void markItemsNew(List<HistoryItem> items) {
        // All saves happen between beginBatch and endBatch so scanHistory receives them as one
        // batch.
        scanHistory.beginBatch();
        for (HistoryItem item: items) {
            item.setDirty(true);
            scanHistory.saveItem(item);
        }
        scanHistory.endBatch();
    }

    public final void clearNewMark(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Items that aren't marked are left alone, so nothing is saved or redrawn.
        if (!item.isDirty()) {
            return;
        }
        item.setDirty(false);
        scanHistory.saveItem(item);

        // The item is saved even when it isn't visible; only a visible row is redrawn.
        int position = indexOfVisible(item);
        if (position == -1) {
            return;
        }

        notifyItemChanged(position);
    }

    public final void deleteVisibleItems() {
        showLoadingState();
        // Deletes exactly the rows currently visible, after filters and search, by handing their
        // items to scanHistory.
        List<HistoryItem> toDelete = getVisibleItems();
        AppLog.INSTANCE.logVerbose(logTag, "Removing " + toDelete.size() + " items");
        // A failed removal is only logged; the selection is cleared and the list refiltered
        // regardless.
        if (!scanHistory.removeItems(toDelete, true)) {
            AppLog.INSTANCE.logErrorNow(logTag, "Could not remove history items");
        }
        selectedItem = null;
        updateCurrentItem();
        updateHasUnsaved();
        applyFilters();
    }

    /**
     * Items can't be selected while refining
     */
    public final boolean canSelectItem(int position) {
        return !refining;
    }

    public final void setRenamingFilterId(long newValue) {
        // An unchanged ID returns early, so no background refresh is started.
        if (renamingFilterId == newValue) {
            return;
        }
        renamingFilterId = newValue;
        // Sets filterRunning without checking it first; refreshTask clears it afterwards.
        filterRunning = true;
        showLoadingState();
        // Only the renaming filter changed, so refreshAndSelect re-sorts the existing
        // filteredItems without reloading from scanHistory, then refreshTask updates the views.
        BackgroundExecutor.INSTANCE.runInBackgroundThen(() -> refreshAndSelect(),
                refreshTask);
    }

    public final long getRenamingFilterId() {
        return renamingFilterId;
    }

    public final void removeItem(int index, int count) {
        if (refining) {
            return;
        }
        // Removing while refining is ignored; otherwise the row leaves visibleItems first and
        // scanHistory second.
        HistoryItemViewModel item = visibleItems.remove(index);
        ScanHistory.removeItem$default(scanHistory, item.getItem(), false, 2, null);
        // Identity comparison: the selection is cleared only if this exact view model was
        // selected.
        if (item == selectedItem) {
            selectedItem = null;
        }
        notifyItemRemoved(index);
        updateHasUnsaved();
        updateSummaryView();
    }

    /**
     * Stops refining, or removes the filter and the renaming filter
     */
    public final void handleBack() {
        // Back first leaves refinement, which restores the pre-refinement filter.
        if (refining) {
            stopRefining();
            applyFilters();
        } else {
            if (hasFilter()) {
                // Resetting the field directly starts no separate refresh: clearFilter's
                // applyFilters rebuilds with both cleared, and the hasRenamingFilter check below
                // is then false.
                renamingFilterId = NO_RENAMING_FILTER;
                clearFilter();
            }
            // Without a filter, a renaming filter alone is removed through setRenamingFilterId,
            // which refreshes in the background.
            if (hasRenamingFilter()) {
                setRenamingFilterId(NO_RENAMING_FILTER);
            }
        }
    }

    public final void clearFilter() {
        filter = null;

        applyFilters();
    }

    public final void setFilter(HistoryFilter newValue) {
        // The same instance or an equal filter changes nothing; passing null while no filter is
        // set also returns here.
        if (filter == newValue || (filter != null && filter.equals(newValue))) {
            return;
        }
        filter = newValue;
        applyFilters();
    }

    public final HistoryFilter getFilter() {
        return filter;
    }

    public final boolean hasFilter() {
        return filter != null;
    }

    private final boolean matchesRenamingFilter(HistoryItem item) {
        // A null item never passes.
        if (item == null) {
            return false;
        }

        if (renamingFilterId != NO_RENAMING_FILTER) {
            // For an ID that isSentinelId accepts, the item passes when isRenameLocked is true,
            // whatever its rename key.
            if (RenamingBox.Companion.isSentinelId(renamingFilterId)) {
                return item.isRenameLocked();
            }
            // Any other ID must equal the item's rename key.
            if (renamingFilterId != item.getRenameKey()) {
                return false;
            }
        }
        return true;
    }

    public final boolean hasRenamingFilter() {
        return renamingFilterId != NO_RENAMING_FILTER;
    }

    public final boolean isRefining() {
        return refining;
    }

    public final boolean isLegacyRefine() {
        return legacyRefine;
    }

    public final HistoryItemViewModel getSelectedItem() {
        return selectedItem;
    }

    public final CurrentScanHolder getSelection() {
        return selection;
    }

    public final ResourceProvider getResources() {
        return resources;
    }

    public final CombinationCache getCombinationStorage() {
        return combinationStorage;
    }

    public final RenamingBoxManager getRenamingSettings() {
        return renamingHandler.getHandler();
    }

    public static final List<HistoryItemViewModel> getVisibleItemsOf(HistoryPresenter presenter) {
        // Static accessors let the action classes in this package read private state when they
        // run.
        return presenter.visibleItems;
    }

    public static final long getRenamingFilterIdOf(HistoryPresenter presenter) {
        return presenter.renamingFilterId;
    }

    public static final class Companion {
        private Companion() {
        }
    }

    @Override
    public void onCleared() {
        super.onCleared();
    }

    /**
     * Starts filtering in the background, unless a filtering process is already running
     */
    public final void applyFilters() {
        // Only one filtering pass may run at a time; a second call is logged and dropped rather
        // than queued.
        if (filterRunning) {
            AppLog.INSTANCE.logErrorNow(logTag, "Other filtering process running!");
            return;
        }
        filterRunning = true;
        // Views show loading until refreshTask replaces it with the list or an empty state.
        showLoadingState();
        AppLog log = AppLog.INSTANCE;
        // The description of filter and sort is built only when logging is on.
        if (log.getShouldLog()) {
            HistoryFilter currentFilter = filter;
            if (currentFilter == null) {
                log.logVerbose(logTag, "Filtering for: nothing");
            } else {
                log.logVerbose(logTag, TextFormatter.INSTANCE.format("Filtering for name: %s type: %s gender: %s IV: %d - %d CP: %d - %d", currentFilter.getName(),
                        currentFilter.getType() == Type.NONE ? "None" : currentFilter.getType().getLocalizedName(getResources()),
                        LabelFormatter.INSTANCE.getGenderSymbol(currentFilter.getGender(), true),
                        currentFilter.getMinPercent(), currentFilter.getMaxPercent(), currentFilter.getMinCp(), currentFilter.getMaxCp()));
            }
            SortMode currentSortMode = getSortMode();
            boolean ascending = getSortAscending();
            log.logVerbose(logTag, "sortMode = " + currentSortMode + " Ascending: " + ascending);
        }
        // filterTask reads refining, filter and the sort settings when it runs, so they must be
        // set before this call.
        BackgroundExecutor.INSTANCE.runInBackground(filterTask);
    }

    public final void changeSortOrder(SortMode sortMode, boolean ascending) {
        Intrinsics.checkNotNullParameter(sortMode, "sortMode");
        // No change to either value returns early, so no refilter starts.
        if (Intrinsics.areEqual(sortMode, getSortMode()) && ascending == getSortAscending()) {
            return;
        }
        setSortMode(sortMode);
        setSortAscending(ascending);
        // Views get the new sort options before the list is rebuilt.
        updateSortOptions();
        applyFilters();
    }

    private final class SetItemsAction extends Lambda implements Function1 {
        SetItemsAction() {
            super(1);
        }

        public final void applyToViews(HistoryPresenter.HistoryView view) {
            Intrinsics.checkNotNullParameter(view, "$this$applyToViews");
            // Passes the live visibleItems list, not a copy.
            view.setItems(visibleItems);
        }

        @Override
        public Object invoke(Object p1) {
            applyToViews((HistoryPresenter.HistoryView)p1);
            return Unit.INSTANCE;
        }
    }

    private final class SetCurrentItemAction extends Lambda implements Function1 {
        SetCurrentItemAction() {
            super(1);
        }

        public final void applyToViews(HistoryPresenter.HistoryView view) {
            Intrinsics.checkNotNullParameter(view, "$this$applyToViews");
            // Sends selectedItem as it is when the action runs, possibly null.
            view.setCurrentItem(getSelectedItem());
        }

        @Override
        public Object invoke(Object p1) {
            applyToViews((HistoryPresenter.HistoryView)p1);
            return Unit.INSTANCE;
        }
    }

    private final class SetSortOptionsAction extends Lambda implements Function1 {
        SetSortOptionsAction() {
            super(1);
        }

        public final void applyToViews(HistoryPresenter.HistoryView view) {
            Intrinsics.checkNotNullParameter(view, "$this$applyToViews");
            view.setSortOptions(getSortMode(), getSortAscending());
        }

        @Override
        public Object invoke(Object p1) {
            applyToViews((HistoryPresenter.HistoryView)p1);
            return Unit.INSTANCE;
        }
    }

    private final class SetHasUnsavedAction extends Lambda implements Function1 {
        SetHasUnsavedAction() {
            super(1);
        }

        public final void applyToViews(HistoryPresenter.HistoryView view) {
            Intrinsics.checkNotNullParameter(view, "$this$applyToViews");
            // The unsaved indicator shows whether scanHistory has an undo available.
            view.setHasUnsaved(getScanHistory().hasUndo());
        }

        @Override
        public Object invoke(Object p1) {
            applyToViews((HistoryPresenter.HistoryView)p1);
            return Unit.INSTANCE;
        }
    }

    private final class SetSearchTextAction extends Lambda implements Function1 {
        SetSearchTextAction() {
            super(1);
        }

        public final void applyToViews(HistoryPresenter.HistoryView view) {
            Intrinsics.checkNotNullParameter(view, "$this$applyToViews");
            view.setSearchText(searchText);
        }

        @Override
        public Object invoke(Object p1) {
            applyToViews((HistoryPresenter.HistoryView)p1);
            return Unit.INSTANCE;
        }
    }

    public final void bindSortOptions(HistoryPresenter.HistoryView view) {
        Intrinsics.checkNotNullParameter(view, "view");

        // Offers all sort modes and marks the current one.
        view.setSortModes(SortMode.Companion.all(), getSortMode());
    }

    public final void bindView(HistoryPresenter.HistoryView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Pushes the current state to this one view directly, without going through forEachItem.
        view.setRenamingFilter(hasFilter(), renamingFilterId);
        view.setHasUnsaved(scanHistory.hasUndo());
        view.setSortOptions(getSortMode(), getSortAscending());
        view.setSearchText(searchText);
        view.setSummary(buildListTitle());

        // Starts filtering unless a run is already going; that run's refreshTask updates the views
        // when done.
        if (!filterRunning) {
            applyFilters();
        }
    }

    public final String buildListTitle() {
        // Shows visible rows against all stored items; e.g. 3 visible of 40 gives the list title
        // followed by ": 3/40".
        return listTitle + ": " + visibleItems.size() + "/" + scanHistory.getItemCount();
    }

    public final void onItemAction(int position, HistoryPresenter.HistoryView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // position must be a valid index into visibleItems; get throws otherwise.
        HistoryItemViewModel item = visibleItems.get(position);
        HistoryItem model = item.getItem();
        // With the unsave check on, a marked item opens its detail view and an unmarked one
        // becomes marked; with it off, the mark simply toggles.
        if (isUnsaveCheckEnabled()) {
            if (model.isDirty()) {
                view.openItemDetail(model);
            } else {
                model.setDirty(true);
                scanHistory.saveItem(model);
                notifyItemChanged(position);
            }
        } else {
            model.toggleDirty();
            scanHistory.saveItem(model);
            notifyItemChanged(position);
        }
    }

    public final void onItemClick(int position, HistoryPresenter.HistoryView view, MessageSink2 messageSink) {
        Intrinsics.checkNotNullParameter(view, "view");

        // Clicks on positions outside visibleItems are only logged.
        if (app.util.CollectionsKt.isValidIndex(visibleItems, position)) {
            HistoryItemViewModel viewItem = visibleItems.get(position);
            HistoryItem item = viewItem.getItem();

            AppLog.INSTANCE.logVerbose(logTag, "onListItemClick, item: " + item);
            // In refine mode: refine the pending monster with the clicked monster
            if (refining) {
                if (legacyRefine) {
                    // The result has three states: true for success, false for a failure reported
                    // to the user, null when no history element was chosen.
                    Boolean success = scanHistory.refineWithPending(item);
                    if (Intrinsics.areEqual(success, true)) {
                        AppLog.INSTANCE.logVerbose(logTag, "Legacy refining successful");
                    } else if (Intrinsics.areEqual(success, false)) {
                        if (messageSink != null) {
                            messageSink.logMessage("Could not refine against legacy!");
                        }
                    } else if (success == null) {
                        AppLog.INSTANCE.logDebugNow(logTag, "No history element chosen");
                    }
                    // Legacy mode is reset after a legacy attempt, whatever the result.
                    legacyRefine = false;
                } else {
                    Boolean success = scanHistory.mergeWithPending(item);
                    if (Intrinsics.areEqual(success, false)) {
                        if (messageSink != null) {
                            messageSink.logMessage("Could not refine!");
                        }
                    } else if (Intrinsics.areEqual(success, true)) {

                    } else if (success == null) {
                        AppLog.INSTANCE.logDebugNow(logTag, "No history element chosen");
                    }
                }
                // Refinement ends after any attempt; stopRefining restores the saved filter before
                // the list is rebuilt.
                stopRefining();
                applyFilters();
            } else {
                // Identity comparison avoids re-sending the selection when the same row is clicked
                // again.
                if (selectedItem != viewItem) {
                    selectedItem = viewItem;
                    updateCurrentItem();
                    selection.setCurrentScan(item);
                }
                view.openItem(viewItem);
            }
        } else {
            AppLog.INSTANCE.logErrorNow(logTag, "Reported click on invalid position: " + position);
        }
    }

    public final void onSearchTextChanged(String s) {
        // Unchanged text, including null to null, does nothing.
        if (!Intrinsics.areEqual(s, searchText)) {
            String oldText = searchText;
            searchText = s;
            // Views get the new text at once, before the background search finishes.
            updateSearchText();

            // Only a narrowed search can be applied to the currently visible items
            boolean startsWithRule = oldText == null
                    || (s != null && StringsKt.startsWith(s, oldText, false));

            // filterRunning blocks applyFilters until refreshTask runs.
            filterRunning = true;
            // Loading is shown only when a search starts from no text.
            if (oldText == null) {
                showLoadingState();
            }
            // applyQuickSearchFor runs in the background with the current scan as the row to keep
            // selected, then refreshTask updates the views.
            BackgroundExecutor.INSTANCE.runInBackgroundThen(() -> applyQuickSearchFor(
                    startsWithRule), refreshTask);
        }
    }

    private final void confirmRenaming(HistoryView view, RenamingBox newBox) {
        // Renaming applies to exactly the rows currently visible.
        List<HistoryItem> allItems = getVisibleItems();
        // Items that are already renamed with another box
        List<HistoryItem> overwritten = new ArrayList<>();
        // Counts items already renamed into a different box and not marked as rename-removed;
        // those are the ones that would be overwritten.
        for (HistoryItem item : allItems) {
            if (!item.isRenameRemoved() && item.getRenamed()
                    && item.getRenameKey() != newBox.getId()) {
                overwritten.add(item);
            }
        }
        String title = resources.getString(R.string.rename_title);
        StringBuilder message = new StringBuilder();
        String renameMessage = resources.getString(R.string.rename_message);
        TextFormatter formatter;
        formatter = TextFormatter.INSTANCE;
        int size = allItems.size();
        // The message joins, with blank lines between, the rename text with box name and item
        // count, an optional overwrite note and a confirmation line; e.g. 5 visible items with 2
        // in other boxes give all three parts, with none in other boxes only the first and last.
        message.append(formatter.format(renameMessage, newBox.getName(), size));

        if (!overwritten.isEmpty()) {
            message.append("\n\n");
            String countMessage = resources.getString(R.string.rename_count_message);
            int overwrittenCount;
            overwrittenCount = overwritten.size();
            message.append(formatter.format(countMessage, overwrittenCount));
        }
        message.append("\n\n");
        message.append(resources.getString(R.string.rename_confirm));

        // Nothing changes until the view reports a confirmed result to ConfirmRenamingCallback.
        view.showConfirmation(title, message.toString(), new ConfirmRenamingCallback(allItems, newBox));
    }

    private final void applyRenamingToItems(List<HistoryItem> items, RenamingBox newBox) {
        // The saves are grouped between beginBatch and endBatch.
        scanHistory.beginBatch();
        for (HistoryItem item : items) {
            item.applyRenameFrom(newBox);
            scanHistory.saveItem(item);
        }
        scanHistory.endBatch();
    }

    public final void markVisibleNew() {
        // Marks every visible item, then refilters to rebuild the rows.
        markItemsNew(getVisibleItems());
        applyFilters();
    }

    public final void requestRenamingPicker(HistoryView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The picker reports a box ID to RenamingPickerCallback, which resolves the box and asks
        // for confirmation.
        view.showRenamingPicker(new RenamingPickerCallback(view));
    }

    /** The box spinner's action entry puts the visible items into a box. */
    public final void onSpinnerActionSelected(HistoryView view) {
        requestRenamingPicker(view);
    }

    /** A long click selects the item as the current scan, unless refining. */
    public final boolean onItemLongClicked(int position) {
        // Refusal while refining or for an invalid position is reported as false.
        if (!canSelectItem(position) || !app.util.CollectionsKt.isValidIndex(visibleItems, position)) {
            return false;
        }
        HistoryItemViewModel viewItem = visibleItems.get(position);
        selectedItem = viewItem;
        updateCurrentItem();
        selection.setCurrentScan(viewItem.getItem());
        return true;
    }

    /** A swiped row is deleted; undo brings it back. */
    public final void onItemSwiped(int position, int direction) {
        removeItem(position, 1);
    }

    /** Restores the last deleted batch. */
    public final void undo() {
        // Relies on a full refilter to show restored items, unlike refreshFromHistory which
        // inserts up to 10 of them directly.
        scanHistory.undoLastBatch();
        updateHasUnsaved();
        applyFilters();
    }

    public final void confirmAttributeChange(HistoryItem item, int index, ItemActionView ancestorView) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(ancestorView, "ancestorView");
        // index must be a valid position in the item's ancestors.
        HistoryItem.Ancestor ancestor = (HistoryItem.Ancestor)item.getAncestors().get(index);
        // An hp of -1 marks the ancestor as unknown, which selects the locked message and skips
        // creating a separate item.
        boolean unknown = ancestor.getHp() == -1;
        String title = resources.getString(R.string.attribute_change_title);
        int messageKey = unknown ? R.string.attribute_locked_message : R.string.attribute_unlocked_message;
        String message =
                TextFormatter.INSTANCE.format(
                        resources.getString(messageKey),
                        ancestor.describe(
                                resources.getString(R.string.describe_prefix),
                                resources.getString(R.string.generic_label),
                                resources.getString(R.string.describe_suffix)
                                         )
                                             );
        // All changes happen only in the proceed callback, after the user confirms.
        ancestorView.showConfirmation(title, message, () -> {
            // A known ancestor is first copied out as its own history item, built from the parent
            // before the ancestor is removed from it.
            if (!unknown) {
                // Turn the ancestor into a history item of its own
                HistoryItem ancestorItem = ancestor.toItemFrom(item, getCombinationStorage());
                getScanHistory().addToHistory(ancestorItem);
                addNewItem(ancestorItem);
                updateSummaryView();
            }
            // In both cases the ancestor is removed, the parent's combinations recalculated and
            // saved, and its visible row redrawn.
            item.removeAncestorAt(index);
            item.recalculateCombinations(getCombinationStorage());
            getScanHistory().saveItem(item);
            ancestorView.onActionApplied(index);
            int position = indexOfVisible(item);
            if (position != -1) {
                notifyItemChanged(position);
            }
            return Unit.INSTANCE;
        });
    }

    public final RenamingFormatter getRenamingHandler() {
        return renamingHandler;
    }

    public final ScanHistory getScanHistory() {
        return scanHistory;
    }

    private final void refreshAndSelect() {
        // Rebuilds itemViews from the existing filteredItems and reapplies the search, keeping the
        // current scan selected if it is still visible.
        rebuildVisibleItems();
        applyQuickSearch(selection.getCurrentScan(), false);
    }

    private final void applyQuickSearchFor(boolean startsWithRule) {
        applyQuickSearch(selection.getCurrentScan(), startsWithRule);
    }

    private final void computeSearchCountAsync(MessageSink2 messageSink) {
        BackgroundExecutor executor;
        // The visible items are read once; the same list is later counted in the message.
        List<HistoryItem> visibleItems = getVisibleItems();
        String search;
        SearchStrings strings;
        strings = SearchStrings.INSTANCE;
        search = strings.forItems(visibleItems, resources.getString(R.string.generic_label));
        executor = BackgroundExecutor.INSTANCE;
        // The message is shown through runOnUi.
        executor.runOnUi(() -> showSearchResultCount(search, messageSink, visibleItems));
    }

    private final void showSearchResultCount(String search, MessageSink2 messageSink, List visibleItems) {
        // clipboardAccess.matches decides which message appears: the count of visible items, or
        // the no-results text; a null sink shows nothing.
        if (clipboardAccess.matches("CalcyIV search string", search)) {
            if (messageSink != null) {
                messageSink.logMessage(TextFormatter.INSTANCE.format(resources.getString(R.string.search_result_count), visibleItems.size()));
            }
        } else {
            if (messageSink != null) {
                messageSink.logMessage(resources.getString(R.string.search_no_results));
            }
        }
    }

    /**
     * Everything the presenter needs from a list screen: state changes, row notifications, dialogs
     * and pickers.
     */
    public interface HistoryView {
        void enterRefineMode();

        void exitRefineMode();

        /**
         * onResult gets whether the user confirmed; ConfirmRenamingCallback acts only on true.
         */
        void showConfirmation(String title, String message, Function1<Boolean, Unit> onResult);

        void showEmptyList();

        void showEmptyRefinement();

        void showFilterEmpty();

        void showItemList();

        void showLoading();

        void showMessage(String message);

        void changeItem(int position);

        /**
         * Row notifications come with the already updated visibleItems list.
         */
        void removeItem(int position, List<HistoryItemViewModel> visibleItems);

        void insertItem(int position, List<HistoryItemViewModel> visibleItems);

        void setItems(List<HistoryItemViewModel> list);

        void openItem(HistoryItemViewModel item);

        void openItemDetail(HistoryItem item);

        void setCurrentItem(HistoryItemViewModel item);

        /**
         * The presenter passes hasFilter as enabled and the renaming filter ID as consoleId.
         */
        void setRenamingFilter(boolean enabled, long consoleId);

        void setHasUnsaved(boolean hasUnsaved);

        void setSortModes(List<SortMode> list, SortMode current);

        void setSortOptions(SortMode current, boolean sortAscending);

        void setSummary(String summary);

        void setSearchText(String text);

        /**
         * The callback receives the chosen box ID.
         */
        void showRenamingPicker(Function1<Long, Unit> onRenamingSelected);
    }

    /**
     * Implemented by the view that edits an item's ancestors; see confirmAttributeChange.
     */
    public interface ItemActionView {
        void onActionApplied(int index);

        void showConfirmation(String title, String message, Function0<Unit> proceed);
    }

    private final class ConfirmRenamingCallback extends Lambda implements Function1 {
        private final List<HistoryItem> items;
        private final RenamingBox newBox;

        ConfirmRenamingCallback(List<HistoryItem> items, RenamingBox newBox) {
            super(1);
            this.items = items;
            this.newBox = newBox;
        }

        /**
         * Declining leaves the items untouched; confirming renames them in one batch and
         * refilters.
         */
        public final void onConfirmed(boolean confirmed) {
            if (confirmed) {
                applyRenamingToItems(items, newBox);
                applyFilters();
            }
        }

        @Override
        public Object invoke(Object p1) {
            onConfirmed((Boolean)p1);
            return Unit.INSTANCE;
        }
    }

    private final class RenamingPickerCallback extends Lambda implements Function1 {
        RenamingPickerCallback(final HistoryPresenter.HistoryView view) {
            super(1);
            this.view = view;
        }

        final HistoryPresenter.HistoryView view;

        public final void onBoxSelected(long boxId) {
            // getBoxOrDefault resolves the ID to a box before the confirmation dialog is built.
            RenamingBox newBox = HistoryPresenter.this.getRenamingSettings().getBoxOrDefault(boxId);
            confirmRenaming(view, newBox);
        }

        @Override
        public Object invoke(Object p1) {
            // The picker's argument is unboxed from Number to a long ID.
            onBoxSelected(((Number)p1).longValue());
            return Unit.INSTANCE;
        }
    }
}
