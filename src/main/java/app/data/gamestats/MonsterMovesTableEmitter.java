/*
 * A singleton callback that hands the name "MonsterMoves" to the emit function it is given,
 * exactly as MonsterMovesEmitter does.
 */
package app.data.gamestats;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class MonsterMovesTableEmitter extends Lambda implements Function1 {
   public static final MonsterMovesTableEmitter INSTANCE = new MonsterMovesTableEmitter();

   MonsterMovesTableEmitter() {
      super(1);
   }

   /**
    * Emit is called once per invocation, so each invoke reports the name exactly once.
    */
   public final void emitName(Function1 emit) {
      Intrinsics.checkNotNullParameter(emit, "emit");
      emit.invoke("MonsterMoves");
   }

   @Override
   public Object invoke(Object p1) {
      this.emitName((Function1)p1);
      return Unit.INSTANCE;
   }
}
