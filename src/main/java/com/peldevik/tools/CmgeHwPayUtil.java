/*
 * Passes payment calls to the HMSCoreIAP singleton. init hands that helper this.callBack, so
 * setCallBack must run before init for the helper to receive a callback. In pay, only the product
 * id, name and description are forwarded.
 */
package com.peldevik.tools;

import android.app.Activity;
import android.content.Intent;

import com.peldevik.reflex.tools.ICmgeThirdPay;

import java.util.HashMap;

public class CmgeHwPayUtil implements ICmgeThirdPay {
    private ICmgeThirdPayCallBack callBack;
    private String userId;
    private int paymethodId;

    @Override
    public void init(Activity activity, String userId, int paymethodId) {
        this.userId = userId;
        this.paymethodId = paymethodId;
        this.callBack = callBack;
        HMSCoreIAP.getInstance().init(activity, userId, paymethodId, this.callBack);
    }

    @Override
    public void channelConsume(HashMap<String, Object> consumeMap) {

    }

    @Override
    public void pay(Activity activity, String productId, String productName, String productDesc, HashMap<String, Object> map) {
        HMSCoreIAP.getInstance().envCheck(activity, productId, productName, productDesc);
    }

    @Override
    public void setCallBack(ICmgeThirdPayCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every activity result with no request-code check, leaving the filtering to
        // HMSCoreIAP.
        HMSCoreIAP.getInstance().onActivityResult(requestCode,resultCode,data);
    }
}
