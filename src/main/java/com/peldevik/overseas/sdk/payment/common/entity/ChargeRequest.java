/*
 * Collects the fields of an outgoing charge request through setters and turns them into a JSON
 * object with buildJson, under the short name "Charge". Nothing is read back, since parseJson does
 * nothing.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import org.json.JSONException;
import org.json.JSONObject;

import com.peldevik.overseas.sdk.common.model.JsonConfigItem;

public class ChargeRequest implements JsonConfigItem {
    private static final String KEY_CHANNEL = "a";
    private static final String KEY_CARD_NO = "b";
    private static final String KEY_CURRENCY = "c";
    private static final String KEY_EXTRA = "d";
    private String channel;
    private String cardNo;
    private String currency;
    private String extra = "";


    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * org.json removes a key when put is given null, so channel, card number and currency appear
     * only once they are set. extra starts as the empty string, so it is always written unless a
     * caller sets it to null.
     */
    @Override
    public JSONObject buildJson() {
        try {
            JSONObject data = new JSONObject();
            data.put(KEY_CHANNEL, channel);
            data.put(KEY_CARD_NO, cardNo);
            data.put(KEY_CURRENCY, currency);
            data.put(KEY_EXTRA, extra);
            return data;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /** The fee point id goes under "c", the same key as the currency. */
    public void setFeePointId(String feePointId) {
        setCurrency(feePointId);
    }

    @Override
    public String getShortName() {
        return "Charge";
    }

    @Override
    public void parseJson(JSONObject data) {
    }

}
