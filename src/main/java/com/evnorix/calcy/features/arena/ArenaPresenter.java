/*
 * Holds the state of a counter-recommendation screen: the chosen defender, its tier, its moves,
 * shields, attack bonus, league and rocket tier. It pushes that state to every attached ArenaView.
 * User actions arrive through the public setters and callbacks, and most of them change a field,
 * update the views, then call refreshCounters. refreshCounters snapshots the inputs in a Params
 * object, computes counter lists from scan history in a background task, and publishes the result
 * only while that snapshot is still the latest request. Results are stored per counter list index,
 * and getCounterListIndex chooses the one shown, either forced by the tier type or taken from
 * ArenaPreferences. Rows the user selects drive the battle outcome and can be copied to the
 * clipboard as a search string. The nested ArenaTierHelper turns GameStats tier data into spinner
 * and rocket entries.
 */
package com.evnorix.calcy.features.arena;

import app.spinner.PickerCallbacks;

import com.evnorix.calcy.calc.DpsCalculator;
import com.evnorix.calcy.calc.CombinationCache;
import com.evnorix.calcy.calc.DefenderState;
import com.evnorix.calcy.calc.DefenderTier;
import com.evnorix.calcy.calc.League;
import com.evnorix.calcy.calc.League2;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.features.history.ScanHistory;
import com.evnorix.calcy.features.renaming.RenamingFormatter;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.MonsterStatsResolver;
import com.evnorix.calcy.gamestats.Move;
import com.evnorix.calcy.gamestats.Type;
import com.evnorix.calcy.gamestats.serverdata.TierSpinnerEntryData;
import com.evnorix.calcy.resources.BoxIcon;

import app.concurrent.BackgroundExecutor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.ranges.RangesKt;

import app.device.PlatformCheck;

import app.prefs.ObservablePrefs;

import app.trainer.TrainerSettings;

import app.server.ExceptionReporter;

import app.resources.ResourceProvider;
import res.ResourceVisual;

import battle.SearchStrings;


import typing.TypeMatchup;

import app.ui.StyledText;
import app.ui.ViewRegistry;

import app.util.AppLog;
import app.util.BuildConfig;
import app.util.NumberFormatter;
import app.util.TextFormatter;

import evnorix.calcy.R;

/**
 * The forEachItem and getItems calls inherited from ViewRegistry reach the attached ArenaView
 * instances. The presenter registers itself as a listener of ArenaSettings and GameStats in the
 * constructor and removes itself in onCleared.
 */
public final class ArenaPresenter extends ViewRegistry implements PickerCallbacks, ArenaSettings.ArenaSettingsListener, GameStats.GameStatsListener {
    /**
     * Shared helper instance; the presenter uses it for list names, spinner positions and rocket
     * tier visuals.
     */
    public static final ArenaTierHelper Companion = new ArenaTierHelper();
    /**
     * Simple class name read through Kotlin reflection, used as the log tag for every AppLog call
     * here.
     */
    private static final String TAG;
    /** Rocket tier ids with their spinner visuals */
    private static final ArenaTierHelper.ShieldVisualEntry[] ROCKET_TIERS;
    /**
     * Labels of ROCKET_TIERS in the same order, built once. buildTierVisuals drops ids that
     * GameStats cannot find, so this list can be longer than tierVisualEntries.
     */
    private static final List ROCKET_VISUALS;

    private final ScanHistory scanHistory;
    private final TrainerSettings playerProfile;
    private final GameStats gameStats;
    private final CombinationCache combinationStorage;
    private final RenamingFormatter renamingHandler;
    private final ObservablePrefs preferences;
    private final ResourceProvider resources;
    private final PlatformCheck clipboardAccess;
    private final ExceptionReporter exceptionReporter;
    /**
     * Wraps preferences; supplies the current counter list id, the battle settings put into Params
     * and the reachable-breakpoints flag.
     */
    private final ArenaPreferences counterListStore;
    /**
     * Source of the display toggles read here (type matchups, possible moves, breakpoints, copy to
     * clipboard); it calls this presenter back through ArenaSettingsListener.
     */
    private final ArenaSettings counterSettings;
    /**
     * One entry per server spinner row; tierSpinnerPosition indexes this list. Rebuilt in
     * onPokeStatsUpdated.
     */
    private List tierSpinnerEntries;
    /**
     * Rocket tiers that exist in GameStats; rocketTierPosition indexes this list.
     */
    private List tierVisualEntries;
    /**
     * The default_title string with "?" appended, passed into counter and breakpoint computations.
     */
    private final String defaultTitle;
    /**
     * Tier read from GameStats at construction; clearDefender falls back to it when given no tier.
     */
    private final DefenderTier defaultTier;

    /**
     * Null means no defender fast move is chosen. Reset on every new defender, and dropped when a
     * tier change removes it from fastMoves.
     */
    private Move defenderFastMove;
    private Move defenderChargeMove;
    private boolean breakpointsEnabled;
    private boolean bulkpointsEnabled;
    /**
     * Counter lists indexed by counter list id, as getCurrentRecommendations reads them. Null
     * before the first result and after the defender is cleared.
     */
    private List recommendationLists;
    /**
     * Params of the newest refreshCounters request; background results built from any other Params
     * are discarded.
     */
    private RaidCounters.RaidCountersFactory.Params counterParams;
    /**
     * True from the start of a refresh until its result is published on the main side. While it is
     * set, applyStateToView hides the list instead of drawing stale rows.
     */
    private boolean recommendationsPending;
    /**
     * Type-matchup texts for the defender; the pair is swapped by toggleBraveTo and emptied by
     * clearBraveTo.
     */
    private StyledText braveToPrimary;
    private StyledText braveToSecondary;
    /**
     * Defender stats for the current defender and tier, or null when no defender is set.
     * updateBattleOutcome treats null as "select a boss".
     */
    private DefenderState counterCalc;
    private MonsterShadow defender;
    private DefenderTier selectedTier;
    /**
     * True once the tier came from a spinner, league or rocket change. onDefenderReselected then
     * keeps selectedTier instead of computing a tier for the new defender.
     */
    private boolean tierSelectedByUser;
    private ArenaBattleOutcome battleOutcome;
    /**
     * Kept across defender changes unless resetBonuses is passed. applyRaidCounters sets it from
     * RaidCounters.getWeather.
     */
    private int shieldCount;
    private int attackBonus;
    /**
     * Starts at 3, the same fallback findSpinnerPosition returns when no entry matches.
     */
    private int tierSpinnerPosition;
    private League league;
    /**
     * Index into tierVisualEntries, or -1 when the tier was not found there.
     */
    private int rocketTierPosition;
    private List fastMoves;
    private List chargeMoves;
    /**
     * Last list id chosen with cycleDropdownList, persisted under pref_arena_dd_list.
     */
    private int ddListSelection;
    /**
     * Last list id chosen with cycleFighterList, persisted under pref_arena_fighter_list.
     */
    private int fighterListSelection;
    private boolean showDamage;
    /**
     * Chooses which of braveToPrimary and braveToSecondary the views show.
     */
    private boolean showPrimaryMatchup;

    static {
        String name = Reflection.getOrCreateKotlinClass(ArenaPresenter.class).getSimpleName();
        Intrinsics.checkNotNull(name);
        TAG = name;
        // Order here sets the order of rocket entries in tierVisualEntries and ROCKET_VISUALS. A
        // null icon gives a label with no shield.
        ROCKET_TIERS = new ArenaTierHelper.ShieldVisualEntry[] {
            new ArenaTierHelper.ShieldVisualEntry(10, new ResourceVisual(R.string.rocket_grunt_label, null)),
            new ArenaTierHelper.ShieldVisualEntry(11, new ResourceVisual(R.string.rocket_leader_label, BoxIcon.SHIELD.getCode())),
            new ArenaTierHelper.ShieldVisualEntry(13, new ResourceVisual(R.string.rocket_leader_label, BoxIcon.BROKEN_SHIELD.getCode())),
            new ArenaTierHelper.ShieldVisualEntry(14, new ResourceVisual(R.string.rocket_boss_label, BoxIcon.SHIELD.getCode())),
            new ArenaTierHelper.ShieldVisualEntry(16, new ResourceVisual(R.string.rocket_boss_label, BoxIcon.BROKEN_SHIELD.getCode()))
        };
        // Sized to the array, so the copy never grows while it is filled.
        ArrayList visuals = new ArrayList(ROCKET_TIERS.length);
        for (ArenaTierHelper.ShieldVisualEntry entry : ROCKET_TIERS) {
            visuals.add(entry.getVisual());
        }
        ROCKET_VISUALS = visuals;
    }

    /**
     * Order matters: tierVisualEntries must exist before findRocketTierIndex searches it. The
     * persisted list selections are loaded after the listeners are registered, then checked
     * against the list rules.
     */
    public ArenaPresenter(ScanHistory scanHistory, TrainerSettings playerProfile, GameStats gameStats, CombinationCache combinationStorage, RenamingFormatter renamingHandler, ObservablePrefs preferences, ResourceProvider resources, PlatformCheck clipboardAccess, ExceptionReporter exceptionReporter) {
        super();
        Intrinsics.checkNotNullParameter(scanHistory, "scanHistory");
        Intrinsics.checkNotNullParameter(playerProfile, "playerProfile");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        Intrinsics.checkNotNullParameter(combinationStorage, "combinationStorage");
        Intrinsics.checkNotNullParameter(renamingHandler, "renamingHandler");
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        Intrinsics.checkNotNullParameter(resources, "resources");
        Intrinsics.checkNotNullParameter(clipboardAccess, "clipboardAccess");
        Intrinsics.checkNotNullParameter(exceptionReporter, "exceptionReporter");
        this.scanHistory = scanHistory;
        this.playerProfile = playerProfile;
        this.gameStats = gameStats;
        this.combinationStorage = combinationStorage;
        this.renamingHandler = renamingHandler;
        this.preferences = preferences;
        this.resources = resources;
        this.clipboardAccess = clipboardAccess;
        this.exceptionReporter = exceptionReporter;
        this.counterListStore = new ArenaPreferences(preferences);
        this.counterSettings = new ArenaSettings(preferences);
        this.tierSpinnerEntries = ArenaTierHelper.TierSpinnerEntry.Companion.buildSpinnerEntries(gameStats);
        this.tierVisualEntries = Companion.buildTierVisuals(gameStats);
        // Resolved once, so the trailing "?" is part of every request built by this presenter.
        this.defaultTitle = resources.getString(R.string.default_title) + "?";
        this.defaultTier = gameStats.getDefenderTier();
        this.selectedTier = this.defaultTier;
        // Spinner position 3 until a defender or tier sets it through updateTierIndices.
        this.tierSpinnerPosition = 3;
        this.league = League.Companion.of(League2.GREAT);
        // findTier can return null; no entry equals null, so the position is then -1.
        this.rocketTierPosition = this.findRocketTierIndex(gameStats.findTier(10));
        this.fastMoves = new ArrayList();
        this.chargeMoves = new ArrayList();
        // Placeholder; the persisted value loaded a few lines below replaces it, with the same
        // default of 3.
        this.fighterListSelection = 3;
        this.showPrimaryMatchup = true;
        // Both registrations are undone in onCleared; without that, the settings and stats sources
        // keep a reference to this presenter.
        this.counterSettings.add(this);
        gameStats.addListener(this);
        this.ddListSelection = this.loadDropdownSelection();
        this.fighterListSelection = this.loadFighterSelection();
        this.showDamage = this.loadShowDamage();
        RaidCounters.DdListRules rules = RaidCounters.Companion;
        // A stored id outside list A falls back to 0, and one outside list B falls back to 3.
        // Stale preferences therefore never select a list that the cycle methods cannot reach.
        if (!rules.isInListA(this.ddListSelection)) {
            this.ddListSelection = 0;
        }
        if (!rules.isInListB(this.fighterListSelection)) {
            this.fighterListSelection = 3;
        }
    }

    /**
     * Takes a fully computed RaidCounters: it applies its defender with the stats already built,
     * then publishes its lookup result. setRecommendationData then updates the views and
     * recomputes the battle outcome.
     */
    private static void finishApplyingRaidCounters(ArenaPresenter presenter, RaidCounters raidCounters) {
        presenter.applyDefender(raidCounters.getDefenderStats().getGameStats(), raidCounters.getDefenderStats().getTier(), raidCounters.getDefenderStats());
        presenter.setRecommendationData(raidCounters.lookupRaidCounters());
    }

    private final void toggleMatchupSide() {
        this.showPrimaryMatchup ^= true;
    }

    /**
     * Defaults to list 0 when nothing is stored.
     */
    private final int loadDropdownSelection() {
        return this.preferences.getInt("pref_arena_dd_list", 0);
    }

    /**
     * The checks run in a fixed order. No defender stats gives SELECT_BOSS, an empty current list
     * gives NO_SCANS, and an unsupported tier gives no hint. Each early exit clears battleOutcome,
     * so hasBattleStats turns false and the stats stay hidden.
     */
    private final void updateBattleOutcome() {
        List recommendations = this.getCurrentRecommendations();
        DefenderState calc = this.counterCalc;
        if (calc == null) {
            this.battleOutcome = null;
            this.showHintState(ArenaHint.SELECT_BOSS);
            return;
        }
        if (recommendations.isEmpty()) {
            this.battleOutcome = null;
            this.showHintState(ArenaHint.NO_SCANS);
            return;
        }
        if (!this.isTierSupported(calc.getTier())) {
            this.battleOutcome = null;
            this.showHintState(ArenaHint.NO_HINT);
            return;
        }
        ArrayList selectedFighters = new ArrayList();
        // Only rows the user marked take part; if none are marked, calculate receives an empty
        // list.
        for (RecommendationRow row : (Iterable<RecommendationRow>) recommendations) {
            if (row.isSelected()) {
                selectedFighters.add(row.getFighterItem());
            }
        }
        this.battleOutcome = ArenaBattleOutcome.Companion.calculate(selectedFighters, calc);
        this.showBattleOutcome();
    }

    private final boolean loadShowDamage() {
        return this.preferences.getBoolean("pref_arena_show_dmg", false);
    }

    private final int loadFighterSelection() {
        return this.preferences.getInt("pref_arena_fighter_list", 3);
    }

    /**
     * The three title ids are computed once and shared. Callers pass either all attached views or
     * a single new view.
     */
    private final void applyHeaderValues(List views) {
        int defenderTitle = this.getDefenderTitleRes();
        int sectionTitle = this.getCounterSectionTitleRes();
        int detailTitle = this.getDetailTitleRes();
        for (ArenaView view : (List<ArenaView>) views) {
            view.setHeaderValues(defenderTitle, sectionTitle, detailTitle);
        }
    }

    /**
     * Damage display wins over tier kind. For example, a PvP tier with damage off gives
     * type_title, and the same tier with damage on gives damage_title.
     */
    private final int getCounterSectionTitleRes() {
        return this.isShowDamageEnabled() ? R.string.damage_title : this.isPvpTier() ? R.string.type_title : R.string.base_title;
    }

    /**
     * Requires a defender, a computed outcome and a supported tier. It mirrors the conditions
     * under which updateBattleOutcome shows stats.
     */
    private final boolean hasBattleStats() {
        return this.defender != null && this.battleOutcome != null && this.isTierSupported(this.selectedTier);
    }

    /**
     * Breakpoint mode needs both tier support and at least one of the two flags; see
     * isBreakpointModeActive.
     */
    private final int getDefenderTitleRes() {
        return this.isBreakpointModeActive() ? R.string.counter_title : R.string.default_title;
    }

    private final int getDetailTitleRes() {
        return this.isBreakpointModeActive() ? R.string.detail_title : this.isPvpTier() ? R.string.type_detail_title : R.string.base_detail_title;
    }

    /**
     * The selector is shown only for tier types that return null from getFixedCounterListIndex,
     * where the user picks the list.
     */
    private final boolean isCounterListSelectorVisible() {
        return this.getFixedCounterListIndex(this.selectedTier) == null;
    }

    /**
     * Linear search by equality; returns -1 when absent, including when tier is null.
     */
    private final int findRocketTierIndex(DefenderTier tier) {
        int index = 0;
        for (ArenaTierHelper.TierVisualEntry entry : (List<ArenaTierHelper.TierVisualEntry>) this.tierVisualEntries) {
            if (Intrinsics.areEqual(entry.getTier(), tier)) {
                return index;
            }
            index++;
        }
        index = -1;
        return index;
    }

    private final boolean isShowDamageEnabled() {
        return this.showDamage;
    }

    /**
     * PvE boss tiers always qualify; Dyna and Giga tiers qualify only in debug builds.
     */
    private final boolean isTierSupported(DefenderTier tier) {
        return tier.isPveBoss() || BuildConfig.INSTANCE.isDebug() && tier.isDynaOrGiga();
    }

    private final boolean isPvpLeagueTier() {
        return this.selectedTier.isPvpNoBoss();
    }

    /**
     * index must be a valid position in tierVisualEntries; List.get throws for -1 or for a
     * position past the end.
     */
    private final DefenderTier tierAt(int index) {
        return ((ArenaTierHelper.TierVisualEntry) this.tierVisualEntries.get(index)).getTier();
    }

    private final boolean isPvpTier() {
        return this.selectedTier.isPvp();
    }

    private final boolean isRocketTier() {
        return this.selectedTier.isPvpRocket();
    }

    /**
     * Casts each registered item to ArenaView, so only ArenaView instances may be registered here.
     */
    private final void applyStateToAllViews() {
        for (ArenaView view : (List<ArenaView>) (List) this.getItems()) {
            this.applyStateToView(view);
        }
    }

    private final StyledText getCurrentBraveTo() {
        return this.showPrimaryMatchup ? this.braveToPrimary : this.braveToSecondary;
    }

    /**
     * Showing a hint always hides the battle stats; showBattleOutcome does the reverse.
     */
    private final void showHintState(ArenaHint hint) {
        this.forEachItem((Function1<ArenaView, Unit>) view -> {
            view.showHint(hint);
            view.setBattleStatsVisibility(false);
            return Unit.INSTANCE;
        });
    }

    private final void notifyRecommendationChanged(int index) {
        this.forEachItem((Function1<ArenaView, Unit>) view -> {
            view.onRecommendationChanged(index);
            return Unit.INSTANCE;
        });
    }

    private final void setBreakpointOptionsVisibility(boolean visible) {
        this.forEachItem((Function1<ArenaView, Unit>) view -> {
            view.setBreakpointOptionsVisibility(visible);
            return Unit.INSTANCE;
        });
    }

    private final void setPossibleMovesVisibility(boolean visible) {
        this.forEachItem((Function1<ArenaView, Unit>) view -> {
            view.setPossibleMovesVisibility(visible);
            return Unit.INSTANCE;
        });
    }

    private final void setRecommendationsListVisibility(boolean visible) {
        this.forEachItem((Function1<ArenaView, Unit>) view -> {
            view.setRecommendationsListVisibility(visible);
            return Unit.INSTANCE;
        });
    }

    /**
     * Returns early when both the defender and the tier are equal to the current ones, so repeated
     * selections start no refresh. Bonuses are reset before applyDefender so that the views
     * receive zeroed shield and attack values too. The refresh that follows is forced and hides
     * the list while it loads.
     */
    private final void onDefenderSelected(MonsterShadow defender, DefenderTier tier, boolean resetBonuses) {
        AppLog log = AppLog.INSTANCE;
        if (log.isDebugEnabled()) {
            log.debug(TAG, "onDefenderSelected() id = " + defender + ", tier = " + tier);
        }
        if (Intrinsics.areEqual(this.defender, defender) && Intrinsics.areEqual(this.selectedTier, tier)) {
            return;
        }
        if (resetBonuses) {
            this.shieldCount = 0;
            this.attackBonus = 0;
        }
        this.applyDefender(defender, tier, null);
        this.refreshCounters(true, true);
    }

    private final void setBraveToVisibility(boolean visible) {
        this.forEachItem((Function1<ArenaView, Unit>) view -> {
            view.setBraveToVisibility(visible);
            return Unit.INSTANCE;
        });
    }

    private final void showBattleOutcome() {
        this.forEachItem((Function1<ArenaView, Unit>) view -> {
            view.showHint(ArenaHint.NO_HINT);
            view.setBattleStatsVisibility(true);
            view.setBattleSimResult(this.battleOutcome);
            return Unit.INSTANCE;
        });
    }

    /**
     * Unlike onDefenderSelected there is no equality check. The defender is always cleared, and
     * the refresh that follows finds no defender, so it drops the stored lists and returns at
     * once.
     */
    private final void onDefenderSelectedInvalid(DefenderTier tier, boolean resetBonuses) {
        AppLog log = AppLog.INSTANCE;
        if (log.isDebugEnabled()) {
            log.debug(TAG, "onDefenderSelectedInvalid(), tier=" + tier);
        }
        if (resetBonuses) {
            this.shieldCount = 0;
            this.attackBonus = 0;
        }
        this.clearDefender(tier);
        this.refreshCounters(true, true);
    }

    /**
     * Header titles depend on breakpoint mode, so they are refreshed together with the flags.
     */
    private final void updateBreakpointFlags() {
        boolean active = this.isBreakpointModeActive();
        this.forEachItem((Function1<ArenaView, Unit>) view -> {
            view.setBreakpointFlags(active, this.breakpointsEnabled, this.bulkpointsEnabled);
            return Unit.INSTANCE;
        });
        this.applyHeaderValues((List) this.getItems());
    }

    /**
     * Both list names are resolved once, before the loop over views.
     */
    private final void showListHeaders(int listIndex) {
        String dropdownListName = this.getDropdownListName();
        String fighterListName = this.getFighterListName();
        this.forEachItem((Function1<ArenaView, Unit>) view -> {
            view.setListHeaders(listIndex, dropdownListName, fighterListName);
            return Unit.INSTANCE;
        });
    }

    /**
     * Headers are refreshed because getCounterSectionTitleRes depends on showDamage.
     */
    private final void updateDamageDisplay() {
        boolean pvp = this.isPvpTier();
        this.forEachItem((Function1<ArenaView, Unit>) view -> {
            view.setDamageDisplay(this.showDamage, pvp);
            return Unit.INSTANCE;
        });
        this.applyHeaderValues((List) this.getItems());
    }

    private final void updateMoveSelection() {
        this.forEachItem((Function1<ArenaView, Unit>) view -> {
            view.setMoveSelection(this.defenderFastMove, this.defenderChargeMove);
            return Unit.INSTANCE;
        });
    }

    /**
     * unchanged is passed through so views can skip a full redraw. The list is also made visible,
     * which undoes a hideWhileLoading hide.
     */
    private final void updateRecommendationViews(boolean unchanged) {
        boolean pvp = this.isPvpTier();
        this.forEachItem((Function1<ArenaView, Unit>) view -> {
            view.updateRecommendations(this.getCurrentRecommendations(), pvp, unchanged);
            view.setRecommendationsListVisibility(true);
            return Unit.INSTANCE;
        });
    }

    private final void updateBraveTo() {
        StyledText matchup = this.getCurrentBraveTo();
        boolean primary = this.showPrimaryMatchup;
        this.forEachItem((Function1<ArenaView, Unit>) view -> {
            view.setTypeEffectiveness(matchup, primary);
            return Unit.INSTANCE;
        });
    }

    /**
     * Runs after any change to the lists or the row selection. Only the current list is copied,
     * and only while the copy setting is on.
     */
    private final void onRecommendationsUpdated() {
        this.updateBattleOutcome();
        if (this.counterSettings.getCopyTeamToClipboard()) {
            this.copyRecommendationsToClipboard(this.getCurrentRecommendations());
        }
    }

    /**
     * Marks the tier as user-chosen and rebuilds the defender stats for it. The move lists are
     * re-filtered with the tier's dodge rules, and a chosen move is kept only if the new list
     * still offers it. For example, if the new rules drop the selected fast move, defenderFastMove
     * becomes null before the forced refresh builds its Params.
     */
    private final void updateSelectedTier(DefenderTier tier) {
        this.selectedTier = tier;
        MonsterShadow defender = this.defender;
        this.counterCalc = defender != null ? this.createDefenderState(defender, tier) : null;
        this.tierSelectedByUser = true;
        MonsterShadow currentDefender = this.defender;
        if (currentDefender != null) {
            DpsCalculator.MoveRules mode = tier.getDodgeSettings();
            this.fastMoves = currentDefender.getFastMoves(mode);
            if (!CollectionsKt.contains(this.fastMoves, this.defenderFastMove)) {
                this.defenderFastMove = null;
            }
            this.chargeMoves = currentDefender.getChargedMoves(mode);
            if (!CollectionsKt.contains(this.chargeMoves, this.defenderChargeMove)) {
                this.defenderChargeMove = null;
            }
        }
        this.applyStateToAllViews();
        this.refreshCounters(true, true);
    }

    /**
     * Both the tier kind and the breakpoint setting must allow it, and then either flag turns the
     * mode on.
     */
    private final boolean isBreakpointModeActive() {
        return this.isBreakpointSupported() && (this.breakpointsEnabled || this.bulkpointsEnabled);
    }

    /**
     * Uses the trainer level current at the time of the call, so stats built later can differ
     * after a level change.
     */
    private final DefenderState createDefenderState(MonsterShadow defender, DefenderTier tier) {
        return DefenderState.Companion.fromTier(defender, tier, this.playerProfile.getTrainerLevel(), this.gameStats);
    }

    private final void resetRecommendationsState() {
        this.recommendationLists = null;
    }

    /** Returns the counter list that the tier type forces, or null if the user may choose one */
    private final Integer getFixedCounterListIndex(DefenderTier tier) {
        DefenderTier.TierType type = tier.getType();
        int ordinal = type.ordinal();
        Integer index = 5;
        Integer pvpIndex = 2;
        // Ordinals 3 and 4 force list 5, ordinals 5 and 6 force list 2, and ordinals 0 to 2 return
        // null. Any other ordinal throws NoWhenBranchMatchedException.
        switch (ordinal) {
            case 3:
            case 4:
                break;
            case 5:
            case 6:
                index = pvpIndex;
                break;
            case 0:
            case 1:
            case 2:
                index = null;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return index;
    }

    /**
     * Empty texts rather than null, so views always receive a value from getCurrentBraveTo.
     */
    private final void clearBraveTo() {
        this.braveToPrimary = new StyledText();
        this.braveToSecondary = new StyledText();
    }

    /**
     * Same reference, including both null, means unchanged; one null side or a different list
     * count means changed. Otherwise each list and then each row is compared by history item and
     * by isSameAs. For example, previous sizes [3, 2] against new sizes [3, 1] report a change at
     * the size check of the second list, before any rows are compared.
     */
    private final boolean hasRecommendationsChanged(List previousLists, List newLists) {
        if (previousLists == newLists) {
            return false;
        }
        if (previousLists == null) {
            return true;
        }
        if (newLists == null) {
            return true;
        }
        if (previousLists.size() != newLists.size()) {
            return true;
        }
        int size = previousLists.size();
        for (int i = 0; i < size; i++) {
            List previousList = (List) previousLists.get(i);
            List newList = (List) newLists.get(i);
            if (previousList.size() != newList.size()) {
                return true;
            }
            int rowCount = previousList.size();
            for (int j = 0; j < rowCount; j++) {
                RecommendationRow previousRow = (RecommendationRow) previousList.get(j);
                RecommendationRow newRow = (RecommendationRow) newList.get(j);
                if (!Intrinsics.areEqual(previousRow.getFighterItem().historyItem(), newRow.getFighterItem().historyItem())) {
                    return true;
                }
                if (!previousRow.isSameAs(newRow)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Brings one view fully in line with the presenter state. Selector flags are ordered as tier,
     * raid, league and rocket: a PvP league tier shows only the league selector, a rocket tier
     * only the rocket selector, and any other tier the tier and raid selectors. While a refresh is
     * pending, the list stays hidden and rows and outcome are left to that refresh.
     */
    private final void applyStateToView(ArenaView view) {
        MonsterShadow defender = this.defender;
        view.setMonster(defender);
        view.setMoves(defender, this.fastMoves, this.chargeMoves);
        view.setMoveSelection(this.defenderFastMove, this.defenderChargeMove);
        if (this.counterSettings.getShowTypeMatchups()) {
            view.setBraveToVisibility(true);
            view.setTypeEffectiveness(this.getCurrentBraveTo(), this.showPrimaryMatchup);
        } else {
            view.setBraveToVisibility(false);
        }
        view.setPossibleMovesVisibility(this.counterSettings.getShowPossibleMoves());
        view.setLeagueSelection(this.tierSpinnerPosition, this.league, this.rocketTierPosition, this.shieldCount, this.attackBonus);
        if (this.isPvpLeagueTier()) {
            view.setSelectorsVisibility(false, false, true, false);
        } else if (this.isRocketTier()) {
            view.setSelectorsVisibility(false, false, false, true);
        } else {
            view.setSelectorsVisibility(true, true, false, false);
        }
        view.setBreakpointOptionsVisibility(this.isBreakpointSupported());
        view.setBreakpointFlags(this.isBreakpointModeActive(), this.breakpointsEnabled, this.bulkpointsEnabled);
        this.applyHeaderValues(CollectionsKt.listOf(view));
        view.setListHeaders(this.getCounterListIndex(), this.getDropdownListName(), this.getFighterListName());
        view.setCounterListSelectorVisibility(this.isCounterListSelectorVisible());
        view.showHint(this.getHintState());
        if (this.recommendationsPending) {
            view.setRecommendationsListVisibility(false);
        } else {
            view.updateRecommendations(this.getCurrentRecommendations(), this.isPvpTier(), false);
            view.setBattleSimResult(this.battleOutcome);
            view.setBattleStatsVisibility(this.hasBattleStats());
        }
    }

    /**
     * Ids outside every list are logged and ignored. A valid id becomes the stored current list,
     * and both remembered selections are persisted before the outcome and clipboard are updated.
     */
    private final void selectCounterList(int listId) {
        if (!RaidCounters.Companion.isInAnyList(listId)) {
            AppLog.INSTANCE.info(TAG, "Invalid counter list: " + listId);
            return;
        }
        this.counterListStore.setCurrentListId(listId);
        this.showListHeaders(listId);
        this.updateRecommendationViews(false);
        this.savePreferences();
        this.onRecommendationsUpdated();
    }

    /**
     * Replaces the stored lists without comparing them; refreshCounters does the comparison when
     * forceUpdate is false.
     */
    private final void setRecommendationData(List lists) {
        this.recommendationLists = lists;
        this.updateRecommendationViews(false);
        this.onRecommendationsUpdated();
    }

    private final String getDropdownListName() {
        return this.resources.getString(Companion.counterListNameRes(this.ddListSelection));
    }

    /**
     * Tier indices are updated first so that the spinner, league and rocket positions pushed to
     * the views match the tier. Move choices are cleared. Given stats are used as they are,
     * otherwise new ones are built. No refresh starts here, so each caller decides whether to
     * recompute counters.
     */
    private final void applyDefender(MonsterShadow defender, DefenderTier tier, DefenderState defenderStats) {
        this.updateTierIndices(tier);
        DpsCalculator.MoveRules mode = tier.getDodgeSettings();
        this.fastMoves = defender.getFastMoves(mode);
        this.chargeMoves = defender.getChargedMoves(mode);
        this.defenderFastMove = null;
        this.defenderChargeMove = null;
        this.defender = defender;
        this.selectedTier = tier;
        this.counterCalc = defenderStats == null ? this.createDefenderState(defender, tier) : defenderStats;
        this.buildBraveTo(defender.getMonster(), this.gameStats);
        this.applyStateToAllViews();
    }

    private final String getFighterListName() {
        return this.resources.getString(Companion.counterListNameRes(this.fighterListSelection));
    }

    /**
     * Matchup texts come from the defender's stats and GameStats, using the shown strings from
     * resources.
     */
    private final void buildBraveTo(MonsterStats stats, GameStats gameStats) {
        TypeMatchup matchup = TypeMatchup.Companion.create(stats, gameStats, this.resources);
        this.braveToPrimary = matchup.getPrimary();
        this.braveToSecondary = matchup.getSecondary();
    }

    /**
     * Resets the moves, stats and matchup texts; selectedTier falls back to defaultTier when tier
     * is null.
     */
    private final void clearDefender(DefenderTier tier) {
        this.updateTierIndices(tier);
        this.fastMoves = new ArrayList();
        this.chargeMoves = new ArrayList();
        this.defenderFastMove = null;
        this.defenderChargeMove = null;
        this.defender = null;
        this.selectedTier = tier == null ? this.defaultTier : tier;
        this.counterCalc = null;
        this.clearBraveTo();
        this.applyStateToAllViews();
    }

    /**
     * Unlike updateBattleOutcome it does not check tier support, so an unsupported tier with rows
     * still gives NO_HINT.
     */
    private final ArenaHint getHintState() {
        return this.defender == null ? ArenaHint.SELECT_BOSS : this.getCurrentRecommendations().isEmpty() ? ArenaHint.NO_SCANS : ArenaHint.NO_HINT;
    }

    /**
     * Empty; onRecommendationsUpdated reads getCopyTeamToClipboard on each update, so no state
     * needs changing here.
     */
    @Override
    public void onCopyTeamChanged(boolean newValue) {}

    /**
     * A forced list from the tier type wins over the stored user choice.
     */
    public final int getCounterListIndex() {
        Integer fixedIndex = this.getFixedCounterListIndex(this.selectedTier);
        return fixedIndex != null ? fixedIndex.intValue() : this.counterListStore.getCurrentListId();
    }

    /**
     * Empty when no lists are stored or the entry is null. The index must lie within the stored
     * lists, since List.get throws otherwise.
     */
    public final List getCurrentRecommendations() {
        int index = this.getCounterListIndex();
        List lists = this.recommendationLists;
        List recommendations;
        if (lists != null) {
            recommendations = (List) lists.get(index);
            if (recommendations != null) {
                return recommendations;
            }
        }
        recommendations = CollectionsKt.emptyList();
        return recommendations;
    }

    public final int getTierSpinnerPosition() {
        return this.tierSpinnerPosition;
    }

    public final int getShieldCount() {
        return this.shieldCount;
    }

    @Override
    public void onPossibleMovesChanged(boolean visible) {
        this.setPossibleMovesVisibility(visible);
    }

    /**
     * Falls back to Type.NONE when there is no defender, no stats or no primary type.
     */
    public final Type getDefenderPrimaryType() {
        MonsterShadow defender = this.defender;
        Type type;
        if (defender != null) {
            MonsterStats stats = defender.getMonster();
            if (stats != null) {
                type = stats.getPrimaryType();
                if (type != null) {
                    return type;
                }
            }
        }
        type = Type.NONE;
        return type;
    }

    /**
     * Without a defender, clears the stored lists, the request and the pending flag, and leaves
     * the views as they are. forceUpdate decides whether an equal result is republished, and
     * hideWhileLoading hides the list until the result arrives.
     */
    public final void refreshCounters(boolean forceUpdate, boolean hideWhileLoading) {
        MonsterShadow defender = this.defender;
        if (defender == null) {
            this.resetRecommendationsState();
            this.counterParams = null;
            this.recommendationsPending = false;
            return;
        }
        if (hideWhileLoading) {
            this.setRecommendationsListVisibility(false);
        }
        // Every call builds fresh Params and stores them as the latest request. The
        // background task compares against this field before publishing, so results from a
        // superseded request are dropped and only the newest one clears recommendationsPending.
        RaidCounters.RaidCountersFactory.Params params = this.counterParams = new RaidCounters.RaidCountersFactory.Params(defender, this.selectedTier, this.defenderFastMove, this.defenderChargeMove, this.counterListStore.buildBattleSettings(), this.shieldCount, this.attackBonus, this.playerProfile.getTrainerLevel());
        this.recommendationsPending = true;
        // The task captures defender and params at request time but reads counterCalc and
        // selectedTier when it runs.
        BackgroundExecutor.instance.runInBackground(() -> {
            DefenderState calc = this.counterCalc;
            // Stats are built here only when none are stored yet.
            DefenderState defenderStats = calc == null ? this.createDefenderState(defender, this.selectedTier) : calc;
            List newCounters = RaidCounters.RaidCountersFactory.INSTANCE.createRaidCounters(params, defenderStats, this.scanHistory.getItems(), true, this.counterListStore.getOnlyShowReachableBreakpoints(), this.defaultTitle, this.gameStats, this.exceptionReporter).lookupRaidCounters();
            // a newer request has replaced this one
            if (!Intrinsics.areEqual(this.counterParams, params)) {
                return;
            }
            // Checked again on the main side, because a newer request may start after this result
            // was posted but before it runs.
            BackgroundExecutor.instance.runOnMain(() -> {
                if (!Intrinsics.areEqual(this.counterParams, params)) {
                    return;
                }
                this.recommendationsPending = false;
                if (hideWhileLoading) {
                    this.setRecommendationsListVisibility(true);
                }
                // A non-forced refresh with an equal result only redraws with unchanged set to
                // true. It does not replace the stored lists or recompute the battle outcome.
                if (!forceUpdate && !this.hasRecommendationsChanged(this.recommendationLists, newCounters)) {
                    AppLog.INSTANCE.debug(TAG, "Recommendation list has not changed");
                    this.updateRecommendationViews(true);
                } else {
                    this.setRecommendationData(newCounters);
                }
            });
        });
    }

    /**
     * Same fallback to Type.NONE as getDefenderPrimaryType.
     */
    public final Type getDefenderSecondaryType() {
        MonsterShadow defender = this.defender;
        Type type;
        if (defender != null) {
            MonsterStats stats = defender.getMonster();
            if (stats != null) {
                type = stats.getSecondaryType();
                if (type != null) {
                    return type;
                }
            }
        }
        type = Type.NONE;
        return type;
    }

    /**
     * Writes item.copy(false) back to scan history, then recomputes without hiding the list.
     */
    @Override
    public void onSelect(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        this.scanHistory.updateItem(item.copy(false));
        this.refreshCounters(true, false);
    }

    @Override
    public void onBreakpointsChanged(boolean visible) {
        this.setBreakpointOptionsVisibility(visible);
    }

    /**
     * Applies the stored combinations to the item first. It is saved and the counters recomputed
     * only if the item is not then marked deleted.
     */
    @Override
    public void onDelete(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        item.applyCombinations(this.combinationStorage);
        if (!item.isDeleted()) {
            this.scanHistory.saveItem(item);
            this.refreshCounters(true, false);
        }
    }

    /**
     * Requires a boss-like tier and the breakpoint setting. This decides whether the breakpoint
     * options are shown and whether breakpoint mode can turn on.
     */
    public final boolean isBreakpointSupported() {
        return this.selectedTier.isBossLike() && this.counterSettings.getShowBreakpoints();
    }

    public void onSettingsChanged() {}

    @Override
    public void onDismiss() {
    }

    public final ResourceProvider getResources() {
        return this.resources;
    }

    /**
     * Maps the spinner entry at tierSpinnerPosition to a tier. A PvP league entry uses the current
     * league, and a rocket entry uses rocketTierPosition. Dyna, Giga and no-boss entries use
     * minTier, which must be non-null. A boss entry uses maxTier for a mega defender and minTier
     * otherwise. An INACTIVE entry throws IllegalArgumentException.
     */
    public final DefenderTier computeSelectedTier() {
        ArenaTierHelper.TierSpinnerEntry entry = (ArenaTierHelper.TierSpinnerEntry) this.tierSpinnerEntries.get(this.tierSpinnerPosition);
        DefenderTier.TierType type = entry.getTierType();
        DefenderTier tier;
        switch (type) {
            case PVP_NO_BOSS:
                tier = DefenderTier.LeagueMapper.INSTANCE.toTier(this.league.getLeague(), this.gameStats);
                break;
            case PVP_ROCKET:
                tier = this.tierAt(this.rocketTierPosition);
                break;
            case PVE_DYNA:
                tier = entry.getMinTier();
                Intrinsics.checkNotNull(tier);
                break;
            case PVE_GIGA:
                tier = entry.getMinTier();
                Intrinsics.checkNotNull(tier);
                break;
            case INACTIVE:
                throw new IllegalArgumentException("Invalid spinner position raid tier: " + this.tierSpinnerPosition);
            case PVE_NO_BOSS:
                tier = entry.getMinTier();
                Intrinsics.checkNotNull(tier);
                break;
            case PVE_BOSS:
                {
                    MonsterShadow defender = this.defender;
                    tier = entry.getTierForFlag(defender != null ? defender.isMega() : false);
                    break;
                }
            default:
                throw new NoWhenBranchMatchedException();
        }
        return tier;
    }

    @Override
    public void onLoadingResultApplied(GameStats gameStats) {
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
    }

    /**
     * Labels in spinner order, so a label's index equals its spinner position.
     */
    public final List<String> getTierNames() {
        Iterable entries = (Iterable) this.tierSpinnerEntries;
        ArrayList names = new ArrayList(CollectionsKt.collectionSizeOrDefault(entries, 10));
        for (ArenaTierHelper.TierSpinnerEntry entry : (Iterable<ArenaTierHelper.TierSpinnerEntry>) entries) {
            names.add(entry.getLabel());
        }
        return names;
    }

    /**
     * Resolves the tier from the defender and the active raid bosses known to GameStats.
     */
    public final DefenderTier computeTierForDefender(MonsterShadow defender) {
        Intrinsics.checkNotNullParameter(defender, "defender");
        return MonsterStatsResolver.INSTANCE.resolveShadowMonsterTier(defender, this.gameStats.getActiveRaidBosses(), this.gameStats);
    }

    /**
     * The remembered id advances only while the current list is already in list A. Otherwise the
     * first call just switches back to it: for example, with a list B id current and
     * ddListSelection 0, list 0 is selected unchanged.
     */
    public final void cycleDropdownList() {
        RaidCounters.DdListRules rules = RaidCounters.Companion;
        if (rules.isInListA(this.counterListStore.getCurrentListId())) {
            this.ddListSelection = rules.nextInListA(this.ddListSelection);
        }
        this.selectCounterList(this.ddListSelection);
    }

    /**
     * A new defender always gets a computed tier, and the user-chosen flag is cleared first.
     */
    public final void onDefenderChanged(MonsterShadow defender) {
        Intrinsics.checkNotNullParameter(defender, "defender");
        this.tierSelectedByUser = false;
        this.onDefenderSelected(defender, this.computeTierForDefender(defender), false);
    }

    /**
     * A null defender clears the screen for the given tier instead of selecting one.
     */
    public final void onTierChanged(MonsterShadow defender, DefenderTier tier, boolean resetBonuses) {
        Intrinsics.checkNotNullParameter(tier, "tier");
        this.tierSelectedByUser = false;
        if (defender != null) {
            this.onDefenderSelected(defender, tier, resetBonuses);
        } else {
            this.onDefenderSelectedInvalid(tier, resetBonuses);
        }
    }

    /**
     * Keeps the user's tier when one was chosen; otherwise computes the tier for the new defender.
     */
    public final void onDefenderReselected(MonsterShadow selectedMonster) {
        Intrinsics.checkNotNullParameter(selectedMonster, "selectedMonster");
        DefenderTier tier = this.selectedTier;
        this.onDefenderSelected(selectedMonster, !this.tierSelectedByUser ? this.computeTierForDefender(selectedMonster) : tier, false);
    }

    /**
     * Persisted at once, so the choice survives a new presenter through loadShowDamage.
     */
    public final void toggleShowDamage() {
        this.showDamage ^= true;
        this.updateDamageDisplay();
        this.saveShowDamage(this.showDamage);
    }

    @Override
    public void onTypeMatchupsChanged(boolean visible) {
        this.setBraveToVisibility(visible);
    }

    /**
     * Attaches without starting a refresh; the view gets the current state only.
     */
    public final void attachView(ArenaView arenaView) {
        Intrinsics.checkNotNullParameter(arenaView, "arenaView");
        this.attachViewWithRefresh(arenaView, false);
    }

    @Override
    public void onActiveRaidBossesChanged(GameStats gameStats) {
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
    }

    /**
     * Changes only the view flags and headers; no counters are recomputed.
     */
    public final void setBreakpointsEnabled(boolean enabled) {
        if (this.breakpointsEnabled == enabled) {
            return;
        }
        this.breakpointsEnabled = enabled;
        this.updateBreakpointFlags();
    }

    /**
     * An equal move is a no-op. Otherwise the views are updated and a forced refresh starts
     * without hiding the list.
     */
    public final void setDefenderFastMove(Move fastMove) {
        if (Intrinsics.areEqual(this.defenderFastMove, fastMove)) {
            return;
        }
        this.defenderFastMove = fastMove;
        this.updateMoveSelection();
        this.refreshCounters(true, false);
    }

    /**
     * Same rule as cycleDropdownList, applied to list B and fighterListSelection.
     */
    public final void cycleFighterList() {
        RaidCounters.DdListRules rules = RaidCounters.Companion;
        if (rules.isInListB(this.counterListStore.getCurrentListId())) {
            this.fighterListSelection = rules.nextInListB(this.fighterListSelection);
        }
        this.selectCounterList(this.fighterListSelection);
    }

    /**
     * An equal value is a no-op; a changed value forces a refresh without hiding the list.
     */
    public final void setAttackBonus(int attackBonus) {
        if (this.attackBonus == attackBonus) {
            return;
        }
        this.attackBonus = attackBonus;
        this.refreshCounters(true, false);
    }

    /**
     * Compared by reference. A changed league is turned into its tier and applied through
     * updateSelectedTier, which marks the tier as user-chosen.
     */
    public final void setLeague(League league) {
        Intrinsics.checkNotNullParameter(league, "league");
        if (this.league == league) {
            return;
        }
        this.league = league;
        this.updateSelectedTier(DefenderTier.LeagueMapper.INSTANCE.toTier(league.getLeague(), this.gameStats));
    }

    /**
     * Stores only the two remembered selections; the current list id is stored through
     * counterListStore.
     */
    public final void savePreferences() {
        this.preferences.putInt("pref_arena_dd_list", this.ddListSelection);
        this.preferences.putInt("pref_arena_fighter_list", this.fighterListSelection);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        this.gameStats.removeListener(this);
        this.counterSettings.remove(this);
    }

    /**
     * Toggles the row object in place inside the stored list, so no new list is built. index must
     * be valid in the current list.
     */
    public final void onRecommendationClicked(int index) {
        ((RecommendationRow) this.getCurrentRecommendations().get(index)).toggleSelected();
        this.notifyRecommendationChanged(index);
        this.onRecommendationsUpdated();
    }

    public final void saveShowDamage(boolean showDamage) {
        this.preferences.putBoolean("pref_arena_show_dmg", showDamage);
    }

    /**
     * position becomes the tier index directly, so it must be valid in tierVisualEntries.
     */
    public final void setRocketTierPosition(int position) {
        if (this.rocketTierPosition == position) {
            return;
        }
        this.rocketTierPosition = position;
        this.updateSelectedTier(this.tierAt(position));
    }

    /**
     * Only the entry lists are rebuilt; tierSpinnerPosition and rocketTierPosition keep their old
     * values and the views are not refreshed.
     */
    @Override
    public void onPokeStatsUpdated(GameStats gameStats) {
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        this.tierSpinnerEntries = ArenaTierHelper.TierSpinnerEntry.Companion.buildSpinnerEntries(gameStats);
        this.tierVisualEntries = Companion.buildTierVisuals(gameStats);
    }

    @Override
    public void onPreferencesUpdated(GameStats gameStats) {
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
    }

    /**
     * A forced attach starts a non-forced refresh unless one is already pending. Because
     * refreshCounters sets the pending flag first, applyStateToView then shows the view with its
     * list hidden until the result arrives.
     */
    public final void attachViewWithRefresh(ArenaView arenaView, boolean isForced) {
        Intrinsics.checkNotNullParameter(arenaView, "arenaView");
        if (isForced && !this.recommendationsPending) {
            this.refreshCounters(false, true);
        }
        this.applyStateToView(arenaView);
    }

    /**
     * Same as setBreakpointsEnabled, for the bulkpoints flag.
     */
    public final void setBulkpointsEnabled(boolean enabled) {
        if (this.bulkpointsEnabled == enabled) {
            return;
        }
        this.bulkpointsEnabled = enabled;
        this.updateBreakpointFlags();
    }

    /**
     * Same flow as setDefenderFastMove, for the charged move.
     */
    public final void setDefenderChargeMove(Move chargeMove) {
        if (Intrinsics.areEqual(this.defenderChargeMove, chargeMove)) {
            return;
        }
        this.defenderChargeMove = chargeMove;
        this.updateMoveSelection();
        this.refreshCounters(true, false);
    }

    /**
     * An equal position is a no-op. Otherwise the tier is recomputed from the spinner entry and
     * applied as a user choice.
     */
    public final void setTierSpinnerPosition(int position) {
        if (this.tierSpinnerPosition == position) {
            return;
        }
        this.tierSpinnerPosition = position;
        this.updateSelectedTier(this.computeSelectedTier());
    }

    public final void toggleBraveTo() {
        this.toggleMatchupSide();
        this.updateBraveTo();
    }

    /**
     * Saves and recomputes only when tryMegaEvoFromAncestor reports a change.
     */
    @Override
    public void onEdit(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        if (item.tryMegaEvoFromAncestor(this.combinationStorage)) {
            this.scanHistory.saveItem(item);
            this.refreshCounters(true, false);
        }
    }

    public final void setShieldCount(int shieldCount) {
        if (this.shieldCount == shieldCount) {
            return;
        }
        this.shieldCount = shieldCount;
        this.refreshCounters(true, false);
    }

    /**
     * Takes the rows of one counter list. Nothing happens for an empty list or when clipboard
     * access is not supported. The history items of the selected rows become one search string
     * with the localized prefix. An empty string is only logged, otherwise the label and text are
     * handed to clipboardAccess.matches.
     */
    public final void copyRecommendationsToClipboard(List recommendationLists) {
        Intrinsics.checkNotNullParameter(recommendationLists, "recommendationLists");
        if (recommendationLists.isEmpty()) {
            return;
        }
        if (!this.clipboardAccess.isSupported()) {
            AppLog.INSTANCE.error(TAG, "Couldn't get a handle on clipboard manager");
            return;
        }
        ArrayList selected = new ArrayList();
        for (Object row : (Iterable) recommendationLists) {
            if (((RecommendationRow) row).isSelected()) {
                selected.add(row);
            }
        }
        ArrayList items = new ArrayList(CollectionsKt.collectionSizeOrDefault(selected, 10));
        Iterator iterator = selected.iterator();
        while (iterator.hasNext()) {
            items.add(((RecommendationRow) iterator.next()).getFighterItem().historyItem());
        }
        String searchString = SearchStrings.INSTANCE.forItems(items, this.resources.getString(R.string.search_prefix));
        if (searchString.length() == 0) {
            AppLog.INSTANCE.warn(TAG, "Recommendation search string is empty");
        } else {
            this.clipboardAccess.matches("CalcyIV recommendation", searchString);
        }
    }

    /**
     * Applies the defender without refreshing counters; the caller must start a refresh if it
     * needs one.
     */
    public final void setDefenderAndTier(MonsterShadow defender, DefenderTier tier) {
        Intrinsics.checkNotNullParameter(defender, "defender");
        Intrinsics.checkNotNullParameter(tier, "tier");
        this.applyDefender(defender, tier, null);
    }

    /**
     * Builds one label per friendship level from 0 to count - 1. The boost is (multiplier - 1) *
     * 100 passed through roundTo with 2. For example, multipliers 1.0, 1.03 and 1.05 give "0", " 1
     * [+3%]" and " 2  [+5%]". A boost of 2.5 on any level switches every non-zero label to one
     * decimal, such as " 1  [+3.0%]".
     */
    public final List<String> buildBonusLevelLabels() {
        Iterable levels = RangesKt.until(0, this.gameStats.getFriendshipLevelCount());
        ArrayList boosts = new ArrayList(CollectionsKt.collectionSizeOrDefault(levels, 10));
        Iterator iterator = levels.iterator();
        while (iterator.hasNext()) {
            int level = ((IntIterator) iterator).nextInt();
            boosts.add(TuplesKt.to(level, NumberFormatter.INSTANCE.roundTo((this.gameStats.getFriendshipMultiplier(level) - 1.0) * 100, 2)));
        }
        // show one decimal for all labels as soon as any boost is fractional
        boolean includeDecimals = false;
        for (Pair boost : (ArrayList<Pair>) boosts) {
            if (!NumberFormatter.INSTANCE.isWhole(((Number) boost.getSecond()).doubleValue())) {
                includeDecimals = true;
                break;
            }
        }
        ArrayList labels = new ArrayList(CollectionsKt.collectionSizeOrDefault(boosts, 10));
        for (Pair pair : (ArrayList<Pair>) boosts) {
            int level = ((Number) pair.component1()).intValue();
            double boost = ((Number) pair.component2()).doubleValue();
            labels.add(boost == 0.0 ? String.valueOf(level)
                    : includeDecimals ? TextFormatter.INSTANCE.format(" %d  [+%.1f%%]", Integer.valueOf(level), Double.valueOf(boost))
                    : TextFormatter.INSTANCE.format(" %d  [+%.0f%%]", Integer.valueOf(level), Double.valueOf(boost)));
        }
        return labels;
    }

    /**
     * The stats carry their own defender and tier and are used without being rebuilt.
     */
    public final void setCounterCalc(DefenderState defenderStats) {
        Intrinsics.checkNotNullParameter(defenderStats, "defenderStats");
        this.applyDefender(defenderStats.getGameStats(), defenderStats.getTier(), defenderStats);
    }

    /**
     * Looks in the current list for rows matching the item and its display strings. With two or
     * more matches, the one with the fewest ancestors is removed, and ties go to the later scan
     * date. For example, among A with 2 ancestors, B with 1, and C with 1 but scanned later, C is
     * removed. With fewer than two matches the given item is removed, and counters are recomputed
     * only if removal succeeded.
     */
    @Override
    public void onRename(HistoryItem item, String displayString1, String displayString2) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(displayString1, "displayString1");
        Intrinsics.checkNotNullParameter(displayString2, "displayString2");
        List matches = new ArrayList();
        for (RecommendationRow row : (List<RecommendationRow>) this.getCurrentRecommendations()) {
            if (row.matchesHistoryItem(item, displayString1, displayString2)) {
                matches.add(row.getFighterItem().historyItem());
            }
        }
        if (matches.size() >= 2) {
            AppLog.INSTANCE.debug(TAG, "History delete in raid counter found multiple fitting items: " + matches.size());
            item = (HistoryItem) matches.get(0);
            int size = matches.size();
            for (int i = 1; i < size; i++) {
                HistoryItem candidate = (HistoryItem) matches.get(i);
                if (candidate.getAncestorCount() < item.getAncestorCount() || candidate.getAncestorCount() == item.getAncestorCount() && candidate.getLastScanDate().isAfter(item.getLastScanDate())) {
                    item = candidate;
                }
            }
        }
        if (ScanHistory.removeItem$default(this.scanHistory, item, false, 2, null)) {
            this.refreshCounters(true, false);
        }
    }

    public final int getAttackBonus() {
        return this.attackBonus;
    }

    /**
     * The league is updated only for PvP league tiers, and the rocket index only for rocket tiers.
     * Other tiers leave both as they were.
     */
    public final void updateTierIndices(DefenderTier tier) {
        Intrinsics.checkNotNullParameter(tier, "tier");
        this.tierSpinnerPosition = Companion.findSpinnerPosition(this.tierSpinnerEntries, tier);
        if (tier.isPvpNoBoss()) {
            this.league = League.Companion.of(DefenderTier.LeagueMapper.INSTANCE.toLeague(tier));
        } else if (tier.isPvpRocket()) {
            this.rocketTierPosition = this.findRocketTierIndex(tier);
        }
    }

    /**
     * Shield count and attack bonus are taken from the RaidCounters before anything is applied. A
     * complete object is applied at once. Otherwise its visual and breakpoint data are computed in
     * a background task and applied from a runOnMain callback. This path does not use
     * counterParams or recommendationsPending.
     */
    public final void applyRaidCounters(RaidCounters raidCounters) {
        Intrinsics.checkNotNullParameter(raidCounters, "raidCounters");
        this.shieldCount = raidCounters.getWeather();
        this.attackBonus = raidCounters.getFriendshipLevel();
        if (raidCounters.isComplete()) {
            finishApplyingRaidCounters(this, raidCounters);
        } else {
            BackgroundExecutor.instance.runInBackground(() -> {
                raidCounters.calculateVisualData(this.gameStats, this.exceptionReporter);
                raidCounters.calculateBreakpointData(this.counterListStore.getOnlyShowReachableBreakpoints(), this.playerProfile.getTrainerLevel(), this.defaultTitle, true, this.gameStats);
                BackgroundExecutor.instance.runOnMain(() -> finishApplyingRaidCounters(this, raidCounters));
            });
        }
    }

    /**
     * Implemented by each attached screen; the presenter only calls these methods and never reads
     * from the view.
     */
    public interface ArenaView {
        void updateRecommendations(List recommendations, boolean pvp, boolean unchanged);

        /**
         * The four flags are passed in this order by applyStateToView.
         */
        void setSelectorsVisibility(boolean tierSelector, boolean raidSelector, boolean leagueSelector, boolean rocketSelector);

        void setTypeEffectiveness(StyledText matchup, boolean primary);

        void setBreakpointFlags(boolean active, boolean breakpoints, boolean bulkpoints);

        void setHeaderValues(int defenderTitle, int sectionTitle, int detailTitle);

        void showHint(ArenaHint hint);

        void setBattleSimResult(ArenaBattleOutcome outcome);

        void setDamageDisplay(boolean showDamage, boolean pvp);

        void onRecommendationChanged(int index);

        void setLeagueSelection(int tierSpinnerPosition, League league, int rocketTierPosition, int shieldCount, int attackBonus);

        void setMoveSelection(Move fastMove, Move chargeMove);

        void setBattleStatsVisibility(boolean visible);

        void setBreakpointOptionsVisibility(boolean visible);

        void setCounterListSelectorVisibility(boolean visible);

        void setPossibleMovesVisibility(boolean visible);

        void setRecommendationsListVisibility(boolean visible);

        void setBraveToVisibility(boolean visible);

        void setListHeaders(int listIndex, String dropdownListName, String fighterListName);

        void setMonster(MonsterShadow defender);

        void setMoves(MonsterShadow defender, List fastMoves, List chargeMoves);
    }

    /**
     * Stateless helpers shared through ArenaPresenter.Companion; the private constructor keeps
     * that as the only instance.
     */
    public static final class ArenaTierHelper {
        private ArenaTierHelper() {}

        /**
         * Id 0 maps to base_title, ids 1 to 5 to their list labels, and any other id to the
         * default label.
         */
        private final int counterListNameRes(int listId) {
            return listId != 0
                    ? listId != 1
                    ? listId != 2 ? listId != 3 ? listId != 4 ? listId != 5 ? R.string.counter_list_default_label : R.string.counter_list5_label : R.string.counter_list4_label : R.string.counter_list3_label
                    : R.string.counter_list2_label : R.string.counter_list1_label : R.string.base_title;
        }

        /**
         * PvP league and rocket tiers match the first entry of the same type. Dyna and Giga tiers
         * match an entry holding the exact tier, else the first entry of the type. Boss and
         * no-boss tiers match only an exact tier. Anything unmatched, and INACTIVE, gives 3.
         */
        private final int findSpinnerPosition(List entries, DefenderTier tier) {
            DefenderTier.TierType type = tier.getType();
            switch (type) {
                case PVP_NO_BOSS:
                case PVP_ROCKET:
                    {
                        int size = entries.size();
                        for (int i = 0; i < size; i++) {
                            if (((TierSpinnerEntry) entries.get(i)).getTierType() == tier.getType()) {
                                return i;
                            }
                        }
                        break;
                    }
                case PVE_DYNA:
                case PVE_GIGA:
                    {
                        // an entry holding the exact tier wins over one of the same tier type
                        int size = entries.size();
                        for (int i = 0; i < size; i++) {
                            TierSpinnerEntry entry = (TierSpinnerEntry) entries.get(i);
                            if (Intrinsics.areEqual(entry.getMinTier(), tier) || Intrinsics.areEqual(entry.getMaxTier(), tier)) {
                                return i;
                            }
                        }
                        int typeSize = entries.size();
                        for (int i = 0; i < typeSize; i++) {
                            if (((TierSpinnerEntry) entries.get(i)).getTierType() == tier.getType()) {
                                return i;
                            }
                        }
                        break;
                    }
                case PVE_BOSS:
                case PVE_NO_BOSS:
                    {
                        int size = entries.size();
                        for (int i = 0; i < size; i++) {
                            TierSpinnerEntry entry = (TierSpinnerEntry) entries.get(i);
                            if (Intrinsics.areEqual(entry.getMinTier(), tier) || Intrinsics.areEqual(entry.getMaxTier(), tier)) {
                                return i;
                            }
                        }
                        break;
                    }
                case INACTIVE:
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            return 3;
        }

        /**
         * Skips every ROCKET_TIERS id that GameStats does not know, so positions here can differ
         * from positions in ROCKET_VISUALS.
         */
        public final List buildTierVisuals(GameStats gameStats) {
            Intrinsics.checkNotNullParameter(gameStats, "<this>");
            ShieldVisualEntry[] rocketTiers = ROCKET_TIERS;
            ArrayList visuals = new ArrayList();
            for (ShieldVisualEntry entry : rocketTiers) {
                DefenderTier tier = gameStats.findTier(entry.getId());
                TierVisualEntry visualEntry;
                if (tier != null) {
                    visualEntry = new TierVisualEntry(tier, entry.getVisual());
                } else {
                    visualEntry = null;
                }
                if (visualEntry != null) {
                    visuals.add(visualEntry);
                }
            }
            return visuals;
        }

        /**
         * Returns the static list with all rocket labels, whether or not GameStats has their
         * tiers.
         */
        public final List<ResourceVisual> getTierVisuals() {
            return ROCKET_VISUALS;
        }

        /** The icon beside the type matchup: plus for the types strong against the defender, minus for the ones it resists. */
        public final int getDamageIcon(boolean primary) {
            return primary ? R.drawable.ic_lato_plus : R.drawable.ic_lato_minus;
        }

        /**
         * Returns the icon code of the broken or intact shield.
         */
        public final int getShieldIcon(boolean broken) {
            return (broken ? BoxIcon.BROKEN_SHIELD : BoxIcon.SHIELD).getCode();
        }

        /**
         * Pairs a rocket tier found in GameStats with its label.
         */
        public static final class TierVisualEntry {
            private final DefenderTier tier;
            private final ResourceVisual visual;

            public TierVisualEntry(DefenderTier tier, ResourceVisual visual) {
                Intrinsics.checkNotNullParameter(tier, "tier");
                Intrinsics.checkNotNullParameter(visual, "visual");
                this.tier = tier;
                this.visual = visual;
            }

            public final DefenderTier getTier() {
                return this.tier;
            }
        }

        /**
         * Pairs a tier id with the label shown for it; the id is resolved later through
         * GameStats.findTier.
         */
        public static final class ShieldVisualEntry {
            private final int id;
            private final ResourceVisual visual;

            public ShieldVisualEntry(int id, ResourceVisual visual) {
                Intrinsics.checkNotNullParameter(visual, "visual");
                this.id = id;
                this.visual = visual;
            }

            public final int getId() {
                return this.id;
            }

            public final ResourceVisual getVisual() {
                return this.visual;
            }
        }

        /**
         * One spinner row. minTier and maxTier may each be null; getTierForFlag and
         * computeSelectedTier require the one they use to be present.
         */
        public static final class TierSpinnerEntry {
            public static final TierSpinnerEntryFactory Companion = new TierSpinnerEntryFactory();
            private final DefenderTier.TierType tierType;
            private final DefenderTier minTier;
            private final DefenderTier maxTier;
            private final String label;

            public TierSpinnerEntry(DefenderTier.TierType tierType, DefenderTier minTier, DefenderTier maxTier, String label) {
                Intrinsics.checkNotNullParameter(tierType, "tierType");
                Intrinsics.checkNotNullParameter(label, "visual");
                this.tierType = tierType;
                this.minTier = minTier;
                this.maxTier = maxTier;
                this.label = label;
            }

            public final DefenderTier getMaxTier() {
                return this.maxTier;
            }

            public final DefenderTier getMinTier() {
                return this.minTier;
            }

            /**
             * true selects maxTier and false selects minTier; checkNotNull throws when the chosen
             * tier is absent.
             */
            public final DefenderTier getTierForFlag(boolean flag) {
                DefenderTier tier;
                if (flag) {
                    tier = this.maxTier;
                } else {
                    tier = this.minTier;
                }
                Intrinsics.checkNotNull(tier);
                return tier;
            }

            public final DefenderTier.TierType getTierType() {
                return this.tierType;
            }

            public final String getLabel() {
                return this.label;
            }

            public static final class TierSpinnerEntryFactory {
                private TierSpinnerEntryFactory() {}

                /**
                 * minTier comes from the PvE id and maxTier from the PvE spinner id, each null
                 * when the id or the tier is missing. The label falls back from the server label
                 * to minTier's name, then maxTier's name, then "T?". A type id matching no
                 * TierType value throws NoSuchElementException.
                 */
                public final TierSpinnerEntry create(TierSpinnerEntryData serverData, GameStats gameStats) {
                    Intrinsics.checkNotNullParameter(serverData, "serverData");
                    Intrinsics.checkNotNullParameter(gameStats, "gameStats");
                    Number pveId = serverData.getPveId();
                    String maxTierName = null;
                    DefenderTier minTier;
                    if (pveId != null) {
                        minTier = gameStats.findTier(pveId.intValue());
                    } else {
                        minTier = null;
                    }
                    Number spinnerId = serverData.getPveSpinnerId();
                    DefenderTier maxTier;
                    if (spinnerId != null) {
                        maxTier = gameStats.findTier(spinnerId.intValue());
                    } else {
                        maxTier = null;
                    }
                    for (DefenderTier.TierType type : (Iterable<DefenderTier.TierType>) EntriesMappings.entries) {
                        if (type.getValue() == serverData.getTypeId()) {
                            String label = serverData.getLabel();
                            if (label == null) {
                                if (minTier != null) {
                                    label = minTier.getName();
                                } else {
                                    label = null;
                                }
                                if (label == null) {
                                    if (maxTier != null) {
                                        maxTierName = maxTier.getName();
                                    }
                                    if (maxTierName == null) {
                                        label = "T?";
                                    } else {
                                        label = maxTierName;
                                    }
                                }
                            }
                            return new TierSpinnerEntry(type, minTier, maxTier, label);
                        }
                    }
                    throw new NoSuchElementException("Collection contains no element matching the predicate.");
                }

                /**
                 * One entry per server spinner row in server order, so a failing row in create
                 * aborts the whole list.
                 */
                public final List buildSpinnerEntries(GameStats gameStats) {
                    Intrinsics.checkNotNullParameter(gameStats, "<this>");
                    Iterable spinnerData = (Iterable) gameStats.getPokeStatsServer().getTierConfig().getSpinnerData();
                    ArrayList entries = new ArrayList(CollectionsKt.collectionSizeOrDefault(spinnerData, 10));
                    for (TierSpinnerEntryData data : (Iterable<TierSpinnerEntryData>) spinnerData) {
                        entries.add(TierSpinnerEntry.Companion.create(data, gameStats));
                    }
                    return entries;
                }

                public abstract static class EntriesMappings {
                    /**
                     * TierType values wrapped as EnumEntries, searched by create to map server
                     * type ids.
                     */
                    public static final EnumEntries entries = EnumEntriesKt.enumEntries(DefenderTier.TierType.values());
                }
            }
        }
    }

    /**
     * Hint shown in place of the battle stats: none, pick a defender, or no scans to recommend.
     */
    public enum ArenaHint {
        NO_HINT,
        SELECT_BOSS,
        NO_SCANS;
    }
}
