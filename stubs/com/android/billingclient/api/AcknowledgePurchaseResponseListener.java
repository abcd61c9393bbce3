package com.android.billingclient.api;

/** Stand-in for the Google Play Billing library, which cannot be had here: the store connects and answers unpaid (no products, no purchases); a purchase flow never completes. */
public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult result);
}
