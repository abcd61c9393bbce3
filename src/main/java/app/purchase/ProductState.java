/*
 * Tracks what is known about one in-app product: an owned flag, its Purchase, its store
 * ProductDetails, and the ProductDetails of a companion product whose id adds a "_dummy" suffix.
 * Any of these may be missing and is filled in later through the setters. Entitlement follows from
 * either a purchased Purchase or the owned flag. The real and dummy one-time prices are compared
 * to derive a discount percentage and a price-change flag.
 */
package app.purchase;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import app.util.AppLog;

// Product ID + Purchase + Price Info
// Some of our info might be missing
// Dummy info uses its own _dummy id.
public final class ProductState {

    /**
     * Starts with nothing known: not owned, with no purchase and no details.
     */
    public ProductState(String productId) {
        this(productId, false, null, null, null);
    }

    public static final class DummyIdHelper {

        private DummyIdHelper() { }

        /**
         * Builds the companion id, for example "pro" becomes "pro_dummy".
         */
        public final String makeDummyId(String productId) {
            Intrinsics.checkNotNullParameter(productId, "productId");
            return productId + "_dummy";
        }

        public final String stripDummySuffix(String dummyProductId) {
            Intrinsics.checkNotNullParameter(dummyProductId, "dummyProductId");
            // Drops the last six characters, the length of "_dummy", without checking them;
            // "pro_dummy" gives "pro", and an id shorter than six characters throws, so check
            // isDummyId first.
            String substring = dummyProductId.substring(0, dummyProductId.length() - 6); /* "_dummy".length() */
            Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            return substring;
        }

        public final boolean isDummyId(String productId) {
            Intrinsics.checkNotNullParameter(productId, "productId");
            // Case-sensitive suffix test, since ignoreCase is false.
            return StringsKt.endsWith(productId, "_dummy", false);
        }

        public DummyIdHelper(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    private static final String TAG;

    static {
        String simpleName = Reflection.getOrCreateKotlinClass(ProductState.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        TAG = simpleName;
    }

    public static final DummyIdHelper Companion = new DummyIdHelper(null);

    private final String productId;
    private final String dummyId;
    private boolean owned;
    private Purchase purchase;
    private ProductDetails productDetails;
    /**
     * Details of the dummy product, which give the reference price for getDiscountPercent and
     * hasPriceChanged.
     */
    private ProductDetails dummyProductDetails;

    public ProductState(String productId, boolean owned, Purchase purchase, ProductDetails productDetails, ProductDetails dummyProductDetails) {
        Intrinsics.checkNotNullParameter(productId, "productId");
        this.productId = productId;
        this.owned = owned;
        this.purchase = purchase;
        this.productDetails = productDetails;
        this.dummyProductDetails = dummyProductDetails;
        // Fixed at construction; productId is final, so the two always match.
        this.dummyId = ProductState.Companion.makeDummyId(productId);
    }

    public final String getDummyId() {
        return dummyId;
    }

    public final boolean hasProductDetails() {
        return productDetails != null;
    }

    private final String formattedPriceOf(ProductDetails details) {
        // Only one-time purchase offers carry a price here; other products yield null.
        ProductDetails.OneTimePurchaseOfferDetails offerDetails = details.getOneTimePurchaseOfferDetails();
        if (offerDetails != null) {
            return offerDetails.getFormattedPrice();
        }
        return null;
    }

    /**
     * Falls back to an empty string when the details are absent or have no one-time offer.
     */
    public final String getFormattedPrice() {
        String s;
        ProductDetails details = productDetails;
        if (details != null && (s = formattedPriceOf(details)) != null) {
            return s;
        }
        return "";
    }

    public final String getProductId() {
        return productId;
    }

    /**
     * Price in micros, for example 4,990,000 for 4.99, boxed so that null can mean no one-time
     * offer.
     */
    private final Long priceMicrosOf(ProductDetails details) {
        ProductDetails.OneTimePurchaseOfferDetails offerDetails = details.getOneTimePurchaseOfferDetails();
        if (offerDetails != null) {
            return Long.valueOf(offerDetails.getPriceAmountMicros());
        }
        return null;
    }

    /**
     * Returns the real price relative to the dummy price as a percentage, or an empty string after
     * an error log when either price is unknown.
     */
    public final String getDiscountPercent() {
        ProductDetails details = productDetails;
        Long priceMicros = details != null ? priceMicrosOf(details) : null;
        if (priceMicros != null) {
            long longValue = priceMicros;
            ProductDetails dummyDetails = dummyProductDetails;
            Long dummyPriceMicros = dummyDetails != null ? priceMicrosOf(dummyDetails) : null;
            if (dummyPriceMicros != null) {
                long dummy = dummyPriceMicros;
                AppLog.INSTANCE.logVerbose(TAG, "ProductId " + productId + " Price " + priceMicros + " Dummy Price " + dummyPriceMicros);
                // Example: a price of 2,990,000 and a dummy price of 4,990,000 micros give (0.599
                // - 1) * 100, about -40.08, so a lower real price yields a negative value. Because
                // the division is done in double, a zero dummy price gives infinity instead of an
                // exception.
                double percent = (((double) longValue / dummy) - 1) * 100;
                return app.util.StringsKt.formatDouble(percent, 0) + "%";
            } else {
                AppLog.INSTANCE.logErrorNow(TAG, "No dummy price info found for " + productId);
                return "";
            }
        } else {
            AppLog.INSTANCE.logErrorNow(TAG, "No price info found for " + productId);
            return "";
        }
    }

    public final ProductDetails getProductDetails() {
        return productDetails;
    }

    public final boolean isOwned() {
        return owned;
    }

    /**
     * True only when both prices are known and differ; missing data counts as unchanged.
     */
    public final boolean hasPriceChanged() {
        ProductDetails details = productDetails;
        Long priceMicros = details != null ? priceMicrosOf(details) : null;
        ProductDetails dummyDetails = dummyProductDetails;
        Long dummyPriceMicros = dummyDetails != null ? priceMicrosOf(dummyDetails) : null;
        return (priceMicros == null || dummyPriceMicros == null || priceMicros.longValue() == dummyPriceMicros.longValue()) ? false : true;
    }

    /**
     * The owned flag lets entitlement hold even with no Purchase, or with a pending one.
     */
    public final boolean isEntitled() {
        return isPurchased() || owned;
    }

    public final boolean isPending() {
        Purchase purchaseInfo = purchase;
        // State 2 is PENDING in the Play Billing PurchaseState constants.
        return purchaseInfo != null && purchaseInfo.getPurchaseState() == 2;
    }

    public final boolean isPurchased() {
        Purchase purchaseInfo = purchase;
        // State 1 is PURCHASED; pending or unspecified purchases do not count.
        return purchaseInfo != null && purchaseInfo.getPurchaseState() == 1;
    }

    public final void setOwned(boolean owned) {
        this.owned = owned;
    }

    public final void setDummyProductDetails(ProductDetails dummyProductDetails) {
        this.dummyProductDetails = dummyProductDetails;
    }

    public final void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }

    public final void setProductDetails(ProductDetails productDetails) {
        this.productDetails = productDetails;
    }
}
