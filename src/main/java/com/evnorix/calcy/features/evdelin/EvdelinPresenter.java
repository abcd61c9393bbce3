/*
 * Presents one selected monster form with a chosen level and IV combination, and derives from them
 * the header texts, stat texts, base-stat ranks, a move-set list with relative scores, and a
 * counter ranking for every attached view. Selection changes (monster, form, level, IVs, player
 * settings) update fields on the calling thread and then start background jobs through
 * BackgroundExecutor. Each job checks that the monster or stats it started from are still current
 * before it stores its results and posts an apply step to the main thread. Apply steps push the
 * stored fields to every view returned by getItems(). Section visibility and counter options are
 * kept in BooleanPreference delegates, and the PvP details presenter is kept in step with the same
 * monster, IVs and views.
 */
package com.evnorix.calcy.features.evdelin;

import appraisal.Gender;
import appraisal.Height;
import appraisal.HeightTag;
import appraisal.KnownState;
import appraisal.ThreeState;
import appraisal.Weight;
import appraisal.YesNoState;
import battle.CatchCalculator;
import battle.SearchStrings;
import com.evnorix.calcy.calc.CombinationCache;
import com.evnorix.calcy.calc.CpCalculator;
import com.evnorix.calcy.calc.DpsCalculator;
import com.evnorix.calcy.calc.League2;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.features.history.ScanHistory;
import com.evnorix.calcy.features.renaming.RenamingFormatter;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterFamily;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.Move;
import com.evnorix.calcy.gamestats.ShadowFormFlag;
import com.evnorix.calcy.gamestats.Type;
import app.concurrent.BackgroundExecutor;
import app.util.datetime.SimpleDate;
import app.evdelin.CounterRow;
import app.evdelin.FormListEntry;
import app.evdelin.Haptics;
import app.evdelin.PvpIvListEntry;
import kotlin.ranges.RangesKt;
import kotlin.reflect.KProperty;
import app.gamedata.IvCombination;
import app.gamedata.IvSpread;
import app.gamedata.ShadowMonsterIv;
import app.gamedata.ShadowMonsterStats;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import app.scan.ui.ScanView;
import app.scan.ui.StatsTextFormatter;
import app.device.PlatformCheck;
import app.preferences.BooleanPreference;
import app.prefs.ObservablePrefs;
import app.pvp.details.PvpDetailsPresenter;
import app.server.ExceptionReporter;
import app.resources.ResourceProvider;
import evnorix.calcy.R;
import app.ui.StyledText;
import app.ui.ViewRegistry;
import app.util.AppLog;
import app.util.DoubleInterval;
import app.util.RangeFormatter;
import app.util.StringsKt;
import app.util.TextFormatter;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;


/**
 * Attached views come from ViewRegistry.getItems(); the addItem and removeItem overrides below
 * route through attachView and detachView, so every view is also registered with the PvP details
 * presenter.
 */
public final class EvdelinPresenter extends ViewRegistry {

    /**
     * Property handles passed to the BooleanPreference delegates: index 0 temp evos, 1
     * legendaries, 2 legacy moves, 3 single move set, 4 info, 5 IV, 6 moves, 7 counter, 8 PvP IV
     * section. Each getter and setter below must use the index that matches its own delegate.
     */
    static final KProperty[] $$delegatedProperties = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(EvdelinPresenter.class, "counterPrefIncludeTempEvos", "getCounterPrefIncludeTempEvos()Z", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(EvdelinPresenter.class, "counterPrefIncludeLegendaries", "getCounterPrefIncludeLegendaries()Z", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(EvdelinPresenter.class, "counterPrefIncludeLegacyMoves", "getCounterPrefIncludeLegacyMoves()Z", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(EvdelinPresenter.class, "counterPrefSingleMoveSet", "getCounterPrefSingleMoveSet()Z", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(EvdelinPresenter.class, "infoVisible", "getInfoVisible()Z", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(EvdelinPresenter.class, "ivVisible", "getIvVisible()Z", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(EvdelinPresenter.class, "movesVisible", "getMovesVisible()Z", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(EvdelinPresenter.class, "counterVisible", "getCounterVisible()Z", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(EvdelinPresenter.class, "pvpIvVisible", "getPvpIvVisible()Z", 0))};
    public static final EvdelinCompanion Companion = new EvdelinCompanion(null);
    /**
     * Simple class name, set once in the static block and used as the log tag and by getTag().
     */
    private static final String TAG;
    private final CombinationCache combinationStorage;
    private final PlatformCheck clipboardAccess;
    /**
     * Rows built by computeCounters from the weave move sets and shown through showMoveSets; null
     * until the first computation for a monster finishes.
     */
    private List counterItems;
    /**
     * The selected form. Background jobs capture it when they start and compare against it when
     * they finish, so a result for an older selection is dropped.
     */
    private MonsterShadow currentMonster;
    private final BooleanPreference counterPrefIncludeLegacyMoves$delegate;
    private final BooleanPreference counterPrefIncludeLegendaries$delegate;
    private final BooleanPreference counterPrefIncludeTempEvos$delegate;
    private final BooleanPreference counterPrefSingleMoveSet$delegate;
    private final BooleanPreference counterVisible$delegate;
    private int dexNumber;
    private final GameStats gameStats;
    /**
     * Formatted scores for up to 50 move sets, relative to the first one; null until updateScores
     * publishes, and applyScores does nothing while it is null.
     */
    private List scoreItems;
    /**
     * Counter rows built by computePvpRanking and shown through showCounters; null until the first
     * ranking finishes.
     */
    private List pvpItems;
    /**
     * History item returned by a successful save; refreshUi and selectMoveSet reset it to null, so
     * sendHistoryTo then builds a fresh item from the current state.
     */
    private HistoryItem savedHistoryItem;
    /**
     * Full move-set list from the last computeCounters run that matched the current monster, in
     * the order the calculator returned it; its first entry sets the reference ratio for scores.
     */
    private List moveSetResults;
    /**
     * Move set chosen by the user, or null when none is chosen; selectMoveSet toggles it and
     * setCurrentMonster resets it.
     */
    private DpsCalculator.WeaveMoveSet selectedMoveSet;
    private List pvpResults;
    private final BooleanPreference infoVisible$delegate;
    private final BooleanPreference ivVisible$delegate;
    private final BooleanPreference movesVisible$delegate;
    private final BooleanPreference pvpIvVisible$delegate;
    private final ExceptionReporter exceptionReporter;
    private List formItems;
    /**
     * Fixed prefix handed to the move and counter row builders next to namePrefix.
     */
    private final String markPrefix;
    private final String namePrefix;
    private boolean hasMultipleForms;
    /**
     * Level used for the stats snapshot; starts at 30 and is stepped by 0.5 between 1 and
     * getMaxLevel().
     */
    private double level;
    private IvCombination ivSettings;
    /**
     * Base stats of the species, written by computeStatRanks together with rankLabels so that
     * values and labels always come from the same run.
     */
    private IvSpread statsSnapshot;
    /**
     * Stats for the current monster, IVs and level; rebuilt synchronously by refreshUi and read by
     * applyStatsText and updateScores.
     */
    private ShadowMonsterIv statsSnapshotCache;
    private String speciesName;
    private String ivPercentText;
    private StyledText rankingText;
    private String weightText;
    private String heightText;
    /**
     * Attack, defense and stamina labels in that order, each in the form "value (#rank)"; blank
     * until the first computeStatRanks run.
     */
    private String[] rankLabels;
    private final PvpDetailsPresenter pvpIvViewModel;
    private final ResourceProvider resources;
    private final ScanHistory scanHistory;
    private final RenamingFormatter renamingHandler;
    /**
     * Position of the current monster in formItems, or null when the species has a single form or
     * the monster is not found among its forms.
     */
    private Integer selectedFormIndex;

    static {
        // The Kotlin simple name is null only for anonymous or local classes, so the check here
        // never fails for this named class.
        String simpleName = Reflection.getOrCreateKotlinClass(EvdelinPresenter.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        TAG = simpleName;
    }

    /**
     * Fields are assigned in dependency order: currentMonster first, because getSpecies and
     * createStatsSnapshot read it, and level and ivSettings before the snapshot is built. The
     * startup refresh at the end runs the same steps as setCurrentMonster.
     */
    public EvdelinPresenter(ObservablePrefs observablePrefs, GameStats gameStats, ScanHistory scanHistory, CombinationCache combinationStorage, RenamingFormatter renamingHandler, PlatformCheck clipboardAccess, ResourceProvider resources, ExceptionReporter exceptionReporter, PvpDetailsPresenter pvpIvViewModel) {
        Intrinsics.checkNotNullParameter(observablePrefs, "preferences");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        Intrinsics.checkNotNullParameter(scanHistory, "scanHistory");
        Intrinsics.checkNotNullParameter(combinationStorage, "combinationStorage");
        Intrinsics.checkNotNullParameter(renamingHandler, "renamingHandler");
        Intrinsics.checkNotNullParameter(clipboardAccess, "clipboardAccess");
        Intrinsics.checkNotNullParameter(resources, "resources");
        Intrinsics.checkNotNullParameter(exceptionReporter, "exceptionReporter");
        Intrinsics.checkNotNullParameter(pvpIvViewModel, "pvpIvViewModel");
        this.gameStats = gameStats;
        this.scanHistory = scanHistory;
        this.combinationStorage = combinationStorage;
        this.renamingHandler = renamingHandler;
        this.clipboardAccess = clipboardAccess;
        this.resources = resources;
        this.exceptionReporter = exceptionReporter;
        this.pvpIvViewModel = pvpIvViewModel;
        // Prefix made of the renaming handler's default symbol plus one space, passed to every row
        // builder.
        this.namePrefix = renamingHandler.getDefaultSymbol() + " ";
        this.markPrefix = "\u271e ";
        // Starts on the shadow form of family 1's primary form; checkNotNull throws a
        // NullPointerException if the game data has no such family.
        MonsterFamily family = gameStats.getFamily(1);
        Intrinsics.checkNotNull(family);
        this.currentMonster = family.getPrimaryForm().findShadowForm();
        this.level = 30.0d;
        this.ivSettings = IvCombination.Companion.full();
        // Must follow the assignment of currentMonster, since getSpecies reads it.
        this.statsSnapshot = getSpecies().getStats();
        // Needs currentMonster, ivSettings and level to be set first; refreshUi rebuilds this
        // whenever any of them changes.
        this.statsSnapshotCache = createStatsSnapshot();
        this.speciesName = "";
        this.dexNumber = 1;
        this.formItems = CollectionsKt.emptyList();
        this.ivPercentText = "";
        this.rankingText = new StyledText();
        this.weightText = "";
        this.heightText = "";
        this.rankLabels = new String[]{"", "", ""};
        // Counter option flags have no change listener; the update methods below write them and
        // call refreshToggles themselves.
        this.counterPrefIncludeTempEvos$delegate = new BooleanPreference(observablePrefs, "pref_evdelin_include_temp_evos", false, null, 8, null);
        this.counterPrefIncludeLegendaries$delegate = new BooleanPreference(observablePrefs, "pref_evdelin_include_legendaries", true, null, 8, null);
        this.counterPrefIncludeLegacyMoves$delegate = new BooleanPreference(observablePrefs, "pref_evdelin_include_legacy_moves", false, null, 8, null);
        this.counterPrefSingleMoveSet$delegate = new BooleanPreference(observablePrefs, "pref_evdelin_only_one_move_set", false, null, 8, null);

        // Reapplies all five section flags to every attached view with animation; the new value
        // itself is ignored because applySectionVisibility reads every flag fresh. The four
        // listeners below behave the same way for their own flags.
        final class InfoVisibleListener extends Lambda implements Function1 {
            InfoVisibleListener() {
                super(1);
            }

            public final void onChanged(boolean boolValue) {
                EvdelinPresenter presenter = EvdelinPresenter.this;
                EvdelinPresenter.applySectionVisibilityTo(presenter, presenter.getItems(), true);
            }

            @Override
            public Object invoke(Object obj) {
                // The preference delivers a Boolean; unboxing a null value here would throw a
                // NullPointerException.
                onChanged((Boolean) obj);
                return Unit.INSTANCE;
            }
        }
        this.infoVisible$delegate = new BooleanPreference(observablePrefs, "pref_evdelin_general_open", true, new InfoVisibleListener());

        final class IvVisibleListener extends Lambda implements Function1 {
            IvVisibleListener() {
                super(1);
            }

            public final void onChanged(boolean boolValue) {
                EvdelinPresenter presenter = EvdelinPresenter.this;
                EvdelinPresenter.applySectionVisibilityTo(presenter, presenter.getItems(), true);
            }

            @Override
            public Object invoke(Object obj) {
                onChanged((Boolean) obj);
                return Unit.INSTANCE;
            }
        }
        this.ivVisible$delegate = new BooleanPreference(observablePrefs, "pref_evdelin_iv_open", true, new IvVisibleListener());

        final class MovesVisibleListener extends Lambda implements Function1 {
            MovesVisibleListener() {
                super(1);
            }

            public final void onChanged(boolean boolValue) {
                EvdelinPresenter presenter = EvdelinPresenter.this;
                EvdelinPresenter.applySectionVisibilityTo(presenter, presenter.getItems(), true);
            }

            @Override
            public Object invoke(Object obj) {
                onChanged((Boolean) obj);
                return Unit.INSTANCE;
            }
        }
        this.movesVisible$delegate = new BooleanPreference(observablePrefs, "pref_evdelin_moves_open", true, new MovesVisibleListener());

        final class CounterVisibleListener extends Lambda implements Function1 {
            CounterVisibleListener() {
                super(1);
            }

            public final void onChanged(boolean boolValue) {
                EvdelinPresenter presenter = EvdelinPresenter.this;
                EvdelinPresenter.applySectionVisibilityTo(presenter, presenter.getItems(), true);
            }

            @Override
            public Object invoke(Object obj) {
                onChanged((Boolean) obj);
                return Unit.INSTANCE;
            }
        }
        this.counterVisible$delegate = new BooleanPreference(observablePrefs, "pref_evdelin_counter_open", true, new CounterVisibleListener());

        final class PvpIvVisibleListener extends Lambda implements Function1 {
            PvpIvVisibleListener() {
                super(1);
            }

            public final void onChanged(boolean boolValue) {
                EvdelinPresenter presenter = EvdelinPresenter.this;
                EvdelinPresenter.applySectionVisibilityTo(presenter, presenter.getItems(), true);
            }

            @Override
            public Object invoke(Object obj) {
                onChanged((Boolean) obj);
                return Unit.INSTANCE;
            }
        }
        this.pvpIvVisible$delegate = new BooleanPreference(observablePrefs, "pref_evdelin_pvp_iv_open", true, new PvpIvVisibleListener());
        // Initial load: form list, header texts, stats snapshot with a main-thread stats push,
        // stat ranks, counter ranking and move sets, the last three on background threads.
        loadForms();
        updateHeaderInfo();
        refreshUi(false);
        loadStats();
        refreshScores();
        refreshCounters();
        // Hands the starting monster and then the starting IVs to the PvP details presenter so its
        // list matches this presenter from the start.
        PvpDetailsPresenter.setMonsterWithDefault(pvpIvViewModel, this.currentMonster, false, 2, null);
        pvpIvViewModel.setSelectedIv(this.ivSettings);
    }

    /**
     * Runs on a background thread for the monster captured by refreshCounters. When the calculator
     * returns more than 50 move sets, only the first 50 become rows and those rows are re-sorted
     * with the MoveOption comparator; otherwise every set becomes a row in calculator order. For
     * example, 72 sets give 50 sorted rows, while 30 sets give 30 rows unsorted. moveSetResults
     * always keeps the full list.
     */
    private static final void computeCounters(MonsterShadow monsterShadow, EvdelinPresenter presenter) {
        Intrinsics.checkNotNullParameter(monsterShadow, "$targetMonster");
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        List moveSets = DpsCalculator.instance.weaveMoveSets(monsterShadow, false, presenter.gameStats);
        List rows;
        if (moveSets.size() > 50) {
            Iterable topMoveSets = (Iterable) CollectionsKt.take((Iterable) moveSets, 50);
            Collection options = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(topMoveSets, 10));
            for (DpsCalculator.WeaveMoveSet item : (Iterable<DpsCalculator.WeaveMoveSet>) topMoveSets) {
                options.add(MoveOption.Companion.from(item, presenter.namePrefix, presenter.markPrefix));
            }
            rows = CollectionsKt.sortedWith(options, MoveOption.Companion.comparator());
        } else {
            Iterable allMoveSets = (Iterable) moveSets;
            ArrayList options = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(allMoveSets, 10));
            for (DpsCalculator.WeaveMoveSet item : (Iterable<DpsCalculator.WeaveMoveSet>) allMoveSets) {
                options.add(MoveOption.Companion.from(item, presenter.namePrefix, presenter.markPrefix));
            }
            rows = options;
        }
        // The vibration runs before the staleness check, so it also fires for a result that is
        // then dropped.
        Haptics.Instance.vibrate();
        // Discard the result if another monster was selected meanwhile
        if (Intrinsics.areEqual(monsterShadow, presenter.currentMonster)) {
            presenter.moveSetResults = moveSets;
            presenter.counterItems = rows;
            // Views may only be touched on the main thread, so publishing to them is posted there.
            BackgroundExecutor.Instance.runOnMain(() -> onMoveSetsReady(presenter));
        }
    }

    /**
     * Shows the new rows as freshly arrived, restores the selection highlight against the new
     * list, then rescores off the main thread, because scores depend on the moveSetResults just
     * stored.
     */
    private static final void onMoveSetsReady(EvdelinPresenter presenter) {
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        presenter.applyMoveSets(presenter.getItems(), true);
        presenter.applySelectedMoveSet(presenter.getItems());
        BackgroundExecutor.Instance.runInBackground(() -> updateScoresInBackground(presenter));
    }

    private static final void updateScoresInBackground(EvdelinPresenter presenter) {
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        presenter.updateScores();
    }

    /**
     * Reads the stats snapshot once into a local so the whole computation uses one consistent
     * snapshot. The first move set's weave ratio for that snapshot is the reference, and each of
     * the first 50 sets is scaled relative to it. A null list returns without publishing, while an
     * empty list, or a null reference ratio, publishes an empty score list.
     */
    private final void updateScores() {
        ShadowMonsterStats statsSnapshot = this.statsSnapshotCache;
        List list = this.moveSetResults;
        if (list == null) {
            return;
        }
        DpsCalculator.WeaveMoveSet best = (DpsCalculator.WeaveMoveSet) CollectionsKt.firstOrNull(list);
        int index = 0;
        Double bestRatio = best != null ? best.weaveRatio(statsSnapshot, false) : null;
        List items;
        if (bestRatio == null) {
            items = CollectionsKt.emptyList();
        } else {
            Iterable scores = CollectionsKt.take(list, 50);
            ArrayList scoreItems = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(scores, 10));
            for (Object collectionItem : scores) {
                int toAdd = index + 1;
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                scoreItems.add(formatScore((DpsCalculator.WeaveMoveSet) collectionItem, bestRatio));
                index = toAdd;
            }
            items = scoreItems;
        }
        // Only publish if the stats did not change while computing
        if (Intrinsics.areEqual(statsSnapshot.getMonster(), this.statsSnapshotCache.getMonster()) && statsSnapshot.getAttack() == this.statsSnapshotCache.getAttack()) {
            this.scoreItems = items;
            BackgroundExecutor.Instance.runOnMain(() -> onScoresReady(this));
        }
    }

    private static final void onScoresReady(EvdelinPresenter presenter) {
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        presenter.applyScores(presenter.getItems());
    }

    /**
     * Main-thread step for bindView: pushes the complete current state to the newly bound view
     * only.
     */
    private static final void onViewBound(EvdelinPresenter presenter, EvdelinView view) {
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        Intrinsics.checkNotNullParameter(view, "$view");
        presenter.applyAllToView(view);
    }

    /**
     * Builds the header strings from the current species. The catch rate is turned into a whole
     * percentage, so a rate of 0.25 gives "25%". The weight range spans the minimum weight at the
     * minimum height to the maximum weight at the maximum height, but only its upper end is shown,
     * as " < X kg". Without height bounds, both height and weight read " ? ".
     */
    private final void updateHeaderInfo() {
        this.ivPercentText = StringsKt.formatDouble(CatchCalculator.INSTANCE.getQuariTixAdjustedRate(this.currentMonster, this.gameStats.getQuariTixInfo()) * 100.0, 0) + "%";
        this.rankingText = StatsTextFormatter.instance.formatTypes(getSpecies(), this.renamingHandler, true, Type.Companion.getLocalizedNames(this.resources));
        DoubleInterval interval = getSpecies().getHeightBounds();
        DoubleInterval weightInterval;
        if (interval != null) {
            double minWeight = getSpecies().getSizeBounds(interval.getMin()).getMin();
            double maxWeight = getSpecies().getSizeBounds(interval.getMax()).getMax();
            weightInterval = new DoubleInterval(minWeight, maxWeight);
        } else {
            weightInterval = null;
        }
        String weight = " ? ";
        String height;
        if (interval == null || (height = RangeFormatter.INSTANCE.formatRange(interval, 2) + " m") == null) {
            height = " ? ";
        }
        this.heightText = height;
        if (weightInterval != null) {
            String maxWeightText = " < " + StringsKt.formatDouble(weightInterval.getMax(), 2) + " kg";
            if (maxWeightText != null) {
                weight = maxWeightText;
            }
        }
        this.weightText = weight;
    }

    /**
     * New snapshot for the monster, IVs and level at call time; later field changes do not affect
     * it.
     */
    private final ShadowMonsterIv createStatsSnapshot() {
        return new ShadowMonsterIv(this.currentMonster, this.ivSettings, this.level);
    }

    /**
     * With more than one base form, the base form's name labels the list, one entry per form is
     * built, and the current monster's position is found by equality; not finding it gives -1,
     * which is stored as null. With a single form, the species' own name is used and the form list
     * is empty.
     */
    private final void loadForms() {
        MonsterShadow current = this.currentMonster;
        MonsterStats species = getSpecies();
        List forms = species.getBaseFormSorted();
        if (forms.size() > 1) {
            this.speciesName = species.getBaseForm().getName();
            // The number shown next to the name comes from getGeneration(), in both branches.
            this.dexNumber = species.getGeneration();
            this.hasMultipleForms = true;
            Iterable formList = (Iterable) forms;
            ArrayList entries = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(formList, 10));
            for (MonsterShadow form : (Iterable<MonsterShadow>) formList) {
                entries.add(new FormListEntry(form, this.gameStats));
            }
            this.formItems = entries;
            int index = 0;
            Iterator it = entries.iterator();
            while (true) {
                if (!it.hasNext()) {
                    index = -1;
                    break;
                }
                if (Intrinsics.areEqual(((FormListEntry) it.next()).getMonster(), current)) {
                    break;
                }
                index++;
            }
            this.selectedFormIndex = index != -1 ? Integer.valueOf(index) : null;
            return;
        }
        this.speciesName = species.getName();
        this.dexNumber = species.getGeneration();
        this.hasMultipleForms = false;
        this.formItems = CollectionsKt.emptyList();
        this.selectedFormIndex = null;
    }

    /**
     * Wraps one view in a list so the shared apply methods can be reused. Section toggles are
     * applied without animation and the lists are marked as not just changed, since this is a full
     * initial push rather than an update.
     */
    private final List applyAllToView(EvdelinView view) {
        List targetViews = CollectionsKt.listOf(view);
        applySectionVisibility(targetViews, false);
        applyFormList(targetViews);
        applyDetails(targetViews);
        applyLevel(targetViews);
        applyStatsText(targetViews);
        applyStatRanks(targetViews);
        applyLevelSettings(targetViews);
        applyCounterItems(targetViews, false);
        applySelectedMoveSet(targetViews);
        applyScores(targetViews);
        applyMoveSets(targetViews, false);
        applyPreferenceToggles(targetViews);
        return targetViews;
    }

    /**
     * Main-thread step for showMonsterName; the clipboard helper reports success as a boolean,
     * which picks which message the view shows.
     */
    private static final void copySearchString(EvdelinPresenter presenter, String search, EvdelinView view) {
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        Intrinsics.checkNotNullParameter(search, "$search");
        Intrinsics.checkNotNullParameter(view, "$view");
        if (presenter.clipboardAccess.matches("CalcyIV search string", search)) {
            view.showMessage(presenter.resources.getString(R.string.search_string_copied));
        } else {
            view.showMessage(presenter.resources.getString(R.string.copy_to_clipboard_failed));
        }
    }

    /**
     * Takes the fast and special moves from the selected move set, or null for both when none is
     * selected; the appraisal fields not known here are passed as unknown or invalid values, and
     * today's date is used.
     */
    private final HistoryItem createHistoryItem() {
        DpsCalculator.WeaveMoveSet weaveMoveSet = this.selectedMoveSet;
        Move mMove = weaveMoveSet != null ? weaveMoveSet.getFastMove() : null;
        DpsCalculator.WeaveMoveSet weaveMoveSet2 = this.selectedMoveSet;
        Move cMove = weaveMoveSet2 != null ? weaveMoveSet2.getSpecMove() : null;
        return new HistoryItem(getSpecies(), ShadowFormFlag.toShadowForm(getFormIndex()), this.level, false, this.ivSettings, mMove, cMove, null, Gender.ERROR, YesNoState.UNKNOWN, SimpleDate.Companion.today(), KnownState.UNKNOWN, Weight.Companion.getInvalid(), Height.Companion.getInvalid(), HeightTag.Companion.getDefault(), ThreeState.UNKNOWN, this.combinationStorage, null);
    }

    /**
     * Writes through the legacy-moves delegate with property index 2; callers use
     * updateCounterPrefIncludeLegacyMoves, which also refreshes the ranking.
     */
    private final void setCounterPrefIncludeLegacyMoves(boolean value) {
        this.counterPrefIncludeLegacyMoves$delegate.setValue(this, $$delegatedProperties[2], value);
    }

    private final boolean getCounterPrefIncludeLegacyMoves() {
        return (Boolean) this.counterPrefIncludeLegacyMoves$delegate.getValue(this, $$delegatedProperties[2]);
    }

    /**
     * Index 1 is the legendaries property handle.
     */
    private final void setCounterPrefIncludeLegendaries(boolean value) {
        this.counterPrefIncludeLegendaries$delegate.setValue(this, $$delegatedProperties[1], value);
    }

    private final boolean getCounterPrefIncludeLegendaries() {
        return (Boolean) this.counterPrefIncludeLegendaries$delegate.getValue(this, $$delegatedProperties[1]);
    }

    /**
     * Index 0 is the temp evos property handle.
     */
    private final void setCounterPrefIncludeTempEvos(boolean value) {
        this.counterPrefIncludeTempEvos$delegate.setValue(this, $$delegatedProperties[0], value);
    }

    private final boolean getCounterPrefIncludeTempEvos() {
        return (Boolean) this.counterPrefIncludeTempEvos$delegate.getValue(this, $$delegatedProperties[0]);
    }

    /**
     * Index 3 is the single-move-set property handle.
     */
    private final void setCounterPrefSingleMoveSet(boolean value) {
        this.counterPrefSingleMoveSet$delegate.setValue(this, $$delegatedProperties[3], value);
    }

    private final boolean getCounterPrefSingleMoveSet() {
        return (Boolean) this.counterPrefSingleMoveSet$delegate.getValue(this, $$delegatedProperties[3]);
    }

    /**
     * Index 7 is the counter-section property handle; the write also triggers the section
     * listener.
     */
    private final void setCounterVisible(boolean value) {
        this.counterVisible$delegate.setValue(this, $$delegatedProperties[7], value);
    }

    private final boolean getCounterVisible() {
        return (Boolean) this.counterVisible$delegate.getValue(this, $$delegatedProperties[7]);
    }

    /**
     * Ignores a repeat of the current monster unless forceUpdate is true. Raw move-set, selection
     * and counter results are cleared at once so that selection and scoring never pair them with
     * the new monster, while the row and score lists stay on screen until replaced. The form list,
     * details and level are pushed immediately, and the slower results follow from the background
     * jobs.
     */
    private final void setCurrentMonster(MonsterShadow monster, boolean forceUpdate) {
        AppLog.INSTANCE.logVerbose(TAG, "setCurrentMonster() called with: monster = " + monster + ", forceUpdate = " + forceUpdate);
        if (Intrinsics.areEqual(this.currentMonster, monster) && !forceUpdate) {
            return;
        }
        this.currentMonster = monster;
        this.moveSetResults = null;
        this.selectedMoveSet = null;
        this.pvpResults = null;
        loadForms();
        updateHeaderInfo();
        List items = getItems();
        applyFormList(items);
        applyDetails(items);
        applyLevel(items);
        refreshUi(false);
        loadStats();
        refreshScores();
        refreshCounters();
        PvpDetailsPresenter.setMonsterWithDefault(this.pvpIvViewModel, monster, false, 2, null);
    }

    /**
     * Relative score of one move set against the reference ratio, formatted with one decimal.
     */
    private final String formatScore(DpsCalculator.WeaveMoveSet moveSet, double bestRatio) {
        return StringsKt.formatDouble(moveSet.scaleRelative(bestRatio), 1);
    }

    /**
     * Index 4 is the info-section property handle; the write triggers its listener, which
     * reapplies visibility.
     */
    private final void setInfoVisible(boolean value) {
        this.infoVisible$delegate.setValue(this, $$delegatedProperties[4], value);
    }

    private final boolean getInfoVisible() {
        return (Boolean) this.infoVisible$delegate.getValue(this, $$delegatedProperties[4]);
    }

    private final void setIvVisible(boolean value) {
        this.ivVisible$delegate.setValue(this, $$delegatedProperties[5], value);
    }

    private final boolean getIvVisible() {
        return (Boolean) this.ivVisible$delegate.getValue(this, $$delegatedProperties[5]);
    }

    private final void setMovesVisible(boolean value) {
        this.movesVisible$delegate.setValue(this, $$delegatedProperties[6], value);
    }

    private final void setPvpIvVisible(boolean value) {
        this.pvpIvVisible$delegate.setValue(this, $$delegatedProperties[8], value);
    }

    /**
     * Pairs each base stat with its label from the same computeStatRanks run, in the order attack,
     * defense, stamina.
     */
    private final void applyStatRanks(List targets) {
        IvSpread ivStats = this.statsSnapshot;
        String[] labels = this.rankLabels;
        for (EvdelinView view : (List<EvdelinView>) targets) {
            view.applyStatRankLabels(ivStats.getAttack(), labels[0], ivStats.getDefense(), labels[1], ivStats.getStamina(), labels[2]);
        }
    }

    private final boolean getMovesVisible() {
        return (Boolean) this.movesVisible$delegate.getValue(this, $$delegatedProperties[6]);
    }

    private final void applyDetails(List views) {
        for (EvdelinView view : (List<EvdelinView>) views) {
            view.showDetails(this.ivPercentText, this.rankingText, this.weightText, this.heightText);
        }
    }

    private final boolean getPvpIvVisible() {
        return (Boolean) this.pvpIvVisible$delegate.getValue(this, $$delegatedProperties[8]);
    }

    /**
     * Shows the move-set rows; before the first result arrives, views get an empty list instead of
     * null.
     */
    private final void applyMoveSets(List views, boolean active) {
        List labels = this.counterItems;
        if (labels == null) {
            labels = CollectionsKt.emptyList();
        }
        for (EvdelinView view : (List<EvdelinView>) views) {
            view.showMoveSets(labels, active);
        }
    }

    /**
     * Pushes the three IV values of the current combination to each view.
     */
    private final void applyLevelSettings(List views) {
        for (EvdelinView view : (List<EvdelinView>) views) {
            view.showLevelSettings(this.ivSettings.getAttack(), this.ivSettings.getDefense(), this.ivSettings.getStamina());
        }
    }

    private final void applyLevel(List views) {
        for (EvdelinView view : (List<EvdelinView>) views) {
            view.showLevel(this.level);
        }
    }

    /**
     * Values go to the view in order: max CP, stat product (in thousands) with one decimal, attack
     * and defense with one decimal, then HP.
     */
    private final void applyStatsText(List views) {
        String minCp = String.valueOf(this.statsSnapshotCache.getMaxCpIv());
        String minCp2 = StringsKt.formatDouble(this.statsSnapshotCache.getStatProductIv(), 1);
        String minCp3 = StringsKt.formatDouble(this.statsSnapshotCache.getAttack(), 1);
        String minCp4 = StringsKt.formatDouble(this.statsSnapshotCache.getDefense(), 1);
        String minCp5 = String.valueOf(this.statsSnapshotCache.getHp());
        for (EvdelinView view : (List<EvdelinView>) views) {
            view.showStatsText(minCp, minCp2, minCp3, minCp4, minCp5);
        }
    }

    /**
     * Shows the counter rows from computePvpRanking, using an empty list until the first result.
     */
    private final void applyCounterItems(List views, boolean active) {
        List labels = this.pvpItems;
        if (labels == null) {
            labels = CollectionsKt.emptyList();
        }
        for (EvdelinView view : (List<EvdelinView>) views) {
            view.showCounters(labels, active);
        }
    }

    /**
     * The selected index is passed as null when there is a single form or the monster was not
     * found in the form list.
     */
    private final void applyFormList(List views) {
        for (EvdelinView view : (List<EvdelinView>) views) {
            view.showForms(this.speciesName, this.dexNumber, this.hasMultipleForms, this.formItems, this.selectedFormIndex);
        }
    }

    /**
     * Used by refreshScores to blank the counter section while a new ranking runs.
     */
    private final void clearCounters(List views) {
        for (EvdelinView view : (List<EvdelinView>) views) {
            view.clearPvp();
        }
    }

    /**
     * Used by refreshCounters to blank the move section while new move sets are computed.
     */
    private final void clearMoves(List views) {
        for (EvdelinView view : (List<EvdelinView>) views) {
            view.clearStats();
        }
    }

    /**
     * Flags are read from the preferences for each view, so every view gets the values current at
     * call time.
     */
    private final void applySectionVisibility(List views, boolean animate) {
        Iterator<EvdelinView> it = ((List<EvdelinView>) views).iterator();
        while (it.hasNext()) {
            EvdelinView view = it.next();
            view.applySectionToggles(getInfoVisible(), getIvVisible(), getMovesVisible(), getCounterVisible(), getPvpIvVisible(), animate);
        }
    }

    private final void applyPreferenceToggles(List views) {
        Iterator<EvdelinView> it = ((List<EvdelinView>) views).iterator();
        while (it.hasNext()) {
            EvdelinView view = it.next();
            view.applyPreferenceFlags(getCounterPrefIncludeLegendaries(), getCounterPrefIncludeTempEvos(), getCounterPrefIncludeLegacyMoves(), getCounterPrefSingleMoveSet());
        }
    }

    /**
     * Counter options feed the ranking, so besides pushing the new flags to the views, the ranking
     * is computed again.
     */
    private final void refreshToggles() {
        applyPreferenceToggles(getItems());
        refreshScores();
    }

    /**
     * Does nothing until move sets exist. The view receives -1 when nothing is selected or the
     * selection is not in the current list, for example after the list was rebuilt for another
     * monster.
     */
    private final void applySelectedMoveSet(List targetViews) {
        List weaves = this.moveSetResults;
        if (weaves == null) {
            return;
        }
        DpsCalculator.WeaveMoveSet weaveMoveSet = this.selectedMoveSet;
        int index = weaveMoveSet == null ? -1 : weaves.indexOf(weaveMoveSet);
        Iterator<EvdelinView> it = ((List<EvdelinView>) targetViews).iterator();
        while (it.hasNext()) {
            EvdelinView view = it.next();
            view.selectMoveSetIndex(index);
        }
    }

    /**
     * Leaves views unchanged until the first scores are published.
     */
    private final void applyScores(List views) {
        List scores = this.scoreItems;
        if (scores == null) {
            return;
        }
        for (EvdelinView view : (List<EvdelinView>) views) {
            view.showScores(scores);
        }
    }

    /**
     * Static accessor used by the save callback inside onSaveToHistory.
     */
    public static final ResourceProvider getResources(EvdelinPresenter presenter) {
        return presenter.resources;
    }

    /**
     * Used by the IV setters: the flag decides whether move-set scores are recomputed after the
     * new snapshot is built; the PvP presenter is told about the new IVs.
     */
    private final void refreshAfterLevel(boolean resetScores) {
        applyLevelSettings(getItems());
        refreshUi(resetScores);
        this.pvpIvViewModel.setSelectedIv(this.ivSettings);
    }

    /**
     * Log tag accessor used by the save callback.
     */
    public static final String getTag() {
        return TAG;
    }

    /**
     * Used when IVs and level change together, so both are pushed and scores are always
     * recomputed; the PvP presenter is informed through onIvSelected rather than setSelectedIv.
     */
    private final void refreshAfterSettings() {
        applyLevelSettings(getItems());
        applyLevel(getItems());
        refreshUi(true);
        this.pvpIvViewModel.onIvSelected(this.ivSettings);
    }

    /**
     * Static entry point used by the section-visibility listeners created in the constructor.
     */
    public static final void applySectionVisibilityTo(EvdelinPresenter presenter, List targetViews, boolean animate) {
        presenter.applySectionVisibility(targetViews, animate);
    }

    /**
     * Used by setLevel: a level change always rescores the move sets.
     */
    private final void refreshMoves() {
        applyLevel(getItems());
        refreshUi(true);
    }

    private final void loadStats() {
        BackgroundExecutor.Instance.runInBackground(() -> computeStatRanks(this));
    }

    /**
     * Runs on a background thread. Pairs each base stat with its rank from the calculator, so an
     * attack of 190 ranked 42 gives "190 (#42)". Results are stored only if the species is
     * unchanged when the work ends, and are shown on the main thread.
     */
    private static final void computeStatRanks(EvdelinPresenter presenter) {
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        MonsterStats loadSpecies = presenter.getSpecies();
        IvSpread loadValues = loadSpecies.getStats();
        Integer[] baseStats = new Integer[3];
        baseStats[0] = loadValues.getAttack();
        baseStats[1] = loadValues.getDefense();
        baseStats[2] = loadValues.getStamina();
        List rawStrings = CollectionsKt.listOf(baseStats);
        int[] loadRanks = CpCalculator.INSTANCE.getStatRanks(loadValues, presenter.gameStats);
        String[] labelStrings = new String[3];
        for (int loadIndex = 0; loadIndex < 3; loadIndex++) {
            Object value = rawStrings.get(loadIndex);
            int rank = loadRanks[loadIndex];
            labelStrings[loadIndex] = value + " (#" + rank + ")";
        }
        if (Intrinsics.areEqual(presenter.getSpecies(), loadSpecies)) {
            presenter.statsSnapshot = loadValues;
            presenter.rankLabels = labelStrings;
            BackgroundExecutor.Instance.runOnMain(() -> onStatRanksReady(presenter));
        }
    }

    /**
     * Main-thread step that shows the stored stat rank labels.
     */
    private static final void onStatRanksReady(EvdelinPresenter presenter) {
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        presenter.applyStatRanks(presenter.getItems());
    }

    /**
     * Runs off the main thread with the current counter preferences. At most 10 is passed to
     * getBestCounters. Results are discarded if another monster was selected while computing.
     */
    private static final void computePvpRanking(EvdelinPresenter presenter, MonsterShadow targetMonster) {
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        Intrinsics.checkNotNullParameter(targetMonster, "$targetMonster");
        // Both rule flags are filled from the current preferences at the time the job runs, not
        // when it was queued.
        DpsCalculator.MoveRules moveRules = new DpsCalculator.MoveRules(presenter.getCounterPrefIncludeLegacyMoves(), presenter.getCounterPrefIncludeLegacyMoves());
        List results = CpCalculator.INSTANCE.getBestCounters(targetMonster, 10, presenter.getCounterPrefIncludeLegendaries(), moveRules, presenter.getCounterPrefSingleMoveSet(), false, false, presenter.getCounterPrefIncludeTempEvos(), presenter.gameStats.getDefenderTier(), presenter.gameStats);
        Iterable resultList = (Iterable) results;
        ArrayList rows = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(resultList, 10));
        for (CpCalculator.CounterResult item : (Iterable<CpCalculator.CounterResult>) resultList) {
            rows.add(new CounterRow(item, presenter.namePrefix, presenter.markPrefix));
        }
        Haptics.Instance.vibrate();
        if (Intrinsics.areEqual(targetMonster, presenter.currentMonster)) {
            presenter.pvpResults = results;
            presenter.pvpItems = rows;
            BackgroundExecutor.Instance.runOnMain(() -> onPvpRankingReady(presenter));
        }
    }

    /**
     * Shows the counter rows as freshly arrived on every attached view.
     */
    private static final void onPvpRankingReady(EvdelinPresenter presenter) {
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        presenter.applyCounterItems(presenter.getItems(), true);
    }

    /**
     * The snapshot is rebuilt and the saved history item dropped synchronously, so readers see the
     * new values at once. Showing the stats runs on the main thread, and rescoring, when asked
     * for, follows on a background thread after that.
     */
    private final void refreshUi(boolean reapplyRanking) {
        this.statsSnapshotCache = createStatsSnapshot();
        this.savedHistoryItem = null;
        BackgroundExecutor.Instance.runOnMain(() -> applyStatsAndRescore(this, reapplyRanking));
    }

    /**
     * Main-thread step of refreshUi; rescoring is queued only after the stats text is shown.
     */
    private static final void applyStatsAndRescore(EvdelinPresenter presenter, boolean reapplyRanking) {
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        presenter.applyStatsText(presenter.getItems());
        BackgroundExecutor.Instance.runInBackground(() -> rescoreIfNeeded(reapplyRanking, presenter));
    }

    /**
     * Background step of refreshUi; with false, scores from the previous snapshot stay in place.
     */
    private static final void rescoreIfNeeded(boolean reapplyRanking, EvdelinPresenter presenter) {
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        if (reapplyRanking) {
            presenter.updateScores();
        }
    }

    /**
     * Clears the move section only while it is open, then computes move sets for the monster
     * selected at call time; a selection change in the meantime makes computeCounters drop its
     * result.
     */
    public final void refreshCounters() {
        if (getMovesVisible()) {
            clearMoves(getItems());
        }
        MonsterShadow current = this.currentMonster;
        BackgroundExecutor.Instance.runInBackground(() -> computeCounters(current, this));
    }

    /**
     * Passed on unchanged to the PvP details presenter.
     */
    public final void setPvpFilterOne(boolean value) {
        this.pvpIvViewModel.setIncludeBestBuddy(value);
    }

    public final void setPvpFilterTwo(boolean value) {
        this.pvpIvViewModel.setIncludeXlCandy(value);
    }

    /**
     * Only forwards the league; nothing in this presenter depends on it.
     */
    public final void setLeague(League2 league) {
        Intrinsics.checkNotNullParameter(league, "league");
        this.pvpIvViewModel.setLeague(league);
    }

    /**
     * Builds the item from the current state and marks it dirty before the dialog opens, so the
     * dialog saves the state at click time, not at confirmation. The callback saves, and on
     * failure logs and shows an error message.
     */
    public final void onSaveToHistory(EvdelinView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        HistoryItem item = createHistoryItem();
        item.setDirty(true);
        ResourceProvider rc = this.resources;

        final class SaveAction extends Lambda implements Function0 {
            SaveAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                saveOrReport();
                return Unit.INSTANCE;
            }

            public final void saveOrReport() {
                if (!EvdelinPresenter.this.saveToHistory(item)) {
                    AppLog.INSTANCE.logError(EvdelinPresenter.getTag(), "onSaveToHistoryClicked onClick error");
                    view.showMessage(EvdelinPresenter.getResources(EvdelinPresenter.this).getString(R.string.save_to_history_failed));
                }
            }
        }
        // The confirmation message is formatted with the species name taken from the item itself.
        view.showSaveDialog(rc.getString(R.string.save_to_history_title), TextFormatter.INSTANCE.format(this.resources.getString(R.string.save_to_history_message), item.getSpeciesCopy().getName()), new SaveAction());
    }

    /**
     * The full-state push is posted to the main thread; the PvP presenter binds the view on its
     * own schedule.
     */
    public final void bindView(EvdelinView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        BackgroundExecutor.Instance.runOnMain(() -> onViewBound(this, view));
        this.pvpIvViewModel.bindItemLater(view);
    }

    public final void sendMonsterTo(ScanView outputManager) {
        Intrinsics.checkNotNullParameter(outputManager, "outputManager");
        outputManager.showMonster(this.currentMonster);
    }

    /**
     * Reuses the item from the last successful save only while stats and move selection have not
     * changed since, otherwise builds a new one.
     */
    public final void sendHistoryTo(ScanView outputManager) {
        Intrinsics.checkNotNullParameter(outputManager, "outputManager");
        HistoryItem item = this.savedHistoryItem;
        outputManager.showHistory(item == null ? createHistoryItem() : item);
    }

    /**
     * An unchanged value does nothing. Only the stamina field is replaced, and move-set scores are
     * not recomputed afterwards.
     */
    public final void setStaminaIv(int iv) {
        if (this.ivSettings.getStamina() == iv) {
            return;
        }
        this.ivSettings = IvCombination.copyWithDefaults(this.ivSettings, 0, 0, iv, 3, null);
        refreshAfterLevel(false);
    }

    /**
     * Unknown ids leave the selection unchanged; a found form always refreshes, even when it is
     * already selected.
     */
    public final void selectMonsterById(int dexNumber, int formId, int variantId) {
        MonsterShadow monster = this.gameStats.getMonsterForm(dexNumber, formId, variantId);
        if (monster != null) {
            setCurrentMonster(monster, true);
        }
    }

    /**
     * The search string is built now for the current species, and copying happens on the main
     * thread.
     */
    public final void showMonsterName(EvdelinView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        String search = SearchStrings.INSTANCE.forMonster(getSpecies());
        BackgroundExecutor.Instance.runOnMain(() -> copySearchString(this, search, view));
    }

    /**
     * Registers the view both here and with the PvP details presenter, so both lists stay equal.
     */
    public void attachView(EvdelinView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.addItem(view);
        this.pvpIvViewModel.addItem(view);
    }

    /**
     * A status of 0 means the history accepted the item: it becomes the current scan and is kept
     * for sendHistoryTo. Any other status is logged with the reported position and false is
     * returned.
     */
    public final boolean saveToHistory(HistoryItem newItem) {
        Intrinsics.checkNotNullParameter(newItem, "item");
        ScanHistory.AddResult addResult = this.scanHistory.addToHistory(newItem);
        boolean saved;
        if (addResult.getStatus() == 0) {
            this.scanHistory.getChangeTracker().setCurrentScan(addResult.getItem());
            this.savedHistoryItem = addResult.getItem();
            saved = true;
        } else {
            AppLog.INSTANCE.logDebugNow(TAG, "Could not add item at position: " + addResult.getIndex());
            saved = false;
        }
        return saved;
    }

    /**
     * Species data of the selected form; most texts and the stat ranks derive from it.
     */
    public final MonsterStats getSpecies() {
        return this.currentMonster.getMonster();
    }

    public final MonsterShadow getMonster() {
        return this.currentMonster;
    }

    @Override
    public void addItem(Object item) {
        attachView((EvdelinView) item);
    }

    public final List getRankingCandidates() {
        return this.gameStats.getCalcData().getBaseNames();
    }

    /**
     * Shadow form flag of the current monster, turned into a shadow form value by
     * createHistoryItem.
     */
    public final int getFormIndex() {
        return this.currentMonster.getShadowFormFlag();
    }

    @Override
    public void removeItem(Object item) {
        detachView((EvdelinView) item);
    }

    public final double getMaxLevel() {
        return this.gameStats.getMaxLevel();
    }

    public final int getCpCap() {
        return this.gameStats.getMaxTierId();
    }

    /**
     * Attack is the only IV setter that rescores, which matches updateScores comparing only
     * monster and attack.
     */
    public final void setAttackIv(int attack) {
        if (this.ivSettings.getAttack() == attack) {
            return;
        }
        this.ivSettings = IvCombination.copyWithDefaults(this.ivSettings, attack, 0, 0, 6, null);
        refreshAfterLevel(true);
    }

    public final void toggleCounters() {
        setCounterVisible(!getCounterVisible());
    }

    /**
     * The same value again does nothing; otherwise it stores the flag and recomputes the ranking.
     * The three update methods below follow the same pattern.
     */
    public final void updateCounterPrefIncludeLegacyMoves(boolean value) {
        if (getCounterPrefIncludeLegacyMoves() == value) {
            return;
        }
        setCounterPrefIncludeLegacyMoves(value);
        refreshToggles();
    }

    /**
     * Clears the PvP details presenter before this registry is cleared.
     */
    @Override
    public void onCleared() {
        this.pvpIvViewModel.onCleared();
        super.onCleared();
    }

    public final void updateCounterPrefIncludeLegendaries(boolean includeLegendaries) {
        if (getCounterPrefIncludeLegendaries() == includeLegendaries) {
            return;
        }
        setCounterPrefIncludeLegendaries(includeLegendaries);
        refreshToggles();
    }

    /**
     * Unregisters from the PvP presenter first, in reverse order of attachView.
     */
    public void detachView(EvdelinView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.pvpIvViewModel.removeItem(view);
        super.removeItem(view);
    }

    public final void updateCounterPrefIncludeTempEvos(boolean value) {
        if (getCounterPrefIncludeTempEvos() == value) {
            return;
        }
        setCounterPrefIncludeTempEvos(value);
        refreshToggles();
    }

    public final void updateCounterPrefSingleMoveSet(boolean value) {
        if (getCounterPrefSingleMoveSet() == value) {
            return;
        }
        setCounterPrefSingleMoveSet(value);
        refreshToggles();
    }

    /**
     * Replaces only the defense field; like stamina, it refreshes stats without rescoring.
     */
    public final void setDefenseIv(int defense) {
        if (this.ivSettings.getDefense() == defense) {
            return;
        }
        this.ivSettings = IvCombination.copyWithDefaults(this.ivSettings, 0, defense, 0, 5, null);
        refreshAfterLevel(false);
    }

    /**
     * Same form again does nothing, because the update is not forced.
     */
    public final void selectForm(FormListEntry form) {
        Intrinsics.checkNotNullParameter(form, "form");
        setCurrentMonster(form.getMonster(), false);
    }

    public final void toggleInfo() {
        setInfoVisible(!getInfoVisible());
    }

    public final void toggleIv() {
        setIvVisible(!getIvVisible());
    }

    /**
     * Steps down by half a level, clamped at 1; at level 1 the clamped value equals the current
     * one, so setLevel does nothing.
     */
    public final void decreaseLevel() {
        setLevel(RangesKt.coerceAtLeast(this.level - 0.5d, 1.0d));
    }

    /**
     * Steps up by half a level, clamped at getMaxLevel(); at the maximum the clamped value is
     * unchanged and setLevel returns early.
     */
    public final void increaseLevel() {
        setLevel(RangesKt.coerceAtMost(this.level + 0.5d, getMaxLevel()));
    }

    /**
     * Compares doubles exactly and does not clamp, so callers are responsible for the range.
     */
    public final void setLevel(double lvl) {
        if (this.level == lvl) {
            return;
        }
        this.level = lvl;
        refreshMoves();
    }

    /**
     * Clears the counter section only while it is open, then ranks counters for the monster
     * selected at call time in the background.
     */
    public final void refreshScores() {
        if (getCounterVisible()) {
            clearCounters(getItems());
        }
        MonsterShadow current = this.currentMonster;
        BackgroundExecutor.Instance.runInBackground(() -> computePvpRanking(this, current));
    }

    public final void selectMonster(MonsterShadow monsterShadow) {
        Intrinsics.checkNotNullParameter(monsterShadow, "monsterShadow");
        setCurrentMonster(monsterShadow, false);
    }

    /**
     * Selecting the already selected set clears the selection; either way any saved history item
     * is dropped, since the item's moves would change.
     */
    public final void selectMoveSet(DpsCalculator.WeaveMoveSet moveSet) {
        Intrinsics.checkNotNullParameter(moveSet, "moveSet");
        this.selectedMoveSet = Intrinsics.areEqual(this.selectedMoveSet, moveSet) ? null : moveSet;
        applySelectedMoveSet(getItems());
        this.savedHistoryItem = null;
    }

    public final void toggleMoves() {
        setMovesVisible(!getMovesVisible());
    }

    /**
     * Compares the number from getGeneration() with the given id; an unknown family or missing
     * primary form leaves the selection as it is.
     */
    public final void selectLeagueForm(int leagueId) {
        if (getSpecies().getGeneration() == leagueId) {
            return;
        }
        MonsterFamily family = this.gameStats.getFamily(leagueId);
        if (family != null) {
            MonsterStats species = family.getPrimaryForm();
            if (species != null) {
                setCurrentMonster(species.findShadowForm(), false);
            }
        }
    }

    public final void togglePvpIv() {
        setPvpIvVisible(!getPvpIvVisible());
    }

    /**
     * Applies the entry's IVs and level together, and does nothing when both already match the
     * current settings.
     */
    public final void setPlayerSettings(PvpIvListEntry entry) {
        Intrinsics.checkNotNullParameter(entry, "entry");
        if (Intrinsics.areEqual(entry.getStats(), this.ivSettings) && entry.getLevel() == this.level) {
            return;
        }
        this.ivSettings = entry.getStats();
        this.level = entry.getLevel();
        refreshAfterSettings();
    }

    /**
     * Callbacks the presenter drives; every call in this class comes from a main-thread step or
     * from a public method.
     */
    public interface EvdelinView extends PvpDetailsPresenter.PvpItemView {
        void applyPreferenceFlags(boolean includeLegendaries, boolean includeTempEvos, boolean includeLegacy, boolean singleMoveSet);

        void applySectionToggles(boolean infoVisible, boolean ivVisible, boolean movesVisible, boolean counterVisible, boolean pvpIvVisible, boolean animate);

        void applyStatRankLabels(int attack, String attackLabel, int defense, String defenseLabel, int stamina, String staminaLabel);

        void clearPvp();

        void clearStats();

        void selectMoveSetIndex(int index);

        /**
         * The flag is true when new results have just arrived and false during a full push to a
         * newly bound view.
         */
        void showCounters(List list, boolean monsterChanged);

        void showDetails(String ivPercent, StyledText type, String weight, String height);

        void showForms(String baseName, int dexNumber, boolean hasForms, List entries, Integer selectedId);

        void showLevel(double level);

        void showLevelSettings(int attack, int defense, int stamina);

        void showMessage(String text);

        void showMoveSets(List moveSets, boolean monsterChanged);

        void showSaveDialog(String title, String message, Function0 callback);

        void showScores(List scores);

        void showStatsText(String cp, String statProduct, String attack, String defense, String stamina);
    }

    /**
     * Holds no members; only the generated constructor with a marker argument is used to create
     * the static Companion.
     */
    public static final class EvdelinCompanion {
        private EvdelinCompanion() {
        }

        public EvdelinCompanion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
