/*
 * Configuration passed to the Json builder that turns pretty printing on, giving the indented
 * multi-line output BoxSerialization.toJson uses when its flag is true.
 */
package com.evnorix.calcy.features.renaming;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.JsonBuilder;

final class PrettyJsonConfig extends Lambda<Unit> implements Function1<JsonBuilder, Unit> {
    public static final PrettyJsonConfig INSTANCE = new PrettyJsonConfig();

    PrettyJsonConfig() {
        super(1);
    }

    @Override
    public Unit invoke(JsonBuilder builder) {
        configure(builder);
        return Unit.INSTANCE;
    }

    public final void configure(JsonBuilder builder) {
        // Only prettyPrint changes; all other settings keep the Json.Default values.
        builder.setPrettyPrint(true);
    }
}
