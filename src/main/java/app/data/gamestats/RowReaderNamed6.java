package app.data.gamestats;

import c2.ColumnAdapter;
import e2.SqlCursor;
import y8.Function1;
import y8.Function6;
import z8.Intrinsics;
import z8.Lambda;

/**
 * Maps one six-column row to the factory's result; only columns 0 and 3 pass through the temporary
 * evolution types adapters.
 */
final class RowReaderNamed6 extends Lambda implements Function1 {
   final Function6 factory;
   final GameStatsQueries queries;

   RowReaderNamed6(Function6 factory, GameStatsQueries queries) {
      super(1);
      this.factory = factory;
      this.queries = queries;
   }

   public final Object readRow(SqlCursor cursor) {
      Intrinsics.h(cursor, "cursor");
      Function6 mapper = this.factory;
      ColumnAdapter adapter = GameStatsQueries.getTemporaryEvolutionTypesAdapter(this.queries).getIdAdapter();
      Long column = cursor.getLong(0);
      Intrinsics.e(column);
      Object id = adapter.b(column);
      String nameTemplateKey = cursor.getString(1);
      Intrinsics.e(nameTemplateKey);
      // Column 2 is read as a Boolean and handed on unconverted.
      Boolean hasName = cursor.a(2);
      Intrinsics.e(hasName);
      adapter = GameStatsQueries.getTemporaryEvolutionTypesAdapter(this.queries).getMaxShadowFormsAdapter();
      column = cursor.getLong(3);
      Intrinsics.e(column);
      Object maxShadowForms = adapter.b(column);
      String shortIdentifier = cursor.getString(4);
      Intrinsics.e(shortIdentifier);
      // Values reach the factory positionally, so this column order must match its parameter
      // order.
      String csvIdentifier = cursor.getString(5);
      Intrinsics.e(csvIdentifier);
      return mapper.invoke(id, nameTemplateKey, hasName, maxShadowForms, shortIdentifier, csvIdentifier);
   }

   @Override
   public Object invoke(Object p1) {
      return this.readRow((SqlCursor)p1);
   }
}
