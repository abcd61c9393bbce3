/*
 * Declares the ad-event callbacks that AdSessionTracker implements by writing into its
 * SessionData: single-value setters plus load, click and impression counters for each placement,
 * with AdParent choosing which placement's counter changes.
 */
package app.server;

import app.ads.consent.ConsentObserver;

public interface AdEventListener extends ConsentObserver, ExceptionReporter {

	enum AdParent {
		MovesOverlay,
		GymOverlay,
		InApp,
		Faq,
		Interstitial
	}

	void setBackgroundMillis(long millis);

	void setConsentFlag(boolean isAdFree);

	void setPersonalized(boolean isPersonalized);

	void setPlaytime(long ms);

	void setLatency(long latencyMs);

	void recordServerAd(long loadingTimeMs, String adNetwork);

	void recordSessionStart();

	void onAdLoaded(AdParent adParent);

	void onAdClicked(AdParent adParent);

	void onAdImpression(AdParent adParent);

	void onFallbackClicked(AdParent adParent);

	void onFallbackImpression(AdParent adParent);

}
