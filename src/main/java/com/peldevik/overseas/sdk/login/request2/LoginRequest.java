/*
 * Builds the JSON request bodies sent for login, registration, binding, password, verification,
 * image and order calls. A single cached instance holds the device info objects created from the
 * first Context it receives. Each builder puts the base and runtime device sections under their
 * short names, adds Session or the extended device section where a request needs them, and then
 * nests one request object. On JSONException the stack trace is printed and the object built so
 * far is returned. buildDeviceJson is the exception, since it uses the fixed keys DevBase, DevRun
 * and DevExt.
 */
package com.peldevik.overseas.sdk.login.request2;

import android.content.Context;

import com.peldevik.overseas.sdk.common.model.DeviceBaseInfo;
import com.peldevik.overseas.sdk.common.model.DeviceExtInfo;
import com.peldevik.overseas.sdk.common.model.DeviceInfo;
import com.peldevik.overseas.sdk.common.model.DeviceRunInfo;
import com.peldevik.overseas.sdk.login.request.AdSplashPicRequest;
import com.peldevik.overseas.sdk.login.request.BindInfoFullRequest;
import com.peldevik.overseas.sdk.login.request.ThirdLoginBindRequest;
import com.peldevik.overseas.sdk.login.request.UpdatePwdRequest;
import com.peldevik.overseas.sdk.login.request.UserLoginRequest;
import com.peldevik.overseas.sdk.login.request.UserRegRequest;
import com.peldevik.overseas.sdk.login.request.VerifyCodeRequest;
import com.peldevik.overseas.sdk.payment.common.entity.OrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest {
	private DeviceBaseInfo devBase = null;
	private DeviceRunInfo devRun;
	private Context context;
	private DeviceExtInfo devExt;
	private static LoginRequest instance;
	
	/**
	 * Private so that instances come only from getInstance. The Context given here stays in use
	 * for the life of the singleton.
	 */
	private LoginRequest(Context context) {
		this.context = context;
		devBase = new DeviceBaseInfo(this.context);
		devRun = new DeviceRunInfo();
		devExt = new DeviceExtInfo(this.context);
	}
	
	/**
	 * 此处必须为同步
	 */
	public static synchronized LoginRequest getInstance(Context context) {
		if (instance == null) {
			instance = new LoginRequest(context);
		} else {
			// Later calls keep the first Context and objects. The only effect of the new Context
			// is this refreshFirstImsi call on devBase.
			instance.devBase.refreshFirstImsi(context);
		}
		
		return instance;
	}
	
	/**
	 * Uses literal key names rather than getShortName, so its keys can differ from the ones the
	 * other builders produce.
	 */
	public JSONObject buildDeviceJson() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			JSONObject baseJson = devBase.buildJson();
			json.put("DevBase", baseJson);

			JSONObject runJson = devRun.buildJson();
			json.put("DevRun", runJson);
			JSONObject extJson = devExt.buildJson();
			json.put("DevExt", extJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Session comes from the static DeviceInfo.getSession at call time, so a session change
	 * between calls shows up in the next request.
	 */
	public JSONObject buildThirdLoginBindJson(int command, long uid, int subCommand, String sessionid, String deviceid, String recommend, String token) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(devBase.getShortName(), devBase.buildJson());
			json.put(devRun.getShortName(), devRun.buildJson());
			json.put("Session", DeviceInfo.getSession());
			
			ThirdLoginBindRequest bind = new ThirdLoginBindRequest(
					command, uid, subCommand, sessionid, deviceid, recommend, token);
			json.put("ThirdLoginBind", bind.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * With a null orderInfo the result holds the same sections as buildSessionJson. Otherwise the
	 * order is added under its own short name.
	 */
	public JSONObject buildExtendedJson(OrderInfo orderInfo) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(devBase.getShortName(), devBase.buildJson());
			json.put(devRun.getShortName(), devRun.buildJson());
			json.put("Session", DeviceInfo.getSession());
			if (orderInfo != null) {
				json.put(orderInfo.getShortName(), orderInfo.buildJson());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json;
	}
	
	/**
	 * Carries no Session, so it can be built before any login exists.
	 */
	public JSONObject buildAdSplashJson(String key, String value) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(devBase.getShortName(), devBase.buildJson());
			json.put(devRun.getShortName(), devRun.buildJson());
			
			AdSplashPicRequest bind = new AdSplashPicRequest(key, value);
			json.put("AdSplashPic", bind.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Sends no Session, since this is the call that establishes one.
	 */
	public JSONObject buildUserLoginJson(String userName, String passWord, 
			int loginType) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(devBase.getShortName(), devBase.buildJson());
			json.put(devRun.getShortName(), devRun.buildJson());
			json.put("UserLogin", new UserLoginRequest(userName, passWord, loginType).buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json;
	}
	
	/**
	 * Adds the extended device section, which the login builders leave out.
	 */
	public JSONObject buildUserRegJson(String userName, String passWord, String invited) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(devBase.getShortName(), devBase.buildJson());
			json.put(devRun.getShortName(), devRun.buildJson());
			json.put(devExt.getShortName(), devExt.buildJson());
			UserRegRequest regRequest = new UserRegRequest(userName, passWord, invited);
			json.put("UserReg", regRequest.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Unlike the other builders, this one returns null when UserLoginRequest yields no JSON, so
	 * callers must check for null before sending.
	 */
	public JSONObject buildUserLoginExtJson(String userName, String passWord, 
			String verifyCode, int loginType) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(devBase.getShortName(), devBase.buildJson());
			json.put(devRun.getShortName(), devRun.buildJson());
			JSONObject loginJson = new UserLoginRequest(userName, passWord, verifyCode, loginType).buildJson();
			if (loginJson == null) {
				return null;
			}
			json.put("UserLogin", loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json;
	}
	
	/**
	 * Session is placed before BindInfo. The reason value is passed unchanged into
	 * BindInfoFullRequest.
	 */
	public JSONObject buildBindInfoJson(String phone, String mail, String olduser, int reason, String smsCode) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(devBase.getShortName(), devBase.buildJson());
			json.put(devRun.getShortName(), devRun.buildJson());
			json.put("Session", DeviceInfo.getSession());
			BindInfoFullRequest bind = new BindInfoFullRequest(
					phone, mail, olduser, reason, smsCode);
			json.put("BindInfo", bind.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Uses the five-argument UpdatePwdRequest with an SMS code and reason. buildUpdatePwdOnlyJson
	 * uses the three-argument form and the same UpdatePwd key.
	 */
	public JSONObject buildUpdatePwdJson(String userName, String oldPwd, String newPwd, 
			String smsCode, int reason) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(devBase.getShortName(), devBase.buildJson());
			json.put(devRun.getShortName(), devRun.buildJson());
			json.put("Session", DeviceInfo.getSession());
			UpdatePwdRequest update = new UpdatePwdRequest(
					userName, oldPwd, newPwd, smsCode, reason);
			json.put("UpdatePwd", update.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Holds only the two device sections that every other builder also starts with.
	 */
	public JSONObject buildBaseJson() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(devBase.getShortName(), devBase.buildJson());
			json.put(devRun.getShortName(), devRun.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Includes Session, so verification is tied to the current session.
	 */
	public JSONObject buildVerifyCodeJson(String userName, String code, int reason) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(devBase.getShortName(), devBase.buildJson());
			json.put(devRun.getShortName(), devRun.buildJson());
			json.put("Session", DeviceInfo.getSession());
			VerifyCodeRequest verify = new VerifyCodeRequest(userName, code, reason);
			json.put("VerifyCode", verify.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Puts the same key as buildUpdatePwdJson but omits the SMS code and reason.
	 */
	public JSONObject buildUpdatePwdOnlyJson(String userName, String oldPwd, String newPwd) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(devBase.getShortName(), devBase.buildJson());
			json.put(devRun.getShortName(), devRun.buildJson());
			json.put("Session", DeviceInfo.getSession());
			UpdatePwdRequest update = new UpdatePwdRequest(
					userName, oldPwd, newPwd);
			json.put("UpdatePwd", update.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Adds all three device sections under their short names, without Session.
	 */
	public JSONObject buildFullJson() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(devBase.getShortName(), devBase.buildJson());
			json.put(devRun.getShortName(), devRun.buildJson());
			json.put(devExt.getShortName(), devExt.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json;
	}
	
	/**
	 * Device sections plus Session, with no request body.
	 */
	public JSONObject buildSessionJson() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(devBase.getShortName(), devBase.buildJson());
			json.put(devRun.getShortName(), devRun.buildJson());
			json.put("Session", DeviceInfo.getSession());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json;
	}
}
