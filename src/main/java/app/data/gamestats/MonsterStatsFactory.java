/*
 * A singleton seven-argument function that builds a PvpMoveBuff from six integer fields and one
 * double, in the constructor's order.
 */
package app.data.gamestats;

import kotlin.jvm.functions.Function7;
import kotlin.jvm.internal.Lambda;

final class MonsterStatsFactory extends Lambda implements Function7 {
   public static final MonsterStatsFactory INSTANCE = new MonsterStatsFactory();

   MonsterStatsFactory() {
      super(7);
   }

   public final PvpMoveBuff create(int id, int move, int attackerAttackBuff, int attackerDefenseBuff, int defenderAttackBuff, int defenderDefenseBuff, double percent) {
      return new PvpMoveBuff(id, move, attackerAttackBuff, attackerDefenseBuff, defenderAttackBuff, defenderDefenseBuff, percent);
   }

   @Override
   public Object invoke(Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7) {
      // The first six arguments are unboxed with intValue and the seventh with doubleValue, so an
      // integer Number such as 30 in the last position becomes 30.0.
      return this.create(((Number)p1).intValue(), ((Number)p2).intValue(), ((Number)p3).intValue(), ((Number)p4).intValue(), ((Number)p5).intValue(), ((Number)p6).intValue(), ((Number)p7).doubleValue());
   }
}
