/*
 * A single shared one-argument Kotlin lambda configures a kotlinx JsonBuilder. invoke casts its
 * argument, applies configure and returns Unit. Because encodeDefaults is on, generated
 * serializers such as PvpLeagueServerConfig.writeFields also write properties whose value equals
 * the declared default.
 */
package com.evnorix.calcy.gamestats.serverdata;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.JsonBuilder;

/**
 * Setup for prettyJsonFormat. It differs from the compactJsonFormat setup by setting encodeDefaults and prettyPrint to true.
 */
final class ArcJsonEncodeDefaultsOn extends Lambda implements Function1 {
    public static final ArcJsonEncodeDefaultsOn INSTANCE = new ArcJsonEncodeDefaultsOn();

    ArcJsonEncodeDefaultsOn() {
        super(1);
    }

    public final void configure(JsonBuilder builder) {
        Intrinsics.checkNotNullParameter(builder, "$this$Json");
        builder.setEncodeDefaults(true);
        builder.setPrettyPrint(true);
    }

    @Override
    public Object invoke(Object obj) {
        configure((JsonBuilder) obj);
        return Unit.INSTANCE;
    }
}
