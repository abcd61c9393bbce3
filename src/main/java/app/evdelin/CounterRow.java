/*
 * Turns one CpCalculator.CounterResult into display-ready values for a counter list row: the
 * attacker's name, both move names with an optional marker prefix, each move's type color, flags
 * for those markers, and the DPS as text. Everything is computed once in the constructor and read
 * back through getters, so AttackerListAdapter can bind without touching the calculator objects.
 */
package app.evdelin;

import com.evnorix.calcy.calc.CpCalculator;
import com.evnorix.calcy.gamestats.MonsterShadow;

import kotlin.jvm.internal.Intrinsics;

import app.util.StringsKt;

public final class CounterRow {
   private String counterName;
   private final String monsterName;
   private final boolean fastMoveLegacyOrElite;
   private String counteredName;
   private final boolean counterIsLegacy;
   private final boolean counterIsElite;
   private final float effectiveness;
   private final float counteredEffectiveness;
   private final boolean chargeMoveLegacyOrElite;
   private final int counterColor;
   private final int counteredColor;
   private final String damageText;

   /**
    * legacySymbol and eliteTmSymbol are prefixes chosen by the caller; they are only ever
    * prepended to move names, never inspected.
    */
   public CounterRow(CpCalculator.CounterResult counter, String legacySymbol, String eliteTmSymbol) {
      Intrinsics.checkNotNullParameter(counter, "counter");
      Intrinsics.checkNotNullParameter(legacySymbol, "legacySymbol");
      Intrinsics.checkNotNullParameter(eliteTmSymbol, "eliteTmSymbol");
      MonsterShadow monster = counter.getAttacker();
      this.monsterName = monster.getName();
      this.counterName = counter.getFastMove().getName();
      // The two checks are tried in order. If canUseChargedMove is true, the legacy prefix wins,
      // and isMoveAvailable only matters for the flag. Otherwise isMoveAvailable decides whether
      // the elite prefix is added. With legacySymbol "+" and a fast move named Bite for which both
      // checks are true, counterName becomes "+Bite", not a doubly prefixed name.
      boolean isLegacyFastMove = monster.canUseChargedMove(counter.getFastMove());
      boolean isEliteFastMove = monster.isMoveAvailable(counter.getFastMove());
      if (isLegacyFastMove) {
         this.counterName = legacySymbol + this.counterName;
         this.effectiveness = 0.6F;
      } else if (isEliteFastMove) {
         this.counterName = eliteTmSymbol + this.counterName;
         this.effectiveness = 0.6F;
      } else {
         this.effectiveness = 1.0F;
      }

      // True when either check passed, which is what makes AttackerListAdapter draw the fast move
      // in bold italic.
      this.fastMoveLegacyOrElite = isLegacyFastMove || isEliteFastMove;
      this.counteredName = counter.getChargeMove().getName();
      // The charge move follows the same order and prefixes as the fast move, but both check
      // results are kept in fields.
      this.counterIsLegacy = monster.canUseChargedMove(counter.getChargeMove());
      this.counterIsElite = monster.isMoveAvailable(counter.getChargeMove());
      if (this.counterIsLegacy) {
         this.counteredName = legacySymbol + this.counteredName;
         this.counteredEffectiveness = 0.6F;
      } else if (this.counterIsElite) {
         this.counteredName = eliteTmSymbol + this.counteredName;
         this.counteredEffectiveness = 0.6F;
      } else {
         this.counteredEffectiveness = 1.0F;
      }

      this.chargeMoveLegacyOrElite = this.counterIsLegacy || this.counterIsElite;
      // Colors come from each move's type alone, whatever prefix the name received.
      this.counterColor = counter.getFastMove().getType().getColor();
      this.counteredColor = counter.getChargeMove().getType().getColor();
      // The DPS is formatted once here through StringsKt.formatDouble, with 1 as its second
      // argument.
      this.damageText = StringsKt.formatDouble(counter.getDps(), 1);
   }

   public final String getMonsterName() {
      return this.monsterName;
   }

   public final String getCounterName() {
      return this.counterName;
   }

   public final boolean isFastMoveLegacyOrElite() {
      return this.fastMoveLegacyOrElite;
   }

   public final int getCounterColor() {
      return this.counterColor;
   }

   public final String getCounteredName() {
      return this.counteredName;
   }

   public final boolean isChargeMoveLegacyOrElite() {
      return this.chargeMoveLegacyOrElite;
   }

   public final int getCounteredColor() {
      return this.counteredColor;
   }

   public final String getDamageText() {
      return this.damageText;
   }
}
