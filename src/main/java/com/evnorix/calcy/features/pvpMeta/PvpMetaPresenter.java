/*
 * Presents the PvP meta screen: it keeps the chosen league, filter flags, CP-limit resources and
 * two result lists, and pushes them to every registered PvpMetaView. Each filter setter saves its
 * flag to preferences and then recomputes. refreshList ranks the scan history when scans are
 * loaded; otherwise it builds meta recommendations with PvpTeamBuilder. PvpMetaMapper turns
 * calculator results into row objects, updating each with GameStats. Lists are stored through
 * private setters that fan them out to the views, while bindView pushes the whole state to a
 * single view; onScansLoaded and onScansCleared switch between the two modes and refresh hints.
 */
package com.evnorix.calcy.features.pvpMeta;

import app.pvp.list.PvpCompactRow;
import app.pvp.list.PvpRankingRow;
import app.prefs.ObservablePrefs;
import app.spinner.PickerCallbacks;
import app.trainer.TrainerSettings;
import app.ui.ViewRegistry;
import app.util.AppLog;
import app.util.GameSolver;
import app.util.WeightedValue;

import evnorix.calcy.R;

import com.evnorix.calcy.calc.CombinationCache;
import com.evnorix.calcy.calc.DpsCalculator;
import com.evnorix.calcy.calc.League;
import com.evnorix.calcy.calc.League2;
import com.evnorix.calcy.calc.LeveledFighter;
import com.evnorix.calcy.calc.PvpFighter;
import com.evnorix.calcy.calc.PvpTeamBuilder;
import com.evnorix.calcy.calc.RankCalculator;
import com.evnorix.calcy.calc.WeightedFighter;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.features.history.ScanHistory;
import com.evnorix.calcy.gamestats.GameStats;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class PvpMetaPresenter extends ViewRegistry implements PickerCallbacks {

	public static final PvpMetaCompanion Companion = new PvpMetaCompanion(null);
	/**
	 * Set once in the static initializer and used as the log tag for timings, including by
	 * PvpMetaMapper.
	 */
	private static final String TAG;
	private final ObservablePrefs preferences;
	private final ScanHistory scanHistory;
	private final TrainerSettings dataStore;
	private final GameSolver simplexSolver;
	private final CombinationCache combinationStorage;
	private final GameStats gameStats;
	/**
	 * Starts as the Great League and is replaced only by setLeague, with an instance taken from
	 * the cup config.
	 */
	private League league;
	/**
	 * True selects the computeTopTeams path in updateMetaRecommendations; each onScansCleared
	 * flips it, and isCustomCap reports the inverse.
	 */
	private boolean useDefaultCap;
	private boolean includeLegacyMoves;
	private boolean includeShadowMonsters;
	private boolean onlyOnePerSpecies;
	/**
	 * minCp and maxCp hold R.string resource ids rather than CP numbers, and are passed to the
	 * views unchanged.
	 */
	private int minCp;
	private int maxCp;
	/**
	 * Both lists are null until first computed; the public getters substitute an empty list for
	 * null.
	 */
	private List recommendations;
	private List historyEntries;
	/**
	 * Chooses which list refreshList recomputes and feeds hint selection.
	 */
	private boolean hasScans;
	private boolean showHidden;

	public final boolean isCustomCap() {
		return !this.useDefaultCap;
	}

	public final boolean isIncludeLegacyMoves() {
		return this.includeLegacyMoves;
	}

	public final boolean isOnlyOnePerSpecies() {
		return this.onlyOnePerSpecies;
	}

	public final boolean isIncludeShadowMonsters() {
		return this.includeShadowMonsters;
	}

	/**
	 * An unchanged value is ignored, so there is no preference write and no recompute; otherwise
	 * the flag is stored, saved under its key and the active list is rebuilt.
	 */
	public final void setIncludeLegacyMoves(boolean value) {
		if ((this.includeLegacyMoves != value)) {
			this.includeLegacyMoves = value;
			this.preferences.putBoolean("pref_pvp_meta_include_legacy_moves", value);
			this.refreshList(true);
		}
	}

	public final void setOnlyOnePerSpecies(boolean value) {
		if ((this.onlyOnePerSpecies != value)) {
			this.onlyOnePerSpecies = value;
			this.preferences.putBoolean("pref_pvp_meta_include_only_one_per_species", value);
			this.refreshList(true);
		}
	}

	public final void setIncludeShadowMonsters(boolean value) {
		if ((this.includeShadowMonsters != value)) {
			this.includeShadowMonsters = value;
			this.preferences.putBoolean("pref_pvp_meta_include_shadow_monsters", value);
			this.refreshList(true);
		}
	}

	/**
	 * Storing first matters, because the views read the new list back through getRecommendations.
	 */
	private void setRecommendations(List rows) {
		this.recommendations = rows;
		this.applyRecommendationsToViews();
	}

	private void setHistoryEntries(List rows) {
		this.historyEntries = rows;
		this.applyHistoryToViews();
	}

	/**
	 * Only the list for the current mode is rebuilt; the other list keeps its last value.
	 */
	private void refreshList(boolean forceUpdate) {
		if (this.hasScans) {
			this.updateHistoryList(forceUpdate);
		} else {
			this.updateMetaRecommendations(forceUpdate);
		}
	}

	private void updateHistoryList(boolean forceUpdate) {
		long start = AppLog.INSTANCE.currentTime();
		DpsCalculator.MoveRules moveRules = new DpsCalculator.MoveRules(false, this.includeLegacyMoves);

		boolean onePerSpecies = this.onlyOnePerSpecies;
		boolean shadows = this.includeShadowMonsters;
		RankCalculator rankCalculator = RankCalculator.INSTANCE;

		this.gameStats.ensureLoaded();
		// Views are cleared before ranking; if rankHistory throws, the history stays empty.
		this.setHistoryEntries(new ArrayList());
		List powerUpHistory = rankCalculator.rankHistory(this.scanHistory.getItems(), this.league, moveRules, onePerSpecies, shadows, this.gameStats, this.combinationStorage);
		this.setHistoryEntries(PvpMetaMapper.INSTANCE.wrapPowerUpHistory(powerUpHistory, this.gameStats));
		AppLog.INSTANCE.logTiming(TAG, "updateHistoryList ", start);
	}

	/**
	 * Precedence: a hint message wins, then the select-defenders hint when scans exist, else the
	 * hint is hidden. Scans with an empty history give NO_SCANS and showHint(hint_no_scans); scans
	 * with rows give showSelectDefendersHint; no scans give hideHint.
	 */
	private void applyHintToView(PvpMetaPresenter.PvpMetaView view, boolean hasHint, boolean hasScans, int messageRes) {
		if (hasHint) {
			view.showHint(messageRes);
		} else if (hasScans) {
			view.showSelectDefendersHint();
		} else {
			view.hideHint();
		}
	}

	private void updateMetaRecommendations(boolean forceUpdate) {
		long start = AppLog.INSTANCE.currentTime();
		DpsCalculator.MoveRules moveRules = new DpsCalculator.MoveRules(false, this.includeLegacyMoves);

		boolean onePerSpecies = this.onlyOnePerSpecies;
		boolean shadows = this.includeShadowMonsters;

		boolean useDefaults = this.useDefaultCap;
		this.setRecommendations(new ArrayList());
		List list;

		if (useDefaults) {
			// Default cap: top teams with the fixed arguments 300, 800 and true plus all three
			// filters.
			List results = PvpTeamBuilder.INSTANCE.computeTopTeams(this.league, 300, 800, true, moveRules, onePerSpecies, shadows, this.gameStats);
			list = PvpMetaMapper.INSTANCE.wrapMetaResults(results, this.gameStats);
		} else {
			// Custom cap: counter teams solved with simplexSolver; the one-per-species flag is not
			// passed on this path.
			List entries = PvpTeamBuilder.INSTANCE.computeCounterTeams(this.league, 1000, true, moveRules, shadows, this.simplexSolver, this.gameStats);
			// sortedDescending returns a new list ordered by the entries' natural order, so the
			// entries must be Comparable.
			entries = CollectionsKt.sortedDescending((Iterable) entries);
			list = PvpMetaMapper.INSTANCE.wrapMetaEntries(entries, this.gameStats);
		}

		this.setRecommendations(list);
		AppLog.INSTANCE.logTiming(TAG, "updateMetaRecommendations ", start);
	}

	private void applyFlagToView(PvpMetaPresenter.PvpMetaView view, boolean isActive) {
		if (isActive) {
			view.setFlagOn();
		} else {
			view.setFlagOff();
		}

	}

	/**
	 * True only when scans are loaded and the history list is empty, per currentHint.
	 */
	private boolean hasHint() {
		return this.currentHint() != HintType.NO_HINT;
	}

	private void applyToAllViews() {
		// Assumes every registered item is a PvpMetaView; the cast fails for anything else.
		for (PvpMetaView item : (List<PvpMetaView>) (List) this.getItems()) {
			bindView(item);
		}
	}

	private void applyHistoryToViews() {
		// Each applyX method wraps one view update in a Function1 whose invoke casts the argument
		// and returns Unit; forEachItem runs it for each registered view.
		this.forEachItem(new Function1() {
			public void apply(PvpMetaPresenter.PvpMetaView view) {
				Intrinsics.checkNotNullParameter(view, "$this$applyToViews");
				view.setHistoryEntries(getHistoryEntries());
			}

			@Override
			public Object invoke(Object p1) {
				this.apply((PvpMetaPresenter.PvpMetaView)p1);
				return Unit.INSTANCE;
			}
		});
	}

	private void applyHintState() {
		this.forEachItem(new Function1() {
			public void apply(PvpMetaPresenter.PvpMetaView view) {
				Intrinsics.checkNotNullParameter(view, "$this$applyToViews");
				// hintMessageRes is evaluated only when hasHint is true, because it throws for
				// NO_HINT.
				applyHintToView(view, hasHint(), hasScans, hasHint() ? hintMessageRes() : 0);
			}

			@Override
			public Object invoke(Object p1) {
				this.apply((PvpMetaPresenter.PvpMetaView)p1);
				return Unit.INSTANCE;
			}
		});
	}

	private void applyRecommendationsToViews() {
		this.forEachItem(new Function1() {
			public void apply(PvpMetaPresenter.PvpMetaView view) {
				Intrinsics.checkNotNullParameter(view, "$this$applyToViews");
				view.setRecommendations(getRecommendations());
			}

			@Override
			public Object invoke(Object p1) {
				this.apply((PvpMetaPresenter.PvpMetaView)p1);
				return Unit.INSTANCE;
			}
		});
	}

	private void applyFlagToViews() {
		this.forEachItem(new Function1() {
			public void apply(PvpMetaPresenter.PvpMetaView view) {
				Intrinsics.checkNotNullParameter(view, "$this$applyToViews");
				applyFlagToView(view, showHidden);
			}

			@Override
			public Object invoke(Object p1) {
				this.apply((PvpMetaPresenter.PvpMetaView)p1);
				return Unit.INSTANCE;
			}
		});
	}

	private void applyCpLimitsToViews() {
		this.forEachItem(new Function1() {
			public void apply(PvpMetaPresenter.PvpMetaView view) {
				Intrinsics.checkNotNullParameter(view, "$this$applyToViews");
				view.setMinCp(minCp);
				view.setMaxCp(maxCp);
			}

			@Override
			public Object invoke(Object p1) {
				this.apply((PvpMetaPresenter.PvpMetaView)p1);
				return Unit.INSTANCE;
			}
		});
	}

	/**
	 * Static accessors that expose private members and methods to code outside an instance.
	 */
	public static final int access$getMinCp$p(PvpMetaPresenter $this) {
		return $this.minCp;
	}

	public static final int access$getMaxCp$p(PvpMetaPresenter $this) {
		return $this.maxCp;
	}

	public static final int access$hintMessageRes(PvpMetaPresenter $this) {
		return $this.hintMessageRes();
	}

	public static final boolean access$getShowHidden$p(PvpMetaPresenter $this) {
		return $this.showHidden;
	}

	/**
	 * PvpMetaMapper uses this to log under the presenter's tag.
	 */
	public static final String access$getTAG$cp() {
		return TAG;
	}

	public static final boolean access$getHasScans$p(PvpMetaPresenter $this) {
		return $this.hasScans;
	}

	public static final void access$applyHintToView(PvpMetaPresenter $this, PvpMetaPresenter.PvpMetaView view, boolean hasHint, boolean hasScans, int messageRes) {
		$this.applyHintToView(view, hasHint, hasScans, messageRes);
	}

	public static final void access$applyFlagToView(PvpMetaPresenter $this, PvpMetaPresenter.PvpMetaView view, boolean isActive) {
		$this.applyFlagToView(view, isActive);
	}

	public static final boolean access$hasHint(PvpMetaPresenter $this) {
		return $this.hasHint();
	}

	/**
	 * Filter flags default to legacy moves on, shadows off and one-per-species on when preferences
	 * hold no value. hasScans starts false and both lists stay null, so the first refresh builds
	 * recommendations.
	 */
	public PvpMetaPresenter(ScanHistory scanHistory, TrainerSettings dataStore, ObservablePrefs preferences, GameSolver simplexSolver, CombinationCache combinationStorage, GameStats gameStats) {
		super();
		Intrinsics.checkNotNullParameter(scanHistory, "scanHistory");
		Intrinsics.checkNotNullParameter(preferences, "preferences");
		Intrinsics.checkNotNullParameter(simplexSolver, "simplexSolver");
		Intrinsics.checkNotNullParameter(combinationStorage, "combinationStorage");
		Intrinsics.checkNotNullParameter(gameStats, "gameStats");
		this.scanHistory = scanHistory;
		this.dataStore = dataStore;
		this.preferences = preferences;
		this.simplexSolver = simplexSolver;
		this.combinationStorage = combinationStorage;
		this.gameStats = gameStats;
		this.league = League.Companion.getGreatLeague();
		this.useDefaultCap = true;
		this.includeLegacyMoves = this.preferences.getBoolean("pref_pvp_meta_include_legacy_moves", true);
		this.includeShadowMonsters = this.preferences.getBoolean("pref_pvp_meta_include_shadow_monsters", false);
		this.onlyOnePerSpecies = this.preferences.getBoolean("pref_pvp_meta_include_only_one_per_species", true);
		this.minCp = R.string.min_cp_default;
		this.maxCp = R.string.max_cp_default;
	}

	/**
	 * Pushes the complete state to one view; the history list is already set when hasHint reads
	 * it.
	 */
	private void bindView(PvpMetaPresenter.PvpMetaView view) {
		view.setRecommendations(this.getRecommendations());
		view.setHistoryEntries(this.getHistoryEntries());
		view.setLeague(this.league.getLeague());
		applyHintToView(view, this.hasHint(), this.hasScans, this.hasHint() ? this.hintMessageRes() : 0);
		applyFlagToView(view, this.showHidden);
		view.setMinCp(this.minCp);
		view.setMaxCp(this.maxCp);
	}

	private HintType currentHint() {
		// Only two outcomes are possible here: NO_SCANS or NO_HINT.
		return this.hasScans && this.getHistoryEntries().isEmpty() ? HintType.NO_SCANS : HintType.NO_HINT;
	}

	/**
	 * Precondition: the current hint is not NO_HINT, which throws.
	 */
	private int hintMessageRes() {
		HintType hint = this.currentHint();
		int messageRes;
		if (hint == HintType.SELECT_DEFENDERS) {
			messageRes = R.string.hint_select_defenders;
		} else if (hint == HintType.NO_SCANS) {
			messageRes = R.string.hint_no_scans;
		} else {
			throw new IllegalArgumentException("Unhandled hint");
		}

		return messageRes;
	}

	/**
	 * Recomputing pushes the lists through their setters; applyToAllViews then rebinds everything,
	 * including the new league.
	 */
	private void refreshAllViews() {
		this.refreshList(true);
		this.applyToAllViews();
	}

	/**
	 * The league is resolved against the current cup config's leagues (standard leagues and an
	 * active cup). Views are refreshed only when the resolved league is a different instance.
	 */
	public final void setLeague(League2 league) {
		Intrinsics.checkNotNullParameter(league, "league");
		League resolved = null;
		// The first candidate whose League2 matches by reference wins; with no match, the league
		// and the views stay unchanged.
		for (League candidate : this.gameStats.getPvpCupConfig().getLeaguesWithTemp()) {
			if (candidate.getLeague() == league) {
				resolved = candidate;
				break;
			}
		}
		if (resolved != null && this.league != resolved) {
			this.league = resolved;
			this.refreshAllViews();
		}

	}

	/**
	 * Only the flag is pushed; neither list is recomputed.
	 */
	public final void toggleShowHidden() {
		this.showHidden = !this.showHidden;
		this.applyFlagToViews();
	}

	public final void bindPvpMetaView(PvpMetaPresenter.PvpMetaView pvpMetaView) {
		Intrinsics.checkNotNullParameter(pvpMetaView, "pvpMetaView");
		// Recomputes the active list for the registered views, then pushes the full state to this
		// view.
		this.refreshList(false);
		this.bindView(pvpMetaView);
	}

	@Override
	public void onSelect(HistoryItem item) {
		Intrinsics.checkNotNullParameter(item, "item");
		// Stores a copy flagged false, then re-ranks the history whatever the mode; the hint is
		// not refreshed.
		this.scanHistory.addToHistory(item.copyWithFlag(false));
		this.updateHistoryList(true);
	}

	@Override
	public void onDelete(HistoryItem item) {
		Intrinsics.checkNotNullParameter(item, "item");
	}

	@Override
	public void onDismiss() {
	}

	/**
	 * A new empty list is returned on each null read and is not stored, so anything added to it is
	 * lost.
	 */
	public final List getHistoryEntries() {
		List entries = this.historyEntries;
		return entries != null ? entries : new ArrayList();
	}

	@Override
	public void onEdit(HistoryItem item) {
		Intrinsics.checkNotNullParameter(item, "item");
	}

	public final List getRecommendations() {
		List entries = this.recommendations;
		return entries != null ? entries : new ArrayList();
	}

	@Override
	public void onRename(HistoryItem item, String displayString1, String displayString2) {
		Intrinsics.checkNotNullParameter(item, "item");
		Intrinsics.checkNotNullParameter(displayString1, "displayString1");
		Intrinsics.checkNotNullParameter(displayString2, "displayString2");
		// Collects the history items whose rows match the item and both display strings.
		List<HistoryItem> matchedPokemon = new ArrayList<>();
		Iterator iterator = this.getHistoryEntries().iterator();

		while (iterator.hasNext()) {
			PvpRankingRow rankingAndFighter = (PvpRankingRow)iterator.next();
			if (rankingAndFighter.matches(item, displayString1, displayString2)) {
				matchedPokemon.add(rankingAndFighter.getFighterItem().getItem());
			}
		}

		// With zero or one match, the passed item is removed as given.
		if (matchedPokemon.size() >= 2) {
			AppLog.INSTANCE.logVerbose(TAG, "History delete in raid counter found multiple fitting items: " + matchedPokemon.size());
			// Prefer the candidate with the fewest ancestors, ties decided by scan date
			HistoryItem bestFit = matchedPokemon.get(0);
			int i = 1;

			for (int count = matchedPokemon.size(); i < count; ++i) {
				HistoryItem cur = matchedPokemon.get(i);
				if (cur.getAncestorCount() < bestFit.getAncestorCount()) {
					bestFit = cur;
				} else if (cur.getAncestorCount() == bestFit.getAncestorCount()) {
					// On equal ancestor counts, the later last scan wins; the strict isAfter keeps
					// the earlier candidate on equal dates. Example: A with 1 ancestor, B with 0,
					// then C with 0 scanned after B; B replaces A, C replaces B, so C is removed.
					boolean isLastInvalid = cur.getLastScanDate().isAfter(bestFit.getLastScanDate());
					if (isLastInvalid) {
						bestFit = cur;
					}
				}
			}

			item = bestFit;
		}

		// false is passed as the second argument; the history is re-ranked only when the removal
		// reports success.
		if (ScanHistory.removeItem$default(this.scanHistory, item, false, 2, null)) {
			this.updateHistoryList(true);
		}

	}

	public final void onScansLoaded() {
		// hasScans is set before recomputing so the history path is used, and the history is
		// rebuilt before applyHintState reads whether it is empty.
		this.hasScans = true;
		this.updateHistoryList(true);
		this.applyHintState();
	}

	public final void onScansCleared() {
		this.hasScans = false;
		// Each call switches between the default and the custom cap mode
		this.useDefaultCap = !this.useDefaultCap;
		this.minCp = !this.useDefaultCap ? R.string.min_cp_custom : R.string.min_cp_default;
		this.maxCp = !this.useDefaultCap ? R.string.max_cp_custom : R.string.max_cp_default;
		// Runs after the flip because updateMetaRecommendations reads useDefaultCap.
		this.updateMetaRecommendations(true);
		this.applyCpLimitsToViews();
		this.applyHintState();
	}

	static {
		// Uses the Kotlin simple class name; checkNotNull throws if it is null.
		String name = Reflection.getOrCreateKotlinClass(PvpMetaPresenter.class).getSimpleName();
		Intrinsics.checkNotNull(name);
		TAG = name;
	}

	/**
	 * The operations the presenter drives on each view; every state change maps to one or more of
	 * these calls.
	 */
	public interface PvpMetaView {
		void setRecommendations(List recommendations);

		void setHistoryEntries(List historyEntries);

		void setLeague(League2 league);

		void setMinCp(int minCp);

		void setMaxCp(int maxCp);

		void setFlagOn();

		void setFlagOff();

		void showSelectDefendersHint();

		void showHint(int messageRes);

		void hideHint();
	}

	/**
	 * hintMessageRes maps SELECT_DEFENDERS and NO_SCANS to message strings and rejects NO_HINT.
	 */
	public enum HintType {
		NO_HINT,
		SELECT_DEFENDERS,
		NO_SCANS;

		private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
	}

	public static final class PvpMetaCompanion {
		private PvpMetaCompanion() {
		}

		public PvpMetaCompanion(DefaultConstructorMarker $constructor_marker) {
			this();
		}
	}

	/**
	 * Stateless singleton that converts calculator results into list rows, keeping the input order
	 * and updating each row with GameStats before adding it.
	 */
	public static final class PvpMetaMapper {
		public static final PvpMetaMapper INSTANCE = new PvpMetaMapper();

		public final List wrapPowerUpHistory(List powerUpHistory, GameStats gameStats) {
			Intrinsics.checkNotNullParameter(powerUpHistory, "powerUpHistory");
			Intrinsics.checkNotNullParameter(gameStats, "gameStats");
			long start = AppLog.INSTANCE.currentTime();

			List rows = new ArrayList();
			// One PvpRankingRow per ranked fighter.
			for (PvpFighter fighter : (List<PvpFighter>) powerUpHistory) {
				PvpRankingRow row = new PvpRankingRow(fighter);
				row.update(gameStats);
				rows.add(row);
			}

			AppLog.INSTANCE.logTiming(PvpMetaPresenter.access$getTAG$cp(), "Lookup PvpNashMeta", start);
			return rows;
		}

		public final List wrapMetaEntries(List meta, GameStats gameStats) {
			Intrinsics.checkNotNullParameter(meta, "meta");
			Intrinsics.checkNotNullParameter(gameStats, "gameStats");
			long start = AppLog.INSTANCE.currentTime();

			List rows = new ArrayList();
			// One PvpCompactRow per weighted value; the weight travels with the row.
			for (WeightedValue value : (List<WeightedValue>) meta) {
				PvpCompactRow row = new PvpCompactRow(value);
				row.update(gameStats);
				rows.add(row);
			}

			AppLog.INSTANCE.logTiming(PvpMetaPresenter.access$getTAG$cp(), "Lookup PvpNashMeta", start);
			return rows;
		}

		public final List wrapMetaResults(List meta, GameStats gameStats) {
			Intrinsics.checkNotNullParameter(meta, "meta");
			Intrinsics.checkNotNullParameter(gameStats, "gameStats");
			long start = AppLog.INSTANCE.currentTime();

			List rows = new ArrayList();
			Iterable iterable = (Iterable) meta;
			// Presized to the collection size, or 10 when the iterable is not a collection.
			ArrayList fighters = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
			// The weights are dropped here; only the fighters are kept, in the same order.
			for (WeightedFighter weighted : (Iterable<WeightedFighter>) iterable) {
				fighters.add(weighted.getFighter());
			}
			for (LeveledFighter fighter : (ArrayList<LeveledFighter>) fighters) {
				// The second constructor argument is left to its default.
				PvpCompactRow row = new PvpCompactRow(fighter, null, 2, null);
				row.update(gameStats);
				rows.add(row);
			}

			AppLog.INSTANCE.logTiming(PvpMetaPresenter.access$getTAG$cp(), "Lookup PvpMeta", start);
			return rows;
		}

		private PvpMetaMapper() {
		}
	}
}
