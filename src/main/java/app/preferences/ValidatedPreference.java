package app.preferences;

import app.prefs.ObservablePrefs;
import app.util.AppLog;

import z8.k0_2;
import z8.t_2;

public abstract class ValidatedPreference extends BasePreference {
  public static final ValidatedPreferenceCompanion Companion = new ValidatedPreferenceCompanion(null);
  private static final String TAG;

  static {
    String tag = k0_2.b(ValidatedPreference.class).a();
    t_2.e(tag);
    TAG = tag;
  }

  public static final class ValidatedPreferenceCompanion {
    public ValidatedPreferenceCompanion(z8.l_2 marker) {
      this();
    }

    private ValidatedPreferenceCompanion() {
    }
  }

  private final y8.l_2 isValid;

  /**
   * The base constructor has already subscribed and read the stored value by this point.
   * validateNow tests only the default, never the value that came from storage.
   */
  public ValidatedPreference(ObservablePrefs preferences, String key, Object defaultValue, y8.l_2 isValid, boolean validateNow, y8.l_2 onChange) {
    super(preferences, key, defaultValue, onChange);
    this.isValid = isValid;
    if (validateNow && !(Boolean) isValid.h(defaultValue)) {
      throw new IllegalArgumentException(("Default value " + defaultValue + " is invalid").toString());
    }
  }

  /**
   * A value equal to the current one is dropped without being rewritten. An invalid value is
   * logged and discarded, not thrown, and the current value stays. Values picked up through reload
   * never pass through this check.
   */
  @Override // app.preferences.BasePreference, app.preferences.Preference2
  public void storeValue(Object newValue) {
    if (t_2.c(newValue, getCurrentValue())) {
      return;
    }
    if (!(Boolean) this.isValid.h(newValue)) {
      AppLog.INSTANCE.logErrorNow(TAG, "Invalid value for " + getKey() + ": " + newValue);
    } else {
      super.storeValue(newValue);
    }
  }
}
