/*
 * The contract for a pay plugin: it is initialised with the user and a payment method, gets its
 * callback through setCallBack, takes pay and consume requests, and reports back through
 * ICmgeThirdPayCallBack. Activity results are forwarded to it.
 */
package com.peldevik.reflex.tools;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

/**
 * A third-party pay plugin, created by class name (PayType).
 */
public interface ICmgeThirdPay {

    void init(Activity activity, String userId, int paymethodId);

    void channelConsume(HashMap<String, Object> consumeMap);

    void pay(Activity activity, String productId, String productName, String productDesc, HashMap<String, Object> map);

    void setCallBack(ICmgeThirdPayCallBack callBack);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface ICmgeThirdPayCallBack {
        /**
         * Reports the outcome of a payment with its paymentId and a description;
         * callbackFromPlugin carries any other plugin data as a map.
         */
        void notifyPayResult(boolean success, int paymentId, String resultDesc, HashMap<String, Object> map);

        void callbackFromPlugin(HashMap<String, Object> map);
    }
}
