/*
 * Turns on lenient parsing in a kotlinx.serialization JsonBuilder. Its single instance builds the
 * Json that ArcTrainerLevelConfig.Companion.fromJson uses, so loosely formatted config input can
 * still decode.
 */
package com.evnorix.calcy.calc;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.JsonBuilder;

final class JsonLenientSetup extends Lambda implements Function1 {
    public static final JsonLenientSetup INSTANCE = new JsonLenientSetup();

    JsonLenientSetup() {
        super(1);
    }

    public final void configure(JsonBuilder jsonBuilder) {
        Intrinsics.checkNotNullParameter(jsonBuilder, "$this$Json");
        jsonBuilder.setLenient(true);
    }

    @Override
    public Object invoke(Object jsonBuilder) {
        configure((JsonBuilder) jsonBuilder);
        return Unit.INSTANCE;
    }
}
