package com.evnorix.calcy;

import android.graphics.Bitmap;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNativeBitmap;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * A device's ARGB_8888 bitmap copies its pixels to a buffer as R, G, B, A bytes (BitmapPixels reads
 * them so). Robolectric's native bitmap on this host keeps B, G, R, A; this shadow gives and takes
 * the device's order.
 */
@Implements(value = Bitmap.class, minSdk = android.os.Build.VERSION_CODES.O, isInAndroidSdk = false, callNativeMethodsByDefault = true)
public class DeviceBitmapBytes extends ShadowNativeBitmap {
    private static Boolean hostSwapsRedBlue;

    @RealObject
    private Bitmap realBitmap;

    @Implementation
    protected void copyPixelsToBuffer(Buffer dst) {
        int start = dst.position();
        reflector(BitmapReflector.class, realBitmap).copyPixelsToBuffer(dst);
        if (dst instanceof ByteBuffer && hostSwapsRedBlue()) {
            swapRedBlue((ByteBuffer) dst, start, dst.position());
        }
    }

    @Implementation
    protected void copyPixelsFromBuffer(Buffer src) {
        boolean swap = src instanceof ByteBuffer && hostSwapsRedBlue();
        int start = src.position();
        if (swap) {
            swapRedBlue((ByteBuffer) src, start, src.limit());
        }
        reflector(BitmapReflector.class, realBitmap).copyPixelsFromBuffer(src);
        if (swap) {
            swapRedBlue((ByteBuffer) src, start, src.limit());
        }
    }

    @ForType(Bitmap.class)
    interface BitmapReflector {
        @Direct
        void copyPixelsToBuffer(Buffer dst);

        @Direct
        void copyPixelsFromBuffer(Buffer src);
    }

    private static boolean hostSwapsRedBlue() {
        if (hostSwapsRedBlue == null) {
            hostSwapsRedBlue = false; // the probe below reads the host's own order
            Bitmap red = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            red.eraseColor(0xFFFF0000);
            ByteBuffer bytes = ByteBuffer.allocate(4);
            red.copyPixelsToBuffer(bytes);
            hostSwapsRedBlue = bytes.get(0) == 0;
        }
        return hostSwapsRedBlue;
    }

    private static void swapRedBlue(ByteBuffer bytes, int from, int to) {
        for (int i = from; i + 3 < to; i += 4) {
            byte first = bytes.get(i);
            bytes.put(i, bytes.get(i + 2));
            bytes.put(i + 2, first);
        }
    }
}
