/*
 * Shows one of three screens, chosen by the intent's integer extra "extra_content": 1 shows the
 * permission help layout, 2 shows the same layout with its troubleshooting entry expanded and
 * scrolled into view, and anything else shows the FAQ. Only the FAQ screen loads a banner ad, and
 * only when the "pref_ad_active" preference allows it. When loading fails, or no usable request
 * can be built, the banner gives way to a fallback view whose click opens PremiumActivity. The
 * lifecycle methods pause, resume and destroy the banner and report pauses and resumes to
 * Analytics, while onResume picks the title from the same extra.
 */
package evnorix.calcy.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import ads.AdRequestBuilder;
import ads.AdViewHelper;

import base.BaseActivity;
import base.Logger;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import evnorix.calcy.R;

import threading.UiTask;
import threading.UiThread;

import tracking.AdTracking;
import tracking.Analytics;

/**
 * Shows the FAQ with a banner ad, or the permission help and troubleshooting pages.
 */
public class FAQActivity extends BaseActivity {
    private static final String TAG = "FAQActivity";

    /**
     * Null on both help screens, which is why onPause, onResume and onDestroy check it before use.
     */
    private AdView adView;
    @Nullable
    private View adViewFallback;
    @Nullable
    private View.OnClickListener fallbackClickListener;
    private final Analytics analytics = Analytics.getInstance();

    /**
     * Value 1 gives the plain permission help layout in onCreate and the troubleshooting title in
     * onResume.
     */
    public static Intent createTroubleshootingIntent(Context context) {
        Intent i = new Intent(context, FAQActivity.class);
        i.putExtra("extra_content", 1);
        return i;
    }

    /**
     * Value 2 reuses the permission help layout with the troubleshooting entry expanded; onResume
     * gives it the FAQ title.
     */
    public static Intent createPermissionHelpIntent(Context context) {
        Intent i = new Intent(context, FAQActivity.class);
        i.putExtra("extra_content", 2);
        return i;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check the intent what we should display...
        int contentType = getContentType();
        switch (contentType) {

            case 1:
                setContentView(R.layout.activity_permission_help);
                break;

            case 2:
                setContentView(R.layout.activity_permission_help);
                final FAQTextView troubleshootingView = findViewById(R.id.troubleshooting_button_disappearing);
                troubleshootingView.expand();

                // Scrolling waits 200 ms after expanding, so the scroll uses the view's position
                // after the expanded layout rather than before it.
                UiThread.postDelayed(200, new UiTask()
                {
                    @Override
                    public void run()
                    {
                        ScrollView scrollView = findViewById(R.id.scrollView);
                        scrollView.smoothScrollTo(0,troubleshootingView.getTop());
                    }
                });
                break;

            default:
                setContentView(R.layout.activity_faq);

                // Ad setup
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                // Ads stay off unless this preference is stored as true.
                boolean adActive = prefs.getBoolean("pref_ad_active", false);
                Logger.debug(TAG, "Ads active: " + String.valueOf(adActive));

                adView = findViewById(R.id.adView);
                adViewFallback = findViewById(R.id.adView_fallback);
                // Passed to AdViewHelper with the fallback view on every visibility update. A
                // click opens the premium screen and reports the FAQ placement.
                fallbackClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Open premium activity
                        Intent premiumIntent = new Intent(FAQActivity.this, PremiumActivity.class);
                        startActivity(premiumIntent);

                        if (analytics != null) {
                            analytics.trackFallbackClick(AdTracking.Placement.Faq);
                        }
                    }
                };

                if (adActive) {
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            // A failed load switches to the fallback and reports the failure
                            // through hideAds.
                            hideAds();
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();

                            if (analytics != null) {
                                analytics.trackAdOpened(AdTracking.Placement.Faq);
                            }
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();

                            if (analytics != null) {
                                analytics.trackAdImpression(AdTracking.Placement.Faq);
                            }
                        }
                    });

                    // A null request means no ad can be requested, so the fallback is shown at
                    // once instead of starting a load.
                    AdRequest adRequest = AdRequestBuilder.create(analytics, prefs).build();

                    if (adRequest == null) {
                        hideAds();
                    }
                    else {
                        // Starts loading the ad in the background.
                        showAds();
                        adView.loadAd(adRequest);
                    }
                }
                else
                {
                    // With ads off, only the banner is hidden; the fallback view keeps the
                    // visibility the layout gives it.
                    adView.setVisibility(View.GONE);
                }

                // Setup FAQ links
                final ScrollView scrollView = findViewById(R.id.scrollView);

                // Each of the four category links scrolls to its matching header. The header
                // position is read at click time, after layout has run.
                findViewById(R.id.faq_link_category_1).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        scrollView.smoothScrollTo(0,findViewById(R.id.faq_header_category_1).getTop());
                    }
                });
                findViewById(R.id.faq_link_category_2).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        scrollView.smoothScrollTo(0,findViewById(R.id.faq_header_category_2).getTop());
                    }
                });
                findViewById(R.id.faq_link_category_3).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        scrollView.smoothScrollTo(0,findViewById(R.id.faq_header_category_3).getTop());
                    }
                });
                findViewById(R.id.faq_link_category_4).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        scrollView.smoothScrollTo(0,findViewById(R.id.faq_header_category_4).getTop());
                    }
                });
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        // adView is set only for the FAQ screen, so this guard lets the help screens skip the ad
        // calls.
        if(adView != null)
        {
            adView.destroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        if(adView != null)
        {
            adView.pause();
        }

        if(analytics != null) analytics.onActivityPaused();

        super.onPause();
    }

    @Override
    protected void onResume()
    {
        // Check the intent what we should display...
        int contentType = getContentType();
        // Only value 1 gets the troubleshooting title; 2 and every other value get the FAQ title.
        switch (contentType) {

            case 1:
                setTitle(R.string.troubleshooting_header);
                break;

            default:
                setTitle(R.string.faq);
                break;
        }

        super.onResume();

        if(analytics != null) analytics.onActivityResumed();


        if(adView != null)
        {
            adView.resume();
        }
    }

    @Override
    protected void onStop()
    {
        int contentType = getContentType();

        super.onStop();
    }


    /**
     * A missing intent and a missing extra both give 0, which selects the FAQ screen.
     */
    private int getContentType()
    {
        if(getIntent() != null)
        {
            return getIntent().getIntExtra("extra_content", 0);
        }
        else
        {
            return 0;
        }
    }

    private void showAds() {
        // The work is posted to the UI thread so callers such as the ad listener need not run on
        // it. This call passes false to AdViewHelper where hideAds passes true.
        UiThread.post(new UiTask() {
            @Override
            public void run() {
                AdViewHelper.updateAdVisibility(adView, adViewFallback, fallbackClickListener, false);
            }
        });
    }

    private void hideAds() {
        UiThread.post(new UiTask() {
            @Override
            public void run() {
                // Also counted as a failed ad for the FAQ placement, including when no ad request
                // could be built.
                AdViewHelper.updateAdVisibility(adView, adViewFallback, fallbackClickListener, true);

                if (analytics != null) {
                    analytics.trackAdFailed(AdTracking.Placement.Faq);
                }
            }
        });
    }
}
