package app.preferences;

import c9.a_2;
import g9.i_2;

import z8.t_2;

/**
 * Plain property holder. thisRef is ignored on both get and set, and onChange may be null.
 */
public final class ObservedValue implements a_2 {
  private Object value;
  private final y8.l_2 onChange;

  public ObservedValue(Object value, y8.l_2 onChange) {
    this.value = value;
    this.onChange = onChange;
  }

  @Override // c9.a_2
  public Object a(Object thisRef, i_2 property) {
    t_2.h(property, "property");
    return this.value;
  }

  /**
   * When t_2.c reports the two values as matching, nothing is stored and onChange is not called.
   */
  @Override // c9.a_2
  public void b(Object thisRef, i_2 property, Object value) {
    t_2.h(property, "property");
    if (t_2.c(this.value, value)) {
      return;
    }
    this.value = value;
    y8.l_2 listener = this.onChange;
    if (listener != null) {
      listener.h(value);
    }
  }
}
