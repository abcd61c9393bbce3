/*
 * Builds a FastMoveEntry from two numbers, adapting the constructor to Function2 so a cursor
 * mapper can call it.
 */
package app.data.gamestats;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class PairFactory extends Lambda implements Function2 {
   public static final PairFactory INSTANCE = new PairFactory();

   PairFactory() {
      super(2);
   }

   public final FastMoveEntry createPair(long monsterId, long moveId) {
      return new FastMoveEntry(monsterId, moveId);
   }

   @Override
   public Object invoke(Object p1, Object p2) {
      // Either argument can be any Number, and both are converted with longValue; for example, an
      // Integer 3 becomes 3L.
      return this.createPair(((Number)p1).longValue(), ((Number)p2).longValue());
   }
}
