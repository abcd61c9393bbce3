package app.preferences;

import app.prefs.ObservablePrefs;

import z8.t_2;

public final class ValidatedIntPreference extends ValidatedPreference {
  /**
   * Bit 16 of mask forces validateNow to true whatever was passed, and bit 32 replaces onChange
   * with null.
   */
  public ValidatedIntPreference(ObservablePrefs preferences, String key, int defaultValue, y8.l_2 isValid, boolean validateNow, y8.l_2 onChange, int mask, z8.l_2 marker) {
    this(preferences, key, defaultValue, isValid, (mask & 16) != 0 ? true : validateNow, (mask & 32) != 0 ? null : onChange);
  }

  /**
   * Any Number is accepted and narrowed with intValue, in both directions. A Long of 3000000000
   * therefore becomes -1294967296 before it is read or written.
   */
  @Override // app.preferences.BasePreference
  public Object read(ObservablePrefs preferences, String key, Object defaultValue) {
    return readInt(preferences, key, ((Number) defaultValue).intValue());
  }

  @Override // app.preferences.BasePreference
  public void write(ObservablePrefs preferences, String key, Object value) {
    writeInt(preferences, key, ((Number) value).intValue());
  }

  public Integer readInt(ObservablePrefs preferences, String key, int defaultValue) {
    t_2.h(preferences, "preferences");
    t_2.h(key, "key");
    return preferences.getInt(key, defaultValue);
  }

  public void writeInt(ObservablePrefs preferences, String key, int value) {
    t_2.h(preferences, "preferences");
    t_2.h(key, "key");
    preferences.putInt2(key, value);
  }

  public ValidatedIntPreference(ObservablePrefs preferences, String key, int defaultValue, y8.l_2 isValid, boolean validateNow, y8.l_2 onChange) {
    super(preferences, key, Integer.valueOf(defaultValue), isValid, validateNow, onChange);
  }
}
