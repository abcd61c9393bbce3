/*
 * Queues a timestamped record each time a named component starts and at once tries to send every
 * queued record to a report server, but only while the share-usage preference is on.
 * sendPendingReports copies the queue into a snapshot and clears the queue before sending. Each
 * record becomes a ComponentStartReport carrying device details, the app version, the debug flag
 * and the record's age. The error handler passed with the batch puts the snapshot back on the
 * queue, so pendingReports is state shared by recording, sending and that handler.
 */
package app.report;

import app.device.DeviceInfo;
import app.prefs.ObservablePrefs;
import app.preferences.BooleanPreference;
import app.util.AppLog;
import app.util.BuildConfig;
import app.util.datetime.Clock;
import app.util.datetime.ClockProvider;

import com.evnorix.calcy.analytics.ComponentStartReport;

import kotlin.reflect.KProperty;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.collections.CollectionsKt;
import kotlin.math.MathKt;


public final class ComponentStartReporter {
    public static final Companion Companion = new Companion(null);
    private static final String logTag = Reflection.getOrCreateKotlinClass(ComponentStartReporter.class).getSimpleName();
    private final ReportServerConnection serverConnection;
    private final DeviceInfo deviceInfo;

    /**
     * Holds records not yet handed to the server, including those re-added after a failed send.
     */
    private final List<ComponentStartRecord> pendingReports;
    private final BooleanPreference shareUsageData;
    private final int appVersion;

    public ComponentStartReporter(ObservablePrefs preferences, ReportServerConnection serverConnection, DeviceInfo deviceInfo, int appVersion) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        Intrinsics.checkNotNullParameter(serverConnection, "serverConnection");
        Intrinsics.checkNotNullParameter(deviceInfo, "deviceInfo");
        this.serverConnection = serverConnection;
        this.deviceInfo = deviceInfo;
        this.appVersion = appVersion;
        // Defaults to true when never stored; when it is false, new records are neither queued nor
        // sent, but records already queued are kept.
        shareUsageData = new BooleanPreference(preferences, "pref_share_usage_data", true, null, 8, null);
        pendingReports = new ArrayList();
    }

    private final boolean isShareUsageDataEnabled() {
        return (Boolean) shareUsageData.getValue(this, ComponentStartReporter.properties[0]);
    }

    public void recordComponentStart(String componentName) {
        Intrinsics.checkNotNullParameter(componentName, "componentName");
        if (!isShareUsageDataEnabled()) {
            return;
        }
        // Uses two clocks: the wall-clock time becomes the reported timestamp, and the
        // elapsed-time reading is used only to compute the age at send time.
        ComponentStartRecord record = new ComponentStartRecord(Clock.currentTimeMillis(), Clock.elapsedTimeMillis(), componentName);
        pendingReports.add(record);
        // Every record triggers a send attempt, so the queue usually holds only this record plus
        // any left over from earlier failures.
        sendPendingReports();
    }

    public final void sendPendingReports() {
        // Checked again because this method is public and may be called on its own; with the
        // preference off, the queue is kept rather than dropped.
        if (!isShareUsageDataEnabled()) {
            return;
        }
        if (pendingReports.isEmpty()) {
            return;
        }


        // Copy first, then clear, so records added while this send is under way go to the next
        // send and not into this snapshot.
        final List pending = new ArrayList(pendingReports);
        pendingReports.clear();

        // On failure the unsent records are queued again
        final class SendErrorHandler extends Lambda implements Function1 {
            SendErrorHandler() {
                super(1);
            }

            public final void handleError(String it) {
                Intrinsics.checkNotNullParameter(it, "it");
                AppLog.INSTANCE.logError(logTag, "Could not send cmp start reports: " + it);
                // Re-adds the whole snapshot at the end of the queue, after any records added in
                // the meantime; they are resent on the next call, and their ages will have grown.
                pendingReports.addAll(pending);
            }

            @Override
            public Object invoke(Object message) {
                handleError((String) message);
                return Unit.INSTANCE;
            }

        }
        SendErrorHandler errorHandler = new SendErrorHandler();

        // Capacity comes from the snapshot size; the 10 applies only to collections whose size is
        // unknown.
        List reports = new ArrayList(CollectionsKt.collectionSizeOrDefault(pending, 10));
        for(ComponentStartRecord record : (ArrayList<ComponentStartRecord>)pending) {
            // Age is the elapsed time since the start, converted to seconds and then rounded, with
            // ties going up; for example, a converted 2.6 or 2.5 both become 3.
            long age = MathKt.roundToLong(ClockProvider.INSTANCE.millisToSeconds(Clock.elapsedTimeMillis() - record.getStartTime()));
            ComponentStartReport report =
                new ComponentStartReport(deviceInfo.getModel(), deviceInfo.getOsName(), deviceInfo.getOsVersion(),
                    appVersion, record.getComponentName(), BuildConfig.INSTANCE.isDebug(), record.getTimestamp(), age);
            reports.add(report);
        }

        AppLog.INSTANCE.logVerbose(logTag, "Sending " + pending.size() + " cmp start reports to server");
        // The success callback does nothing, since the queue was already cleared before sending.
        serverConnection.sendComponentReports(reports, errorHandler, NoOpComponentCallback.instance);
    }

    static final KProperty[] properties = new KProperty[]{
            Reflection.property1(new PropertyReference1Impl(ComponentStartReporter.class, "shareSessionData", "getShareSessionData()Z", 0))
    };

    /**
     * A shared, stateless success callback that only returns Unit.
     */
    static final class NoOpComponentCallback extends Lambda implements Function0 {
        public static final NoOpComponentCallback instance = new NoOpComponentCallback();

        NoOpComponentCallback() {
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

    /**
     * timestamp holds the wall-clock time, and startTime holds the elapsed-clock reading used to
     * compute the age.
     */
    private static final class ComponentStartRecord {
        private final long timestamp;
        private final long startTime;
        private final String componentName;

        public ComponentStartRecord(long timestamp, long startTime, String componentName) {
            Intrinsics.checkNotNullParameter(componentName, "componentName");
            this.timestamp = timestamp;
            this.startTime = startTime;
            this.componentName = componentName;
        }

        public final String getComponentName() {
            return this.componentName;
        }

        public final long getStartTime() {
            return this.startTime;
        }

        public final long getTimestamp() {
            return this.timestamp;
        }
    }
}
