/*
 * A singleton six-argument function that builds a ShadowSettings record. It unboxes each argument
 * from a Number, so a row reader can pass decoded column values to it generically.
 */
package app.data.gamestats;

import kotlin.jvm.functions.Function6;
import kotlin.jvm.internal.Lambda;

final class EvolutionFactory extends Lambda implements Function6 {
   public static final EvolutionFactory INSTANCE = new EvolutionFactory();

   EvolutionFactory() {
      super(6);
   }

   /**
    * The arguments go straight to the constructor in the same order, and nothing is validated
    * here.
    */
   public final ShadowSettings create(int id, int dust, int candy, long purifiedSpecialMoveID, long shadowSpecialMoveID, int maxShadowForms) {
      return new ShadowSettings(id, dust, candy, purifiedSpecialMoveID, shadowSpecialMoveID, maxShadowForms);
   }

   @Override
   public Object invoke(Object p1, Object p2, Object p3, Object p4, Object p5, Object p6) {
      // Positions four and five are unboxed with longValue and all others with intValue.
      return this.create(((Number)p1).intValue(), ((Number)p2).intValue(), ((Number)p3).intValue(), ((Number)p4).longValue(), ((Number)p5).longValue(), ((Number)p6).intValue());
   }
}
