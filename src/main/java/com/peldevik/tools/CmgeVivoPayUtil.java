/*
 * Passes payment calls to the VivoPayUtil singleton. init hands that helper this.callBack, so
 * setCallBack must come first. pay forwards the product id, description and extra map but not the
 * product name, and activity results are not handled here.
 */
package com.peldevik.tools;

import android.app.Activity;
import android.content.Intent;

import com.peldevik.reflex.tools.ICmgeThirdPay;

import java.util.HashMap;

public class CmgeVivoPayUtil implements ICmgeThirdPay {

    private ICmgeThirdPay.ICmgeThirdPayCallBack callBack;
    private String userId;
    private int paymethodId;

    @Override
    public void init(Activity context, String userId, int paymethodId) {
        this.userId = userId;
        this.paymethodId = paymethodId;
        // The callback is copied to the helper only at this point, so a later setCallBack changes
        // only this field.
        VivoPayUtil.getInstance().init(context, this.userId, this.paymethodId, this.callBack);
    }

    @Override
    public void channelConsume(HashMap<String, Object> consumeMap) {

    }

    @Override
    public void pay(Activity activity, String productId, String productName, String productDesc, HashMap<String, Object> p) {
        VivoPayUtil.getInstance().startVivoPay(activity, productId, productDesc, p);
    }

    @Override
    public void setCallBack(ICmgeThirdPayCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
