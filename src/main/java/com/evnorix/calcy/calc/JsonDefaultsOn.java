package com.evnorix.calcy.calc;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.serialization.json.JsonBuilder;

/**
 * Builder action for CupData.jsonOn. It sets ignoreUnknownKeys to true and leaves encodeDefaults at the library default.
 */
final class JsonDefaultsOn extends Lambda implements Function1 {
   public static final JsonDefaultsOn INSTANCE = new JsonDefaultsOn();

   public final void configure(JsonBuilder builder) {
      Intrinsics.checkNotNullParameter(builder, "$this$Json");
      builder.setIgnoreUnknownKeys(true);
   }

   @Override
   public Object invoke(Object builder) {
      configure((JsonBuilder) builder);
      return Unit.INSTANCE;
   }

   JsonDefaultsOn() {
      super(1);
   }
}
