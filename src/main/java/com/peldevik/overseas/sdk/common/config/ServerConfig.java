/*
 * Chooses between production and test hosts for login and payment requests, and builds each
 * request URL from a fixed base, a numeric request id and a shared extra parameter.
 * DeviceRunInfo.buildJson fills extraParam, so URLs built before it runs carry an empty z value.
 */
package com.peldevik.overseas.sdk.common.config;

/**
 * 服务器地址配置类。
 * 
 */
public class ServerConfig {

	public static boolean useTestServer = false;

	public static final int resultSuccess = 0;
	
	public static final int resultPending = 1;
	
	public static final int resultFailed = 2;
	
	public static final int resultDefault = 0;

	/**
	 * The URL constants below read this value once, when the class is initialised; changing it
	 * later does not alter them.
	 */
	public static int apiVersion = 51240;

	public static final String loginHost 	= "https://login.primary.example/";

	public static final String testLoginHost 		= "https://login.secondary.example/" ;

	public static final String payHost 	= "https://pay.primary.example/" ;

	public static final String testPayHost 		= "https://pay.secondary.example/" ;

	public static final String loginUrl	= loginHost + "a?v="	+ apiVersion;

	public static final String testLoginUrl 		= testLoginHost + "a?v="	+ apiVersion;

	public static final String payUrl 		= payHost + "a?v="	+ apiVersion;

	public static final String testPayUrl 		= testPayHost + "a?v="	+ apiVersion;

	public static String extraParam ="";
	
	/**
	 * Each constant carries the id sent as the r query parameter; the ids are not contiguous, e.g.
	 * they jump from 12 to 51.
	 */
	public enum ApiRequest {
		GAME_LOGIN(1),

		GET_GENERATED_ACCOUNT(2),

		// 用户登录
		USER_LOGIN(3),

		// 用户注册
		USER_REGISTER(4),

		ONE_KEY_GAME(5),

		// 获取验证码
		GET_VERIFY_CODE(6),

		// 修改密码
		MODIFY_PASSWORD(7),

		// 绑定关联账号
		BIND_RELATED(8),
		
		GET_MORE_GAME(9),

		MORE_GAME_DETAIL(10),
		
		MORE_GAME_OPER(11),
		
		//验证用户是否合法
		VALID_USER(12),

		// 获取充值列表
		GET_PAYLIST(51),

		GET_CHARGE(52),

		MYCARD_INGAME_CHARGE(56),

		// 返还充值结果
		RETURN_CHARGERESULT(53),

		RECORD_USERROLE(66),
		
		//获取闪屏图片接口
		AD_SPLASH_PIC(71),
		
		THIRD_LONGIN_BIND(80);

		private int id;

		private ApiRequest(int id) {
			this.id = id;
		}

		public String getPayUrl() {
			// The production URL is built first and replaced when useTestServer is set; e.g.
			// GET_PAYLIST gives payUrl + "&r=51&z=" + extraParam, with extraParam appended as is.
			String url = payUrl + "&r=" + id + "&z=" + extraParam;
			if(useTestServer){
				url = testPayUrl + "&r=" + id + "&z=" + extraParam;
			}
			return url;
		}

		public String getUrl() {
			// Same scheme on the login hosts, e.g. USER_LOGIN gives loginUrl + "&r=3&z=" +
			// extraParam.
			String url = loginUrl + "&r=" + id + "&z=" + extraParam;
			if(useTestServer){
				url = testLoginUrl + "&r=" + id +"&z=" + extraParam;
			}
			return url;
		}
		
		
	}
}
