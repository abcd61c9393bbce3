/*
 * Hands the literal table name Evolutions to a supplied callback exactly once per call. The object
 * holds no state and is reused through INSTANCE.
 */
package app.data.gamestats;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class EmitEvolutionsTable extends Lambda implements Function1 {
   public static final EmitEvolutionsTable INSTANCE = new EmitEvolutionsTable();

   EmitEvolutionsTable() {
      super(1);
   }

   public final void emitEvolutions(Function1 emit) {
      Intrinsics.checkNotNullParameter(emit, "emit");
      // Changing this string changes the only value the callback ever receives.
      emit.invoke("Evolutions");
   }

   @Override
   public Object invoke(Object p1) {
      this.emitEvolutions((Function1)p1);
      return Unit.INSTANCE;
   }
}
