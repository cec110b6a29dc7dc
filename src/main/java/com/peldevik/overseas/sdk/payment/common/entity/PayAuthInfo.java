/*
 * Holds a token and a nonce, read from a JSON object by parseJson or set directly. buildJson and
 * getShortName both return null.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import org.json.JSONObject;

import com.peldevik.overseas.sdk.common.model.JsonConfigItem;

public class PayAuthInfo implements JsonConfigItem {
    private static final String KEY_TOKEN = "b";
    private static final String KEY_NONCE = "c";

    /**
     * Both fields start as the empty string, so the getters never return null unless a setter
     * stores it.
     */
    private String token = "";
    private String nonce = "";


    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }


    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return null;
    }

    @Override
    public void parseJson(JSONObject data) {
        // With null input both fields keep their current values rather than being reset.
        if (data == null) {
            return;
        }
        try {
            // A missing or JSON-null key gives the empty string, the same as the starting value.
            token = data.isNull(KEY_TOKEN) ? "" : data.optString(KEY_TOKEN);
            nonce = data.isNull(KEY_NONCE) ? "" : data.optString(KEY_NONCE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
