/*
 * Fetches fee point definitions from the server, looks up the matching Google Play product details
 * and reports them as ProductInfo objects. It also starts a purchase screen from a map of order
 * fields. getGoogleSku stores the caller's callback, calls the server on a new thread and passes
 * the reply to queryGoogleSkuList. That method builds a BillingManager whose onPurchasesUpdated
 * hook sends one product query per product type. The static fields count, map, productInfos and
 * billingManager carry state between the asynchronous replies, and destroyBillingManager reports
 * the collected list once the pending queries are answered. startForFirst works apart from this:
 * it copies order fields into a PayOrderInfo and launches PurchaseActivity.
 */
package com.peldevik.overseas.sdk.payment.googleplay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.peldevik.overseas.sdk.IFeeInfoCallBack;
import com.peldevik.overseas.sdk.ProductInfo;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.payment.CmgePayListener;
import com.peldevik.overseas.sdk.payment.common.entity.FeePoint;
import com.peldevik.overseas.sdk.payment.common.entity.FeePointList;
import com.peldevik.overseas.sdk.payment.common.entity.FeePointListResp;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PayOrderInfo;
import com.peldevik.overseas.sdk.payment.googleplay.billing.BillingManager;
import com.peldevik.overseas.sdk.utils.ResUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GooglePayUtil {

    /**
     * Callback for the latest getGoogleSku call, which replaces it each time; it receives -1 with
     * an empty list when the server call fails, or 0 with the collected products.
     */
    private static   IFeeInfoCallBack mCallBack;
    /**
     * Non-null while a product lookup is running; queryGoogleSkuList starts nothing new until
     * destroyBillingManager clears it.
     */
    static BillingManager billingManager;
    /**
     * Maps each fee point's Google product id to its ProductInfo, so query replies can be matched
     * back to fee points.
     */
    private static HashMap<String, ProductInfo> map;
    /**
     * Products whose details came back successfully; it is rebuilt empty at the start of each
     * lookup and handed to mCallBack at the end.
     */
    private static List<ProductInfo> productInfos;
    // Number of product detail queries still waiting for a response
    static int count;
    /**
     * Called once per answered query, and once when nothing needed querying; only when count falls
     * to zero or below does it destroy the client, clear billingManager and report success with
     * whatever productInfos holds. For example, one in-app query and one subscription query make
     * count 2; the first reply leaves 1, and the second reaches 0 and reports.
     */
    private static void destroyBillingManager(){
        count --;
        if(billingManager != null){
            Log.d("GooglePayUtil","count == " + count);
            if(count <= 0){
                billingManager.destroy();
                billingManager = null;
                mCallBack.callback(0,productInfos);
            }
        }
    }

    /**
     * Returns at once; the server request and everything after it run on a new thread, so
     * mCallBack may be invoked off the calling thread.
     */
    public static void getGoogleSku(
            final Activity activity,
            List<Integer> feePointIds,
            IFeeInfoCallBack callBack) {
        mCallBack = callBack;
        final FeePointList feePointList = new FeePointList(feePointIds);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                FeePointListResp feePointListResp =
                        Req.getInstance(activity).doFeePointList(feePointList);
                // A null reply ends the lookup with code -1, and no billing client is created.
                if (feePointListResp != null) {
                    queryGoogleSkuList(activity, feePointListResp);
                } else {
                    Log.e("GooglePayUtil", "doFeePointList fail");
                    mCallBack.callback(-1,new ArrayList<ProductInfo>());
                }
            }
        });
        thread.start();
    }

    public static  void queryGoogleSkuList(Activity
                                                  activity,FeePointListResp feePointListResp) {
        // While an earlier lookup still holds a billing manager, this call starts nothing.
        if(billingManager != null) return;
        billingManager = new BillingManager(activity, new BillingManager.BillingUpdatesListener() {
            private   void fillingProductInfo(List<ProductDetails> list){
                for (ProductDetails skuDetails:list){
                    // Product ids that are not in map, meaning ids the fee points did not list,
                    // are ignored.
                    ProductInfo productInfo = map.get(skuDetails.getProductId());
                    if(productInfo != null){
                        productInfo.update(skuDetails);
                        productInfos.add(productInfo);
                    }
                }
            }
            private void queryformFeeinfo(ProductDetailsResponseListener listere) {
                productInfos = new ArrayList<>();
                // With no fee points there is nothing to query, so the lookup finishes right away
                // with an empty list.
                if (feePointListResp.getFeePoints() == null || feePointListResp.getFeePoints().size() == 0) {
                    destroyBillingManager();
                    return ;
                }
                    map = new HashMap<>();
                    List<QueryProductDetailsParams.Product> skuListFee = new ArrayList<>();
                    List<QueryProductDetailsParams.Product> skuListSu = new ArrayList<>();
                    for (FeePoint feePoint : feePointListResp.getFeePoints()) {
                        // Every fee point gets a map entry, even one with an empty product id;
                        // when an id repeats, the last fee point's entry is kept.
                        map.put(feePoint.getGoogleAppId(),
                                new ProductInfo(feePoint.getFeePointId(), feePoint.getGoogleAppId()));
                        if(!TextUtils.isEmpty(feePoint.getGoogleAppId())){
                            // A subscribe value of 1 queries the id as a subscription; any other
                            // value queries it as a one-time in-app product.
                            if(feePoint.getSubscribe() == 1){
                                skuListSu.add(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(feePoint.getGoogleAppId())
                                                .setProductType("subs")
                                                .build()
                                );
                            }else{
                                skuListFee.add(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(feePoint.getGoogleAppId())
                                                .setProductType("inapp")
                                                .build()
                                );
                            }
                        }
                    }
                    // Each non-empty list becomes one asynchronous query that shares the same
                    // listener, so up to two replies arrive and count tracks them.
                    if(!skuListFee.isEmpty()){
                        querySkuDetails(skuListFee,listere);
                    }
                    if(!skuListSu.isEmpty()){
                        querySkuDetails(skuListSu,listere);
                    }
                // If every id was empty, no query was sent, so the lookup finishes here instead of
                // waiting for replies that never come.
                if(skuListFee.isEmpty() && skuListSu.isEmpty()){
                    destroyBillingManager();
                }
            }
            @Override
            public void onBillingClientSetupFinished() {
                Log.d("GooglePayUtil","onBillingClientSetupFinished");
            }

            @Override
            public void onConsumeFinished(String token, int result) {
                Log.d("GooglePayUtil","onConsumeFinished");
            }
            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {
                Log.d("GooglePayUtil","onPurchasesUpdated");
               // The product lookup is started from this hook, not from setup finishing; each call
               // rebuilds productInfos and map.
               queryformFeeinfo( new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                        Log.d("GooglePayUtil","onSkuDetailsResponse list " + list);
                        // Returning here skips destroyBillingManager, so this reply is not counted
                        // toward completion.
                        if(billingResult == null){
                            return ;
                        }
                        // 0 is the billing library's OK response code
                        if(billingResult.getResponseCode() == 0){
                            fillingProductInfo(list);
                        }
                        // Any non-null reply counts toward completion whether or not it succeeded;
                        // a failed query simply adds no products.
                        destroyBillingManager();
                    }

                });
            }

            @Override
            public void onBuyFail(int code) {
                Log.d("GooglePayUtil","onBuyFail");
            }
        });

    }

    /**
     * count is incremented before sending so that destroyBillingManager waits for this reply;
     * billingManager must be non-null here.
     */
    private static void querySkuDetails(List<QueryProductDetailsParams.Product> skuList,ProductDetailsResponseListener skuDetailsResponseListener) {

        Log.d("GooglePayUtil","querySkuDetails");
        count ++;
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(skuList)
                .build();
        billingManager.getBillingClient()
                .queryProductDetailsAsync(params,skuDetailsResponseListener);
    }

    public static void startForFirst(Context activityContext,
                                     HashMap<String, String> infoMap,CmgePayListener callBack){
        // Without order fields, the purchase is reported as failed at once with status -1, an
        // empty fee point id and the localized cmge_pay_fail text; no callback is made if callBack
        // is null.
        if(infoMap == null){
            PayCallbackInfo callbackInfo = new PayCallbackInfo();
            callbackInfo.statusCode = -1;
            callbackInfo.feePointId = "";
            callbackInfo.desc = activityContext.getResources().getString(
                    ResUtil.getStringId( activityContext,"cmge_pay_fail"));
            if(callBack != null){
                callBack.onPayFinish(callbackInfo);
            }
            return;
        }
        // Fields are read by exact key name, so an absent key leaves that order field null.
        PayOrderInfo paymentInfo = new PayOrderInfo();
        paymentInfo.setServerId(infoMap.get("serverId"));
        paymentInfo.setRoleId(infoMap.get("roleId"));
        paymentInfo.setFeePointId(infoMap.get("feePointID"));
        paymentInfo.setTitleStr(infoMap.get("title"));
        paymentInfo.setServer(infoMap.get("server"));
        paymentInfo.setRole(infoMap.get("role"));
        paymentInfo.setGoodsDes(infoMap.get("goodsDes"));
        paymentInfo.setGoodsName(infoMap.get("goodsName"));
        paymentInfo.setCallBackInfo(infoMap.get("callBackInfo"));
        paymentInfo.setArea(infoMap.get("area"));

        // Payment continues in PurchaseActivity, which receives the order and the listener.
        PurchaseActivity.launchFromContext(activityContext, paymentInfo,callBack);
    }

}
