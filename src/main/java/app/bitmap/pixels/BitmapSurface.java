/*
 * Base type that owns the current Bitmap of a pixel surface and declares the read, write, crop,
 * scale and snapshot/restore operations that subclasses implement. Subclasses swap the Bitmap
 * through setBitmap. The Rect2 overloads of crop and cropInPlace pass the rectangle's left, top,
 * width and height on to the int versions.
 */
package app.bitmap.pixels;

import android.graphics.Bitmap;

import kotlin.jvm.internal.Intrinsics;

public abstract class BitmapSurface implements PixelSource {
    /**
     * Never null, because both the constructor and setBitmap check it.
     */
    private Bitmap bitmap;

    public abstract BitmapSurface copy(boolean mutable);

    public abstract BitmapSurface crop(int x, int y, int width, int height);

    public abstract void cropInPlace(int x, int y, int width, int height);

    public abstract int getArgbPixel(int x, int y);

    public abstract int getHeight();

    public abstract int getPixel(int x, int y);

    public abstract int getPixelBytes(int x, int y);

    public abstract void restore();

    public abstract void snapshot();

    public abstract void scale(int width, int height, boolean filter);

    public abstract void setPixel(int x, int y, int r, int g, int b);

    public BitmapSurface(Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        this.bitmap = bitmap;
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    public final void setBitmap(Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(bitmap, "<set-?>");
        this.bitmap = bitmap;
    }

    public final BitmapSurface crop(Rect2 rect) {
        Intrinsics.checkNotNullParameter(rect, "rect");
        return crop(rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
    }

    public final void cropInPlace(Rect2 rect) {
        Intrinsics.checkNotNullParameter(rect, "rect");
        cropInPlace(rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
    }

    public abstract int getWidth();
}
