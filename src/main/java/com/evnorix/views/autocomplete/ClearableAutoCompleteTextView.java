/*
 * Adds a tappable clear icon at the end of an auto-complete field. The icon is tinted with the
 * hint color and is a square of one line height. It shows when the field has text: on start, when
 * text changes, and when focus is gained. Losing focus hides it. The view registers itself as its
 * own touch and focus listener through the superclass setters. The public setters are overridden
 * so that outside listeners are stored and called from inside this class, and never replace it. A
 * press that starts and ends inside the icon's area clears the text.
 */
package com.evnorix.views.autocomplete;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.Objects;

import app.util.AppLog;

import evnorix.calcy.R;

import app.ui.Gravity;

/**
 * This class is a subclass of {@link android.widget.AutoCompleteTextView} that adds a clear
 * button to itself.
 */
public class ClearableAutoCompleteTextView extends MaxDropDownHeightAutoCompleteTextView
        implements View.OnTouchListener, View.OnFocusChangeListener, TextWatcher {

    public static final Companion Companion = new Companion();
    private static final String TAG = ClearableAutoCompleteTextView.class.getSimpleName();

    /**
     * The icon's Drawable.isVisible() is used as the record of whether it is shown, so other code
     * reads it from here.
     */
    private Drawable clearButton;
    private View.OnFocusChangeListener userFocusListener;
    private View.OnTouchListener userTouchListener;
    private int clearButtonWidth;
    private boolean clearPressed;


    public ClearableAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTextWatcher(context);
    }

    /**
     * Sets up this clearable text view.
     */
    private void setupTextWatcher(Context context) {

        // Throws NullPointerException if the drawable resource can't be loaded.
        Drawable drawable = Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.ic_clear_black_24dp));
        Drawable clearButtonImage = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(clearButtonImage, getCurrentHintTextColor());

        clearButtonWidth = getLineHeight();

        clearButton = clearButtonImage;
        clearButtonImage.setBounds(0, 0, clearButtonWidth, clearButtonWidth);
        // Marked invisible first so that the call below, when text exists, gets past the early
        // return in setClearButtonVisible and actually attaches the drawable.
        clearButtonImage.setVisible(false, false);
        setClearButtonVisible(getText().length() > 0);

        // The superclass setters are used because this class's overrides only store an outside
        // listener and would not register this view.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    private void clearText() {
        setText("");
    }

    /**
     * Reacts upon textual change in order to hide the 'clear' button if there is
     * no text to be cleared at usual 'clear' time.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Predicts the length after the change: text of length 5 with all 5 replaced by 0 new
        // chars gives 0, so the icon hides when the last character is removed.
        setClearButtonVisible(s.length() - count + after > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    /**
     * Displays the 'clear' button, if an user selects this field.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (hasFocus) {
            setClearButtonVisible(getText().length() > 0);
        } else {
            setClearButtonVisible(false);
        }

        // The outside listener runs after the icon visibility is updated.
        if (userFocusListener != null) {
            userFocusListener.onFocusChange(v, hasFocus);
        }
    }

    /**
     * Handles taps on the 'clear' button.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();

        if (clearButton.isVisible()) {
            // The hit area is the right-hand strip of one icon width inside the right padding:
            // width 400, padding 16 and icon 48 accept x from 337 to 400.
            if (x > getWidth() - getPaddingRight() - clearButtonWidth &&
                x <= getWidth() &&
                y >= 0 &&
                y <= getHeight()
            ) {
                // Down tints the icon grey and up clears the text only if a down was recorded; in
                // both cases the event is consumed, so the outside listener never sees taps on the
                // icon.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        clearButton.setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
                        clearPressed = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (clearPressed) {
                            clearText();
                            clearButton.clearColorFilter();
                            clearPressed = false;
                        }
                        break;
                }
                return true;
            }
        }
        // An up outside the icon resets the tint and the pressed flag, so a press dragged off the
        // icon clears nothing.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            clearButton.clearColorFilter();
            clearPressed = false;
        }
        // Returns false when no outside listener is set, so normal text handling goes on.
        return userTouchListener != null && userTouchListener.onTouch(v, event);
    }

    /**
     * Checks whether the clear button is currently visible and
     * changes its visibility accordingly.
     */
    public final void setClearButtonVisible(boolean visible) {
        // Returning early keeps the padding change below from being applied twice in a row.
        if (visible == clearButton.isVisible()) {
            return;
        }
        clearButton.setVisible(visible, false);

        // Relative order is start, top, end, bottom; any end drawable already there is replaced.
        Drawable[] cdr = getCompoundDrawablesRelative();
        Drawable start = cdr[0];
        Drawable top = cdr[1];
        Drawable bottom = cdr[3];
        Drawable end = visible ? clearButton : null;

        setCompoundDrawablesRelative(start, top, end, bottom);

        AppLog.INSTANCE.debug(TAG, "Gravity: " + Gravity.instance.gravityToString(getGravity()));
        // With centered text, left padding increased by the button width balances the end drawable
        // so the text stays centered.
        if (Gravity.instance.isCentered(getGravity() & android.view.Gravity.HORIZONTAL_GRAVITY_MASK)) {
            // It runs only on a real change, so hiding undoes showing exactly: left padding 16
            // with an icon of 48 becomes 64, then 16 again.
            setPadding(
                getPaddingLeft() + (visible ? clearButtonWidth : -clearButtonWidth),
                getPaddingTop(),
                getPaddingRight(),
                getPaddingBottom()
            );
        }
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
        // Stores the listener for onFocusChange to forward, instead of replacing this view's own
        // focus handling.
        userFocusListener = onFocusChangeListener;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        // Stored for onTouch to call when a touch misses the icon.
        userTouchListener = onTouchListener;
    }

    public static final class Companion {
        private Companion() {}
    }
}
