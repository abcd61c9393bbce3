/*
 * Holds one shared stateless Kotlin lambda that a Json builder call applies to its JsonBuilder
 * receiver; the typed invoke does the work and the erased bridge forwards to it.
 */
package com.evnorix.calcy.gamestats.serverdata;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.JsonBuilder;

/**
 * Builder setup for jsonWithDefaults, used by encode(true) and toString. It only sets encodeDefaults to true.
 */
final class JsonSetupEncodeDefaultsOn extends Lambda implements Function1 {
    public static final JsonSetupEncodeDefaultsOn INSTANCE = new JsonSetupEncodeDefaultsOn();

    JsonSetupEncodeDefaultsOn() {
        // Arity 1 matches Function1.
        super(1);
    }

    public final void invoke(JsonBuilder receiver) {
        Intrinsics.checkNotNullParameter(receiver, "$this$Json");
        receiver.setEncodeDefaults(true);
    }

    @Override
    public Object invoke(Object o) {
        // A non-JsonBuilder argument throws ClassCastException; the return is always Unit.
        invoke((JsonBuilder) o);
        return Unit.INSTANCE;
    }
}
