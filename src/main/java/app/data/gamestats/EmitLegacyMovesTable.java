/*
 * Hands the literal table name MonsterLegacyMoves to a supplied callback exactly once per call.
 * The object is stateless and shared through INSTANCE.
 */
package app.data.gamestats;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class EmitLegacyMovesTable extends Lambda implements Function1 {
   public static final EmitLegacyMovesTable INSTANCE = new EmitLegacyMovesTable();

   EmitLegacyMovesTable() {
      super(1);
   }

   public final void emitLegacyMoves(Function1 emit) {
      Intrinsics.checkNotNullParameter(emit, "emit");
      // This string is the only value the callback ever receives.
      emit.invoke("MonsterLegacyMoves");
   }

   @Override
   public Object invoke(Object p1) {
      this.emitLegacyMoves((Function1)p1);
      return Unit.INSTANCE;
   }
}
