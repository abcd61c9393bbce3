/*
 * Singleton bridge to a native method. Class initialization loads the png, jpeg, leptonica and
 * tesseract libraries, and then a passes a bitmap and a color limit to the native routine and
 * returns its int array unchanged.
 */
package com.googlecode.tesseract.android;

import android.graphics.Bitmap;

/**
 * Wrapper around the native routine that counts the non-blue colors of a bitmap.
 */
public final class TessImageProcessorBitmapAPI {
    public static final TessImageProcessorBitmapAPI a = new TessImageProcessorBitmapAPI();

    static {
        System.loadLibrary("png");
        System.loadLibrary("jpeg");
        System.loadLibrary("leptonica");
        System.loadLibrary("tesseract");
    }

    public final int[] a(Bitmap bmp, int maxNumberOfColors) {
        return nativeCountNoBlueColorsAdvanced(bmp, maxNumberOfColors);
    }

    private TessImageProcessorBitmapAPI() {
    }

    private final native int[] nativeCountNoBlueColorsAdvanced(Bitmap bitmap, int maxNumberOfColors);
}
