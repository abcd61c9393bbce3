package com.evnorix.calcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evnorix.screencapture.MediaProjectionActivity;

import evnorix.calcy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ScreenCaptureServiceTest {

    /** Start game → screen capture consent granted → the service runs in the foreground with the floating button; then stop. */
    @Test
    public void startAndStopService() {
        MainActivity main = ShellRun.main();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(main).clickMenuItem(R.id.main_menu_start_game);
        ActivityController<MediaProjectionActivity> consentController =
                Robolectric.buildActivity(MediaProjectionActivity.class, ShellRun.started(main)).setup();
        MediaProjectionActivity consent = consentController.get();
        Intent prompt = ShellRun.started(consent);
        assertNotNull("no consent prompt", prompt);
        // The system creates the service on its start request; MainActivity binds to it.
        ServiceController<ScreenCaptureService> controller = Robolectric.buildService(ScreenCaptureService.class).create();
        ScreenCaptureService service = controller.get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScreenCaptureService.class),
                service.onBind(new Intent()));
        shadowOf(consent).receiveResult(prompt, Activity.RESULT_OK,
                new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder()));
        assertTrue(consent.isFinishing());
        consentController.pause().stop().destroy();
        ShellRun.mainController.pause().stop(); // the game is in front now

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("evnorix.calcy.ACTION_START", start.getAction());
        assertTrue(start.getBooleanExtra("show_button", false));
        controller.withIntent(start).startCommand(0, 1);
        ShellRun.idle(500);
        assertTrue(ScreenCaptureService.Companion.isRunning());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertTrue(CalcyAppManager.getInstance().getMainScreen().isHotButtonVisible());
        // the notification's button names what a tap does: hide the shown button, then show it again
        assertEquals("Hide button", buttonLabel(app));
        controller.withIntent(new Intent(service, ScreenCaptureService.class).setAction("evnorix.calcy.ACTION_TOGGLE_BUTTON"))
                .startCommand(0, 2);
        ShellRun.idle(500);
        assertFalse(CalcyAppManager.getInstance().getMainScreen().isHotButtonVisible());
        assertEquals("Show button", buttonLabel(app));

        controller.withIntent(new Intent(service, ScreenCaptureService.class).setAction("evnorix.calcy.ACTION_STOP"))
                .startCommand(0, 3);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
        controller.destroy();
        assertFalse(ScreenCaptureService.Companion.isRunning());
    }

    private static String buttonLabel(Application app) {
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(-1);
        View shown = posted.contentView.apply(app, new FrameLayout(app));
        return ((TextView) shown.findViewById(R.id.label_button)).getText().toString();
    }

    /** Turning the device while the consent prompt is up asks once and keeps the answer for the game start. */
    @Test
    public void consentSurvivesRecreation() {
        MainActivity main = ShellRun.main();
        shadowOf(main).clickMenuItem(R.id.main_menu_start_game);
        ActivityController<MediaProjectionActivity> consentController =
                Robolectric.buildActivity(MediaProjectionActivity.class, ShellRun.started(main)).setup();
        assertNotNull("no consent prompt", ShellRun.started(consentController.get()));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        MediaProjectionActivity consent = consentController.recreate().get();
        assertNull("second consent prompt", ShellRun.started(consent));
        shadowOf(consent).callOnActivityResult(654, Activity.RESULT_OK,
                new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder()));
        assertEquals("evnorix.calcy.ACTION_START", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
    }

    /** A stop request while no service runs sends nothing. */
    @Test
    public void stopWhenNotRunningSendsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        ScreenCaptureService.Companion.sendStopIntent(app);
        assertNull(shadowOf(app).getNextStoppedService());
    }
}
