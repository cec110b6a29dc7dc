// Stand-in for the vivo union SDK (com.vivo.unionpay.sdk.open): sign-in by setting, unpaid unless a test marks the order paid, see VivoStandIn.
package com.vivo.unionpay.sdk.open;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bbk.account.base.utils.AccountBaseLib;

public final class VivoUnionSDK {
    private static final int LOGIN_SUCCESS = 100;
    private static final int LOGIN_CANCEL = 102;
    private static final int PAY_SUCCESS = 0;
    private static final int PAY_CANCEL = 1;
    private static final int PAY_INVALID_PARAM = 4;

    private VivoUnionSDK() {
    }

    public static void initSdk(Context context, String id) {
        AccountBaseLib.init(context.getApplicationContext());
        Log.i("VivoUnionSDK", "initialised for app " + id);
    }

    public static void login(Activity activity, VivoAccountCallback callback) {
        String openId = System.getProperty(VivoStandIn.USER_ID_SETTING);
        String token = System.getProperty(VivoStandIn.TOKEN_SETTING);
        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(token)) {
            callback.onVivoAccountLogin(LOGIN_CANCEL, null, null);
        } else {
            callback.onVivoAccountLogin(LOGIN_SUCCESS, token, openId);
        }
    }

    /** A payment needs an order (transNo), a product and an app id; the user pays only a marked order. */
    public static void pay(Activity activity, VivoPayInfo info, VivoPayCallback callback) {
        if (TextUtils.isEmpty(info.transNo) || TextUtils.isEmpty(info.productId) || TextUtils.isEmpty(info.appId)) {
            callback.onVivoPayResult(PAY_INVALID_PARAM);
        } else if (VivoStandIn.takePaid(info.transNo)) {
            callback.onVivoPayResult(PAY_SUCCESS);
        } else {
            callback.onVivoPayResult(PAY_CANCEL);
        }
    }
}
