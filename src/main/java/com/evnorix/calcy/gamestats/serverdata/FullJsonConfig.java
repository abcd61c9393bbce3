package com.evnorix.calcy.gamestats.serverdata;

import kotlin.Unit;

import kotlinx.serialization.json.JsonBuilder;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// Json builder setup that writes default values too
final class FullJsonConfig extends Lambda implements Function1 {

    public static final FullJsonConfig INSTANCE = new FullJsonConfig();

    FullJsonConfig() {
        super(1);
    }

    /**
     * The only difference from CompactJsonConfig is that encodeDefaults is true here.
     */
    public final void configure(JsonBuilder builder) {
        Intrinsics.checkNotNullParameter(builder, "$this$Json");
        builder.setEncodeDefaults(true);
    }

    @Override
    public Object invoke(Object p1) {
        configure((JsonBuilder) p1);
        return Unit.INSTANCE;
    }
}
