/*
 * A singleton row mapper that reads the first column of a cursor row as a non-null Long.
 */
package app.data.gamestats;

import app.cash.sqldelight.db.SqlCursor;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class IdRowReader extends Lambda implements Function1 {
   public static final IdRowReader INSTANCE = new IdRowReader();

   IdRowReader() {
      super(1);
   }

   public final Long readId(SqlCursor cursor) {
      Intrinsics.checkNotNullParameter(cursor, "cursor");
      // A null in column 0 fails the next check instead of being returned, so the query must never
      // yield null here.
      Long id = cursor.getLong(0);
      Intrinsics.checkNotNull(id);
      return id;
   }

   @Override
   public Object invoke(Object p1) {
      return this.readId((SqlCursor)p1);
   }
}
