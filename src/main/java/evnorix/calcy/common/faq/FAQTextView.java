/*
 * Shows a collapsible question-and-answer entry. Text is split at its first newline into a title
 * line and a body, and the body is visible only while collapsed is false. Tapping the title or the
 * body toggles that flag, expand() forces it open, and each change goes through
 * updateBodyVisibility, which starts a transition before switching the body between GONE and
 * VISIBLE. Text, title size and body size can come from XML attributes, read once in the
 * constructor.
 */
package evnorix.calcy.common.faq;

import android.content.Context;
import android.content.res.TypedArray;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import e6.StyleableIds;

import r8.Logger;

import evnorix.calcy.R;

public final class FAQTextView extends FrameLayout {
    public static final Companion Companion = new Companion();

    private static final String tag;
    // while collapsed only the title line is shown
    private boolean collapsed = true;
    private TextView titleView;
    private TextView bodyView;
    /**
     * Last parts produced by setTextSplit, null until non-empty text has been set.
     */
    private CharSequence fullTitle;
    private CharSequence fullBody;

    /**
     * Title and body taps do the same thing: flip collapsed and refresh, so a collapsed entry
     * opens and an open one closes.
     */
    private static void onTitleClick(final FAQTextView textView, final View clicked) {
        textView.collapsed = !textView.collapsed;

        textView.updateBodyVisibility();
        textView.requestFocusFromTouch();
    }

    private static void onBodyClick(final FAQTextView textView, final View clicked) {
        textView.collapsed = !textView.collapsed;
        textView.updateBodyVisibility();
        textView.requestFocusFromTouch();
    }

    public FAQTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // initViews must run first because applyAttributes writes to titleView and bodyView.
        initViews();
        applyAttributes(attrs);
    }

    private void applyAttributes(@Nullable AttributeSet attrs) {
        // Indices into StyleableIds.FAQTextView: 2 is the title size, 1 the body size and 0 the
        // text. Sizes use unit 0, which is pixels, with the dimen resources as defaults.
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.FAQTextView);
        try {
            this.titleView.setTextSize(0, a.getDimension(2, getResources().getDimension(R.dimen.faq_default_title_size)));
            this.bodyView.setTextSize(0, a.getDimension(1, getResources().getDimension(R.dimen.faq_default_text_size)));
            this.setText(a.getString(0));
        } finally {
            // Recycled in finally so the TypedArray is released even if a lookup throws.
            a.recycle();
        }

        // Runs even when no text attribute was given, since setTextSplit skips null or empty text
        // and would otherwise leave the body's layout visibility untouched.
        this.updateBodyVisibility();
    }

    private void initViews() {
        inflate(this.getContext(), R.layout.faq_textview_layout, this);
        this.titleView = findViewById(R.id.faq_textview_title);
        this.bodyView = findViewById(R.id.faq_textview_body);

        this.titleView.setOnClickListener((v) -> onTitleClick(this, v));

        this.bodyView.setOnClickListener((v) -> onBodyClick(this, v));
    }

    /**
     * Starting the transition on the parent lets siblings animate as the entry grows or shrinks.
     * Without a ViewGroup parent, the view animates itself and logs a warning.
     */
    private void beginTransition() {
        ViewParent parent = this.getParent();
        if (parent instanceof ViewGroup) {
            TransitionManager.beginDelayedTransition((ViewGroup) parent);
        } else {
            Logger.warn(tag, "parent is no ViewGroup!");
            TransitionManager.beginDelayedTransition(this);
        }

    }

    private void updateBodyVisibility() {
        this.beginTransition();
        this.bodyView.setVisibility(this.collapsed ? View.GONE : View.VISIBLE);
        this.invalidate();
        this.requestLayout();
    }

    /**
     * Sets the flag instead of toggling it, so calling expand on an open entry leaves it open.
     */
    public final void expand() {
        this.collapsed = false;
        this.updateBodyVisibility();
    }

    /**
     * Splits at the first newline only: "Q?\nA1\nA2" gives title "Q?" and body "A1\nA2", while
     * both "Q?\n" and "Q?" give an empty body. Null or empty text changes nothing and keeps the
     * previous text.
     */
    public final void setTextSplit(@Nullable CharSequence text, @NonNull TextView.BufferType type) {
        if (text != null && text.length() != 0) {
            String sRaw = text.toString();
            if (sRaw.contains("\n")) {
                int nlIndex = sRaw.indexOf("\n");
                fullTitle = sRaw.substring(0, nlIndex);
                if (nlIndex < sRaw.length() - 1) {
                    fullBody = sRaw.substring(nlIndex + 1);
                } else {
                    fullBody = "";
                }
            } else {
                fullTitle = sRaw;
                fullBody = "";
            }

            this.titleView.setText(fullTitle, type);
            this.bodyView.setText(fullBody, type);
            this.updateBodyVisibility();
        }
    }

    /**
     * Rejoins the parts with a newline, so a title-only entry "Q?" comes back as "Q?" plus a
     * trailing newline. Returns an empty string before any text is set.
     */
    public final CharSequence getFullText() {
        if (fullTitle == null) {
            return "";
        }
        return fullTitle + "\n" + fullBody;
    }

    public final void setText(@Nullable CharSequence text) {
        // Uses the NORMAL buffer type, with the same split and refresh as setTextSplit.
        this.setTextSplit(text, TextView.BufferType.NORMAL);
    }

    static {
        String simpleName = FAQTextView.class.getSimpleName();
        tag = simpleName;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
