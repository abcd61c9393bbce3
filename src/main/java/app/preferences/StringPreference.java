/*
 * String-typed preference: it maps the generic read and write hooks to getStringOrDefault and
 * putString on ObservablePrefs. It also overrides getValue with a String return type for Kotlin
 * property delegation.
 */
package app.preferences;

import app.prefs.ObservablePrefs;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.reflect.KProperty;


public final class StringPreference extends BasePreference {
  public StringPreference(ObservablePrefs preferences, String key, String defaultValue, Function1 onChange, int mask, DefaultConstructorMarker marker) {
    // Default-argument entry point. When bit 8 of mask is set, onChange becomes null; other bits
    // are ignored.
    this(preferences, key, defaultValue, (mask & 8) != 0 ? null : onChange);
  }

  @Override // app.preferences.BasePreference
  public Object read(ObservablePrefs preferences, String key, Object defaultValue) {
    // A null default passes the cast but is rejected by the check in readString.
    return readString(preferences, key, (String) defaultValue);
  }

  @Override // app.preferences.BasePreference
  public void write(ObservablePrefs preferences, String key, Object value) {
    // A non-String value fails this cast with ClassCastException.
    writeString(preferences, key, (String) value);
  }

  public String readString(ObservablePrefs preferences, String key, String defaultValue) {
    Intrinsics.checkNotNullParameter(preferences, "preferences");
    Intrinsics.checkNotNullParameter(key, "key");
    // Unlike the other typed preferences, this one checks the default explicitly, so a null
    // default throws on the first read in the constructor.
    Intrinsics.checkNotNullParameter(defaultValue, "default");
    return preferences.getStringOrDefault(key, defaultValue);
  }

  public void writeString(ObservablePrefs preferences, String key, String value) {
    Intrinsics.checkNotNullParameter(preferences, "preferences");
    Intrinsics.checkNotNullParameter(key, "key");
    // A null value throws here. When reached through storeValue, BasePreference has already cached
    // the null, and onChange is not called.
    Intrinsics.checkNotNullParameter(value, "value");
    preferences.putString(key, value);
  }

  public StringPreference(ObservablePrefs preferences, String key, String defaultValue, Function1 onChange) {
    // The default is passed straight through; there is nothing to box.
    super(preferences, key, defaultValue, onChange);
  }

  /**
   * Typed read, so a Kotlin property can delegate to this preference.
   */
  @Override // app.preferences.BasePreference
  @androidx.annotation.NonNull
  public String getValue(Object thisRef, KProperty property) {
    return (String) super.getValue(thisRef, property);
  }

  public StringPreference(ObservablePrefs preferences, String key, String defaultValue) {
    // Convenience form with no listener; one can be attached later through setOnChange.
    this(preferences, key, defaultValue, null);
  }
}
