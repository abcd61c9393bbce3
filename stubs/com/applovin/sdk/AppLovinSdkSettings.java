package com.applovin.sdk;

/** Stand-in for the AppLovin MAX SDK, which cannot be had here: no ad is ever served or shown. */
public final class AppLovinSdkSettings {
    private boolean muted;
    private boolean verboseLogging;

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }
}
