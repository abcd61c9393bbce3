package app.data.gamestats;

import l8.Unit;
import y8.Function1;
import z8.Intrinsics;
import z8.Lambda;

/**
 * Stateless; passes the single name "Moves" to the given callback each time it is invoked.
 */
final class MovesEmitter extends Lambda implements Function1 {
   public static final MovesEmitter INSTANCE = new MovesEmitter();

   MovesEmitter() {
      super(1);
   }

   public final void emitName(Function1 emit) {
      Intrinsics.h(emit, "emit");
      emit.invoke("Moves");
   }

   @Override
   public Object invoke(Object p1) {
      this.emitName((Function1)p1);
      return Unit.INSTANCE;
   }
}
