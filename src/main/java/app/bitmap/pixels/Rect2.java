package app.bitmap.pixels;

/**
 * A rectangle of pixel edges; width is right - left and height bottom - top. MutableRect keeps
 * its own edges and changes them in place.
 */
public class Rect2 {
    public static final Companion Companion = new Companion();

    private int left;
    private int top;
    private int right;
    private int bottom;

    public Rect2(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public final int getWidth() {
        return getRight() - getLeft();
    }

    public final int getHeight() {
        return getBottom() - getTop();
    }

    public final int width() {
        return getWidth();
    }

    public final int height() {
        return getHeight();
    }

    public final int getMaxX() {
        return getRight();
    }

    public final boolean isEmpty() {
        return getWidth() <= 0 || getHeight() <= 0;
    }

    /** Not empty and inside the screen's positive quarter. */
    public final boolean isValid() {
        return !isEmpty() && getLeft() >= 0 && getTop() >= 0;
    }

    public final boolean contains(Rect2 other) {
        return other.getLeft() >= getLeft() && other.getTop() >= getTop() && other.getRight() <= getRight()
                && other.getBottom() <= getBottom();
    }

    public final boolean contains(int x, int y) {
        return x >= getLeft() && x <= getRight() && y >= getTop() && y <= getBottom();
    }

    /** The x coordinate at this fraction of the width. */
    public final int xFraction(double fraction) {
        return getLeft() + (int) (getWidth() * fraction);
    }

    public final int xAtFraction(double fraction) {
        return xFraction(fraction);
    }

    /** The same rectangle moved by dx, dy. */
    public final Rect2 offset(int dx, int dy) {
        return new Rect2(getLeft() + dx, getTop() + dy, getRight() + dx, getBottom() + dy);
    }

    /** The same rectangle moved down by dy. */
    public final Rect2 offsetY(int dy) {
        return offset(0, dy);
    }

    public final Rect2 shiftedBy(int dy) {
        return offsetY(dy);
    }

    public final MutableRect toMutable() {
        return new MutableRect(this);
    }

    public final MutableRect toMutableRect() {
        return toMutable();
    }

    public final String toShortString() {
        return "[" + getLeft() + "," + getTop() + "][" + getRight() + "," + getBottom() + "]";
    }

    public final String toText() {
        return "Rect2(" + getLeft() + ", " + getTop() + " - " + getRight() + ", " + getBottom() + ")";
    }

    @Override
    public String toString() {
        return toText();
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Rect2)) {
            return false;
        }
        Rect2 o = (Rect2) other;
        return getLeft() == o.getLeft() && getTop() == o.getTop() && getRight() == o.getRight() && getBottom() == o.getBottom();
    }

    @Override
    public int hashCode() {
        return ((getLeft() * 31 + getTop()) * 31 + getRight()) * 31 + getBottom();
    }

    public static final class Companion {
        private Companion() {
        }

        public final Rect2 empty() {
            return new Rect2(0, 0, 0, 0);
        }
    }
}
