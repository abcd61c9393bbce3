package com.applovin.mediation;

/** Stand-in for the AppLovin MAX SDK, which cannot be had here: no ad is ever served or shown. */
public interface MaxError {
    String getMessage();
}
