// Stand-in for HMS In-App Purchases (com.huawei.hms.iap): unpaid unless a test marks the order paid, see IapStandIn.
package com.huawei.hms.iap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The store's side, set by a test's own calls: the environment check passes; a purchase is
 * cancelled by the user unless markPaid names its order (the developer payload); nothing is owned
 * unless addOwnedPurchase sets it.
 */
public final class IapStandIn {
    public static final String EXTRA_RETURN_CODE = "standin.iap.returnCode";
    public static final String EXTRA_ERR_MSG = "standin.iap.errMsg";
    public static final String EXTRA_DATA = "standin.iap.inAppPurchaseData";
    public static final String EXTRA_SIGNATURE = "standin.iap.inAppDataSignature";

    static final class PaidOrder {
        final long price;
        final String currency;

        PaidOrder(long price, String currency) {
            this.price = price;
            this.currency = currency;
        }
    }

    private static final Map<String, PaidOrder> paid = new HashMap<>();
    private static final List<String> ownedData = new ArrayList<>();
    private static final List<String> ownedSignatures = new ArrayList<>();

    private IapStandIn() {
    }

    /** The next purchase whose developer payload is this order id is paid, at this price (in cents). */
    public static synchronized void markPaid(String developerPayload, long price, String currency) {
        paid.put(developerPayload, new PaidOrder(price, currency));
    }

    /** An owned purchase: its InAppPurchaseData JSON and the signature that the test makes for it. */
    public static synchronized void addOwnedPurchase(String inAppPurchaseData, String signature) {
        ownedData.add(inAppPurchaseData);
        ownedSignatures.add(signature);
    }

    public static synchronized void reset() {
        paid.clear();
        ownedData.clear();
        ownedSignatures.clear();
    }

    static synchronized PaidOrder takePaid(String developerPayload) {
        return developerPayload == null ? null : paid.remove(developerPayload);
    }

    static synchronized List<String> ownedData() {
        return new ArrayList<>(ownedData);
    }

    static synchronized List<String> ownedSignatures() {
        return new ArrayList<>(ownedSignatures);
    }
}
