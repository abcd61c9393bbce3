/*
 * Read-only pixel source over a raw ByteBuffer. getPixel takes four bytes at y * rowBytes + x * 4
 * as red, green, blue and alpha and decodes them with ColorConverter.argbFromBytes, so every
 * result is opaque. Width and height are returned as given and are not checked against the buffer
 * size.
 */
package app.bitmap.pixels;

import java.nio.ByteBuffer;

import kotlin.jvm.internal.Intrinsics;

public final class BufferPixelSource implements PixelSource {
    private final ByteBuffer buffer;
    private final int bytesPerPixel;
    private final int height;
    private final int rowBytes;
    private final int width;

    public BufferPixelSource(ByteBuffer buffer, int rowBytes, int bytesPerPixel, int width, int height) {
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        this.buffer = buffer;
        this.rowBytes = rowBytes;
        this.bytesPerPixel = bytesPerPixel;
        this.width = width;
        this.height = height;
    }

    @Override // app.bitmap.pixels.PixelSource
    public int getPixel(int x, int y) {
        int offset = (y * this.rowBytes) + (x * 4);
        return ColorConverter.INSTANCE.argbFromBytes(this.buffer.get(offset), this.buffer.get(offset + 1), this.buffer.get(offset + 2), this.buffer.get(offset + 3));
    }

    @Override // app.bitmap.pixels.PixelSource
    public int getHeight() {
        return this.height;
    }

    @Override // app.bitmap.pixels.PixelSource
    public int getWidth() {
        return this.width;
    }
}
