/*
 * Adapts an AppLovin MAX interstitial to InterstitialProvider. The constructor creates the MAX ad
 * for the given unit and activity and registers one listener that forwards load, display, click
 * and close events to the base class's handlers. load() runs the base bookkeeping before asking
 * MAX to load, while readiness and showing are delegated straight to the MAX ad.
 */
package com.evnorix.ads;

import android.app.Activity;

import app.server.AdEventListener;
import app.util.AppLog;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import com.evnorix.ads.consent.BaseAdManager;

public final class AppLovinInterstitial extends InterstitialProvider {
    private static final String TAG;
    private static final boolean DEBUG = false;
    public static final AppLovinCompanion Companion;
    private final MaxInterstitialAd maxInterstitial;
    private final MaxAdListener maxAdListener;
    private final String adUnitId;
    private final String providerName = "applovin";

    public AppLovinInterstitial(Activity activity,
                                BaseAdManager consentHandler,
                                AdEventListener analytics,
                                String unitId) {
        super(consentHandler, analytics);
        this.adUnitId = unitId;
        this.maxInterstitial = new MaxInterstitialAd(this.adUnitId,
                                                               (Activity)activity);
        this.maxAdListener = (MaxAdListener)(new MaxAdListener() {

            // A click is reported both as a click and as leaving the app; the latter is also what
            // records the click in analytics.
            public void onAdClicked(MaxAd maxAd) {
                AppLovinInterstitial.this.onAdClicked();
                AppLovinInterstitial.this.onUserLeftApplication();
            }

            public void onAdDisplayed(MaxAd maxAd) {
                AppLovinInterstitial.this.onAdDisplayed();
            }

            // Display failures are ignored, so neither the base class nor the listener is told.
            public void onAdDisplayFailed(MaxAd maxAd,
                                          MaxError maxError) {
            }

            public void onAdHidden(MaxAd maxAd) {
                AppLovinInterstitial.this.onAdClosed();
            }

            public void onAdLoadFailed(String adId,
                                       MaxError maxError) {
                // Only the error message is passed on as the failure reason.
                AppLovinInterstitial.this.onAdLoadFailed(maxError.getMessage());
            }

            public void onAdLoaded(MaxAd maxAd) {
                AppLog.INSTANCE.logVerboseLazy(TAG,
                                               () -> {
                                                   return "onAdLoaded networkName=" + maxAd.getNetworkName();
                                               });
                // The serving network's name is passed on for the load-time analytics record.
                AppLovinInterstitial.this.onAdLoaded(maxAd.getNetworkName());
            }

        });
        this.maxInterstitial.setListener((MaxAdListener)this.maxAdListener);
    }

    public String getProviderName() {
        return this.providerName;
    }

    @Override
    public boolean isReady() {
        return this.maxInterstitial.isReady();
    }

    @Override
    public boolean load() {
        super.load();
        this.maxInterstitial.loadAd();
        return true;
    }

    /**
     * Unlike the AdMob provider, this has no shown or ready check; the call goes straight to MAX.
     */
    public void show() {
        if (DEBUG) {
            AppLog.INSTANCE.logWarn(TAG, "show()");
        }

        this.maxInterstitial.showAd();
    }

    /**
     * Companion for [AppLovinInterstitial]
     */
    public static final class AppLovinCompanion {

        private AppLovinCompanion() {
        }
    }

    static {
        TAG = AppLovinInterstitial.class.getSimpleName();
        Companion = new AppLovinCompanion();
    }

}
