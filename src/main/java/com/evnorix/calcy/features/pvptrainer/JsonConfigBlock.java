package com.evnorix.calcy.features.pvptrainer;

import kotlin.Unit;

import kotlinx.serialization.json.JsonBuilder;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;


/**
 * Configuration block applied once when MonsterSeenSerialization builds its json field; it calls
 * setIgnoreUnknownKeys(true) on the builder.
 */
final class JsonConfigBlock extends Lambda implements Function1 {
    public final static JsonConfigBlock INSTANCE = new JsonConfigBlock();
    JsonConfigBlock() {
        super(1);
    }

    public final void configure(JsonBuilder builder) {
        Intrinsics.checkNotNullParameter(builder, "$this$Json");
        builder.setIgnoreUnknownKeys(true);
    }

    @Override
    public Object invoke(Object o) {
        configure((JsonBuilder) o);
        return Unit.INSTANCE;
    }
}
