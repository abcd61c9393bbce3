package app.capture;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import app.bitmap.pixels.BitmapSurface;
import app.bitmap.pixels.Rect2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A screenshot cropped to the raid boss name area is read from the crop afterwards: crop changes
 * the image in place.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class)
public class ScreenshotImageTest {
    @Test
    public void cropChangesTheImageInPlace() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        bitmap.setPixel(10, 5, Color.RED);
        ImageSource screen = new ScreenshotImage(bitmap);

        screen.crop(new Rect2(10, 5, 30, 25));

        BitmapSurface cropped = screen.getBitmap();
        assertEquals(20, cropped.getWidth());
        assertEquals(20, cropped.getHeight());
        assertEquals(Color.RED, cropped.getBitmap().getPixel(0, 0));
    }
}
