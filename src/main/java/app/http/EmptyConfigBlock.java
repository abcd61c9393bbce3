/*
 * Default engine configure block, held by ClientConfig and passed to the engine factory in
 * HttpClientCreator; it changes nothing, but invoke casts its argument, so any other type throws
 * ClassCastException.
 */
package app.http;

import kotlin.Unit;

import io.ktor.client.engine.HttpClientEngineConfig;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class EmptyConfigBlock extends Lambda implements Function1 {
    public static final EmptyConfigBlock instance = new EmptyConfigBlock();

    // Leaves the engine config unchanged
    public final void apply(HttpClientEngineConfig config) {
    }

    EmptyConfigBlock() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        this.apply((HttpClientEngineConfig) o);
        return Unit.INSTANCE;
    }
}
