/*
 * A RecyclerView that, given a positive maximum height, keeps its measured height at or below it
 * whenever its parent offers an AT_MOST limit.
 */
package evnorix.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class MaxHeightRecyclerView extends RecyclerView {

    /**
     * Zero or less leaves measurement untouched.
     */
    private int maxHeight = 0;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attribute reading is skipped in the layout editor preview.
        if(!isInEditMode()) {
            readAttributes(context, attrs);
        }
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if(!isInEditMode()) {
            readAttributes(context, attrs);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int h = heightMeasureSpec;

        if(maxHeight > 0) {
            int hMode = MeasureSpec.getMode(heightMeasureSpec);

            // EXACTLY and UNSPECIFIED specs pass through unchanged. An AT_MOST limit is capped at
            // maxHeight, and a smaller limit is kept.
            if (hMode == MeasureSpec.AT_MOST) {
                // With maxHeight 400, an AT_MOST 1000 spec becomes AT_MOST 400, while AT_MOST 300
                // stays 300.
                h = MeasureSpec.makeMeasureSpec(Math.min(maxHeight, MeasureSpec.getSize(heightMeasureSpec)), MeasureSpec.AT_MOST);
            }
        }

        super.onMeasure(widthMeasureSpec, h);
    }

    /**
     * Takes effect at the next measure pass; no layout is requested here.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
    }
}
