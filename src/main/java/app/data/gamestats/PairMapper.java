/*
 * Reads the first two columns of a cursor row as longs and passes them, in that order, to a
 * supplied two-argument factory, returning the factory's result.
 */
package app.data.gamestats;

import app.cash.sqldelight.db.SqlCursor;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PairMapper extends Lambda implements Function1 {
   final Function2 pairFactory;

   PairMapper(Function2 pairFactory) {
      super(1);
      this.pairFactory = pairFactory;
   }

   public final Object mapPair(SqlCursor cursor) {
      Intrinsics.checkNotNullParameter(cursor, "cursor");
      Function2 pairFactory = this.pairFactory;
      Long first = cursor.getLong(0);
      // Both columns must be non-null. A NULL in either one throws before the factory runs.
      Intrinsics.checkNotNull(first);
      Long second = cursor.getLong(1);
      Intrinsics.checkNotNull(second);
      return pairFactory.invoke(first, second);
   }

   @Override
   public Object invoke(Object p1) {
      return this.mapPair((SqlCursor)p1);
   }
}
