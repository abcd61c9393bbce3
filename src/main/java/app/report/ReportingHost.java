/*
 * Combines activity, analytics, scan-result and rate-path callbacks with view refresh and report
 * flushing in one host interface.
 */
package app.report;

import app.backup.ActivityCallbacks;
import app.rateme.RatePathListener;
import app.scan.ScanResultListener;
import app.scan2.Analytics;

public interface ReportingHost extends ActivityCallbacks, Analytics, ScanResultListener, RatePathListener {
    void refreshView();

    void flushReports();
}
