/*
 * Runs an in-app purchase of a consumable product through the HMS IAP client and reports the
 * outcome to the callback given in init. envCheck records the order, fee point and product, then
 * checks that the IAP environment is ready. starGoPay then creates a purchase intent that carries
 * the order id and launches the payment page under PAYCODE; sign-in resolution uses STATECODE.
 * Both results come back only when the host activity forwards them to onActivityResult, which
 * reports the purchase, looks up owned purchases, or reports a failure. Every report goes through
 * consumePurchase and callBackNotice, which read the shared order fields, so init must run before
 * any payment call.
 */
package com.peldevik.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.text.TextUtils;
import android.util.Log;

import com.peldevik.reflex.tools.ChargeInfo;
import com.peldevik.reflex.tools.ICmgeThirdPay;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ResolvableApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.paytask.Pay;
import com.jtly.jtlyanalytics.AnalyticsAgent;
import com.jtly.jtlyanalytics.data.core.event.CallbackEvent;

import java.util.HashMap;

import org.json.JSONException;

/**
 * A single shared instance holds the state of one payment at a time, so starting a new envCheck
 * overwrites the order and product fields that later reports read.
 */
public class HMSCoreIAP {
    private static final String TAG = "HMSCoreIAP";

    /**
     * Request code for the payment page; onActivityResult treats results carrying this code as
     * purchase results.
     */
    public static final int PAYCODE = 1061;
    /**
     * Values written as statusCode in the map that callBackNotice sends to the plugin callback.
     */
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAILURE = -1;
    /**
     * Request code for the sign-in resolution that starts when the account is not logged in; its
     * result reaches onActivityResult and is reported as a failure.
     */
    public static final int STATECODE = 1060;
    private int paymethodId;
    private String userId;
    private Activity mActivity;
    private boolean huaweiFirst = false;
    /**
     * Price from the last parsed purchase. callBackNotice casts it to int for every report,
     * failures included, so a failure after a success carries the earlier price; it stays 0 until
     * a purchase is parsed.
     */
    private long currentPrice;
    /**
     * Order id stored by envCheck and echoed as orderId in every callBackNotice map.
     */
    private String currentSdkOrderId;
    private boolean cancel = false;
    private String feePointId;
    private String productId;
    private String currency;
    private ICmgeThirdPay.ICmgeThirdPayCallBack callBack;
    private Dialog dialog;
    private Pay pay;

    /**
     * Private, so the only instance is the one built by the holder class below.
     */
    private HMSCoreIAP() {

    }

    public static HMSCoreIAP getInstance() {
        return IAP.INSTANCE;
    }

    /**
     * The holder class is initialised on the first getInstance call, so the instance is created
     * lazily and exactly once under the class loader's initialisation guarantee.
     */
    private static class IAP {
        static HMSCoreIAP INSTANCE = new HMSCoreIAP();
    }

    /**
     * Must run before any payment call, because every report path dereferences the callback and
     * activity stored here and echoes paymethodId.
     */
    public void init(Activity activity, String user_id, int paymodeId, ICmgeThirdPay.ICmgeThirdPayCallBack cb) {
        mActivity = activity;
        userId = user_id;
        paymethodId = paymodeId;
        callBack = cb;
    }

    /**
     * Stores the order context before the asynchronous check, so that either listener can report
     * against it.
     */
    public void envCheck(final Activity activity, final String orderid, final String feePointId, final String product_id) {
        currentSdkOrderId = orderid;
        this.feePointId = feePointId;
        productId = product_id;
        Log.i(TAG, "envCheck===================");
        // isEnvReady is asynchronous, and exactly one of the two listeners below runs when the
        // task completes.
        Task<IsEnvReadyResult> task = Iap.getIapClient(activity).isEnvReady();
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.i(TAG, "envCheck onFailure===================");
                UnSupportHmscoreIap(e, activity);

            }
        }).addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                Log.i(TAG, "envCheck onSuccess===================");
                // The purchase continues only when the environment is ready; starGoPay uses the
                // mActivity stored by init, not the activity passed here.
                starGoPay(orderid, product_id);
            }
        });
    }

    /**
     * Sorts a readiness failure. A missing sign-in with a resolution opens the sign-in page, an
     * unsupported region sends a failure notice, and any other resolvable error is reported as a
     * failed payment. Other status codes are not reported from here.
     */
    private void UnSupportHmscoreIap(Exception e, final Activity activity) {
        if (e instanceof IapApiException) {
            IapApiException apiException = (IapApiException) e;
            Status status = apiException.getStatus();
            if (status.getStatusCode() == OrderStatusCode.ORDER_HWID_NOT_LOGIN) {
                if (status.hasResolution()) {
                    try {
                        // The result arrives later in onActivityResult under STATECODE; if the
                        // intent cannot be sent, only a stack trace is printed.
                        status.startResolutionForResult(activity,
                                STATECODE);
                    } catch (IntentSender.SendIntentException exp) {
                        exp.printStackTrace();
                    }
                }
            } else if (status.getStatusCode() == OrderStatusCode.ORDER_ACCOUNT_AREA_NOT_SUPPORTED) {
                // This path sends only the plugin notice, with the SDK's error text, and makes no
                // notifyPayResult call.
                callBackNotice(mActivity, false, status.getErrorString());
            }
        } else if (e instanceof ResolvableApiException) {
            ResolvableApiException resolvable = (ResolvableApiException) e;
            ChargeInfo info = new ChargeInfo();
            // The new ChargeInfo has none of its fields set here, and the SDK status code becomes
            // the state code of the failure report.
            consumePurchase(info, false, resolvable.getStatusCode());
        }
    }

    /**
     * 开始支付
     *
     * @param orderid
     * @param productId
     */
    private void starGoPay(String orderid, String productId) {

        // The order id set as developer payload returns inside the purchase data and is read back
        // as orderId when the purchase succeeds.
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(productId);
        req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        req.setDeveloperPayload(orderid);
        Task<PurchaseIntentResult> task = Iap.getIapClient(mActivity).createPurchaseIntent(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                // Obtain the status of payment.
                Status status = result.getStatus();
                // A resolution means the payment page can be shown, and its result comes back
                // through onActivityResult under PAYCODE. Without one the purchase cannot proceed
                // and a failure notice is sent.
                if (status.hasResolution()) {
                    try {

                        // Start to activate payment redirection page.
                        status.startResolutionForResult(mActivity, PAYCODE);
                    } catch (IntentSender.SendIntentException exp) {
                        callBackNotice(mActivity, false, exp.getMessage());
                    }
                } else {
                    callBackNotice(mActivity, false, status.getErrorString());
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();  // the ApiException object has a status attribute that can be converted to a status object.
                    int returnCode = apiException.getStatusCode();  // obtain the status code of the error
                    // Failures while creating the intent send only the plugin notice. The message
                    // is the status code, a full-width colon and the exception message.
                    callBackNotice(mActivity, false, returnCode + " \uff1a" + apiException.getMessage());
                } else {
                    callBackNotice(mActivity, false, e.getMessage());
                }
            }
        });
    }

    /*
     * Queries the owned purchases and reports each one as a successful payment.
     */
    private void obtainOwnedPurchases(final ChargeInfo chargeInfo, final int stateCode) {
        // Lists the consumable purchases the account still owns. It is used when the payment
        // result is unknown or the product is already owned.
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        ownedPurchasesReq.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        Task<OwnedPurchasesResult> task = Iap.getIapClient(mActivity).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    // Index i pairs each purchase data string with the signature at the same
                    // position, so the two lists are read in parallel.
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        String InAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                        String InAppSignature = result.getInAppSignature().get(i);
                        try {
                            // The same chargeInfo is reused for every owned purchase, so each pass
                            // overwrites it and sends a separate success report; an entry whose
                            // JSON fails to parse is skipped after printing the stack trace.
                            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(InAppPurchaseData);
                            String purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
                            currentPrice = inAppPurchaseDataBean.getPrice();
                            currency = inAppPurchaseDataBean.getCurrency();
                            chargeInfo.setCurrency(currency);
                            // The long price goes through its decimal string into an int, so 600
                            // becomes 600, and a price outside the int range throws
                            // NumberFormatException.
                            chargeInfo.setMoney(Integer.parseInt(String.valueOf(currentPrice)));
                            chargeInfo.setDesc(purchaseToken);
                            chargeInfo.setOrderId(inAppPurchaseDataBean.getDeveloperPayload());
                            chargeInfo.setThirdOrderId(inAppPurchaseDataBean.getPayOrderId());
                            chargeInfo.setPaymentId(paymethodId);
                            consumePurchase(chargeInfo, true, stateCode);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException iapApiException = (IapApiException) e;
                    Status status = iapApiException.getStatus();
                    int returnCode = iapApiException.getStatusCode();
                    // An API failure is reported as a failed payment with the caller's state code;
                    // chargeInfo still holds the description set before the lookup.
                    consumePurchase(chargeInfo, false, stateCode);
                } else {
                    // A non-API failure sends only the plugin notice, without notifyPayResult.
                    callBackNotice(mActivity, false, e.getMessage());
                }
            }
        });
    }

    /*
     * 消耗购买
     * @param chargeInfo 支付信息
     */
    private void consumePurchase(ChargeInfo chargeInfo, boolean isSuccess, int stateCode) {
        // Reports a result in two steps: notifyPayResult with a detail map and chargeInfo's desc,
        // then callBackNotice. The map uses the string "0" or "-1" as statusCode, unlike the
        // integer used by callBackNotice.
        HashMap<String, Object> hashMap = new HashMap<>();
        if (isSuccess) {
            hashMap.put("statusCode", "0");
            hashMap.put("orderId", chargeInfo.getOrderId());
            hashMap.put("thirdOrderId", chargeInfo.getThirdOrderId());
            hashMap.put("currency", chargeInfo.getCurrency());
            hashMap.put("money", chargeInfo.getMoney());
        } else {
            hashMap.put("statusCode", "-1");
            hashMap.put("resultCode", chargeInfo.getResultCode());
            hashMap.put("desc", chargeInfo.getDesc());
        }
        // The state code is stored on chargeInfo only after the map has been built.
        chargeInfo.setResultCode(String.valueOf(stateCode));
        callBack.notifyPayResult(isSuccess, paymethodId, chargeInfo.getDesc(), hashMap);
        // On failure, chargeInfo's desc becomes the notice text, and an empty desc falls back to
        // the failure string resource; on success the text always comes from the success string.
        callBackNotice(mActivity, isSuccess, chargeInfo.getDesc());
    }

    /**
     * Receives the results of the resolutions started with STATECODE and PAYCODE, so the host
     * activity must pass its own onActivityResult arguments here. The resultCode argument is not
     * read.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ChargeInfo chargeInfo = new ChargeInfo();
        Log.i(TAG, "onActivityResult .getErrMsg() = " + requestCode);
        if (requestCode == STATECODE) {
            //购买异常处理，data代表处理购买结果的Intent。
            if (data != null) {
                // Call the parseRespCodeFromIntent parsing method to obtain the returnCode.
                int returnCode = IapClientHelper.parseRespCodeFromIntent(data);
                // Call the parseCarrierIdFromIntent parsing method to obtain the carrierID.
                int carrierID = IapClientHelper.parseCarrierIdFromIntent(data);
                // The sign-in result is always reported as a failed payment with STATECODE as the
                // state code, whatever code is parsed from the intent; null data reports nothing.
                consumePurchase(chargeInfo, false, requestCode);
            }
        }
        if (requestCode == PAYCODE) {
            // Without data no purchase result can be parsed, and nothing is reported to the
            // callback.
            if (data == null) {
                Log.e("onActivityResult", "data is null");
                return;
            }
            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(mActivity).parsePurchaseResultInfoFromIntent(data);
            Log.i(TAG, "purchaseResultInfo = " + purchaseResultInfo.getErrMsg());
            // Return code 0 is a completed purchase. Every other code either leads to the
            // owned-purchase lookup or is reported as a failure.
            switch (purchaseResultInfo.getReturnCode()) {
                case 0:
                    String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                    String inAppPurchaseDataSignature = purchaseResultInfo.getInAppDataSignature();
                    InAppPurchaseData inAppPurchaseDataBean = null;
                    try {
                        inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
                    currentPrice = inAppPurchaseDataBean.getPrice();
                    currency = inAppPurchaseDataBean.getCurrency();
                    chargeInfo.setCurrency(currency);
                    chargeInfo.setMoney(Integer.parseInt(String.valueOf(currentPrice)));
                    chargeInfo.setDesc(purchaseToken);
                    chargeInfo.setOrderId(inAppPurchaseDataBean.getDeveloperPayload());
                    chargeInfo.setThirdOrderId(inAppPurchaseDataBean.getPayOrderId());
                    chargeInfo.setPaymentId(paymethodId);
                    // Success is reported with state code 0 and the purchase token as the
                    // description.
                    consumePurchase(chargeInfo, true, 0);
                    break;
                case -1:
                case 60051:
                    // Order state unknown or product already owned: look up the owned purchases
                    chargeInfo.setDesc(purchaseResultInfo.getErrMsg());
                    // The lookup sends one success report per owned purchase, or one failure on an
                    // API error, and the return code travels on as the state code.
                    obtainOwnedPurchases(chargeInfo, purchaseResultInfo.getReturnCode());
                    // Every non-zero return code is tracked as the same analytics event, carrying
                    // the user, pay method, code and message.
                    AnalyticsAgent.trackCallback(mActivity, new CallbackEvent("15_004_Callback", userId, paymethodId, purchaseResultInfo.getReturnCode(), purchaseResultInfo.getErrMsg()));
                    break;
                case 60000:
                    chargeInfo.setDesc(purchaseResultInfo.getErrMsg());
                    // Each listed code is reported as a failure with the code itself as the state
                    // code, which matches the default branch.
                    consumePurchase(chargeInfo, false, 60000);
                    AnalyticsAgent.trackCallback(mActivity, new CallbackEvent("15_004_Callback", userId, paymethodId, purchaseResultInfo.getReturnCode(), purchaseResultInfo.getErrMsg()));
                    break;
                case 60001:
                    chargeInfo.setDesc(purchaseResultInfo.getErrMsg());
                    consumePurchase(chargeInfo, false, 60001);
                    AnalyticsAgent.trackCallback(mActivity, new CallbackEvent("15_004_Callback", userId, paymethodId, purchaseResultInfo.getReturnCode(), purchaseResultInfo.getErrMsg()));
                    break;
                case 60002:
                    chargeInfo.setDesc(purchaseResultInfo.getErrMsg());
                    consumePurchase(chargeInfo, false, 60002);
                    AnalyticsAgent.trackCallback(mActivity, new CallbackEvent("15_004_Callback", userId, paymethodId, purchaseResultInfo.getReturnCode(), purchaseResultInfo.getErrMsg()));
                    break;
                case 60003:
                    chargeInfo.setDesc(purchaseResultInfo.getErrMsg());
                    consumePurchase(chargeInfo, false, 60003);
                    AnalyticsAgent.trackCallback(mActivity, new CallbackEvent("15_004_Callback", userId, paymethodId, purchaseResultInfo.getReturnCode(), purchaseResultInfo.getErrMsg()));
                    break;
                case 60004:
                    chargeInfo.setDesc(purchaseResultInfo.getErrMsg());
                    consumePurchase(chargeInfo, false, 60004);
                    AnalyticsAgent.trackCallback(mActivity, new CallbackEvent("15_004_Callback", userId, paymethodId, purchaseResultInfo.getReturnCode(), purchaseResultInfo.getErrMsg()));
                    break;
                case 60005:
                    chargeInfo.setDesc(purchaseResultInfo.getErrMsg());
                    consumePurchase(chargeInfo, false, 60005);
                    AnalyticsAgent.trackCallback(mActivity, new CallbackEvent("15_004_Callback", userId, paymethodId, purchaseResultInfo.getReturnCode(), purchaseResultInfo.getErrMsg()));
                    break;
                case 60007:
                    chargeInfo.setDesc(purchaseResultInfo.getErrMsg());
                    consumePurchase(chargeInfo, false, 60007);
                    AnalyticsAgent.trackCallback(mActivity, new CallbackEvent("15_004_Callback", userId, paymethodId, purchaseResultInfo.getReturnCode(), purchaseResultInfo.getErrMsg()));
                    break;
                case 60054:
                    chargeInfo.setDesc(purchaseResultInfo.getErrMsg());
                    consumePurchase(chargeInfo, false, 60054);
                    AnalyticsAgent.trackCallback(mActivity, new CallbackEvent("15_004_Callback", userId, paymethodId, purchaseResultInfo.getReturnCode(), purchaseResultInfo.getErrMsg()));
                    break;
                case 60056:
                    chargeInfo.setDesc(purchaseResultInfo.getErrMsg());
                    consumePurchase(chargeInfo, false, 60056);
                    AnalyticsAgent.trackCallback(mActivity, new CallbackEvent("15_004_Callback", userId, paymethodId, purchaseResultInfo.getReturnCode(), purchaseResultInfo.getErrMsg()));
                    break;
                default:
                    chargeInfo.setDesc(purchaseResultInfo.getErrMsg());
                    consumePurchase(chargeInfo, false, purchaseResultInfo.getReturnCode());
                    AnalyticsAgent.trackCallback(mActivity, new CallbackEvent("15_004_Callback", userId, paymethodId, purchaseResultInfo.getReturnCode(), purchaseResultInfo.getErrMsg()));
                    break;
            }
        }
    }

    /**
     * Looks up a string resource id by name in the app's own package. A missing name yields 0, and
     * getString(0) then throws Resources.NotFoundException, so the cmge_pay strings must exist.
     */
    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name,
                "string", context.getPackageName());
    }

    /**
     * Builds the plugin-facing map from the shared order fields and sends it through
     * callbackFromPlugin. It always includes the fee point, order and product, whatever the
     * outcome.
     */
    private void callBackNotice(Context context, boolean isSuccess, String status) {
        HashMap<String, Object> result = new HashMap<>();

        result.put("currency", currency);

        result.put("feePointId", feePointId);

        // Narrowing cast of the shared long price.
        result.put("money", (int) currentPrice);

        result.put("orderId", currentSdkOrderId);

        result.put("product_Id", productId);

        if (isSuccess) {
            result.put("desc", context.getResources().getString(getStringId(context, "cmge_pay_success_des")));
            result.put("statusCode", STATUS_SUCCESS);
        } else {
            // A null or empty status falls back to the generic failure string resource.
            if (TextUtils.isEmpty(status)) {
                result.put("desc", context.getResources().getString(getStringId(context, "cmge_pay_purchase_failure")));
            } else {
                result.put("desc", status);
            }
            result.put("statusCode", STATUS_FAILURE);
        }
        callBack.callbackFromPlugin(result);
    }


}
