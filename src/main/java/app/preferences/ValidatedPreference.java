/*
 * Preference that filters local writes through a predicate. An invalid value is logged and
 * dropped, leaving the cache and the store unchanged and the listener not called. Values arriving
 * from the store through reload bypass the predicate. The default can optionally be checked once
 * at construction.
 */
package app.preferences;

import app.prefs.ObservablePrefs;
import app.util.AppLog;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;


public abstract class ValidatedPreference extends BasePreference {
  public static final ValidatedPreferenceCompanion Companion = new ValidatedPreferenceCompanion(null);
  private static final String TAG;

  static {
    String tag = Reflection.getOrCreateKotlinClass(ValidatedPreference.class).getSimpleName();
    Intrinsics.checkNotNull(tag);
    TAG = tag;
  }

  public static final class ValidatedPreferenceCompanion {
    public ValidatedPreferenceCompanion(DefaultConstructorMarker marker) {
      this();
    }

    private ValidatedPreferenceCompanion() {
    }
  }

  /**
   * Must return a Boolean. Returning null fails on unboxing, and returning another type fails the
   * cast.
   */
  private final Function1 isValid;

  public ValidatedPreference(ObservablePrefs preferences, String key, Object defaultValue, Function1 isValid, boolean validateNow, Function1 onChange) {
    super(preferences, key, defaultValue, onChange);
    this.isValid = isValid;
    // Runs after the super constructor has subscribed and loaded the stored value. For example,
    // with isValid as "greater than 0", a default of 0 and validateNow set to true, this throws
    // "Default value 0 is invalid".
    if (validateNow && !(Boolean) isValid.invoke(defaultValue)) {
      throw new IllegalArgumentException(("Default value " + defaultValue + " is invalid").toString());
    }
  }

  @Override // app.preferences.BasePreference, app.preferences.Preference2
  public void storeValue(Object newValue) {
    // The equality check comes before validation, so re-storing the current value skips both the
    // predicate and the unconditional persist that BasePreference.storeValue would otherwise
    // perform.
    if (Intrinsics.areEqual(newValue, getCurrentValue())) {
      return;
    }
    if (!(Boolean) this.isValid.invoke(newValue)) {
      AppLog.INSTANCE.logErrorNow(TAG, "Invalid value for " + getKey() + ": " + newValue);
    } else {
      // Valid values follow the normal path: cache, persist, then notify.
      super.storeValue(newValue);
    }
  }
}
