/*
 * Maps one fifteen-column cursor row of temporary-evolution data to an object through the supplied
 * factory. Columns 0 to 8 are required longs decoded by the TemporaryEvolutions column adapters of
 * the queries object. Column 9 is optional and decoded only when present. Columns 10 to 13 are
 * doubles and column 14 is a required boolean. All values are handed to the factory in column
 * order.
 */
package app.data.gamestats;

import app.cash.sqldelight.ColumnAdapter;
import app.cash.sqldelight.db.SqlCursor;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function15;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class RowReader15 extends Lambda implements Function1 {
   /**
    * The factory must accept fifteen positional arguments, and positions 10, 13 and 14 must be
    * able to take null.
    */
   final Function15 factory;
   final GameStatsQueries queries;

   RowReader15(Function15 factory, GameStatsQueries queries) {
      super(1);
      this.factory = factory;
      this.queries = queries;
   }

   public final Object readRow(SqlCursor cursor) {
      Intrinsics.checkNotNullParameter(cursor, "cursor");
      Function15 mapper = this.factory;
      // Each required long column follows the same three steps: select its adapter, read the long
      // at the next index, and reject null before decoding.
      ColumnAdapter adapter = this.queries.getTemporaryEvolutionsAdapter().getMonsterIdAdapter();
      Long column = cursor.getLong(0);
      Intrinsics.checkNotNull(column);
      Object monsterID = adapter.decode(column);
      adapter = this.queries.getTemporaryEvolutionsAdapter().getTempEvoTypeAdapter();
      column = cursor.getLong(1);
      Intrinsics.checkNotNull(column);
      Object temporaryEvolutionIndex = adapter.decode(column);
      adapter = this.queries.getTemporaryEvolutionsAdapter().getEnergyCostInitialAdapter();
      column = cursor.getLong(2);
      Intrinsics.checkNotNull(column);
      Object candyMin = adapter.decode(column);
      adapter = this.queries.getTemporaryEvolutionsAdapter().getEnergyCostAdapter();
      column = cursor.getLong(3);
      Intrinsics.checkNotNull(column);
      Object candyMax = adapter.decode(column);
      adapter = this.queries.getTemporaryEvolutionsAdapter().getBaseAttAdapter();
      column = cursor.getLong(4);
      Intrinsics.checkNotNull(column);
      Object attack = adapter.decode(column);
      adapter = this.queries.getTemporaryEvolutionsAdapter().getBaseDefAdapter();
      column = cursor.getLong(5);
      Intrinsics.checkNotNull(column);
      Object defense = adapter.decode(column);
      adapter = this.queries.getTemporaryEvolutionsAdapter().getBaseStaAdapter();
      column = cursor.getLong(6);
      Intrinsics.checkNotNull(column);
      Object hp = adapter.decode(column);
      adapter = this.queries.getTemporaryEvolutionsAdapter().getTypeAdapter();
      column = cursor.getLong(7);
      Intrinsics.checkNotNull(column);
      Object type1 = adapter.decode(column);
      adapter = this.queries.getTemporaryEvolutionsAdapter().getType2Adapter();
      column = cursor.getLong(8);
      Intrinsics.checkNotNull(column);
      Object type2 = adapter.decode(column);
      // the shadow settings column may be null
      Long shadowSettingsColumn = cursor.getLong(9);
      Integer shadowSettingsId;
      // The adapter is called only for a present value, so a missing value gives the row a null id
      // instead of failing.
      if (shadowSettingsColumn != null) {
         ColumnAdapter shadowSettingsAdapter = this.queries.getTemporaryEvolutionsAdapter().getShadowSettingsIdAdapter();
         long shadowSettingsValue = shadowSettingsColumn.longValue();
         // The decoded value is narrowed with intValue and boxed, so a stored 7 becomes Integer 7.
         shadowSettingsId = ((Number)shadowSettingsAdapter.decode(shadowSettingsValue)).intValue();
      } else {
         shadowSettingsId = null;
      }

      // Columns 10 and 11 must hold doubles, and a null in either stops the mapping with a failed
      // check.
      Double weightMin = cursor.getDouble(10);
      Intrinsics.checkNotNull(weightMin);
      Double weightMax = cursor.getDouble(11);
      Intrinsics.checkNotNull(weightMax);
      // Unlike the weights, heights in columns 12 and 13 get no Intrinsics.checkNotNull call and may reach
      // the factory as null Doubles.
      Double heightMin = cursor.getDouble(12);
      Double heightMax = cursor.getDouble(13);
      // Column 14 is read as a Boolean, must be non-null, and becomes the last factory argument.
      Boolean available = cursor.getBoolean(14);
      Intrinsics.checkNotNull(available);
      return mapper.invoke(monsterID, temporaryEvolutionIndex, candyMin, candyMax, attack, defense, hp, type1, type2, shadowSettingsId, weightMin, weightMax, heightMin, heightMax, available);
   }

   @Override
   public Object invoke(Object p1) {
      return this.readRow((SqlCursor)p1);
   }
}
