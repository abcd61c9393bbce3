/*
 * A single shared one-argument Kotlin lambda turns on ignoreUnknownKeys when invoked with a
 * JsonBuilder and returns Unit. Formats built this way skip JSON keys the target descriptor does
 * not declare instead of failing to decode.
 */
package com.evnorix.calcy.gamestats.serverdata;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.JsonBuilder;

/**
 * Setup for jsonFormat: sets ignoreUnknownKeys on the builder.
 */
final class ArcJsonIgnoreUnknownKeys extends Lambda implements Function1 {
    public static final ArcJsonIgnoreUnknownKeys INSTANCE = new ArcJsonIgnoreUnknownKeys();

    ArcJsonIgnoreUnknownKeys() {
        super(1);
    }

    public final void configure(JsonBuilder builder) {
        Intrinsics.checkNotNullParameter(builder, "$this$Json");
        builder.setIgnoreUnknownKeys(true);
    }

    @Override
    public Object invoke(Object obj) {
        configure((JsonBuilder) obj);
        return Unit.INSTANCE;
    }
}
