/*
 * Parses the server's reply to a charge: the order id and per-channel payment strings are read
 * under short keys, and the vivo and QooPay blocks, which arrive as JSON strings, are turned into
 * config objects through JsonUtil. buildJson returns null, so the type only reads.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import android.text.TextUtils;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;
import com.peldevik.overseas.sdk.common.utils.JsonUtil;

import org.json.JSONObject;

public class ChargeResp implements JsonParseInterface {

	public static final String _orderId ="a";
	public static final String _googlePlayInfo = "j";
	public static final String _mycardInfo = "k";
	public static final String _dagedaInfo = "l";
	public static final String _cmgewebpayurl = "u";
	public static final String _huaweiProductId = "aa";

	// vivo、qooPay支付数据项
	public static final String _vivoPayConfig = "ad";
	public static final String _qooPayConfig = "ae";
	
	private String orderId;
	private String googlePlayInfo;
	private String mycardInfo;
	private String dagedaInfo;
	private String cmgeWebPayUrl = "";
	private String huaweiProductId;

	private VivoPayConfig vivoPayConfig;
	private QooPayConfig qooPayConfig;
	
	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public void parseJson(JSONObject resp) {
		if (resp == null) {
			return;
		}
		
		// optString yields an empty string for a missing key, so after parseJson with a non-null
		// object these getters return "" rather than null for absent fields.
		orderId = resp.optString(_orderId);
		googlePlayInfo = resp.optString(_googlePlayInfo);
		mycardInfo = resp.optString(_mycardInfo);
		dagedaInfo = resp.optString(_dagedaInfo);
		cmgeWebPayUrl = resp.optString(_cmgewebpayurl);
		huaweiProductId = resp.optString(_huaweiProductId);

		// Each config object is built only when its string is non-empty; otherwise its getter
		// keeps the earlier value, null on a fresh instance.
		String vivoConfig = resp.optString(_vivoPayConfig);
		if (!TextUtils.isEmpty(vivoConfig)) {
			vivoPayConfig = (VivoPayConfig) JsonUtil.parseJSonObjectNotShortName(VivoPayConfig.class, vivoConfig);
		}
		String qooConfig = resp.optString(_qooPayConfig);
		if (!TextUtils.isEmpty(qooConfig)) {
			qooPayConfig = (QooPayConfig) JsonUtil.parseJSonObjectNotShortName(QooPayConfig.class, qooConfig);
		}
	}

	public String getCmgeWebPayUrl() {
		return cmgeWebPayUrl;
	}

	public String getDagedaInfo() {
		return dagedaInfo;
	}

	public String getGooglePlayInfo() {
		return googlePlayInfo;
	}

	public String getHuaweiProductId() {
		return huaweiProductId;
	}

	public String getMycardInfo() {
		return mycardInfo;
	}

	public String getOrderId() {
		return orderId;
	}

	public QooPayConfig getQooPayConfig() {
		return qooPayConfig;
	}

	public VivoPayConfig getVivoPayConfig() {
		return vivoPayConfig;
	}

	@Override
	public String getShortName() {
		return "ChargeResp";
	}

}
