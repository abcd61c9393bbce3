/*
 * A dialog preference that offers a fixed list of labelled values and also accepts a free-text
 * value outside that list. The constructor reads parallel entry and value lists, a hint text and a
 * default from styled attributes. The current choice lives in selectedValue: setValue changes it,
 * persists it and notifies, while loadFromPersistentState2 refreshes it from storage. The summary
 * swaps "%s" for the label of the stored value. When the preference does not persist, a SavedState
 * parcel carries selectedValue across an instance-state restore.
 */
package evnorix.prefs;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;
import androidx.preference.Preference;

import styles.StyleableIds;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import logging.Logger;

import evnorix.calcy.R;

public final class CustomListPreference extends DialogPreference {

    public static final CustomListPreferenceCompanion Companion = new CustomListPreferenceCompanion();
    private static final String TAG = CustomListPreference.class.getSimpleName();
    /**
     * Parallel to values: entries.get(i) is the label for values.get(i), and the constructor
     * rejects lists of unequal size.
     */
    private final List<String> entries;
    private final List<String> values;
    private final String customTextHint;
    private final String defaultValue;
    /**
     * May be null or a custom string that is not in values.
     */
    private String selectedValue;

    public CustomListPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public static final class CustomListPreferenceCompanion {

        private CustomListPreferenceCompanion() {
        }
    }

    public CustomListPreference(Context context, AttributeSet attributeSet, int defStyleRes) {
        super(context, attributeSet, defStyleRes);
        setLayoutResource(R.layout.preference_custom_list);
        // Attributes are read by position within StyleableIds.CustomListPreference, so these
        // indexes must follow that array's order.
        TypedArray a = context.obtainStyledAttributes(attributeSet, StyleableIds.CustomListPreference);
        CharSequence[] entriesArray = a.getTextArray(0);
        Collection items;
        if (entriesArray != null) {
            items = (Collection) new ArrayList(entriesArray.length);
            for (CharSequence it : entriesArray) {
                items.add(it.toString());
            }
        } else {
            // With no entries attribute the list is empty, and so is values unless values are
            // given explicitly.
            items = Collections.emptyList();
        }
        // Copied into a new ArrayList, so later changes to the temporary collection do not reach
        // this field.
        entries = new ArrayList((Collection) items);
        CharSequence[] valuesArray = a.getTextArray(1);
        if (valuesArray != null) {
            items = (Collection) new ArrayList(valuesArray.length);
            for (CharSequence it2 : valuesArray) {
                items.add(it2.toString());
            }
        } else {
            // without explicit values the entries double as values
            items = entries;
        }
        values = new ArrayList((Collection) items);
        // This can only fail when values were given explicitly, since otherwise values copies
        // entries; for example, 3 entries and 2 values throws during inflation.
        boolean sizesMatch = entries.size() == values.size();
        if (!sizesMatch) {
            String message = CustomListPreference.class.getSimpleName() + ": number of entries does not match number of values";
            throw new IllegalArgumentException(message.toString());
        }
        String hint = a.getString(2);
        if (hint == null) {
            hint = context.getString(R.string.customlistpref_custom_text_hint);
        }
        customTextHint = hint;
        defaultValue = a.getString(18);
        // Recycled after the last attribute read; reading from the array after this is not
        // allowed.
        a.recycle();
        setDialogLayoutResource(R.layout.dialog_custom_listpreference);
        setPositiveButtonText(R.string.ok);
        setNegativeButtonText(R.string.cancel);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // A persisted value comes back from storage through onSetInitialValue, so only the
        // superclass state is kept; otherwise selectedValue goes into SavedState.
        if (shouldPersist()) {
            return superState;
        }
        SavedState savedState = new SavedState(superState);
        savedState.setValue(selectedValue);
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The exact class is compared, so any other state, subclasses included, goes to the
        // superclass unchanged.
        if (state == null || !Objects.equals(state.getClass(), SavedState.class)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        selectedValue = savedState.getValue();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onClick() {
        // Directly show the dialog
        getPreferenceManager().showDialog(this);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // If true, read the stored string with the given default as fallback; otherwise the
        // default becomes the selection without being persisted.
        if (restorePersistedValue) {
            loadFromPersistentState2(defaultValue);
        } else {
            selectedValue = (String) defaultValue;
        }
    }

    @Override
    public CharSequence getSummary() {
        // "%s" in the summary is replaced by the label of the persisted value. A custom value
        // shows as its own text. With no summary set, String.valueOf gives "null". If the
        // persisted value and the default are both null, "%s" gives "".
        String it = getEntryForValue(getDefaultValue());
        if (it == null) it = "";
        Objects.requireNonNull(it);
        return String.valueOf(super.getSummary()).replace("%s", it);
    }

    public final List<String> getEntries() {
        return this.entries;
    }

    public final List<String> getValues() {
        return this.values;
    }

    public final String getCustomTextHint() {
        return this.customTextHint;
    }

    /**
     * Values come from toString or from entries, so they never hold null; a null argument
     * therefore always counts as unknown.
     */
    public final boolean isUnknownValue(String value) {
        return !this.values.contains(value);
    }

    /**
     * With values ["a","b"] and entries ["Apple","Banana"], "b" gives "Banana", while "xyz" and
     * null come back unchanged.
     */
    public final String getEntryForValue(String value) {
        return !isUnknownValue(value) ? this.entries.get(this.values.indexOf(value)) : value;
    }

    /**
     * Gives selectedValue only when it is a custom value; a listed value or null gives "". With
     * values ["a","b"], "b" gives "" and "xyz" gives "xyz".
     */
    public final String getValidSelectedValue() {
        return isUnknownValue(this.selectedValue) && this.selectedValue != null ? this.selectedValue : "";
    }

    public final void setValue(String newValue) {
        // Setting the same string again skips persistence and notifyChanged entirely.
        if (Objects.equals(newValue, this.selectedValue)) {
            return;
        }
        this.selectedValue = newValue;
        if (shouldPersist()) {
            persistString(this.selectedValue);
        }
        notifyChanged();
    }

    /**
     * Gives the stored string, falling back to the attribute default, not selectedValue, so it can
     * differ from an unsaved selection.
     */
    public final String getDefaultValue() {
        return getPersistedString(this.defaultValue);
    }


    /**
     * Resets selectedValue from storage, using the attribute default as the fallback.
     */
    public final void loadDefaultValue() {
        loadFromPersistentState2(this.defaultValue);
    }

    @Override
    public boolean callChangeListener(Object newValue) {
        return super.callChangeListener(newValue);
    }

    private final void loadFromPersistentState2(Object defaultValue) {
        StringBuilder sb = new StringBuilder();
        sb.append("loadFromPersistentState() called with: defaultValue = [");
        sb.append(defaultValue);
        sb.append(']');
        Logger.debug(TAG, sb.toString());
        String persistedValue;
        try {
            // getPersistedString throws ClassCastException when the key holds a non-string type;
            // in that case the given default is used.
            persistedValue = getPersistedString((String) defaultValue);
        } catch (ClassCastException e) {
            Logger.error(TAG, "Exception while reading persistent String:");
            e.printStackTrace();
            persistedValue = (String) defaultValue;
        }
        // Listeners see notifyChanged only when the value really changes.
        if (!Objects.equals(persistedValue, this.selectedValue)) {
            this.selectedValue = persistedValue;
            notifyChanged();
        }
    }

    private static final class SavedState extends Preference.BaseSavedState {

        public static final SavedStateCreator CREATOR = new SavedStateCreator();

        private String value;

        public static final class SavedStateCreator implements Parcelable.Creator<CustomListPreference.SavedState> {

            private SavedStateCreator() {
            }

            @Override
            public CustomListPreference.SavedState createFromParcel(Parcel parcel) {
                return new CustomListPreference.SavedState(parcel);
            }

            @Override
            public CustomListPreference.SavedState[] newArray(int size) {
                return new CustomListPreference.SavedState[size];
            }

        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // Must be written after the superclass state, in the same order the Parcel constructor
            // reads it back.
            dest.writeString(this.value);
        }

        public SavedState(Parcel source) {
            super(source);
            this.value = source.readString();
        }

        public final String getValue() {
            return this.value;
        }

        public final void setValue(String str) {
            this.value = str;
        }
    }
}
