/*
 * Stateless singleton function that calls the given callback once with the table name
 * "MonsterEliteTmMoves" and then returns Unit.
 */
package app.data.gamestats;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class MonsterEliteTmMovesSeed extends Lambda implements Function1 {
   public static final MonsterEliteTmMovesSeed INSTANCE = new MonsterEliteTmMovesSeed();

   MonsterEliteTmMovesSeed() {
      super(1);
   }

   /**
    * Throws on a null callback; the callback's return value is dropped.
    */
   public final void emitTable(Function1 emit) {
      Intrinsics.checkNotNullParameter(emit, "emit");
      emit.invoke("MonsterEliteTmMoves");
   }

   /**
    * The untyped argument must be a Function1, or the cast throws before anything is emitted.
    */
   @Override
   public Object invoke(Object emit) {
      this.emitTable((Function1)emit);
      return Unit.INSTANCE;
   }
}
