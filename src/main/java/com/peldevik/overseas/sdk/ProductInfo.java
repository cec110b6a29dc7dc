package com.peldevik.overseas.sdk;

import com.android.billingclient.api.ProductDetails;

public class ProductInfo {

    private int feePointId;

    private String productId;
    private String type; // in-app 还是订阅

    private String price;
    private long price_amount_micros;
    private String price_currency_code; // priceCurrencyCode
    private String title;
    private String description;

    /**
     * Only the ids are set here; the other fields stay null or 0 until update runs.
     */
    public ProductInfo(int feePointId, String productId) {
        this.feePointId = feePointId;
        this.productId = productId;
    }

    public String getDescription() {
        return description;
    }

    public int getFeePointId() {
        return feePointId;
    }

    public long getPriceAmountMicros() {
        return price_amount_micros;
    }

    public String getPriceCurrencyCode() {
        return price_currency_code;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    /** The store's formatted price, e.g. "$1.99"; null until update runs. */
    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "ProductInfo{" +
                "feePointId=" + feePointId +
                ", productId='" + productId + '\'' +
                ", type='" + type + '\'' +
                ", price='" + price + '\'' +
                ", price_amount_micros=" + price_amount_micros +
                ", price_currency_code='" + price_currency_code + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                '}';
    }

    /**
     * Copies store data from ProductDetails. It reads only the one-time purchase offer, so
     * productDetails must carry one.
     */
    public void update(ProductDetails productDetails) {
        this.type = productDetails.getProductType();
        this.price = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
        // The stored amount is micros divided by 10000 and truncated, and getPriceAmountMicros
        // returns this scaled value. For example, 1,990,000 micros becomes 199, which is
        // hundredths of a currency unit.
        this.price_amount_micros = (int) (productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 10000L);
        this.price_currency_code = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
        this.title = productDetails.getTitle();
        this.description = productDetails.getDescription();
    }
}
