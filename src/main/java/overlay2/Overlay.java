/*
 * Declares a view that reports whether it is shown and accepts a drawable and padding.
 */
package overlay2;

import android.graphics.drawable.Drawable;

public interface Overlay {
    boolean isShown();
    void setDrawable(Drawable d);
    void setPadding(int left, int top, int right, int bottom);
}
