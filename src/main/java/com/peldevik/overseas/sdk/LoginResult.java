/*
 * Holds the outcome of a successful login in public fields for the game to read. The constructor
 * fills everything except loginType and firstThirdLogin, so loginType stays -1 (LOGINTYPE_UNKNOW)
 * and firstThirdLogin stays false until code sets them. Numeric fields start at MIN_VALUE
 * sentinels when no value is given.
 */
package com.peldevik.overseas.sdk;

/**
 * 用户登陆成功后的记录类
 */
public class LoginResult {
	public String userId = null;
	public String userName = null;
	public int isVIP = Integer.MIN_VALUE;
	public int isNewAccount = 0;
	public String supportSmsPrices = null;
	public long timestamp = Long.MIN_VALUE;
	public boolean isBindGoogle = false;
	public boolean isBindFacebook = false;
	
	/**
	 * This is compared against the LOGINTYPE_ constants below, where for example 4 means Facebook
	 * and 6 means Google.
	 */
	public int loginType = -1;//登录类型
	public static final int LOGINTYPE_UNKNOW =-1;//未知类型
	public static final int LOGINTYPE_TOURIST = 1;//游客登录
	public static final int LOGINTYPE_FACEBOOK = 4;
	public static final int LOGINTYPE_GOOGLE = 6;
	public static final int LOGINTYPE_FACEBOOK_GROUP = 10; //facebook群组
	public static final int LOGINTYPE_VK = 5; //vk
	public static final int LOGINTYPE_LINE = 13;
	public static final int LOGINTYPE_TWITTER = 9;

	public String sign = null;

	/**
	 * Note that the order of the last two parameters, Facebook and then Google, is the reverse of
	 * the field declarations.
	 */
	public LoginResult(String userId, String userName, int isVIP, int isNewAccount,
					   String supportSmsPrices, long timestamp, String sign, boolean isBindFacebook,boolean isBindGoogle) {
		this.userId = userId;
		this.userName = userName;
		this.isVIP = isVIP;
		this.isNewAccount = isNewAccount;
		this.supportSmsPrices = supportSmsPrices;
		this.timestamp = timestamp;
		this.sign = sign;
		this.isBindFacebook = isBindFacebook;
		this.isBindGoogle = isBindGoogle;
	}

	/**
	 * True when this third-party login created the account.
	 */
	public boolean firstThirdLogin = false;

	public void setFirstThirdLogin(boolean firstThirdLogin) {
		this.firstThirdLogin = firstThirdLogin;
	}

	@Override
	public String toString() {
		// firstThirdLogin is left out of this text, and loginType is printed between quotes even
		// though it is an int.
		return "LoginResult{" +
				"userId='" + userId + '\'' +
				", userName='" + userName + '\'' +
				", isVIP=" + isVIP +
				", isNewAccount=" + isNewAccount +
				", supportSmsPrices='" + supportSmsPrices + '\'' +
				", timestamp=" + timestamp +
				", isBindGoogle=" + isBindGoogle +
				", isBindFacebook=" + isBindFacebook +
				", loginType='" + loginType + '\'' +
				", sign='" + sign + '\'' +
				'}';
	}
}
