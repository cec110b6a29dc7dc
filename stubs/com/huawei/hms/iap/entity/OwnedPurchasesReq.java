// Stand-in for HMS In-App Purchases (com.huawei.hms.iap): unpaid unless a test marks the order paid, see IapStandIn.
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    /**
     * Ignored; the real request keeps this type.
     */
    public void setPriceType(int priceType) {
    }
}
