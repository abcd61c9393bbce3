/*
 * A singleton callback that passes the single name "OldIdMapping" to the emit function it
 * receives.
 */
package app.data.gamestats;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class OldIdMappingEmitter extends Lambda implements Function1 {
   public static final OldIdMappingEmitter INSTANCE = new OldIdMappingEmitter();

   OldIdMappingEmitter() {
      super(1);
   }

   /**
    * A null emit fails the parameter check before anything is emitted, and the result of emit is
    * ignored.
    */
   public final void emitName(Function1 emit) {
      Intrinsics.checkNotNullParameter(emit, "emit");
      emit.invoke("OldIdMapping");
   }

   @Override
   public Object invoke(Object p1) {
      this.emitName((Function1)p1);
      return Unit.INSTANCE;
   }
}
