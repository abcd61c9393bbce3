/*
 * A singleton fourteen-argument function that builds a BaseMonsters record from four integer
 * fields and ten localized name strings. The parameter order matches the column order that
 * RowReader14 reads, so that reader's values can be handed here through the generic invoke.
 */
package app.data.gamestats;

import kotlin.jvm.functions.Function14;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class LocalizedNameFactory extends Lambda implements Function14 {
   public static final LocalizedNameFactory INSTANCE = new LocalizedNameFactory();

   LocalizedNameFactory() {
      super(14);
   }

   /**
    * The four ints come first, then the names in the order EN, DE, ES, FR, IT, JA, KO, BR, RU, TR.
    * The constructor call keeps that order unchanged.
    */
   public final BaseMonsters create(int number, int id, int educatedFormId, int familyNr, String nameEN, String nameDE, String nameES, String nameFR, String nameIT, String nameJA, String nameKO, String nameBR, String nameRU, String nameTR) {
      // Each check names its parameter in the failure message, so a null shows which language was
      // missing.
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
      return new BaseMonsters(number, id, educatedFormId, familyNr, nameEN, nameDE, nameES, nameFR, nameIT, nameJA, nameKO, nameBR, nameRU, nameTR);
   }

   @Override
   public Object invoke(Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7, Object p8, Object p9, Object p10, Object p11, Object p12, Object p13, Object p14) {
      // The first four arguments are unboxed from Number with intValue and the remaining ten are
      // cast to String. A null among the strings is then rejected by create.
      return this.create(((Number)p1).intValue(), ((Number)p2).intValue(), ((Number)p3).intValue(), ((Number)p4).intValue(), (String)p5, (String)p6, (String)p7, (String)p8, (String)p9, (String)p10, (String)p11, (String)p12, (String)p13, (String)p14);
   }
}
