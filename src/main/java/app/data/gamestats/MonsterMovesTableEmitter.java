package app.data.gamestats;

import l8.Unit;
import y8.Function1;
import z8.Intrinsics;
import z8.Lambda;

/**
 * Passes "MonsterMoves" to the callback, the same name MonsterMovesEmitter emits; shared through
 * INSTANCE.
 */
final class MonsterMovesTableEmitter extends Lambda implements Function1 {
   public static final MonsterMovesTableEmitter INSTANCE = new MonsterMovesTableEmitter();

   MonsterMovesTableEmitter() {
      super(1);
   }

   public final void emitName(Function1 emit) {
      Intrinsics.h(emit, "emit");
      emit.invoke("MonsterMoves");
   }

   @Override
   public Object invoke(Object p1) {
      this.emitName((Function1)p1);
      return Unit.INSTANCE;
   }
}
