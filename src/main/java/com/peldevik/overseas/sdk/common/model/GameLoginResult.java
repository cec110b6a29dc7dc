package com.peldevik.overseas.sdk.common.model;

import org.json.JSONObject;

/**
 * Reply to GAME_LOGIN (the init): status, then the config sections, each kept where its class
 * keeps it (AppSignature, ConfigFlags, the "csdkbaseinfo" and "csdksession" preferences).
 */
public class GameLoginResult extends CommonResponse {

	public GameLoginResp gameLoginResp = new GameLoginResp();
	public DeviceInfo session = new DeviceInfo();
	public UserLoginCommonConfig commonConfig = new UserLoginCommonConfig();

	@Override
	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		super.parseJson(json);
		if (code != 0) {
			return;
		}
		gameLoginResp.parseJson(json);
		session.parseJson(json);
		commonConfig.parseJson(json);
	}
}
