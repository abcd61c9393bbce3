/*
 * Application class that checks at process start, through Play Core, whether required split APKs
 * are missing; if so, the app is disabled, the error is reported and flushed, and onCreate returns
 * without calling the superclass. The companion builds Screenshot storage in the external files
 * directory, falling back to internal storage with an error report, and exposes the scan-history
 * name.
 */
package evnorix.calcy;

import analytics.Analytics;

import android.app.Application;
import android.content.Context;

import base.Screenshot;

import com.google.android.play.core.missingsplits.MissingSplitsManagerFactory;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import logging.ErrorReporter;

public final class CalcyApplication extends Application {
    public static final Companion Companion = new Companion(null);
    private static final String TAG = CalcyApplication.class.getSimpleName();
    private static String scanHistoryName = "ScanHistory";
    /**
     * 30000 ms is 30 seconds; the field is public and mutable, so any code may change it.
     */
    public static long timeoutMs = 30000;

    @Override
    public void onCreate() {
        if (MissingSplitsManagerFactory.create(this).disableAppIfMissingRequiredSplits()) {
            Analytics analytics = new Analytics(this);
            analytics.reportError("Invalid bundle", false);
            analytics.flush();
            return;
        }
        super.onCreate();
    }

    public static final String getScanHistoryName() {
        return scanHistoryName;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final String getScanHistoryName() {
            return CalcyApplication.getScanHistoryName();
        }

        public final Screenshot createStorage(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            File extDir = context.getExternalFilesDir(null);
            // The external files directory is null when shared storage is unavailable; the
            // reporter may not exist yet, in which case no report is sent.
            if (extDir == null) {
                ErrorReporter reporter = Analytics.Companion.getReporter();
                if (reporter != null) {
                    reporter.reportError("ExternalFilesDir null", true);
                }
                extDir = context.getFilesDir();
            }
            Intrinsics.checkNotNull(extDir);
            return new Screenshot(extDir);
        }
    }
}
