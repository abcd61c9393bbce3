/*
 * Estimates the outcome of a one-on-one fight by stepping both sides through repeating move cycles
 * until one side's HP runs out. Each side is described by a Weave, which holds per-cycle damage,
 * an alternative per-cycle damage used while an energy budget lasts, the cycle length and
 * stat-stage buffs; buildWeave or WeaveFactory derive it from move data. simulateBattle charges
 * both sides damage prorated to each step, then applies the finishing side's buffs to four
 * StageDistributions whose expected multipliers scale later hits. In the step where a side would
 * fall, simulateFight interpolates the finishing point and returns a FightResult, which derives
 * DPS, the winner and a 0-to-1 score.
 */
package com.evnorix.calcy.calc;

import app.util.NumberFormatter;

import com.evnorix.calcy.calc.DpsCalculator.MoveDamage;
import com.evnorix.calcy.calc.DpsCalculator.WeaveDps;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.Move;
import com.evnorix.calcy.gamestats.Move.StatUsage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Triple;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;

import battle.BattleModifiers;

import app.gamedata.PvpMoveBuff;
import app.gamedata.PvpMoveBuffFormatter;
import app.gamedata.StatMultiplierTables;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Ref.DoubleRef;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class FightSimulator {
   /**
    * The class has no instance fields, so this one shared instance carries no state between calls;
    * buildResult reaches simulateFight through it.
    */
   public static final FightSimulator INSTANCE = new FightSimulator();
   private static final String tag;

   static {
      String simpleName = Reflection.getOrCreateKotlinClass(DpsCalculator.class).getSimpleName();
      Intrinsics.checkNotNull(simpleName);
      tag = simpleName;
   }

   /**
    * Recomputes all four multiplier refs from the current distributions: attack refs take the
    * expected attack-table value and defense refs take the reciprocal of the expected
    * defense-table value. The distributions arrive in "ours, then theirs" order, so
    * stepTheirsThenApply swaps its attacker and defender arguments when it calls this.
    */
   private static final void applyStages(DoubleRef attack, FightSimulator.StageDistribution attackStages, DoubleRef defense, FightSimulator.StageDistribution defenseStages, DoubleRef otherAttack, FightSimulator.StageDistribution otherAttackStages, DoubleRef otherDefense, FightSimulator.StageDistribution otherDefenseStages) {
      attack.element = attackStages.expectedValue();
      defense.element = defenseStages.inverseExpectation();
      otherAttack.element = otherAttackStages.expectedValue();
      otherDefense.element = otherDefenseStages.inverseExpectation();
   }

   /**
    * Applies each buff from our just-finished cycle: the buff's chance moves that share of each
    * distribution by its stage counts, with attacker fields acting on our stages and defender
    * fields on theirs. Buffs run one after another on the same distributions, so a later buff
    * shifts mass an earlier one already moved. With an empty list the distributions are untouched,
    * and the refs keep their values.
    */
   private static final void stepOursThenApply(List buffs, FightSimulator.StageDistribution attackerAttack, FightSimulator.StageDistribution attackerDefense, FightSimulator.StageDistribution defenderAttack, FightSimulator.StageDistribution defenderDefense, DoubleRef ourAttack, DoubleRef ourDefense, DoubleRef theirAttack, DoubleRef theirDefense) {
      if (!buffs.isEmpty()) {
         Iterator iterator = buffs.iterator();

         while(iterator.hasNext()) {
            PvpMoveBuff buff = (PvpMoveBuff)iterator.next();
            double chance = buff.getChance();
            attackerAttack.apply(chance, buff.getAttackerAttack());
            attackerDefense.apply(chance, buff.getAttackerDefense());
            defenderAttack.apply(chance, buff.getDefenderAttack());
            defenderDefense.apply(chance, buff.getDefenderDefense());
         }

         applyStages(ourAttack, attackerAttack, ourDefense, attackerDefense, theirAttack, defenderAttack, theirDefense, defenderDefense);
      }

   }

   /**
    * Same buff walk as stepOursThenApply, but here the attacker distributions are theirs and the
    * defender ones ours, so the final applyStages call maps the defender stages onto our refs and
    * the attacker stages onto theirs.
    */
   private static final void stepTheirsThenApply(List buffs, FightSimulator.StageDistribution attackerAttack, FightSimulator.StageDistribution attackerDefense, FightSimulator.StageDistribution defenderAttack, FightSimulator.StageDistribution defenderDefense, DoubleRef ourAttack, DoubleRef ourDefense, DoubleRef theirAttack, DoubleRef theirDefense) {
      if (!buffs.isEmpty()) {
         Iterator iterator = buffs.iterator();

         while(iterator.hasNext()) {
            PvpMoveBuff buff = (PvpMoveBuff)iterator.next();
            double chance = buff.getChance();
            attackerAttack.apply(chance, buff.getAttackerAttack());
            attackerDefense.apply(chance, buff.getAttackerDefense());
            defenderAttack.apply(chance, buff.getDefenderAttack());
            defenderDefense.apply(chance, buff.getDefenderDefense());
         }

         applyStages(ourAttack, defenderAttack, ourDefense, defenderDefense, theirAttack, attackerAttack, theirDefense, attackerDefense);
      }

   }

   /**
    * Hands the last partial step to simulateFight: the step's two hits serve as damage rates and
    * the step length as the time scale, so the kill point is interpolated inside the step;
    * ourCooldown is passed through as FightResult's turns value.
    */
   private static final FightSimulator.FightResult buildResult(double theirStartHp, double ourStartHp, DoubleRef theirHp, DoubleRef ourHp, DoubleRef elapsed, double ourCooldown, double theirHit, double ourHit, double step) {
      return INSTANCE.simulateFight(theirStartHp, ourStartHp, theirHp.element, ourHp.element, theirHit, ourHit, elapsed.element, step, ourCooldown);
   }

   /**
    * Damage dealt over duration: duration / cooldown gives the number of cycles, so 1.5 over a 0.5
    * cycle is 3 cycles. drainFastStages prices those cycles against the budget, and the total is
    * multiplied by attack.element and divided by defense.element. Both refs start at 1.0 and
    * change only after buffs move a distribution.
    */
   private static final double fastMoveDamage(double cooldown, DoubleRef attack, DoubleRef defense, DoubleRef budget, double damage, double baseDamage, double duration) {
      return drainFastStages(budget, damage, baseDamage, duration / cooldown) * attack.element / defense.element;
   }

   // cycles still covered by the budget use the budget rate, the rest the full rate
   private static final double drainFastStages(DoubleRef budget, double fullRate, double budgetRate, double cycles) {
      // The budget counts cycles, not energy points, and is written back only when it was
      // positive, so a zero or negative budget stays as it is.
      double remaining = budget.element;
      double total;
      if (remaining <= 0.0) {
         total = fullRate * cycles;
      } else if (remaining >= cycles) {
         // Enough budget covers the whole step: every cycle uses budgetRate, and the budget
         // shrinks, so 3 left minus 2 cycles leaves 1.
         budget.element = remaining - cycles;
         total = budgetRate * cycles;
      } else {
         // The budget runs out mid-step. With budget 1.5, 2 cycles, budgetRate 4 and fullRate 10,
         // the total is 4*1.5 + 10*0.5 = 11 and the budget drops to 0.
         total = budgetRate * remaining + fullRate * (cycles - remaining);
         budget.element = 0.0;
      }

      return total;
   }

   /**
    * Same formula as fastMoveDamage but routed through drainSpecStages. simulateBattle uses this
    * for their side and fastMoveDamage for ours, each with its own budget ref, so one side's drain
    * never touches the other's.
    */
   private static final double specMoveDamage(double cooldown, DoubleRef attack, DoubleRef defense, DoubleRef budget, double damage, double baseDamage, double duration) {
      return drainSpecStages(budget, damage, baseDamage, duration / cooldown) * attack.element / defense.element;
   }

   /**
    * Computes the same split as drainFastStages: cycles covered by the budget are charged at
    * budgetRate and the rest at fullRate, and the budget ref is consumed along the way.
    */
   private static final double drainSpecStages(DoubleRef budget, double fullRate, double budgetRate, double cycles) {
      double remaining = budget.element;
      double total;
      if (remaining <= 0.0) {
         total = fullRate * cycles;
      } else if (remaining >= cycles) {
         budget.element = remaining - cycles;
         total = budgetRate * cycles;
      } else {
         total = budgetRate * remaining + fullRate * (cycles - remaining);
         budget.element = 0.0;
      }

      return total;
   }

   /**
    * The comparison is strict, so equal time left counts as not below and simulateBattle then
    * takes our branch first.
    */
   private static final boolean isBelow(DoubleRef first, DoubleRef second) {
      return first.element < second.element;
   }

   /**
    * Resolves the final step assuming both sides deal damage at a steady rate across it. ourHp /
    * theirDamage is the share of the step until our HP is gone, and theirHp / ourDamage the share
    * until theirs is; the side with the smaller share falls. Example: ourHp 50, theirDamage 100,
    * theirHp 60 and ourDamage 80 give 0.5 and 0.75, so we fall, they keep 60 - 80*0.5 = 20 HP, and
    * time grows by 0.5 * cooldown. Equal shares take the second branch.
    */
   public final FightSimulator.FightResult simulateFight(double theirStartHp, double ourStartHp, double theirHp, double ourHp, double theirDamage, double ourDamage, double time, double cooldown, double ourCd) {
      double ourTimeToKill = ourHp / theirDamage;
      double theirTimeToKill = theirHp / ourDamage;
      return ourTimeToKill > theirTimeToKill ? new FightSimulator.FightResult(theirStartHp, ourStartHp, 0.0, ourHp - theirDamage * theirTimeToKill, time + theirTimeToKill * cooldown, ourCd) : new FightSimulator.FightResult(theirStartHp, ourStartHp, theirHp - ourDamage * ourTimeToKill, 0.0, time + ourTimeToKill * cooldown, ourCd);
   }

   /**
    * Asks moveDmg for the move pair's cycle and converts it with fromPreWeaved. The Triple's
    * second value becomes fastPart, which is subtracted from the cycle damage to give baseDamage.
    * Its third is the WeaveDps whose total DPS and cycle time set the damage and cooldown.
    */
   public final FightSimulator.Weave buildWeave(MoveDamage moveDmg, MonsterShadow attacker, Move fastMove, Move specMove, GameStats gameStats) {
      Intrinsics.checkNotNullParameter(moveDmg, "moveDmg");
      Intrinsics.checkNotNullParameter(attacker, "attacker");
      Intrinsics.checkNotNullParameter(fastMove, "fastMove");
      Intrinsics.checkNotNullParameter(specMove, "specMove");
      Intrinsics.checkNotNullParameter(gameStats, "gameStats");
      Triple cycle = moveDmg.movePairCycle(attacker, fastMove, specMove, gameStats);
      ((Number)cycle.getFirst()).doubleValue();
      double fastPart = ((Number)cycle.getSecond()).doubleValue();
      WeaveDps preWeaved = (WeaveDps)cycle.getThird();
      return FightSimulator.Weave.Companion.fromPreWeaved(specMove, fastPart, preWeaved);
   }

   /**
    * Runs the stepped fight from both sides' starting HP and energy budgets. The loop exits only
    * through buildResult, once one side's remaining HP fits inside a step's hit. Each side's time
    * left starts at its full cooldown, and all four stat multipliers start at 1.0 over neutral
    * distributions.
    */
   public final FightSimulator.FightResult simulateBattle(double ourHp, double theirHp, FightSimulator.Weave ourWeave, FightSimulator.Weave theirWeave, double ourEnergy, double theirEnergy) {
      Intrinsics.checkNotNullParameter(ourWeave, "ourWeave");
      Intrinsics.checkNotNullParameter(theirWeave, "theirWeave");
      double theirCooldown = theirWeave.getCooldown();
      double ourCooldown = ourWeave.getCooldown();
      List theirBuffs = theirWeave.getPvpBuffs();
      List ourBuffs = ourWeave.getPvpBuffs();
      double theirDamage = theirWeave.getDamage();
      double theirBaseDamage = theirWeave.getBaseDamage();
      double ourDamage = ourWeave.getDamage();
      double ourBaseDamage = ourWeave.getBaseDamage();
      DoubleRef elapsed = new DoubleRef();
      DoubleRef ourTimeLeft = new DoubleRef();
      ourTimeLeft.element = ourCooldown;
      DoubleRef theirTimeLeft = new DoubleRef();
      theirTimeLeft.element = theirCooldown;
      DoubleRef theirHpLeft = new DoubleRef();
      theirHpLeft.element = theirHp;
      DoubleRef ourHpLeft = new DoubleRef();
      ourHpLeft.element = ourHp;
      // Each call builds a fresh neutral array, so the four distributions never share storage
      // while apply mutates them.
      FightSimulator.StageDistribution theirAttackStages = new FightSimulator.StageDistribution(null, 1, null);
      FightSimulator.StageDistribution theirDefenseStages = new FightSimulator.StageDistribution(null, 1, null);
      FightSimulator.StageDistribution ourAttackStages = new FightSimulator.StageDistribution(null, 1, null);
      FightSimulator.StageDistribution ourDefenseStages = new FightSimulator.StageDistribution(null, 1, null);
      DoubleRef theirAttack = new DoubleRef();
      theirAttack.element = 1.0;
      DoubleRef theirDefense = new DoubleRef();
      theirDefense.element = 1.0;
      DoubleRef ourAttack = new DoubleRef();
      ourAttack.element = 1.0;
      DoubleRef ourDefense = new DoubleRef();
      ourDefense.element = 1.0;
      // The energy arguments are drained in cycle units by the damage helpers, being compared
      // against step / cooldown.
      DoubleRef theirEnergyLeft = new DoubleRef();
      theirEnergyLeft.element = theirEnergy;
      DoubleRef ourEnergyLeft = new DoubleRef();
      ourEnergyLeft.element = ourEnergy;

      // always advance to whichever side finishes its current cycle first
      while(true) {
         // Our cycle ends first or at the same moment as theirs. In a tie, their timer reaches 0
         // here, and the next pass takes the other branch with a zero-length step that deals no
         // damage but still applies their buffs.
         if (!isBelow(theirTimeLeft, ourTimeLeft)) {
            double step = ourTimeLeft.element;
            double theirHit = specMoveDamage(theirCooldown, theirAttack, ourDefense, theirEnergyLeft, theirDamage, theirBaseDamage, step);
            double ourHit = fastMoveDamage(ourCooldown, ourAttack, theirDefense, ourEnergyLeft, ourDamage, ourBaseDamage, step);
            double ourHpNow = ourHpLeft.element;
            // HP is checked before this step's damage is subtracted, so a side that would drop to
            // zero or below within the step ends the fight inside it.
            if (ourHpNow <= theirHit || theirHpLeft.element <= ourHit) {
               return buildResult(theirHp, ourHp, theirHpLeft, ourHpLeft, elapsed, ourCooldown, theirHit, ourHit, step);
            }

            ourHpLeft.element = ourHpNow - theirHit;
            theirHpLeft.element -= ourHit;
            elapsed.element += step;
            ourTimeLeft.element = ourCooldown;
            theirTimeLeft.element -= step;
            // Buffs are applied after the damage of the step that completed the cycle, so they
            // first affect the next step's hits.
            stepOursThenApply(ourBuffs, ourAttackStages, ourDefenseStages, theirAttackStages, theirDefenseStages, ourAttack, ourDefense, theirAttack, theirDefense);
         } else {
            // Their cycle ends strictly first: this mirrors the branch above with the roles
            // swapped, resetting their timer and applying their buffs.
            double step = theirTimeLeft.element;
            double theirHit = specMoveDamage(theirCooldown, theirAttack, ourDefense, theirEnergyLeft, theirDamage, theirBaseDamage, step);
            double ourHit = fastMoveDamage(ourCooldown, ourAttack, theirDefense, ourEnergyLeft, ourDamage, ourBaseDamage, step);
            double ourHpNow = ourHpLeft.element;
            if (ourHpNow <= theirHit || theirHpLeft.element <= ourHit) {
               return buildResult(theirHp, ourHp, theirHpLeft, ourHpLeft, elapsed, ourCooldown, theirHit, ourHit, step);
            }

            ourHpLeft.element = ourHpNow - theirHit;
            theirHpLeft.element -= ourHit;
            elapsed.element += step;
            theirTimeLeft.element = theirCooldown;
            ourTimeLeft.element -= step;
            stepTheirsThenApply(theirBuffs, theirAttackStages, theirDefenseStages, ourAttackStages, ourDefenseStages, ourAttack, ourDefense, theirAttack, theirDefense);
         }
      }
   }

   private FightSimulator() {
   }

   /**
    * Outcome of one simulated fight: both sides' start and end HP, the total time, and the turns
    * value that buildResult fills with our cooldown.
    */
   public static final class FightResult {
      private final double ourEndHp;
      private final double ourStartHp;
      private final double theirEndHp;
      private final double theirStartHp;
      private final double time;
      private final double turns;

      public FightResult(double theirStartHp, double ourStartHp, double theirEndHp, double ourEndHp, double time, double turns) {
         this.theirStartHp = theirStartHp;
         this.ourStartHp = ourStartHp;
         this.theirEndHp = theirEndHp;
         this.ourEndHp = ourEndHp;
         this.time = time;
         this.turns = turns;
      }

      /**
       * Maps a ratio in [-1, 1] linearly onto [0, 1]: -1 becomes 0, 0 becomes 0.5 and 1 stays 1.
       */
      private final double toUnit(double ratio) {
         return ratio * 0.5 + 0.5;
      }

      /**
       * HP we removed per unit of fight time. A time of 0 makes this Infinity or NaN under double
       * division, and the same holds for getTheirDps.
       */
      public final double getOurDps() {
         return (this.theirStartHp - this.theirEndHp) / this.time;
      }

      public final double getTheirDps() {
         return (this.ourStartHp - this.ourEndHp) / this.time;
      }

      /**
       * True only when theirEndHp is exactly 0.0, the value simulateFight writes when their HP
       * runs out first.
       */
      public final boolean weWon() {
         boolean won;
         if (this.theirEndHp == 0.0) {
            won = true;
         } else {
            won = false;
         }

         return won;
      }

      /**
       * A win maps the share of our HP left onto 0.5..1, and a loss maps the share of their HP
       * left onto 0..0.5. Example: winning with 30 of 120 HP gives ratio 0.25 and score 0.625,
       * while losing as they keep 60 of 200 gives -0.3 and 0.35.
       */
      public final double getWinPvp() {
         double ratio;
         if (this.weWon()) {
            ratio = this.ourEndHp / this.ourStartHp;
         } else {
            ratio = -this.theirEndHp / this.theirStartHp;
         }

         return this.toUnit(ratio);
      }

      /**
       * Packs our DPS, the time their DPS needs to remove our full starting HP, the time ours
       * needs to remove theirs, a fixed 0.5 and the turns value into MatchupStats.
       */
      public final DpsCalculator.MatchupStats toOutcome() {
         return new DpsCalculator.MatchupStats(this.getOurDps(), this.ourStartHp / this.getTheirDps(), this.theirStartHp / this.getOurDps(), 0.5, this.turns);
      }

      @Override
      public String toString() {
         NumberFormatter formatter = NumberFormatter.INSTANCE;
         return "Fight(time=" + formatter.roundValue(this.time, 2) + ", weWon=" + this.weWon() + ", winPvp=" + formatter.roundValue(this.getWinPvp(), 3) + ", ourDps=" + formatter.roundValue(this.getOurDps(), 2) + ", theirDps=" + formatter.roundValue(this.getTheirDps(), 2) + " (theirHp= " + formatter.roundValue(this.theirStartHp, 2) + " -> " + formatter.roundValue(this.theirEndHp, 2) + ", ourHp= " + formatter.roundValue(this.ourStartHp, 2) + " -> " + formatter.roundValue(this.ourEndHp, 2) + ")";
      }
   }

   /**
    * Probability distribution over nine stat stages that buffs shift by chance; expectedValue and
    * inverseExpectation collapse it into one multiplier via StatMultiplierTables. The array is
    * kept as given and changed in place. Each move subtracts exactly what it adds, so apply never
    * changes the total.
    */
   public static final class StageDistribution {
      // probability of each stage from -4 to +4, index 4 being the neutral stage
      private final double[] stages;

      public StageDistribution(double[] stages) {
         Intrinsics.checkNotNullParameter(stages, "stages");
         this.stages = stages;
      }

      /**
       * Uses exact equality, so only a distribution whose whole mass is still at the neutral index
       * skips the table lookups.
       */
      private final boolean isUnbuffed() {
         double neutralShare = this.stages[4];
         boolean unbuffed = false;
         if (neutralShare == 1.0) {
            unbuffed = true;
         }

         return unbuffed;
      }

      /**
       * Positive steps raise stages, negative steps lower them and zero leaves the distribution
       * unchanged; chance is the share of every stage that moves.
       */
      public final void apply(double chance, int steps) {
         if (steps != 0) {
            if (steps > 0) {
               this.shiftUp(chance, steps);
            } else if (steps < 0) {
               this.shiftDown(chance, -steps);
            }
         }

      }

      /**
       * Walks indices 7 down to 0, so mass moved upward lands on an index already visited and is
       * not moved again in this call. Targets beyond index 8 clamp to it, and index 8 itself is
       * skipped since it cannot rise. Example: all mass at index 4 with chance 0.5 and steps 2
       * leaves 0.5 at index 4 and 0.5 at index 6.
       */
      public final void shiftUp(double chance, int steps) {
         for(int index = 7; -1 < index; --index) {
            double share = this.stages[index];
            if (share != 0.0) {
               this.stages[index] = (1 - chance) * share;
               this.stages[Math.min(8, index + steps)] += share * chance;
            }
         }

      }

      /**
       * Mirror of shiftUp: it walks indices 1 up to 8, so mass moved down lands on visited
       * indices. Targets clamp at index 0, and index 0 is never moved.
       */
      public final void shiftDown(double chance, int steps) {
         for(int index = 1; index < 9; ++index) {
            double share = this.stages[index];
            if (share != 0.0) {
               this.stages[index] = (1 - chance) * share;
               this.stages[Math.max(0, index - steps)] += share * chance;
            }
         }

      }

      /**
       * Probability-weighted attack-table value, reading index i as stage i - 4; an all-neutral
       * distribution short-circuits to 1.0.
       */
      public final double expectedValue() {
         if (this.isUnbuffed()) {
            return 1.0;
         } else {
            Iterable indexedStages = ArraysKt.withIndex(this.stages);
            double sum = 0.0;
            Iterator iterator = indexedStages.iterator();

            while(iterator.hasNext()) {
               IndexedValue entry = (IndexedValue)iterator.next();
               int stage = entry.getIndex();
               double share = ((Number)entry.getValue()).doubleValue();
               sum += share * StatMultiplierTables.INSTANCE.lookupAttackMultiplier(stage - 4);
            }

            return sum;
         }
      }

      /**
       * Reciprocal of the probability-weighted defense-table value over stages -4 to +4; an
       * all-neutral distribution returns 1.0 directly.
       */
      public final double inverseExpectation() {
         if (this.isUnbuffed()) {
            return 1.0;
         } else {
            Iterable indexedStages = ArraysKt.withIndex(this.stages);
            double sum = 0.0;
            Iterator iterator = indexedStages.iterator();

            while(iterator.hasNext()) {
               IndexedValue entry = (IndexedValue)iterator.next();
               int stage = entry.getIndex();
               double share = ((Number)entry.getValue()).doubleValue();
               sum += share * StatMultiplierTables.INSTANCE.lookupDefenseMultiplier(stage - 4);
            }

            return 1 / sum;
         }
      }

      @Override
      public String toString() {
         return "(" + ArraysKt.joinToString(this.stages, ", ", "", "", -1, "...", ThreeDigitFormatter.instance) + ")";
      }

      /**
       * Default-argument constructor: bit 1 of mask replaces stages with a new all-neutral array,
       * with 1.0 at index 4.
       */
      public StageDistribution(double[] stages, int mask, DefaultConstructorMarker marker) {
         this((mask & 1) != 0 ? new double[]{0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0} : stages);
      }
   }

   /**
    * One side's repeating cycle: damage per cycle at the full rate, baseDamage per cycle while the
    * budget lasts, cooldown as the cycle length, and buffs applied at each cycle end.
    */
   public static final class Weave {
      public static final FightSimulator.Weave.WeaveFactory Companion = new FightSimulator.Weave.WeaveFactory(null);
      private final double baseDamage;
      private final double cooldown;
      private final double damage;
      private final List pvpBuffs;

      public Weave(double damage, double baseDamage, double cooldown, List pvpBuffs) {
         Intrinsics.checkNotNullParameter(pvpBuffs, "pvpBuffs");
         this.damage = damage;
         this.baseDamage = baseDamage;
         this.cooldown = cooldown;
         this.pvpBuffs = pvpBuffs;
      }

      public final double getDamage() {
         return this.damage;
      }

      public final double getCooldown() {
         return this.cooldown;
      }

      public final List getPvpBuffs() {
         return this.pvpBuffs;
      }

      public final double getBaseDamage() {
         return this.baseDamage;
      }

      @Override
      public String toString() {
         NumberFormatter formatter = NumberFormatter.INSTANCE;
         double roundedDamage = formatter.roundValue(this.damage, 2);
         double roundedBaseDamage = formatter.roundValue(this.baseDamage, 2);
         double roundedCooldown = formatter.roundValue(this.cooldown, 2);
         Iterable buffs = this.pvpBuffs;
         Collection formattedBuffs = new ArrayList(CollectionsKt.collectionSizeOrDefault(buffs, 10));
         Iterator iterator = buffs.iterator();

         while(iterator.hasNext()) {
            formattedBuffs.add(PvpMoveBuffFormatter.formatBuff((PvpMoveBuff)iterator.next()));
         }

         return "(dmg=" + roundedDamage + " / " + roundedBaseDamage + ", cT=" + roundedCooldown + ", buffs=" + formattedBuffs + ")";
      }

      public static final class WeaveFactory {
         private WeaveFactory() {
         }

         /**
          * Picks the move with the higher damage per unit of cooldown, using PvP durations when
          * fightSettings is PvP and calculation durations otherwise. Example: 5 over 0.5 is 10 and
          * 90 over 6 is 15, so the special is chosen; a tie also picks the special. A fast weave
          * uses its damage as baseDamage and has no buffs, so the budget does not change it. A
          * special weave has baseDamage 0, so budgeted cycles deal nothing, and it carries the
          * special move's buffs.
          */
         public final FightSimulator.Weave fromMoves(double fastDamage, double specDamage, Move fastMove, Move specMove, BattleModifiers fightSettings, GameStats gameStats) {
            Intrinsics.checkNotNullParameter(fastMove, "fastMove");
            Intrinsics.checkNotNullParameter(specMove, "specMove");
            Intrinsics.checkNotNullParameter(fightSettings, "fightSettings");
            Intrinsics.checkNotNullParameter(gameStats, "gameStats");
            double fastCooldown;
            if (fightSettings.isPvp()) {
               fastCooldown = fastMove.getPvpDuration();
            } else {
               fastCooldown = fastMove.getDurationFor(gameStats, StatUsage.CALCULATION);
            }

            double specCooldown;
            if (fightSettings.isPvp()) {
               specCooldown = specMove.getPvpDuration();
            } else {
               specCooldown = specMove.getDurationFor(gameStats, StatUsage.CALCULATION);
            }

            return fastDamage / fastCooldown > specDamage / specCooldown ? new FightSimulator.Weave(fastDamage, fastDamage, fastCooldown, CollectionsKt.emptyList()) : new FightSimulator.Weave(specDamage, 0.0, specCooldown, specMove.getPvpBuffs());
         }

         public final FightSimulator.Weave fromPreWeaved(Move specMove, double fastPart, WeaveDps preWeaved) {
            Intrinsics.checkNotNullParameter(specMove, "specMove");
            Intrinsics.checkNotNullParameter(preWeaved, "preWeaved");
            return this.fromDamageAndCooldown(specMove, fastPart, preWeaved.getTotalDps(), preWeaved.getCycleTime());
         }

         /**
          * fraction is multiplied by cycleTime to give damage per cycle, and fastPart is
          * subtracted from that to give baseDamage. Example: fraction 12, cycleTime 5 and fastPart
          * 20 give damage 60 and baseDamage 40.
          */
         public final FightSimulator.Weave fromDamageAndCooldown(Move specMove, double fastPart, double fraction, double cycleTime) {
            Intrinsics.checkNotNullParameter(specMove, "specMove");
            double specPart;
            return new FightSimulator.Weave(specPart = fraction * cycleTime, specPart - fastPart, cycleTime, specMove.getPvpBuffs());
         }

         public WeaveFactory(DefaultConstructorMarker marker) {
            this();
         }
      }
   }
}
