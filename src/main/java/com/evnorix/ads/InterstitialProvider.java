/*
 * Base class for interstitial providers that tracks load state and timing and relays SDK events.
 * Subclasses call super.load() before starting their SDK request. Their SDK callbacks call the
 * final on* methods, which update the flags, record analytics and forward to the single registered
 * listener. A provider may load again once a load finishes or fails, but not while one is in
 * progress.
 */
package com.evnorix.ads;

import android.os.SystemClock;

import app.util.AppLog;

import com.evnorix.ads.consent.BaseAdManager;

import app.server.AdEventListener;

public abstract class InterstitialProvider {
    private static final String TAG;
    private static final boolean DEBUG = false;
    public static final InterstitialCompanion Companion;
    private final BaseAdManager consentHandler;
    private final AdEventListener analytics;
    private boolean loaded;
    private boolean loading;
    private long loadStartTime;
    private boolean shown;
    /**
     * A single listener; setListener replaces any earlier one, and every callback skips it when it
     * is null.
     */
    private InterstitialProvider.InterstitialListener listener;

    protected InterstitialProvider(BaseAdManager consentHandler,
                                   AdEventListener analytics) {
        this.consentHandler = consentHandler;
        this.analytics = analytics;
    }


    public abstract String getProviderName();

    public abstract boolean isReady();

    /**
     * Throws IllegalStateException while a previous load has neither finished nor failed.
     * Otherwise it starts an analytics session and records the start from elapsedRealtime, which
     * ignores wall-clock changes.
     */
    public boolean load() {

        AppLog.INSTANCE.logVerbose(TAG, "load() called; consent = " + consentHandler.getAdUnitId());

        if (!loading) {
            analytics.recordSessionStart();
            loading = true;
            loadStartTime = SystemClock.elapsedRealtime();
        } else {
            throw new IllegalStateException("load() called twice!");
        }

        return true;
    }

    public abstract void show();

    public final void onAdLoaded(String networkName) {
        if (DEBUG) {
            AppLog.INSTANCE.logWarn(TAG,
                                           "[ADS] onAdLoaded");
        }

        loading = false;
        loaded = true;
        // Duration in milliseconds since load started; a start of 10,000 and a current reading of
        // 10,750 give 750.
        long loadEndtime = SystemClock.elapsedRealtime() - loadStartTime;
        AppLog.INSTANCE.logVerbose(TAG, "Loading interstitial took " + loadEndtime + "ms");
        analytics.recordServerAd(loadEndtime, networkName);
        InterstitialProvider.InterstitialListener current = listener;
        if (current != null) {
            current.onLoaded();
        }

    }

    public final void onAdClicked() {
        if (DEBUG) {
            AppLog.INSTANCE.logWarn(TAG, "[ADS] onAdClicked");
        }

        InterstitialProvider.InterstitialListener current = listener;
        if (current != null) {
            current.onClicked();
        }

    }

    /**
     * Besides telling the listener, this is where an interstitial click reaches analytics.
     */
    public final void onUserLeftApplication() {
        if (DEBUG) {
            AppLog.INSTANCE.logWarn(TAG, "[ADS] onUserLeftApplication");
        }

        InterstitialProvider.InterstitialListener current = listener;
        if (current != null) {
            current.onLeftApplication();
        }

        analytics.onAdClicked(AdEventListener.AdParent.Interstitial);
    }

    protected final boolean isShown() {
        return shown;
    }

    public final void onAdDisplayed() {
        if (DEBUG) {
            AppLog.INSTANCE.logWarn(TAG, "[ADS] onAdDisplayed");
        }

        // The listener is read again before each call, so a listener swapped inside onDisplayed
        // receives onShown.
        InterstitialProvider.InterstitialListener first = listener;
        if (first != null) {
            first.onDisplayed();
        }

        InterstitialProvider.InterstitialListener second = listener;
        if (second != null) {
            second.onShown();
        }

        analytics.onAdImpression(AdEventListener.AdParent.Interstitial);
        // Set only after the listeners and analytics have run, so isShown still reads false inside
        // those callbacks.
        shown = true;
    }

    public final void onAdClosed() {
        if (DEBUG) {
            AppLog.INSTANCE.logWarn(TAG, "[ADS] onAdClosed");
        }

        InterstitialProvider.InterstitialListener current = listener;
        if (current != null) {
            current.onClosed();
        }

    }

    public final BaseAdManager getConsentHandler() {
        return consentHandler;
    }

    public final AdEventListener getAnalytics() {
        return analytics;
    }

    public final void onAdLoadFailed(String reason) {
        AppLog.INSTANCE.logError(TAG, "[ADS] onAdLoadFailed: " + reason);
        // Clears loading so that load() can be retried.
        loading = false;
        loaded = false;
        InterstitialProvider.InterstitialListener current = listener;
        if (current != null) {
            current.onLoadFailed(reason);
        }

        analytics.reportComment("Ad Load Fail - " + this.getProviderName(),
                                reason, false);
    }

    public final void setListener(InterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * Object in [InterstitialProvider]
     */
    public static final class InterstitialCompanion {
        private InterstitialCompanion() {
        }

    }

    /**
     * Listener for interstitial providers
     */
    public abstract static class InterstitialListener {
        public void onLoaded() { }

        public abstract void onLoadFailed(String reason);

        public void onDisplayed() {
        }

        public void onShown() {
        }

        public void onClosed() {
        }

        public void onClicked() {
        }

        public void onLeftApplication() {
        }
    }

    static {
        TAG = InterstitialProvider.class.getSimpleName();
        Companion = new InterstitialCompanion();
    }
}
