package com.evnorix.calcy.image.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.preference.PreferenceManager;

import app.bitmap.pixels.BitmapSurface;
import app.bitmap.pixels.Rect2;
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
 * The screen type from the pixels: without a scan configuration a screen with the white card is
 * a monster screen to configure from and one without it is no known screen; with one, the card and
 * HP bar where the configuration puts them make a monster screen, and a card moved sideways is
 * measured against the configured edges.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class)
public class ScreenDeciderTest {
    private final PrefsStore prefs = new PrefsStore(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()), true);
    private final ScanConfig config = new ScanConfig(prefs, false);

    private static BitmapSurface surface(Bitmap bitmap) {
        return new ScreenshotImage(bitmap).getBitmap();
    }

    private AnalysisResult decide(Bitmap bitmap) {
        return ScreenDecider.INSTANCE.decide(surface(bitmap), config, new ScreenDeciderParams(null, null), new ScanSettingsStore(prefs), new ScreenshotParams(false, false));
    }

    @Test
    public void withoutConfigTheCardMakesAMonsterScreenToConfigure() {
        assertTrue(decide(SyntheticScreen.monsterScreen()) instanceof AnalysisResult.MonsterNoConfig);
        assertTrue(decide(SyntheticScreen.blank()) instanceof AnalysisResult.NotFound);
    }

    @Test
    public void configuredCardAndBarMakeAMonsterScreen() {
        config.setScreenshotRect(new Rect2(0, 0, SyntheticScreen.WIDTH, SyntheticScreen.HEIGHT));
        config.setWhiteBox(new Rect2(SyntheticScreen.CARD_LEFT, SyntheticScreen.CARD_TOP, SyntheticScreen.CARD_RIGHT, SyntheticScreen.HEIGHT));
        config.setHpBarY((SyntheticScreen.HP_BAR_TOP + SyntheticScreen.HP_BAR_BOTTOM - 1) / 2);
        assertTrue(ScreenDecider.INSTANCE.analyzeMonsterColors(surface(SyntheticScreen.monsterScreen()), config).isMonsterScreen());

        // the card without its HP bar
        Bitmap noBar = SyntheticScreen.monsterScreen();
        new Canvas(noBar).drawRect(0, SyntheticScreen.HP_BAR_TOP, SyntheticScreen.WIDTH, SyntheticScreen.HP_BAR_BOTTOM, whitePaint());
        assertFalse(ScreenDecider.INSTANCE.analyzeMonsterColors(surface(noBar), config).isMonsterScreen());

        // the card moved 8 pixels to the right
        Bitmap moved = SyntheticScreen.blank();
        Canvas canvas = new Canvas(moved);
        canvas.drawRect(SyntheticScreen.CARD_LEFT + 8, SyntheticScreen.CARD_TOP, SyntheticScreen.CARD_RIGHT + 8, SyntheticScreen.HEIGHT, whitePaint());
        ScreenDecider.WhiteBoxShifts shifts = ScreenDecider.INSTANCE.findWhiteBoxShifts(surface(moved), config);
        assertEquals(8, shifts.getLeft());
        assertEquals(8, shifts.getRight());
    }

    private static Paint whitePaint() {
        Paint paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        return paint;
    }
}
