/*
 * Gathers the many listener interfaces a session tracker must satisfy into one type, and adds
 * session setters, visit counters, in-app timer controls and flag markers. AdSessionTracker
 * implements it, so code holding any one of the parent listener types can be given the same
 * tracker.
 */
package app.server;

import app.ads.consent.ConsentObserver;
import app.capture.ErrorReporter;
import app.preview.AutoScanAnalytics;
import app.rateme.RatePathListener;
import app.report.ReportingHost;
import app.scan.ui.DotHostActions;

import overlay.OverlayHost;

public interface SessionEvents extends ReportingHost, DotHostActions, OverlayHost, ConsentObserver, AdEventListener, AutoScanAnalytics, ErrorReporter, RatePathListener, app.scan2.Analytics {
	public void setAdCount(int adCount);

	public void setInterstitialCount(int interstitialCount);

	public void recordVideoAd(boolean fullyViewed);

	public void setScanCount(int pogoClickCount);

	public void setSessionLength(long ms);

	public void setGymUser(boolean userIsGymUser);

	public void recordGymVisit();

	public void recordMovesVisit();

	public void startInAppTimer();

	public void stopInAppTimer();

	public void onSessionPaused();

	public void markKilled();

	public void markFirstRun();
}
