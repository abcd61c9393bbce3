/*
 * Makes decoding skip input keys that match no element, instead of throwing, while leaving every
 * other inherited setting unchanged.
 */
package com.evnorix.calcy.gamestats.serverdata;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.JsonBuilder;

/**
 * Builder lambda for QuariTixInfo.jsonDefaults. It starts from Json.Default and sets
 * ignoreUnknownKeys to true.
 */
final class JsonDefaultsConfig extends Lambda implements Function1 {
   public static final JsonDefaultsConfig INSTANCE = new JsonDefaultsConfig();

   JsonDefaultsConfig() {
      // Arity 1 records that the lambda takes a single argument, the JsonBuilder.
      super(1);
   }

   public final void invoke(JsonBuilder builder) {
      Intrinsics.checkNotNullParameter(builder, "$this$Json");
      builder.setIgnoreUnknownKeys(true);
   }

   @Override
   public Object invoke(Object builder) {
      // Bridge for untyped Function1 calls; Unit stands for the empty result.
      this.invoke((JsonBuilder)builder);
      return Unit.INSTANCE;
   }
}
