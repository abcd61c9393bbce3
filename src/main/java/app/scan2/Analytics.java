package app.scan2;

import com.evnorix.calcy.analytics.CpValueReport;

import app.server.ExceptionReporter;

/**
 * What the scan readers report while analysing: events and exceptions through ExceptionReporter,
 * the start of an analysis, and CP value reports while research data is being collected.
 */
public interface Analytics extends ExceptionReporter {
    void onScanStart();

    boolean isCollectingResearchData();

    void onCpValueReport(CpValueReport report, boolean isAfterPowerUp);
}
