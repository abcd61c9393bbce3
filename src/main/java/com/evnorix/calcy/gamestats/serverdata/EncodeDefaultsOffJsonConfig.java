package com.evnorix.calcy.gamestats.serverdata;

import kotlin.Unit;

import kotlinx.serialization.json.JsonBuilder;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class EncodeDefaultsOffJsonConfig extends Lambda implements Function1 {
   public static final EncodeDefaultsOffJsonConfig INSTANCE = new EncodeDefaultsOffJsonConfig();

   EncodeDefaultsOffJsonConfig() {
      super(1);
   }

   /**
    * Same builder flag encodeDefaults as EncodeDefaultsOnJsonConfig but set to false; compactJson, used by
    * toJson(false), is built with it.
    */
   public final void invoke(JsonBuilder builder) {
      Intrinsics.checkNotNullParameter(builder, "$this$Json");
      builder.setEncodeDefaults(false);
   }

   @Override
   public Object invoke(Object o) {
      invoke((JsonBuilder) o);
      return Unit.INSTANCE;
   }
}
