/*
 * Joins the exception and report connections and adds sends for CP value reports, catch rate
 * reports and session data. Each send takes an onError Function1, whose argument SessionReporter
 * reads as a String message, and an onSent Function0.
 */
package app.report;

import com.evnorix.calcy.analytics.CatchRateReport;
import com.evnorix.calcy.analytics.CountedCpValueReport;
import com.evnorix.calcy.analytics.SessionData;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public interface ServerConnection extends ExceptionServerConnection, ReportServerConnection {

    CompanionObject Companion = CompanionObject.INSTANCE;

    final public static class CompanionObject {

        static final CompanionObject INSTANCE = new CompanionObject();

        private CompanionObject() {
        }
    }

    public void sendCpValueReports(List<CountedCpValueReport> reports, Function1 onError, Function0 onSent);

    public void sendCatchRateReports(List<CatchRateReport> reports, Function1 onError, Function0 onSent);

    public void sendSessionData(SessionData sessionData, Function1 onError, Function0 onSent);

    /**
     * SessionReporter calls this at construction and again whenever its analytics URL preference
     * changes.
     */
    public void setUrl(String url);

    public void stop();
}
