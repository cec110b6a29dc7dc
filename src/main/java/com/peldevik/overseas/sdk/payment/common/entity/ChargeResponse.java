/*
 * Reads five string fields from a JSON object in parseJson and exposes them through getters under
 * the short name "ChargeResp". buildJson returns null, so data only flows in.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import org.json.JSONException;
import org.json.JSONObject;

import com.peldevik.overseas.sdk.common.model.JsonConfigItem;

public class ChargeResponse implements JsonConfigItem {
    public static final String KEY_ORDER_ID = "a";
    public static final String KEY_PAY_URL = "j";
    public static final String KEY_RETURN_URL = "k";
    public static final String KEY_STATUS = "l";
    public static final String KEY_MESSAGE = "u";
    private String orderId;
    private String payUrl;
    private String returnUrl;
    private String status;
    /**
     * Starts as the empty string, so getMessage is non-null even before parsing, unlike the other
     * four fields, which start null.
     */
    private String message = "";


    public String getStatus() {
        return status;
    }

    public String getOrderId() {
        return orderId;
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String getShortName() {
        return "ChargeResp";
    }

    @Override
    public void parseJson(JSONObject data) {
        if (data == null) {
            return;
        }
        try {
            // A missing or null order id, status or message becomes the empty string, while the
            // two URLs become null. Only the URLs need a null check after parsing.
            orderId = data.isNull(KEY_ORDER_ID) ? "" : data.getString(KEY_ORDER_ID);
            payUrl = data.isNull(KEY_PAY_URL) ? null : data.getString(KEY_PAY_URL);
            returnUrl = data.isNull(KEY_RETURN_URL) ? null : data.getString(KEY_RETURN_URL);
            status = data.isNull(KEY_STATUS) ? "" : data.getString(KEY_STATUS);
            message = data.isNull(KEY_MESSAGE) ? "" : data.getString(KEY_MESSAGE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
