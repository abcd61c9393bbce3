/*
 * Builds a Monster from thirty positional values so a generic cursor reader can create one. invoke
 * checks the count, unboxes the numbers and casts the rest, then createRow null-checks the ten
 * localized names and calls the Monster constructor.
 */
package app.data.gamestats;

import kotlin.jvm.functions.FunctionN;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class MonsterRowFactory extends Lambda implements FunctionN {
   public static final MonsterRowFactory INSTANCE = new MonsterRowFactory();

   MonsterRowFactory() {
      super(30);
   }

   /**
    * Only three values can be null: shadowSettingsId, minHeight and cameraDistance, which are
    * boxed types. released is a primitive boolean and cannot be null.
    */
   public final Monster createRow(int id, int baseAtt, int baseDef, int baseSta, double genderRatioNeutral, double genderRatioMale, int number, Integer shadowSettingsId, int type1, int type2, int monsterClass, double catchRate, double fleeRate, double dexWeight, int raidTierId, double dexHeight, double maxHeight, Double minHeight, Double cameraDistance, boolean released, String nameEN, String nameDE, String nameES, String nameFR, String nameIT, String nameJA, String nameKO, String nameBR, String nameRU, String nameTR) {
      // Only the names are checked. A null name stops construction, and the message carries that
      // parameter's name.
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
      return new Monster(id, baseAtt, baseDef, baseSta, genderRatioNeutral, genderRatioMale, number, shadowSettingsId, type1, type2, monsterClass, catchRate, fleeRate, dexWeight, raidTierId, dexHeight, maxHeight, minHeight, cameraDistance, released, nameEN, nameDE, nameES, nameFR, nameIT, nameJA, nameKO, nameBR, nameRU, nameTR);
   }

   @Override
   public final Monster invoke(Object... args) {
      // An array of any other length, for example 31 entries, throws before any slot is read.
      if (args.length != 30) {
         throw new IllegalArgumentException("Expected 30 arguments");
      } else {
         // Slots 7, 17 and 18 are cast without unboxing, so null passes through. Slot 19 is
         // unboxed, so a null there throws NullPointerException, as does a null in any slot read
         // through Number. Number slots narrow with intValue or widen with doubleValue, so either
         // a Long or an Integer works.
         return this.createRow(((Number)args[0]).intValue(), ((Number)args[1]).intValue(), ((Number)args[2]).intValue(), ((Number)args[3]).intValue(), ((Number)args[4]).doubleValue(), ((Number)args[5]).doubleValue(), ((Number)args[6]).intValue(), (Integer)args[7], ((Number)args[8]).intValue(), ((Number)args[9]).intValue(), ((Number)args[10]).intValue(), ((Number)args[11]).doubleValue(), ((Number)args[12]).doubleValue(), ((Number)args[13]).doubleValue(), ((Number)args[14]).intValue(), ((Number)args[15]).doubleValue(), ((Number)args[16]).doubleValue(), (Double)args[17], (Double)args[18], (Boolean)args[19], (String)args[20], (String)args[21], (String)args[22], (String)args[23], (String)args[24], (String)args[25], (String)args[26], (String)args[27], (String)args[28], (String)args[29]);
      }
   }
}
