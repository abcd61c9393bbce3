/*
 * Holds a working copy of the PvP monster league configuration, turns it into a sorted and
 * filterable list of entries, and pushes that list and related state to every registered view. The
 * config is re-read from the settings manager at construction and on reload. Edits change the
 * working copy, and reach the settings manager through applyConfig or saveIfChanged. Reloading,
 * list building, filtering and config merging run on BackgroundExecutor, and view updates are
 * posted back with runOnMainThread, bracketed by showLoading and hideLoading. entryList is
 * replaced whole whenever the config, sort mode or filter changes, while single-row edits patch
 * the list's source in place.
 */
package com.evnorix.calcy.features.pvpMonsterConfig

import com.evnorix.calcy.PvpSettingsManager
import com.evnorix.calcy.calc.League2
import com.evnorix.calcy.features.history.HistoryItem
import com.evnorix.calcy.features.pvpMonsterConfig.PvpMonsterConfigImpl.MonsterLeagueEntry
import com.evnorix.calcy.gamestats.GameStats
import com.evnorix.calcy.gamestats.MonsterId
import com.evnorix.calcy.gamestats.MonsterStats
import app.config.PreferenceConverter
import app.concurrent.BackgroundExecutor
import app.preferences.BooleanPreference
import app.prefs.ObservablePrefs
import app.resources.ResourceProvider
import evnorix.calcy.R
import app.ui.FilteredList
import app.ui.MenuAction
import app.ui.MessageFilter
import app.ui.TextMatcher
import app.ui.ViewRegistry
import app.util.AppLog
import app.util.NumberOrdering
import app.util.TextFormatter

class PvpMonsterConfigPresenter(val gameStatsPreferences: PvpSettingsManager,
                                val gameStats: GameStats,
                                private val preferences: ObservablePrefs,
                                val resources: ResourceProvider) : ViewRegistry() {

    /**
     * Null means no filter. Its text and includeFamily are what setFilterText and setIncludeFamily
     * compare against to skip redundant work, and what updateFilterText echoes to the views.
     */
    private var activeFilter: TextFilter? = null
    /**
     * All edits go to this object. reloadFromPreferences replaces it, and saveIfChanged compares
     * its timestamp with the stored config's to decide whether to write it back.
     */
    private var monsterConfig = gameStatsPreferences.getPvpMonsterConfig().copy()
    /**
     * Persisted flag: refreshView opens the info dialog only while it is false, and showInfoDialog
     * sets it to true.
     */
    private var userHasSeenInitialInfo by BooleanPreference(preferences, "pref_pvp_conf_user_seen_info", false)
    private var sortMode: SortMode = SortMode.DefaultSortMode
    /**
     * Initializers run top to bottom, so this must stay below monsterConfig, sortMode and
     * activeFilter, which buildEntries reads (activeFilter is still null here).
     */
    private var entryList: FilteredList = buildEntries()

    interface PvpMonsterConfigView {
        fun showLoading()
        fun hideLoading()
        fun setEntries(entries: List<PvpMonsterEntry>)
        // Position is an index into the filtered list, the same index the view received from
        // setEntries.
        fun updateEntry(position: Int, entry: PvpMonsterEntry)
        fun shouldShowInfo(): Boolean
        fun showDialog(title: String, text: String)
        fun setSortModes(sortModes: List<SortMode>)
        fun setFilter(filter: String?, includeFamily: Boolean)
        fun setSortLabel(label: String)
        // Keys are leagues from the config and values are their ranks as decimal strings (see
        // updateRankOverrides).
        fun setRankOverrides(rankOverrides: Map<League2, String>)
        fun showLeagueMenuItems(league: League2, menuItems: List<MenuAction>)
        fun showOptionsMenu(
            title: String,
            message: String,
            confirm: MenuAction,
            neutral: MenuAction,
            cancel: MenuAction
        )
    }

    /**
     * Each mode is a Comparator used by buildEntries. Every mode falls back to compareByStats when
     * its own key is equal.
     */
    sealed class SortMode : Comparator<PvpMonsterEntry> {

        abstract fun labelFor(resources: ResourceProvider): String

        object DefaultSortMode : SortMode() {
            override fun labelFor(resources: ResourceProvider) = resources.getString(R.string.default_sort_label)

            override fun compare(o1: PvpMonsterEntry, o2: PvpMonsterEntry) = compareByDefault(o1, o2)
            private fun compareByDefault(o1: PvpMonsterEntry, o2: PvpMonsterEntry) = o1.compareByStats(o2)
        }

        /**
         * Orders by monsterName first and uses compareByStats only for equal names.
         */
        object ScoreSortMode : SortMode() {
            override fun labelFor(resources: ResourceProvider) = resources.getString(R.string.score_sort_label)

            override fun compare(o1: PvpMonsterEntry, o2: PvpMonsterEntry) = compareByScore(o1, o2)
            private fun compareByScore(o1: PvpMonsterEntry, o2: PvpMonsterEntry): Int {
                val nameComp = o1.compareByName(o2)
                return if (nameComp == 0) o1.compareByStats(o2) else nameComp
            }
        }

        /**
         * Passes the negated isUserEntry flags of both entries to NumberOrdering.compare and
         * breaks ties with compareByStats.
         */
        object FlagSortMode : SortMode() {
            override fun labelFor(resources: ResourceProvider) = resources.getString(R.string.user_entries_label)

            override fun compare(o1: PvpMonsterEntry, o2: PvpMonsterEntry) = compareByFlag(o1, o2)
            private fun compareByFlag(o1: PvpMonsterEntry, o2: PvpMonsterEntry): Int {
                val entryCompare = o1.compareUserEntry(o2)
                return if (entryCompare == 0) o1.compareByStats(o2) else entryCompare
            }
        }

        /**
         * A class rather than an object, so there is one instance per league. Having no equals
         * override, two instances for the same league are unequal under the != check in
         * setSortMode.
         */
        class LeagueSortMode(private val league: League2) : SortMode() {
            override fun labelFor(resources: ResourceProvider) = league.label(resources)
            override fun compare(o1: PvpMonsterEntry, o2: PvpMonsterEntry) = compareByLeague(o1, o2)
            private fun compareByLeague(o1: PvpMonsterEntry, o2: PvpMonsterEntry): Int {
                val entryCompare = o1.compareActiveLeague(o2, league)
                return if (entryCompare == 0) o1.compareByStats(o2) else entryCompare
            }

        }

        companion object {
            /**
             * String.compareTo is case-sensitive and lexicographic, so "Zubat" sorts before
             * "abra".
             */
            private fun PvpMonsterEntry.compareByName(o2: PvpMonsterEntry) = monsterName.compareTo(o2.monsterName)

            private fun PvpMonsterEntry.compareUserEntry(o2: PvpMonsterEntry): Int {
                return NumberOrdering.compare(configEntry.isUserEntry().not(), o2.configEntry.isUserEntry().not())
            }

            // Orders by generation, then temporary evolution, then name
            private fun PvpMonsterEntry.compareByStats(o2: PvpMonsterEntry): Int {
                val monComp = monster.generation.compareTo(o2.monster.generation)
                if (monComp == 0) {
                    val tempComp = monster.tempEvo.compareTo(o2.monster.tempEvo)
                    if (tempComp == 0) {
                        return monster.name.compareTo(o2.monster.name)
                    }
                    return tempComp
                }
                return monComp
            }

            /**
             * Like compareUserEntry, but on the negated result of hasLeague for the given league.
             */
            private fun PvpMonsterEntry.compareActiveLeague(o2: PvpMonsterEntry, league: League2): Int {
                return NumberOrdering.compare(configEntry.hasLeague(league).not(), o2.configEntry.hasLeague(league).not())
            }
        }
    }

    /**
     * Base for the list filters; MonsterIdFilter fills text with a monster name and sets
     * includeFamily to true.
     */
    private abstract class TextFilter(
        val text: String,
        val includeFamily: Boolean
    ) : MessageFilter<PvpMonsterEntry>

    /**
     * null equals null here, so clearing an already absent filter returns early. The previous
     * includeFamily is carried over, and a null text yields no filter at all.
     */
    fun setFilterText(text: String?) {
        if (text == activeFilter?.text) return
        setFilter(createFilter(text, activeFilter?.includeFamily))
    }

    /**
     * With no active filter the guard never returns. For example, setIncludeFamily(false) then
     * builds createFilter(null, false) = null and still reruns setFilter.
     */
    fun setIncludeFamily(includeFamily: Boolean) {
        if (activeFilter != null && includeFamily == activeFilter?.includeFamily) return
        setFilter(createFilter(activeFilter?.text, includeFamily))
    }

    /**
     * Unlike refreshView, it only re-sends entries and never shows or hides the loading state.
     */
    fun refreshInBackground() {
        BackgroundExecutor.runInBackground {
            reloadFromPreferences()
            BackgroundExecutor.runOnMainThread { applyCurrentFilter() }
        }
    }

    fun showInitialInfo(view: PvpMonsterConfigView) {
        showInfoDialog(view)
    }

    fun showSortInfo(view: PvpMonsterConfigView) {
        showHelpDialog(view)
    }

    /**
     * Full bind for a single view: it shows loading, reloads the config in the background, pushes
     * every piece of state to this view only, then opens the info dialog once if it was never
     * seen.
     */
    fun refreshView(view: PvpMonsterConfigView) {
        view.showLoading()
        BackgroundExecutor.runInBackground {
            reloadFromPreferences()
            BackgroundExecutor.runOnMainThread {
                bindView(view)
                view.hideLoading()
                if (userHasSeenInitialInfo.not() && view.shouldShowInfo()) {
                    showInfoDialog(view)
                }
            }
        }
    }

    /**
     * The dialog's confirm action calls applyUserFilter(true), which keeps user edits; cancel
     * overwrites them; neutral does nothing. Both paths rebuild from
     * PvpMonsterConfigImpl.fromGameStats.
     */
    fun showFamilyFilterMenu(view: PvpMonsterConfigView) {
        // Asks whether to keep user entries only when there are user entries. Otherwise it
        // overwrites without asking.
        if (monsterConfig.hasUserEntries()) {
            view.showOptionsMenu(
                confirm = MenuAction(resources.getString(R.string.keep_user_entries_label)) { applyUserFilter(true) },
                neutral = MenuAction(resources.getString(R.string.cancel_label)) {},
                cancel = MenuAction(resources.getString(R.string.overwrite_label)) { applyUserFilter(false) },
                title = resources.getString(R.string.load_defaults_title),
                message = resources.getString(R.string.overwrite_question)
            )
        } else {
            applyUserFilter(false)
        }
    }

    /**
     * Same dialog flow as showFamilyFilterMenu, but the new config comes from
     * PvpMonsterConfigHelper.createConfig.
     */
    fun showUserFilterMenu(view: PvpMonsterConfigView) {
        if (monsterConfig.hasUserEntries()) {
            view.showOptionsMenu(
                confirm = MenuAction(resources.getString(R.string.keep_user_entries_label)) { applyDefaultFilter(true) },
                neutral = MenuAction(resources.getString(R.string.cancel_label)) {},
                cancel = MenuAction(resources.getString(R.string.overwrite_label)) { applyDefaultFilter(false) },
                title = resources.getString(R.string.load_config_title),
                message = resources.getString(R.string.overwrite_question)
            )
        } else {
            applyDefaultFilter(false)
        }
    }

    /**
     * Re-sorting happens only through scheduleRefresh, which rebuilds the whole list in the
     * background with the new comparator.
     */
    fun setSortMode(newSortMode: SortMode) {
        if (sortMode != newSortMode) {
            sortMode = newSortMode
            updateSortLabel(getViews())
            scheduleRefresh()
        }
    }

    /**
     * Walks the unfiltered source, so hidden entries are changed too. Monsters with
     * hasIndividual() get a USER entry with no leagues; others keep their entry. With resetEntries
     * false, the current list stays visible meanwhile.
     */
    fun resetToDefaults() {
        applyConfigToEntries(keepUser = false, resetEntries = false) { monster, entry ->
            if (monster.hasIndividual()) PvpMonsterConfigImpl.MonsterLeagueEntry(
                PvpMonsterConfigImpl.EntrySource.USER,
                emptyList()
            ) else entry
        }
    }

    /**
     * Detects a change by timestamp only, not by comparing entries.
     */
    fun saveIfChanged() {
        if (gameStatsPreferences.getPvpMonsterConfig().timestamp != monsterConfig.timestamp) {
            gameStatsPreferences.applyPvpMonsterConfig(monsterConfig.copy(), true, false)
        }
    }

    /**
     * Replaces any text filter with one that matches by the history monster's getBaseAttack value.
     */
    fun setFilterFromHistory(item: HistoryItem) {
        setFilter(MonsterIdFilter(item.monster))
    }

    fun setLeagueRankFromText(league: League2, str: String?) {
        if (str != null && str.trim().isEmpty().not()) {
            // Surrounding spaces are trimmed before parsing, so "1500 " gives 1500.
            // Blank input is rejected.
            val rank = str.trim().toIntOrNull()
            // Parsing "abc" gives null and is ignored, and entering the rank the league already
            // has (for example "1500" when getMinCp returns 1500) changes nothing.
            if (rank != null && rank != monsterConfig.config.getMinCp(league))
                setLeagueRank(league, rank)
        }
    }

    /**
     * Builds three actions: clear, apply default rank, and either enable or disable, depending on
     * whether PreferenceConverter reports the league as open.
     */
    fun showLeagueMenu(view: PvpMonsterConfigView, league: League2) {
        val enableItem = if (!PreferenceConverter.INSTANCE.isLeagueOpen(league, gameStats)) {
            resources.getString(R.string.enable_league_label) to { enableLeague(league) }
        } else {
            resources.getString(R.string.disable_league_label) to { disableLeague(league) }
        }
        val menuitems = MenuAction.Companion.fromPairs(
            resources.getString(R.string.clear_label) to { clearLeagueRank(league) },
            resources.getString(R.string.apply_default_rank_label) to { applyLeagueRank(league) },
            enableItem
        )
        @Suppress("UNCHECKED_CAST")
        view.showLeagueMenuItems(league, menuitems as List<MenuAction>)
    }

    /**
     * Sets the league's rank to its defaultMinCp. It then calls withLeague(league, false) only on
     * entries that pass the current filter, and merges and persists the result through
     * applyConfig.
     */
    fun applyLeagueRank(league: League2) {
        setLeagueRank(league, league.defaultMinCp)
        applyConfigToMatches(keepUser = false, resetEntries = false) { _, entry ->
            entry.withLeague(league, false)
        }
    }

    private fun enableLeague(league: League2) {
        gameStatsPreferences.setLeagueActive(league, true)
        scheduleRefresh()
    }

    private fun disableLeague(league: League2) {
        gameStatsPreferences.setLeagueActive(league, false)
        scheduleRefresh()
    }

    /**
     * Sets the rank to 0 and calls withLeague(league, true) on the filtered entries, then merges
     * and persists the result.
     */
    private fun clearLeagueRank(league: League2) {
        setLeagueRank(league, 0)
        applyConfigToMatches(keepUser = false, resetEntries = false) { _, entry ->
            entry.withLeague(league, true)
        }
    }

    /**
     * Without a stored entry, the toggle starts from League2.defaults(). For example, leagues {A,
     * B} with B toggled become {A}, and with C toggled become {A, B, C}. The result is always
     * marked USER.
     */
    fun toggleEntryLeague(position: Int, league: League2) {
        AppLog.debug(
            TAG,
            "onListEntryLeagueClicked() called with: position = [" + position + "], league = [" + league + "]"
        )
        val entry = entryList[position] as PvpMonsterEntry
        val monster = entry.monster
        val cpLimit: MonsterLeagueEntry? = monsterConfig.getCpLimit(monster)
        val leagues = cpLimit?.leagues ?: League2.defaults()
        val newLeagues = if (leagues.contains(league)) leagues - league else leagues + league
        replaceEntry(
            position,
            monster,
            PvpMonsterConfigImpl.MonsterLeagueEntry(PvpMonsterConfigImpl.EntrySource.USER, newLeagues)
        )
    }

    /**
     * Only a stored user entry is reverted: its leagues are kept and its source becomes DEFAULT. A
     * missing or default entry leaves everything as is.
     */
    fun resetEntryToDefault(position: Int) {
        val monster = (entryList[position] as PvpMonsterEntry).monster
        val entry = monsterConfig.getCpLimit(monster) ?: return
        if (!entry.isUserEntry()) return
        replaceEntry(
            position, monster,
            PvpMonsterConfigImpl.MonsterLeagueEntry(PvpMonsterConfigImpl.EntrySource.DEFAULT, entry.leagues)
        )
    }

    /**
     * position indexes the filtered list, and sourceIndex maps it to the unfiltered source. The
     * row is replaced in place and only that row is pushed, with no re-sort or re-filter.
     */
    private fun replaceEntry(
        position: Int,
        monster: MonsterStats,
        entry: PvpMonsterConfigImpl.MonsterLeagueEntry
    ) {
        val view = PvpMonsterEntry.Companion.create(monster, entry, gameStats)
        monsterConfig.putEntry(monster, entry)
        val index = entryList.sourceIndex(position)
        @Suppress("UNCHECKED_CAST")
        (entryList.source as MutableList<PvpMonsterEntry>)[index] = view
        updateEntryAt(getViews(), position)
    }

    /**
     * Rebuilding re-reads monsterConfig with the current sortMode and activeFilter. The views are
     * then re-sent entries and told to hide loading.
     */
    private fun scheduleRefresh() {
        BackgroundExecutor.runInBackground {
            entryList = buildEntries()
            BackgroundExecutor.runOnMainThread { pushEntriesToViews() }
        }
    }

    private fun pushEntriesToViews() {
        val views = getViews()
        notifyViews(views)
        updateEntries(views)
    }

    /**
     * A null includeFamily, as when no filter was active yet, defaults to false.
     */
    private fun createFilter(text: String?, includeFamily: Boolean?): TextFilter? {
        return if (text == null) null else MonsterNameFilter(text, includeFamily ?: false)
    }

    /**
     * Changes the rank in the working copy and pushes the new rank map to all views at once on the
     * calling thread.
     */
    private fun setLeagueRank(league: League2, rank: Int) {
        monsterConfig.setLeagueMinCp(league, rank)
        updateRankOverrides(getViews())
    }

    /**
     * Order: store the filter, echo it to views, show loading, then filter in the background.
     * applyFilter later posts the entries and hides loading.
     */
    private fun setFilter(filter: TextFilter?) {
        activeFilter = filter
        val views = getViews()
        updateFilterText(views)
        dismissViews(views)
        BackgroundExecutor.runInBackground {
            applyFilter(filter)
        }
    }

    /**
     * Runs on the background thread and changes the existing list's filter instead of rebuilding
     * entries.
     */
    private fun applyFilter(filter: TextFilter?) {
        entryList.updateFilter(filter)
        BackgroundExecutor.runOnMainThread {
            updateViews()
        }
    }

    private fun updateViews() {
        val views = getViews()
        updateEntries(views)
        notifyViews(views)
    }

    private fun applyCurrentFilter() {
        updateEntries(getViews())
    }

    private fun dismissViews(views: List<PvpMonsterConfigView>) {
        views.forEach { it.showLoading() }
    }

    private fun notifyViews(views: List<PvpMonsterConfigView>) {
        views.forEach { it.hideLoading() }
    }

    /**
     * The dialog counts as seen as soon as it is handed to the view.
     */
    private fun showInfoDialog(view: PvpMonsterConfigView) {
        view.showDialog(
            resources.getString(R.string.info_title),
            TextFormatter.INSTANCE.format(
                resources.getString(R.string.info_text),
                resources.getString(R.string.load_config_title),
                resources.getString(R.string.load_defaults_title),
                resources.getString(R.string.clear_label),
                resources.getString(R.string.user_entries_label),
                resources.getString(R.string.info_hint)
            )
        )
        userHasSeenInitialInfo = true
    }

    private fun showHelpDialog(view: PvpMonsterConfigView) {
        view.showDialog(
            resources.getString(R.string.load_config_title),
            TextFormatter.INSTANCE.format(
                resources.getString(R.string.load_config_help_text),
                resources.getString(R.string.help_details),
                resources.getString(R.string.help_note)
            )
        )
    }

    /**
     * Replaces both the working config and the list. It is called from background blocks in
     * refreshView and refreshInBackground.
     */
    private fun reloadFromPreferences() {
        monsterConfig = gameStatsPreferences.getPvpMonsterConfig().copy()
        entryList = buildEntries()
    }

    /**
     * Views are whichever ViewRegistry items implement PvpMonsterConfigView, so every update
     * reaches all registered views.
     */
    private fun getViews(): List<PvpMonsterConfigView> = items.filterIsInstance<PvpMonsterConfigView>()

    /**
     * Pushes the complete screen state to the given views only, leaving other registered views
     * unchanged.
     */
    private fun bindView(view: PvpMonsterConfigView) {
        val views = listOf(view)
        updateFilterText(views)
        updateEntries(views)
        updateRankOverrides(views)
        updateSortLabel(views)
        updateSortModes(views)
    }

    /**
     * resetEntries is true, so the list is emptied and shown empty before the new config is built.
     */
    private fun applyUserFilter(show: Boolean) {
        applyConfig(show, resetEntries = true) {
            PvpMonsterConfigImpl.Companion.fromGameStats(
                monsterConfig.config,
                gameStats
            )
        }
    }

    private fun applyDefaultFilter(show: Boolean) {
        applyConfig(show, resetEntries = true) {
            PvpMonsterConfigHelper.INSTANCE.createConfig(
                monsterConfig.config,
                gameStats
            )
        }
    }

    // With keepUser set, entries the user has edited are not overwritten
    private fun applyConfig(
        keepUser: Boolean,
        resetEntries: Boolean,
        createConfig: () -> PvpMonsterConfigImpl
    ) {
        // Replacing the list with an empty one makes views show nothing until the background
        // rebuild posts new entries.
        if (resetEntries) {
            entryList = FilteredList(ArrayList<PvpMonsterEntry>())
            updateEntries(getViews())
        }
        dismissViews(getViews())
        // Each pair from createConfig is written unless keepUser is set and the current entry is a
        // user entry. Ids with no current entry are always written. The working copy is then
        // persisted and the list rebuilt.
        BackgroundExecutor.runInBackground {
            createConfig()
                .forEach { (id, entry) ->
                    if (!keepUser || monsterConfig.findEntry(id)?.isUserEntry() != true) {
                        monsterConfig.setEntry(id, entry)
                    }
                }
            // Persists at once, whereas row edits through replaceEntry wait for saveIfChanged.
            gameStatsPreferences.applyPvpMonsterConfig(
                monsterConfig.copy(),
                true,
                false
            )
            entryList = buildEntries()
            BackgroundExecutor.runOnMainThread {
                val views = getViews()
                updateEntries(views)
                notifyViews(views)
            }
        }
    }

    /**
     * Ids for which createMonster returns null are dropped. The rest are sorted with sortMode and
     * wrapped with activeFilter.
     */
    private fun buildEntries(): FilteredList {
        val entries = monsterConfig
            .mapNotNull { (id, entry) ->
                val monster = MonsterId.Companion.createMonster(gameStats, id) ?: return@mapNotNull null
                PvpMonsterEntry.Companion.create(monster, entry, gameStats)
            }
        val sortedEntries = entries.sortedWith(sortMode).toMutableList()
        return FilteredList(sortedEntries, activeFilter)
    }

    /**
     * Each view gets its own ArrayList copy of the filtered entries, so later changes to entryList
     * do not alter the list a view already holds.
     */
    private fun updateEntries(views: List<PvpMonsterConfigView>) {
        @Suppress("UNCHECKED_CAST")
        views.forEach { it.setEntries(ArrayList(entryList as List<PvpMonsterEntry>)) }
    }

    private fun updateEntryAt(views: List<PvpMonsterConfigView>, position: Int) {
        val entry = entryList[position] as PvpMonsterEntry
        views.forEach { it.updateEntry(position, entry) }
    }

    /**
     * toInt() drops any fractional part before formatting, so a rank of 1500 becomes "1500".
     */
    private fun updateRankOverrides(views: List<PvpMonsterConfigView>) {
        val rankMap = monsterConfig.config
            .toMap()
            .mapValues { it.value.toInt().toString() }
        views.forEach { it.setRankOverrides(rankMap) }
    }

    /**
     * Three fixed modes plus one LeagueSortMode per default league. New league instances are
     * created on each call.
     */
    private fun updateSortModes(views: List<PvpMonsterConfigView>) {
        val sortModes = (listOf(
            SortMode.DefaultSortMode,
            SortMode.ScoreSortMode,
            SortMode.FlagSortMode
        ) + defaultLeagues.map { SortMode.LeagueSortMode(it) })
        views.forEach { it.setSortModes(sortModes) }
    }

    /**
     * The label is the sort_by_label text, a colon and a space, then the mode's own label.
     */
    private fun updateSortLabel(views: List<PvpMonsterConfigView>) {
        val label = resources.getString(R.string.sort_by_label) + ": " + sortMode.labelFor(resources)
        views.forEach { it.setSortLabel(label) }
    }

    private fun updateFilterText(views: List<PvpMonsterConfigView>) {
        val filter = activeFilter?.text
        val includeFamily = activeFilter?.includeFamily ?: false
        views.forEach { it.setFilter(filter, includeFamily) }
    }

    /**
     * Iterates entryList itself, that is the filtered entries, so only entries matching the active
     * filter are changed. It returns monsterConfig as the config that applyConfig merges.
     */
    private fun applyConfigToMatches(
        keepUser: Boolean,
        resetEntries: Boolean,
        entryConfig: (MonsterStats, MonsterLeagueEntry) -> MonsterLeagueEntry
    ) {
        applyConfig(keepUser, resetEntries) {
            @Suppress("UNCHECKED_CAST")
            (entryList as List<PvpMonsterEntry>).forEach { entry ->
                monsterConfig.putEntry(entry.monster, entryConfig(entry.monster, entry.configEntry))
            }
            monsterConfig
        }
    }

    /**
     * Unlike applyConfigToMatches, it iterates the unfiltered source list, so every loaded entry
     * is passed through entryConfig.
     */
    private fun applyConfigToEntries(
        keepUser: Boolean,
        resetEntries: Boolean,
        entryConfig: (MonsterStats, MonsterLeagueEntry) -> MonsterLeagueEntry
    ) {
        applyConfig(keepUser, resetEntries) {
            @Suppress("UNCHECKED_CAST")
            val btCheckResult = entryList.source as List<PvpMonsterEntry>
            btCheckResult.forEach { entry ->
                monsterConfig.putEntry(entry.monster, entryConfig(entry.monster, entry.configEntry))
            }
            monsterConfig
        }
    }

    companion object {
        private val TAG = PvpMonsterConfigPresenter::class.simpleName!!
        /**
         * Evaluated once; the league sort modes and the default leagues come from this list.
         */
        val defaultLeagues: List<League2> = League2.defaults()
    }

    private class MonsterNameFilter(text: String, includeFamily: Boolean) : TextFilter(text, includeFamily) {

        private val nameFilter = TextMatcher(text, true)

        // Match results per monster; with includeFamily the result is shared by the whole family
        private val familyCache = mutableMapOf<MonsterId, Boolean>()

        /**
         * With includeFamily, the first lookup in a family checks all base evolutions and caches
         * that one result under each of their ids. Later family members then hit the cache; for
         * example, once one base evolution matches "char", every entry whose id was cached reads
         * true.
         */
        override fun matches(element: PvpMonsterEntry?): Boolean {
            val monsterId = MonsterId.Companion.idOf(element!!.monster)
            return familyCache.getOrPut(monsterId) {
                if (includeFamily) {
                    val baseEvolutions = element.monster.getBaseEvolutions()
                    baseEvolutions
                        .any { nameFilter.matches(it) }
                        .also { match ->
                            baseEvolutions.forEach { monster ->
                                familyCache[MonsterId.Companion.idOf(monster)] = match
                            }
                        }
                } else {
                    nameFilter.matches(element.monster)
                }
            }
        }

        override fun toString(): String {
            return "MonsterNameFilter(filterText=$text, includeFamily=$includeFamily)"
        }
    }

    /**
     * Uses the monster's name as the filter text and includeFamily true, so the views show that
     * name with the family option on.
     */
    private class MonsterIdFilter(monster: MonsterStats) :
        TextFilter(monster.name, true) {

        /**
         * Entries match when their monster's getBaseAttack equals this value.
         */
        private val monsterNumber: Int = monster.getBaseAttack()

        override fun matches(element: PvpMonsterEntry?): Boolean {
            return element!!.monster.getBaseAttack() == monsterNumber
        }

    }

}
