/*
 * Splits a surface's getPixel color into red, green and blue and drops alpha. For BitmapPixels the
 * color comes from the buffer, so setPixel writes that were not restored are included.
 */
package app.bitmap.pixels;

import kotlin.Triple;
import kotlin.jvm.internal.Intrinsics;

public abstract class PixelColorKt {
    public static final Triple<Integer, Integer, Integer> colorAt(BitmapSurface bitmapSurface, int x, int y) {
        Intrinsics.checkNotNullParameter(bitmapSurface, "<this>");
        int pixel = bitmapSurface.getPixel(x, y);
        ColorConverter colorConverter = ColorConverter.INSTANCE;
        return new Triple<>(Integer.valueOf(colorConverter.getRed(pixel)), Integer.valueOf(colorConverter.getGreen(pixel)), Integer.valueOf(colorConverter.getBlue(pixel)));
    }
}
