/*
 * Lazily created singleton that assembles JSON request bodies for server calls. Every build method
 * starts from the same envelope: the device base info and device run info objects, each under its
 * own short name, plus a "Session" value read from DeviceInfo at call time. Each then adds its
 * request-specific objects, leaving out any argument that is null. The device objects are created
 * once in the constructor, and each request calls buildJson on those same instances.
 */
package com.peldevik.overseas.sdk.login.request2;

import android.content.Context;

import com.peldevik.overseas.sdk.common.model.DeviceBaseInfo;
import com.peldevik.overseas.sdk.common.model.DeviceExtInfo;
import com.peldevik.overseas.sdk.common.model.DeviceInfo;
import com.peldevik.overseas.sdk.common.model.DeviceRunInfo;
import com.peldevik.overseas.sdk.payment.common.entity.CardInfo;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeRequest;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResult;
import com.peldevik.overseas.sdk.payment.common.entity.OrderInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PayListQuery;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginJsonBuilder {
	private DeviceExtInfo userInfo;
	private DeviceRunInfo sessionInfo;
	private DeviceBaseInfo deviceInfo;
	private Context context;
	private static LoginJsonBuilder instance;
	/**
	 * Private so instances come only from getInstance; the context stays referenced for as long as
	 * the singleton lives.
	 */
	private LoginJsonBuilder(Context context){
		this.context = context;
		deviceInfo = new DeviceBaseInfo(this.context);
		sessionInfo = new DeviceRunInfo();
		userInfo = new DeviceExtInfo(this.context);
	}
	/**
	 * Envelope plus the payment list query, if given. If a put throws JSONException, filling stops
	 * and the partly filled object is still returned, not null.
	 */
	public JSONObject buildRequest(PayListQuery payListQuery){
		JSONObject jsonObject  = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put(deviceInfo.getShortName(), deviceInfo.buildJson());
			jsonObject.put(sessionInfo.getShortName(), sessionInfo.buildJson());
			jsonObject.put("Session",DeviceInfo.getSession());
			if(payListQuery != null){
				jsonObject.put(payListQuery.getShortName(), payListQuery.buildJson());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 * Synchronized so concurrent first calls create only one instance; later calls ignore their
	 * context argument and return that first instance.
	 */
	public static synchronized LoginJsonBuilder getInstance(Context context){
		if(instance == null){
			instance = new LoginJsonBuilder(context);
		}
		return instance;
	}
	/**
	 * Envelope plus order info and charge request, each under its own short name; a null
	 * chargeRequest, for example, yields the envelope plus only the order key.
	 */
	public JSONObject buildPaymentRequest(OrderInfo orderInfo,ChargeRequest chargeRequest){
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put(deviceInfo.getShortName(), deviceInfo.buildJson());
			jsonObject.put(sessionInfo.getShortName(), sessionInfo.buildJson());
			jsonObject.put("Session",DeviceInfo.getSession());
			if(orderInfo != null){
				jsonObject.put(orderInfo.getShortName(), orderInfo.buildJson());
			}
			if(chargeRequest != null){
				jsonObject.put(chargeRequest.getShortName(), chargeRequest.buildJson());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 * Same shape as buildPaymentRequest, but carries a charge result where that method carries the
	 * charge request.
	 */
	public JSONObject buildOrderRequest(OrderInfo orderInfo,ChargeResult chargeResult){
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put(deviceInfo.getShortName(), deviceInfo.buildJson());
			jsonObject.put(sessionInfo.getShortName(), sessionInfo.buildJson());
			jsonObject.put("Session",DeviceInfo.getSession());
			if(orderInfo != null){
			jsonObject.put(orderInfo.getShortName(), orderInfo.buildJson());
			}
			if(chargeResult != null){
				jsonObject.put(chargeResult.getShortName(), chargeResult.buildJson());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 * 卡信息以 "MyCardIngameCharge" 为键放入请求
	 * @param orderInfo
	 * @param cardInfo
	 * @return
	 */
	public JSONObject buildMyCardRequest(OrderInfo orderInfo,CardInfo cardInfo){
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put(deviceInfo.getShortName(), deviceInfo.buildJson());
			jsonObject.put(sessionInfo.getShortName(), sessionInfo.buildJson());
			jsonObject.put("Session",DeviceInfo.getSession());
			if(orderInfo !=null){
				jsonObject.put(orderInfo.getShortName(), orderInfo.buildJson());
			}
			if(cardInfo !=null){
				// The card JSON goes under a fixed key rather than under the object's getShortName
				// value as every other object here does.
				jsonObject.put("MyCardIngameCharge", cardInfo.buildJson());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
