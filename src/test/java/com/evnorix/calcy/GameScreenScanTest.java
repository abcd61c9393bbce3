package com.evnorix.calcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.capture.ImageSource;
import app.capture.ScreenshotImage;

import com.evnorix.calcy.image.analysis.GameScreens;

import evnorix.calcy.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The game's other screens handed to the running app's scan, as the capture hands them on: the
 * screen type is decided from the pixels, its reader runs and the overlay shows what was read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameScreenScanTest {

    @After
    public void release() {
        CalcyAppManager.Companion.release();
    }

    @Test
    public void raidLobbyShowsTheBossInTheArenaOverlay() throws Exception {
        startApp();
        String boss = "Snorlax";
        CalcyAppManager.getInstance().getCaptureManager().analyzeClick2Scan(screens(GameScreens.raidLobby(boss)), true, false);
        assertEquals(boss, ((TextView) waitForOverlay(R.id.monster_name)).getText().toString());
    }

    /** The screens the click-to-scan capture takes: three frames of the same screen. */
    private static ImageSource[] screens(android.graphics.Bitmap bitmap) {
        return new ImageSource[] {ScreenshotImage.Companion.wrap(bitmap), ScreenshotImage.Companion.wrap(bitmap.copy(bitmap.getConfig(), true)),
                ScreenshotImage.Companion.wrap(bitmap.copy(bitmap.getConfig(), true))};
    }

    private static void startApp() throws Exception {
        localserver.LocalServer.start(java.nio.file.Paths.get("stubs/localserver/data")).asAppServer();
        new AppStart().startToMain();
        ShellRun.waitUntil(() -> !CalcyAppManager.getInstance().getTesseractHandler().isNotReady(), 20000);
    }

    /** The view with the given id, once one of the overlay windows shows it. */
    private static View waitForOverlay(int id) {
        Context context = RuntimeEnvironment.getApplication();
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        View[] found = new View[1];
        ShellRun.waitUntil(() -> {
            for (View view : windows.getViews()) {
                View shown = view.findViewById(id);
                if (shown != null && shown.isShown()) {
                    found[0] = shown;
                    return true;
                }
            }
            return false;
        }, 30000);
        assertNotNull("no overlay shows " + id, found[0]);
        return found[0];
    }
}
