/*
 * Starts a vivo union payment from a map of order parameters and turns the SDK's integer result
 * into two reports to the callback: notifyPayResult with a message, and callbackFromPlugin with a
 * result map. init must run first, because the result paths use the stored activity, pay method id
 * and callback. startVivoPay records the order and product and builds the pay info through
 * createPayInfo; the SDK later calls onPayResult, which maps the code and sends both reports.
 */
package com.peldevik.tools;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.peldevik.reflex.tools.ICmgeThirdPay;
import com.vivo.unionpay.sdk.open.VivoPayCallback;
import com.vivo.unionpay.sdk.open.VivoPayInfo;
import com.vivo.unionpay.sdk.open.VivoRoleInfo;
import com.vivo.unionpay.sdk.open.VivoUnionSDK;

import java.util.HashMap;

/**
 * One shared instance, so each startVivoPay overwrites the order fields that later reports read.
 */
public class VivoPayUtil {
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAILURE = -1;


    private int paymethodId;
    private String userId;
    private Activity mActivity;
    private long currentPrice;
    private String currentSdkOrderId;
    private String feePointId;
    private String productId;
    private String currency;
    private ICmgeThirdPay.ICmgeThirdPayCallBack callBack;


    private VivoPayUtil() {

    }

    public static VivoPayUtil getInstance() {
        return IAP.instance;
    }

    /**
     * The holder class creates the instance once, on the first getInstance call.
     */
    private static class IAP {
        static VivoPayUtil instance = new VivoPayUtil();
    }

    public void init(Activity activity, String user_id, int paymodeId, ICmgeThirdPay.ICmgeThirdPayCallBack cb) {
        mActivity = activity;
        userId = user_id;
        paymethodId = paymodeId;
        callBack = cb;
    }


    /**
     * Puts the server and role fields into a VivoRoleInfo and the rest into a VivoPayInfo with the
     * sign type fixed to RSA; transNo receives the caller's order id.
     */
    public VivoPayInfo createPayInfo(String productName,
                                     String productId,
                                     String transNo,
                                     String extInfo,
                                     String serviceAreaName,
                                     String serviceAreaId,
                                     String roleName,
                                     String roleId,
                                     String extra,
                                     String notifyUrl,
                                     String sign,
                                     String appId) {
        VivoRoleInfo roleInfo = new VivoRoleInfo();
        roleInfo.setServiceAreaName(serviceAreaName);
        roleInfo.setServiceAreaId(serviceAreaId);
        roleInfo.setRoleName(roleName);
        roleInfo.setRoleId(roleId);
        return new VivoPayInfo.Builder()
                .setExtInfo(extInfo)
                .setAppId(appId)
                .setNotifyUrl(notifyUrl)
                .setProductName(productName)
                .setProductId(productId)
                .setSign(sign)
                .setSignType("RSA")
                .setTransNo(transNo)
                .setVivoRoleInfo(roleInfo)
                .build();
    }


    /**
     * Each cargo_params value is cast to String, so a non-string value throws ClassCastException
     * and a missing key leaves null in the pay info.
     */
    public void startVivoPay(Activity activity, String orderid, String product_id, HashMap<String, Object> cargo_params) {

        Log.i("VivoPay", "startVivoPay ");
        currentSdkOrderId = orderid;
        productId = product_id;
        String productName = (String) cargo_params.get("productname");
        String server = (String) cargo_params.get("server");
        String serverid = (String) cargo_params.get("serverid");
        String role = (String) cargo_params.get("role");
        String roleid = (String) cargo_params.get("roleid");

        String extinfo = (String) cargo_params.get("extinfo");
        String noticeurl = (String) cargo_params.get("noticeurl");
        String sign = (String) cargo_params.get("sign");
        String appid = (String) cargo_params.get("appid");
        VivoPayInfo vivoPayInfo = createPayInfo(
                productName,
                product_id,
                orderid,
                extinfo,
                server,
                serverid,
                role,
                roleid,
                "",
                noticeurl,
                sign,
                appid);

        // The SDK delivers the result asynchronously through this callback, which hands the code
        // to onPayResult.
        VivoPayCallback payCallback = new VivoPayCallback() {
            @Override
            public void onVivoPayResult(int resultCode) {
                onPayResult(resultCode);
            }

        };

        Log.i("VivoPay", "payInfo = " + vivoPayInfo.toMapParams());
        // If starting the SDK payment throws, only a failure notice with a fixed message is sent,
        // without notifyPayResult, and it uses the activity from init rather than the argument.
        try {
            VivoUnionSDK.pay(activity, vivoPayInfo, payCallback);
        } catch (Exception e) {
            e.printStackTrace();
            callBackNotice(mActivity, false, "unsupport vivo pay");
        }
    }


    /**
     * currency, feePointId and currentPrice are never assigned in this class, so the map always
     * sends currency and feePointId as null and money as 0.
     */
    private void callBackNotice(Context context, boolean isSuccess, String status) {
        HashMap<String, Object> result = new HashMap<>();

        result.put("currency", currency);

        result.put("feePointId", feePointId);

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

    /**
     * Returns 0 for a missing name, and getString then throws Resources.NotFoundException.
     */
    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name,
                "string", context.getPackageName());
    }

    // Maps the vivo pay result code (0 = success) to a status message
    private void onPayResult(int resultCode) {
        String result = "";
        boolean isSuccess = true;
        // Codes 1 to 5 get a named message. Any other non-zero code is a failure with an empty
        // message, so code 7, for example, sends an empty message to notifyPayResult while the
        // notice falls back to the cmge_pay_purchase_failure string.
        switch (resultCode) {
            case 0:
                break;

            case 1:
                result = "VIVO_PAY_CANCEL";
                isSuccess = false;
                break;

            case 2:
                result = "VIVO_PAY_FAILED";
                isSuccess = false;
                break;

            case 3:
                result = "VIVO_PAY_ERROR";
                isSuccess = false;
                break;

            case 4:
                result = "VIVO_PAY_INVALID_PARAM";
                isSuccess = false;
                break;

            case 5:
                result = "VIVO_PAY_OVER_TIME";
                isSuccess = false;
                break;

            default:
                isSuccess = false;
        }
        // notifyPayResult goes out before the plugin notice. On success both carry an empty
        // message, and callBackNotice takes its text from the success string.
        vivoDochargeResult(isSuccess, result);
        callBackNotice(mActivity, isSuccess, result);
    }

    private void vivoDochargeResult(boolean isSuccess, String message) {
        // Sends null as the detail map, so the callback receives only the flag, pay method id and
        // message.
        callBack.notifyPayResult(isSuccess, paymethodId, message, null);
    }
}
