package app.preferences;

import c9.a_2;
import g9.i_2;

import z8.k0_2;
import z8.t_2;

/**
 * Property reads go through getCurrentValue and writes through storeValue. A write via b therefore
 * gets whatever checking or conversion a subclass puts into storeValue.
 */
public abstract class Preference2 implements a_2 {
  public static final PreferenceCompanion Companion = new PreferenceCompanion(null);
  private static final String TAG;

  static {
    String tag = k0_2.b(Preference2.class).a();
    t_2.e(tag);
    TAG = tag;
  }

  public static final class PreferenceCompanion {
    public PreferenceCompanion(z8.l_2 marker) {
      this();
    }

    private PreferenceCompanion() {
    }
  }

  public Object a(Object thisRef, i_2 property) {
    t_2.h(property, "property");
    return getCurrentValue();
  }

  public abstract Object getCurrentValue();

  public abstract Object getDefaultValue();

  public abstract String getKey();

  public abstract void setOnChange(y8.l_2 onChange);

  public abstract void storeValue(Object value);

  public void b(Object thisRef, i_2 property, Object value) {
    t_2.h(property, "property");
    storeValue(value);
  }
}
