/*
 * Turns analytics records (counted CP values, component starts, session usage data, catch rates
 * and exception reports) into JSON, compresses them with the injected StringCompressor and posts
 * them through RequestSender as form fields, alongside app version, database version, OS label and
 * a debug flag. Each public send method only picks an api call name, a payload field name, an
 * encoder and a response handler, then hands them to the private sendReport, the single path every
 * report takes. A response counts as success when its text contains "200"; anything else goes to
 * the optional error callback. The endpoint URL is the one piece of mutable state and is read
 * afresh for each send.
 */
package app.analytics;

import app.device.OsType;
import app.report.ServerConnection;
import app.server.ErrorLog;
import app.server.RequestSender;
import app.util.AppLog;
import app.util.BuildConfig;
import archive.compress.StringCompressor;
import com.evnorix.calcy.analytics.CatchRateReport;
import com.evnorix.calcy.analytics.ComponentStartReport;
import com.evnorix.calcy.analytics.CountedCpValueReport;
import com.evnorix.calcy.analytics.ExceptionReport;
import com.evnorix.calcy.analytics.SessionData;
import java.util.List;
import java.util.Map;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.json.Json;

public final class AnalyticsReporter implements ServerConnection {
    public static final Companion Companion = new Companion(null);
    /**
     * Log tag used by every log call in this class and its callbacks; set once in the static block
     * below.
     */
    private static final String tag;

    static {
        // Resolved through Kotlin reflection; checkNotNull throws during class initialisation if
        // no simple name is available, so the tag is never null afterwards.
        String simpleName = Reflection.getOrCreateKotlinClass(AnalyticsReporter.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        tag = simpleName;
    }

    private final RequestSender httpClient;
    private final StringCompressor gzipper;
    /**
     * Only its label is used, as the "os" form field.
     */
    private final OsType osInfo;
    /**
     * versionCode and dbVersionCode are sent as decimal strings under "vc" and "dbvc" with every
     * report, so 412 becomes "412".
     */
    private final int versionCode;
    private final int dbVersionCode;

    /**
     * Starts at the built-in default and is replaced only through setUrl; sendReport reads it
     * through getEndpointUrl at each call, so a new URL applies to sends made afterwards.
     */
    private String endpointUrl;

    /**
     * Rejects a null httpClient, gzipper or osInfo with an exception before any field is set; the
     * endpoint always starts at the built-in default until setUrl replaces it.
     */
    public AnalyticsReporter(RequestSender httpClient, StringCompressor gzipper, OsType osInfo, int versionCode, int dbVersionCode) {
        Intrinsics.checkNotNullParameter(httpClient, "httpClient");
        Intrinsics.checkNotNullParameter(gzipper, "gzipper");
        Intrinsics.checkNotNullParameter(osInfo, "os");
        this.httpClient = httpClient;
        this.gzipper = gzipper;
        this.osInfo = osInfo;
        this.versionCode = versionCode;
        this.dbVersionCode = dbVersionCode;
        this.endpointUrl = "https://analytics.vendor.example/";
    }

    /**
     * Shared pipeline: serialize, optionally compress, wrap in the form map and send. Each failing
     * step hands the exception, the tag and a context of verb plus description (converting,
     * compressing or sending) to ErrorLog.logException together with onError, then stops, so a
     * report that fails to encode is never sent. onResponse receives the server's text and decides
     * success itself.
     */
    private final void sendReport(
            String apiCall,
            String payloadKey,
            Object payload,
            Function1 serializer,
            boolean compress,
            String description,
            Function1 onError,
            Function1 onResponse
    ) {
        String payloadString;

        try {
            // The serializer must return a String; a thrown exception and a non-String result
            // (ClassCastException) both land in the catch below.
            payloadString = (String) serializer.invoke(payload);
        } catch (Exception e) {
            ErrorLog.logException(onError, e, tag, "converting " + description);
            return;
        }

        // Only in debug builds is the uncompressed JSON logged, while it is still readable;
        // release builds skip both verbose logs.
        if (BuildConfig.INSTANCE.isDebug()) {
            AppLog.INSTANCE.logVerbose(tag, description + ": " + payloadString);
        }
        // All five callers pass true, so every payload sent from this class is compressed; the
        // value logged after this step is the compressed string.
        if (compress) {
            try {
                payloadString = gzipper.compress(payloadString);
            } catch (Exception e) {
                ErrorLog.logException(onError, e, tag, "compressing " + description);
                return;
            }
        }

        if (BuildConfig.INSTANCE.isDebug()) {
            AppLog.INSTANCE.logVerbose(tag, "Sending " + description + ": " + payloadString);
        }
        // Fixed metadata fields come first and the payload goes last under the caller's key, e.g.
        // for CP values: apicall=cp_values_counted, vc, dbvc, os, debug, cp_values=compressed
        // JSON. The debug value comes from BooleanBits, so a debug build sends "1" and a release
        // build "0".
        Map data = MapsKt.mapOf(
                TuplesKt.to("apicall", apiCall),
                TuplesKt.to("vc", String.valueOf(versionCode)),
                TuplesKt.to("dbvc", String.valueOf(dbVersionCode)),
                TuplesKt.to("os", osInfo.getLabel()),
                TuplesKt.to("debug", BooleanBits.toBit(BuildConfig.INSTANCE.isDebug())),
                TuplesKt.to(payloadKey, payloadString)
        );

        // The URL is read here rather than cached, so a setUrl call made before this line takes
        // effect. Transport failures go through the adapter below; onResponse is passed through
        // unchanged.
        httpClient.send(getEndpointUrl(), data, new Function1() {
            // Logs transport failures with the "sending" context so they can be told apart from
            // encoding and compression failures.
            public final void handleError(Exception exception) {
                Intrinsics.checkNotNullParameter(exception, "exception");
                ErrorLog.logException(onError, exception, AnalyticsReporter.tag, "sending " + description);
            }

            @Override
            public Object invoke(Object error) {
                // Function1 hands over an Object, so it is cast to Exception; returning Unit
                // satisfies the Function1 contract.
                handleError((Exception) error);
                return Unit.INSTANCE;
            }
        }, onResponse);
    }

    /**
     * Sends counted CP value reports as one JSON array under "cp_values". onError may be null, in
     * which case a non-200 response produces no callback at all; onSuccess is required.
     */
    @Override
    public void sendCpValueReports(final List reports, Function1 onError, final Function0 onSuccess) {
        Intrinsics.checkNotNullParameter(reports, "reports");
        Intrinsics.checkNotNullParameter(onSuccess, "onSuccess");

        sendReport(
                "cp_values_counted",
                "cp_values",
                reports,
                new Function1() {
                    // The argument is only null-checked; the captured reports list, which is the
                    // same object sendReport passes in, is what gets encoded.
                    public final String encode(List it) {
                        Intrinsics.checkNotNullParameter(it, "it");
                        Json.Default codec = Json.Default;
                        codec.getSerializersModule();
                        // ArrayListSerializer wraps the element serializer so the whole list
                        // encodes as one JSON array, e.g. two reports become [{...},{...}].
                        return codec.encodeToString(new ArrayListSerializer(CountedCpValueReport.Companion.serializer()), reports);
                    }

                    @Override
                    public Object invoke(Object items) {
                        return encode((List) items);
                    }
                },
                true,
                "cp value reports",
                onError,
                new Function1() {
                    public final void handleResponse(String response) {
                        Intrinsics.checkNotNullParameter(response, "response");
                        // The message is built inside a Function0, leaving it to logVerboseLazy
                        // whether the concatenation runs.
                        AppLog.INSTANCE.logVerboseLazy(AnalyticsReporter.tag, new Function0() {
                            @Override
                            public final String invoke() {
                                return "Server response: " + response;
                            }
                        });
                        // Success is a plain substring test, so any response text containing 200
                        // counts: "200 OK" calls onSuccess, while "404 Not Found" calls onError
                        // with "Server response: 404 Not Found".
                        if (StringsKt.contains(response, "200", false)) {
                            onSuccess.invoke();
                        } else if (onError != null) {
                            onError.invoke("Server response: " + response);
                        }
                    }

                    @Override
                    public Object invoke(Object response) {
                        handleResponse((String) response);
                        return Unit.INSTANCE;
                    }
                });
    }

    /**
     * Accepts any non-null string without validation; the new value is used by every sendReport
     * call that starts afterwards.
     */
    @Override
    public void setUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "<set-?>");
        endpointUrl = url;
    }

    /**
     * Same flow as the CP value reports, with "cmp_start" as both api call and field name, and
     * without logging the server response.
     */
    @Override
    public void sendComponentReports(final List reports, Function1 onError, final Function0 onSuccess) {
        Intrinsics.checkNotNullParameter(reports, "reports");
        Intrinsics.checkNotNullParameter(onSuccess, "onSuccess");

        sendReport(
                "cmp_start",
                "cmp_start",
                reports,
                new Function1() {
                    public final String encode(List it) {
                        Intrinsics.checkNotNullParameter(it, "it");
                        Json.Default codec = Json.Default;
                        codec.getSerializersModule();
                        return codec.encodeToString(new ArrayListSerializer(ComponentStartReport.Companion.serializer()), reports);
                    }

                    @Override public Object invoke(Object items) {
                        return encode((List) items);
                    }
                },
                true,
                "component start reports",
                onError,
                new Function1() {
                    public final void handleResponse(String response) {
                        Intrinsics.checkNotNullParameter(response, "response");
                        if (StringsKt.contains(response, "200", false)) {
                            onSuccess.invoke();
                        } else if (onError != null) {
                            onError.invoke("Server response: " + response);
                        }
                    }

                    @Override
                    public Object invoke(Object response) {
                        handleResponse((String) response);
                        return Unit.INSTANCE;
                    }
                });
    }

    /**
     * Usage data is a single SessionData object rather than a list, sent under "usage_data" with
     * api call "usage_data_v2".
     */
    @Override
    public void sendSessionData(final SessionData sessionData, Function1 onError, final Function0 onSuccess) {
        Intrinsics.checkNotNullParameter(sessionData, "sessionData");
        Intrinsics.checkNotNullParameter(onSuccess, "onSuccess");

        sendReport(
                "usage_data_v2",
                "usage_data",
                sessionData,
                new Function1() {
                    public final String encode(SessionData it) {
                        Intrinsics.checkNotNullParameter(it, "it");
                        // Encoding is delegated to SessionData.toJson on the captured object,
                        // which is the same one sendReport passes in; no kotlinx list serializer
                        // is involved.
                        return sessionData.toJson();
                    }

                    @Override
                    public Object invoke(Object sessionData) {
                        return encode((SessionData) sessionData);
                    }
                },
                true,
                "usage data",
                onError,
                new Function1() {
                    public final void handleResponse(String response) {
                        Intrinsics.checkNotNullParameter(response, "response");
                        AppLog.INSTANCE.logVerboseLazy(AnalyticsReporter.tag, new Function0() {
                            @Override
                            public final String invoke() {
                                return "Server response (usage data): " + response;
                            }
                        });
                        if (StringsKt.contains(response, "200", false)) {
                            onSuccess.invoke();
                        } else if (onError != null) {
                            onError.invoke("Server response: " + response);
                        }
                    }

                    @Override
                    public Object invoke(Object response) {
                        handleResponse((String) response);
                        return Unit.INSTANCE;
                    }
                });
    }

    /**
     * Catch rate reports go out with "catch_rates" as both api call and field name; as with
     * component reports, the response is not logged.
     */
    @Override
    public void sendCatchRateReports(final List reports, Function1 onError, final Function0 onSuccess) {
        Intrinsics.checkNotNullParameter(reports, "reports");
        Intrinsics.checkNotNullParameter(onSuccess, "onSuccess");

        sendReport(
                "catch_rates",
                "catch_rates",
                reports,
                new Function1() {
                    public final String encode(List it) {
                        Intrinsics.checkNotNullParameter(it, "it");
                        Json.Default codec = Json.Default;
                        codec.getSerializersModule();
                        return codec.encodeToString(new ArrayListSerializer(CatchRateReport.Companion.serializer()), reports);
                    }

                    @Override
                    public Object invoke(Object items) {
                        return encode((List) items);
                    }
                },
                true,
                "catch rate reports",
                onError,
                new Function1() {
                    public final void handleResponse(String response) {
                        Intrinsics.checkNotNullParameter(response, "response");
                        if (StringsKt.contains(response, "200", false)) {
                            onSuccess.invoke();
                        } else if (onError != null) {
                            onError.invoke("Server response: " + response);
                        }
                    }

                    @Override
                    public Object invoke(Object response) {
                        handleResponse((String) response);
                        return Unit.INSTANCE;
                    }
                });
    }

    /**
     * Exception reports use api call "exceptions_v3" and field "exceptions"; the response is
     * logged before the 200 check.
     */
    @Override
    public void sendExceptionReports(final List exceptions, Function1 onError, final Function0 onSuccess) {
        Intrinsics.checkNotNullParameter(exceptions, "exceptions");
        Intrinsics.checkNotNullParameter(onSuccess, "onSuccess");

        sendReport(
                "exceptions_v3",
                "exceptions",
                exceptions,
                new Function1() {
                    public final String encode(List it) {
                        Intrinsics.checkNotNullParameter(it, "it");
                        Json.Default codec = Json.Default;
                        codec.getSerializersModule();
                        return codec.encodeToString(new ArrayListSerializer(ExceptionReport.Companion.serializer()), exceptions);
                    }

                    @Override
                    public Object invoke(Object items) {
                        return encode((List) items);
                    }
                },
                true,
                "exceptions",
                onError,
                new Function1() {
                    public final void handleResponse(String response) {
                        Intrinsics.checkNotNullParameter(response, "response");
                        AppLog.INSTANCE.logVerboseLazy(AnalyticsReporter.tag, new Function0() {
                            @Override
                            public final String invoke() {
                                return "Server response (exceptions): " + response;
                            }
                        });
                        if (StringsKt.contains(response, "200", false)) {
                            onSuccess.invoke();
                        } else if (onError != null) {
                            onError.invoke("Server response: " + response);
                        }
                    }

                    @Override
                    public Object invoke(Object response) {
                        handleResponse((String) response);
                        return Unit.INSTANCE;
                    }
                });
    }

    /**
     * Exposed so sendReport and outside callers read the same current value.
     */
    public String getEndpointUrl() {
        return endpointUrl;
    }

    /**
     * Only delegates to the RequestSender; this class holds nothing else to release.
     */
    @Override
    public void stop() {
        httpClient.stop();
    }

    public static final class Companion {
        /**
         * Ignores the marker and delegates to the private constructor; the static Companion field
         * is the only instance created here.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
