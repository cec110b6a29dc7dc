/*
 * Reads a bind response whose data sits nested under the key "ThirdLoginBindResp". It takes the
 * third-party open id from "b", and from "a" a JSON array string of accounts that JsonUtil turns
 * into UserAccountInfoEntity objects. It only parses, so buildJson returns null.
 */
package com.peldevik.overseas.sdk.login.results;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;
import com.peldevik.overseas.sdk.common.utils.JsonUtil;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.login.entity.UserAccountInfoEntity;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 绑定返回实体 <br>
 */
public class ThirdLoginBindRespResult implements JsonParseInterface {

	private String thirdOpenId = null;

	private List<UserAccountInfoEntity> userAccountInfo = null;

	@Override
	public void parseJson(JSONObject jsonObject) {
		if (jsonObject == null)
			return;

		JSONObject bindInfo = (JSONObject) jsonObject.opt(getShortName());
		if (bindInfo == null)
			return;

		try {
			thirdOpenId = bindInfo.optString("b", "");
			// A missing "a" gives null here, and then no account list is built.
			String tempStr = bindInfo.optString("a", null);
			// 绑定信息含账号密码，不记录其内容
			Logger.print_red("bindInfo received");
			UserAccountInfoEntity[] userAccountInfo2 = (UserAccountInfoEntity[]) JsonUtil
					.parseJSonArrayNotShortName(
							UserAccountInfoEntity.class,
							tempStr);
			// The list is replaced only when at least one account was parsed, so an empty or
			// failed array keeps the earlier list, which is null on a fresh object. The list from
			// Arrays.asList has a fixed size.
			if (userAccountInfo2 != null && userAccountInfo2.length > 0) {
				this.userAccountInfo = null;
				this.userAccountInfo = Arrays.asList(userAccountInfo2);
			}
		} catch (Exception e) {
		}
	}

	public String getThirdOpenId() {
		return thirdOpenId;
	}

	public List<UserAccountInfoEntity> getUserAccountInfo() {
		return userAccountInfo;
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public String getShortName() {
		return "ThirdLoginBindResp";
	}
}
