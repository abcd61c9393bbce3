/*
 * Declares ten fetch operations, each reporting through an error callback and a response callback,
 * and exposes the endpoint URL lookup through the Companion constant.
 */
package app.analytics;

import app.util.BuildConfig;
import kotlin.jvm.functions.Function1;

public interface DebugChannel {
    EndpointUrls Companion = EndpointUrls.INSTANCE;

    void fetchServerMessage(Function1 onError, Function1 onResponse);

    void fetchGameData(Function1 onError, Function1 onResponse);

    void fetchBossTiers(Function1 onError, Function1 onResponse);

    void fetchLocaleConfig(Function1 onError, Function1 onResponse);

    void fetchEarlyTimestamps(Function1 onError, Function1 onResponse);

    void fetchConstUpdates(Function1 onError, Function1 onResponse);

    void fetchGameEvents(Function1 onError, Function1 onResponse);

    void fetchUpdateTimestamps(Function1 onError, Function1 onResponse);

    void fetchAdConfig(Function1 onError, Function1 onResponse);

    void fetchQuariTix(Function1 onError, Function1 onResponse);

    /** Singleton container for endpoint URLs. */
    final class EndpointUrls {
        /**
         * Created eagerly; the interface's Companion constant refers to this instance.
         */
        static final EndpointUrls INSTANCE = new EndpointUrls();

        /**
         * Chosen once during class initialisation from the build flag and never changed
         * afterwards.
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

        /** The setting `calcy.server` (a system property) points the app at another server. */
        public final String getUrl() {
            // The property is read on every call, so setting it later still redirects subsequent
            // lookups; when it is absent the default is returned.
            return System.getProperty("calcy.server", defaultUrl);
        }
    }
}
