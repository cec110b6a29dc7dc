package com.peldevik.reflex.tools;

/**
 * 错误码信息
 */
public enum ErrorCode {
	/**
	 * Third-party codes are 2000 plus two digits. The tens digit is the kind (1 cancel, 2 login
	 * fail, 3 init fail) and the units digit the provider (1 FACEBOOK to 6 VK, 7 HUAWEI, 8 GOOGLE WEB, 9 VIVO,
	 * 0 QOO). For example,
	 * 200024 is LINE login fail.
	 */
	SUCCESS				(0, 	"SUCCESS"),//成功
	NET_ERROR			(200000, "NET ERROR"),//网络请求错误
	TFB_LOGIN_CANCEL		(200011, "FACEBOOK LOGIN CANCEL"),//取消登录
	TGC_LOGIN_CANCEL		(200012, "GAMECENTER LOGIN CANCEL"),//取消登录
	TGL_LOGIN_CANCEL		(200013, "GOOGLE LOGIN CANCEL"),//取消登录
	TLE_LOGIN_CANCEL		(200014, "LINE LOGIN CANCEL"),//取消登录
	TTW_LOGIN_CANCEL		(200015, "TWWIT LOGIN CANCEL"),//取消登录
	TVK_LOGIN_CANCEL		(200016, "VK LOGIN CANCEL"),//取消登录
	TFB_INIT_FAIL		(200031, "FACEBOOK LOGIN CANCEL"),//初始化失败
	TGC_INIT_FAIL		(200032, "GAMECENTER LOGIN CANCEL"),//初始化失败
	TGL_INIT_FAIL		(200033, "GOOGLE LOGIN CANCEL"),//初始化失败
	TLE_INIT_FAIL		(200034, "LINE LOGIN CANCEL"),//初始化失败
	TTW_INIT_FAIL		(200035, "TWWIT LOGIN CANCEL"),//初始化失败
	TVK_INIT_FAIL		(200036, "VK LOGIN CANCEL"),//初始化失败
	HW_INIT_FAIL		(200037, "HUAWEI INIT FAIL"),//初始化失败
	TGL_WEB_INIT_FAIL	(200038, "GOOGLE WEB INIT FAIL"),//初始化失败
	VIVO_INIT_FAIL		(200039, "VIVO INIT FAIL"),//初始化失败
	QOO_INIT_FAIL		(200030, "QOO INIT FAIL"),//初始化失败
	/**
	 * Declaration order differs from numeric order, so ordinal() cannot stand in for the code.
	 */
	TFB_LOGIN_FAIL		(200021, "FACEBOOK LOGIN FAIL"),//登录失败
	TGC_LOGIN_FAIL		(200022, "GAMECENTER LOGIN FAIL"),//登录失败
	TGL_LOGIN_FAIL		(200023, "GOOGLE LOGIN FAIL"),//登录失败
	TLE_LOGIN_FAIL		(200024, "LINE LOGIN FAIL"),//登录失败
	TTW_LOGIN_FAIL		(200025, "TWWIT LOGIN FAIL"),//登录失败
	TVK_LOGIN_FAIL		(200026, "VK LOGIN FAIL"),//登录失败
	CLOGIN_USERID_ERR	(200100, 	"CLOGIN USERID ERR"),
	CLOGIN_PARAM_ERR	(200101, 	"CLOGIN PARAM ERR"),
	CLOGIN_NO_ACCOUNT		(200102, "CLOGIN NO ACCOUNT");



	int errorCode;
	String desc;
	ErrorCode(int errorCode, String desc) {
		this.errorCode = errorCode;
		this.desc = desc;
	}

	public String getDecsString() {
		return desc;
	}

	public int getErrorCodeI() {
		return this.errorCode;
	}

	/**
	 * For example, TVK_LOGIN_FAIL gives "200026".
	 */
	public String getErrorCodeS() {
		return String.valueOf(this.errorCode);
	}
}
