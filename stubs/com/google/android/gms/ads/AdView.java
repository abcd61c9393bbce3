package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the Google Mobile Ads SDK (AdMob), which cannot be had here: no ad is ever served or shown. */
public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
