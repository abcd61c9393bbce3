/*
 * Maps a six-column cursor row to an object through the supplied factory. Columns 0 and 3 are
 * decoded with TemporaryEvolutionTypes adapters from the queries object, and the other four are
 * read as a string, a boolean and two more strings. Every column must be non-null.
 */
package app.data.gamestats;

import app.cash.sqldelight.ColumnAdapter;
import app.cash.sqldelight.db.SqlCursor;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function6;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class RowReaderNamed6 extends Lambda implements Function1 {
   final Function6 factory;
   final GameStatsQueries queries;

   RowReaderNamed6(Function6 factory, GameStatsQueries queries) {
      super(1);
      this.factory = factory;
      this.queries = queries;
   }

   public final Object readRow(SqlCursor cursor) {
      Intrinsics.checkNotNullParameter(cursor, "cursor");
      Function6 mapper = this.factory;
      ColumnAdapter adapter = this.queries.getTemporaryEvolutionTypesAdapter().getIdAdapter();
      Long column = cursor.getLong(0);
      Intrinsics.checkNotNull(column);
      Object id = adapter.decode(column);
      // Column 1 is a string and column 2 a Boolean, and both are passed on without an adapter.
      String nameTemplateKey = cursor.getString(1);
      Intrinsics.checkNotNull(nameTemplateKey);
      Boolean hasName = cursor.getBoolean(2);
      Intrinsics.checkNotNull(hasName);
      // Column 3 is the second adapted column and is decoded with the possible-shadow-forms
      // adapter.
      adapter = this.queries.getTemporaryEvolutionTypesAdapter().getPossibleShadowFormsAdapter();
      column = cursor.getLong(3);
      Intrinsics.checkNotNull(column);
      Object maxShadowForms = adapter.decode(column);
      String shortIdentifier = cursor.getString(4);
      Intrinsics.checkNotNull(shortIdentifier);
      String csvIdentifier = cursor.getString(5);
      Intrinsics.checkNotNull(csvIdentifier);
      // The arguments go to the factory in column order, which is the order of
      // NameTemplateFactory's parameters.
      return mapper.invoke(id, nameTemplateKey, hasName, maxShadowForms, shortIdentifier, csvIdentifier);
   }

   @Override
   public Object invoke(Object p1) {
      return this.readRow((SqlCursor)p1);
   }
}
