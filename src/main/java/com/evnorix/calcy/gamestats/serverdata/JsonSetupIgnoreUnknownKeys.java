package com.evnorix.calcy.gamestats.serverdata;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.JsonBuilder;

/**
 * Builder setup for jsonDefault, applied once in the PokeStatsServer static initializer. It only
 * sets ignoreUnknownKeys to true.
 */
final class JsonSetupIgnoreUnknownKeys extends Lambda implements Function1 {
    public static final JsonSetupIgnoreUnknownKeys INSTANCE = new JsonSetupIgnoreUnknownKeys();

    JsonSetupIgnoreUnknownKeys() {
        super(1);
    }

    public final void invoke(JsonBuilder receiver) {
        Intrinsics.checkNotNullParameter(receiver, "$this$Json");
        receiver.setIgnoreUnknownKeys(true);
    }

    @Override
    public Object invoke(Object o) {
        invoke((JsonBuilder) o);
        return Unit.INSTANCE;
    }
}
