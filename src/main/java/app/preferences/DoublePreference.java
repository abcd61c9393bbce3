/*
 * Double-typed preference: it maps the generic read and write hooks to getDouble and putDouble on
 * ObservablePrefs, converting through Number.
 */
package app.preferences;

import app.prefs.ObservablePrefs;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;


public final class DoublePreference extends BasePreference {
  /**
   * Default-argument entry point. When bit 8 of mask is set, onChange becomes null; other bits are
   * ignored.
   */
  public DoublePreference(ObservablePrefs preferences, String key, double defaultValue, Function1 onChange, int mask, DefaultConstructorMarker marker) {
    this(preferences, key, defaultValue, (mask & 8) != 0 ? null : onChange);
  }

  @Override // app.preferences.BasePreference
  public Object read(ObservablePrefs preferences, String key, Object defaultValue) {
    // Casting the default to Number accepts any boxed number, although the constructor always
    // boxes a Double.
    return readDouble(preferences, key, ((Number) defaultValue).doubleValue());
  }

  @Override // app.preferences.BasePreference
  public void write(ObservablePrefs preferences, String key, Object value) {
    // Any Number is accepted and written through doubleValue. For example, an Integer 3 passed to
    // storeValue is written as 3.0.
    writeDouble(preferences, key, ((Number) value).doubleValue());
  }

  public Double readDouble(ObservablePrefs preferences, String key, double defaultValue) {
    Intrinsics.checkNotNullParameter(preferences, "preferences");
    Intrinsics.checkNotNullParameter(key, "key");
    return preferences.getDouble(key, defaultValue);
  }

  public void writeDouble(ObservablePrefs preferences, String key, double value) {
    Intrinsics.checkNotNullParameter(preferences, "preferences");
    Intrinsics.checkNotNullParameter(key, "key");
    preferences.putDouble(key, value);
  }

  public DoublePreference(ObservablePrefs preferences, String key, double defaultValue, Function1 onChange) {
    // The primitive default is boxed so BasePreference can keep it as an Object.
    super(preferences, key, Double.valueOf(defaultValue), onChange);
  }
}
