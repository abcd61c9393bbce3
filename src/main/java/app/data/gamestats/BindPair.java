/*
 * Binds a LegacyMoveEntry to a prepared statement, with the monster id at placeholder 0 and the
 * move id at placeholder 1.
 */
package app.data.gamestats;

import app.cash.sqldelight.db.SqlPreparedStatement;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class BindPair extends Lambda implements Function1 {
   final LegacyMoveEntry legacyMoveEntry;

   BindPair(LegacyMoveEntry legacyMoveEntry) {
      super(1);
      this.legacyMoveEntry = legacyMoveEntry;
   }

   public final void bindPair(SqlPreparedStatement statement) {
      Intrinsics.checkNotNullParameter(statement, "$this$execute");
      // The order of these two calls fixes which id lands in which placeholder. Swapping them
      // would silently swap the values in the statement.
      statement.bindLong(0, this.legacyMoveEntry.getMonsterId());
      statement.bindLong(1, this.legacyMoveEntry.getMoveId());
   }

   @Override
   public Object invoke(Object p1) {
      this.bindPair((SqlPreparedStatement)p1);
      return Unit.INSTANCE;
   }
}
