/*
 * Statement binder that holds one BaseMonsterTempEvos and, each time it is invoked, writes that
 * pair's two long values into a SQLDelight prepared statement.
 */
package app.data.gamestats;

import app.cash.sqldelight.db.SqlPreparedStatement;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PairBinder extends Lambda implements Function1 {
   final BaseMonsterTempEvos pair;

   PairBinder(BaseMonsterTempEvos pair) {
      super(1);
      this.pair = pair;
   }

   /**
    * monsterNr goes to parameter 0 and tempEvoId to parameter 1, so the statement's placeholders
    * must expect them in that order. A null statement throws before binding.
    */
   public final void bindPair(SqlPreparedStatement statement) {
      Intrinsics.checkNotNullParameter(statement, "$this$execute");
      statement.bindLong(0, this.pair.getMonsterNr());
      statement.bindLong(1, this.pair.getTempEvoId());
   }

   @Override
   public Object invoke(Object statement) {
      this.bindPair((SqlPreparedStatement)statement);
      return Unit.INSTANCE;
   }
}
