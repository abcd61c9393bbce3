package app.data.gamestats;

import e2.SqlCursor;
import y8.Function1;
import y8.Function2;
import z8.Intrinsics;
import z8.Lambda;

/**
 * Reads columns 0 and 1 as Longs and hands them to the factory unconverted, with no adapter in
 * between.
 */
final class PairRowReader extends Lambda implements Function1 {
   final Function2 factory;

   PairRowReader(Function2 factory) {
      super(1);
      this.factory = factory;
   }

   public final Object readRow(SqlCursor cursor) {
      Intrinsics.h(cursor, "cursor");
      Function2 mapper = this.factory;
      Long first = cursor.getLong(0);
      Intrinsics.e(first);
      Long second = cursor.getLong(1);
      Intrinsics.e(second);
      return mapper.invoke(first, second);
   }

   @Override
   public Object invoke(Object p1) {
      return this.readRow((SqlCursor)p1);
   }
}
