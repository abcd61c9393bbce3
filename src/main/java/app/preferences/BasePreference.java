package app.preferences;

import app.prefs.ObservablePrefs;
import app.prefs.Subscription;

import g9.i_2;
import l8.f0_2;
import z8.t_2;

public abstract class BasePreference extends Preference2 {
  private final ObservablePrefs preferences;
  private final Object defaultValue;
  private final String key;
  private y8.l_2 onChange;
  private final Subscription registration;
  private Object value;

  /**
   * read is called from this constructor, after the subscription is made. Subclass read and write
   * must not rely on subclass fields, which are not yet assigned. The initial read never calls
   * onChange.
   */
  public BasePreference(ObservablePrefs preferences, String key, Object defaultValue, y8.l_2 onChange) {
    this.preferences = preferences;
    this.key = key;
    this.defaultValue = defaultValue;
    this.onChange = onChange;
    // Re-read the stored value whenever the key changes in the underlying preferences
    this.registration = preferences.observe(key, new y8.a_2() {
      @Override
      public Object a() {
        reload();
        return f0_2.a;
      }
    });
    this.value = read(preferences, key, defaultValue);
  }

  @Override // app.preferences.Preference2
  public Object a(Object thisRef, i_2 property) {
    t_2.h(property, "property");
    return this.value;
  }

  @Override // app.preferences.Preference2
  public void b(Object thisRef, i_2 property, Object value) {
    t_2.h(property, "property");
    storeValue(value);
  }

  @Override // app.preferences.Preference2
  public final Object getDefaultValue() {
    return this.defaultValue;
  }

  @Override // app.preferences.Preference2
  public final String getKey() {
    return this.key;
  }

  @Override // app.preferences.Preference2
  public final Object getCurrentValue() {
    return this.value;
  }

  /**
   * An equal value is still written to storage, but onChange is skipped. this.value is set before
   * persist runs. If the write triggers the subscription, reload finds no difference and does not
   * notify a second time.
   */
  @Override // app.preferences.Preference2
  public void storeValue(Object newValue) {
    if (t_2.c(this.value, newValue)) {
      persist();
      return;
    }
    this.value = newValue;
    persist();
    y8.l_2 onChange = getOnChange();
    if (onChange != null) {
      onChange.h(newValue);
    }
  }

  @Override // app.preferences.Preference2
  public void setOnChange(y8.l_2 onChange) {
    this.onChange = onChange;
  }

  /**
   * Takes the stored value as it is, without validation or writing back. onChange is called only
   * when that value differs from the cached one.
   */
  public void reload() {
    Object read = read(this.preferences, this.key, this.defaultValue);
    if (t_2.c(this.value, read)) {
      return;
    }
    this.value = read;
    y8.l_2 onChange = getOnChange();
    if (onChange != null) {
      onChange.h(read);
    }
  }

  public y8.l_2 getOnChange() {
    return this.onChange;
  }

  public void persist() {
    write(this.preferences, this.key, this.value);
  }

  public abstract Object read(ObservablePrefs preferences, String key, Object defaultValue);

  public abstract void write(ObservablePrefs preferences, String key, Object value);
}
