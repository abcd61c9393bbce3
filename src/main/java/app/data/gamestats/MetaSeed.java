/*
 * Stateless singleton function that hands the table name "Meta" to the callback it receives,
 * exactly once, and returns Unit.
 */
package app.data.gamestats;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class MetaSeed extends Lambda implements Function1 {
   public static final MetaSeed INSTANCE = new MetaSeed();

   MetaSeed() {
      super(1);
   }

   /**
    * A null callback throws before it is called, and the callback's result is ignored.
    */
   public final void emitTable(Function1 emit) {
      Intrinsics.checkNotNullParameter(emit, "emit");
      emit.invoke("Meta");
   }

   @Override
   public Object invoke(Object emit) {
      this.emitTable((Function1)emit);
      return Unit.INSTANCE;
   }
}
