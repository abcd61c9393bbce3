/*
 * Passes the table name MonsterEliteTmMoves to a supplied callback once per call. The object holds
 * no state and is shared through INSTANCE.
 */
package app.data.gamestats;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class EmitEliteTmMovesTable extends Lambda implements Function1 {
   public static final EmitEliteTmMovesTable INSTANCE = new EmitEliteTmMovesTable();

   EmitEliteTmMovesTable() {
      super(1);
   }

   public final void emitEliteTmMoves(Function1 emit) {
      Intrinsics.checkNotNullParameter(emit, "emit");
      // The callback's result is ignored; invoke returns Unit.
      emit.invoke("MonsterEliteTmMoves");
   }

   @Override
   public Object invoke(Object p1) {
      this.emitEliteTmMoves((Function1)p1);
      return Unit.INSTANCE;
   }
}
