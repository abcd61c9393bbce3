package com.android.billingclient.api;

/** Stand-in for the Google Play Billing library, which cannot be had here: the store connects and answers unpaid (no products, no purchases); a purchase flow never completes. */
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
