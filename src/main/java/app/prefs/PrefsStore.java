/*
 * Implements the observable preference store on top of an Android SharedPreferences instance.
 * Reads go straight to the delegate. Each write opens its own editor and finishes it with commit()
 * or apply(), as chosen at construction. Doubles are kept as raw 64-bit patterns in long slots.
 * observe() registers a listener that filters on one key and fires only when that key's value
 * really changes, and the returned subscription unregisters it.
 */
package app.prefs;

import android.content.SharedPreferences;

import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.DoubleCompanionObject;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PrefsStore implements ObservablePrefs {

    private final SharedPreferences prefs;
    /**
     * When true, writes block until stored via commit(); when false, they go through apply() and
     * return at once.
     */
    private final boolean commit;

    public PrefsStore(final SharedPreferences delegate, final boolean commit) {
        this.prefs = delegate;
        this.commit = commit;
    }

    // Default-argument bridge: commit falls back to false
    public PrefsStore(final SharedPreferences preferences, final boolean commit, final int mask, final DefaultConstructorMarker marker) {
        this(preferences, (mask & 2) != 0 ? false : commit);
    }

    @Override
    public boolean getBoolean(final String key, final boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    @Override
    public @Nullable Boolean getBooleanOrNull(final String key) {
        // The contains() check is what yields null for a missing key. For a present key the false
        // fallback is not used, so a stored false comes back as false, not null.
        return prefs.contains(key) ? prefs.getBoolean(key, false) : null;
    }

    @Override
    public void putBoolean(final String key, final boolean value) {
        final var editor = prefs.edit().putBoolean(key, value);
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    @Override
    public int getInt(final String key, final int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    @Override
    public @Nullable Integer getIntOrNull(final String key) {
        return prefs.contains(key) ? prefs.getInt(key, 0) : null;
    }

    @Override
    public void putInt(final String key, final int value) {
        var editor = prefs.edit().putInt(key, value);
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    @Override
    public long getLong(final String key, final long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    @Override
    public @Nullable Long getLongOrNull(final String key) {
        return prefs.contains(key) ? prefs.getLong(key, 0) : null;
    }

    @Override
    public void putLong(final String key, final long value) {
        var editor = prefs.edit().putLong(key, value);
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    @Override
    public float getFloat(final String key, final float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    @Override
    public @Nullable Float getFloatOrNull(final String key) {
        return prefs.contains(key) ? prefs.getFloat(key, 0f) : null;
    }

    @Override
    public void putFloat(final String key, final float value) {
        var editor = prefs.edit().putFloat(key, value);
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    @Override
    public double getDouble(final String key, final double defaultValue) {
        DoubleCompanionObject companion = DoubleCompanionObject.INSTANCE;
        // The fallback is turned into bits before the lookup and back after it, so a missing key
        // returns defaultValue exactly: 1.0 goes in as 0x3FF0000000000000 and returns as 1.0. Keys
        // written by putDouble must be read here, since getLong would return the raw bits.
        return Double.longBitsToDouble(prefs.getLong(key, Double.doubleToRawLongBits(defaultValue)));
    }

    @Override
    public void putDouble(final String key, final double value) {
        // Stores the raw IEEE-754 bits in a long slot so no precision is lost, matching the
        // decoding in getDouble.
        var editor = prefs.edit().putLong(key, Double.doubleToRawLongBits(value));
        if (this.commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    @Override
    public @NotNull String getStringOrDefault(final String key, final String defaultValue) {
        String stored = prefs.getString(key, defaultValue);
        // Falls back to defaultValue if the store hands back null.
        return stored != null ? stored : defaultValue;
    }

    @Override
    public @Nullable String getStringOrNull(final String key) {
        // Reads only after contains() confirms the key, so a missing key gives null instead of the
        // fallback.
        return prefs.contains(key) ? prefs.getString(key, "") : null;
    }

    @Override
    public void putString(final String key, final String value) {
        var editor = prefs.edit().putString(key, value);
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    @Override
    public Set<String> keys() {
        return prefs.getAll().keySet();
    }

    @Override
    public boolean contains(final String key) {
        return prefs.contains(key);
    }

    @Override
    public void remove(final String key) {
        var editor = prefs.edit().remove(key);
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    @Override
    public void clear() {
        var editor = prefs.edit();
        // Each key present at call time is removed through one editor, so all removals land in a
        // single commit or apply.
        for(var key : prefs.getAll().keySet()) {
            editor.remove(key);
        }
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    /**
     * Pairs a listener with the store it was registered on, so deactivate() unregisters that exact
     * instance. The Android store holds listeners weakly, so this object's reference keeps the
     * listener alive.
     */
    public static final class ListenerSubscription implements Subscription {

        private final SharedPreferences prefs;
        private final SharedPreferences.OnSharedPreferenceChangeListener listener;

        public ListenerSubscription(final SharedPreferences prefs, final SharedPreferences.OnSharedPreferenceChangeListener listener) {
            this.prefs = prefs;
            this.listener = listener;
        }

        @Override
        public void deactivate() {
            prefs.unregisterOnSharedPreferenceChangeListener(listener);
        }
    }

    @Override
    public Subscription observe(final String key, final Function0 callback) {
        // Snapshot of the key's value at registration, held in a field of an anonymous object so
        // the lambda can update it. getAll() gives the stored object, or null when the key is
        // absent.
        final var prev = new Object() { Object value = prefs.getAll().get(key); };
        final SharedPreferences.OnSharedPreferenceChangeListener listener = (sharedPreferences, k) -> {
            // Changes to other keys are ignored.
            if (!Intrinsics.areEqual(k, key)) {
                return;
            }

            final var newValue = prefs.getAll().get(key);
            // The comparison is null-safe. Removing a key that held 5 moves the snapshot from 5 to
            // null and fires the callback once, while rewriting 5 fires nothing. The snapshot is
            // updated only after the callback returns.
            if (!Intrinsics.areEqual(prev.value, newValue)) {
                callback.invoke();
                prev.value = newValue;
            }
        };
        prefs.registerOnSharedPreferenceChangeListener(listener);
        return new ListenerSubscription(prefs, listener);
    }
}
