package com.evnorix.calcy.gamestats.serverdata;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.JsonBuilder;

/**
 * Setup for compactJsonFormat. It differs from the prettyJsonFormat setup by setting encodeDefaults to false and leaving prettyPrint off.
 */
final class ArcJsonEncodeDefaultsOff extends Lambda implements Function1 {
    public static final ArcJsonEncodeDefaultsOff INSTANCE = new ArcJsonEncodeDefaultsOff();

    ArcJsonEncodeDefaultsOff() {
        super(1);
    }

    public final void configure(JsonBuilder builder) {
        Intrinsics.checkNotNullParameter(builder, "$this$Json");
        builder.setEncodeDefaults(false);
    }

    @Override
    public Object invoke(Object obj) {
        configure((JsonBuilder) obj);
        return Unit.INSTANCE;
    }
}
