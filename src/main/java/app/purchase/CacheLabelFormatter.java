/*
 * Supplies the label function that reportCachedUnowned passes to joinToString, so each (id, state)
 * pair prints as its id alone, for example "[adfree_gold, adfree_silver]".
 */
package app.purchase;

import kotlin.Pair;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// Turns a (product id, product state) entry into its product id.
final class CacheLabelFormatter extends Lambda implements Function1 {
   public static final CacheLabelFormatter INSTANCE = new CacheLabelFormatter();

   CacheLabelFormatter() {
      super(1);
   }

   public final CharSequence invoke(Pair entry) {

      Intrinsics.checkNotNullParameter(entry, "<name for destructuring parameter 0>");
      String id = (String) entry.getFirst();
      ProductState state = (ProductState) entry.getSecond();
      return id;
   }

   /**
    * Untyped entry point; it casts to Pair, so any other argument type throws ClassCastException.
    */
   @Override
   public Object invoke(Object entry) {
      return invoke((Pair) entry);
   }
}
