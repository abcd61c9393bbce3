/*
 * A singleton callback that passes the single name "MonsterMoves" to the emit function it
 * receives, and nothing else.
 */
package app.data.gamestats;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class MonsterMovesEmitter extends Lambda implements Function1 {
   public static final MonsterMovesEmitter INSTANCE = new MonsterMovesEmitter();

   MonsterMovesEmitter() {
      super(1);
   }

   /**
    * A null emit fails the parameter check before anything is emitted, and the result of emit is
    * ignored.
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
