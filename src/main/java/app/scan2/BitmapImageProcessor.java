/*
 * Implements ImageProcessor by forwarding each call to the ImagePreprocessor singleton, adding
 * null checks and a few derived arguments. Array-based methods reject an empty array and pass the
 * negation of clone to ImagePreprocessor. Measurement methods return ImagePreprocessor's int
 * arrays, most with a tolerance derived from the bitmap's width scale. Exceptions go to the
 * injected ExceptionReporter.
 */
package app.scan2;

import app.bitmap.pixels.BitmapSurface;
import app.bitmap.pixels.ImagePreprocessor;

import app.config.AppSettings;

import app.server.ExceptionReporter;

import com.evnorix.calcy.image.analysis.ScreenAnalysisKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Each single-bitmap method picks dst as either copy(true) of src or src itself. It runs one
 * ImagePreprocessor step on dst and returns dst.
 */
public final class BitmapImageProcessor implements ImageProcessor {
	private final ExceptionReporter exceptionReporter;
	public static final BitmapImageProcessorCompanion Companion = new BitmapImageProcessorCompanion(null);
	private static final String TAG = BitmapImageProcessor.class.getSimpleName();

	/**
	 * The reporter must be non-null; reportException is its only user.
	 */
	public BitmapImageProcessor(ExceptionReporter exceptionReporter) {
		super();
		Intrinsics.checkNotNullParameter(exceptionReporter, "exceptionReporter");
		this.exceptionReporter = exceptionReporter;
	}

	public BitmapSurface whitenRegion(BitmapSurface src, int target, boolean clone) {
		Intrinsics.checkNotNullParameter(src, "src");
		BitmapSurface dst = clone? src.copy(true) : src;
		ImagePreprocessor.INSTANCE.preprocessWhiteText(dst, target);
		return dst;
	}

	public BitmapSurface fillRegion(BitmapSurface src, int x, int y, boolean clone) {
		Intrinsics.checkNotNullParameter(src, "src");
		BitmapSurface dst = clone? src.copy(true) : src;
		ImagePreprocessor.INSTANCE.preprocessColorFilterText(dst, x, y);
		return dst;
	}

	public BitmapSurface eraseRegion(BitmapSurface src, int minSrcX, int maxSrcX, boolean clone) {
		Intrinsics.checkNotNullParameter(src, "src");
		BitmapSurface dst = clone? src.copy(true) : src;
		ImagePreprocessor.INSTANCE.preprocessDarkTextContrast(dst, minSrcX, maxSrcX);
		return dst;
	}

	/**
	 * @param src           the bitmap to process (changed unless clone is true)
	 * @param clone         if true, a copy of src is processed instead of src
	 * @return Bitmap       processed Bitmap
	 */
	public BitmapSurface dilateRegion(BitmapSurface src, int x, int y, int size, boolean clone) {
		Intrinsics.checkNotNullParameter(src, "src");
		BitmapSurface dst = clone? src.copy(true) : src;
		ImagePreprocessor.INSTANCE.whiteTextFilter(dst, x, y, size);
		return dst;
	}

	/**
	 * An empty array throws IllegalArgumentException before ImagePreprocessor is called. Otherwise
	 * mergeEqualArenas gets a fixed 5 and !clone, so clone=true arrives as false.
	 */
	public BitmapSurface mergeEqual(BitmapSurface[] srcAll, int targetWidth, int targetHeight, boolean clone) {
		Intrinsics.checkNotNullParameter(srcAll, "bmps");
		if (srcAll.length == 0) {
			throw new IllegalArgumentException("merge equal got no Bitmap");
		} else {
			return ImagePreprocessor.INSTANCE.mergeEqualArenas(srcAll, targetWidth, targetHeight, 5, !clone);
		}
	}

	/**
	 * Same empty check, and the same negated clone flag, as mergeEqual.
	 */
	public BitmapSurface whitenMax(BitmapSurface[] srcAll, int targetSize, boolean clone) {
		Intrinsics.checkNotNullParameter(srcAll, "bmps");
		if (srcAll.length == 0) {
			throw new IllegalArgumentException("white all max got no Bitmap");
		} else {
			return ImagePreprocessor.INSTANCE.preprocessWhiteTextMax(srcAll, targetSize, !clone);
		}
	}

	/**
	 * The tolerance is twice the width scale, truncated, plus one. A scale of 1.25 gives
	 * (int)2.5+1 = 3, and a scale of 1.5 gives 4.
	 */
	public int[] measureBounds(BitmapSurface bmp, int widthTarget, int heightTarget, int sizeTarget) {
		Intrinsics.checkNotNullParameter(bmp, "bmp");
		return ImagePreprocessor.INSTANCE.measureColorDistances(bmp, widthTarget, heightTarget, sizeTarget,
				(int) (ScreenAnalysisKt.getWidthScale(bmp) *2) + 1);
	}

	/**
	 * Runs the same measurement as measureBounds, with diffTarget in the sizeTarget slot, and
	 * keeps only elements 1 and 3 of the result. A result shorter than four elements throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public int[] findBorder(BitmapSurface bmp, int widthTarget, int heightTarget, int diffTarget) {
		Intrinsics.checkNotNullParameter(bmp, "bmp");
		int[] dist = ImagePreprocessor.INSTANCE.measureColorDistances(bmp, widthTarget, heightTarget, diffTarget,
				(int) (ScreenAnalysisKt.getWidthScale(bmp) *2) + 1);
		return new int[]{dist[1], dist[3]};
	}

	/**
	 * Reports with fixed tag and method strings and always returns false, whatever the reporter
	 * does.
	 */
	public boolean reportException(Exception e) {
		Intrinsics.checkNotNullParameter(e, "e");
		this.exceptionReporter.reportException("ImageProcessorBase", e, "handleImageException", true);
		return false;
	}

	public int[] scanRows(BitmapSurface bmp, int target) {
		Intrinsics.checkNotNullParameter(bmp, "bmp");
		return ImagePreprocessor.INSTANCE.countNoBlueColorsAdvanced(bmp, target, 1);
	}

	/**
	 * size travels as the single entry of countNearColors' extra-parameter array, with the same
	 * width-scale tolerance as measureBounds.
	 */
	public int[] findColorPixels(BitmapSurface bmp, int x, int size) {
		Intrinsics.checkNotNullParameter(bmp, "bmp");
		return ImagePreprocessor.INSTANCE.countNearColors(bmp, x, (int) (ScreenAnalysisKt.getWidthScale(bmp) *2) + 1, new int[]{size});
	}

	public int[] findRowBounds(BitmapSurface bmp, int target) {
		Intrinsics.checkNotNullParameter(bmp, "bmp");
		return ImagePreprocessor.INSTANCE.averageNoBlueColors(bmp, target, 1);
	}

	/**
	 * sizeTarget, targetX, targetY and targetWidth are packed, in that order, into the
	 * extra-parameter array of countNearColors.
	 */
	public int[] findBoundsWithin(BitmapSurface bmp, int target, int widthTarget, int heightTarget, int diffTarget, int sizeTarget, int targetX, int targetY, int targetWidth) {
		Intrinsics.checkNotNullParameter(bmp, "bmp");
		return ImagePreprocessor.INSTANCE.countNearColors(bmp, target, (int) (ScreenAnalysisKt.getWidthScale(bmp) *2) + 1, new int[]{sizeTarget, targetX, targetY, targetWidth});
	}

	/**
	 * Computes the same (int)(2*scale)+1 tolerance as the other measurement methods, here as the
	 * last argument.
	 */
	public int[] findColorBounds(BitmapSurface bmp, int x, int y, int bound, int size) {
		Intrinsics.checkNotNullParameter(bmp, "bmp");
		return ImagePreprocessor.INSTANCE.countNearThreeColors(bmp, x, y, bound, size, (int)(2 * ScreenAnalysisKt.getWidthScale(bmp)) + 1);
	}

	public void refresh() {
	}

	/**
	 * Reads the move-names setting from AppSettings on every call, so each call uses the setting's
	 * current value.
	 */
	public BitmapSurface preprocessMoveNames(BitmapSurface src, int x, boolean clone) {
		Intrinsics.checkNotNullParameter(src, "src");
		BitmapSurface dst = clone? src.copy(true) : src;
		ImagePreprocessor.INSTANCE.preprocessMoveNamesColor(dst, x, AppSettings.INSTANCE.getMoveNamesPreprocessingSetting());
		return dst;
	}

	/**
	 * @param src               the bitmap to process (changed unless clone is true)
	 * @param clone             if true, a copy of src is processed instead of src
	 * @return Bitmap       processed Bitmap
	 */
	public BitmapSurface invertRegion(BitmapSurface src, int controlLeftLower, int controlRightUpper, boolean clone) {
		Intrinsics.checkNotNullParameter(src, "src");
		BitmapSurface dst = clone? src.copy(true) : src;
		ImagePreprocessor.INSTANCE.preprocessArenaNames(dst, controlLeftLower, controlRightUpper);
		return dst;
	}

	/**
	 * @param src               the bitmap to process (changed unless clone is true)
	 * @param clone             if true, a copy of src is processed instead of src
	 * @return Bitmap       processed Bitmap
	 */
	public BitmapSurface cropRegion(BitmapSurface src, int x, int y, int w, int h, boolean clone) {
		Intrinsics.checkNotNullParameter(src, "src");
		BitmapSurface dst = clone? src.copy(true) : src;
		// Returns the same dst object that was filtered, not a new bitmap limited to the
		// rectangle.
		ImagePreprocessor.INSTANCE.darkTextContrastFilter(dst, x, y, w, h);
		return dst;
	}

	public static final class BitmapImageProcessorCompanion {

		private BitmapImageProcessorCompanion() {
		}

		public BitmapImageProcessorCompanion(DefaultConstructorMarker marker) {
			this();
		}
	}
}
