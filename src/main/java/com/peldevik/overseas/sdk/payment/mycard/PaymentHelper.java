/*
 * Creates a charge order, sends the payer to a payment page or card form, and turns the result
 * into a callback to PayActivity. requestOrder copies the game's order data into an OrderInfo and
 * a ChargeRequest, fetches an order on a background task behind a loading dialog, and on a parsed
 * reply with code 0, an order id and a URL opens WebViewActivity wired to resultHandler; every
 * other outcome reports statusCode -1 to the activity. startPayment chooses a web page or
 * IngameView by trade type. resultHandler reads the result bundle, reports success or failure, and
 * starts a PayStatusPoller, using tradeNo, tradeType and payRequest as last written by
 * requestOrder, so it describes the most recent order.
 */
package com.peldevik.overseas.sdk.payment.mycard;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.peldevik.overseas.sdk.common.model.CommonResponse;
import com.peldevik.overseas.sdk.common.util.BackgroundTask;
import com.peldevik.overseas.sdk.common.util.JsonParser;
import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.util.StringUtils;
import com.peldevik.overseas.sdk.common.views.DialogHelper;
import com.peldevik.overseas.sdk.login.request2.LoginApi;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.payment.WebViewActivity;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeConfig;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeRequest;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResponse;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResult;
import com.peldevik.overseas.sdk.payment.common.entity.OrderInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PayOrderInfo;
import com.peldevik.overseas.sdk.payment.common.poll.PayStatusPoller;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class PaymentHelper {
    /**
     * Compared with orderInfo.getLimit() in case 55, where 1 opens IngameView and 2 opens the pay
     * URL; MODE_WEBVIEW is also the mode passed to WebViewActivity in every branch.
     */
    public static final int MODE_WEBVIEW = 1;
    public static final int MODE_DIRECT = 2;
    private Dialog progressDialog;
    private OrderInfo payRequest;
    private ChargeConfig orderInfo;
    private String tradeNo;
    private String payUrl;
    private int tradeType;
    PayActivity activity;
    PayOrderInfo gameInfo;
    /**
     * URL taken from the order reply's message field.
     */
    private String pendingUrl = "";

    public PaymentHelper(PayActivity activity, PayOrderInfo gameInfo) {
        this.activity = activity;
        this.gameInfo = gameInfo;
    }

    /**
     * Reads orderInfo in each case that runs, so orderInfo must be set first. A trade type other
     * than 55, 56 or 57 does nothing.
     */
    public void startPayment(int tradeType) {
        switch (tradeType) {
            case 56:
                PayActivity activity = PaymentHelper.this.activity;
                Handler handler = resultHandler;
                String url = orderInfo.getFeeText();
                String title = PaymentHelper.this.activity.getText(ResUtil
                        .getStringId(PaymentHelper.this.activity,
                                "cmge_pay_billing")).toString();
                WebViewActivity.start(activity, handler, MODE_WEBVIEW, url,
                        title);
                break;
            // Same as 56 except for the title resource.
            case 57:
                activity = PaymentHelper.this.activity;
                handler = resultHandler;
                url = orderInfo.getFeeText();
                title = PaymentHelper.this.activity.getText(ResUtil
                        .getStringId(PaymentHelper.this.activity,
                                "cmge_pay_koudian")).toString();
                WebViewActivity.start(activity, handler, MODE_WEBVIEW, url,
                        title);
                break;
            case 55:
                // The limit picks the form: for example limit 1 shows IngameView in the activity
                // with message code 1, limit 2 opens the pay URL titled by region, and any other
                // value does nothing.
                int limit = orderInfo.getLimit();
                Logger.logError("Now Do Ingame Payment,with TradeType="
                        + limit);
                if (limit == MODE_WEBVIEW) {
                    IngameView ingameView = new IngameView(
                            PaymentHelper.this.activity,
                            PaymentHelper.this.activity,
                            resultHandler, 1, payRequest, tradeNo,
                            orderInfo.getPayName(), orderInfo.getRegion());
                    PaymentHelper.this.activity.showView(ingameView);
                } else if (limit == MODE_DIRECT) {
                    activity = PaymentHelper.this.activity;
                    handler = resultHandler;
                    url = orderInfo.getPayUrl();
                    title = orderInfo.getRegion();
                    WebViewActivity.start(activity, handler,
                            MODE_WEBVIEW, url, title);
                }
                break;
        }
    }

    /**
     * Kept in a field so the loading dialog's cancel listener reaches the task of the latest
     * request.
     */
    BackgroundTask<String> queryTask = null;

    public void requestOrder(int tradeType, final String title,
                             final String tradeCode) {
        // Stored for resultHandler, which copies it into the result's code.
        this.tradeType = tradeType;
        queryTask = new BackgroundTask<String>() {
            protected String fetchOrder() {
                if (payRequest != null) {
                    payRequest = null;
                }
                // Each request replaces payRequest, so the handler and poller see only the latest
                // order.
                payRequest = new OrderInfo();
                payRequest.setRole(gameInfo.getRole());
                payRequest.setRoleId(gameInfo.getRoleId());
                payRequest.setServer(gameInfo.getServer());
                payRequest.setServerId(gameInfo.getServerId());
                payRequest.setGoodsName(gameInfo.getGoodsName());
                payRequest.setGoodsDes(gameInfo.getGoodsDes());
                payRequest.setTradeType(tradeType);
                payRequest.setCallbackInfo(gameInfo.getCallBackInfo());
                ChargeRequest payProductId = new ChargeRequest();
                payProductId.setCurrency(gameInfo.getFeePointId());
                // A null or empty trade code is sent as an empty string, so the extra is never
                // null.
                if (tradeCode != null && !tradeCode.equals("")) {
                    payProductId.setExtra(tradeCode);
                } else {
                    payProductId.setExtra("");
                }
                LoginApi loginApi = LoginApi.getInstance(activity);
                return loginApi.getChargeOrderNo(payRequest, payProductId);
            }

            protected void onResult(String sc) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                // Default failure text, kept unless the server sends its own message.
                String errMsg = activity.getResources().getString(
                        ResUtil.getStringId(activity,
                                "cmge_pay_purchase_failure"));
                // Example: a reply with code 0 but no order id or URL falls through to the default
                // text; a reply with code 5 and message "x" reports "x".
                if (sc != null && !sc.equals("")) {
                    Logger.logError(sc);
                    CommonResponse result = (CommonResponse) JsonParser.parseJson(
                            CommonResponse.class, sc);
                    if (result != null) {
                        if (result.code == 0) {

                            // The same reply string is parsed twice: once for the common code and
                            // message, once for the charge payload.
                            ChargeResponse rs = (ChargeResponse) JsonParser.parseJsonPayload(
                                    ChargeResponse.class, sc);
                            Logger.logError(result.message);
                            if (null != rs) {
                                tradeNo = rs.getOrderId();
                                pendingUrl = rs.getMessage();
                                if (!StringUtils.isBlank(pendingUrl)
                                        && !StringUtils.isBlank(tradeNo)) {
                                    WebViewActivity.start(activity,
                                            resultHandler, MODE_WEBVIEW,
                                            pendingUrl, title);
                                    // Returning here is the only path that skips the failure
                                    // callback below.
                                    return;
                                }
                            }
                        } else if (result.message != null
                                && !"".equals(result.message)) {
                            errMsg = result.message;
                        }
                    }
                }
                // Reached on an empty reply, unparsed JSON, a non-zero code, or a missing order id
                // or URL.
                PayCallbackInfo errRet = new PayCallbackInfo();
                errRet.statusCode = -1;
                errRet.desc = errMsg;
                activity.onPayResult(errRet);
            }

            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            protected void onCancelled() {

            }

            @Override
            protected String doInBackground() {
                return fetchOrder();
            }
        };
        // The dialog is shown before execute, and cancelling it only flags the task through
        // queryTask.
        progressDialog = DialogHelper.showLoading(activity,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (queryTask != null) {
                            queryTask.setCancelled(true);
                        }
                    }
                });

        queryTask.execute();
    }

    @Override
    public String toString() {
        return payUrl;
    }

    /**
     * Created along with the helper, so it is bound to the Looper of the constructing thread;
     * IngameView and the web page flow are given this handler for their results.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ChargeResult rs = new ChargeResult();
            rs.setOrderId(tradeNo);
            rs.setCode(tradeType);
            String retCode = msg.getData().getString("resultCode");
            String retDesc = msg.getData().getString("resultDes");
            // Missing bundle values become empty strings so the comparisons below never meet null.
            retCode = retCode == null ? "" : retCode;
            retDesc = retDesc == null ? "" : retDesc;

            Logger.logError(">>>>>>:  " + retCode + "  ----   " + retDesc);
            // retDesc goes into the result's card-number field unchanged.
            rs.setCardNo(retDesc);
            // SUCCESS and SUCCESS_TIMEOUT are handled alike: product id 0 and status 0 with the
            // success text.
            if (retCode.equalsIgnoreCase("SUCCESS")) {
                rs.setProductId("0");
                PayCallbackInfo ret = new PayCallbackInfo();
                ret.statusCode = 0;
                ret.desc = activity.getResources().getString(ResUtil.getStringId(activity, "cmge_pay_success_des"));
                activity.onPayResult(ret);
            } else if (retCode.equalsIgnoreCase("SUCCESS_TIMEOUT")) {
                rs.setProductId("0");
                PayCallbackInfo ret = new PayCallbackInfo();
                ret.statusCode = 0;
                ret.desc = activity.getResources().getString(ResUtil.getStringId(activity, "cmge_pay_success_des"));
                activity.onPayResult(ret);
            } else if (retCode.equalsIgnoreCase("FAILED")) {
                rs.setProductId("-1");
                PayCallbackInfo ret = new PayCallbackInfo();
                ret.statusCode = -1;
                // An empty description falls back to the default failure text.
                ret.desc = retDesc.equals("") ? activity.getResources().getString(ResUtil.getStringId(activity, "cmge_pay_purchase_failure")) : retDesc;
                activity.onPayResult(ret);
            } else if (retCode.equalsIgnoreCase("OPERAT_CANCEL")) {
                rs.setProductId("-1");
                Logger.logErrorWithTag("payment", "操作取消");
            } else {
                rs.setProductId("-1");
                Logger.logErrorWithTag("payment", "其他操作");
            }
            // A poller starts for every code, cancel included, with the latest order and this
            // result.
            new PayStatusPoller(activity, payRequest, rs).start();
        }

    };
}
