/*
 * Common base for all preferences: a Kotlin ReadWriteProperty whose getValue and setValue route to
 * getCurrentValue and storeValue. Subclasses provide the key, default, current value, listener
 * hook and store logic, so a Kotlin property can delegate straight to any preference.
 */
package app.preferences;

import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;


public abstract class Preference2 implements ReadWriteProperty {
  public static final PreferenceCompanion Companion = new PreferenceCompanion(null);
  private static final String TAG;

  static {
    String tag = Reflection.getOrCreateKotlinClass(Preference2.class).getSimpleName();
    Intrinsics.checkNotNull(tag);
    TAG = tag;
  }

  public static final class PreferenceCompanion {
    public PreferenceCompanion(DefaultConstructorMarker marker) {
      this();
    }

    private PreferenceCompanion() {
    }
  }

  /**
   * thisRef is ignored; only property is checked for null.
   */
  public Object getValue(Object thisRef, KProperty property) {
    Intrinsics.checkNotNullParameter(property, "property");
    return getCurrentValue();
  }

  public abstract Object getCurrentValue();

  public abstract Object getDefaultValue();

  public abstract String getKey();

  /**
   * The implementations in this package keep a single listener field, so setting a new listener
   * replaces the old one and null removes it.
   */
  public abstract void setOnChange(Function1 onChange);

  public abstract void storeValue(Object value);

  /**
   * Delegated writes go through storeValue, so subclass rules such as validation or conversion
   * apply to property assignment too.
   */
  public void setValue(Object thisRef, KProperty property, Object value) {
    Intrinsics.checkNotNullParameter(property, "property");
    storeValue(value);
  }
}
