/*
 * Builds the verbose log line for a new CP value report. It is passed to logVerboseLazy, so toJson
 * runs only when the message is invoked.
 */
package app.report;

import com.evnorix.calcy.analytics.CpValueReport;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class ReportLogMessage extends Lambda implements Function0 {
    final CpValueReport report;

    ReportLogMessage(CpValueReport report) {
        super(0);
        this.report = report;
    }

    @Override
    public final String invoke() {
        return "New CP value report: " + this.report.toJson();
    }
}
