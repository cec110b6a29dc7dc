/*
 * Collects the game's role, server, goods, payment and callback values through setters and writes
 * them as a JSON object under single-letter keys. Several setter names write the same field, and
 * the int versions store the number as a decimal string. buildJson reads the fields when it is
 * called, so a later setter call does not change an object that was already built. parseJson reads
 * nothing back.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.model.JsonConfigItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's order and role data sent with pay requests and role records (section "Pay"). An unset
 * string is left out.
 */
public class OrderInfo implements JsonConfigItem {

	private String role;
	private String roleId;
	private String server;
	private String serverId;
	private String goodsName;
	private String goodsDes;
	private String paymentId;
	private String callBackInfo;

	public void setRole(String role) {
		this.role = role;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setGoodsDes(String goodsDes) {
		this.goodsDes = goodsDes;
	}

	public void setPaymentId(String paymentId) {
		this.paymentId = paymentId;
	}

	public void setCallBackInfo(String callBackInfo) {
		this.callBackInfo = callBackInfo;
	}

	// The same fields under the other names the pay code calls.

	public void setGoodsDesc(String goodsDes) {
		setGoodsDes(goodsDes);
	}

	public void setCallbackInfo(String callBackInfo) {
		setCallBackInfo(callBackInfo);
	}

	/**
	 * An int id is stored as its decimal text, so setPaymentId(12) and setPaymentId("12") give the
	 * same "g" value.
	 */
	public void setPaymentId(int paymentId) {
		setPaymentId(String.valueOf(paymentId));
	}

	/**
	 * setPayType, setCode and setTradeType all write the payment id, so the last call wins.
	 */
	public void setPayType(int paymentId) {
		setPaymentId(paymentId);
	}

	public void setCode(int paymentId) {
		setPaymentId(paymentId);
	}

	public void setTradeType(int paymentId) {
		setPaymentId(paymentId);
	}

	@Override
	public JSONObject buildJson() {
		try {
			JSONObject json = new JSONObject();
			json.put("a", role);
			json.put("b", roleId);
			json.put("c", server);
			json.put("d", serverId);
			json.put("e", goodsName);
			json.put("f", goodsDes);
			json.put("g", paymentId);
			json.put("h", callBackInfo);
			return json;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String getShortName() {
		return "Pay";
	}

	@Override
	public void parseJson(JSONObject json) {
	}
}
