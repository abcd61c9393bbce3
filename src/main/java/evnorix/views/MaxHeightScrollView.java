/*
 * A ScrollView whose height is capped at maxHeight pixels when the parent measures it with an
 * AT_MOST limit. setMaxHeight sets the cap, and a value of zero or less turns the cap off.
 */
package evnorix.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MaxHeightScrollView extends ScrollView {

    private static final String TAG = MaxHeightScrollView.class.getSimpleName();
    /**
     * Zero disables the cap, as does any negative value.
     */
    private int maxHeight = 0;

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) { readAttributes(context, attrs); }
    }


    @SuppressLint("SwitchIntDef")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newHeightMeasureSpec = heightMeasureSpec;
        if (maxHeight > 0) {
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            switch (mode) {
                // Only AT_MOST is capped. EXACTLY and UNSPECIFIED pass through. The smaller of the
                // parent's limit and maxHeight is used.
                case MeasureSpec.AT_MOST:
                    // With an AT_MOST parent of 800 and maxHeight 500, the child gets AT_MOST 500;
                    // with a parent of 300 it keeps 300.
                    newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(maxHeight, MeasureSpec.getSize(heightMeasureSpec)), MeasureSpec.AT_MOST);
                    break;
                default: // leave height as is
            }
        }

        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
    }

    /**
     * Takes effect at the next measure pass; no layout request is made here.
     */
    public void setMaxHeight(int maxHeight) { this.maxHeight = maxHeight; }
}
