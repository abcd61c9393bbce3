/*
 * Hosts the FAQ screen and, for the general FAQ only, a banner ad with a fallback view. The
 * integer extra "extra_content" is 0 by default, and 1 or 2 when built by FAQActivityIntents. In
 * onCreate it decides whether ads are set up or hidden and is handed to FAQFragment, and in
 * onResume it picks the title. The shared AdSessionTracker receives the ad events and an FAQ timer
 * that runs between onResume and onPause. The banner view is resumed, paused and destroyed
 * alongside the activity.
 */
package com.evnorix.calcy.common.faq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.evnorix.ads.AdsManager;
import com.evnorix.calcy.common.PremiumActivity;

import app.concurrent.BackgroundExecutor;

import java.util.Objects;

import kotlin.Lazy;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;

import app.server.AdSessionTracker;
import app.server.AdEventListener;

import evnorix.calcy.R;

import app.util.AppLog;
import app.util.BaseLocaleActivity;
import app.util.ViewFinders;

public final class FAQActivity extends BaseLocaleActivity {
    public static final FAQActivityCompanion Companion = new FAQActivityCompanion(null);
    private static final String logTag = Objects.requireNonNull(Reflection.getOrCreateKotlinClass(FAQActivity.class).getSimpleName());
    /**
     * Both ad views are resolved through a Lazy on first use, and every use in this class comes
     * after setContentView.
     */
    private final Lazy adView$delegate = ViewFinders.lazyFindView(this, R.id.adView);
    private final Lazy adViewFallback$delegate = ViewFinders.lazyFindView(this, R.id.adView_fallback);
    private AdSessionTracker analytics;
    /**
     * Set in setupAds whether or not ads are active. It opens the premium screen and reports a
     * fallback click.
     */
    private View.OnClickListener onAdClickListener;


    private final int getContentType() {
        // Falls back to 0, which selects the general FAQ, when there is no intent or no extra.
        return getIntent() != null ? getIntent().getIntExtra("extra_content", 0) : 0;
    }

    private final View getAdViewFallback() {
        return (View) adViewFallback$delegate.getValue();
    }

    private final void hideAds() {
        getAdView().setVisibility(View.GONE);
        getAdViewFallback().setVisibility(View.GONE);
    }

    private final void showBannerAd() {
        // Passing false asks AdsManager for the banner rather than the fallback. The call is
        // queued on BackgroundExecutor instead of running inside the ad callback.
        BackgroundExecutor.Instance.post(() -> showBannerAd$lambda$0(this));
    }

    private static final void showBannerAd$lambda$0(FAQActivity this$0) {
        AdsManager.instance.showBannerOrFallback(this$0.getAdView(), this$0.getAdViewFallback(), this$0.onAdClickListener, false);
    }

    private static final void setupAds$lambda$1(FAQActivity this$0, View view) {
        this$0.startActivity(new Intent(this$0, PremiumActivity.class));
        this$0.analytics.onFallbackClicked(AdEventListener.AdParent.Faq);
    }

    private final void showFallbackAd() {
        // Same call with true for the fallback. Each run also counts one fallback impression, so
        // setup and every failed load each add one.
        BackgroundExecutor.Instance.post(() -> showFallbackAd$lambda$2(this));
    }

    private static final void showFallbackAd$lambda$2(FAQActivity this$0) {
        AdsManager.instance.showBannerOrFallback(this$0.getAdView(), this$0.getAdViewFallback(), this$0.onAdClickListener, true);
        this$0.analytics.onFallbackImpression(AdEventListener.AdParent.Faq);
    }

    private final AdView getAdView() {
        return (AdView) adView$delegate.getValue();
    }

    public final void setupAds() {
        // Ads stay off unless the preference is stored as true.
        boolean adsActive = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_ad_active", false);
        AppLog.INSTANCE.logVerbose(logTag, "Banner Ads active: " + adsActive);
        onAdClickListener = view -> setupAds$lambda$1(this, view);
        if (adsActive) {
            getAdView().setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    showFallbackAd();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    analytics.onAdImpression(AdEventListener.AdParent.Faq);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    showBannerAd();
                    analytics.onAdLoaded(AdEventListener.AdParent.Faq);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    analytics.onAdClicked(AdEventListener.AdParent.Faq);
                }
            });
            // Shows the fallback at once. The banner replaces it only when onAdLoaded fires, and a
            // failed load shows the fallback again.
            showFallbackAd();
        } else {
            // Only the banner view is hidden in this branch; hideAds also hides the fallback view.
            getAdView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tracker is fetched first because the lifecycle methods below and the ad callbacks
        // all use it.
        AdSessionTracker.TrackerHolder trackerHolder = AdSessionTracker.Companion;
        Context applicationContext = getApplicationContext();
        analytics = trackerHolder.getOrCreate(applicationContext);
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.activity_faq);
        int contentType = getContentType();
        AppLog.INSTANCE.logVerbose(logTag, "Content: " + contentType);
        // Troubleshooting (1) and permission help (2) show no ads at all.
        if (contentType == 1 || contentType == 2) {
            hideAds();
        } else {
            setupAds();
        }
        // On recreation the fragment manager restores the existing FAQFragment, so adding it only
        // on a fresh start avoids a second copy in the container.
        if (savedInstanceState == null) {
            FAQFragment f = FAQFragment.Companion.newInstance(contentType);
            getSupportFragmentManager().beginTransaction().setReorderingAllowed(true).add(R.id.fragment_container, f).commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the banner for every content type, including those where ads were hidden.
        getAdView().destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Type 2 falls through to the general FAQ title.
        if (getContentType() == 1) {
            setTitle(R.string.troubleshooting_header);
        } else {
            setTitle(R.string.faq);
        }
        super.onResume();
        analytics.startFaqTimer();
        getAdView().resume();
    }

    @Override
    protected void onPause() {
        getAdView().pause();
        analytics.stopFaqTimer();
        super.onPause();
    }

    @Override
    protected void onStop() {
        getContentType();

        super.onStop();
    }

    public static final class FAQActivityCompanion {
        private FAQActivityCompanion() {
        }

        public FAQActivityCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public static final class FAQActivityIntents {
        public static final FAQActivityIntents INSTANCE = new FAQActivityIntents();

        private FAQActivityIntents() {
        }

        /**
         * Both factories set only the content type. The values 1 and 2 must match the checks in
         * onCreate, onResume and FAQFragment.
         */
        public final Intent createTroubleshootingIntent(Context context) {
            Intent intent = new Intent(context, FAQActivity.class);
            intent.putExtra("extra_content", 1);
            return intent;
        }

        public final Intent createPermissionHelpIntent(Context context) {
            Intent intent = new Intent(context, FAQActivity.class);
            intent.putExtra("extra_content", 2);
            return intent;
        }
    }
}
