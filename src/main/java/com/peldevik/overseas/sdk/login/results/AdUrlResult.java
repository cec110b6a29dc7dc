/*
 * Parses as GamInitParameterResponse, then copies AppSignature.sdkTag and sdkSecret into Global's
 * splash image and click URL fields.
 */
package com.peldevik.overseas.sdk.login.results;

import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.login.model.GamInitParameterResponse;

import org.json.JSONObject;

/**
 * The older code line's name for GamInitParameterResponse ("aq": a splash image URL, b its click
 * URL); both are also kept in Global.
 */
public class AdUrlResult extends GamInitParameterResponse {

	@Override
	public void parseJson(JSONObject obj) {
		super.parseJson(obj);
		// The copy runs only for a non-null reply, and only after super.parseJson, so it sees
		// whatever that parse left in AppSignature.
		if (obj != null) {
			Global.AD_SPLASHPIC_URL = AppSignature.sdkTag;
			Global.AD_SPLASHPIC_CLICK_URL = AppSignature.sdkSecret;
		}
	}
}
