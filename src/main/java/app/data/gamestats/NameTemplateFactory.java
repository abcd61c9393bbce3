/*
 * A singleton six-argument function that builds a TemporaryEvolutionTypes record from an id, a
 * string, a boolean, an int and two more strings. This is the same order in which RowReaderNamed6
 * reads its columns.
 */
package app.data.gamestats;

import kotlin.jvm.functions.Function6;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class NameTemplateFactory extends Lambda implements Function6 {
   public static final NameTemplateFactory INSTANCE = new NameTemplateFactory();

   NameTemplateFactory() {
      super(6);
   }

   /**
    * Only the three String parameters are null-checked, because the primitives cannot be null once
    * inside create.
    */
   public final TemporaryEvolutionTypes create(int id, String nameTemplateKey, boolean isMega, int possibleShadowForms, String shortIdentifier, String csvIdentifier) {
      Intrinsics.checkNotNullParameter(nameTemplateKey, "nameTemplateKey");
      Intrinsics.checkNotNullParameter(shortIdentifier, "shortIdentifier");
      Intrinsics.checkNotNullParameter(csvIdentifier, "csvIdentifier");
      return new TemporaryEvolutionTypes(id, nameTemplateKey, isMega, possibleShadowForms, shortIdentifier, csvIdentifier);
   }

   @Override
   public Object invoke(Object p1, Object p2, Object p3, Object p4, Object p5, Object p6) {
      // The third argument is cast to Boolean and auto-unboxed, so a null there throws before
      // create runs.
      return this.create(((Number)p1).intValue(), (String)p2, (Boolean)p3, ((Number)p4).intValue(), (String)p5, (String)p6);
   }
}
