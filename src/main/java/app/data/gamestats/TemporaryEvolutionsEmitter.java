package app.data.gamestats;

import l8.Unit;
import y8.Function1;
import z8.Intrinsics;
import z8.Lambda;

/**
 * Stateless; passes the single name "TemporaryEvolutions" to the given callback each time it is
 * invoked.
 */
final class TemporaryEvolutionsEmitter extends Lambda implements Function1 {
   public static final TemporaryEvolutionsEmitter INSTANCE = new TemporaryEvolutionsEmitter();

   TemporaryEvolutionsEmitter() {
      super(1);
   }

   public final void emitName(Function1 emit) {
      Intrinsics.h(emit, "emit");
      emit.invoke("TemporaryEvolutions");
   }

   @Override
   public Object invoke(Object p1) {
      this.emitName((Function1)p1);
      return Unit.INSTANCE;
   }
}
