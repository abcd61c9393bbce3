/*
 * Measures how closely the pixels of a bitmap match reference colors, and derives averages,
 * distances, palette matches, red-to-green scale colors, boxes and text-line bounds from those
 * measurements. The pixel tests read through getPixel, split colors into red, green and blue with
 * ColorConverter, and compare the channels in isSimilarColor, where each difference must stay
 * strictly below the allowed distance. The ratio methods walk inclusive x and y ranges with the
 * given steps and divide matches by samples. The single-row, single-column and one-color variants
 * only fix arguments and delegate to the rectangle scans. The text-line finders and the box grower
 * are built on these scans, and no method keeps state between calls.
 */
package app.bitmap.pixels;

import app.util.AppLog;
import app.util.NumberFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

/**
 * Holds stateless helpers: colors travel as packed ints, and every distance test works on the
 * separate red, green and blue values rather than on the packed int.
 */
public final class ColorUtil {

    /**
     * Shared instance, also used inside findTwoClosestColors; the class has no other fields, so
     * calls through it share no state and need no particular order.
     */
    public static final ColorUtil INSTANCE = new ColorUtil();

    private ColorUtil() {
    }

    /**
     * Represents a ratio of similar colors in the top, bottom, left and right of a square shape or bounds of an object.
     */
    public static final class ColorRatios {
        /**
         * The four side ratios exactly as given to the constructor; getBorderColorRatios fills
         * them with 0-to-1 results, or with NaN where a side scan sampled no pixel.
         */
        private final double ratioBottom;
        private final double ratioLeft;
        private final double ratioRight;
        private final double ratioTop;

        /**
         * Arguments come in top, bottom, left, right order, which differs from the field
         * declarations; getBorderColorRatios passes them in this order.
         */
        public ColorRatios(double top, double bottom, double left, double right) {
            this.ratioTop = top;
            this.ratioBottom = bottom;
            this.ratioLeft = left;
            this.ratioRight = right;
        }

        /**
         * Counts the sides that reach the threshold, using >=, so a side exactly at percent
         * counts. Example: top 0.9, bottom 0.5, left 0.7 and right 0.7 with percent 0.7 give 3. A
         * NaN ratio never counts, because every comparison with NaN is false.
         */
        public final int countAtLeast(double percent) {
            int i = this.ratioTop >= percent ? 1 : 0;
            if (this.ratioBottom >= percent) {
                i++;
            }
            if (this.ratioLeft >= percent) {
                i++;
            }
            return this.ratioRight >= percent ? i + 1 : i;
        }

        @Override
        public String toString() {
            NumberFormatter formatter = NumberFormatter.INSTANCE;
            return "(ratioTop=" + formatter.roundValue(this.ratioTop, 2) + ", ratioBottom=" + formatter.roundValue(this.ratioBottom, 2) + ",ratioLeft=" + formatter.roundValue(this.ratioLeft, 2) + ", ratioRight=" + formatter.roundValue(this.ratioRight, 2) + ")";
        }
    }

    /**
     * Represents the result of the text line finding methods.
     */
    public static final class LineBounds {
        /**
         * Row indices as the text-line finders use them: they scan upward by decrementing y, so a
         * proper line has a top smaller than its bottom.
         */
        private final int bottom;
        private final boolean valid;
        private final int top;

        /**
         * Takes bottom before top, the order the text-line finders pass; swapping the two
         * arguments produces bounds that fail the validity rule.
         */
        public LineBounds(int bottom, int top) {
            this.bottom = bottom;
            this.top = top;
            // The bounds are valid only with a non-negative top strictly above the bottom. Bottom
            // 40 with top 25 is valid; bottom 25 with top 25, or any top of -1, is not.
            this.valid = top >= 0 && top < bottom;
        }

        public final int getBottom() {
            return this.bottom;
        }

        public final int getHeight() {
            // The height is the plain row difference without +1: bottom 40 and top 25 give 15.
            // Bounds that fail the validity rule can report zero or a negative height.
            return this.bottom - this.top;
        }

        public final int getTop() {
            return this.top;
        }

        @Override
        public String toString() {
            return "(bottom=" + this.bottom + ", top=" + this.top + ")";
        }
    }

    /**
     * Gets the ratio of pixels similar to the color in the row y.
     *
     * @return ratio from 0 to 1
     */
    public final double getColorRatioInHorizontalLine(BitmapSurface screen, int y, int xleft, int xright, int sx, int color, int allowedColorDist) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        // Splits the packed color once, so every sample in the row is compared against the same
        // three channel values; samples lie at xleft, xleft + sx and so on, up to and including
        // xright.
        ColorConverter converter = ColorConverter.INSTANCE;
        return getRgbRatioInHorizontalLine(screen, y, xleft, xright, sx, converter.getRed(color), converter.getGreen(color), converter.getBlue(color), allowedColorDist);
    }

    public final double getRgbRatioInHorizontalLine(BitmapSurface screen, int y, int xleft, int xright, int sx, int r4, int g4, int b4, int allowedColorDist) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        // A single row is the rectangle whose ytop and ybot are both y; the y step of 1 only ends
        // the outer loop after that one row.
        return getRgbRatioInRect(screen, xleft, xright, sx, y, y, 1, r4, g4, b4, allowedColorDist);
    }

    public final double getColorRatioInRect(BitmapSurface screen, int xleft, int xright, int sx, int ytop, int ybot, int sy, int color, int allowedColorDist) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        // Same as getRgbRatioInRect after splitting color into its channels once.
        ColorConverter converter = ColorConverter.INSTANCE;
        return getRgbRatioInRect(screen, xleft, xright, sx, ytop, ybot, sy, converter.getRed(color), converter.getGreen(color), converter.getBlue(color), allowedColorDist);
    }

    /**
     * Counts the matching samples on the inclusive grid x = xleft, xleft + sx, ... <= xright and y
     * = ytop, ytop + sy, ... <= ybot, then divides by the number of samples. Example: xleft 0,
     * xright 10, sx 5 and a single row give samples at 0, 5 and 10; two matches yield 2/3. sx and
     * sy must be positive for the loops to end.
     */
    public final double getRgbRatioInRect(BitmapSurface screen, int xleft, int xright, int sx, int ytop, int ybot, int sy, int r4, int g4, int b4, int allowedColorDist) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        int ratio = 0;
        int numFetchedPixelsTotal = 0;
        int y = ytop;
        while (y <= ybot) {
            int x = xleft;
            while (x <= xright) {
                numFetchedPixelsTotal++;
                if (isPixelSimilarToRgb(screen, x, y, r4, g4, b4, allowedColorDist)) {
                    ratio++;
                }
                x += sx;
            }
            y += sy;
        }
        // An empty range (xleft > xright or ytop > ybot) takes no sample, and 0 / 0.0 gives NaN,
        // which fails every later < or > comparison.
        return ratio / ((double) numFetchedPixelsTotal);
    }

    /**
     * Runs the same grid scan as getRgbRatioInRect but reads from a PixelSource and appends every
     * sampled pixel to collectIn, matching or not, row by row from the top; passing null skips
     * collecting.
     */
    public final double getColorRatioInRectCollecting(PixelSource screen, int xleft, int xright, int sx, int ytop, int ybot, int sy, int color, int allowedColorDist, List<Integer> collectIn) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        ColorConverter converter = ColorConverter.INSTANCE;
        int red = converter.getRed(color);
        int green = converter.getGreen(color);
        int blue = converter.getBlue(color);
        int ratio = 0;
        int numFetchedPixelsTotal = 0;
        int y = ytop;
        while (y <= ybot) {
            int x = xleft;
            while (x <= xright) {
                numFetchedPixelsTotal++;
                int pix = screen.getPixel(x, y);
                if (collectIn != null) {
                    // The raw packed pixel is stored before the similarity test, so the list grows
                    // by exactly one entry per sample.
                    collectIn.add(Integer.valueOf(pix));
                }
                if (isRgbSimilarTo(red, green, blue, pix, allowedColorDist)) {
                    ratio++;
                }
                x += sx;
            }
            y += sy;
        }
        return ratio / ((double) numFetchedPixelsTotal);
    }

    /**
     * Gets 3 ratios of similar colors in one calculation.
     *
     * @return Ratios of the similar colors, in order of params.
     */
    public final Triple<Double, Double, Double> getThreeColorRatios(BitmapSurface screen, int xleft, int xright, int sx, int ytop, int ybot, int sy, int color1, int color2, int color3, int allowedColorDist1, int allowedColorDist2, int allowedColorDist3) {
        // Reads each sampled pixel once and tests it against all three colors, each with its own
        // allowed distance, in a single pass. A pixel can match several colors, so the three
        // ratios may sum to more than 1; an empty range gives NaN for all three.
        Intrinsics.checkNotNullParameter(screen, "screen");
        ColorConverter converter = ColorConverter.INSTANCE;
        int r1 = converter.getRed(color1);
        int g1 = converter.getGreen(color1);
        int b1 = converter.getBlue(color1);
        int r2 = converter.getRed(color2);
        int g2 = converter.getGreen(color2);
        int b2 = converter.getBlue(color2);
        int r3 = converter.getRed(color3);
        int g3 = converter.getGreen(color3);
        int b3 = converter.getBlue(color3);
        int sim1 = 0;
        int sim2 = 0;
        int sim3 = 0;
        int numFetchedPixelsTotal = 0;
        int y = ytop;
        while (y <= ybot) {
            int x = xleft;
            while (x <= xright) {
                numFetchedPixelsTotal++;
                int realColor = screen.getPixel(x, y);
                int realR = converter.getRed(realColor);
                int realG = converter.getGreen(realColor);
                int realB = converter.getBlue(realColor);
                if (isSimilarColor(realR, realG, realB, r1, g1, b1, allowedColorDist1)) {
                    sim1++;
                }
                if (isSimilarColor(realR, realG, realB, r2, g2, b2, allowedColorDist2)) {
                    sim2++;
                }
                if (isSimilarColor(realR, realG, realB, r3, g3, b3, allowedColorDist3)) {
                    sim3++;
                }
                x += sx;
            }
            y += sy;
        }
        // All three counts are divided by the same sample total, so the ratios can be compared
        // with one another directly.
        return new Triple<>(sim1 / ((double) numFetchedPixelsTotal), sim2 / ((double) numFetchedPixelsTotal), sim3 / ((double) numFetchedPixelsTotal));
    }

    public final Triple<Double, Double, Double> getThreeColorRatiosInHorizontalLine(BitmapSurface screen, int y, int xleft, int xright, int sx, int color1, int color2, int color3, int allowedColorDist1, int allowedColorDist2, int allowedColorDist3) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        // Fixes the rectangle to the single row y and delegates; the result keeps the color1,
        // color2, color3 order.
        return getThreeColorRatios(screen, xleft, xright, sx, y, y, 1, color1, color2, color3, allowedColorDist1, allowedColorDist2, allowedColorDist3);
    }

    /**
     * Gets the color ratios along the top and bottom rows and the left and right columns of the rect.
     */
    public final ColorRatios getBorderColorRatios(BitmapSurface screen, int xleft, int xright, int sx, int ytop, int ybot, int sy, int color, int allowedColorDist) {
        // Runs four separate scans: the top row at ytop and the bottom row at ybot with step sx,
        // then the left column at xleft and the right column at xright with step sy. Each corner
        // pixel therefore takes part in both a row and a column ratio, and when ytop equals ybot
        // the top and bottom ratios come from the same row.
        Intrinsics.checkNotNullParameter(screen, "screen");
        double ratioTop = getColorRatioInHorizontalLine(screen, ytop, xleft, xright, sx, color, allowedColorDist);
        double ratioBottom = getColorRatioInHorizontalLine(screen, ybot, xleft, xright, sx, color, allowedColorDist);
        double ratioLeft = getColorRatioInVerticalLine(screen, xleft, ytop, ybot, sy, color, allowedColorDist);
        double ratioRight = getColorRatioInVerticalLine(screen, xright, ytop, ybot, sy, color, allowedColorDist);
        return new ColorRatios(ratioTop, ratioBottom, ratioLeft, ratioRight);
    }

    public final Pair<Double, Double> getTwoColorRatiosInHorizontalLine(BitmapSurface screen, int y, int xleft, int xright, int sx, int color1, int color2, int allowedColorDist1, int allowedColorDist2) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        // Single-row case of getTwoColorRatios; the y step of 1 only ends the outer loop after row
        // y.
        return getTwoColorRatios(screen, xleft, xright, sx, y, y, 1, color1, color2, allowedColorDist1, allowedColorDist2);
    }

    public final Pair<Double, Double> getTwoColorRatiosInVerticalLine(BitmapSurface screen, int x, int ytop, int ybot, int sy, int color1, int color2, int allowedColorDist1, int allowedColorDist2) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        // Single-column case: xleft and xright are both x, and the x step of 1 only ends the inner
        // loop after one sample per row.
        return getTwoColorRatios(screen, x, x, 1, ytop, ybot, sy, color1, color2, allowedColorDist1, allowedColorDist2);
    }

    /**
     * Makes one pass over the sampled grid and tests each pixel against both colors with separate
     * allowed distances; a pixel can match both, so the two ratios may sum to more than 1.
     */
    public final Pair<Double, Double> getTwoColorRatios(BitmapSurface screen, int xleft, int xright, int sx, int ytop, int ybot, int sy, int color1, int color2, int allowedColorDist1, int allowedColorDist2) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        ColorConverter converter = ColorConverter.INSTANCE;
        int r1 = converter.getRed(color1);
        int g1 = converter.getGreen(color1);
        int b1 = converter.getBlue(color1);
        int r2 = converter.getRed(color2);
        int g2 = converter.getGreen(color2);
        int b2 = converter.getBlue(color2);
        int sim1 = 0;
        int sim2 = 0;
        int numFetchedPixelsTotal = 0;
        int y = ytop;
        while (y <= ybot) {
            int x = xleft;
            while (x <= xright) {
                numFetchedPixelsTotal++;
                int realColor = screen.getPixel(x, y);
                int realR = converter.getRed(realColor);
                int realG = converter.getGreen(realColor);
                int realB = converter.getBlue(realColor);
                if (isSimilarColor(realR, realG, realB, r1, g1, b1, allowedColorDist1)) {
                    sim1++;
                }
                if (isSimilarColor(realR, realG, realB, r2, g2, b2, allowedColorDist2)) {
                    sim2++;
                }
                x += sx;
            }
            y += sy;
        }
        // The first value belongs to color1 and the second to color2; both are NaN when no pixel
        // was sampled.
        return TuplesKt.to(sim1 / ((double) numFetchedPixelsTotal), sim2 / ((double) numFetchedPixelsTotal));
    }

    public final double getTwoColorRatioSumInHorizontalLine(BitmapSurface screen, int y, int xleft, int xright, int sx, int color1, int color2, int allowedColorDist1, int allowedColorDist2) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        Pair colors = getTwoColorRatiosInHorizontalLine(screen, y, xleft, xright, sx, color1, color2, allowedColorDist1, allowedColorDist2);
        // A pixel that matches both colors is counted twice, so the sum can exceed 1. Example: 4
        // samples, 3 matching color1 and 2 matching color2 give 0.75 + 0.5 = 1.25.
        return ((Number) colors.getFirst()).doubleValue() + ((Number) colors.getSecond()).doubleValue();
    }

    public final double getTwoColorRatioSumInVerticalLine(BitmapSurface screen, int x, int ytop, int ybot, int sy, int color1, int color2, int allowedColorDist1, int allowedColorDist2) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        // Column version of the sum above, with the same double counting of pixels that match both
        // colors.
        Pair colors = getTwoColorRatiosInVerticalLine(screen, x, ytop, ybot, sy, color1, color2, allowedColorDist1, allowedColorDist2);
        return ((Number) colors.getFirst()).doubleValue() + ((Number) colors.getSecond()).doubleValue();
    }

    /**
     * Checks if the pixel color is similar (possibly equal) to one of the two given colors.
     *
     * @return true if the pixel color is similar to one of the two colors, false if not.
     */
    public final boolean isPixelSimilarToEitherAt(BitmapSurface screen, int x, int y, int color1, int color2, int allowedColorDist) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        ColorConverter converter = ColorConverter.INSTANCE;
        // Splits both packed colors once and applies the same allowed distance to both.
        return isPixelSimilarToEither(screen, x, y, converter.getRed(color1), converter.getGreen(color1), converter.getBlue(color1), converter.getRed(color2), converter.getGreen(color2), converter.getBlue(color2), allowedColorDist);
    }

    /**
     * Checks if the pixel color is similar (possibly equal) to one of two colors given by their
     * red, green and blue values.
     *
     * @return true if the pixel color is similar to one of the two colors, false if not.
     */
    public final boolean isPixelSimilarToEither(BitmapSurface screen, int x, int y, int color1RV, int color1GV, int color1BV, int color2RV, int color2GV, int color2BV, int allowedColorDist) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        int pixelColor = screen.getPixel(x, y);
        ColorConverter converter = ColorConverter.INSTANCE;
        int red = converter.getRed(pixelColor);
        int green = converter.getGreen(pixelColor);
        int blue = converter.getBlue(pixelColor);
        // The pixel is read once; color2 is tested only when color1 did not match, because ||
        // short-circuits.
        return isSimilarColor(red, green, blue, color1RV, color1GV, color1BV, allowedColorDist) || isSimilarColor(red, green, blue, color2RV, color2GV, color2BV, allowedColorDist);
    }

    /**
     * Checks if the pixel color is similar to the given color.
     *
     * @return true if the pixel color is similar to the color, false if not.
     */
    public final boolean isPixelSimilarToColor(BitmapSurface screen, int x, int y, int color, int allowedColorDist) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        int pixelColor = screen.getPixel(x, y);
        // Applies the strict per-channel rule of isSimilarColor to the packed pixel and color.
        return isColorSimilar(pixelColor, color, allowedColorDist);
    }

    /**
     * Checks if the pixel color is similar (allowed color dist) to the given color.
     * Uses isRgbSimilarTo() to check the rest. See method for details.
     *
     * @return true if the pixel color is similar to the color, false if not.
     */
    public final boolean isPixelSimilarToRgb(BitmapSurface screen, int x, int y, int cR, int cG, int cB, int allowedColorDist) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        int color = screen.getPixel(x, y);
        // Reads one pixel; the reference arrives already split, which lets the rectangle and disc
        // scans split their color once for all samples.
        return isRgbSimilarTo(cR, cG, cB, color, allowedColorDist);
    }

    /**
     * Checks if the pixel is similar to the given RGB color and that color's components spread
     * more than allowedColorSpread.
     */
    public final boolean isPixelSimilarToColorfulRgb(BitmapSurface screen, int x, int y, int cR, int cG, int cB, int allowedColorDist, int allowedColorSpread) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        // The spread test uses only the reference channels cR, cG and cB, not the pixel's, so for
        // a fixed reference it gives the same answer at every pixel.
        return isRgbSimilarTo(cR, cG, cB, screen.getPixel(x, y), allowedColorDist) && isColorSpreadAbove(cR, cG, cB, allowedColorSpread);
    }

    /**
     * Checks if the given RGB color is similar to that color, +-allowedColorDist.
     * Splits the color value and uses isSimilarColor() to check the rest. See method for details.
     *
     * @return true if the colors are similar, false if not.
     */
    public final boolean isRgbSimilarTo(int redColor1, int greenColor1, int blueColor1, int colorInt2, int allowedColorDist) {
        ColorConverter converter = ColorConverter.INSTANCE;
        // Only colorInt2 is split here; the caller has already split the first color.
        int redColor2 = converter.getRed(colorInt2);
        int greenColor2 = converter.getGreen(colorInt2);
        int blueColor2 = converter.getBlue(colorInt2);
        return isSimilarColor(redColor1, greenColor1, blueColor1, redColor2, greenColor2, blueColor2, allowedColorDist);
    }

    public final boolean isPixelSimilarToAnyColor(BitmapSurface screen, int x, int y, int[] colors, int allowedColorDist) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        Intrinsics.checkNotNullParameter(colors, "colors");
        // The pixel is read and split once; each palette entry is then split by isRgbSimilarTo on
        // every comparison.
        int pixel = screen.getPixel(x, y);
        ColorConverter converter = ColorConverter.INSTANCE;
        int r = converter.getRed(pixel);
        int g = converter.getGreen(pixel);
        int b = converter.getBlue(pixel);
        boolean isSimilar = false;

        // The loop stops at the first matching entry; an empty colors array leaves isSimilar
        // false.
        for (int color : colors) {
            if (isRgbSimilarTo(r, g, b, color, allowedColorDist)) {
                isSimilar = true;
                break;
            }
        }
        return isSimilar;
    }

    /**
     * Determines (by a simple heuristic) if the two colors should be seen as similar:
     * each of the red, green and blue differences must be below allowedColorDist.
     *
     * @return true if the colors are similar, false if not.
     */
    public final boolean isSimilarColor(int r1, int g1, int b1, int r2, int g2, int b2, int allowedColorDist) {
        // The comparisons are strict: with allowedColorDist 10, a difference of 9 in every channel
        // passes and a difference of 10 in any channel fails. A distance of 0 or less matches
        // nothing, not even identical colors. Example: (100, 150, 200) against (105, 141, 200)
        // with 10 passes, since the differences are 5, 9 and 0.
        return Math.abs(r1 - r2) < allowedColorDist &&
                Math.abs(g1 - g2) < allowedColorDist &&
                Math.abs(b1 - b2) < allowedColorDist;
    }

    public final int getVerticalLineAverageColor(BitmapSurface bmp, int row, int xleft, int xright, int sx) {
        Intrinsics.checkNotNullParameter(bmp, "bmp");
        // Samples the single row y = row from xleft to xright inclusive with step sx and returns
        // its packed average color.
        return getRectAverageColor(bmp, xleft, xright, sx, row, row, 1);
    }

    /**
     * Returns the average color of the sampled pixels in that rectangle area.
     */
    public final int getRectAverageColor(BitmapSurface bmp, int xleft, int xright, int sx, int ytop, int ybot, int sy) {
        // Sums each channel over the sampled grid and divides by the sample count with integer
        // division, so averages are truncated: channel values 100 and 101 average to 100. An int
        // sum of 255 per sample passes the int range after about 8.4 million samples.
        Intrinsics.checkNotNullParameter(bmp, "bmp");
        int[] cl = {0, 0, 0};
        int numFetchedPixelsTotal = 0;
        int cr = 0;
        int cg = 0;
        int cb = 0;
        // Here x runs outside and y inside, the reverse of the ratio scans; the order does not
        // change the sums. Both steps must be positive for the loops to end.
        for (int x = xleft; x < xright + 1; x += sx) {
            for (int y = ytop; y < ybot + 1; y += sy) {
                numFetchedPixelsTotal++;
                int pixelColor = bmp.getPixel(x, y);
                ColorConverter converter = ColorConverter.INSTANCE;
                cr += converter.getRed(pixelColor);
                cg += converter.getGreen(pixelColor);
                cb += converter.getBlue(pixelColor);
            }
        }
        // An empty range returns the plain int 0 instead of calling packRgb, as
        // getCircleDiscAverageColor does for the same case.
        if (numFetchedPixelsTotal == 0) {
            AppLog.INSTANCE.logDebug("ColorUtil", "getRectAverageColor() - empty rect");
            return 0;
        }
        cl[0] = cr / numFetchedPixelsTotal;
        cl[1] = cg / numFetchedPixelsTotal;
        cl[2] = cb / numFetchedPixelsTotal;
        return ColorConverter.INSTANCE.packRgb(cl[0], cl[1], cl[2]);
    }

    /**
     * Returns the average color of the sampled pixels in that circle disc area.
     */
    public final int getCircleDiscAverageColor(BitmapSurface bmp, int x, int sx, int y, int sy, int radius) {
        // Clips the square around the center to the bitmap, then averages only pixels whose
        // squared distance to (x, y) is strictly below radius squared. Example: radius 2 around
        // (5, 5) scans x and y from 3 to 8 but keeps only 9 pixels, those within one step on each
        // axis, because an offset of (2, 0) gives 4, which is not below 4.
        Intrinsics.checkNotNullParameter(bmp, "bmp");
        int[] cl = {0, 0, 0};
        int numFetchedPixelsTotal = 0;
        int cr = 0;
        int cg = 0;
        int cb = 0;
        int xleft = Math.max(0, x - radius);
        // The right and bottom limits add 1 past the radius and are cut at the last column or row,
        // so the scanned square holds the disc plus an extra column and row.
        int xright = Math.min(bmp.getWidth() - 1, (int) (x + radius + 1.0d));
        int ytop = Math.max(0, y - radius);
        int ybot = Math.min(bmp.getHeight() - 1, (int) (y + radius + 1.0d));
        for (int x2 = xleft; x2 < xright + 1; x2 += sx) {
            for (int y2 = ytop; y2 < ybot + 1; y2 += sy) {
                if ((x - x2) * (x - x2) + (y - y2) * (y - y2) < radius * radius) {
                    numFetchedPixelsTotal++;
                    int pixelColor = bmp.getPixel(x2, y2);
                    ColorConverter converter = ColorConverter.INSTANCE;
                    cr += converter.getRed(pixelColor);
                    cg += converter.getGreen(pixelColor);
                    cb += converter.getBlue(pixelColor);
                }
            }
        }
        // Radius 0, or a center far enough outside the bitmap that the clipped range is empty,
        // leaves no qualifying pixel; black is then returned after a debug log.
        if (numFetchedPixelsTotal == 0) {
            AppLog.INSTANCE.logDebug("ColorUtil", "getCircleDiscAverageColor() - empty circle");
            return ColorConverter.INSTANCE.packRgb(0, 0, 0);
        }
        cl[0] = cr / numFetchedPixelsTotal;
        cl[1] = cg / numFetchedPixelsTotal;
        cl[2] = cb / numFetchedPixelsTotal;
        return ColorConverter.INSTANCE.packRgb(cl[0], cl[1], cl[2]);
    }

    /**
     * Returns the ratio of pixels in that circle disc area that are similar to the color.
     */
    public final double getCircleDiscColorRatio(BitmapSurface bmp, int x, int sx, int y, int sy, int radius, int color, int allowedColorDist) {
        // Uses the same disc test as getCircleDiscAverageColor but counts matches instead of
        // summing channels. Steps below 1 are logged and replaced with 1 so the loops advance.
        Intrinsics.checkNotNullParameter(bmp, "bmp");
        if (sx < 1) {
            AppLog.INSTANCE.logDebugNow("ColorUtil", "getCircleDiscColorRatio: Never ever give me x-steps < 1 for a 'for', going on with x-step = 1");
            sx = 1;
        }
        if (sy < 1) {
            AppLog.INSTANCE.logDebugNow("ColorUtil", "getCircleDiscColorRatio: Never ever give me y-steps < 1 for a 'for', going on with y-step = 1");
            sy = 1;
        }
        // The reference color is split once, so each disc pixel costs one read and one channel
        // comparison.
        int colorRed = ColorConverter.INSTANCE.getRed(color);
        int colorGreen = ColorConverter.INSTANCE.getGreen(color);
        int colorBlue = ColorConverter.INSTANCE.getBlue(color);
        int sim = 0;
        int numFetchedPixelsTotal = 0;
        int xleft = Math.max(0, x - radius);
        int xright = Math.min(bmp.getWidth() - 1, (int) (x + radius + 1.0d));
        int ytop = Math.max(0, y - radius);
        int ybot = Math.min(bmp.getHeight() - 1, (int) (y + radius + 1.0d));
        for (int x2 = xleft; x2 < xright + 1; x2 += sx) {
            for (int y2 = ytop; y2 < ybot + 1; y2 += sy) {
                if ((x - x2) * (x - x2) + (y - y2) * (y - y2) < radius * radius) {
                    numFetchedPixelsTotal++;
                    if (isPixelSimilarToRgb(bmp, x2, y2, colorRed, colorGreen, colorBlue, allowedColorDist)) {
                        sim++;
                    }
                }
            }
        }
        // A disc with no qualifying pixel, such as radius 0, gives 0 / 0.0, which is NaN.
        return sim / ((double) numFetchedPixelsTotal);
    }

    /**
     * Like getCircleDiscColorRatio but uses double values and doesn't do any point scanning steps.
     */
    public final double getCircleDiscColorRatioAtDouble(BitmapSurface bmp, double x, double y, double radius, int allowedColorDist, int colorRed, int colorGreen, int colorBlue) {
        // Works with a fractional center and radius and steps by 1. The box limits are int casts,
        // which truncate toward zero, then clipped to the bitmap, while the distance test uses the
        // fractional center. Example: center (5.5, 5.5) with radius 1 scans 4 to 7 on each axis
        // but keeps only the four pixels at 5 and 6, whose squared distance is 0.5.
        Intrinsics.checkNotNullParameter(bmp, "bmp");
        // the center is reduced to float precision
        double centerX = (float) x;
        double centerY = (float) y;
        int sim = 0;
        int numFetchedPixelsTotal = 0;
        int xleft = Math.max(0, (int) (centerX - radius));
        int xright = Math.min(bmp.getWidth() - 1, (int) (centerX + radius + 1.0d));
        int ytop = Math.max(0, (int) (centerY - radius));
        int ybot = Math.min(bmp.getHeight() - 1, (int) (centerY + radius + 1.0d));
        for (int x2 = xleft; x2 < xright + 1; x2++) {
            for (int y2 = ytop; y2 < ybot + 1; y2++) {
                if ((centerX - x2) * (centerX - x2) + (centerY - y2) * (centerY - y2) < radius * radius) {
                    ++numFetchedPixelsTotal;
                    if (isPixelSimilarToRgb(bmp, x2, y2, colorRed, colorGreen, colorBlue, allowedColorDist)) {
                        ++sim;
                    }
                }
            }
        }
        return sim / ((double) numFetchedPixelsTotal);
    }

    public final double getCircleDiscColorRatioAtPoint(BitmapSurface bmp, DoublePoint point, double radius, int allowedColorDist, int colorRed, int colorGreen, int colorBlue) {
        Intrinsics.checkNotNullParameter(bmp, "bmp");
        Intrinsics.checkNotNullParameter(point, "point");
        // Unpacks the point's coordinates and delegates; the argument order here puts the allowed
        // distance before the three channels, unlike getCircleDiscColorRatio.
        return getCircleDiscColorRatioAtDouble(bmp, point.getX(), point.getY(), radius, allowedColorDist, colorRed, colorGreen, colorBlue);
    }

    /**
     * Returns if a pixel is white
     */
    public final boolean isPixelWhite(BitmapSurface screen, int x, int y, int allowedColorDist) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        // White means every channel is within allowedColorDist of 255 under the strict rule, so an
        // allowedColorDist of 10 accepts channels from 246 to 255.
        return isPixelSimilarToRgb(screen, x, y, 255, 255, 255, allowedColorDist);
    }

    /**
     * Like getCircleDiscColorRatioAtDouble but counts the ring between innerRadius and outerRadius
     * and accepts either of two colors.
     */
    public final double getRingColorRatio(BitmapSurface bmp, DoublePoint point, double innerRadius, double outerRadius, int allowedColorDist, int colorRed, int colorGreen, int colorBlue, int colorRed2, int colorGreen2, int colorBlue2) {
        // Scans the clipped square around the outer radius and counts the pixels whose squared
        // distance lies strictly between the two squared radii, so pixels exactly on either circle
        // are left out. Example: center (10, 10) with inner 1 and outer 2 keeps the offset (1, 1)
        // at 2, but not (1, 0) at 1 or (2, 0) at 4.
        Intrinsics.checkNotNullParameter(bmp, "bmp");
        Intrinsics.checkNotNullParameter(point, "point");
        // The point is reduced to float precision, as in getCircleDiscColorRatioAtDouble.
        double x = (float) point.getX();
        double y = (float) point.getY();
        int sim = 0;
        int numFetchedPixelsTotal = 0;
        int xleft = Math.max(0, (int) (x - outerRadius));
        int xright = Math.min(bmp.getWidth() - 1, (int) (x + outerRadius + 1.0d));
        int ytop = Math.max(0, (int) (y - outerRadius));
        int ybot = Math.min(bmp.getHeight() - 1, (int) (y + outerRadius + 1.0d));
        // The squared radii are computed once outside the loops, so no pixel needs a square root.
        double isqOut = outerRadius * outerRadius;
        double isqIn = innerRadius * innerRadius;
        for (int x2 = xleft; x2 < xright + 1; x2++) {
            for (int y2 = ytop; y2 < ybot + 1; y2++) {
                double sqLen = (x - x2) * (x - x2) + (y - y2) * (y - y2);
                if (sqLen < isqOut && sqLen > isqIn) {
                    ++numFetchedPixelsTotal;
                    // The second test reads the pixel again and runs only if the first color did
                    // not match; both tests use the same allowed distance.
                    if (isPixelSimilarToRgb(bmp, x2, y2, colorRed, colorGreen, colorBlue, allowedColorDist) ||
                            isPixelSimilarToRgb(bmp, x2, y2, colorRed2, colorGreen2, colorBlue2, allowedColorDist)) {
                        ++sim;
                    }
                }
            }
        }
        // An inner radius at or above the outer one leaves no pixel and gives NaN.
        return sim / ((double) numFetchedPixelsTotal);
    }

    /**
     * Steps through columns x from xStart while x < xEnd and returns the first x whose column
     * ratio from yTop to yBot is strictly below ratio. Returns null if no column qualifies,
     * including when xStart >= xEnd; a column with no samples gives NaN and is never returned.
     */
    public final Integer findFirstRowBelowRatio(BitmapSurface screen, int xStart, int xEnd, int xStep, int yTop, int yBot, int yStep, int color, int allowedColorDist, double ratio) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        for (int x = xStart; x < xEnd; x += xStep) {
            if (getColorRatioInVerticalLine(screen, x, yTop, yBot, yStep, color, allowedColorDist) < ratio) {
                return Integer.valueOf(x);
            }
        }
        return null;
    }

    /**
     * Steps through rows y from yTop while y < yBot, so yBot itself is never tested, and returns
     * the first row whose ratio between xLeft and xRight is strictly above ratio, or null.
     */
    public final Integer findFirstRowAboveRatio(BitmapSurface screen, int yTop, int yBot, int yStep, int xLeft, int xRight, int xStep, int color, int allowedColorDist, double ratio) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        for (int y = yTop; y < yBot; y += yStep) {
            if (getColorRatioInHorizontalLine(screen, y, xLeft, xRight, xStep, color, allowedColorDist) > ratio) {
                return Integer.valueOf(y);
            }
        }
        return null;
    }

    public final double getRgbRatioInVerticalLine(BitmapSurface screen, int x, int ytop, int ybot, int sy, int cr, int cg, int cb, int allowedColorDist) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        // Sets both xleft and xright to x, so each scanned row yields exactly one sample at x.
        return getRgbRatioInRect(screen, x, x, 1, ytop, ybot, sy, cr, cg, cb, allowedColorDist);
    }

    public final double getColorRatioInVerticalLine(BitmapSurface screen, int x, int ytop, int ybot, int sy, int color, int allowedColorDist) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        ColorConverter converter = ColorConverter.INSTANCE;
        // Splits color once and delegates; getBorderColorRatios and the column searches rely on
        // this method.
        return getRgbRatioInVerticalLine(screen, x, ytop, ybot, sy, converter.getRed(color), converter.getGreen(color), converter.getBlue(color), allowedColorDist);
    }

    public final double getColorRatioInVerticalLineCollecting(PixelSource screen, int x, int ytop, int ybot, int sy, int color, int allowedColorDist, List<Integer> collectIn) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        // Column version of getColorRatioInRectCollecting: collectIn receives the sampled pixels
        // in order from ytop downward.
        return getColorRatioInRectCollecting(screen, x, x, 1, ytop, ybot, sy, color, allowedColorDist, collectIn);
    }

    /**
     * Like getColorsRatioInRect() for a single column.
     *
     * @return ratio (0 to 1) of the pixels that are similar to any of the given colors.
     */
    public final double getColorsRatioInVerticalLine(BitmapSurface screen, int x, int ytop, int ybot, int sy, int[] colors, int allowedColorDist) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        Intrinsics.checkNotNullParameter(colors, "colors");
        // Single-column case of getColorsRatioInRect.
        return getColorsRatioInRect(screen, x, x, 1, ytop, ybot, sy, colors, allowedColorDist);
    }

    public final double getColorsRatioInHorizontalLine(BitmapSurface screen, int y, int xleft, int xright, int sx, int[] colors, int allowedColorDist) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        Intrinsics.checkNotNullParameter(colors, "colors");
        // Row version; a pixel counts once even if it matches several colors, so the result stays
        // between 0 and 1 unless no pixel was sampled.
        return getColorsRatioInRect(screen, xleft, xright, sx, y, y, 1, colors, allowedColorDist);
    }

    /**
     * Like getRgbRatioInRect() but accepts several possible colors.
     *
     * @return ratio (0 to 1) of the pixels that are similar to any of the given colors.
     */
    public final double getColorsRatioInRect(BitmapSurface screen, int xleft, int xright, int sx, int ytop, int ybot, int sy, int[] colors, int allowedColorDist) {
        // Each sample goes through isPixelSimilarToAnyColor, which stops at the first matching
        // color, so the count never exceeds the number of samples. An empty colors array gives 0
        // for any non-empty range, and an empty range gives NaN.
        Intrinsics.checkNotNullParameter(screen, "screen");
        Intrinsics.checkNotNullParameter(colors, "colors");
        int numFetchedPixelsTotal = 0;
        int loop = 0;
        int y = ytop;
        while (y <= ybot) {
            int x = xleft;
            while (x <= xright) {
                numFetchedPixelsTotal++;
                if (isPixelSimilarToAnyColor(screen, x, y, colors, allowedColorDist)) {
                    loop++;
                }
                x += sx;
            }
            y += sy;
        }
        return loop / ((double) numFetchedPixelsTotal);
    }

    /**
     * Scans columns and returns the x at which a run of columns with a ratio above the given one
     * spans at least minRunLength pixels; within a run xStepInRun is used as step.
     */
    public final Integer findColumnRunAboveRatio(BitmapSurface screen, int minRunLength, int xStart, int xEnd, int xStep, int xStepInRun, int yTop, int yBot, int yStep, int color, int allowedColorDist, double ratio) {
        // The loop step is chosen after each column from the updated inRun flag, so sampling
        // becomes fine as soon as a run starts and coarse again after a failing column. Example:
        // minRunLength 5, xStep 4, xStepInRun 1, column 8 is the first to pass and 9 to 12 pass as
        // well; at 12, 12 - 8 = 4 reaches 5 - 1, so 12 is returned.
        Intrinsics.checkNotNullParameter(screen, "screen");
        boolean inRun = false;
        int runStart = -1;
        for (int x = xStart; x < xEnd; x += inRun ? xStepInRun : xStep) {
            if (getColorRatioInVerticalLine(screen, x, yTop, yBot, yStep, color, allowedColorDist) > ratio) {
                if (!inRun) {
                    runStart = x;
                    inRun = true;
                }
                // The run is measured as the pixel span from runStart, not as the number of tested
                // columns; a minRunLength of 1 or less returns the first passing column.
                if (x - runStart >= minRunLength - 1) {
                    return Integer.valueOf(x);
                }
            } else {
                // Any failing column ends the run, so the next passing column starts a new one.
                inRun = false;
                runStart = -1;
            }
        }
        // Reaching xEnd returns null, even in the middle of a run.
        return null;
    }

    /**
     * Tests whether any channel exceeds the smallest channel by more than allowedColorSpread; for
     * a spread of 0 or more this is false for grays. Example: (200, 100, 100) with 50 gives 100 >
     * 50 and returns true, while (120, 110, 100) with 50 returns false.
     */
    public final boolean isColorSpreadAbove(int r, int g, int b, int allowedColorSpread) {
        int min = Math.min(r, Math.min(g, b));
        return r - min > allowedColorSpread ||
                g - min > allowedColorSpread ||
                b - min > allowedColorSpread;
    }

    /**
     * Returns the manhattan distance between the two colors.
     */
    public final int colorDistance(int c1, int c2) {
        // Example: (10, 20, 30) and (13, 18, 30) give 3 + 2 + 0 = 5.
        ColorConverter converter = ColorConverter.INSTANCE;
        return manhattanDistance(
                converter.getRed(c1), converter.getGreen(c1), converter.getBlue(c1),
                converter.getRed(c2), converter.getGreen(c2), converter.getBlue(c2)
        );
    }

    /**
     * Heuristic distance, way off from euclid distance.
     *
     * @return |r1-r2| + |g1-g2| + |b1-b2|
     */
    public final int manhattanDistance(int r1, int g1, int b1, int r2, int g2, int b2) {
        // For channels from 0 to 255 the result lies between 0 and 765.
        return Math.abs(r1 - r2) + Math.abs(g1 - g2) + Math.abs(b1 - b2);
    }

    /**
     * Returns true at the first entry whose channels all differ by less than allowedColorDist, and
     * false for an empty list; each entry is unboxed and split inside the loop.
     */
    public final boolean isColorInPalette(int r, int g, int b, List<Integer> possibleColors, int allowedColorDist) {
        Intrinsics.checkNotNullParameter(possibleColors, "possibleColors");
        for (Number element : possibleColors) {
            int possibleColor = element.intValue();
            ColorConverter converter = ColorConverter.INSTANCE;
            if (isSimilarColor(r, g, b, converter.getRed(possibleColor), converter.getGreen(possibleColor), converter.getBlue(possibleColor), allowedColorDist)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the two colors closest to the given RGB color.
     *
     * @return {best index, best distance, second best index, second best distance}, or an empty
     * array if no colors were given.
     */
    public final int[] findTwoClosestColors(int r, int g, int b, int... colors) {
        // Rates every entry by Manhattan distance through colorDistanceToRgb. A distance equal to
        // or below the best takes its place and moves the old best to second place; otherwise it
        // replaces the second when there is none yet or it is not worse. Ties therefore go to the
        // later index. Example: distances 10, 5 and 7 give best index 1 at 5 and second index 2 at
        // 7.
        Intrinsics.checkNotNullParameter(colors, "colors");
        if (colors.length == 0) {
            return new int[0];
        }
        int[] dists = new int[colors.length];
        // -1 marks an empty slot; distances are never negative, so the < 0 checks only hit
        // unfilled slots. With one color the result is {0, d, -1, -1}.
        int bestDist = -1;
        int secondBestDist = -1;
        int bestId = -1;
        int secondBestId = -1;
        int i = 0;
        for (int length = colors.length; i < length; i++) {
            int thiz = i;
            int dist = INSTANCE.colorDistanceToRgb(r, g, b, colors[thiz]);
            dists[thiz] = dist;
            if (bestDist < 0) {
                bestId = thiz;
                bestDist = dist;
            } else if (dist <= bestDist) {
                secondBestId = bestId;
                secondBestDist = bestDist;
                bestId = thiz;
                bestDist = dist;
            } else if (secondBestDist < 0 || dist <= secondBestDist) {
                secondBestId = thiz;
                secondBestDist = dist;
            }
        }
        // The distance text is built only when logging is enabled, so the string work is skipped
        // otherwise; dists feeds only this log.
        if (AppLog.INSTANCE.shouldLog()) {
            String str = "";
            for (int j = 0; j < dists.length; j++) {
                str = str + dists[j] + " ";
            }
            AppLog appLog = AppLog.INSTANCE;
            String message = "Color diffs: " + str.trim();
            appLog.logVerbose("ColorUtil", message);
        }
        return new int[]{bestId, bestDist, secondBestId, secondBestDist};
    }

    /**
     * Like findTwoClosestColors, but first scales the color and each of the colors so that their
     * brightest component becomes 255. The colors array is overwritten with the scaled colors.
     *
     * @return {best index, best distance, second best index, second best distance}
     */
    public final int[] findClosestNormalized(int color, int... colors) {
        // Scales the target by 255 over its largest channel and truncates the results. Example:
        // (100, 50, 0) has largest channel 100 and factor 2.55, and becomes (255, 127, 0), because
        // 127.5 truncates to 127. Colors that differ mainly in brightness thus land close together
        // before distances are compared.
        Intrinsics.checkNotNullParameter(colors, "colors");
        int r = ColorConverter.INSTANCE.getRed(color);
        int g = ColorConverter.INSTANCE.getGreen(color);
        int b = ColorConverter.INSTANCE.getBlue(color);
        int darkest = Math.max(r, Math.max(g, b));
        // A black target, whose largest channel is 0, skips all scaling, so neither the target nor
        // the palette changes and the raw distances are compared.
        if (darkest > 0) {
            float mod = 255.0f / darkest;
            r = (int) (r * mod);
            g = (int) (g * mod);
            b = (int) (b * mod);
            int i = 0;
            for (int length = colors.length; i < length; i++) {
                int thiz = i;
                int pr = ColorConverter.INSTANCE.getRed(colors[thiz]);
                int pg = ColorConverter.INSTANCE.getGreen(colors[thiz]);
                int pb = ColorConverter.INSTANCE.getBlue(colors[thiz]);
                // Each palette entry uses its own factor: (0, 0, 128) gets 255 / 128 and becomes
                // (0, 0, 255).
                float mod2 = 255.0f / Math.max(pr, Math.max(pg, pb));
                colors[thiz] = ColorConverter.INSTANCE.packRgb((int) (pr * mod2), (int) (pg * mod2), (int) (pb * mod2));
            }
        }
        // A copy of the scaled array is handed on, so the indices in the result refer to positions
        // in colors.
        return findTwoClosestColors(r, g, b, Arrays.copyOf(colors, colors.length));
    }

    public final String toRgbTuple(int color) {
        // Prints only the three channels in decimal, for example (255,128,0).
        return "(" + ColorConverter.INSTANCE.getRed(color) + "," + ColorConverter.INSTANCE.getGreen(color) + "," + ColorConverter.INSTANCE.getBlue(color) + ")";
    }

    public final String toHexString(int color) {
        // Keeps only the low 24 bits, writes them in base 16 padded to six digits and upper-cases
        // them: 255 gives 0000FF, so the result is #0000FF.
        String stripped = StringsKt.padStart(Integer.toString(color & 16777215, CharsKt.checkRadix(16)), 6, '0');
        String upperCase = stripped.toUpperCase(Locale.ROOT);
        return "#" + upperCase;
    }

    /**
     * Heuristic distance
     *
     * @return the largest of the r, g and b differences
     */
    public final int chebyshevDistance(int r1, int g1, int b1, int r2, int g2, int b2) {
        // Example: (10, 20, 30) and (13, 18, 40) give differences 3, 2 and 10, so 10 is returned.
        // isSimilarColor accepts two colors exactly when this distance is below allowedColorDist.
        int maxDiff = Math.abs(r1 - r2);
        int temp = Math.abs(g1 - g2);
        if (temp > maxDiff) {
            maxDiff = temp;
        }
        int temp2 = Math.abs(b1 - b2);
        if (temp2 > maxDiff) {
            return temp2;
        }
        return maxDiff;
    }

    /**
     * Returns the manhattan distance between the RGB values and the color.
     */
    public final int colorDistanceToRgb(int r, int g, int b, int color) {
        ColorConverter converter = ColorConverter.INSTANCE;
        // findTwoClosestColors uses this to rate each palette entry against an already split
        // color.
        return manhattanDistance(r, g, b, converter.getRed(color), converter.getGreen(color), converter.getBlue(color));
    }

    /**
     * Maps ratio (0 to 1) to a red-to-green color.
     */
    public final int percentToColor(double ratio) {
        // Uses the range 0 to 1 with the bright palette: 0 gives (255, 52, 52) and 1 gives (0,
        // 255, 0).
        return percentToColorRange(ratio, 0.0, 1.0, true);
    }

    /**
     * Maps value within [min, max] to a red-to-green color. If bright, low values get a blue tint,
     * otherwise the colors are darkened.
     */
    public final int percentToColorRange(double value, double min, double max, boolean bright) {
        // Clamps value into [min, max] and rescales it to 0..1, so min must be below max. Up to
        // 0.5, red stays at 255 while green rises; above 0.5, green stays at 255 while red falls,
        // so 0.5 gives red and green both at 255.
        double ratio = (Math.min(max, Math.max(min, value)) - min) / (max - min);
        double red;
        double green;
        if (ratio > 0.5) {
            // Example: ratio 0.75 gives red (1 - 0.75) * 510 = 127.5 and green 255; the bright
            // branch then packs (127, 255, 0).
            red = (1.0 - ratio) * 510.0;
            green = 255.0;
        } else {
            green = 510.0 * ratio;
            red = 255.0;
        }
        int color;
        if (bright) {
            if (ratio > 0.4) {
                color = ColorConverter.INSTANCE.packArgb(255, (int) red, (int) green, 0);
            } else {
                // At 0.4 or below, blue grows as the ratio falls, and green is lifted by blue in
                // proportion to how far green is from 255. Example: ratio 0.25 gives green 127.5
                // and blue 19.5, so green becomes 127.5 + 0.5 * 19.5 = 137.25, which packs as
                // (255, 137, 19).
                double blue = (0.4 - ratio) * 130.0;
                color = ColorConverter.INSTANCE.packArgb(255, (int) red, (int) (green + (1.0 - green / 255.0) * blue), (int) blue);
            }
        } else if (ratio > 0.3) {
            // Dark palette above 0.3: red and green are both scaled by 0.7 and blue stays 0.
            color = ColorConverter.INSTANCE.packArgb(255, (int) (red * 0.7), (int) (green * 0.7), 0);
        } else {
            // At 0.3 or below, the scale is 0.85 minus half the ratio, so ratio 0 gives red 255 *
            // 0.85 = 216.75, packed as 216.
            double shade = 0.85 - ratio / 2;
            color = ColorConverter.INSTANCE.packArgb(255, (int) (red * shade), (int) (green * shade), 0);
        }
        return color;
    }

    public final int percentToColor(double ratio, boolean bright) {
        return percentToColorRange(ratio, 0.0, 1.0, bright);
    }

    public final String ratioToHexColor(double ratio) {
        return percentToHexRange(ratio, 0.0, 1.0, true);
    }

    public final String percentToHexRange(double value, double min, double max, boolean bright) {
        // Maps the value with percentToColorRange and formats the result through toHexString as a
        // # followed by six upper-case hex digits.
        return toHexString(percentToColorRange(value, min, max, bright));
    }

    /**
     * Grows a box from the start point until all four edges lie on the color.
     *
     * @return {left, top, right, bottom}, or all -1 if the box leaves the allowed space.
     */
    public final int[] getColoredBoundingBox(BitmapSurface screen, int xStart, int yStart, int xStep, int yStep, int color, int allowedColorDist, int spaceToRun) {
        // Starts from the 3 by 3 box around the start point and alternates two phases. First the
        // right column and then the left column move outward by the step until every pixel of that
        // column between the current top and bottom matches. Then the bottom and top rows do the
        // same for the pixels strictly between the columns. Any edge passing the spaceToRun limits
        // returns the failed array.
        Intrinsics.checkNotNullParameter(screen, "screen");
        int[] failed = {-1, -1, -1, -1};
        // If either step is below 1, both steps are set to 1, including one that was valid.
        if (xStep < 1 || yStep < 1) {
            AppLog.INSTANCE.logDebugNow("ColorUtil", "getColoredBoundingBox: Never ever give me steps < 1 for a 'for', going on with x-,y-step = 1, wrong steps: " + xStep + " " + yStep);
            xStep = 1;
            yStep = 1;
        }
        // The limits lie spaceToRun pixels on each side of the start and are cut to the bitmap:
        // start x 5 with spaceToRun 20 on a bitmap 100 wide gives xMin 0 and xMax 25.
        int yMin = Math.max(0, yStart - spaceToRun);
        int yMax = Math.min(screen.getHeight() - 1, yStart + spaceToRun);
        int xMin = Math.max(0, xStart - spaceToRun);
        int xMax = Math.min(screen.getWidth() - 1, xStart + spaceToRun);
        // The edges begin one pixel outside the start point and only move outward, so the start
        // pixel itself is never tested.
        int currXRight = xStart + 1;
        int currYTop = yStart - 1;
        int currYBot = yStart + 1;
        int currXLeft = xStart - 1;
        boolean heightDidntChange;
        do {
            boolean widthDidntChange = true;
            int halfHeight;
            rightColumn:
            while (true) {
                // Pixels are checked in pairs from the top and bottom ends toward the middle: top
                // 9 and bottom 11 give halfHeight 1, so v 0 tests rows 9 and 11 and v 1 tests row
                // 10. Reaching v == halfHeight with every pair matching accepts the column.
                halfHeight = (currYBot - currYTop) / 2;
                if (halfHeight < 0) {
                    break;
                }
                // A mismatch ends the for loop early, and the column then moves outward by xStep.
                for (int v = 0; isPixelSimilarToColor(screen, currXRight, currYTop + v, color, allowedColorDist) && isPixelSimilarToColor(screen, currXRight, currYBot - v, color, allowedColorDist); v++) {
                    if (v == halfHeight) {
                        break rightColumn;
                    }
                }
                currXRight += xStep;
                if (currXRight > xMax) {
                    return failed;
                }
                widthDidntChange = false;
            }
            leftColumn:
            while (halfHeight >= 0) {
                for (int v2 = 0; isPixelSimilarToColor(screen, currXLeft, currYTop + v2, color, allowedColorDist) && isPixelSimilarToColor(screen, currXLeft, currYBot - v2, color, allowedColorDist); v2++) {
                    if (v2 == halfHeight) {
                        break leftColumn;
                    }
                }
                currXLeft -= xStep;
                if (currXLeft < xMin) {
                    return failed;
                }
                widthDidntChange = false;
            }
            // If neither column moved in this pass, the box is returned at once, without testing
            // the top and bottom rows in this pass.
            if (widthDidntChange) {
                return new int[]{currXLeft, currYTop, currXRight, currYBot};
            }
            heightDidntChange = true;
            int halfWidth;
            bottomRow:
            while (true) {
                // Rows test only the pixels strictly between the two columns, starting at h 1 from
                // both ends: left 9 and right 11 give halfWidth 1 and test only x 10. The corner
                // pixels are covered by the column tests.
                halfWidth = (currXRight - currXLeft) / 2;
                if (1 > halfWidth) {
                    break;
                }
                for (int h = 1; isPixelSimilarToColor(screen, currXLeft + h, currYBot, color, allowedColorDist) && isPixelSimilarToColor(screen, currXRight - h, currYBot, color, allowedColorDist); h++) {
                    if (h == halfWidth) {
                        break bottomRow;
                    }
                }
                currYBot += yStep;
                if (currYBot > yMax) {
                    return failed;
                }
                heightDidntChange = false;
            }
            topRow:
            while (1 <= halfWidth) {
                for (int h2 = 1; isPixelSimilarToColor(screen, currXLeft + h2, currYTop, color, allowedColorDist) && isPixelSimilarToColor(screen, currXRight - h2, currYTop, color, allowedColorDist); h2++) {
                    if (h2 == halfWidth) {
                        break topRow;
                    }
                }
                currYTop -= yStep;
                if (currYTop < yMin) {
                    return failed;
                }
                heightDidntChange = false;
            }
        } while (!heightDidntChange);
        // The rows did not move in this pass, so the columns accepted earlier in it still span the
        // same top and bottom, and all four edges match the color.
        return new int[]{currXLeft, currYTop, currXRight, currYBot};
    }

    /**
     * Splits both packed colors and applies the strict per-channel rule of isSimilarColor;
     * swapping c1 and c2 gives the same answer.
     */
    public final boolean isColorSimilar(int c1, int c2, int allowedColorDist) {
        ColorConverter converter = ColorConverter.INSTANCE;
        return isSimilarColor(converter.getRed(c1), converter.getGreen(c1), converter.getBlue(c1), converter.getRed(c2), converter.getGreen(c2), converter.getBlue(c2), allowedColorDist);
    }

    /**
     * The factor clamp is the smallest ratio channel / delta, and each channel becomes channel -
     * delta * clamp, which moves color along the line through targetColor and color. Example:
     * color (100, 100, 100) and target (200, 150, 100) give deltas 100, 50 and 0, ratios 1, 2 and
     * infinity, clamp 1 and the result (0, 50, 100).
     */
    public final int clampColorTowards(int color, int targetColor) {
        ColorConverter converter = ColorConverter.INSTANCE;
        int r = converter.getRed(color);
        int g = converter.getGreen(color);
        int b = converter.getBlue(color);
        int tr = converter.getRed(targetColor);
        int tg = converter.getGreen(targetColor);
        int tb = converter.getBlue(targetColor);
        int deltaR = tr - r;
        int deltaG = tg - g;
        int deltaB = tb - b;
        // Equal colors are returned unchanged; past this check at least one delta is nonzero, so
        // at least one ratio is finite.
        if (deltaR == 0 && deltaG == 0 && deltaB == 0) {
            return color;
        }
        // A zero delta yields positive infinity, so that channel never sets the factor and keeps
        // its value, since 0 times a finite clamp is 0.
        double clamp = Math.min(Math.min(deltaR == 0 ? Double.POSITIVE_INFINITY : (double) r / deltaR, deltaG == 0 ? Double.POSITIVE_INFINITY : (double) g / deltaG), deltaB == 0 ? Double.POSITIVE_INFINITY : (double) b / deltaB);
        // The new channels are rounded to the nearest int rather than truncated.
        int r2 = MathKt.roundToInt(r - (deltaR * clamp));
        return ColorConverter.INSTANCE.packRgb(r2, MathKt.roundToInt(g - (deltaG * clamp)), MathKt.roundToInt(b - (deltaB * clamp)));
    }

    /**
     * Treats a and b as the ends of a segment in RGB space and tests whether c lies within
     * allowedColorDist of the part from a to a + allowedRatio * (b - a). Equal ends fall back to a
     * plain similarity test, which also keeps dot2 from being 0.
     */
    public final boolean isColorNearSegment(int c, int a, int b, int allowedColorDist, double allowedRatio) {
        if (a == b) {
            return isColorSimilar(c, a, allowedColorDist);
        }
        ColorConverter converter = ColorConverter.INSTANCE;
        int ar = converter.getRed(a);
        int ag = converter.getGreen(a);
        int ab = converter.getBlue(a);
        int dr = converter.getRed(b) - ar;
        int dg = converter.getGreen(b) - ag;
        int db = converter.getBlue(b) - ab;
        // dot2 is the squared length of the direction b - a; isColorNearLine divides by it to turn
        // the projection into a fraction of that direction.
        double dot2 = dr * dr + dg * dg + db * db;
        // The far end passed on is a + (b - a) * allowedRatio, with each channel truncated toward
        // zero; an allowedRatio of 1 makes it b itself.
        return isColorNearLine(c, allowedColorDist, allowedRatio, dot2, ar, ag, ab, dr, dg, db, ar + ((int) (dr * allowedRatio)), ag + ((int) (dg * allowedRatio)), ab + ((int) (db * allowedRatio)));
    }

    public final boolean isColorNearLine(int c, int allowedColorDist, double allowedRatio, double dot2, int ar, int ag, int ab, int dr, int dg, int db, int b_r, int b_g, int b_b) {
        ColorConverter converter = ColorConverter.INSTANCE;
        int c_r = converter.getRed(c);
        int c_g = converter.getGreen(c);
        int c_b = converter.getBlue(c);
        int dt_r = c_r - ar;
        int dt_g = c_g - ag;
        int dt_b = c_b - ab;
        // v is the projection of c - a onto the direction, as a fraction of its length: 0 at a and
        // 1 at a + d.
        double v = ((dr * dt_r) + (dg * dt_g) + (db * dt_b)) / dot2;
        if (v < 0.0d) {
            // Before the start of the segment, c is compared with a itself.
            return isSimilarColor(c_r, c_g, c_b, ar, ag, ab, allowedColorDist);
        } else if (v > allowedRatio) {
            // Beyond allowedRatio, c is compared with the far end given as b_r, b_g and b_b.
            return isSimilarColor(c_r, c_g, c_b, b_r, b_g, b_b, allowedColorDist);
        } else {
            // Within the segment, each channel of the offset from the projected point a + d * v
            // must stay strictly below allowedColorDist. Example: a (0, 0, 0), d (100, 0, 0), c
            // (50, 5, 0) and distance 10 give v 0.5 and offsets 0, 5 and 0, so the result is true.
            return Math.abs(dt_r - (dr * v)) < ((double) allowedColorDist) && Math.abs(dt_g - (dg * v)) < ((double) allowedColorDist) && Math.abs(dt_b - (db * v)) < ((double) allowedColorDist);
        }
    }

    public final boolean isColorNearBlend(int c, int c1, int c2, double blend, int allowedColorDist) {
        ColorConverter converter = ColorConverter.INSTANCE;
        // Splits c and delegates, so c is mixed with c1 and the mix is compared with c2.
        return isBlendedColorSimilar(converter.getRed(c), converter.getGreen(c), converter.getBlue(c), c1, c2, blend, allowedColorDist);
    }

    public final boolean isBlendedColorSimilar(int r, int g, int b, int c1, int c2, double blend, int allowedColorDist) {
        ColorConverter converter = ColorConverter.INSTANCE;
        // Each channel is mixed as c1 times blend plus the given channel times 1 - blend, rounded
        // by adding 0.5 before truncating, and the mix is compared with c2. Example: c1 red 200, r
        // 100 and blend 0.25 give 50 + 75 + 0.5 = 125.5, which becomes 125.
        return isRgbSimilarTo((int) ((converter.getRed(c1) * blend) + (r * (1.0d - blend)) + 0.5d), (int) ((converter.getGreen(c1) * blend) + (g * (1.0d - blend)) + 0.5d), (int) ((converter.getBlue(c1) * blend) + (b * (1.0d - blend)) + 0.5d), c2, allowedColorDist);
    }

    /**
     * Scans the search rect upwards for a text line: skips rows whose ratio of the color is above
     * accuracy, takes the bottom where two consecutive rows fall below it and then looks for two
     * consecutive rows above it again, starting about one line height higher.
     *
     * @return the found bounds, or the search rect's bottom and top if none was found
     */
    public final LineBounds findTextLine(BitmapSurface screen, Rect2 searchRect, double guf, int height, int color, int colorSimilarDist, double accuracy, boolean showDebugOnError) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        Intrinsics.checkNotNullParameter(searchRect, "searchRect");
        int yTop = searchRect.getTop();
        int foundY = searchRect.getBottom();
        int xLeft = searchRect.getLeft();
        int xRight = searchRect.getRight();
        // scanSY is passed as the horizontal sampling step of the coarse row scans and grows with
        // the expected line height: height 20 and guf 1 give (int) 6.06 + 1 = 7, so every seventh
        // pixel of a row is sampled.
        int scanSY = (int) ((height / 3.3d) * guf) + 1;
        // First phase: moves up from the search bottom until a row passes accuracy at the coarse
        // step and then, checked only after that, at full resolution; rows below accuracy are
        // skipped.
        while (true) {
            if (foundY <= yTop) {
                foundY = -1;
                break;
            }
            if (getColorRatioInHorizontalLine(screen, foundY, xLeft, xRight, scanSY, color, colorSimilarDist) > accuracy && getColorRatioInHorizontalLine(screen, foundY, xLeft, xRight, 1, color, colorSimilarDist) > accuracy) {
                break;
            }
            foundY--;
        }
        // Reaching yTop without such a row sets foundY to yTop, so the next loop does not run and
        // the fallback bounds are returned.
        if (foundY == -1) {
            foundY = yTop;
        }
        int tbFoundY = -1;
        int numScansNotFulfilled = 0;
        // Second phase: continues upward, counting rows below accuracy, while any passing row
        // resets the count. On the second consecutive row below accuracy, foundY + 2 is the last
        // passing row under them and becomes the bottom. Example: rows 50 and 49 pass and rows 48
        // and 47 fail, so the bottom is 49.
        while (tbFoundY == -1 && foundY > yTop) {
            if (getColorRatioInHorizontalLine(screen, foundY, xLeft, xRight, scanSY, color, colorSimilarDist) < accuracy) {
                numScansNotFulfilled++;
                if (numScansNotFulfilled > 1) {
                    tbFoundY = foundY + 2;
                }
            } else {
                numScansNotFulfilled = 0;
            }
            foundY--;
        }
        if (tbFoundY == -1) {
            if (showDebugOnError) {
                AppLog.INSTANCE.logError("ColorUtil", "findTextLine() failed to find bot");
            }
            // The fallback spans the whole search rect; findTextLines detects it by its top being
            // equal to the rect's top.
            return new LineBounds(searchRect.getBottom(), searchRect.getTop());
        }
        // Third phase starts one line height, height times guf, above the bottom: bottom 49 with
        // height 20 and guf 1 starts at row 29.
        int foundY2 = tbFoundY - (int) (height * guf);
        int numScansNotFulfilled2 = 0;
        // Moves up counting rows above accuracy; from the second consecutive one on, a
        // full-resolution check must also pass, and then the row below it, foundY2 + 1, becomes
        // the top. A failed full check keeps the count, so the next passing row is checked again.
        while (foundY2 > yTop) {
            if (getColorRatioInHorizontalLine(screen, foundY2, xLeft, xRight, scanSY, color, colorSimilarDist) > accuracy) {
                numScansNotFulfilled2++;
                if (numScansNotFulfilled2 > 1 && getColorRatioInHorizontalLine(screen, foundY2, xLeft, xRight, 1, color, colorSimilarDist) > accuracy) {
                    return new LineBounds(tbFoundY, foundY2 + 1);
                }
            } else {
                numScansNotFulfilled2 = 0;
            }
            foundY2--;
        }
        if (showDebugOnError) {
            AppLog.INSTANCE.logError("ColorUtil", "findTextLine() failed to find top");
        }
        return new LineBounds(searchRect.getBottom(), searchRect.getTop());
    }

    /**
     * Scans the search rect upwards for a line of colored text: skips rows whose ratio of the color
     * is below selcAccu, takes the bottom where two consecutive rows exceed it and then looks for
     * two consecutive rows below it again, starting about one line height higher.
     *
     * @param searchRect       Area where the line is expected
     * @param showDebugOnError log error if line wasn't found
     * @return the found bounds, or the search rect's bottom and top if none was found
     */
    public final LineBounds findColoredTextLine(BitmapSurface screen, Rect2 searchRect, double guf, int height, int color, int colorSimilarDist, double selcAccu, boolean showDebugOnError) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        Intrinsics.checkNotNullParameter(searchRect, "searchRect");
        int yTop = searchRect.getTop();
        int foundY = searchRect.getBottom();
        int xLeft = searchRect.getLeft();
        int xRight = searchRect.getRight();
        // This mirrors findTextLine with the comparisons reversed: rows above selcAccu hold the
        // color. The step does not depend on height, so guf 1.0 gives (int) 3.0 + 1 = 4.
        int scanSY = (int) (3.0d * guf) + 1;
        while (true) {
            if (foundY <= yTop) {
                foundY = -1;
                break;
            }
            // First phase stops at the first row whose ratio is below selcAccu at the coarse step
            // and then, checked only after that, at step 1.
            if (getColorRatioInHorizontalLine(screen, foundY, xLeft, xRight, scanSY, color, colorSimilarDist) < selcAccu && getColorRatioInHorizontalLine(screen, foundY, xLeft, xRight, 1, color, colorSimilarDist) < selcAccu) {
                break;
            }
            foundY--;
        }
        if (foundY == -1) {
            foundY = yTop;
        }
        int tbFoundY = -1;
        int numScansNotFulfilled = 0;
        while (tbFoundY == -1 && foundY > yTop) {
            if (getColorRatioInHorizontalLine(screen, foundY, xLeft, xRight, scanSY, color, colorSimilarDist) > selcAccu) {
                numScansNotFulfilled++;
                if (numScansNotFulfilled > 1) {
                    // As in findTextLine, this is the last row below selcAccu under the colored
                    // rows.
                    tbFoundY = foundY + 2;
                }
            } else {
                numScansNotFulfilled = 0;
            }
            foundY--;
        }
        if (tbFoundY == -1) {
            if (showDebugOnError) {
                AppLog.INSTANCE.logError("ColorUtil", "findColoredTextLine() failed to find bot");
            }
            return new LineBounds(searchRect.getBottom(), searchRect.getTop());
        }
        // The top search again starts height times guf above the found bottom, so this method also
        // depends on height even though its scan step does not.
        int foundY2 = tbFoundY - (int) (height * guf);
        int numScansNotFulfilled2 = 0;
        while (foundY2 > yTop) {
            // Rows below selcAccu are counted here; with two in a row and a passing
            // full-resolution check on the second, the top becomes foundY2 + 1.
            if (getColorRatioInHorizontalLine(screen, foundY2, xLeft, xRight, scanSY, color, colorSimilarDist) < selcAccu) {
                numScansNotFulfilled2++;
                if (numScansNotFulfilled2 > 1 && getColorRatioInHorizontalLine(screen, foundY2, xLeft, xRight, 1, color, colorSimilarDist) < selcAccu) {
                    return new LineBounds(tbFoundY, foundY2 + 1);
                }
            } else {
                numScansNotFulfilled2 = 0;
            }
            foundY2--;
        }
        if (showDebugOnError) {
            AppLog.INSTANCE.logError("ColorUtil", "findColoredTextLine() failed to find top");
        }
        return new LineBounds(searchRect.getBottom(), searchRect.getTop());
    }

    /**
     * Collects up to maxCount lines from the bottom of searchRect upward, each search starting
     * just above the previous line's top. Every call uses accuracy 0.95 through the defaults
     * helper and logs no errors.
     */
    public final List<LineBounds> findTextLines(BitmapSurface screen, Rect2 searchRect, int maxCount, double guf, int height, int color, int colorSimilarDist) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        Intrinsics.checkNotNullParameter(searchRect, "searchRect");
        AppLog.INSTANCE.currentTime();
        List list = new ArrayList();
        MutableRect currentArea = searchRect.toMutable();
        for (int i = 0; i < maxCount; i++) {
            LineBounds line = findTextLine$default(this, screen, currentArea, guf, height, color, colorSimilarDist, 0.0d, false, 64, null);
            // A top equal to the rect's top means either the fallback bounds or a line reaching
            // the rect's top; both end the search without adding that line.
            if (line.getTop() == searchRect.getTop()) {
                break;
            }
            list.add(line);
            // The gap is guf rounded to an int: guf 1 gives (int) 1.5 = 1, so a line with top 120
            // moves the next bottom to 119.
            currentArea.setBottom(line.getTop() - ((int) ((1.0d * guf) + 0.5d)));
            // Stops once no rows are left above the original top.
            if (currentArea.getBottom() < searchRect.getTop()) {
                break;
            }
        }
        return list;
    }

    public static /* synthetic */ LineBounds findTextLine$default(ColorUtil colorUtil, BitmapSurface screen, Rect2 searchRect, double guf, int height, int color, int colorSimilarDist, double accuracy, boolean showDebugOnError, int mask, Object marker) {
        // Bit 64 of mask replaces accuracy with 0.95 and bit 128 forces showDebugOnError to true.
        // findTextLines passes 64, so its accuracy argument of 0.0 is replaced and
        // showDebugOnError stays false.
        return colorUtil.findTextLine(screen, searchRect, guf, height, color, colorSimilarDist, (mask & 64) != 0 ? 0.95d : accuracy, (mask & 128) != 0 ? true : showDebugOnError);
    }

    public static /* synthetic */ LineBounds findColoredTextLine$default(ColorUtil colorUtil, BitmapSurface screen, Rect2 searchRect, double guf, int height, int color, int colorSimilarDist, double selcAccu, boolean showDebugOnError, int mask, Object marker) {
        // Bit 64 of mask selects a selcAccu of 0.05 and bit 128 forces error logging on.
        return colorUtil.findColoredTextLine(screen, searchRect, guf, height, color, colorSimilarDist, (mask & 64) != 0 ? 0.05d : selcAccu, (mask & 128) != 0 ? true : showDebugOnError);
    }

    public final double getLuminance(int color) {
        // Weights red, green and blue by 0.299, 0.587 and 0.114 and divides by 255, so channels
        // from 0 to 255 map to 0 to 1: white gives 1.0 and pure green gives 0.587.
        return ((ColorConverter.INSTANCE.getRed(color) * 299.0d) + (ColorConverter.INSTANCE.getGreen(color) * 587.0d) + (ColorConverter.INSTANCE.getBlue(color) * 114.0d)) / (255 * 1000.0d);
    }

    public final double sumOfPair(Pair<Double, Double> pair) {
        Intrinsics.checkNotNullParameter(pair, "<this>");
        // Unboxes both halves and adds them; a NaN in either half gives NaN, as the two-color
        // ratio methods produce for empty ranges.
        return ((Number) pair.getFirst()).doubleValue() + ((Number) pair.getSecond()).doubleValue();
    }
}
