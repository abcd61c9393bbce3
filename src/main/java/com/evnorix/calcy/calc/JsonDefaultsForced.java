/*
 * Supplies the builder action that CupData uses for jsonForced: Json calls invoke with its
 * builder, and configure turns encodeDefaults on so that writeSelf also writes null optional
 * elements.
 */
package com.evnorix.calcy.calc;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.serialization.json.JsonBuilder;

/**
 * Builder action for CupData.jsonForced. It matches JsonDefaultsOff except that encodeDefaults gets true.
 */
final class JsonDefaultsForced extends Lambda implements Function1 {
   public static final JsonDefaultsForced INSTANCE = new JsonDefaultsForced();

   public final void configure(JsonBuilder builder) {
      Intrinsics.checkNotNullParameter(builder, "$this$Json");
      builder.setEncodeDefaults(true);
   }

   @Override
   public Object invoke(Object builder) {
      configure((JsonBuilder) builder);
      return Unit.INSTANCE;
   }

   JsonDefaultsForced() {
      // Arity 1 matches the single builder argument.
      super(1);
   }
}
