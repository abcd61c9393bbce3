/*
 * Kotlin property delegate that caches a computed value and recomputes it on read once it is older
 * than timeoutMillis. Reads and writes through the delegate and direct get and set share one
 * cached value and timestamp, and any set, refresh included, restarts the age.
 */
package app.util;

import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;
import app.util.datetime.Clock;
import app.util.datetime.ClockProvider;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;

/**
 * Property delegate that recomputes its value once it is older than the given time in milliseconds.
 */
public final class TimedLazy implements ReadWriteProperty {
    public static final Companion Companion = new Companion(null);
    private static final String TAG;
    private Object cachedValue;
    /**
     * Milliseconds from ClockProvider.toMs; starts at 0 and is updated only by set.
     */
    private double lastUpdate;
    private final long timeoutMillis;
    private final Function0 computation;

    static {
        String tag = Reflection.getOrCreateKotlinClass(TimedLazy.class).getSimpleName();
        TAG = tag;
    }

    public TimedLazy(long timeoutMillis, Function0 computation) {
        this.timeoutMillis = timeoutMillis;
        this.computation = computation;
    }

    private final double now() {
        return ClockProvider.INSTANCE.toMs(Clock.timestampNanos());
    }

    @Override
    public Object getValue(Object thisRef, KProperty property) {
        return get();
    }

    @Override
    public void setValue(Object thisRef, KProperty property, Object value) {
        set(value);
    }

    public final void refresh() {
        set(computation.invoke());
    }

    public final Object get() {
        double elapsed = now() - this.lastUpdate;
        // A null cache always triggers recomputation, so a computation that returns null runs on
        // every read. Example: timeout 1000 and last set at 5000 ms gives the cached value at 5800
        // and recomputes at 6001.
        if (this.cachedValue == null || elapsed > timeoutMillis) {
            refresh();
        }
        return this.cachedValue;
    }

    public final void set(Object newValue) {
        cachedValue = newValue;
        lastUpdate = now();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {}
    }
}
