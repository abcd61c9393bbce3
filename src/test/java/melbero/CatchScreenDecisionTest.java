package melbero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.preference.PreferenceManager;

import app.capture.ScreenshotImage;
import app.prefs.PrefsStore;
import app.scan.ScreenshotParams;
import app.scan2.ScanSettingsStore;
import app.scan2.ScreenDeciderParams;

import com.evnorix.calcy.image.analysis.AnalysisResult;
import com.evnorix.calcy.image.analysis.ScanConfig;
import com.evnorix.calcy.image.analysis.ScreenAutoConfigurator;
import com.evnorix.calcy.image.analysis.ScreenDecider;
import com.evnorix.calcy.image.analysis.SyntheticScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A catch screen is told by its two buttons: found on the first one and stored in the settings, a
 * scan configuration read later knows them without a search; other screens and a switched-off
 * catch scan (for AutoScan's screens, or for all) give no catch screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class)
public class CatchScreenDecisionTest {
    private final PrefsStore prefs = new PrefsStore(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()), true);

    private AnalysisResult decide(ScanConfig config, Bitmap bitmap) {
        return decide(config, bitmap, false);
    }

    private AnalysisResult decide(ScanConfig config, Bitmap bitmap, boolean autoScan) {
        return ScreenDecider.INSTANCE.decide(new ScreenshotImage(bitmap).getBitmap(), config, new ScreenDeciderParams(null, null), new ScanSettingsStore(prefs), new ScreenshotParams(false, autoScan));
    }

    @Test
    public void catchButtonsAreFoundOnceStoredAndRecognised() {
        Bitmap encounter = CatchScreen.draw("Snorlax", 1000);
        AnalysisResult first = decide(new ScanConfig(prefs, false), encounter);
        assertTrue(first instanceof AnalysisResult.Catch && first.isFirstAfterConfig());

        ScanConfig later = new ScanConfig(prefs, false);
        ScreenAutoConfigurator.MelbeRoConfig buttons = later.getMelbeRoCoordinates();
        assertEquals(CatchScreen.BUTTON_X, buttons.getLeftX(), 1);
        assertEquals(CatchScreen.BUTTON_Y, buttons.getLeftY(), 1);
        assertEquals(CatchScreen.BUTTON_RADIUS, buttons.getLeftRadius(), 2);
        assertEquals(CatchScreen.WIDTH - 1 - CatchScreen.BUTTON_X, buttons.getRightX(), 1);
        assertEquals(CatchScreen.BUTTON_Y, buttons.getRightY(), 1);
        assertEquals(CatchScreen.BUTTON_RADIUS, buttons.getRightRadius(), 2);
        AnalysisResult again = decide(later, encounter);
        assertTrue(again instanceof AnalysisResult.Catch && !again.isFirstAfterConfig());

        assertTrue(decide(later, SyntheticScreen.monsterScreen()) instanceof AnalysisResult.MonsterNoConfig);
        assertTrue(decide(later, SyntheticScreen.blank()) instanceof AnalysisResult.NotFound);
        prefs.putBoolean("pref_permaScan_activate_encounterScan", false);
        assertFalse(decide(later, encounter, true) instanceof AnalysisResult.Catch);
        assertTrue(decide(later, encounter, false) instanceof AnalysisResult.Catch);
        prefs.putBoolean("pref_activate_capture_scan", false);
        assertFalse(decide(later, encounter) instanceof AnalysisResult.Catch);
    }

    @Test
    public void oneRoundButtonInTheMiddleIsNoButtonPair() {
        Bitmap screen = SyntheticScreen.monsterScreen();
        Paint button = new Paint();
        button.setColor(0xFF4CAF93);
        new Canvas(screen).drawCircle(SyntheticScreen.WIDTH / 2f, 1180, 40, button);
        assertTrue(decide(new ScanConfig(prefs, false), screen) instanceof AnalysisResult.MonsterNoConfig);
    }
}
