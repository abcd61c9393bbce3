package app.http;

import java.util.List;
import java.util.ServiceLoader;

import m7.h_2;

import m8.o_2;

import y8.l_2;

public abstract class HttpClientFactory {
    private static final List engineFactories;
    private static final h_2 defaultEngine;

    public static final HttpClient createClient(l_2 block) {
        return HttpClientCreator.buildClient(defaultEngine, block);
    }

    static {
        // Searches this interface's class loader, so providers must be visible to it.
        ServiceLoader loader = ServiceLoader.load(EngineContainer.class, EngineContainer.class.getClassLoader());
        engineFactories = o_2.J0(loader);
        EngineContainer container = (EngineContainer) o_2.Z(engineFactories);
        h_2 engine;
        // Throwing here aborts class initialization. Later uses then throw NoClassDefFoundError,
        // so no client can be created.
        if (container == null || (engine = container.createEngine()) == null) {
            throw new IllegalStateException("Failed to find HTTP client engine implementation in the classpath: consider adding client engine dependency. See https://ktor.io/docs/http-client-engines.html".toString());
        }
        defaultEngine = engine;
    }
}
