/*
 * Shows one of several full-screen interstitial screens, chosen by an integer content code that
 * InterstitialLauncher puts into the Intent along with a during-startup flag. onCreate reads both
 * extras, picks the layout and logs where needed. onButtonClick takes the clicked View and
 * branches on its id, while back presses, returned results and store visits are handled in their
 * own callbacks. Most ways out set dismissed and go through finishOrOpenMain, which opens
 * MainActivity first when the screen was shown during startup. onDestroy reads dismissed to stop
 * MainService if a startup interstitial finishes without a recorded dismissal.
 */
package evnorix.ads;

import adconfig.AdManager;
import adconfig.AdSettings;

import analytics.Analytics;
import analytics.AnalyticsEvents;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import base.BaseActivity;

import boxes.Box;
import boxes.FavoriteBoxFactory;

import config.ArenaConfig;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import localization.ResourceStrings;

import evnorix.calcy.MainActivity;
import evnorix.calcy.MainService;
import evnorix.calcy.R;
import evnorix.calcy.common.PremiumActivity;

import text.ImageSpans;

public final class CustomInterstitialActivity extends BaseActivity {
    public static final Companion Companion = new Companion(null);
    private static final String TAG = CustomInterstitialActivity.class.getSimpleName();
    /**
     * Set at the very start of onCreate; each later read repeats Kotlin's lateinit check, which
     * throws only if it were still null.
     */
    private Analytics analytics;
    /**
     * Content code from the "content" extra: 0 fallback ad, 1 ad choices, 2 info tip, 3 favorite
     * boxes, 4 random tip, 5 upgrade offer, 6 perma-cap screen; it also changes how back and
     * activity results behave.
     */
    private int contentType;
    /**
     * True when shown as part of startup; closing then opens MainActivity, and back is ignored on
     * the ad-choices screen.
     */
    private boolean duringStartup;
    /**
     * Set whenever the user closes the screen through a button, back, a returned result or a store
     * visit; onDestroy uses it to tell those apart from other finishes.
     */
    private boolean dismissed;
    /**
     * Set once the store page is opened, so onResume closes the screen when the user comes back.
     */
    private boolean launchedMarket;
    /**
     * Which upgrade layout was drawn, 1 or 2 (0 until one is); it is logged both when shown and
     * when the yes button is clicked.
     */
    private int layoutVariant;

    /**
     * MainActivity is started before this activity finishes, so a startup interstitial hands off
     * to the main screen; outside startup it only finishes.
     */
    private final void finishOrOpenMain() {
        if (this.duringStartup) {
            openMainActivity();
        }
        finish();
    }

    private final void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Shows the boxes layout and, only while the preference flag is unset, creates the favorite
     * box from resources and inserts it into the database. The flag is written after the insert,
     * so an insert that throws leaves it false and a later call tries again.
     */
    private final void setupFavoriteBoxes() {
        setContentView(R.layout.activity_boxes);
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
        boolean BOXES_AUTO_GEN_KEY = p.getBoolean("pref_flag_favorite_box_generated", false);
        if (!BOXES_AUTO_GEN_KEY) {
            final FavoriteBoxFactory autoGen = FavoriteBoxFactory.INSTANCE;
            Resources res = getResources();
            Intrinsics.checkNotNullExpressionValue(res, "resources");
            Box boxes = autoGen.create(new ResourceStrings(res));
            ArenaConfig.Companion arenaConfigFactory = ArenaConfig.Companion;
            Analytics tracker = this.analytics;
            if (tracker == null) {
                Intrinsics.throwUninitializedPropertyAccessException("analytics");
                tracker = null;
            }
            arenaConfigFactory.getInstance(this, tracker).getDatabase().getBoxDao().insert(boxes, false);
            p.edit().putBoolean("pref_flag_favorite_box_generated", true).apply();
        }
    }

    private final void showCalcyUpgradeLayout() {
        // The window feature and window flags are set before setContentView, since Android rejects
        // requestWindowFeature once content has been added.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        // Even split: a draw below 0.5 picks the first layout, e.g. 0.31 gives variant 1 and 0.77
        // gives variant 2.
        double v = Math.random();
        if (v < 0.5d) {
            setContentView(R.layout.activity_calcywu);
            this.layoutVariant = 1;
        } else {
            setContentView(R.layout.activity_calcywu2);
            this.layoutVariant = 2;
        }
        Analytics tracker = this.analytics;
        if (tracker == null) {
            Intrinsics.throwUninitializedPropertyAccessException("analytics");
            tracker = null;
        }
        tracker.logUpgradeLayoutShown(this.layoutVariant);
    }

    private final void showPermaCapLayout() {
        setContentView(R.layout.activity_perma_cap);
    }

    private final void showMelbeRoInfo() {
        setContentView(R.layout.activity_catch_scan_info);
        TextView header2 = (TextView) findViewById(R.id.textView2);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_civ_button_lato);
        Intrinsics.checkNotNull(drawable);
        int lineHeight = header2.getLineHeight();
        // The icon is a square 6/5 of the text line height, e.g. 50 px lines give a 60 px icon.
        int imageSize = (lineHeight * 6) / 5;
        drawable.setBounds(0, 0, imageSize, imageSize);
        String str = getString(R.string.catch_screen_tutorial_interstitial_1);
        Intrinsics.checkNotNullExpressionValue(str, "getString(R.string.catch…_tutorial_interstitial_1)");
        // The '$' placeholder in the text is replaced by the button icon
        header2.setText(ImageSpans.insertImage(str, '$', drawable));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 3) {
            return;
        }
        if (this.contentType == 1) {
            if (resultCode == RESULT_OK) {
                this.dismissed = true;
                finishOrOpenMain();
                return;
            }
            return;
        }
        this.dismissed = true;
        finishOrOpenMain();
    }

    @Override
    public void onBackPressed() {
        if (this.contentType == 1) {
            if (!this.duringStartup) {
                this.dismissed = true;
                super.onBackPressed();
                return;
            }
            return;
        }
        this.dismissed = true;
        finishOrOpenMain();
    }

    public final void onButtonClick(View v) {
        Analytics tracker;
        Intrinsics.checkNotNullParameter(v, "v");
        switch (v.getId()) {
            // The ad-free button opens PremiumActivity and keeps this screen open until
            // onActivityResult; the click is logged as an interstitial placement only on the
            // fallback ad screen.
            case R.id.button_adfree:
                if (this.contentType == 0) {
                    Analytics adFreeTracker = this.analytics;
                    if (adFreeTracker == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("analytics");
                        adFreeTracker = null;
                    }
                    adFreeTracker.logPremiumClicked(AnalyticsEvents.AdPlacement.Interstitial);
                }
                startActivityForResult(new Intent(this, PremiumActivity.class), 3);
                return;
            case R.id.button_banners:
                // The banner choice stores true for banner ads and confirms with a short toast;
                // the interstitial choice below stores false.
                this.dismissed = true;
                AdSettings bannerSettings = AdSettings.INSTANCE;
                SharedPreferences bannerPrefs = PreferenceManager.getDefaultSharedPreferences(this);
                Intrinsics.checkNotNullExpressionValue(bannerPrefs, "getDefaultSharedPreferences(this)");
                bannerSettings.setUseBannerAds(bannerPrefs, true);
                Toast.makeText(this, R.string.activating_banner_ads, 0).show();
                finishOrOpenMain();
                return;
            case R.id.button_cancel:
            case R.id.button_close:
            case R.id.button_no:
                this.dismissed = true;
                finishOrOpenMain();
                return;
            case R.id.button_interstitial:
                this.dismissed = true;
                AdSettings interstitialSettings = AdSettings.INSTANCE;
                SharedPreferences interstitialPrefs = PreferenceManager.getDefaultSharedPreferences(this);
                Intrinsics.checkNotNullExpressionValue(interstitialPrefs, "getDefaultSharedPreferences(this)");
                interstitialSettings.setUseBannerAds(interstitialPrefs, false);
                finishOrOpenMain();
                return;
            case R.id.button_try:
                // On the perma-cap screen, trying starts MainService before the screen closes.
                if (this.contentType == 6) {
                    MainService.Companion.start(this);
                }
                this.dismissed = true;
                finishOrOpenMain();
                return;
            case R.id.button_yes:
                // Only the upgrade offer reacts: it logs the variant and opens the store app page,
                // falling back to the web page when no app handles the market URI. The screen
                // stays open and onResume closes it on return.
                if (this.contentType == 5) {
                    Analytics currentTracker = this.analytics;
                    if (currentTracker == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("analytics");
                        tracker = null;
                    } else {
                        tracker = currentTracker;
                    }
                    tracker.logUpgradeClicked(this.layoutVariant);
                    try {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.evnorix.calcywu")));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.evnorix.calcywu")));
                    }
                    this.launchedMarket = true;
                    return;
                }
                return;
            // Taps on the image and on unknown ids are ignored.
            case R.id.imageView:
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Analytics.Companion analyticsFactory = Analytics.Companion;
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
        // Analytics is fetched before super.onCreate, so it is set before any other member reads
        // it.
        this.analytics = analyticsFactory.getInstance(applicationContext);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without an Intent the screen acts as a startup fallback ad.
        if (intent == null) {
            this.duringStartup = true;
            this.contentType = 0;
        } else {
            this.duringStartup = intent.getBooleanExtra("during_startup", false);
            this.contentType = intent.getIntExtra("content", 0);
        }
        switch (this.contentType) {
            case 0:
                // Fallback ad: AdManager is told it was shown, and an interstitial ad impression
                // is logged.
                setContentView(R.layout.activity_fallback_interstitial);
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                AdManager.Companion adManagerFactory = AdManager.Companion;
                Analytics tracker = this.analytics;
                if (tracker == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("analytics");
                    tracker = null;
                }
                Intrinsics.checkNotNullExpressionValue(prefs, "preferences");
                adManagerFactory.getInstance(tracker, prefs).onFallbackInterstitialShown();
                Analytics tracker2 = this.analytics;
                if (tracker2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("analytics");
                    tracker2 = null;
                }
                tracker2.logAdShown(AnalyticsEvents.AdPlacement.Interstitial);
                return;
            case 1:
                setContentView(R.layout.activity_ad_choices);
                return;
            case 2:
                showMelbeRoInfo();
                return;
            case 3:
                setupFavoriteBoxes();
                return;
            case 4:
                // Random tip: a draw below 0.2 (e.g. 0.13, about one time in five) shows the boxes
                // screen; otherwise the info layout is shown with the catch-scan tip header.
                double v = Math.random();
                if (v < 0.2d) {
                    setupFavoriteBoxes();
                    return;
                } else {
                    showMelbeRoInfo();
                    ((TextView) findViewById(R.id.header)).setText(R.string.tip_header_catch_scan);
                    return;
                }
            case 5:
                showCalcyUpgradeLayout();
                return;
            case 6:
                showPermaCapLayout();
                return;
            // Unknown codes set no layout here.
            default:
                return;
        }
    }

    @Override
    protected void onDestroy() {
        // A startup interstitial that finishes without a recorded dismissal stops MainService;
        // isFinishing is false for destruction caused by configuration changes, so those are left
        // alone.
        if (this.duringStartup && !this.dismissed && isFinishing()) {
            MainService.Companion.stop(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs when the user comes back from the store page opened by the yes button and closes
        // the offer.
        if (this.launchedMarket) {
            this.dismissed = true;
            finishOrOpenMain();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Entry points for other code: each start method fixes one content code and passes on the
     * caller's startup flag; three are static, and the rest are called through INSTANCE.
     */
    public static final class InterstitialLauncher {
        public static final InterstitialLauncher INSTANCE = new InterstitialLauncher();

        /**
         * Builds the Intent with exactly the two extras that onCreate reads.
         */
        private final void launchWithContent(Context c, boolean duringStartup, int content) {
            Intent intent = new Intent(c, CustomInterstitialActivity.class);
            // Starting from a non-activity context needs a new task
            if (!(c instanceof AppCompatActivity)) {
                intent.setFlags(268435456);
            }
            intent.putExtra("content", content);
            intent.putExtra("during_startup", duringStartup);
            c.startActivity(intent);
        }

        private InterstitialLauncher() {
        }

        public static final void startAdChoices(Context c, boolean duringStartup) {
            Intrinsics.checkNotNullParameter(c, "c");
            INSTANCE.launchWithContent(c, duringStartup, 1);
        }

        public static final void startPermaCap(Context c, boolean duringStartup) {
            Intrinsics.checkNotNullParameter(c, "c");
            INSTANCE.launchWithContent(c, duringStartup, 6);
        }

        public static final void startMelbeRoTip(Context c, boolean duringStartup) {
            Intrinsics.checkNotNullParameter(c, "c");
            INSTANCE.launchWithContent(c, duringStartup, 4);
        }

        public final void startBoxes(Context c, boolean duringStartup) {
            Intrinsics.checkNotNullParameter(c, "c");
            launchWithContent(c, duringStartup, 3);
        }

        public final void startCalcyUpgrade(Context c, boolean duringStartup) {
            Intrinsics.checkNotNullParameter(c, "c");
            launchWithContent(c, duringStartup, 5);
        }

        public final void startMelbeRoInfo(Context c, boolean duringStartup) {
            Intrinsics.checkNotNullParameter(c, "c");
            launchWithContent(c, duringStartup, 2);
        }

        public final void startFallback(Context c, boolean duringStartup) {
            Intrinsics.checkNotNullParameter(c, "c");
            launchWithContent(c, duringStartup, 0);
        }
    }
}
