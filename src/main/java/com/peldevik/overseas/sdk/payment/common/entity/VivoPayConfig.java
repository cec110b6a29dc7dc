/*
 * Reads Vivo payment values from a JSON object with single-letter keys into static fields. All
 * instances therefore share the values from the most recent parse. One value has a static getter,
 * and the others have instance getters that still read the shared static state.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONObject;

public class VivoPayConfig implements JsonParseInterface
{
    /**
     * These are the key names. For example, the Vivo product id comes from "a", the notice URL
     * from "b", the sign from "c" and the product id from "d".
     */
    public static final String _noticeUrl = "b";
    public static final String _productId = "d";
    public static final String _sign = "c";
    public static final String _vivoProductId = "a";
    public static String noticeUrl = "";
    public static String productId = "";
    public static String sign = "";
    public static String vivoProductId = "";

    public static String getVivoProductId()
    {
        return vivoProductId;
    }

    /**
     * This instance getter returns the shared static value, so it reflects the last parseJson on
     * any instance.
     */
    public String getNoticeUrl()
    {
        return noticeUrl;
    }

    public String getProductId()
    {
        return productId;
    }

    public String getSign()
    {
        return sign;
    }

    @Override
    public JSONObject buildJson()
    {
        return null;
    }

    @Override
    public String getShortName()
    {
        return "VivoPayConfig";
    }

    @Override
    public void parseJson(JSONObject json)
    {
        if (json == null)
            return;
        
        // Each optString returns an empty string for a missing key, so every parse replaces all
        // four shared values.
        vivoProductId = json.optString(_vivoProductId);
        noticeUrl = json.optString(_noticeUrl);
        sign = json.optString(_sign);
        productId = json.optString(_productId);
    }
}
