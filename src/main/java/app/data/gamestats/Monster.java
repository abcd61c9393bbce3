/*
 * Holds one immutable row of thirty values: nine ints, seven doubles, a boolean, a nullable
 * Integer, two nullable Doubles and ten required strings. equals, hashCode and toString are all
 * derived from every field in declaration order, and the hash and equality rules are kept in
 * agreement so instances work as map keys and set members. The nested MonsterAdapters groups one
 * SQLDelight ColumnAdapter for each int or Integer field. Values are set only by the constructor
 * and then read through getters.
 */
package app.data.gamestats;

import app.cash.sqldelight.ColumnAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class Monster {
   private final int id;
   private final int baseAtt;
   private final int baseDef;
   private final int baseSta;
   /**
    * Every double field is compared with Double.compare in equals and hashed with Double.hashCode,
    * so NaN equals NaN while 0.0 and -0.0 differ.
    */
   private final double genderRatioNeutral;
   private final double genderRatioMale;
   private final int number;
   /**
    * Nullable and not checked by the constructor; null counts as 0 in hashCode and equals only
    * another null.
    */
   private final Integer shadowSettingsId;
   private final int type1;
   private final int type2;
   private final int monsterClass;
   private final double catchRate;
   private final double fleeRate;
   private final double cameraDistance;
   private final int raidTierId;
   private final double dexHeight;
   private final double dexWeight;
   /**
    * minHeight and maxHeight are nullable boxed doubles. Null hashes as 0, and non-null values
    * compare through Double.equals, which treats NaN and signed zeros the same way Double.compare
    * does.
    */
   private final Double minHeight;
   private final Double maxHeight;
   private final boolean released;
   /**
    * The ten name strings are the only constructor arguments checked for null.
    */
   private final String nameEN;
   private final String nameDE;
   private final String nameES;
   private final String nameFR;
   private final String nameIT;
   private final String nameJA;
   private final String nameKO;
   private final String nameBR;
   private final String nameRU;
   private final String nameTR;

   /**
    * The ten String arguments are null-checked in order before any field is assigned, so a null
    * name throws and no partly built object escapes. The Integer and Double arguments accept null,
    * and the primitive ones cannot be null.
    */
   public Monster(int id, int baseAtt, int baseDef, int baseSta, double genderRatioNeutral, double genderRatioMale, int number, Integer shadowSettingsId, int type1, int type2, int monsterClass, double catchRate, double fleeRate, double cameraDistance, int raidTierId, double dexHeight, double dexWeight, Double minHeight, Double maxHeight, boolean released, String nameEN, String nameDE, String nameES, String nameFR, String nameIT, String nameJA, String nameKO, String nameBR, String nameRU, String nameTR) {
      Intrinsics.checkNotNullParameter(nameEN, "nameEN");
      Intrinsics.checkNotNullParameter(nameDE, "nameDE");
      Intrinsics.checkNotNullParameter(nameES, "nameES");
      Intrinsics.checkNotNullParameter(nameFR, "nameFR");
      Intrinsics.checkNotNullParameter(nameIT, "nameIT");
      Intrinsics.checkNotNullParameter(nameJA, "nameJA");
      Intrinsics.checkNotNullParameter(nameKO, "nameKO");
      Intrinsics.checkNotNullParameter(nameBR, "nameBR");
      Intrinsics.checkNotNullParameter(nameRU, "nameRU");
      Intrinsics.checkNotNullParameter(nameTR, "nameTR");
      this.id = id;
      this.baseAtt = baseAtt;
      this.baseDef = baseDef;
      this.baseSta = baseSta;
      this.genderRatioNeutral = genderRatioNeutral;
      this.genderRatioMale = genderRatioMale;
      this.number = number;
      this.shadowSettingsId = shadowSettingsId;
      this.type1 = type1;
      this.type2 = type2;
      this.monsterClass = monsterClass;
      this.catchRate = catchRate;
      this.fleeRate = fleeRate;
      this.cameraDistance = cameraDistance;
      this.raidTierId = raidTierId;
      this.dexHeight = dexHeight;
      this.dexWeight = dexWeight;
      this.minHeight = minHeight;
      this.maxHeight = maxHeight;
      this.released = released;
      this.nameEN = nameEN;
      this.nameDE = nameDE;
      this.nameES = nameES;
      this.nameFR = nameFR;
      this.nameIT = nameIT;
      this.nameJA = nameJA;
      this.nameKO = nameKO;
      this.nameBR = nameBR;
      this.nameRU = nameRU;
      this.nameTR = nameTR;
   }

   public final int getId() {
      return this.id;
   }

   public final int getBaseAtt() {
      return this.baseAtt;
   }

   public final int getBaseDef() {
      return this.baseDef;
   }

   public final int getBaseSta() {
      return this.baseSta;
   }

   public final double getGenderRatioNeutral() {
      return this.genderRatioNeutral;
   }

   public final double getGenderRatioMale() {
      return this.genderRatioMale;
   }

   public final int getNumber() {
      return this.number;
   }

   public final Integer getShadowSettingsId() {
      return this.shadowSettingsId;
   }

   public final int getType1() {
      return this.type1;
   }

   public final int getType2() {
      return this.type2;
   }

   public final int getMonsterClass() {
      return this.monsterClass;
   }

   public final double getCatchRate() {
      return this.catchRate;
   }

   public final double getFleeRate() {
      return this.fleeRate;
   }

   public final double getCameraDistance() {
      return this.cameraDistance;
   }

   public final int getRaidTierId() {
      return this.raidTierId;
   }

   public final double getDexHeight() {
      return this.dexHeight;
   }

   public final double getDexWeight() {
      return this.dexWeight;
   }

   public final Double getMinHeight() {
      return this.minHeight;
   }

   public final Double getMaxHeight() {
      return this.maxHeight;
   }

   public final boolean isReleased() {
      return this.released;
   }

   public final String getNameEN() {
      return this.nameEN;
   }

   public final String getNameDE() {
      return this.nameDE;
   }

   public final String getNameES() {
      return this.nameES;
   }

   public final String getNameFR() {
      return this.nameFR;
   }

   public final String getNameIT() {
      return this.nameIT;
   }

   public final String getNameJA() {
      return this.nameJA;
   }

   public final String getNameKO() {
      return this.nameKO;
   }

   public final String getNameBR() {
      return this.nameBR;
   }

   public final String getNameRU() {
      return this.nameRU;
   }

   public final String getNameTR() {
      return this.nameTR;
   }

   @Override
   public String toString() {
      // Prints all thirty fields as name=value in declaration order; a null nullable field prints
      // as null.
      return "Monster(id=" + this.id + ", baseAtt=" + this.baseAtt + ", baseDef=" + this.baseDef + ", baseSta=" + this.baseSta + ", genderRatioNeutral=" + this.genderRatioNeutral + ", genderRatioMale=" + this.genderRatioMale + ", number=" + this.number + ", shadowSettingsId=" + this.shadowSettingsId + ", type1=" + this.type1 + ", type2=" + this.type2 + ", monsterClass=" + this.monsterClass + ", catchRate=" + this.catchRate + ", fleeRate=" + this.fleeRate + ", cameraDistance=" + this.cameraDistance + ", raidTierId=" + this.raidTierId + ", dexHeight=" + this.dexHeight + ", dexWeight=" + this.dexWeight + ", minHeight=" + this.minHeight + ", maxHeight=" + this.maxHeight + ", released=" + this.released + ", nameEN=" + this.nameEN + ", nameDE=" + this.nameDE + ", nameES=" + this.nameES + ", nameFR=" + this.nameFR + ", nameIT=" + this.nameIT + ", nameJA=" + this.nameJA + ", nameKO=" + this.nameKO + ", nameBR=" + this.nameBR + ", nameRU=" + this.nameRU + ", nameTR=" + this.nameTR + ")";
   }

   /**
    * Folds each field's hash in as result*31 + h, in declaration order, with int overflow
    * wrapping. Integer.hashCode returns the int itself, so id 1 and baseAtt 2 give 1*31 + 2 = 33
    * after the first two steps. Any field added to equals must be folded in here too, or equal
    * objects could hash differently.
    */
   @Override
   public int hashCode() {
      int result = Integer.hashCode(this.id);
      result = result * 31 + Integer.hashCode(this.baseAtt);
      result = result * 31 + Integer.hashCode(this.baseDef);
      result = result * 31 + Integer.hashCode(this.baseSta);
      // Double.hashCode mixes the two halves of the bit pattern. 0.0 hashes to 0 and -0.0 to
      // Integer.MIN_VALUE, which matches Double.compare treating them as different.
      result = result * 31 + Double.hashCode(this.genderRatioNeutral);
      result = result * 31 + Double.hashCode(this.genderRatioMale);
      result = result * 31 + Integer.hashCode(this.number);
      // A null boxed value contributes 0, as for minHeight and maxHeight below.
      result = result * 31 + (this.shadowSettingsId == null ? 0 : this.shadowSettingsId.hashCode());
      result = result * 31 + Integer.hashCode(this.type1);
      result = result * 31 + Integer.hashCode(this.type2);
      result = result * 31 + Integer.hashCode(this.monsterClass);
      result = result * 31 + Double.hashCode(this.catchRate);
      result = result * 31 + Double.hashCode(this.fleeRate);
      result = result * 31 + Double.hashCode(this.cameraDistance);
      result = result * 31 + Integer.hashCode(this.raidTierId);
      result = result * 31 + Double.hashCode(this.dexHeight);
      result = result * 31 + Double.hashCode(this.dexWeight);
      result = result * 31 + (this.minHeight == null ? 0 : this.minHeight.hashCode());
      result = result * 31 + (this.maxHeight == null ? 0 : this.maxHeight.hashCode());
      // A boolean has no hash call here: true contributes 1 and false contributes 0.
      int releasedHash = this.released ? 1 : 0;

      result = result * 31 + releasedHash;
      result = result * 31 + this.nameEN.hashCode();
      result = result * 31 + this.nameDE.hashCode();
      result = result * 31 + this.nameES.hashCode();
      result = result * 31 + this.nameFR.hashCode();
      result = result * 31 + this.nameIT.hashCode();
      result = result * 31 + this.nameJA.hashCode();
      result = result * 31 + this.nameKO.hashCode();
      result = result * 31 + this.nameBR.hashCode();
      result = result * 31 + this.nameRU.hashCode();
      result = result * 31 + this.nameTR.hashCode();
      return result;
   }

   /**
    * Returns true for the same reference, and false for null or any non-Monster. Otherwise it
    * compares the thirty fields in declaration order and returns at the first difference.
    */
   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Monster)) {
         return false;
      } else {
         Monster that = (Monster)other;
         if (this.id != that.id) {
            return false;
         } else if (this.baseAtt != that.baseAtt) {
            return false;
         } else if (this.baseDef != that.baseDef) {
            return false;
         } else if (this.baseSta != that.baseSta) {
            return false;
         } else if (Double.compare(this.genderRatioNeutral, that.genderRatioNeutral) != 0) {
            return false;
         } else if (Double.compare(this.genderRatioMale, that.genderRatioMale) != 0) {
            return false;
         } else if (this.number != that.number) {
            return false;
         } else if (!Intrinsics.areEqual(this.shadowSettingsId, that.shadowSettingsId)) {
            return false;
         } else if (this.type1 != that.type1) {
            return false;
         } else if (this.type2 != that.type2) {
            return false;
         } else if (this.monsterClass != that.monsterClass) {
            return false;
         } else if (Double.compare(this.catchRate, that.catchRate) != 0) {
            return false;
         } else if (Double.compare(this.fleeRate, that.fleeRate) != 0) {
            return false;
         } else if (Double.compare(this.cameraDistance, that.cameraDistance) != 0) {
            return false;
         } else if (this.raidTierId != that.raidTierId) {
            return false;
         } else if (Double.compare(this.dexHeight, that.dexHeight) != 0) {
            return false;
         } else if (Double.compare(this.dexWeight, that.dexWeight) != 0) {
            return false;
         } else if (!Intrinsics.areEqual(this.minHeight, that.minHeight)) {
            return false;
         } else if (!Intrinsics.areEqual(this.maxHeight, that.maxHeight)) {
            return false;
         } else if (this.released != that.released) {
            return false;
         } else if (!Intrinsics.areEqual(this.nameEN, that.nameEN)) {
            return false;
         } else if (!Intrinsics.areEqual(this.nameDE, that.nameDE)) {
            return false;
         } else if (!Intrinsics.areEqual(this.nameES, that.nameES)) {
            return false;
         } else if (!Intrinsics.areEqual(this.nameFR, that.nameFR)) {
            return false;
         } else if (!Intrinsics.areEqual(this.nameIT, that.nameIT)) {
            return false;
         } else if (!Intrinsics.areEqual(this.nameJA, that.nameJA)) {
            return false;
         } else if (!Intrinsics.areEqual(this.nameKO, that.nameKO)) {
            return false;
         } else if (!Intrinsics.areEqual(this.nameBR, that.nameBR)) {
            return false;
         } else if (!Intrinsics.areEqual(this.nameRU, that.nameRU)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.nameTR, that.nameTR);
         }
      }
   }

   /**
    * Holds one ColumnAdapter for each int or Integer field of Monster, from id to raidTierId in
    * field order; the double, boolean and String fields have none. A ColumnAdapter decodes a
    * database value into a field value and encodes it back.
    */
   public static final class MonsterAdapters {
      private final ColumnAdapter idAdapter;
      private final ColumnAdapter baseAttAdapter;
      private final ColumnAdapter baseDefAdapter;
      private final ColumnAdapter baseStaAdapter;
      private final ColumnAdapter numberAdapter;
      private final ColumnAdapter shadowSettingsIdAdapter;
      private final ColumnAdapter type1Adapter;
      private final ColumnAdapter type2Adapter;
      private final ColumnAdapter monsterClassAdapter;
      private final ColumnAdapter raidTierIdAdapter;

      /**
       * All ten adapters are required, including the one for the nullable shadowSettingsId. The
       * first null argument throws before any field is set.
       */
      public MonsterAdapters(ColumnAdapter idAdapter, ColumnAdapter baseAttAdapter, ColumnAdapter baseDefAdapter, ColumnAdapter baseStaAdapter, ColumnAdapter numberAdapter, ColumnAdapter shadowSettingsIdAdapter, ColumnAdapter type1Adapter, ColumnAdapter type2Adapter, ColumnAdapter monsterClassAdapter, ColumnAdapter raidTierIdAdapter) {
         Intrinsics.checkNotNullParameter(idAdapter, "idAdapter");
         Intrinsics.checkNotNullParameter(baseAttAdapter, "baseAttAdapter");
         Intrinsics.checkNotNullParameter(baseDefAdapter, "baseDefAdapter");
         Intrinsics.checkNotNullParameter(baseStaAdapter, "baseStaAdapter");
         Intrinsics.checkNotNullParameter(numberAdapter, "numberAdapter");
         Intrinsics.checkNotNullParameter(shadowSettingsIdAdapter, "shadowSettingsIdAdapter");
         Intrinsics.checkNotNullParameter(type1Adapter, "type1Adapter");
         Intrinsics.checkNotNullParameter(type2Adapter, "type2Adapter");
         Intrinsics.checkNotNullParameter(monsterClassAdapter, "monsterClassAdapter");
         Intrinsics.checkNotNullParameter(raidTierIdAdapter, "raidTierIdAdapter");
         this.idAdapter = idAdapter;
         this.baseAttAdapter = baseAttAdapter;
         this.baseDefAdapter = baseDefAdapter;
         this.baseStaAdapter = baseStaAdapter;
         this.numberAdapter = numberAdapter;
         this.shadowSettingsIdAdapter = shadowSettingsIdAdapter;
         this.type1Adapter = type1Adapter;
         this.type2Adapter = type2Adapter;
         this.monsterClassAdapter = monsterClassAdapter;
         this.raidTierIdAdapter = raidTierIdAdapter;
      }

      /**
       * The getters return the stored adapter instances, and the holder never changes after
       * construction.
       */
      public final ColumnAdapter getIdAdapter() {
         return this.idAdapter;
      }

      public final ColumnAdapter getBaseAttAdapter() {
         return this.baseAttAdapter;
      }

      public final ColumnAdapter getBaseDefAdapter() {
         return this.baseDefAdapter;
      }

      public final ColumnAdapter getBaseStaAdapter() {
         return this.baseStaAdapter;
      }

      public final ColumnAdapter getNumberAdapter() {
         return this.numberAdapter;
      }

      public final ColumnAdapter getShadowSettingsIdAdapter() {
         return this.shadowSettingsIdAdapter;
      }

      public final ColumnAdapter getType1Adapter() {
         return this.type1Adapter;
      }

      public final ColumnAdapter getType2Adapter() {
         return this.type2Adapter;
      }

      public final ColumnAdapter getMonsterClassAdapter() {
         return this.monsterClassAdapter;
      }

      public final ColumnAdapter getRaidTierIdAdapter() {
         return this.raidTierIdAdapter;
      }
   }
}
