/*
 * Holds four card values set once in the constructor and writes them as a JSON object under the
 * section name from getShortName; parseJson reads nothing back.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.model.JsonConfigItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A MyCard in-game card (sent as "MyCardIngameCharge").
 */
public class CardInfo implements JsonConfigItem {

	private String cardNo;
	private String cardPwd;
	private String orderId;
	private String authCode;

	public CardInfo(String cardNo, String cardPwd, String orderId, String authCode) {
		this.cardNo = cardNo;
		this.cardPwd = cardPwd;
		this.orderId = orderId;
		this.authCode = authCode;
	}

	@Override
	public JSONObject buildJson() {
		try {
			JSONObject json = new JSONObject();
			// The single letters are the keys in the output: a is the card number, b the password,
			// c the order id and d the auth code.
			json.put("a", cardNo);
			json.put("b", cardPwd);
			json.put("c", orderId);
			json.put("d", authCode);
			return json;
		} catch (JSONException e) {
			// A JSONException is logged and turned into a null return, not rethrown.
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String getShortName() {
		return "MyCardIngameCharge";
	}

	@Override
	public void parseJson(JSONObject json) {
	}
}
