/*
 * Holds a key plus ten string values, all required non-null, and derives equals, hashCode and
 * toString from all eleven fields in declaration order. Values are set only by the constructor and
 * read back unchanged through the getters, so an instance never changes after it is built.
 */
package app.data.gamestats;

import kotlin.jvm.internal.Intrinsics;

public final class Localizations {
   /**
    * The key leads the order used by equals, hashCode and toString, and the other ten fields
    * follow it in declaration order.
    */
   private final String key;
   private final String EN;
   private final String DE;
   private final String ES;
   private final String FR;
   private final String IT;
   private final String JA;
   private final String KO;
   private final String BR;
   private final String RU;
   private final String TR;

   /**
    * Each of the eleven arguments is null-checked in parameter order. The first null one throws
    * with its parameter name before any field is assigned.
    */
   public Localizations(String key, String EN, String DE, String ES, String FR, String IT, String JA, String KO, String BR, String RU, String TR) {
      Intrinsics.checkNotNullParameter(key, "key");
      Intrinsics.checkNotNullParameter(EN, "EN");
      Intrinsics.checkNotNullParameter(DE, "DE");
      Intrinsics.checkNotNullParameter(ES, "ES");
      Intrinsics.checkNotNullParameter(FR, "FR");
      Intrinsics.checkNotNullParameter(IT, "IT");
      Intrinsics.checkNotNullParameter(JA, "JA");
      Intrinsics.checkNotNullParameter(KO, "KO");
      Intrinsics.checkNotNullParameter(BR, "BR");
      Intrinsics.checkNotNullParameter(RU, "RU");
      Intrinsics.checkNotNullParameter(TR, "TR");
      this.key = key;
      this.EN = EN;
      this.DE = DE;
      this.ES = ES;
      this.FR = FR;
      this.IT = IT;
      this.JA = JA;
      this.KO = KO;
      this.BR = BR;
      this.RU = RU;
      this.TR = TR;
   }

   public final String getKey() {
      return this.key;
   }

   public final String getEN() {
      return this.EN;
   }

   public final String getDE() {
      return this.DE;
   }

   public final String getES() {
      return this.ES;
   }

   public final String getFR() {
      return this.FR;
   }

   public final String getIT() {
      return this.IT;
   }

   public final String getJA() {
      return this.JA;
   }

   public final String getKO() {
      return this.KO;
   }

   public final String getBR() {
      return this.BR;
   }

   public final String getRU() {
      return this.RU;
   }

   public final String getTR() {
      return this.TR;
   }

   /**
    * Lists every field as name=value in declaration order.
    */
   @Override
   public String toString() {
      return "Localizations(key=" + this.key + ", EN=" + this.EN + ", DE=" + this.DE + ", ES=" + this.ES + ", FR=" + this.FR + ", IT=" + this.IT + ", JA=" + this.JA + ", KO=" + this.KO + ", BR=" + this.BR + ", RU=" + this.RU + ", TR=" + this.TR + ")";
   }

   /**
    * Folds the eleven string hashes as result*31 + next in declaration order and lets int overflow
    * wrap. For example, key "a" (hash 97) and EN "b" (hash 98) give 97*31 + 98 = 3105 after two
    * steps. Reordering the fields changes every hash.
    */
   @Override
   public int hashCode() {
      return (((((((((this.key.hashCode() * 31 + this.EN.hashCode()) * 31 + this.DE.hashCode()) * 31 + this.ES.hashCode()) * 31 + this.FR.hashCode()) * 31 + this.IT.hashCode()) * 31 + this.JA.hashCode()) * 31 + this.KO.hashCode()) * 31 + this.BR.hashCode()) * 31 + this.RU.hashCode()) * 31 + this.TR.hashCode();
   }

   /**
    * Returns true for the same reference. A null or any non-Localizations fails the instanceof
    * test and yields false. Otherwise all eleven strings must match by content, checked key first,
    * stopping at the first mismatch.
    */
   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Localizations)) {
         return false;
      } else {
         Localizations that = (Localizations)other;
         if (!Intrinsics.areEqual(this.key, that.key)) {
            return false;
         } else if (!Intrinsics.areEqual(this.EN, that.EN)) {
            return false;
         } else if (!Intrinsics.areEqual(this.DE, that.DE)) {
            return false;
         } else if (!Intrinsics.areEqual(this.ES, that.ES)) {
            return false;
         } else if (!Intrinsics.areEqual(this.FR, that.FR)) {
            return false;
         } else if (!Intrinsics.areEqual(this.IT, that.IT)) {
            return false;
         } else if (!Intrinsics.areEqual(this.JA, that.JA)) {
            return false;
         } else if (!Intrinsics.areEqual(this.KO, that.KO)) {
            return false;
         } else if (!Intrinsics.areEqual(this.BR, that.BR)) {
            return false;
         } else if (!Intrinsics.areEqual(this.RU, that.RU)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.TR, that.TR);
         }
      }
   }
}
