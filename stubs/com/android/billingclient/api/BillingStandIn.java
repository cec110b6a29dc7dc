// Stand-in for Google Play Billing (com.android.billingclient): the store's side, set by a test's own calls.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * The store answers unpaid: it lists only the products that a test sets, owns nothing, and its
 * buy flow is cancelled by the user unless a test has made the purchase (with the signature that
 * the test makes for it). A made purchase is owned from the buy flow until it is consumed.
 */
public final class BillingStandIn {

    static final class StoreProduct {
        final String productId;
        final String type;
        final String title;
        final String description;
        final String formattedPrice;
        final long priceAmountMicros;
        final String currencyCode;

        StoreProduct(String productId, String type, String title, String description,
                     String formattedPrice, long priceAmountMicros, String currencyCode) {
            this.productId = productId;
            this.type = type;
            this.title = title;
            this.description = description;
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
            this.currencyCode = currencyCode;
        }
    }

    private static final Map<String, StoreProduct> products = new LinkedHashMap<>();
    private static final Map<String, Purchase> made = new HashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();

    private BillingStandIn() {
    }

    /** Lists a product ("inapp" or "subs") with its price. */
    public static synchronized void setProduct(String productId, String type, String title, String description,
                                               String formattedPrice, long priceAmountMicros, String currencyCode) {
        products.put(productId, new StoreProduct(productId, type, title, description,
                formattedPrice, priceAmountMicros, currencyCode));
    }

    /** The next buy flow for the JSON's "productId" answers with this purchase, as paid. */
    public static synchronized void makePurchase(String originalJson, String signature) throws JSONException {
        Purchase purchase = new Purchase(originalJson, signature);
        made.put(purchase.getSku(), purchase);
    }

    /** A purchase the store already holds (paid in an earlier session, not consumed yet). */
    public static synchronized void addOwnedPurchase(String originalJson, String signature) throws JSONException {
        owned.add(new Purchase(originalJson, signature));
    }

    public static synchronized void reset() {
        products.clear();
        made.clear();
        owned.clear();
    }

    static synchronized StoreProduct product(String productId, String type) {
        StoreProduct product = products.get(productId);
        return product != null && (type == null || type.equals(product.type)) ? product : null;
    }

    static synchronized Purchase buy(String productId) {
        Purchase purchase = made.remove(productId);
        if (purchase != null) {
            owned.add(purchase);
        }
        return purchase;
    }

    static synchronized List<Purchase> owned(String type) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase purchase : owned) {
            StoreProduct product = products.get(purchase.getSku());
            String productType = product == null ? "inapp" : product.type;
            if (productType.equals(type)) {
                list.add(purchase);
            }
        }
        return list;
    }

    static synchronized boolean isOwned(String purchaseToken) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return true;
            }
        }
        return false;
    }

    static synchronized boolean consume(String purchaseToken) {
        for (Iterator<Purchase> it = owned.iterator(); it.hasNext(); ) {
            if (it.next().getPurchaseToken().equals(purchaseToken)) {
                it.remove();
                return true;
            }
        }
        return false;
    }
}
