package com.google.ads.mediation.admob;

/** Stand-in for the Google Mobile Ads SDK (AdMob), which cannot be had here: no ad is ever served or shown. Names the AdMob network for request extras. */
public final class AdMobAdapter {
}
