/*
 * Sets pretty printing off on a kotlinx.serialization JsonBuilder. Its single instance is the
 * builder block for ArcTrainerLevelConfig's compact Json, which toJsonString uses when pretty is
 * false.
 */
package com.evnorix.calcy.calc;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.JsonBuilder;

final class JsonCompactSetup extends Lambda implements Function1 {
    public static final JsonCompactSetup INSTANCE = new JsonCompactSetup();

    JsonCompactSetup() {
        super(1);
    }

    public final void configure(JsonBuilder jsonBuilder) {
        Intrinsics.checkNotNullParameter(jsonBuilder, "$this$Json");
        jsonBuilder.setPrettyPrint(false);
    }

    @Override
    public Object invoke(Object jsonBuilder) {
        configure((JsonBuilder) jsonBuilder);
        return Unit.INSTANCE;
    }
}
