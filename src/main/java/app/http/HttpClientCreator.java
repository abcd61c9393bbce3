/*
 * Builds an HttpClient: the caller's block fills a fresh ClientConfig, the engine comes from the
 * factory with the config's engine configure block, and the client wraps that engine and config. A
 * handler on the client's Job then ties the engine's lifetime to the client's.
 */
package app.http;

import java.util.Objects;

import kotlinx.coroutines.Job;

import kotlin.Unit;

import io.ktor.client.engine.HttpClientEngineFactory;

import kotlin.coroutines.CoroutineContext;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;
import io.ktor.client.engine.HttpClientEngine;


public abstract class HttpClientCreator {


    public static final HttpClient buildClient(HttpClientEngineFactory engineFactory, Function1 block) {
        ClientConfig config = new ClientConfig();
        // The block runs first because the engine and client read config after it.
        block.invoke(config);
        final HttpClientEngine engine = engineFactory.a(config.getConfigure());
        HttpClient client = new HttpClient(engine, config, true);
        CoroutineContext.Element job = client.getCoroutineContext().e(Job.Key);
        // Throws NullPointerException when the client's context holds no Job.
        Objects.requireNonNull(job);

        // Closes the engine once the client's job completes
        final class EngineCloser extends Lambda implements Function1 {
            EngineCloser() {
                super(1);
            }

            public final void closeEngine(Throwable cause) {
                try {
                    engine.close();
                } catch (Throwable e) {
                    // Rethrows any failure from close unchanged, checked ones included, without
                    // wrapping.
                    throw sneakyThrow(e);
                }
            }

            @Override
            public Object invoke(Object o) {
                this.closeEngine((Throwable) o);
                return Unit.INSTANCE;
            }
        }
        ((Job) job).U0(new EngineCloser());
        return client;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
