package melbero;

import static com.evnorix.calcy.FeatureScreensTest.cp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import app.capture.ImageSource;
import app.capture.ScreenshotImage;

import com.evnorix.calcy.CalcyAppManager;
import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.ScreenCaptureService;
import com.evnorix.calcy.ShellRun;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.screencapture.MediaProjectionActivity;

import evnorix.calcy.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The catch helper in the running app: with the game started, a click-to-scan of a wild
 * encounter screen is read as a catch screen and starts the catch session, whose preview shows the
 * monster, its CP and the levels and IVs that CP allows; a later recorded frame of another
 * encounter replaces it, and the full output shows its catch and flee rates from the game data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CatchScanJobTest {
    private ServiceController<ScreenCaptureService> service;

    @After
    public void release() {
        if (service != null) {
            service.destroy();
        }
        CalcyAppManager.Companion.release();
    }

    @Test
    public void anEncounterScreenStartsTheCatchHelper() throws Exception {
        localserver.LocalServer.start(java.nio.file.Paths.get("stubs/localserver/data")).asAppServer();
        Activity main = ShellRun.main();
        startGame(main);
        ShellRun.waitUntil(() -> !CalcyAppManager.getInstance().getTesseractHandler().isNotReady(), 60000);

        MonsterStats snorlax = GlobalState.getInstance().getGameStats().getFamily(143).getPrimaryForm();
        int cp = cp(snorlax, 10, 10, 10, 20);
        // what ScreenshotTaker hands on after the hot button's tap
        ImageSource[] screens = {ScreenshotImage.Companion.wrap(CatchScreen.draw("Snorlax", cp))};
        CalcyAppManager.getInstance().getCaptureManager().analyzeClick2Scan(screens, true, false);

        // the wild levels and IVs that give this CP, by the game's formula
        int minLevel = 99, maxLevel = 0, minIv = 45, maxIv = 0;
        for (int level = 1; level <= 30; level++) {
            for (int iv = 0; iv < 16 * 16 * 16; iv++) {
                int a = iv / 256, d = iv / 16 % 16, s = iv % 16;
                if (cp(snorlax, a, d, s, level) == cp) {
                    minLevel = Math.min(minLevel, level);
                    maxLevel = Math.max(maxLevel, level);
                    minIv = Math.min(minIv, a + d + s);
                    maxIv = Math.max(maxIv, a + d + s);
                }
            }
        }
        TextView preview = waitForOverlay(R.id.textView_catch_preview, "Snorlax");
        String shown = preview.getText().toString();
        assertTrue(shown, shown.startsWith("Snorlax\n" + cp + " "));
        assertTrue(shown, shown.contains(" " + minLevel + "\u2013" + maxLevel + "\n"));
        assertTrue(shown, shown.endsWith(Math.round(minIv * 100 / 45.0) + "\u2013" + Math.round(maxIv * 100 / 45.0)));
        // the catch recorder starts with the session and asks for the ball to be held; the levels
        // differ, so its frames go on to read the catch circle's colour
        waitForOverlay(0, main.getString(R.string.catch_scan_hold_ball));
        assertTrue(minLevel < maxLevel && GlobalState.getInstance().getLifecycle().getTeam().getCatchFlags().hasMultipleOrUnknown());

        // the next encounter in a frame the catch recorder hands on, once a CP read is due (7 s)
        MonsterStats mewtwo = GlobalState.getInstance().getGameStats().getFamily(150).getPrimaryForm();
        int mewtwoCp = cp(mewtwo, 15, 15, 15, 20);
        Thread.sleep(7100);
        CalcyAppManager.getInstance().getCaptureManager().analyzeCatchSessionScreen(ScreenshotImage.Companion.wrap(CatchScreen.draw("Mewtwo", mewtwoCp)), false);
        preview = waitForOverlay(R.id.textView_catch_preview, "Mewtwo");
        assertTrue(preview.getText().toString().startsWith("Mewtwo\n" + mewtwoCp + " "));
        tap(preview.getRootView());
        TextView rates = waitForOverlay(R.id.textview_catch_flee_rate, "%");
        assertEquals(Math.round(mewtwo.getCatchRate() * 100) + "\u200a% | " + Math.round(mewtwo.getFleeRate() * 100) + "\u200a%", rates.getText().toString());

        // a CP read of the same encounter confirms it, and the next CP read is 7 s away
        CatchSession flags = GlobalState.getInstance().getLifecycle().getTeam().getCatchFlags();
        Thread.sleep(7100);
        assertTrue(flags.shouldCheckCp());
        CalcyAppManager.getInstance().getCaptureManager().analyzeCatchSessionScreen(ScreenshotImage.Companion.wrap(CatchScreen.draw("Mewtwo", mewtwoCp)), false);
        ShellRun.waitUntil(() -> !flags.shouldCheckCp(), 60000);
        assertFalse(flags.shouldCheckCp());
    }

    @Test
    public void aDoubleTapOnThePreviewOpensTheFullOutputInDoubleTapMode() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_encounter_action_to_full_output", "double").commit();
        localserver.LocalServer.start(java.nio.file.Paths.get("stubs/localserver/data")).asAppServer();
        Activity main = ShellRun.main();
        startGame(main);
        ShellRun.waitUntil(() -> !CalcyAppManager.getInstance().getTesseractHandler().isNotReady(), 60000);

        MonsterStats snorlax = GlobalState.getInstance().getGameStats().getFamily(143).getPrimaryForm();
        ImageSource[] screens = {ScreenshotImage.Companion.wrap(CatchScreen.draw("Snorlax", cp(snorlax, 10, 10, 10, 20)))};
        CalcyAppManager.getInstance().getCaptureManager().analyzeClick2Scan(screens, true, false);
        TextView preview = waitForOverlay(R.id.textView_catch_preview, "Snorlax");

        // two taps 120 ms apart: the detector's double tap, which this mode takes to the full output
        View window = preview.getRootView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now + 120, now + 120, MotionEvent.ACTION_DOWN, 10, 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now + 120, now + 170, MotionEvent.ACTION_UP, 10, 10, 0));
        TextView rates = waitForOverlay(R.id.textview_catch_flee_rate, "%");
        assertEquals(Math.round(snorlax.getFleeRate() * 100) + "\u200a%", rates.getText().toString().replaceAll(".* ", ""));
        assertFalse(preview.isShown());
    }

    /** The toolbar's "start game", its capture consent answered: the capture service runs. */
    private void startGame(Activity main) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(main).clickMenuItem(R.id.main_menu_start_game);
        ShellRun.idle(200);
        Activity consent = Robolectric.buildActivity(MediaProjectionActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        service = Robolectric.buildService(ScreenCaptureService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScreenCaptureService.class), service.get().onBind(new Intent()));
        shadowOf(consent).receiveResult(shadowOf(consent).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder()));
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        ShellRun.idle(500);
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        ShellRun.idle(100);
    }

    /** The text view with the given id (0: the window's own) once an overlay window shows it with the given text. */
    private static TextView waitForOverlay(int id, String text) {
        Context context = RuntimeEnvironment.getApplication();
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        TextView[] found = new TextView[1];
        ShellRun.waitUntil(() -> {
            for (View window : windows.getViews()) {
                View view = id == 0 ? window : window.findViewById(id);
                if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
                    found[0] = (TextView) view;
                    return true;
                }
            }
            return false;
        }, 120000);
        assertNotNull("no overlay shows " + text, found[0]);
        return found[0];
    }
}
