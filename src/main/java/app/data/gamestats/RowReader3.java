/*
 * Maps a three-column cursor row to an object. Each required long column is decoded through the
 * OldIdMapping adapters of the queries object, and the three results go, in order, to the supplied
 * factory.
 */
package app.data.gamestats;

import app.cash.sqldelight.ColumnAdapter;
import app.cash.sqldelight.db.SqlCursor;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class RowReader3 extends Lambda implements Function1 {
   final Function3 factory;
   final GameStatsQueries queries;

   RowReader3(Function3 factory, GameStatsQueries queries) {
      super(1);
      this.factory = factory;
      this.queries = queries;
   }

   public final Object readRow(SqlCursor cursor) {
      Intrinsics.checkNotNullParameter(cursor, "cursor");
      Function3 mapper = this.factory;
      // Column 0 uses the old-id adapter, column 1 the monster-id adapter and column 2 the
      // shadow-form adapter, and this order must match the query's select list.
      ColumnAdapter adapter = this.queries.getOldIdMappingAdapter().getOldIdAdapter();
      Long column = cursor.getLong(0);
      Intrinsics.checkNotNull(column);
      Object oldId = adapter.decode(column);
      adapter = this.queries.getOldIdMappingAdapter().getMonsterIdAdapter();
      column = cursor.getLong(1);
      Intrinsics.checkNotNull(column);
      Object id = adapter.decode(column);
      adapter = this.queries.getOldIdMappingAdapter().getShadowFormAdapter();
      column = cursor.getLong(2);
      Intrinsics.checkNotNull(column);
      // The third value is decoded inline while the call is built, after its own null check, so it
      // follows the same rule as the first two.
      return mapper.invoke(oldId, id, adapter.decode(column));
   }

   @Override
   public Object invoke(Object p1) {
      return this.readRow((SqlCursor)p1);
   }
}
