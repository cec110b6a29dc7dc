/*
 * Parses a charge reply in two parts: the common fields through CommonResponse, then the result
 * type from the nested section.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.model.CommonResponse;

import org.json.JSONObject;

/**
 * Reply to a MyCard in-game charge: status, and "MyCardIngameChargeResp" {a resultType}
 * (3 = charged).
 */
public class ChargeResult2 extends CommonResponse {

	public Detail detail = new Detail();

	public static class Detail {
		/**
		 * Integer.MIN_VALUE marks a reply with no "MyCardIngameChargeResp" section or no "a"
		 * field, so it can never be mistaken for 3.
		 */
		public int resultType = Integer.MIN_VALUE;
	}

	@Override
	public void parseJson(JSONObject json) {
		// A null reply leaves both detail and the inherited fields unchanged.
		if (json == null) {
			return;
		}
		super.parseJson(json);
		JSONObject resp = json.optJSONObject("MyCardIngameChargeResp");
		if (resp != null) {
			detail.resultType = resp.optInt("a", Integer.MIN_VALUE);
		}
	}
}
