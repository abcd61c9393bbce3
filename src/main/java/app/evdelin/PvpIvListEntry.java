/*
 * Wraps one PvpRankCalc.RankedCombination with a selected flag and precomputes every string a
 * PvpIvAdapter row shows. The numeric getters read through to the wrapped combination, while the
 * text fields are fixed at construction. An entry therefore never changes, and a selection change
 * goes through copy, which builds a new entry and formats its text again.
 */
package app.evdelin;

import com.evnorix.calcy.calc.PvpRankCalc;

import kotlin.jvm.internal.Intrinsics;

import app.gamedata.IvCombination;

import app.util.StringsKt;

public final class PvpIvListEntry {
   private final PvpRankCalc.RankedCombination data;
   private final boolean selected;
   private final String attackText;
   private final String defenseText;
   private final String staminaText;
   private final String rankText;
   private final String levelText;
   private final String cpText;
   private final String statProductText;

   public PvpIvListEntry(PvpRankCalc.RankedCombination data, boolean selected) {
      Intrinsics.checkNotNullParameter(data, "data");
      this.data = data;
      this.selected = selected;
      // getStats reads data.getIv(), so these three strings are the IV values passed through
      // String.valueOf.
      this.attackText = String.valueOf(this.getStats().getAttack());
      this.defenseText = String.valueOf(this.getStats().getDefense());
      this.staminaText = String.valueOf(this.getStats().getStamina());
      // Divides the combination's percent by 1000 before formatting. A percent of 987654 becomes
      // 987.654, which formatDouble then receives with 1 as its second argument.
      this.statProductText = StringsKt.formatDouble((double)data.getPercent() / 1000.0D, 1);
      // The level is read through getLevel from the wrapped combination and formatted the same
      // way.
      this.levelText = StringsKt.formatDouble(this.getLevel(), 1);
      this.cpText = String.valueOf(this.getCp());
      this.rankText = String.valueOf(this.getRank());
   }

   public final PvpRankCalc.RankedCombination getData() {
      return this.data;
   }

   public final boolean isSelected() {
      return this.selected;
   }

   public final IvCombination getStats() {
      return this.data.getIv();
   }

   public final String getAttackText() {
      return this.attackText;
   }

   public final String getDefenseText() {
      return this.defenseText;
   }

   public final String getStaminaText() {
      return this.staminaText;
   }

   public final int getRank() {
      return this.data.getRank();
   }

   public final String getRankText() {
      return this.rankText;
   }

   public final double getLevel() {
      return this.data.getLevel();
   }

   public final String getLevelText() {
      return this.levelText;
   }

   /**
    * Returns data.getRankScore(), the CP of the combination at its level.
    */
   public final int getCp() {
      return this.data.getRankScore();
   }

   public final String getCpText() {
      return this.cpText;
   }

   public final String getStatProductText() {
      return this.statProductText;
   }

   /**
    * Fills omitted arguments from the existing entry: mask bit 1 keeps entry.data and bit 2 keeps
    * entry.selected. For example, copy$default(e, null, true, 1, null) returns a new entry with
    * e's data and selected true. The last parameter is not read.
    */
   public static PvpIvListEntry copy$default(PvpIvListEntry entry, PvpRankCalc.RankedCombination data, boolean selected, int mask, Object unused) {
      if ((mask & 1) != 0) {
         data = entry.data;
      }

      if ((mask & 2) != 0) {
         selected = entry.selected;
      }

      return entry.copy(data, selected);
   }

   public final PvpIvListEntry copy(PvpRankCalc.RankedCombination data, boolean selected) {
      Intrinsics.checkNotNullParameter(data, "data");
      return new PvpIvListEntry(data, selected);
   }

   @Override
   public String toString() {
      // The label reads PvpIvCombListEntry, and an X marks a selected entry.
      return "PvpIvCombListEntry(" + (this.selected ? "X" : " ") + ' ' + this.data + ')';
   }
}
