package app.data.gamestats;

import e2.SqlCursor;
import y8.Function1;
import y8.Function11;
import z8.Intrinsics;
import z8.Lambda;

/**
 * Maps one row of eleven text columns, a key then ten language values, to the factory's result in
 * the same order.
 */
final class StringRowReader11 extends Lambda implements Function1 {
   final Function11 factory;

   StringRowReader11(Function11 factory) {
      super(1);
      this.factory = factory;
   }

   public final Object readRow(SqlCursor cursor) {
      Intrinsics.h(cursor, "cursor");
      Function11 mapper = this.factory;
      // Every column is read by index as a String, so a reordered query would swap languages
      // without any error.
      String key = cursor.getString(0);
      Intrinsics.e(key);
      String en = cursor.getString(1);
      Intrinsics.e(en);
      String de = cursor.getString(2);
      Intrinsics.e(de);
      String es = cursor.getString(3);
      Intrinsics.e(es);
      String fr = cursor.getString(4);
      Intrinsics.e(fr);
      String it = cursor.getString(5);
      Intrinsics.e(it);
      String ja = cursor.getString(6);
      Intrinsics.e(ja);
      String ko = cursor.getString(7);
      Intrinsics.e(ko);
      String br = cursor.getString(8);
      Intrinsics.e(br);
      String ru = cursor.getString(9);
      Intrinsics.e(ru);
      String tr = cursor.getString(10);
      Intrinsics.e(tr);
      return mapper.invoke(key, en, de, es, fr, it, ja, ko, br, ru, tr);
   }

   @Override
   public Object invoke(Object p1) {
      return this.readRow((SqlCursor)p1);
   }
}
