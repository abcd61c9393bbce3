/*
 * A singleton callback that passes the name "Moves" to the emit function it receives.
 */
package app.data.gamestats;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class MovesEmitter extends Lambda implements Function1 {
   public static final MovesEmitter INSTANCE = new MovesEmitter();

   MovesEmitter() {
      super(1);
   }

   /**
    * It emits once per call after rejecting a null emit, and invoke returns Unit.INSTANCE to
    * satisfy Function1.
    */
   public final void emitName(Function1 emit) {
      Intrinsics.checkNotNullParameter(emit, "emit");
      emit.invoke("Moves");
   }

   @Override
   public Object invoke(Object p1) {
      this.emitName((Function1)p1);
      return Unit.INSTANCE;
   }
}
