/*
 * Row mapper that pulls two required long columns from a SQLDelight cursor and builds a value from
 * them with the two-argument factory it was given.
 */
package app.data.gamestats;

import app.cash.sqldelight.db.SqlCursor;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PairReader extends Lambda implements Function1 {
   final Function2 pairFactory;

   PairReader(Function2 pairFactory) {
      super(1);
      this.pairFactory = pairFactory;
   }

   /**
    * A NULL in column 0 or 1 throws before the factory runs. Otherwise the two Long values are
    * passed in column order, and the factory's return value is the row result.
    */
   public final Object readPair(SqlCursor cursor) {
      Intrinsics.checkNotNullParameter(cursor, "cursor");
      Function2 factory = this.pairFactory;
      Long first = cursor.getLong(0);
      Intrinsics.checkNotNull(first);
      Long second = cursor.getLong(1);
      Intrinsics.checkNotNull(second);
      return factory.invoke(first, second);
   }

   @Override
   public Object invoke(Object cursor) {
      return this.readPair((SqlCursor)cursor);
   }
}
