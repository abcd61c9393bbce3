/*
 * Hands the table name BaseMonsterTempEvos to a supplied callback. The object holds no state, so
 * its single INSTANCE is reused by every caller.
 */
package app.data.gamestats;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class EmitBaseEvoTempsTable extends Lambda implements Function1 {
   public static final EmitBaseEvoTempsTable INSTANCE = new EmitBaseEvoTempsTable();

   EmitBaseEvoTempsTable() {
      super(1);
   }

   public final void emitBaseEvoTemps(Function1 emit) {
      Intrinsics.checkNotNullParameter(emit, "emit");
      // The callback runs exactly once per call, and its return value is discarded.
      emit.invoke("BaseMonsterTempEvos");
   }

   @Override
   public Object invoke(Object p1) {
      this.emitBaseEvoTemps((Function1)p1);
      return Unit.INSTANCE;
   }
}
