/*
 * Wraps a RatedStatProduct from PvpStatCalculator for one monster in one league, together with a
 * boosted flag and a rank interval filled in on demand. Most getters read perfRange's min or max
 * entry, its ratios, levels or product scores, and CP values come from computeCp on the monster.
 * The rank starts at the -2 marker until updateRank asks PvpRankCalc for it, so rank-based getters
 * see the marker before then. Instances come from PvpStatsFactory.createIfValid, and
 * recalculateWith rebuilds through PvpStatsBuilder.
 */
package com.evnorix.calcy.calc;

import app.util.AppLog;
import app.util.DoubleInterval;
import app.util.IntInterval;

import com.evnorix.calcy.calc.CpCalculator.IvRange;
import com.evnorix.calcy.calc.PvpStatCalculator.RatedStatProduct;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterStats;

import battle.PvpResult;

import app.gamedata.IvCombination;
import app.gamedata.LevelStats;
import app.gamedata.ShadowMonsterIv;

import app.config.NameFormatter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import java.util.List;

public final class PvpStats {
   public static final PvpStats.PvpStatsFactory Companion = new PvpStats.PvpStatsFactory(null);
   private static final String tag;
   private final MonsterStats monster;
   private final boolean boosted;
   private final League2 league;
   /**
    * The only mutable field; updateRank replaces it.
    */
   private IntInterval rank;
   private final RatedStatProduct perfRange;

   static {
      String simpleName = Reflection.getOrCreateKotlinClass(PvpStats.class).getSimpleName();
      Intrinsics.checkNotNull(simpleName);
      tag = simpleName;
   }

   /**
    * Spans perfRange's min and max product scores, through getMinCp and getRankLevel.
    */
   public final IntInterval getRankRange() {
      return new IntInterval(this.getMinCp(), this.getRankLevel());
   }

   public final IntInterval getRank() {
      return this.rank;
   }

   public final RatedStatProduct getPerfRange() {
      return this.perfRange;
   }

   public final boolean isMaxed() {
      return this.perfRange.isSameCombination();
   }

   /**
    * Only boosted stats qualify, and then only in the league named "Buddy" or when the max level
    * exceeds the game's base max level.
    */
   public final boolean canUseIn(GameStats gameStats) {
      Intrinsics.checkNotNullParameter(gameStats, "gameStats");
      return this.boosted && (Intrinsics.areEqual(gameStats.getLeagueName(), "Buddy") || this.perfRange.getMaxLevel() > gameStats.getBaseMaxLevel());
   }

   /**
    * Requires the same monster. Ranks are compared only when both are positive, so an uncomputed
    * rank never makes two stats differ. The max level, min ratio and average ratio must then match
    * exactly under double equality.
    */
   public final boolean isEquivalentTo(PvpStats other) {
      Intrinsics.checkNotNullParameter(other, "other");
      if (!Intrinsics.areEqual(this.monster, other.monster)) {
         return false;
      } else {
         if (this.getRankNumber() > 0 && other.getRankNumber() > 0 && this.getRankNumber() != other.getRankNumber()) {
            return false;
         } else {
            return this.getLevelRange().getMax() == other.getLevelRange().getMax() && this.getPvpWinRate() == other.getPvpWinRate() && this.getStatProduct() == other.getStatProduct();
         }
      }
   }

   public final String describe() {
      RatedStatProduct perfRange = this.perfRange;
      IntInterval rank = this.rank;
      return "(" + perfRange + ", " + rank + ")";
   }

   public final PvpResult asSummary() {
      return new PvpResult(this);
   }

   /**
    * Recomputes only while the rank is still the marker or when force is set, so repeated calls
    * reuse the first result.
    */
   public final void updateRank(double pvpRank, CandidateFinder pvpRankCalculator, boolean force) {
      Intrinsics.checkNotNullParameter(pvpRankCalculator, "pvpRankCalculator");
      // -2 marks a rank that has not been computed yet
      if (this.rank.getMin() == -2 || force) {
         AppLog.INSTANCE.currentTime();
         this.rank = PvpRankCalc.INSTANCE.getRankRange(pvpRank, this.monster, this.perfRange, null, this.league, pvpRankCalculator);
      }

   }

   /**
    * Default-argument bridge: bit 4 of mask means force was omitted, so force becomes false.
    */
   public static void updateRank$default(PvpStats stats, double pvpRank, CandidateFinder pvpRankCalculator, boolean force, int mask, Object marker) {
      if ((mask & 4) != 0) {
         force = false;
      }

      stats.updateRank(pvpRank, pvpRankCalculator, force);
   }

   /**
    * Passes this monster, its current level range and league, plus the given arguments in order,
    * to buildPvpStats; the result may be null.
    */
   public final PvpStats recalculateWith(int levelCap, double startLevel, IvRange minMaxIvCombs, List combinations, boolean withRank, CandidateFinder pvpRankCalculator, GameStats gameStats) {
      Intrinsics.checkNotNullParameter(minMaxIvCombs, "minMaxIvCombs");
      Intrinsics.checkNotNullParameter(combinations, "combinations");
      Intrinsics.checkNotNullParameter(pvpRankCalculator, "pvpRankCalculator");
      Intrinsics.checkNotNullParameter(gameStats, "gameStats");
      return PvpStatsBuilder.shared.buildPvpStats(this.monster, this.getLevelRange(), this.league, levelCap, startLevel, minMaxIvCombs, combinations, withRank, pvpRankCalculator, gameStats);
   }

   /**
    * Builds a point from the monster's form for applyShadow and the IV combination and level of
    * perfRange's max entry.
    */
   public final ShadowMonsterIv toPerfPoint(int applyShadow) {
      return new ShadowMonsterIv(this.monster.findFormOrDefault(applyShadow), this.perfRange.getMax().getIvComb(), this.perfRange.getMax().getLevel());
   }

   public final double getStatProduct() {
      return this.perfRange.getAverageRatio();
   }

   public final boolean isBoosted() {
      return this.boosted;
   }

   public final IntInterval getStatRange() {
      return new IntInterval(this.getCpMin(), this.getCp());
   }

   public final MonsterStats getMonster() {
      return this.monster;
   }

   public final String itemLabelFor(MonsterStats itemMonster) {
      Intrinsics.checkNotNullParameter(itemMonster, "itemMonster");
      return NameFormatter.INSTANCE.formatEvolutionName(itemMonster, this.monster);
   }

   public final MonsterStats getSpecies() {
      return this.monster;
   }

   public final League2 getLeague() {
      return this.league;
   }

   /**
    * Runs from perfRange's min level to its max level.
    */
   public final DoubleInterval getLevelRange() {
      return new DoubleInterval(this.getMinLevel(), this.getLevelCap());
   }

   public final IvCombination getIvCombo() {
      return this.perfRange.getMaxIvComb();
   }

   public final double getLevelCap() {
      return this.perfRange.getMaxLevel();
   }

   public final int getCp() {
      return this.perfRange.getMax().computeCp(this.monster);
   }

   public final double getPerfScore() {
      return this.perfRange.getMaxRatio();
   }

   public final double getPvpWinRate() {
      return this.perfRange.getMinRatio();
   }

   public final int getRankLevel() {
      return this.perfRange.getMaxProductScore();
   }

   public final int getRankTotal() {
      return this.rank.getMax();
   }

   public final double getMinLevel() {
      return this.perfRange.getMinLevel();
   }

   @Override
   public String toString() {
      MonsterStats monster = this.monster;
      League2 league = this.league;
      RatedStatProduct perfRange = this.perfRange;
      IntInterval rank = this.rank;
      boolean boosted = this.boosted;
      return "PvpStats for " + monster + " in league " + league + " = " + perfRange + ", rank: " + rank + ", boosted: " + boosted + ")";
   }

   public final int getCpMin() {
      return this.perfRange.getMin().computeCp(this.monster);
   }

   public final LevelStats getIvRange() {
      return this.perfRange.getMin().toCombination(this.monster);
   }

   public final double getMaxLevel() {
      return this.perfRange.getMaxLevel();
   }

   public final int getMinCp() {
      return this.perfRange.getMinProductScore();
   }

   public final int getRankNumber() {
      return this.rank.getMin();
   }

   /**
    * Spans perfRange's min ratio to its max ratio, that is getPvpWinRate to getPerfScore.
    */
   public final DoubleInterval getLevelSpan() {
      return new DoubleInterval(this.getPvpWinRate(), this.getPerfScore());
   }

   /**
    * The rank starts as an IntInterval built from -2, the marker updateRank checks for.
    */
   private PvpStats(RatedStatProduct perfRange, MonsterStats monster, boolean boosted, League2 league) {
      this.perfRange = perfRange;
      this.monster = monster;
      this.boosted = boosted;
      this.league = league;
      this.rank = new IntInterval(-2);
   }

   public PvpStats(RatedStatProduct perfRange, MonsterStats monster, boolean boosted, League2 league, DefaultConstructorMarker marker) {
      this(perfRange, monster, boosted, league);
   }

   public static final class PvpStatsFactory {
      private PvpStatsFactory() {
      }

      /**
       * The test !(x >= 0.0) rejects both a negative and a NaN max level, returning null instead
       * of an instance.
       */
      public final PvpStats createIfValid(RatedStatProduct pvpStatProductPerfRange, MonsterStats identifierMonster, boolean boosted, League2 league) {
         Intrinsics.checkNotNullParameter(pvpStatProductPerfRange, "pvpStatProductPerfRange");
         Intrinsics.checkNotNullParameter(identifierMonster, "identifierMonster");
         Intrinsics.checkNotNullParameter(league, "league");
         PvpStats stats = new PvpStats(pvpStatProductPerfRange, identifierMonster, boosted, league, null);
         return !(stats.getMaxLevel() >= 0.0) ? null : stats;
      }

      public PvpStatsFactory(DefaultConstructorMarker marker) {
         this();
      }
   }
}
