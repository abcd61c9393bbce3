package app.bitmap.pixels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import app.capture.ScreenshotImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The colour rules the finders rest on: a colour is similar while every channel differs by less
 * than the allowed distance; a row's colour ratio counts the sampled pixels; the red-to-green
 * scale clamps its value to the range.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class)
public class ColorUtilTest {
    private final ColorUtil colors = ColorUtil.INSTANCE;

    @Test
    public void similarityIsStrictlyBelowTheDistance() {
        assertTrue(colors.isColorSimilar(0xFF808080, 0xFF8B8080, 12));
        assertFalse(colors.isColorSimilar(0xFF808080, 0xFF8C8080, 12));
        assertFalse(colors.isColorSimilar(0xFF808080, 0xFF807474, 12));
    }

    @Test
    public void rowRatioCountsTheSampledPixels() {
        Bitmap bitmap = Bitmap.createBitmap(40, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFFFFFF);
        for (int x = 0; x < 10; x++) {
            bitmap.setPixel(x, 2, 0xFFBDBDBD);
        }
        BitmapSurface screen = new ScreenshotImage(bitmap).getBitmap();
        assertEquals(0.25, colors.getColorRatioInHorizontalLine(screen, 2, 0, 39, 1, 0xFFBDBDBD, 12), 1e-9);
        // every second pixel from 0 to 38: 5 of 20
        assertEquals(0.25, colors.getColorRatioInHorizontalLine(screen, 2, 0, 39, 2, 0xFFBDBDBD, 12), 1e-9);
        assertEquals(0.0, colors.getColorRatioInHorizontalLine(screen, 1, 0, 39, 1, 0xFFBDBDBD, 12), 1e-9);
    }

    @Test
    public void colorScaleClampsToItsRange() {
        assertEquals(0xFF00FF00, colors.percentToColorRange(150, 0, 100, true));
        assertEquals(colors.percentToColorRange(0, 0, 100, true), colors.percentToColorRange(-5, 0, 100, true));
        assertEquals(0xFFFFFF00, colors.percentToColorRange(50, 0, 100, true));
    }
}
