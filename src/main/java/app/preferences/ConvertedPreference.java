/*
 * Exposes a value of any type on top of a backing preference that stores a primitive or String.
 * toStoredType converts on writes, and fromStoredType converts on reads. The factory picks the
 * backing subclass from the runtime type of the stored default. The constructor takes over the
 * backing's onChange, so every backing change (a local write or an outside reload) is parsed,
 * cached in currentValue and passed to this object's own listener. A value that cannot be parsed
 * either throws or is replaced by the backing default, depending on useDefaultOnError.
 */
package app.preferences;

import app.prefs.ObservablePrefs;
import app.util.AppLog;

import kotlin.Unit;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;


public final class ConvertedPreference extends Preference2 {
  public static final ConvertedPreferenceFactory Companion = new ConvertedPreferenceFactory(null);
  /**
   * Built from Preference2's simple name, not this class's, so log lines carry the base class
   * name.
   */
  private static final String TAG;
  private final Preference2 backing;
  private Object currentValue;
  private final Object defaultValue;
  private final Function1 fromStoredType;
  private Function1 onChange;
  private final Function1 toStoredType;
  private final boolean useDefaultOnError;

  static {
    String tag = Reflection.getOrCreateKotlinClass(Preference2.class).getSimpleName();
    Intrinsics.checkNotNull(tag);
    TAG = tag;
  }

  public static final class ConvertedPreferenceFactory {
    public ConvertedPreferenceFactory(DefaultConstructorMarker marker) {
      this();
    }

    /**
     * Default-argument entry point. Mask bit 32 forces useDefaultOnError to false, and bit 64
     * forces onChange to null; the factory and marker arguments are otherwise passed through
     * unused.
     */
    public static ConvertedPreference create$default(ConvertedPreferenceFactory factory, ObservablePrefs preferences, String key, Object storedDefault, Function1 toStoredType, Function1 fromStoredType, boolean useDefaultOnError, Function1 onChange, int mask, Object marker) {
      if ((mask & 32) != 0) {
        useDefaultOnError = false;
      }
      if ((mask & 64) != 0) {
        onChange = null;
      }
      return factory.create(preferences, key, storedDefault, toStoredType, fromStoredType, useDefaultOnError, onChange);
    }

    public final ConvertedPreference create(ObservablePrefs preferences, String key, Object storedDefault, Function1 toStoredType, Function1 fromStoredType, boolean useDefaultOnError, Function1 onChange) {
      Intrinsics.checkNotNullParameter(preferences, "preferences");
      Intrinsics.checkNotNullParameter(key, "key");
      Intrinsics.checkNotNullParameter(storedDefault, "storedDefault");
      Intrinsics.checkNotNullParameter(toStoredType, "toStoredType");
      Intrinsics.checkNotNullParameter(fromStoredType, "fromStoredType");
      BasePreference backing;
      // Dispatches on the boxed type of storedDefault. For example, an Integer 5 yields an
      // IntPreference defaulting to 5, while any type not listed, such as a Short, throws
      // IllegalArgumentException naming its class.
      if (storedDefault instanceof Integer) {
        // Built with mask 8 and no listener, because the ConvertedPreference constructor installs
        // its own listener on the backing.
        backing = new IntPreference(preferences, key, ((Number) storedDefault).intValue(), null, 8, null);
      } else if (storedDefault instanceof Long) {
        backing = new LongPreference(preferences, key, ((Number) storedDefault).longValue(), null, 8, null);
      } else if (storedDefault instanceof Float) {
        backing = new FloatPreference(preferences, key, ((Number) storedDefault).floatValue(), null, 8, null);
      } else if (storedDefault instanceof Double) {
        backing = new DoublePreference(preferences, key, ((Number) storedDefault).doubleValue(), null, 8, null);
      } else if (storedDefault instanceof String) {
        backing = new StringPreference(preferences, key, (String) storedDefault, null, 8, null);
      } else {
        if (!(storedDefault instanceof Boolean)) {
          throw new IllegalArgumentException("Invalid preference type: " + Reflection.getOrCreateKotlinClass(storedDefault.getClass()).getSimpleName());
        }
        backing = new BooleanPreference(preferences, key, ((Boolean) storedDefault).booleanValue(), null, 8, null);
      }
      return new ConvertedPreference(backing, toStoredType, fromStoredType, useDefaultOnError, onChange, null);
    }

    private ConvertedPreferenceFactory() {
    }
  }

  public ConvertedPreference(Preference2 backing, Function1 toStoredType, Function1 fromStoredType, boolean useDefaultOnError, Function1 onChange, DefaultConstructorMarker marker) {
    this(backing, toStoredType, fromStoredType, useDefaultOnError, onChange);
  }

  public static final void onBackingChanged(ConvertedPreference preference, Object it) {
    preference.backingPrefHasChanged(it);
  }

  /**
   * Does not compare with currentValue first; it relies on the backing calling onChange only when
   * its stored value actually changed.
   */
  private final void backingPrefHasChanged(Object it) {
    Object parseValue = parseValue(it);
    this.currentValue = parseValue;
    Function1 onChange = getOnChange();
    if (onChange != null) {
      onChange.invoke(parseValue);
    }
  }

  /**
   * Only Exception is caught, so an Error from fromStoredType propagates. When recovery is on, the
   * backing default is stored, which can call back into backingPrefHasChanged with the default
   * before this method returns the converted default. The caller then caches the default and
   * notifies again.
   */
  private final Object parseValue(Object value) {
    Object parsed;
    try {
      parsed = this.fromStoredType.invoke(value);
      return parsed;
    } catch (Exception e) {
      AppLog appLog = AppLog.INSTANCE;
      appLog.logDebugNow(TAG, "Exception while parsing value [" + value + "] for pref key " + getKey());
      e.printStackTrace();
      if (!this.useDefaultOnError) {
        // The original exception is kept as the cause.
        throw new IllegalArgumentException("Illegal value [" + value + "] for pref key " + getKey(), e);
      }
      appLog.logErrorNow(TAG, "Using default value [" + this.backing.getDefaultValue() + "] instead");
      this.backing.storeValue(this.backing.getDefaultValue());
      // Returns the default converted once in the constructor, not a fresh conversion.
      parsed = getDefaultValue();
      return parsed;
    }
  }

  @Override // app.preferences.Preference2
  public Object getDefaultValue() {
    return this.defaultValue;
  }

  @Override // app.preferences.Preference2
  public String getKey() {
    return this.backing.getKey();
  }

  @Override // app.preferences.Preference2
  public Object getCurrentValue() {
    return this.currentValue;
  }

  @Override // app.preferences.Preference2
  public void storeValue(Object newValue) {
    // A null newValue throws before anything is converted.
    Intrinsics.checkNotNullParameter(newValue, "newValue");
    if (Intrinsics.areEqual(getCurrentValue(), newValue)) {
      return;
    }
    // currentValue is not set here. It is updated when the backing, having changed, calls the
    // listener installed in the constructor, which parses the stored value back.
    this.backing.storeValue(this.toStoredType.invoke(newValue));
  }

  @Override // app.preferences.Preference2
  public void setOnChange(Function1 onChange) {
    this.onChange = onChange;
  }

  public Function1 getOnChange() {
    return this.onChange;
  }

  /**
   * The order matters. The default is converted first, with no recovery, so a failure there
   * propagates. The current value is then parsed, and any reset to the default happens before the
   * listener is attached, so it triggers no callback. Only after that is the backing hooked up.
   */
  private ConvertedPreference(Preference2 backing, Function1 toStoredType, Function1 fromStoredType, boolean useDefaultOnError, Function1 onChange) {
    this.backing = backing;
    this.toStoredType = toStoredType;
    this.fromStoredType = fromStoredType;
    this.useDefaultOnError = useDefaultOnError;
    this.onChange = onChange;
    this.defaultValue = fromStoredType.invoke(backing.getDefaultValue());
    this.currentValue = parseValue(backing.getCurrentValue());
    backing.setOnChange(new Function1() {
      @Override
      public Object invoke(Object storedValue) {
        // A null stored value coming from the backing fails this check.
        Intrinsics.checkNotNullParameter(storedValue, "p0");
        onBackingChanged(ConvertedPreference.this, storedValue);
        return Unit.INSTANCE;
      }
    });
  }
}
