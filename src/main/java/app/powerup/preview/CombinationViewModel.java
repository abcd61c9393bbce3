/*
 * Holds the power-up preview state for one monster loaded from a history item and pushes formatted
 * results to registered CombinationView instances. loadFromHistory fills in the species, the
 * evolution list, the minimum level and the IV combinations; a background task then runs
 * calculateStats and picks a starting level. Level selectors go through updateLevel and
 * applyLevel, which rebuild the label text in CombinationStats from a CombinationParams snapshot.
 * Each view update is wrapped in a Post*Action or ClearViewsAction and queued with
 * BackgroundExecutor.post, while recomputation is queued with BackgroundExecutor.execute. bindView
 * replays the current state directly onto one view.
 */
package app.powerup.preview;

import app.concurrent.BackgroundExecutor;
import app.config.PreferenceConverter;
import app.gamedata.CombLevelStats;
import app.gamedata.IvSpread;
import app.prefs.ObservablePrefs;
import app.preferences.StringPreference;
import app.trainer.TrainerSettings;
import app.ui.StyledText;
import app.ui.ViewRegistry;
import app.util.DoubleInterval;
import app.util.StringsKt;
import app.util.IntInterval;
import app.util.NumberFormatter2;
import com.evnorix.calcy.calc.CombinationCache;
import com.evnorix.calcy.calc.CpCalculator;
import com.evnorix.calcy.calc.League2;
import com.evnorix.calcy.calc.PvpStatCalculator;
import com.evnorix.calcy.features.history.HistoryFormatRegistry;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterRules;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.ShadowForm;
import com.evnorix.calcy.gamestats.ShadowFormFlag;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class CombinationViewModel extends ViewRegistry {
	private static final String TAG = CombinationViewModel.class.getSimpleName();
	/**
	 * Single shared instance of the nested helper class, reached as Companion for formatting, step
	 * arithmetic and the evolution list.
	 */
	public static final CombinationFormatter Companion = new CombinationFormatter(null);

	/**
	 * Copies the view model's fields when it is constructed, so later reassignments on the view
	 * model cannot change the values a CombinationStats build is working from.
	 */
	public final static class CombinationParams {
		private final double level;
		private final boolean isLucky;
		private final boolean isPurified;
		private final GameStats gameStats;
		private final MonsterStats monster;
		private final CpCalculator.IvRange currentCombination;
		private final CpCalculator.IvRange maxCombination;
		private final double minLevel;
		private final int attackIvMin;
		private final int attackIvMax;
		private final int defenseIvMin;
		private final int defenseIvMax;
		private final int staminaIvMin;
		private final int staminaIvMax;
		private final IntInterval statRange;
		private final int shadowFormValue;
		private final int rank;

		public CombinationParams(CombinationViewModel viewModel) {
			Intrinsics.checkNotNullParameter(viewModel, "viewModel");
			// The shadow flag is derived from the view model's shadowForm at snapshot time, not
			// stored on the view model.
			this.shadowFormValue = viewModel.computeShadowFormValue();
			// Throws if no monster is selected, so params may only be built after loadFromHistory
			// has set selectedMonster.
			this.monster = Objects.requireNonNull(viewModel.selectedMonster);
			this.level = viewModel.level;
			this.minLevel = viewModel.minLevel;
			this.isLucky = viewModel.isLucky;
			this.isPurified = viewModel.isPurified;
			// Index 0 of each IV array is read as the maximum and index 1 as the minimum.
			// calculateStats seeds them as {15, 0} before folding in the combinations, and they
			// are empty before that, so reading them earlier would fail.
			this.attackIvMax = viewModel.attackIvs[0];
			this.attackIvMin = viewModel.attackIvs[1];
			this.defenseIvMax = viewModel.defenseIvs[0];
			this.defenseIvMin = viewModel.defenseIvs[1];
			this.staminaIvMax = viewModel.staminaIvs[0];
			this.staminaIvMin = viewModel.staminaIvs[1];
			// levelRange is passed in the same index order, index 0 first.
			this.statRange = new IntInterval(viewModel.levelRange[0], viewModel.levelRange[1]);
			this.currentCombination = viewModel.currentCombination;
			this.maxCombination = viewModel.maxCombination;
			this.rank = viewModel.rank;
			this.gameStats = viewModel.gameStats;
		}

		public final MonsterStats getMonster() {
			return monster;
		}

		public final int getRank() {
			return rank;
		}

		public final GameStats getGameStats() {
			return gameStats;
		}

		public final IntInterval getStatRange() {
			return statRange;
		}

		public final double getLevel() {
			return level;
		}

		public final int getAttackIvMin() {
			return attackIvMin;
		}

		public final int getDefenseIvMin() {
			return defenseIvMin;
		}

		public final int getStaminaIvMin() {
			return staminaIvMin;
		}

		public final int getAttackIvMax() {
			return attackIvMax;
		}

		public final int getDefenseIvMax() {
			return defenseIvMax;
		}

		public final double getMinLevel() {
			return minLevel;
		}

		public final CpCalculator.IvRange getCurrentCombination() {
			return currentCombination;
		}

		public final CpCalculator.IvRange getMaxCombination() {
			return maxCombination;
		}

		public final int getStaminaIvMax() {
			return staminaIvMax;
		}

		public final int getShadowFormValue() {
			return shadowFormValue;
		}

		public final boolean isPurified() {
			return isPurified;
		}

		public final boolean isLucky() {
			return isLucky;
		}
	}

	/**
	 * Preformatted text for the stats panel.
	 */
	public final static class CombinationStats {
		private final String cpText;
		private final String staminaRangeText;
		private final String attackText;
		private final String defenseText;
		private final String ivPercentText;
		private final String statProductText;
		private final StyledText dustLabel;
		private final StyledText candyLabel;
		private final StyledText xlCandyLabel;

		/**
		 * Derives every label in one pass. Stat intervals use the CP multiplier for the params
		 * level; CP uses the min and max of the current combination; stat product uses the min and
		 * max of the max combination; the cost runs from minLevel to level.
		 */
		public CombinationStats(CombinationParams params, NumberFormatter2 numberFormat) {
			Intrinsics.checkNotNullParameter(params, "params");
			Intrinsics.checkNotNullParameter(numberFormat, "numberFormat");
			IvSpread spread = params.getMonster().getStats();
			double multiplier = MonsterRules.INSTANCE.getCpMultiplier(params.getLevel());
			// Each interval takes the IvMax-based value as its first bound and the IvMin-based
			// value as its second.
			DoubleInterval attackRange = new DoubleInterval(IvSpread.Companion.calcAttack(spread.getAttack(), params.getAttackIvMax(), multiplier), IvSpread.Companion.calcAttack(spread.getAttack(), params.getAttackIvMin(), multiplier));
			DoubleInterval defenseRange = new DoubleInterval(IvSpread.Companion.calcDefense(spread.getDefense(), params.getDefenseIvMax(), multiplier), IvSpread.Companion.calcDefense(spread.getDefense(), params.getDefenseIvMin(), multiplier));
			IntInterval staminaRange = new IntInterval(IvSpread.Companion.calcStat(spread.getStamina(), params.getStaminaIvMax(), multiplier), IvSpread.Companion.calcStat(spread.getStamina(), params.getStaminaIvMin(), multiplier));
			IntInterval cpRange = new IntInterval(CpCalculator.INSTANCE.calculateCpForCombination(params.getMonster(), params.getCurrentCombination().getMin(), params.getLevel()), CpCalculator.INSTANCE.calculateCpForCombination(params.getMonster(), params.getCurrentCombination().getMax(), params.getLevel()));
			DoubleInterval statProduct = new DoubleInterval(CpCalculator.INSTANCE.getStatProduct(params.getMonster(), params.getMaxCombination().getMin(), params.getLevel()), CpCalculator.INSTANCE.getStatProduct(params.getMonster(), params.getMaxCombination().getMax(), params.getLevel()));
			// Only the stat product interval goes through normalize before it is formatted.
			statProduct.normalize();
			this.cpText = CombinationViewModel.Companion.formatStatSpread(cpRange);
			this.staminaRangeText = CombinationViewModel.Companion.formatStatSpread(staminaRange);
			this.attackText = CombinationViewModel.Companion.formatValueWithError(attackRange, 1, 0, 0);
			this.defenseText = CombinationViewModel.Companion.formatValueWithError(defenseRange, 1, 0, 0);
			this.ivPercentText = CombinationViewModel.Companion.formatPercentRange(params.getStatRange(), 1, 1);
			this.statProductText = CombinationViewModel.Companion.formatValueWithError(statProduct, 1, 1, 1);
			// Lucky, shadow flag and purified state are all passed to calculateLevelUpCost, so any
			// of them can change dust, candy and XL.
			CpCalculator.UpgradeCost upgrade = CpCalculator.INSTANCE.calculateLevelUpCost(params.getMinLevel(), params.getLevel(), params.isLucky(), params.getShadowFormValue(), params.isPurified(), params.getGameStats());
			this.dustLabel = new StyledText("\u03f7 " + numberFormat.formatInt(upgrade.getDust()));
			StringBuilder sb = new StringBuilder();
			// There are three cases. Nonzero candy and nonzero rank give "candy + rank"; nonzero
			// candy and rank 0 give only the candy; zero candy gives only the rank, even when the
			// rank is 0. For example, candy 12 with rank 50 gives "12 + 50" after formatInt.
			String candies = ((upgrade.getCandy() != 0) ? ((params.getRank() != 0) ? (numberFormat.formatInt(upgrade.getCandy()) + " + " + params.getRank()) : numberFormat.formatInt(upgrade.getCandy())) : numberFormat.formatInt(params.getRank())).toString();
			sb.append("\u03de ").append(candies);
			this.candyLabel = new StyledText(sb.toString());
			this.xlCandyLabel = new StyledText("\u03aa " + numberFormat.formatInt(upgrade.getXl()));
		}

		public final StyledText getCandyLabel() {
			return candyLabel;
		}

		public final StyledText getXlCandyLabel() {
			return xlCandyLabel;
		}

		public final StyledText getDustLabel() {
			return dustLabel;
		}

		public final String getAttackText() {
			return attackText;
		}

		public final String getCpText() {
			return cpText;
		}

		public final String getDefenseText() {
			return defenseText;
		}

		public final String getStaminaRangeText() {
			return staminaRangeText;
		}

		public final String getIvPercentText() {
			return ivPercentText;
		}

		public final String getStatProductText() {
			return statProductText;
		}

		/**
		 * Placeholder with empty texts, so the stats field is never null before the first refresh.
		 */
		public CombinationStats() {
			this.cpText = "";
			this.staminaRangeText = "";
			this.attackText = "";
			this.defenseText = "";
			this.ivPercentText = "";
			this.statProductText = "";
			this.dustLabel = new StyledText();
			this.candyLabel = new StyledText();
			this.xlCandyLabel = new StyledText();
		}
	}

	public static final class CombinationFormatter {
		private CombinationFormatter() {
		}

		/**
		 * A single-point range prints one scaled value with decimalM digits. Otherwise both bounds
		 * are scaled by the same fixed factor and printed with decimalN digits as "min% - max%".
		 */
		private final String formatPercentRange(IntInterval range, int decimalM, int decimalN) {
			if (range.isSinglePoint()) {
				return StringsKt.formatDouble(range.getMin() * 2.2222222222222223d, decimalM) + "%";
			}
			return StringsKt.formatDouble(range.getMin() * 2.2222222222222223d, decimalN) + "% - " + StringsKt.formatDouble(range.getMax() * 2.2222222222222223d, decimalN) + "%";
		}

		/**
		 * A single point prints its value with decimalM digits. A wider range prints midpoint()
		 * with decimalN digits, then ± and halfWidth() plus 0.5 with decimalP digits. Attack and
		 * defense use (1, 0, 0); the stat product uses (1, 1, 1).
		 */
		private final String formatValueWithError(DoubleInterval range, int decimalM, int decimalN, int decimalP) {
			if (range.isSinglePoint()) {
				return StringsKt.formatDouble(range.getMin(), decimalM);
			}
			return StringsKt.formatDouble(range.midpoint(), decimalN) + " \u00b1 " + StringsKt.formatDouble(range.halfWidth() + 0.5d, decimalP);
		}

		/**
		 * Prints a bare number when the range is one point; otherwise prints IntInterval's
		 * midpoint() ± halfSpan().
		 */
		private final String formatStatSpread(IntInterval range) {
			if (range.isSinglePoint()) {
				return String.valueOf(range.getMin());
			}
			return range.midpoint() + " \u00b1 " + range.halfSpan();
		}

		// Levels advance in half steps, so one step is 0.5 levels
		private final int computeSteps(double level, double minLevel) {
			// The cast truncates. For example, level 20.5 with minLevel 15.0 gives 5.5 * 2 = 11
			// steps, and a level below minLevel gives a negative count.
			return (int)((level - minLevel) * 2);
		}

		/**
		 * Inverse of computeSteps: 11 steps above minLevel 15.0 gives 5.5 + 15.0 = 20.5.
		 */
		private final double computeLevel(int steps, double minLevel) {
			return (steps / 2.0) + minLevel;
		}

		/**
		 * Orders the list as the reversed getAllDescendants result, then the monster itself, then
		 * getCombinedForms(monster, true). The whole list is passed with a single shadow flag to
		 * toMonsterShadows.
		 */
		public final List<MonsterShadow> buildEvolutionList(MonsterStats monster, int shadowFormValue) {
			Intrinsics.checkNotNullParameter(monster, "monster");
			List<MonsterStats> mutableList = new ArrayList<>();
			mutableList.addAll(CollectionsKt.reversed(CpCalculator.INSTANCE.getAllDescendants(monster)));
			mutableList.add(monster);
			mutableList.addAll(CpCalculator.INSTANCE.getCombinedForms(monster, true));
			return MonsterShadow.MonsterShadowConverter.INSTANCE.toMonsterShadows(mutableList, shadowFormValue);
		}

		public /* synthetic */ CombinationFormatter(DefaultConstructorMarker defaultConstructorMarker) {
			this();
		}
	}

	/**
	 * Receiver for all display updates. bindView calls these methods directly; every other update
	 * arrives through a Post*Action or ClearViewsAction applied by forEachItem.
	 */
	public interface CombinationView {
		void clear();

		void showEvolutions(List<? extends MonsterShadow> list);

		void showLevelInfo(double level, int steps, int trainerLevel, boolean isPurified);

		void showMonster(MonsterStats monsterStats);

		void showStatValues(double minLevel, double greatLevel, double ultraLevel, double maxLevel);

		void showStats(CombinationStats combinationStats);

		void showMaxSteps(int maxSteps);
	}
	/**
	 * Target level preference with default "TL". It is read only through getTargetLevelPref, as
	 * the fallback level in runLoadCombination.
	 */
	private final StringPreference targetLevelPref;
	/**
	 * Property reference passed to the preference's getValue; index 0 is its only entry.
	 */
	static final /* synthetic */ KProperty[] targetLevelProperties = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(CombinationViewModel.class, "targetLevelPref", "getTargetLevelPref()Ljava/lang/String;", 0))};

	private final NumberFormatter2 numberFormat;
	/**
	 * Serialized form of the last loaded history item. loadFromHistory ignores an item with the
	 * same key, and reset sets it back to empty.
	 */
	private String historyKey;
	private MonsterStats baseMonster;
	private ShadowForm shadowForm;
	/**
	 * Built once per load by buildEvolutionList and replayed by bindView.
	 */
	private List<MonsterShadow> evolutions;
	private MonsterStats selectedMonster;
	/**
	 * Level the monster was loaded at. It is the floor for decrementLevel, the zero point of every
	 * step count, and the fallback in runLoadCombination.
	 */
	private double minLevel;
	private double greatLevel;
	private double ultraLevel;
	private double maxLevel;
	/**
	 * Set once from game data. It caps incrementLevel and fixes the count sent to showMaxSteps,
	 * while maxLevel is recomputed from the purified state in calculateStats.
	 */
	private double maxPurifiedLevel;
	private double level;
	/**
	 * IV combinations from combinationStorage. While it is empty, selectMonster and bindView clear
	 * the views and applyLevel skips the stats refresh.
	 */
	private List<CombLevelStats> combinations;
	private CpCalculator.IvRange maxCombination;
	private CpCalculator.IvRange currentCombination;
	/**
	 * These arrays are empty until calculateStats fills them as two-element {max, min} pairs.
	 */
	private int[] attackIvs;
	private int[] defenseIvs;
	private int[] staminaIvs;
	private int[] levelRange;
	/**
	 * Value from getCandyNeeded for base to selected monster, added to the upgrade candy in the
	 * candy label. loadFromHistory zeroes it until calculateStats runs.
	 */
	private int rank;
	private boolean isLucky;
	private boolean isPurified;
	/**
	 * Last labels built by refreshStats, replayed by bindView.
	 */
	private CombinationStats stats;
	private final TrainerSettings playerProfile;
	private final GameStats gameStats;
	private final CombinationCache combinationStorage;

	/**
	 * Starts with no monster and no combinations, so until loadFromHistory succeeds, bindView only
	 * clears and the level selectors only post level info.
	 */
	public CombinationViewModel(ObservablePrefs preferences, TrainerSettings playerProfile, GameStats gameStats, CombinationCache combinationStorage) {
		Intrinsics.checkNotNullParameter(preferences, "preferences");
		Intrinsics.checkNotNullParameter(playerProfile, "playerProfile");
		Intrinsics.checkNotNullParameter(gameStats, "gameStats");
		Intrinsics.checkNotNullParameter(combinationStorage, "combinationStorage");
		this.playerProfile = playerProfile;
		this.gameStats = gameStats;
		this.combinationStorage = combinationStorage;
		this.historyKey = "";
		this.evolutions = CollectionsKt.emptyList();
		this.minLevel = 1.0d;
		this.greatLevel = 1.0d;
		this.ultraLevel = 1.0d;
		// Starts at the non-purified cap and is replaced in calculateStats.
		this.maxLevel = gameStats.getMaxLevel();
		this.maxPurifiedLevel = gameStats.getMaxPurifiedLevel();
		this.level = 1.0d;
		this.combinations = new ArrayList();
		this.maxCombination = CpCalculator.INSTANCE.getFullIvRange();
		this.currentCombination = CpCalculator.INSTANCE.getFullIvRange();
		this.attackIvs = new int[0];
		this.defenseIvs = new int[0];
		this.staminaIvs = new int[0];
		this.levelRange = new int[0];
		this.stats = new CombinationStats();
		this.numberFormat = new NumberFormatter2();
		this.targetLevelPref = new StringPreference(preferences, "pref_toast_level_up_cost_target_level", "TL", null, 8, null);
	}

	/**
	 * Must run after calculateStats, because CombinationParams reads the IV and level arrays that
	 * calculateStats fills.
	 */
	private final void refreshStats() {
		CombinationParams params = new CombinationParams(this);
		this.stats = new CombinationStats(params, this.numberFormat);
		postStats(this.stats);
	}

	/**
	 * Queues a clear of all registered views, not just one, whenever the state is incomplete.
	 */
	private final void clearViews() {
		final CombinationViewModel $this = this;
		BackgroundExecutor.INSTANCE.post(new Runnable() {
			@Override
			public final void run() {
				CombinationViewModel.runClearViews($this);
			}
		});
	}

	private static final void runClearViews(final CombinationViewModel viewModel) {
		Intrinsics.checkNotNullParameter(viewModel, "this$0");
		viewModel.forEachItem(ClearViewsAction.INSTANCE);
	}

	/**
	 * Falls back to the normal flag both when no shadow form is set and when flagOf returns null
	 * for its flags.
	 */
	private final int computeShadowFormValue() {
		ShadowForm shadowForm = this.shadowForm;
		if (shadowForm != null) {
			ShadowFormFlag flag = ShadowForm.flagOf(shadowForm.getFlags());
			if (flag != null) {
				return flag.getFlag();
			}
		}
		return ShadowFormFlag.Companion.getNormalFlag();
	}

	private final String getTargetLevelPref() {
		return (String)this.targetLevelPref.getValue(this, targetLevelProperties[0]);
	}

	/**
	 * The task does nothing if baseMonster or selectedMonster is no longer set when it runs.
	 * calculateStats must run first, since refreshStats reads the arrays it fills.
	 */
	private static final void runRefreshSelected(final CombinationViewModel viewModel) {
		Intrinsics.checkNotNullParameter(viewModel, "this$0");
		synchronized (viewModel) {
			MonsterStats base = viewModel.baseMonster;
			MonsterStats selected = viewModel.selectedMonster;
			if (base == null || selected == null) {
				return;
			}
			viewModel.calculateStats(base, selected, viewModel.computeShadowFormValue());
			viewModel.refreshStats();
		}
	}

	/**
	 * Skips a level equal to the current one, so selecting the same level again neither reposts
	 * level info nor starts another stats refresh.
	 */
	private final void updateLevel(double level) {
		if (level == this.level) {
			return;
		}
		applyLevel(level);
	}

	/**
	 * Runs under the object lock. Stats, rank, greatLevel, ultraLevel and maxLevel keep their old
	 * values, but callers treat the state as empty because baseMonster is null and combinations is
	 * empty.
	 */
	private final synchronized void reset() {
		this.historyKey = "";
		this.baseMonster = null;
		this.evolutions = CollectionsKt.emptyList();
		this.shadowForm = null;
		this.selectedMonster = null;
		this.isLucky = false;
		this.isPurified = false;
		this.minLevel = 1.0d;
		this.level = 1.0d;
		this.combinations = new ArrayList();
		clearViews();
	}

	/**
	 * Level info is posted even when no monster is loaded. The stats refresh is queued only when
	 * base, selection and combinations are all present.
	 */
	private final void applyLevel(double level) {
		this.level = level;
		postLevelInfo(level, this.minLevel, this.playerProfile.getTrainerLevel(), this.isPurified);
		if (this.baseMonster == null || this.selectedMonster == null || this.combinations.isEmpty()) {
			return;
		}
		final CombinationViewModel $this = this;
		BackgroundExecutor.INSTANCE.execute(new Runnable() {
			@Override
			public final void run() {
				CombinationViewModel.runRefreshStats($this);
			}
		});
	}

	private static final void runRefreshStats(final CombinationViewModel viewModel) {
		Intrinsics.checkNotNullParameter(viewModel, "this$0");
		viewModel.refreshStats();
	}

	/**
	 * Runs on the execute path after a load. It computes stats first, because the fallback level
	 * reads currentCombination, which calculateStats sets.
	 */
	private static final void runLoadCombination(final CombinationViewModel viewModel, MonsterStats $monster, MonsterStats $evo, int $shadowFormValue, HistoryItem $historyItem) {
		Intrinsics.checkNotNullParameter(viewModel, "this$0");
		Intrinsics.checkNotNullParameter($monster, "$monster");
		Intrinsics.checkNotNullParameter($evo, "$evo");
		viewModel.calculateStats($monster, $evo, $shadowFormValue);
		double toLevel = viewModel.level;
		// The current level is kept if it is valid and not below the new minLevel; otherwise the
		// target level preference decides. For example, level 1.0 with minLevel 20.0 fails this
		// check, and if the preference yields 15.0 that fails too, so 20.0 is applied.
		if (!MonsterRules.INSTANCE.isValidLevel(toLevel) || toLevel < viewModel.minLevel) {
			toLevel = PreferenceConverter.INSTANCE.getPvpLevelValue(viewModel.getTargetLevelPref(), viewModel.playerProfile.getTrainerLevel(), $historyItem, viewModel.currentCombination, viewModel.gameStats);
		}
		if (MonsterRules.INSTANCE.isValidLevel(toLevel) && toLevel >= viewModel.minLevel) {
			// This calls applyLevel rather than updateLevel, so stats are refreshed even when the
			// chosen level equals the current one.
			viewModel.applyLevel(toLevel);
		} else {
			viewModel.applyLevel(viewModel.minLevel);
		}
	}

	/**
	 * The stats object is captured now, but showStats runs only when the posted task runs.
	 */
	private final void postStats(CombinationStats stats) {
		final CombinationViewModel $this = this;
		BackgroundExecutor.INSTANCE.post(new Runnable() {
			@Override
			public final void run() {
				CombinationViewModel.runPostStats($this, stats);
			}
		});
	}

	private static final void runPostStats(final CombinationViewModel viewModel, final CombinationStats $stats) {
		Intrinsics.checkNotNullParameter(viewModel, "this$0");
		Intrinsics.checkNotNullParameter($stats, "$stats");
		viewModel.forEachItem(new PostStatsAction($stats));
	}

	/**
	 * Reads combinations, minLevel and isPurified, so loadFromHistory must set them before queuing
	 * this.
	 */
	private final void calculateStats(MonsterStats monster, MonsterStats evo, int shadowFormValue) {
		// Each pair starts as {15, 0} (levelRange as {45, 0}), then updateMinMaxInt receives the
		// pair with each combination's value.
		this.levelRange = new int[]{45, 0};
		this.attackIvs = new int[]{15, 0};
		this.defenseIvs = new int[]{15, 0};
		this.staminaIvs = new int[]{15, 0};
		for (CombLevelStats comb : this.combinations) {
			CpCalculator.INSTANCE.updateMinMaxInt(this.levelRange, comb.getMaxCp());
			CpCalculator.INSTANCE.updateMinMaxInt(this.attackIvs, comb.getAttack());
			CpCalculator.INSTANCE.updateMinMaxInt(this.defenseIvs, comb.getDefense());
			CpCalculator.INSTANCE.updateMinMaxInt(this.staminaIvs, comb.getHp());
		}
		// The current range comes from getMinMaxHpCombs and the max range from
		// getMinMaxStatProductCombs, both for the selected evolution.
		this.currentCombination = CpCalculator.INSTANCE.getMinMaxHpCombs(evo, this.combinations);
		this.maxCombination = CpCalculator.INSTANCE.getMinMaxStatProductCombs(evo, this.combinations);
		// CP of the minimum current combination at minLevel, passed as the starting CP to both
		// league searches.
		int minCp = CpCalculator.INSTANCE.calculateCpForCombination(evo, this.currentCombination.getMin(), this.minLevel);
		// maxLevel must be chosen before the league searches, which receive it as their first
		// argument.
		this.maxLevel = this.isPurified ? this.gameStats.getMaxPurifiedLevel() : this.gameStats.getMaxLevel();
		// Each league level is the lower bound of the range findLevelRange returns.
		// selectGreatLevel and selectUltraLevel test it with isValidLevel before using it.
		this.greatLevel = PvpStatCalculator.instance.findLevelRange(this.maxLevel, evo, minCp, this.minLevel, this.currentCombination, League2.GREAT).getMin();
		this.ultraLevel = PvpStatCalculator.instance.findLevelRange(this.maxLevel, evo, minCp, this.minLevel, this.currentCombination, League2.ULTRA).getMin();
		postStatValues(this.minLevel, this.greatLevel, this.ultraLevel, this.maxLevel);
		// Rank is computed from the base monster to the evolution, with the same shadow flag as
		// the params.
		this.rank = CpCalculator.INSTANCE.getCandyNeeded(monster, evo, shadowFormValue);
	}

	private final void postEvolutions() {
		// The list reference is taken now, so a later load that replaces evolutions does not
		// change this queued update.
		final List $evos = this.evolutions;
		final CombinationViewModel $this = this;
		BackgroundExecutor.INSTANCE.post(new Runnable() {
			@Override
			public final void run() {
				CombinationViewModel.runPostEvolutions($this, $evos);
			}
		});
	}

	private static final void runPostEvolutions(final CombinationViewModel viewModel, final List<? extends MonsterShadow> $evos) {
		Intrinsics.checkNotNullParameter(viewModel, "this$0");
		Intrinsics.checkNotNullParameter($evos, "$evos");
		viewModel.forEachItem(new PostEvolutionsAction($evos));
	}

	/**
	 * Nothing is queued when no monster is selected.
	 */
	private final void postEvolution() {
		MonsterStats evo = this.selectedMonster;
		if (evo == null) {
			return;
		}
		final MonsterStats $evolution = evo;
		final CombinationViewModel $this = this;
		BackgroundExecutor.INSTANCE.post(new Runnable() {
			@Override
			public final void run() {
				CombinationViewModel.runPostEvolution($this, $evolution);
			}
		});
	}

	private static final void runPostEvolution(final CombinationViewModel viewModel, final MonsterStats $evolution) {
		Intrinsics.checkNotNullParameter(viewModel, "this$0");
		Intrinsics.checkNotNullParameter($evolution, "$evolution");
		viewModel.forEachItem(new PostMonsterAction($evolution));
	}

	private final void postStatValues(double minLevel, double greatLevel, double ultraLevel, double maxLevel) {
		final CombinationViewModel $this = this;
		BackgroundExecutor.INSTANCE.post(new Runnable() {
			@Override
			public final void run() {
				CombinationViewModel.runPostStatValues($this, minLevel, greatLevel, ultraLevel, maxLevel);
			}
		});
	}

	private static final void runPostStatValues(final CombinationViewModel viewModel, final double minLevel, final double greatLevel, final double ultraLevel, final double maxLevel) {
		Intrinsics.checkNotNullParameter(viewModel, "this$0");
		viewModel.forEachItem(new PostStatValuesAction(minLevel, greatLevel, ultraLevel, maxLevel));
	}

	private final void postMaxSteps(int maxSteps) {
		final CombinationViewModel $this = this;
		BackgroundExecutor.INSTANCE.post(new Runnable() {
			@Override
			public final void run() {
				CombinationViewModel.runPostMaxSteps($this, maxSteps);
			}
		});
	}

	private static final void runPostMaxSteps(final CombinationViewModel viewModel, final int maxSteps) {
		Intrinsics.checkNotNullParameter(viewModel, "this$0");
		viewModel.forEachItem(new PostTargetLevelAction(maxSteps));
	}

	private final void postLevelInfo(double level, double minLevel, int trainerLevel, boolean isPurified) {
		// Steps are computed here on the calling thread from the values passed in, not from fields
		// read later.
		final int steps = Companion.computeSteps(level, minLevel);
		final CombinationViewModel $this = this;
		BackgroundExecutor.INSTANCE.post(new Runnable() {
			@Override
			public final void run() {
				CombinationViewModel.runPostLevelInfo($this, level, steps, trainerLevel, isPurified);
			}
		});
	}

	private static final void runPostLevelInfo(final CombinationViewModel viewModel, final double level, final int steps, final int trainerLevel, final boolean isPurified) {
		Intrinsics.checkNotNullParameter(viewModel, "this$0");
		viewModel.forEachItem(new PostLevelInfoAction(level, steps, trainerLevel, isPurified));
	}

	/**
	 * Ignores a monster equal to the current selection.
	 */
	public final void selectMonster(MonsterStats selectedMonster) {
		Intrinsics.checkNotNullParameter(selectedMonster, "selectedMonster");
		if (Intrinsics.areEqual(selectedMonster, this.selectedMonster)) {
			return;
		}
		this.selectedMonster = selectedMonster;
		// With no base monster or no combinations, the views are cleared instead of showing the
		// new selection, though the selection is still stored.
		if (this.baseMonster == null || this.selectedMonster == null || this.combinations.isEmpty()) {
			clearViews();
			return;
		}
		postEvolution();
		final CombinationViewModel $this = this;
		// The full calculateStats run is needed here, since league levels, the combination ranges
		// and rank all depend on the selected evolution.
		BackgroundExecutor.INSTANCE.execute(new Runnable() {
			@Override
			public final void run() {
				CombinationViewModel.runRefreshSelected($this);
			}
		});
	}

	public final void selectGreatLevel() {
		if (MonsterRules.INSTANCE.isValidLevel(this.greatLevel)) {
			updateLevel(this.greatLevel);
		}
	}

	public final void selectMaxLevel() {
		updateLevel(this.maxLevel);
	}

	public final void selectMinLevel() {
		updateLevel(this.minLevel);
	}

	/**
	 * Stops at minLevel. For example, level 15.5 with minLevel 15.0 moves to 15.0, and a further
	 * call does nothing.
	 */
	public final void decrementLevel() {
		double level = this.level;
		if (level <= this.minLevel) {
			return;
		}
		updateLevel(level - 0.5d);
	}

	/**
	 * The cap is maxPurifiedLevel, not maxLevel, so a non-purified monster can be stepped above
	 * maxLevel.
	 */
	public final void incrementLevel() {
		double level = this.level;
		if (level >= this.maxPurifiedLevel) {
			return;
		}
		updateLevel(level + 0.5d);
	}

	/**
	 * computeLevel treats the argument as a step count from minLevel: 10 with minLevel 15.0
	 * selects 20.0.
	 */
	public final void selectLevelByCp(int cp) {
		updateLevel(Companion.computeLevel(cp, this.minLevel));
	}

	public final void selectUltraLevel() {
		if (MonsterRules.INSTANCE.isValidLevel(this.ultraLevel)) {
			updateLevel(this.ultraLevel);
		}
	}

	/**
	 * On incomplete state, clearViews queues a clear for all registered views and the given view
	 * gets no direct call. Otherwise the current state is pushed straight to this view without
	 * queuing.
	 */
	public final void bindView(CombinationView view) {
		Intrinsics.checkNotNullParameter(view, "view");
		MonsterStats baseMonster = this.baseMonster;
		MonsterStats monster = this.selectedMonster;
		if (baseMonster == null || monster == null || this.combinations.isEmpty()) {
			clearViews();
			return;
		}
		view.showEvolutions(this.evolutions);
		view.showMonster(monster);
		// Uses maxPurifiedLevel, matching incrementLevel's upper bound and the count posted in
		// loadFromHistory.
		view.showMaxSteps(Companion.computeSteps(this.maxPurifiedLevel, this.minLevel));
		view.showLevelInfo(this.level, Companion.computeSteps(this.level, this.minLevel), this.playerProfile.getTrainerLevel(), this.isPurified);
		view.showStats(this.stats);
		view.showStatValues(this.minLevel, this.greatLevel, this.ultraLevel, this.maxLevel);
	}

	/**
	 * A null item resets everything. An item equal to the last one, by its serialized key, causes
	 * no update.
	 */
	public final void loadFromHistory(HistoryItem item) {
		if (item == null) {
			reset();
			return;
		}
		String itemKey = HistoryFormatRegistry.INSTANCE.serializeItem(item, 11);
		if (Intrinsics.areEqual(itemKey, this.historyKey)) {
			return;
		}
		this.historyKey = itemKey;
		// Base and selected monster both start as the item's species copy; selectMonster can later
		// change only the selection.
		MonsterStats monster = item.getSpeciesCopy();
		this.baseMonster = monster;
		this.shadowForm = ShadowForm.box(item.getShadowForm());
		final int shadowFormValue = computeShadowFormValue();
		this.selectedMonster = monster;
		// The evolution list uses the shadow flag computed just above from the new shadowForm, so
		// shadowForm must be set first.
		this.evolutions = Companion.buildEvolutionList(monster, shadowFormValue);
		postEvolutions();
		postEvolution();
		this.isLucky = item.isLucky();
		this.isPurified = item.getBuddy();
		// Rank is zeroed here and only set again once calculateStats runs.
		this.rank = 0;
		// With no known level, nothing can be computed, so levels fall back to 1.0, combinations
		// empty and the views clear after the evolutions and monster were already posted.
		if (item.getFirstLevel() == HistoryItem.LEVEL_UNKNOWN) {
			this.minLevel = 1.0d;
			this.level = 1.0d;
			this.combinations = new ArrayList();
			clearViews();
			return;
		}
		this.minLevel = item.getFirstLevel();
		// Max steps are posted only once minLevel is known, as the span from minLevel to
		// maxPurifiedLevel.
		postMaxSteps(Companion.computeSteps(this.maxPurifiedLevel, this.minLevel));
		this.combinations = (List<CombLevelStats>) (List) this.combinationStorage.getInternCombinations(item);
		if (!this.combinations.isEmpty()) {
			final CombinationViewModel $this = this;
			final MonsterStats $monster = monster;
			// $monster and $evo are the same object, since the selection starts as the loaded
			// species.
			final MonsterStats $evo = monster;
			final HistoryItem $historyItem = item;
			BackgroundExecutor.INSTANCE.execute(new Runnable() {
				@Override
				public final void run() {
					CombinationViewModel.runLoadCombination($this, $monster, $evo, shadowFormValue, $historyItem);
				}
			});
			return;
		}
		// An item with a known level but no stored combinations also ends with cleared views.
		clearViews();
	}
}
