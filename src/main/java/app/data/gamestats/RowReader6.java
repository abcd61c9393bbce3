package app.data.gamestats;

import c2.ColumnAdapter;
import e2.SqlCursor;
import y8.Function1;
import y8.Function6;
import z8.Intrinsics;
import z8.Lambda;

/**
 * Maps one six-column cursor row to the factory's result, passing id, dust, candy and max-forms
 * values through the shadow settings adapters.
 */
final class RowReader6 extends Lambda implements Function1 {
   final Function6 factory;
   final GameStatsQueries queries;

   RowReader6(Function6 factory, GameStatsQueries queries) {
      super(1);
      this.factory = factory;
      this.queries = queries;
   }

   public final Object readRow(SqlCursor cursor) {
      Intrinsics.h(cursor, "cursor");
      Function6 mapper = this.factory;
      ColumnAdapter adapter = GameStatsQueries.getShadowSettingsAdapter(this.queries).getIdAdapter();
      Long column = cursor.getLong(0);
      Intrinsics.e(column);
      Object id = adapter.b(column);
      adapter = GameStatsQueries.getShadowSettingsAdapter(this.queries).getDustAdapter();
      column = cursor.getLong(1);
      Intrinsics.e(column);
      Object dust = adapter.b(column);
      adapter = GameStatsQueries.getShadowSettingsAdapter(this.queries).getCandyAdapter();
      column = cursor.getLong(2);
      Intrinsics.e(column);
      Object candy = adapter.b(column);
      // Columns 3 and 4 are handed over as the raw Long from the cursor, with no adapter.
      Long purifiedSpecialMoveID = cursor.getLong(3);
      Intrinsics.e(purifiedSpecialMoveID);
      Long shadowSpecialMoveID = cursor.getLong(4);
      Intrinsics.e(shadowSpecialMoveID);
      // This adapter is fetched before column 5 is read and is applied to it in the final call.
      adapter = GameStatsQueries.getShadowSettingsAdapter(this.queries).getMaxShadowFormsAdapter();
      Long maxShadowForms = cursor.getLong(5);
      Intrinsics.e(maxShadowForms);
      return mapper.invoke(id, dust, candy, purifiedSpecialMoveID, shadowSpecialMoveID, adapter.b(maxShadowForms));
   }

   @Override
   public Object invoke(Object p1) {
      return this.readRow((SqlCursor)p1);
   }
}
