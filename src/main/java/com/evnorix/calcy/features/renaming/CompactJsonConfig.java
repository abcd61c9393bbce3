/*
 * Configuration passed to the Json builder that turns pretty printing off, giving the single-line
 * output BoxSerialization.toJson uses when its flag is false.
 */
package com.evnorix.calcy.features.renaming;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.JsonBuilder;

final class CompactJsonConfig extends Lambda<Unit> implements Function1<JsonBuilder, Unit> {
    public static final CompactJsonConfig INSTANCE = new CompactJsonConfig();

    CompactJsonConfig() {
        // The 1 given to Lambda is the function's arity, one JsonBuilder argument.
        super(1);
    }

    @Override
    public Unit invoke(JsonBuilder builder) {
        configure(builder);
        return Unit.INSTANCE;
    }

    public final void configure(JsonBuilder builder) {
        builder.setPrettyPrint(false);
    }
}
