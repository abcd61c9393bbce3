/*
 * Sets up the ad SDKs and builds the requests and banner views the app shows. initialize starts
 * AdMob and Audience Network only when onlyPrimaryNetwork is false, then in every case configures
 * and starts AppLovin. AppLovin's completion maps the user's consent geography into the consent
 * handler and then fires the optional callback. buildAdRequest attaches consent extras from the
 * handler and muted-audio AppLovin extras to each AdMob request. The banner choice is one boolean
 * under pref_banners, and showBannerOrFallback swaps between the AdView and a text fallback based
 * on a flag the caller passes in.
 */
package com.evnorix.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.concurrent.BackgroundExecutor;
import app.server.ExceptionReporter;
import app.util.AppLog;

import com.applovin.mediation.ApplovinAdapter;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkConfiguration.ConsentFlowUserGeography;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;

import com.evnorix.ads.consent.BaseAdManager;

import java.util.Collection;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;

import kotlin.collections.CollectionsKt;

import evnorix.calcy.R;

import kotlin.jvm.internal.Reflection;

public final class AdsManager {
    /**
     * Single shared instance with no instance fields; the static SDK callbacks below reach back
     * into it for helpers.
     */
    public static final AdsManager instance = new AdsManager();
    /**
     * Simple class name, set in the static initializer and used as the log tag by every logging
     * call here.
     */
    private static final String tag;

    private AdsManager() {
    }

    /**
     * Lets the consent handler fill a fresh bundle and registers it as AdMob adapter extras, so
     * consent state travels with each request from buildAdRequest.
     */
    private final void addConsentExtras(AdRequest.Builder builder, BaseAdManager consentHandler) {
        Bundle extras = new Bundle();
        consentHandler.initializeState(extras);
        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
    }

    private final void addApplovinExtras(AdRequest.Builder builder) {
        // Mutes audio for AppLovin-mediated ads; the bundle is keyed by the adapter class, so only
        // that adapter reads it.
        Bundle extras = (new com.applovin.mediation.AppLovinExtras.Builder()).setMuteAudio(true).build();
        builder.addNetworkExtrasBundle(ApplovinAdapter.class, extras);
    }

    /**
     * Sets a one-entry test device list and returns the same builder so the caller can chain
     * build() onto it.
     */
    private final AppLovinSdkInitializationConfiguration.Builder applyTestDeviceIds(AppLovinSdkInitializationConfiguration.Builder builder) {
        List devices = CollectionsKt.listOf("025bbc57-2e3a-4ea8-b381-adef0889a197");
        builder.setTestDeviceAdvertisingIds(devices);
        return builder;
    }

    /**
     * Formats an Audience Network init result for the timing log, e.g. InitResult(success=true,
     * message=...).
     */
    private final String describeFacebookResult(AudienceNetworkAds.InitResult result) {
        return "InitResult(success=" + result.isSuccess() + ", message=" + result.getMessage() + ")";
    }

    // null when the user's region is unknown
    private final Boolean consentGeographyFlag(AppLovinSdkConfiguration config) {
        // Tri-state result: GDPR gives true, OTHER gives false, and a null or UNKNOWN geography
        // gives null, which onAppLovinInitialized passes to setConsent unchanged.
        Boolean consentRequired;
        ConsentFlowUserGeography geo = config.getConsentFlowUserGeography();
        // A null geography is mapped to UNKNOWN first because a switch on a null enum throws
        // NullPointerException.
        if (geo == null) {
            geo = ConsentFlowUserGeography.UNKNOWN;
        }

        switch(geo) {
            case GDPR:
                consentRequired = true;
                break;
            case OTHER:
                consentRequired = false;
                break;
            case UNKNOWN:
                consentRequired = null;
                break;
            default:
                // Reached only by an enum value not listed above.
                throw new NoWhenBranchMatchedException();
        }

        return consentRequired;
    }

    public final boolean isAdsDisabled() {
        return false;
    }

    /**
     * Both extras are keyed by their own adapter class, so the order of the two add calls does not
     * change the built request.
     */
    public final AdRequest buildAdRequest(BaseAdManager consentHandler, ExceptionReporter exceptionReporter) {
        if (consentHandler.isAdFree()) {
            exceptionReporter.reportMessage("Unknown consent", false);
        }

        AdRequest.Builder builder = new AdRequest.Builder();
        this.addConsentExtras(builder, consentHandler);
        this.addApplovinExtras(builder);
        AdRequest request = builder.build();
        return request;
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * areBannersEnabled sees the new value right away.
     */
    public final void setBannersEnabled(SharedPreferences preferences, boolean enabled) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("pref_banners", enabled).apply();
    }

    /**
     * Banners count as off until setBannersEnabled(true) has stored the flag; the key must match
     * the one written above.
     */
    public final boolean areBannersEnabled(SharedPreferences preferences) {
        return preferences.getBoolean("pref_banners", false);
    }

    public final AdView createBannerView(Context context) {
        AdView adView = new AdView(context);
        adView.setId(R.id.adView);
        // Width and height come from dimension resources and are truncated to whole pixels by the
        // int casts.
        RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams((int)context.getResources().getDimension(R.dimen.ad_bannerWidth), (int)context.getResources().getDimension(R.dimen.ad_bannerHeight));
        // 14 is CENTER_HORIZONTAL and -1 is RelativeLayout.TRUE; the 12 on the next line is
        // ALIGN_PARENT_BOTTOM, so the banner sits centred at the bottom of its parent.
        bannerLayoutParams.addRule(14, -1);
        bannerLayoutParams.addRule(12, -1);
        // Twice the one_dp dimension, truncated: at 1.3125 px per dp this is 2.625, stored as 2.
        bannerLayoutParams.bottomMargin = (int)(context.getResources().getDimension(R.dimen.one_dp) * 2);
        adView.setLayoutParams(bannerLayoutParams);
        adView.setAdSize(AdSize.BANNER);
        // Picks one of two banner ad unit ids with equal odds for each view created.
        if (Math.random() < (double)0.5F) {
            adView.setAdUnitId(context.getString(R.string.banner_ad_unit_inapp_1));
        } else {
            adView.setAdUnitId(context.getString(R.string.banner_ad_unit_inapp_2));
        }

        return adView;
    }

    /**
     * Chooses between two fallback strings at random on every call, so the text can differ each
     * time the fallback is shown.
     */
    public final String fallbackMessage(Context context) {
        String message;
        if (Math.random() < (double)0.5F) {
            message = context.getString(R.string.ad_fallback_message1);
        } else {
            message = context.getString(R.string.ad_fallback_message2);
        }

        return message;
    }

    public final void showBannerOrFallback(AdView adView, View fallbackContainer, View.OnClickListener listener, boolean bannersEnabled) {
        if (adView != null && fallbackContainer != null) {
            if (bannersEnabled) {
                Context context = adView.getContext();
                if (context != null) {
                    // fallbackContainer must be a TextView here or this cast throws
                    // ClassCastException.
                    TextView textView = (TextView)fallbackContainer;
                    textView.setText(this.fallbackMessage(context));
                }

                // INVISIBLE keeps the banner's layout space, so nearby views do not shift while
                // the fallback is shown.
                adView.setVisibility(View.INVISIBLE);
                adView.pause();
                fallbackContainer.setVisibility(View.VISIBLE);
                fallbackContainer.setOnClickListener(listener);
            } else {
                // GONE removes the fallback from layout, and clearing the listener stops taps on
                // it reaching the caller.
                fallbackContainer.setVisibility(View.GONE);
                fallbackContainer.setOnClickListener(null);
                adView.setVisibility(View.VISIBLE);
            }
        } else {
            AppLog.INSTANCE.logError(tag, "[ADS] Ad views are null");
        }

    }

    /**
     * Runs from the AdMob init callback, so the global test-device configuration is applied after
     * SDK initialization has reported back.
     */
    public final void applyRequestConfiguration() {
        RequestConfiguration.Builder configurationBuilder = new RequestConfiguration.Builder();
        List testDeviceIds = this.admobTestDeviceIds();
        RequestConfiguration requestConfiguration = configurationBuilder.setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(requestConfiguration);
    }

    public final List admobTestDeviceIds() {
        return CollectionsKt.listOf(new String[]{"0E12042B3BB75D366C7D47751945F7BF", "70FC8F9E00F2EF2BF86A299CD3F12CF2", "8FA8F8630413E90AECA76DAC3E039978", "F09AC23CADEAC3569613DD93F7AEA20F", "42C3EEC01C48324B84A36E9E6C0F11C0", "9571E304850C201ADE0CF2933593276C"});
    }

    public final List facebookTestDeviceIds() {
        return CollectionsKt.listOf(new String[]{"3f2bdad6-5ea6-4d1b-b552-37a799bdb56e", "c5c3456e-2b16-4262-8b5d-94bc18a13e29"});
    }

    /**
     * Runs on the background executor; it logs nothing itself, and muting is set right after
     * initialize is called, without waiting for its callback.
     */
    private static final void initAdMob(Activity activity) {
        long startTime = AppLog.INSTANCE.currentTime();
        MobileAds.initialize(activity, (it) -> onAdMobInitialized(startTime, it));
        MobileAds.setAppMuted(true);
    }

    /**
     * The initialization status is ignored; only the elapsed time is logged before the request
     * configuration is applied.
     */
    private static final void onAdMobInitialized(long startTime, InitializationStatus it) {
        AppLog.INSTANCE.logTiming(tag, "[ADS] AdMob SDK init", startTime);
        instance.applyRequestConfiguration();
    }

    private static final void onFacebookInitialized(long startTime, AudienceNetworkAds.InitResult it) {
        AppLog log = AppLog.INSTANCE;
        AdsManager manager = instance;
        log.logTiming(tag, "[ADS] Facebook SDK initialization (" + manager.describeFacebookResult(it) + ")", startTime);
    }

    /**
     * Logs timing, pushes the possibly null geography flag into the handler, then notifies the
     * callback, so callers proceed only after consent has been set.
     */
    private static final void onAppLovinInitialized(long startTime, BaseAdManager consentHandler, Activity activity, InitCallback callback, AppLovinSdkConfiguration config) {
        AppLog.INSTANCE.logTiming(tag, "[ADS] AppLovin SDK initialization", startTime);
        AdsManager manager = instance;
        consentHandler.setConsent(activity, manager.consentGeographyFlag(config));
        if (callback != null) {
            callback.onInitialized();
        }

    }

    /**
     * AdMob init is posted to a background executor, while Audience Network and AppLovin are
     * started from the calling thread.
     */
    public final void initialize(Activity activity, BaseAdManager consentHandler, boolean onlyPrimaryNetwork, InitCallback callback) {
        AppLog log = AppLog.INSTANCE;
        if (log.shouldLog()) {
            log.logVerbose(tag, "[ADS] Setting up ads; onlyPrimaryNetwork = " + onlyPrimaryNetwork);
        }

        if (!onlyPrimaryNetwork) {
            BackgroundExecutor.INSTANCE.execute(() -> initAdMob(activity));
            // Audience Network test devices and autoplay options are set before its initialize
            // call below.
            AdSettings.addTestDevices((Collection)this.facebookTestDeviceIds());
            AdSettings.setVideoAutoplay(false);
            AdSettings.setVideoAutoplayOnMobile(false);
            // Each SDK captures its own start time in its listener lambda, so each logged duration
            // covers only that SDK.
            long facebookStartTime = AppLog.INSTANCE.currentTime();
            AudienceNetworkAds.buildInitSettings(activity).withInitListener((it) -> onFacebookInitialized(facebookStartTime, it)).initialize();
        }

        // The SDK key comes from a string resource, and the mediation provider is set to max.
        AppLovinSdkInitializationConfiguration.Builder builder = AppLovinSdkInitializationConfiguration.builder(activity.getString(R.string.apploving_sdk_id), activity).setMediationProvider("max");
        AppLovinSdkInitializationConfiguration config = this.applyTestDeviceIds(builder).build();
        // Settings are changed on the shared SDK object from getInstance, the same one initialized
        // below, before initialize is called.
        AppLovinSdkSettings presetSettings = AppLovinSdk.getInstance(activity).getSettings();
        presetSettings.setMuted(true);
        if (log.shouldLog()) {
            presetSettings.setVerboseLogging(true);
        }

        // Consent settings from the handler are applied last, after mute and verbose logging.
        consentHandler.configureSdk(presetSettings);
        long appLovinStartTime = AppLog.INSTANCE.currentTime();
        AppLovinSdk.getInstance(activity).initialize(config, (cfg) -> onAppLovinInitialized(appLovinStartTime, consentHandler, activity, callback, cfg));
    }

    static {
        tag = Reflection.getOrCreateKotlinClass(AdsManager.class).getSimpleName();
    }

    /**
     * Called once AppLovin has finished initializing and consent has been passed to the handler.
     */
    public interface InitCallback {
        void onInitialized();
    }
}
