/*
 * Sizes the completion drop-down from the number of filter results. The row height is measured
 * from the adapter's first item and reused until a new adapter is set. When results times row
 * height exceed the configured cap, the drop-down is fixed at the cap; otherwise it wraps its
 * content. Each text edit first resets the height to the cap, and onFilterComplete then picks the
 * final height before the list is updated.
 */
package evnorix.views.autocomplete;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import logging.Logger;

@SuppressLint("AppCompatCustomView")
public class MaxDropDownHeightAutoCompleteTextView extends AutoCompleteTextView {
  private static final String logTag = MaxDropDownHeightAutoCompleteTextView.class.getSimpleName();

  /**
   * The default WRAP_CONTENT is negative, so any estimate exceeds it and the drop-down simply
   * wraps until a pixel cap is set.
   */
  private int maxDropDownHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
  /**
   * Starts as the text line height and is replaced by the first item's measured height once that
   * height passes the plausibility check.
   */
  private int lineHeight;
  private boolean heightMeasured = false;

  public MaxDropDownHeightAutoCompleteTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  private void init(Context context) {
    this.lineHeight = getLineHeight();
    addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        setDropDownHeight(maxDropDownHeight);
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
  }

  private void measureFirstItem() {
    final Adapter adapter = getAdapter();

    if (adapter != null) {
      if (adapter.getCount() > 0) {
        try {
          final FrameLayout container = new FrameLayout(getContext());
          // The temporary parent is used only for this measurement, and the view is never
          // attached.
          final View extractView = adapter.getView(0, null, container);

          // Width and height are unconstrained, so the row's full height is measured.
          extractView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
          int measuredHeight = extractView.getMeasuredHeight();

          // Heights at or below half a text line are rejected and heightMeasured stays false, so
          // the next filter result retries. For example, with a 40 px line, 20 is rejected and 21
          // is accepted.
          if (measuredHeight <= getLineHeight() / 2) {
            Logger.warn(logTag, "Invalid height measurement? " + measuredHeight);
          } else {
            lineHeight = measuredHeight;
            heightMeasured = true;
          }
        } catch (Exception ex) {
          Logger.warn(logTag, "Exception while updating drop down line height");
          heightMeasured = false;
          ex.printStackTrace();
        }
      }
    }
  }

  public void setMaxDropDownHeight(int maxDropDownHeight) {
    this.maxDropDownHeight = maxDropDownHeight;
  }

  @Override
  public void onFilterComplete(int count) {
    if (!heightMeasured) { // Performance opt. Take measurements only if necessary.
      measureFirstItem();
    }

    // For example, 5 results at 48 px give 240. With a 200 px cap the drop-down is fixed at 200,
    // and with a 300 px cap it wraps.
    int estimatedHeight = count * lineHeight;

    if (estimatedHeight > this.maxDropDownHeight) {
      if (this.getDropDownHeight() != this.maxDropDownHeight) {
        this.setDropDownHeight(this.maxDropDownHeight);
      }
    } else if (this.getDropDownHeight() != ViewGroup.LayoutParams.WRAP_CONTENT) {
      this.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    // The height is set before super so the drop-down updated for these results already uses it.
    super.onFilterComplete(count);
  }

  @Override
  public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
    super.setAdapter(adapter);
    // A new adapter may have different rows, so the old measurement is dropped. If the adapter is
    // empty, measuring waits for the next filter result.
    heightMeasured = false;
    measureFirstItem();
  }
}
