package com.evnorix.calcy.calc;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.JsonBuilder;

/**
 * Configuration lambda for a Json built from Json.Default; it passes true to the builder's d. The
 * single INSTANCE is shared.
 */
final class JsonDefaultsOn extends Lambda implements Function1 {

    public static final JsonDefaultsOn INSTANCE = new JsonDefaultsOn();

    public final void configure(JsonBuilder $this$Json) {
        Intrinsics.checkNotNullParameter($this$Json, "$this$Json");
        $this$Json.d(true);
    }

    @Override
    public Object invoke(Object builder) {
        this.configure((JsonBuilder) builder);
        return Unit.INSTANCE;
    }

    JsonDefaultsOn() {
        super(1);
    }
}
