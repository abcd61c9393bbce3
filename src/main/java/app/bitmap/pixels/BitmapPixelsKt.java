/*
 * Factory that wraps a Bitmap in BitmapPixels with a freshly read buffer and no exception
 * reporter; mask 6 clears both optional arguments.
 */
package app.bitmap.pixels;

import android.graphics.Bitmap;

public abstract class BitmapPixelsKt {
    public static final BitmapPixels create(Bitmap bitmap) {
        return createBitmapPixels(bitmap);
    }

    private static final BitmapPixels createBitmapPixels(Bitmap bitmap) {
        return new BitmapPixels(bitmap, null, null, 6, null);
    }
}
