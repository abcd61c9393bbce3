/*
 * Maps an eleven-column cursor row of strings to an object through a supplied factory. Column 0
 * holds a key and columns 1 to 10 hold ten translations, all of which must be non-null. No column
 * adapters are involved, so the values reach the factory exactly as the cursor returns them.
 */
package app.data.gamestats;

import app.cash.sqldelight.db.SqlCursor;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function11;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class StringRowReader11 extends Lambda implements Function1 {
   /**
    * The factory receives the eleven strings by position, and the column order key, EN, DE, ES,
    * FR, IT, JA, KO, BR, RU, TR matches LocalizedTextFactory's parameters.
    */
   final Function11 factory;

   StringRowReader11(Function11 factory) {
      super(1);
      this.factory = factory;
   }

   public final Object readRow(SqlCursor cursor) {
      Intrinsics.checkNotNullParameter(cursor, "cursor");
      Function11 mapper = this.factory;
      // The checks run column by column, so a null in an earlier column is reported before any
      // later column is read.
      String key = cursor.getString(0);
      Intrinsics.checkNotNull(key);
      String en = cursor.getString(1);
      Intrinsics.checkNotNull(en);
      String de = cursor.getString(2);
      Intrinsics.checkNotNull(de);
      String es = cursor.getString(3);
      Intrinsics.checkNotNull(es);
      String fr = cursor.getString(4);
      Intrinsics.checkNotNull(fr);
      String it = cursor.getString(5);
      Intrinsics.checkNotNull(it);
      String ja = cursor.getString(6);
      Intrinsics.checkNotNull(ja);
      String ko = cursor.getString(7);
      Intrinsics.checkNotNull(ko);
      String br = cursor.getString(8);
      Intrinsics.checkNotNull(br);
      String ru = cursor.getString(9);
      Intrinsics.checkNotNull(ru);
      String tr = cursor.getString(10);
      Intrinsics.checkNotNull(tr);
      return mapper.invoke(key, en, de, es, fr, it, ja, ko, br, ru, tr);
   }

   @Override
   public Object invoke(Object p1) {
      return this.readRow((SqlCursor)p1);
   }
}
