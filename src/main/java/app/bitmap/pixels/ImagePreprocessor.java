/*
 * Samples and rewrites the pixels of BitmapSurface images for text and colour detection, all
 * through the singleton INSTANCE. Counting methods walk a grid of every step-th column and row,
 * test each sampled pixel against colour or channel rules, and return plain int arrays; CatchColor
 * reads the 514-slot array built by countNoBlueColorsAdvanced. Most filter methods reject
 * thresholds outside 0..255, call snapshot(), rewrite every pixel in place (mostly to pure black
 * or pure white), then call restore() and log the elapsed time under tag. Two merge variants
 * combine several same-sized surfaces into the first surface or a copy of it. Scaling helpers
 * enlarge short bitmaps in place and report the factor used.
 */
package app.bitmap.pixels;

import app.util.AppLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.ranges.IntRange;

public final class ImagePreprocessor {

   /**
    * Sole instance, since the constructor is private; the two wrapper filters call back through
    * it.
    */
   public static final ImagePreprocessor INSTANCE = new ImagePreprocessor();

   /**
    * Log tag for every timing line written here, set once in the static block from the Kotlin
    * class's simple name; checkNotNull throws if that name is null.
    */
   private static final String tag;

   static {
      String name = Reflection.getOrCreateKotlinClass(ImagePreprocessor.class).getSimpleName();
      Intrinsics.checkNotNull(name);
      tag = name;
   }

   private ImagePreprocessor() {
   }

   /**
    * True when neither pixel is close to colour -1 and the pair passes ColorUtil.isColorNearBlend.
    * The first pixel, at (x1, y1), is checked with a limit five larger than the second, at (x2,
    * y2). Both x values come before both y values in the argument list.
    */
   public final boolean matchesAt(BitmapSurface screen, int x1, int x2, int y1, int y2, int nearLimit, double ratio, int blendStep, int similarLimit) {
      Intrinsics.checkNotNullParameter(screen, "screen");
      int c1 = screen.getPixel(x1, y1);
      int c2 = screen.getPixel(x2, y2);

      // The && chain short-circuits, so the blend test runs only when both similarity checks fail.
      return !ColorUtil.INSTANCE.isColorSimilar(c1, -1, similarLimit + 5) && !ColorUtil.INSTANCE.isColorSimilar(c2, -1, similarLimit) && ColorUtil.INSTANCE.isColorNearBlend(c1, nearLimit, c2, ratio, blendStep);
   }

   /**
    * Unpacks the points into matchesAt, so outsidePoint is always the first pixel (the one checked
    * with similarLimit + 5) and insidePoint the second.
    */
   public final boolean matchesBetweenPoints(BitmapSurface screen, IntPair outsidePoint, IntPair insidePoint, int nearLimit, double ratio, int blendStep, int similarLimit) {
      Intrinsics.checkNotNullParameter(screen, "screen");
      Intrinsics.checkNotNullParameter(outsidePoint, "outsidePoint");
      Intrinsics.checkNotNullParameter(insidePoint, "insidePoint");
      return matchesAt(screen, outsidePoint.getFirst(), insidePoint.getFirst(), outsidePoint.getSecond(), insidePoint.getSecond(), nearLimit, ratio, blendStep, similarLimit);
   }

   /**
    * Votes over the three columns start-1, start and start+1; in each column matchesAt compares
    * row y1 against row y2. Exactly three samples are taken, so the result is 0, 1/3, 2/3 or 1;
    * two passes give 0.666...
    */
   public final double diagonalMatchRatio(BitmapSurface screen, int start, int y1, int y2, int nearLimit, double ratio, int blendStep, int similarLimit) {
      Intrinsics.checkNotNullParameter(screen, "screen");

      int passed = 0;
      int total = 0;
      for (int x = start - 1; x < start + 2; x = x + 1) {
         total = total + 1;
         if (matchesAt(screen, x, x, y1, y2, nearLimit, ratio, blendStep, similarLimit)) {

            passed = passed + 1;
         }
      }
      return ((double) passed) / total;
   }

   /**
    * Same three-sample vote as diagonalMatchRatio, but over rows start-1..start+1, each comparing
    * column x1 with column x2 on that row.
    */
   public final double lineMatchRatio(BitmapSurface screen, int start, int x1, int x2, int nearLimit, double ratio, int blendStep, int similarLimit) {
      Intrinsics.checkNotNullParameter(screen, "screen");

      int passed = 0;
      int total = 0;
      for (int y = start - 1; y < start + 2; y = y + 1) {
         total = total + 1;
         if (matchesAt(screen, x1, x2, y, y, nearLimit, ratio, blendStep, similarLimit)) {

            passed = passed + 1;
         }
      }
      return ((double) passed) / total;
   }

   /**
    * Averages the channels of sampled pixels with low blue and red or green near full. A pixel
    * qualifies when blue < threshold and either 255 minus red or 255 minus green is also below
    * threshold; with threshold 40, (230, 120, 10) qualifies because 255 - 230 = 25. Returns {avgR,
    * avgG, avgB, count}, or four zeros when nothing qualifies.
    */
   public final int[] averageNoBlueColors(BitmapSurface bmp, int threshold, int step) {
      Intrinsics.checkNotNullParameter(bmp, "bmp");
      long timeStart = AppLog.INSTANCE.currentTime();

      int count = 0;
      // A step of 0 or less is raised to 1 so the loops always advance; step 4 visits every fourth
      // column and row, about a sixteenth of the pixels.
      int stepX = Math.max(1, step);
      int stepY = Math.max(1, step);
      int w = bmp.getWidth();
      int h = bmp.getHeight();
      int rSum = 0;
      int gSum = 0;
      int bSum = 0;
      for (int x = 0; x < w; x = x + stepX) {
         for (int y = 0; y < h; y = y + stepY) {
            int c = bmp.getPixel(x, y);
            int r = ColorConverter.INSTANCE.getRed(c);
            int g = ColorConverter.INSTANCE.getGreen(c);
            int b = ColorConverter.INSTANCE.getBlue(c);
            if (b < threshold && (255 - r < threshold || 255 - g < threshold)) {
               count = count + 1;
               rSum = rSum + r;
               gSum = gSum + g;
               bSum = bSum + b;
            }
         }
      }
      // Averages are rounded with Math.rint, which breaks ties toward the even value: a sum of 501
      // over 2 pixels gives 250.5 and rounds to 250. The count guard avoids dividing by zero.
      int[] result = count > 0 ? new int[]{(int) Math.rint(((double) rSum) / count), (int) Math.rint(((double) gSum) / count), (int) Math.rint(((double) bSum) / count), count} : new int[]{0, 0, 0, 0};

      // The array is turned into text only when logging is enabled.
      if (AppLog.INSTANCE.shouldLog()) {
         String text = Arrays.toString(result);
         Intrinsics.checkNotNullExpressionValue(text, "toString(this)");
         AppLog.INSTANCE.logTiming(tag, " avgNoBlueColors (" + text + ")", timeStart);
      }
      return result;
   }

   /**
    * Builds two histograms of low-blue pixels instead of averaging them. The layout is fixed for
    * CatchColor, which slices 0..255 and 256..511 and reads 512 and 513, so any change here must
    * be mirrored there.
    */
   public final int[] countNoBlueColorsAdvanced(BitmapSurface bmp, int threshold, int step) {
      Intrinsics.checkNotNullParameter(bmp, "bmp");
      long timeStart = AppLog.INSTANCE.currentTime();

      int stepX = Math.max(1, step);
      int stepY = Math.max(1, step);
      int w = bmp.getWidth();
      int h = bmp.getHeight();
      // 0-255: green counts of red-saturated pixels, 256-511: red counts of green-saturated pixels,
      // 512 and 513: the two totals
      int[] colors = new int[514];
      for (int i = 0; i < 514; i = i + 1) {
         colors[i] = 0;
      }
      for (int x = 0; x < w; x = x + stepX) {
         for (int y = 0; y < h; y = y + stepY) {
            int c = bmp.getPixel(x, y);
            int r = ColorConverter.INSTANCE.getRed(c);
            int g = ColorConverter.INSTANCE.getGreen(c);
            int b = ColorConverter.INSTANCE.getBlue(c);
            // Red saturation is checked first: a pixel with both red and green within threshold of
            // 255 lands only in the red-saturated histogram and in total 512.
            if (b < threshold) {
               if (255 - r < threshold) {
                  colors[g] = colors[g] + 1;
                  colors[512] = colors[512] + 1;
               } else if (255 - g < threshold) {
                  colors[256 + r] = colors[256 + r] + 1;
                  colors[513] = colors[513] + 1;
               }
            }
         }
      }
      // Logs unconditionally, unlike averageNoBlueColors, which checks shouldLog first.
      AppLog.INSTANCE.logTiming(tag, " countNoBlueColorsAdvanced", timeStart);
      return colors;
   }

   /**
    * Counts sampled pixels whose chebyshevDistance to each of three reference colours is strictly
    * below threshold, returning {count1, count2, count3}. The three tests are independent, so one
    * pixel can add to several counters when the references lie close together.
    */
   public final int[] countNearThreeColors(BitmapSurface bmp, int threshold, int color1, int color2, int color3, int step) {
      Intrinsics.checkNotNullParameter(bmp, "bmp");
      int r1 = ColorConverter.INSTANCE.getRed(color1);
      int g1 = ColorConverter.INSTANCE.getGreen(color1);
      int b1 = ColorConverter.INSTANCE.getBlue(color1);
      int r2 = ColorConverter.INSTANCE.getRed(color2);
      int g2 = ColorConverter.INSTANCE.getGreen(color2);
      int b2 = ColorConverter.INSTANCE.getBlue(color2);
      int r3 = ColorConverter.INSTANCE.getRed(color3);
      int g3 = ColorConverter.INSTANCE.getGreen(color3);
      int b3 = ColorConverter.INSTANCE.getBlue(color3);
      int out1 = 0;
      int out2 = 0;
      int out3 = 0;
      int stepX = Math.max(1, step);
      int stepY = Math.max(1, step);
      for (int x = 0; x < bmp.getWidth(); x = x + stepX) {
         for (int y = 0; y < bmp.getHeight(); y = y + stepY) {
            int c = bmp.getPixel(x, y);
            int r = ColorConverter.INSTANCE.getRed(c);
            int g = ColorConverter.INSTANCE.getGreen(c);
            int b = ColorConverter.INSTANCE.getBlue(c);
            if (ColorUtil.INSTANCE.chebyshevDistance(r1, g1, b1, r, g, b) < threshold) {
               out1 = out1 + 1;
            }
            if (ColorUtil.INSTANCE.chebyshevDistance(r2, g2, b2, r, g, b) < threshold) {
               out2 = out2 + 1;
            }
            if (ColorUtil.INSTANCE.chebyshevDistance(r3, g3, b3, r, g, b) < threshold) {
               out3 = out3 + 1;
            }
         }
      }
      return new int[]{out1, out2, out3};
   }

   /**
    * Returns {smallest distance to color1, count below threshold for color1, smallest distance to
    * color2, count below threshold for color2} over the sampled grid. Both minima start at 255,
    * which is also the result when no pixel is sampled, as with a zero-width or zero-height
    * bitmap.
    */
   public final int[] measureColorDistances(BitmapSurface bmp, int threshold, int color1, int color2, int step) {
      Intrinsics.checkNotNullParameter(bmp, "bmp");
      int r1 = ColorConverter.INSTANCE.getRed(color1);
      int g1 = ColorConverter.INSTANCE.getGreen(color1);
      int b1 = ColorConverter.INSTANCE.getBlue(color1);
      int r2 = ColorConverter.INSTANCE.getRed(color2);
      int g2 = ColorConverter.INSTANCE.getGreen(color2);
      int b2 = ColorConverter.INSTANCE.getBlue(color2);
      int dist1 = 255;
      int dist2 = 255;
      int age1 = 0;
      int age2 = 0;
      int stepX = Math.max(1, step);
      int stepY = Math.max(1, step);
      for (int x = 0; x < bmp.getWidth(); x = x + stepX) {
         for (int y = 0; y < bmp.getHeight(); y = y + stepY) {
            int c = bmp.getPixel(x, y);
            int r = ColorConverter.INSTANCE.getRed(c);
            int g = ColorConverter.INSTANCE.getGreen(c);
            int b = ColorConverter.INSTANCE.getBlue(c);
            // The minimum for color2 is kept differently: dist2 is overwritten with this pixel's
            // distance, then restored from last2 unless it went strictly lower. The outcome equals
            // color1's running minimum; the count test must stay between those two steps, while
            // dist2 still holds this pixel's distance.
            int last2 = dist2;
            int inlD1 = ColorUtil.INSTANCE.chebyshevDistance(r1, g1, b1, r, g, b);
            if (inlD1 < threshold) {
               age1 = age1 + 1;
            }
            if (inlD1 < dist1) {
               dist1 = inlD1;
            }
            dist2 = ColorUtil.INSTANCE.chebyshevDistance(r2, g2, b2, r, g, b);
            if (dist2 < threshold) {
               age2 = age2 + 1;
            }
            if (dist2 >= last2) {
               dist2 = last2;
            }
         }
      }
      return new int[]{dist1, age1, dist2, age2};
   }

   /**
    * General form of countNearThreeColors for any number of references: res[i] counts sampled
    * pixels strictly within threshold of colors[i]. An empty colors array yields an empty result
    * after walking the grid.
    */
   public final int[] countNearColors(BitmapSurface bmp, int threshold, int step, int[] colors) {
      Intrinsics.checkNotNullParameter(bmp, "bmp");
      Intrinsics.checkNotNullParameter(colors, "colors");
      int count = colors.length;
      int w = bmp.getWidth();
      int h = bmp.getHeight();
      int stepX = Math.max(1, step);
      int stepY = Math.max(1, step);
      // Reference channels are split once up front, so the inner loop does no unpacking of
      // references per pixel.
      int[] r = new int[count];
      int[] g = new int[count];
      int[] b = new int[count];
      int[] res = new int[count];
      for (int i = 0; i < count; i = i + 1) {
         r[i] = ColorConverter.INSTANCE.getRed(colors[i]);
         b[i] = ColorConverter.INSTANCE.getBlue(colors[i]);
         g[i] = ColorConverter.INSTANCE.getGreen(colors[i]);
         res[i] = 0;
      }
      for (int x = 0; x < w; x = x + stepX) {
         for (int y = 0; y < h; y = y + stepY) {
            int c = bmp.getPixel(x, y);
            int r1 = ColorConverter.INSTANCE.getRed(c);
            int g1 = ColorConverter.INSTANCE.getGreen(c);
            int b1 = ColorConverter.INSTANCE.getBlue(c);
            for (int i = 0; i < count; i = i + 1) {
               if (ColorUtil.INSTANCE.chebyshevDistance(r[i], g[i], b[i], r1, g1, b1) < threshold) {
                  res[i] = res[i] + 1;
               }
            }
         }
      }
      return res;
   }

   /**
    * Binarises light, low-saturation pixels to black and everything else to white. A pixel turns
    * black when its smallest channel is at least whiteThreshold and each channel is at most
    * grayThreshold above that minimum. With whiteThreshold 200 and grayThreshold 20, (230, 225,
    * 220) has minimum 220 and spreads 10, 5 and 0, so it becomes black; (250, 200, 190) has
    * minimum 190 and becomes white.
    */
   public final void preprocessArenaNames(BitmapSurface bmp, int whiteThreshold, int grayThreshold) {
      Intrinsics.checkNotNullParameter(bmp, "bmp");
      // Both thresholds must lie in 0..255, otherwise IllegalArgumentException is thrown before
      // any pixel is touched.
      if (whiteThreshold < 0 || whiteThreshold >= 256) {
         throw new IllegalArgumentException("Invalid white threshold.".toString());
      }
      if (grayThreshold < 0 || grayThreshold >= 256) {
         throw new IllegalArgumentException("Invalid gray threshold.".toString());
      }
      long timeStart = AppLog.INSTANCE.currentTime();

      int w = bmp.getWidth();
      int h = bmp.getHeight();
      // Every pixel is rewritten between snapshot() and restore(), read through getPixelBytes;
      // each in-place filter here uses the same bracket, so keep the pair together when editing.
      bmp.snapshot();
      for (int x = 0; x < w; x = x + 1) {
         for (int y = 0; y < h; y = y + 1) {
            int c = bmp.getPixelBytes(x, y);
            int r = ColorConverter.INSTANCE.getRed(c);
            int g = ColorConverter.INSTANCE.getGreen(c);
            int b = ColorConverter.INSTANCE.getBlue(c);
            int min = g < r ? g : r;
            if (b < min) {
               min = b;
            }
            if (min >= whiteThreshold && r - min <= grayThreshold && g - min <= grayThreshold && b - min <= grayThreshold) {
               bmp.setPixel(x, y, 0, 0, 0);
            } else {
               bmp.setPixel(x, y, 255, 255, 255);
            }
         }
      }
      bmp.restore();
      AppLog.INSTANCE.logTiming(tag, " arena names pre-processing (backup)", timeStart);
   }

   /**
    * The parameter order is gray before white, the reverse of preprocessArenaNames. Pixels whose
    * integer channel average exceeds whiteThreshold become white. The rest become grey levels
    * stretched so that averages above grayThreshold spread over 0..255, and any average at or
    * below grayThreshold becomes 0.
    */
   public final void preprocessDarkTextContrast(BitmapSurface bmp, int grayThreshold, int whiteThreshold) {
      Intrinsics.checkNotNullParameter(bmp, "bmp");
      if (whiteThreshold < 0 || whiteThreshold >= 256) {
         throw new IllegalArgumentException("Invalid white threshold.".toString());
      }
      if (grayThreshold < 0 || grayThreshold >= 256) {
         throw new IllegalArgumentException("Invalid gray threshold.".toString());
      }
      long timeStart = AppLog.INSTANCE.currentTime();

      int w = bmp.getWidth();
      int h = bmp.getHeight();
      bmp.snapshot();
      for (int x = 0; x < w; x = x + 1) {
         for (int y = 0; y < h; y = y + 1) {
            int c = bmp.getPixelBytes(x, y);
            int r = ColorConverter.INSTANCE.getRed(c);
            int g = ColorConverter.INSTANCE.getGreen(c);
            int b = ColorConverter.INSTANCE.getBlue(c);
            // Integer division truncates, so (100, 101, 101) averages to 100.
            int avg = (r + g + b) / 3;
            if (avg > whiteThreshold) {
               bmp.setPixel(x, y, 255, 255, 255);
            } else {
               // Computed in float and truncated: with grayThreshold 50 and an average of 100, 50
               // * 255 / 205 = 62.19 gives grey level 62.
               int v = (int) (((float) Math.max(avg - grayThreshold, 0)) * 255 / (255 - grayThreshold));
               bmp.setPixel(x, y, v, v, v);
            }
         }
      }
      bmp.restore();
      AppLog.INSTANCE.logTiming(tag, " dark text contrast plus filter pre-processing (backup)", timeStart);
   }

   /**
    * Turns pixels close to one target colour black and all others white. Closeness is per channel,
    * each absolute difference at most threshold (inclusive, unlike the strict tests in the
    * counting methods). With color (200, 40, 40) and threshold 30, (220, 60, 15) becomes black,
    * while (240, 40, 40) becomes white because red differs by 40.
    */
   public final void preprocessColorFilterText(BitmapSurface bmp, int color, int threshold) {
      Intrinsics.checkNotNullParameter(bmp, "bmp");
      if (threshold < 0 || threshold >= 256) {
         throw new IllegalArgumentException("Invalid color threshold.".toString());
      }
      long timeStart = AppLog.INSTANCE.currentTime();

      int r1 = ColorConverter.INSTANCE.getRed(color);
      int g1 = ColorConverter.INSTANCE.getGreen(color);
      int b1 = ColorConverter.INSTANCE.getBlue(color);
      int w = bmp.getWidth();
      int h = bmp.getHeight();
      bmp.snapshot();
      for (int x = 0; x < w; x = x + 1) {
         for (int y = 0; y < h; y = y + 1) {
            int c = bmp.getPixelBytes(x, y);
            int r = ColorConverter.INSTANCE.getRed(c);
            int g = ColorConverter.INSTANCE.getGreen(c);
            int b = ColorConverter.INSTANCE.getBlue(c);
            if (Math.abs(r - r1) <= threshold && Math.abs(g - g1) <= threshold && Math.abs(b - b1) <= threshold) {
               bmp.setPixel(x, y, 0, 0, 0);
            } else {
               bmp.setPixel(x, y, 255, 255, 255);
            }
         }
      }
      bmp.restore();
      AppLog.INSTANCE.logTiming(tag, "Color filter text pre-processing (backup)", timeStart);
   }

   /**
    * Keeps only pixels that agree across all surfaces, then applies the preprocessArenaNames test.
    * bmps must hold at least one surface because bmps[0] is read unconditionally; the others are
    * read at the same coordinates, so each should be at least as large as the first.
    */
   public final BitmapSurface mergeEqualArenas(BitmapSurface[] bmps, int equalThreshold, int whiteThreshold, int grayThreshold, boolean inPlace) {
      Intrinsics.checkNotNullParameter(bmps, "bmps");
      if (equalThreshold < 0 || equalThreshold >= 256) {
         throw new IllegalArgumentException("Invalid equal threshold.".toString());
      }
      if (whiteThreshold < 0 || whiteThreshold >= 256) {
         throw new IllegalArgumentException("Invalid white threshold.".toString());
      }
      if (grayThreshold < 0 || grayThreshold >= 256) {
         throw new IllegalArgumentException("Invalid gray threshold.".toString());
      }
      long timeStart = AppLog.INSTANCE.currentTime();

      int count = bmps.length;
      // With inPlace the first surface itself is filtered and returned; otherwise the result of
      // copy(true) is filtered and returned, and bmps[0] keeps its pixels.
      BitmapSurface bmp = inPlace ? bmps[0] : bmps[0].copy(true);
      int w = bmp.getWidth();
      int h = bmp.getHeight();
      bmp.snapshot();
      for (int x = 0; x < w; x = x + 1) {
         for (int y = 0; y < h; y = y + 1) {
            int c = bmp.getPixelBytes(x, y);
            int r = ColorConverter.INSTANCE.getRed(c);
            int g = ColorConverter.INSTANCE.getGreen(c);
            int b = ColorConverter.INSTANCE.getBlue(c);
            int i = 1;
            // Compares against surfaces 1..count-1 in turn and stops at the first one that differs
            // by more than equalThreshold on any channel. With a single surface the loop exits at
            // once and the method behaves like preprocessArenaNames.
            while (true) {
               if (i >= count) {
                  break;
               }
               // Other surfaces are read with getPixel and are never written.
               int c2 = bmps[i].getPixel(x, y);
               int r2 = ColorConverter.INSTANCE.getRed(c2);
               int g2 = ColorConverter.INSTANCE.getGreen(c2);
               int b2 = ColorConverter.INSTANCE.getBlue(c2);
               if (Math.abs(r - r2) > equalThreshold || Math.abs(g - g2) > equalThreshold || Math.abs(b - b2) > equalThreshold) {
                  // Zeroing the channels makes the test below fail for any whiteThreshold above 0,
                  // so disagreeing pixels turn white; with whiteThreshold 0 they pass and turn
                  // black.
                  r = 0;
                  g = 0;
                  b = 0;
                  break;
               }
               i = i + 1;
            }

            int min = g < r ? g : r;
            if (b < min) {
               min = b;
            }
            if (min >= whiteThreshold && r - min <= grayThreshold && g - min <= grayThreshold && b - min <= grayThreshold) {
               bmp.setPixel(x, y, 0, 0, 0);
            } else {
               bmp.setPixel(x, y, 255, 255, 255);
            }
         }
      }
      bmp.restore();
      AppLog.INSTANCE.logTiming(tag, " merge equal arena pre-processing (backup)", timeStart);
      return bmp;
   }

   /**
    * Keeps dark pixels whose green fits a line through the selected colour and whitens the rest;
    * passing pixels are left unchanged, not set to black. Only the red and green of color are
    * used.
    */
   public final void preprocessMoveNamesColor(BitmapSurface bmp, int threshold, int color) {
      Intrinsics.checkNotNullParameter(bmp, "bmp");

      if (threshold < 0 || threshold >= 256) {
         throw new IllegalArgumentException("Invalid color threshold.".toString());
      }
      long timeStart = AppLog.INSTANCE.currentTime();

      int w = bmp.getWidth();
      int h = bmp.getHeight();
      int r1 = ColorConverter.INSTANCE.getRed(color);
      int g1 = ColorConverter.INSTANCE.getGreen(color);
      bmp.snapshot();
      for (int x = 0; x < w; x = x + 1) {
         for (int y = 0; y < h; y = y + 1) {
            int c = bmp.getPixelBytes(x, y);
            int r = ColorConverter.INSTANCE.getRed(c);
            int g = ColorConverter.INSTANCE.getGreen(c);
            int b = ColorConverter.INSTANCE.getBlue(c);
            // Any channel above 180 whitens the pixel. The r1 != 250 check keeps the divisor 250 -
            // selectPointRed from being zero; when the selected red is exactly 250 the condition
            // fails for every pixel, so the whole bitmap becomes white.
            if (r <= 180 && g <= 180 && b <= 180 && r1 != 250) {
               int selectPointRed = r1;
               int selectPointGreen = g1;
               int pixelRed = r;
               int pixelGreen = g;
               int pixelBlue = b;
               // green expected for this red when scaling the selected color towards 250
               int predictedGreen = 250 - ((250 - pixelRed) * (250 - selectPointGreen) / (250 - selectPointRed));
               // Example with selected red 200, green 150 and threshold 10: pixel red 150 predicts
               // 250 - 100 * 100 / 50 = 50, so (150, 55, 60) stays because both gaps are 5, while
               // (150, 80, 82) is whitened because green is 30 off. Integer division truncates
               // toward zero.
               if (Math.abs(pixelBlue - pixelGreen) > threshold || Math.abs(pixelGreen - predictedGreen) > threshold) {
                  bmp.setPixel(x, y, 255, 255, 255);
               }
            } else {
               bmp.setPixel(x, y, 255, 255, 255);
            }
         }
      }
      bmp.restore();
      AppLog.INSTANCE.logTiming(tag, "Move names color filter text pre-processing (backup)", timeStart);
   }

   /**
    * Changes bmp in place through preprocessWhiteText, which does not range-check threshold.
    */
   public final void whiteTextFilter(BitmapSurface bmp, int colorFilter, int maxBrightness, int threshold) {
      Intrinsics.checkNotNullParameter(bmp, "bmp");

      ImagePreprocessor.INSTANCE.preprocessWhiteText(bmp, threshold);
   }

   /**
    * Changes src in place through preprocessDarkTextContrast, forwarding grayThreshold and
    * whiteThreshold in that method's gray-first order, so its range checks apply.
    */
   public final void darkTextContrastFilter(BitmapSurface src, int colorFilter, int contrast, int grayThreshold, int whiteThreshold) {
      Intrinsics.checkNotNullParameter(src, "src");
      ImagePreprocessor.INSTANCE.preprocessDarkTextContrast(src, grayThreshold, whiteThreshold);
   }

   /**
    * Marks pixels whose smallest channel reaches threshold as black and the rest as white.
    * threshold is not range-checked: 0 turns every pixel black, and anything above 255 turns every
    * pixel white.
    */
   public final void preprocessWhiteText(BitmapSurface bmp, int threshold) {
      Intrinsics.checkNotNullParameter(bmp, "bmp");
      long timeStart = AppLog.INSTANCE.currentTime();

      int w = bmp.getWidth();
      int h = bmp.getHeight();

      bmp.snapshot();
      for (int x = 0; x < w; x = x + 1) {
         for (int y = 0; y < h; y = y + 1) {
            int c = bmp.getPixelBytes(x, y);
            int r = ColorConverter.INSTANCE.getRed(c);
            int g = ColorConverter.INSTANCE.getGreen(c);
            int b = ColorConverter.INSTANCE.getBlue(c);
            // These lines leave b holding min(r, g, b). With threshold 200, (240, 235, 250) has
            // minimum 235 and becomes black; (240, 120, 250) has minimum 120 and becomes white.
            int min = g < r ? g : r;
            if (b >= min) {

               b = min;
            }
            int v = b < threshold ? 255 : 0;
            bmp.setPixel(x, y, v, v, v);
         }
      }
      bmp.restore();
      AppLog.INSTANCE.logTiming(tag, "White text pre-processing", timeStart);
   }

   /**
    * Adds amount to each colour channel of every pixel, in place, clamped to 0..255.
    */
   public final void adjustBrightness(BitmapSurface bmp, int amount) {
      Intrinsics.checkNotNullParameter(bmp, "bmp");
      int w = bmp.getWidth();
      int h = bmp.getHeight();

      bmp.snapshot();
      for (int x = 0; x < w; x = x + 1) {
         for (int y = 0; y < h; y = y + 1) {
            int c = bmp.getPixelBytes(x, y);
            // Each channel is clamped on its own: amount -30 turns (20, 100, 250) into (0, 70,
            // 220), and +30 turns it into (50, 130, 255).
            int r = Math.max(0, Math.min(255, ColorConverter.INSTANCE.getRed(c) + amount));
            int g = Math.max(0, Math.min(255, ColorConverter.INSTANCE.getGreen(c) + amount));
            int b = Math.max(0, Math.min(255, ColorConverter.INSTANCE.getBlue(c) + amount));
            bmp.setPixel(x, y, r, g, b);
         }
      }
      bmp.restore();
   }

   /**
    * Takes each channel's maximum across all surfaces, then applies the preprocessWhiteText rule
    * to the smallest of those maxima. A pixel turns black when every channel reaches threshold on
    * at least one surface: with threshold 200, red 210 on one surface and green and blue above 210
    * on another gives black. bmps must be non-empty, and inPlace works as in mergeEqualArenas.
    */
   public final BitmapSurface preprocessWhiteTextMax(BitmapSurface[] bmps, int threshold, boolean inPlace) {
      Intrinsics.checkNotNullParameter(bmps, "bmps");
      if (threshold < 0 || threshold >= 256) {
         throw new IllegalArgumentException("Invalid white threshold.".toString());
      }
      long timeStart = AppLog.INSTANCE.currentTime();

      int count = bmps.length;
      BitmapSurface bmp = inPlace ? bmps[0] : bmps[0].copy(true);
      int w = bmp.getWidth();
      int h = bmp.getHeight();

      bmp.snapshot();
      for (int x = 0; x < w; x = x + 1) {
         for (int y = 0; y < h; y = y + 1) {
            int c = bmp.getPixelBytes(x, y);
            int r = ColorConverter.INSTANCE.getRed(c);
            int g = ColorConverter.INSTANCE.getGreen(c);
            int b = ColorConverter.INSTANCE.getBlue(c);
            // With a single surface this loop does nothing, and the result matches
            // preprocessWhiteText except that threshold is range-checked.
            for (int i = 1; i < count; i = i + 1) {
               int c2 = bmps[i].getPixel(x, y);
               int r2 = ColorConverter.INSTANCE.getRed(c2);
               int g2 = ColorConverter.INSTANCE.getGreen(c2);
               int b2 = ColorConverter.INSTANCE.getBlue(c2);
               if (r2 > r) {
                  r = r2;
               }
               if (g2 > g) {
                  g = g2;
               }
               if (b2 > b)
                  b = b2;
            }
            // These two steps reduce the maxima to min(r, g, b) in b; r is overwritten along the
            // way and no longer holds the red maximum.
            if (g < r) {

               r = g;
            }
            if (b >= r) {

               b = r;
            }
            int v = b < threshold ? 255 : 0;
            bmp.setPixel(x, y, v, v, v);
         }
      }
      bmp.restore();
      AppLog.INSTANCE.logTiming(tag, " white text all max pre-processing (backup)", timeStart);
      return bmp;
   }

   /**
    * Enlarges bitmap in place to regionHeight when that is more than 1.5 times its height, keeping
    * the aspect ratio, and returns the factor used, or 1.0. Height 20 with regionHeight 40 gives
    * 2.0 and a rescale; height 30 with regionHeight 40 gives 1.33, so nothing changes and 1.0 is
    * returned. Bitmaps at or above regionHeight are never shrunk.
    */
   public final double scaleToMinHeight(BitmapSurface bitmap, int regionHeight) {
      Intrinsics.checkNotNullParameter(bitmap, "<this>");
      double scale = 1.0d;
      if (bitmap.getHeight() < regionHeight) {
         double heightScale = ((double) regionHeight) / bitmap.getHeight();
         if (heightScale > 1.5d) {

            // Width is multiplied by the real factor and truncated, so width 33 at factor 2.5
            // becomes 82.
            int scaledWidth = (int) (bitmap.getWidth() * heightScale);
            bitmap.scale(scaledWidth, regionHeight, true);
            scale = heightScale;
         }
      }
      return scale;
   }

   /**
    * Like scaleToMinHeight, but rounds the factor up to a whole number and scales both sides by
    * it, so the new height is at least minHeight. Height 15 with minHeight 40 gives 2.67, rounded
    * up to 3, for a height of 45; a factor of 1.5 or less, or a minHeight of 0 or below, leaves
    * the bitmap alone and returns 1.
    */
   public final int integerScaleFactor(BitmapSurface bitmap, int minHeight) {
      Intrinsics.checkNotNullParameter(bitmap, "<this>");
      int scale = 1;
      if (bitmap.getHeight() < minHeight && minHeight > 0) {
         double heightScale = ((double) minHeight) / bitmap.getHeight();
         if (heightScale > 1.5d) {

            scale = (int) Math.ceil(heightScale);
            bitmap.scale(bitmap.getWidth() * scale, bitmap.getHeight() * scale, true);
         }
      }
      return scale;
   }

   /**
    * Targets three quarters of height when maxImageSize is below 1000, otherwise height itself,
    * then defers to scaleToMinHeight. The quarter is taken first with integer division, so height
    * 50 gives 12 * 3 = 36, not 37.
    */
   public final double scaleToHeightLimited(BitmapSurface bitmap, int height, int maxImageSize) {
      Intrinsics.checkNotNullParameter(bitmap, "<this>");
      return maxImageSize < 1000 ? scaleToMinHeight(bitmap, (height / 4) * 3) : scaleToMinHeight(bitmap, height);
   }

   /**
    * Wraps the histogram array from countNoBlueColorsAdvanced: reds holds slots 0..255, greens
    * holds slots 256..511, and the totals come from slots 512 and 513. Under that layout, an index
    * into reds is a green level among red-saturated pixels, and an index into greens is a red
    * level among green-saturated pixels. Fields are final and set only by the constructor.
    */
   public static final class CatchColor {

      private final List<Integer> reds;

      private final List<Integer> greens;

      private final int countRed;
      private final int countGreen;

      private CatchColor(List<Integer> reds, List<Integer> greens, int countRed, int countGreen) {
         this.reds = reds;
         this.greens = greens;
         this.countRed = countRed;
         this.countGreen = countGreen;
      }

      // layout as produced by countNoBlueColorsAdvanced
      public CatchColor(int[] colors) {
         // IntRange bounds are inclusive, so each slice has 256 entries; colors needs at least 514
         // elements.
         this(ArraysKt.slice(colors, new IntRange(0, 255)), ArraysKt.slice(colors, new IntRange(256, 511)), colors[512], colors[513]);
      }

      /**
       * True when either total is non-zero.
       */
      public final boolean hasCatch() {
         return totalCount() > 0;
      }

      public final int totalCount() {
         return countGreen + countRed;
      }

      /**
       * Returns only the levels with a non-zero count, as pairs of index (level) and value
       * (count), highest count first. sortedWith is stable, so equal counts keep ascending level
       * order: counts 3 at level 5, 7 at level 9 and 3 at level 12 come out as 9, then 5, then 12.
       */
      public final List<IndexedValue<Integer>> sortedReds() {
         Iterable<IndexedValue<Integer>> list = CollectionsKt.withIndex(reds);
         List<IndexedValue<Integer>> out = new ArrayList<>();
         for (IndexedValue<Integer> element : list) {
            if (element.getValue() > 0) {
               out.add(element);
            }
         }
         List<IndexedValue<Integer>> sorted = out;

         return CollectionsKt.sortedWith(sorted, new Comparator<IndexedValue<Integer>>() {
            public final int compare(IndexedValue<Integer> t1, IndexedValue<Integer> t2) {
               return ComparisonsKt.compareValues(t2.getValue(), t1.getValue());
            }
         });
      }

      /**
       * Same filter and descending order as sortedReds, applied to the green-saturated histogram.
       */
      public final List<IndexedValue<Integer>> sortedGreens() {
         Iterable<IndexedValue<Integer>> list = CollectionsKt.withIndex(greens);
         List<IndexedValue<Integer>> out = new ArrayList<>();
         for (IndexedValue<Integer> element : list) {
            if (element.getValue() > 0) {
               out.add(element);
            }
         }
         List<IndexedValue<Integer>> sorted = out;

         return CollectionsKt.sortedWith(sorted, new Comparator<IndexedValue<Integer>>() {
            public final int compare(IndexedValue<Integer> t1, IndexedValue<Integer> t2) {
               return ComparisonsKt.compareValues(t2.getValue(), t1.getValue());
            }
         });
      }

      /**
       * Reports the level with the largest count in each histogram, plus both totals. The strict
       * comparison keeps the earliest level on ties, so an all-zero histogram reports level 0 with
       * value 0. The public constructor always supplies 256-entry lists, so the
       * NoSuchElementException branches are not reached through it.
       */
      public String toString() {
         Iterator<IndexedValue<Integer>> redIterator = CollectionsKt.withIndex(reds).iterator();
         if (!redIterator.hasNext()) {
            throw new NoSuchElementException();
         }
         IndexedValue<Integer> redMost = redIterator.next();
         if (redIterator.hasNext()) {
            int maxValue = redMost.getValue();
            do {
               IndexedValue<Integer> next = redIterator.next();
               int value = next.getValue();
               if (maxValue < value) {
                  redMost = next;
                  maxValue = value;
               }
            } while (redIterator.hasNext());
         }
         Iterator<IndexedValue<Integer>> greenIterator = CollectionsKt.withIndex(greens).iterator();
         if (!greenIterator.hasNext()) {
            throw new NoSuchElementException();
         }
         IndexedValue<Integer> greenMost = greenIterator.next();
         if (greenIterator.hasNext()) {
            int maxValue = greenMost.getValue();
            do {
               IndexedValue<Integer> next = greenIterator.next();
               int value = next.getValue();
               if (maxValue < value) {
                  greenMost = next;
                  maxValue = value;
               }
            } while (greenIterator.hasNext());
         }
         return "CatchColor(255redMost=" + redMost + ", 255greenMost=" + greenMost + ", countRed=" + countRed + ", countGreen=" + countGreen + ")";
      }

   }

   /**
    * Mutable holder of a y value and a low..high span; nothing enforces low <= high or that y lies
    * inside the span.
    */
   public static final class LevelRange {

      private int y;
      private int high;
      private int low;

      /**
       * Starts a span of one value, with y, low and high all equal to y.
       */
      public LevelRange(int y) {
         this(y, y, y);
      }

      /**
       * The argument order is y, low, high, while the fields are declared as high before low.
       */
      public LevelRange(int y, int low, int high) {
         this.y = y;
         this.low = low;
         this.high = high;
      }

      public final int getY() {
         return y;
      }

      public final int getHigh() {
         return high;
      }

      public final int getLow() {
         return low;
      }

      public final void setY(int y) {
         this.y = y;
      }

      public final void setHigh(int high) {
         this.high = high;
      }

      public final void setLow(int low) {
         this.low = low;
      }

      /**
       * Prints, for example, y=5, (3-7) for new LevelRange(5, 3, 7).
       */
      public String toString() {
         return "y=" + y + ", (" + low + "-" + high + ")";
      }

   }

}
