/*
 * Wraps Google's InterstitialAd as an InterstitialProvider. load() first runs the base
 * bookkeeping, then requests an ad with a request that AdsManager builds from the consent handler
 * and analytics. The load callback either keeps the ad and attaches the full-screen callback
 * before signalling success, or drops it and signals failure with a labelled error code. The
 * full-screen callback maps a shown ad to onAdDisplayed and a dismissed one to onAdClosed, so
 * show() succeeds at most once per instance.
 */
package com.evnorix.ads;

import android.app.Activity;
import android.util.Log;

import app.server.AdEventListener;
import app.util.AppLog;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.evnorix.ads.consent.BaseAdManager;

public final class AdmobInterstitial extends InterstitialProvider {
    private static final String TAG;
    private static final boolean DEBUG = false;
    public static final AdmobCompanion Companion;
    /**
     * Null until a load succeeds and reset to null on failure; isReady reads it.
     */
    private InterstitialAd interstitialAd;
    private final Activity activity;
    private final String adUnitId;
    /**
     * Built once and attached to each loaded ad, so display and dismissal events reach the base
     * class.
     */
    private final FullScreenContentCallback fullScreenCallback;
    private final InterstitialAdLoadCallback loadCallback;
    private final String providerName = "admob";

    public AdmobInterstitial(Activity activity,
                             BaseAdManager consentHandler,
                             AdEventListener analytics,
                             String unitId) {
        super(consentHandler, analytics);
        this.activity = activity;
        this.adUnitId = unitId;
        this.fullScreenCallback = new FullScreenContentCallback() {

            public void onAdDismissedFullScreenContent() {
                AppLog.INSTANCE.logVerbose(TAG,
                                           "onAdDismissedFullScreenContent");
                AdmobInterstitial.this.onAdClosed();
            }

            // Only logs: neither the base class nor the listener learns that showing failed, and
            // shown stays false.
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                String prefix = "onAdFailedToShowFullScreenContent: " + adError.getCode();
                AppLog.INSTANCE.logDebug(TAG, prefix + " - " + adError.getMessage());
            }

            public void onAdImpression() {
                AppLog.INSTANCE.logVerbose(TAG,
                                           "onAdImpression");
            }

            public void onAdShowedFullScreenContent() {
                AppLog.INSTANCE.logVerbose(TAG,
                                           "onAdShowedFullScreenContent");
                AdmobInterstitial.this.onAdDisplayed();
            }

        };
        this.loadCallback = (InterstitialAdLoadCallback)(new InterstitialAdLoadCallback() {

            public void onAdFailedToLoad(LoadAdError error) {
                Log.d(TAG, "onAdFailedToLoad() called with: error = " + error);
                AdmobInterstitial.this.interstitialAd = null;
                // Combines the labelled code and the SDK message; code 3 with message "x" gives
                // "NO_FILL(3): x".
                String errorReason = AdmobInterstitial.Companion.describeErrorCode(error.getCode()) + ": " + error.getMessage();
                AdmobInterstitial.this.onAdLoadFailed(errorReason);
            }

            public void onAdLoaded(InterstitialAd interstitialAd) {
                Log.d(TAG, "onAdLoaded() called with: interstitial = " + interstitialAd);
                AdmobInterstitial.this.interstitialAd = interstitialAd;
                // Attached before onAdLoaded, so a show triggered from the listener already
                // reports its events.
                interstitialAd.setFullScreenContentCallback(AdmobInterstitial.this.fullScreenCallback);
                // Passes null as the network name to the base class's timing and analytics record.
                AdmobInterstitial.this.onAdLoaded(null);
            }

        });
    }

    public String getProviderName() {
        return this.providerName;
    }

    @Override
    public boolean isReady() {
        return this.interstitialAd != null;
    }

    @Override
    public boolean load() {
        // The base load throws while a load is in flight, so a second call fails before another
        // request is sent.
        super.load();
        AdRequest adRequest = AdsManager.instance.buildAdRequest(this.getConsentHandler(),
                                                                 (AdEventListener)this.getAnalytics());
        InterstitialAd.load(activity,
                         this.adUnitId, adRequest,
                         this.loadCallback);
        return true;
    }

    public void show() {
        if (DEBUG) {
            AppLog.INSTANCE.logWarn(TAG, "show()");
        }

        // Fails once the ad has been displayed, because onAdDisplayed sets shown, and also before
        // any ad has loaded.
        if (isShown()) {
            throw new IllegalStateException("Ad has already been shown!");
        }
        else if (!isReady()) {
            throw new IllegalStateException("Called show but ad not loaded, yet!");
        } else {
            InterstitialAd ad = this.interstitialAd;
            if (ad != null) {
                ad.show(this.activity);
            }

        }
    }

    /**
     * Companion for [AdmobInterstitial]
     */
    public static final class AdmobCompanion {
        /**
         * Labels a load error code and appends the number; codes 4 to 7 and anything outside 0 to
         * 10 give UNKNOWN, so 5 becomes "UNKNOWN(5)" and 8 becomes "APP_ID_MISSING(8)".
         */
        public final String describeErrorCode(int code) {
            String ret;
            switch(code) {
                case 0:
                    ret = "INTERNAL_ERROR(" + code + ")";
                    break;
                case 1:
                    ret = "INVALID_REQUEST(" + code + ")";
                    break;
                case 2:
                    ret = "NETWORK_ERROR(" + code + ")";
                    break;
                case 3:
                    ret = "NO_FILL(" + code + ")";
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                default:
                    ret = "UNKNOWN(" + code + ")";
                    break;
                case 8:
                    ret = "APP_ID_MISSING(" + code + ")";
                    break;
                case 9:
                    ret = "MEDIATION_NO_FILL(" + code + ")";
                    break;
                case 10:
                    ret = "REQUEST_ID_MISMATCH(" + code + ")";
            }

            return ret;
        }

        private AdmobCompanion() {
        }

    }

    static {
        TAG = AdmobInterstitial.class.getSimpleName();
        Companion = new AdmobCompanion();
    }
}
