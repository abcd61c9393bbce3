/*
 * Supplies the builder action that CupData uses for jsonOff: Json calls invoke with its builder,
 * and configure turns encodeDefaults off so that writeSelf skips null optional elements.
 */
package com.evnorix.calcy.calc;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.serialization.json.JsonBuilder;

/**
 * Builder action for CupData.jsonOff. It matches JsonDefaultsForced except that encodeDefaults gets false.
 */
final class JsonDefaultsOff extends Lambda implements Function1 {
   public static final JsonDefaultsOff INSTANCE = new JsonDefaultsOff();

   public final void configure(JsonBuilder builder) {
      Intrinsics.checkNotNullParameter(builder, "$this$Json");
      builder.setEncodeDefaults(false);
   }

   @Override
   public Object invoke(Object builder) {
      configure((JsonBuilder) builder);
      return Unit.INSTANCE;
   }

   JsonDefaultsOff() {
      // Arity 1 matches the single builder argument.
      super(1);
   }
}
