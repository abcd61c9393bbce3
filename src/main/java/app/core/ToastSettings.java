/*
 * Reads the toast display preferences and turns stored integers into the units callers use: a font
 * scale, an opacity fraction and a duration in milliseconds. Before any wrapper is built the
 * constructor rewrites a duration value stored as a string into an int. Changes to font size and
 * opacity are pushed to registered ToastListeners through the preference callbacks; the other
 * settings are only read on demand.
 */
package app.core;

import app.prefs.ObservablePrefs;
import app.preferences.BooleanPreference;
import app.preferences.IntPreference;
import app.util.AppLog;

import kotlin.reflect.KProperty;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

public final class ToastSettings {

    public static final Companion Companion = new Companion(null);
    private final IntPreference durationPref;
    private final IntPreference fontSizePref;
    private final BooleanPreference hideAutomaticallyPref;
    /**
     * Kept free of duplicates by addListener; both preference callbacks walk it in insertion
     * order.
     */
    private final List<ToastListener> listeners;
    private final BooleanPreference legacyOutputPref;
    private final IntPreference opacityPref;
    /**
     * Property keys for the delegated getters: index 0 for legacyOutput, index 1 for
     * hideAutomatically.
     */
    static final KProperty[] delegatedProperties = {Reflection.property1(new PropertyReference1Impl(ToastSettings.class, "legacyOutput", "getLegacyOutput()Z", 0)), Reflection.property1(new PropertyReference1Impl(ToastSettings.class, "hideAutomatically", "getHideAutomatically()Z", 0))};
    private static final String TAG;

    static {
        String simpleName = Reflection.getOrCreateKotlinClass(ToastSettings.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        TAG = simpleName;
    }

    /**
     * Called with this settings object so the listener can read the new scaled value.
     */
    public interface ToastListener {
        void onFontSizeChanged(ToastSettings toastSettings);

        void onOpacityChanged(ToastSettings toastSettings);
    }

    public final float getFontScale() {
        // Divides the stored size by 50: the default 50 gives scale 1.0 and 75 gives 1.5.
        return ((Number) this.fontSizePref.getCurrentValue()).intValue() / 50.0f;
    }

    public final boolean getLegacyOutput() {
        return ((Boolean) this.legacyOutputPref.getValue(this, delegatedProperties[0])).booleanValue();
    }

    public final float getOpacity() {
        // Divides by 100: the default 100 gives 1.0 and 40 gives 0.4.
        return ((Number) this.opacityPref.getCurrentValue()).intValue() / 100.0f;
    }

    public final long getDurationMillis() {
        // Stored seconds times 1000 as a long: the default 10 gives 10000 ms.
        return ((Number) this.durationPref.getCurrentValue()).longValue() * 1000L;
    }

    public final boolean getHideAutomatically() {
        return ((Boolean) this.hideAutomaticallyPref.getValue(this, delegatedProperties[1])).booleanValue();
    }

    public ToastSettings(ObservablePrefs preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        // Runs first so the duration key holds an int by the time durationPref is created.
        migrateDurationPref(preferences);
        this.durationPref = new IntPreference(preferences, "pref_toast_duration", 10, null, 8, null);
        this.legacyOutputPref = new BooleanPreference(preferences, "pref_toast_old", false, null, 8, null);
        this.hideAutomaticallyPref = new BooleanPreference(preferences, "pref_toast_hide", true, null, 8, null);
        // Default 50; on change each registered listener gets onFontSizeChanged.
        this.fontSizePref = new IntPreference(preferences, "pref_toast_font_size", 50, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer fontSize) {
                Iterator it = ToastSettings.this.listeners.iterator();
                while (it.hasNext()) {
                    ((ToastSettings.ToastListener) it.next()).onFontSizeChanged(ToastSettings.this);
                }
                return Unit.INSTANCE;
            }
        });
        this.opacityPref = new IntPreference(preferences, "pref_toast_opacity", 100, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer opacity) {
                Iterator it = ToastSettings.this.listeners.iterator();
                while (it.hasNext()) {
                    ((ToastSettings.ToastListener) it.next()).onOpacityChanged(ToastSettings.this);
                }
                return Unit.INSTANCE;
            }
        });
        this.listeners = new ArrayList();
    }

    // Older versions stored the duration as a string; rewrite it as an int.
    private final void migrateDurationPref(ObservablePrefs prefs) {
        int duration;
        try {
            // A ClassCastException here is taken as a value stored as a string; without one the
            // stored int is left unchanged.
            duration = prefs.getInt("pref_toast_duration", 10);
        } catch (ClassCastException e) {
            e.printStackTrace();
            AppLog.INSTANCE.logErrorNow(TAG, "Found old preferences stored as string - converting them");
            String stringOrDefault = prefs.getStringOrDefault("pref_toast_duration", "10");
            try {
                // For example "15" becomes 15; text that does not parse falls back to 10.
                duration = Integer.parseInt(stringOrDefault);
            } catch (Exception parseError) {
                parseError.printStackTrace();
                duration = 10;
            }
            // Removing before putting lets the key change from string to int.
            prefs.remove("pref_toast_duration");
            prefs.putInt("pref_toast_duration", duration);
        }
    }

    public final void addListener(ToastListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        // A listener already present is not added again, so it is notified once per change.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public final void removeListener(ToastListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        // Removing a listener that is not registered changes nothing.
        this.listeners.remove(listener);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }
}
