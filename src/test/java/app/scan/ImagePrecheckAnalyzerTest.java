package app.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.view.Surface;

import androidx.preference.PreferenceManager;

import app.bitmap.pixels.Rect2;
import app.prefs.PrefsStore;

import com.evnorix.calcy.image.analysis.ArcScanner;
import com.evnorix.calcy.image.analysis.ScanConfig;
import com.evnorix.calcy.image.analysis.SyntheticScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * AutoScan's cheap check on a captured frame ("a new monster screen?"): nothing without a scan
 * configuration; then yes once per monster screen, no while the colours above its card stay, yes
 * again after another monster or after a frame that is no monster screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class)
public class ImagePrecheckAnalyzerTest {
    private final ImageReader reader = ImageReader.newInstance(SyntheticScreen.WIDTH, SyntheticScreen.HEIGHT, PixelFormat.RGBA_8888, 1);

    @Test
    public void newMonsterScreensPassOncePerScreen() {
        ScanConfig config = new ScanConfig(new PrefsStore(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()), true), false);
        ImagePrecheckAnalyzer precheck = new ImagePrecheckAnalyzer(config);
        Bitmap monster = SyntheticScreen.monsterScreen();
        assertNull(check(precheck, monster));

        config.setScreenshotRect(new Rect2(0, 0, SyntheticScreen.WIDTH, SyntheticScreen.HEIGHT));
        config.setWhiteBox(new Rect2(SyntheticScreen.CARD_LEFT, SyntheticScreen.CARD_TOP, SyntheticScreen.CARD_RIGHT, SyntheticScreen.HEIGHT));
        config.setHpBarY((SyntheticScreen.HP_BAR_TOP + SyntheticScreen.HP_BAR_BOTTOM) / 2);
        config.setCpRect(new Rect2(260, 60, 460, 120));
        config.setHpRect(new Rect2(260, 660, 460, 700));
        config.setGreyLineY(SyntheticScreen.GREY_LINE_Y, false);
        config.setArcConfig(new ArcScanner.ArcConfig(360, 470, 290, 0.96, false));
        // another monster: other colours above the card
        Bitmap other = SyntheticScreen.monsterScreen();
        new Canvas(other).drawColor(0xFFB04A3C);
        new Canvas(other).drawBitmap(Bitmap.createBitmap(monster, 0, SyntheticScreen.CARD_TOP, SyntheticScreen.WIDTH, SyntheticScreen.HEIGHT - SyntheticScreen.CARD_TOP), 0, SyntheticScreen.CARD_TOP, null);

        assertEquals(true, check(precheck, monster));
        assertEquals(false, check(precheck, monster));
        assertEquals(true, check(precheck, other));
        assertEquals(false, check(precheck, other));
        // the backdrop alone has the first monster's colours above the card, yet rearms the check
        assertEquals(false, check(precheck, SyntheticScreen.blank()));
        assertEquals(true, check(precheck, monster));
    }

    /** The screen as the next captured frame, checked as ScreenCapture checks it. */
    private Boolean check(ImagePrecheckAnalyzer precheck, Bitmap screen) {
        Surface surface = reader.getSurface();
        Canvas canvas = surface.lockHardwareCanvas();
        canvas.drawBitmap(screen, 0, 0, null);
        surface.unlockCanvasAndPost(canvas);
        Image image = reader.acquireNextImage();
        try {
            return precheck.precheckImage(image, SyntheticScreen.WIDTH, SyntheticScreen.HEIGHT);
        } finally {
            image.close();
        }
    }
}
