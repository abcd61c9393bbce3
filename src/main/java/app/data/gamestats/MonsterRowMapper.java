/*
 * Reads one cursor row into a thirty-slot array and hands it to a supplied factory to build the
 * result. Long columns are decoded through the monster adapters held by the queries object, while
 * double, boolean and text columns are copied as read, and each slot index equals its column
 * index. Columns 7, 17 and 18 are the only ones allowed to be NULL. Every other column is checked,
 * and a NULL there stops the mapping with an exception.
 */
package app.data.gamestats;

import app.cash.sqldelight.db.SqlCursor;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.FunctionN;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class MonsterRowMapper extends Lambda implements Function1 {
   /**
    * Must accept thirty values in column order. MonsterRowFactory.invoke, for instance, expects
    * null-capable values at slots 7, 17 and 18.
    */
   final FunctionN rowFactory;
   final GameStatsQueries queries;

   MonsterRowMapper(FunctionN rowFactory, GameStatsQueries queries) {
      super(1);
      this.rowFactory = rowFactory;
      this.queries = queries;
   }

   public final Object mapRow(SqlCursor cursor) {
      Intrinsics.checkNotNullParameter(cursor, "cursor");
      FunctionN rowFactory = this.rowFactory;
      // Thirty slots, one per selected column; a factory such as MonsterRowFactory rejects any
      // other length.
      Object[] row = new Object[30];
      Long longColumn = cursor.getLong(0);
      Intrinsics.checkNotNull(longColumn);
      row[0] = this.queries.getMonstersAdapter().getIdAdapter().decode(longColumn);
      longColumn = cursor.getLong(1);
      Intrinsics.checkNotNull(longColumn);
      row[1] = this.queries.getMonstersAdapter().getBaseAttAdapter().decode(longColumn);
      longColumn = cursor.getLong(2);
      Intrinsics.checkNotNull(longColumn);
      row[2] = this.queries.getMonstersAdapter().getBaseDefAdapter().decode(longColumn);
      longColumn = cursor.getLong(3);
      Intrinsics.checkNotNull(longColumn);
      row[3] = this.queries.getMonstersAdapter().getBaseStaAdapter().decode(longColumn);
      // Columns 4 and 5 are doubles stored without an adapter.
      Double doubleColumn = cursor.getDouble(4);
      Intrinsics.checkNotNull(doubleColumn);
      row[4] = doubleColumn;
      doubleColumn = cursor.getDouble(5);
      Intrinsics.checkNotNull(doubleColumn);
      row[5] = doubleColumn;
      longColumn = cursor.getLong(6);
      Intrinsics.checkNotNull(longColumn);
      row[6] = this.queries.getMonstersAdapter().getNumberAdapter().decode(longColumn);
      // the shadow settings id column is nullable
      Long shadowColumn = cursor.getLong(7);
      Integer shadowSettingsId;
      if (shadowColumn != null) {
         long rawId = shadowColumn.longValue();
         // A present value is decoded through its adapter and narrowed to an Integer, which
         // matches the Integer that MonsterRowFactory reads from slot 7. A decoded value beyond
         // the int range would wrap.
         shadowSettingsId = ((Number)this.queries.getMonstersAdapter().getShadowSettingsIdAdapter().decode(rawId)).intValue();
      } else {
         // NULL is kept as null here instead of being rejected as in the neighbouring columns.
         shadowSettingsId = null;
      }

      row[7] = shadowSettingsId;
      longColumn = cursor.getLong(8);
      Intrinsics.checkNotNull(longColumn);
      row[8] = this.queries.getMonstersAdapter().getType1Adapter().decode(longColumn);
      longColumn = cursor.getLong(9);
      Intrinsics.checkNotNull(longColumn);
      row[9] = this.queries.getMonstersAdapter().getType2Adapter().decode(longColumn);
      longColumn = cursor.getLong(10);
      Intrinsics.checkNotNull(longColumn);
      row[10] = this.queries.getMonstersAdapter().getMonsterClassAdapter().decode(longColumn);
      doubleColumn = cursor.getDouble(11);
      Intrinsics.checkNotNull(doubleColumn);
      row[11] = doubleColumn;
      doubleColumn = cursor.getDouble(12);
      Intrinsics.checkNotNull(doubleColumn);
      row[12] = doubleColumn;
      doubleColumn = cursor.getDouble(13);
      Intrinsics.checkNotNull(doubleColumn);
      row[13] = doubleColumn;
      longColumn = cursor.getLong(14);
      Intrinsics.checkNotNull(longColumn);
      row[14] = this.queries.getMonstersAdapter().getRaidTierIdAdapter().decode(longColumn);
      doubleColumn = cursor.getDouble(15);
      Intrinsics.checkNotNull(doubleColumn);
      row[15] = doubleColumn;
      doubleColumn = cursor.getDouble(16);
      Intrinsics.checkNotNull(doubleColumn);
      row[16] = doubleColumn;
      // Columns 17 and 18 have no null check, so a NULL column becomes a null slot.
      // MonsterRowFactory accepts this because those parameters are boxed Double.
      row[17] = cursor.getDouble(17);
      row[18] = cursor.getDouble(18);
      // The boolean column must be present. It is stored boxed, and a null would otherwise fail
      // when MonsterRowFactory unboxes it.
      Boolean booleanColumn = cursor.getBoolean(19);
      Intrinsics.checkNotNull(booleanColumn);
      row[19] = booleanColumn;
      // Columns 20 to 29 are text. Each must be non-null, matching the ten name checks in
      // MonsterRowFactory.createRow.
      String stringColumn = cursor.getString(20);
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
      // Whatever the factory returns is passed back as Object.
      return rowFactory.invoke(row);
   }

   @Override
   public Object invoke(Object p1) {
      return this.mapRow((SqlCursor)p1);
   }
}
