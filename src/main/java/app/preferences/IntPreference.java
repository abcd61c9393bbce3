/*
 * Int-typed preference: it maps the generic read and write hooks to getInt and putInt on
 * ObservablePrefs. It also overrides getValue with an Integer return type for Kotlin property
 * delegation.
 */
package app.preferences;

import app.prefs.ObservablePrefs;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.reflect.KProperty;


public final class IntPreference extends BasePreference {
  public IntPreference(ObservablePrefs preferences, String key, int defaultValue, Function1 onChange, int mask, DefaultConstructorMarker marker) {
    // Default-argument entry point. When bit 8 of mask is set, onChange becomes null; other bits
    // are ignored.
    this(preferences, key, defaultValue, (mask & 8) != 0 ? null : onChange);
  }

  @Override // app.preferences.BasePreference
  public Object read(ObservablePrefs preferences, String key, Object defaultValue) {
    // The default is cast to Number and narrowed with intValue.
    return readInt(preferences, key, ((Number) defaultValue).intValue());
  }

  @Override // app.preferences.BasePreference
  public void write(ObservablePrefs preferences, String key, Object value) {
    // Any Number is accepted and narrowed with intValue. For example, a Long 5000000000 wraps to
    // 705032704, and a Double 2.9 becomes 2.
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

  public IntPreference(ObservablePrefs preferences, String key, int defaultValue, Function1 onChange) {
    // The primitive default is boxed so BasePreference can keep it as an Object.
    super(preferences, key, Integer.valueOf(defaultValue), onChange);
  }

  /**
   * Typed read, so a Kotlin property can delegate to this preference.
   */
  @Override // app.preferences.BasePreference
  @androidx.annotation.NonNull
  public Integer getValue(Object thisRef, KProperty property) {
    // The cast cannot fail for values that came from readInt or from the boxed default, but a
    // non-Integer passed to storeValue would fail here.
    return (Integer) super.getValue(thisRef, property);
  }

  public IntPreference(ObservablePrefs preferences, String key, int defaultValue) {
    // Convenience form with no listener; one can be attached later through setOnChange.
    this(preferences, key, defaultValue, null);
  }
}
