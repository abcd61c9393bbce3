/*
 * Stateless singleton function that passes the table name "TemporaryEvolutions" to the given
 * callback once and then returns Unit.
 */
package app.data.gamestats;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class TemporaryEvolutionsSeed extends Lambda implements Function1 {
   public static final TemporaryEvolutionsSeed INSTANCE = new TemporaryEvolutionsSeed();

   TemporaryEvolutionsSeed() {
      super(1);
   }

   /**
    * A null callback throws before the name is emitted, and the callback's return value is
    * ignored.
    */
   public final void emitTable(Function1 emit) {
      Intrinsics.checkNotNullParameter(emit, "emit");
      emit.invoke("TemporaryEvolutions");
   }

   /**
    * The argument must be a Function1, or the cast fails here.
    */
   @Override
   public Object invoke(Object emit) {
      this.emitTable((Function1)emit);
      return Unit.INSTANCE;
   }
}
