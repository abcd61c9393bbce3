package com.evnorix.calcy.image.analysis;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import androidx.preference.PreferenceManager;

import app.bitmap.pixels.BitmapSurface;
import app.capture.ScreenshotImage;
import app.prefs.PrefsStore;
import app.scan.ScreenshotParams;
import app.scan2.ScanSettingsStore;
import app.scan2.ScreenDeciderParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Which white letters make which screen: the name area of the raid lobby, the dyna boss's middle
 * band and the gym's lower half, the gym badge's bar, and the running capture's scan switches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class, shadows = DeviceOrderBitmap.class)
public class GameScreenDeciderTest {
    private final PrefsStore prefs = new PrefsStore(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()), true);

    private AnalysisResult decide(Bitmap bitmap, ScreenshotParams params) {
        return ScreenDecider.INSTANCE.decide(surface(bitmap), new ScanConfig(prefs, false), new ScreenDeciderParams(null, null), new ScanSettingsStore(prefs), params);
    }

    private static BitmapSurface surface(Bitmap bitmap) {
        return new ScreenshotImage(bitmap).getBitmap();
    }

    @Test
    public void raidLobbyAndGymTellApartAndTheCaptureSwitchCounts() {
        ScreenshotParams clicked = new ScreenshotParams(false, false);
        assertTrue(decide(GameScreens.raidLobby("Snorlax"), clicked) instanceof AnalysisResult.RaidBoss);
        assertTrue(decide(GameScreens.gym("Snorlax"), clicked) instanceof AnalysisResult.NotFound);
        assertTrue(decide(GameScreens.dynaBoss("Dyna", "Snorlax"), clicked) instanceof AnalysisResult.DynaBoss);
        assertTrue(decide(GameScreens.gymBadge(0.4, 0xFFB4BAC2), clicked) instanceof AnalysisResult.IxdeVan);
        assertTrue(ScreenDecider.INSTANCE.isArenaScreen(surface(GameScreens.gym("Snorlax"))));
        assertFalse(ScreenDecider.INSTANCE.isArenaScreen(surface(GameScreens.raidLobby("Snorlax"))));

        // the running capture's raid and badge scans switched off: a live frame is no raid lobby, a loaded file still is
        prefs.putBoolean("pref_permaScan_activate_raidScan", false);
        prefs.putBoolean("pref_permaScan_activate_ixdeVan", false);
        assertTrue(decide(GameScreens.gymBadge(0.4, 0xFFB4BAC2), new ScreenshotParams(false, true)) instanceof AnalysisResult.NotFound);
        assertTrue(decide(GameScreens.raidLobby("Snorlax"), new ScreenshotParams(false, true)) instanceof AnalysisResult.NotFound);
        assertTrue(decide(GameScreens.dynaBoss("Dyna", "Snorlax"), new ScreenshotParams(false, true)) instanceof AnalysisResult.NotFound);
        assertTrue(decide(GameScreens.raidLobby("Snorlax"), new ScreenshotParams(true, true)) instanceof AnalysisResult.RaidBoss);
    }
}
