package app.data.gamestats;

import e2.SqlCursor;
import y8.Function1;
import z8.Intrinsics;
import z8.Lambda;

/**
 * Returns column 0 as a Long by itself; it keeps no state, so one shared INSTANCE is enough.
 */
final class IdRowReader extends Lambda implements Function1 {
   public static final IdRowReader INSTANCE = new IdRowReader();

   IdRowReader() {
      super(1);
   }

   public final Long readId(SqlCursor cursor) {
      Intrinsics.h(cursor, "cursor");
      Long id = cursor.getLong(0);
      Intrinsics.e(id);
      return id;
   }

   @Override
   public Object invoke(Object p1) {
      return this.readId((SqlCursor)p1);
   }
}
