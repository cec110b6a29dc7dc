/*
 * Keeps one shared BillingManager and turns the purchases it loads into charge reports for the
 * server. initBilling, reached through syncOrders, builds the manager, and its onPurchasesLoaded
 * callback builds one report per purchase from the order JSON saved by saveOrder plus the purchase
 * JSON and price. Each report is queued in the string set "CHARGELIST" of preferences file
 * "arrayLine" unless that SKU's sub state is 1, and consumeCacheQueue then sends every queued
 * entry through reportCharge on its own thread. The report callback consumes the purchase token
 * and marks the sub state. An entry leaves the queue only when reportCharge gets code 0 on its
 * first attempt, so other entries are sent again on the next load.
 */
package com.peldevik.overseas.sdk.payment.googleplay;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.peldevik.overseas.sdk.common.model.CommonResponse;
import com.peldevik.overseas.sdk.common.util.JsonParser;
import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.util.PrefsUtil;
import com.peldevik.overseas.sdk.login.request2.LoginApi;
import com.peldevik.overseas.sdk.login.request2.LoginJsonBuilder;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResult;
import com.peldevik.overseas.sdk.payment.common.entity.OrderInfo;
import com.peldevik.overseas.sdk.payment.googleplay.billing.BillingManager;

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

public class GooglePayUtils {
    /**
     * Created only by initBilling while it is null and cleared by destroyBilling; report callbacks
     * consume tokens only while it is non-null.
     */
    static BillingManager billingManager;
    /**
     * Set lazily by addToCacheLine and removeFromCacheLine and reassigned by consumeCacheQueue;
     * removeFromCache writes the queue through it, so one of those must have run first.
     */
    private static SharedPreferences cachePrefs;
    /**
     * A single worker thread, so report attempts from all callers run one at a time, each after
     * its one-second delay.
     */
    private static ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);
    private static int reportCount = 0;
    /**
     * While true, onPurchasesLoaded queues nothing and destroys the billing manager instead.
     */
    public static boolean isPaying = false;

    /**
     * Stored per SKU in the "google_pay_sub_state" preferences; BillingManager writes 0 for a
     * subscription not already at 1, a finished report moves 0 to 1, and a purchase whose SKU is
     * at 1 is never queued.
     */
    public static void setSubState(Context context, String sku, int state) {
        PrefsUtil.putInt(context, "google_pay_sub_state", sku, state);
    }

    /**
     * Field "e" of ChargeResult holds the purchase JSON placed there by attachChargeData; all
     * backslashes are stripped so escaped JSON parses, e.g. {\"purchaseToken\":\"abc\"} gives
     * "abc". "token" wins over "purchaseToken", and a parse failure returns null.
     */
    public static String extractPurchaseToken(String chargeRes) {
        try {
            JSONObject object = new JSONObject(chargeRes);
            String replaceed = object.optJSONObject("ChargeResult").optString("e").replaceAll("\\\\", "");
            object = new JSONObject(replaceed);
            return object.optString("token", object.optString("purchaseToken"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the purchase JSON into "e", the currency code into "j" and the amount into "k" of the
     * saved order's ChargeResult. Empty input or input that fails to parse returns null, which
     * makes initBilling fall back to a freshly built order request.
     */
    public static String attachChargeData(String chargeRes, String purchaseData, String price, int priceAmount) {
        if (TextUtils.isEmpty(chargeRes)) {
            return null;
        }

        JSONObject data = null;

        try {
            data = new JSONObject(chargeRes);
            JSONObject ChargeResult = data.optJSONObject("ChargeResult");
            ChargeResult.put("e", purchaseData);
            ChargeResult.put("j", price);
            ChargeResult.put("k", priceAmount);
            data.put("ChargeResult", ChargeResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data == null ? null : data.toString();
    }

    /**
     * Ends the billing connection and clears the field, so the next initBilling builds a new
     * manager and queries purchases again.
     */
    public static void destroyBilling() {
        if (billingManager != null) {
            Logger.logDebug("Utils destroy BillingManager");
            billingManager.destroy();
            billingManager = null;
        }
    }

    public static int getSubState(Context appContext, String productId) {
        return PrefsUtil.getInt(appContext, "google_pay_sub_state", productId);
    }

    /**
     * 同步订单
     */
    public static void syncOrders(Activity activity) {
        Logger.logDebug("开启 syncOrders");
        // Does nothing while a manager exists, so repeated calls do not start a second query.
        initBilling(activity);
    }

    /**
     * Blocks the calling thread on each scheduled attempt. The first attempt runs after one
     * second; if it does not return code 0, up to three more attempts follow, each one second
     * apart.
     */
    private static void reportCharge(final Context context, final String chargeResult, final ReportCallback callback) {
        Callable<CommonResponse> task = new Callable<CommonResponse>() {
            @Override
            public CommonResponse call() {
                Logger.log("上报 >>>>>>>>>>> ：" + chargeResult);
                String responseStr = LoginApi.getInstance(context).submitChargeResultRaw(chargeResult, true);
                return JsonParser.parse(CommonResponse.class, responseStr);
            }
        };

        ScheduledFuture<CommonResponse> scheduledFuture = scheduler.schedule(task, 1000, TimeUnit.MILLISECONDS);
        try {
            // An exception thrown inside the task arrives here as ExecutionException and is only
            // printed, so in that case the callback is never invoked.
            CommonResponse rsp = scheduledFuture.get();
            if (rsp != null && rsp.code == 0) {
                Logger.log("当前访问成功上报 >>>>>>>>>>> ：" + chargeResult);
                callback.onResult(rsp.code);
                // Reads the stored set fresh at this point, so entries queued while the report was
                // running are kept.
                removeFromCache(context.getSharedPreferences("arrayLine", 0).getStringSet("CHARGELIST", null), chargeResult);
            } else {
                Logger.log("当前访问上报  失败  开启重试  >>>>>>>>>>> ：" + chargeResult);
                for (int i = 0; i < 3; i++) {
                    scheduledFuture = scheduler.schedule(task, 1000, TimeUnit.MILLISECONDS);
                    if (scheduledFuture.get() != null && scheduledFuture.get().code == 0) {
                        callback.onResult(0);
                        break;
                    }
                }
                callback.onResult(2);
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Logger.log("上报结束 >>>>>>>>>>> ：" + chargeResult);
    }


    /**
     * An empty report is answered with code 2 at once on the caller's thread; otherwise each
     * report gets its own thread, which then waits on the shared scheduler.
     */
    static void reportInBackground(final Context context, final String chargeResult, final ReportCallback callback) {
        if (TextUtils.isEmpty(chargeResult)) {
            Logger.log("上报为空>>>>>>>>>>> ：" + chargeResult);
            callback.onResult(2);
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                reportCharge(context, chargeResult, callback);
            }
        }).start();
    }

    /**
     * Keyed by SKU in "google_pay_orders"; initBilling reads it back with the SKU of each loaded
     * purchase to build the report.
     */
    public static void saveOrder(Context context, String sku, String orderJson) {
        PrefsUtil.putString(context, "google_pay_orders", sku, orderJson);
    }

    public static String getOrder(Context context, String sku) {
        return PrefsUtil.getString(context, "google_pay_orders", sku);
    }

    static void addToCacheLine(Context context, String reportData) {
        if (TextUtils.isEmpty(reportData)) {
            Logger.log("report is empty" + reportData);
            return;
        }
        Logger.log("addInCacheLine >>>>>>>>>>>");
        Set<String> hash_data = context.getSharedPreferences("arrayLine", 0)
                .getStringSet("CHARGELIST", null);
        if (hash_data == null) {
            hash_data = new HashSet<String>();
        } else {
            // the stored set must not be modified in place, or the change is not saved
            hash_data = new HashSet<String>(hash_data);
        }

        if (cachePrefs == null) {
            cachePrefs = context.getSharedPreferences("arrayLine", 0);
        }

        // The comparison ignores case, so two reports differing only in letter case count as one
        // and the second is dropped.
        if (hash_data.size() > 0) {
            for (String in : hash_data) {
                if (in.equalsIgnoreCase(reportData)) {
                    return;
                }
            }
        }
        hash_data.add(reportData);
        // apply writes asynchronously, but later reads through SharedPreferences already see the
        // new set.
        context.getSharedPreferences("arrayLine", 0).edit().putStringSet("CHARGELIST", hash_data).apply();
    }

    static void removeFromCacheLine(Context context, String reportData) {
        Set<String> stringSet = context.getSharedPreferences("arrayLine", 0).getStringSet("CHARGELIST", null);
        if (cachePrefs == null) {
            cachePrefs = context.getSharedPreferences("arrayLine", 0);
        }
        // cachePrefs is filled just before this call because removeFromCache writes through it.
        removeFromCache(stringSet, reportData);
    }

    /**
     * consume 缓存数据
     */
    public static void consumeCacheQueue(final Context context) {
        // Starts one background report per queued entry and does not wait for them. Each callback,
        // whatever its result code, consumes the entry's token and moves the product's sub state
        // from 0 to 1.
        Logger.logDebug("执行消耗缓存队列：");
        cachePrefs = context.getSharedPreferences("arrayLine", 0);
        Set<String> stringSet = cachePrefs.getStringSet("CHARGELIST", null);

        if (stringSet == null || stringSet.size() == 0) {
            Logger.logDebug("缓存队列当前为空 ==== ");
            return;
        }

        for (final String chargeJson : stringSet) {
            Logger.logDebug("当前缓存数据信息 ：" + chargeJson);
            reportInBackground(context, chargeJson, new ReportCallback() {
                @Override
                public void onResult(int result) {
                    // The result code is not checked, so consumption and the state change happen
                    // for code 2 as well as code 0.
                    if (billingManager != null) {
                        String token = extractPurchaseToken(chargeJson);
                        Logger.logDebug("getPurchaseToken ： " + token);
                        if (!TextUtils.isEmpty(token)) {
                            billingManager.consumePurchase(token);
                        }
                    }

                    final String prodcutId = parseProductIdFromCharge(chargeJson);
                    parseProductId(chargeJson);
                    // Only state 0 is moved to 1; a product with any other stored state is left as
                    // it is.
                    if (!TextUtils.isEmpty(prodcutId) && getSubState(context, prodcutId) == 0) {
                        setSubState(context, prodcutId, 1);
                    }
                }
            });
        }
    }

    public static void initBilling(final Activity context) {
        if (billingManager != null) {
            return;
        }

        billingManager = new BillingManager(context, new BillingManager.BillingListener() {
            @Override
            public void onSetupFinished() {

            }

            @Override
            public void onPurchasesLoaded(List<Purchase> list) {
                Logger.logDebug("Util google Purchase list" + list);
                // Null or empty lists, or a purchase in progress, take the else branch and destroy
                // the manager.
                if (list != null && !list.isEmpty() && !isPaying) {
                    for (Purchase item : list) {
                        ChargeResult info = new ChargeResult();
                        info.setOrderId("");
                        info.setPaymentId(51);
                        info.setStatusCode("0");
                        info.setResultCode("0");
                        info.setDesc(item.getOriginalJson());
                        // An empty saved order makes attachChargeData return null, which selects
                        // the fallback request built below from the ChargeResult above.
                        String chargeRes = getOrder(context, item.getSku());
                        // The currency and amount come from BillingManager.currentSkuDetails,
                        // which holds the SKU of the last purchase flow launched, not necessarily
                        // this purchase's SKU.
                        chargeRes = attachChargeData(chargeRes, item.getOriginalJson(), billingManager.getPriceString(), billingManager.getPriceAmount());
                        if (TextUtils.isEmpty(chargeRes)) {
                            OrderInfo app = new OrderInfo();
                            chargeRes = LoginJsonBuilder.getInstance(context).buildOrderRequest(app, info).toString();
                        }
                        int subState = getSubState(context, item.getSku());
                        // A SKU already at state 1 has been reported, so it is skipped; any other
                        // state is queued.
                        if (subState != 1) {
                            Logger.logDebug(" getSubState =  " + subState);
                            addToCacheLine(context, chargeRes);
                        } else {
                            Logger.logDebug(" getSubState =  " + subState);
                        }
                    }
                    // Sends the whole queue, including entries left over from earlier runs, not
                    // just the ones added here.
                    consumeCacheQueue(context);
                } else {
                    Logger.logDebug(" ispay =  " + isPaying);
                    // Ending the manager also lets the next initBilling or syncOrders start a
                    // fresh query.
                    destroyBilling();
                }
            }

            @Override
            public void onConsumed(String purchaseToken, int responseCode) {

            }

            @Override
            public void onBillingError(int responseCode) {

            }
        });
    }

    /**
     * Removes an entry from the cached report queue.
     */
    private static void removeFromCache(Set<String> cacheSet, String removeItem) {
        Set<String> offerSet = new HashSet<>();

        // Builds a new set without every entry equal to the item, ignoring case. commit writes
        // synchronously, and storing null for an emptied set removes the key, so the next read
        // returns null.
        if (cacheSet == null || cacheSet.size() == 0) {
            return;
        }

        for (String in : cacheSet) {
            if (!in.equalsIgnoreCase(removeItem)) {
                offerSet.add(in);
            }
        }

        Logger.log("刷新缓存 >>>>>>>>>>> ");
        if (offerSet.size() != 0) {
            cachePrefs.edit().putStringSet("CHARGELIST", offerSet).commit();
        } else {
            cachePrefs.edit().putStringSet("CHARGELIST", null).commit();
        }
    }

    /**
     * Returns the "productId" field of the purchase JSON in ChargeResult "e" after backslashes are
     * stripped, or null when the JSON does not parse.
     */
    private static String parseProductId(String reportData) {
        try {
            JSONObject object = new JSONObject(reportData);
            String replace = object.optJSONObject("ChargeResult").optString("e").replaceAll("\\\\", "");
            object = new JSONObject(replace);
            return object.optString("productId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same extraction as parseProductId; consumeCacheQueue uses this result to update the sub
     * state.
     */
    private static String parseProductIdFromCharge(String chargeResult) {
        try {
            JSONObject object = new JSONObject(chargeResult);
            String replace = object.optJSONObject("ChargeResult").optString("e").replaceAll("\\\\", "");
            object = new JSONObject(replace);
            return object.optString("productId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * As used in this class, code 0 means the server accepted the report and code 2 means the
     * report was empty or failed.
     */
    interface ReportCallback {
        void onResult(int code);
    }
}
