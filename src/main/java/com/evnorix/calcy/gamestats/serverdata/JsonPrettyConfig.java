package com.evnorix.calcy.gamestats.serverdata;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.JsonBuilder;

/**
 * Builder lambda for QuariTixInfo.jsonPretty, used by toJson(true) and so by toString(). It
 * sets encodeDefaults and prettyPrint to true.
 */
final class JsonPrettyConfig extends Lambda implements Function1 {
   public static final JsonPrettyConfig INSTANCE = new JsonPrettyConfig();

   JsonPrettyConfig() {
      super(1);
   }

   public final void invoke(JsonBuilder builder) {
      Intrinsics.checkNotNullParameter(builder, "$this$Json");
      builder.setEncodeDefaults(true);
      builder.setPrettyPrint(true);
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
