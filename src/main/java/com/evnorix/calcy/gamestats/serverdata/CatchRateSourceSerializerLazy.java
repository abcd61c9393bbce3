/*
 * Serves as the initializer for CatchRateSource's lazy serializer. invoke builds a simple enum
 * serializer, under CatchRateSource's qualified name, over every value of that enum.
 */
package com.evnorix.calcy.gamestats.serverdata;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.EnumsKt;

final class CatchRateSourceSerializerLazy extends Lambda implements Function0 {
   public static final CatchRateSourceSerializerLazy INSTANCE = new CatchRateSourceSerializerLazy();

   CatchRateSourceSerializerLazy() {
      super(0);
   }

   @Override
   public final KSerializer invoke() {
      return EnumsKt.createSimpleEnumSerializer("com.evnorix.calcy.gamestats.serverdata.CatchRateSource", CatchRateSource.values());
   }
}
