/*
 * Stateless two-argument function that wraps two numbers in a LegacyMoveEntry, keeping their order
 * as etmId then moveId.
 */
package app.data.gamestats;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class LongPairRecordFactory extends Lambda implements Function2 {
   public static final LongPairRecordFactory INSTANCE = new LongPairRecordFactory();

   LongPairRecordFactory() {
      super(2);
   }

   public final LegacyMoveEntry newLongPairRecord(long etmId, long moveId) {
      return new LegacyMoveEntry(etmId, moveId);
   }

   /**
    * Each argument must be a Number; longValue truncates fractional values, so 3.7 becomes 3.
    */
   @Override
   public Object invoke(Object etmId, Object moveId) {
      return this.newLongPairRecord(((Number)etmId).longValue(), ((Number)moveId).longValue());
   }
}
