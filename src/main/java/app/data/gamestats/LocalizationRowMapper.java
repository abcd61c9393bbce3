/*
 * Turns the current cursor row into an object by reading thirty columns into an array and handing
 * it to a supplied thirty-argument factory. Columns 0 to 9 are numeric: long columns go through
 * the move adapters held by the queries object, and the two double columns pass through unchanged.
 * Columns 10 to 29 are strings copied as read. Each array slot equals its column index, so the
 * factory sees the values in the query's column order.
 */
package app.data.gamestats;

import app.cash.sqldelight.db.SqlCursor;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.FunctionN;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class LocalizationRowMapper extends Lambda implements Function1 {
   /**
    * Receives the filled array. With a factory such as AbbreviatedRowFactory, slots 4 and 8 must
    * hold numbers it reads as doubles and slots 10 to 29 must hold strings, or its casts fail.
    */
   final FunctionN rowFactory;
   /**
    * Supplies the column adapters that turn stored longs into the values placed in the array.
    */
   final GameStatsQueries queries;

   LocalizationRowMapper(FunctionN rowFactory, GameStatsQueries queries) {
      super(1);
      this.rowFactory = rowFactory;
      this.queries = queries;
   }

   public final Object mapLocalization(SqlCursor cursor) {
      Intrinsics.checkNotNullParameter(cursor, "cursor");
      FunctionN rowFactory = this.rowFactory;
      // Sized at thirty to match the factory's arity; AbbreviatedRowFactory rejects any other
      // length.
      Object[] row = new Object[30];
      Long longColumn = cursor.getLong(0);
      // Every column is treated as NOT NULL. A NULL in any of the thirty columns throws at its
      // check and never reaches the factory.
      Intrinsics.checkNotNull(longColumn);
      row[0] = this.queries.getMovesAdapter().getIdAdapter().decode(longColumn);
      longColumn = cursor.getLong(1);
      Intrinsics.checkNotNull(longColumn);
      row[1] = this.queries.getMovesAdapter().getFormAdapter().decode(longColumn);
      longColumn = cursor.getLong(2);
      Intrinsics.checkNotNull(longColumn);
      row[2] = this.queries.getMovesAdapter().getTypeAdapter().decode(longColumn);
      longColumn = cursor.getLong(3);
      Intrinsics.checkNotNull(longColumn);
      row[3] = this.queries.getMovesAdapter().getPowerAdapter().decode(longColumn);
      // Double columns skip the adapters and are stored as boxed Double.
      Double doubleColumn = cursor.getDouble(4);
      Intrinsics.checkNotNull(doubleColumn);
      row[4] = doubleColumn;
      longColumn = cursor.getLong(5);
      Intrinsics.checkNotNull(longColumn);
      // Each long column uses the adapter fetched on its own line: slot 5 goes through
      // getEnergyAdapter and slot 6 through getDamageWindowStartMsAdapter. Changing the query's
      // column order therefore means changing these lines as well.
      row[5] = this.queries.getMovesAdapter().getEnergyAdapter().decode(longColumn);
      longColumn = cursor.getLong(6);
      Intrinsics.checkNotNull(longColumn);
      row[6] = this.queries.getMovesAdapter().getDamageWindowStartMsAdapter().decode(longColumn);
      longColumn = cursor.getLong(7);
      Intrinsics.checkNotNull(longColumn);
      row[7] = this.queries.getMovesAdapter().getPvpPowerAdapter().decode(longColumn);
      doubleColumn = cursor.getDouble(8);
      Intrinsics.checkNotNull(doubleColumn);
      row[8] = doubleColumn;
      longColumn = cursor.getLong(9);
      Intrinsics.checkNotNull(longColumn);
      row[9] = this.queries.getMovesAdapter().getPvpEnergyAdapter().decode(longColumn);
      // Columns 10 to 29 are text and need no adapter. Their language order is whatever order the
      // query selects them in.
      String stringColumn = cursor.getString(10);
      Intrinsics.checkNotNull(stringColumn);
      row[10] = stringColumn;
      stringColumn = cursor.getString(11);
      Intrinsics.checkNotNull(stringColumn);
      row[11] = stringColumn;
      stringColumn = cursor.getString(12);
      Intrinsics.checkNotNull(stringColumn);
      row[12] = stringColumn;
      stringColumn = cursor.getString(13);
      Intrinsics.checkNotNull(stringColumn);
      row[13] = stringColumn;
      stringColumn = cursor.getString(14);
      Intrinsics.checkNotNull(stringColumn);
      row[14] = stringColumn;
      stringColumn = cursor.getString(15);
      Intrinsics.checkNotNull(stringColumn);
      row[15] = stringColumn;
      stringColumn = cursor.getString(16);
      Intrinsics.checkNotNull(stringColumn);
      row[16] = stringColumn;
      stringColumn = cursor.getString(17);
      Intrinsics.checkNotNull(stringColumn);
      row[17] = stringColumn;
      stringColumn = cursor.getString(18);
      Intrinsics.checkNotNull(stringColumn);
      row[18] = stringColumn;
      stringColumn = cursor.getString(19);
      Intrinsics.checkNotNull(stringColumn);
      row[19] = stringColumn;
      stringColumn = cursor.getString(20);
      Intrinsics.checkNotNull(stringColumn);
      row[20] = stringColumn;
      stringColumn = cursor.getString(21);
      Intrinsics.checkNotNull(stringColumn);
      row[21] = stringColumn;
      stringColumn = cursor.getString(22);
      Intrinsics.checkNotNull(stringColumn);
      row[22] = stringColumn;
      stringColumn = cursor.getString(23);
      Intrinsics.checkNotNull(stringColumn);
      row[23] = stringColumn;
      stringColumn = cursor.getString(24);
      Intrinsics.checkNotNull(stringColumn);
      row[24] = stringColumn;
      stringColumn = cursor.getString(25);
      Intrinsics.checkNotNull(stringColumn);
      row[25] = stringColumn;
      stringColumn = cursor.getString(26);
      Intrinsics.checkNotNull(stringColumn);
      row[26] = stringColumn;
      stringColumn = cursor.getString(27);
      Intrinsics.checkNotNull(stringColumn);
      row[27] = stringColumn;
      stringColumn = cursor.getString(28);
      Intrinsics.checkNotNull(stringColumn);
      row[28] = stringColumn;
      stringColumn = cursor.getString(29);
      Intrinsics.checkNotNull(stringColumn);
      row[29] = stringColumn;
      // The factory's result is passed back unchanged, typed as Object.
      return rowFactory.invoke(row);
   }

   @Override
   public Object invoke(Object p1) {
      return this.mapLocalization((SqlCursor)p1);
   }
}
