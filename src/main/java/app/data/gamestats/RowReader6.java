/*
 * Maps a six-column cursor row of shadow settings to an object through the supplied factory.
 * Columns 0, 1, 2 and 5 are decoded by the ShadowSettings column adapters from the queries object.
 * Columns 3 and 4 are passed on as raw Longs. All six columns must be non-null.
 */
package app.data.gamestats;

import app.cash.sqldelight.ColumnAdapter;
import app.cash.sqldelight.db.SqlCursor;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function6;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class RowReader6 extends Lambda implements Function1 {
   final Function6 factory;
   final GameStatsQueries queries;

   RowReader6(Function6 factory, GameStatsQueries queries) {
      super(1);
      this.factory = factory;
      this.queries = queries;
   }

   public final Object readRow(SqlCursor cursor) {
      Intrinsics.checkNotNullParameter(cursor, "cursor");
      Function6 mapper = this.factory;
      ColumnAdapter adapter = this.queries.getShadowSettingsAdapter().getIdAdapter();
      Long column = cursor.getLong(0);
      Intrinsics.checkNotNull(column);
      Object id = adapter.decode(column);
      adapter = this.queries.getShadowSettingsAdapter().getPurificationDustCostAdapter();
      column = cursor.getLong(1);
      Intrinsics.checkNotNull(column);
      Object dust = adapter.decode(column);
      adapter = this.queries.getShadowSettingsAdapter().getPurificationCandyCostAdapter();
      column = cursor.getLong(2);
      Intrinsics.checkNotNull(column);
      Object candy = adapter.decode(column);
      // Columns 3 and 4 skip any adapter, so the factory receives boxed Longs in these positions.
      // EvolutionFactory unboxes exactly these two positions with longValue.
      Long purifiedSpecialMoveID = cursor.getLong(3);
      Intrinsics.checkNotNull(purifiedSpecialMoveID);
      Long shadowSpecialMoveID = cursor.getLong(4);
      Intrinsics.checkNotNull(shadowSpecialMoveID);
      // The adapter for column 5 is fetched before the column is read, and its decode runs inside
      // the factory call after the null check.
      adapter = this.queries.getShadowSettingsAdapter().getPossibleShadowFormsAdapter();
      Long maxShadowForms = cursor.getLong(5);
      Intrinsics.checkNotNull(maxShadowForms);
      return mapper.invoke(id, dust, candy, purifiedSpecialMoveID, shadowSpecialMoveID, adapter.decode(maxShadowForms));
   }

   @Override
   public Object invoke(Object p1) {
      return this.readRow((SqlCursor)p1);
   }
}
