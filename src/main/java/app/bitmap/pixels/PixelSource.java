/*
 * Minimal read-only pixel interface giving the color at (x, y) and the dimensions, implemented by
 * BitmapSurface and BufferPixelSource.
 */
package app.bitmap.pixels;

public interface PixelSource {
    int getPixel(int x, int y);

    int getHeight();

    int getWidth();
}
