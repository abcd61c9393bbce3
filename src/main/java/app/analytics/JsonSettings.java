package app.analytics;

import l8.Unit;

import w9.JsonBuilder;

import y8.Function1;

import z8.Lambda;

/**
 * Stateless singleton used when building the Json in ServerClient, so every client shares one
 * configuration.
 */
final class JsonSettings extends Lambda implements Function1 {
    public static final JsonSettings INSTANCE = new JsonSettings();

    JsonSettings() {
        super(1);
    }

    public final void configure(JsonBuilder builder) {
        builder.d(true);
    }

    @Override
    public Object invoke(Object obj) {
        configure((JsonBuilder) obj);
        return Unit.INSTANCE;
    }
}
