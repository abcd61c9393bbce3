package app.http;

import java.util.Objects;

import k9.j1_2;

import l8.f0_2;

import m7.h_2;

import p8.g_2;

import y8.l_2;

import z8.u_2;

public abstract class HttpClientCreator {


    public static final HttpClient buildClient(h_2 engineFactory, l_2 block) {
        ClientConfig config = new ClientConfig();
        // The block runs before the engine is built, so the configure it leaves on the config
        // reaches the engine.
        block.h(config);
        final m7.b_2 engine = engineFactory.a(config.getConfigure());
        HttpClient client = new HttpClient(engine, config, true);
        g_2.b_2 job = client.getCoroutineContext().e(j1_2.W7);
        // The client's context must carry a job, since the engine's shutdown is tied to it.
        Objects.requireNonNull(job);

        // Closes the engine once the client's job completes
        final class EngineCloser extends u_2 implements l_2 {
            EngineCloser() {
                super(1);
            }

            /**
             * The cause is ignored, so the engine closes however the job ends. Close errors are
             * rethrown unchecked.
             */
            public final void closeEngine(Throwable cause) {
                try {
                    engine.close();
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            @Override
            public Object h(Object o) {
                this.closeEngine((Throwable) o);
                return f0_2.a;
            }
        }
        ((j1_2) job).U0(new EngineCloser());
        return client;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
