/*
 * Coordinates ad SDK startup, the banner view and the interstitial through one shared instance
 * obtained from the companion. initAsync starts initialization in the background, and the consent
 * adapter then marks the SDK ready. Only after that may loadBanner and preloadInterstitial run,
 * since both throw otherwise. Ad settings come from a config holder resolved with the current
 * consent status; they choose the interstitial network and the minimum gap between interstitials.
 * The time of the last shown interstitial is kept in shared preferences, so the gap survives
 * restarts.
 */
package com.evnorix.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import app.ads.AdConfigManager;
import app.server.AdEventListener;
import app.concurrent.BackgroundExecutor;
import app.util.AppLog;
import app.prefs.PrefsStore;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import com.evnorix.ads.consent.BaseAdManager;
import com.evnorix.ads.consent.UmpConsentManager;

import java.util.Date;

import kotlin.Unit;

public final class AdManager {
    public static final AdManagerCompanion Companion
            = new AdManagerCompanion();

    private final AdConfigManager adHolder;

    private final BaseAdManager consentHandler;

    private final AdEventListener analytics;

    private final SharedPreferences preferences;

    /**
     * Set by setupBannerListener and by the banner's load-failure callback; cleared by resetFlags.
     */
    private boolean bannerLoaded;
    private boolean bannerShowing;
    /**
     * Guards initAsync against overlapping starts; cleared by the adapter on success or by the
     * 10-second timeout check.
     */
    private boolean initInProgress;

    private InterstitialProvider interstitial;

    private AdView bannerView;

    /**
     * Set by the first loadBanner or preloadInterstitial call and never cleared in this class.
     */
    private boolean activated;
    /**
     * Written only through setSdkInitialized, by the consent adapter when the SDKs report ready.
     */
    private boolean sdkInitialized;

    /**
     * Replaced whenever the holder's callback runs; read by createInterstitial,
     * canShowInterstitial and isInterstitialTimeElapsed.
     */
    private AdConfig adConfig;

    static {
        TAG = AdManager.class.getSimpleName();
    }

    private static AdManager instance;

    private static final String TAG;

    /**
     * Holder for Ad Manager
     */
    public static final class AdManagerCompanion {
        /**
         * Init callbacks
         */
        public interface InitCallback {
            public void onInitialized();
            public void onInitSlow();
            public void onInitTimeout();
        }

        /**
         * Synchronized so two threads cannot build separate managers; once an instance exists, the
         * arguments of later calls are ignored.
         */
        public final synchronized AdManager getOrCreate(Context context,
                                                        AdEventListener analytics,
                                                        SharedPreferences preferences) {
            if (AdManager.instance == null) {
                AdManager.instance = new AdManager(context,
                                                   analytics,
                                                   preferences);
            }

            return AdManager.instance;
         }

        /**
         * Resets the current manager before dropping it, so the next getOrCreate builds a fresh
         * one from its new arguments.
         */
        public final void destroyInstance() {
            AdManager instance = AdManager.instance;
            if (instance != null) {
                instance.resetState();
            }

            AdManager.instance = (AdManager) null;
        }

        private AdManagerCompanion() {
        }

    }

    public AdManager(Context context,
                     AdEventListener analytics,
                     SharedPreferences preferences) {
        this.analytics = analytics;
        this.preferences = preferences;
        PrefsStore cffs = new PrefsStore(preferences, false, 2, null);
        // Assigned before the config holder is created, so it is already set whenever the holder's
        // callback reads it through getConsentHandler.
        this.consentHandler = (BaseAdManager) new UmpConsentManager(context,
                                                                    cffs,
                                                                    this.analytics);
        this.adHolder = new AdConfigManager(this.analytics,
                                            this.preferences,
                                            holder -> {
                                                Boolean consentStatus = getConsentHandler().getConsentStatus();
                                                this.adConfig = ((AdConfigManager) holder).getAdConfig(consentStatus != null ? consentStatus.booleanValue() : false);
                                                return Unit.INSTANCE;
                                            });
        Boolean consentStatus = this.consentHandler.getConsentStatus();
        // Initial config, resolved the same way: a null consent status counts as false.
        this.adConfig = this.adHolder.getAdConfig(consentStatus != null ? consentStatus.booleanValue() : false);
    }

    /**
     * Used by {@link ConsentCallbackAdapter} once the SDKs are initialized.
     */
    public static final void setSdkInitialized(AdManager manager, boolean sdkInitialized) {
        manager.sdkInitialized = sdkInitialized;
    }

    /**
     * Used by {@link ConsentCallbackAdapter} once the SDKs are initialized.
     */
    public static final void setInitInProgress(AdManager manager, boolean initInProgress) {
        manager.initInProgress = initInProgress;
    }

    /**
     * Clears the banner flags, refreshes the consent handler and drops the banner and interstitial
     * references; called only by destroyInstance.
     */
    private void resetState() {
        this.resetFlags();
        this.consentHandler.refresh();
        this.bannerView = (AdView) null;
        this.interstitial = (InterstitialProvider) null;
    }

    /**
     * Matches the provider string exactly, so "admob" yields AdmobInterstitial. "AdMob" or an
     * empty string is reported to analytics with the config as JSON, and then falls back to
     * AppLovinInterstitial with a fixed unit id instead of the configured one.
     */
    private InterstitialProvider createInterstitial(AdConfig cfg, Activity activity) {
        InterstitialProvider ret = null;
        String provider = cfg.getAdProvider();
        if ("admob".equals(provider)) {
            ret = (InterstitialProvider) (new AdmobInterstitial(activity,
                                                                this.consentHandler,
                                                                this.analytics,
                                                                cfg.getUnitId()));
        } else if ("applovin".equals(provider)) {
            ret = (InterstitialProvider) (new AppLovinInterstitial(activity,
                                                                   this.consentHandler,
                                                                   this.analytics,
                                                                   cfg.getUnitId()));
        } else {
            this.analytics.reportComment("Invalid Ad Provider",
                                         cfg.toJson(true),
                                         true);
            AppLog.INSTANCE.logDebug(TAG, "Invalid ad provider: " + cfg.getAdProvider() + ": falling back to default");
            ret = (InterstitialProvider) (new AppLovinInterstitial(activity,
                                                                   this.consentHandler,
                                                                   this.analytics,
                                                                   "YOUR_APPLOVIN_AD_UNIT_ID"));
        }
        return ret;
    }

    /**
     * Needs a non-null bannerView, which loadBanner guarantees; successful loads are reported to
     * analytics as an in-app ad.
     */
    private void setupBannerListener() {
        this.bannerView.setAdListener(new AdListener() {
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                AppLog.INSTANCE.logVerbose(TAG, "[ADS] onAdFailedToLoad (banner); loadAdError = [" + loadAdError + ']');
                super.onAdFailedToLoad(loadAdError);
                AdManager.this.bannerLoaded = true;
            }

            public void onAdLoaded() {
                AppLog.INSTANCE.logVerbose(TAG, "[ADS] onAdLoaded (banner)");
                super.onAdLoaded();
                AdManager.this.analytics.onAdLoaded(AdEventListener.AdParent.InApp);
            }

        });
        // Raised as soon as the listener is attached, before any load result arrives.
        this.bannerLoaded = true;
    }

    private void setupInterstitialListener() {
        // Captures this provider so that a late failure cannot clear a newer one: preload A,
        // preload B, then A fails, and clearInterstitial(A) leaves B in place.
        final InterstitialProvider current = this.interstitial;
        this.interstitial.setListener(new InterstitialProvider.InterstitialListener() {

            public void onLoadFailed(String reason) {
                AppLog.INSTANCE.logVerbose(TAG, "[ADS] Interstitial failed to load: " + reason);
                AdManager.this.clearInterstitial(current);
            }

            public void onLoaded() {
                AppLog.INSTANCE.logVerbose(TAG,
                                              "[ADS] Interstitial loaded");
                super.onLoaded();
            }

        });
        // Loading starts only after setListener so no result is missed; each preload uses a new
        // provider, so the base class's load-twice check is not hit.
        InterstitialProvider provider = this.interstitial;
        provider.load();
    }

    public final boolean hasConsent() {
        return AdsManager.instance.areBannersEnabled(this.preferences);
    }

    public final boolean isActivated() {
        return this.activated;
    }

    /**
     * Runs on the background executor and wraps the caller's callback in ConsentCallbackAdapter,
     * so that completion updates this manager's flags before the caller hears of it.
     */
    private static final void runInit(Activity activity,
                                      AdManager manager,
                                      boolean clRelated,
                                      AdManagerCompanion.InitCallback callback) {
        AdsManager.instance.initialize(activity,
                                       manager.consentHandler,
                                       clRelated,
                                       (AdsManager.InitCallback) (new ConsentCallbackAdapter(manager,
                                                                                                        callback)));
    }

    /**
     * Runs 5 seconds after initAsync; it does nothing if the SDK is already ready, and otherwise
     * only warns the caller while the init keeps running.
     */
    private static final void onInitSlow(AdManager manager,
                                         AdManagerCompanion.InitCallback callback) {
        if (!manager.isSdkInitialized()) {
            AppLog.INSTANCE.logErrorNow(TAG, "[ADS] SDK init is taking a long time...");
            callback.onInitSlow();
        }
    }

    /**
     * Runs 10 seconds after initAsync; if the SDK is still not ready, it clears initInProgress so
     * initAsync can be retried, then reports a timeout. A late success still marks the SDK ready
     * through the adapter.
     */
    private static final void onInitVeryslow(AdManager manager,
                                             AdManagerCompanion.InitCallback callback) {
        if (!manager.isSdkInitialized()) {
            AppLog.INSTANCE.logErrorNow(TAG, "[ADS] SDK init is taking a very long time...");
            manager.initInProgress = false;
            callback.onInitTimeout();
        }
    }

    /**
     * Returns false, scheduling nothing, while a start is pending. Otherwise it schedules the init
     * at once plus checks at 5000 ms and 10000 ms. Two quick calls return true then false; after
     * the 10-second timeout, a new call returns true again.
     */
    public final boolean initAsync(Activity activity,
                                   boolean clRelated,
                                   AdManagerCompanion.InitCallback callback) {
        if (this.initInProgress) {
            return false;
        } else {
            this.initInProgress = true;
            BackgroundExecutor executor = BackgroundExecutor.instance;
            AdManager manager = this;
            executor.execute(() -> runInit(activity, manager, clRelated, callback));
            executor.executeDelayed(5000L, () -> onInitSlow(manager, callback));
            executor.executeDelayed(10000L, () -> onInitVeryslow(manager, callback));

            return true;
        }
    }

    public final boolean canShowInterstitial() {
        return this.adConfig.getAllowInterstitial()
                && !this.hasConsent();
    }

    public final void resetFlags() {
        this.bannerShowing = false;
        this.bannerLoaded = false;
    }

    /**
     * Creates the banner view only when none is held, so repeated calls reuse it until
     * takeBannerView hands it off.
     */
    public final void loadBanner(Activity activity) {
        if (!this.isSdkInitialized()) {
            throw new IllegalArgumentException("Make sure to init SDKs before!");
        } else {
            this.activated = true;
            if (this.bannerView == null) {
                this.bannerView = AdsManager.instance.createBannerView(activity);
                this.setupBannerListener();
            }

            this.bannerShowing = true;
        }
    }

    /**
     * Each call replaces any previous interstitial with a fresh provider built from the current
     * config and starts loading it.
     */
    public final void preloadInterstitial(Activity activity) {
        if (!this.isSdkInitialized()) {
            throw new IllegalArgumentException("Make sure to init SDKs before!");
        } else {
            AppLog.INSTANCE.logVerbose(TAG, "[ADS] Preloading interstitial ad");
            this.activated = true;
            this.interstitial = this.createInterstitial(this.adConfig, activity);
            this.setupInterstitialListener();
        }
    }

    public final long getTimeSinceLastInterstitial() {
        return InterstitialTimestamps.instance.getTimeSinceLastInterstitial(this.preferences);
    }

    public final void markInterstitialShown() {
        InterstitialTimestamps.instance.markInterstitialShown(this.preferences);
    }

    public final boolean isBannerLoaded() {
        return this.bannerLoaded;
    }

    public final boolean isSdkInitialized() {
        return this.sdkInitialized;
    }

    public final boolean isBannerShowing() {
        return this.bannerShowing;
    }

    public final boolean isInitialized() {
        return this.initInProgress || this.sdkInitialized;
    }

    /**
     * Compares by reference and clears the field only if the given provider is still the current
     * one.
     */
    public final void clearInterstitial(InterstitialProvider interstitial) {
        if (interstitial == this.interstitial) {
            this.interstitial = (InterstitialProvider) null;
        }

    }

    public final boolean isInterstitialTimeElapsed() {
        long timeDiff = this.getTimeSinceLastInterstitial();
        AppLog logger = AppLog.INSTANCE;

        // Hours are computed only for the log: 5,400,000 ms / 1000 / 3600 = 1.5.
        if (logger.shouldLog()) {
            logger.logVerbose(TAG,
                    "[ADS] Time passed since last interstitial (hours): " + (double) timeDiff / (double) 1000 / (double) 3600);
        }

        // Strictly greater, so a difference exactly equal to getTimeBetweenAds still counts as not
        // elapsed.
        return timeDiff > this.adConfig.getTimeBetweenAds();
    }

    public final InterstitialProvider getInterstitial() {
        return this.interstitial;
    }

    /**
     * Hands the banner view to the caller and forgets it here, so the next loadBanner creates a
     * new view and attaches a new listener.
     */
    public final AdView takeBannerView() {
        AdView ret = this.bannerView;
        this.bannerView = (AdView) null;
        return ret;
    }

    public final BaseAdManager getConsentHandler() {
        return this.consentHandler;
    }

    public final AdConfig getAdConfig() {
        return this.adConfig;
    }

    public final AdConfigManager getAdHolder() {
        return this.adHolder;
    }

    public static final class InterstitialTimestamps {
        public static final InterstitialTimestamps instance
                = new InterstitialTimestamps();

        public final long getTimeSinceLastInterstitial(SharedPreferences preferences) {
            // Clamped at zero, so a stored time ahead of the clock gives 0. When nothing was
            // stored, the default 0 makes the result the current epoch time in milliseconds, so
            // the first interstitial counts as long overdue.
            return Math.max((new Date()).getTime()
                            - preferences.getLong("timestamp_last_interstitial",
                                                  0L),
                    0L);
        }

        public final void markInterstitialShown(SharedPreferences preferences) {
            long time = (new Date()).getTime();
            preferences.edit().putLong("timestamp_last_interstitial",
                                       time).apply();
        }

        private InterstitialTimestamps() {
        }

    }

}
