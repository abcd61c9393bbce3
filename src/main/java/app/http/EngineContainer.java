/*
 * Service interface that HttpClientFactory loads through ServiceLoader for its default engine.
 */
package app.http;

import io.ktor.client.engine.HttpClientEngineFactory;

public interface EngineContainer {
    HttpClientEngineFactory createEngine();
}
