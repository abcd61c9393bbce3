package com.evnorix.views.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A recycler view with an "absolute" max height (px).
 *
 */
public class MaxHeightRecyclerView extends RecyclerView {
  private static final String logTag = MaxHeightRecyclerView.class.getSimpleName();

  /**
   * Zero or less disables the limit.
   */
  private int maxHeight = 0;

  public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);

    if (!isInEditMode()) {
      readAttributes(context, attrs);
    }
  }

  @Override
  protected void onMeasure(int widthSpec, int heightSpec) {
    // Limit to a maximum of maxHeight. Enforce it only if
    // AT_MOST is specified.
    boolean limitHeight = maxHeight > 0 && (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.AT_MOST);
    // Only an AT_MOST spec is capped, at the smaller of maxHeight and its own size. EXACTLY and
    // UNSPECIFIED pass through unchanged.
    int newHeightSpec = limitHeight ? View.MeasureSpec.makeMeasureSpec(Math.min(this.maxHeight, View.MeasureSpec.getSize(heightSpec)), View.MeasureSpec.AT_MOST) : heightSpec;
    super.onMeasure(widthSpec, newHeightSpec);
  }

  private void readAttributes(Context context, AttributeSet attrs) {
    // No attributes are read.
  }

  /**
   * Sets the "absolute" max height (px). Any positive value enables the limit.
   * Pass '0' to disable.
   */
  public void setMaxHeight(int maxHeight) {
    this.maxHeight = maxHeight;
  }
}
