/*
 * Declares a typed key-value store. Each value type has a getter that takes a fallback and a
 * writer, most types also have a nullable getter that returns null for a missing key, and the last
 * methods list, test, remove and wipe keys.
 */
package app.prefs;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Preferences {

    boolean getBoolean(String key, boolean defaultValue);

    abstract class PrefsDefaults {
        /**
         * Supplies the value for an omitted defaultValue. When bit 2 of mask is set the fallback
         * becomes false, so mask 2 turns any passed value into getBoolean(key, false). A non-null
         * marker is refused with an exception.
         */
        public static boolean getBoolean(Preferences self, String key, boolean defaultValue, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getBoolean");
            } else {
                if ((mask & 2) != 0) {
                    defaultValue = false;
                }
                return self.getBoolean(key, defaultValue);
            }
        }
    }

    @Nullable Boolean getBooleanOrNull(String key);

    void putBoolean(String key, boolean value);

    int getInt(String key, int defaultValue);

    @Nullable Integer getIntOrNull(String key);

    void putInt(String key, int value);

    long getLong(String key, long defaultValue);

    @Nullable Long getLongOrNull(String key);

    void putLong(String key, long value);

    float getFloat(String key, float defaultValue);

    @Nullable Float getFloatOrNull(String key);

    void putFloat(String key, float value);

    double getDouble(String key, double defaultValue);

    void putDouble(String key, double value);

    @NotNull String getStringOrDefault(String key, String defaultValue);

    @Nullable String getStringOrNull(String key);

    void putString(String key, String value);

    Set<String> keys();

    boolean contains(String key);

    void remove(String key);

    void clear();

}
