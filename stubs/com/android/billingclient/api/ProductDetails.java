// Stand-in for Google Play Billing (com.android.billingclient): an unpaid store, see BillingStandIn.
package com.android.billingclient.api;

public final class ProductDetails {
    private final BillingStandIn.StoreProduct product;

    ProductDetails(BillingStandIn.StoreProduct product) {
        this.product = product;
    }

    public String getProductId() {
        return product.productId;
    }

    public String getProductType() {
        return product.type;
    }

    public String getTitle() {
        return product.title;
    }

    public String getDescription() {
        return product.description;
    }

    /** Null for a subscription, which has no one-time offer. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return "subs".equals(product.type) ? null : new OneTimePurchaseOfferDetails(product);
    }

    @Override
    public String toString() {
        return "ProductDetails{" + product.productId + "}";
    }

    public static final class OneTimePurchaseOfferDetails {
        private final BillingStandIn.StoreProduct product;

        OneTimePurchaseOfferDetails(BillingStandIn.StoreProduct product) {
            this.product = product;
        }

        public String getFormattedPrice() {
            return product.formattedPrice;
        }

        public long getPriceAmountMicros() {
            return product.priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return product.currencyCode;
        }
    }
}
