/*
 * Sends run-time platform info and SDK state, both read fresh on each buildJson call.
 */
package com.peldevik.overseas.sdk.common.model;

import com.peldevik.overseas.sdk.common.config.ServerConfig;
import com.peldevik.overseas.sdk.common.util.PlatformInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运行时设备信息
 * 
 */
public class DeviceRunInfo implements JsonConfigItem {
	public static final String SHORT_NAME = "DevRun";

	private String platformInfoKey = "a";
	private String sdkEnvKey = "b";

	@Override
	public JSONObject buildJson() {
		try {
			JSONObject obj = new JSONObject();
			// Side effect: the platform info is also stored in ServerConfig.extraParam, which
			// ApiRequest appends as the z parameter of every URL built afterwards.
			ServerConfig.extraParam = PlatformInfo.getInfo();
			obj.put(platformInfoKey, ServerConfig.extraParam);
			obj.put(sdkEnvKey, AccountUtil.sdkState);
			return obj;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String getShortName() {
		return SHORT_NAME;
	}

	@Override
	public void parseJson(JSONObject obj) {
		// do nothing;
	}

}
