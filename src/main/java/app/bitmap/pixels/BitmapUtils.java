package app.bitmap.pixels;

import android.graphics.Bitmap;

/**
 * Bitmap helpers for images that come from outside the capture path.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * An image loaded from the content resolver may be in another config (RGBA_F16, HARDWARE) or
     * immutable; the scan reads and edits ARGB_8888 pixels, so such an image is copied into that
     * config.
     */
    public static Bitmap reconfigureBitmap(Bitmap bitmap) {
        if (bitmap.getConfig() == Bitmap.Config.ARGB_8888 && bitmap.isMutable()) {
            return bitmap;
        }
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
