/*
 * Abstract base for ad managers that combine consent handling, SDK setup and interstitial control,
 * all implemented by subclasses. The base itself keeps only an adsEnabled flag and a list of
 * AdStateListener objects. showIfEnabled forwards to showAds only while the flag is set,
 * unregisterAll calls onChanged on each listener with this manager, and refresh empties the list.
 */
package com.evnorix.ads.consent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.applovin.sdk.AppLovinSdkSettings;
import com.evnorix.calcy.common.PremiumActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Reflection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.util.Refreshable;
import kotlin.jvm.functions.Function0;


/**
 * provides methods to manage the Ads for this app.
 */
public abstract class BaseAdManager implements Refreshable {

    /**
     * Receives the manager whose state changed.
     */
    public interface AdStateListener {
        void onChanged(@NotNull BaseAdManager manager);
    }

    public static final Companion Companion = new Companion();

    private static final String TAG = Reflection.getOrCreateKotlinClass(BaseAdManager.class).getSimpleName();

    /**
     * Kept in insertion order; addListener does no duplicate check.
     */
    private final List<AdStateListener> listeners;
    private boolean adsEnabled;

    /**
     * Initial enable state; subclasses may change it later with setAdsEnabled.
     */
    public BaseAdManager(boolean enabled) {
        this.adsEnabled = enabled;
        this.listeners = new ArrayList<>();
    }

    public abstract void configureSdk(@NotNull AppLovinSdkSettings settings);

    public abstract void initializeState(@NotNull Bundle savedInstanceState);

    public abstract void initializeSdk(@NotNull Context context);

    public abstract boolean isConsentRequired();

    public abstract boolean isConsentDialogShown();
    public abstract boolean isConsentGiven();

    @NotNull
    public abstract String getAdUnitId();

    @Nullable
    public abstract Boolean getConsentStatus();

    public abstract void showConsentDialog(@NotNull Activity activity, @NotNull kotlin.jvm.functions.Function0 onFinished);

    public abstract void setConsent(@NotNull Context context, @Nullable Boolean consentAccepted);

    /**
     * Adding the same listener twice makes it receive onChanged twice per notification.
     */
    public final void addListener(@NotNull AdStateListener listener) {
        listeners.add(listener);
    }

    public abstract boolean isAdFree();

    public abstract boolean isInitialized();

    protected final void setAdsEnabled(boolean enabled) {
        this.adsEnabled = enabled;
    }

    /**
     * Starts PremiumActivity from the given activity.
     */
    protected final void openPremium(@NotNull Activity activity) {
        activity.startActivity(new Intent(activity, PremiumActivity.class));
    }

    protected abstract void showAds(@NotNull Activity activity);

    /**
     * Removes one occurrence and returns whether the listener was in the list.
     */
    public final boolean removeListener(@NotNull AdStateListener listener) {
        return listeners.remove(listener);
    }

    /**
     * When ads are disabled the call does nothing, so a subclass's showAds need not check the
     * flag.
     */
    public final void showIfEnabled(@NotNull Activity activity) {
        if (adsEnabled) {
            showAds(activity);
        }
    }

    public abstract boolean isTooSoon();

    public abstract void loadInterstitial(@NotNull Activity activity, boolean force);

    public abstract boolean isInterstitialShown();

    public abstract boolean isInterstitialReady();

    public abstract boolean canRequestAds();

    public abstract boolean canRequestPrimaryAds();

    public abstract boolean canRequestConsent();

    public abstract boolean isConsentFormAvailable();

    public abstract void showConsentForm(@NotNull Activity activity, boolean adFreeOptionAvailable);

    public abstract void requestConsentInfoUpdate(@NotNull Activity activity);

    public abstract void updateConsentInfo(@NotNull Activity activity);

    @Override
    public void refresh() {
        // Drops every listener; they must be added again to receive later onChanged calls.
        listeners.clear();
    }

    protected final boolean isAdsEnabled() {
        return adsEnabled;
    }

    /**
     * Listeners must not add or remove listeners inside onChanged, because the list is iterated
     * directly and ArrayList's iterator throws ConcurrentModificationException on such changes.
     */
    protected final void unregisterAll() {
        for (AdStateListener listener : listeners) {
            listener.onChanged(this);
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
