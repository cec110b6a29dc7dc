/*
 * Holds MyCard payment settings read from a JSON object whose keys are single letters. The
 * constructor fixes those key names in final fields and gives every value a default: an empty
 * string, or Integer.MIN_VALUE for the trade type. parseJson then overwrites every value from the
 * JSON object. Callers read the results through plain getters and may override them through
 * setters.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class MycardInfoConfig implements JsonParseInterface{
	/**
	 * The key names are assigned here because they are final. The defaults matter because the
	 * getters may be called before parseJson or after a null JSON object, and they then return ""
	 * or Integer.MIN_VALUE.
	 */
	public MycardInfoConfig(){		
		_feePointId = "a";
		_ingameTradeType = "b";
		_ingamePayUrl = "c";
		_authCode = "d";
		_billingPayUrl = "l";
		_mempointPayUrl = "m";
		_ingameChargeTitle = "n";
		
		authCode = "";
		feePointId = "";
		ingamePayUrl = "";
		billingPayUrl = "";
		mempointPayUrl = "";
		// Integer.MIN_VALUE marks a trade type that was never supplied, and parseJson uses the
		// same value when the key is null.
		ingameTradeType = Integer.MIN_VALUE;
		ingameChargeTitle = "";
		
	}
	private String authCode;
	private String feePointId;
	private String ingamePayUrl;
	private String billingPayUrl;
	private String mempointPayUrl;
	private String ingameChargeTitle;
	private int ingameTradeType;


	
	/**
	 * These are the JSON key names used by parseJson. For example, the fee point id is read from
	 * key "a" and the charge title from key "n".
	 */
	private final String _feePointId;

	private final String _ingameTradeType;
	
	private final String _ingamePayUrl;
	
	private final String _authCode;
	
	private final String _billingPayUrl;
	
	private final String _mempointPayUrl;
	
	private final String _ingameChargeTitle;
	
	
	
	public String getAuthCode(){
		return authCode;
	}
	
	public String getBillingPayUrl() {
		return billingPayUrl;
	}
	public String getFeePointId() {
		return feePointId;
	}
	public String getIngameChargeTitle() {
		return ingameChargeTitle;
	}
	public String getIngamePayUrl() {
		return ingamePayUrl;
	}
	public int getIngameTradeType() {
		return ingameTradeType;
	}
	public String getMempointPayUrl() {
		return mempointPayUrl;
	}

	@Override
	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		
		try {
			// isNull is true both for an absent key and for a JSON null, so either case stores an
			// empty string and getString is never reached.
			authCode = json.isNull(this._authCode)?"":json.getString(this._authCode);
			feePointId= json.isNull(this._feePointId)?"":json.getString(this._feePointId);
			// A present value that optInt cannot read as a number gives optInt's default of 0, not
			// Integer.MIN_VALUE, so callers can tell "absent" from "unreadable".
			ingameTradeType = json.isNull(this._ingameTradeType)?Integer.MIN_VALUE:json.optInt(this._ingameTradeType);
			ingamePayUrl = json.isNull(this._ingamePayUrl)?"":json.getString(this._ingamePayUrl);
			billingPayUrl = json.isNull(this._billingPayUrl)?"":json.getString(this._billingPayUrl);
			mempointPayUrl = json.isNull(this._mempointPayUrl)?"":json.getString(this._mempointPayUrl);
			ingameChargeTitle=json.isNull(this._ingameChargeTitle)?"":json.getString(this._ingameChargeTitle);
			

		} catch (JSONException e) {
			
			// The exception is only printed. Fields assigned before the failing lookup keep their
			// new values, and the rest keep whatever they held before.
			e.printStackTrace();
		}
		
		
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public String getShortName() {
		return null;
	}
	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}
	public void setBillingPayUrl(String billingPayUrl) {
		this.billingPayUrl = billingPayUrl;
	}
	public void setFeePointId(String feePointId) {
		this.feePointId = feePointId;
	}
	public void setIngameChargeTitle(String ingameChargeTitle) {
		this.ingameChargeTitle = ingameChargeTitle;
	}
	public void setIngamePayUrl(String ingamePayUrl) {
		this.ingamePayUrl = ingamePayUrl;
	}
	public void setIngameTradeType(int ingameTradeType) {
		this.ingameTradeType = ingameTradeType;
	}
	public void setMempointPayUrl(String mempointPayUrl) {
		this.mempointPayUrl = mempointPayUrl;
	}

}
