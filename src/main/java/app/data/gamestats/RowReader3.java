package app.data.gamestats;

import c2.ColumnAdapter;
import e2.SqlCursor;
import y8.Function1;
import y8.Function3;
import z8.Intrinsics;
import z8.Lambda;

/**
 * Maps one three-column row to the factory's result, each column going through its own old id
 * mapping adapter.
 */
final class RowReader3 extends Lambda implements Function1 {
   final Function3 factory;
   final GameStatsQueries queries;

   RowReader3(Function3 factory, GameStatsQueries queries) {
      super(1);
      this.factory = factory;
      this.queries = queries;
   }

   public final Object readRow(SqlCursor cursor) {
      Intrinsics.h(cursor, "cursor");
      Function3 mapper = this.factory;
      ColumnAdapter adapter = GameStatsQueries.getOldIdMappingAdapter(this.queries).getOldIdAdapter();
      Long column = cursor.getLong(0);
      Intrinsics.e(column);
      Object oldId = adapter.b(column);
      adapter = GameStatsQueries.getOldIdMappingAdapter(this.queries).getIdAdapter();
      column = cursor.getLong(1);
      Intrinsics.e(column);
      Object id = adapter.b(column);
      // The shadow form adapter's result goes straight into the call, in third position after the
      // old id and id.
      adapter = GameStatsQueries.getOldIdMappingAdapter(this.queries).getShadowFormAdapter();
      column = cursor.getLong(2);
      Intrinsics.e(column);
      return mapper.invoke(oldId, id, adapter.b(column));
   }

   @Override
   public Object invoke(Object p1) {
      return this.readRow((SqlCursor)p1);
   }
}
