/*
 * Wraps one Play Billing client bound to an activity and reports results through a
 * BillingListener. The constructor connects and then, through queryPurchases2, loads in-app and
 * subscription purchases; handlePurchase checks each signature against publicKey, acknowledges
 * unacknowledged purchased items and collects them, and handlePurchases hands the collected list
 * to the listener. launchPurchaseFlowWithSkus looks up SkuDetails and launches the billing flow,
 * storing the details in currentSkuDetails for the price getters. The library then calls
 * onPurchasesUpdated, which clears the list and runs the same handling. Every client call goes
 * through executeWhenConnected or executeWhenReady, which reconnect first whenever isConnected is
 * false.
 */
package com.peldevik.overseas.sdk.payment.googleplay.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.payment.googleplay.Utils;
import com.peldevik.overseas.sdk.payment.googleplay.PurchaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Passed to onBillingError when connectWithErrorCallback cannot connect.
     */
    public static final int BILLING_UNAVAILABLE = 1001;
    /**
     * Held by responseCode until the first setup attempt finishes.
     */
    public static final int NO_RESPONSE_CODE = -1;

    /**
     * Static, so every instance shares it; the constructor reloads it from preferences, and while
     * it is null or empty verifySignature accepts every purchase without checking.
     */
    public static String publicKey = "";
    /**
     * Static and shared across instances; set to the last SkuDetails launched, and read by
     * getPriceString and getPriceAmount.
     */
    public static SkuDetails currentSkuDetails;
    /**
     * A reference to BillingClient
     **/
    private BillingClient billingClient;

    private final Activity activity;

    /**
     * Verified purchases collected across queries; only onPurchasesUpdated clears it, so a second
     * queryPurchases2 appends to the earlier results.
     */
    private final List<Purchase> purchases = new ArrayList<>();

    private final BillingListener listener;

    /**
     * Response code of the latest setup attempt, stored after any callback has run.
     */
    private int responseCode;

    /**
     * True after a successful setup and false after a disconnect; decides whether work runs at
     * once or waits for a new connection.
     */
    private boolean isConnected;

    /**
     * Created on first use, and tokens are never removed, so each token is sent for consumption at
     * most once per manager.
     */
    private Set<String> consumingTokens;

    private static final String TAG = "BillingManager";


    /**
     * Create and initialize BillingManager which talks to BillingLibrary
     *
     * @param activity to get a {@link Context} used to create a BillingClient
     */
    public BillingManager(Activity activity, BillingListener listener) {
        Log.d(TAG, "Creating Billing client.");
        responseCode = NO_RESPONSE_CODE;
        this.activity = activity;
        this.listener = listener;
        BillingClient.Builder builder = BillingClient.newBuilder(this.activity);
        // The library's build() rejects a builder on which pending purchases were not enabled.
        builder.enablePendingPurchases();
        // Purchase flow results come back through onPurchasesUpdated on this object.
        builder.setListener(this);
        billingClient = builder.build();

        SharedPreferences publicKey_sp = activity.getSharedPreferences(PurchaseActivity.PUBLIC_NAME_KEY, Context.MODE_PRIVATE);
        // Loaded before connecting, so the first purchase query already verifies with this key; a
        // missing entry gives null.
        publicKey = publicKey_sp.getString("publicKey", null);

        Log.d(TAG, "Starting setup.");
        // Start setup. This is asynchronous and the given runnable is called
        // once setup completes.
        startConnection(new Runnable() {
            @Override
            public void run() {
                listener.onSetupFinished();
                Log.d(TAG, "Setup successful. Querying inventory.");
                // Runs only when setup returns OK; a failed setup leaves no purchases loaded and
                // no error reported.
                queryPurchases2();
            }
        });
    }

    private void processQueryResult(Purchase.PurchasesResult result2){
        // Have we been disposed of in the meantime? If so, or bad result code, then quit
        if (null == billingClient || result2.getResponseCode() != 0) {
            Log.w(TAG, "Billing client was null or result code (" + result2.getResponseCode()
                    + ") was bad - quitting");
            return;
        }

        Log.d(TAG, "Query inventory was successful.");

        handlePurchases(result2.getPurchasesList());
    }


    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     */
    private boolean verifySignature(String signedData, String signature) {
        if (TextUtils.isEmpty(publicKey)) {
            return true;
        }
        // A key still holding the placeholder text throws, which stops the purchase query.
        if (publicKey.contains("CONSTRUCT_YOUR")) {
            throw new RuntimeException("Please update your app's public key at: BASE_64_ENCODED_PUBLIC_KEY");
        }
        try {
            return SignatureVerifier.verifyPurchase(publicKey, signedData, signature);
        } catch (IOException e) {
            Log.e(TAG, "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    /**
     * Handle a result from querying of purchases and report an updated list to the listener
     */
    private void handlePurchases(List<Purchase> purchases) {

        // Null or empty input still notifies the listener below with whatever the field already
        // holds.
        if(purchases!=null&&purchases.size()!=0){
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
            Logger.logDebug("needReportSize : " + this.purchases.size());
        }
        // Passes the field, not the argument, so earlier verified purchases are included unless
        // onPurchasesUpdated cleared them.
        listener.onPurchasesLoaded(this.purchases);
    }

    private void handlePurchase(final Purchase purchase) {
        // A purchase failing the check is neither acknowledged nor added to the list.
        if (!verifySignature(purchase.getOriginalJson(), purchase.getSignature())) {
            Log.i(TAG, "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            return;
        } else {
            Log.d(TAG, "Got a verified purchase: " + purchase);
        }
        AcknowledgePurchaseResponseListener acknowledgePurchase = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                Log.d(TAG, "onAcknowledgePurchaseResponse = " + billingResult.getResponseCode());
            }
        };

        // State 1 is PURCHASED in the library; pending purchases skip acknowledgement but are
        // still added below.
        if (purchase.getPurchaseState() == 1) {

            // Acknowledge the purchase if it hasn't already been acknowledged.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams.Builder acknowledgePurchaseParamsBuilder =
                        AcknowledgePurchaseParams.newBuilder();
                acknowledgePurchaseParamsBuilder.setPurchaseToken(purchase.getPurchaseToken());

                AcknowledgePurchaseParams acknowledgePurchaseParams = acknowledgePurchaseParamsBuilder.build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchase);
            }
        }
        purchases.add(purchase);
    }

    public interface ErrorCallback {
        void onError(final int response);
    }

    /**
     * onSetupFinished follows a successful constructor connection, onPurchasesLoaded follows every
     * handlePurchases, onConsumed follows each consume response, and onBillingError follows failed
     * launches, failed connections and non-OK purchase updates.
     */
    public interface BillingListener {
        void onSetupFinished();

        void onPurchasesLoaded(List<Purchase> purchases);

        void onConsumed(final String purchaseToken, final int responseCode);

        void onBillingError(int responseCode);

    }

    /**
     * BillingListener under the names that Utils and GooglePayUtil implement.
     */
    public interface BillingUpdatesListener extends BillingListener {
        /**
         * Each default method below maps a BillingListener callback onto one of these, so an
         * implementer supplies only these four.
         */
        void onBillingClientSetupFinished();

        void onPurchasesUpdated(List<Purchase> purchases);

        void onBuyFail(int responseCode);

        void onConsumeFinished(String purchaseToken, int responseCode);

        default void onSetupFinished() {
            onBillingClientSetupFinished();
        }

        default void onPurchasesLoaded(List<Purchase> purchases) {
            onPurchasesUpdated(purchases);
        }

        default void onConsumed(String purchaseToken, int responseCode) {
            onConsumeFinished(purchaseToken, responseCode);
        }

        default void onBillingError(int responseCode) {
            onBuyFail(responseCode);
        }
    }


    public Context getContext() {
        return activity;
    }

    /**
     * On success sets isConnected and runs the callback before storing the response code. On
     * failure the callback is dropped without notice and nothing reaches the listener.
     */
    public void startConnection(final Runnable onConnected) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // Only clears the flag; the next executeWhenConnected or executeWhenReady opens a
                // new connection.
                isConnected = false;
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {
                    // The billing client is ready.
                    isConnected = true;
                    if (onConnected != null) {
                        onConnected.run();
                    }
                }
                responseCode = billingResult.getResponseCode();
            }
        });
    }

    /**
     * Consume the given in-app purchase item.
     * <p>Consuming in-app purchase from the app, tells Google Play to let the user
     * buy this item again.
     *
     * @param purchaseToken identifies the purchase item to consume
     */
    public void consumePurchase(final String purchaseToken) {
        // A second request for the same token is ignored even if the first consume failed, because
        // tokens stay in the set.
        if (consumingTokens == null) {
            consumingTokens = new HashSet<>();
        } else if (consumingTokens.contains(purchaseToken)) {
            Log.i(TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }
        consumingTokens.add(purchaseToken);

        final ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String token) {
                // Reports the token captured when the request was made rather than the one passed
                // back by the library.
                BillingManager.this.listener.onConsumed(purchaseToken, billingResult.getResponseCode());
            }
        };

        // Consumption waits for a connection; if setup fails, startConnection drops this request
        // silently.
        executeWhenConnected(new Runnable() {
            @Override
            public void run() {
                ConsumeParams.Builder consumeParamsBuilder = ConsumeParams.newBuilder();
                consumeParamsBuilder.setPurchaseToken(purchaseToken);
                ConsumeParams consumeParams = consumeParamsBuilder.build();
                billingClient.consumeAsync(consumeParams, listener);
            }
        });
    }


    /**
     * Start a purchase flow
     */
    public void launchPurchaseFlow(final String sku, final String billingType) {
        launchPurchaseFlowWithSkus(sku, null, billingType);
    }

    /**
     * Start a purchase or subscription replace flow
     */
    public void launchPurchaseFlowWithSkus(final String sku, ArrayList<String> oldSkus,
                                           final String billingType) {
        // A non-empty oldSkus list is the caller's own list and gets sku appended to it.
        if (oldSkus == null || oldSkus.size() == 0) {
            oldSkus = new ArrayList<>();
        }
        oldSkus.add(sku);
        final ArrayList finalOldSkus = oldSkus;
        // Details are asked for every SKU in the list, and a billing flow is launched for each
        // returned entry: oldSkus ["a"] with sku "b" can launch two flows.
        executeWhenReady(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "Launching in-app purchase flow. Replace old SKU? "
                            + (finalOldSkus != null));
                    SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
                    paramsBuilder.setSkusList(finalOldSkus);
                    paramsBuilder.setType(billingType);
                    SkuDetailsParams params = paramsBuilder.build();
                    billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

                            Log.d(TAG, "onSkuDetailsResponse list " + skuDetailsList);
                            if (billingResult == null) {
                                return;
                            }

                            // A non-OK response returns without any listener call.
                            if (billingResult.getResponseCode() == 0) {
                                for (SkuDetails sku : skuDetailsList) {
                                    BillingFlowParams.Builder purchaseParamsBuilder = BillingFlowParams.newBuilder();
                                    purchaseParamsBuilder.setSkuDetails(sku);
                                    BillingFlowParams purchaseParams = purchaseParamsBuilder.build();

                                    Log.d(TAG, "purchaseParams " + purchaseParams.getSkuDetails());
                                    Log.d(TAG, "purchaseParams " + purchaseParams.getSku());
                                    // Stored before launching, so the price getters reflect this
                                    // SKU even if the launch then fails.
                                    currentSkuDetails = purchaseParams.getSkuDetails();
                                    BillingResult response =
                                            billingClient.launchBillingFlow(activity, purchaseParams);
                                    // Only a failed launch reaches the listener here; the purchase
                                    // outcome arrives later in onPurchasesUpdated.
                                    if (response.getResponseCode() != 0) {
                                        listener.onBillingError(response.getResponseCode());
                                    }
                                    Log.d(TAG, "Launching in-app purchase flow. response? =" + response);
                                }

                            }


                        }
                    });
                } catch (Exception e) {
                    // Exceptions thrown while setting up the query are only logged; the listener
                    // is not told.
                    Log.d(TAG, "Launching in-app purchase flow. response  Exception  ? =" + e.getMessage());
                }
            }
        });
    }

    /**
     * 订阅功能是否支持
     */
    public boolean areSubscriptionsSupported2() {
        BillingResult result = billingClient.isFeatureSupported("subscriptions");
        if (result.getResponseCode() != 0) {
            Log.w(TAG, "areSubscriptionsSupported() got an error response: " + result.getResponseCode());
        }
        // Any non-OK code, not only "feature not supported", is treated as no subscription
        // support.
        return result.getResponseCode() == 0;
    }

    /**
     * Uses the synchronous queryPurchases calls on whatever thread runs the runnable, then merges
     * subscription purchases into the in-app result. handlePurchases runs even when the in-app
     * query returned an error code.
     */
    public void queryPurchases2() {
        executeWhenConnected(new Runnable() {
            @Override
            public void run() {
                final long newTime = System.currentTimeMillis();
                // Query for purchases.

                Purchase.PurchasesResult result = billingClient.queryPurchases("inapp");
                Log.i(TAG, "Querying purchases elapsed time: " + (System.currentTimeMillis() - newTime)
                        + "ms");
                // If there are subscriptions supported, we add subscription rows as well
                if (areSubscriptionsSupported2()) {
                    Purchase.PurchasesResult subscriptionResult2 = billingClient.queryPurchases("subs");
                    Log.i(TAG, "Querying purchases and subscriptions elapsed time: "
                            + (System.currentTimeMillis() - newTime) + "ms");
                    Log.i(TAG, "Querying subscriptions result code: "
                            + subscriptionResult2.getResponseCode()
                            + " res: " + subscriptionResult2.getPurchasesList().size());

                    if (subscriptionResult2.getResponseCode() == 0) {

                        // Appends to the list owned by the in-app result, so one list carries both
                        // kinds into handlePurchases.
                        result.getPurchasesList()
                                .addAll(subscriptionResult2.getPurchasesList());
                        for (Purchase purchases : subscriptionResult2.getPurchasesList()) {
                            // State 1 is kept so subscriptions already reported are not queued
                            // again; any other state is reset to 0.
                            if (Utils.getSubState(getContext(), purchases.getSku()) != 1) {
                                Utils.saveSubState(getContext(), purchases.getSku(), 0);
                            }
                        }
                    } else {
                        Log.e(TAG, "Got an error response trying to query subscription purchases");
                    }
                } else if (result.getResponseCode() == 0) {
                    Log.i(TAG, "Skipped subscription purchases query since they are not supported");
                } else {
                    Log.w(TAG, "queryPurchases() got an error response code: " + result.getResponseCode());
                }
                handlePurchases(result.getPurchasesList());
            }

        });
    }

    public void destroy() {
        Log.d(TAG, "Destroying the manager.");
        // When the client is not ready it is neither ended nor cleared, so a later call can still
        // use it.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    public void querySkuDetails(final String billingType, final List<String> skuList, final SkuDetailsResponseListener listener) {
        executeWhenConnected(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
                skuDetailsParams.setSkusList(skuList);
                skuDetailsParams.setType(billingType);
                billingClient.querySkuDetailsAsync(skuDetailsParams.build(), new SkuDetailsResponseListener() {
                    // Forwards the library's response unchanged to the caller's listener.
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        listener.onSkuDetailsResponse(billingResult, skuDetailsList);
                    }
                });
            }
        });
    }

    /**
     * Calls {@link Runnable#run} if there is an active connection. Otherwise connects first and
     * reports {@link #BILLING_UNAVAILABLE} to the listener if that fails.
     *
     * @param runnable   - Runnable to call in case of a successful operation
     */
    private void executeWhenReady(final Runnable runnable) {
        // Used for purchase launches, whose connection failures must reach the listener as
        // BILLING_UNAVAILABLE.
        if (isConnected) {
            runnable.run();
        } else {
            connectWithErrorCallback(runnable);
        }
    }

    /**
     * Calls {@link Runnable#run} if there is an active connection.
     * Otherwise attempts to connect and call the runnable afterwards.
     *
     * @param runnable - Runnable to be executed later
     */
    private void executeWhenConnected(Runnable runnable) {
        if (isConnected) {
            runnable.run();
        } else {
            // Unlike executeWhenReady, a failed connection here drops the runnable without
            // notifying anyone.
            startConnection(runnable);
        }

    }

    public void connectWithErrorCallback(final Runnable onConnected) {
        // Every failure path, including a disconnect after a successful setup, calls
        // onBillingError with BILLING_UNAVAILABLE.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                isConnected = false;
                listener.onBillingError(BILLING_UNAVAILABLE);

            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {
                    // The billing client is ready.
                    isConnected = true;
                    if (onConnected != null) {
                        onConnected.run();
                    } else {
                        // A null callback is reported as an error even though the connection
                        // succeeded.
                        listener.onBillingError(BILLING_UNAVAILABLE);
                    }
                } else {
                    listener.onBillingError(BILLING_UNAVAILABLE);
                }
                responseCode = billingResult.getResponseCode();
            }

        });
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getPriceString() {
        // Currency code of the last launched SKU, or an empty string before any launch.
        return currentSkuDetails != null ? currentSkuDetails.getPriceCurrencyCode() : "";
    }

    public int getPriceAmount() {
        // Micros divided by 10000 give hundredths of the currency unit, truncated: 1,990,000
        // micros becomes 199 and 1,234,567 becomes 123; 0 before any launch.
        return currentSkuDetails != null ? (int) (currentSkuDetails.getPriceAmountMicros() / 10000) : 0;
    }

    public int getCurrentPrice() {
        return getPriceAmount();
    }

    public String getcurrentPriceCurrencyCode() {
        return getPriceString();
    }

    public BillingClient getBillingClient() {
        return billingClient;
    }

    public void consumeAsync(String purchaseToken) {
        // Same as consumePurchase, including the skip of tokens already requested.
        consumePurchase(purchaseToken);
    }

    /**
     * Queries one product's details (the product details form of querySkuDetails).
     */
    public void querySkuDetailsAsync(final String productId, final String billingType,
                                     final ProductDetailsResponseListener listener) {
        // Asks for details of a single product; the result goes straight to the caller's listener.
        executeWhenConnected(new Runnable() {
            @Override
            public void run() {
                List<QueryProductDetailsParams.Product> products = new ArrayList<>();
                products.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId).setProductType(billingType).build());
                billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder()
                        .setProductList(products).build(), listener);
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Log.i(TAG, "onPurchasesUpdated() by calling");
        // Clearing first means the listener sees only this update's purchases, not those from
        // earlier queries.
        this.purchases.clear();
        if (billingResult.getResponseCode() == 0) {
            handlePurchases(purchases);
        } else {
            // Code 1 is USER_CANCELED in the library; it and every other non-OK code are passed to
            // onBillingError.
            if (billingResult.getResponseCode() == 1) {
                Log.i(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
            } else {
                Log.w(TAG, "onPurchasesUpdated() got unknown resultCode: " + billingResult.getResponseCode());
            }
            listener.onBillingError(billingResult.getResponseCode());
        }
    }

}
