/*
 * Maps one fourteen-column cursor row to an object by way of a supplied factory. The first four
 * long columns are decoded through the BaseMonsters column adapters held by the queries object,
 * and the ten name columns are read as plain strings. The adapters are fetched from the queries
 * object for every row rather than cached. Every column must be non-null, and the fourteen values
 * reach the factory strictly by position.
 */
package app.data.gamestats;

import app.cash.sqldelight.ColumnAdapter;
import app.cash.sqldelight.db.SqlCursor;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function14;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class RowReader14 extends Lambda implements Function1 {
   /**
    * The factory receives the values by position, so its parameter order must match the query's
    * column order.
    */
   final Function14 factory;
   final GameStatsQueries queries;

   RowReader14(Function14 factory, GameStatsQueries queries) {
      super(1);
      this.factory = factory;
      this.queries = queries;
   }

   public final Object readRow(SqlCursor cursor) {
      Intrinsics.checkNotNullParameter(cursor, "cursor");
      Function14 mapper = this.factory;
      // Column 0 is decoded by the number adapter, so the factory receives whatever type that
      // adapter produces rather than a raw Long.
      ColumnAdapter adapter = this.queries.getBaseMonstersAdapter().getNumberAdapter();
      Long column = cursor.getLong(0);
      Intrinsics.checkNotNull(column);
      Object monster = adapter.decode(column);
      // The adapter variable is reused for each column, so each decode must follow its own
      // reassignment or a column would be decoded by the previous column's adapter.
      adapter = this.queries.getBaseMonstersAdapter().getIdAdapter();
      column = cursor.getLong(1);
      Intrinsics.checkNotNull(column);
      Object familyId = adapter.decode(column);
      adapter = this.queries.getBaseMonstersAdapter().getEducatedFormIdAdapter();
      column = cursor.getLong(2);
      Intrinsics.checkNotNull(column);
      Object parentId = adapter.decode(column);
      adapter = this.queries.getBaseMonstersAdapter().getFamilyNrAdapter();
      column = cursor.getLong(3);
      Intrinsics.checkNotNull(column);
      Object evolutionNr = adapter.decode(column);
      // Columns 4 through 13 are plain strings with no adapter, and each is checked for non-null
      // in column order.
      String nameEN = cursor.getString(4);
      Intrinsics.checkNotNull(nameEN);
      String nameDE = cursor.getString(5);
      Intrinsics.checkNotNull(nameDE);
      String nameES = cursor.getString(6);
      Intrinsics.checkNotNull(nameES);
      String nameFR = cursor.getString(7);
      Intrinsics.checkNotNull(nameFR);
      String nameIT = cursor.getString(8);
      Intrinsics.checkNotNull(nameIT);
      String nameJA = cursor.getString(9);
      Intrinsics.checkNotNull(nameJA);
      String nameKO = cursor.getString(10);
      Intrinsics.checkNotNull(nameKO);
      String nameBR = cursor.getString(11);
      Intrinsics.checkNotNull(nameBR);
      String nameRU = cursor.getString(12);
      Intrinsics.checkNotNull(nameRU);
      String nameTR = cursor.getString(13);
      Intrinsics.checkNotNull(nameTR);
      // Columns 0 to 13 map in order to factory parameters 1 to 14.
      return mapper.invoke(monster, familyId, parentId, evolutionNr, nameEN, nameDE, nameES, nameFR, nameIT, nameJA, nameKO, nameBR, nameRU, nameTR);
   }

   @Override
   public Object invoke(Object p1) {
      return this.readRow((SqlCursor)p1);
   }
}
