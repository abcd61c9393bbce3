package com.evnorix.calcy.calc;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.JsonBuilder;

/**
 * Configuration lambda for a Json built from Json.Default; it sets the builder's encodeDefaults to false. The
 * single INSTANCE is shared.
 */
final class JsonCoerceOff extends Lambda implements Function1 {

    public static final JsonCoerceOff INSTANCE = new JsonCoerceOff();

    public final void configure(JsonBuilder builder) {
        Intrinsics.checkNotNullParameter(builder, "$this$Json");
        builder.setEncodeDefaults(false);
    }

    @Override
    public Object invoke(Object builder) {
        this.configure((JsonBuilder) builder);
        return Unit.INSTANCE;
    }

    JsonCoerceOff() {
        super(1);
    }
}
