/*
 * Hosts the FAQ screen. It reads an int content type from the launching intent, decides whether to
 * hide the ad views or start an ad load, and adds an FAQFragment built for that same type. Types 1
 * and 2, built by ContentIntents, hide both the ad view and its fallback; every other value,
 * including the default 0, reaches loadAds. loadAds installs the click listener, then either shows
 * the fallback or shows the ad view and starts a load, and AdListener callbacks later switch
 * between the two. The lifecycle methods forward pause, resume and destroy to the ad view and the
 * analytics object.
 */
package evnorix.calcy.common.faq;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.Objects;

import j4.i_2;

import n8.UiUtils;

import r8.BaseActivity;
import r8.Logger;
import r8.ViewBindings;

import c8.Analytics;
import c8.AnalyticsEvents.Screen;

import d6.AdRequestFactory;
import d6.AdViews;

import evnorix.calcy.R;
import evnorix.calcy.common.PremiumActivity;

/**
 * Shows the FAQ or one of its help pages (troubleshooting, permission help); the plain FAQ may show a banner ad.
 */
public final class FAQActivity extends BaseActivity {
    public static final Companion Companion = new Companion();

    private static final String tag = FAQActivity.class.getSimpleName();

    /**
     * The ad view and its fallback are reached through these delegates' getValue, wrapped by
     * getAdView and getAdViewFallback.
     */
    private final i_2 adView$delegate = ViewBindings.bindView(this, R.id.adView);
    private final i_2 adViewFallback$delegate = ViewBindings.bindView(this, R.id.adView_fallback);
    private final Analytics analytics = Analytics.Companion.create();
    /**
     * Set in loadAds before any ad views are shown, and handed to AdViews.update by both show
     * paths. It stays null for content types 1 and 2, which never call loadAds.
     */
    private View.OnClickListener clickListener;

    /**
     * Bridges the AdListener failure callback to the posted fallback update; onAdLoadedShow does
     * the same for the ad-view state.
     */
    private static void onAdFailedFallback(final FAQActivity this$0) {
        this$0.postShowFallback();
    }

    private static void onAdLoadedShow(final FAQActivity this$0) {
        this$0.postShowAds();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        int content = getContentType();
        Logger.debug(tag, "Content: " + content);
        // Types 1 and 2 hide the ads; every other value, including 0 when no extra was given, goes
        // to loadAds.
        switch (content) {
            case ContentIntents.TROUBLESHOOTING:
            case ContentIntents.PERMISSION_HELP:
                hideAdViews();
                break;
            default:
                // only the regular FAQ loads ads
                loadAds();
        }

        // Runs only on a fresh start, because after recreation the fragment manager restores the
        // existing fragment and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            FAQFragment fragment = FAQFragment.Companion.newInstance(content);
            getSupportFragmentManager().p().w(true)
                    .b(R.id.fragment_container, fragment).j();
        }
    }

    @Override
    protected void onDestroy() {
        // The ad view is destroyed before the activity's own teardown runs.
        getAdView().destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        getAdView().pause();

        final Analytics anal = analytics;
        if (anal != null) anal.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Set Title
        if (getContentType() == ContentIntents.TROUBLESHOOTING) {
            // Only troubleshooting (1) gets its own header; permission help (2) and the plain FAQ
            // share the FAQ title.
            setTitle(R.string.troubleshooting_header);
        } else {
            setTitle(R.string.faq);
        }

        super.onResume();
        final Analytics anal = analytics;
        if (anal != null) anal.onResume();
        // The ad view resumes after the superclass and analytics, while onPause pauses it first,
        // before anything else.
        getAdView().resume();
    }

    @Override
    protected void onStop() {
        int content = getContentType();
        super.onStop();
    }

    /**
     * Order matters: clickListener is assigned before the preference check and before any post, so
     * a queued fallback update sees it. When pref_ad_active is absent or false, only the ad view
     * is hidden and the fallback view keeps the visibility the layout gave it.
     */
    public final void loadAds() {

        //Requesting a banner ad
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean adsActice = sharedPreferences.getBoolean("pref_ad_active", false);
        Logger.debug(tag, "Ads active: " + adsActice);

        // Onclicklistener for the fallback view
        clickListener = (v) -> {
            final Intent intent = new Intent(this, PremiumActivity.class);
            startActivity(intent);

            if (analytics != null) {
                analytics.trackPremiumClick(Screen.Faq);
            }
        };

        if(!adsActice) {
            getAdView().setVisibility(View.GONE);
            return;
        }

        // This listener drives the later switch: a loaded ad posts the ad-view state and a failed
        // load posts the fallback state. Impressions and opens only report to analytics.
        getAdView().setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                onAdLoadedShow(FAQActivity.this);

                if (analytics != null) {
                    analytics.trackAdLoaded(Screen.Faq);
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();

                if (analytics != null) {
                    analytics.trackAdImpression(Screen.Faq);
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

                if (analytics != null) {
                    analytics.trackAdOpened(Screen.Faq);
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                onAdFailedFallback(FAQActivity.this);
            }
        });

        // requireNonNull throws if analytics is null, so this path needs an analytics instance,
        // unlike the guarded calls elsewhere. A null request goes straight to the fallback;
        // otherwise the ad view is shown before loading, and onAdFailedToLoad can still swap in
        // the fallback.
        AdRequest adRequest = AdRequestFactory.Companion.createRequest(Objects.requireNonNull(this.analytics),
                sharedPreferences).buildAdRequest();

        if (adRequest == null) {
            postShowFallback();
        } else {
            postShowAds();
            // start loading the ad
            getAdView().loadAd(adRequest);
        }
    }

    private AdView getAdView() {
        return (AdView) adView$delegate.getValue();
    }

    private View getAdViewFallback() {
        return (View) adViewFallback$delegate.getValue();
    }

    /**
     * Defers the swap through UiUtils.post. The activity reference is captured for the static
     * showFallbackViews.
     */
    private void postShowFallback() {
        final FAQActivity finalActivity = this;
        UiUtils.post(() -> showFallbackViews(finalActivity));
    }

    /**
     * Passes true to AdViews.update where showAdViews passes false, and is the only path that
     * reports a shown fallback to analytics.
     */
    private static void showFallbackViews(final FAQActivity activity) {
        AdViews.update(activity.getAdView(),
                activity.getAdViewFallback(),
                activity.clickListener,
                true);

        if (activity.analytics != null) {
            activity.analytics.trackFallbackShown(Screen.Faq);
        }
    }

    private void postShowAds() {
        final FAQActivity finalActivity = this;
        UiUtils.post(() -> showAdViews(finalActivity));
    }

    private static void showAdViews(final FAQActivity activity) {
        AdViews.update(activity.getAdView(),
                activity.getAdViewFallback(),
                activity.clickListener,
                false);
    }

    /**
     * Hides both views for the help pages; no ad is requested and clickListener stays unset.
     */
    private void hideAdViews() {
        getAdView().setVisibility(View.GONE);
        getAdViewFallback().setVisibility(View.GONE);
    }

    private int getContentType() {
        // A missing intent and a missing extra both yield 0, the plain FAQ.
        return getIntent() != null ? getIntent().getIntExtra(ContentIntents.KEY_CONTENT, 0) : 0;
    }

    public static final class Companion {
        private Companion() {
        }

    }

    /**
     * Helper-Functions to open the FAQ for a specific case, (Trouble-shooting, permission help,...)
     */

    public static final class ContentIntents {
        /**
         * FAQFragment reads the same key back from its arguments bundle.
         */
        public static final String KEY_CONTENT = "extra_content";

        public static final int TROUBLESHOOTING = 1;
        public static final int PERMISSION_HELP = 2;
        public static final ContentIntents INSTANCE;

        /**
         * Each factory sets only KEY_CONTENT, which the activity reads back in getContentType: 1
         * here and 2 for permission help.
         */
        public final Intent createTroubleshootingIntent(Context context) {
            final Intent intent = new Intent(context, FAQActivity.class);
            intent.putExtra(KEY_CONTENT, TROUBLESHOOTING);
            return intent;
        }

        public final Intent createPermissionHelpIntent(Context context) {
            final Intent intent = new Intent(context, FAQActivity.class);
            intent.putExtra(KEY_CONTENT, PERMISSION_HELP);
            return intent;
        }

        private ContentIntents() {
        }

        static {
            INSTANCE = new ContentIntents();
        }
    }

}
