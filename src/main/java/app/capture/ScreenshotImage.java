/*
 * Holds one screen capture and turns it, on demand, into a BitmapSurface that callers read, crop
 * or duplicate. The Image constructor takes the width and height of the wanted picture and, under
 * the default TBitmap format, converts the image at once through ImageConverter. The other formats
 * keep the raw Image, a padding-free ByteBuffer or a plain Bitmap until ensureDecoded runs. Every
 * decode path ends with bitmapHolder set and currentFormat switched to TBitmap, so later calls
 * skip conversion. ImageConverter reads only the first image plane and drops the per-row padding
 * that the row stride adds.
 */
package app.capture;

import android.graphics.Bitmap;
import android.media.Image;

import java.nio.ByteBuffer;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import app.bitmap.pixels.BitmapPixels;
import app.bitmap.pixels.BitmapSurface;
import app.bitmap.pixels.Rect2;

import app.server.ExceptionReporter;

import app.util.AppLog;

// Wrapper for MediaProjection Image capture array
public final class ScreenshotImage implements ImageSource {

    /**
     * Companion helper whose wrap builds an instance straight from a decoded Bitmap, the same as
     * the Bitmap constructor.
     */
    public static final class Factory {

        private Factory() { }

        public final ScreenshotImage wrap(Bitmap bitmap) {
            Intrinsics.checkNotNullParameter(bitmap, "bitmap");
            return new ScreenshotImage(bitmap);
        }

        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public static enum ImageFormat {
        Image, // MediaProjection Image
        ByteBuffer, // Pixel rows copied into a ByteBuffer
        Bitmap, // Decoded bitmap, not yet wrapped
        TBitmap; // Wrapped in a BitmapSurface

        private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    }

    public static final Factory Companion = new Factory(null);

    private static final String TAG;
    private static final ImageFormat DEFAULT_FORMAT;

    static {
        // The log tag is the class's simple name, used by every timing and debug message here.
        String simpleName = Reflection.getOrCreateKotlinClass(ScreenshotImage.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        TAG = simpleName;
        // TBitmap makes the Image constructor convert eagerly; any other value defers conversion
        // to the first getBitmap, crop or copy call.
        DEFAULT_FORMAT = ImageFormat.TBitmap;
    }

    /**
     * Decoded surface; once set, it is the only pixel store that getBitmap, crop and copy read.
     */
    private BitmapSurface bitmapHolder;
    private ExceptionReporter analytics;
    /**
     * Names which field currently holds the pixels; each decoder clears the old field and switches
     * this to TBitmap.
     */
    private ImageFormat currentFormat;
    /**
     * Size of the wanted picture in pixels, used to strip row padding while decoding and replaced
     * by the crop size.
     */
    private int width;
    private int height;

    private Bitmap bitmap;

    private Image image;

    private ByteBuffer byteBuffer;

    public ScreenshotImage(Image image, int width, int height, ExceptionReporter analytics) {
        Intrinsics.checkNotNullParameter(image, "image");
        Intrinsics.checkNotNullParameter(analytics, "analytics");

        final long start = AppLog.INSTANCE.currentTime();
        final ImageFormat formatToUse = DEFAULT_FORMAT;
        this.width = width;
        this.height = height;
        this.currentFormat = formatToUse;
        this.analytics = analytics;

        switch (formatToUse) {
            case Image:
                // Kept open so that decodeImage can convert and close it later.
                this.image = image;
                break;
            case ByteBuffer:
                byteBuffer = ImageConverter.INSTANCE.toByteBuffer(image, width, height);
                break;
            case Bitmap:
                this.bitmap = ImageConverter.INSTANCE.toBitmap(image, width, height);
                break;
            case TBitmap:
                bitmapHolder = wrapBitmap(ImageConverter.INSTANCE.toBitmap(image, width, height));
                break;
        }

        if (AppLog.INSTANCE.shouldLog()) {
            AppLog.INSTANCE.logTiming(TAG, "Wrapping screenshot (usually in bitmap)", start);
        }
    }

    /**
     * Converts whatever the current format holds into bitmapHolder; TBitmap has no case, so
     * repeated calls do nothing.
     */
    private void ensureDecoded() {
        switch (currentFormat) {
            case Image:
                decodeImage();
                break;
            case Bitmap:
                convertBitmapToHolder();
                break;
            case ByteBuffer:
                decodeByteBuffer();
                break;
        }
    }

    private void decodeImage() {
        // The Image format without an image is rejected rather than passed to the converter.
        if (image == null) {
            AppLog.INSTANCE.logDebugNow(TAG, "Attempting to decode null image");
            throw new IllegalArgumentException("wrapper: image is null");
        }
        bitmapHolder = wrapBitmap(ImageConverter.INSTANCE.toBitmap(image, width, height));
        // Closing frees the Image's buffers once its pixels are in the bitmap; the field is nulled
        // so nothing reads the closed Image.
        image.close();
        image = null;
        currentFormat = ImageFormat.TBitmap;
    }

    private void decodeByteBuffer() {
        if (byteBuffer == null) {
            AppLog.INSTANCE.logDebugNow(TAG, "Attempting to decode null image");
            throw new NullPointerException("ByteBuffer is null!");
        }

        final long start = AppLog.INSTANCE.currentTime();
        ByteBuffer byteBuffer = this.byteBuffer;
        // Rewinding makes the copy start at byte 0 even if the buffer's position was moved.
        byteBuffer.rewind();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(...)");
        bitmap.copyPixelsFromBuffer(byteBuffer);
        byteBuffer.clear();
        this.byteBuffer = null;
        bitmapHolder = wrapBitmap(bitmap);
        currentFormat = ImageFormat.TBitmap;
        AppLog.INSTANCE.logTiming(TAG, "Decoding ByteBuffer", start);
    }

    private void convertBitmapToHolder() {
        Bitmap bitmap = this.bitmap;
        Intrinsics.checkNotNull(bitmap);
        bitmapHolder = wrapBitmap(bitmap);
        this.bitmap = null;
        currentFormat = ImageFormat.TBitmap;
    }

    private BitmapSurface wrapBitmap(Bitmap bitmap) {
        return new BitmapPixels(bitmap, this.analytics, null, 4, null);
    }

    @Override
    public BitmapSurface getBitmap() {
        // Decodes lazily on the first call and then returns the same surface object each time; a
        // decode that leaves no surface or a non-TBitmap format raises IllegalStateException.
        if (bitmapHolder == null) {
            ensureDecoded();
            if (bitmapHolder == null) {
                throw new IllegalStateException("invalid decode");
            }

            if (currentFormat != ImageFormat.TBitmap) {
                throw new IllegalStateException("invalid decode");
            }
        }

        BitmapSurface rBitmap = bitmapHolder;
        Intrinsics.checkNotNull(rBitmap);
        return rBitmap;
    }

    @Override
    public void crop(Rect2 rect) {
        Intrinsics.checkNotNullParameter(rect, "rect");
        // Decoding first makes sure bitmapHolder exists before cropInPlace changes it.
        ensureDecoded();

        BitmapSurface rBitmap = bitmapHolder;
        Intrinsics.checkNotNull(rBitmap);
        rBitmap.cropInPlace(rect);
        // Width and height follow the rect so that they keep describing the held picture.
        width = rect.getWidth();
        height = rect.getHeight();
    }

    @Override
    public ScreenshotImage copy() {
        // The copy wraps bitmap.copy(true) through the BitmapSurface constructor, so it starts in
        // TBitmap form, with its size taken from that surface.
        ensureDecoded();
        if (bitmapHolder == null) {
            throw new IllegalStateException("invalid decode");
        }

        BitmapSurface bitmap = bitmapHolder;
        Intrinsics.checkNotNull(bitmap);
        return new ScreenshotImage(bitmap.copy(true));
    }

    // Created from a bitmap
    public ScreenshotImage(Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        bitmapHolder = wrapBitmap(bitmap);
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        currentFormat = ImageFormat.TBitmap;
    }

    // Created from a BitmapSurface
    public ScreenshotImage(BitmapSurface tBitmap) {
        Intrinsics.checkNotNullParameter(tBitmap, "tBitmap");
        this.bitmapHolder = tBitmap;
        width = tBitmap.getWidth();
        height = tBitmap.getHeight();
        currentFormat = ImageFormat.TBitmap;
    }

    // Converts MediaProjection images to bitmaps or byte buffers
    public static final class ImageConverter {

        public static final ImageConverter INSTANCE = new ImageConverter();

        private ImageConverter() { }

        /**
         * Returns a Bitmap of exactly width x height built from the first plane, or an empty
         * bitmap of that size if copying fails.
         */
        public final Bitmap toBitmap(Image image, int width, int height) {
            Intrinsics.checkNotNullParameter(image, "image");

            AppLog.Stopwatch stopper = AppLog.INSTANCE.shouldLog() ? AppLog.INSTANCE.newStopwatch() : null;

            Image.Plane[] planes = image.getPlanes();
            ByteBuffer buffer = planes[0].getBuffer();
            int pixelStride = planes[0].getPixelStride();
            int rowStride = planes[0].getRowStride();

            if (stopper != null) {
                stopper.split("access");
            }

            // Copy to a new bitmap as wide as the row stride
            Bitmap bitmap = Bitmap.createBitmap((rowStride / pixelStride), height, Bitmap.Config.ARGB_8888);
            Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(...)");
            if (stopper != null) {
                stopper.split("init");
            }

            Bitmap cropped;
            try {
                // A buffer that ends without the last row's padding is extended with zeros so it
                // holds as many bytes as the bitmap.
                if (buffer.remaining() < bitmap.getByteCount()) {
                    // The duplicate leaves the source buffer's position untouched; the rewind sets
                    // the padded copy back to 0 for the pixel copy.
                    ByteBuffer padded = ByteBuffer.allocate(bitmap.getByteCount());
                    padded.put(buffer.duplicate());
                    padded.rewind();
                    buffer = padded;
                }
                bitmap.copyPixelsFromBuffer(buffer);
                if (stopper != null) {
                    stopper.split("copy");
                }

                // Create cropped bitmap (removing padding, if needed)
                if ((rowStride / pixelStride) != width) {
                    cropped = Bitmap.createBitmap(bitmap, 0, 0, width, height);
                    Intrinsics.checkNotNullExpressionValue(cropped, "createBitmap(...)");
                } else {
                    cropped = bitmap;
                }

                if (stopper != null) {
                    stopper.split("crop");
                }
            } catch (Exception e) {
                // Any failure returns a new blank bitmap of the wanted size, so callers get an
                // image instead of an exception.
                e.printStackTrace();
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(...)");
                return bitmap;
            }

            if (AppLog.INSTANCE.shouldLog()) {
                if (stopper != null) {
                    stopper.split("end");
                }

                AppLog.INSTANCE.logInfo(ScreenshotImage.TAG, "Converting MediaProjection Image to Bitmap took " + stopper);
            }
            return cropped;
        }

        /**
         * Packs the first plane into a buffer of width*pixelStride*height bytes with the row
         * padding removed, ready for decodeByteBuffer.
         */
        public final ByteBuffer toByteBuffer(Image image, int width, int height) {
            Intrinsics.checkNotNullParameter(image, "image");

            long start = AppLog.INSTANCE.currentTime();

            Image.Plane[] planes = image.getPlanes();
            ByteBuffer buffer = planes[0].getBuffer();
            buffer.rewind();
            int pixelStride = planes[0].getPixelStride();
            int rowStride = planes[0].getRowStride();

            // Copy each row without its padding
            ByteBuffer result = ByteBuffer.allocate(width * pixelStride * height);
            byte[] column = new byte[pixelStride * width];
            for (int i = 0; i < height; ++i) {
                buffer.get(column, 0, column.length);
                // Jumps to the start of the next row: with rowStride 4352 and 1080 pixels of 4
                // bytes, 4320 bytes are read and 32 padding bytes are skipped.
                buffer.position((i + 1) * rowStride);
                result.put(column);
            }

            // Rewinding leaves the result positioned at 0 for the reader.
            result.rewind();

            AppLog.INSTANCE.logTiming(ScreenshotImage.TAG, "Transforming ByteBuffer", start);
            Intrinsics.checkNotNull(result);
            return result;
        }
    }
}
