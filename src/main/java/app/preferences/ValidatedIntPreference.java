/*
 * Int preference whose local writes must pass a validation predicate. It repeats IntPreference's
 * getInt and putInt mapping on top of ValidatedPreference, which does the checking.
 */
package app.preferences;

import app.prefs.ObservablePrefs;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;


public final class ValidatedIntPreference extends ValidatedPreference {
  public ValidatedIntPreference(ObservablePrefs preferences, String key, int defaultValue, Function1 isValid, boolean validateNow, Function1 onChange, int mask, DefaultConstructorMarker marker) {
    // Default-argument entry point. Mask bit 16 makes validateNow default to true, and bit 32
    // makes onChange null. For example, mask 48 validates the default and installs no listener.
    this(preferences, key, defaultValue, isValid, (mask & 16) != 0 ? true : validateNow, (mask & 32) != 0 ? null : onChange);
  }

  @Override // app.preferences.BasePreference
  public Object read(ObservablePrefs preferences, String key, Object defaultValue) {
    // Values loaded from the store, at construction or through reload, are not passed to isValid.
    return readInt(preferences, key, ((Number) defaultValue).intValue());
  }

  @Override // app.preferences.BasePreference
  public void write(ObservablePrefs preferences, String key, Object value) {
    // Any Number is narrowed with intValue before it is stored.
    writeInt(preferences, key, ((Number) value).intValue());
  }

  public Integer readInt(ObservablePrefs preferences, String key, int defaultValue) {
    Intrinsics.checkNotNullParameter(preferences, "preferences");
    Intrinsics.checkNotNullParameter(key, "key");
    return preferences.getInt(key, defaultValue);
  }

  public void writeInt(ObservablePrefs preferences, String key, int value) {
    Intrinsics.checkNotNullParameter(preferences, "preferences");
    Intrinsics.checkNotNullParameter(key, "key");
    preferences.putInt(key, value);
  }

  public ValidatedIntPreference(ObservablePrefs preferences, String key, int defaultValue, Function1 isValid, boolean validateNow, Function1 onChange) {
    // The stored value is read in the base constructor before isValid is assigned or the default
    // is checked.
    super(preferences, key, Integer.valueOf(defaultValue), isValid, validateNow, onChange);
  }
}
