/*
 * Passes the table name Localizations to a supplied callback once per call. The object holds no
 * state, so its single INSTANCE serves every caller.
 */
package app.data.gamestats;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class EmitLocalizationsTable extends Lambda implements Function1 {
   public static final EmitLocalizationsTable INSTANCE = new EmitLocalizationsTable();

   EmitLocalizationsTable() {
      super(1);
   }

   public final void emitLocalizations(Function1 emit) {
      Intrinsics.checkNotNullParameter(emit, "emit");
      // The callback's result is discarded, and invoke returns Unit.
      emit.invoke("Localizations");
   }

   @Override
   public Object invoke(Object p1) {
      this.emitLocalizations((Function1)p1);
      return Unit.INSTANCE;
   }
}
