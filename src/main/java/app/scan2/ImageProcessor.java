/*
 * Contract for bitmap preprocessing and measurement, implemented by BitmapImageProcessor. Methods
 * returning BitmapSurface take a clone flag that chooses between working in place and working on a
 * copy. The int[] methods return measurements whose layout the implementation defines. As a
 * Refreshable, an implementation also provides refresh.
 */
package app.scan2;

import app.bitmap.pixels.BitmapSurface;

import app.util.Refreshable;

public interface ImageProcessor extends Refreshable {
	BitmapSurface whitenRegion(BitmapSurface src, int target, boolean clone);

	BitmapSurface fillRegion(BitmapSurface src, int x, int y, boolean clone);

	BitmapSurface eraseRegion(BitmapSurface src, int minSrcX, int maxSrcX, boolean clone);

	BitmapSurface preprocessMoveNames(BitmapSurface src, int color, boolean clone);

	BitmapSurface invertRegion(BitmapSurface src, int controlLeftLower, int controlRightUpper, boolean clone);

	BitmapSurface cropRegion(BitmapSurface src, int x, int y, int w, int h, boolean clone);

	BitmapSurface dilateRegion(BitmapSurface src, int x, int y, int size, boolean clone);

	BitmapSurface mergeEqual(BitmapSurface[] srcAll, int xMin, int yMin, boolean clone);

	BitmapSurface whitenMax(BitmapSurface[] srcAll, int target, boolean clone);

	/**
	 * Parameter names here differ from BitmapImageProcessor's. Arguments bind by position, so the
	 * implementation's names show where each value ends up.
	 */
	int[] measureBounds(BitmapSurface bmp, int color, int minNeighbours, int maxDist);

	int[] findBorder(BitmapSurface bmp, int minX, int minY, int maxX);

	boolean reportException(Exception e);

	int[] scanRows(BitmapSurface bmp, int y);

	int[] findColorPixels(BitmapSurface bmp, int minX, int mask);

	int[] findRowBounds(BitmapSurface bmp, int top);

	int[] findBoundsWithin(BitmapSurface bmp, int xThinDist, int xExpDist, int minSat, int minLum, int maxLum, int minGreen, int minBlue, int maxBlue);

	int[] findColorBounds(BitmapSurface bmp, int xThinDist, int xExpDist, int minSat, int maxSat);
}
