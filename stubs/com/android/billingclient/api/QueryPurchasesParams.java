package com.android.billingclient.api;

/** Stand-in for the Google Play Billing library, which cannot be had here: the store connects, lists the products asked for and answers unpaid (no purchases); a purchase flow answers billing unavailable. */
public final class QueryPurchasesParams {
    private QueryPurchasesParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder setProductType(String type) {
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams();
        }
    }
}
