package app.preferences;

import app.prefs.ObservablePrefs;

import z8.t_2;

public final class BooleanPreference extends BasePreference {
  /**
   * Bit 8 of mask discards onChange and passes null instead. The converting factory builds its
   * backing preferences this way, with mask 8.
   */
  public BooleanPreference(ObservablePrefs preferences, String key, boolean defaultValue, y8.l_2 onChange, int mask, z8.l_2 marker) {
    this(preferences, key, defaultValue, (mask & 8) != 0 ? null : onChange);
  }

  /**
   * The default is cast to Boolean and unboxed, so a null or non-Boolean default throws here
   * rather than falling back.
   */
  @Override // app.preferences.BasePreference
  public Object read(ObservablePrefs preferences, String key, Object defaultValue) {
    return readBoolean(preferences, key, (Boolean) defaultValue);
  }

  /**
   * A null value fails on unboxing, so null never reaches storage through this path.
   */
  @Override // app.preferences.BasePreference
  public void write(ObservablePrefs preferences, String key, Object value) {
    writeBoolean(preferences, key, (Boolean) value);
  }

  public Boolean readBoolean(ObservablePrefs preferences, String key, boolean defaultValue) {
    t_2.h(preferences, "preferences");
    t_2.h(key, "key");
    return preferences.getBoolean(key, defaultValue);
  }

  public void writeBoolean(ObservablePrefs preferences, String key, boolean value) {
    t_2.h(preferences, "preferences");
    t_2.h(key, "key");
    preferences.putBoolean2(key, value);
  }

  public BooleanPreference(ObservablePrefs preferences, String key, boolean defaultValue, y8.l_2 onChange) {
    super(preferences, key, Boolean.valueOf(defaultValue), onChange);
  }
}
