/*
 * Boolean-typed preference: it maps the generic read and write hooks to getBoolean and putBoolean
 * on ObservablePrefs. The default is boxed for BasePreference and unboxed again for each read.
 */
package app.preferences;

import app.prefs.ObservablePrefs;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.reflect.KProperty;


public final class BooleanPreference extends BasePreference {
  /**
   * Default-argument entry point. When bit 8 of mask is set, onChange is replaced by null; other
   * bits are ignored. ConvertedPreference's factory calls it with mask 8 and a null listener.
   */
  public BooleanPreference(ObservablePrefs preferences, String key, boolean defaultValue, Function1 onChange, int mask, DefaultConstructorMarker marker) {
    this(preferences, key, defaultValue, (mask & 8) != 0 ? null : onChange);
  }

  @Override // app.preferences.BasePreference
  public Object read(ObservablePrefs preferences, String key, Object defaultValue) {
    // The Object default is cast to Boolean and then unboxed for readBoolean, so a null default
    // would throw NullPointerException here.
    return readBoolean(preferences, key, (Boolean) defaultValue);
  }

  @Override // app.preferences.BasePreference
  public void write(ObservablePrefs preferences, String key, Object value) {
    // Unboxed the same way, so persisting a null value throws.
    writeBoolean(preferences, key, (Boolean) value);
  }

  public Boolean readBoolean(ObservablePrefs preferences, String key, boolean defaultValue) {
    Intrinsics.checkNotNullParameter(preferences, "preferences");
    Intrinsics.checkNotNullParameter(key, "key");
    return preferences.getBoolean(key, defaultValue);
  }

  public void writeBoolean(ObservablePrefs preferences, String key, boolean value) {
    Intrinsics.checkNotNullParameter(preferences, "preferences");
    Intrinsics.checkNotNullParameter(key, "key");
    preferences.putBoolean(key, value);
  }

  public BooleanPreference(ObservablePrefs preferences, String key, boolean defaultValue, Function1 onChange) {
    // The primitive default is boxed here because BasePreference stores it as an Object.
    super(preferences, key, Boolean.valueOf(defaultValue), onChange);
  }

  /**
   * Typed read, so a Kotlin property can delegate to this preference.
   */
  @Override // app.preferences.BasePreference
  @androidx.annotation.NonNull
  public Boolean getValue(Object thisRef, KProperty property) {
    return (Boolean) super.getValue(thisRef, property);
  }

  public BooleanPreference(ObservablePrefs preferences, String key, boolean defaultValue) {
    // Convenience form with no listener; one can be attached later through setOnChange.
    this(preferences, key, defaultValue, null);
  }
}
