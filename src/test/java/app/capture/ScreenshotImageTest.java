package app.capture;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.Image;

import app.bitmap.pixels.BitmapSurface;
import app.bitmap.pixels.Rect2;

import java.nio.ByteBuffer;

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

    @Test
    public void aFrameWhoseLastRowHasNoPaddingIsNotBlank() {
        // 2x2 white pixels in rows padded to 4 pixels; the buffer ends right after the last row's
        // pixels, as many devices deliver it.
        ByteBuffer buffer = ByteBuffer.allocate(16 + 8);
        while (buffer.hasRemaining()) {
            buffer.put((byte) 0xFF);
        }
        buffer.rewind();
        Image.Plane plane = new Image.Plane() {
            @Override public int getRowStride() { return 16; }
            @Override public int getPixelStride() { return 4; }
            @Override public ByteBuffer getBuffer() { return buffer; }
        };
        Image image = new Image() {
            @Override public int getFormat() { return 1; }
            @Override public int getWidth() { return 2; }
            @Override public int getHeight() { return 2; }
            @Override public long getTimestamp() { return 0; }
            @Override public int getTransform() { return 0; }
            @Override public int getScalingMode() { return 0; }
            @Override public Image.Plane[] getPlanes() { return new Image.Plane[]{plane}; }
            @Override public void close() { }
        };

        Bitmap bitmap = ScreenshotImage.ImageConverter.INSTANCE.toBitmap(image, 2, 2);

        assertEquals(Color.WHITE, bitmap.getPixel(1, 1));
    }
}
