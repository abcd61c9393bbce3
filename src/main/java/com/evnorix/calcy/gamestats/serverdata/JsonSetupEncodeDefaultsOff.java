package com.evnorix.calcy.gamestats.serverdata;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.JsonBuilder;

/**
 * Builder setup for jsonWithoutDefaults, used by encode(false). It only sets encodeDefaults to false; otherwise it
 * matches JsonSetupEncodeDefaultsOn.
 */
final class JsonSetupEncodeDefaultsOff extends Lambda implements Function1 {
    public static final JsonSetupEncodeDefaultsOff INSTANCE = new JsonSetupEncodeDefaultsOff();

    JsonSetupEncodeDefaultsOff() {
        super(1);
    }

    public final void invoke(JsonBuilder receiver) {
        Intrinsics.checkNotNullParameter(receiver, "$this$Json");
        receiver.setEncodeDefaults(false);
    }

    @Override
    public Object invoke(Object o) {
        invoke((JsonBuilder) o);
        return Unit.INSTANCE;
    }
}
