package com.evnorix.calcy.gamestats.serverdata;

import kotlin.Unit;

import kotlinx.serialization.json.JsonBuilder;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// Json builder setup that leaves default values out of the output
final class CompactJsonConfig extends Lambda implements Function1 {

    public static final CompactJsonConfig INSTANCE = new CompactJsonConfig();

    CompactJsonConfig() {
        super(1);
    }

    /**
     * The only difference from FullJsonConfig is that encodeDefaults is false here.
     */
    public final void configure(JsonBuilder builder) {
        Intrinsics.checkNotNullParameter(builder, "$this$Json");
        builder.setEncodeDefaults(false);
    }

    @Override
    public Object invoke(Object p1) {
        // p1 must be a JsonBuilder; any other type fails the cast.
        configure((JsonBuilder) p1);
        return Unit.INSTANCE;
    }
}
