/*
 * Hands the literal table name Monsters to a supplied callback exactly once per call. The object
 * is stateless and reused through INSTANCE.
 */
package app.data.gamestats;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class EmitMonstersTable extends Lambda implements Function1 {
   public static final EmitMonstersTable INSTANCE = new EmitMonstersTable();

   EmitMonstersTable() {
      super(1);
   }

   public final void emitMonsters(Function1 emit) {
      Intrinsics.checkNotNullParameter(emit, "emit");
      // This string is the only value the callback ever receives.
      emit.invoke("Monsters");
   }

   @Override
   public Object invoke(Object p1) {
      this.emitMonsters((Function1)p1);
      return Unit.INSTANCE;
   }
}
