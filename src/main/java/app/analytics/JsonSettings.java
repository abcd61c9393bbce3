/*
 * Configures the Json instance in ServerClient to skip object keys that have no matching element,
 * so extra fields in a server response do not make decoding fail.
 */
package app.analytics;

import kotlin.Unit;

import kotlinx.serialization.json.JsonBuilder;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class JsonSettings extends Lambda implements Function1 {
    public static final JsonSettings INSTANCE = new JsonSettings();

    JsonSettings() {
        super(1);
    }

    public final void configure(JsonBuilder builder) {
        builder.setIgnoreUnknownKeys(true);
    }

    @Override
    public Object invoke(Object builder) {
        configure((JsonBuilder) builder);
        return Unit.INSTANCE;
    }
}
