package app.preferences;

import app.prefs.ObservablePrefs;

import z8.t_2;

public final class DoublePreference extends BasePreference {
  /**
   * Bit 8 of mask discards onChange and passes null instead.
   */
  public DoublePreference(ObservablePrefs preferences, String key, double defaultValue, y8.l_2 onChange, int mask, z8.l_2 marker) {
    this(preferences, key, defaultValue, (mask & 8) != 0 ? null : onChange);
  }

  /**
   * Any Number is accepted and converted with doubleValue, in both directions. An Integer 3 is
   * stored and read as 3.0, and a null throws.
   */
  @Override // app.preferences.BasePreference
  public Object read(ObservablePrefs preferences, String key, Object defaultValue) {
    return readDouble(preferences, key, ((Number) defaultValue).doubleValue());
  }

  @Override // app.preferences.BasePreference
  public void write(ObservablePrefs preferences, String key, Object value) {
    writeDouble(preferences, key, ((Number) value).doubleValue());
  }

  public Double readDouble(ObservablePrefs preferences, String key, double defaultValue) {
    t_2.h(preferences, "preferences");
    t_2.h(key, "key");
    return preferences.getDouble(key, defaultValue);
  }

  public void writeDouble(ObservablePrefs preferences, String key, double value) {
    t_2.h(preferences, "preferences");
    t_2.h(key, "key");
    preferences.putDouble(key, value);
  }

  public DoublePreference(ObservablePrefs preferences, String key, double defaultValue, y8.l_2 onChange) {
    super(preferences, key, Double.valueOf(defaultValue), onChange);
  }
}
