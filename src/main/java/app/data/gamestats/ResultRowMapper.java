/*
 * Maps one cursor row to an object by decoding seven columns and passing them, in column order, to
 * a supplied seven-argument factory. Columns 0 to 5 are longs, each decoded through the matching
 * adapter of the PvpMoveBuff table held by the queries object. Column 6 is a double and is passed
 * through unchanged.
 */
package app.data.gamestats;

import app.cash.sqldelight.db.SqlCursor;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function7;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ResultRowMapper extends Lambda implements Function1 {
   final Function7 factory;
   final GameStatsQueries queries;

   ResultRowMapper(Function7 factory, GameStatsQueries queries) {
      super(1);
      this.factory = factory;
      this.queries = queries;
   }

   public final Object mapResult(SqlCursor cursor) {
      Intrinsics.checkNotNullParameter(cursor, "cursor");
      Function7 factory = this.factory;
      // All seven columns are required. A NULL anywhere throws at its check, and the factory is
      // then never called.
      Long longColumn = cursor.getLong(0);
      Intrinsics.checkNotNull(longColumn);
      Object monster = this.queries.getPvpMoveBuffAdapter().getIdAdapter().decode(longColumn);
      longColumn = cursor.getLong(1);
      Intrinsics.checkNotNull(longColumn);
      Object move = this.queries.getPvpMoveBuffAdapter().getMoveIdAdapter().decode(longColumn);
      longColumn = cursor.getLong(2);
      Intrinsics.checkNotNull(longColumn);
      Object stage = this.queries.getPvpMoveBuffAdapter().getAttackerAttackChangeAdapter().decode(longColumn);
      longColumn = cursor.getLong(3);
      Intrinsics.checkNotNull(longColumn);
      Object target = this.queries.getPvpMoveBuffAdapter().getAttackerDefenseChangeAdapter().decode(longColumn);
      longColumn = cursor.getLong(4);
      Intrinsics.checkNotNull(longColumn);
      Object amount = this.queries.getPvpMoveBuffAdapter().getDefenderAttackChangeAdapter().decode(longColumn);
      longColumn = cursor.getLong(5);
      Intrinsics.checkNotNull(longColumn);
      Object turns = this.queries.getPvpMoveBuffAdapter().getDefenderDefenseChangeAdapter().decode(longColumn);
      Double chance = cursor.getDouble(6);
      Intrinsics.checkNotNull(chance);
      // The factory receives the values strictly in column order 0 to 6. The local variable names
      // have no effect on which parameter gets which value.
      return factory.invoke(monster, move, stage, target, amount, turns, chance);
   }

   @Override
   public Object invoke(Object p1) {
      return this.mapResult((SqlCursor)p1);
   }
}
