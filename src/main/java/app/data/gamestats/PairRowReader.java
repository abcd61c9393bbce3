/*
 * A row mapper that reads the first two columns of a cursor row as non-null Longs. It passes them,
 * in order, to a caller-supplied two-argument factory and returns whatever that factory builds.
 */
package app.data.gamestats;

import app.cash.sqldelight.db.SqlCursor;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PairRowReader extends Lambda implements Function1 {
   final Function2 factory;

   PairRowReader(Function2 factory) {
      super(1);
      this.factory = factory;
   }

   public final Object readRow(SqlCursor cursor) {
      Intrinsics.checkNotNullParameter(cursor, "cursor");
      Function2 mapper = this.factory;
      // Both columns are checked before the factory runs, so a null in either column stops the
      // mapping and the factory never sees a null.
      Long first = cursor.getLong(0);
      Intrinsics.checkNotNull(first);
      Long second = cursor.getLong(1);
      Intrinsics.checkNotNull(second);
      return mapper.invoke(first, second);
   }

   @Override
   public Object invoke(Object p1) {
      return this.readRow((SqlCursor)p1);
   }
}
