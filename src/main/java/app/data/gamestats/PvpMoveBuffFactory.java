/*
 * A singleton fifteen-argument function that builds a TemporaryEvolutions record. Its parameter
 * order matches the column order that RowReader15 reads, including the nullable shadow settings id
 * and the nullable heights.
 */
package app.data.gamestats;

import kotlin.jvm.functions.Function15;
import kotlin.jvm.internal.Lambda;

final class PvpMoveBuffFactory extends Lambda implements Function15 {
   public static final PvpMoveBuffFactory INSTANCE = new PvpMoveBuffFactory();

   PvpMoveBuffFactory() {
      super(15);
   }

   /**
    * shadowSettingsId, minHeight and maxHeight are boxed types and may be null, while every other
    * value is a primitive and must be present.
    */
   public final TemporaryEvolutions create(int monsterId, int tempEvoType, int energyCostInitial, int energyCost, int baseAtt, int baseDef, int baseSta, int type, int type2, Integer shadowSettingsId, double dexHeight, double dexWeight, Double minHeight, Double maxHeight, boolean released) {
      return new TemporaryEvolutions(monsterId, tempEvoType, energyCostInitial, energyCost, baseAtt, baseDef, baseSta, type, type2, shadowSettingsId, dexHeight, dexWeight, minHeight, maxHeight, released);
   }

   @Override
   public Object invoke(Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7, Object p8, Object p9, Object p10, Object p11, Object p12, Object p13, Object p14, Object p15) {
      // Arguments 10, 13 and 14 are cast rather than unboxed, so a null passes through. Argument
      // 15 is auto-unboxed from Boolean and throws on null.
      return this.create(((Number)p1).intValue(), ((Number)p2).intValue(), ((Number)p3).intValue(), ((Number)p4).intValue(), ((Number)p5).intValue(), ((Number)p6).intValue(), ((Number)p7).intValue(), ((Number)p8).intValue(), ((Number)p9).intValue(), (Integer)p10, ((Number)p11).doubleValue(), ((Number)p12).doubleValue(), (Double)p13, (Double)p14, (Boolean)p15);
   }
}
