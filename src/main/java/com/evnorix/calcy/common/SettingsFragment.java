/*
 * Builds one screen of the preference tree from the pref_general XML, chosen by the root key the
 * fragment is created with. onCreatePreferences inflates that screen, sets the action-bar title
 * and wires known preference keys to click handlers through Companion.setPreferenceAction. That
 * helper attaches a listener only when the key exists on the current screen, so keys that belong
 * to other screens are skipped. Handlers reach the rest of the app through getMainActivity and
 * getGlobalState, both of which can return null, and most handlers then do nothing. Background
 * work runs on BackgroundExecutor and later refreshes the server-data summary, while
 * language-debug observers stay in the subscriptions list until onDestroy.
 */
package com.evnorix.calcy.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import app.analytics.UpdateChecker;
import app.concurrent.BackgroundExecutor;
import app.core.HotButtonController;
import app.gamedata.GameStatsUpdateHandler;
import app.prefs.ObservablePrefs;
import app.prefs.PrefsStore;
import app.prefs.Preferences;
import app.prefs.Subscription;
import app.purchase.AdFreeManager;
import app.scan2.ScanResultList;
import app.scanlog.ScanLog;
import app.util.AppLog;
import app.util.AppUtils;
import app.util.TextFormatter;

import melbero.CatchMedals;
import melbero.MedalsDialog;

import com.evnorix.ads.AdsManager;
import com.evnorix.ads.CustomInterstitialActivity;
import com.evnorix.ads.consent.BaseAdManager;
import com.evnorix.calcy.CalcyAppManager;
import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.MainActivity;
import com.evnorix.calcy.PvpSettingsManager;
import com.evnorix.calcy.features.history.csv.PvpRankOptions;
import com.evnorix.calcy.features.history.csv.PvpRankOptionsView;
import com.evnorix.calcy.features.renaming.RenamingFormatter;
import com.evnorix.calcy.helper.GameLanguage;
import com.evnorix.calcy.helper.LanguageHelper;
import com.evnorix.prefs.CustomListPreference;
import com.evnorix.screencapture.ScreenCapture;

import calcy.prefs.CustomListPreferenceDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import java.util.ArrayList;
import java.util.List;

import evnorix.calcy.R;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.navigation.fragment.NavHostFragment;



public final class SettingsFragment extends PreferenceFragmentCompat {

    /**
     * Singleton that holds setPreferenceAction, which every click wiring in onCreatePreferences
     * uses. The null argument only selects the constructor that takes a DefaultConstructorMarker,
     * and that constructor delegates to the private one.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Resolved once through Kotlin reflection to the simple class name, "SettingsFragment". Every
     * logDebugNow call here uses it, and getLogTag exposes it to the language observer callback.
     */
    private static final String LOG_TAG = Reflection.getOrCreateKotlinClass(SettingsFragment.class).getSimpleName();
    /**
     * The rootKey last passed to onCreatePreferences, which is null for the top screen.
     * reopenPvpSettingsIfNeeded compares it with "pvp_settings_category" and passes it back to
     * rebuild that screen.
     */
    private String screenKey;

    /**
     * Holds the observers opened by the language debug entry. They belong to this fragment and are
     * released in onDestroy.
     */
    private final List<Subscription> subscriptions = new ArrayList<>();
    /**
     * Stays empty until onCreatePreferences sets it. onResume pushes it to the action bar.
     */
    private String titleText = "";

    /**
     * A CustomListPreference gets its own dialog, with this fragment as target and request code 0,
     * shown under a fixed dialog tag. If newInstance returns null, super.onDisplayPreferenceDialog handles it, as it does
     * for every other preference type.
     */
    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        if (preference instanceof CustomListPreference) {
            CustomListPreferenceDialog customListPreferenceDialog = CustomListPreferenceDialog.Companion.createInstance((CustomListPreference)preference);
            if (customListPreferenceDialog != null) {
                // The tag string is the same one the androidx preference library uses for its own
                // preference dialogs.
                customListPreferenceDialog.setTargetFragment(this, 0);
                customListPreferenceDialog.show(getParentFragmentManager(), "androidx.preference.PreferenceFragment.DIALOG");
            } else {
                super.onDisplayPreferenceDialog(preference);
            }
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    /**
     * After super.onStart, the pvp settings screen is rebuilt if it is the one shown.
     */
    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, not just the first one. Each time the pvp screen comes back to
        // the foreground, for example after a return from the monster config destination opened
        // below, its preferences are inflated and wired again.
        reopenPvpSettingsIfNeeded();
    }

    /**
     * Serves every screen of the tree from one method: each block looks its key up and does
     * nothing when the key is absent from the inflated screen. It can also run again on the same
     * instance through reopenPvpSettingsIfNeeded, which re-inflates the screen and attaches every
     * listener, summary and visibility afresh.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // A non-null rootKey must name a PreferenceScreen inside pref_general, or the library
        // throws. With null, the whole XML root is inflated.
        setPreferencesFromResource(R.xml.pref_general, rootKey);

        // Stored before any handler is wired so that reopenPvpSettingsIfNeeded can later hand the
        // same key back to this method.
        screenKey = rootKey;

        // A null or "pref_root" key takes the settings title. Any other key takes the title of the
        // preference with that key, and checkNotNull throws if findPreference returns null for it.
        if (rootKey == null || Intrinsics.areEqual(rootKey, "pref_root")) {
            titleText = getString(R.string.settings);
            Intrinsics.checkNotNull(titleText);
        } else {
            Preference rootPreference = findPreference(rootKey);
            Intrinsics.checkNotNull(rootPreference);
            // String.valueOf turns a null title into the text "null" instead of throwing, so a
            // titleless screen shows that word in the action bar.
            String title = String.valueOf(rootPreference.getTitle());
            titleText = title;
        }

        // Every setPreferenceAction block below follows one pattern. invoke casts the clicked
        // object to Preference, calls handleClick and returns Unit. The wrapper in Companion
        // ignores that result and always reports the click as handled. Here navigation goes
        // through the NavController of the enclosing navigation host to the global action for the
        // monster config.
        Companion.setPreferenceAction(this, "pref_pvp_monster_config", new Function1() {
            @Override
            public Object invoke(Object o) {
                handleClick(
                        (Preference) o
                );
                return Unit.INSTANCE;
            }

            public final void handleClick(Preference pref) {
                Intrinsics.checkNotNullParameter(pref, "pref");
                NavHostFragment.findNavController(SettingsFragment.this).navigate(R.id.action_global_pvpMonsterConfigFragment);
            }
        });

        // A summary provider, unlike a summary set once, is asked again by the library whenever
        // the summary is needed. The league label therefore follows the current value through
        // buildLeagueModeSummary without any extra refresh code.
        ListPreference listPreference = (ListPreference) findPreference("pref_pvp_temp_league_mode");
        if (listPreference != null) {
            listPreference.setSummaryProvider(given0 -> buildLeagueModeSummary(this, (ListPreference) given0));
        }

        // Delegates to MainActivity.resetOcr with no confirmation step. The click is still
        // reported as handled when the fragment has no MainActivity and nothing happens.
        Companion.setPreferenceAction(this, "pref_reset_ocr", new Function1() {
            @Override
            public Object invoke(Object o) {
                handleClick(
                        (Preference) o
                );
                return Unit.INSTANCE;
            }

            public final void handleClick(Preference it) {
                Intrinsics.checkNotNullParameter(it, "it");
                MainActivity mainActivity = getMainActivityOf(SettingsFragment.this);
                if (mainActivity != null) {
                    mainActivity.resetOcr();
                }
            }
        });
        // The summary is filled once here, before the click listener is set. onResume refreshes it again
        // on each call.
        Preference resetServerDataPref = findPreference("pref_reset_server_data");
        if (resetServerDataPref != null) {
            // On any screen that contains this key, the summary shows the debug text, or "Error"
            // when no app manager is reachable yet.
            updateServerDataSummary();
            resetServerDataPref.setOnPreferenceClickListener(given -> onClearServerDataClick(SettingsFragment.this, given));
        }

        // Hidden rather than removed: the entry keeps its key and its place in the hierarchy but
        // is not shown on any screen that contains it.
        Preference deletePicsPref = findPreference("pref_delete_pics");
        if (deletePicsPref != null) {
            deletePicsPref.setVisible(false);
        }

        // Starts an update check and then refreshes the reset-server-data summary 2000 ms later on
        // the background executor. The refresh waits a fixed time and is not tied to the check
        // finishing. refreshSummary checks its argument and then calls the static bridge, because
        // the lambda holds only the captured fragment.
        Companion.setPreferenceAction(this, "pref_update_server_data", new Function1() {
            private static void refreshSummary(SettingsFragment this$0) {
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                updateServerDataSummaryOf(this$0);
            }

            @Override
            public Object invoke(Object o) {
                handleClick(
                        (Preference) o
                );
                return Unit.INSTANCE;
            }

            public final void handleClick(Preference it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // Returns before any message is logged when no app manager is reachable, so
                // nothing at all happens in that case.
                CalcyAppManager appManager = getGlobalStateOf(SettingsFragment.this);
                if (appManager == null)
                    return;
                final MainActivity mainActivity = getMainActivityOf(SettingsFragment.this);
                if (mainActivity != null) {
                    mainActivity.logMessage("Fetching Server Data");
                }
                try {
                    UpdateChecker updateChecker = appManager.getServerConnector();
                    // checkNotNull throws a NullPointerException inside the try block. A missing
                    // server connector therefore ends in the catch below and is reported like any
                    // other failure of the check.
                    Intrinsics.checkNotNull(updateChecker);
                    updateChecker.checkForUpdates();
                    final SettingsFragment fragment = SettingsFragment.this;
                    BackgroundExecutor.INSTANCE.executeDelayed(2000L,
                            () -> refreshSummary(fragment));
                } catch (Exception e) {
                    MainActivity errorActivity = getMainActivityOf(SettingsFragment.this);
                    if (errorActivity != null) {
                        // Only the exception's simple class name, such as "IOException", reaches
                        // the activity log. The full stack trace goes to standard error, after the
                        // debug line below.
                        String simpleName = Reflection.getOrCreateKotlinClass(e.getClass()).getSimpleName();
                        Intrinsics.checkNotNull(simpleName);
                        errorActivity.logMessage(simpleName);
                    }
                    AppLog.INSTANCE.logDebugNow(LOG_TAG, "Exception while checking for updates from server:");
                    e.printStackTrace();
                }
            }
        });
        // Clearing happens only after the yes button of the dialog that callShowClearScanLogDialog
        // opens. The dialog itself opens on every click, whether or not the app manager is
        // reachable.
        Companion.setPreferenceAction(this, "pref_clear_scan_log", new Function1() {
            @Override
            public Object invoke(Object o) {
                handleClick(
                        (Preference) o
                );
                return Unit.INSTANCE;
            }

            public final void handleClick(Preference it) {
                Intrinsics.checkNotNullParameter(it, "it");
                callShowClearScanLogDialog(SettingsFragment.this);
            }
        });

        Preference legacyModePref = findPreference("pref_click_2_scan_legacy_mode");
        if (legacyModePref != null) {
            // This entry and the two below are shown only when ScreenCapture reports Android 14 or
            // newer. setVisible runs on every build, so all three follow the device each time the
            // screen is inflated.
            legacyModePref.setVisible(ScreenCapture.Companion.getAndroid14OrNewer());
        }

        Preference a14TimeoutPref = findPreference("pref_click_2_scan_a14_timeout");
        if (a14TimeoutPref != null) {
            a14TimeoutPref.setVisible(ScreenCapture.Companion.getAndroid14OrNewer());
        }

        Preference forceEntireScreenPref = findPreference("pref_screencap_force_entire_screen");
        if (forceEntireScreenPref != null) {
            forceEntireScreenPref.setVisible(ScreenCapture.Companion.getAndroid14OrNewer());
        }

        // The full-backup, CSV, renaming and settings entries below each hand off to one
        // MainActivity start method. Each does nothing when the fragment currently has no
        // MainActivity.
        Companion.setPreferenceAction(this, "pref_export_full_backup", new Function1() {
            @Override
            public Object invoke(Object o) {
                handleClick(
                        (Preference) o
                );
                return Unit.INSTANCE;
            }

            public final void handleClick(Preference it) {
                Intrinsics.checkNotNullParameter(it, "it");
                MainActivity mainActivity = getMainActivityOf(SettingsFragment.this);
                if (mainActivity != null) {
                    mainActivity.startFullBackupExport();
                }
            }
        });
        Companion.setPreferenceAction(this, "pref_import_full_backup", new Function1() {
            @Override
            public Object invoke(Object o) {
                handleClick(
                        (Preference) o
                );
                return Unit.INSTANCE;
            }

            public final void handleClick(Preference pref) {
                Intrinsics.checkNotNullParameter(pref, "pref");
                final MainActivity mainActivity = getMainActivityOf(SettingsFragment.this);
                if (mainActivity != null) {
                    mainActivity.startFullBackupImport();
                }
            }
        });
        // The export dialog opens only when MainActivity, its GlobalState and its settings are all
        // non-null. Otherwise the click is still reported as handled, but no dialog appears.
        Companion.setPreferenceAction(this, "pref_history_export", new Function1() {
            @Override
            public Object invoke(Object o) {
                handleClick(
                        (Preference) o
                );
                return Unit.INSTANCE;
            }

            public final void handleClick(Preference pref) {
                Intrinsics.checkNotNullParameter(pref, "pref");
                MainActivity mainActivity = getMainActivityOf(SettingsFragment.this);
                if (mainActivity != null) {
                    GlobalState globalState = mainActivity.getGlobalState();
                    if (globalState != null) {
                        ObservablePrefs prefs = globalState.getSettings();
                        if (prefs != null) {
                            showPvpRankExportDialogOf(SettingsFragment.this, prefs, new Function1() {
                                @Override
                                public Object invoke(Object o) {
                                    handleOptions(
                                            (PvpRankOptions) o
                                    );
                                    return Unit.INSTANCE;
                                }

                                public final void handleOptions(PvpRankOptions pvpRankOptions) {
                                    Intrinsics.checkNotNullParameter(pvpRankOptions, "pvpRankOptions");
                                    // MainActivity is looked up again when the OK callback runs
                                    // instead of reusing the one from the click. If the fragment
                                    // was detached while the dialog was open, the export is
                                    // skipped, even though the chosen options have already been
                                    // saved.
                                    MainActivity mainActivity = getMainActivityOf(SettingsFragment.this);
                                    if (mainActivity != null) {
                                        mainActivity.startCsvExport(pvpRankOptions);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });

        Companion.setPreferenceAction(this, "pref_history_import", new Function1() {
            @Override
            public Object invoke(Object o) {
                handleClick(
                        (Preference) o
                );
                return Unit.INSTANCE;
            }

            public final void handleClick(Preference it) {
                Intrinsics.checkNotNullParameter(it, "it");
                MainActivity mainActivity = getMainActivityOf(SettingsFragment.this);
                if (mainActivity != null) {
                    mainActivity.startCsvImport();
                }
            }
        });
        Companion.setPreferenceAction(this, "pref_renaming_export", new Function1() {
            @Override
            public Object invoke(Object o) {
                handleClick(
                        (Preference) o
                );
                return Unit.INSTANCE;
            }

            public final void handleClick(Preference it) {
                Intrinsics.checkNotNullParameter(it, "it");
                MainActivity mainActivity = getMainActivityOf(SettingsFragment.this);
                if (mainActivity != null) {
                    mainActivity.startRenamingExport();
                }
            }
        });
        Companion.setPreferenceAction(this, "pref_settings_export", new Function1() {
            @Override
            public Object invoke(Object o) {
                handleClick(
                        (Preference) o
                );
                return Unit.INSTANCE;
            }

            public final void handleClick(Preference it) {
                Intrinsics.checkNotNullParameter(it, "it");
                MainActivity mainActivity = getMainActivityOf(SettingsFragment.this);
                if (mainActivity != null)
                    mainActivity.startSettingsExport();
            }
        });
        Companion.setPreferenceAction(this, "pref_settings_import", new Function1() {
            @Override
            public Object invoke(Object o) {
                handleClick(
                        (Preference) o
                );
                return Unit.INSTANCE;
            }

            public final void handleClick(Preference it) {
                Intrinsics.checkNotNullParameter(it, "it");
                MainActivity mainActivity = getMainActivityOf(SettingsFragment.this);
                if (mainActivity != null) {
                    mainActivity.startSettingsImport();
                }
            }
        });
        // Asks for confirmation first. On yes, the helper cache is cleared, and the callback of
        // that clear restarts the app with a 10 ms argument. The callback of the restart then
        // stops the app through its manager, or ends the process with System.exit(0) when no
        // MainActivity or manager is reachable by then.
        Companion.setPreferenceAction(this, "pref_reset_settings", new Function1() {
            private static final void onConfirm(final SettingsFragment this$0, final FragmentActivity activity, DialogInterface di, int which) {
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Intrinsics.checkNotNullParameter(activity, "$activity");
                di.dismiss();
                // When no app manager is reachable, the dialog only closes: nothing is cleared and
                // the app does not restart.
                final CalcyAppManager globalState = getGlobalStateOf(this$0);
                if (globalState != null) {
                    globalState.clearHelperCache(new Function0() {
                        @Override
                        public Object invoke() {
                            run();
                            return Unit.INSTANCE;
                        }

                        public final void run() {
                            // Uses the activity captured at click time by requireActivity, not a
                            // fresh lookup, so the restart is still requested if this fragment has
                            // been detached in the meantime.
                            AppUtils.INSTANCE.restartApp(activity, 10L, new Function0() {
                                @Override
                                public Object invoke() {
                                    run();
                                    return Unit.INSTANCE;
                                }

                                public final void run() {
                                    // Looked up only when the restart callback runs. A fragment
                                    // detached by then falls through to System.exit(0).
                                    MainActivity mainActivity = getMainActivityOf(this$0);
                                    CalcyAppManager appManager;
                                    if (mainActivity != null && (appManager = mainActivity.getAppGlobalState()) != null) {
                                        appManager.stopApp();
                                    } else {
                                        System.exit(0);
                                    }
                                }
                            });
                        }
                    });
                }
            }

            private static final void onCancel(DialogInterface di, int which) {
                di.dismiss();
            }

            @Override
            public Object invoke(Object o) {
                handleClick((Preference) o);
                return Unit.INSTANCE;
            }

            public final void handleClick(Preference it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // requireActivity throws IllegalStateException if the fragment is not attached
                // when the entry is clicked.
                final FragmentActivity activity = requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity, "requireActivity(...)");
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                // The title and message are fixed text rather than string resources, unlike the
                // two renaming dialogs below, so they are not translated.
                builder.setTitle("Reset all settings");
                builder.setMessage("Do you really want to reset all of your user settings?\n\nCalcy will restart itself afterwards.");
                final SettingsFragment fragment = SettingsFragment.this;
                builder.setPositiveButton(R.string.yes, (di, i) -> onConfirm(fragment, activity, di, i));

                builder.setNegativeButton(R.string.no, (di, i) -> onCancel(di, i));
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        // This entry and the default-symbols entry below differ only in their strings and in
        // whether applyAndroid7Symbols or applyDefaultSymbols writes to the settings. Both write
        // only after OK, and only when MainActivity, GlobalState and settings are all reachable at
        // that moment.
        Companion.setPreferenceAction(this, "pref_renaming_symbols_android7", new Function1() {
            private static final void onConfirm(SettingsFragment this$0, DialogInterface di, int which) {
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                di.dismiss();
                MainActivity mainActivity = getMainActivityOf(this$0);
                if (mainActivity != null) {
                    GlobalState globalState = mainActivity.getGlobalState();
                    if (globalState != null) {
                        ObservablePrefs prefs = globalState.getSettings();
                        if (prefs != null) {
                            // Writes the symbol set into the observable settings; cancel writes
                            // nothing and only closes the dialog.
                            RenamingFormatter.SymbolPreferenceDefaults.INSTANCE.applyAndroid7Symbols(prefs);
                        }
                    }
                }
            }

            private static final void onCancel(DialogInterface di, int which) {
                di.dismiss();
            }

            @Override
            public Object invoke(Object o) {
                handleClick((Preference) o);
                return Unit.INSTANCE;
            }

            public final void handleClick(Preference it) {
                Intrinsics.checkNotNullParameter(it, "it");
                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                final SettingsFragment fragment = SettingsFragment.this;
                builder
                        .setTitle(R.string.dialog_renaming_android7_symbols_title)
                        .setMessage(R.string.dialog_renaming_android7_symbols_msg)
                        .setPositiveButton(R.string.ok, (di, i) -> onConfirm(fragment, di, i))
                        .setNegativeButton(R.string.cancel, (di, i) -> onCancel(di, i));
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        Companion.setPreferenceAction(this, "pref_renaming_symbols_default", new Function1() {
            private static final void onConfirm(SettingsFragment this$0, DialogInterface di, int which) {
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                di.dismiss();
                MainActivity mainActivity = getMainActivityOf(this$0);
                if (mainActivity != null) {
                    GlobalState globalState = mainActivity.getGlobalState();
                    if (globalState != null) {
                        ObservablePrefs prefs = globalState.getSettings();
                        if (prefs != null) {
                            RenamingFormatter.SymbolPreferenceDefaults.INSTANCE.applyDefaultSymbols(prefs);
                        }
                    }
                }
            }

            private static final void onCancel(DialogInterface di, int which) {
                di.dismiss();
            }

            @Override
            public Object invoke(Object o) {
                handleClick((Preference) o);
                return Unit.INSTANCE;
            }

            public final void handleClick(Preference it) {
                Intrinsics.checkNotNullParameter(it, "it");
                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                final SettingsFragment fragment = SettingsFragment.this;
                builder
                        .setTitle(R.string.dialog_renaming_default_symbols_title)
                        .setMessage(R.string.dialog_renaming_default_symbols_msg)
                        .setPositiveButton(R.string.ok, (di, i) -> onConfirm(fragment, di, i))
                        .setNegativeButton(R.string.cancel, (di, i) -> onCancel(di, i));
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        // The summary is the format string filled with the fixed value 15. It is set once per
        // build and never refreshed afterwards.
        final Preference inactivityPref = findPreference("pref_pc_show_inactivity");
        if (inactivityPref != null) {
            TextFormatter textFormatter = TextFormatter.INSTANCE;
            String string = getString(R.string.pref_permacap_warn_running_long);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            inactivityPref.setSummary(textFormatter.format(string, 15L));
        }

        // Needs both an app manager and its main screen, and does nothing if either is missing.
        // The click is reported as handled either way.
        Companion.setPreferenceAction(this, "pref_ui_button_center", new Function1() {
            @Override
            public Object invoke(Object o) {
                handleClick(
                        (Preference) o
                );
                return Unit.INSTANCE;
            }

            public final void handleClick(Preference it) {
                Intrinsics.checkNotNullParameter(it, "it");
                CalcyAppManager appManager = getGlobalStateOf(SettingsFragment.this);
                if (appManager != null) {
                    HotButtonController controller = appManager.getMainScreen();
                    if (controller != null) {
                        controller.centerHotButton();
                    }
                }
            }
        });
        // Navigates through the NavController of the enclosing navigation host with the global
        // action to the history backups destination.
        Companion.setPreferenceAction(this, "pref_scan_history_backups", new Function1() {
            @Override
            public Object invoke(Object o) {
                handleClick(
                        (Preference) o
                );
                return Unit.INSTANCE;
            }

            public final void handleClick(Preference it) {
                Intrinsics.checkNotNullParameter(it, "it");
                NavHostFragment.findNavController(SettingsFragment.this).navigate(R.id.action_global_historyBackupsFragment);
            }
        });
        // The ad-free state is read from the shared preferences. Ad-free users have this entry
        // removed from the preference screen. Everyone else gets a summary naming the current ad format (banner or
        // interstitial) and a click that opens the ad choices.
        final Preference fromRes18 = findPreference("pref_ad_choice");
        if (fromRes18 != null) {
            SharedPreferences sharedPrefs = getPreferenceManager().getSharedPreferences();
            // Throws if the preference manager has no shared preferences. The same instance drives
            // both the ad-free check and the banner check below.
            Intrinsics.checkNotNull(sharedPrefs);
            if (AdFreeManager.AdFreeChecker.INSTANCE.isAdFreeFromPrefs(sharedPrefs)) {
                getPreferenceScreen().removePreference(fromRes18);
            } else {
                // For example, with banners enabled the title becomes the current_ad_format text,
                // one space, then the banner_ads text. Otherwise the interstitial_ad text takes
                // the place of the banner text.
                int adsFormat = AdsManager.instance.areBannersEnabled(sharedPrefs) ? R.string.banner_ads : R.string.interstitial_ad;
                String string2 = getString(adsFormat);
                Intrinsics.checkNotNull(string2);
                fromRes18.setTitle(getString(R.string.current_ad_format) + " " + string2);
                fromRes18.setOnPreferenceClickListener(given -> showInterstitial(SettingsFragment.this, given));
            }
        }
        // Without consent, both privacy entries are removed from the preference screen. With consent, the
        // consent-info entry gets a click that opens the consent form and then offers a restart.
        if (rootKey != null) {
            if (Intrinsics.areEqual(rootKey, "pref_privacy")) {
                // getConsentHandler throws when no MainActivity is reachable, so this screen can
                // only be built while the fragment is attached to one.
                BaseAdManager consentHandler = getConsentHandler();
                boolean consentGiven = consentHandler.isConsentGiven();

                final Preference privacyAdsPref = findPreference("pref_privacy_ads");
                if (privacyAdsPref != null) {
                    if (!consentGiven)
                        getPreferenceScreen().removePreference(privacyAdsPref);
                }

                final Preference consentInfoPref = findPreference("pref_consent_info");
                if (consentInfoPref != null) {
                    if (!consentGiven) {
                        getPreferenceScreen().removePreference(consentInfoPref);
                    } else {
                        consentInfoPref.setOnPreferenceClickListener(given -> showConsentForm(
                                SettingsFragment.this, consentHandler, given));
                    }
                }
                // Opens aboutFragment with the int argument "frag" set to 1 and false as the third
                // argument. This action is wired only on the privacy screen.
                Companion.setPreferenceAction(this, "pref_privacy_policy", new Function1() {
                    @Override
                    public Object invoke(Object o) {
                        handleClick(
                                (Preference) o
                        );
                        return Unit.INSTANCE;
                    }

                    public final void handleClick(Preference it) {
                        Intrinsics.checkNotNullParameter(it, "it");
                        final MainActivity mainActivity = getMainActivityOf(SettingsFragment.this);
                        if (mainActivity != null) {
                            Bundle data = new Bundle();
                            data.putInt("frag", 1);
                            mainActivity.navigateToFragment(R.id.aboutFragment, data, false);
                        }
                    }
                });
            }
        }

        if (rootKey != null) {
            if (Intrinsics.areEqual(rootKey, "encounterScan_customization")) {
                // Only the encounter-scan customization screen gets the medal summary and its
                // click handler. The summary is filled now and filled again each time the medal
                // dialog closes.
                final Preference medalOverlayPref = findPreference("pref_encounter_medal_overlay");
                if (medalOverlayPref != null) {
                    updateMedalOverlaySummary();
                    medalOverlayPref.setOnPreferenceClickListener(given -> onEncounterMedalClick(
                            SettingsFragment.this, given));
                }
            }
        }

        // Called on every screen. It only attaches a listener where debug_change_language exists
        // and the settings are reachable.
        setupLanguageDebugPreference();

        // The debug screen entry is removed from the preference screen on every screen, after all other setup has
        // run.
        Preference debugPref = findPreference("pref_debug_screen");
        if (debugPref != null) {
            getPreferenceScreen().removePreference(debugPref);
        }
    }

    /**
     * With a GlobalState, the label is built from the selected value, getEntry, the game stats and the
     * resources. Without one, it falls back to the plain format string filled with getEntry. getValue must not
     * be null, or the check throws.
     */
    private static final CharSequence buildLeagueModeSummary(SettingsFragment this$0, ListPreference it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        MainActivity mainActivity = getMainActivityOf(this$0);
        GlobalState globalState = null;

        if (mainActivity != null) {
            globalState = mainActivity.getGlobalState();
        }

        // Only the GlobalState branch uses the game stats and resources. The fallback branch needs
        // nothing beyond this fragment's own strings.
        if (globalState != null) {
            PvpSettingsManager.PvpSettingsReader companion = PvpSettingsManager.Companion;
            String value = it.getValue();
            Intrinsics.checkNotNullExpressionValue(value, "getValue(...)");
            return companion.buildLeagueLabel(value, it.getEntry(),
                    globalState.getGameStats(), globalState.getResources());
        } else {
            TextFormatter textFormatter = TextFormatter.INSTANCE;
            String string = this$0.getString(R.string.pref_pvp_temp_league_mode_long);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            return textFormatter.format(string, it.getEntry());
        }
    }

    /**
     * Returns false, so the click counts as not handled, when no app manager is reachable, and
     * logs the manager's simple class name followed by " is null". Otherwise it opens the counter
     * list from the main screen; checkNotNull throws if the manager has no main screen. The
     * dismiss listener recounts medals into the summary, so the summary follows changes made in
     * that list.
     */
    private static final boolean onEncounterMedalClick(SettingsFragment this$0, Preference it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        CalcyAppManager appManager = getGlobalStateOf(this$0);
        if (appManager == null) {
            AppLog log = AppLog.INSTANCE;
            String logTag = LOG_TAG;
            String simpleName = Reflection.getOrCreateKotlinClass(CalcyAppManager.class).getSimpleName();
            Intrinsics.checkNotNull(simpleName);
            log.logDebugNow(logTag, simpleName + " is null");
            return false;
        }
        HotButtonController mainScreen = appManager.getMainScreen();
        Intrinsics.checkNotNull(mainScreen);
        final SettingsFragment settingsFragment = this$0;
        mainScreen.showCounterList(new MedalsDialog.MedalsDialogListener() {
            @Override
            public void onDismiss() {
                updateMedalOverlaySummaryOf(settingsFragment);
            }
        });
        return true;
    }

    /**
     * Returns false and logs when the fragment has no activity, so the click counts as not
     * handled. Otherwise it launches the ad choices with the flag set to false and reports the
     * click as handled.
     */
    private static final boolean showInterstitial(
            SettingsFragment this$0, Preference it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        FragmentActivity activity = this$0.getActivity();
        if (activity == null) {
            AppLog.INSTANCE.logDebugNow(LOG_TAG, "Activity is null");
            return false;
        }
        CustomInterstitialActivity.Launcher.instance.launchAdChoices(activity, false);
        return true;
    }

    /**
     * Returns true whether or not a MainActivity was found. When one is found, the consent
     * dialog's callback opens the restart dialog, titled with the pref_reset_consent string from
     * this fragment's resources.
     */
    private static final boolean showConsentForm(
            final SettingsFragment this$0, BaseAdManager $consentHandler, Preference it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($consentHandler, "$consentHandler");
        Intrinsics.checkNotNullParameter(it, "it");

        final MainActivity activity = getMainActivityOf(this$0);
        if (activity == null) {
            Toast.makeText((Context)activity, "An error occurred", Toast.LENGTH_SHORT).show();
        } else {
            $consentHandler.showConsentDialog(activity, new Function0() {
                @Override
                public Object invoke() {
                    run();
                    return Unit.INSTANCE;
                }

                public final void run() {
                    String string = this$0.getResources().getString(R.string.pref_reset_consent);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    showRestartDialogOf(this$0, string, activity);
                }
            });
        }
        return true;
    }

    /**
     * checkNotNull throws when no MainActivity is reachable. onCreatePreferences calls this only for the
     * "pref_privacy" screen.
     */
    private final BaseAdManager getConsentHandler() {
        MainActivity mainActivity = getMainActivity();
        Intrinsics.checkNotNull(mainActivity);
        return mainActivity.getAdManager().getConsentHandler();
    }

    /**
     * Only the "pvp_settings_category" screen is rebuilt here. onCreatePreferences runs again with getArguments() and the
     * stored screen key, so every listener and summary on that screen is set up afresh. Any other
     * screen keeps what it already had.
     */
    private final void reopenPvpSettingsIfNeeded() {
        // Only this screen is rebuilt; every other key returns at once.
        if (!Intrinsics.areEqual(this.screenKey, "pvp_settings_category")) {
            return;
        }
        onCreatePreferences(getArguments(), this.screenKey);
    }

    /**
     * The entry gets a listener only when all of these exist: the debug_change_language key, a
     * MainActivity, an app manager with a GlobalState, and its settings. Missing any one leaves
     * the entry inert. The lambda captures the settings, the preference and the activity as they
     * are at build time.
     */
    private final void setupLanguageDebugPreference() {
        Preference pref = findPreference("debug_change_language");
        if (pref == null) {
            return;
        }
        MainActivity mainActivity = getMainActivity();
        if (mainActivity == null) {
            return;
        }
        CalcyAppManager appManager = getGlobalState();
        GlobalState globalState = null;

        if (appManager != null) {
            globalState = appManager.getGlobalState();
        }

        if (globalState != null) {
            ObservablePrefs prefs = globalState.getSettings();
            if (prefs == null) {
                return;
            }
            pref.setOnPreferenceClickListener(given -> onLanguageDebugClick(
                    prefs, pref, SettingsFragment.this, mainActivity, given));
        }
    }

    /**
     * Each click replaces any earlier observer with a new one on this preference's own key, held
     * in subscriptions until onDestroy releases it. When the value changes, the language is
     * applied from the preferences, logged, and the restart dialog is shown. The return value is
     * that of ArrayList.add, which is always true.
     */
    private static final boolean onLanguageDebugClick(
            final ObservablePrefs $preferences, Preference $pref, final SettingsFragment this$0, final MainActivity $activity, Preference it) {
        Intrinsics.checkNotNullParameter($preferences, "$preferences");
        Intrinsics.checkNotNullParameter($pref, "$pref");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($activity, "$activity");
        Intrinsics.checkNotNullParameter(it, "it");

        String key = $pref.getKey();
        Intrinsics.checkNotNullExpressionValue(key, "getKey(...)");
        // Deactivating every earlier observer before clearing keeps at most one alive, whatever
        // the number of clicks. For example, three clicks leave one subscription, the one from the
        // last click.
        for (Subscription old : this$0.subscriptions) {
            old.deactivate();
        }
        this$0.subscriptions.clear();
        Subscription subscription = $preferences.observe(key, new Function0() {
            @Override
            public Object invoke() {
                run();
                return Unit.INSTANCE;
            }

            public final void run() {
                // Read from the activity and the preferences when the change fires, so the logged
                // language is the newly stored one.
                GameLanguage language = LanguageHelper.INSTANCE.languageFromPreferences($activity, $preferences);
                AppLog.INSTANCE.logError(getLogTag(),
                        "Changed to new language: " + language);
                showRestartDialogOf(this$0, "Changing Language", $activity);
            }
        });
        return this$0.subscriptions.add(subscription);
    }

    /**
     * Pre-fills the view from the stored options when fromPreferences returns a value; otherwise
     * the view keeps its own defaults. The handler for the OK button reads the view, saves the
     * options, calls onOk, then dismisses the dialog, while cancel only dismisses it.
     */
    private final void showPvpRankExportDialog(
            Preferences preferences, Function1 onOk) {
        Context context = requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");

        PvpRankOptionsView exportView = new PvpRankOptionsView(context);
        PvpRankOptions current = PvpRankOptions.Companion.fromPreferences(preferences);
        if (current != null)
            exportView.setToOptions(current);

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.csv_export_pvp_ranks_option_title))
                .setView(exportView)
                .setPositiveButton(R.string.ok, (di, i) -> onExportPvpRanksOk(exportView, preferences, onOk, di, i))
                .setNegativeButton(R.string.cancel, (di, i) -> onExportPvpRanksCancel(di, i));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private static final void onExportPvpRanksOk(
            PvpRankOptionsView $view,
            Preferences $preferences,
            Function1 $onOk,
            DialogInterface di, int which) {
        Intrinsics.checkNotNullParameter($view, "$view");
        Intrinsics.checkNotNullParameter($preferences, "$preferences");
        Intrinsics.checkNotNullParameter($onOk, "$onOk");
        PvpRankOptions options = $view.getOptions();
        // Saving comes before onOk runs, so the export started by the callback already finds the
        // same options stored in the preferences.
        options.saveTo($preferences);
        $onOk.invoke(options);
        di.dismiss();
    }

    private static final void onExportPvpRanksCancel(DialogInterface di, int which) {
        di.dismiss();
    }

    /**
     * Has only a positive button. Closing the dialog any other way, such as with the back key
     * under the AlertDialog default of being cancelable, skips the restart.
     */
    private final void showRestartDialog(String title, final MainActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage("Calcy IV will now restart. This may take a couple of seconds.")
                .setPositiveButton(R.string.ok_tag, (di, i) -> restartApp(activity, di, i));

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Restarts through AppUtils with a 10 ms argument, and the restart callback stops the app
     * through the activity's app manager.
     */
    private static final void restartApp(
            final MainActivity $activity, DialogInterface di, int which) {
        Intrinsics.checkNotNullParameter($activity, "$activity");
        AppUtils.INSTANCE.restartApp($activity, 10L, new Function0() {
            @Override
            public Object invoke() {
                run();
                return Unit.INSTANCE;
            }

            public final void run() {
                $activity.getAppGlobalState().stopApp();
            }
        });
    }

    /**
     * Sets the summary to "Error" when no app manager is reachable. Otherwise it uses the debug
     * text built from the manager's shared state and the notifier of its GlobalState, and both
     * checkNotNull calls throw if either part is missing. It runs at build time, on every
     * onResume, and after the delayed refreshes from the update and reset handlers.
     */
    private final void updateServerDataSummary() {
        Preference pref = findPreference("pref_reset_server_data");
        if (pref == null) {
            return;
        }
        CalcyAppManager appManager = getGlobalState();
        if (appManager == null) {
            pref.setSummary("Error");
            return;
        }
        PvpSettingsManager.PvpSettingsReader companion = PvpSettingsManager.Companion;
        GameStatsUpdateHandler updateHandler = appManager.getSharedState();
        Intrinsics.checkNotNull(updateHandler);
        GlobalState state = appManager.getGlobalState();
        Intrinsics.checkNotNull(state);
        pref.setSummary(companion.buildDebugSummary(updateHandler, state.getNotifier()));
    }

    /**
     * Returns false without an app manager. Otherwise it logs, queues the reset on the background
     * executor and returns true at once, before any data has been cleared.
     */
    private static final boolean onClearServerDataClick(
            SettingsFragment this$0, Preference it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        CalcyAppManager appManager = getGlobalStateOf(this$0);
        if (appManager == null) {
            return false;
        }
        MainActivity mainActivity = getMainActivityOf(this$0);
        if (mainActivity != null) {
            mainActivity.logMessage("Clearing Server Data");
        }
        BackgroundExecutor.INSTANCE.execute(() -> clearServerDataAsync(appManager, this$0));
        return true;
    }

    /**
     * Resets the data-sync timestamp, then the notifier, then the update handler, and only then
     * schedules a summary refresh 300 ms later. Each checkNotNull throws on the background thread
     * if its part is missing, and that stops the remaining steps.
     */
    private static final void clearServerDataAsync(CalcyAppManager $globalState, SettingsFragment this$0) {
        Intrinsics.checkNotNullParameter($globalState, "$globalState");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        GlobalState state = $globalState.getGlobalState();
        Intrinsics.checkNotNull(state);
        state.getDataSync().resetTimestamp();
        GlobalState state2 = $globalState.getGlobalState();
        Intrinsics.checkNotNull(state2);
        state2.getNotifier().reset();
        GameStatsUpdateHandler updateHandler = $globalState.getSharedState();
        Intrinsics.checkNotNull(updateHandler);
        updateHandler.reset();
        BackgroundExecutor.INSTANCE.executeDelayed(300L, () -> restartAfterServerReset(this$0));
    }

    /**
     * Only refreshes the reset-server-data summary; no restart happens here.
     */
    private static final void restartAfterServerReset(SettingsFragment this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.updateServerDataSummary();
    }

    /**
     * Wraps this screen's shared preferences in a PrefsStore and counts the medals, then fills the
     * long summary string with that count. For example, 4 medals puts 4 into the string's
     * placeholder. It does nothing when the key is absent from the current screen.
     */
    private final void updateMedalOverlaySummary() {
        Preference pref = findPreference("pref_encounter_medal_overlay");
        if (pref == null) {
            return;
        }

        SharedPreferences sharedPrefs = getPreferenceManager().getSharedPreferences();
        Intrinsics.checkNotNull(sharedPrefs);
        PrefsStore prefs = new PrefsStore(sharedPrefs, false, 2, null);
        int medalCount = CatchMedals.Companion.countMedals(prefs);

        TextFormatter textFormatter = TextFormatter.INSTANCE;
        String string = getString(R.string.pref_encounter_medal_overlay_long);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        CharSequence summary = textFormatter.format(string, medalCount);
        pref.setSummary(summary);
    }

    /**
     * Static bridge that lets the anonymous click handler reach the private dialog method on the
     * given fragment.
     */
    public static final void callShowClearScanLogDialog(SettingsFragment fragment) {
        fragment.showClearScanLogDialog();
    }

    /**
     * Yes confirms and clears; no only closes the dialog, and nothing is cleared.
     */
    private final void showClearScanLogDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());

        builder.setTitle(R.string.are_you_sure);
        builder.setMessage("Do you really want to reset the internal scan log?");
        builder.setPositiveButton(R.string.yes, (di, i) -> onClearScanLogConfirmed(SettingsFragment.this, di, i));

        builder.setNegativeButton(R.string.no, (di, i) -> dismissDialog(di, i));

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Unlike most handlers here, this one does not skip the work when parts are missing:
     * checkNotNull throws when the manager, its scan results or its scan log is missing. The
     * result list is cleared first, then the log. clearLog's count feeds the message, so 12
     * cleared entries log "Removed 12 entries from internal log".
     */
    private static final void onClearScanLogConfirmed(
            SettingsFragment this$0, DialogInterface di, int which) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        di.dismiss();
        CalcyAppManager appManager = getGlobalStateOf(this$0);
        Intrinsics.checkNotNull(appManager);
        ScanResultList scanResults = appManager.getDataHolder();
        Intrinsics.checkNotNull(scanResults);
        scanResults.clear();
        ScanLog scanLog = appManager.getPvpHandler();
        Intrinsics.checkNotNull(scanLog);
        int scanCount = scanLog.clearLog();
        MainActivity mainActivity = getMainActivityOf(this$0);
        if (mainActivity != null) {
            mainActivity.logMessage("Removed " + scanCount + " entries from internal log");
        }
    }

    private static final void dismissDialog(DialogInterface di, int which) {
        di.dismiss();
    }

    /**
     * Static bridge so that anonymous classes and static lambdas can call the private
     * getGlobalState.
     */
    public static final CalcyAppManager getGlobalStateOf(SettingsFragment $this) {
        return $this.getGlobalState();
    }

    /**
     * Returns the activity's app manager, not a GlobalState, and returns null when the fragment
     * has no activity. Every handler here that needs the manager goes through this method.
     */
    private final CalcyAppManager getGlobalState() {
        CalcyAppManager appManager;
        MainActivity mainActivity = getMainActivity();
        if (mainActivity != null) {
            appManager = mainActivity.getAppGlobalState();
        } else {
            appManager = null;
        }
        return appManager;
    }

    /**
     * Static bridge to getMainActivity for the anonymous classes and static lambdas in this
     * fragment.
     */
    public static final MainActivity getMainActivityOf(SettingsFragment $this) {
        return $this.getMainActivity();
    }

    /**
     * Returns null when getActivity() returns null. A host activity that is not a MainActivity makes the
     * cast throw ClassCastException.
     */
    private final MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    /**
     * Lets the language observer callback log under the same tag as the rest of this fragment.
     */
    public static final String getLogTag() {
        return LOG_TAG;
    }

    /**
     * Static bridge used by the history-export click handler to open the private options dialog.
     */
    public static final void showPvpRankExportDialogOf(
            SettingsFragment $this, Preferences preferences, Function1 onOk) {
        $this.showPvpRankExportDialog(preferences, onOk);
    }

    /**
     * Static bridge used by the consent and language-debug callbacks to open the private restart
     * dialog.
     */
    public static final void showRestartDialogOf(
            SettingsFragment $this, String title, MainActivity activity) {
        $this.showRestartDialog(title, activity);
    }

    /**
     * Static bridge used by the delayed refresh that follows an update check.
     */
    public static final void updateServerDataSummaryOf(SettingsFragment $this) {
        $this.updateServerDataSummary();
    }

    /**
     * Static bridge used by the medal dialog's dismiss listener to refresh the summary.
     */
    public static final void updateMedalOverlaySummaryOf(SettingsFragment $this) {
        $this.updateMedalOverlaySummary();
    }

    /**
     * Only delegates to the superclass. All setup happens in onCreatePreferences, which the
     * library calls during creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Every observer in subscriptions is deactivated before the list is cleared, so no
     * language-change callback can reach this fragment after onDestroy. super.onDestroy runs last.
     */
    @Override
    public void onDestroy() {

        for (Subscription it :
                this.subscriptions) {
            it.deactivate();
        }

        this.subscriptions.clear();
        super.onDestroy();

    }

    /**
     * The title update sits inside the try block, so an exception from the activity or its action
     * bar is logged instead of ending the resume. The summary refresh runs after the try block,
     * even when the title step failed.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            MainActivity mainActivity = getMainActivity();
            if (mainActivity != null) {
                ActionBar supportActionBar = mainActivity.getSupportActionBar();
                if (supportActionBar != null) {
                    supportActionBar.setTitle(this.titleText);
                }
            }
        } catch (Exception e) {
            AppLog.INSTANCE.logDebugNow(LOG_TAG, "Exception updating MainActivity:");
            e.printStackTrace();
        }
        updateServerDataSummary();
    }

    /**
     * Holds the helper that onCreatePreferences uses to attach click actions by key. The class has
     * no state of its own.
     */
    public static final class Companion {
        /**
         * Delegates to the private constructor; the marker argument is ignored.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        /**
         * Always returns true, so the library treats every click wired through setPreferenceAction
         * as handled, whatever the action did.
         */
        private static final boolean invokePreferenceAction(
                Function1 $action, Preference it) {
            Intrinsics.checkNotNullParameter($action, "$action");
            Intrinsics.checkNotNullParameter(it, "it");
            $action.invoke(it);
            return true;
        }

        /**
         * A key that is missing from the fragment's current screen makes this a no-op. A key that
         * is found has its previous click listener replaced, because a Preference keeps only one
         * click listener.
         */
        public final void setPreferenceAction(
                PreferenceFragmentCompat here,
                String preferenceKey,
                Function1 action) {
            Intrinsics.checkNotNullParameter(here, "<this>");
            Intrinsics.checkNotNullParameter(preferenceKey, "preferenceKey");
            Intrinsics.checkNotNullParameter(action, "action");
            Preference preference = here.findPreference(preferenceKey);
            if (preference != null) {
                preference.setOnPreferenceClickListener(given -> invokePreferenceAction(action, given));
            }
        }
    }
}
