package app.analytics;

import app.util.BuildConfig;
import kotlin.jvm.functions.Function1;

/**
 * Every operation reports its outcome through exactly one of the two callbacks it is given.
 */
public interface DebugChannel {
    EndpointUrls Companion = EndpointUrls.INSTANCE;

    void connect(Function1 onSuccess, Function1 onError);

    void disconnect(Function1 onSuccess, Function1 onError);

    void sendLog(Function1 onSuccess, Function1 onError);

    void sendStatus(Function1 onSuccess, Function1 onError);

    void sendEvent(Function1 onSuccess, Function1 onError);

    void sendError(Function1 onSuccess, Function1 onError);

    void sendMetric(Function1 onSuccess, Function1 onError);

    void sendPing(Function1 onSuccess, Function1 onError);

    void sendCounter(Function1 onSuccess, Function1 onError);

    void flush(Function1 onSuccess, Function1 onError);

    /** Singleton container for endpoint URLs. */
    final class EndpointUrls {
        static final EndpointUrls INSTANCE = new EndpointUrls();

        /**
         * Chosen once when the class is initialized, so getUrl returns the same value for the life
         * of the process.
         */
        private static final String defaultUrl;

        static {
            // Debug builds use a separate debug endpoint.
            defaultUrl = BuildConfig.INSTANCE.isDebug()
                    ? "https://vendor.example/calcy/debug_channel.php"
                    : "https://vendor.example/calcy/AR9nH8ZbmX.php";
        }

        private EndpointUrls() {
        }

        public final String getUrl() {
            return defaultUrl;
        }
    }
}
