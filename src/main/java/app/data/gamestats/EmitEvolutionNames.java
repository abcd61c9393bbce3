/*
 * Passes the table name Evolutions to a supplied callback once per call. The string is the same
 * one that EmitEvolutionsTable emits.
 */
package app.data.gamestats;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class EmitEvolutionNames extends Lambda implements Function1 {
   public static final EmitEvolutionNames INSTANCE = new EmitEvolutionNames();

   EmitEvolutionNames() {
      super(1);
   }

   public final void emitEvolutionNames(Function1 emit) {
      Intrinsics.checkNotNullParameter(emit, "emit");
      // The callback's result is dropped, and invoke then returns Unit.
      emit.invoke("Evolutions");
   }

   @Override
   public Object invoke(Object p1) {
      this.emitEvolutionNames((Function1)p1);
      return Unit.INSTANCE;
   }
}
