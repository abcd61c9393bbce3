package com.facebook.ads;

import java.util.Collection;

/** Stand-in for the Facebook Audience Network SDK, which cannot be had here: no ad is ever served or shown. */
public final class AdSettings {
    private AdSettings() {
    }

    public static void addTestDevices(Collection<String> deviceIds) {
    }

    public static void setVideoAutoplay(boolean autoplay) {
    }

    public static void setVideoAutoplayOnMobile(boolean autoplay) {
    }
}
