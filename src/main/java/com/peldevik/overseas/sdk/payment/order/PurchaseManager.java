/*
 * Places an in-app purchase order and reports the outcome to a PayActivity. startOrder runs a
 * background task that builds an OrderInfo from the PayOrderInfo and asks the server for order
 * numbers through LoginApi. On success it passes those numbers to GameCash.pay together with
 * cashflowCallback. The callback routes every outcome through notifyResult, which fills a
 * ChargeResult, calls onPayResult and starts a PayStatusPoller. initCashflow must have installed a
 * GameCash instance before an order succeeds, because the pay step fetches it through getGameCash.
 */
package com.peldevik.overseas.sdk.payment.order;

import android.app.Activity;

import com.peldevik.overseas.sdk.common.model.CommonResponse;
import com.peldevik.overseas.sdk.common.util.BackgroundTask;
import com.peldevik.overseas.sdk.common.util.JsonParser;
import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.util.StringUtils;
import com.peldevik.overseas.sdk.login.request2.LoginApi;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeRequest;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResponse;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResult;
import com.peldevik.overseas.sdk.payment.common.entity.OrderInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PayOrderInfo;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.solnonia.pt.gamecashflow.GameCash;
import com.solnonia.pt.gamecashflow.payment.PayOrder;
import com.solnonia.pt.gamecashflow.payment.PayResult;

public class PurchaseManager {
    /**
     * Rebuilt on every startOrder; notifyResult hands it to each PayStatusPoller.
     */
    private OrderInfo request;
    private PayActivity activity;
    private BackgroundTask<String> orderTask = null;
    private PayOrderInfo payInfo;
    /**
     * transNo holds the response's trimmed order id and orderNo its trimmed status value. Both are
     * set just before the pay call and read by notifyResult.
     */
    private String transNo;
    private String orderNo = "";

    public PurchaseManager(PayActivity activity, PayOrderInfo payInfo) {
        this.activity = activity;
        this.payInfo = payInfo;
    }

    /**
     * A null payResult means the GameCash error path: message then holds the error text and sn is
     * empty. code is only ever logged. Every ChargeResult carries transNo as its order id, 61 as
     * its code and sn as its sign, and productId marks the outcome as 0 or -1.
     */
    private void notifyResult(PayResult payResult, String sn, String code,String message){
        // Without an activity, nothing is reported and no poller starts.
        if (this.activity == null) return;
        ChargeResult result = new ChargeResult();
        result.setOrderId(transNo);
        result.setCode(61);
        result.setSign(sn);
        if(payResult == null){//charge failed
            // On failure the error text is stored as the card number. An empty text is replaced by
            // the localized failure string before it reaches the callback.
            result.setCardNo(message);
            result.setProductId("-1");
            PayCallbackInfo payCallbackInfo = new PayCallbackInfo();
            payCallbackInfo.statusCode = -1;
            if(message.equals("")){
                message = activity.getResources().getString(ResUtil.getStringId(activity,"cmge_pay_purchase_failure"));
            }
            payCallbackInfo.desc = message;
            new com.peldevik.overseas.sdk.payment.common.poll.PayStatusPoller(this.activity, this.request, result).start();
            activity.onPayResult(payCallbackInfo);
            return;
        }
        code = (code == null) ? "" : code;
        message = (message == null) ? "" : message;
        Logger.logError(">>>>>>:  "+ code +"  ----   "+message);
        result.setCardNo(payResult.name());
        // UNKNOWN is reported to the game as success, just like PAY_SUCCESS, with the fee point
        // and transNo. The poller is still started with the result.
        if(payResult == PayResult.PAY_SUCCESS || payResult == PayResult.UNKNOWN) {
            result.setProductId("0");
            PayCallbackInfo payCallbackInfo = new PayCallbackInfo();
            payCallbackInfo.statusCode = 0;
            payCallbackInfo.feePointId = payInfo.getFeePointId();
            payCallbackInfo.orderId = transNo;
            payCallbackInfo.desc = activity.getResources().getString(ResUtil.getStringId(activity, "cmge_pay_success_des"));
            activity.onPayResult(payCallbackInfo);
            new com.peldevik.overseas.sdk.payment.common.poll.PayStatusPoller(this.activity, this.request, result).start();
        } else if(payResult == PayResult.NOTIFY_TRANS_NO) {
            return;
        }else{
            result.setProductId("-1");
            PayCallbackInfo payCallbackInfo = new PayCallbackInfo();
            payCallbackInfo.statusCode = -1;
            if(!message.equals("")){
                payCallbackInfo.desc = message;
            }else {
                message = activity.getResources().getString(ResUtil.getStringId(activity,"cmge_pay_purchase_failure"));
                payCallbackInfo.desc = message;
            }
            activity.onPayResult(payCallbackInfo);
            new com.peldevik.overseas.sdk.payment.common.poll.PayStatusPoller(this.activity, this.request, result).start();
        }
    }

    /**
     * Both paths hide the loading indicator before reporting. onComplete uses the order's trans
     * number as the sign, while onError passes an empty sign.
     */
    GameCash.PayCallback cashflowCallback = new GameCash.PayCallback() {
        @Override
        public void onComplete(PayOrder payOrder, PayResult payResult) {
            activity.hideLoading();
            notifyResult(payResult, payOrder.getTransNo(), null,null);
        }
        @Override
        public void onError(String errorCode, String errorMsg) {
            activity.hideLoading();
            notifyResult(null, "", errorCode,errorMsg);

        }
    };

    /**
     * Each call replaces orderTask with a new task; synchronized only serialises creating and
     * starting it.
     */
    public synchronized void startOrder() {
        orderTask = new BackgroundTask() {
            @Override
            protected Object doInBackground() {
                return this.requestOrderNo();
            }
            // Runs from doInBackground. When payInfo is missing it returns null without showing
            // loading, and onResult hands that null to handleOrderNoResponse. Otherwise loading
            // stays up until the callback or the failure branch hides it.
            protected String requestOrderNo(){
                if(request != null) {
                    request = null;
                }
                if (payInfo == null) return null;
                activity.showLoading();
                request = new OrderInfo();
                request.setCallBackInfo(payInfo.getCallBackInfo());
                request.setCode(61);
                request.setRole(payInfo.getRole());
                request.setRoleId(payInfo.getRoleId());
                request.setServer(payInfo.getServer());
                request.setServerId(payInfo.getServerId());
                ChargeRequest chargeRequest = new ChargeRequest();
                chargeRequest.setFeePointId(payInfo.getFeePointId());
                Logger.logError("--Start to doing 获取GOOGLE订单号--");
                String responseJson=LoginApi.getInstance(PurchaseManager.this.activity).getChargeOrderNo(request, chargeRequest);
                return responseJson;
            }
            @Override
            protected void onCancelled(){
                activity.hideLoading();
            }
            @Override
            public Activity getActivity(){
                return activity;
            }
            @Override
            protected void onResult(Object objResult) {
                 handleOrderNoResponse(((String) objResult));
            }
            // Success needs both code 0 and a parsed ChargeResponse; the pay call then starts, and
            // cashflowCallback hides the loading. Every other case hides the loading and sends
            // statusCode -1. The description is the server message when the code is non-zero and
            // the message is not blank, so code 3 with message Sold out gives desc Sold out;
            // otherwise it is the localized failure string.
            protected void handleOrderNoResponse(String data){
                String errMsg = activity.getResources().getString(ResUtil.getStringId(activity,"cmge_pay_purchase_failure"));
                if (!StringUtils.isBlank(data)) {
                    CommonResponse c = JsonParser.parse(CommonResponse.class, data);
                    if (c != null) {
                        int code = c.code;
                        if (code == 0) {
                            ChargeResponse response = JsonParser.parseChecked(ChargeResponse.class, data);
                            Logger.logDebug("获取订单号成功:"+data);
                            if (response != null) {
                                Logger.logDebug(response);
                                transNo = response.getOrderId().trim();
                                orderNo = response.getStatus().trim();
                                GameCash.getGameCash().pay(activity, orderNo, transNo, cashflowCallback);
                                return;
                            }
                        } else if (!StringUtils.isBlank(c.message)) {
                            errMsg = c.message;
                        }
                    }
                }
                activity.hideLoading();
                PayCallbackInfo payCallbackInfo = new PayCallbackInfo();
                payCallbackInfo.statusCode = -1;
                payCallbackInfo.desc = errMsg;
                activity.onPayResult(payCallbackInfo);
            }
        };
        orderTask.execute();
    }

    // 初始化内购支付
    public void initCashflow(Activity activity){
        // Replaces the process-wide GameCash instance that the pay step in startOrder fetches, and
        // turns staging off for it.
        GameCash.setGameCash(new GameCash(activity));
        GameCash.getGameCash().setUseStaging(false);

    }

}
