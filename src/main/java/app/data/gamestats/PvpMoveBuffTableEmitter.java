package app.data.gamestats;

import l8.Unit;
import y8.Function1;
import z8.Intrinsics;
import z8.Lambda;

/**
 * Passes "PvpMoveBuff" to the callback, the same name PvpMoveBuffEmitter emits; shared through
 * INSTANCE.
 */
final class PvpMoveBuffTableEmitter extends Lambda implements Function1 {
   public static final PvpMoveBuffTableEmitter INSTANCE = new PvpMoveBuffTableEmitter();

   PvpMoveBuffTableEmitter() {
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
