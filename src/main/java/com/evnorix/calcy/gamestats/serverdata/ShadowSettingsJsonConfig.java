package com.evnorix.calcy.gamestats.serverdata;

import kotlin.Unit;

import kotlinx.serialization.json.JsonBuilder;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ShadowSettingsJsonConfig extends Lambda implements Function1 {
   public static final ShadowSettingsJsonConfig INSTANCE = new ShadowSettingsJsonConfig();

   ShadowSettingsJsonConfig() {
      super(1);
   }

   /**
    * Sets the same builder flag ignoreUnknownKeys to true as IgnoreUnknownKeysJsonConfig; the json field of
    * ShadowSettingsUpdate is built with it.
    */
   public final void invoke(JsonBuilder builder) {
      Intrinsics.checkNotNullParameter(builder, "$this$Json");
      builder.setIgnoreUnknownKeys(true);
   }

   @Override
   public Object invoke(Object o) {
      invoke((JsonBuilder) o);
      return Unit.INSTANCE;
   }
}
