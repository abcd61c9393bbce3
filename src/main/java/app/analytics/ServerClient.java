/*
 * Implements the DebugChannel requests as HTTP calls to one URL, each told apart by its apicall
 * parameter and paired with a parser that turns the response text into a typed object. Every
 * public fetch method funnels into fetchData. fetchData builds the parameters, hands the parser
 * and callbacks to ParsedFetcher, and wraps the error callback so a failure is reported before it
 * is forwarded. Some parsers decompress the body with the StringCompressor first and others decode
 * it directly; all of them share one Json instance configured by JsonSettings.
 */
package app.analytics;

import app.database.GameEventEntry;
import app.server.ExceptionReporter;
import app.server.ParsedFetcher;
import app.server.RequestSender;
import app.util.AppLog;

import archive.compress.StringCompressor;

import com.evnorix.calcy.gamestats.serverdata.PokeStatsServer;
import com.evnorix.calcy.gamestats.serverdata.ServerResponseQuariTix;
import com.evnorix.calcy.language.LocaleConfigServerData;
import com.evnorix.calcy.network.ServerResponseActiveBosses;
import com.evnorix.calcy.network.ServerResponseAdConfig;
import com.evnorix.calcy.network.ServerResponseEarlyTimestamps;
import com.evnorix.calcy.network.ServerResponseGameData;
import com.evnorix.calcy.network.ServerResponseInitial;
import com.evnorix.calcy.network.ServerResponseMessage;

import java.util.Map;

import kotlin.text.StringsKt;

import kotlin.Unit;
import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ServerClient implements DebugChannel {
    public static final Companion Companion = new Companion(null);

    /**
     * Created in the constructor around the given RequestSender, so the raw sender is not kept.
     * fetchData is its only user in this class.
     */
    private final ParsedFetcher httpClient;
    private final StringCompressor gzipper;
    private final Json json;
    /**
     * May be null; in that case the dbVc parameter is left out of every request.
     */
    private final Integer databaseVersion;
    private final ExceptionReporter exceptionReporter;

    public ServerClient(RequestSender basicHttpClient, StringCompressor gzipper, Integer databaseVersion, ExceptionReporter exceptionReporter) {
        this.gzipper = gzipper;
        this.databaseVersion = databaseVersion;
        this.exceptionReporter = exceptionReporter;

        this.httpClient = new ParsedFetcher(basicHttpClient);
        // Derived from Json.Default with the JsonSettings action applied, so unknown keys in
        // responses are skipped.
        this.json = JsonKt.Json(Json.Default, JsonSettings.INSTANCE);
    }

    /**
     * Fetches data from the server and posts the parsed response to given jsonParsedListener.
     *
     * @param apiCall A communication command - determines the requested information
     * @param jsonParser Converts the response text into an object of the requested type
     * @param errorListener Callback receiving an error message if one occurs while processing the request
     */
    private void fetchData(String apiCall, Function1 jsonParser, String requestDescription, Function1 errorListener, Function1 jsonParsedListener) {
        // requestDescription labels the request in this log line and is passed on to the fetcher.
        // jsonParsedListener, the callback for the parsed object, is passed on the same way.
        AppLog.INSTANCE.logVerbose(logTag, "Fetching " + requestDescription);

        // A mutable map is needed because dbVc may be added below. For a database version of 7, a
        // game event request's map holds apicall=get_event and dbVc=7.
        final Map<String, String> parameters = MapsKt.mutableMapOf(TuplesKt.to("apicall", apiCall));

        Integer dbVersion = databaseVersion;
        if (dbVersion != null) {
            parameters.put("dbVc", String.valueOf(dbVersion.intValue()));
        }

        // This anonymous Function1 stands in for the caller's error listener. It first decides
        // whether to report the message and then forwards it, so the caller receives every error
        // message whether or not it was reported.
        httpClient.fetch(DebugChannel.Companion.getUrl(), parameters, jsonParser, requestDescription, new Function1() {
            public final void handleError(String errorMessage) {
                if (isReportableError(errorMessage))
                    exceptionReporter.reportComment("fetchData", errorMessage, false);
                // errorListener may be null; then the message is only reported, when it is
                // reportable, and otherwise dropped.
                if (errorListener != null)
                    errorListener.invoke(errorMessage);
            }

            @Override
            public Object invoke(Object errorMessage) {
                handleError((String) errorMessage);
                return Unit.INSTANCE;
            }
        }, jsonParsedListener);
    }

    /**
     * An error is reported unless it matches one of the given exclusions, which represent error messages that are
     * server-related, but not useful to report
     */
    private boolean isReportableError(String errorMessage) {
        // The third argument of contains turns on case-insensitive matching. A message such as
        // "java.net.UnknownHostException: host", or a lower-case variant of it, returns false and
        // is not reported, but it still reaches the error listener.
        return !StringsKt.contains(errorMessage, "EOFException", true) &&
                !StringsKt.contains(errorMessage, "UnknownHostException", true) &&
                !StringsKt.contains(errorMessage, "ConnectException", true) &&
                !StringsKt.contains(errorMessage, "unexpected end of stream on com.android.okhttp.Address", true);
    }

    /***************************************************************
     * API calls
     ***************************************************************/

    @Override
    public void fetchServerMessage(Function1 errorListener, Function1 responseCallback) {
        // Decoded straight from the response text, with no decompression step.
        fetchData("get_msg", new Function1() {
            public final ServerResponseMessage parse(String response) {
                Json json = ServerClient.this.json;
                return (ServerResponseMessage) json.decodeFromString(ServerResponseMessage.Companion.serializer(), response);
            }

            @Override
            public Object invoke(Object response) {
                return parse((String) response);
            }
        }, "server message", errorListener, responseCallback);
    }

    @Override
    public void fetchGameData(Function1 errorListener, Function1 responseCallback) {
        // Decompresses the response text with the StringCompressor before decoding it. The boss
        // tier, locale config, early timestamp, constant update and ad config calls below share
        // this pattern.
        fetchData("get_data_updates_4", new Function1() {
            public final ServerResponseGameData parse(String response) {
                final String data = gzipper.decompress(response);
                Json json = ServerClient.this.json;
                return (ServerResponseGameData) json.decodeFromString(ServerResponseGameData.Companion.serializer(), data);
            }

            @Override
            public Object invoke(Object response) {
                return parse((String) response);
            }
        }, "game data updates", errorListener, responseCallback);
    }

    @Override
    public void fetchBossTiers(Function1 errorListener, Function1 responseCallback) {
        fetchData("get_current_tiers_2", new Function1() {
            public final ServerResponseActiveBosses parse(String response) {
                final String data = gzipper.decompress(response);
                Json json = ServerClient.this.json;
                return (ServerResponseActiveBosses) json.decodeFromString(ServerResponseActiveBosses.Companion.serializer(), data);
            }

            @Override
            public Object invoke(Object response) {
                return parse((String) response);
            }
        }, "boss tier updates", errorListener, responseCallback);
    }

    @Override
    public void fetchLocaleConfig(Function1 errorListener, Function1 responseCallback) {
        fetchData("get_locale_config", new Function1() {
            public final LocaleConfigServerData parse(String response) {
                final String data = gzipper.decompress(response);
                Json json = ServerClient.this.json;
                return (LocaleConfigServerData) json.decodeFromString(LocaleConfigServerData.Companion.serializer(), data);
            }

            @Override
            public Object invoke(Object response) {
                return parse((String) response);
            }
        }, "locale config", errorListener, responseCallback);
    }

    @Override
    public void fetchEarlyTimestamps(Function1 errorListener, Function1 responseCallback) {
        fetchData("get_early_timestamps", new Function1() {
            public final ServerResponseEarlyTimestamps parse(String response) {
                final String data = gzipper.decompress(response);
                Json json = ServerClient.this.json;
                return (ServerResponseEarlyTimestamps) json.decodeFromString(ServerResponseEarlyTimestamps.Companion.serializer(), data);
            }

            @Override
            public Object invoke(Object response) {
                return parse((String) response);
            }
        }, "early config timestamp", errorListener, responseCallback);
    }

    @Override
    public void fetchConstUpdates(Function1 errorListener, Function1 responseCallback) {
        fetchData("get_const_updates", new Function1() {
            public final PokeStatsServer parse(String response) {
                final String data = gzipper.decompress(response);
                Json json = ServerClient.this.json;
                return (PokeStatsServer) json.decodeFromString(PokeStatsServer.Companion.serializer(), data);
            }

            @Override
            public Object invoke(Object response) {
                return parse((String) response);
            }
        }, "PokeStatsServer", errorListener, responseCallback);
    }

    @Override
    public void fetchGameEvents(Function1 errorListener, Function1 responseCallback) {
        // Uses the hand-written GameEventSerializer rather than a companion serializer, so a
        // response missing a required numeric field throws IllegalArgumentException inside this
        // parser.
        fetchData("get_event", new Function1() {
            public final GameEventEntry parse(String response) {
                return (GameEventEntry) json.decodeFromString(GameEventSerializer.INSTANCE, response);
            }

            @Override
            public Object invoke(Object response) {
                return parse((String) response);
            }
        }, "game events", errorListener, responseCallback);
    }

    @Override
    public void fetchUpdateTimestamps(Function1 errorListener, Function1 responseCallback) {
        // UpdateChecker calls this through DebugChannel; the parsed ServerResponseInitial goes to
        // its response handler together with the connection.
        fetchData("check_update", new Function1() {
            public final ServerResponseInitial parse(String response) {
                Json json = ServerClient.this.json;
                return (ServerResponseInitial) json.decodeFromString(ServerResponseInitial.Companion.serializer(), response);
            }

            @Override
            public Object invoke(Object response) {
                return parse((String) response);
            }
        }, "update timestamps", errorListener, responseCallback);
    }

    @Override
    public void fetchAdConfig(Function1 errorListener, Function1 responseCallback) {
        fetchData("get_ad_config_2", new Function1() {
            public final ServerResponseAdConfig parse(String response) {
                final String data = gzipper.decompress(response);
                Json json = ServerClient.this.json;
                return (ServerResponseAdConfig) json.decodeFromString(ServerResponseAdConfig.Companion.serializer(), data);
            }

            @Override
            public Object invoke(Object response) {
                return parse((String) response);
            }
        }, "ad config", errorListener, responseCallback);
    }

    @Override
    public void fetchQuariTix(Function1 errorListener, Function1 responseCallback) {
        // Decoded directly from the response text, like the server message and update timestamp
        // calls.
        fetchData("get_cd_info_2", new Function1() {
            public final ServerResponseQuariTix parse(String response) {
                Json json = ServerClient.this.json;
                return (ServerResponseQuariTix) json.decodeFromString(ServerResponseQuariTix.Companion.serializer(), response);
            }

            @Override
            public Object invoke(Object response) {
                return parse((String) response);
            }
        }, "CD info", errorListener, responseCallback);
    }

    /**
     * Tag for every log line written by fetchData, taken from the simple class name at class load.
     */
    private static final String logTag = ServerClient.class.getSimpleName();

    /**
     * Holds no members. The constructor taking a DefaultConstructorMarker only forwards to the
     * private one, so the static field can create the single instance.
     */
    public static final class Companion {
        private Companion() {}
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
