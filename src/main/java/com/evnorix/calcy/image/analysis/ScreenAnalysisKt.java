/*
 * Static helpers for screenshot bitmaps and rectangles, written as receiver-style functions on
 * BitmapSurface, Rect2, MutableRect and ScanConfig. They crop a screenshot to a configured
 * rectangle, give scale factors against a 720 by 1280 reference, apply a 35 by 20 minimum size,
 * limit crop heights and compute stepped offsets. No state is shared between calls.
 */
package com.evnorix.calcy.image.analysis;

import app.bitmap.pixels.BitmapSurface;
import app.bitmap.pixels.IntPair;
import app.bitmap.pixels.MutableRect;
import app.bitmap.pixels.Rect2;
import app.util.AppLog;
import kotlin.jvm.internal.Intrinsics;

public abstract class ScreenAnalysisKt {
   /**
    * Crops in place only when the rect is non-empty, differs from the full bounds, lies inside
    * them and passes the minimum size; in every other case the bitmap is left untouched and
    * nothing is logged.
    */
   public static final void cropToScreenshotRect(BitmapSurface bitmapSurface, Rect2 rect) {
      Intrinsics.checkNotNullParameter(bitmapSurface, "<this>");
      Intrinsics.checkNotNullParameter(rect, "screenshotRect");
      if (!rect.isEmpty()) {
         Rect2 bounds = getBounds(bitmapSurface);
         if (!bounds.equals(rect)) {
            if (bounds.contains(rect) && !isRectTooSmall(rect)) {
               AppLog log = AppLog.INSTANCE;
               String tag = ScanConfig.Companion.getTag();
               IntPair size = getSize(bitmapSurface);
               String rectText = rect.toShortString();
               log.logVerbose(tag, "Size of screenshot received: " + size + ", crop to config screenshot rect: " + rectText);
               bitmapSurface.cropInPlace(rect);
            }
         }
      }
   }

   public static final double getWidthScale(BitmapSurface bitmapSurface) {
      Intrinsics.checkNotNullParameter(bitmapSurface, "<this>");
      // Width relative to 720 pixels; a 1080-wide screen gives 1.5.
      return (double)bitmapSurface.getWidth() / (double)720;
   }

   public static final double getHeightScale(BitmapSurface bitmapSurface) {
      Intrinsics.checkNotNullParameter(bitmapSurface, "<this>");
      // Height relative to 1280 pixels; a 2400-high screen gives 1.875.
      return (double)bitmapSurface.getHeight() / (double)1280;
   }

   public static final int getMappedLastRow(ScanConfig scanConfig, BitmapSurface bitmapSurface) {
      Intrinsics.checkNotNullParameter(scanConfig, "<this>");
      Intrinsics.checkNotNullParameter(bitmapSurface, "screen");
      // Maps the bottom pixel row, height - 1, through the config's row mapping.
      return scanConfig.mapRow(bitmapSurface.getHeight() - 1);
   }

   public static final Rect2 getBounds(BitmapSurface bitmapSurface) {
      Intrinsics.checkNotNullParameter(bitmapSurface, "<this>");
      return new Rect2(0, 0, bitmapSurface.getWidth(), bitmapSurface.getHeight());
   }

   public static final IntPair getSize(BitmapSurface bitmapSurface) {
      Intrinsics.checkNotNullParameter(bitmapSurface, "<this>");
      return new IntPair(bitmapSurface.getWidth(), bitmapSurface.getHeight());
   }

   public static final boolean isScreenTooSmall(BitmapSurface bitmapSurface) {
      Intrinsics.checkNotNullParameter(bitmapSurface, "<this>");
      boolean tooSmall;
      // A width of at least 35 and a height of at least 20 are both needed; 34 by 100 counts as
      // too small. isRectTooSmall applies the same limits.
      if (bitmapSurface.getWidth() >= 35 && bitmapSurface.getHeight() >= 20) {
         tooSmall = false;
      } else {
         tooSmall = true;
      }

      return tooSmall;
   }

   public static final boolean isRectTooSmall(Rect2 rect) {
      Intrinsics.checkNotNullParameter(rect, "<this>");
      boolean tooSmall;
      if (rect.getWidth() < 35 || rect.getHeight() < 20) {
         tooSmall = true;
      } else {
         tooSmall = false;
      }

      return tooSmall;
   }

   public static final void clipToScreen(MutableRect mutableRect, BitmapSurface bitmapSurface) {
      Intrinsics.checkNotNullParameter(mutableRect, "<this>");
      Intrinsics.checkNotNullParameter(bitmapSurface, "screen");
      mutableRect.clipTo(bitmapSurface.getWidth(), bitmapSurface.getHeight());
   }

   public static final double getRelativeCropHeight(BitmapSurface bitmapSurface, int minRow) {
      Intrinsics.checkNotNullParameter(bitmapSurface, "<this>");
      // Crop height as a fraction of the 1280 reference; 1152 rows give 0.9.
      return (double)getCropHeight(bitmapSurface, minRow) / (double)1280;
   }

   public static final double getRelativeCropHeight(BitmapSurface bitmapSurface, ScanConfig scanConfig) {
      Intrinsics.checkNotNullParameter(bitmapSurface, "<this>");
      Intrinsics.checkNotNullParameter(scanConfig, "scanConfig");
      return (double)getCropHeight(bitmapSurface, scanConfig) / (double)1280;
   }

   public static final int getCropHeight(BitmapSurface bitmapSurface, int minRow) {
      Intrinsics.checkNotNullParameter(bitmapSurface, "<this>");
      return limitCropHeight(bitmapSurface.getHeight(), minRow);
   }

   public static final int getCropHeight(BitmapSurface bitmapSurface, ScanConfig scanConfig) {
      Intrinsics.checkNotNullParameter(bitmapSurface, "<this>");
      Intrinsics.checkNotNullParameter(scanConfig, "scanConfig");
      // The bottom of the configured crop bounds is the row the crop must reach past.
      return getCropHeight(bitmapSurface, scanConfig.getCropBounds().getBottom());
   }

   // At least 90% of the height and past minRow, but never more than the full height.
   private static final int limitCropHeight(int height, int minRow) {
      // Worked: height 1280 with minRow 1000 gives max(1001, 1152) = 1152; minRow 1200 gives 1201;
      // minRow 1300 gives 1301, which is cut back to 1280.
      return Math.min(height, Math.max(minRow + 1, (int)((double)height * 0.9)));
   }

   /**
    * Index 0 gives 0 and index 1 gives -step; from index 2 on the offset is step * (index - 1)
    * when span is zero or negative, else span * (index - 1) / (count - 2) with integer division.
    * For example, step 10, span 0 and index 3 give 20, while span 90, count 5 and index 3 give 180
    * / 3 = 60.
    */
   public static final int getOffset(int index, int count, int step, int span) {
      int offset;
      if (index != 0) {
         if (index != 1) {
            if (span <= 0) {
               offset = step * (index - 1);
            } else {
               offset = span * (index - 1) / (count - 2);
            }
         } else {
            offset = -step;
         }
      } else {
         offset = 0;
      }

      return offset;
   }
}
