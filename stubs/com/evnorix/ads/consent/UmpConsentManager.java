package com.evnorix.ads.consent;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.applovin.sdk.AppLovinSdkSettings;

import app.prefs.PrefsStore;
import app.server.AdEventListener;
import kotlin.jvm.functions.Function0;

/**
 * Stand-in for the consent manager built on Google's User Messaging Platform (UMP), which cannot
 * be had here: no consent information or form is ever available, so no ads may be requested, no
 * consent is asked, and startup carries on without ads. A consent set by the app is kept.
 */
public final class UmpConsentManager extends BaseAdManager {
    private Boolean consent;

    public UmpConsentManager(Context context, PrefsStore preferences, AdEventListener analytics) {
        super(false);
    }

    @Override
    public void configureSdk(AppLovinSdkSettings settings) {
    }

    /** Ad requests go out non-personalised. */
    @Override
    public void initializeState(Bundle extras) {
        extras.putString("npa", "1");
    }

    @Override
    public void initializeSdk(Context context) {
    }

    @Override
    public boolean isConsentRequired() {
        return false;
    }

    @Override
    public boolean isConsentDialogShown() {
        return false;
    }

    @Override
    public boolean isConsentGiven() {
        return Boolean.TRUE.equals(consent);
    }

    @Override
    public String getAdUnitId() {
        return "none";
    }

    @Override
    public Boolean getConsentStatus() {
        return consent;
    }

    @Override
    public void showConsentDialog(Activity activity, Function0 onFinished) {
        onFinished.invoke();
    }

    @Override
    public void setConsent(Context context, Boolean consentAccepted) {
        consent = consentAccepted;
        unregisterAll();
    }

    /** True while the consent is unknown. */
    @Override
    public boolean isAdFree() {
        return consent == null;
    }

    @Override
    public boolean isInitialized() {
        return true;
    }

    @Override
    protected void showAds(Activity activity) {
    }

    @Override
    public boolean isTooSoon() {
        return false;
    }

    @Override
    public void loadInterstitial(Activity activity, boolean force) {
    }

    @Override
    public boolean isInterstitialShown() {
        return false;
    }

    @Override
    public boolean isInterstitialReady() {
        return false;
    }

    @Override
    public boolean canRequestAds() {
        return false;
    }

    @Override
    public boolean canRequestPrimaryAds() {
        return false;
    }

    @Override
    public boolean canRequestConsent() {
        return false;
    }

    @Override
    public boolean isConsentFormAvailable() {
        return false;
    }

    @Override
    public void showConsentForm(Activity activity, boolean adFreeOptionAvailable) {
    }

    @Override
    public void requestConsentInfoUpdate(Activity activity) {
    }

    @Override
    public void updateConsentInfo(Activity activity) {
    }
}
