/*
 * Custom layout with a title line and a collapsible body. Text from the XML attribute or from
 * setText is split at the first newline: the part before it goes to the title and the rest to the
 * body. Tapping either part toggles the collapsed flag. Every change runs through
 * updateVisibility, which starts a transition on the parent before showing or hiding the body.
 */
package evnorix.calcy.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import attrs.FaqStyleable;

import base.Logger;

import evnorix.calcy.R;

/**
 * View that shows the first line of its text as a title and moves anything behind the first newline to a collapsible body.
 */
public class FAQTextView extends FrameLayout {
    private static final String TAG = FAQTextView.class.getSimpleName();

    /**
     * Starts true, so the body stays hidden until it is tapped or expand is called.
     */
    private boolean collapsed = true;

    private TextView titleView;
    private TextView bodyView;

    private CharSequence titleText;
    private CharSequence bodyText;


    public FAQTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The child views must exist before applyAttributes sets their text sizes and text.
        initViews();
        applyAttributes(attrs);
    }

    private void applyAttributes(@Nullable AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(
                attrs, FaqStyleable.FAQ_TEXT_VIEW);

        try {
            // Within FAQ_TEXT_VIEW, index 2 is the title size and index 1 the body size, each
            // falling back to a default dimension; index 0 holds the text.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    a.getDimension(2,
                            getResources().getDimension(R.dimen.faq_default_title_size)));
            bodyView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    a.getDimension(1,
                            getResources().getDimension(R.dimen.faq_default_text_size)));

            setText(a.getString(0));
        } finally {
            // The TypedArray is recycled in finally, even if reading an attribute fails.
            a.recycle();
        }

        updateVisibility();
    }

    private void initViews() {
        inflate(getContext(), R.layout.faq_textview_layout, this);
        titleView = findViewById(R.id.faq_textview_title);
        bodyView = findViewById(R.id.faq_textview_body);

        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                collapsed = !collapsed;
                updateVisibility();
                requestFocusFromTouch();
            }
        });

        bodyView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                collapsed = !collapsed;
                updateVisibility();
                requestFocusFromTouch();
            }
        });

    }

    private void animateChange() {
        if(getParent() instanceof ViewGroup) {
            TransitionManager.beginDelayedTransition((ViewGroup) getParent());
        }
        else
        {
            Logger.warn(TAG, "parent is no ViewGroup!");
            TransitionManager.beginDelayedTransition(this);
        }
    }

    private void updateVisibility() {
        // The transition must begin before the visibility change so it captures the old layout and
        // animates to the new one.
        animateChange();
        bodyView.setVisibility(collapsed ? GONE : VISIBLE);

        invalidate();
        requestLayout();
    }

    /**
     * Expands this view so that the body is shown.
     */
    public void expand()
    {
        collapsed = false;
        updateVisibility();
    }

    public void setSplitText(CharSequence text, TextView.BufferType type) {
        // Null or empty text returns early and leaves the previous title and body in place.
        if (text == null || text.length() == 0) {
            return;
        }

        String str = text.toString();

        // For "Q?\nAnswer" the title is "Q?" and the body is "Answer". Both "Q?\n" and "Q?" leave
        // an empty body.
        if (str.contains("\n")) {
            int idx = str.indexOf("\n");
            titleText = str.substring(0, idx);

            if(idx < str.length() - 1)
            {
                bodyText = str.substring(idx + 1);
            }
            else
            {
                bodyText = "";
            }

        } else {
            titleText = str;
            bodyText = "";
        }

        titleView.setText(titleText, type);
        bodyView.setText(bodyText, type);

        updateVisibility();
    }

    public CharSequence getFullText() {
        // Empty before any text is set. Otherwise the newline is always put back, so "Q?" comes
        // out as "Q?\n".
        if (titleText == null) {
            return "";
        }
        return titleText + "\n" + bodyText;
    }

    public void setText(CharSequence text) {
        setSplitText(text, TextView.BufferType.NORMAL);
    }
}
