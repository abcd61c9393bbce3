package com.evnorix.calcy.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ToggleButton;

import androidx.preference.PreferenceManager;

import app.trainer.TrainerSettings;

import com.evnorix.calcy.MainActivity;
import com.evnorix.calcy.ShellRun;

import evnorix.calcy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

    /** Setup: both permission toggles, the level check, autostart, then Start opens MainActivity. */
    @Test
    public void setupGrantsPermissionsAndStartsMain() {
        StartupActivity a = ShellRun.startup();
        ToggleButton overlays = a.findViewById(R.id.togglebutton_overlays);
        ToggleButton notifications = a.findViewById(R.id.togglebutton_notifications);
        View start = a.findViewById(R.id.startup_button_start);
        assertFalse(start.isEnabled());

        overlays.performClick();
        Intent settings = ShellRun.started(a);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertFalse(overlays.isChecked());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(a).receiveResult(settings, Activity.RESULT_OK, null);
        ShellRun.idle(600);
        assertTrue(overlays.isChecked());

        notifications.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        ShellRun.idle(100);
        assertTrue(notifications.isChecked());
        shadowOf(a).clearNextStartedActivities();

        EditText level = a.findViewById(R.id.startup_text_edit_trainer_lvl);
        level.setText("51");
        assertEquals(View.VISIBLE, a.findViewById(R.id.warning).getVisibility());
        assertFalse(start.isEnabled());
        level.setText("35");
        assertEquals(View.INVISIBLE, a.findViewById(R.id.warning).getVisibility());
        assertTrue(start.isEnabled());

        ((CheckBox) a.findViewById(R.id.startup_switch_autostart)).setChecked(false);
        start.performClick();
        ShellRun.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 60000);
        assertEquals(MainActivity.class.getName(), ShellRun.started(a).getComponent().getClassName());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("pref_autostart", true));
        assertEquals(35, new TrainerSettings(new app.prefs.PrefsStore(
                PreferenceManager.getDefaultSharedPreferences(a), false)).getTrainerLevel());
    }

    /** The trainer level text is valid from 1 to 50 only, and only as a number. */
    @Test
    public void trainerLevelBounds() {
        TrainerSettings.TrainerLevelRules rules = TrainerSettings.Companion;
        assertTrue(rules.isValidTrainerLevelText("1"));
        assertTrue(rules.isValidTrainerLevelText("50"));
        assertFalse(rules.isValidTrainerLevelText("0"));
        assertFalse(rules.isValidTrainerLevelText("51"));
        assertFalse(rules.isValidTrainerLevelText("3a"));
        assertFalse(rules.isValidTrainerLevelText(""));
    }
}
