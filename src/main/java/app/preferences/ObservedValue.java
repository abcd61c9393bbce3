/*
 * In-memory Kotlin property delegate with no storage behind it. It holds one value and calls an
 * optional listener with the new value whenever setValue replaces it with something unequal.
 */
package app.preferences;

import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;


public final class ObservedValue implements ReadWriteProperty {
  private Object value;
  /**
   * May be null, in which case changes are stored silently.
   */
  private final Function1 onChange;

  /**
   * The initial value does not trigger onChange.
   */
  public ObservedValue(Object value, Function1 onChange) {
    this.value = value;
    this.onChange = onChange;
  }

  @Override // ReadWriteProperty
  public Object getValue(Object thisRef, KProperty property) {
    Intrinsics.checkNotNullParameter(property, "property");
    // thisRef is ignored, so one instance serves any owner.
    return this.value;
  }

  /**
   * When Intrinsics.areEqual reports the two values as matching, nothing is stored and onChange is not called.
   */
  @Override // ReadWriteProperty
  public void setValue(Object thisRef, KProperty property, Object value) {
    Intrinsics.checkNotNullParameter(property, "property");
    if (Intrinsics.areEqual(this.value, value)) {
      return;
    }
    this.value = value;
    Function1 listener = this.onChange;
    if (listener != null) {
      listener.invoke(value);
    }
  }
}
