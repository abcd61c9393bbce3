package app.bitmap.pixels;

/**
 * Builds and copies Rect2s for cropping.
 */
public final class RectUtils {
    private RectUtils() {
    }

    /** The rectangle at x, y of the given width and height. */
    public static Rect2 rectOfSize(int x, int y, int width, int height) {
        return new Rect2(x, y, x + width, y + height);
    }

    public static Rect2 rectOf(int x, int y, int width, int height) {
        return rectOfSize(x, y, width, height);
    }

    public static Rect2 of(int x, int y, int width, int height) {
        return rectOfSize(x, y, width, height);
    }

    /** The bounds of a rounded rectangle at x, y of the given size; the corner radius leaves them unchanged. */
    public static Rect2 rectOfRadius(int x, int y, int width, int height, int radius) {
        return rectOfSize(x, y, width, height);
    }

    public static Rect2 copyRect(Rect2 rect) {
        return new Rect2(rect.getLeft(), rect.getTop(), rect.getRight(), rect.getBottom());
    }

    public static Rect2 toRect(Rect2 rect) {
        return copyRect(rect);
    }

    public static Rect2 toCropRect(Rect2 rect) {
        return copyRect(rect);
    }

    public static Rect2 toCropArea(Rect2 rect) {
        return copyRect(rect);
    }

    public static Rect2 toDateCropArea(Rect2 rect) {
        return copyRect(rect);
    }

    public static Rect2 toHeightCropArea(Rect2 rect) {
        return copyRect(rect);
    }

    public static Rect2 toWeightCropArea(Rect2 rect) {
        return copyRect(rect);
    }

    /** The same area with left above right and top above bottom. */
    public static Rect2 normalize(Rect2 rect) {
        return new Rect2(Math.min(rect.getLeft(), rect.getRight()), Math.min(rect.getTop(), rect.getBottom()),
                Math.max(rect.getLeft(), rect.getRight()), Math.max(rect.getTop(), rect.getBottom()));
    }
}
