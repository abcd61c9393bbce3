/*
 * Stateless four-argument function that builds an Evolutions row from three required numbers and
 * one nullable Integer.
 */
package app.data.gamestats;

import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;

final class RowFactory extends Lambda implements Function4 {
   public static final RowFactory INSTANCE = new RowFactory();

   RowFactory() {
      super(4);
   }

   public final Evolutions newRow(int startId, int evoId, int candyCost, Integer purifiedCandyCost) {
      return new Evolutions(startId, evoId, candyCost, purifiedCandyCost);
   }

   /**
    * The first three arguments are narrowed with intValue, so a Long of 4294967297 keeps only its
    * low 32 bits and becomes 1. The fourth must be an Integer or null, and a null is passed on
    * unchanged.
    */
   @Override
   public Object invoke(Object startId, Object evoId, Object candyCost, Object purifiedCandyCost) {
      return this.newRow(((Number)startId).intValue(), ((Number)evoId).intValue(), ((Number)candyCost).intValue(), (Integer)purifiedCandyCost);
   }
}
