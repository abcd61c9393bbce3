/*
 * Binds one captured row id as a long to the first placeholder of a prepared statement. invoke
 * casts its argument and returns Unit to satisfy Function1.
 */
package app.data.gamestats;

import app.cash.sqldelight.db.SqlPreparedStatement;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class BindRowId extends Lambda implements Function1 {
   final long rowId;

   BindRowId(long rowId) {
      super(1);
      this.rowId = rowId;
   }

   public final void bindRowId(SqlPreparedStatement statement) {
      Intrinsics.checkNotNullParameter(statement, "$this$execute");
      // Index 0 is the only placeholder bound, so any other parameter in the statement is left
      // unset here.
      statement.bindLong(0, this.rowId);
   }

   @Override
   public Object invoke(Object p1) {
      this.bindRowId((SqlPreparedStatement)p1);
      return Unit.INSTANCE;
   }
}
