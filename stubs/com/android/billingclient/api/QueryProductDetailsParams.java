package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Google Play Billing library, which cannot be had here: the store connects, lists the products asked for and answers unpaid (no purchases); a purchase flow answers billing unavailable. */
public final class QueryProductDetailsParams {
    final List<Product> products = new ArrayList<>();

    private QueryProductDetailsParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final QueryProductDetailsParams params = new QueryProductDetailsParams();

        public Builder setProductList(List<Product> products) {
            params.products.addAll(products);
            return this;
        }

        public QueryProductDetailsParams build() {
            return params;
        }
    }

    public static final class Product {
        String productId;

        private Product() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private final Product product = new Product();

            public Builder setProductId(String id) {
                product.productId = id;
                return this;
            }

            public Builder setProductType(String type) {
                return this;
            }

            public Product build() {
                return product;
            }
        }
    }
}
