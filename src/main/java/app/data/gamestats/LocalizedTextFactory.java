/*
 * A singleton eleven-argument function that builds a Localizations record from a key and ten
 * translations. The arguments come in the same column order that StringRowReader11 reads them.
 */
package app.data.gamestats;

import kotlin.jvm.functions.Function11;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class LocalizedTextFactory extends Lambda implements Function11 {
   public static final LocalizedTextFactory INSTANCE = new LocalizedTextFactory();

   LocalizedTextFactory() {
      super(11);
   }

   @Override
   public Object invoke(Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7, Object p8, Object p9, Object p10, Object p11) {
      // All eleven arguments are cast to String and forwarded, and create rejects any null among
      // them.
      return this.create((String)p1, (String)p2, (String)p3, (String)p4, (String)p5, (String)p6, (String)p7, (String)p8, (String)p9, (String)p10, (String)p11);
   }

   /**
    * The strings are checked in parameter order, so the first null found is the one reported.
    * Failure messages use upper-case language codes such as "EN".
    */
   public final Localizations create(String key, String en, String de, String es, String fr, String it, String ja, String ko, String br, String ru, String tr) {
      Intrinsics.checkNotNullParameter(key, "key");
      Intrinsics.checkNotNullParameter(en, "EN");
      Intrinsics.checkNotNullParameter(de, "DE");
      Intrinsics.checkNotNullParameter(es, "ES");
      Intrinsics.checkNotNullParameter(fr, "FR");
      Intrinsics.checkNotNullParameter(it, "IT");
      Intrinsics.checkNotNullParameter(ja, "JA");
      Intrinsics.checkNotNullParameter(ko, "KO");
      Intrinsics.checkNotNullParameter(br, "BR");
      Intrinsics.checkNotNullParameter(ru, "RU");
      Intrinsics.checkNotNullParameter(tr, "TR");
      return new Localizations(key, en, de, es, fr, it, ja, ko, br, ru, tr);
   }
}
