package com.android.billingclient.api;

/** Stand-in for the Google Play Billing library, which cannot be had here: the store connects, lists the products asked for and answers unpaid (no purchases); a purchase flow answers billing unavailable. */
public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
