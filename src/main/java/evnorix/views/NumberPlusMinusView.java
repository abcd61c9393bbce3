/*
 * An integer input built from an EditText between plus and minus buttons. The buttons step the
 * value by one and wrap around at the range ends. When a range exists at construction,
 * ValueTextWatcher strips leading zeros and reverts typed text that falls outside the range. A
 * listener is told of the value on button presses, on the IME done action, on focus loss and on
 * setValue. Each programmatic setText is preceded by ignoreNextChange, so the watcher skips
 * exactly that one change. Children save their state inside this view's own saved state rather
 * than in the shared container.
 */
package evnorix.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import widgets.ScrollerViewIds;
import widgets.LayoutIds;

import widgets.StyleableAttrs;

import logging.Logger;

public class NumberPlusMinusView extends RelativeLayout {

    private static final String TAG = NumberPlusMinusView.class.getSimpleName();

    private EditText editText;
    private ImageView incrementButton;
    private ImageView decrementButton;
    /**
     * These defaults are overwritten by readAttributes before use.
     */
    private int minValue = 0;
    private int maxValue = 1;
    private boolean hasRange = false;

    private ValueTextWatcher valueWatcher = null;
    private OnValueChangedListener valueListener = null;

    public NumberPlusMinusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before initViews, which reads hasRange and minValue.
        readAttributes(attrs);
        initViews();
    }

    /**
     * Wraps around: in a 0..5 range, decrementing 0 gives 5. With no range, isWithinRange always
     * holds, so it is a plain step.
     */
    private void decrement() {
        int value = getValue() - 1;
        if (!isWithinRange(value)) { value = maxValue; }
        setValueInternal(value, true, true);
    }

    /**
     * In a 0..5 range, incrementing 5 wraps to 0.
     */
    private void increment() {
        int value = getValue() + 1;
        if (!isWithinRange(value)) { value = minValue; }
        setValueInternal(value, true, true);
    }

    private void initViews() {
        inflate(getContext(), LayoutIds.NUMBER_PLUS_MINUS, this);

        editText = findViewById(ScrollerViewIds.EDIT_TEXT);
        incrementButton = findViewById(ScrollerViewIds.INCREMENT_BUTTON);
        decrementButton = findViewById(ScrollerViewIds.DECREMENT_BUTTON);

        incrementButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                increment();
            }
        });
        decrementButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                decrement();
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The listener gets the parsed text without clamping; only setValueInternal
                // clamps.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    int value = getValue();
                    notifyValueChanged(value);
                    return true;
                }
                return false;
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    int value = getValue();
                    notifyValueChanged(value);
                }
            }
        });

        // The watcher is only installed here, so ranges created later by setMin or setMax get no
        // typing checks.
        if (hasRange) {
            valueWatcher = new ValueTextWatcher();
            editText.addTextChangedListener(valueWatcher);
        }
        updateEditTextWidth();
        // The start value is shown silently: the watcher is suppressed and the listener is not
        // called.
        setValueInternal(hasRange ? minValue : 0, true, false);
    }

    private void notifyValueChanged(int value) {
        if (valueListener != null) {
            valueListener.onValueChanged(value);
        }
    }

    private void suppressValueWatcher() {
        if (valueWatcher != null) {
            valueWatcher.ignoreNextChange();
        }
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrs.NUMBER_PLUS_MINUS);
        try {
            boolean minAttrSet = a.hasValue(StyleableAttrs.MIN);
            boolean maxAttrSet = a.hasValue(StyleableAttrs.MAX);
            minValue = a.getInt(StyleableAttrs.MIN, 0);
            maxValue = a.getInt(StyleableAttrs.MAX, -1);
            // A one-sided range forces max below min, which disables it: min 3 alone gives max 2.
            // With neither attribute set, min is 0 and max is -1, so there is also no range.
            if (minAttrSet && !maxAttrSet) {
                maxValue = minValue - 1;
            } else if (!minAttrSet && maxAttrSet) {
                minValue = maxValue + 1;
            }
        } finally {
            a.recycle();
        }
        hasRange = maxValue >= minValue;
    }

    private void setValueInternal(int value, boolean suppressWatcher, boolean notifyListener) {
        int newValue = value;
        if (hasRange) {
            // Out-of-range values are clamped: in a 0..5 range, 9 becomes 5, and a warning is
            // logged.
            if (newValue < minValue) {
                Logger.warn(TAG, newValue + "is less than min value " + minValue);
                newValue = minValue;
            } else if (newValue > maxValue) {
                Logger.warn(TAG, newValue + "is greater than max value " + maxValue);
                newValue = maxValue;
            }
        }

        // The suppression must come right before setText, because the watcher's flag clears after
        // one change.
        if (suppressWatcher) { suppressValueWatcher(); }
        editText.setText(String.valueOf(newValue));
        if (notifyListener) { notifyValueChanged(newValue); }
    }

    private void updateEditTextWidth() {
        int maxWidthNum = 9999; // no range -> choose large width
        if (isRangeEnabled()) {
            // The width is sized from the widest expected text. With min -3 and max 5, max(5, 30)
            // gives "30", two characters like "-3"; with a range of 0..100 it uses "100".
            maxWidthNum = minValue < 0 ? Math.max(maxValue, minValue * -10) : maxValue;
        }
        String text = editText.getText().toString();
        // Both setText calls in this method need their own suppression, since each one clears the
        // flag.
        suppressValueWatcher();
        editText.setText(String.valueOf(maxWidthNum));
        // measure(0, 0) means UNSPECIFIED in both directions, so the EditText reports its natural
        // size for the sample text.
        editText.measure(0, 0);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Unless this view wraps its content, only a minimum width is set; under WRAP_CONTENT the
        // width is fixed exactly.
        if (layoutParams == null || layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
            editText.setMinWidth(editText.getMeasuredWidth());
        } else {
            editText.setWidth(editText.getMeasuredWidth());
        }
        suppressValueWatcher();
        editText.setText(text);
        editText.requestLayout();
    }

    public int getValue() {
        String value = editText.getText().toString().trim();
        // Empty or non-numeric text reads as minValue, which with no range can lie outside any
        // sensible value, for example 6 when only max 5 was set.
        if (value.isEmpty()) { return minValue; }

        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            Logger.warn(TAG, "Content of editText is no integer: " + value);
            e.printStackTrace();
            return minValue;
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Assumes the state came from onSaveInstanceState below; other Parcelable types would
        // throw ClassCastException.
        NumberPlusMinusSavedState savedState = (NumberPlusMinusSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        for (int i = 0; i<getChildCount(); i++) {
            getChildAt(i).restoreHierarchyState(savedState.childStates);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        NumberPlusMinusSavedState ss = new NumberPlusMinusSavedState(parcelable);
        ss.childStates = new SparseArray<>();
        // Children are frozen into this view's own SparseArray, keyed by their ids, so several
        // instances of this view do not overwrite each other's child state.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).saveHierarchyState(ss.childStates);
        }
        return ss;
    }

    /**
     * Recomputes hasRange and width, but the shown value is not clamped to the new bound.
     */
    public void setMax(int max) {
        maxValue = max;
        hasRange = maxValue >= minValue;
        updateEditTextWidth();
    }

    public void setMin(int min) {
        minValue = min;
        hasRange = maxValue >= minValue;
        updateEditTextWidth();
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Only this view is restored here; children get their state from onRestoreInstanceState.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    public boolean isRangeEnabled() {
        return hasRange;
    }

    public boolean isWithinRange(int value) {
        return !hasRange || (value >= minValue && value <= maxValue);
    }

    public void setOnValueChangedListener(OnValueChangedListener onValueChangedListener) {
        this.valueListener = onValueChangedListener;
    }

    public void setValue(int value) {
        // Unlike internal calls, the watcher is not suppressed, so it also sees this change; the
        // value is already clamped and the listener is notified.
        setValueInternal(value, false, true);
    }

    public interface OnValueChangedListener {
        void onValueChanged(int value);
    }

    private static class NumberPlusMinusSavedState extends BaseSavedState {
        SparseArray childStates;

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out,flags);
            out.writeSparseArray(childStates);
        }

        NumberPlusMinusSavedState(Parcelable parcel) {
            super(parcel);
        }

        private NumberPlusMinusSavedState(Parcel parcel, ClassLoader loader) {
            super(parcel);
            // A null loader comes from the one-argument createFromParcel.
            childStates = parcel.readSparseArray(loader);
        }

        public static final ClassLoaderCreator<NumberPlusMinusSavedState> CREATOR = new ClassLoaderCreator<NumberPlusMinusSavedState>() {
            @Override
            public NumberPlusMinusSavedState createFromParcel(Parcel in) {
                return createFromParcel(in, null);
            }

            @Override
            public NumberPlusMinusSavedState createFromParcel(Parcel in, ClassLoader loader) {
                return new NumberPlusMinusSavedState(in, loader);
            }

            @Override
            public NumberPlusMinusSavedState[] newArray(int size) {
                return new NumberPlusMinusSavedState[size];
            }
        };
    }

    private class ValueTextWatcher implements TextWatcher {
        private int previousValue = 0;
        private boolean ignoreChange = false;
        private int selectionPosition = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // When ignoreChange is set, nothing is captured here; the flag is cleared in
            // afterTextChanged.
            if (ignoreChange) { return; }
            selectionPosition = start;
            previousValue = getValue();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            if (ignoreChange) {
                ignoreChange = false;
                return;
            }

            // remove leading zeroes
            while (s.toString().startsWith("0") && s.length() > 1) {
                s.replace(0, 1, "");
            }

            // Check range validity
            if (!isWithinRange(getValue())) {
                setValueInternal(previousValue, true, false);
                try {
                    // The saved position can lie beyond the restored text, and setSelection then
                    // throws, so the cursor falls back to one before the end.
                    editText.setSelection(selectionPosition);
                } catch (Exception e) {
                    editText.setSelection(editText.getText().length() - 1);
                }
            }
        }

        void ignoreNextChange() {
            ignoreChange = true;
        }
    }
}
