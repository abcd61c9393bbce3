/*
 * Stateless two-argument function that builds a BaseMonsterTempEvos from two numbers, each
 * converted with longValue in argument order.
 */
package app.data.gamestats;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class LongPairFactory extends Lambda implements Function2 {
   public static final LongPairFactory INSTANCE = new LongPairFactory();

   LongPairFactory() {
      super(2);
   }

   public final BaseMonsterTempEvos newPair(long a, long b) {
      return new BaseMonsterTempEvos(a, b);
   }

   /**
    * Both arguments must be Number instances or the cast fails.
    */
   @Override
   public Object invoke(Object a, Object b) {
      return this.newPair(((Number)a).longValue(), ((Number)b).longValue());
   }
}
