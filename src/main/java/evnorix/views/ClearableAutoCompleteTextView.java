/*
 * An autocomplete text field that shows a clear icon as its right compound drawable and empties
 * the field when the icon is tapped. The icon's visibility flag is the shared state: text changes,
 * focus changes and setup set it, and the touch test reads it. The view is its own touch, focus
 * and text listener. Outside listeners are kept in fields and called after the view's own
 * handling.
 */
package evnorix.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import evnorix.calcy.R;

public class ClearableAutoCompleteTextView extends AutoCompleteTextView implements View.OnTouchListener, View.OnFocusChangeListener, TextWatcher {

    private Drawable clearIcon;
    /**
     * Set by a down on the icon; only an up while it is set clears the text.
     */
    private boolean iconPressed = false;
    /**
     * Icon side, one text line high; also the left padding shift for centred text.
     */
    private int iconSize;

    private OnFocusChangeListener focusListener;
    private OnTouchListener touchListener;

    public ClearableAutoCompleteTextView(Context context) {
        this(context, null);
        setupClearButton(context);
    }

    public ClearableAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupClearButton(context);
    }

    public ClearableAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupClearButton(context);
    }

    public ClearableAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        setupClearButton(context);
    }

    private void setupClearButton(Context context) {
        Drawable icon = DrawableCompat.i (
        ContextCompat.c(context, R.drawable.ic_clear_black_24dp));        DrawableCompat.b(icon, getCurrentHintTextColor());
        iconSize = getLineHeight();
        clearIcon = icon;
        clearIcon.setBounds(0, 0, iconSize, iconSize);
        // Drawables start out visible; hidden first, so that with text this call adds the icon.
        clearIcon.setVisible(false, false);
        setClearButtonVisible(getText().length() > 0);

        // Super setters are used because the overrides only fill the fields; using them would make
        // onTouch forward to itself.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        this.addTextChangedListener(this);
    }

    private void clearText() {
        setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence channelName, int start, int count, int after) {
        // Uses the length after the edit: clearing "abc" gives 3 - 3 + 0 = 0 and hides the icon;
        // typing one letter into an empty field gives 0 - 0 + 1 = 1 and shows it.
        setClearButtonVisible(channelName.length() - count + after > 0);
    }

    @Override
    public void onTextChanged(CharSequence channelName, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable channelName) {
    }

    @Override
    public void onFocusChange(View v, boolean focused) {
        // The icon shows only while focused and non-empty.
        if (focused) {
            setClearButtonVisible(getText().length() > 0);
        }
        else {
            setClearButtonVisible(false);
        }

        if (focusListener != null) {
            focusListener.onFocusChange(v, focused);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // test if we are over the icon
        boolean tappedX = clearIcon.isVisible() &&
                x > getWidth() - getPaddingRight() - iconSize && x <= getWidth() &&
                y >= 0 && y <= getHeight();

        // The hit area is the right strip past width minus right padding minus iconSize: width
        // 300, padding 20 and iconSize 48 give x in (232, 300]. A hidden icon is never hit.
        if (tappedX) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    clearIcon.setColorFilter(0xFFCCCCCC, PorterDuff.Mode.MULTIPLY);
                    iconPressed = true;
                    break;

                case MotionEvent.ACTION_UP:
                    if (iconPressed) {
                        clearText();
                        clearIcon.clearColorFilter();
                        iconPressed = false;
                    }
                    break;
            }

            // Icon touches never reach the outside touch listener.
            return true;        // if you touched the icon, don't do anything else
        }
        else { // reset color and icon if touched inside field
            // An up off the icon cancels a press that slid away, so that press never clears.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                clearIcon.clearColorFilter();
                iconPressed = false;
            }
        }
        // send event to other touch listener if applicable
        return touchListener != null && touchListener.onTouch(v, event);
    }

    /**
     * The early return keeps the centred padding shift from being applied twice in one direction.
     */
    public void setClearButtonVisible(boolean visible) {
        if (visible == clearIcon.isVisible()) {
            return;
        }

        clearIcon.setVisible(visible, false);

        // show or hide the icon as the right compound drawable
        Drawable[] drawables = getCompoundDrawables();

        // The other three compound drawables are passed back unchanged.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearIcon : null, drawables[3]);

        // if text field is centered, add padding to offset center.
        if ((getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
            // For centred text, left padding increased by the icon keeps the text centred.
            setPadding(getPaddingLeft() + (visible ? iconSize : -iconSize), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener)
    {
        focusListener = listener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener)
    {
        // Only stored; onTouch calls it for touches that miss the icon.
        touchListener = listener;
    }
}
