/*
 * Supplies a one-argument Kotlin function that takes a JsonBuilder and turns on ignoreUnknownKeys.
 * invoke casts its argument, calls configure and returns Unit, so a Json built with this block
 * skips unrecognized keys instead of failing.
 */
package com.evnorix.calcy.gamestats.serverdata;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.JsonBuilder;

/** Builder block applied when creating the Json instance of TemporaryEvolutionUpdate. */
final class JsonConfigBlock extends Lambda implements Function1 {
    public static final JsonConfigBlock INSTANCE = new JsonConfigBlock();

    public final void configure(JsonBuilder builder) {
        builder.setIgnoreUnknownKeys(true);
    }

    JsonConfigBlock() {
        // Arity 1 matches the single builder argument that invoke receives.
        super(1);
    }

    @Override
    public Object invoke(Object builder) {
        this.configure((JsonBuilder) builder);
        return Unit.INSTANCE;
    }
}
