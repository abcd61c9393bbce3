/*
 * Statement binder that captures one long id when it is built and writes it into a SQLDelight
 * prepared statement each time it is invoked.
 */
package app.data.gamestats;

import app.cash.sqldelight.db.SqlPreparedStatement;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class LongPairBinder extends Lambda implements Function1 {
   /**
    * Fixed at construction, so every invocation binds the same value; an id of 42 puts 42 at
    * positions 0 and 1.
    */
   final long id;

   LongPairBinder(long id) {
      super(1);
      this.id = id;
   }

   // Binds the same id to both statement parameters.
   public final void bindLongPair(SqlPreparedStatement statement) {
      // A null statement throws before either parameter is bound.
      Intrinsics.checkNotNullParameter(statement, "$this$execute");
      statement.bindLong(0, this.id);
      statement.bindLong(1, this.id);
   }

   @Override
   public Object invoke(Object statement) {
      this.bindLongPair((SqlPreparedStatement)statement);
      return Unit.INSTANCE;
   }
}
