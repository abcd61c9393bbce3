package com.evnorix.screencapture;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Test stand-in for the device's screen mirroring. On a device the system copies what the screen
 * shows into the surface an app hands to MediaProjection.createVirtualDisplay; under Robolectric
 * the virtual display is made and the ImageReader behind the surface keeps the last frame drawn
 * into it, but nothing draws. This shadow draws the screen a test shows: when the display is made
 * and again on each {@link #show}, with its bytes in a device's order (R, G, B, A for RGBA_8888;
 * this host's surfaces keep B, G, R, A, so red and blue are swapped in drawing). Needs the native
 * graphics mode, and DeviceOrderBitmap for the app's bitmaps to take the device's order.
 */
@Implements(MediaProjection.class)
public class MirroredScreen {
    private static Bitmap screen;
    private static Surface mirror;
    private static Boolean hostSwapsRedBlue;
    private static final Paint SWAP_RED_BLUE = new Paint();

    static {
        SWAP_RED_BLUE.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[] {
                0, 0, 1, 0, 0,
                0, 1, 0, 0, 0,
                1, 0, 0, 0, 0,
                0, 0, 0, 1, 0})));
    }

    @RealObject
    private MediaProjection realProjection;

    /** What the device's screen shows from now on; a running mirror gets it as its next frame. */
    public static void show(Bitmap bitmap) {
        screen = bitmap;
        if (mirror != null && mirror.isValid()) {
            draw(mirror);
        }
    }

    @Implementation
    protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
            Surface surface, VirtualDisplay.Callback callback, Handler handler) {
        VirtualDisplay display = reflector(ProjectionReflector.class, realProjection)
                .createVirtualDisplay(name, width, height, dpi, flags, surface, callback, handler);
        mirror = surface;
        if (screen != null) {
            draw(surface);
        }
        return display;
    }

    private static void draw(Surface surface) {
        Canvas canvas = surface.lockHardwareCanvas();
        canvas.drawBitmap(screen, 0, 0, hostSwapsRedBlue() ? SWAP_RED_BLUE : null);
        surface.unlockCanvasAndPost(canvas);
    }

    /** Whether a red drawn into an RGBA_8888 ImageReader comes out with blue's byte first. */
    private static boolean hostSwapsRedBlue() {
        if (hostSwapsRedBlue == null) {
            ImageReader probe = ImageReader.newInstance(1, 1, PixelFormat.RGBA_8888, 1);
            Canvas canvas = probe.getSurface().lockHardwareCanvas();
            canvas.drawColor(Color.RED);
            probe.getSurface().unlockCanvasAndPost(canvas);
            try (Image image = probe.acquireNextImage()) {
                hostSwapsRedBlue = image.getPlanes()[0].getBuffer().get(0) == 0;
            }
            probe.close();
        }
        return hostSwapsRedBlue;
    }

    @ForType(MediaProjection.class)
    interface ProjectionReflector {
        @Direct
        VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                Surface surface, VirtualDisplay.Callback callback, Handler handler);
    }
}
