/*
 * Picks a default engine once, in the static initializer, from the EngineContainer services on the
 * classpath; createClient then builds every client on that engine through HttpClientCreator. Class
 * loading fails with IllegalStateException when no container is found or the first one returns
 * null.
 */
package app.http;

import java.util.List;
import java.util.ServiceLoader;

import io.ktor.client.engine.HttpClientEngineFactory;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function1;

public abstract class HttpClientFactory {
    private static final List engineFactories;
    private static final HttpClientEngineFactory defaultEngine;

    public static final HttpClient createClient(Function1 block) {
        return HttpClientCreator.buildClient(defaultEngine, block);
    }

    static {
        ServiceLoader loader = ServiceLoader.load(EngineContainer.class, EngineContainer.class.getClassLoader());
        engineFactories = CollectionsKt.toList(loader);
        // Only the first service found is used; when there are several, the ServiceLoader order
        // decides.
        EngineContainer container = (EngineContainer) CollectionsKt.firstOrNull(engineFactories);
        HttpClientEngineFactory engine;
        if (container == null || (engine = container.createEngine()) == null) {
            throw new IllegalStateException("Failed to find HTTP client engine implementation in the classpath: consider adding client engine dependency. See https://ktor.io/docs/http-client-engines.html".toString());
        }
        defaultEngine = engine;
    }
}
