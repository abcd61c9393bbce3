/*
 * Statement binder that holds one EtmMoveEntry and, each time it is invoked, writes its monster id
 * and move id into a SQLDelight prepared statement.
 */
package app.data.gamestats;

import app.cash.sqldelight.db.SqlPreparedStatement;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class RowBinder extends Lambda implements Function1 {
   final EtmMoveEntry entry;

   RowBinder(EtmMoveEntry entry) {
      super(1);
      this.entry = entry;
   }

   /**
    * Binds getMonsterId at position 0 and getMoveId at position 1; the statement's placeholders
    * must follow that order. A null statement throws first.
    */
   public final void bindRow(SqlPreparedStatement statement) {
      Intrinsics.checkNotNullParameter(statement, "$this$execute");
      statement.bindLong(0, this.entry.getMonsterId());
      statement.bindLong(1, this.entry.getMoveId());
   }

   @Override
   public Object invoke(Object statement) {
      this.bindRow((SqlPreparedStatement)statement);
      return Unit.INSTANCE;
   }
}
