/*
 * Wires the settings screens to app actions: onCreatePreferences passes R.xml.pref_general and
 * rootKey to T2, then looks up entries by key and attaches callbacks that forward to MainActivity
 * or MainService (OCR reset, backup, CSV, renaming and settings transfer, server data, scan log,
 * overlay centering). Some entries are passed to H2().M0 depending on premium status, consent
 * state and rootKey. Two summaries, server data and medal overlay, are recomputed at setup and
 * again after their actions finish. actionBarTitle is computed during setup and applied in w1;
 * subscriptions made by the debug language entry live in the list until g1 deactivates them.
 */
package evnorix.calcy.common;

import ads.AdHelper;
import ads.ConsentHandler;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import billing.Premium;

import core.AppComponent;
import core.OverlayController;

import dialogs.CustomListDialog;

import game.GameClock;
import game.ServiceEvents;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;

import language.Language;
import language.LanguageManager;

import preferences.PreferenceLong;
import preferences.ScanConfig;
import preferences.Subscription;

import scan.ScanSession;

import stats.Stats;

import evnorix.ads.CustomInterstitialActivity;
import evnorix.calcy.MainActivity;
import evnorix.calcy.MainService;
import evnorix.calcy.R;
import evnorix.prefs.CustomListPreference;

import threading.ThreadRunner;

import updates.UpdateChecker;

import util.AppLog;
import util.AppRestarter;
import util.TextFormatter;

/**
 * Instance state spans callbacks: the title written in onCreatePreferences and read in w1, and the
 * subscription list plus single language subscription released in g1.
 */
public final class SettingsFragment extends PreferenceFragmentCompat {

    /**
     * Built with a null marker; Companion declares only constructors, so this field carries no
     * behavior of its own.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Shared by every AppLog call here and returned by getLogTag for use inside the language
     * observer lambda.
     */
    private static final String TAG = SettingsFragment.class.getSimpleName();

    /**
     * Starts empty, so a w1 call before onCreatePreferences would set an empty title.
     */
    private String actionBarTitle = "";

    // Change subscriptions that are deactivated when the fragment goes away
    private final List<Subscription> subscriptions = new ArrayList<>();

    // Observer registered by the debug language preference, at most one at a time
    private Subscription languageSubscription;

    /**
     * Adds nothing beyond the superclass call.
     */
    @Override
    public void b1(Bundle savedInstanceState) {
        super.b1(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Every e(key) result below is null-checked before use, so each block's setup only runs
        // for keys that e returns.
        T2(R.xml.pref_general, rootKey);

        // Top level ("pref_root" or null) uses the settings string; any other rootKey takes B() of
        // the entry with that key, and requireNonNull throws if e returns null for it.
        actionBarTitle = rootKey == null || rootKey.equals("pref_root")
                ? x0(R.string.settings)
                : String.valueOf(Objects.requireNonNull(e(rootKey)).B());

        // Reset ocr
        Preference prefReset = e("pref_reset_ocr");
        if (prefReset != null) {
            // The callback returns true even when no MainActivity is attached, in which case
            // nothing happens.
            prefReset.s0((it) -> {
                MainActivity activity = getMainActivity();
                if (activity != null) {
                    activity.resetOcr();
                }
                return true;
            });
        }

        Preference prefServerReset = e("pref_reset_server_data");
        if (prefServerReset != null) {
            // Filled once at setup so the current data version and community day date show before
            // any action runs.
            updateServerDataSummary();
            prefServerReset.s0((it) -> {
                MainService service = getMainService();
                // Without a service nothing is cleared and no message is shown; the callback
                // reports false.
                if (service == null) {
                    return false;
                }
                OverlayController ol = service.getOverlayController();
                Objects.requireNonNull(ol);
                ol.showMessage("Clearing Server Data");
                // Clearing runs through ThreadRunner.runAsync in a fixed order: game data,
                // community days, then the scan session's data.
                ThreadRunner.runAsync(() -> {
                    Objects.requireNonNull(service.getAppComponent()).getGameData().clear();
                    Objects.requireNonNull(service.getAppComponent()).getCommunityDays().clear();
                    Objects.requireNonNull(service.getScanSession()).clearData();
                    Handler h = new Handler(service.getMainLooper());
                    // The Handler is bound to the service's main looper and posted only after all
                    // three clears return, so the summary is rebuilt on that looper 300 ms later
                    // and reads the cleared state.
                    h.postDelayed(() -> refreshServerDataSummaryAfterReset(this), 300);
                });
                return true;
            });
        }

        Preference prefServerUpdate = e("pref_update_server_data");
        if (prefServerUpdate != null) {
            prefServerUpdate.s0((it) -> {
                MainService service = getMainService();
                if (service == null) {
                    return false;
                }
                OverlayController overlay = service.getOverlayController();
                Objects.requireNonNull(overlay);
                overlay.showMessage("Fetching Server Data");
                Handler h = new Handler(service.getMainLooper());
                // checkForUpdates is called directly in this callback; the summary refresh is
                // scheduled 2000 ms after it returns, and nothing here waits for a fetch result.
                try {
                    UpdateChecker checker = service.getUpdateChecker();
                    Objects.requireNonNull(checker);
                    checker.checkForUpdates();
                    h.postDelayed(() -> refreshServerDataSummaryAfterUpdate(this), 2000);
                } catch (Exception e) {
                    OverlayController overlayController = service.getOverlayController();
                    Objects.requireNonNull(overlayController);
                    String simpleName = e.getClass().getSimpleName();
                    overlayController.showMessage(simpleName);
                    AppLog.error(TAG, "Exception while checking for updates from server:");
                    e.printStackTrace();
                }

                return true;
            });
        }

        Preference prefClearScanLog = e("pref_clear_scan_log");
        if (prefClearScanLog != null) {
            prefClearScanLog.s0((it) -> {
                // The confirmation and clearing live in showResetScanLogDialog; this callback
                // returns true as soon as the dialog is shown.
                showResetScanLogDialog();
                return true;
            });
        }

        // Backup export
        Preference prefBackupExport = e("pref_export_full_backup");
        // This and the following transfer entries share one pattern: forward to the matching
        // MainActivity start method when the activity is present, and return true in every case.
        if (prefBackupExport != null) {
            prefBackupExport.s0((d) -> {
                MainActivity activity = getMainActivity();
                if (activity != null) {
                    activity.startBackupExport();
                }
                return true;
            });
        }

        // Backup import
        Preference prefBackupImport = e("pref_import_full_backup");
        if (prefBackupImport != null) {
            prefBackupImport.s0((d) -> {
                MainActivity activity = getMainActivity();
                if (activity != null) {
                    activity.startBackupImport();
                }
                return true;
            });
        }

        // Export scan history
        Preference prefHistoryExport = e("pref_history_export");
        if (prefHistoryExport != null) {
            prefHistoryExport.s0((d) -> {
                MainActivity activity = getMainActivity();
                if (activity != null) {
                    activity.startCsvExport();
                }
                return true;
            });
        }

        // Import scan history
        Preference prefHistoryImport = e("pref_history_import");
        if (prefHistoryImport != null) {
            prefHistoryImport.s0((d) -> {
                MainActivity activity = getMainActivity();
                if (activity != null) {
                    activity.startCsvImport();
                }
                return true;
            });
        }

        // Renaming export
        Preference prefExport = e("pref_renaming_export");
        if (prefExport != null) {
            prefExport.s0((d) -> {
                MainActivity activity = getMainActivity();
                if (activity != null) {
                    activity.startRenamingExport();
                }
                return true;
            });
        }
        // Export settings
        Preference prefSettingsExport = e("pref_settings_export");
        if (prefSettingsExport != null) {
            prefSettingsExport.s0((d) -> {
                MainActivity activity = getMainActivity();
                if (activity != null) {
                    activity.startSettingsExport();
                }
                return true;
            });
        }
        // Import settings
        Preference prefSettingsImport = e("pref_settings_import");
        if (prefSettingsImport != null) {
            prefSettingsImport.s0((d) -> {
                MainActivity activity = getMainActivity();
                if (activity != null) {
                    activity.startTextImport();
                }
                return true;
            });
        }
        // Reset settings
        Preference prefResetSettings = e("pref_reset_settings");
        if (prefResetSettings != null) {
            prefResetSettings.s0((d) -> {
                // The c2() result is captured once and serves both as the dialog's context and as
                // the activity restarted after clearing.
                FragmentActivity activity = c2();
                (new AlertDialog.Builder(activity))
                        .s("Reset all settings")
                        .h("Do you really want to reset all of your user settings?\n\nCalcy will restart itself afterwards.")
                        .n(R.string.yes, (dialog, which) -> {
                            dialog.dismiss();
                            MainService s = getMainService();
                            if (s != null) {
                                // The restart is passed as the completion callback of
                                // clearPreferences rather than run after the call; with no service
                                // the dialog just closes and nothing is cleared.
                                s.clearPreferences(() -> {
                                    AppRestarter.INSTANCE.restart(activity);
                                    return Unit.INSTANCE;
                                });
                            }

                        })
                        .j(R.string.no, (dialog, which) -> {
                            dialog.dismiss();
                        })
                        .a()
                        .show();

                return true;
            });
        }


        Preference prefRenamingAndroid7 = e("pref_renaming_symbols_android7");
        if (prefRenamingAndroid7 != null) {
            // Confirming this dialog calls enableScanning on MainActivity; Cancel only dismisses.
            prefRenamingAndroid7.s0((d) -> {
                (new AlertDialog.Builder(e2()))
                        .r(R.string.dialog_renaming_android7_symbols_title)
                        .g(R.string.dialog_renaming_android7_symbols_msg)
                        .n(R.string.ok, (dialog, which) -> {
                            dialog.dismiss();
                            MainActivity activity = getMainActivity();
                            if (activity != null) {
                                activity.enableScanning();
                            }
                        })
                        .j(R.string.cancel, (dialog, which) -> {
                            dialog.dismiss();
                        })
                        .a()
                        .show();

                return true;
            });
        }

        Preference prefDefaultRenaming = e("pref_renaming_symbols_default");
        if (prefDefaultRenaming != null) {
            // Mirror of the entry above: confirming calls disableScanning, Cancel only dismisses.
            prefDefaultRenaming.s0((d) -> {
                (new AlertDialog.Builder(e2()))
                        .r(R.string.dialog_renaming_default_symbols_title)
                        .g(R.string.dialog_renaming_default_symbols_msg)
                        .n(R.string.ok, (dialog, which) -> {
                            dialog.dismiss();
                            MainActivity activity = getMainActivity();
                            if (activity != null) {
                                activity.disableScanning();
                            }
                        })
                        .j(R.string.cancel, (dialog, which) -> {
                            dialog.dismiss();
                        })
                        .a()
                        .show();

                return true;
            });
        }

        Preference prefPcInactivity = e("pref_pc_show_inactivity");
        if (prefPcInactivity != null) {
            String summary = x0(R.string.pref_permacap_warn_running_long);
            // The summary template is filled with the fixed value 15 through TextFormatter.format.
            prefPcInactivity.u0(TextFormatter.format(summary, 15L));
        }

        Preference centerButton = e("pref_center_button");
        if (centerButton != null) {
            // Each link (service, overlay) is checked for null, and the callback returns true
            // whether or not the overlay was centered.
            centerButton.s0((it) -> {
                MainService service = getMainService();
                if (service != null) {
                    OverlayController overlay = service.getOverlayController();
                    if (overlay != null) {
                        overlay.centerOverlayButton();
                    }
                }

                return true;
            });
        }

        Preference backupsButton = e("pref_scan_history_backups");
        if (backupsButton != null) {
            backupsButton.s0((it) -> {
                // Hands the global backups action id to L on the object from
                // NavHostFragment.o0.a(this), then returns true.
                NavHostFragment.o0.a(this).L(R.id.action_global_historyBackupsFragment);
                return true;
            });
        }

        Preference prefAdChoice = e("pref_ad_choice");
        if (prefAdChoice != null) {
            SharedPreferences sharedPreferences = G2().l();
            Objects.requireNonNull(sharedPreferences);
            // With premium active the entry goes to H2().M0 and gets no title or callback;
            // otherwise its title names the current ad format.
            if (Premium.Status.INSTANCE.isActive(sharedPreferences)) {
                H2().M0(prefAdChoice);
            } else {
                // The label is the banner_ads string when userWantsBannerAds is true, else
                // interstitial_ad; the title becomes the current_ad_format string, a space, then
                // that label.
                String adFormat = x0(AdHelper.INSTANCE.userWantsBannerAds(sharedPreferences)
                        ? R.string.banner_ads
                        : R.string.interstitial_ad);
                prefAdChoice.x0(x0(R.string.current_ad_format) + " " + adFormat);
                prefAdChoice.s0((it) -> {
                    // With no activity the failure is logged and false returned; otherwise
                    // CustomInterstitialActivity starts with false.
                    FragmentActivity activity = N();
                    if (activity == null) {
                        AppLog.error(TAG, "Activity is null");
                        return false;
                    }
                    CustomInterstitialActivity.Companion.start(activity, false);
                    return true;
                });
            }
        }

        // The consent block only runs for the "pref_privacy" screen; getConsentHandler throws if
        // no MainActivity is attached.
        if (rootKey != null && rootKey.equals("pref_privacy")) {
            ConsentHandler consentHandler = getConsentHandler();
            // Both conditions must hold: consent gathered but ads not requestable gives false, and
            // then the ads, consent info and reset entries all go to H2().M0.
            boolean hasConsent = consentHandler.isConsentGathered() && consentHandler.canRequestAds();
            Preference prefNoConsentAds = e("pref_privacy_ads");
            if (prefNoConsentAds != null && !hasConsent) {
                H2().M0(prefNoConsentAds);
            }
            Preference prefPrivacyPub = e("pref_consent_info");
            if (prefPrivacyPub != null) {
                if (!hasConsent) {
                    H2().M0(prefPrivacyPub);
                } else {
                    // With an activity present the handler's privacy options are shown on it; the
                    // callback returns true either way.
                    prefPrivacyPub.s0((it) -> {
                        FragmentActivity activity = N();
                        if (activity == null) {
                            Toast.makeText(activity, "An error occurred", 0).show();
                        } else {
                            consentHandler.showPrivacyOptions(activity);
                        }
                        return true;
                    });
                }
            }

            Preference prefPrivacyPolicy = e("pref_privacy_policy");
            if (prefPrivacyPolicy != null) {
                prefPrivacyPolicy.s0((it) -> {
                    MainActivity activity = getMainActivity();
                    if (activity != null) {
                        Bundle bundle = new Bundle();
                        // The about destination receives a bundle whose "frag" value is 1.
                        bundle.putInt("frag", 1);
                        MainActivity.navigateTo$default(activity, R.id.aboutFragment, bundle, false, 4, null);
                    }

                    return true;
                });
            }

            Preference prefResetPrivacy = e("pref_reset_consent");
            if (prefResetPrivacy != null) {
                if (!hasConsent) {
                    H2().M0(prefResetPrivacy);
                } else {
                    // No MainActivity means no dialog and a false result.
                    prefResetPrivacy.s0((it) -> {
                        MainActivity activity = getMainActivity();
                        if (activity == null) {
                            return false;
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        // No only dismisses; Yes resets consent on the activity, then shows the
                        // restart dialog titled with the pref_reset_consent string.
                        builder.r(R.string.are_you_sure).g(R.string.pref_reset_consent_message).j(R.string.no, (dialog, which) -> {
                            dialog.dismiss();
                        }).n(R.string.yes, (dialog, which) -> {
                            dialog.dismiss();
                            consentHandler.resetConsent(activity);
                            String msg = this.q0().getString(R.string.pref_reset_consent);
                            this.showRestartDialog(msg, activity);
                        });
                        builder.a().show();
                        return true;
                    });
                }
            }
        }

        // Medal overlay setup runs only on the "encounterScan_customization" screen.
        if (rootKey != null && rootKey.equals("encounterScan_customization")) {
            Preference prefEncounterOverlay = e("pref_encounter_medal_overlay");
            if (prefEncounterOverlay != null) {
                // The summary is filled at setup and again from the listener's onDone below, so it
                // tracks the duration chosen in the dialog.
                this.updateEncounterMedalOverlaySummary();
                prefEncounterOverlay.s0((it) -> {
                    MainService service = this.getMainService();
                    if (service == null) {
                        // Without a service the error is logged under the service class's simple
                        // name and the callback returns false.
                        AppLog.error(TAG, MainService.class.getSimpleName() + " is null");
                        return false;
                    }

                    OverlayController overlay = service.getOverlayController();
                    Objects.requireNonNull(overlay);
                    overlay.showMedalOverlayDialog(new ServiceEvents.Listener() {
                        @Override
                        public void onDone() {
                            SettingsFragment.refreshEncounterMedalOverlay(SettingsFragment.this);
                        }
                    });
                    return true;
                });
            }
        }

        // The debug language entry is set up on every screen; the debug screen entry is passed to
        // M0 only when rootKey is null, not when it is "pref_root".
        this.setupDebugLanguagePreference();
        if (rootKey == null) {
            Preference prefDebugScreen = this.e("pref_debug_screen");
            if (prefDebugScreen != null) {
                H2().M0(prefDebugScreen);
            }
        }

    }

    @Override
    public void g1() {
        // Each subscription is deactivated before the list is cleared; languageSubscription is
        // also in the list, so nulling it afterwards lets a later setup register a new observer.
        for (Subscription subscription : subscriptions) {
            subscription.deactivate();
        }
        subscriptions.clear();
        languageSubscription = null;
        super.g1();
    }

    @Override
    public void w1() {
        super.w1();
        // Any exception while setting the title is logged with its stack trace and not rethrown.
        try {
            MainActivity activity = this.getMainActivity();
            if (activity != null) {
                ActionBar ab = activity.getSupportActionBar();
                if (ab != null) {
                    ab.s(this.actionBarTitle);
                }
            }
        } catch (Exception e) {
            AppLog.error(TAG, "Exception updating MainActivity:");
            e.printStackTrace();
        }

    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        CustomListDialog d;
        // Only CustomListPreference entries get CustomListDialog; every other type falls through
        // to the superclass handling.
        if (preference instanceof CustomListPreference) {
            d = CustomListDialog.Companion.newInstance((CustomListPreference) preference);
        } else {
            d = null;
        }

        if (d != null) {
            // The dialog gets this fragment and 0 through v2, then R2 with f2() and the tag string
            // shown.
            d.v2(this, 0);
            d.R2(this.f2(), "androidx.preference.PreferenceFragment.DIALOG");
        } else {
            super.onDisplayPreferenceDialog(preference);
        }

    }

    /**
     * Null whenever no MainActivity is attached; every caller checks for it or uses
     * requireNonNull.
     */
    private final MainService getMainService() {
        MainActivity activity = this.getMainActivity();
        return activity != null ? activity.getMainService() : null;
    }

    private final MainActivity getMainActivity() {
        // A null from N() passes the cast; a non-null host of another type would throw
        // ClassCastException.
        return (MainActivity) this.N();
    }

    /**
     * Unlike getMainActivity this never returns null; it throws when no activity is attached.
     */
    private final ConsentHandler getConsentHandler() {
        MainActivity activity = this.getMainActivity();
        Objects.requireNonNull(activity);
        return activity.getAdManager().getConsentHandler();
    }

    /**
     * Returns without setup if the entry, the activity or its ScanConfig is missing.
     */
    private final void setupDebugLanguagePreference() {
        Preference pref = this.e("debug_change_language");
        if (pref != null) {
            MainActivity activity = this.getMainActivity();
            if (activity == null) {
                return;
            }

            ScanConfig preferences = activity.getScanConfig();
            if (preferences == null) {
                return;
            }

            // The first click registers an observer on this preference's key, and the subscription
            // is held until g1. The observer applies the language and then offers a restart. The
            // lambda returns true.
            pref.s0((it) -> {
                // Once an observer exists, later callbacks register nothing more but still return
                // true; this holds until g1 resets the field.
                if (this.languageSubscription != null) {
                    return true;
                }
                String key = pref.o();
                // The observed key is whatever pref.o() returns; each change applies the language,
                // logs it and offers a restart titled "Changing Language".
                Subscription subs = preferences.observe(key, () -> {
                    Language l = LanguageManager.INSTANCE.applyLanguage(activity, preferences);
                    String tag = SettingsFragment.getLogTag();
                    AppLog.info(tag, "Changed to new language: " + l);
                    SettingsFragment.showLanguageRestartDialog(this, "Changing Language", activity);
                    return Unit.INSTANCE;
                });
                this.languageSubscription = subs;
                // ArrayList.add returns true, so the callback's result is true.
                return this.subscriptions.add(subs);
            });
        }

    }

    private final void showResetScanLogDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.e2());
        // No only dismisses; Yes clears the stats entries and reports the count returned.
        builder.r(R.string.are_you_sure).h("Do you really want to reset the internal scan log?").n(R.string.yes, (dialog, which) -> {
            dialog.dismiss();
            // Service and stats must both be present at confirmation time; requireNonNull throws
            // otherwise.
            MainService service = this.getMainService();
            Objects.requireNonNull(service);
            Stats stats = service.getStats();
            Objects.requireNonNull(stats);
            int count = stats.clearEntries();
            // The service is fetched again, so the message goes to whichever service is attached
            // after clearing.
            service = this.getMainService();
            Objects.requireNonNull(service);
            OverlayController ol = service.getOverlayController();
            Objects.requireNonNull(ol);
            // For a count of 42 the message reads "Removed 42 entries from internal log".
            ol.showMessage("Removed " + count + " entries from internal log");
        }).j(R.string.no, (dialog, which) -> {
            dialog.dismiss();
        });
        builder.a().show();
    }

    private final void updateEncounterMedalOverlaySummary() {
        Preference pref = this.e("pref_encounter_medal_overlay");
        if (pref != null) {
            SharedPreferences sharedPreferences = G2().l();
            Objects.requireNonNull(sharedPreferences);
            // The duration comes from GameClock.Companion.getMedalOverlayDuration over a
            // PreferenceLong built on the default shared preferences.
            PreferenceLong eos = new PreferenceLong(sharedPreferences, false, 2, null);
            long gt = GameClock.Companion.getMedalOverlayDuration(eos);
            String summary = x0(R.string.pref_encounter_medal_overlay_long);
            // The summary template is filled with that duration through TextFormatter.format.
            pref.u0(TextFormatter.format(summary, gt));
        }

    }

    private final void updateServerDataSummary() {
        Preference pref = this.e("pref_reset_server_data");
        if (pref != null) {
            MainService service = this.getMainService();
            if (service == null) {
                // Without a service the summary is the literal "Error".
                pref.u0("Error");
            } else {
                ScanSession session = service.getScanSession();
                Objects.requireNonNull(session);
                long progress = session.getDataVersion();
                AppComponent component = service.getAppComponent();
                Objects.requireNonNull(component);
                // Two lines: for data version 57 it reads "Data: 57", then "CDay: " followed by
                // the current community day's date.
                pref.u0("Data: " + progress + "\nCDay: " + component.getCommunityDays().getCurrent().getDate());
            }
        }

    }

    /**
     * Target of the delayed post after an update fetch; it does exactly what the reset variant
     * below does.
     */
    private static final void refreshServerDataSummaryAfterUpdate(SettingsFragment fragment) {
        fragment.updateServerDataSummary();
    }

    /**
     * Target of the delayed post after server data is cleared.
     */
    private static final void refreshServerDataSummaryAfterReset(SettingsFragment fragment) {
        fragment.updateServerDataSummary();
    }

    /**
     * Public so the anonymous ServiceEvents listener can refresh the medal overlay summary.
     */
    public static final void refreshEncounterMedalOverlay(SettingsFragment fragment) {
        fragment.updateEncounterMedalOverlaySummary();
    }

    /**
     * The dialog and which arguments are ignored; only the given activity is restarted.
     */
    private static final void restartApp(Activity activity, DialogInterface dialog, int which) {
        AppRestarter.INSTANCE.restart(activity);
    }

    /**
     * The dialog has a single positive button, and tapping it restarts the activity; there is no
     * cancel button.
     */
    private final void showRestartDialog(String title, Activity activity) {
        AlertDialog.Builder dg = new AlertDialog.Builder(activity);
        dg.s(title).h("Calcy IV will now restart. This may take a couple of seconds.")
                .n(R.string.ok_tag, (dialog, which) -> restartApp(activity, dialog, which)).a().show();
    }

    /**
     * Public entry used by the language observer to show the same restart dialog.
     */
    public static final void showLanguageRestartDialog(SettingsFragment fragment, String title, Activity activity) {
        fragment.showRestartDialog(title, activity);
    }

    /**
     * Gives the language observer lambda the class log tag.
     */
    public static final String getLogTag() {
        return TAG;
    }

    /**
     * Declares only constructors; the public one taking DefaultConstructorMarker delegates to the
     * private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
