package com.evnorix.calcy.gamestats.serverdata;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.JsonBuilder;

/**
 * Builder lambda for QuariTixInfo.jsonCompact, used by toJson(false). It differs from
 * JsonPrettyConfig by setting encodeDefaults to false and leaving prettyPrint off.
 */
final class JsonCompactConfig extends Lambda implements Function1 {
   public static final JsonCompactConfig INSTANCE = new JsonCompactConfig();

   JsonCompactConfig() {
      super(1);
   }

   public final void invoke(JsonBuilder builder) {
      Intrinsics.checkNotNullParameter(builder, "$this$Json");
      builder.setEncodeDefaults(false);
   }

   /**
    * Untyped Function1 entry point that casts the argument and returns Unit.
    */
   @Override
   public Object invoke(Object builder) {
      this.invoke((JsonBuilder)builder);
      return Unit.INSTANCE;
   }
}
