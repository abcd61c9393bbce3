/*
 * Stateless singleton function that passes the single string "BaseMonsters" to the callback it is
 * given and then returns Unit.
 */
package app.data.gamestats;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class BaseMonstersSeed extends Lambda implements Function1 {
   public static final BaseMonstersSeed INSTANCE = new BaseMonstersSeed();

   BaseMonstersSeed() {
      super(1);
   }

   /**
    * Throws on a null callback; otherwise it invokes the callback once and ignores its result.
    */
   public final void emitTable(Function1 emit) {
      Intrinsics.checkNotNullParameter(emit, "emit");
      emit.invoke("BaseMonsters");
   }

   /**
    * Casts the untyped argument to Function1 before delegating, so any other type fails here.
    */
   @Override
   public Object invoke(Object emit) {
      this.emitTable((Function1)emit);
      return Unit.INSTANCE;
   }
}
