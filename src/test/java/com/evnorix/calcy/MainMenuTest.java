package com.evnorix.calcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.preference.PreferenceFragmentCompat;
import androidx.viewpager.widget.ViewPager;

import app.trainer.TrainerSettings;

import com.evnorix.screencapture.MediaProjectionActivity;

import evnorix.calcy.R;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /** Each toolbar menu action, from the app's start. */
    @Test
    public void toolbarMenuActions() {
        MainActivity main = ShellRun.main();
        NavController nav = Navigation.findNavController(main, R.id.nav_host_fragment);

        shadowOf(main).clickMenuItem(R.id.main_menu_show_about);
        ShellRun.idle(500);
        assertEquals(R.id.aboutFragment, nav.getCurrentDestination().getId());
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        WebView page = main.findViewById(R.id.webView);
        assertEquals("file:///android_asset/legal/LIBRARIES.html", shadowOf(page).getLastLoadedUrl());

        shadowOf(main).clickMenuItem(R.id.main_menu_whats_new);
        ShellRun.idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.update_title),
                ((TextView) dialog.findViewById(R.id.header)).getText().toString());
        dialog.dismiss();

        shadowOf(main).clickMenuItem(R.id.main_menu_load_image);
        ShellRun.idle(100);
        Intent picker = ShellRun.started(main);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());

        shadowOf(main).clickMenuItem(R.id.main_menu_export_backup);
        ShellRun.idle(500);
        assertEquals(R.id.settingsFragment, nav.getCurrentDestination().getId());
        assertEquals("pref_export_import", nav.getBackStackEntry(R.id.settingsFragment).getArguments()
                .getString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT));

        shadowOf(main).clickMenuItem(R.id.main_menu_debug_settings);
        ShellRun.idle(500);
        // SettingsFragmentDebug loads pref_debug, then hands on to the welcome screen (as written).
        assertEquals(R.id.welcomeFragment, nav.getCurrentDestination().getId());

        shadowOf(main).clickMenuItem(R.id.main_menu_start_game);
        ShellRun.idle(100);
        Intent projection = ShellRun.started(main);
        assertEquals(MediaProjectionActivity.class.getName(), projection.getComponent().getClassName());

        CalcyAppManager app = CalcyAppManager.getInstance();
        GlobalState before = app.getGlobalState();
        assertNotNull(before);
        shadowOf(main).clickMenuItem(R.id.main_menu_reset_all);
        ShellRun.waitUntil(() -> app.getGlobalState() != null && app.getGlobalState() != before, 30000);
        assertNotSame(before, app.getGlobalState());
        assertNotNull(app.getGlobalState());
    }

    /** A turned screen (MainActivity recreated) leaves no listener of the destroyed activity on the trainer settings; the new one's header follows them. */
    @Test
    public void recreatedMainLeavesNoTrainerListener() {
        ShellRun.main();
        TrainerSettings trainer = CalcyAppManager.getInstance().getGlobalState().getStatsPreferences();
        int[] before = {0};
        trainer.forEachItem(listener -> { before[0]++; return Unit.INSTANCE; });
        ShellRun.mainController.recreate();
        ShellRun.idle(500);
        int[] after = {0};
        trainer.forEachItem(listener -> { after[0]++; return Unit.INSTANCE; });
        assertEquals(before[0], after[0]);
        trainer.setTrainerLevel(36);
        TextView level = ShellRun.mainController.get().findViewById(R.id.nav_edittext_trainer_level);
        assertEquals("36", level.getText().toString());
    }
}
