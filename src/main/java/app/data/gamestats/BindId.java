/*
 * Binds a captured id as a long to the first placeholder of a prepared statement. invoke adapts
 * this to Function1 and returns Unit because a Function1 must return a value.
 */
package app.data.gamestats;

import app.cash.sqldelight.db.SqlPreparedStatement;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class BindId extends Lambda implements Function1 {
   final long id;

   BindId(long id) {
      super(1);
      this.id = id;
   }

   public final void bindId(SqlPreparedStatement statement) {
      Intrinsics.checkNotNullParameter(statement, "$this$execute");
      // Index 0 is the first placeholder, so the statement's id parameter must come first.
      statement.bindLong(0, this.id);
   }

   @Override
   public Object invoke(Object p1) {
      this.bindId((SqlPreparedStatement)p1);
      return Unit.INSTANCE;
   }
}
