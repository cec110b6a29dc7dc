/*
 * Carries a change-password or recover-password request and writes it as a JSON object under keys
 * "a" to "e", named "UpdatePwd"; parseJson does nothing, so it only goes outward. The
 * three-argument constructor leaves the verify code empty and the update type at 1, while the
 * five-argument one sets both.
 */
package com.peldevik.overseas.sdk.login.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码和找回密码体entity<br>
 */
public class UpdatePwd implements JsonParseInterface{

	/**
	 * 修改密码的json对象 名字
	 */
	public static final String _Update_Pwd_Jason_Name = "UpdatePwd";
	
	private final String _userAccount = "a";
	
	private final String _oldPassword = "b";
	
	private final String _newPassword = "c";
	
	public final String _verifyCode = "d";
	
	public final String _updType = "e";
	
	private String userAccount = "";	//用户名
	
	private String oldPassword = "";	//旧密码
	
	private String newPassword = "";	//新密码
	
	private String verifyCode = "";   // 验证码
	
	/**
	 * Stays 1 with the short constructor; the long one can pass another value, for example
	 * UPDATE_TYPE_FIND_PASS_PHONE (2).
	 */
	private int	updType = 1;
	
	public static final int UPDATE_TYPE_FIND_PASS_PHONE  = 2;
	
	
	@Override
	public void parseJson(JSONObject jsonObject) {
	}
	
	/**
	 * 构造方法：请见参数<br>
	 * @param userAccount String	用户名
	 * @param oldPassword String	旧密码
	 * @param newPassword String	新密码
	 */
	public UpdatePwd( String userAccount, String oldPassword, String newPassword ) {
		this.userAccount = userAccount;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}

	@Override
	public JSONObject buildJson() {
		// Unlike UserLogin, no field is skipped for being empty, so an unused verify code still
		// goes out as "d":"". A JSONException drops the partial object and returns null.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(_userAccount, userAccount);
			jsonObject.put(_oldPassword, oldPassword);
			jsonObject.put(_newPassword, newPassword);
			jsonObject.put(_verifyCode, verifyCode);
			jsonObject.put(_updType, updType);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jsonObject;
	}

	@Override
	public String getShortName() {
		return _Update_Pwd_Jason_Name;
	}
	
	/***
	 * 
	 * @param userAccount 用户名 
	 * @param oldPassword 旧密码
	 * @param newPassword	新密码
	 * @param verifyCode 验证码 
	 * @param updType  修改类型
	 */
	public UpdatePwd( String userAccount, String oldPassword, String newPassword ,String verifyCode ,int updType) {
		this.userAccount = userAccount;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
		this.verifyCode = verifyCode;
		this.updType = updType;
	}
}
