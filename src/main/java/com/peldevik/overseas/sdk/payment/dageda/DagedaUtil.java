/*
 * Runs a purchase with payment id 61 through the GameCash SDK. startPay starts a background task
 * that builds a Pay and a Charge from the CP payment info, asks the server for an order, then
 * parses the order id and content id and passes them to GameCash.pay with callBack. callBack
 * routes every outcome into finalAction. finalAction tells the activity the result, tracks an
 * analytics event and, in most cases, starts PayResultReturnThread to report the charge. init must
 * run before startPay because startPay uses the GameCash instance that init registers.
 */
package com.peldevik.overseas.sdk.payment.dageda;

import android.app.Activity;

import com.peldevik.overseas.sdk.common.entity.Result;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.JsonUtil;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.common.utils.SdkAsyncTask;
import com.peldevik.overseas.sdk.common.utils.StringUtils;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.payment.common.entity.Charge;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResp;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResult;
import com.peldevik.overseas.sdk.payment.common.entity.CpPaymentInfo;
import com.peldevik.overseas.sdk.payment.common.entity.Pay;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.payment.common.utils.PayResultReturnThread;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.jtly.jtlyanalytics.AnalyticsAgent;
import com.jtly.jtlyanalytics.data.model.event.PayEvent;
import com.solnonia.pt.gamecashflow.GameCash;
import com.solnonia.pt.gamecashflow.payment.PayOrder;
import com.solnonia.pt.gamecashflow.payment.PayResult;

public class DagedaUtil {
    private PayActivity activity;
    private CpPaymentInfo cppayment;
    /**
     * Set in onPostExecute from the server's order response and read by finalAction. It stays null
     * until an order is obtained.
     */
    private String orderId;
    /**
     * Rebuilt on every startPay and handed to PayResultReturnThread by finalAction.
     */
    private Pay pay;
    private SdkAsyncTask<String> orderTask;

    private String contentId;

    public DagedaUtil(PayActivity activity, CpPaymentInfo cppayment) {
        this.orderTask = null;
        this.contentId = "";
        this.activity = activity;
        this.cppayment = cppayment;
    }

    /**
     * onComplete passes the SDK's transaction number and status with a null code and description.
     * onError passes a null status, which finalAction treats as a failure.
     */
    GameCash.PayCallback callBack = new GameCash.PayCallback() {
        @Override
        public void onComplete(PayOrder response, PayResult status) {
            activity.cancelWaitingDialog();
            finalAction(status, response.getTransNo(), null, null);
        }

        @Override
        public void onError(String errorCode, String errorDesc) {
            activity.cancelWaitingDialog();
            finalAction(null, "", errorCode, errorDesc);
        }
    };

    // Codes may be empty (e.g. on completion) or non-numeric; fall back to 0.
    private static int parseCode(String code) {
        // For example, "12" gives 12. Both the null code sent by onComplete and a value such as
        // "E12" throw NumberFormatException and give 0.
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A null status means failure, which sends statusCode -1 both to the activity and to the
     * report thread. PAY_SUCCESS and UNKNOWN give 0. NOTIFY_TRANS_NO reports nothing. Any other
     * status gives -1.
     */
    private void finalAction(PayResult status, String thirdOrderId, String code, String desc) {
        if (activity != null) {
            if (null == status) {
                ChargeResult chargeResult = new ChargeResult();
                chargeResult.setOrderId(orderId);
                // This id must match the payment id set on Pay in doInBackground.
                chargeResult.setPaymentId(61);
                chargeResult.setThirdOrderId(thirdOrderId);

                chargeResult.setDesc(desc);
                chargeResult.setStatusCode("-1");

                PayCallbackInfo callBackInfo = new PayCallbackInfo();
                callBackInfo.orderId = orderId;
                callBackInfo.statusCode = -1;//error
                // An empty SDK description is replaced by the localized purchase-failure text, so
                // the activity always gets a message.
                if (desc.equals("")) {
                    callBackInfo.desc = activity.getResources().getString(ResUtil.getStringId(activity, "cmge_pay_purchase_failure"));
                } else {
                    callBackInfo.desc = desc;
                }

                PayResultReturnThread tread = new PayResultReturnThread(activity, pay, chargeResult);
                tread.start();
                AnalyticsAgent.trackEvent(activity, new PayEvent("15_004_Callback", String.valueOf(Session.getUserId(activity)), 61, parseCode(code), desc));
                activity.callback(callBackInfo);
                // Returning here is required, because the code below calls status.name(), which
                // would throw on a null status.
                return;
            }

            // onComplete supplies null code and desc, so they are turned into empty strings before
            // logging and the equals check below.
            if (null == code) code = "";
            if (null == desc) desc = "";
            Logger.print_red(">>>>>>:  " + code + "  ----   " + desc);
            ChargeResult chargeResult = new ChargeResult();
            chargeResult.setOrderId(orderId);
            chargeResult.setPaymentId(61);
            chargeResult.setThirdOrderId(thirdOrderId);

            chargeResult.setDesc(status.name());
            // UNKNOWN is reported to the game as a success, the same as PAY_SUCCESS, with
            // statusCode 0 and the success text.
            if (status == PayResult.PAY_SUCCESS || status == PayResult.UNKNOWN) {
                chargeResult.setStatusCode("0");
                PayCallbackInfo callBackInfo = new PayCallbackInfo();
                callBackInfo.statusCode = 0;//success
                callBackInfo.orderId = orderId;
                callBackInfo.feePointId = cppayment.getFeePointId();
                callBackInfo.desc = activity.getResources().getString(ResUtil.getStringId(activity, "cmge_pay_success_des"));

                AnalyticsAgent.trackEvent(activity, new PayEvent("15_003_Callback", String.valueOf(Session.getUserId(activity)), 61, parseCode(code), desc));
                activity.callback(callBackInfo);
            } else if (status == PayResult.NOTIFY_TRANS_NO){
                // Neither activity.callback nor the report thread runs for this status.
                return;
            } else {
                chargeResult.setStatusCode("-1");
                PayCallbackInfo callBackInfo = new PayCallbackInfo();
                callBackInfo.statusCode = -1;//error
                callBackInfo.orderId = orderId;
                // As in the error branch above, an empty description falls back to the localized
                // failure text.
                if (desc.equals("")) {
                    callBackInfo.desc = activity.getResources().getString(ResUtil.getStringId(activity, "cmge_pay_purchase_failure"));
                } else {
                    callBackInfo.desc = desc;
                }
                AnalyticsAgent.trackEvent(activity, new PayEvent("15_004_Callback", String.valueOf(Session.getUserId(activity)), 61, parseCode(code), desc));
                activity.callback(callBackInfo);
            }
            //结果汇报 依然启动新的线程
            PayResultReturnThread tread = new PayResultReturnThread(activity, pay, chargeResult);
            // This runs for the success and failure branches only, because the null-status and
            // NOTIFY_TRANS_NO branches return earlier.
            tread.start();
        }
    }

    /**
     * Used when no order was obtained. It only closes the dialog and sends -1 to the activity,
     * with no order id, analytics event or report thread.
     */
    private void orderFailed(String desc) {
        activity.cancelWaitingDialog();
        PayCallbackInfo callBackInfo = new PayCallbackInfo();
        callBackInfo.statusCode = -1;//error
        callBackInfo.desc = desc;
        activity.callback(callBackInfo);
    }

    /**
     * Registers a global GameCash instance that startPay later fetches with getGameCash, and turns
     * off staging on it.
     */
    public void init(Activity activity) {
        GameCash dageda = new GameCash(activity);
        GameCash.setGameCash(dageda);
        GameCash.getGameCash().setUseStaging(false);
    }

    /**
     * The lock covers only the creation and start of orderTask. The work itself runs inside the
     * task.
     */
    public synchronized void startPay() {
        orderTask = new SdkAsyncTask<String>() {
            @Override
            public Activity getOwnerActivity() {
                return activity;
            }

            @Override
            protected void onCancelled() {
                activity.cancelWaitingDialog();
            }

            @Override
            protected String doInBackground() {
                // pay is cleared first so that, when cppayment is null, no Pay left over from an
                // earlier purchase remains.
                if (pay != null) {
                    pay = null;
                }
                if (cppayment == null) {
                    // Returning here skips the waiting dialog and the order request.
                    return null;
                }
                // The dialog is closed later by orderFailed, onCancelled or callBack.
                activity.showWaitingDialog();
                pay = new Pay();
                pay.setCallBackInfo(cppayment.getCallBackInfo());
                pay.setPaymentId(61);
                pay.setRole(cppayment.getRole());
                pay.setRoleId(cppayment.getRoleId());
                pay.setServer(cppayment.getServer());
                pay.setServerId(cppayment.getServerId());
                Charge charge = new Charge();
                charge.setFeePointId(cppayment.getFeePointId());
                Logger.print_red("--Start to doing 获取GOOGLE订单号--");
                // The server's response text becomes the result passed to onPostExecute.
                return Req.getInstance(activity).doChargeCard(pay, charge);
            }

            @Override
            protected void onPostExecute(String result) {
                String cancel_failure_des = activity.getResources().getString(ResUtil.getStringId(activity, "cmge_pay_purchase_failure"));
                // The response is parsed twice: first as Result, which must have resultCode 0,
                // then as ChargeResp for the order data. For example, resultCode 1 ends in
                // orderFailed with the localized failure text.
                if (!StringUtils.isEmpty(result)) {
                    Result paymentResult = (Result) JsonUtil.parseJSonObjectNotShortName(Result.class, result);
                    if (paymentResult == null || paymentResult.resultCode != 0) {
                        orderFailed(cancel_failure_des);
                        return;
                    }
                    ChargeResp chargeResp = (ChargeResp) JsonUtil.parseJSonObject(ChargeResp.class, result);
                    Logger.d("获取订单号成功:" + result);
                    if(chargeResp == null) {
                        orderFailed(cancel_failure_des);
                        return;
                    }

                    Logger.d(chargeResp);
                    // orderId is stored before GameCash.pay so that finalAction can attach it to
                    // the callback and to the report.
                    orderId = chargeResp.getOrderId().trim();
                    contentId = chargeResp.getDagedaInfo().trim();

                    // On this path the waiting dialog stays open until callBack closes it.
                    GameCash.getGameCash().pay(activity, contentId, orderId, callBack);
                } else {
                    orderFailed(cancel_failure_des);
                }
            }
        };
        orderTask.execute();
    }
}
