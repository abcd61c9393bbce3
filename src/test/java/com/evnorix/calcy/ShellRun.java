package com.evnorix.calcy;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.evnorix.calcy.common.StartupActivity;

import evnorix.calcy.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Test helper: the app's start as AppStart runs it (launcher activity, setup answered, on to MainActivity). */
public final class ShellRun {

    /** The last MainActivity started by toMain, to move it through its lifecycle. */
    public static ActivityController<MainActivity> mainController;

    private ShellRun() {
    }

    /** Drops the app singletons an earlier test class in this JVM may have left running. */
    public static void reset() {
        CalcyAppManager.Companion.release();
        GlobalState.Companion.clearInstance();
        app.server.AdSessionTracker.Companion.clearCurrent();
    }

    /** The launcher activity, run until its setup screen shows. */
    public static StartupActivity startup() {
        reset();
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        waitUntil(() -> activity.findViewById(R.id.startup_button_start) != null, 20000);
        assertNotNull("no setup screen", activity.findViewById(R.id.startup_button_start));
        return activity;
    }

    /** Answers setup as a user would (overlays granted, level 35, Start) and follows on to MainActivity. */
    public static MainActivity toMain(StartupActivity startup) {
        ShadowSettings.setCanDrawOverlays(true);
        ((EditText) startup.findViewById(R.id.startup_text_edit_trainer_lvl)).setText("35");
        startup.findViewById(R.id.startup_button_start).performClick();
        waitUntil(() -> shadowOf(startup).peekNextStartedActivity() != null, 60000);
        Intent next = shadowOf(startup).getNextStartedActivity();
        assertNotNull("Start opened nothing", next);
        mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = mainController.get();
        waitUntil(() -> main.findViewById(R.id.drawer_layout) != null, 60000);
        assertNotNull("MainActivity never set activity_main", main.findViewById(R.id.drawer_layout));
        idle(500);
        return main;
    }

    public static MainActivity main() {
        return toMain(startup());
    }

    /** Runs the main looper, moving its clock on no faster than real time, while background threads work. */
    public static void waitUntil(BooleanSupplier done, long maxMs) {
        for (long t = 0; t < maxMs && !done.getAsBoolean(); t += 50) {
            idle(50);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The view with the given id that one of the overlay windows shows, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T shownOverlay(int id) {
        Context context = RuntimeEnvironment.getApplication();
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        for (View window : windows.getViews()) {
            View shown = window.findViewById(id);
            if (shown != null && shown.isShown()) {
                return (T) shown;
            }
        }
        return null;
    }

    /** The view with the given id, once one of the overlay windows shows it (the scan's OCR runs in the background, slow on a loaded machine). */
    public static <T extends View> T waitForOverlay(int id) {
        waitUntil(() -> shownOverlay(id) != null, 300000);
        T view = shownOverlay(id);
        assertNotNull("no overlay shows " + id, view);
        return view;
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The activity the app asked to start last, or null. */
    public static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
