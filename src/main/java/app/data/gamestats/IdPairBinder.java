package app.data.gamestats;

import e2.SqlPreparedStatement;
import l8.Unit;
import y8.Function1;
import z8.Intrinsics;
import z8.Lambda;

/**
 * Holds a FastMoveEntry and supplies its two ids to a statement in a fixed order.
 */
final class IdPairBinder extends Lambda implements Function1 {
   final FastMoveEntry entry;

   IdPairBinder(FastMoveEntry entry) {
      super(1);
      this.entry = entry;
   }

   public final void bindArgs(SqlPreparedStatement $this$execute) {
      Intrinsics.h($this$execute, "$this$execute");
      // Index 0 takes the first id and index 1 the second; swapping them swaps the values.
      $this$execute.c(0, this.entry.getFirstId());
      $this$execute.c(1, this.entry.getSecondId());
   }

   @Override
   public Object invoke(Object p1) {
      this.bindArgs((SqlPreparedStatement)p1);
      return Unit.INSTANCE;
   }
}
