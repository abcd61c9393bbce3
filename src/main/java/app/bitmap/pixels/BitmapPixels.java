/*
 * Wraps an Android Bitmap with a ByteBuffer copy of its pixels, so that pixel reads and writes go
 * through the buffer rather than the Bitmap. Each pixel takes four bytes at y * rowBytes + x * 4,
 * read as red, green, blue and alpha and decoded by ColorConverter.argbFromBytes. setPixel changes
 * only the buffer, and restore copies the whole buffer back into the Bitmap; getArgbPixel reads
 * the Bitmap, so it sees buffer writes only after restore. On construction the buffer is checked
 * against Bitmap.getPixel at three sample points, and a mismatch is logged, thrown in debug builds
 * or reported. cropInPlace and scale swap in a new Bitmap and re-read the buffer.
 */
package app.bitmap.pixels;

import android.graphics.Bitmap;
import android.os.Build;

import app.server.ExceptionReporter;
import app.util.AppLog;
import app.util.BuildConfig;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;


public final class BitmapPixels extends BitmapSurface {
    public static final Companion Companion = new Companion(null);
    /**
     * Set in the static block to the class's simple name.
     */
    private static final String TAG;
    /**
     * Pixel bytes of the current bitmap, replaced whenever the bitmap is replaced. Only absolute
     * get and put touch it, so its position matters only to restore.
     */
    private ByteBuffer buffer;
    /**
     * Row stride used in every offset, kept apart from width * 4 because a bitmap row may carry
     * padding bytes.
     */
    private int rowBytes;

    /**
     * A supplied byteBuffer is used as it is. It must already hold this bitmap's pixels in the
     * same layout, because rowBytes still comes from the bitmap and the pixel test below reads the
     * buffer at once.
     */
    public BitmapPixels(Bitmap bitmap, ExceptionReporter exceptionReporter, ByteBuffer byteBuffer) {
        super(bitmap);
        if (byteBuffer != null) {
            this.buffer = byteBuffer;
            this.rowBytes = bitmap.getRowBytes();
        } else {
            this.buffer = readPixels(bitmap);
            this.rowBytes = bitmap.getRowBytes();
        }
        BuildConfig buildConfig = BuildConfig.INSTANCE;
        // alpha mismatches are only reported in debug builds or for large bitmaps
        boolean reportAlpha = buildConfig.isDebug() || bitmap.getHeight() > 600;
        // Runs the sample test with no logging, no forced mismatch and no test writes. A null
        // result means every sample agreed, or the bitmap is under 2 pixels on a side.
        PixelMismatch runPixelTest = runPixelTest(false, false, false);
        if (runPixelTest != null) {
            String describeBitmap = describeBitmap(bitmap);
            String str = "testPixelAccess failed: " + runPixelTest + ", " + describeBitmap;
            AppLog.INSTANCE.logDebug(TAG, "BitmapPixel: " + str);
            // In debug builds any mismatch ends construction here, so the reporting below runs
            // only in other builds.
            if (buildConfig.isDebug()) {
                throw new IllegalStateException("BitmapPixel: " + str);
            }
            // Mismatches that involve a translucent pixel are filed under their own key and,
            // outside debug builds, only for bitmaps taller than 600 pixels. The opaque case is
            // reported whenever a reporter is present.
            if (runPixelTest.hasAlpha()) {
                if (reportAlpha && exceptionReporter != null) {
                    exceptionReporter.reportComment("BitmapPixel7Alpha", str, false);
                    return;
                }
                return;
            }
            if (exceptionReporter != null) {
                exceptionReporter.reportComment("BitmapPixel7", str, false);
            }
        }
    }

    /**
     * Default-argument bridge: bit 2 of mask drops exceptionReporter and bit 4 drops byteBuffer.
     * BitmapPixelsKt passes mask 6, so both arrive as null.
     */
    public BitmapPixels(Bitmap bitmap, ExceptionReporter exceptionReporter, ByteBuffer byteBuffer, int mask, DefaultConstructorMarker marker) {
        this(bitmap, (mask & 2) != 0 ? null : exceptionReporter, (mask & 4) != 0 ? null : byteBuffer);
    }

    /**
     * Allocates a heap buffer of getByteCount bytes and copies every pixel into it, which leaves
     * the buffer's position at its end. The copy is timed and logged only for bitmaps taller than
     * 600 pixels.
     */
    private final ByteBuffer readPixels(Bitmap bitmap) {
        boolean isLarge = bitmap.getHeight() > 600;
        AppLog appLog = AppLog.INSTANCE;
        long startTime = appLog.currentTime();
        ByteBuffer byteBufferAllocate = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(byteBufferAllocate);
        if (isLarge) {
            appLog.logTiming(TAG, "copyPixelsToByteArray copy", startTime);
        }
        Intrinsics.checkNotNull(byteBufferAllocate);
        return byteBufferAllocate;
    }

    /**
     * The bytes as unsigned values, comma separated.
     */
    private static String unsignedBytes(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff maps a signed byte to 0..255; for example, bytes {-1, 0, 16} give
            // "255, 0, 16".
            text.append(text.length() == 0 ? "" : ", ").append(b & 0xff);
        }
        return text.toString();
    }

    private final byte[] readBytes(int x, int y) {
        // Example: with rowBytes 400, x 3 and y 2 the offset is 812, so bytes 812 to 815 are
        // returned.
        int offset = (y * this.rowBytes) + (x * 4);
        return new byte[]{this.buffer.get(offset), this.buffer.get(offset + 1), this.buffer.get(offset + 2), this.buffer.get(offset + 3)};
    }

    /**
     * Writes red, green and blue into the buffer only and leaves the alpha byte as it was. The
     * bitmap stays unchanged until restore. The byte cast keeps only the low 8 bits of each value.
     */
    private final void writeBytes(int x, int y, int r, int g, int b) {
        int offset = (y * this.rowBytes) + (x * 4);
        this.buffer.put(offset, (byte) r);
        this.buffer.put(offset + 1, (byte) g);
        this.buffer.put(offset + 2, (byte) b);
    }

    // Compares Bitmap.getPixel with the color read from the buffer at the corners and the center.
    private final PixelMismatch runPixelTest(boolean logDetails, boolean forceMismatch, boolean testWrite) {
        // Bitmaps narrower or shorter than 2 pixels are not tested and yield null.
        if (getBitmap().getHeight() >= 2 && getBitmap().getWidth() >= 2) {
            int maxX = getBitmap().getWidth() - 1;
            int maxY = getBitmap().getHeight() - 1;
            // The same fraction is used on both axes, giving (0,0), the center and the
            // bottom-right corner. Example: a 101 x 51 bitmap has maxX 100 and maxY 50, so the
            // points are (0,0), (50,25) and (100,50).
            double[] testCases = {0.0, 0.5, 1.0};
            PixelMismatch mismatch = null;
            for (int index = 0; index < 3; index++) {
                double testCase = testCases[index];
                int x = (int) (maxX * testCase);
                int y = (int) (maxY * testCase);
                int pixel = getBitmap().getPixel(x, y);
                int nativePixel = getNativePixel(x, y);
                // Verbose diagnostics decode the same bytes several ways: packed unsigned, opaque,
                // with alpha, shifted one byte either side, and little-endian with red and blue
                // swapped. This shows which layout matches getPixel.
                if (logDetails) {
                    AppLog appLog = AppLog.INSTANCE;
                    String tag = TAG;
                    ColorConverter colorConverter = ColorConverter.INSTANCE;
                    appLog.logVerbose(tag, "testPixelAccess at (" + x + "," + y + "): colorIntBitmap " + pixel + " (" + colorConverter.formatRgb(pixel)
                            + "), nativeIntBitmap " + nativePixel + " " + colorConverter.formatRgb(nativePixel));
                    int offset = rowBytes * y + x * 4;
                    int pixelIndex = offset / 4;
                    byte redByte = buffer.get(offset);
                    ByteBuffer greenBuffer = buffer;
                    int greenOffset = offset + 1;
                    byte greenByte = greenBuffer.get(greenOffset);
                    ByteBuffer blueBuffer = buffer;
                    int blueOffset = offset + 2;
                    int packedUnsigned = colorConverter.packRgb(redByte & 0xff, greenByte & 0xff, blueBuffer.get(blueOffset) & 0xff);
                    int opaque = colorConverter.opaqueFromBytes(buffer.get(offset), buffer.get(greenOffset), buffer.get(blueOffset));
                    byte red = buffer.get(offset);
                    byte green = buffer.get(greenOffset);
                    byte blue = buffer.get(blueOffset);
                    ByteBuffer alphaBuffer = buffer;
                    int alphaOffset = offset + 3;
                    int withAlpha = colorConverter.argbFromBytes(red, green, blue, alphaBuffer.get(alphaOffset));
                    int nextInt = -1;
                    // The shifted reads take four bytes starting at offset - 1 and at offset + 3.
                    // The second read is skipped in the last column, so it cannot run past the
                    // buffer's end on the last row.
                    int previousInt = offset > 0 ? buffer.getInt(offset - 1) : -1;
                    if (x < maxX) {
                        nextInt = buffer.getInt(alphaOffset);
                    }
                    byte[] bytes = readBytes(x, y);
                    ByteOrder order = buffer.order();
                    // The byte order is switched for this one read only and then put back, so the
                    // other getInt calls keep the buffer's own order.
                    buffer.order(ByteOrder.LITTLE_ENDIAN);
                    int littleEndian = colorConverter.swapRedBlue(buffer.getInt(offset));
                    buffer.order(order);
                    appLog.logVerbose(tag, "testPixelAccess2 at (" + x + "," + y + "): nativeInt 0 " + colorConverter.formatRgb(packedUnsigned)
                            + ",  1 " + colorConverter.formatRgb(opaque) + ",  1A " + colorConverter.formatRgb(withAlpha)
                            + ",  2 " + colorConverter.formatRgb(previousInt) + ",  3 " + colorConverter.formatRgb(nextInt)
                            + ",  5 " + colorConverter.formatRgb(littleEndian)
                            + ",  uB: " + unsignedBytes(bytes));
                    // testWrite pushes two known colors into the bitmap through restore. It logs
                    // getPixel before and after each restore, which shows whether a buffer write
                    // alone reaches the bitmap.
                    if (testWrite) {
                        snapshot();
                        writeBytes(x, y, 0, 50, 150);
                        int pixelAfterWrite = getBitmap().getPixel(x, y);
                        restore();
                        int pixelAfterRestore = getBitmap().getPixel(x, y);
                        int nativeAfterWrite = getNativePixel(x, y);
                        byte[] bytesAfterWrite = readBytes(x, y);
                        appLog.logVerbose(tag, "testPixelAccessSet at (" + x + "," + y + "), 0,50,150: android " + pixelAfterWrite + " ("
                                + colorConverter.formatRgb(pixelAfterWrite) + "), androidFrozen " + pixelAfterRestore + " ("
                                + colorConverter.formatRgb(pixelAfterRestore) + "), bytes " + nativeAfterWrite
                                + " " + colorConverter.formatRgb(nativeAfterWrite) + ", uBytes: "
                                + unsignedBytes(bytesAfterWrite));
                        writeBytes(x, y, 0, 180, 255);
                        int pixelAfterSecondWrite = getBitmap().getPixel(x, y);
                        restore();
                        int pixelAfterSecondRestore = getBitmap().getPixel(x, y);
                        int nativeAfterSecondWrite = getNativePixel(x, y);
                        byte[] bytesAfterSecondWrite = readBytes(x, y);
                        appLog.logVerbose(tag, "testPixelAccessSet at (" + x + "," + y + "), 0,180,255: colorIntBitmap " + pixelAfterSecondWrite
                                + " (" + colorConverter.formatRgb(pixelAfterSecondWrite) + "), androidFrozen " + pixelAfterSecondRestore
                                + " (" + colorConverter.formatRgb(pixelAfterSecondRestore)
                                + "), nativeIntBitmap " + nativeAfterSecondWrite + " " + colorConverter.formatRgb(nativeAfterSecondWrite)
                                + ", uBytes: "
                                + unsignedBytes(bytesAfterSecondWrite));
                    }
                }
                // nativePixel always has alpha 255, because argbFromBytes returns opaque colors.
                // For a translucent pixel the two ints therefore differ even when the colors
                // agree, and the decision rests on isColorSimilar with tolerance 2 instead of 1.
                if (pixel != nativePixel) {
                    int tolerance = ColorConverter.INSTANCE.getAlpha(pixel) != 255 ? 2 : 1;
                    if (!ColorUtil.INSTANCE.isColorSimilar(pixel, nativePixel, tolerance)) {
                        mismatch = new PixelMismatch(pixel, nativePixel, readBytes(x, y), testCase, null);
                        // A center mismatch returns at once. Corner mismatches are kept, with the
                        // bottom-right one replacing the top-left one, so the result prefers the
                        // center, then the bottom-right corner, then the top-left corner.
                        if (testCase == 0.5) {
                            return mismatch;
                        }
                    }
                }
                // This debug-only forced result at the center is returned whatever the earlier
                // samples showed.
                if (BuildConfig.INSTANCE.isDebug() && forceMismatch && testCase == 0.5) {
                    return new PixelMismatch(pixel, nativePixel, readBytes(x, y), testCase, null);
                }
            }
            return mismatch;
        }
        return null;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

    /**
     * Holds one failed sample: the getPixel color, the buffer-decoded color, the four raw bytes
     * and the sample fraction.
     */
    public static final class PixelMismatch {
        private final int colorGetPixelBitmap;
        private final int colorFromBytes;
        private final byte[] uBytesFromBytes;
        private final double testCase;

        public PixelMismatch(int colorGetPixelBitmap, int colorFromBytes, byte[] uBytesFromBytes, double testCase, DefaultConstructorMarker marker) {
            this(colorGetPixelBitmap, colorFromBytes, uBytesFromBytes, testCase);
        }

        /**
         * True when either color is not fully opaque. Mismatches built by runPixelTest take
         * colorFromBytes from argbFromBytes, which is always opaque, so for them this follows the
         * getPixel alpha.
         */
        public final boolean hasAlpha() {
            ColorConverter colorConverter = ColorConverter.INSTANCE;
            return (colorConverter.getAlpha(this.colorGetPixelBitmap) == 255 && colorConverter.getAlpha(this.colorFromBytes) == 255) ? false : true;
        }

        /**
         * Only the getPixel color is printed with its alpha, since the byte-decoded color is
         * opaque.
         */
        @Override
        public String toString() {
            int i = this.colorGetPixelBitmap;
            ColorConverter colorConverter = ColorConverter.INSTANCE;
            String strFormatArgb = colorConverter.formatArgb(i);
            int fromBytes = this.colorFromBytes;
            return "(colorGetPixelBitmap=" + i + " " + strFormatArgb + ", colorFromBytes=" + fromBytes + " " + colorConverter.formatRgb(fromBytes)
                    + ", uBytesFromBytes=(" + unsignedBytes(this.uBytesFromBytes)
                    + "), testCase= " + this.testCase;
        }

        private PixelMismatch(int colorGetPixelBitmap, int colorFromBytes, byte[] uBytesFromBytes, double testCase) {
            Intrinsics.checkNotNullParameter(uBytesFromBytes, "uBytesFromBytes");
            this.colorGetPixelBitmap = colorGetPixelBitmap;
            this.colorFromBytes = colorFromBytes;
            this.uBytesFromBytes = uBytesFromBytes;
            this.testCase = testCase;
        }
    }

    /**
     * Copies the Bitmap, not the buffer, so buffer writes not yet pushed by restore are missing
     * from the copy. The copy gets its own buffer and runs the pixel test with no reporter.
     */
    @Override // app.bitmap.pixels.BitmapSurface
    public BitmapSurface copy(boolean mutable) {
        Bitmap bitmapCopy = getBitmap().copy(getBitmap().getConfig(), mutable);
        Intrinsics.checkNotNullExpressionValue(bitmapCopy, "copy(...)");
        return BitmapPixelsKt.create(bitmapCopy);
    }

    /**
     * The timestamp read first is discarded. The crop is cut from the Bitmap, so buffer writes not
     * yet restored are left out.
     */
    @Override // app.bitmap.pixels.BitmapSurface
    public BitmapSurface crop(int x, int y, int width, int height) {
        AppLog.INSTANCE.currentTime();
        Bitmap bitmapCreateBitmap = Bitmap.createBitmap(getBitmap(), x, y, width, height);
        Intrinsics.checkNotNullExpressionValue(bitmapCreateBitmap, "createBitmap(...)");
        return BitmapPixelsKt.create(bitmapCreateBitmap);
    }

    @Override // app.bitmap.pixels.BitmapSurface
    public void cropInPlace(int x, int y, int width, int height) {
        AppLog.INSTANCE.currentTime();
        Bitmap bitmapCreateBitmap = Bitmap.createBitmap(getBitmap(), x, y, width, height);
        Intrinsics.checkNotNullExpressionValue(bitmapCreateBitmap, "createBitmap(...)");
        // The buffer and rowBytes are rebuilt from the new bitmap right after setBitmap, so
        // offsets fit the new size. Buffer writes that were not restored are lost.
        setBitmap(bitmapCreateBitmap);
        this.buffer = readPixels(getBitmap());
        this.rowBytes = getBitmap().getRowBytes();
    }

    /**
     * Does nothing here, because the buffer already holds the state that restore writes back.
     */
    @Override // app.bitmap.pixels.BitmapSurface
    public void snapshot() {
    }

    @Override // app.bitmap.pixels.BitmapSurface
    public void restore() {
        // The rewind is required because copyPixelsFromBuffer reads from the buffer's position,
        // which readPixels and earlier restores leave at the end.
        this.buffer.rewind();
        getBitmap().copyPixelsFromBuffer(this.buffer);
    }

    /**
     * Reads the buffer, so it reflects setPixel at once and returns an opaque, un-premultiplied
     * color.
     */
    @Override // app.bitmap.pixels.BitmapSurface
    public int getPixel(int x, int y) {
        return getNativePixel(x, y);
    }

    /**
     * Callers must keep x in 0..width-1 and y in 0..height-1. The buffer throws only when an
     * offset runs past its end.
     */
    public final int getNativePixel(int x, int y) {
        int offset = (y * this.rowBytes) + (x * 4);
        return ColorConverter.INSTANCE.argbFromBytes(this.buffer.get(offset), this.buffer.get(offset + 1), this.buffer.get(offset + 2), this.buffer.get(offset + 3));
    }

    @Override // app.bitmap.pixels.BitmapSurface
    public void setPixel(int x, int y, int r, int g, int b) {
        writeBytes(x, y, r, g, b);
    }

    @Override // app.bitmap.pixels.BitmapSurface
    public void scale(int width, int height, boolean filter) {
        AppLog.INSTANCE.currentTime();
        Bitmap bitmapCreateScaledBitmap = Bitmap.createScaledBitmap(getBitmap(), width, height, filter);
        Intrinsics.checkNotNullExpressionValue(bitmapCreateScaledBitmap, "createScaledBitmap(...)");
        setBitmap(bitmapCreateScaledBitmap);
        this.buffer = readPixels(getBitmap());
        this.rowBytes = getBitmap().getRowBytes();
    }

    @Override // app.bitmap.pixels.BitmapSurface
    public int getPixelBytes(int x, int y) {
        return getNativePixel(x, y);
    }

    /**
     * Reads the Bitmap itself, with its real alpha; buffer writes show up here only after restore.
     */
    @Override // app.bitmap.pixels.BitmapSurface
    public int getArgbPixel(int x, int y) {
        return getBitmap().getPixel(x, y);
    }

    @Override // app.bitmap.pixels.BitmapSurface
    public int getHeight() {
        return getBitmap().getHeight();
    }

    @Override // app.bitmap.pixels.BitmapSurface
    public int getWidth() {
        return getBitmap().getWidth();
    }

    public final String describeBitmap(Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        // As a side effect, sets rowBytes to the value the constructor already took from the
        // bitmap.
        this.rowBytes = bitmap.getRowBytes();
        return "BitmapInfo: width= " + bitmap.getWidth() + ", rowBytes= " + bitmap.getRowBytes() + ", height= " + bitmap.getHeight() + ", rowB*h= " + (bitmap.getRowBytes() * bitmap.getHeight()) + ", byteCount= " + bitmap.getByteCount() + ", allocationByteCount= " + bitmap.getAllocationByteCount() + ", premult= " + bitmap.isPremultiplied() + ", config= " + bitmap.getConfig() + ", colorSpace= " + (Build.VERSION.SDK_INT >= 26 ? String.valueOf(bitmap.getColorSpace()) : "<26");
    }

    static {
        // The tag becomes the Kotlin class's simple name, BitmapPixels.
        String simpleName = Reflection.getOrCreateKotlinClass(BitmapPixels.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        TAG = simpleName;
    }
}
