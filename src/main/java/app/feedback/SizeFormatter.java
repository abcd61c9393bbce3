/*
 * Turns a screen point, display metrics or an integer pair into one "first x second" text; each
 * public method hands off to a private helper that joins the two numbers with " x ".
 */
package app.feedback;

import android.graphics.Point;
import android.util.DisplayMetrics;

import app.bitmap.pixels.IntPair;

public abstract class SizeFormatter {
    public static final String formatPoint( Point point) {
        return describePoint(point);
    }

    public static final String formatMetrics( DisplayMetrics metrics) {
        return describeMetrics(metrics);
    }

    public static final String formatSize( IntPair size) {
        return describeSize(size);
    }

    private static final String describePoint(Point point) {


        return point.x + " x " + point.y;
    }

    private static final String describeMetrics(DisplayMetrics metrics) {

        // Uses the pixel width and height, so a 1080 by 2340 display gives "1080 x 2340".
        return metrics.widthPixels + " x " + metrics.heightPixels;
    }

    private static final String describeSize(IntPair size) {

        return size.getFirst() + " x " + size.getSecond();
    }
}
