package app.data.gamestats;

import l8.Unit;
import y8.Function1;
import z8.Intrinsics;
import z8.Lambda;

/**
 * Passes "PvpMoveBuff" to the callback; PvpMoveBuffTableEmitter passes the same name. Shared
 * through INSTANCE.
 */
final class PvpMoveBuffEmitter extends Lambda implements Function1 {
   public static final PvpMoveBuffEmitter INSTANCE = new PvpMoveBuffEmitter();

   PvpMoveBuffEmitter() {
      super(1);
   }

   public final void emitName(Function1 emit) {
      Intrinsics.h(emit, "emit");
      emit.invoke("PvpMoveBuff");
   }

   @Override
   public Object invoke(Object p1) {
      this.emitName((Function1)p1);
      return Unit.INSTANCE;
   }
}
