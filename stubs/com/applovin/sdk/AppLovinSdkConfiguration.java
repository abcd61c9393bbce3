package com.applovin.sdk;

/** Stand-in for the AppLovin MAX SDK, which cannot be had here: no ad is ever served or shown. Without the SDK's server the user's region stays unknown. */
public final class AppLovinSdkConfiguration {
    public enum ConsentFlowUserGeography { UNKNOWN, GDPR, OTHER }

    public ConsentFlowUserGeography getConsentFlowUserGeography() {
        return ConsentFlowUserGeography.UNKNOWN;
    }
}
