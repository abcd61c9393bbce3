/*
 * A compound number input: a RelativeLayout inflates one of two layouts holding an EditText and
 * increase and decrease ImageViews, styled from XML attributes read once into an Attributes
 * snapshot. The range min..max applies only while max >= min; otherwise any int is accepted.
 * Buttons step the value with wrap-around, ValueTextWatcher reverts typed text that leaves the
 * range, and the listener hears of button steps, setValue, the IME done action and focus loss.
 * Every programmatic setText first calls suppressNextChange so the watcher skips exactly that one
 * change. Children's state is saved into this view's own SavedState instead of the shared
 * container.
 */
package com.evnorix.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewGroupKt;

import com.evnorix.views.NumberPlusMinusView.Companion.Layout;

import kotlin.text.StringsKt;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Objects;

import kotlin.Lazy;

import evnorix.calcy.R;

import app.util.AppLog;
import app.util.ViewFinders;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Reflection;

public final class NumberPlusMinusView extends RelativeLayout {

    public static final Companion Companion = new Companion();
    private static final String TAG = Objects.requireNonNull(Reflection.getOrCreateKotlinClass(NumberPlusMinusView.class).getSimpleName());
    private static final Layout defaultLayout = Layout.UP_DOWN;
    private static final int defaultColor = Color.BLACK;

    /**
     * Resolved through the private getters; the first getter call comes only after the layout is
     * inflated in the constructor.
     */
    private final Lazy editText;
    private final Lazy buttonIncrease;
    private final Lazy buttonDecrease;

    /**
     * Fixed at construction because it decides which layout resource is inflated.
     */
    private final Layout layout;

    private int min;
    private int max;
    /**
     * True only while max >= min; isInRange, readValue fallbacks, clamping and the width
     * placeholder all depend on it.
     */
    private boolean bounded;

    /**
     * Stays null when the view starts unbounded, which turns suppressNextChange into a no-op.
     */
    private ValueTextWatcher watcher;
    private Function1 onValueChangedListener;

    public NumberPlusMinusView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr);

        this.editText = ViewFinders.lazyFindChildView(this, R.id.editText);
        this.buttonIncrease = ViewFinders.lazyFindChildView(this, R.id.buttonIncrease);
        this.buttonDecrease = ViewFinders.lazyFindChildView(this, R.id.buttonDecrease);

        this.max = 1;

        Attributes attributes = Attributes.Companion.create(context, attributeSet);

        this.min = attributes.getMin();
        this.max = attributes.getMax();

        this.layout = attributes.getLayout();

        // With no range attributes the factory yields min 0 and max -1, so this is false and the
        // view starts unbounded.
        this.bounded = this.max >= this.min;

        // Inflates into this view as parent, so the children found by the lazy lookups exist from
        // here on.
        View.inflate(context, layout.getLayoutRes(), this);

        getButtonDecrease().setImageTintList(ColorStateList.valueOf(attributes.getColor()));
        getButtonIncrease().setImageTintList(ColorStateList.valueOf(attributes.getColor()));

        attributes.applyTextSize(getEditText());
        attributes.applyTypeface(getEditText());

        NumberPlusMinusView view = this;
        getButtonIncrease().setOnClickListener((View v) -> {
            view.increment();
        });
        getButtonDecrease().setOnClickListener((View v) -> {
            view.decrement();
        });

        // Only the done action is consumed and reported; returning false for other actions leaves
        // them to the default handling.
        getEditText().setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            if (actionId != EditorInfo.IME_ACTION_DONE) {
                return false;
            }

            view.notifyValueChanged(view.getValue());

            return true;
        });

        // Losing focus reports whatever value the user left typed, since typing alone never
        // notifies the listener.
        getEditText().setOnFocusChangeListener((View v, boolean hasFocus) -> {
            if (!hasFocus) {
                view.notifyValueChanged(view.getValue());
            }
        });

        if (this.bounded) {
            this.watcher = new ValueTextWatcher();

            getEditText().addTextChangedListener(this.watcher);
        }

        // This measures a placeholder and restores the previous text, so the start value is applied
        // afterwards.
        updateTextWidth();

        int startValue;
        if (this.bounded) {
            startValue = this.min;
        } else {
            startValue = 0;
        }

        // Text is set with the watcher suppressed and no listener call, so construction reports
        // nothing.
        applyValue(startValue, true, false);
    }

    public NumberPlusMinusView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    public NumberPlusMinusView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    private ImageView getButtonDecrease() {
        return (ImageView) this.buttonDecrease.getValue();
    }

    private ImageView getButtonIncrease() {
        return (ImageView) this.buttonIncrease.getValue();
    }

    private EditText getEditText() {
        return (EditText) this.editText.getValue();
    }

    // Wraps around to the maximum when leaving the range
    private void decrement() {
        // With min 1 and max 5, decrementing from 1 gives 0, which is out of range, so the value
        // becomes 5; when unbounded, isInRange always holds and the value just drops by one.
        int value = getValue() - 1;
        applyValue(isInRange(value) ? value : this.max, true, true);
    }

    // Wraps around to the minimum when leaving the range
    private void increment() {
        int value = getValue() + 1;
        // With min 1 and max 5, incrementing from 5 gives 6, which is out of range, so the value
        // becomes 1.
        applyValue(isInRange(value) ? value : this.min, true, true);
    }

    /**
     * Every value counts as in range while unbounded; bounds are inclusive.
     */
    public boolean isInRange(int value) {
        return !this.bounded || (this.min <= value && value <= this.max);
    }

    private void notifyValueChanged(int value) {
        Function1 listener = this.onValueChangedListener;
        if (listener != null) {
            listener.invoke(value);
        }
    }

    /**
     * Arms the watcher's one-shot flag so the next text change is ignored; call it immediately
     * before each setText that must not be checked.
     */
    private void suppressNextChange() {
        ValueTextWatcher valueTextWatcher = this.watcher;
        if (valueTextWatcher != null) {
            valueTextWatcher.suppress();
        }
    }

    /**
     * Parses the field's text after trimming; empty or unparsable text yields min, also when the
     * view is unbounded.
     */
    private int readValue() {
        String text = getEditText().getText().toString();
        CharSequence reduced = text;
        int start = 0;
        int end = text.length() - 1;
        boolean foundStart = false;
        // Trim characters up to and including the space from both ends
        while (start <= end) {
            boolean isWhitespace;
            // Before the first kept character is found the front is tested, afterwards the back.
            if (text.charAt(!foundStart ? start : end) <= ' ') {
                isWhitespace = true;
            } else {
                isWhitespace = false;
            }

            if (!foundStart) {
                if (!isWhitespace) {
                    foundStart = true;
                } else {
                    start++;
                }
            } else {
                if (!isWhitespace) {
                    break;
                }
                end--;
            }
        }

        // For text of only whitespace the loop ends with start one past end, giving an empty
        // string; for "  42 " it gives "42".
        String value = reduced.subSequence(start, end + 1).toString();

        if (value.length() == 0) {
            return this.min;
        }

        try {
            // A lone "-" or text beyond the int range throws here and falls back to min, for
            // example.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            AppLog.INSTANCE.logErrorNow(TAG, "Content of editText is no integer: " + value);
            e.printStackTrace();
            return this.min;
        }
    }

    /**
     * Clamps into the range when bounded, optionally suppresses the watcher, writes the text and
     * optionally notifies with the clamped value. With min 1 and max 10, value 15 is logged and
     * written as "10".
     */
    private void applyValue(int value, boolean suppressWatcher, boolean notifyListener) {
        int reduced = value;
        if (this.bounded) {
            if (reduced < this.min) {
                AppLog.INSTANCE.logErrorNow(TAG, reduced + "is less than min value " + this.min);
                reduced = this.min;
            } else if (reduced > this.max) {
                AppLog.INSTANCE.logErrorNow(TAG, reduced + "is greater than max value " + this.max);
                reduced = this.max;
            }
        }

        if (suppressWatcher) {
            suppressNextChange();
        }

        // When the watcher is not suppressed it still runs on this change, but the clamped value
        // always passes its range check.
        getEditText().setText(String.valueOf(reduced));

        if (notifyListener) {
            notifyValueChanged(reduced);
        }
    }

    public int getValue() {
        return readValue();
    }

    /**
     * Notifies the listener and leaves the watcher armed for this change.
     */
    public void setValue(int value) {
        applyValue(value, false, true);
    }

    /**
     * A min above max makes the view unbounded. Resizing measures a placeholder and then restores
     * the field's text, and the watcher is neither added nor removed.
     */
    public void setMin(int value) {
        this.min = value;
        // Only the flag is recomputed; the current text is not re-clamped to the new range.
        this.bounded = this.max >= value;
        updateTextWidth();
    }

    public void setMax(int value) {
        this.max = value;
        this.bounded = value >= this.min;
        updateTextWidth();
    }

    // Sizes the text field by measuring the widest expected value
    private void updateTextWidth() {
        // Picks the widest number expected in the field: with min -5 and max 3 the placeholder is
        // max(3, 50) = 50; with min 1 and max 100 it is 100; unbounded uses 9999.
        int placeHolder;
        if (isBounded()) {
            int value = this.min;
            placeHolder = value < 0 ? Math.max(this.max, value * -10) : this.max;
        } else {
            placeHolder = 9999;
        }

        // The current text is kept so it can be restored after measuring; each of the two setText
        // calls gets its own suppressNextChange because the flag covers one change only.
        String text = getEditText().getText().toString();
        suppressNextChange();
        getEditText().setText(String.valueOf(placeHolder));
        // A measure spec of 0 is UNSPECIFIED with size 0, so the field measures at its natural
        // width for the placeholder.
        getEditText().measure(0, 0);
        ViewGroup.LayoutParams layoutParameters = getLayoutParams();
        // With WRAP_CONTENT the field gets exactly the measured width. Otherwise,
        // including when no layout params are set yet, that width is only a minimum.
        if (layoutParameters != null && layoutParameters.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            getEditText().setWidth(getEditText().getMeasuredWidth());
        } else {
            getEditText().setMinWidth(getEditText().getMeasuredWidth());
        }

        suppressNextChange();
        getEditText().setText(text);

        // Asks for a new layout so the width set above takes effect.
        getEditText().requestLayout();
    }

    /**
     * Saves only this view, so the children are not written into the shared container;
     * onSaveInstanceState stores them in this view's own SavedState instead.
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray container) {
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray container) {
        // Restores only this view; onRestoreInstanceState hands the private array to the children.
        dispatchThawSelfOnly(container);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Assumes the state came from onSaveInstanceState below; the super state must be restored
        // before the children.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        SparseArray sparseArray = savedState.getSparseArray();

        for (Iterator iterator = ViewGroupKt.getChildren(this).iterator(); iterator.hasNext(); ) {
            View child = (View) iterator.next();
            child.restoreHierarchyState(sparseArray);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Each child writes its hierarchy into a fresh array, keyed by its ids, so children of
        // different instances of this view do not share one container.
        SavedState savedState = new SavedState(super.onSaveInstanceState());
        SparseArray<Parcelable> sparseArray = new SparseArray<>();
        for (Iterator iterator = ViewGroupKt.getChildren(this).iterator(); iterator.hasNext(); ) {
            View child = (View) iterator.next();
            child.saveHierarchyState(sparseArray);
        }
        savedState.setSparseArray(sparseArray);
        return savedState;
    }

    public boolean isBounded() {
        return this.bounded;
    }

    /**
     * Receives the value after button steps, setValue, the done action and focus loss, not on
     * every keystroke.
     */
    public void setOnValueChangedListener(Function1<? super Integer, kotlin.Unit> listener) {
        this.onValueChangedListener = listener;
    }

    /**
     * Holds the parent's super state plus the children's saved SparseArray; the parcel is written
     * as super state then array, and read back in that order.
     */
    private static final class SavedState extends BaseSavedState {
        public static final SavedStateCreator CREATOR = new SavedStateCreator();

        private SparseArray sparseArray;

        public SavedState(Parcelable parcelable) {
            super(parcelable);
        }

        private SavedState(Parcel parcel, ClassLoader loader) {
            super(parcel);
            // The class loader lets the children's Parcelable entries be rebuilt from the parcel.
            this.sparseArray = parcel.readSparseArray(loader);
        }

        public final SparseArray getSparseArray() {
            return this.sparseArray;
        }

        public final void setSparseArray(SparseArray sparseArray) {
            this.sparseArray = sparseArray;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeSparseArray(this.sparseArray);
        }

        /**
         * Required CREATOR; the loader-less overload delegates with a null loader.
         */
        public static final class SavedStateCreator implements Parcelable.ClassLoaderCreator {
            private SavedStateCreator() {}

            @Override
            public SavedState createFromParcel(Parcel source) {
                return createFromParcel(source, null);
            }

            @Override
            public SavedState createFromParcel(Parcel source, ClassLoader loader) {
                return new SavedState(source, loader);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        }
    }

    /**
     * Immutable snapshot of the XML attributes; textSize and textStyle are null when the attribute
     * was not set, so the inflated layout's own values remain.
     */
    static final class Attributes {

        public static final AttributesFactory Companion = new AttributesFactory();

        private final int min;
        private final int max;
        private final Layout layout;
        private final int color;
        private final Integer textSize;
        private final Integer textStyle;

        public Attributes(int min, int max, Layout layout, int color, Integer textSize, Integer textStyle) {
            this.min = min;
            this.max = max;
            this.layout = layout;
            this.color = color;
            this.textSize = textSize;
            this.textStyle = textStyle;
        }

        public final int getMin() {
            return this.min;
        }

        public final int getMax() {
            return this.max;
        }

        public final Layout getLayout() {
            return this.layout;
        }

        public final int getColor() {
            return this.color;
        }

        public final void applyTextSize(TextView textView) {
            Integer size = this.textSize;
            if (size == null) {
                return;
            }

            // The unit is pixels, because DimensionReader already converted the size.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.intValue());
        }

        public final void applyTypeface(TextView textView) {
            Integer style = this.textStyle;
            if (style == null) {
                return;
            }

            // Keeps the current typeface family and changes only its style.
            textView.setTypeface(textView.getTypeface(), style.intValue());
        }

        public static final class AttributesFactory {

            private AttributesFactory() {
            }

            /**
             * Returns null when the attribute is absent, otherwise whatever the transform reads
             * from it.
             */
            private Object readAttribute(TypedArray array, int attr, Function2 transform) {
                if (!array.hasValue(attr)) {
                    return null;
                }

                return transform.invoke(array, attr);
            }

            /**
             * Reads all attributes in one pass and always recycles the TypedArray in finally, on
             * success or failure.
             */
            public Attributes create(Context context, AttributeSet attributeSet) {
                TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.NumberPlusMinusView);

                try {
                    boolean hasMin = array.hasValue(R.styleable.NumberPlusMinusView_min);
                    boolean hasMax = array.hasValue(R.styleable.NumberPlusMinusView_max);

                    int min = array.getInt(R.styleable.NumberPlusMinusView_min, 0);
                    int max = array.getInt(R.styleable.NumberPlusMinusView_max, -1);

                    // With only one bound given, the range is left empty (unbounded)
                    if (hasMin && !hasMax) {
                        // Given only min 3, max becomes 2; given only max 10, min becomes 11;
                        // neither given keeps 0 and -1. Each case gives max < min, so the view is
                        // unbounded.
                        max = min - 1;
                    } else if (!hasMin && hasMax) {
                        min = max + 1;
                    }

                    int layoutCode = array.getInt(R.styleable.NumberPlusMinusView_plusMinusLayout, Layout.UP_DOWN.getCode());
                    Layout layout = null;
                    for (Layout e : Layout.values()) {
                        if (e.getCode() == layoutCode) {
                            layout = e;
                            break;
                        }
                    }
                    if (layout == null) {
                        // An unknown layout code ends here and is caught below, so every attribute
                        // then falls back to its default.
                        throw new NoSuchElementException("Array contains no element matching the predicate.");
                    }

                    int color = array.getColor(R.styleable.NumberPlusMinusView_color, NumberPlusMinusView.getDefaultColor());

                    Integer textSize = (Integer) readAttribute(array, R.styleable.NumberPlusMinusView_android_textSize, DimensionReader.INSTANCE);
                    Integer textStyle = (Integer) readAttribute(array, R.styleable.NumberPlusMinusView_android_textStyle, IntReader.INSTANCE);

                    return new Attributes(min, max, layout, color, textSize, textStyle);
                } catch (Exception e) {
                    e.printStackTrace();

                    // Defaults give an unbounded range, the default layout, black tint and no text
                    // size or style override.
                    return new Attributes(0, -1, NumberPlusMinusView.getDefaultLayout(), NumberPlusMinusView.getDefaultColor(), null, null);
                } finally {
                    array.recycle();
                }
            }

        }

    }

    public static final class Companion {
        private Companion() {}

        /**
         * Each code must match an integer value of the layout attribute. layoutRes is the layout
         * resource inflated for that arrangement.
         */
        public enum Layout {
            UP_DOWN(R.layout.number_plus_minus_up_down, 0),
            PLUS_MINUS(R.layout.number_plus_minus_plus_minus, 1);

            private final int layoutRes;
            private final int code;

            Layout(int layoutRes, int code) {
                this.layoutRes = layoutRes;
                this.code = code;
            }

            public int getCode() {
                return this.code;
            }

            public int getLayoutRes() {
                return this.layoutRes;
            }
        }
    }

    /**
     * Checks each user edit against the range and restores the last good value when it leaves it;
     * only added while the view is bounded at construction.
     */
    private final class ValueTextWatcher implements TextWatcher {

        /**
         * One-shot flag: set by suppress, cleared by the next afterTextChanged, which then skips
         * all checks.
         */
        private boolean suppressChange;
        private int cursor;
        private int lastValue;

        public void suppress() {
            this.suppressChange = true;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            if (this.suppressChange) {
                return;
            }

            // Records the edit position and the value before the edit, so an out-of-range result
            // can be undone.
            this.cursor = start;
            this.lastValue = NumberPlusMinusView.this.getValue();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (this.suppressChange) {
                this.suppressChange = false;
                return;
            }

            // Strip leading zeros
            while (editable.toString().startsWith("0") && editable.length() > 1) {
                editable.replace(0, 1, "");
            }

            NumberPlusMinusView view = NumberPlusMinusView.this;
            // With range 1..50, typing 7 after "5" gives 57, so the text reverts to "5" with the
            // watcher suppressed, the listener not called and the cursor put back at 1.
            if (!view.isInRange(view.getValue())) {
                setValueOf(NumberPlusMinusView.this, this.lastValue, true, false);
                try {
                    editTextOf(NumberPlusMinusView.this).setSelection(this.cursor);
                } catch (Exception e) {
                    // If the saved position is past the restored text's end, setSelection throws
                    // and the cursor goes to one before the end instead.
                    editTextOf(NumberPlusMinusView.this).setSelection(editTextOf(NumberPlusMinusView.this).getText().length() - 1);
                }
            }
        }
    }

    public static final int getDefaultColor() {
        return defaultColor;
    }

    /**
     * Static accessors give the inner watcher and factory access to instance members and defaults.
     */
    public static final EditText editTextOf(NumberPlusMinusView view) {
        return view.getEditText();
    }

    public static final Layout getDefaultLayout() {
        return defaultLayout;
    }

    public static final void setValueOf(NumberPlusMinusView view, int value, boolean suppressWatcher, boolean notifyListener) {
        view.applyValue(value, suppressWatcher, notifyListener);
    }
}
