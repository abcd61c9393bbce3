package app.data.gamestats;

import l8.Unit;
import y8.Function1;
import z8.Intrinsics;
import z8.Lambda;

/**
 * Stateless; passes the single name "Monsters" to the given callback each time it is invoked.
 */
final class MonstersEmitter extends Lambda implements Function1 {
   public static final MonstersEmitter INSTANCE = new MonstersEmitter();

   MonstersEmitter() {
      super(1);
   }

   public final void emitName(Function1 emit) {
      Intrinsics.h(emit, "emit");
      emit.invoke("Monsters");
   }

   @Override
   public Object invoke(Object p1) {
      this.emitName((Function1)p1);
      return Unit.INSTANCE;
   }
}
