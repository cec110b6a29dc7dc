/*
 * Request body for a charge: setters fill account, password, fee point, service id and game area,
 * and buildJson writes them under keys a to e. parseJson does nothing, so this type only goes
 * outward.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class Charge implements JsonParseInterface {

	private static final String _account = "a";
	private static final String _password = "b";
	private static final String _feePointId = "c";
	private static final String _mycardServiceId = "d";
	private static final String _gameArea = "e";
	
	
	private String account;
	private String password;
	private String feePointId;
	private String myCardServiceId = "";
	private int gameArea;

	@Override
	public JSONObject buildJson() {
		// JSONObject.put drops a key whose value is null, so an unset account, password or fee
		// point is left out, while myCardServiceId defaults to empty and gameArea to 0 and so are
		// written unless set to null.
		JSONObject json;
		try {
			json = new JSONObject();
			json.put(_account, this.account);
			json.put(_password, this.password);
			json.put(_feePointId, this.feePointId);
			json.put(_mycardServiceId, this.myCardServiceId);
			json.put(_gameArea, this.gameArea);
			return json;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setFeePointId(String feePointId) {
		this.feePointId = feePointId;
	}

	public void setGameArea(int gameArea) {
		this.gameArea = gameArea;
	}

	public void setMyCardServiceId(String myCardServiceId) {
		this.myCardServiceId = myCardServiceId;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public void parseJson(JSONObject resp) {
	}

	@Override
	public String getShortName() {
		return "Charge";
	}
}
