/*
 * Parses the "UserLoginCommon" object of a reply into public fields and pushes parts of it into
 * AccountUtil storage. parseJson first empties the four service email keys, then keeps ints c, h
 * and m, and keeps the b, e and f strings only when they begin with "http". It refills the email
 * keys from the nested JSON in "o" when that parses. Every AccountUtil write here uses
 * LoginApi.appContext, which must be set beforehand because the clearing writes run outside the
 * try.
 */
package com.peldevik.overseas.sdk.common.model;

import com.peldevik.overseas.sdk.common.util.StringUtils;
import com.peldevik.overseas.sdk.login.request.LoginInfoResponse;
import com.peldevik.overseas.sdk.login.request2.LoginApi;

import org.json.JSONObject;

public class UserLoginCommonConfig implements JsonConfigItem {

	private final String keyA = "a";
	private final String keyB = "b";
	private final String keyC = "c";
	private final String keyD = "d";
	private final String keyE = "e";
	private final String keyF = "f";
	private final String keyG = "g";
	private final String keyH = "h";
	private final String keyI = "i";
	private final String keyM = "m";
	private final String keyO = "o";

	public String urlB = "";
	public int intC = 0;
	private String urlE = "";
	private String urlF = "";
	public int intH = 0;
	public int intM = 0;
	public String adJson = "";

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public String getShortName() {
		return "UserLoginCommon";
	}

	@Override
	public void parseJson(JSONObject jsonObject) {

		// 清除上一次log中的登录的Email信息
		AccountUtil.setServiceEmailAddress(LoginApi.appContext, "");
		AccountUtil.setServiceEmailSubject(LoginApi.appContext, "");
		AccountUtil.setServiceEmailContent(LoginApi.appContext, "");
		AccountUtil.setServiceEmailTips(LoginApi.appContext, "");

		// The clearing above happens before this check, so a null argument leaves the email keys
		// empty and also skips the service URL write at the end.
		if (jsonObject == null) {
			return;
		}

		try {

			JSONObject jUserLoginCommon = (JSONObject) jsonObject.opt(getShortName());
			if (jUserLoginCommon != null) {

				intC = jUserLoginCommon.optInt(keyC, 0);
				jUserLoginCommon.optString(keyD, "");
				urlB = jUserLoginCommon.optString(keyB, "").trim();
				urlE = jUserLoginCommon.optString(keyE, "").trim();
				urlF = jUserLoginCommon.optString(keyF, "").trim();
				if (!urlB.startsWith("http")) {
					urlB = "";
				}
				if (!urlE.startsWith("http")) {
					urlE = "";
				}
				if (!urlF.startsWith("http")) {
					urlF = "";
				}

				intH = jUserLoginCommon.optInt(keyH, 0);
				jUserLoginCommon.optString(keyG, "");
				intM = jUserLoginCommon.optInt(keyM, 0);
				jUserLoginCommon.optString(keyI, "");
				adJson = jUserLoginCommon.optString(keyO, "").trim();

				LoginInfoResponse adInfoResponse;
				if (!StringUtils.isBlank(adJson)) {
					adInfoResponse = new LoginInfoResponse();
					// Malformed adJson throws JSONException here, caught below; the email keys
					// then stay cleared, while urlB, already set, is still saved.
					JSONObject jAdInfo = new JSONObject(adJson);
					adInfoResponse.parseJson(jAdInfo);
					if (adInfoResponse.isParsed()) {
						AccountUtil.setServiceEmailAddress(LoginApi.appContext, adInfoResponse.adId.trim());
						AccountUtil.setServiceEmailSubject(LoginApi.appContext, adInfoResponse.adName.trim());
						AccountUtil.setServiceEmailContent(LoginApi.appContext, adInfoResponse.adUrl.trim());
						AccountUtil.setServiceEmailTips(LoginApi.appContext, adInfoResponse.adType.trim());
					}
				}
			}
		} catch (Exception e) {

		}
		// Runs after the catch, so it saves even when parsing failed; if the object had no
		// UserLoginCommon entry, urlB keeps this instance's previous value, "" on first use.
		AccountUtil.setServiceUrl(LoginApi.appContext, urlB);
	}
}
