/*
 * A Function1 lambda that configures a kotlinx.serialization JsonBuilder to ignore unknown keys;
 * its single CONFIG instance is passed to Json(Json.Default, ...), so decoding tolerates extra
 * fields.
 */
package com.evnorix.calcy.features.pvptrainer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.JsonBuilder;

final class JsonConfig extends Lambda implements Function1 {
    public static final JsonConfig CONFIG = new JsonConfig();

    JsonConfig() {
        super(1);
    }

    public final void configure(JsonBuilder receiver) {
        Intrinsics.checkNotNullParameter(receiver, "$this$Json");
        receiver.setIgnoreUnknownKeys(true);
    }

    @Override
    public Object invoke(Object receiver) {
        configure((JsonBuilder) receiver);
        // Returns Unit because Kotlin callers use this as a (JsonBuilder) -> Unit lambda.
        return Unit.INSTANCE;
    }
}
