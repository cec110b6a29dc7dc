/*
 * Builds the JSON request bodies for the login, registration, verification, ad, bind and payment
 * calls. One shared instance holds a DevBase, a DevRun and a DevExt, created from the context
 * passed to the first getInstance call. Each builder starts a new JSONObject and adds the device
 * sections, mostly keyed by their own short names. Where the call needs it, the builder then adds
 * the Session section, followed by the call's own entity under a fixed key. A JSONException is
 * printed rather than thrown, so a caller can receive a body that lacks the sections after the
 * failing put.
 */
package com.peldevik.overseas.sdk.login.utils;

import android.content.Context;

import com.peldevik.overseas.sdk.common.entity.DevBase;
import com.peldevik.overseas.sdk.common.entity.DevExt;
import com.peldevik.overseas.sdk.common.entity.DevRun;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.login.entity.AdSplashPicReg;
import com.peldevik.overseas.sdk.login.entity.BindInfo;
import com.peldevik.overseas.sdk.login.entity.CheckVerifyCode;
import com.peldevik.overseas.sdk.login.entity.ThirdLoginBindEntity;
import com.peldevik.overseas.sdk.login.entity.UpdatePwd;
import com.peldevik.overseas.sdk.login.entity.UserLogin;
import com.peldevik.overseas.sdk.login.entity.UserReg;
import com.peldevik.overseas.sdk.login.entity.VerifyInfo;
import com.peldevik.overseas.sdk.payment.common.entity.FeePointList;
import com.peldevik.overseas.sdk.payment.common.entity.Pay;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestJasonFactory {
	/**
	 * Device sections shared by every request this instance builds; they are created once in the
	 * constructor, so a setter called on one of them (as in the bind request) changes what all
	 * later requests serialize.
	 */
	private DevBase	devBase = null;
	private DevRun	devRun;
	private DevExt	devExt;
	
	/**
	 * The single instance, created lazily inside the synchronized getInstance.
	 */
	private static RequestJasonFactory rqJsonFactory;
	/**
	 * Context from the first getInstance call; later calls never replace it.
	 */
	private Context cxt;
	
	private RequestJasonFactory(Context context) {
		this.cxt = context;
		// DevBase and DevExt are built from the context, while DevRun takes no arguments.
		this.devBase = new DevBase(this.cxt);
		this.devRun = new DevRun();
		this.devExt = new DevExt(this.cxt);
	}
	/**
	 * 单例
	 * @param context
	 * @return
	 */
	public synchronized static RequestJasonFactory getInstance (Context context)  {
		// On the first call the whole device state is built from this context; on later calls only
		// setFirstImsi receives the new context, and cxt, devRun and devExt keep their first-call
		// values.
		if(RequestJasonFactory.rqJsonFactory == null) {
			RequestJasonFactory.rqJsonFactory = new RequestJasonFactory(context);
		}
		else{
			RequestJasonFactory.rqJsonFactory.devBase.setFirstImsi(context);
		}
		
		return 	RequestJasonFactory.rqJsonFactory;
	}
	
	/**
	 * 开屏广告获取接口(AdSplashPic)
	 * @return
	 */
	public JSONObject getAdSplashPicRequestJSON(String adAction,String adReqId) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(this.devBase.getShortName(),this.devBase.buildJson());
			json.put(this.devRun.getShortName(),this.devRun.buildJson());
			// Sends no Session section; the ad action and request id go under the literal key
			// AdSplashPic.
			json.put("AdSplashPic",new AdSplashPicReg(adAction,adReqId).buildJson());
		} catch (JSONException e) {
			// The object is still returned, holding whatever sections were put before the failure.
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 单游戏第三方绑定中
	 * @param username
	 * @param userPwd
	 * @param adId
	 * @param uidRegTime
	 * @param token
	 * @return
	 */
	public JSONObject getBindRelatedRequestJSON(String username,String userPwd,String adId,int uidRegTime, String token) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			// The flag is set on the shared DevBase before buildJson so this body carries it;
			// because the instance is shared, the change is also present in later requests. Any
			// other uidRegTime leaves the flag unchanged.
			if (uidRegTime == 1) {
				this.devBase.setAndroidBind(0);
			}
			json.put(this.devBase.getShortName(),this.devBase.buildJson());
			json.put(this.devRun.getShortName(),this.devRun.buildJson());
			// If getLastSessionAsJason returns null, org.json's put removes the key instead of
			// storing null, so the body simply has no Session section.
			json.put("Session", Session.getLastSessionAsJason());
			json.put("BindInfo",new BindInfo(username,userPwd,adId,uidRegTime,token).buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 检测验证码接口(CheckVerifyCode)
	 * @param accout
	 * @param vcode
	 * @param newPwd
	 * @param type
	 * @return
	 */
	public JSONObject getCheckVerifyCodeRequestJSON(String accout, String vcode, String newPwd,int type) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(this.devBase.getShortName(),this.devBase.buildJson());
			json.put(this.devRun.getShortName(),this.devRun.buildJson());
			json.put("Session", Session.getLastSessionAsJason());
			// The CheckVerifyCode constructor takes type before newPwd, the reverse of this
			// method's parameter order.
			json.put("CheckVerifyCode",new CheckVerifyCode(accout, vcode, type, newPwd).buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 获取计费点列表接口
	 * @return
	 */
	public JSONObject getFeePointJSON(FeePointList rlEntity) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(this.devBase.getShortName(),this.devBase.buildJson());
			json.put(this.devRun.getShortName(),this.devRun.buildJson());
			json.put("Session", Session.getLastSessionAsJason()); 
			// A null entity gives a body with only the device and Session sections; otherwise the
			// entity's own short name is the key.
			if(rlEntity != null)  {
				json.put(rlEntity.getShortName(),rlEntity.buildJson());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 游戏登录接口(GameLogin)
	 * @return
	 */
	public JSONObject getGameLoginRequestJSON() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			// Uses the literal keys DevBase, DevRun and DevExt rather than getShortName, and
			// includes DevExt, as only the one-key and register bodies also do.
			json.put("DevBase",this.devBase.buildJson());
			json.put("DevRun",this.devRun.buildJson());
			json.put("DevExt",this.devExt.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * 生产账户接口（GeneratedAccount）
	 * @return
	 */
	public JSONObject getGeneratedAccountRequestJSON() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			// Only the two device sections; neither Session nor any entity is added.
			json.put(this.devBase.getShortName(),this.devBase.buildJson());
			json.put(this.devRun.getShortName(),this.devRun.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 帐号登录接口(UserLogin)
	 * @param userName
	 * @param userPasswd
	 * @param userRegTime
	 * @return
	 */
	public JSONObject getLoginRequestJSON(String userName, String userPasswd,int userRegTime) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(this.devBase.getShortName(),this.devBase.buildJson());
			json.put(this.devRun.getShortName(),this.devRun.buildJson());
			// userRegTime is passed through unchanged to the UserLogin entity.
			json.put("UserLogin",new UserLogin(userName, userPasswd, userRegTime).buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * 修改密码接口(UpdatePwd)
	 * @param tUserName
	 * @param oPasswd
	 * @param nPasswd
	 * @return
	 */
	public JSONObject getModifyPasswordRequestJSON(String tUserName, String oPasswd, String nPasswd) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(this.devBase.getShortName(),this.devBase.buildJson());
			json.put(this.devRun.getShortName(),this.devRun.buildJson());
			json.put("Session", Session.getLastSessionAsJason());
			json.put("UpdatePwd",new UpdatePwd(tUserName, oPasswd, nPasswd).buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * 快速登录接口(OneKeyGame)
	 * @return
	 */
	public JSONObject getOneKeyGameRequestJSON() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(this.devBase.getShortName(),this.devBase.buildJson());
			json.put(this.devRun.getShortName(),this.devRun.buildJson());
			// Same three device sections as getGameLoginRequestJSON, but here the keys come from
			// each object's getShortName.
			json.put(this.devExt.getShortName(),this.devExt.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 游戏支付上报接口(RecordUser)
	 * @return
	 */
	public JSONObject getRecordUserJSON(Pay pay) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(this.devBase.getShortName(),this.devBase.buildJson());
			json.put(this.devRun.getShortName(),this.devRun.buildJson());
			json.put("Session", Session.getLastSessionAsJason());
			// With a null pay the body holds only device and Session data; otherwise the Pay
			// object supplies its own key.
			if(pay != null) 
				json.put(pay.getShortName(),pay.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 注册接口(UserReg)
	 * @param username
	 * @param userPwd
	 * @param userEmail
	 * @return
	 */
	public JSONObject getRegisterRequestJSON(String username,String userPwd,String userEmail) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(this.devBase.getShortName(),this.devBase.buildJson());
			json.put(this.devRun.getShortName(),this.devRun.buildJson());
			json.put(this.devExt.getShortName(),this.devExt.buildJson());
			// Registration is the only builder that sends DevExt together with an entity, and it
			// sends no Session.
			json.put("UserReg",new UserReg(username,userPwd,userEmail).buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 第三方登录(ThirdLoginBind)
	 * @param thirdCmgeId
	 * @param thirdUserId
	 * @param ctype
	 * @param userName
	 * @param token
	 * @param username
	 * @param devUserInfo
	 * @return
	 */
	public JSONObject getSilentLoginThirdBindJSON(int thirdCmgeId,long thirdUserId,int ctype,String userName,String token,String username,String devUserInfo) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(this.devBase.getShortName(),this.devBase.buildJson());
			json.put(this.devRun.getShortName(),this.devRun.buildJson());
			json.put("Session", Session.getLastSessionAsJason());
			// userName and username are separate arguments and reach the entity in this order,
			// followed by devUserInfo.
			json.put("ThirdLoginBind",new ThirdLoginBindEntity(thirdCmgeId,thirdUserId,ctype,userName,token,username,devUserInfo).buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 生成未登录的验证用户信息接口(ValidUser)
	 * @return
	 */
	public JSONObject getValidUserRequestJSON() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(this.devBase.getShortName(),this.devBase.buildJson());
			json.put(this.devRun.getShortName(),this.devRun.buildJson());
			// Device sections plus Session only; no entity is added.
			json.put("Session", Session.getLastSessionAsJason());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	
	/**
	 * 验证码获取接口(VerifyCode)
	 * @param tp
	 * @param userName
	 * @param type
	 * @return
	 */
	public JSONObject getVerifyCodeRequestJSON(String tp,String userName,int type) {
    	// Delegates to the four-argument form with devUserInfo null; tp becomes the extend value.
    	return getVerifyCodeRequestJSON(tp, userName, type, null);
	}
	
	public JSONObject getVerifyCodeRequestJSON(String extend, String username,int type, String devUserInfo) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(this.devBase.getShortName(),this.devBase.buildJson());
			json.put(this.devRun.getShortName(),this.devRun.buildJson());
			json.put("Session", Session.getLastSessionAsJason());
			// The entity is a VerifyInfo, but its key is VerifyCode.
			json.put("VerifyCode",new VerifyInfo(extend, username, type, devUserInfo).buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json;
	}
	 
	/**
	 * 帐号登录接口(UserLogin)
	 * @param userName
	 * @param userPasswd
	 * @param paymentUrl
	 * @param loginAccoun
	 * @return 登录信息为空时返回null
	 */
	public JSONObject getLoginRequestJSON(String userName, String userPasswd,String paymentUrl, int loginAccoun) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(this.devBase.getShortName(),this.devBase.buildJson());
			json.put(this.devRun.getShortName(),this.devRun.buildJson());
			// The entity is built before anything is put under UserLogin, so when its buildJson
			// returns null the method returns null instead of a body; callers must check for null,
			// unlike with the other builders.
			JSONObject jsonUserLogin = new UserLogin(userName, userPasswd, paymentUrl, loginAccoun).buildJson();
			if (null == jsonUserLogin) {
				return null;
			}
			json.put("UserLogin",jsonUserLogin);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 修改密码接口(UpdatePwd)
	 * @param accoun
	 * @param oPassword
	 * @param nPassword
	 * @param extension
	 * @param type
	 * @return
	 */
	public JSONObject getModifyPasswordRequestJSON(String accoun, String oPassword, String nPassword, String extension, int type) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(this.devBase.getShortName(),this.devBase.buildJson());
			json.put(this.devRun.getShortName(),this.devRun.buildJson());
			json.put("Session", Session.getLastSessionAsJason());
			// Same body as the three-argument form, but the five-argument UpdatePwd constructor
			// also receives extension and type.
			json.put("UpdatePwd",new UpdatePwd(accoun, oPassword, nPassword, extension, type).buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
