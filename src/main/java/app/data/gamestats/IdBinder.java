/*
 * Binds one captured long id to the first placeholder of a prepared SQL statement, in the shape of
 * a statement-execution callback.
 */
package app.data.gamestats;

import app.cash.sqldelight.db.SqlPreparedStatement;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class IdBinder extends Lambda implements Function1 {
   final long id;

   IdBinder(long id) {
      super(1);
      this.id = id;
   }

   /**
    * Index 0 is the first placeholder, so every call binds the same captured value.
    */
   public final void bindId(SqlPreparedStatement statement) {
      Intrinsics.checkNotNullParameter(statement, "$this$execute");
      statement.bindLong(0, this.id);
   }

   @Override
   public Object invoke(Object p1) {
      this.bindId((SqlPreparedStatement)p1);
      return Unit.INSTANCE;
   }
}
