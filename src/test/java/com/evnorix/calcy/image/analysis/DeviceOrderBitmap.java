package com.evnorix.calcy.image.analysis;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNativeBitmap;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's native bitmaps copy ARGB_8888 pixels out in the host's byte order (B, G, R, A);
 * a device copies them as R, G, B, A, which BitmapPixels reads. This shadow copies them as a
 * device does; other configs go the native way.
 */
@Implements(value = Bitmap.class, minSdk = 26, isInAndroidSdk = false, callNativeMethodsByDefault = true)
public class DeviceOrderBitmap extends ShadowNativeBitmap {
    @RealObject
    private Bitmap bitmap;

    @Implementation
    protected void copyPixelsToBuffer(Buffer dst) {
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888 || !(dst instanceof ByteBuffer)) {
            reflector(BitmapReflector.class, bitmap).copyPixelsToBuffer(dst);
            return;
        }
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        ByteBuffer out = (ByteBuffer) dst;
        for (int pixel : pixels) {
            out.put((byte) (pixel >> 16)).put((byte) (pixel >> 8)).put((byte) pixel).put((byte) (pixel >>> 24));
        }
    }

    @Implementation
    protected void copyPixelsFromBuffer(Buffer src) {
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888 || !(src instanceof ByteBuffer)) {
            reflector(BitmapReflector.class, bitmap).copyPixelsFromBuffer(src);
            return;
        }
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        ByteBuffer in = (ByteBuffer) src;
        for (int i = 0; i < pixels.length; i++) {
            int r = in.get() & 0xFF;
            int g = in.get() & 0xFF;
            int b = in.get() & 0xFF;
            int a = in.get() & 0xFF;
            pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    @ForType(Bitmap.class)
    interface BitmapReflector {
        @Direct
        void copyPixelsToBuffer(Buffer dst);

        @Direct
        void copyPixelsFromBuffer(Buffer src);
    }
}
