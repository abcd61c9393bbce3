/*
 * Rectangle with settable left, top, right and bottom, held in its own fields and exposed through
 * the Rect2 getters and setters it overrides. The edges are also passed to the Rect2 constructor,
 * but after construction only these fields change. intersect and clipTo shrink the rectangle in
 * place. When two rectangles do not overlap, intersect leaves left greater than right or top
 * greater than bottom.
 */
package app.bitmap.pixels;

import kotlin.jvm.internal.Intrinsics;

public final class MutableRect extends Rect2 {
    private int bottom;
    private int left;
    private int right;
    private int top;

    public MutableRect(int left, int top, int right, int bottom) {
        super(left, top, right, bottom);
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public MutableRect() {
        this(0, 0, 0, 0);
    }

    public MutableRect(Rect2 rect) {
        this(rect.getLeft(), rect.getTop(), rect.getRight(), rect.getBottom());
    }

    /**
     * Goes through the setters, so this object keeps its identity and only its four edges change.
     */
    public final void copyFrom(Rect2 src) {
        Intrinsics.checkNotNullParameter(src, "src");
        setLeft(src.getLeft());
        setTop(src.getTop());
        setRight(src.getRight());
        setBottom(src.getBottom());
    }

    @Override // app.bitmap.pixels.Rect2
    public int getBottom() {
        return this.bottom;
    }

    @Override // app.bitmap.pixels.Rect2
    public int getLeft() {
        return this.left;
    }

    @Override // app.bitmap.pixels.Rect2
    public int getRight() {
        return this.right;
    }

    @Override // app.bitmap.pixels.Rect2
    public int getTop() {
        return this.top;
    }

    @Override // app.bitmap.pixels.Rect2
    public void setBottom(int i) {
        this.bottom = i;
    }

    @Override // app.bitmap.pixels.Rect2
    public void setLeft(int i) {
        this.left = i;
    }

    @Override // app.bitmap.pixels.Rect2
    public void setRight(int i) {
        this.right = i;
    }

    @Override // app.bitmap.pixels.Rect2
    public void setTop(int i) {
        this.top = i;
    }

    /**
     * Example: (0, 0, 10, 10) intersected with (5, -2, 20, 8) becomes (5, 0, 10, 8).
     */
    public final void intersect(Rect2 other) {
        Intrinsics.checkNotNullParameter(other, "other");
        setLeft(Math.max(getLeft(), other.getLeft()));
        setTop(Math.max(getTop(), other.getTop()));
        setRight(Math.min(getRight(), other.getRight()));
        setBottom(Math.min(getBottom(), other.getBottom()));
    }

    /**
     * Right and bottom are clamped to width - 1 and height - 1, the last column and row index.
     * Example: width 100 and height 50 turn right 120 into 99 and bottom 60 into 49.
     */
    public final void clipTo(int width, int height) {
        setLeft(Math.max(getLeft(), 0));
        setTop(Math.max(getTop(), 0));
        setRight(Math.min(getRight(), width - 1));
        setBottom(Math.min(getBottom(), height - 1));
    }

    public final void set(int left, int top, int right, int bottom) {
        setLeft(left);
        setTop(top);
        setRight(right);
        setBottom(bottom);
    }
}
