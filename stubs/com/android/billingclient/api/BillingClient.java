// Stand-in for Google Play Billing (com.android.billingclient): an unpaid store, see BillingStandIn.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Answers on the main thread, as the store's service does. */
public class BillingClient {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int SERVICE_DISCONNECTED = -1;
    private static final int ITEM_NOT_OWNED = 8;

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here, while the library's builder needs a non-null Context.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * This does nothing here, whereas the library records the call and its build() throws
         * unless pending purchases were enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * The connection always succeeds at once and onBillingServiceDisconnected is never called,
     * unlike the library, which binds to the Play Store service and can report failure or loss.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(new BillingResult(OK));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * The feature is ignored, so every feature is OK once ready, where the library answers
     * FEATURE_NOT_SUPPORTED for ones the device lacks.
     */
    public BillingResult isFeatureSupported(String feature) {
        return new BillingResult(ready ? OK : SERVICE_DISCONNECTED);
    }

    public Purchase.PurchasesResult queryPurchases(String type) {
        if (!ready) {
            return new Purchase.PurchasesResult(new BillingResult(SERVICE_DISCONNECTED), new ArrayList<Purchase>());
        }
        return new Purchase.PurchasesResult(new BillingResult(OK), BillingStandIn.owned(type));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.skus) {
            BillingStandIn.StoreProduct product = BillingStandIn.product(sku, params.type);
            if (product != null) {
                list.add(new SkuDetails(product));
            }
        }
        final BillingResult result = new BillingResult(ready ? OK : SERVICE_DISCONNECTED);
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(result, ready ? list : new ArrayList<SkuDetails>());
            }
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         final ProductDetailsResponseListener responseListener) {
        final List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product query : params.products) {
            BillingStandIn.StoreProduct product = BillingStandIn.product(query.productId, query.productType);
            if (product != null) {
                list.add(new ProductDetails(product));
            }
        }
        final BillingResult result = new BillingResult(ready ? OK : SERVICE_DISCONNECTED);
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onProductDetailsResponse(result, ready ? list : new ArrayList<ProductDetails>());
            }
        });
    }

    /** Starts the buy flow; its outcome reaches the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // No purchase screen opens and the activity is ignored; the library shows Google Play's
        // buy flow.
        if (!ready) {
            return new BillingResult(SERVICE_DISCONNECTED);
        }
        final Purchase purchase = BillingStandIn.buy(params.getSku());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (purchase != null) {
                    listener.onPurchasesUpdated(new BillingResult(OK), new ArrayList<>(Collections.singletonList(purchase)));
                } else {
                    listener.onPurchasesUpdated(new BillingResult(USER_CANCELED), null);
                }
            }
        });
        return new BillingResult(OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener responseListener) {
        // Readiness is not checked here, where the library answers SERVICE_DISCONNECTED when not
        // connected.
        final BillingResult result = new BillingResult(BillingStandIn.isOwned(params.purchaseToken) ? OK : ITEM_NOT_OWNED);
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onAcknowledgePurchaseResponse(result);
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        final BillingResult result = new BillingResult(BillingStandIn.consume(params.purchaseToken) ? OK : ITEM_NOT_OWNED);
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onConsumeResponse(result, params.purchaseToken);
            }
        });
    }
}
