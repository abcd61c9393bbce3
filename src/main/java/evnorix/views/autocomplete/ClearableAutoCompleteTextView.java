/*
 * Extends the drop-down-height text view with a clear icon drawn as the right compound drawable,
 * shown only while the view has focus and holds text. The view registers itself as its own touch,
 * focus and text listener. The public touch and focus setters only store the caller's listener,
 * and these handlers forward events to it. A tap clears the text only when both the down and the
 * up land in the icon zone. Clearing empties the text, which in turn hides the icon through the
 * text watcher.
 */
package evnorix.views.autocomplete;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import resources.DrawableIds;

/**
 * Adds an editable auto complete text view a clear button.
 */
public class ClearableAutoCompleteTextView extends MaxDropDownHeightAutoCompleteTextView implements View.OnTouchListener, View.OnFocusChangeListener, TextWatcher {
  private static final String logTag2 = ClearableAutoCompleteTextView.class.getSimpleName();

  private int buttonSize;
  /**
   * Set by a down inside the clear zone. An up inside the zone clears only while this is true, and
   * any up outside the zone resets it.
   */
  private boolean clearPressed = false;
  private Drawable clearButton;
  private View.OnFocusChangeListener focusListener;
  private View.OnTouchListener touchListener;

  public ClearableAutoCompleteTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  private void init(Context context) {
    // Setup clear button
    Drawable closeButtonDrawable = ContextCompat.getDrawable(context, DrawableIds.clearIcon);
    Drawable wrappedDrawable = DrawableCompat.wrap(closeButtonDrawable);
    DrawableCompat.setTint(wrappedDrawable, getCurrentHintTextColor());
    // The icon is a square one text line high, and buttonSize also sets the width of the touch
    // zone.
    final int clearWidth = getLineHeight();
    this.buttonSize = clearWidth;
    this.clearButton = wrappedDrawable;

    this.clearButton.setBounds(0, 0, clearWidth, clearWidth);
    // The icon starts hidden so that the next call, which returns early when visibility is
    // unchanged, actually attaches the drawable when there is text.
    this.clearButton.setVisible(false, false);
    this.setClearButtonVisible(getText().length() > 0);

    // The super setters are used because the overrides below only store caller listeners, so this
    // keeps the view itself registered as the real listener.
    super.setOnTouchListener(this);
    super.setOnFocusChangeListener(this);
    this.addTextChangedListener(this);
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {

    if (hasFocus) {
      setClearButtonVisible(getText().length() > 0);
    } else {
      setClearButtonVisible(false);
    }

    if (focusListener != null) {
      focusListener.onFocusChange(v, hasFocus);
    }
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    boolean outerHandled = false;
    final int x = (int) event.getX();
    final int y = (int) event.getY();
    // The zone runs from buttonSize left of the right padding to the right edge, over the full
    // height. For example, width 300, padding 16 and size 40 give x from 245 to 300.
    boolean clearZoneStartTouched = this.clearButton.isVisible() && x > getWidth() - getPaddingRight() - buttonSize && x <= getWidth() && y >= 0 && y <= getHeight();

    if (clearZoneStartTouched) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          this.clearButton.setColorFilter(0xffcccccc, PorterDuff.Mode.MULTIPLY);
          this.clearPressed = true;
          break;

        case MotionEvent.ACTION_UP:
          if (this.clearPressed) {
            clearText();
            this.clearButton.clearColorFilter();
            this.clearPressed = false;
          }
          break;
      }
      // Touches in the zone are consumed and never reach the caller's touch listener.
      outerHandled = true;
    } else {

      // Release button pressed event
      if (event.getAction() == MotionEvent.ACTION_UP) {
        this.clearButton.clearColorFilter();
        this.clearPressed = false;
      }

      // Returning false lets the view's own onTouchEvent run, so normal text editing still works
      // outside the zone.
      if (touchListener != null && touchListener.onTouch(v, event)) {
        outerHandled = true;
      }
    }

    return outerHandled;
  }

  @Override
  public void afterTextChanged(Editable s) {
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    // The length after the edit is the current length minus removed plus inserted characters. For
    // example, deleting all of "ab" gives 2 - 2 + 0 = 0, which hides the icon.
    setClearButtonVisible(s.length() - count + after > 0);
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
    this.focusListener = listener;
  }

  @Override
  public void setOnTouchListener(OnTouchListener listener) {
    this.touchListener = listener;
  }

  public void setClearButtonVisible(boolean isVisible) {
    if (isVisible == this.clearButton.isVisible()) {
      return;
    }

    this.clearButton.setVisible(isVisible, false);
    Drawable[] compoundDrawables = getCompoundDrawables();
    // Left, top and bottom drawables are kept, and only the right slot changes.
    this.setCompoundDrawables(compoundDrawables[0], compoundDrawables[1],
      isVisible ? this.clearButton : null, compoundDrawables[3]);

    // With centered gravity, left padding increased by the button width balances the right
    // drawable.
    if ((this.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
      // Adding on show and subtracting on hide keeps the padding balanced because the early return
      // guarantees each call really flips visibility.
      this.setPadding(this.getPaddingLeft() + (isVisible ? buttonSize : -buttonSize),
        this.getPaddingTop(), this.getPaddingRight(), this.getPaddingBottom());
    }
  }

  private void clearText() {
    // This goes through the text watchers, so the icon hides and the parent class resets the
    // drop-down height.
    this.setText("");
  }
}
