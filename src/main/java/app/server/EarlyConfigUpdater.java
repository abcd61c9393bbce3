/*
 * Checks the server's early timestamps and fetches only the configs whose timestamps call for it.
 * fetchEarlyConfig asks serverConnection for the timestamps, and its callback compares them with
 * adConfigHolder and localeConfigStore. Each positive check starts its own fetch, whose result
 * goes back to the same holder or store. The two follow-up fetches do not depend on each other, so
 * either, both or neither may run. Every request gets its own ConfigErrorLogger, so a failure is
 * logged with a label naming the step that failed.
 */
package app.server;

import com.evnorix.calcy.language.LocaleConfigServerData;
import com.evnorix.calcy.language.LocaleConfigStore;
import com.evnorix.calcy.network.ServerResponseAdConfig;
import com.evnorix.calcy.network.ServerResponseEarlyTimestamps;

import app.ads.AdConfigManager;
import app.analytics.DebugChannel;
import app.util.AppLog;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class EarlyConfigUpdater {
    private final DebugChannel serverConnection;
    private final AdConfigManager adConfigHolder;
    private final LocaleConfigStore localeConfigStore;

    public static final Companion Companion = new Companion(null);

    /**
     * Built from the class's simple name; the static ConfigErrorLogger reads it directly because
     * it has no outer instance.
     */
    private static final String logTag = Reflection.getOrCreateKotlinClass(EarlyConfigUpdater.class).getSimpleName();

    public EarlyConfigUpdater(
            DebugChannel serverConnection,
            AdConfigManager adConfigHolder,
            LocaleConfigStore localeConfigStore
    ) {
        Intrinsics.checkNotNullParameter(serverConnection, "serverConnection");
        Intrinsics.checkNotNullParameter(adConfigHolder, "adConfigHolder");
        Intrinsics.checkNotNullParameter(localeConfigStore, "localeConfigStore");

        this.serverConnection = serverConnection;
        this.adConfigHolder = adConfigHolder;
        this.localeConfigStore = localeConfigStore;
    }

    /**
     * Returns as soon as the first request is handed to serverConnection; all later work happens
     * inside the callbacks, whenever serverConnection invokes them.
     */
    public final void fetchEarlyConfig() {
        // Declared inside the method so it can reach the outer fields through
        // EarlyConfigUpdater.this, which it also passes on to the two follow-up callbacks.
        final class EarlyTimestampsCallback extends Lambda implements Function1 {
            EarlyTimestampsCallback() {
                super(1);
            }

            public final void handle(ServerResponseEarlyTimestamps response) {
                Intrinsics.checkNotNullParameter(response, "response");
                // The ad check and the locale check are separate ifs, so one timestamp response
                // can trigger zero, one or two further fetches.
                if (adConfigHolder.isServerTimestampNewer(response.getAdTimestamp())) {
                    serverConnection.fetchAdConfig(createErrorCallback("adc"), new AdConfigCallback(EarlyConfigUpdater.this));
                }

                if (localeConfigStore.isNewerThan(response.getLocTimestamp())) {
                    serverConnection.fetchLocaleConfig(createErrorCallback("locale config"), new LocaleConfigCallback(EarlyConfigUpdater.this));
                }
            }

            /**
             * Adapts the untyped Function1 call to the typed handle; an argument of any other type
             * fails the cast with ClassCastException.
             */
            @Override
            public Object invoke(Object invoke) {
                handle((ServerResponseEarlyTimestamps) invoke);
                return Unit.INSTANCE;
            }
        }

        serverConnection.fetchEarlyTimestamps(createErrorCallback("early config timestamps"), new EarlyTimestampsCallback());
    }

    /**
     * A new logger is made for each request so that its message names the fetch that failed.
     */
    private final Function1 createErrorCallback(String description) {
        return new ConfigErrorLogger(description);
    }

    /**
     * Static nested class that holds an explicit owner reference, used to hand the received ad
     * config to that owner's adConfigHolder.
     */
    private static final class AdConfigCallback extends Lambda implements Function1 {
        final EarlyConfigUpdater owner;

        AdConfigCallback(EarlyConfigUpdater owner) {
            super(1);
            this.owner = owner;
        }

        public final void handle(ServerResponseAdConfig it) {
            Intrinsics.checkNotNullParameter(it, "it");
            owner.adConfigHolder.onServerConfigReceived(it);
        }

        @Override
        public Object invoke(Object invoke) {
            handle((ServerResponseAdConfig) invoke);
            return Unit.INSTANCE;
        }
    }

    /**
     * Same shape as AdConfigCallback, but stores the received locale data through the owner's
     * localeConfigStore.
     */
    private static final class LocaleConfigCallback extends Lambda implements Function1 {
        final EarlyConfigUpdater owner;

        LocaleConfigCallback(EarlyConfigUpdater owner) {
            super(1);
            this.owner = owner;
        }

        public final void handle(LocaleConfigServerData it) {
            Intrinsics.checkNotNullParameter(it, "it");
            owner.localeConfigStore.saveConfig(it);
        }

        @Override
        public Object invoke(Object invoke) {
            handle((LocaleConfigServerData) invoke);
            return Unit.INSTANCE;
        }
    }

    private static final class ConfigErrorLogger extends Lambda implements Function1 {
        final String description;

        ConfigErrorLogger(String description) {
            super(1);
            this.description = description;
        }

        /**
         * Writes at error level right away; for example, description "adc" and error "timeout"
         * give "Could not fetch adc: timeout".
         */
        public final void handle(String it) {
            Intrinsics.checkNotNullParameter(it, "it");
            AppLog.INSTANCE.logErrorNow(logTag, "Could not fetch " + description + ": " + it);
        }

        @Override
        public Object invoke(Object invoke) {
            handle((String)invoke);
            return Unit.INSTANCE;
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() { }
    }
}
