/*
 * Collects exception reports and sends them in batches to an exception server, passing 10000 ms in
 * debug builds and 180000 ms otherwise to DelayedServerConnection. reportException builds a report
 * and queues it when the collection preference is on, then calls scheduleIfIdle; an immediate
 * report also goes to flushSessionData, which sends the queue if the preference is on. Sending
 * swaps the queue for a new list and hands the old list to the server, along with an error handler
 * that appends it back to the current queue.
 */
package app.report;

import app.device.DeviceInfo;
import app.prefs.ObservablePrefs;
import app.preferences.BooleanPreference;
import app.util.AppLog;
import app.util.BuildConfig;

import com.evnorix.calcy.analytics.ExceptionReport;

import kotlin.reflect.KProperty;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

public class ExceptionReporter extends DelayedServerConnection implements app.server.ExceptionReporter {

    public static final Companion Companion = new Companion(null);
    private static final String logTag = Reflection.getOrCreateKotlinClass(ExceptionReporter.class).getSimpleName();
    /**
     * Static, so the debug check runs once, when the class loads.
     */
    private static final long timeoutMillis = (BuildConfig.INSTANCE.isDebug()
            ? 10000L
            : 180000L);
    private final DeviceInfo deviceInfo;
    private final ExceptionServerConnection serverConnection;
    private final int appVersion;
    private final BooleanPreference collectExceptionData;
    /**
     * Not final, because sendPendingReports replaces the list instead of clearing it, which leaves
     * the batch in flight untouched.
     */
    private List pendingReports;

    public ExceptionReporter(ObservablePrefs preferences, DeviceInfo deviceInfo, ExceptionServerConnection serverConnection, int appVersion) {
        super(timeoutMillis);
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        Intrinsics.checkNotNullParameter(deviceInfo, "deviceInfo");
        Intrinsics.checkNotNullParameter(serverConnection, "serverConnection");
        this.deviceInfo = deviceInfo;
        this.serverConnection = serverConnection;
        this.appVersion = appVersion;

        // Defaults to true when the key has never been stored; changing the key string would make
        // the stored choice unreachable.
        collectExceptionData = new BooleanPreference(preferences, "ZXhjZXB0aW9ucw", true, null, 8, null);
        pendingReports = new ArrayList();
    }

    private final void recordException(ExceptionReport report) {
        // With collection off, the report is dropped rather than kept for later.
        if (!isCollectExceptionDataEnabled()) {
            return;
        }
        pendingReports.add(report);
        // Inherited from DelayedServerConnection and called only after a report has been queued.
        scheduleIfIdle();
    }

    private final void sendPendingReports() {
        if (pendingReports.isEmpty()) {
            return;
        }


        // The old list becomes the batch owned by this send, and new reports go to the fresh list.
        final List reports = pendingReports;
        pendingReports = new ArrayList();

        // On failure the unsent reports are queued again
        final class SendFailureHandler extends Lambda implements Function1 {
            SendFailureHandler() {
                super(1);
            }

            public final void handleError(String error) {
                Intrinsics.checkNotNullParameter(error, "error");
                AppLog.INSTANCE.logDebugNow(logTag, "Could not send exception data to server: " + error);
                // Appends to whichever list is current when the failure arrives, so the failed
                // reports come after any queued in the meantime.
                pendingReports.addAll(reports);
            }

            @Override
            public Object invoke(Object error) {
                handleError((String) error);
                return Unit.INSTANCE;
            }

        }
        SendFailureHandler errorHandler = new SendFailureHandler();

        AppLog.INSTANCE.logVerbose(logTag, "Sending " + reports.size() + " exception reports to server");
        serverConnection.sendExceptionReports(reports, errorHandler, NoOpExceptionCallback.instance);

    }

    @Override
    public void reportException(String lookupId, Exception exception, String comment, boolean immediateSend) {
        Intrinsics.checkNotNullParameter(lookupId, "lookupId");
        recordException(new ExceptionReport(appVersion, deviceInfo, lookupId, exception, comment));
        if (immediateSend) {
            // This class's flushSessionData does not use the false argument.
            flushSessionData(false);
        }
    }

    @Override
    public void reportWithTrace(String lookupId, Exception exception, boolean immediateSend) {
        // This method and the two below pass this instance and their arguments to helpers in
        // app.server.ExceptionReporter.ExceptionReporters.
        app.server.ExceptionReporter.ExceptionReporters.reportById(this, lookupId, exception, immediateSend);
    }

    @Override
    public void reportMessage(String message, boolean immediateSend) {
        app.server.ExceptionReporter.ExceptionReporters.reportByIdOnly(this, message, immediateSend);
    }

    @Override
    public void reportComment(String comment, String id, boolean immediateSend) {
        app.server.ExceptionReporter.ExceptionReporters.reportByIdWithComment(this, comment, id, immediateSend);
    }

    @Override
    protected void flushSessionData(boolean removeAfterSend) {
        // With collection off, nothing is sent and the queue is left as it is; removeAfterSend is
        // not used.
        if (isCollectExceptionDataEnabled()) {
            sendPendingReports();
        }
    }

    protected final boolean isCollectExceptionDataEnabled() {
        return (Boolean) collectExceptionData.getValue(this, properties[0]);
    }

    static final KProperty[] properties = new KProperty[]{
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(ExceptionReporter.class, "collectExceptionData", "getCollectExceptionData()Z", 0))
    };

    /**
     * A shared success callback that does nothing and returns Unit.
     */
    static final class NoOpExceptionCallback extends Lambda implements Function0 {
        public static final NoOpExceptionCallback instance = new NoOpExceptionCallback();

        NoOpExceptionCallback() {
            super(0);
        }

        public final void doNothing() {
        }

        @Override
        public Object invoke() {
            doNothing();
            return Unit.INSTANCE;
        }
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
