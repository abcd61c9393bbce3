/*
 * Float-typed preference: it maps the generic read and write hooks to getFloat and putFloat on
 * ObservablePrefs, converting through Number.
 */
package app.preferences;

import app.prefs.ObservablePrefs;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;


public final class FloatPreference extends BasePreference {
  /**
   * Default-argument entry point. When bit 8 of mask is set, onChange becomes null; other bits are
   * ignored.
   */
  public FloatPreference(ObservablePrefs preferences, String key, float defaultValue, Function1 onChange, int mask, DefaultConstructorMarker marker) {
    this(preferences, key, defaultValue, (mask & 8) != 0 ? null : onChange);
  }

  @Override // app.preferences.BasePreference
  public Object read(ObservablePrefs preferences, String key, Object defaultValue) {
    // The default is cast to Number and narrowed with floatValue, so a value too precise for a
    // double-to-float conversion loses precision here.
    return readFloat(preferences, key, ((Number) defaultValue).floatValue());
  }

  @Override // app.preferences.BasePreference
  public void write(ObservablePrefs preferences, String key, Object value) {
    // Any Number is written through floatValue. For example, a Double 0.1 is stored as the nearest
    // float.
    writeFloat(preferences, key, ((Number) value).floatValue());
  }

  public Float readFloat(ObservablePrefs preferences, String key, float defaultValue) {
    Intrinsics.checkNotNullParameter(preferences, "preferences");
    Intrinsics.checkNotNullParameter(key, "key");
    return preferences.getFloat(key, defaultValue);
  }

  public void writeFloat(ObservablePrefs preferences, String key, float value) {
    Intrinsics.checkNotNullParameter(preferences, "preferences");
    Intrinsics.checkNotNullParameter(key, "key");
    preferences.putFloat(key, value);
  }

  public FloatPreference(ObservablePrefs preferences, String key, float defaultValue, Function1 onChange) {
    // The primitive default is boxed so BasePreference can keep it as an Object.
    super(preferences, key, Float.valueOf(defaultValue), onChange);
  }
}
