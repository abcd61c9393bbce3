/*
 * Holds the state of a PvP IV ranking screen (monster, chosen evolution, league, selected IV and
 * two boolean preferences) and pushes it to every registered PvpItemView. Changes to monster,
 * evolution, league or preferences go through recomputeIvs, which ranks combinations on a
 * background thread and stores them in ivEntries; publishIvs then builds the shown PvpIvListEntry
 * list from them. A change of selection alone skips ranking and only re-marks the existing
 * entries. Each background step snapshots its inputs and drops its result if the fields changed in
 * the meantime, and all view updates are posted to the UI thread.
 */
package app.pvp.details;

import app.evdelin.PvpIvListEntry;
import app.concurrent.BackgroundExecutor;
import app.gamedata.IvCombination;
import app.powerup.preview.CombinationViewModel;
import app.preferences.BooleanPreference;
import app.prefs.ObservablePrefs;
import app.resources.ResourceProvider;
import app.server.ExceptionReporter;
import app.ui.ViewRegistry;

import com.evnorix.calcy.calc.CandidateFinder;
import com.evnorix.calcy.calc.League2;
import com.evnorix.calcy.calc.PvpRankCalc;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterFamily;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStats;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class PvpDetailsPresenter extends ViewRegistry {
    /**
     * Property references handed to BooleanPreference.getValue and setValue: index 0 is used with
     * xlCandyPref, index 1 with bestBuddyPref.
     */
    static final KProperty[] $$delegatedProperties = new KProperty[]{Reflection.mutableProperty1(new MutablePropertyReference1Impl(PvpDetailsPresenter.class, "pvpIvIncludeXlCandy", "getPvpIvIncludeXlCandy()Z", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(PvpDetailsPresenter.class, "pvpIvIncludeBestBuddy", "getPvpIvIncludeBestBuddy()Z", 0))};
    public static final Companion Companion = new Companion(null);
    private static final String TAG;
    private final BooleanPreference bestBuddyPref;
    private final GameStats gameStats;
    private final boolean ivSelectionEnabled;
    /**
     * Full ranked list from the latest accepted computeIvs; stays null until the first ranking
     * finishes, and publishIvs does nothing while it is null.
     */
    private List ivEntries;
    private League2 currentLeague;
    private IvCombination selectedIv;
    /**
     * Evolution list built from the current monster; rebuilt only when the monster changes.
     */
    private List filters;
    private double levelBonus;
    private MonsterShadow monster;
    private MonsterStats selectedEvo;
    private final ExceptionReporter exceptionReporter;
    /**
     * Entries currently shown: the top topCount ranked combinations plus the selected one. It is
     * null until buildIvEntries first completes, and the views then get an empty list.
     */
    private List visibleEntries;
    private final BooleanPreference xlCandyPref;
    private final ResourceProvider resources;
    private final CandidateFinder pvpRankCalculator;
    /**
     * Number of leading ranked entries shown regardless of selection.
     */
    private final int topCount;

    static {
        String tag = Reflection.getOrCreateKotlinClass(PvpDetailsPresenter.class).getSimpleName();
        Intrinsics.checkNotNull(tag);
        TAG = tag;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

    public interface PvpItemView {
        void applyFilters(List filters);

        void applyEvolution(MonsterStats evoForm);

        void reset();

        void applyVisuals(League2 league, List pvpIvVisual, boolean delayed);

        void applyToggles(boolean xlCandy, boolean bestBuddy);
    }

    public PvpDetailsPresenter(ObservablePrefs preferences, GameStats gameStats, ResourceProvider resources, CandidateFinder pvpRankCalculator, ExceptionReporter exceptionReporter, int topCount, boolean ivSelectionEnabled) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        Intrinsics.checkNotNullParameter(resources, "resources");
        Intrinsics.checkNotNullParameter(pvpRankCalculator, "pvpRankCalculator");
        Intrinsics.checkNotNullParameter(exceptionReporter, "exceptionReporter");
        this.gameStats = gameStats;
        this.resources = resources;
        this.pvpRankCalculator = pvpRankCalculator;
        this.exceptionReporter = exceptionReporter;
        this.topCount = topCount;
        this.ivSelectionEnabled = ivSelectionEnabled;
        // The screen starts on the shadow form of family 1's primary form; getFamily must not
        // return null here.
        MonsterFamily family = gameStats.getFamily(1);
        Intrinsics.checkNotNull(family);
        this.monster = family.getPrimaryForm().findShadowForm();
        // monster must be set first, because buildFilters and getSelectedEvo both read it.
        this.filters = buildFilters();
        this.selectedEvo = getSelectedEvo();
        this.xlCandyPref = new BooleanPreference(preferences, "pref_evdelin_pvp_iv_allow_xl_candy", true, null, 8, null);
        this.bestBuddyPref = new BooleanPreference(preferences, "pref_evdelin_pvp_iv_allow_best_buddy", false, null, 8, null);
        this.currentLeague = League2.GREAT;
        // Both preference objects must exist before this call, and currentLeague before
        // recomputeIvs, which snapshots selectedEvo, levelBonus and currentLeague.
        this.levelBonus = computeBonusLevel();
        recomputeIvs();
    }

    public final void setIncludeXlCandy(boolean setting) {
        // Setting the same value again does nothing, so no ranking is started.
        if (setting == getXlCandyPref()) {
            return;
        }
        saveXlCandyPref(setting);
        onSettingChanged();
    }

    private final void onIvSelectionChanged() {
        recomputeIvVisuals();
    }

    private final void onSettingChanged() {
        // The bonus is recomputed before recomputeIvs snapshots it; computeIvs compares its
        // snapshot with this field and would otherwise discard the new result.
        this.levelBonus = computeBonusLevel();
        updateItemToggles((List) getItems());
        recomputeIvs();
    }

    public final void setLeague(League2 pvpLeague) {
        Intrinsics.checkNotNullParameter(pvpLeague, "league");
        if (this.currentLeague == pvpLeague) {
            return;
        }
        this.currentLeague = pvpLeague;
        recomputeIvs();
    }

    public final void bindItemLater(PvpItemView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        final PvpDetailsPresenter presenter = this;
        // Defers the full bind to the UI thread so the view receives the presenter state as it is
        // when the post runs.
        BackgroundExecutor.Instance.runOnUiThread(() -> bindItemNow(presenter, view));
    }

    private static final void bindItemNow(PvpDetailsPresenter presenter, PvpItemView view) {
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        Intrinsics.checkNotNullParameter(view, "$view");
        presenter.bindItem(view);
    }

    /**
     * Default-argument bridge: when bit 2 of mask is set, the caller omitted
     * reset_entries_directly and it becomes false.
     */
    public static void setMonsterWithDefault(PvpDetailsPresenter pvpDetailsPresenter, MonsterShadow monsterShadow, boolean reset_entries_directly, int mask, Object marker) {
        if ((mask & 2) != 0) {
            reset_entries_directly = false;
        }
        pvpDetailsPresenter.setMonster(monsterShadow, reset_entries_directly);
    }

    public final void setMonster(MonsterShadow monsterShadow, boolean reset_entries_directly) {
        Intrinsics.checkNotNullParameter(monsterShadow, "monsterShadow");
        MonsterShadow monsterShadow2 = this.monster;
        // An equal monster is skipped unless the caller forces a recompute, as
        // onHistoryItemSelected does after changing the selected IV.
        if (Intrinsics.areEqual(monsterShadow2, monsterShadow) && !reset_entries_directly) {
            return;
        }
        this.monster = monsterShadow;
        this.filters = buildFilters();
        // Picking a new monster resets the chosen evolution to that monster's own stats.
        MonsterStats monster = getSelectedEvo();
        this.selectedEvo = monster;
        recomputeIvs();
    }

    public final void setSelectedIv(IvCombination ivCombo) {
        if (Intrinsics.areEqual(ivCombo, this.selectedIv)) {
            return;
        }
        this.selectedIv = ivCombo;
        // Only rebuilds the shown list from the existing ranking, with no reset of the views;
        // nothing happens until a ranking exists.
        publishIvs(false);
    }

    public final void onHistoryItemSelected(HistoryItem historyItem) {
        Intrinsics.checkNotNullParameter(historyItem, "item");
        IvCombination ivCombination = historyItem.getIvCombination();
        // Prefers the exact IV combination; the IV spread is used only for perfect IVs, otherwise
        // the selection becomes null.
        if (ivCombination == null) {
            IvCombination ivSpread = historyItem.getIvSpread();
            if (!historyItem.isPerfectIvs()) {
                ivSpread = null;
            }
            ivCombination = ivSpread;
        }
        boolean reset_entries_directly = false;
        // selectedIv is assigned directly rather than through setSelectedIv, and the change forces
        // setMonster to rerank even for the same monster, so one ranking pass publishes the new
        // selection with a view reset.
        if (!Intrinsics.areEqual(this.selectedIv, ivCombination)) {
            reset_entries_directly = true;
            this.selectedIv = ivCombination;
        }
        setMonster(historyItem.getMonsterWithFlag(), reset_entries_directly);
    }

    public final MonsterStats getSelectedEvo() {
        return this.monster.getMonster();
    }

    public final int getMonsterLevel() {
        return this.monster.getShadowFormFlag();
    }

    public final void setSelectedEvo(MonsterShadow selectedEvo) {
        Intrinsics.checkNotNullParameter(selectedEvo, "evo");
        // Compares against the stored evolution, not the monster; monster and filters stay
        // unchanged, so only the evolution and ranking are refreshed.
        if (Intrinsics.areEqual(selectedEvo.getMonster(), this.selectedEvo)) {
            return;
        }
        MonsterStats monster = selectedEvo.getMonster();
        this.selectedEvo = monster;
        updateItemEvolution((List) getItems());
        recomputeIvs();
    }

    public final void onIvSelected(IvCombination ivCombo) {
        Intrinsics.checkNotNullParameter(ivCombo, "iv");
        // When selection is disabled, taps on entries leave the selection untouched.
        if (!this.ivSelectionEnabled) {
            return;
        }
        if (Intrinsics.areEqual(ivCombo, this.selectedIv)) {
            return;
        }
        this.selectedIv = ivCombo;
        // Re-marks the already shown entries without reranking.
        onIvSelectionChanged();
    }

    public final void onIvEntrySelected(PvpIvListEntry pvpIv) {
        Intrinsics.checkNotNullParameter(pvpIv, "entry");
        onIvSelected(pvpIv.getStats());
    }

    public final void setIncludeBestBuddy(boolean setting) {
        if (setting == getBestBuddyPref()) {
            return;
        }
        saveBestBuddyPref(setting);
        onSettingChanged();
    }

    /**
     * With XL candy on and best buddy off the result is 10.0 + 40.0 + 0.0 = 50.0; with both off it
     * is 40.0; the best buddy part comes from gameStats.getLevelBonus().
     */
    private final double computeBonusLevel() {
        double xlCandyBonus = getXlCandyPref() ? 10.0 : 0.0;
        return xlCandyBonus + 40.0 + (getBestBuddyPref() ? this.gameStats.getLevelBonus() : 0.0);
    }

    /**
     * Pushes every piece of current state to a single newly bound view, in the order filters,
     * evolution, shown entries, toggles.
     */
    private final void bindItem(PvpItemView view) {
        List items = CollectionsKt.listOf(view);
        updateItemFilters(items);
        updateItemEvolution(items);
        updateItemsVisuals(items, false);
        updateItemToggles(items);
    }

    private final List buildFilters() {
        return CombinationViewModel.Companion.buildEvolutionList(getSelectedEvo(), getMonsterLevel());
    }

    private final boolean getBestBuddyPref() {
        return ((Boolean) this.bestBuddyPref.getValue(this, $$delegatedProperties[1])).booleanValue();
    }

    private final boolean getXlCandyPref() {
        return ((Boolean) this.xlCandyPref.getValue(this, $$delegatedProperties[0])).booleanValue();
    }

    private final void resetItems(List<? extends PvpItemView> items) {
        for (PvpItemView pvpItemView : items) {
            pvpItemView.reset();
        }
    }

    private final void saveBestBuddyPref(boolean enabled) {
        this.bestBuddyPref.setValue(this, $$delegatedProperties[1], enabled);
    }

    private final void saveXlCandyPref(boolean enabled) {
        this.xlCandyPref.setValue(this, $$delegatedProperties[0], enabled);
    }

    private final void updateItemEvolution(List<? extends PvpItemView> items) {
        MonsterStats monsterStats = this.selectedEvo;
        for (PvpItemView pvpItemView : items) {
            pvpItemView.applyEvolution(monsterStats);
        }
    }

    private final void updateItemFilters(List<? extends PvpItemView> items) {
        List list = this.filters;
        for (PvpItemView pvpItemView : items) {
            pvpItemView.applyFilters(list);
        }
    }

    private final void updateItemsVisuals(List<? extends PvpItemView> items, boolean delayed) {
        List entries;
        League2 league = this.currentLeague;
        List list = this.visibleEntries;
        // Views get the copyToArrayList result of visibleEntries, or an empty list while no
        // entries exist yet.
        if (list == null || (entries = app.util.CollectionsKt.copyToArrayList(list)) == null) {
            entries = CollectionsKt.emptyList();
        }
        for (PvpItemView pvpItemView : items) {
            pvpItemView.applyVisuals(league, entries, delayed);
        }
    }

    private final void updateItemToggles(List<? extends PvpItemView> items) {
        boolean xlCandyPref = getXlCandyPref();
        boolean bestBuddyPref = getBestBuddyPref();
        for (PvpItemView pvpItemView : items) {
            pvpItemView.applyToggles(xlCandyPref, bestBuddyPref);
        }
    }

    private final void recomputeIvs() {
        // Inputs are read on the calling thread and passed to the background task, so computeIvs
        // can compare them with the fields once the ranking returns.
        final MonsterStats monsterStats = this.selectedEvo;
        final double levelBonus = this.levelBonus;
        final League2 league2 = this.currentLeague;
        final PvpDetailsPresenter presenter = this;
        BackgroundExecutor.Instance.runInBackground(() -> computeIvs(monsterStats, levelBonus, league2, presenter));
    }

    private static final void computeIvs(MonsterStats selectedEvoForm, double levelBonus, League2 currentPvpLeague, PvpDetailsPresenter presenter) {
        Intrinsics.checkNotNullParameter(selectedEvoForm, "$selectedEvo");
        Intrinsics.checkNotNullParameter(currentPvpLeague, "$currentPvpLeague");
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        // Ranks all IV combinations for the snapshotted evolution, bonus and league using the
        // injected calculator.
        List newIvs = PvpRankCalc.INSTANCE.rankCombinations(levelBonus, selectedEvoForm, currentPvpLeague, presenter.pvpRankCalculator);
        // Drop the result if the inputs changed while it was computed
        if (!Intrinsics.areEqual(selectedEvoForm, presenter.selectedEvo) || levelBonus != presenter.levelBonus || currentPvpLeague != presenter.currentLeague) {
            return;
        }
        // Stored only when it matches the current inputs; publishing with true resets the views
        // before the new list arrives.
        presenter.ivEntries = newIvs;
        presenter.publishIvs(true);
    }

    private final void publishIvs(boolean reset_entries_directly) {
        final List pvpIv = this.ivEntries;
        if (pvpIv == null) {
            return;
        }
        // The reset is posted to the UI thread before the background build starts, so the views
        // are cleared ahead of the refresh that the build posts later.
        if (reset_entries_directly) {
            final PvpDetailsPresenter presenter = this;
            BackgroundExecutor.Instance.runOnUiThread(() -> resetItemsFromEntries(presenter));
        }
        // The selection is snapshotted so buildIvEntries can tell whether it changed during the
        // build.
        final IvCombination selectedIv = this.selectedIv;
        final PvpDetailsPresenter presenter = this;
        BackgroundExecutor.Instance.runInBackground(() -> buildIvEntries(selectedIv, pvpIv, presenter));
    }

    private static final void buildIvEntries(IvCombination ivCombination, List $pvpIv, PvpDetailsPresenter presenter) {
        Intrinsics.checkNotNullParameter($pvpIv, "$pvpIv");
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        Iterable iterable = (Iterable) $pvpIv;
        // Linear search for the first ranked entry whose IV equals the selection; selectedEntry is
        // null when none matches, for example when the selection is null.
        Iterator it = iterable.iterator();
        Object next;
        do {
            if (!it.hasNext()) {
                next = null;
                break;
            }
            next = it.next();
        } while (!Intrinsics.areEqual(((PvpRankCalc.RankedCombination) next).getIv(), ivCombination));
        PvpRankCalc.RankedCombination selectedEntry = (PvpRankCalc.RankedCombination) next;
        // Top entries, plus the selected one if it is not among them
        Iterable shownEntries = (Iterable) app.util.CollectionsKt.withNullableElement(CollectionsKt.take(iterable, presenter.topCount), selectedEntry);
        ArrayList updatedEntries = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(shownEntries, 10));
        for (PvpRankCalc.RankedCombination entry : (Iterable<PvpRankCalc.RankedCombination>) shownEntries) {
            // An entry is marked selected by IV equality, so at most the entries holding the
            // selected IV are marked.
            boolean selected = Intrinsics.areEqual(entry.getIv(), ivCombination);
            updatedEntries.add(new PvpIvListEntry(entry, selected));
        }
        // A selection changed during the build makes this list stale; the newer publish or re-mark
        // replaces it instead.
        if (!Intrinsics.areEqual(ivCombination, presenter.selectedIv)) {
            return;
        }
        presenter.visibleEntries = updatedEntries;
        // Views are touched only on the UI thread.
        BackgroundExecutor.Instance.runOnUiThread(() -> refreshItemsFromEntries(presenter));
    }

    private static final void refreshItemsFromEntries(PvpDetailsPresenter presenter) {
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        presenter.updateItemsVisuals((List) presenter.getItems(), false);
    }

    private static final void resetItemsFromEntries(PvpDetailsPresenter presenter) {
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        presenter.resetItems((List) presenter.getItems());
    }

    private final void recomputeIvVisuals() {
        // Nothing has been published yet, so there is nothing to re-mark; the next publishIvs
        // applies the selection.
        List visibleEntries = this.visibleEntries;
        if (visibleEntries == null) {
            return;
        }
        final IvCombination selectedIv = this.selectedIv;
        final PvpDetailsPresenter presenter = this;
        BackgroundExecutor.Instance.runInBackground(() -> computeIvVisuals(visibleEntries, selectedIv, presenter));
    }

    private static final void computeIvVisuals(List visibleEntries, IvCombination selectedIv, PvpDetailsPresenter presenter) {
        Intrinsics.checkNotNullParameter(visibleEntries, "$pvpIvVisual");
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        Iterable iterable = (Iterable) visibleEntries;
        ArrayList updatedEntries = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (PvpIvListEntry pvpIvListEntry : (Iterable<PvpIvListEntry>) iterable) {
            // Keeps every entry and its data and recomputes only the selected flag; a selection
            // outside the shown list leaves no entry marked.
            updatedEntries.add(pvpIvListEntry.copy(pvpIvListEntry.getData(), Intrinsics.areEqual(pvpIvListEntry.getData().getIv(), selectedIv)));
        }
        // Same staleness rule as buildIvEntries: a newer selection wins.
        if (!Intrinsics.areEqual(selectedIv, presenter.selectedIv)) {
            return;
        }
        presenter.visibleEntries = updatedEntries;
        BackgroundExecutor.Instance.runOnUiThread(() -> refreshItemsFromVisuals(presenter));
    }

    private static final void refreshItemsFromVisuals(PvpDetailsPresenter presenter) {
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        presenter.updateItemsVisuals((List) presenter.getItems(), false);
    }
}
