package app.preferences;

import app.prefs.ObservablePrefs;

import z8.t_2;

public final class StringPreference extends BasePreference {
  /**
   * Bit 8 of mask discards onChange and passes null instead.
   */
  public StringPreference(ObservablePrefs preferences, String key, String defaultValue, y8.l_2 onChange, int mask, z8.l_2 marker) {
    this(preferences, key, defaultValue, (mask & 8) != 0 ? null : onChange);
  }

  /**
   * No conversion happens in either direction. A non-String default or value throws
   * ClassCastException at the cast.
   */
  @Override // app.preferences.BasePreference
  public Object read(ObservablePrefs preferences, String key, Object defaultValue) {
    return readString(preferences, key, (String) defaultValue);
  }

  @Override // app.preferences.BasePreference
  public void write(ObservablePrefs preferences, String key, Object value) {
    writeString(preferences, key, (String) value);
  }

  public String readString(ObservablePrefs preferences, String key, String defaultValue) {
    t_2.h(preferences, "preferences");
    t_2.h(key, "key");
    t_2.h(defaultValue, "default");
    return preferences.getStringOrDefault(key, defaultValue);
  }

  public void writeString(ObservablePrefs preferences, String key, String value) {
    t_2.h(preferences, "preferences");
    t_2.h(key, "key");
    t_2.h(value, "value");
    preferences.putString2(key, value);
  }

  public StringPreference(ObservablePrefs preferences, String key, String defaultValue, y8.l_2 onChange) {
    super(preferences, key, defaultValue, onChange);
  }
}
