/*
 * Reads a server config object stored under the short name "l" and copies its "a" string into
 * AppSignature.apiVersionName, logging the value; buildJson returns null, so this item only
 * parses.
 */
package com.peldevik.overseas.sdk.login.vkconfig;

import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.common.model.JsonConfigItem;
import com.peldevik.overseas.sdk.common.util.Logger;

import org.json.JSONObject;

public class VkAppIdConfig implements JsonConfigItem{

    private final String shortName = "l";
    private final String appIdKey = "a";
    public String appId = "";

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return shortName;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        JSONObject item = (JSONObject) jsonObject.opt(getShortName());
        if (item != null) {
        	// optString with a null fallback yields null for a missing key. A null or empty value
        	// leaves apiVersionName unchanged, though appId itself is still overwritten.
        	this.appId = item.optString(appIdKey, null);
            if (this.appId != null && !"".equals(this.appId)) {
            	AppSignature.apiVersionName = this.appId;
            	Logger.logError("Get VK APPID - " + AppSignature.apiVersionName + " from server" );
            }
        }   
    }

}
