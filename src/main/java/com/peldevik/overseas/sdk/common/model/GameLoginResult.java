/*
 * Parses the init reply in one pass. The inherited status check gates everything; then four
 * section readers each take the same full JSON object and store their own part. If the status is
 * not 0, all four section objects keep their newly constructed defaults.
 */
package com.peldevik.overseas.sdk.common.model;

import com.peldevik.overseas.sdk.common.entity.GameLoginRespResult;
import com.peldevik.overseas.sdk.login.request2.LoginApi;
import com.peldevik.overseas.sdk.login.utils.Req;

import org.json.JSONObject;

/**
 * Reply to GAME_LOGIN (the init): status, then the config sections, each kept where its class
 * keeps it (AppSignature, ConfigFlags, the "csdkbaseinfo" and "csdksession" preferences).
 */
public class GameLoginResult extends CommonResponse {

	public GameLoginResp gameLoginResp = new GameLoginResp();
	public DeviceInfo session = new DeviceInfo();
	public UserLoginCommonConfig commonConfig = new UserLoginCommonConfig();
	/** The older code line's reading of the same "GameLoginResp" (Global, DevEnv and its keys). */
	public GameLoginRespResult gameLoginRespResult = new GameLoginRespResult();

	@Override
	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		// Must run first, because it sets code and the check below depends on it.
		super.parseJson(json);
		if (code != 0) {
			return;
		}
		gameLoginResp.parseJson(json);
		session.parseJson(json);
		commonConfig.parseJson(json);
		// Fetches Req's instance with LoginApi's stored context and drops it, just before the
		// older code line's parser runs.
		Req.getInstance(LoginApi.appContext);
		gameLoginRespResult.parseJson(json);
	}
}
