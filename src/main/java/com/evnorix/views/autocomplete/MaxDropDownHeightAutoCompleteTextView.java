package com.evnorix.views.autocomplete;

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

import app.util.AppLog;

/**
 * The {@link #setDropDownHeight} of this {@link AutoCompleteTextView} accepts the
 * standard layout values as well as a specific pixel-value, but lacks the option to
 * limit the height of the drop down to at most some pixel value while keeping it at
 * the size of the list, if that is shorter.
 *
 * For that reason we issue this attribute here and handle the case-by-case
 * decision in overriding {@link #onFilterComplete}.
 */
@SuppressLint("AppCompatCustomView")
public class MaxDropDownHeightAutoCompleteTextView extends AutoCompleteTextView {

    public static final Companion Companion = new Companion();
    private static final String TAG = MaxDropDownHeightAutoCompleteTextView.class.getSimpleName();

    private int lineHeight;
    private boolean hasMeasuredHeight;
    /**
     * With this default, both branches of onFilterComplete set WRAP_CONTENT, so the drop-down is
     * never capped.
     */
    private int maxDropDownHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public MaxDropDownHeightAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTextWatcher(context);
    }

    public final void setMaxDropDownHeight(int maxDropDownHeight) {
        this.maxDropDownHeight = maxDropDownHeight;
    }

    /**
     * Sets up the text watcher that resets the drop down height on text changes.
     */
    private void setupTextWatcher(Context context) {

        // The text line height is only an estimate until a real row has been measured.
        lineHeight = getLineHeight();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                // Each edit resets the height to the maximum, and onFilterComplete may shrink it
                // again.
                setDropDownHeight(maxDropDownHeight);
            }

            @Override
            public void afterTextChanged(Editable text) {}

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {}
        });
    }

    @Override
    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        super.setAdapter(adapter);
        // A new adapter may use different rows, so the row height is measured again.
        hasMeasuredHeight = false;
        updateDropDownHeight();
    }

    private void updateDropDownHeight() {
        Adapter adapter = getAdapter();
        if (adapter != null && adapter.getCount() > 0) {
            try {
                // The first row is taken as the height of every row. The temporary parent lets the
                // adapter build its row with layout params.
                View listItem = adapter.getView(0, null, new FrameLayout(getContext()));
                listItem.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                );
                int measuredLineHeight = listItem.getMeasuredHeight();
                // A result of half a line height or less is rejected, and the old estimate is kept
                // until the next filter tries again.
                if (measuredLineHeight <= getLineHeight() / 2) {
                    AppLog.INSTANCE.logErrorNow(TAG, "Invalid height measurement? " + measuredLineHeight);
                } else {
                    lineHeight = measuredLineHeight;
                    hasMeasuredHeight = true;
                }
            } catch (Exception e) {
                AppLog.INSTANCE.logErrorNow(TAG, "Exception while updating drop down line height");
                e.printStackTrace();
                hasMeasuredHeight = false;
            }
        }
    }

    @Override
    public void onFilterComplete(int count) {

        // Retried here because the adapter may have been empty when it was set.
        if (!hasMeasuredHeight) {
            updateDropDownHeight();
        }

        // For example, 48 px rows with 5 results give 240 and are capped at a maximum of 200,
        // while 3 results give 144 and wrap.
        if ((lineHeight * count) > maxDropDownHeight) {
            if (getDropDownHeight() != maxDropDownHeight) {
                setDropDownHeight(maxDropDownHeight);
            }
        } else {
            if (getDropDownHeight() != ViewGroup.LayoutParams.WRAP_CONTENT) {
                setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        // The height is set before super shows or updates the popup.
        super.onFilterComplete(count);
    }

    public static final class Companion {
        private Companion() {}
    }
}
