/*
 * A singleton three-argument function that unboxes three Numbers to ints and builds an
 * OldIdMapping from them in the same order.
 */
package app.data.gamestats;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

final class IdTripleFactory extends Lambda implements Function3 {
   public static final IdTripleFactory INSTANCE = new IdTripleFactory();

   IdTripleFactory() {
      super(3);
   }

   public final OldIdMapping create(int oldId, int id, int shadowForm) {
      return new OldIdMapping(oldId, id, shadowForm);
   }

   @Override
   public Object invoke(Object p1, Object p2, Object p3) {
      // Each argument is cast to Number, so a null or non-numeric value throws here rather than in
      // the constructor.
      return this.create(((Number)p1).intValue(), ((Number)p2).intValue(), ((Number)p3).intValue());
   }
}
