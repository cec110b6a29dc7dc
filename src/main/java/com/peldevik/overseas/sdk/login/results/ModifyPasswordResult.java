/*
 * Reads the base status, then passes the whole reply to a throwaway Session so any session part is
 * kept. A null reply reads nothing at all.
 */
package com.peldevik.overseas.sdk.login.results;

import com.peldevik.overseas.sdk.common.entity.Result;
import com.peldevik.overseas.sdk.common.entity.Session;

import org.json.JSONObject;

/**
 * Reply to MODIFY_PASSWORD: status, and the "Session" when the reply carries one (kept by Session).
 */
public class ModifyPasswordResult extends Result {

	@Override
	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		super.parseJson(json);
		new Session().parseJson(json);
	}
}
