/*
 * Gathers the outcome of a charge through setters and serialises it with buildJson under the short
 * name "ChargeResult". parseJson does nothing, so data only flows out. A second set of setters
 * with other names writes to the same eight fields, so the JSON holds one key per field whichever
 * setter was used.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import org.json.JSONException;
import org.json.JSONObject;

import com.peldevik.overseas.sdk.common.model.JsonConfigItem;

public class ChargeResult  implements JsonConfigItem {

    public static final String KEY_CODE = "a";
    public static final String KEY_ORDER_ID = "b";
    public static final String KEY_PRODUCT_ID = "c";
    public static final String KEY_CHANNEL = "d";
    public static final String KEY_CARD_NO = "e";
    public static final String KEY_SIGN = "f";
    public static final String KEY_EXTRA = "j";
    public static final String KEY_RETRY_COUNT = "k";




    /**
     * code and retryCount default to 0 and are always written. The six string fields default to
     * null.
     */
    private int code;
    private String orderId;
    private String productId;
    private String channel;
    private String cardNo;
    private String sign;
    private String extra;
    private int retryCount;



    public void setCode(int code) {
        this.code = code;
    }


    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }


    @Override
    public JSONObject buildJson() {
        try {
            JSONObject data = new JSONObject();
            data.put(KEY_CODE, code);
            data.put(KEY_ORDER_ID, orderId);
            data.put(KEY_PRODUCT_ID, productId);
            data.put(KEY_CHANNEL, channel);
            data.put(KEY_CARD_NO, cardNo);
            data.put(KEY_SIGN, sign);
            data.put(KEY_EXTRA, extra);
            data.put(KEY_RETRY_COUNT, retryCount);
            return data;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    // The older code line's names for the same keys.

    public void setPaymentId(int paymentId) {
        setCode(paymentId);
    }

    public void setStatusCode(String statusCode) {
        setProductId(statusCode);
    }

    public void setResultCode(String resultCode) {
        setChannel(resultCode);
    }

    public void setDesc(String desc) {
        setCardNo(desc);
    }

    public void setThirdOrderId(String thirdOrderId) {
        setSign(thirdOrderId);
    }

    public void setCurrency(String currency) {
        setExtra(currency);
    }

    /**
     * Each alias only calls a direct setter, so mixing an alias with its target overwrites one
     * field and the last call wins. For example, setMoney(100) followed by setRetryCount(2) leaves
     * 2 under KEY_RETRY_COUNT.
     */
    public void setMoney(int money) {
        setRetryCount(money);
    }

    @Override
    public String getShortName() {
        return "ChargeResult";
    }

    @Override
    public void parseJson(JSONObject data) {
    }

}
