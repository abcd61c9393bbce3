package com.evnorix.calcy.calc;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.JsonBuilder;

/**
 * Configuration lambda for a Json built from Json.Default; it sets the builder's encodeDefaults to true. The
 * single INSTANCE is shared.
 */
final class JsonCoerceOn extends Lambda implements Function1 {

    public static final JsonCoerceOn INSTANCE = new JsonCoerceOn();

    public final void configure(JsonBuilder builder) {
        Intrinsics.checkNotNullParameter(builder, "$this$Json");
        builder.setEncodeDefaults(true);
    }

    @Override
    public Object invoke(Object builder) {
        this.configure((JsonBuilder) builder);
        return Unit.INSTANCE;
    }

    JsonCoerceOn() {
        super(1);
    }
}
