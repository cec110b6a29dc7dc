/*
 * Describes one payment option read from a JSON object whose values sit under one-letter keys.
 * parseJson fills the fields, and the setters let callers override them afterwards. Each string
 * field starts as the empty string and falls back to it, so the getters return non-null unless a
 * setter stores null.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import org.json.JSONException;
import org.json.JSONObject;

import com.peldevik.overseas.sdk.common.model.JsonConfigItem;

public class ChargeConfig implements JsonConfigItem {
	private String payName = "";
	// 支付方式id
	private String payCode = "";
	// 支付url
	private String payUrl = "";
	private String feeTitle = ""; // 充值提示标题
	private String feeText = "";// 充值提示详情
	// b 充值上限
	private int limit = Integer.MIN_VALUE;
	// n 地域限制
	private String region = "";

	public String getRegion() {
		return region;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getPayName() {
		return payName;
	}

	public void setPayName(String payName) {
		this.payName = payName;
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	public String getPayCode() {
		return payCode;
	}

	public void setPayCode(String payCode) {
		this.payCode = payCode;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	public String getFeeTitle() {
		return feeTitle;
	}

	public void setFeeTitle(String feeTitle) {
		this.feeTitle = feeTitle;
	}

	public String getFeeText() {
		return feeText;
	}

	public void setFeeText(String feeText) {
		this.feeText = feeText;
	}

	public int getLimit() {
		return limit;
	}

	@Override
	public String getShortName() {
		return null;
	}

	private final String keyPayCode = "a";
	private final String keyLimit = "b";
	private final String keyPayUrl = "c";
	private final String keyPayName = "d";
	private final String keyFeeTitle = "l";
	private final String keyFeeText = "m";
	private final String keyRegion = "n";

	@Override
	public void parseJson(JSONObject data) {
		// A null object leaves every field at its current value rather than resetting it.
		if (data == null)
			return;

		try {
			payName = data.isNull(keyPayName) ? "" : data.getString(keyPayName);
			payCode = data.isNull(keyPayCode) ? "" : data.getString(keyPayCode);
			// A present but non-numeric value makes optInt return 0. This differs from the absent
			// case, which gives Integer.MIN_VALUE, so callers can tell a bad value from a missing
			// one.
			limit = data.isNull(keyLimit) ? Integer.MIN_VALUE : data.optInt(keyLimit);
			payUrl = data.isNull(keyPayUrl) ? "" : data.getString(keyPayUrl);
			feeTitle = data.isNull(keyFeeTitle) ? "" : data.getString(keyFeeTitle);
			feeText = data.isNull(keyFeeText) ? "" : data.getString(keyFeeText);
			region = data.isNull(keyRegion) ? "" : data.getString(keyRegion);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
