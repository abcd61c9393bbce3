package app.data.gamestats;

import c2.ColumnAdapter;
import e2.SqlCursor;
import y8.Function1;
import y8.Function14;
import z8.Intrinsics;
import z8.Lambda;

/**
 * Maps one fourteen-column row to the factory's result: four numeric ids through the base monsters
 * adapters, then ten names.
 */
final class RowReader14 extends Lambda implements Function1 {
   final Function14 factory;
   final GameStatsQueries queries;

   RowReader14(Function14 factory, GameStatsQueries queries) {
      super(1);
      this.factory = factory;
      this.queries = queries;
   }

   public final Object readRow(SqlCursor cursor) {
      Intrinsics.h(cursor, "cursor");
      Function14 mapper = this.factory;
      ColumnAdapter adapter = GameStatsQueries.getBaseMonstersAdapter(this.queries).getMonsterAdapter();
      Long column = cursor.getLong(0);
      Intrinsics.e(column);
      Object monster = adapter.b(column);
      adapter = GameStatsQueries.getBaseMonstersAdapter(this.queries).getFamilyIdAdapter();
      column = cursor.getLong(1);
      Intrinsics.e(column);
      Object familyId = adapter.b(column);
      adapter = GameStatsQueries.getBaseMonstersAdapter(this.queries).getParentIdAdapter();
      column = cursor.getLong(2);
      Intrinsics.e(column);
      Object parentId = adapter.b(column);
      adapter = GameStatsQueries.getBaseMonstersAdapter(this.queries).getEvolutionNrAdapter();
      column = cursor.getLong(3);
      Intrinsics.e(column);
      Object evolutionNr = adapter.b(column);
      // Names in columns 4 to 13 are read as plain strings in the order EN, DE, ES, FR, IT, JA,
      // KO, BR, RU, TR; all share one type, so reordering columns would swap languages without any
      // error.
      String nameEN = cursor.getString(4);
      Intrinsics.e(nameEN);
      String nameDE = cursor.getString(5);
      Intrinsics.e(nameDE);
      String nameES = cursor.getString(6);
      Intrinsics.e(nameES);
      String nameFR = cursor.getString(7);
      Intrinsics.e(nameFR);
      String nameIT = cursor.getString(8);
      Intrinsics.e(nameIT);
      String nameJA = cursor.getString(9);
      Intrinsics.e(nameJA);
      String nameKO = cursor.getString(10);
      Intrinsics.e(nameKO);
      String nameBR = cursor.getString(11);
      Intrinsics.e(nameBR);
      String nameRU = cursor.getString(12);
      Intrinsics.e(nameRU);
      String nameTR = cursor.getString(13);
      Intrinsics.e(nameTR);
      return mapper.invoke(monster, familyId, parentId, evolutionNr, nameEN, nameDE, nameES, nameFR, nameIT, nameJA, nameKO, nameBR, nameRU, nameTR);
   }

   @Override
   public Object invoke(Object p1) {
      return this.readRow((SqlCursor)p1);
   }
}
