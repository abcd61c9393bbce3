/*
 * Turns a defender's raid setup and the user's history into ranked counter lists, and attaches
 * display data to each counter. RaidCountersFactory builds the defender state and battle
 * modifiers, asks HistoryRecommender for the raw lists, and constructs a RaidCounters. That object
 * stores each distinct fighter once in counters and each list as indices into it, with list 3
 * aliased to list 4 or 5. calculateVisualData and calculateBreakpointData must each run once
 * before lookupRaidCounters, which throws otherwise. BreakpointCalculator fills each item's
 * breakpoint texts, and DdListRules decides list membership, cycling, and how many leading entries
 * of a list count as the team.
 */
package com.evnorix.calcy.features.arena;

import android.graphics.Color;

import battle.BattleModifiers;
import battle.HistoryRecommender;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;

import com.evnorix.calcy.calc.CounterDamageCalc;
import com.evnorix.calcy.calc.DefenderState;
import com.evnorix.calcy.calc.DefenderTier;
import com.evnorix.calcy.calc.DefenderTiers;
import com.evnorix.calcy.calc.DpsCalculator;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.Move;

import app.server.ExceptionReporter;

import app.gamedata.LevelStats;

import app.bitmap.pixels.ColorConverter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.concurrent.BackgroundExecutor;

import app.util.AppLog;
import app.util.BuildConfig;
import app.util.StringsKt;

/**
 * Instances come only from the private constructor, reached through RaidCountersFactory or the
 * marker constructor. After construction the lists and counters are fixed; only the two done flags
 * and the items' own visual and breakpoint data change.
 */
public final class RaidCounters {

  private static final String TAG;

  static {
    // Uses the Kotlin class's simple name as the log tag. checkNotNull throws if no simple name is
    // available, so TAG is never null.
    String simpleName = Reflection.getOrCreateKotlinClass(RaidCounters.class).getSimpleName();
    Intrinsics.checkNotNull(simpleName);
    TAG = simpleName;
  }

  /**
   * Ids 0–2 form group A and 3–5 group B. isInListA and isInListB compare against these arrays'
   * lengths, so they test ranges and not the arrays' contents.
   */
  private static final int[] ddListA = new int[] {0, 1, 2};
  private static final int[] ddListB = new int[] {3, 4, 5};

  /**
   * Source of the tier, so every tier-dependent rule in this class reads through it via getTier.
   */
  private final DefenderState defenderStats;
  /**
   * Either 4 or 5, as returned by chooseDdList. It decides which list replaces list 3, and when it
   * is 4, list 3's visible count is doubled.
   */
  private final int selectedList;
  private final List<List<Integer>> counterIndices; // lists 0, 1, 2, 3, 4, 5
  /**
   * Holds each distinct FighterItem once, in order of first appearance across the lists. Every
   * value in counterIndices is a position in this list.
   */
  private final List<RecommendationItem> counters;
  private final int weather;
  private final int friendshipLevel;
  /**
   * Built in the constructor from weather, friendship and tier, and handed to every
   * BreakpointSettings.
   */
  private final BattleModifiers fightSettings;
  /** The defender's moves the user chose; breakpoints need both. */
  private final Move defenderFastMove;
  private final Move defenderSpecialMove;

  /**
   * Each flag is set once by its calculate method. A second call only logs an error, and
   * isComplete needs both flags.
   */
  private boolean visualDone;
  private boolean breakpointDone;

  /**
   * Packed RGB (0, 200, 0). It is used as the text colour when a breakpoint is reachable within
   * the level cap.
   */
  private static final int maxLevel = ColorConverter.INSTANCE.packRgb(0, 200, 0);

  public static final class DdListRules {

    public final int[] getListA() {
      return ddListA;
    }

    public final int[] getListB() {
      return ddListB;
    }

    /**
     * Returns the element after currentEntry, wrapping from the last element to the first; counter
     * always equals index. For {3, 4, 5}: 4 gives 5, and 5 gives 3. An entry not in the list, such
     * as 7, is logged and list[0] (3) is returned.
     */
    private final int nextInList(int currentEntry, int[] list) {
      int counter = 0;
      int length = list.length;

      int index;
      for (index = 0; index < length; ++index) {
        int it = list[index];
        if (it == currentEntry) {
          return counter == list.length - 1 ? list[0] : list[index + 1];
        }

        ++counter;
      }

      AppLog.INSTANCE.logDebugNow(RaidCounters.TAG, "currentEntry not part of DD_LISTS " + currentEntry);
      return list[0];
    }

    public final int nextInListA(int currentEntry) {
      return this.nextInList(currentEntry, this.getListA());
    }

    public final int nextInListB(int currentEntry) {
      return this.nextInList(currentEntry, this.getListB());
    }

    /**
     * True only for 0, 1 and 2; negative ids are rejected by the second test.
     */
    public final boolean isInListA(int listId) {
      return listId < getListA().length && listId >= 0;
    }

    /**
     * True only for 3, 4 and 5.
     */
    public final boolean isInListB(int listId) {
      return listId >= getListA().length && (listId < getListA().length + getListB().length);
    }

    public final boolean isInAnyList(int listId) {
      return this.isInListA(listId) || this.isInListB(listId);
    }

    /**
     * Base count is the tier's getPvpRocketHp. List 4 always gets twice that, and so does list 3
     * when idToMatch is 4, because list 3 then aliases list 4. With hp 6: list 4 gives 12, list 3
     * with selectedList 4 gives 12, list 3 with selectedList 5 gives 6, and list 0 gives 6.
     */
    private final int getTurnMultiplier(int listId, int idToMatch, DefenderTier tier) {
      int one = tier.getPvpRocketHp();
      return listId != 4 && (listId != 3 || idToMatch != 4) ? one : 2 * one;
    }

    private DdListRules() {
    }

    /**
     * The marker is ignored; this only exposes the private constructor so the Companion field can
     * be created.
     */
    public DdListRules(DefaultConstructorMarker marker) {
      this();
    }

    /**
     * Static bridge that RaidCounters calls with Companion to get the visible entry count for a
     * list.
     */
    public static final int getEntryOffset(DdListRules ddListRules, int entry, int idToMatch, DefenderTier tier) {
      return ddListRules.getTurnMultiplier(entry, idToMatch, tier);
    }
  }

  /**
   * Stateless singleton; all data arrives through parameters and results are written into the
   * RecommendationItem.
   */
  private static final class BreakpointCalculator {

    public static final BreakpointCalculator INSTANCE = new BreakpointCalculator();

    private BreakpointCalculator() {
    }

    /**
     * Debug-only consistency check. Re-simulating at the fighter's current level (getFirstLevel)
     * must reproduce the stored DPS within 1e-4, otherwise an AssertionError is thrown. It is
     * skipped in release builds, when the level is unknown, or when the tier is not boss or dyna.
     */
    private final void checkBreakpointDps(HistoryRecommender.FighterItem fighterItem, DefenderTier tier, HistoryItem battleMon, BattleModifiers fightSettings, DefenderState defenderState, GameStats gameStats) {
      if (BuildConfig.INSTANCE.isDebug() && fighterItem.historyItem().isLevelKnown() && tier.isBossOrDyna()) {
        double simulatedDps = this.simulateFight(battleMon.getFirstLevel(), fighterItem, fightSettings, battleMon, defenderState, gameStats).getDps();
        double previousDps = fighterItem.battleStats().getDps();
        if (Math.abs(simulatedDps - previousDps) > 1.0E-4D) {
          throw new AssertionError(" incorrect breakpoint dps: " + simulatedDps + "but calculated previously: " + previousDps);
        }
      }

    }

    /**
     * Replaces the item's breakpoint data with a freshly built display. calculateBreakpointData
     * calls it once per counter with shared settings.
     */
    public final void applyBreakpoint(RecommendationItem item, BreakpointSettings settings, GameStats gameStats, boolean debug) {
      Intrinsics.checkNotNullParameter(item, "item");
      Intrinsics.checkNotNullParameter(settings, "settings");
      Intrinsics.checkNotNullParameter(gameStats, "gameStats");
      item.setBreakpointData(this.createDisplay(item.getFighterItem(), settings, gameStats, debug));
    }

    /**
     * The computed path needs both defender moves, a maximum attack IV and a known level.
     * Otherwise both level texts carry one reason, both colours are grey and selectedMove is 0.
     */
    private final RecommendationItem.VisualBreakpointData createDisplay(HistoryRecommender.FighterItem fighterItem, BreakpointSettings settings, GameStats gameStats, boolean debug) {
      HistoryItem battleMon = fighterItem.historyItem();
      DefenderState defenderStats = fighterItem.battleStats().getDefenderStats();
      BattleModifiers fightSettings = settings.getFightSettings();
      DefenderTier defenderTier = defenderStats.getTier();
      Move fastMove = settings.getDefenderFastMove();
      Move specialMove = settings.getDefenderSpecialMove();
      // Only used in the fallback branch to choose which reason to show.
      boolean bothMoves = fastMove != null && specialMove != null;
      int specialColor = Color.GRAY;
      String specialPercent = "";
      int fastColor;
      int selectedMove;
      String fastLevelText;
      String fastGainText;
      String chargeLevelText;

      if (fastMove != null && specialMove != null && battleMon.isAttackIvMax() && battleMon.isLevelKnown()) {
        DpsCalculator dpsCalculator = DpsCalculator.instance;
        // The value from nextBreakpoint is treated as a level: subtracting the current level gives
        // the level gain, and it is compared with the clamped cap. A gain of zero or less means no
        // higher breakpoint, shown as "max".
        double fastDps = dpsCalculator.nextBreakpoint(battleMon, defenderStats, fastMove, fightSettings, debug, gameStats);
        double diffLevels = fastDps - battleMon.getFirstLevel();
        chargeLevelText = "max";
        if (diffLevels <= 0.0D) {
          fastGainText = "";
          fastLevelText = "max";
          fastColor = Color.GRAY;
        } else if (!settings.isUseLevelCap() || !(fastDps > gameStats.getClampedLevel(settings.getLevel(), true))) {
          // Thin spaces (U+2009) surround the plus in the reachable case, while the capped case
          // below uses ordinary spaces, so the two texts differ beyond colour.
          fastLevelText = StringsKt.formatDouble(battleMon.getFirstLevel(), 1) + "\u2009+\u2009" + StringsKt.formatDouble(diffLevels, 1);
          fastColor = maxLevel;
          fastGainText = formatPercentDiff(fighterItem, fightSettings, battleMon, defenderStats, gameStats, defenderTier, fastDps, true);
        } else {
          fastLevelText = StringsKt.formatDouble(battleMon.getFirstLevel(), 1) + " + " + StringsKt.formatDouble(diffLevels, 1);
          fastGainText = "";
          fastColor = Color.GRAY;
        }

        // Mirrors the fast-move logic. When the gain is zero or less, chargeLevelText keeps "max"
        // and specialColor keeps its grey initial value.
        double specialDps = dpsCalculator.nextBreakpoint(battleMon, defenderStats, specialMove, fightSettings, debug, gameStats);
        double diffLevelsSpecial = specialDps - battleMon.getFirstLevel();
        if (!(diffLevelsSpecial <= 0.0D)) {
          if (settings.isUseLevelCap() && specialDps > gameStats.getClampedLevel(settings.getLevel(), true)) {
            chargeLevelText = StringsKt.formatDouble(battleMon.getFirstLevel(), 1) + " + " + StringsKt.formatDouble(diffLevelsSpecial, 1);
          } else {
            chargeLevelText = StringsKt.formatDouble(battleMon.getFirstLevel(), 1) + "\u2009+\u2009" + StringsKt.formatDouble(diffLevelsSpecial, 1);
            specialColor = maxLevel;
            specialPercent = formatPercentDiff(fighterItem, fightSettings, battleMon, defenderStats, gameStats, defenderTier, specialDps, false);
          }
        }

        // Picks the move with the lower breakpoint value and treats 0 as "none". Fast 32.0 and
        // special 35.0 give 0. Fast 0 gives 1, both 0 gives 1, and equal values give 1.
        boolean chooseFast = fastDps != 0.0D && (specialDps == 0.0D || fastDps < specialDps);
        selectedMove = chooseFast ? 0 : 1;
      } else {
        // Reasons are checked in priority order: a non-boss PvE tier, then missing defender moves,
        // then an unknown attack IV or level.
        if (defenderTier.isPveNoBoss()) {
          fastLevelText = "no boss";
        } else if (!bothMoves) {
          fastLevelText = settings.getMovesMissingText();
        } else if (!battleMon.isAttackIvMax() || !battleMon.isLevelKnown()) {
          fastLevelText = "Att-IV?";
        } else {
          fastLevelText = "";
        }

        fastGainText = "";
        specialPercent = "";
        // The charge column copies the reason so both columns show the same text.
        chargeLevelText = fastLevelText;
        fastColor = Color.GRAY;
        specialColor = Color.GRAY;
        selectedMove = 0;
      }

      return new RecommendationItem.VisualBreakpointData(fastLevelText, fastGainText, chargeLevelText, specialPercent, fastColor, specialColor, selectedMove);
    }

    /**
     * Uses the fighter's stats at the given level and its own fast and two charge moves against
     * the defender. It reuses the stored enemy DPS, so only the level differs from the stored
     * result.
     */
    private final DpsCalculator.LeveledDps simulateFight(double breakpointLevel, HistoryRecommender.FighterItem fighterItem, BattleModifiers fightSettings, HistoryItem battleMon, DefenderState defenderStats, GameStats gameStats) {

      LevelStats levelStats = battleMon.getLevelStats(breakpointLevel);
      DpsCalculator.FullEnemyDps enemyDps = fighterItem.battleStats().getEnemyDps();
      DpsCalculator.LeveledDps leveled = DpsCalculator.instance.leveledDpsAgainst(battleMon.getMonsterWithFlag(),
              levelStats, battleMon.getFastMove(),
              battleMon.getChargeMove1(), battleMon.getChargeMove2(),
              defenderStats, enemyDps, fightSettings, gameStats);
      // The enemy's dodge level is applied to the simulated result, as it was to the stored one.
      leveled.applyDodge(enemyDps.getDodgeLevel());

      AppLog.INSTANCE.shouldLog();

      return leveled;
    }

    /**
     * Percent gain of the DPS simulated at the breakpoint level over the stored DPS. PvP and
     * Rocket tiers compare getDpsValue with the real-moves DPS value; other tiers compare getDps.
     * A loss is clamped to 0. Example: 12.0 rising to 12.6 gives a ratio of 1.05, so 5 is
     * formatted and followed by "%".
     */
    private static final String formatPercentDiff(HistoryRecommender.FighterItem fighterItem, BattleModifiers fightSettings,
                                                  HistoryItem battleMon, DefenderState defenderStats,
                                                  GameStats gameStats, DefenderTier defenderTier,
                                                  double level, boolean fastMove) {
      double simulatedDps;
      double originalDps;
      BreakpointCalculator calculator = BreakpointCalculator.INSTANCE;
      DpsCalculator.LeveledDps leveled = calculator.simulateFight(level, fighterItem, fightSettings,
              battleMon, defenderStats, gameStats);
      if (fastMove) {
        // Runs only on the fast-move call, so the debug check happens at most once per item.
        calculator.checkBreakpointDps(fighterItem, defenderTier, battleMon, fightSettings, defenderStats, gameStats);
      }
      if (defenderTier.isPvpRocketType()) {
        simulatedDps = leveled.getDpsValue();
        originalDps = fighterItem.battleStats().getRealDpsMoves().getDpsValue();
      } else {
        simulatedDps = leveled.getDps();
        originalDps = fighterItem.battleStats().getDps();
      }
      double improveDpsRatio = simulatedDps / originalDps;
      return StringsKt.formatDouble(Math.max(0.0, improveDpsRatio - 1) * 100, 1) + "%";
    }

    /**
     * One instance is shared by all items in a calculateBreakpointData call. level is the trainer
     * level from the factory, which gameStats clamps before comparing it with breakpoints.
     */
    public static final class BreakpointSettings {

      private final BattleModifiers fightSettings;
      private final String movesMissingText;
      private final boolean useLevelCap;
      private final int level;

      private final Move defenderFastMove;
      private final Move defenderSpecialMove;

      public BreakpointSettings(BattleModifiers fightSettings, boolean requiresMaxImproveLevel, int level, String movesMissingString,
                                Move defenderFastMove, Move defenderSpecialMove) {
        Intrinsics.checkNotNullParameter(fightSettings, "fightSettings");
        Intrinsics.checkNotNullParameter(movesMissingString, "movesMissingString");

        this.fightSettings = fightSettings;
        this.useLevelCap = requiresMaxImproveLevel;
        this.level = level;
        this.movesMissingText = movesMissingString;
        this.defenderFastMove = defenderFastMove;
        this.defenderSpecialMove = defenderSpecialMove;
      }

      public final Move getDefenderFastMove() {
        return this.defenderFastMove;
      }

      public final Move getDefenderSpecialMove() {
        return this.defenderSpecialMove;
      }

      public final BattleModifiers getFightSettings() {
        return this.fightSettings;
      }

      public final String getMovesMissingText() {
        return this.movesMissingText;
      }

      public final boolean isUseLevelCap() {
        return this.useLevelCap;
      }

      public final int getLevel() {
        return this.level;
      }
    }
  }

  /**
   * Singleton. The asynchronous and synchronous entry points both end in createRaidCounters.
   */
  public static final class RaidCountersFactory {
    public static final RaidCountersFactory INSTANCE;

    private RaidCountersFactory() {
    }

    /**
     * Compares the share at index 2 of computeBossShares for the first 2×hp rejoin entries with
     * the share for the first hp survivor entries. Rejoin wins only if its share is more than 15%
     * higher. Example: survivors 0.40 give a threshold of 0.46, so rejoin 0.47 returns 4 and 0.45
     * returns 5. Shorter lists are used whole.
     */
    public final int chooseDdList(DefenderState boss, List rejoinList, List survivorList) {
      Intrinsics.checkNotNullParameter(boss, "boss");
      Intrinsics.checkNotNullParameter(rejoinList, "rejoinList");
      Intrinsics.checkNotNullParameter(survivorList, "survivorList");

      int maxPlayerTurns = boss.getTier().getPvpRocketHp();
      List shortSurvivorList = CollectionsKt.take(survivorList, maxPlayerTurns);
      List shortRejoinList = CollectionsKt.take(rejoinList, 2 * maxPlayerTurns);

      HistoryRecommender recommender = HistoryRecommender.instance;
      double[] sharesSurvivors = recommender.computeBossShares(shortSurvivorList, boss);
      double avgSurvivorShare = sharesSurvivors[2];

      double[] sharesRejoin = recommender.computeBossShares(shortRejoinList, boss);
      double rejoinSurvivorShare = sharesRejoin[2];

      // Rejoin vs. survivor
      return rejoinSurvivorShare > avgSurvivorShare * 1.15 ? 4 : 5;
    }

    /**
     * Returns immediately. runCalculation does the work on a background thread and then posts the
     * callback to the main thread.
     */
    public final void calculateAsync(Params params, List history, boolean applyBreakpoint,
                                     boolean requiresMaxImproveLevel, String movesMissingString,
                                     GameStats gameStats, ExceptionReporter exceptionReporter,
                                     RaidCountersCallback callback) {
      Intrinsics.checkNotNullParameter(params, "params");
      Intrinsics.checkNotNullParameter(history, "history");
      Intrinsics.checkNotNullParameter(movesMissingString, "movesMissingString");
      Intrinsics.checkNotNullParameter(gameStats, "gameStats");
      Intrinsics.checkNotNullParameter(exceptionReporter, "exceptionReporter");
      Intrinsics.checkNotNullParameter(callback, "callback");

      BackgroundExecutor.Instance.runInBackground(new Runnable() {

        @Override
        public void run() {
          runCalculation(params, gameStats, history, applyBreakpoint,
                  requiresMaxImproveLevel, movesMissingString,
                  exceptionReporter, callback);
        }
      });
    }

    /**
     * Synchronous. It builds battle modifiers, then the damage calculator, then recommendations,
     * then the object. Visual data is computed before breakpoint data, and breakpoint data uses
     * debug true. If applyBreakpoint is false the result is incomplete, and lookupRaidCounters
     * throws until the caller runs both calculate methods.
     */
    public final RaidCounters createRaidCounters(Params params,
                                                 DefenderState defenderStats,
                                                 List history, boolean applyBreakpoint,
                                                 boolean requiresMaxImproveLevel,
                                                 String movesMissingString,
                                                 GameStats gameStats,
                                                 ExceptionReporter exceptionReporter) {
      Intrinsics.checkNotNullParameter(params, "params");
      Intrinsics.checkNotNullParameter(defenderStats, "defenderStats");
      Intrinsics.checkNotNullParameter(history, "history");
      Intrinsics.checkNotNullParameter(movesMissingString, "movesMissingString");
      Intrinsics.checkNotNullParameter(gameStats, "gameStats");
      Intrinsics.checkNotNullParameter(exceptionReporter, "exceptionReporter");
      AppLog log = AppLog.INSTANCE;
      long start = log.currentTime();

      BattleModifiers fightSettings = new BattleModifiers(params.getCurrentWeather(),
              params.getCurrentFriendshipLevel(),
              params.getTier(), gameStats);

      // The defender's moves may be null here; the fourth argument is always null and the dodging
      // mode comes from the preferences.
      CounterDamageCalc counterDamageCalc =
              CounterDamageCalc.Companion.create(defenderStats,
                      params.getDefenderFastMove(),
                      params.getDefenderSpecialMove(),
                      null, fightSettings,
                      params.getCalculationPreferences().dodgingMode(),
                      gameStats);
      HistoryRecommender.RecommendationRawData raw = HistoryRecommender.instance.generateRecommendations(
              counterDamageCalc, history, params.getCalculationPreferences(), fightSettings, gameStats, false);
      // Weather and friendship are passed separately because the constructor rebuilds its own
      // BattleModifiers from them.
      RaidCounters result = new RaidCounters(defenderStats,
              params.getCurrentWeather(), params.getCurrentFriendshipLevel(), raw,
              params.getDefenderFastMove(), params.getDefenderSpecialMove(), gameStats);
      if (applyBreakpoint) {
        result.calculateVisualData(gameStats, exceptionReporter);
        result.calculateBreakpointData(requiresMaxImproveLevel, params.getTrainerLevel(),
                movesMissingString, true, gameStats);
      }

      if (log.shouldLog()) {
        log.logTiming(RaidCounters.TAG, "Complete raid counter calculation (with visual: " + applyBreakpoint + ")", start);
      }

      return result;
    }

    /**
     * Runs on the background thread. It derives the defender state from defender, tier and trainer
     * level, builds the counters, and then hands the result to the main thread.
     */
    private static void runCalculation(Params params,
                                       GameStats gameStats,
                                       List history, boolean applyBreakpoint,
                                       boolean requiresMaxImproveLevel, String movesMissingString,
                                       ExceptionReporter exceptionReporter,
                                       RaidCountersCallback callback) {
      Intrinsics.checkNotNullParameter(params, "$params");
      Intrinsics.checkNotNullParameter(gameStats, "$gameStats");
      Intrinsics.checkNotNullParameter(history, "$history");
      Intrinsics.checkNotNullParameter(movesMissingString, "$movesMissingString");
      Intrinsics.checkNotNullParameter(exceptionReporter, "$exceptionReporter");
      Intrinsics.checkNotNullParameter(callback, "$callback");
      DefenderState defenderStats = DefenderState.Companion.fromTier(params.getDefender(),
              params.getTier(), params.getTrainerLevel(), gameStats);
      RaidCounters raidCounters = INSTANCE.createRaidCounters(params, defenderStats, history,
              applyBreakpoint, requiresMaxImproveLevel, movesMissingString, gameStats, exceptionReporter);
      BackgroundExecutor.Instance.runOnMainThread(new Runnable() {
        @Override
        public void run() {
          notifyCallback(callback, raidCounters);
        }
      });
    }

    private static void notifyCallback(RaidCountersCallback callback, RaidCounters raidCounters) {
      Intrinsics.checkNotNullParameter(callback, "$callback");
      Intrinsics.checkNotNullParameter(raidCounters, "$raidCounters");
      callback.onResult(raidCounters);
    }

    /**
     * Immutable input bundle. equals and hashCode cover all eight fields; two null moves count as
     * equal and hash to 0.
     */
    public static final class Params {
      private final MonsterShadow defender;
      private final DefenderTier tier;
      private final Move defenderFastMove;
      private final Move defenderSpecialMove;
      private final HistoryRecommender.CalcSettings calculationPreferences;
      private final int currentWeather;
      private final int currentFriendshipLevel;
      private final int trainerLevel;

      public Params(MonsterShadow defender, DefenderTier tier, Move defenderFastMove,
                    Move defenderSpecialMove, HistoryRecommender.CalcSettings calculationPreferences,
                    int currentWeather, int currentFriendshipLevel, int trainerLevel) {
        Intrinsics.checkNotNullParameter(defender, "defender");
        Intrinsics.checkNotNullParameter(tier, "tier");
        Intrinsics.checkNotNullParameter(calculationPreferences, "calculationPreferences");
        this.defender = defender;
        this.tier = tier;
        this.defenderFastMove = defenderFastMove;
        this.defenderSpecialMove = defenderSpecialMove;
        this.calculationPreferences = calculationPreferences;
        this.currentWeather = currentWeather;
        this.currentFriendshipLevel = currentFriendshipLevel;
        this.trainerLevel = trainerLevel;
      }

      public final HistoryRecommender.CalcSettings getCalculationPreferences() {
        return this.calculationPreferences;
      }

      public final int getCurrentFriendshipLevel() {
        return this.currentFriendshipLevel;
      }

      public final int getCurrentWeather() {
        return this.currentWeather;
      }

      public final MonsterShadow getDefender() {
        return this.defender;
      }

      public final Move getDefenderFastMove() {
        return this.defenderFastMove;
      }

      public final Move getDefenderSpecialMove() {
        return this.defenderSpecialMove;
      }

      public final DefenderTier getTier() {
        return this.tier;
      }

      public final int getTrainerLevel() {
        return this.trainerLevel;
      }

      @Override
      public boolean equals(Object o) {
        if (this == o) {
          return true;
        } else if (!(o instanceof Params)) {
          return false;
        } else {
          Params other = (Params) o;
          if (!Intrinsics.areEqual(this.defender, other.defender)) {
            return false;
          } else if (!Intrinsics.areEqual(this.tier, other.tier)) {
            return false;
          } else if (!Intrinsics.areEqual(this.defenderFastMove, other.defenderFastMove)) {
            return false;
          } else if (!Intrinsics.areEqual(this.defenderSpecialMove, other.defenderSpecialMove)) {
            return false;
          } else if (!Intrinsics.areEqual(this.calculationPreferences, other.calculationPreferences)) {
            return false;
          } else if (this.currentWeather != other.currentWeather) {
            return false;
          } else if (this.currentFriendshipLevel != other.currentFriendshipLevel) {
            return false;
          } else {
            return this.trainerLevel == other.trainerLevel;
          }
        }
      }

      @Override
      public int hashCode() {
        // Combines the fields with the usual multiply-by-31 scheme, in the same order that equals
        // checks them.
        int result = this.defender.hashCode();
        result = result * 31 + this.tier.hashCode();
        Move move = this.defenderFastMove;
        result = result * 31 + (move != null ? move.hashCode() : 0);
        move = this.defenderSpecialMove;
        result = result * 31 + (move != null ? move.hashCode() : 0);
        result = result * 31 + this.calculationPreferences.hashCode();
        result = result * 31 + this.currentWeather;
        result = result * 31 + this.currentFriendshipLevel;
        result = result * 31 + this.trainerLevel;
        return result;
      }

      @Override
      public String toString() {
        return "Params(defender=" + this.defender + ", tier=" + this.tier + ", defenderFastMove=" + this.defenderFastMove + ", defenderSpecialMove=" + this.defenderSpecialMove + ", calculationPreferences=" + this.calculationPreferences + ", currentWeather=" + this.currentWeather + ", currentFriendshipLevel=" + this.currentFriendshipLevel + ", trainerLevel=" + this.trainerLevel + ")";
      }
    }

    static {
      INSTANCE = new RaidCountersFactory();
    }
  }

  /**
   * Non-boss-like tiers are only marked done, so their items get no breakpoint data from this
   * call. A repeated call logs an error and changes nothing.
   */
  public final void calculateBreakpointData(boolean requiresMaxImproveLevel, int level,
                                            String movesMissingString, boolean debug, GameStats gameStats) {
    Intrinsics.checkNotNullParameter(movesMissingString, "movesMissingString");
    Intrinsics.checkNotNullParameter(gameStats, "gameStats");
    if (this.breakpointDone) {
      AppLog.INSTANCE.logErrorNow(RaidCounters.TAG, "Redundant call to calculateBreakpointData");
    } else {
      if (!this.getTier().isBossLike()) {
        this.breakpointDone = true;
      } else {
        BreakpointCalculator.BreakpointSettings settings = new BreakpointCalculator.BreakpointSettings(fightSettings, requiresMaxImproveLevel, level, movesMissingString, defenderFastMove, defenderSpecialMove);
        long start = AppLog.INSTANCE.currentTime();

        for (RecommendationItem item : counters) {
          BreakpointCalculator.INSTANCE.applyBreakpoint(item, settings, gameStats, debug);
        }

        AppLog.INSTANCE.logTiming(RaidCounters.TAG, "calculateBreakpointData", start);
        this.breakpointDone = true;
      }
    }
  }


  public final void calculateVisualData(GameStats gameStats, ExceptionReporter exceptionReporter) {
    Intrinsics.checkNotNullParameter(gameStats, "gameStats");
    Intrinsics.checkNotNullParameter(exceptionReporter, "exceptionReporter");
    if (this.visualDone) {
      AppLog.INSTANCE.logErrorNow(RaidCounters.TAG, "Redundant call to calculateVisualData");
    } else {
      long start = AppLog.INSTANCE.currentTime();
      // True only for a dyna or giga tier whose power equals the default multiplier. The flag is
      // passed with the weather to every item.
      boolean normalPowerMultiplier = this.getTier().isDynaOrGiga() && this.getTier().getPvpRocketPower() == DefenderTiers.INSTANCE.getDefaultMultiplier();

      for (RecommendationItem item : counters) {
        item.updateVisuals(weather, normalPowerMultiplier, gameStats, exceptionReporter);
      }

      AppLog.INSTANCE.logTiming(RaidCounters.TAG, "calculateVisualData", start);
      this.visualDone = true;
    }
  }

  /**
   * Returns one row list per entry of counterIndices, in list-id order. Each row records whether
   * its position falls within the visible count for that list. Example: with hp 6 and selectedList
   * 4, list 4 with 20 entries marks rows 0–11 as visible.
   */
  public final List lookupRaidCounters() {
    if (!this.isComplete()) {
      throw new IllegalStateException("You need to call calculateVisualData and calculateBreakpointData first!".toString());
    } else {
      long start = AppLog.INSTANCE.currentTime();
      Iterable indexedLists = CollectionsKt.withIndex(counterIndices);
      ArrayList result = new ArrayList(CollectionsKt.collectionSizeOrDefault(indexedLists, 10));

      for (IndexedValue indexedList : (Iterable<IndexedValue>) indexedLists) {
        int listId = indexedList.component1();
        List entries = (List) indexedList.component2();
        int visibleCount = DdListRules.getEntryOffset(Companion, listId, selectedList, getTier());
        Iterable indexedEntries = CollectionsKt.withIndex(entries);
        Collection rows = new ArrayList(CollectionsKt.collectionSizeOrDefault(indexedEntries, 10));
        for (IndexedValue indexedEntry : (Iterable<IndexedValue>) indexedEntries) {
          int position = indexedEntry.component1();
          int counterIndex = ((Number) indexedEntry.component2()).intValue();
          // Indices resolve through counters, so a fighter that appears on several lists yields
          // rows that share one RecommendationItem.
          RecommendationItem counter = counters.get(counterIndex);
          rows.add(new RecommendationRow(counter, position < visibleCount));
        }

        result.add(rows);
      }

      AppLog.INSTANCE.logTiming(RaidCounters.TAG, "Lookup RaidCounters", start);
      return result;
    }
  }

  /**
   * Ids outside 0–5 are rejected with IllegalArgumentException. The outcome uses only the leading
   * entries that getListEntries selects.
   */
  public final ArenaBattleOutcome getCounterList(int listId) {

    if (!Companion.isInAnyList(listId)) {
      throw new IllegalArgumentException("Invalid listId: " + listId);
    }


    return ArenaBattleOutcome.Companion.calculate(getListEntries(listId), defenderStats);
  }

  private List getListEntries(int listId) {

    int multiplier = DdListRules.getEntryOffset(Companion, listId, selectedList, getTier());

    // take returns the whole list when it is shorter than the multiplier, so a short list gives
    // fewer fighters rather than failing.
    Iterable topEntries = (Iterable) CollectionsKt.take(counterIndices.get(listId), multiplier);
    ArrayList fighterItems = new ArrayList(CollectionsKt.collectionSizeOrDefault(topEntries, 10));

    for (Object entry : topEntries) {
      int counter = ((Number) entry).intValue();
      fighterItems.add(counters.get(counter).getFighterItem());
    }

    return fighterItems;
  }


  public final MonsterShadow getDefenderGameStats() {
    return defenderStats.getGameStats();
  }

  public final DefenderState getDefenderStats() {
    return defenderStats;
  }

  public final DefenderTier getTier() {
    return defenderStats.getTier();
  }

  public final int getFriendshipLevel() {
    return friendshipLevel;
  }

  public final int getWeather() {
    return weather;
  }

  /**
   * Both calculate methods must have run; lookupRaidCounters depends on this.
   */
  public final boolean isComplete() {
    return visualDone && breakpointDone;
  }


  /**
   * Shared DdListRules used by this class's list methods. It reads ddListA and ddListB only when
   * its methods run, after class initialisation has set them.
   */
  public static final DdListRules Companion = new DdListRules(null);

  /**
   * selectedList is computed first because list 3 is replaced according to it. Duplicates are
   * merged with indexOf using FighterItem equality, keeping the order of first appearance; the
   * search is quadratic in the total number of entries.
   */
  private RaidCounters(DefenderState defenderStats, int weather, int friendshipLevel,
                       HistoryRecommender.RecommendationRawData allEntries,
                       Move defenderFastMove, Move defenderSpecialMove, GameStats gameStats) {
    this.defenderStats = defenderStats;
    this.weather = weather;
    this.friendshipLevel = friendshipLevel;
    this.defenderFastMove = defenderFastMove;
    this.defenderSpecialMove = defenderSpecialMove;
    this.fightSettings = new BattleModifiers(weather, friendshipLevel, getTier(), gameStats);
    long start = AppLog.INSTANCE.currentTime();
    // List 4 is passed as the rejoin list and list 5 as the survivor list.
    this.selectedList = RaidCountersFactory.INSTANCE.chooseDdList(defenderStats, allEntries.getList(4), allEntries.getList(5));
    ArrayList uniqueResults = new ArrayList();
    Collection indexLists = new ArrayList(CollectionsKt.collectionSizeOrDefault(allEntries, 10));

    for (List entries : allEntries) {
      List indices = new ArrayList();
      for (HistoryRecommender.FighterItem entry : (List<HistoryRecommender.FighterItem>) entries) {
        int index = uniqueResults.indexOf(entry);
        if (index < 0) {
          uniqueResults.add(entry);
          indices.add(Integer.valueOf(uniqueResults.size() - 1));
          continue;
        }

        indices.add(Integer.valueOf(index));
      }

      indexLists.add(indices);
    }

    this.counterIndices = CollectionsKt.toMutableList(indexLists);
    // List 3 becomes the same list object as list 4 or 5, so its own indices are discarded and
    // both positions share one list. This needs at least six lists in allEntries.
    this.counterIndices.set(3, (List) (this.selectedList == 4 ? this.counterIndices.get(4) : this.counterIndices.get(5)));
    ArrayList items = new ArrayList(CollectionsKt.collectionSizeOrDefault(uniqueResults, 10));

    for (HistoryRecommender.FighterItem entry : (ArrayList<HistoryRecommender.FighterItem>) uniqueResults) {
      items.add(new RecommendationItem(entry));
    }

    this.counters = items;
    AppLog.INSTANCE.logTiming(RaidCounters.TAG, "Constructing RaidCounters", start);
  }

  /**
   * The marker is ignored; this only delegates to the private constructor.
   */
  public RaidCounters(DefenderState defenderStats, int weather, int friendshipLevel,
                      HistoryRecommender.RecommendationRawData allEntries,
                      Move defenderFastMove, Move defenderSpecialMove, GameStats gameStats, DefaultConstructorMarker marker) {
    this(defenderStats, weather, friendshipLevel, allEntries, defenderFastMove, defenderSpecialMove, gameStats);
  }

  /**
   * Called on the main thread through runOnMainThread. The result is incomplete when
   * applyBreakpoint was false.
   */
  public interface RaidCountersCallback {
    void onResult(RaidCounters counters);
  }


}
