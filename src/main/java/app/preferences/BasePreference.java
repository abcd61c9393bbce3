/*
 * Keeps an in-memory copy of one typed value stored under a key in ObservablePrefs, while
 * subclasses supply the typed read and write. The constructor subscribes to changes on the key and
 * then loads the current stored value. Changes made elsewhere arrive through reload, and local
 * writes go through storeValue. Both update the cached value and call onChange only when the new
 * value differs from the cached one.
 */
package app.preferences;

import app.prefs.ObservablePrefs;
import app.prefs.Subscription;

import kotlin.reflect.KProperty;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;


public abstract class BasePreference extends Preference2 {
  private final ObservablePrefs preferences;
  private final Object defaultValue;
  private final String key;
  private Function1 onChange;
  private final Subscription registration;
  private Object value;

  public BasePreference(ObservablePrefs preferences, String key, Object defaultValue, Function1 onChange) {
    this.preferences = preferences;
    this.key = key;
    this.defaultValue = defaultValue;
    this.onChange = onChange;
    // Re-read the stored value whenever the key changes in the underlying preferences
    this.registration = preferences.observe(key, new Function0() {
      @Override
      public Object invoke() {
        reload();
        return Unit.INSTANCE;
      }
    });
    // read is an abstract method called from this constructor, so a subclass override runs before
    // that subclass's own fields are assigned and must not depend on them.
    this.value = read(preferences, key, defaultValue);
  }

  @Override // app.preferences.Preference2
  public Object getValue(Object thisRef, KProperty property) {
    Intrinsics.checkNotNullParameter(property, "property");
    return this.value;
  }

  @Override // app.preferences.Preference2
  public void setValue(Object thisRef, KProperty property, Object value) {
    Intrinsics.checkNotNullParameter(property, "property");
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

  @Override // app.preferences.Preference2
  public void storeValue(Object newValue) {
    // Storing a value equal to the cached one still writes it to the preferences, but onChange is
    // not called.
    if (Intrinsics.areEqual(this.value, newValue)) {
      persist();
      return;
    }
    // The cache is updated before persist and before the listener runs, so persist writes the new
    // value and the listener sees getCurrentValue already equal to newValue.
    this.value = newValue;
    persist();
    Function1 onChange = getOnChange();
    if (onChange != null) {
      onChange.invoke(newValue);
    }
  }

  @Override // app.preferences.Preference2
  public void setOnChange(Function1 onChange) {
    this.onChange = onChange;
  }

  /**
   * Never writes back. For example, if the cache holds true and the store now holds false, the
   * cache becomes false and onChange receives false; if both hold true, nothing happens.
   */
  public void reload() {
    Object read = read(this.preferences, this.key, this.defaultValue);
    if (Intrinsics.areEqual(this.value, read)) {
      return;
    }
    this.value = read;
    Function1 onChange = getOnChange();
    if (onChange != null) {
      onChange.invoke(read);
    }
  }

  public Function1 getOnChange() {
    return this.onChange;
  }

  /**
   * Writes the cached value, so callers must update the value field first.
   */
  public void persist() {
    write(this.preferences, this.key, this.value);
  }

  public abstract Object read(ObservablePrefs preferences, String key, Object defaultValue);

  public abstract void write(ObservablePrefs preferences, String key, Object value);
}
