// Stand-in for HMS In-App Purchases (com.huawei.hms.iap): unpaid unless a test marks the order paid, see IapStandIn.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    private final JSONObject json;

    public InAppPurchaseData(String inAppPurchaseData) throws JSONException {
        json = new JSONObject(inAppPurchaseData);
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    /** In the currency's smallest unit (cents). */
    public long getPrice() {
        return json.optLong("price");
    }

    public String getCurrency() {
        return json.optString("currency");
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload");
    }

    public String getPayOrderId() {
        return json.optString("payOrderId");
    }
}
