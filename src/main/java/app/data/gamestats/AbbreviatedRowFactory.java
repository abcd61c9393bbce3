/*
 * Builds a Move from thirty positional values so a generic row reader can create one without
 * knowing its fields. invoke checks the count, converts the numeric slots, casts the text slots
 * and passes them to createAbbreviatedRow, which null-checks the twenty strings before calling the
 * Move constructor. The object holds no state, so the single INSTANCE can serve any number of
 * callers.
 */
package app.data.gamestats;

import kotlin.jvm.functions.FunctionN;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class AbbreviatedRowFactory extends Lambda implements FunctionN {
   public static final AbbreviatedRowFactory INSTANCE = new AbbreviatedRowFactory();

   AbbreviatedRowFactory() {
      // The arity 30 given to Lambda has to agree with the length check in invoke and with the
      // number of Move constructor arguments.
      super(30);
   }

   /**
    * Slots 4 and 8 are the only doubles. The ten numeric values come before twenty strings, which
    * alternate a full name and an abbreviation per language in the order EN, DE, ES, FR, IT, JA,
    * KO, BR, RU, TR.
    */
   public final Move createAbbreviatedRow(int id, int form, int type, int power, double damageWindowStartMs, int duration, int energy, int pvpPower, double pvpDamageWindowStartMs, int pvpDuration, String nameEN, String abbrEN, String nameDE, String abbrDE, String nameES, String abbrES, String nameFR, String abbrFR, String nameIT, String abbrIT, String nameJA, String abbrJA, String nameKO, String abbrKO, String nameBR, String abbrBR, String nameRU, String abbrRU, String nameTR, String abbrTR) {
      // A null name or abbreviation fails here with that parameter's name, before any Move is
      // built.
      Intrinsics.checkNotNullParameter(nameEN, "nameEN");
      Intrinsics.checkNotNullParameter(abbrEN, "abbrEN");
      Intrinsics.checkNotNullParameter(nameDE, "nameDE");
      Intrinsics.checkNotNullParameter(abbrDE, "abbrDE");
      Intrinsics.checkNotNullParameter(nameES, "nameES");
      Intrinsics.checkNotNullParameter(abbrES, "abbrES");
      Intrinsics.checkNotNullParameter(nameFR, "nameFR");
      Intrinsics.checkNotNullParameter(abbrFR, "abbrFR");
      Intrinsics.checkNotNullParameter(nameIT, "nameIT");
      Intrinsics.checkNotNullParameter(abbrIT, "abbrIT");
      Intrinsics.checkNotNullParameter(nameJA, "nameJA");
      Intrinsics.checkNotNullParameter(abbrJA, "abbrJA");
      Intrinsics.checkNotNullParameter(nameKO, "nameKO");
      Intrinsics.checkNotNullParameter(abbrKO, "abbrKO");
      Intrinsics.checkNotNullParameter(nameBR, "nameBR");
      Intrinsics.checkNotNullParameter(abbrBR, "abbrBR");
      Intrinsics.checkNotNullParameter(nameRU, "nameRU");
      Intrinsics.checkNotNullParameter(abbrRU, "abbrRU");
      Intrinsics.checkNotNullParameter(nameTR, "nameTR");
      Intrinsics.checkNotNullParameter(abbrTR, "abbrTR");
      return new Move(id, form, type, power, damageWindowStartMs, duration, energy, pvpPower, pvpDamageWindowStartMs, pvpDuration, nameEN, abbrEN, nameDE, abbrDE, nameES, abbrES, nameFR, abbrFR, nameIT, abbrIT, nameJA, abbrJA, nameKO, abbrKO, nameBR, abbrBR, nameRU, abbrRU, nameTR, abbrTR);
   }

   @Override
   public final Move invoke(Object... args) {
      // A wrong count is rejected before any cast. For example, a 29-element array throws
      // IllegalArgumentException without any of its slots being read.
      if (args.length != 30) {
         throw new IllegalArgumentException("Expected 30 arguments");
      } else {
         // Numeric slots accept any Number, so a Long is narrowed with intValue and a value above
         // Integer.MAX_VALUE wraps. A null numeric slot throws NullPointerException here, while a
         // null string slot passes the cast and fails later in the null checks.
         return this.createAbbreviatedRow(((Number)args[0]).intValue(), ((Number)args[1]).intValue(), ((Number)args[2]).intValue(), ((Number)args[3]).intValue(), ((Number)args[4]).doubleValue(), ((Number)args[5]).intValue(), ((Number)args[6]).intValue(), ((Number)args[7]).intValue(), ((Number)args[8]).doubleValue(), ((Number)args[9]).intValue(), (String)args[10], (String)args[11], (String)args[12], (String)args[13], (String)args[14], (String)args[15], (String)args[16], (String)args[17], (String)args[18], (String)args[19], (String)args[20], (String)args[21], (String)args[22], (String)args[23], (String)args[24], (String)args[25], (String)args[26], (String)args[27], (String)args[28], (String)args[29]);
      }
   }
}
