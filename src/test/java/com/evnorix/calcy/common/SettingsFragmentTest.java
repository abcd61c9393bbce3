package com.evnorix.calcy.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.evnorix.calcy.MainActivity;
import com.evnorix.calcy.ShellRun;

import evnorix.calcy.R;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity main;

    private void openDebugScreen() {
        main = ShellRun.main();
        android.os.Bundle debugScreen = new android.os.Bundle();
        debugScreen.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, "pref_debug_screen");
        main.navigateToFragment(R.id.settingsFragment, debugScreen, false);
        ShellRun.idle(500);
    }

    private PreferenceFragmentCompat settings() {
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return (PreferenceFragmentCompat) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Clicks the entry and answers the document picker it opens with the file; returns the picker's intent. */
    private Intent clickAndAnswer(String key, File file) {
        settings().findPreference(key).performClick();
        ShellRun.idle(100);
        Intent picker = ShellRun.started(main);
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShellRun.waitUntil(() -> false, 1500);
        return picker;
    }

    /** Export/import of settings and of the full backup, from the export screen, round-trip a setting. */
    @Test
    public void exportAndImportSettingsAndFullBackup() throws Exception {
        main = ShellRun.main();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        prefs.edit().putBoolean("pref_back_starts_game", true).commit();
        main.openExportImportSettings();
        ShellRun.idle(500);

        File text = folder.newFile("settings.txt");
        Intent export = clickAndAnswer("pref_settings_export", text);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, export.getAction());
        assertEquals("text/*", export.getType());
        assertTrue(text.length() > 0);
        File zip = folder.newFile("backup.zip");
        Intent full = clickAndAnswer("pref_export_full_backup", zip);
        assertEquals("application/zip", full.getType());
        try (ZipFile entries = new ZipFile(zip)) {
            assertEquals(2, entries.size());
        }

        prefs.edit().putBoolean("pref_back_starts_game", false).commit();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, clickAndAnswer("pref_settings_import", text).getAction());
        assertTrue(prefs.getBoolean("pref_back_starts_game", false));
        prefs.edit().putBoolean("pref_back_starts_game", false).commit();
        assertEquals("application/zip", clickAndAnswer("pref_import_full_backup", zip).getType());
        assertTrue(prefs.getBoolean("pref_back_starts_game", false));
    }

    /** Reset settings asks first; confirming clears the settings and stops the app for its restart. */
    @Test
    public void resetSettingsAfterConfirm() {
        main = ShellRun.main();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        prefs.edit().putBoolean("pref_back_starts_game", true).commit();
        main.navigateToFragment(R.id.settingsFragment, null, false);
        ShellRun.idle(500);
        settings().findPreference("pref_reset_settings").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShellRun.idle(500);
        assertFalse(prefs.contains("pref_back_starts_game"));
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        assertTrue("no restart scheduled", shadowOf(alarms).peekNextScheduledAlarm() != null);
    }

    /** The debug language choice stores LanguageHelper's code, which gives the game language, and asks for a restart. */
    @Test
    public void languageChoiceAppliesAndAsksForRestart() {
        openDebugScreen();
        androidx.preference.ListPreference language = settings().findPreference("debug_change_language");
        language.performClick();
        ShellRun.idle(200);
        language.setValue("2");
        ShellRun.idle(200);
        assertEquals(com.evnorix.calcy.helper.GameLanguage.DE, com.evnorix.calcy.helper.LanguageHelper.INSTANCE
                .languageFromPreferences(main, com.evnorix.calcy.CalcyAppManager.getInstance().getGlobalState().getSettings()));
        assertTrue("no restart dialog", ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && d.findViewById(android.R.id.message) != null
                && ((android.widget.TextView) d.findViewById(android.R.id.message)).getText().toString().contains("restart")));
    }

    /** With the debug mode switched on, the app's debug messages are logged at debug severity, not as errors. */
    @Test
    public void debugModeLogsDebugMessagesAtDebugSeverity() {
        openDebugScreen();
        settings().findPreference("pref_debug_mode").performClick();
        ShellRun.idle(200);
        try {
            assertTrue(app.util.AppLog.shouldLog());
            app.util.AppLog.debug("DebugModeCheck", "a debug message");
            java.util.List<org.robolectric.shadows.ShadowLog.LogItem> logs =
                    org.robolectric.shadows.ShadowLog.getLogsForTag("DebugModeCheck");
            assertEquals(1, logs.size());
            assertEquals(android.util.Log.DEBUG, logs.get(0).type);
        } finally {
            app.util.AppLog.setForced(false);
        }
    }
}
