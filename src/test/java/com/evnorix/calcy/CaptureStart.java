package com.evnorix.calcy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evnorix.screencapture.MediaProjectionActivity;

import evnorix.calcy.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Test helper: the app started from its launcher (ShellRun), then the welcome screen's start game with the
 * capture consent granted and the capture service started; with MirroredScreen among the test's
 * shadows the device's screen reaches the app's own ScreenCapture.
 */
final class CaptureStart {
    private CaptureStart() {
    }

    static Activity startApp() throws Exception {
        localserver.LocalServer.start(java.nio.file.Paths.get("stubs/localserver/data")).asAppServer();
        Activity main = ShellRun.main();
        ShellRun.waitUntil(() -> !CalcyAppManager.getInstance().getTesseractHandler().isNotReady(), 20000);
        return main;
    }

    static ServiceController<ScreenCaptureService> startGame(Activity main) {
        Application app = RuntimeEnvironment.getApplication();
        main.findViewById(R.id.main_button_start_game).performClick();
        ActivityController<MediaProjectionActivity> consentController =
                Robolectric.buildActivity(MediaProjectionActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        Activity consent = consentController.get();
        ServiceController<ScreenCaptureService> service = Robolectric.buildService(ScreenCaptureService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScreenCaptureService.class), service.get().onBind(new Intent()));
        shadowOf(consent).receiveResult(shadowOf(consent).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder()));
        consentController.pause().stop().destroy();
        ShellRun.mainController.pause().stop(); // the game is in front now
        // As the system does it: the service is created and handed its start intent before the
        // main looper runs on.
        service.get().onCreate();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        ShellRun.idle(500);
        return service;
    }

    /** A tap on the floating button, as a finger gives it. */
    static void tapHotButton() {
        View button = CalcyAppManager.getInstance().getMainScreen().getMainMenu().getView();
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20f, 20f, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20f, 20f, 0));
    }
}
