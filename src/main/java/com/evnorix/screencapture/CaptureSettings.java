/*
 * Exposes the screen-capture settings backed by observable preferences: how many screenshots to
 * take, whether legacy mode is forced, and the always-on timeout in minutes. Each setting is an
 * IntPreference or BooleanPreference created in the constructor with its key and default (3, false
 * and 45). Its getters read the value through the matching KProperty in delegatedProperties.
 * Always-on mode, and with it a non-null timeout, depends on running Android 14 or newer.
 */
package com.evnorix.screencapture;

import app.util.BuildConfig;

import app.util.datetime.ClockProvider;

import app.prefs.ObservablePrefs;

import app.preferences.BooleanPreference;
import app.preferences.IntPreference;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class CaptureSettings {
    public static final CaptureSettings.CaptureSettingsCompanion Companion;

    public static final class CaptureSettingsCompanion {
        private CaptureSettingsCompanion() {
        }
    }

    private final IntPreference screenshotCount;
    private final BooleanPreference forceLegacyMode;
    private final IntPreference alwaysOnTimeoutMins;

    public CaptureSettings(ObservablePrefs preferences) {
        this.screenshotCount = new IntPreference(preferences, "pref_scan_screenshot_count", 3, null, 8, null);
        this.forceLegacyMode = new BooleanPreference(preferences, "pref_click_2_scan_legacy_mode", false, null, 8, null);
        this.alwaysOnTimeoutMins = new IntPreference(preferences, "pref_click_2_scan_a14_timeout", 45, null, 8, null);
    }

    private final int getAlwaysOnTimeoutMins() {
        return ((Number)this.alwaysOnTimeoutMins.getValue(this, delegatedProperties[2])).intValue();
    }

    private final boolean getForceLegacyMode() {
        return (Boolean)this.forceLegacyMode.getValue(this, delegatedProperties[1]);
    }

    /**
     * Returns null below Android 14, so callers can treat null as having no always-on timeout;
     * otherwise the stored minutes, 45 unless changed, are converted by ClockProvider.
     */
    public final Long getAlwaysOnTimeoutMillis() {
        Long timeoutMillis;
        if (ScreenCapture.Companion.getAndroid14OrNewer()) {
            BuildConfig.INSTANCE.isDebug();
            timeoutMillis = ClockProvider.INSTANCE.minutesToMillis(this.getAlwaysOnTimeoutMins());
        } else {
            timeoutMillis = null;
        }

        return timeoutMillis;
    }

    public final int getScreenshotCount() {
        return ((Number)this.screenshotCount.getValue(this, delegatedProperties[0])).intValue();
    }

    public final boolean isNotAlwaysOnMode() {
        return !this.isAlwaysOnMode();
    }

    /**
     * True only on Android 14 or newer with legacy mode not forced; setting the legacy preference
     * switches newer devices back to the non-always-on path.
     */
    public final boolean isAlwaysOnMode() {
        return ScreenCapture.Companion.getAndroid14OrNewer() && !this.getForceLegacyMode();
    }

    static {
        Companion = new CaptureSettings.CaptureSettingsCompanion();
    }

    /**
     * Indexes 0, 1 and 2 must stay in this order, since the getters pass delegatedProperties[0],
     * [1] and [2] for screenshotCount, forceLegacyMode and alwaysOnTimeoutMins.
     */
    static final KProperty[] delegatedProperties = new KProperty[]{Reflection.mutableProperty1(new MutablePropertyReference1Impl(CaptureSettings.class, "screenshotCount", "getScreenshotCount()I", 0)), Reflection.property1(new PropertyReference1Impl(CaptureSettings.class, "forceLegacyMode", "getForceLegacyMode()Z", 0)), Reflection.property1(new PropertyReference1Impl(CaptureSettings.class, "alwaysOnTimeoutMins", "getAlwaysOnTimeoutMins()I", 0))};
}
