package com.evnorix.calcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.preference.PreferenceManager;

import com.evnorix.calcy.image.analysis.DeviceOrderBitmap;
import com.evnorix.calcy.image.analysis.SyntheticScreen;
import com.evnorix.screencapture.MediaProjectionActivity;
import com.evnorix.screencapture.MirroredScreen;

import evnorix.calcy.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Click-to-scan from the app's start: a tap on the floating button captures the screen and scans it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {MirroredScreen.class, DeviceOrderBitmap.class})
public class ClickToScanTest {

    private ServiceController<ScreenCaptureService> service;

    @After
    public void release() {
        if (service != null) {
            service.destroy();
        }
        CalcyAppManager.Companion.release();
    }

    /** The scan of a monster screen without a level arc fails its configuration and shows the frame it read. */
    @Test
    public void hotButtonTapScansTheScreen() throws Exception {
        Bitmap screen = SyntheticScreen.monsterScreen();
        MirroredScreen.show(screen);
        Activity main = CaptureStart.startApp();
        main.findViewById(R.id.mode_manual).performClick();
        service = CaptureStart.startGame(main);
        CaptureStart.tapHotButton();

        Bitmap shown = ((BitmapDrawable) ShellRun.<ImageView>waitForOverlay(R.id.image).getDrawable()).getBitmap();
        assertTrue("the scan did not get the screen's frames", shown.sameAs(screen));
        assertTrue("the floating button did not come back", CalcyAppManager.getInstance().getMainScreen().isHotButtonVisible());
    }

    /**
     * Android 14 grants a capture once, so the projection stays open between taps (always-on
     * mode): the next tap scans the screen then shown without a new consent; after the set idle
     * time the projection is stopped, and a tap asks for consent again.
     */
    @Test
    public void projectionStaysOpenUntilIdleTimeout() throws Exception {
        MirroredScreen.show(SyntheticScreen.monsterScreen());
        Activity main = CaptureStart.startApp();
        PreferenceManager.getDefaultSharedPreferences(main).edit().putInt("pref_click_2_scan_a14_timeout", 5).apply();
        main.findViewById(R.id.mode_manual).performClick();
        service = CaptureStart.startGame(main);
        CaptureStart.tapHotButton();
        ShellRun.waitForOverlay(R.id.image);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();

        Bitmap next = SyntheticScreen.monsterScreen();
        new Canvas(next).drawRect(0, 0, SyntheticScreen.WIDTH, SyntheticScreen.CARD_TOP, paint(0xFFB04A3C));
        MirroredScreen.show(next);
        CaptureStart.tapHotButton();
        ShellRun.waitUntil(() -> shownScreen() != null && shownScreen().sameAs(next), 120000);
        assertTrue("the next tap did not scan the screen then shown", shownScreen().sameAs(next));
        assertNull("the next tap asked for consent again", shadowOf(app).getNextStartedActivity());

        ShellRun.idle(5 * 60 * 1000 + 1000);
        CaptureStart.tapHotButton();
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertNotNull("a tap after the idle time asked for no consent", prompt);
        assertEquals(MediaProjectionActivity.class.getName(), prompt.getComponent().getClassName());
    }

    /** The screenshot the scan's overlay shows, or null. */
    private static Bitmap shownScreen() {
        ImageView image = ShellRun.shownOverlay(R.id.image);
        return image == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private static Paint paint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        return paint;
    }
}
