/*
 * Holds fixed product ID constants grouped into in-app and subscription arrays.
 */
package com.peldevik.overseas.sdk.payment.googleplay.billing;

import java.util.Arrays;
import java.util.List;

/**
 * Defines application's product IDs.
 */
public final class ProductIds {
    public static final String PREMIUM_SKU = "premium";
    public static final String GAS_SKU = "gas";
    public static final String GOLD_MONTHLY_SKU = "gold_monthly";
    public static final String GOLD_YEARLY_SKU = "gold_yearly";
    // List of all known SKUs for in-app purchases
    private static final String[] INAPP_SKUS = {
            GAS_SKU, PREMIUM_SKU
    };

    // List of all known SKUs for subscriptions
    private static final String[] SUBS_SKUS = {
            GOLD_MONTHLY_SKU, GOLD_YEARLY_SKU
    };

    private ProductIds() {
    }

    /**
     * "inapp" selects the in-app list and any other value, null included, selects the subscription
     * list. Arrays.asList returns a fixed-size view of the static array, so adding throws and
     * setting an element changes it for every caller.
     */
    public static final List<String> getSkusForType(String skuType) {
        return "inapp".equals(skuType) ? Arrays.asList(INAPP_SKUS) :
                Arrays.asList(SUBS_SKUS);
    }
}
