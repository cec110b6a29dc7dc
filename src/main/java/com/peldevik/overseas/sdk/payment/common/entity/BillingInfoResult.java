/*
 * Holds a fee company name and service id parsed from a server JSON object under the keys b and c;
 * buildJson and getShortName return null, so the type is only filled from JSON or setters.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONObject;

/**
 * 
 *	计费信息
 */
public class BillingInfoResult  implements JsonParseInterface{

	private static final String _feeCompanyName = "b";
	private static final String _serviceId = "c";

	private String feeCompanyName = "";
	private String serviceId = "";
	
	
	@Override
	public JSONObject buildJson() {
		return null;
	}
	
	@Override
	public void parseJson(JSONObject resp) {
		if (resp == null) {
			return;
		}
		
		try {
			// isNull is true for a missing key as well as a JSON null, so either case gives an
			// empty string and the getters return null only if a setter stored it.
			feeCompanyName = resp.isNull(_feeCompanyName) ? "" : resp.optString(_feeCompanyName);
			serviceId = resp.isNull(_serviceId) ? "" : resp.optString(_serviceId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getFeeCompanyName() {
		return feeCompanyName;
	}
	
	public String getServiceId() {
		return serviceId;
	}
	
	
	
	public void setFeeCompanyName(String feeCompanyName) {
		this.feeCompanyName = feeCompanyName;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	@Override
	public String getShortName() {
		return null;
	}
}
