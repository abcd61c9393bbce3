/*
 * Configures a kotlinx Json builder so that keys with no matching property are skipped rather than
 * rejected; the single INSTANCE is passed as the builder block when a Json is created.
 */
package com.evnorix.calcy.gamestats.serverdata;

import kotlin.Unit;

import kotlinx.serialization.json.JsonBuilder;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class IgnoreUnknownKeysJsonConfig extends Lambda implements Function1 {
   public static final IgnoreUnknownKeysJsonConfig INSTANCE = new IgnoreUnknownKeysJsonConfig();

   IgnoreUnknownKeysJsonConfig() {
      super(1);
   }

   /**
    * Sets the builder's ignoreUnknownKeys flag to true; lenientJson in ServerResponseQuariTix is built with
    * this.
    */
   public final void invoke(JsonBuilder builder) {
      Intrinsics.checkNotNullParameter(builder, "$this$Json");
      builder.setIgnoreUnknownKeys(true);
   }

   @Override
   public Object invoke(Object o) {
      // Casting to JsonBuilder makes any other argument type fail with ClassCastException; Unit is
      // returned because Function1 needs a result.
      invoke((JsonBuilder) o);
      return Unit.INSTANCE;
   }
}
