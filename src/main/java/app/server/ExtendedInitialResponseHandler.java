/*
 * Extends the base initial-response handling with extra work driven by fields of the server's
 * initial response. The superclass receives preferences, game stats, QuariTix data and the locale
 * store, while this class keeps the notifier, preferences, game events and ad config for its own
 * steps. handleExtraResponse runs up to five independent steps in a fixed order. Three are
 * timestamp checks, each of which starts a fetch on the given connection whose callback hands the
 * result to the matching component. The other two are optional flags that are written to
 * preferences straight away. Preference writes happen synchronously, while fetched results arrive
 * later through callbacks that capture this handler's fields.
 */
package app.server;

import com.evnorix.calcy.language.LocaleConfigStore;
import com.evnorix.calcy.network.ServerResponseAdConfig;
import com.evnorix.calcy.network.ServerResponseInitial;
import com.evnorix.calcy.network.ServerResponseMessage;

import app.ads.AdConfigManager;
import app.analytics.DebugChannel;
import app.analytics.InitialResponseHandler;
import app.quaritix.QuariTixManager;
import app.core.RefineNotifier;
import app.database.GameEventEntry;
import app.gamedata.GameEventManager;
import app.gamedata.GameStatsUpdateHandler;
import app.prefs.Preferences;
import app.rateme.RateMeController;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class ExtendedInitialResponseHandler extends InitialResponseHandler {
    private final RefineNotifier notificationManager;
    /**
     * The same Preferences instance that is also passed to the superclass; kept here because the
     * message and flag steps need it.
     */
    private final Preferences preferences2;
    private final GameEventManager gameEventHandler;
    private final AdConfigManager adConfigHolder;

    public static final Companion Companion = new Companion(null);

    private static final String logTag = Reflection.getOrCreateKotlinClass(ExtendedInitialResponseHandler.class).getSimpleName();

    public ExtendedInitialResponseHandler(
            RefineNotifier notificationManager,
            Preferences preferences,
            GameStatsUpdateHandler gameStatsUpdateHandler,
            GameEventManager gameEventHandler,
            QuariTixManager quariTixDataHandler,
            AdConfigManager adConfigHolder,
            LocaleConfigStore localeConfigStore
    ) {
        // The superclass call must come first in Java, so the null checks below run only after the
        // superclass constructor has received these arguments.
        super(preferences, gameStatsUpdateHandler, quariTixDataHandler, localeConfigStore);
        Intrinsics.checkNotNullParameter(notificationManager, "notificationManager");
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        Intrinsics.checkNotNullParameter(gameStatsUpdateHandler, "gameStatsUpdateHandler");
        Intrinsics.checkNotNullParameter(gameEventHandler, "gameEventHandler");
        Intrinsics.checkNotNullParameter(quariTixDataHandler, "quariTixDataHandler");
        Intrinsics.checkNotNullParameter(adConfigHolder, "adConfigHolder");
        Intrinsics.checkNotNullParameter(localeConfigStore, "localeConfigStore");
        this.notificationManager = notificationManager;
        this.preferences2 = preferences;
        this.gameEventHandler = gameEventHandler;
        this.adConfigHolder = adConfigHolder;
    }

    @Override
    public void handleExtraResponse(DebugChannel connection, ServerResponseInitial response) {
        Intrinsics.checkNotNullParameter(connection, "connection");
        Intrinsics.checkNotNullParameter(response, "response");

        // load new ad config if necessary
        long adServerTs = response.getAdTimestamp();
        // The ad fetch starts only when adConfigHolder judges this timestamp newer than its own;
        // otherwise nothing is requested.
        if (adConfigHolder.isServerTimestampNewer(adServerTs)) {
            // A local class so that handle can reach the outer adConfigHolder field without an
            // explicit owner reference.
            final class AdConfigCallback extends Lambda implements Function1 {
                AdConfigCallback() {
                    super(1);
                }

                public final void handle(ServerResponseAdConfig it) {
                    Intrinsics.checkNotNullParameter(it, "it");
                    adConfigHolder.onServerConfigReceived(it);
                }

                @Override
                public Object invoke(Object invoke) {
                    handle((ServerResponseAdConfig) invoke);
                    return Unit.INSTANCE;
                }
            }
            connection.fetchAdConfig(fetchErrorLogger("adc"), new AdConfigCallback());
        }

        // handle optional return values
        Boolean allowCalcyWU = response.getAllowCalcyWU();
        // A null value means the server sent no flag, and the stored preference is left unchanged;
        // only true or false overwrite "pref_allow_wu".
        if (allowCalcyWU != null) {
            boolean allowCalcyWUValue = allowCalcyWU.booleanValue();
            preferences2.putBoolean("pref_allow_wu", allowCalcyWUValue);
        }

        Boolean allowRate = response.getAllowRate();
        // As above, a missing flag leaves the rate-me state as it was; a present one is written
        // through RateMeStorage.
        if (allowRate != null) {
            boolean allowRateValue = allowRate.booleanValue();
            RateMeController.RateMeStorage.INSTANCE.setActive(preferences2, allowRateValue);
        }
        long messageTimestamp = response.getMessageTimestamp();
        // Example: if the stored last-message timestamp is 100, a response timestamp of 150
        // triggers the fetch, while 100 or less does not. handleMessage repeats this check on the
        // fetched message's own timestamp before showing it.
        if (ServerMessageHandler.INSTANCE.isUnseen(preferences2, messageTimestamp)) {
            final class MessageCallback extends Lambda implements Function1 {
                MessageCallback() {
                    super(1);
                }

                public final void handle(ServerResponseMessage it) {
                    Intrinsics.checkNotNullParameter(it, "it");
                    ServerMessageHandler.INSTANCE.handleMessage(preferences2, notificationManager, it);
                }

                @Override
                public Object invoke(Object invoke) {
                    handle((ServerResponseMessage) invoke);
                    return Unit.INSTANCE;
                }
            }
            connection.fetchServerMessage(fetchErrorLogger("new message"), new MessageCallback());
        }
        long eventTimestamp = response.getEventTimestamp();
        // Event fetching is gated by the game event manager's own stored timestamp, which is
        // separate from the message and ad timestamps.
        if (gameEventHandler.isNewerThanLastTimestamp(eventTimestamp)) {
            final class GameEventCallback extends Lambda implements Function1 {
                GameEventCallback() {
                    super(1);
                }

                /**
                 * Every entry the connection delivers is added as a server event; it is not
                 * filtered here.
                 */
                public final void handle(GameEventEntry it) {
                    Intrinsics.checkNotNullParameter(it, "it");
                    gameEventHandler.addServerEvent(it);
                }

                @Override
                public Object invoke(Object invoke) {
                    handle((GameEventEntry) invoke);
                    return Unit.INSTANCE;
                }
            }
            connection.fetchGameEvents(fetchErrorLogger("new event"), new GameEventCallback());
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() { }
    }
}
