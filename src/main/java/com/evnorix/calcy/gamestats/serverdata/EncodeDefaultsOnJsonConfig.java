package com.evnorix.calcy.gamestats.serverdata;

import kotlin.Unit;

import kotlinx.serialization.json.JsonBuilder;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class EncodeDefaultsOnJsonConfig extends Lambda implements Function1 {
   public static final EncodeDefaultsOnJsonConfig INSTANCE = new EncodeDefaultsOnJsonConfig();

   EncodeDefaultsOnJsonConfig() {
      super(1);
   }

   /**
    * Sets builder flag encodeDefaults to true; encodingJson is built with it and serves toJson(true) and
    * toString.
    */
   public final void invoke(JsonBuilder builder) {
      Intrinsics.checkNotNullParameter(builder, "$this$Json");
      builder.setEncodeDefaults(true);
   }

   @Override
   public Object invoke(Object o) {
      invoke((JsonBuilder) o);
      return Unit.INSTANCE;
   }
}
