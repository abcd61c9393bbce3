/*
 * A CheckBox with three states, each shown by its own button drawable, where checked means any
 * state except UNCHECKED. setChecked maps true to CHECKED_TRUE and false to UNCHECKED, so
 * CHECKED_FALSE is reached only through setState or toggle, which cycles UNCHECKED, CHECKED_TRUE,
 * CHECKED_FALSE and back.
 */
package com.evnorix.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import androidx.core.content.res.ResourcesCompat;

import evnorix.calcy.R;

@SuppressLint("AppCompatCustomView")
public final class TriStateCheckBox extends CheckBox {

    private TriStateCheckBox.State state;

    public TriStateCheckBox(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The state field has no initializer, so a value already set during the super constructor
        // through the overridden setChecked is kept; only a still-null state becomes UNCHECKED.
        if (this.state == null) this.state = TriStateCheckBox.State.UNCHECKED;

        applyStyle(context, attributeSet);
    }

    private void applyStyle(Context context, AttributeSet attributeSet) {
        setButtonTintList(ResourcesCompat.getColorStateList(getResources(), R.color.checkbox_tint, null));

        applyState(state);
    }

    private TriStateCheckBox applyState(TriStateCheckBox.State state) {
        // Calls the base setter directly to keep its checked flag matching the tri-state without
        // looping back through the overridden setChecked.
        super.setChecked(isChecked());

        switch (state) {
            case UNCHECKED:
                setButtonDrawable(R.drawable.ic_checkbox_unchecked);
                break;
            case CHECKED_TRUE:
                setButtonDrawable(R.drawable.ic_checkbox_checked_true);
                break;
            case CHECKED_FALSE:
                setButtonDrawable(R.drawable.ic_checkbox_checked_false);
                break;
        }


        return this;
    }

    @Override
    public boolean isChecked() {
        return this.state != TriStateCheckBox.State.UNCHECKED;
    }

    @Override
    public void setChecked(boolean checked) {
        setState(checked ? TriStateCheckBox.State.CHECKED_TRUE : TriStateCheckBox.State.UNCHECKED);
    }

    public void setState(TriStateCheckBox.State value) {
        // Setting the current state again does nothing, so the drawable is not reapplied.
        if (state == value) return;
        state = value;
        applyState(value);
    }

    // Cycles through the states in declaration order
    @Override
    public void toggle() {
        TriStateCheckBox.State[] values = TriStateCheckBox.State.values();
        // From CHECKED_FALSE, ordinal 2 + 1 = 3 and 3 % 3 = 0, so the next state is UNCHECKED.
        setState(values[(state.ordinal() + 1) % values.length]);
    }

    public TriStateCheckBox.State getState() {
        return state;
    }

    public void setOnCheckedTriStateChangeListener(TriStateCheckBox.OnCheckedTriStateChangeListener listener) {
    }

    public enum State {

        UNCHECKED(null),
        CHECKED_TRUE(Boolean.FALSE),
        CHECKED_FALSE(Boolean.TRUE);

        private final Boolean value;

        State(Boolean value) {
            this.value = value;
        }

        public static final Companion Companion = new Companion();

        public static final class Companion {
            private Companion() {
            }
        }

    }

    public interface OnCheckedTriStateChangeListener {

    }

}
