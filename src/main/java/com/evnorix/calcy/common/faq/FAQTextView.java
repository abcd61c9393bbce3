/*
 * A collapsible FAQ entry: a title line and a body inflated from faq_textview_layout. Tapping
 * either one toggles whether the body shows, with a transition on the parent. Text comes from the
 * XML attributes or setText and is split at its first newline into title and body. Every
 * visibility change goes through updateBodyVisibility. The body is visible only while the field
 * expanded is false, and that field starts true, so an entry begins collapsed until expand() or a
 * tap.
 */
package com.evnorix.calcy.common.faq;

import android.content.Context;
import android.content.res.TypedArray;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

import evnorix.calcy.R;


import app.util.AppLog;

public final class FAQTextView extends FrameLayout {
    public static final FAQTextViewCompanion Companion = new FAQTextViewCompanion(null);
    private static final String logTag = Objects.requireNonNull(Reflection.getOrCreateKotlinClass(FAQTextView.class).getSimpleName());
    private TextView bodyView;
    private CharSequence body;
    /**
     * True hides the body and false shows it. expand() and the two click handlers are the only
     * writers.
     */
    private boolean expanded = true;
    private TextView titleView;
    private CharSequence title;

    public FAQTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Views must be inflated before applyAttributes, which writes sizes and text into them.
        initViews();
        applyAttributes(attributeSet);
    }

    private final void applyAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FAQTextView);
        try {
            // Sizes are read in pixels from styleable indexes 2 (title) and 1 (body), falling back
            // to the default dimens; index 0 holds the text.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(2, getResources().getDimension(R.dimen.faq_default_title_size)));
            bodyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(1, getResources().getDimension(R.dimen.faq_default_text_size)));
            setText(a.getString(0));
        } finally {
            // Recycled in finally so the TypedArray is returned even if a size or text lookup
            // throws.
            a.recycle();
        }

        // Runs even when the attribute text is null or empty, which setText ignores, so the
        // initial collapsed state is applied either way.
        updateBodyVisibility();
    }

    private final void initViews() {

        inflate(getContext(), R.layout.faq_textview_layout, this);
        titleView = (TextView) findViewById(R.id.faq_textview_title);
        bodyView = (TextView) findViewById(R.id.faq_textview_body);

        titleView.setOnClickListener(v -> onTitleClick(this, v));

        bodyView.setOnClickListener(v -> onBodyClick(this, v));

    }

    private static final void onTitleClick(FAQTextView faqTextView, View view) {
        faqTextView.expanded = !faqTextView.expanded;
        faqTextView.updateBodyVisibility();
        faqTextView.requestFocusFromTouch();
    }

    private static final void onBodyClick(FAQTextView faqTextView, View view) {
        faqTextView.expanded = !faqTextView.expanded;
        faqTextView.updateBodyVisibility();
        faqTextView.requestFocusFromTouch();
    }

    private final void beginTransition() {
        ViewParent p = getParent();
        if (p instanceof ViewGroup) {
            // Animating the parent lets sibling entries move smoothly as this one grows or
            // shrinks. Without a ViewGroup parent, only this view animates.
            TransitionManager.beginDelayedTransition((ViewGroup) p);
        } else {
            AppLog.INSTANCE.logErrorNow(logTag, "parent is no ViewGroup!");
            TransitionManager.beginDelayedTransition(this);
        }
    }

    private final void updateBodyVisibility() {
        beginTransition();
        bodyView.setVisibility(expanded ? GONE : VISIBLE);
        invalidate();
        requestLayout();
    }

    public final void expand() {
        expanded = false;
        updateBodyVisibility();
    }

    public final CharSequence getFullText() {
        CharSequence charSequence = title;
        CharSequence charSequence2 = body;
        // Returns an empty string when no text was ever set. Otherwise title and body are joined
        // by a newline, so "Q" and "A" give "Q\nA".
        if (charSequence == null) {
            return "";
        }
        return charSequence + "\n" + charSequence2;
    }

    public final void setText(CharSequence text) {
        setTextInternal(text, TextView.BufferType.NORMAL);
    }

    public final void setTextInternal(CharSequence text, TextView.BufferType type) {
        // Null or empty text is ignored, and the previous title and body stay.
        if (text != null && text.length() != 0) {
            String message = text.toString();
            // first line is the title, the rest is the body
            if (StringsKt.contains(message, "\n", false)) {
                int eolIndex = StringsKt.indexOf(message, "\n", 0, false);
                title = message.substring(0, eolIndex);
                // Only the first newline splits: "Q\nA\nB" gives title "Q" and body "A\nB", while
                // "Q\n" ends at the newline and gives an empty body.
                if (eolIndex < message.length() - 1) {
                    body = message.substring(eolIndex + 1);
                } else {
                    body = "";
                }
            } else {
                title = message;
                body = "";
            }
            titleView.setText(title, type);
            bodyView.setText(body, type);
            updateBodyVisibility();
        }
    }

    public static final class FAQTextViewCompanion {
        private FAQTextViewCompanion() {
        }

        public FAQTextViewCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
