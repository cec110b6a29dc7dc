/*
 * Turns a login request into a JSON object named "UserLogin" under keys "a", "b", "c" and "e",
 * writing only the fields that hold a value. A business token may go only with login type 10; with
 * any other type buildJson returns null instead of a request. Parsing is not supported.
 */
package com.peldevik.overseas.sdk.login.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录体entity<br>
 */
public class UserLogin implements JsonParseInterface {
	/**
	 * 用户登录的json对象 名字
	 */
	public static final String _User_Login_Jason_Name = "UserLogin";

	private final String _userAccount = "a";

	private final String _password = "b";

	private final String _loginType = "c";

	private final String _tokenForBusiness = "e";

	private String userAccount = "";

	private String password = "";

	/**
	 * Integer.MIN_VALUE means no login type, and buildJson then leaves key "c" out; both
	 * constructors overwrite it, so it stays that value only if a caller passes it.
	 */
	private int loginType = Integer.MIN_VALUE;
	
	private String tokenForBusiness = "";
	
	/**
	 * 构造方法：请见参数<br>
	 * 
	 * @param userAccount
	 *            String
	 * @param password
	 *            String
	 * @param loginType
	 *            int
	 */
	public UserLogin(String userAccount, String password, int loginType) {
		this.userAccount = userAccount;
		this.password = password;
		this.loginType = loginType;
	}
	
	public UserLogin(String userAccount, String password,String tokenForBusiness, int loginType) {
		this.userAccount = userAccount;
		this.password = password;
		this.loginType = loginType;
		this.tokenForBusiness = tokenForBusiness;
	}

	@Override
	public void parseJson(JSONObject jsonObject) {
	}

	@Override
	public JSONObject buildJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			// 只写入非空的字段
			if (userAccount != null && !"".equals(userAccount))
				jsonObject.put(_userAccount, userAccount);
			if (password != null && !"".equals(password))
				jsonObject.put(_password, password);
			if (loginType != Integer.MIN_VALUE)
				jsonObject.put(_loginType, loginType);
			
			// token 只允许用于登录类型 10
			if(tokenForBusiness !=null && !tokenForBusiness.trim().equals("")){
				if(10 != loginType){
					return null;
				}
				jsonObject.put(_tokenForBusiness, tokenForBusiness);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jsonObject;
	}

	@Override
	public String getShortName() {
		return _User_Login_Jason_Name;
	}
}
