/*
 * Fetches a URL through RequestSender, turns the raw string response into an object with a
 * caller-supplied parser, and delivers that object to the caller. Failures are routed to
 * ErrorLog.logException together with the caller's error callback. A transport failure arrives
 * through FetchErrorCallback, labelled "fetching <logName>". A parser exception is caught in
 * parseAndDeliver, labelled "parsing <logName> from <raw response>". In both failure cases the
 * success callback is never called.
 */
package app.server;

import java.util.Map;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class ParsedFetcher {
    private final RequestSender httpClient;

    public static final Companion Companion = new Companion(null);

    private static final String logTag = Reflection.getOrCreateKotlinClass(ParsedFetcher.class).getSimpleName();

    public ParsedFetcher(RequestSender httpClient) {
        Intrinsics.checkNotNullParameter(httpClient, "httpClient");
        this.httpClient = httpClient;
    }

    /**
     * Runs synchronously inside the response callback, so parsing happens on whatever thread
     * RequestSender uses to deliver responses.
     */
    private final void parseAndDeliver(
            String rawResponse,
            Function1 parser,
            String logName,
            Function1 errorCallback,
            Function1 successCallback
    ) {
        Object parsed;
        try {
            // Any Exception thrown by the parser is caught, and the method returns without calling
            // successCallback.
            parsed = parser.invoke(rawResponse);
        } catch (Exception exception) {
            ErrorLog.logException(errorCallback, exception, logTag, "parsing " + logName + " from " + rawResponse);
            return;
        }
        // Kept outside the try, so an exception thrown by successCallback propagates to the caller
        // and is not reported as a parsing error.
        successCallback.invoke(parsed);
    }

    public final void fetch(
            String url,
            Map params,
            final Function1 parser,
            final String logName,
            final Function1 errorCallback,
            final Function1 responseCallback
    ) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(params, "params");
        Intrinsics.checkNotNullParameter(parser, "parser");
        Intrinsics.checkNotNullParameter(logName, "logName");
        // errorCallback is not checked here; it is passed unchanged to ErrorLog.logException in
        // both failure paths.
        Intrinsics.checkNotNullParameter(responseCallback, "responseCallback");

        // A local class so that it can use the final parameters directly when the response string
        // arrives.
        final class ResponseCallback extends Lambda implements Function1 {
            ResponseCallback() {
                super(1);
            }

            public final void handle(String responseStr) {
                Intrinsics.checkNotNullParameter(responseStr, "response");
                parseAndDeliver(responseStr, parser, logName, errorCallback, responseCallback);
            }

            @Override
            public Object invoke(Object invoke) {
                handle((String) invoke);
                return Unit.INSTANCE;
            }
        }

        httpClient.send(url, params,
                new FetchErrorCallback(errorCallback, logName),
                new ResponseCallback());
    }

    /**
     * Static nested class that receives the error callback and label through its constructor,
     * because it cannot see fetch's parameters.
     */
    private static final class FetchErrorCallback extends Lambda implements Function1 {
        final Function1 errorCallback;
        final String logName;

        FetchErrorCallback(Function1 errorCallback, String logName) {
            super(1);
            this.errorCallback = errorCallback;
            this.logName = logName;
        }

        public final void handle(Exception exception) {
            Intrinsics.checkNotNullParameter(exception, "exception");
            ErrorLog.logException(errorCallback, exception, logTag, "fetching " + logName);
        }

        @Override
        public Object invoke(Object invoke) {
            handle((Exception)invoke);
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
