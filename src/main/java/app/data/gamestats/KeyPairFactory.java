/*
 * Stateless two-argument function that builds an EtmMoveEntry from two numbers, passing them on in
 * argument order.
 */
package app.data.gamestats;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class KeyPairFactory extends Lambda implements Function2 {
   public static final KeyPairFactory INSTANCE = new KeyPairFactory();

   KeyPairFactory() {
      super(2);
   }

   public final EtmMoveEntry newKeyPair(long etmId, long moveId) {
      return new EtmMoveEntry(etmId, moveId);
   }

   /**
    * Both arguments must be Number instances; longValue widens an Integer and truncates a
    * fraction, so 7.9 becomes 7.
    */
   @Override
   public Object invoke(Object etmId, Object moveId) {
      return this.newKeyPair(((Number)etmId).longValue(), ((Number)moveId).longValue());
   }
}
