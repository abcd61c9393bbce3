/*
 * Provides a dialog-backed list preference whose stored string may be one of the configured entry
 * values or any custom text. Entry titles, values, a custom-text hint and a default are read from
 * XML attributes in the constructor. The current choice lives in selectedValue, which
 * setSelectedValue persists when the preference is persistent and loadFromPersistentState reloads
 * from storage. When the preference is not persistent, selectedValue survives configuration
 * changes through SavedState instead. getSummary and getEntryTitle map a stored value back to its
 * display title.
 */
package com.evnorix.prefs;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;
import androidx.preference.Preference;


import app.util.AppLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

import evnorix.calcy.R;

public final class CustomListPreference extends DialogPreference {
    private final String defaultValue;
    private final String customTextHint;
    /**
     * Parallel lists: entries holds display titles and entryValues holds stored values at matching
     * indexes; the constructor guarantees both have the same size.
     */
    private final List entries;
    private final List entryValues;
    /**
     * Current in-memory choice; may be null, and any string not in entryValues counts as custom
     * text.
     */
    private String selectedValue;

    /**
     * Carries selectedValue across instance-state saves; onSaveInstanceState creates one only for
     * non-persistent preferences.
     */
    private static final class SavedState extends Preference.BaseSavedState {
        private String value;
        public SavedState(Parcel source) {
            super(source);
            value = source.readString();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(value);
        }
        public static final SavedStateCreator CREATOR;

        /**
         * Standard creator object using an instance of this class to create new instances.
         */
        public static final class SavedStateCreator implements Parcelable.Creator {
            @Override
            public CustomListPreference.SavedState createFromParcel(Parcel parcel) {
                return new CustomListPreference.SavedState(parcel);
            }

            @Override
            public CustomListPreference.SavedState[] newArray(int i) {
                return new CustomListPreference.SavedState[i];
            }
        }

        static {
            CREATOR = new SavedStateCreator();
        }

        public final String getValue() {
            return value;
        }

        public final void setValue(String value) {
            this.value = value;
        }
    }

    public CustomListPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.preference_custom_list);

        // Attribute indexes 0, 1, 2 and 18 of this styleable give the entries, entry values,
        // custom-text hint and default value; the array must be recycled once all of them are
        // read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CalcyCustomListPreference);

        CharSequence[] typedArray = ta.getTextArray(0);
        Collection entryTexts;
        if (typedArray != null) {
            entryTexts = new ArrayList(typedArray.length);
            for (CharSequence text : typedArray) {
                entryTexts.add(text.toString());
            }
        } else {
            entryTexts = CollectionsKt.emptyList();
        }
        entries = new ArrayList(entryTexts);

        typedArray = ta.getTextArray(1);
        // Without explicit values the entries are used as values
        Collection valueTexts = entries;
        if (typedArray != null) {
            valueTexts = new ArrayList(typedArray.length);
            for (CharSequence text : typedArray) {
                valueTexts.add(text.toString());
            }
        }
        // Copying into a new ArrayList keeps entryValues a separate list even when it falls back
        // to the entries.
        entryValues = new ArrayList(valueTexts);

        // For example 3 entries with 2 explicit values fails here, so a mismatched XML definition
        // stops construction instead of causing wrong lookups later.
        if (entries.size() != entryValues.size()) {
            final String illegalError =
                    Reflection.getOrCreateKotlinClass(CustomListPreference.class).getSimpleName() + ": number of entries does not match number of values";
            throw new IllegalArgumentException(illegalError.toString());
        }

        // A missing hint attribute falls back to the shared string resource.
        customTextHint = ta.getString(2) == null ?
                context.getString(R.string.customlistpref_custom_text_hint) :
                ta.getString(2);

        // May be null when the attribute is absent; it is then used as the fallback for persisted
        // reads.
        defaultValue = ta.getString(18);

        ta.recycle();

        setDialogLayoutResource(R.layout.dialog_custom_listpreference);
        setPositiveButtonText(R.string.ok);
        setNegativeButtonText(R.string.cancel);
    }

    @Override
    public CharSequence getSummary() {
        // Replace %s in the summary with the title of the current value
        String title = this.getEntryTitle(this.getPersistedValue());
        // getEntryTitle returns null for a null persisted value, because null is not in
        // entryValues and is handed back as custom text, so the summary gets an empty string.
        if (title == null) {
            title = "";
        }
        Intrinsics.checkNotNull(title);
        return StringsKt.replace(String.valueOf(super.getSummary()), "%s", title, false);
    }

    /**
     * Returns selectedValue only when it is custom text and an empty string when it matches a
     * predefined value, so a custom-text editor starts empty for list choices.
     */
    public final String getValueOrEmpty() {
        boolean isCustom = this.isCustomValue(this.selectedValue);
        String result;
        if (isCustom) {
            String value = this.selectedValue;
            if (value == null) {
                value = "";
            }

            result = value;
        } else {
            result = "";
        }

        return result;
    }

    public final List getEntries() {
        return this.entries;
    }

    @Override
    protected void onClick() {
        getPreferenceManager().showDialog(this);
    }

    public final String getEntryTitle(String value) {
        String title;
        // Only values found in entryValues reach indexOf, so the index is never -1 here; custom
        // values, including null, are returned unchanged as their own title.
        if (!this.isCustomValue(value)) {
            title = (String)this.entries.get(this.entryValues.indexOf(value));
        } else {
            title = value;
        }

        return title;
    }

    public final String getCustomTextHint() {
        return this.customTextHint;
    }

    public final String getPersistedValue() {
        return this.getPersistedString(this.defaultValue);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    public final List getEntryValues() {
        return this.entryValues;
    }

    /**
     * Uses list equality, so a value differing only in case from an entry value is treated as
     * custom.
     */
    public final boolean isCustomValue(String value) {
        return !this.entryValues.contains(value);
    }

    @Override
    public boolean callChangeListener(Object newValue) {
        return super.callChangeListener(newValue);
    }

    public final void loadDefaultValue() {
        this.loadFromPersistentState(this.defaultValue);

    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Matches the exact class, so only state produced by onSaveInstanceState of this class
        // restores selectedValue; any other state goes to the superclass whole.
        if (state != null && state.getClass() == CustomListPreference.SavedState.class) {
            CustomListPreference.SavedState myState = (CustomListPreference.SavedState)state;
            super.onRestoreInstanceState(myState.getSuperState());
            this.selectedValue = myState.getValue();
        } else {
            super.onRestoreInstanceState(state);
        }

    }

    /**
     * Setting the same value again does nothing: no persist and no change notification.
     */
    public final void setSelectedValue(String newValue) {
        if (!Intrinsics.areEqual(newValue, this.selectedValue)) {
            this.selectedValue = newValue;
            if (this.isPersistent()) {
                this.persistString(this.selectedValue);
            }

            this.notifyChanged();
        }

    }

    @Override
    protected Parcelable onSaveInstanceState() {

        Parcelable result;
        Parcelable superState = super.onSaveInstanceState();
        // A SavedState is built only when isPersistent() is false; otherwise the superclass state is returned
        // unchanged.
        if (this.isPersistent()) {
            result = superState;
        } else {
            CustomListPreference.SavedState myState = new CustomListPreference.SavedState(superState);
            myState.setValue(selectedValue);
            result = (Parcelable)myState;
        }

        return result;
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // Persistent storage is read only when asked to restore; otherwise the default becomes
        // selectedValue without being persisted or notified.
        if (restoreValue) {
            this.loadFromPersistentState(defaultValue);
        } else {
            // Set the selectedValue-string itself
            this.selectedValue = (String)defaultValue;
        }

    }

    /**
     * Reads the persisted string, falling back to defaultValue, and notifies listeners only when
     * the result differs from selectedValue.
     */
    private final void loadFromPersistentState(Object defaultValue) {
        AppLog.INSTANCE.logVerbose(CustomListPreference.logTag, "loadFromPersistentState() called with: defaultValue = [" + defaultValue + "]");


        String persisted;
        // A ClassCastException while reading falls back to the default cast to a string instead of
        // propagating.
        try {
            persisted = getPersistedString((String) defaultValue);
        } catch (ClassCastException e) {
            AppLog.INSTANCE.logDebugNow(CustomListPreference.logTag, "Exception while reading persistent String:");
            e.printStackTrace();
            persisted = (String)defaultValue;
        }

        if (!Intrinsics.areEqual(persisted, this.selectedValue)) {
            this.selectedValue = persisted;
            this.notifyChanged();
        }

    }

    static {
        Companion = new CustomListPreference.PreferenceCompanion();
        String name = Reflection.getOrCreateKotlinClass(CustomListPreference.class).getSimpleName();
        Intrinsics.checkNotNull(name);
        logTag = name;
    }
    public static final class PreferenceCompanion {
        private PreferenceCompanion() {
        }
    }
    private static final String logTag;
    public static final PreferenceCompanion Companion;
}
