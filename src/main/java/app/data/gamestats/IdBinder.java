package app.data.gamestats;

import e2.SqlPreparedStatement;
import l8.Unit;
import y8.Function1;
import z8.Intrinsics;
import z8.Lambda;

/**
 * Carries one long id and supplies it at index 0, so the statement must expect the id first.
 */
final class IdBinder extends Lambda implements Function1 {
   final long id;

   IdBinder(long id) {
      super(1);
      this.id = id;
   }

   public final void bindId(SqlPreparedStatement $this$execute) {
      Intrinsics.h($this$execute, "$this$execute");
      $this$execute.c(0, this.id);
   }

   @Override
   public Object invoke(Object p1) {
      this.bindId((SqlPreparedStatement)p1);
      return Unit.INSTANCE;
   }
}
