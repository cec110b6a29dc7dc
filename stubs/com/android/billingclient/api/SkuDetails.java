// Stand-in for Google Play Billing (com.android.billingclient): an unpaid store, see BillingStandIn.
package com.android.billingclient.api;

public final class SkuDetails {
    private final BillingStandIn.StoreProduct product;

    SkuDetails(BillingStandIn.StoreProduct product) {
        this.product = product;
    }

    public String getSku() {
        return product.productId;
    }

    public String getType() {
        return product.type;
    }

    public long getPriceAmountMicros() {
        return product.priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return product.currencyCode;
    }

    @Override
    public String toString() {
        return "SkuDetails{" + product.productId + "}";
    }
}
