/*
 * Shows one of several full-screen screens in place of an interstitial ad, selected by an integer
 * content code in the launching intent. Launcher builds that intent with the code and a
 * during_startup flag, and onCreate reads both and picks a layout. onButtonClick, onBackPressed,
 * onActivityResult and onResume close the screen through finishAndReturn, which opens the main
 * screen first when the screen was shown at startup. resultHandled records that one of those paths
 * closed the screen, and onDestroy stops screen capture when a startup screen finishes without it.
 */
package com.evnorix.ads;

import app.prefs.Preferences;
import app.server.AdEventListener;
import app.server.AdSessionTracker;
import app.server.SessionEvents;
import app.ui.MessageSink2;
import kotlin.Unit;
import app.ui.ToastPresenter;
import app.util.BaseLocaleActivity;
import app.util.IconSpans;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.evnorix.calcy.CalcyAppManager;
import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.MainActivity;
import com.evnorix.calcy.ScreenCaptureService;
import com.evnorix.calcy.common.PremiumActivity;
import com.evnorix.calcy.features.renaming.DefaultBoxes;
import com.evnorix.calcy.features.renaming.RenamingBox;

import evnorix.calcy.R;

import kotlin.jvm.internal.Reflection;

public final class CustomInterstitialActivity extends BaseLocaleActivity {

    /**
     * Stateless entry points; the launch methods map in order to content codes 0 through 6, which
     * onCreate switches on.
     */
    public static final class Launcher {
        public static final CustomInterstitialActivity.Launcher instance = new Launcher();

        private Launcher() {
        }

        public final void launchFallback(Context c, boolean duringStartup) {
            startWithContent(c, duringStartup, 0);
        }

        public final void launchAdChoices(Context c, boolean duringStartup) {
            startWithContent(c, duringStartup, 1);
        }

        public final void launchCatchInfo(Context c, boolean duringStartup) {
            startWithContent(c, duringStartup, 2);
        }

        public final void launchBoxes(Context c, boolean duringStartup) {
            startWithContent(c, duringStartup, 3);
        }

        public final void launchCatchTip(Context c, boolean duringStartup) {
            startWithContent(c, duringStartup, 4);
        }

        public final void launchCalcywu(Context c, boolean duringStartup) {
            startWithContent(c, duringStartup, 5);
        }

        public final void launchPermaCap(Context c, boolean duringStartup) {
            startWithContent(c, duringStartup, 6);
        }

        /**
         * The extra names content and during_startup must match the keys onCreate reads back.
         */
        private final void startWithContent(Context c, boolean duringStartup, int content) {
            Intent intent = new Intent(c, CustomInterstitialActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed when not started from an activity
            if (!(c instanceof AppCompatActivity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            intent.putExtra("content", content);
            intent.putExtra("during_startup", duringStartup);
            c.startActivity(intent);
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }

    private static final String tag;
    /**
     * Assigned from the session tracker in onCreate before any handler here can use it.
     */
    private SessionEvents analytics;
    /**
     * When true, every close through finishAndReturn opens MainActivity before finishing.
     */
    private boolean duringStartup;
    /**
     * Content code from the intent; a code outside 0 to 6 leaves the screen with no layout set.
     */
    private int contentType;
    /**
     * Set on each handled close path; onDestroy checks it to decide whether to stop screen
     * capture.
     */
    private boolean resultHandled;
    /**
     * Set once the store has been opened, so onResume closes this screen when the user returns.
     */
    private boolean leftForStore;
    private GlobalState globalState;
    /**
     * Which of the two layouts setupCalcywuLayout chose, 1 or 2, reported to analytics.
     */
    private int analyticsVariant;
    public static final CustomInterstitialActivity.Companion Companion;

    private void finishAndReturn() {
        if (this.duringStartup) {
            this.startMainActivity();
        }

        super.finish();
    }

    private final void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        super.startActivity(intent);
    }

    /**
     * On the ad-choices screen (code 1), back does nothing during startup, so a button must be
     * used; outside startup it falls back to default handling. Every other screen marks the result
     * handled and closes.
     */
    @Override
    public void onBackPressed() {
        if (this.contentType == 1) {
            if (!this.duringStartup) {
                this.resultHandled = true;
                super.onBackPressed();
            }
        } else {
            this.resultHandled = true;
            this.finishAndReturn();
        }

    }

    /**
     * Request code 3 is the premium screen opened by button_adfree. Code 1 closes only on
     * RESULT_OK (-1), so backing out of the purchase returns to the choice screen; other codes
     * close on any result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) {
            if (this.contentType == 1) {
                if (resultCode == -1) {
                    this.resultHandled = true;
                    this.finishAndReturn();
                }
            } else {
                this.resultHandled = true;
                this.finishAndReturn();
            }
        }

    }

    public final void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.button_adfree:
                // The fallback click is reported only for content code 0.
                if (this.contentType == 0) {
                    SessionEvents events = this.analytics;
                    events.onFallbackClicked(AdEventListener.AdParent.Interstitial);
                }

                Intent inAppPurchases = new Intent(this,
                        PremiumActivity.class);
                // Started with request code 3 so onActivityResult closes this screen once the
                // premium screen returns.
                this.startActivityForResult(inAppPurchases, 3);
                break;
            case R.id.button_cancel:
            case R.id.button_close:
            case R.id.button_no:
                this.resultHandled = true;
                this.finishAndReturn();
                break;
            // Choosing banners stores true for pref_banners through AdsManager, shows a toast and
            // closes.
            case R.id.button_banners:
                this.resultHandled = true;
                AdsManager adsManager = AdsManager.instance;
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                adsManager.setBannersEnabled(prefs, true);
                Toast.makeText(this, R.string.activating_banner_ads, Toast.LENGTH_SHORT).show();
                this.finishAndReturn();
                break;
            // Choosing interstitials stores false for the same preference and closes without a
            // toast.
            case R.id.button_interstitial:
                this.resultHandled = true;
                adsManager = AdsManager.instance;
                prefs = PreferenceManager.getDefaultSharedPreferences(this);
                adsManager.setBannersEnabled(prefs, false);
                this.finishAndReturn();
                break;
            case R.id.button_try:
                // Only code 6 starts screen capture from this button; the screen closes for every
                // code.
                if (this.contentType == 6) {
                    this.startScreenCapture();
                }

                this.resultHandled = true;
                this.finishAndReturn();
                break;
            case R.id.button_yes:
                // Only code 5 acts on this button; the screen stays open, and leftForStore lets
                // onResume close it on return.
                if (this.contentType == 5) {
                    SessionEvents events = this.analytics;
                    // The layout variant is reported here as the scan count, and at setup as the
                    // ad count.
                    events.setScanCount(this.analyticsVariant);

                    // The market: URI is tried first; if no app handles it, the store's web page
                    // is opened instead.
                    try {
                        Intent storeIntent = new Intent("android.intent.action.VIEW",
                                Uri.parse("market://details?id=" + "com.evnorix.calcywu"));
                        this.startActivity(storeIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Intent browserIntent = new Intent("android.intent.action.VIEW",
                                Uri.parse("https://play.google.com/store/apps/details?id=" + "com.evnorix.calcywu"));
                        this.startActivity(browserIntent);
                    }

                    this.leftForStore = true;
                }
        }

    }

    private final void setupBoxes() {
        this.setContentView(R.layout.activity_boxes);
        GlobalState state = this.globalState;
        Preferences settings = state.getSettings();
        // The settings flag makes the favourite box get created only once; later visits just show
        // the layout.
        if (!settings.getBoolean("pref_flag_favorite_box_generated", false)) {
            DefaultBoxes defaultBoxes = DefaultBoxes.INSTANCE;
            GlobalState currentState = this.globalState;
            RenamingBox newBox = defaultBoxes.createFavoriteBox(currentState.getResources());
            currentState = this.globalState;
            currentState.getRenamer().getBoxManager().addBox(newBox, false);
            settings.putBoolean("pref_flag_favorite_box_generated", true);
        }

    }

    private final void setupCalcywuLayout() {
        // requestWindowFeature(1) is FEATURE_NO_TITLE and must come before setContentView; 1024 is
        // FLAG_FULLSCREEN.
        this.requestWindowFeature(1);
        this.getWindow().setFlags(1024, 1024);
        int newVariant;
        // Even random split between two layouts; the variant number goes to analytics as the ad
        // count.
        if (Math.random() < (double)0.5F) {
            this.setContentView(R.layout.activity_calcywu);
            newVariant = 1;
        } else {
            this.setContentView(R.layout.activity_calcywu2);
            newVariant = 2;
        }

        this.analyticsVariant = newVariant;
        this.analytics.setAdCount(this.analyticsVariant);
    }

    private final void setupMelbeRoInfo() {
        this.setContentView(R.layout.activity_catch_scan_info);
        TextView textView = (TextView)this.findViewById(R.id.textView2);
        Drawable melbeRoButtonIcon = ContextCompat.getDrawable(this, R.drawable.ic_civ_button_lato);
        // Icon square is six fifths of the line height in integer math: a line height of 40 px
        // gives 48 px.
        int height = textView.getLineHeight() * 6 / 5;
        melbeRoButtonIcon.setBounds(0, 0, height, height);
        IconSpans spans = IconSpans.INSTANCE;
        String text = this.getString(R.string.catch_screen_tutorial_interstitial_1);
        // The icon is placed where the string holds the '$' marker.
        CharSequence spannable = spans.spannableWithIcon(text, '$', melbeRoButtonIcon);
        textView.setText(spannable);
    }

    private final void setupPermaCap() {
        this.setContentView(R.layout.activity_perma_cap);
    }

    private void startScreenCapture() {
        // A running capture service just gets a start intent; otherwise media projection is
        // requested.
        if (ScreenCaptureService.Companion.isRunning()) {
            ScreenCaptureService.Companion.sendStartIntent(this, null, null, 2);
        } else {
            CalcyAppManager manager = CalcyAppManager.Companion.getInstance();
            // Messages go to the app manager's main screen when one exists and to toasts
            // otherwise.
            MessageSink2 messages = manager != null ? manager.getMainScreen() : null;
            if (messages == null) {
                messages = ToastPresenter.Companion.create(this);
            }
            // The completion lambda does nothing.
            ScreenCaptureService.Companion.startMediaProjection(this, messages, null, 2, () -> Unit.INSTANCE);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tracker and global state are set before super.onCreate, so both exist before any
        // layout setup below.
        AdSessionTracker tracker = AdSessionTracker.Companion.getOrCreate(this.getApplicationContext());
        this.analytics = tracker;
        this.globalState = GlobalState.Companion.getOrCreate(this, tracker);
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        // With no intent the screen acts as a startup fallback (code 0).
        if (intent == null) {
            this.duringStartup = true;
            this.contentType = 0;
        } else {
            this.duringStartup = intent.getBooleanExtra("during_startup", false);
            this.contentType = intent.getIntExtra("content", 0);
        }

        SharedPreferences prefs;
        switch(this.contentType) {
            case 0:
                this.setContentView(R.layout.activity_fallback_interstitial);
                prefs = PreferenceManager.getDefaultSharedPreferences(this);
                // Showing the fallback stores the interstitial-shown time and logs an impression.
                AdManager.InterstitialTimestamps.instance.markInterstitialShown(prefs);
                this.analytics.onFallbackImpression(AdEventListener.AdParent.Interstitial);
                break;
            case 1:
                this.setContentView(R.layout.activity_ad_choices);
                break;
            case 2:
                this.setupMelbeRoInfo();
                break;
            case 3:
                this.setupBoxes();
                break;
            case 4:
                // Code 4 shows the boxes screen about 20% of the time; otherwise it shows the
                // catch-scan info with a tip header.
                if (Math.random() < 0.2) {
                    this.setupBoxes();
                } else {
                    this.setupMelbeRoInfo();
                    TextView header = (TextView)this.findViewById(R.id.header);
                    header.setText(R.string.tip_header_catch_scan);
                }
                break;
            case 5:
                this.setupCalcywuLayout();
                break;
            case 6:
                this.setupPermaCap();
                break;
            default:
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the store closes the screen through the handled path.
        if (this.leftForStore) {
            this.resultHandled = true;
            this.finishAndReturn();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops capture only when a startup screen is finishing without any handled close path
        // having run.
        if (this.duringStartup && !this.resultHandled && this.isFinishing()) {
            ScreenCaptureService.Companion.sendStopIntent(this);
        }

        super.onDestroy();
    }

    static {
        Companion = new CustomInterstitialActivity.Companion();
        // Kotlin reflection supplies the simple class name used as the tag.
        tag = Reflection.getOrCreateKotlinClass(CustomInterstitialActivity.class).getSimpleName();
    }
}
