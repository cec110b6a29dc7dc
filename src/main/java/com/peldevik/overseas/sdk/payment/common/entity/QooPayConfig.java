/*
 * Reads a QooApp product id and a developer payload from a JSON object under keys "a" and "b". The
 * values go into static fields, so whichever instance parses last sets the values that the static
 * getters return everywhere in the process.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONObject;

public class QooPayConfig implements JsonParseInterface
{
    public static final String _developerPayload = "b";
    public static final String _qooAppProductId = "a";
    public static String developerPayload = "";
    public static String qooAppProductId = "";

    public static String getQooDevPayload()
    {
        return developerPayload;
    }

    public static String getQooProductId()
    {
        return qooAppProductId;
    }

    @Override
    public JSONObject buildJson()
    {
        return null;
    }

    @Override
    public String getShortName()
    {
        return "QooAppPayConfig";
    }

    @Override
    public void parseJson(JSONObject json)
    {
        if (json == null)
        {
            return;
        }
        
        // optString gives an empty string for a missing key, so a later parse without that key
        // clears a value stored by an earlier one.
        qooAppProductId = json.optString(_qooAppProductId);
        developerPayload = json.optString(_developerPayload);
    }
}
