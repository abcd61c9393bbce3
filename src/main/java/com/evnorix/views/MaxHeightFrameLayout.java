package com.evnorix.views;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * This is a small extension of a {@link FrameLayout} with the extension to set a desired
 * maximum height. The height constraint is applied when the measure spec asks for more
 * than the maximum or provides no limit at all.
 */
public abstract class MaxHeightFrameLayout extends FrameLayout {

    public static final Companion Companion = new Companion();
    private static final String TAG = MaxHeightFrameLayout.class.getSimpleName();

    /**
     * The desired maximum height.
     */
    private int maxHeight = -1;

    public MaxHeightFrameLayout(Context context) {
        super(context);
    }

    /**
     * Signals, whether there is a max height set.
     */
    public final boolean getHasMaxHeight() {
        return maxHeight != -1;
    }

    public final int getMaxHeight() {
        return maxHeight;
    }

    public final void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int origWidthMeasureSpec, int origHeightMeasureSpec) {

        // Only the size is capped and the original mode is kept, except that no limit (UNSPECIFIED)
        // becomes AT_MOST. For example, AT_MOST 1000 with a
        // maximum of 600 becomes AT_MOST 600, while AT_MOST 400 passes through unchanged.
        int effectiveHeightMeasureSpec =
            // If there is a maximum height set ...
            getHasMaxHeight()
                    // ... and a limit is requested, or none ...
                    && (
                    MeasureSpec.getSize(origHeightMeasureSpec) > maxHeight
                            || MeasureSpec.getMode(origHeightMeasureSpec) == MeasureSpec.UNSPECIFIED
                    )
                // ... use the max height instead:
                ? MeasureSpec.makeMeasureSpec(
                    maxHeight,
                    MeasureSpec.getMode(origHeightMeasureSpec) == MeasureSpec.UNSPECIFIED
                            ? MeasureSpec.AT_MOST
                            : MeasureSpec.getMode(origHeightMeasureSpec)
                )
                // Otherwise, use the passed on value:
                : origHeightMeasureSpec;

        super.onMeasure(origWidthMeasureSpec, effectiveHeightMeasureSpec);
    }

    public static final class Companion {
        private Companion() {}
    }
}
