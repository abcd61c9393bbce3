/*
 * Binds the monster id and the move id of a captured FastMoveEntry to the first two placeholders
 * of a prepared statement, for use as an execution callback.
 */
package app.data.gamestats;

import app.cash.sqldelight.db.SqlPreparedStatement;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class IdPairBinder extends Lambda implements Function1 {
   final FastMoveEntry entry;

   IdPairBinder(FastMoveEntry entry) {
      super(1);
      this.entry = entry;
   }

   /**
    * The entry's getters are read when this runs, not when the binder is built.
    */
   public final void bindArgs(SqlPreparedStatement statement) {
      Intrinsics.checkNotNullParameter(statement, "$this$execute");
      statement.bindLong(0, this.entry.getMonsterId());
      // Placeholder 0 takes the monster id and placeholder 1 takes the move id.
      statement.bindLong(1, this.entry.getMoveId());
   }

   @Override
   public Object invoke(Object p1) {
      this.bindArgs((SqlPreparedStatement)p1);
      return Unit.INSTANCE;
   }
}
