/*
 * Configuration passed to the Json builder that ignores unknown keys, so BoxSerialization.fromJson
 * reads input with extra fields instead of throwing.
 */
package com.evnorix.calcy.features.renaming;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.JsonBuilder;

final class LenientJsonConfig extends Lambda<Unit> implements Function1<JsonBuilder, Unit> {
    public static final LenientJsonConfig INSTANCE = new LenientJsonConfig();

    LenientJsonConfig() {
        super(1);
    }

    @Override
    public Unit invoke(JsonBuilder builder) {
        // Applies the setting and returns Unit, as a Kotlin lambda returning nothing does.
        configure(builder);
        return Unit.INSTANCE;
    }

    public final void configure(JsonBuilder builder) {
        builder.setIgnoreUnknownKeys(true);
    }
}
