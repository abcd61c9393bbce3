/*
 * Long-typed preference: it maps the generic read and write hooks to getLong and putLong on
 * ObservablePrefs, converting through Number.
 */
package app.preferences;

import app.prefs.ObservablePrefs;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;


public final class LongPreference extends BasePreference {
  /**
   * Default-argument entry point. When bit 8 of mask is set, onChange becomes null; other bits are
   * ignored.
   */
  public LongPreference(ObservablePrefs preferences, String key, long defaultValue, Function1 onChange, int mask, DefaultConstructorMarker marker) {
    this(preferences, key, defaultValue, (mask & 8) != 0 ? null : onChange);
  }

  @Override // app.preferences.BasePreference
  public Object read(ObservablePrefs preferences, String key, Object defaultValue) {
    // The default is cast to Number and read through longValue.
    return readLong(preferences, key, ((Number) defaultValue).longValue());
  }

  @Override // app.preferences.BasePreference
  public void write(ObservablePrefs preferences, String key, Object value) {
    // Any Number is written through longValue. For example, a Double 2.9 is stored as 2.
    writeLong(preferences, key, ((Number) value).longValue());
  }

  public Long readLong(ObservablePrefs preferences, String key, long defaultValue) {
    Intrinsics.checkNotNullParameter(preferences, "preferences");
    Intrinsics.checkNotNullParameter(key, "key");
    return preferences.getLong(key, defaultValue);
  }

  public void writeLong(ObservablePrefs preferences, String key, long value) {
    Intrinsics.checkNotNullParameter(preferences, "preferences");
    Intrinsics.checkNotNullParameter(key, "key");
    preferences.putLong(key, value);
  }

  public LongPreference(ObservablePrefs preferences, String key, long defaultValue, Function1 onChange) {
    // The primitive default is boxed so BasePreference can keep it as an Object.
    super(preferences, key, Long.valueOf(defaultValue), onChange);
  }
}
