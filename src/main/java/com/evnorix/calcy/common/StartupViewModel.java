/*
 * Runs the startup screen: each onResume moves a small state machine forward, from ad-free status
 * to consent and ad SDK setup to either auto-start or the setup layout. The ad-free status comes
 * from a stored preference or from the billing callbacks, and the consent outcome comes from the
 * consent handler. The nullable adFreeStatus and consentRequired fields stay null while still
 * unknown, and the loadingStarted, loadingFinished, consentFormShown and appReady flags stop
 * finished steps from running again. startApp checks the trainer level, overlay permission,
 * notification prompt and consent, then launchCalcy creates the app manager. The manager's
 * callback reaches onLoadingFinished, which schedules the end of the loading screen and then
 * either the ad controller or MainActivity.
 */
package com.evnorix.calcy.common;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;

import androidx.preference.PreferenceManager;

import app.analytics.DebugChannel;
import app.concurrent.BackgroundExecutor;
import app.core.DeviceInfoStore;
import core.SystemKillDetector;
import app.device.DeviceInfo;
import app.device.NetworkMonitor;
import app.preferences.BooleanPreference;
import app.purchase.AdFreeManager;
import app.purchase.BillingManager;
import app.server.AdSessionTracker;
import app.server.EarlyConfigUpdater;
import app.server.ExceptionReporterFactory;
import app.prefs.PrefsStore;
import app.prefs.ObservablePrefs;
import app.trainer.TrainerSettings;
import app.util.AppLog;
import app.util.AppUtils;
import app.util.UpdateManager;

import com.evnorix.ads.AdManager;
import com.evnorix.ads.StartupAdController;
import com.evnorix.ads.consent.BaseAdManager;
import com.evnorix.calcy.CalcyAppManager;
import com.evnorix.calcy.MainActivity;
import com.evnorix.calcy.common.faq.FAQActivity;
import com.evnorix.calcy.language.LocaleConfigStore;

import kotlin.reflect.KProperty;

import kotlin.Unit;

import evnorix.calcy.R;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;


public final class StartupViewModel implements BaseAdManager.AdStateListener, BillingManager.BillingListener {

    /**
     * Holds the one property reference that notificationDialogSeen needs for its getValue and
     * setValue calls; index 0 is the only entry.
     */
    static final KProperty[] delegatedProperties = {
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(StartupViewModel.class, "hasSeenNotificationPermissionDialog", "getHasSeenNotificationPermissionDialog()Z", 0))
    };
    public static final LscpPreferences Companion = new LscpPreferences(null);
    private static final String TAG = StartupViewModel.class.getSimpleName();
    private CalcyAppManager calcyApp;
    /**
     * Null means consent is not decided yet, and onResume then calls onAdFreeStatusKnown; it is
     * set to TRUE only through isConsentRequired.
     */
    private Boolean consentRequired;
    /**
     * Set once the consent form is shown, so the next onResume works out consent again and retries
     * startApp instead of restarting the whole flow.
     */
    private boolean consentFormShown;
    /**
     * Set before initAsync so that, once the manager reports itself initialized, a second
     * initAdNetworks call on this instance returns without calling onLoaded again.
     */
    private boolean startedAdSdkInit;
    private boolean loadingStarted;
    private boolean needsRestart;
    private boolean loadingInProgress;
    private boolean loadingFinished;
    /**
     * Taken when the loading screen appears; computeRemainingDelay and onLoadingFinished measure
     * elapsed time from it.
     */
    private long startTimeMs;
    /**
     * Set only in onDestroy; late ad-init callbacks, ad preloading and the lifecycle forward in
     * launchCalcy check it and stop for a destroyed activity.
     */
    private boolean appReady;
    /**
     * Null until a stored preference, an inventory update or a billing error decides it.
     */
    private Boolean adFreeStatus;
    private final StartupActivity activity;
    private final AdSessionTracker tracker;
    private final SharedPreferences preferences;
    private final ObservablePrefs settingsStore;
    /**
     * Passed to the consent form and cleared when billing reports BILLING_UNAVAILABLE.
     */
    private boolean adFreeOptionAvailable;
    private final DeviceInfo deviceInfo;
    private final BooleanPreference notificationDialogSeen;
    private final AdManager adManager;
    /**
     * Autostart needs a value above 1 and consent is only required from 2 on, so the very first
     * start always shows the setup layout.
     */
    private int startCount;
    private final StartupAdController navigator;
    private final TrainerSettings levelManager;
    private String level;
    private boolean autostartEnabled;
    private final boolean showSystemKillWarning;
    /**
     * Counts system kills in a row and is saved under pref_system_kills_b2b so the count carries
     * across starts.
     */
    private int systemKillCount;
    private final AdFreeManager iapManager;

    public StartupViewModel(StartupActivity activity) {
        this.activity = activity;
        AdSessionTracker.TrackerHolder trackerHolder = AdSessionTracker.Companion;
        Context applicationContext = activity.getApplicationContext();
        this.tracker = trackerHolder.createCurrent(applicationContext);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        // Wraps the same default SharedPreferences, so settingsStore and preferences read and
        // write the same values.
        this.settingsStore = new PrefsStore(this.preferences, false, 2, null);
        this.adFreeOptionAvailable = true;
        this.deviceInfo = DeviceInfoStore.INSTANCE.getDeviceInfo(this.settingsStore);
        this.notificationDialogSeen = new BooleanPreference(this.settingsStore, "notifications_permission_dialog_seen", false, null, 8, null);
        AppLog.INSTANCE.logDebug(TAG, "StartupActivityViewModel() called with: activity = [" + activity + "]");
        this.adManager = AdManager.Companion.getOrCreate(activity, this.tracker, this.preferences);
        this.adManager.resetFlags();
        UpdateManager updateManager = UpdateManager.INSTANCE;
        updateManager.initTracker(activity);
        this.startCount = updateManager.getStartCount();
        // The tracker's interstitial count is seeded with the number of app starts read just
        // above.
        this.tracker.setInterstitialCount(this.startCount);
        this.navigator = new StartupAdController(this.adManager, this.preferences, this.tracker);
        this.levelManager = new TrainerSettings(this.settingsStore);
        // A stored level of -1 becomes the empty string, so the level field starts blank.
        this.level = this.levelManager.getTrainerLevel() == -1 ? "" : String.valueOf(this.levelManager.getTrainerLevel());
        this.autostartEnabled = this.preferences.getBoolean("pref_autostart", true);
        this.showSystemKillWarning = this.preferences.getBoolean("pref_show_system_kill_warning", true);
        this.systemKillCount = this.preferences.getInt("pref_system_kills_b2b", 0);
        this.iapManager = AdFreeManager.Companion.create(activity, this.tracker);
        this.iapManager.setEnabled(false);
    }

    private final String getString(int id) {
        return this.activity.getString(id);
    }

    /**
     * When the ad manager is already initialized but this instance did not start the init,
     * onLoaded runs at once. Otherwise the async init runs, and only onInitialized calls onLoaded.
     * The slow and timeout callbacks just report, so startup keeps waiting for onInitialized.
     */
    private final void initAdNetworks(final boolean onlyPrimaryNetwork, final Function0 onLoaded) {
        if (this.adManager.isInitialized()) {
            if (this.startedAdSdkInit) {
                AppLog.INSTANCE.logVerbose(TAG, "iniAdNetworks: init already started");
                return;
            }
            onLoaded.invoke();
            return;
        }
        this.startedAdSdkInit = true;
        this.adManager.initAsync(this.activity, onlyPrimaryNetwork, new AdManager.AdManagerCompanion.InitCallback() {
            @Override
            public void onInitialized() {
                AppLog.INSTANCE.logDebug(TAG, "[ADS] Ad SDKs loaded");
                // The SDK can finish after onDestroy; the late finish is reported and onLoaded is
                // skipped so startup does not continue for a dead activity.
                if (StartupViewModel.this.appReady) {
                    StartupViewModel.this.tracker.reportComment("Ads SDK init", "after activity was destroyed", false);
                    return;
                }
                onLoaded.invoke();
            }

            @Override
            public void onInitSlow() {
                boolean internet = NetworkMonitor.Companion.isNetworkAvailable(StartupViewModel.this.activity);
                StartupViewModel.this.tracker.reportComment("Ad SDK 2", "init long; onlyPrimaryNetwork=" + onlyPrimaryNetwork + "; internet: " + internet, false);
            }

            @Override
            public void onInitTimeout() {
                boolean internet = NetworkMonitor.Companion.isNetworkAvailable(StartupViewModel.this.activity);
                StartupViewModel.this.tracker.reportComment("Ad SDK 2", "init very long; onlyPrimaryNetwork=" + onlyPrimaryNetwork + "; internet: " + internet, false);
            }
        });
    }

    /**
     * adFreeStatus is set before moving on. A later inventory update then sees a known status and
     * does not run the startup path a second time. Without a stored status, startup waits for
     * onInventoryUpdated or onBillingStateChanged.
     */
    private final void loadAdFreeStatus() {
        // The listener is registered before the stored preference is read, so that without a
        // stored value onInventoryUpdated or onBillingStateChanged can still supply the status.
        this.iapManager.addListener(this, true);
        AdFreeManager.AdFreeChecker adFreeChecker = AdFreeManager.AdFreeChecker.INSTANCE;
        if (adFreeChecker.hasAdFreePref(this.preferences)) {
            boolean adFree = adFreeChecker.isAdFreeFromPrefs(this.preferences);
            this.adFreeStatus = adFree;
            onAdFreeStatusKnown(adFree);
        }
    }

    private final void logPermissionState() {
        AppLog.INSTANCE.logDebug(TAG, "Trainer level: " + toOkNo(hasValidLevel()) + ", Overlays: " + toOkNo(hasOverlayPermission()) + ", Notifications: " + toOkNo(hasNotificationPermission()));
    }

    /**
     * When the activity is stopped nothing happens here; the next onResume sees loadingFinished
     * and calls showLoadingOrNavigate.
     */
    private final void onLoadingScreenElapsed() {
        if (this.activity.isStopped()) {
            AppLog.INSTANCE.logDebug(TAG, "App not in foreground - waiting");
        } else {
            showLoadingOrNavigate();
        }
    }

    /**
     * Fires maxWaitTime after loading finished, letting the user skip a pending ad.
     */
    private final void onAdDelayElapsed() {
        this.activity.showSkipButton();
    }

    /**
     * Runs 500 ms after returning from the overlay settings screen; refreshAfterOverlayResult
     * gives up when the layout is not ready.
     */
    private final void scheduleOverlayCheck() {
        BackgroundExecutor.INSTANCE.runDelayed(500L, () -> refreshAfterOverlayResult());
    }

    private final void refreshAfterOverlayResult() {
        if (!this.activity.isLayoutReady()) {
            return;
        }
        this.activity.updateOverlaysToggle();
        this.activity.refreshUi();
    }

    /**
     * Request code 3 is the one onActivityResult checks. If no settings activity handles the
     * intent, a warning is shown and its callback closes the task.
     */
    private final void requestOverlayPermission() {
        try {
            this.activity.startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                    Uri.parse("package:" + this.activity.getPackageName())), 3);
        } catch (ActivityNotFoundException e) {
            this.activity.showOverlayWarning(() -> {
                this.activity.finishAndRemoveTask();
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Posted to the main thread because callers include delayed background callbacks, such as the
     * 100 ms continuation in onAdFreeStatusKnown.
     */
    private final void showSetup() {
        BackgroundExecutor.INSTANCE.runOnMain(() -> this.activity.showMainLayout());
    }

    private final void saveAutostartPref() {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean("pref_autostart", this.autostartEnabled);
        editor.apply();
    }

    private final void setHasSeenNotificationPermissionDialog(boolean seen) {
        this.notificationDialogSeen.setValue(this, delegatedProperties[0], seen);
    }

    /**
     * Ad-free users never trigger a consent update; a null or FALSE status leaves the decision to
     * the consent handler.
     */
    private final boolean shouldRequestConsentUpdate() {
        return Boolean.TRUE.equals(this.adFreeStatus) ? false : getConsentHandler().canRequestConsent();
    }

    /**
     * Asks only on API 33+, without the permission, before the dialog was ever shown, and only
     * after an OS upgrade across Android 13 or an app update from an old version. For example, a
     * fresh install whose stored device info already reports API 34 and has no update token is
     * never asked.
     */
    private final boolean shouldAskNotificationPermission() {
        int sdk = Build.VERSION.SDK_INT;
        boolean ask = false;
        if (sdk >= 33 && !hasNotificationPermission()) {
            if (getHasSeenNotificationPermissionDialog()) {
                return false;
            }
            if (upgradedToAndroid13() || updatedFromOldVersion()) {
                ask = true;
            }
        }
        return ask;
    }

    /**
     * The timestamp is taken after the screen is shown so the minimum display time counts from
     * when it became visible.
     */
    private final void startLoadingScreen() {
        this.activity.showLoadingScreen();
        this.startTimeMs = SystemClock.elapsedRealtime();
    }

    /**
     * The seen flag is saved before showing, so even a dismissed dialog is not offered again by
     * shouldAskNotificationPermission.
     */
    private final void showNotificationPermissionDialog() {
        setHasSeenNotificationPermissionDialog(true);
        this.activity.showNotificationPermissionDialog(accepted -> {
            if ((Boolean) accepted) {
                requestNotificationPermission();
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Ad-free users skip consent and ads entirely. Otherwise consent info is refreshed first. Full
     * ad permission initializes every network, preloads ads and continues 100 ms later with
     * consent cleared. Primary-only permission initializes just the primary network before
     * deciding consent, and no permission decides consent without any ad init. For example, on
     * start 1 isConsentRequired is false, so consent never blocks the first run.
     */
    private final void onAdFreeStatusKnown(boolean adFree) {
        if (adFree) {
            this.consentRequired = Boolean.FALSE;
            continueStartup(true, false);
            return;
        }
        getConsentHandler().updateConsentInfo(this.activity);
        if (getConsentHandler().canRequestAds()) {
            initAdNetworks(false, () -> {
                startAdPreloading();
                this.consentRequired = Boolean.FALSE;
                BackgroundExecutor.INSTANCE.runDelayed(100L, () -> continueStartup(false, false));
                return Unit.INSTANCE;
            });
        } else if (getConsentHandler().canRequestPrimaryAds()) {
            initAdNetworks(true, () -> {
                boolean required = isConsentRequired(Boolean.FALSE);
                this.consentRequired = required;
                continueStartup(false, required);
                return Unit.INSTANCE;
            });
        } else {
            boolean required = isConsentRequired(Boolean.FALSE);
            this.consentRequired = required;
            continueStartup(false, required);
        }
    }

    /**
     * When consent is needed, only the setup layout is shown and the user continues from there.
     * The kill counter works like this: a stored count of 1 plus a kill on this start gives 2,
     * which shows the warning dialog. A single kill just saves 1, and a normal start clears a
     * non-zero count.
     */
    private final void continueStartup(boolean adFree, boolean needsConsent) {
        if (needsConsent) {
            showSetup();
            return;
        }
        if (this.showSystemKillWarning) {
            if (SystemKillDetector.INSTANCE.wasKilledBySystem(this.preferences)) {
                // Warn only after two system kills in a row
                if (++this.systemKillCount >= 2) {
                    showSystemKillWarningDialog();
                    return;
                }
                this.preferences.edit().putInt("pref_system_kills_b2b", this.systemKillCount).apply();
            } else if (this.systemKillCount != 0) {
                this.systemKillCount = 0;
                this.preferences.edit().remove("pref_system_kills_b2b").apply();
            }
        }
        // Autostart needs all four conditions; if any fails, the user sees the setup layout and
        // starts manually.
        if (this.autostartEnabled && hasValidLevel() && hasOverlayPermission() && this.startCount > 1) {
            startApp();
        } else {
            showSetup();
        }
    }

    /**
     * The setup layout is shown behind the dialog, and the kill detector is reset so the next
     * start's check begins fresh. Continue and dismiss both start the app only when autostart is
     * on, and dismiss also turns the warning off for good.
     */
    private final void showSystemKillWarningDialog() {
        showSetup();
        this.tracker.markKilled();
        SystemKillDetector.INSTANCE.reset(this.preferences);
        this.activity.showSystemKillDialog(new StartupActivity.ClickListener() {
            @Override
            public void onPositive() {
                if (StartupViewModel.this.autostartEnabled) {
                    StartupViewModel.this.startApp();
                }
            }

            @Override
            public void onNeutral() {
                StartupViewModel.this.activity.startActivity(FAQActivity.FAQActivityIntents.INSTANCE.createTroubleshootingIntent(StartupViewModel.this.activity));
            }

            @Override
            public void onNegative() {
                StartupViewModel.this.preferences.edit().putBoolean("pref_show_system_kill_warning", false).apply();
                if (StartupViewModel.this.autostartEnabled) {
                    StartupViewModel.this.startApp();
                }
            }
        });
        // Only the stored count is removed; the in-memory systemKillCount keeps its value for the
        // rest of this instance.
        this.preferences.edit().remove("pref_system_kills_b2b").apply();
    }

    /**
     * Preloading needs an initialized SDK; without one, the call reports an exception with the
     * startup state and returns. It is also skipped after onDestroy, and the actual loading runs
     * on a background thread.
     */
    private final void startAdPreloading() {
        if (!this.adManager.isSdkInitialized()) {
            AppLog.INSTANCE.logError(TAG, "[ADS] ERROR: startAdPreLoading without SDK init");
            IllegalStateException exception = new IllegalStateException("Make sure to init Sdks first!");
            boolean internet = NetworkMonitor.Companion.isNetworkAvailable(this.activity);
            this.tracker.reportException("startAdPreloading", exception,
                    "startCount=" + this.startCount + ", startedAdSdkInit=" + this.startedAdSdkInit + ", am.didStartAdSdkInit=" + this.adManager.isInitialized() + ", finished="
                    + this.appReady + ",internet=" + internet, true);
            return;
        }
        if (this.appReady) {
            return;
        }
        BackgroundExecutor.INSTANCE.runAsync(() -> preloadAds());
    }

    private final void preloadAds() {
        // When interstitials are allowed, one is preloaded only if the screen chooser would show
        // it; otherwise a banner is loaded instead.
        if (this.adManager.getAdConfig().getAllowInterstitial()) {
            if (StartupAdController.ScreenChooser.INSTANCE.shouldShowInterstitial(this.activity, this.preferences, this.adManager)) {
                this.adManager.preloadInterstitial(this.activity);
            }
        } else {
            this.adManager.loadBanner(this.activity);
        }
    }

    private final boolean upgradedToAndroid13() {
        DeviceInfo info = this.deviceInfo;
        // A null device info, or a stored OS version that is already 33 or higher, counts as no
        // upgrade.
        return info != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && info.getOsVersion() < Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * The order of checks matters: the level and overlay permission come first, then the
     * notification prompt. In that case the setup layout stays up and the user has to press start
     * again. Required consent shows the form when one is available, and onResume later retries;
     * with no form available, consent is cleared and the app launches anyway.
     */
    public final void startApp() {
        if (!isReadyToStart()) {
            showSetup();
            return;
        }
        if (shouldAskNotificationPermission()) {
            showNotificationPermissionDialog();
            showSetup();
            return;
        }
        if (Boolean.TRUE.equals(this.consentRequired)) {
            if (getConsentHandler().isConsentFormAvailable()) {
                getConsentHandler().showConsentForm(this.activity, this.adFreeOptionAvailable);
                this.consentFormShown = true;
            } else {
                this.consentRequired = Boolean.FALSE;
                launchCalcy();
            }
        } else {
            if (shouldRequestConsentUpdate()) {
                getConsentHandler().requestConsentInfoUpdate(this.activity);
            }
            launchCalcy();
        }
    }

    private final boolean updatedFromOldVersion() {
        Integer version = UpdateManager.INSTANCE.readToken(this.settingsStore, UpdateManager.UpdateToken.StartupActivityUpdateAction);
        // A missing token means no update from an old version was recorded; any stored version at
        // or below the constant counts as old.
        return version != null && version.intValue() <= 340127;
    }

    /**
     * loadingStarted makes repeated calls, from onResume, button presses or dialogs, a no-op, and
     * reaching here with consent still TRUE is treated as a bug. Clearing the token makes
     * updatedFromOldVersion false on later starts.
     */
    private final void launchCalcy() {
        if (this.loadingStarted) {
            AppLog.INSTANCE.logVerbose(TAG, "Loading already started.");
            return;
        }
        if (Boolean.TRUE.equals(this.consentRequired)) {
            throw new IllegalStateException("Consent must be ok before we start the app");
        }
        saveAutostartPref();
        // The update token is consumed once the app is launched.
        UpdateManager.INSTANCE.clearToken(this.settingsStore, UpdateManager.UpdateToken.StartupActivityUpdateAction);
        if (!this.activity.isLoadingShown()) {
            startLoadingScreen();
        }
        this.loadingStarted = true;
        CalcyAppManager.AppManagerCompanion factory = CalcyAppManager.Companion;
        Application application = this.activity.getApplication();
        // The callback passed here is what later calls onLoadingFinished; registering the activity
        // as killable lets releaseCalcy stop the app through it.
        CalcyAppManager calcyAppManager = factory.getOrCreate(application, app -> {
            onLoadingFinished();
            return Unit.INSTANCE;
        });
        this.calcyApp = calcyAppManager;
        calcyAppManager.addKillable(this.activity);
        // The resume event is forwarded only while the activity is alive, since appReady is set in
        // onDestroy.
        if (!this.appReady) {
            calcyAppManager.getLifecycleNotifier().onActivityResumed(this.activity);
        }
    }

    /**
     * ram_size_checked is set only when the warning dialog closes, so devices with at least
     * 1,500,000,000 bytes of total memory repeat this cheap check on every loading start. A device
     * with 1 GB sees the warning each start until it has been closed once.
     */
    private final void checkRamSize() {
        if (this.preferences.getBoolean("ram_size_checked", false)) {
            return;
        }
        ActivityManager activityManager = (ActivityManager) this.activity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        AppLog log = AppLog.INSTANCE;
        log.logInfo(TAG, "Memory info:");
        log.logInfo(TAG, "Total memory: " + info.totalMem);
        log.logInfo(TAG, "Available memory: " + info.availMem);
        log.logInfo(TAG, "Threshold: " + info.threshold);
        if (info.totalMem < 1500000000L) {
            this.activity.showLowMemoryWarning(dialog -> onLowMemoryWarningClosed(dialog));
        }
    }

    private final void openMainActivity() {
        Intent intent = new Intent(this.activity, MainActivity.class);
        this.activity.startActivity(intent);
        // Tells the activity that the startup flow is done once MainActivity has been started.
        this.activity.notifyViewModelFinishing();
    }

    private final void onLowMemoryWarningClosed(DialogInterface dialog) {
        this.preferences.edit().putBoolean("ram_size_checked", true).apply();
    }

    /**
     * If no ad has opened yet, the controller gets the time left in the ad wait. If an ad opened
     * and has closed, MainActivity opens. If an ad is still open, nothing happens until a later
     * resume.
     */
    private final void showLoadingOrNavigate() {
        if (!this.navigator.isAdOpened()) {
            this.navigator.show(computeRemainingDelay(), this.activity);
        } else if (this.navigator.isAdClosed()) {
            openMainActivity();
        }
    }

    /**
     * A null status counts as not ad-free; consent is never required on the first start, since
     * startCount must be at least 2.
     */
    private final boolean isConsentRequired(Boolean adFree) {
        if (Boolean.TRUE.equals(adFree)) {
            return false;
        }
        return this.startCount >= 2 && getConsentHandler().isConsentRequired();
    }

    private final String toOkNo(boolean value) {
        return value ? "OK" : "NO";
    }

    private final BaseAdManager getConsentHandler() {
        return this.adManager.getConsentHandler();
    }

    private final boolean getHasSeenNotificationPermissionDialog() {
        return (Boolean) this.notificationDialogSeen.getValue(this, delegatedProperties[0]);
    }

    /**
     * For example, with maxWaitTime 3000 and 1200 ms elapsed the result is 1800; after 5000 ms it
     * stays at the 100 ms floor.
     */
    private final long computeRemainingDelay() {
        long elapsed = SystemClock.elapsedRealtime() - this.startTimeMs;
        return Math.max(this.adManager.getAdConfig().getMaxWaitTime() - elapsed, 100L);
    }

    public final String getLevel() {
        return this.level;
    }

    public final boolean hasNotificationPermission() {
        return AppUtils.INSTANCE.canPostNotifications(this.activity);
    }

    public final boolean hasOverlayPermission() {
        return AppUtils.INSTANCE.canDrawOverlays(this.activity);
    }

    public final boolean isReadyToStart() {
        if (AppLog.INSTANCE.shouldLog()) {
            logPermissionState();
        }
        // Permission state is logged only when logging is on; startup needs both a valid level and
        // overlay permission.
        return hasValidLevel() && hasOverlayPermission();
    }

    public final boolean hasValidLevel() {
        return TrainerSettings.Companion.isValidTrainerLevelText(this.level);
    }

    /**
     * The app is stopped only when asked to, while this activity is still registered and the
     * manager is not already finishing; otherwise the activity is just unregistered. The reference
     * is dropped in every case.
     */
    public final void releaseCalcy(boolean killApp) {
        CalcyAppManager calcyAppManager = this.calcyApp;
        if (calcyAppManager != null) {
            if (killApp && calcyAppManager.containsKillable(this.activity) && !calcyAppManager.isFinishing()) {
                calcyAppManager.stopApp();
            } else {
                calcyAppManager.removeKillable(this.activity);
            }
        }
        this.calcyApp = null;
    }

    /**
     * Marks the instance as ended so that pending ad-init and preload callbacks stop, and removes
     * the consent and billing listeners added earlier.
     */
    public final void onDestroy(boolean isFinishing) {
        this.appReady = true;
        this.levelManager.clear();
        getConsentHandler().removeListener(this);
        this.iapManager.removeListener(this);
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.autostartEnabled && hasValidLevel()) {
            this.activity.isLayoutReady();
        }
        // Code 3 comes from requestOverlayPermission.
        if (requestCode == 3) {
            scheduleOverlayCheck();
        }
    }

    /**
     * The checks run in order of progress. A destroyed instance closes the task unless back starts
     * the game. Finished loading resumes navigation, and loading already in progress waits. After
     * the consent form, consent is worked out again and startApp retries. An unknown ad-free
     * status is loaded, and unknown consent is resolved. Otherwise continueStartup runs only while
     * the layout is not ready.
     */
    public final void onResume() {
        if (this.appReady) {
            if (!MainActivity.Companion.isBackStartsGame(this.preferences)) {
                this.activity.finishAndRemoveTask();
                return;
            }
        }
        if (this.loadingFinished) {
            showLoadingOrNavigate();
            return;
        }
        if (this.loadingStarted) {
            return;
        }
        if (this.consentFormShown) {
            this.consentRequired = isConsentRequired(this.adFreeStatus);
            startApp();
            return;
        }
        Boolean adFree = this.adFreeStatus;
        Boolean needsConsent = this.consentRequired;
        if (adFree == null) {
            loadAdFreeStatus();
            return;
        }
        if (needsConsent == null) {
            onAdFreeStatusKnown(adFree);
            return;
        }
        if (!this.activity.isLayoutReady()) {
            continueStartup(adFree, needsConsent);
        }
    }

    public final void saveSettings() {
        saveAutostartPref();
    }

    public final void onClick(int id) {
        switch (id) {
            case R.id.imagebutton_help_notifications:
                StartupActivity.showMessageDialog$default(this.activity, getString(R.string.notifications_tag), getString(R.string.permission_help_notifications), null,
                        null, 12, null);
                break;
            case R.id.imagebutton_help_overlays:
                StartupActivity.showMessageDialog$default(this.activity, getString(R.string.function_overlay), getString(R.string.permission_help_overlays), null, null,
                        12, null);
                break;
            case R.id.startup_button_help:
                {
                    Context context = this.activity;
                    context.startActivity(FAQActivity.FAQActivityIntents.INSTANCE.createPermissionHelpIntent(context));
                    break;
                }
            case R.id.startup_button_start:
                startApp();
                break;
            case R.id.togglebutton_notifications:
                // A granted permission cannot be revoked from the app, so the toggle opens the
                // system notification settings instead.
                if (hasNotificationPermission()) {
                    this.activity.openNotificationSettings();
                    break;
                }
                requestNotificationPermission();
                break;
            case R.id.togglebutton_overlays:
                this.activity.updateOverlaysToggle();
                // The overlay settings screen is only requested on API 23+.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestOverlayPermission();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The early config fetch runs only with a network connection, but the consent listener is
     * added either way and is removed in onDestroy.
     */
    public final void checkServerUpdates() {
        this.tracker.trackComponent("StartupActivity");
        if (NetworkMonitor.Companion.isNetworkAvailable(this.activity)) {
            DebugChannel reporter = ExceptionReporterFactory.INSTANCE.createReporter(this.tracker);
            new EarlyConfigUpdater(reporter, this.adManager.getAdHolder(), new LocaleConfigStore(this.settingsStore)).fetchEarlyConfig();
        } else {
            AppLog.INSTANCE.logVerbose(TAG, "Not checking for (early) server updates: no internet available");
        }
        getConsentHandler().addListener(this);
    }

    @Override
    public void onChanged(BaseAdManager consentHandler) {
        AppLog.INSTANCE.logDebug(TAG, "[ADS] onConsentChanged: " + consentHandler.getConsentStatus());
        this.consentRequired = isConsentRequired(this.adFreeStatus);
    }

    public final void forceOpenMain() {
        this.needsRestart = true;
        openMainActivity();
    }

    public final void openMainIfNotInForeground() {
        // MainActivity opens only while the activity is not stopped; otherwise onResume continues
        // the flow later.
        if (!this.activity.isStopped()) {
            openMainActivity();
        }
    }

    /**
     * Runs the RAM check, then offers the notification dialog under the same conditions startApp
     * uses.
     */
    public final void onLoadingStarted() {
        checkRamSize();
        if (shouldAskNotificationPermission()) {
            showNotificationPermissionDialog();
        }
        this.activity.refreshUi();
    }

    @Override
    public void onBillingStateChanged(BillingManager handler, BillingManager.BillingState error) {
        AppLog.INSTANCE.logWarn(TAG, "IapManager error: " + error.name());
        Boolean adFree = this.adFreeStatus;
        boolean wasUnknown = adFree == null;
        if (error == BillingManager.BillingState.BILLING_UNAVAILABLE) {
            this.adFreeOptionAvailable = false;
            this.adFreeStatus = Boolean.FALSE;
        }
        if (wasUnknown) {
            Boolean current = this.adFreeStatus;
            onAdFreeStatusKnown(current != null ? current.booleanValue() : false);
        }
    }

    /**
     * The loading screen stays up for at least 1000 ms when ads are activated, or 500 ms
     * otherwise. For example, an ad-activated load that took 300 ms waits 700 ms more, and one
     * that took 2000 ms waits the 100 ms floor. The skip button is scheduled separately, after
     * maxWaitTime.
     */
    public final void onLoadingFinished() {
        this.loadingInProgress = false;
        this.loadingFinished = true;
        long max = Math.max((this.adManager.isActivated() ? 1000 : 500) - (SystemClock.elapsedRealtime() - this.startTimeMs), 100L);
        AppLog.INSTANCE.logDebug(TAG, "Loading process finished: show loading screen for another " + max + "ms");
        BackgroundExecutor backgroundExecutor = BackgroundExecutor.INSTANCE;
        backgroundExecutor.runDelayed(max, () -> onLoadingScreenElapsed());
        backgroundExecutor.runDelayed(this.adManager.getAdConfig().getMaxWaitTime(), () -> onAdDelayElapsed());
    }

    /**
     * Only real changes refresh the UI; the value is saved later by saveSettings or launchCalcy.
     */
    public final void setAutostartEnabled(boolean enabled) {
        if (this.autostartEnabled == enabled) {
            return;
        }
        this.autostartEnabled = enabled;
        this.activity.refreshUi();
    }

    public final void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.activity.requestPermission("android.permission.POST_NOTIFICATIONS");
        }
    }

    /**
     * Every inventory update overwrites the status, but only the first known status starts the
     * startup path.
     */
    @Override
    public void onInventoryUpdated(BillingManager handler) {
        boolean wasUnknown = this.adFreeStatus == null;
        boolean adFree = this.iapManager.isAdFree();
        this.adFreeStatus = adFree;
        if (wasUnknown) {
            onAdFreeStatusKnown(adFree);
        }
        if (this.activity.isLayoutReady()) {
            this.activity.refreshUi();
        }
    }

    public final boolean isDeviceSupported() {
        return AppUtils.INSTANCE.isBelowTiramisu();
    }

    public final boolean getAutostartEnabled() {
        return this.autostartEnabled;
    }

    /**
     * Repeated identical text is ignored. Text the trainer settings accept is replaced by the
     * stored level's number, and anything else is kept as typed.
     */
    public final void setLevel(String levelString) {
        if (levelString.equals(this.level)) {
            return;
        }
        this.level = levelString;
        if (this.levelManager.trySetTrainerLevel(levelString)) {
            this.level = String.valueOf(this.levelManager.getTrainerLevel());
        }
        this.activity.refreshUi();
    }

    /**
     * Static helper that reads the nullable flag_lscp_allowed value from a given preferences
     * store.
     */
    public static final class LscpPreferences {
        /**
         * The marker argument is ignored; this constructor just calls the private no-argument
         * constructor.
         */
        public LscpPreferences(DefaultConstructorMarker marker) {
            this();
        }

        public final Boolean isLscpAllowed(ObservablePrefs preferences) {
            return preferences.getBooleanOrNull("flag_lscp_allowed");
        }

        private LscpPreferences() {}
    }
}
