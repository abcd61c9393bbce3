/*
 * Callbacks that a scan's consumer implements to follow the start, progress, end, results, errors
 * and overlay state of a scan.
 */
package app.scan;

import com.evnorix.calcy.analytics.CatchRateReport;

import app.server.ExceptionReporter;

import appraisal.OwnedPokemon;

public interface ScanResultListener extends ExceptionReporter {
	void onScanStart();
	void onScanEnd();
	void onPaused();
	void showProgress();
	void dismissDialog();
	void showError();
	void showScanResult(OwnedPokemon owned);
	void clearResults();
	void hideOverlay();
	void showCatchRateReport(CatchRateReport report);
}
