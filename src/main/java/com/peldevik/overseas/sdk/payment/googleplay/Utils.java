/*
 * Reconciles Google Play purchases with the game server through a JSON "report" queue stored in
 * the "CHARGELIST" string set of the "arrayLine" preferences, so unsent reports survive restarts.
 * queryGoogleOnLogin builds the shared static BillingManager, and its purchase callback splits
 * owned purchases in two. Purchases whose product matches a configured fee point are held in
 * googleOOPCache and announced to the OOAP listener; createGoogleOOAPOrder later turns them into
 * server orders. Every other purchase gets its product details and goes through
 * createChargeResult. reportConfirm replays every cached report through normalConsume and
 * report2Server, and the consume callbacks then consume the purchase token and mark the SKU's sub
 * state.
 */
package com.peldevik.overseas.sdk.payment.googleplay;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.entity.Result;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.JsonUtil;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.common.utils.SdkAsyncTask;
import com.peldevik.overseas.sdk.common.utils.SharedPreferencesUtil;
import com.peldevik.overseas.sdk.common.utils.StringUtils;
import com.peldevik.overseas.sdk.login.results.GoogleFeepoint;
import com.peldevik.overseas.sdk.login.utils.PayRequestJasonFactory;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.payment.CmgePayListener;
import com.peldevik.overseas.sdk.payment.common.entity.Charge;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResp;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResult;
import com.peldevik.overseas.sdk.payment.common.entity.CpPaymentInfo;
import com.peldevik.overseas.sdk.payment.common.entity.Pay;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.payment.googleplay.billing.BillingManager;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.jtly.jtlyanalytics.AnalyticsTracker;
import com.jtly.jtlyanalytics.data.core.event.AnalyticsEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    private static final String TAG = "Google Utils";
    /**
     * Shared billing client. It is created only by queryGoogleOnLogin and nulled by
     * destroyBillingManager; while it is null, the price getters return 0 or "" and the consume
     * callbacks skip consuming.
     */
    static BillingManager billingManager;
    /**
     * Handle on the "arrayLine" preferences that filterSuccessOrder writes through, so it must be
     * set before any filtering. addInCacheLine, reportConfirm and updateSuccessOrder set it.
     */
    private static SharedPreferences sp;
    /**
     * Single worker thread: each delayed report attempt from report2Server is queued here, so
     * concurrent reports reach the server one at a time.
     */
    private static ScheduledThreadPoolExecutor service = new ScheduledThreadPoolExecutor(1);
    private static int count = 0;
    /**
     * Owned fee-point purchases keyed by fee point ID. The purchase callback fills it, and
     * createGoogleOOAPOrder removes an entry once that purchase is consumed.
     */
    private static HashMap<Integer, Purchase> googleOOPCache = new HashMap<>();
    /**
     * When true, the purchase callback ignores all owned purchases and destroys the billing
     * manager instead of reconciling them.
     */
    public static boolean ispay = false;

    /**
     * Receives the outcome of sending one report: 0 when the server accepted it, and 2 when the
     * report was empty or every retry failed.
     */
    interface ConsumeListener {
        void consumeState(int consumeState);
    }

    /**
     * Adds one report string to the persisted queue unless an equal string, ignoring case, is
     * already there. An empty report is only logged.
     */
    static void addInCacheLine(Context context, String result) {
        if (!TextUtils.isEmpty(result)) {
            Logger.print_red("addInCacheLine >>>>>>>>>>>");
            SharedPreferences mPrefs = context.getSharedPreferences("arrayLine", 0);
            Set<String> mSet = mPrefs.getStringSet("CHARGELIST", null);
            if (mSet == null) {
                mSet = new HashSet<>();
            } else {
                // the set returned by SharedPreferences must not be modified in place
                mSet = new HashSet<>(mSet);
            }
            // Initialises the shared handle so that later filterSuccessOrder calls have somewhere
            // to write.
            if (sp == null) {
                sp = context.getSharedPreferences("arrayLine", 0);
            }
            // Case-insensitive de-duplication, so a purchase reported twice (for example by a
            // replay) is queued only once.
            if (mSet.size() > 0) {
                for (String str : mSet) {
                    if (str.equalsIgnoreCase(result)) {
                        return;
                    }
                }
            }
            mSet.add(result);
            // apply writes to disk asynchronously, but later reads in this process see the new set
            // at once.
            context.getSharedPreferences("arrayLine", 0).edit().putStringSet("CHARGELIST", mSet).apply();
            return;
        }
        Logger.print_red("report is empty" + result);
    }

    /**
     * Merges purchase data into the order JSON stored for the SKU. The "ChargeResult" object gains
     * the purchase JSON as "e", the currency as "j" and the price as "k". An empty order, or one
     * that fails to parse, yields null, so callers fall back to building the JSON themselves.
     */
    public static String createReport(String googleOrder, String purchaseData, String currencyCode, int price) {
        if (TextUtils.isEmpty(googleOrder)) {
            return null;
        }
        JSONObject localJsonObject = null;
        try {
            localJsonObject = new JSONObject(googleOrder);
            JSONObject jsonObject = localJsonObject.optJSONObject("ChargeResult");
            jsonObject.put("e", purchaseData);
            jsonObject.put("j", currencyCode);
            jsonObject.put("k", price);
            localJsonObject.put("ChargeResult", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return localJsonObject != null ? localJsonObject.toString() : null;
    }

    /**
     * Nulls the field after destroying it, which lets the next queryGoogleOnLogin build a fresh
     * client; that method returns early while one still exists.
     */
    public static void destroyBillingManager() {
        if (billingManager != null) {
            Logger.e("Utils destroy BillingManager");
            billingManager.destroy();
            billingManager = null;
        }
    }

    /**
     * Rebuilds the cached set without every entry equal to op, ignoring case, and writes it
     * synchronously with commit. Writing null removes the key, so an emptied queue reads back as
     * null. A null or empty input set causes no write at all.
     */
    private static void filterSuccessOrder(Set<String> set, String op) {
        Set<String> newSet = new HashSet<>();
        if (set != null && set.size() != 0) {
            for (String str : set) {
                if (!str.equalsIgnoreCase(op)) {
                    newSet.add(str);
                }
            }

            Logger.print_red("刷新缓存 >>>>>>>>>>> ");
            if (newSet.size() != 0) {
                sp.edit().putStringSet("CHARGELIST", newSet).commit();
            } else {
                sp.edit().putStringSet("CHARGELIST", null).commit();
            }
        }
    }

    private static int getCurrentPrice() {
        if (billingManager != null) {
            return billingManager.getCurrentPrice();
        }

        return 0;
    }

    /**
     * Returns the order JSON that saveOrderBySku stored under this SKU in "google_pay_orders";
     * createReport uses it as the base of a report.
     */
    public static String getOrderBySku(Context _context, String sku) {
        return SharedPreferencesUtil.getStringValueFormXML(_context, "google_pay_orders", sku);
    }

    /**
     * Extracts the product ID from a report. It reads the "e" string inside "ChargeResult" and
     * strips all backslashes so that the escaped nested JSON parses. For example,
     * {\"productId\":\"gem\"} becomes {"productId":"gem"}, which gives gem. A missing key gives
     * "", and a parse failure gives null.
     */
    private static String getPurchaseSku(String result) {
        String sku = null;
        try {
            JSONObject json = new JSONObject(result);
            String payInfo = json.optJSONObject("ChargeResult").optString("e");
            payInfo = payInfo.replaceAll("\\\\", "");
            json = new JSONObject(payInfo);
            sku = json.optString("productId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sku;
    }

    /**
     * Uses the same unescaping as getPurchaseSku. It prefers a "token" key and falls back to
     * "purchaseToken", the key Play uses in a purchase's original JSON; if neither key exists the
     * result is "", so callers skip consuming.
     */
    public static String getPurchaseToken(String result) {
        String token = null;
        try {
            JSONObject json = new JSONObject(result);
            String payInfo = json.optJSONObject("ChargeResult").optString("e");
            payInfo = payInfo.replaceAll("\\\\", "");
            json = new JSONObject(payInfo);
            token = json.optString("token", json.optString("purchaseToken"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return token;
    }

    /**
     * Reads the same productId field as getPurchaseSku and returns it, or null on a parse failure.
     */
    private static String getPurchaseType(String result) {
        String sku = null;
        try {
            JSONObject json = new JSONObject(result);
            String payInfo = json.optJSONObject("ChargeResult").optString("e");
            payInfo = payInfo.replaceAll("\\\\", "");
            json = new JSONObject(payInfo);
            sku = json.optString("productId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sku;
    }

    /**
     * Returns the first configured fee point whose Google IAP ID equals the product ID, ignoring
     * case. It returns null when the list is null or empty, or when nothing matches; a null result
     * routes the purchase to the normal report path.
     */
    private static GoogleFeepoint checkInFeePointList(String productID) {
        GoogleFeepoint feepoint = null;
        List<GoogleFeepoint> list = Global.GOOGLE_FEEPOINT_LIST;
        if (list != null && list.size() != 0) {
            for (GoogleFeepoint item : Global.GOOGLE_FEEPOINT_LIST) {
                if (item.getGoogleIapId().equalsIgnoreCase(productID)) {
                    feepoint = item;
                    break;
                }
            }
        }
        return feepoint;
    }

    /**
     * Builds the report for an ordinary (non-fee-point) purchase and queues it unless the SKU's
     * sub state is already 1. It then replays the whole queue, so older pending reports are resent
     * as well.
     */
    private static void createChargeResult(Activity activity, Purchase purchase, ProductDetails skuDetails) {
        ChargeResult chargeResult = new ChargeResult();
        chargeResult.setOrderId(purchase.getOrderId());
        chargeResult.setPaymentId(51);
        chargeResult.setStatusCode("0");
        chargeResult.setResultCode("0");
        chargeResult.setDesc(purchase.getOriginalJson());

        // Micros divided by 10000 gives hundredths of the currency unit: 4,990,000 micros (4.99)
        // becomes 499. Without product details, the currency is "" and the amount is 0.
        String currencyCode = skuDetails == null ? "" : skuDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
        int money = skuDetails == null ? 0 : (int) (skuDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 10000L);
        // Only the first product of the purchase is used, both to look up the stored order and to
        // check the sub state.
        String report = createReport(getOrderBySku(activity, purchase.getProducts().get(0)), purchase.getOriginalJson(), currencyCode, money);

        // When there is no stored order for the SKU, the report is built from an empty Pay plus
        // this charge result instead.
        if (TextUtils.isEmpty(report)) {
            Pay payment = new Pay();
            report = PayRequestJasonFactory.getInstance(activity).
                    getChargeResultJSON(payment, chargeResult).toString();
        }

        // Sub state 1 is written by reportConfirm after a report for the SKU has been processed,
        // so such SKUs are not queued again. reportConfirm still runs for anything else already
        // queued.
        int statusCode = Utils.getSubState(activity, purchase.getProducts().get(0));
        if (statusCode != 1) {
            Logger.e(" getSubState =  " + statusCode);
            Utils.addInCacheLine(activity, report);
        } else {
            Logger.e(" getSubState =  " + statusCode);
        }
        reportConfirm(activity);
    }

    /**
     * Turns a cached fee-point purchase into a server order. It returns silently when no purchase
     * is cached for skuID. In the background it requests an order ID with doChargeCard. On result
     * code 0 it tracks an analytics event, builds and queues a report, and sends it. A nonzero
     * code reports status -1 with the server's description to the listener.
     */
    public static void createGoogleOOAPOrder(Activity activity, CpPaymentInfo ooapInfo, int skuID, CmgePayListener listener) {
        // A one-element array lets the anonymous task fill the Pay in doInBackground and reuse it
        // in onPostExecute.
        final Pay pay[] = new Pay[1];
        pay[0] = new Pay();
        if (googleOOPCache == null || googleOOPCache.size() == 0 || !googleOOPCache.containsKey(skuID)) {
            return;
        }

        Purchase purchase = googleOOPCache.get(skuID);
        if (purchase == null) {
            return;
        }

        final PayCallbackInfo callback = new PayCallbackInfo();
        callback.product_Id = purchase.getProducts().get(0);
        // Money and currency come from the billing manager's current values, which are 0 and ""
        // when no manager exists.
        callback.money = getCurrentPrice();
        callback.feePointId = ooapInfo.getFeePointId();
        callback.currency = getcurrentPriceCurrencyCode();
        Logger.d("查询当前积分兑换订单成功 :" + purchase);

        (new SdkAsyncTask<String>() {
            @Override
            protected String doInBackground() {
                if (ooapInfo == null) {
                    return null;
                }
                pay[0].setCallBackInfo(ooapInfo.getCallBackInfo());
                pay[0].setPaymentId(51);
                pay[0].setRole(ooapInfo.getRole());
                pay[0].setRoleId(ooapInfo.getRoleId());
                pay[0].setServer(ooapInfo.getServer());
                pay[0].setServerId(ooapInfo.getServerId());
                final Charge charge = new Charge();
                charge.setFeePointId(ooapInfo.getFeePointId());
                Logger.print_red("--Start to doing 获取GOOGLE订单号--");
                return Req.getInstance(activity).doChargeCard(pay[0], charge);
            }

            @Override
            protected void onPostExecute(String result) {
                if (StringUtils.isEmpty(result)) {
                    return;
                }
                // The same response is parsed twice: first as Result to read its code, then as
                // ChargeResp to get the order ID.
                Result results = (Result) JsonUtil.parseJSonObjectNotShortName(Result.class, result);
                if (results == null) {
                    return;
                }
                if (results.resultCode == 0) {
                    ChargeResp chargeResp = (ChargeResp) JsonUtil.parseJSonObject(ChargeResp.class, result);
                    Logger.d("获取订单号成功:" + result);
                    if (chargeResp == null) {
                        return;
                    }
                    Logger.d(chargeResp);
                    String orderId = chargeResp.getOrderId();
                    ChargeResult chargeResult = new ChargeResult();
                    chargeResult.setOrderId(orderId);
                    chargeResult.setPaymentId(51);
                    chargeResult.setStatusCode("0");
                    chargeResult.setResultCode("0");
                    chargeResult.setDesc(purchase.getOriginalJson());
                    chargeResult.setCurrency(Utils.getcurrentPriceCurrencyCode());
                    chargeResult.setMoney(Utils.getCurrentPrice());

                    AnalyticsEvent event = new AnalyticsEvent("EV-PreZf", String.valueOf(Session.getUserId(activity)),
                            ooapInfo.getRoleId(), ooapInfo.getRole(), ooapInfo.getServerId(),
                            ooapInfo.getServer(), orderId, Utils.getCurrentPrice(), String.valueOf(51),
                            ooapInfo.getGoodsName(), 1);
                    AnalyticsTracker.trackEvent(activity, event);

                    // A report built from the stored order is preferred; otherwise one is built
                    // from this Pay and charge result.
                    String report = Utils.createReport(Utils.getOrderBySku(activity, purchase.getProducts().get(0)), purchase.getOriginalJson(), Utils.getcurrentPriceCurrencyCode(), Utils.getCurrentPrice());
                    if (TextUtils.isEmpty(report)) {
                        report = PayRequestJasonFactory.getInstance(activity).getChargeResultJSON(pay[0], chargeResult).toString();
                    }

                    // The report is queued before it is sent, so that if sending fails
                    // reportConfirm can replay it later.
                    Utils.addInCacheLine(activity, report);
                    Logger.print_red("Sync Pay result to Server");
                    Utils.normalConsume(activity, report, new ConsumeListener() {
                        @Override
                        public void consumeState(int resultCode) {
                            if (billingManager != null) {
                                billingManager.consumeAsync(purchase.getPurchaseToken());
                                googleOOPCache.remove(skuID);
                                callback.statusCode = 0;
                                callback.desc = activity.getResources().getString(ResUtil.getStringId(activity, "cmge_pay_success_des"));
                                listener.onPayFinish(callback);
                            }
                        }
                    });
                } else {
                    callback.statusCode = -1;
                    callback.desc = results.resultDesc;
                    listener.onPayFinish(callback);
                }
            }

            @Override
            protected void onCancelled() {
            }

            @Override
            public Activity getOwnerActivity() {
                return activity;
            }
        }).execute();
    }

    private static String getcurrentPriceCurrencyCode() {
        if (billingManager != null) {
            return billingManager.getcurrentPriceCurrencyCode();
        }

        return "";
    }

    /**
     * report2Server blocks on futures, so every non-empty report gets its own thread. An empty
     * report calls back with 2 at once, on the caller's thread.
     */
    static void normalConsume(final Context context, final String json, final ConsumeListener listener) {
        if (!TextUtils.isEmpty(json)) {
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    Utils.report2Server(context, json, listener);
                }
            })).start();
        } else {
            Logger.print_red("上报为空>>>>>>>>>>> ：" + json);
            listener.consumeState(2);
        }
    }

    /**
     * Does nothing while a billing manager exists. The purchase callback destroys the manager when
     * there are no purchases or ispay is set. Otherwise it caches fee-point purchases and collects
     * their IDs, and queries product details for every other purchase; in that path the manager is
     * kept.
     */
    public static void queryGoogleOnLogin(final Activity activity) {
        if (billingManager != null) {
            return;
        }
        billingManager = new BillingManager(activity, new BillingManager.BillingUpdatesListener() {
            @Override
            public void onBillingClientSetupFinished() {
            }

            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {

                Logger.e("Util google Purchase list" + purchases);
                if (purchases == null || purchases.isEmpty() || ispay) {
                    Logger.e(" ispay =  " + ispay);
                    destroyBillingManager();
                    return;
                }
                List<Integer> feepointList = null;
                for (Purchase purchase : purchases) {
                    final Purchase purchase1 = purchase;
                    // Only a purchase's first product decides whether it counts as a fee-point
                    // purchase.
                    final GoogleFeepoint pointSku = checkInFeePointList(purchase.getProducts().get(0));
                    if (pointSku != null) {
                        if (googleOOPCache != null) {
                            googleOOPCache.put(pointSku.getFeePointId(), purchase1);
                        }

                        if (feepointList == null) {
                            feepointList = new ArrayList<Integer>();
                        }

                        feepointList.add(pointSku.getFeePointId());
                        continue;
                    }

                    querySkuDetails(purchase.getProducts().get(0), new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(
                                @NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                            Log.d(TAG, "onSkuDetailsResponse list " + list);

                            // Response code 0 is the Play Billing OK code; any other response
                            // drops this purchase until a later replay.
                            if (billingResult == null) {
                                return;
                            }

                            if (billingResult.getResponseCode() != 0) {
                                return;
                            }
                            // Each returned detail triggers its own createChargeResult, and each
                            // of those replays the whole queue.
                            for (final ProductDetails skuDetails : list) {
                                createChargeResult(activity, purchase1, skuDetails);
                            }
                        }
                    });
                }

                // All fee-point IDs found in this update are delivered in one call once the loop
                // ends; if no listener is registered they are only cached.
                if (feepointList != null) {
                    if (CmgeSdkManager.getInstance().getGoogleOOAPListener() == null) {
                        return;
                    }
                    CmgeSdkManager.getInstance().getGoogleOOAPListener().ooPSku(feepointList);
                }
            }

            @Override
            public void onBuyFail(int resultCode) {

            }

            @Override
            public void onConsumeFinished(String token, int result) {

            }
        });
    }

    /**
     * Queries "inapp" product details for a single SKU. It requires billingManager to be non-null,
     * which holds inside the purchase callback that calls it.
     */
    private static void querySkuDetails(String skuid, ProductDetailsResponseListener listener) {
        Log.d(TAG, "querySkuDetails");
        List<String> skuList = new ArrayList<>();
        skuList.add(skuid);
        billingManager.querySkuDetailsAsync(skuid, "inapp", listener);
    }

    /**
     * Sends one report and blocks until it is done. The first attempt runs 1000 ms after
     * scheduling; result code 0 calls back with 0 and removes the report from the queue. Otherwise
     * up to three more attempts run, each 1000 ms after the previous one ends, stopping at the
     * first code 0 with a callback of 0. If all fail, the callback gets 2. An exception from the
     * request ends the method with no callback.
     */
    private static void report2Server(final Context context, final String report, final ConsumeListener listener) {
        Callable<Result> callable = new Callable<Result>() {
            @Override
            public Result call() throws Exception {
                Logger.print_red("上报 >>>>>>>>>>> ：" + report);
                return (Result) JsonUtil.parseJSonObjectNotShortName(Result.class, Req.getInstance(context).doChargeResult(report, true));
            }
        };

        ScheduledFuture future = service.schedule(callable, 1000, TimeUnit.MILLISECONDS);

        try {
            Result result = (Result) future.get();
            if (result != null && result.resultCode == 0) {
                Logger.print_red("当前访问成功上报 >>>>>>>>>>> ：" + report);
                listener.consumeState(result.resultCode);

                SharedPreferences mPrefs = context.getSharedPreferences("arrayLine", 0);
                Set<String> mSet = mPrefs.getStringSet("CHARGELIST", null);
                filterSuccessOrder(mSet, report);
            } else {
                int retryCount = 3;
                Logger.print_red("当前访问上报  失败  开启重试  >>>>>>>>>>> ：" + report);
                int interval = 1000;
                boolean reported = false;
                for (int i = 0; i < retryCount; i++) {
                    ScheduledFuture _future = service.schedule(callable, interval, TimeUnit.MILLISECONDS);

                    // Calling get twice returns the same completed result; it does not send a
                    // second request.
                    if (_future.get() != null && ((Result) _future.get()).resultCode == 0) {
                        listener.consumeState(0);
                        reported = true;
                        break;
                    }
                }

                if (!reported) {
                    listener.consumeState(2);
                }
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Logger.print_red("上报结束 >>>>>>>>>>> ：" + report);
    }

    /**
     * Reloads the queue and sends every cached report, each on its own thread. Each callback
     * consumes the report's purchase token when a manager and token exist, whatever the result
     * code. It then sets the SKU's sub state to 1 when it reads 0, which stops createChargeResult
     * from queuing that SKU again.
     */
    public static void reportConfirm(final Context context) {
        Logger.e("执行消耗缓存队列：");
        sp = context.getSharedPreferences("arrayLine", 0);
        Set<String> reportSet = sp.getStringSet("CHARGELIST", null);
        if (reportSet != null && reportSet.size() != 0) {
            for (final String report : reportSet) {
                Logger.e("当前缓存数据信息 ：" + report);
                normalConsume(context, report, new ConsumeListener() {
                    @Override
                    public void consumeState(int resultCode) {
                        if (billingManager != null) {
                            String pucharseToken = getPurchaseToken(report);
                            Logger.e("getPurchaseToken ： " + pucharseToken);
                            if (!TextUtils.isEmpty(pucharseToken)) {
                                billingManager.consumeAsync(pucharseToken);
                            }
                        }

                        String sku = getPurchaseSku(report);
                        getPurchaseType(report);
                        if (!TextUtils.isEmpty(sku) && Utils.getSubState(context, sku) == 0) {
                            Utils.saveSubState(context, sku, 1);
                        }
                    }
                });
            }
        } else {
            Logger.e("缓存队列当前为空 ==== ");
        }
    }

    /**
     * Stores the order JSON under the SKU in "google_pay_orders", the file getOrderBySku and
     * createReport read from.
     */
    public static void saveOrderBySku(Context _context, String sku, String order) {
        SharedPreferencesUtil.saveValueToXML(_context, "google_pay_orders", sku, order);
    }

    /**
     * Reads the per-SKU state from "google_pay_sub_state"; createChargeResult and reportConfirm
     * compare it against 0 and 1.
     */
    public static int getSubState(Context _context, String sub) {
        return SharedPreferencesUtil.getIntValueFormXML(_context, "google_pay_sub_state", sub);
    }

    public static void saveSubState(Context _context, String sub, int result) {
        SharedPreferencesUtil.saveIntValueToXML(_context, "google_pay_sub_state", sub, result);
    }

    /**
     * Starts reconciliation; it has no effect while a billing manager already exists.
     */
    public static void syncOrders(Activity activity) {
        Logger.e("开启 syncOrders");
        queryGoogleOnLogin(activity);
    }

    /**
     * Removes one report from the queue. sp is set first because filterSuccessOrder writes through
     * it.
     */
    static void updateSuccessOrder(Context context, String report) {
        SharedPreferences mPrefs = context.getSharedPreferences("arrayLine", 0);
        Set<String> mSet = mPrefs.getStringSet("CHARGELIST", null);
        if (sp == null) {
            sp = context.getSharedPreferences("arrayLine", 0);
        }
        filterSuccessOrder(mSet, report);
    }
}
