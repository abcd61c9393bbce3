/*
 * Turns one four-column cursor row into a value by decoding each column with the evolution column
 * adapters of the shared GameStatsQueries and passing the results to a four-argument factory such
 * as RowFactory. Columns 0 to 2 must hold values. Column 3 may be NULL and is decoded only when
 * present.
 */
package app.data.gamestats;

import app.cash.sqldelight.ColumnAdapter;
import app.cash.sqldelight.db.SqlCursor;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class MonsterRowReader extends Lambda implements Function1 {
   final Function4 rowFactory;
   final GameStatsQueries queries;

   MonsterRowReader(Function4 rowFactory, GameStatsQueries queries) {
      super(1);
      this.rowFactory = rowFactory;
      this.queries = queries;
   }

   /**
    * Column order fixes argument order: column 0 goes to the factory's first parameter and column
    * 3 to its last.
    */
   public final Object readRow(SqlCursor cursor) {
      Intrinsics.checkNotNullParameter(cursor, "cursor");
      Function4 factory = this.rowFactory;
      ColumnAdapter startIdAdapter = this.queries.getEvolutionsAdapter().getStartIdAdapter();
      Long column = cursor.getLong(0);
      // A NULL in any of the first three columns throws here, before the factory is reached.
      Intrinsics.checkNotNull(column);
      Object startId = startIdAdapter.decode(column);
      ColumnAdapter adapter = this.queries.getEvolutionsAdapter().getEvoIdAdapter();
      column = cursor.getLong(1);
      Intrinsics.checkNotNull(column);
      Object evoId = adapter.decode(column);
      adapter = this.queries.getEvolutionsAdapter().getCandyCostAdapter();
      column = cursor.getLong(2);
      Intrinsics.checkNotNull(column);
      Object candyCost = adapter.decode(column);
      Number rawPurifiedCandyCost = cursor.getLong(3);
      Integer purifiedCandyCost;
      // For NULL the purified adapter is skipped and null is passed on. Otherwise the decoded
      // value must be a Number and is narrowed with intValue, so a decoded 50L becomes Integer 50.
      if (rawPurifiedCandyCost != null) {
         GameStatsQueries owner = this.queries;
         long value = rawPurifiedCandyCost.longValue();
         purifiedCandyCost = ((Number)owner.getEvolutionsAdapter().getPurifiedCandyCostAdapter().decode(value)).intValue();
      } else {
         purifiedCandyCost = null;
      }

      // The first three decoded values reach the factory unconverted, so the factory must accept
      // whatever those adapters return.
      return factory.invoke(startId, evoId, candyCost, purifiedCandyCost);
   }

   @Override
   public Object invoke(Object cursor) {
      return this.readRow((SqlCursor)cursor);
   }
}
