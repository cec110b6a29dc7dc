/*
 * Request body naming the server, role and fee point, written by buildJson under keys a, b and c;
 * it is Serializable, parseJson ignores its input and toString lists the three fields.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeStyle implements Serializable,JsonParseInterface{
	public static final String _serverId = "a";
	public static final String _roleId = "b";
	public static final String _feePointId = "c";
	
	private String serverId;// 服务器ID
	private String roleId;// 角色ID
	private String feePointId;//计费点ID
	
	@Override
	public JSONObject buildJson() {
		// A field left unset stays null and JSONObject.put drops it, so the result may have fewer
		// than three keys.
		JSONObject json;
		try {
			json = new JSONObject();
			json.put(_serverId, this.serverId);
			json.put(_roleId, this.roleId);
			json.put(_feePointId, this.feePointId);
			return json;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 设置计费点ID
	 */
	public void setFeePointId(String feePointId) {
		this.feePointId = feePointId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	@Override
	public void parseJson(JSONObject resp) {
	}

	@Override
	public String getShortName() {
		return "ChargeStyle";
	}
	
	@Override
	public String toString() {
		return "ChargeStyle [serverId=" + serverId + ", roleId=" + roleId + ", feePointId=" + feePointId + "]";
	}
	
	
}
