/*
 * Turns on pretty printing in a kotlinx.serialization JsonBuilder. Its single instance builds the
 * Json behind toJsonString(true), which ArcTrainerLevelConfig.toString also uses.
 */
package com.evnorix.calcy.calc;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.JsonBuilder;

final class JsonPrettySetup extends Lambda implements Function1 {
    public static final JsonPrettySetup INSTANCE = new JsonPrettySetup();

    JsonPrettySetup() {
        super(1);
    }

    public final void configure(JsonBuilder jsonBuilder) {
        Intrinsics.checkNotNullParameter(jsonBuilder, "$this$Json");
        jsonBuilder.setPrettyPrint(true);
    }

    @Override
    public Object invoke(Object jsonBuilder) {
        configure((JsonBuilder) jsonBuilder);
        return Unit.INSTANCE;
    }
}
