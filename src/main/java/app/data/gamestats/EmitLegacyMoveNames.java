/*
 * Passes the table name MonsterLegacyMoves to a supplied callback once per call. The string is the
 * same one that EmitLegacyMovesTable emits.
 */
package app.data.gamestats;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class EmitLegacyMoveNames extends Lambda implements Function1 {
   public static final EmitLegacyMoveNames INSTANCE = new EmitLegacyMoveNames();

   EmitLegacyMoveNames() {
      super(1);
   }

   public final void emitLegacyMoveNames(Function1 emit) {
      Intrinsics.checkNotNullParameter(emit, "emit");
      // The callback's result is ignored; invoke returns Unit to satisfy Function1.
      emit.invoke("MonsterLegacyMoves");
   }

   @Override
   public Object invoke(Object p1) {
      this.emitLegacyMoveNames((Function1)p1);
      return Unit.INSTANCE;
   }
}
