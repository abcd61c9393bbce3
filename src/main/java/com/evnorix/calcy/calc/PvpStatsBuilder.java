/*
 * Builds PvpStats for a monster in a league from the game's level caps and returns null whenever a
 * guard fails. buildPvpStats targets the second level cap, only when it differs from the normal
 * one and passes outranksTarget. buildPvpStatsNoRank uses the normal cap. Both get a level range
 * and stat product from PvpStatCalculator and wrap them with createIfValid, marked boosted and not
 * boosted respectively.
 */
package com.evnorix.calcy.calc;

import app.util.AppLog;
import app.util.DoubleInterval;

import com.evnorix.calcy.calc.CpCalculator.IvRange;
import com.evnorix.calcy.calc.PvpStatCalculator.RatedStatProduct;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterStats;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class PvpStatsBuilder {
   public static final PvpStatsBuilder shared = new PvpStatsBuilder();

   /**
    * Compares level ranges computed with shadow 0, score 1.0 and the full IV range. When pvpRank
    * exceeds cpCap, it checks whether the range at pvpRank ends above cpCap; otherwise it checks
    * whether the range at cpCap ends above pvpRank.
    */
   private final boolean outranksTarget(double pvpRank, double cpCap, MonsterStats monster, DoubleInterval levelRange, League2 league, IvRange minMaxIvCombs, List combinations) {
      return pvpRank > cpCap ? PvpStatCalculator.instance.findLevelRange(pvpRank, monster, 0, 1.0, CpCalculator.INSTANCE.getFullIvRange(), league).getMax() > cpCap : PvpStatCalculator.instance.findLevelRange(cpCap, monster, 0, 1.0, CpCalculator.INSTANCE.getFullIvRange(), league).getMax() > pvpRank;
   }

   public final PvpStats buildPvpStats(MonsterStats monster, DoubleInterval origLevelRange, League2 league, int applyShadow, double maxPerfScore, IvRange minMaxIvCombs, List combinations, boolean withRank, CandidateFinder pvpRankCalculator, GameStats gameStats) {
      Intrinsics.checkNotNullParameter(monster, "monster");
      Intrinsics.checkNotNullParameter(origLevelRange, "origLevelRange");
      Intrinsics.checkNotNullParameter(league, "league");
      Intrinsics.checkNotNullParameter(minMaxIvCombs, "minMaxIvCombs");
      Intrinsics.checkNotNullParameter(combinations, "combinations");
      Intrinsics.checkNotNullParameter(pvpRankCalculator, "pvpRankCalculator");
      Intrinsics.checkNotNullParameter(gameStats, "gameStats");
      double levelCap = gameStats.getMaxLevel();
      double boostedLevelCap = gameStats.getSecondPvpMaxLevel();
      // Equal caps leave no separate boosted result to build.
      if (boostedLevelCap == levelCap) {
         return null;
      } else if (boostedLevelCap > levelCap && origLevelRange.getMax() < levelCap - 4) {
         return null;
      } else if (!this.outranksTarget(boostedLevelCap, levelCap, monster, origLevelRange, league, minMaxIvCombs, combinations)) {
         return null;
      } else {
         AppLog.INSTANCE.currentTime();
         PvpStatCalculator calculator = PvpStatCalculator.instance;
         RatedStatProduct statProduct = calculator.findPvpStatProduct(boostedLevelCap, monster, calculator.findLevelRange(boostedLevelCap, monster, applyShadow, maxPerfScore, minMaxIvCombs, league), combinations, league, gameStats);
         if (statProduct == null) {
            return null;
         } else {
            PvpStats stats = PvpStats.Companion.createIfValid(statProduct, monster, true, league);
            if (stats == null) {
               return null;
            } else {
               // A fresh instance still holds the rank marker, so this computes the rank using the
               // second cap without needing force.
               if (withRank) {
                  PvpStats.updateRank$default(stats, boostedLevelCap, pvpRankCalculator, false, 4, null);
               }

               return stats;
            }
         }
      }
   }

   /**
    * Builds unboosted stats at the normal cap and never computes a rank, so the result keeps the
    * rank marker.
    */
   public final PvpStats buildPvpStatsNoRank(MonsterStats monster, int applyShadow, double maxPerfScore, int pvpPoke2Survivable, double targetWinRate, IvRange minMaxIvCombs, League2 league, List combinations, GameStats gameStats) {
      Intrinsics.checkNotNullParameter(monster, "monster");
      Intrinsics.checkNotNullParameter(minMaxIvCombs, "minMaxIvCombs");
      Intrinsics.checkNotNullParameter(league, "league");
      Intrinsics.checkNotNullParameter(combinations, "combinations");
      Intrinsics.checkNotNullParameter(gameStats, "gameStats");
      double levelCap = gameStats.getMaxLevel();
      PvpStatCalculator calculator = PvpStatCalculator.instance;
      DoubleInterval levelRange = calculator.findLevelRange(levelCap, monster, applyShadow, maxPerfScore, minMaxIvCombs, league);
      // A negative range minimum means no usable level range, so there is nothing to build.
      if (levelRange.getMin() < 0.0) {
         return null;
      } else if (targetWinRate >= levelRange.getMin() && league.getCpLimit() < pvpPoke2Survivable) {
         return null;
      } else {
         AppLog.INSTANCE.currentTime();
         RatedStatProduct statProduct = calculator.findPvpStatProduct(levelCap, monster, levelRange, combinations, league, gameStats);
         return statProduct == null ? null : PvpStats.Companion.createIfValid(statProduct, monster, false, league);
      }
   }

   private PvpStatsBuilder() {
   }
}
