/*
 * Binds a captured key as a long to the first placeholder of a prepared statement. invoke casts
 * its argument and returns Unit so the object fits the Function1 shape.
 */
package app.data.gamestats;

import app.cash.sqldelight.db.SqlPreparedStatement;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class BindKey extends Lambda implements Function1 {
   final long key;

   BindKey(long key) {
      super(1);
      this.key = key;
   }

   public final void bindKey(SqlPreparedStatement statement) {
      Intrinsics.checkNotNullParameter(statement, "$this$execute");
      // Only index 0 is bound, so the statement is expected to have a single long parameter for
      // the key.
      statement.bindLong(0, this.key);
   }

   @Override
   public Object invoke(Object p1) {
      this.bindKey((SqlPreparedStatement)p1);
      return Unit.INSTANCE;
   }
}
