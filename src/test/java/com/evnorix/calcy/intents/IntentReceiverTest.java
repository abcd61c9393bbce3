package com.evnorix.calcy.intents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Binder;

import com.evnorix.calcy.CalcyAppManager;
import com.evnorix.calcy.ScreenCaptureService;
import com.evnorix.calcy.ShellRun;
import com.evnorix.screencapture.MediaProjectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IntentReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent broadcast(String action) {
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        ShellRun.idle(100);
        return shadowOf(app).getNextStartedService();
    }

    /** Each of the seven actions, broadcast to the app, reaches the running service with its action. */
    @Test
    public void sevenActionsReachTheRunningService() {
        ShellRun.main();
        ShellRun.mainController.pause().stop(); // the game is in front
        ServiceController<ScreenCaptureService> service = Robolectric.buildService(ScreenCaptureService.class,
                new Intent(app, ScreenCaptureService.class).setAction("evnorix.calcy.ACTION_START")).create().startCommand(0, 1);
        ShellRun.idle(500);
        String[] actions = {"evnorix.calcy.ACTION_SHOW_BUTTON", "evnorix.calcy.ACTION_HIDE_BUTTON",
            "evnorix.calcy.ACTION_TOGGLE_BUTTON", "evnorix.calcy.ACTION_ANALYZE_SCREEN",
            "evnorix.calcy.START_AUTO_SCAN", "evnorix.calcy.STOP_AUTO_SCAN", "evnorix.calcy.ACTION_STOP"};
        int id = 1;
        for (String action : actions) {
            Intent forwarded = broadcast(action);
            assertEquals(action, forwarded.getAction());
            assertEquals(ScreenCaptureService.class.getName(), forwarded.getComponent().getClassName());
            service.withIntent(forwarded).startCommand(0, ++id);
            ShellRun.idle(100);
            if (action.endsWith("SHOW_BUTTON")) {
                assertTrue(CalcyAppManager.getInstance().getMainScreen().isHotButtonVisible());
            } else if (action.endsWith("HIDE_BUTTON")) {
                assertFalse(CalcyAppManager.getInstance().getMainScreen().isHotButtonVisible());
            }
        }
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }

    /** Unknown actions are refused; with no service running, consent is asked and the intent follows the start. */
    @Test
    public void unknownActionRefusedAndStoppedServiceStartedFirst() {
        ShellRun.main();
        new IntentReceiver().onReceive(app, new Intent("evnorix.calcy.ACTION_UNKNOWN"));
        assertEquals("Invalid action: evnorix.calcy.ACTION_UNKNOWN", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());

        assertNull(broadcast("evnorix.calcy.ACTION_SHOW_BUTTON"));
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaProjectionActivity.class.getName(), ask.getComponent().getClassName());
        MediaProjectionActivity consent = Robolectric.buildActivity(MediaProjectionActivity.class, ask).setup().get();
        shadowOf(consent).receiveResult(shadowOf(consent).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder()));
        assertEquals("evnorix.calcy.ACTION_START", shadowOf(app).getNextStartedService().getAction());
        ShellRun.idle(2100);
        assertEquals("evnorix.calcy.ACTION_SHOW_BUTTON", shadowOf(app).getNextStartedService().getAction());
    }
}
