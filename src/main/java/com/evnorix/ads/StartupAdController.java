/*
 * Decides at startup whether to go straight to the main screen, show a fallback ad, or show an
 * interstitial, and then drives that interstitial's lifecycle. show() records a start time and
 * asks ScreenChooser for a ScreenChoice. A choice other than the interstitial opens a screen
 * through ScreenOpener and then calls notifyViewModelFinishing on the startup activity. For the
 * interstitial, showInterstitial attaches listener callbacks and either shows a ready ad at once
 * or starts a timed wait. The timeout task and the onLoaded callback share the waitingForAd and
 * adLoaded flags under the controller's lock, and whichever clears waitingForAd first decides
 * between showing the ad and falling back.
 */
package com.evnorix.ads;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;

import androidx.appcompat.app.AppCompatActivity;

import com.evnorix.calcy.MainActivity;
import com.evnorix.calcy.common.StartupActivity;

import app.concurrent.BackgroundExecutor;

import kotlin.jvm.internal.Reflection;

import org.jetbrains.annotations.NotNull;

import app.purchase.AdFreeManager;

import app.server.SessionEvents;

import evnorix.calcy.R;

import app.util.AppLog;
import app.util.AppUtils;
import app.util.UpdateManager;

public final class StartupAdController {

    public static final Companion Companion = new Companion();

    private static final String TAG = Reflection.getOrCreateKotlinClass(StartupAdController.class).getSimpleName();

    /**
     * Set by showInterstitial from adManager; null until then, or when the manager has no
     * interstitial.
     */
    private InterstitialProvider interstitialAd = null;
    /**
     * True only between the start of the timed wait and the moment either the timeout or onLoaded
     * takes over; both check and clear it under the controller's lock so only one of them
     * proceeds.
     */
    private boolean waitingForAd = false;
    private boolean adLoaded = false;
    /**
     * Set in onDisplayed; onLoaded returns early when it is set, so an ad already on screen is not
     * shown again.
     */
    private boolean adOpened = false;
    private boolean adClosed = false;
    private boolean showRequested = false;
    /**
     * Elapsed-realtime timestamp taken in show(); it is the base for the latency reported by
     * reportElapsedTime.
     */
    private long showStartTime;

    private final AdManager adManager;
    private final SharedPreferences preferences;
    private final SessionEvents analytics;

    public StartupAdController(@NotNull AdManager adManager,
                               @NotNull SharedPreferences preferences,
                               @NotNull SessionEvents analytics) {
        this.adManager = adManager;
        this.preferences = preferences;
        this.analytics = analytics;
    }

    /**
     * Uses the monotonic elapsedRealtime clock, so wall-clock changes don't skew it; a start at
     * 10000 and a call at 12500 report 2500 ms. The result is only meaningful after show() has set
     * showStartTime.
     */
    private void reportElapsedTime() {
        long elapsedTimeMs = SystemClock.elapsedRealtime() - showStartTime;
        analytics.setLatency(elapsedTimeMs);
    }

    /**
     * Timeout path: clears the wait, records how long the user waited, opens the fallback screen,
     * then tells the startup activity it is finishing.
     */
    private void proceedToFallback(StartupActivity startupActivity) {
        waitingForAd = false;
        reportElapsedTime();
        ScreenOpener.INSTANCE.openFallbackAd(startupActivity);
        startupActivity.notifyViewModelFinishing();
    }

    /**
     * maxWaitTime bounds how long a not-yet-ready ad may be waited for before falling back.
     */
    private void showInterstitial(@NotNull final StartupActivity startupActivity, long maxWaitTime) {
        interstitialAd = adManager.getInterstitial();
        // Without an interstitial from the manager, the fallback opens at once, with no wait and
        // no latency report.
        if (interstitialAd == null) {
            ScreenOpener.INSTANCE.openFallbackAd(startupActivity);
            startupActivity.notifyViewModelFinishing();
            return;
        }

        final InterstitialProvider ad = interstitialAd;

        // The listener is attached before show() or the wait so that onDisplayed, onLoaded and
        // onClosed reach this controller.
        registerAdCallbacks(ad, startupActivity);

        if (ad.isReady()) {
            AppLog.INSTANCE.logVerbose(TAG, "[ADS] Interstitial fully loaded upon finishing loading screen");
            adLoaded = true;
            waitingForAd = false;
            AppLog.INSTANCE.logVerbose(TAG, "[ADS] Showing interstitial ad");
            ad.show();
            // Once shown, the ad is released from the manager via clearInterstitial.
            adManager.clearInterstitial(ad);
        } else {
            adLoaded = false;
            waitingForAd = true;
            AppLog.INSTANCE.logVerbose(TAG, "[ADS] Interstitial not loaded upon finishing loading screen -> waiting for at most " + maxWaitTime + "ms");

            // If onLoaded has already set adLoaded or cleared waitingForAd, this task does
            // nothing; otherwise it claims the wait and falls back. With maxWaitTime 3000 and the
            // ad loading at 1200 ms, the timeout is a no-op.
            BackgroundExecutor.INSTANCE.runDelayed(maxWaitTime, () -> {
                synchronized (StartupAdController.this) {
                    if (adLoaded || !waitingForAd) {
                        return;
                    }
                    waitingForAd = false;
                }
                // Runs outside the synchronized block, after this task has already claimed the
                // wait.
                proceedToFallback(startupActivity);
            });
        }
    }

    /**
     * Each callback closes over the given ad and activity, so events from that ad act on that
     * activity.
     */
    public void registerAdCallbacks(@NotNull InterstitialProvider interstitialAd, @NotNull StartupActivity startupActivity) {
        final InterstitialProvider ad = interstitialAd;
        interstitialAd.setListener(new InterstitialProvider.InterstitialListener() {
            @Override
            public void onLoadFailed(String error) {
                AppLog.INSTANCE.logVerbose(TAG, "[ADS] Interstitial failed to load");
                // A failed load only releases the ad; a pending timeout still leads to the
                // fallback.
                adManager.clearInterstitial(ad);
            }

            @Override
            public void onClosed() {
                AppLog.INSTANCE.logVerbose(TAG, "[ADS] Interstitial closed");
                super.onClosed();
                adClosed = true;
                // Closing the ad hands control back to the startup activity so startup continues.
                startupActivity.onStartRequested();
            }

            @Override
            public void onLeftApplication() {
                super.onLeftApplication();
                AppLog.INSTANCE.logVerbose(TAG, "[ADS] Interstitial left application");
            }

            @Override
            public void onLoaded() {
                super.onLoaded();
                AppLog.INSTANCE.logVerbose(TAG, "[ADS] Interstitial loaded");
                // Pairs with the timeout task's lock so that a late load and an expiring wait
                // can't both act.
                synchronized (StartupAdController.this) {
                    adLoaded = true;

                    adManager.clearInterstitial(ad);

                    // Nothing to do if no one is waiting (the ad was shown directly, or the
                    // timeout already fell back) or if the ad is already on screen.
                    if (!waitingForAd || adOpened) {
                        // nothing to do
                        return;
                    }

                    // see if we have an ad now to show
                    waitingForAd = false;
                }

                // Readiness is checked again. If the ad is still not ready, the main screen opens
                // instead of the fallback, and the mismatch is sent as a comment to the ad's
                // analytics.
                if (ad.isReady()) {
                    AppLog.INSTANCE.logVerbose(TAG, "[ADS] Showing interstitial ad");
                    ad.show();
                } else {
                    AppLog.INSTANCE.logVerbose(TAG, "[ADS] The interstitial wasn't loaded yet.");
                    ad.getAnalytics().reportComment("onAdLoaded", "isLoaded == false", false);

                    ScreenOpener.INSTANCE.openMainActivity(startupActivity);
                    startupActivity.notifyViewModelFinishing();
                }
            }

            @Override
            public void onDisplayed() {
                // Latency is recorded when the ad actually appears, measured from show().
                reportElapsedTime();
                super.onDisplayed();
                AppLog.INSTANCE.logVerbose(TAG, "[ADS] Interstitial opened");
                // Records the display with the manager, then marks this controller's ad as opened.
                adManager.markInterstitialShown();
                adOpened = true;
            }
        });
    }

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Startup destinations that show() maps either to a screen or to the interstitial flow.
     */
    public enum ScreenChoice {
        MAIN_ACTIVITY,
        CALCY_WU_INFO,
        FALLBACK_AD,
        INTERSTITIAL_AD
    }

    public static final class ScreenChooser {

        public static final ScreenChooser INSTANCE = new ScreenChooser();

        private ScreenChooser() {
        }

        /**
         * Inclusive range from LOLLIPOP (21) to M (23): 22 gives true, 24 gives false.
         */
        public boolean isAndroid5To6(int sdkInt) {
            return sdkInt >= Build.VERSION_CODES.LOLLIPOP
                    && sdkInt <= Build.VERSION_CODES.M;
        }

        /**
         * Runs the full chooseScreen decision, including its logging.
         */
        public boolean shouldShowInterstitial(@NotNull Context context,
                                              @NotNull SharedPreferences preferences,
                                              @NotNull AdManager adManager) {
            return chooseScreen(context, preferences, adManager) == ScreenChoice.INTERSTITIAL_AD;
        }

        /**
         * Checks run in order and the first match wins; an interstitial is chosen only when every
         * check passes.
         */
        public ScreenChoice chooseScreen(@NotNull Context context,
                                         @NotNull SharedPreferences preferences,
                                         @NotNull AdManager adManager) {

            AppLog.INSTANCE.logVerbose(TAG, "[ADS] checking which screen we want to show during startup.");

            // no ads on Firebase test lab
            if (AppUtils.INSTANCE.isFirebaseTestLab(context)) {
                AppLog.INSTANCE.logVerbose(TAG, "Test Lab device");
                return ScreenChoice.MAIN_ACTIVITY;
            }

            // A start count of 1 or 2 skips ads; the third start is the first that can reach the
            // later checks.
            if (UpdateManager.INSTANCE.getStartCount() <= 2) {
                AppLog.INSTANCE.logVerbose(TAG, "First two app starts");
                return ScreenChoice.MAIN_ACTIVITY;
            }

            // if user owns adfree -> don't show ads
            if (AdFreeManager.AdFreeChecker.INSTANCE.isAdFreeFromPrefs(preferences)) {
                AppLog.INSTANCE.logVerbose(TAG, "User owns AdFree");
                return ScreenChoice.MAIN_ACTIVITY;
            }

            if (!adManager.canShowInterstitial()) {
                AppLog.INSTANCE.logVerbose(TAG, "Ad not allowed");
                return ScreenChoice.MAIN_ACTIVITY;
            }

            if (!adManager.isInterstitialTimeElapsed()) {
                AppLog.INSTANCE.logVerbose(TAG, "Too soon after last ad");
                return ScreenChoice.MAIN_ACTIVITY;
            }

            // do not show ads immediately after passing consent questions
            if (adManager.getConsentHandler().isConsentDialogShown()) {
                AppLog.INSTANCE.logVerbose(TAG, "Consent dialog shown");
                return ScreenChoice.MAIN_ACTIVITY;
            }

            // On Android 5 and 6 the fallback ad is chosen in place of the interstitial.
            if (isAndroid5To6(Build.VERSION.SDK_INT)) {
                AppLog.INSTANCE.logErrorNow(TAG, "Android 5-6");
                return ScreenChoice.FALLBACK_AD;
            }

            AppLog.INSTANCE.logVerbose(TAG, "Will show Ad");
            return ScreenChoice.INTERSTITIAL_AD;
        }
    }

    /**
     * Stateless helper that launches the screens chosen at startup.
     */
    private static final class ScreenOpener {
        public static final ScreenOpener INSTANCE = new ScreenOpener();

        private ScreenOpener() {
        }

        public void openMainActivity(@NotNull Context context) {
            AppLog.INSTANCE.logVerbose(TAG, "openMainActivity()");
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("ShowFragment", R.id.welcomeFragment);
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK; an
            // AppCompatActivity can start it in its own task.
            if (!(context instanceof AppCompatActivity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        /**
         * Launches the info screen, then stores flag_wu asynchronously through apply().
         */
        public void openCalcyWuInfo(@NotNull Context context, @NotNull SharedPreferences preferences) {
            CustomInterstitialActivity.Launcher.instance.launchCalcywu(context, true);
            preferences.edit().putBoolean("flag_wu", true).apply();
        }

        public void openFallbackAd(@NotNull Context context) {
            // in about one of ten cases the catch tip is shown instead of the fallback ad
            if (Math.random() < 0.1) {
                CustomInterstitialActivity.Launcher.instance.launchCatchTip(context, true);
            } else {
                CustomInterstitialActivity.Launcher.instance.launchFallback(context, true);
            }
        }
    }


    /**
     * Becomes true once the interstitial's onClosed callback has run; this class never resets it.
     */
    public boolean isAdClosed() {
        return adClosed;
    }

    public boolean isAdOpened() {
        return adOpened;
    }

    /**
     * displays an interstitial (if there is one) or a fallback ad.
     * if neither is to be shown, it will immediately open {@link MainActivity}
     * @param startupActivity the activity that can handle the requests to open MainActivity or a fallback Ad.
     * @param maxWaitTime if the interstitial is not loaded yet, wait for at most this number of milliseconds
     *                    before showing the fallback ad
     */
    public void show(long maxWaitTime, @NotNull StartupActivity startupActivity) {
        AppLog.INSTANCE.logVerbose(TAG, "[ADS] show(), maxWaitTime: " + maxWaitTime);

        // The start time is taken before any branch so that both onDisplayed and the fallback
        // report latency from this moment.
        showRequested = true;
        showStartTime = SystemClock.elapsedRealtime();
        // The configured wait is passed to analytics as play time.
        analytics.setPlaytime(maxWaitTime);

        ScreenChoice screen = ScreenChooser.INSTANCE.chooseScreen(startupActivity, preferences, adManager);

        AppLog.INSTANCE.logVerbose(TAG, "[ADS] Screen to show: " + screen.name());
        // Every branch except INTERSTITIAL_AD opens its screen and signals finishing at once; the
        // interstitial branch finishes later, through its callbacks or the timeout.
        switch (screen) {
            case MAIN_ACTIVITY:
                ScreenOpener.INSTANCE.openMainActivity(startupActivity);
                startupActivity.notifyViewModelFinishing();
                break;
            case CALCY_WU_INFO:
                ScreenOpener.INSTANCE.openCalcyWuInfo(startupActivity, preferences);
                startupActivity.notifyViewModelFinishing();
                break;
            case FALLBACK_AD:
                ScreenOpener.INSTANCE.openFallbackAd(startupActivity);
                startupActivity.notifyViewModelFinishing();
                break;
            case INTERSTITIAL_AD:
                showInterstitial(startupActivity, maxWaitTime);
                break;
        }
    }
}
