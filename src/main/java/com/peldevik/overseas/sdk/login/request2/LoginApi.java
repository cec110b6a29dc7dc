/*
 * Sends account, binding, verification, role and payment requests to the server and turns the
 * replies into model objects or raw strings. Each method builds a JSONObject with LoginRequest or
 * LoginJsonBuilder, logs the body and URL, and POSTs it through HttpClient2. Login-side calls take
 * their address from ApiRequest.getUrl, while role and payment calls use getPayUrl. Every instance
 * method reads the static appContext set by the constructor, so getInstance must have run once
 * with a live Context before any request is made. The calls run synchronously on the caller's
 * thread and return only when the POST returns.
 */
package com.peldevik.overseas.sdk.login.request2;

import android.content.Context;

import com.peldevik.overseas.sdk.common.config.ServerConfig.ApiRequest;
import com.peldevik.overseas.sdk.common.model.CommonResponse;
import com.peldevik.overseas.sdk.common.model.GameLoginResult;
import com.peldevik.overseas.sdk.common.util.HttpClient2;
import com.peldevik.overseas.sdk.common.util.JsonParser;
import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.login.model.AccountLoginResult;
import com.peldevik.overseas.sdk.login.model.ConfigBundleResponse;
import com.peldevik.overseas.sdk.login.model.GeneratedAccountResult;
import com.peldevik.overseas.sdk.login.model.ModifyPasswordResult;
import com.peldevik.overseas.sdk.login.model.LoginResponse;
import com.peldevik.overseas.sdk.login.model.RegisterResponse;
import com.peldevik.overseas.sdk.login.model.ThirdBindResult;
import com.peldevik.overseas.sdk.login.model.VerifyCodeResponse;
import com.peldevik.overseas.sdk.payment.common.entity.CardInfo;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeRequest;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResult;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResult2;
import com.peldevik.overseas.sdk.payment.common.entity.OrderInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PayListQuery;

import org.json.JSONObject;

public class LoginApi {
	/**
	 * Single shared instance, created lazily by getInstance and replaced only when it or
	 * appContext is null.
	 */
	private static LoginApi instance;
	/**
	 * Application context shared by every request builder and HTTP call here. getInstance also
	 * reads it to decide whether to rebuild. Because the field is public, code outside this class
	 * can change it, and that affects all later requests.
	 */
	public static Context appContext;

	private LoginApi(Context context) {
		// The field keeps the application-wide context rather than whichever Activity or component
		// was passed in. That matters because the field is static and outlives any single screen.
		appContext = context.getApplicationContext();
	}

	public static synchronized LoginApi getInstance(Context context) {
		// Rebuilds when either field is null. Otherwise the context argument is ignored: a first
		// call with context A followed by a call with context B returns the instance built from A.
		// Because the method is synchronized, two threads can't both build an instance at the same
		// time.
		if (instance == null || appContext == null) {
			instance = new LoginApi(context);
		}
		return instance;
	}

	/**
	 * doGameLogin(遊戲登入)
	 */
	public GameLoginResult doGameLogin2() {
		// The body comes from buildDeviceJson, with no arguments from the caller. What it contains
		// depends entirely on LoginRequest.
		JSONObject params = LoginRequest.getInstance(appContext)
				.buildDeviceJson();
		Logger.logErrorWithTag("doGameLogin() - Request_Jason",
				params.toString());
		String url = ApiRequest.GAME_LOGIN.getUrl();
		Logger.logErrorWithTag("doGameLogin() - Request_Url", url);
		String jsonStr = HttpClient2.getInstance(appContext).post(url,
				params.toString());
		// A null string from post is returned as a null result without reaching JsonParser, so
		// callers must check for null. Any other string, even one that isn't valid JSON, goes to
		// fromJson.
		if (jsonStr == null) {
			return null;
		} else {
			Logger.logErrorWithTag("doGameLogin() - Response_Jason_String",
					jsonStr);
			return JsonParser.fromJson(GameLoginResult.class, jsonStr);
		}
	}

	/**
	 * doOneKeyGame(一鍵進入遊戲)
	 * */
	public AccountLoginResult doOneKeyGame2() {
		// Unlike doGameLogin2, this call uses buildFullJson and parses the reply as
		// AccountLoginResult.
		JSONObject params = LoginRequest.getInstance(appContext)
				.buildFullJson();
		Logger.logErrorWithTag("doOneKeyGame() - Request_Jason",
				params.toString());
		String url = ApiRequest.ONE_KEY_GAME.getUrl();
		Logger.logErrorWithTag("doOneKeyGame() - Request_Url", url);
		String jsonStr = HttpClient2.getInstance(appContext).post(url,
				params.toString());
		if (jsonStr == null) {
			return null;
		} else {
			Logger.logErrorWithTag("doOneKeyGame() - Response_Jason_String",
					jsonStr);
			return JsonParser.fromJson(AccountLoginResult.class, jsonStr);
		}
	}

	/**
	 * doGeneratedAccount(取得系統產生的帳號)
	 * */
	public GeneratedAccountResult doGeneratedAccount2() {
		// The body comes from buildBaseJson and the reply is parsed as GeneratedAccountResult. It
		// follows the same null check as the other calls.
		JSONObject params = LoginRequest.getInstance(appContext)
				.buildBaseJson();
		Logger.logErrorWithTag("doGeneratedAccount() - Request_Jason",
				params.toString());
		String url = ApiRequest.GET_GENERATED_ACCOUNT.getUrl();
		Logger.logErrorWithTag("doGeneratedAccount() - Request_Url", url);
		String jsonStr = HttpClient2.getInstance(appContext).post(url,
				params.toString());
		if (jsonStr == null) {
			return null;
		} else {
			Logger.logErrorWithTag("doGeneratedAccount() - Response_Jason_String",
					jsonStr);
			return JsonParser.fromJson(
					GeneratedAccountResult.class, jsonStr);
		}
	}

	/**
	 * doThirdLoginBind(第三方帳號綁定)
	 * */

	public ThirdBindResult doSilentLoginThirdBind2(int userId, long thirdId,
			int bundleType, String accountName, String thirdSessionId,
			String thirdThumb, String nikeName) {
		// All seven caller values go unchanged, in the same order, to buildThirdLoginBindJson.
		// This method adds no checking of its own, so a null name or thumb reaches the builder as
		// given.
		JSONObject params = LoginRequest.getInstance(appContext)
				.buildThirdLoginBindJson(userId, thirdId, bundleType,
						accountName, thirdSessionId, thirdThumb, nikeName);
		Logger.logErrorWithTag("doSilentLoginThirdBind() - Request_Jason",
				params.toString());
		String url = ApiRequest.THIRD_LONGIN_BIND.getUrl();
		Logger.logErrorWithTag("doSilentLoginThirdBind() - Request_Url", url);
		String jsonStr = HttpClient2.getInstance(appContext).post(url,
				params.toString());
		if (jsonStr == null) {
			return null;
		} else {
			Logger.logErrorWithTag(
					"doSilentLoginThirdBind() - Response_Jason_String",
					jsonStr);
			return JsonParser.fromJson(
					ThirdBindResult.class, jsonStr);
		}
	}

	/**
	 * 第三方帳號綁定，送出與 doSilentLoginThirdBind2 相同的請求
	 * */
	public ThirdBindResult doSilentLoginThirdBindRetry(int userId, long thirdId,
			int bundleType, String accountName, String thirdSessionId,
			String thirdThumb, String nikeName) {
		// Builds and posts exactly the same request as doSilentLoginThirdBind2, to the same URL.
		// It also logs under the same doSilentLoginThirdBind() tags, so the log can't tell which
		// of the two methods sent a given request.
		JSONObject params = LoginRequest.getInstance(appContext)
				.buildThirdLoginBindJson(userId, thirdId, bundleType,
						accountName, thirdSessionId, thirdThumb, nikeName);
		Logger.logErrorWithTag("doSilentLoginThirdBind() - Request_Jason",
				params.toString());
		String url = ApiRequest.THIRD_LONGIN_BIND.getUrl();
		Logger.logErrorWithTag("doSilentLoginThirdBind() - Request_Url", url);
		String jsonStr = HttpClient2.getInstance(appContext).post(url,
				params.toString());
		if (jsonStr == null) {
			return null;
		} else {
			Logger.logErrorWithTag(
					"doSilentLoginThirdBind() - Response_Jason_String",
					jsonStr);
			return JsonParser.fromJson(
					ThirdBindResult.class, jsonStr);
		}
	}

	/**
	 * 請求驗證碼
	 */
	public VerifyCodeResponse doVerifyCode2(String mobile,
			String GoogleZoneTime, int type) {
		// 網路要求段
		JSONObject params = LoginRequest.getInstance(appContext)
				.buildVerifyCodeJson(mobile, GoogleZoneTime, type);
		// mobile, GoogleZoneTime and type pass straight to buildVerifyCodeJson. The meaning of the
		// type values is left to that builder and the server.
		Logger.logErrorWithTag("doVerifyCode() - Request_Jason",
				params.toString());
		Logger.logErrorWithTag("doVerifyCode() - Request_Url",
				ApiRequest.GET_VERIFY_CODE.getUrl());
		// The URL is read from ApiRequest again rather than kept from the log line, so both reads
		// must return the same address.
		String jsonStr = HttpClient2.getInstance(appContext).post(
				ApiRequest.GET_VERIFY_CODE.getUrl(), params.toString());
		if (jsonStr == null) {
			return null;
		} else {
			Logger.logErrorWithTag("doVerifyCode() - Response_Jason_String",
					jsonStr);
			return JsonParser.fromJson(VerifyCodeResponse.class,
					jsonStr);
		}

	}

	/**
	 * 帳號註冊方法
	 */
	public RegisterResponse doUserRegister2(String accountName, String password,
			String pkg) {

		// 網路要求段
		JSONObject params = LoginRequest.getInstance(appContext)
				.buildUserRegJson(accountName, password, pkg);
		// Only the URL and the response are logged here. The request body built from the password
		// is not written to the log.
		String url = ApiRequest.USER_REGISTER.getUrl();
		Logger.logErrorWithTag("doUserRegister() - Request_Url", url);

		String jsonStr = HttpClient2.getInstance(appContext).post(url,
				params.toString());
		// The reply is logged and handed to JsonParser directly, without the null check the other
		// methods do before parsing.
		Logger.logErrorWithTag("doUserRegister() - Response_Jason_String",
				jsonStr);
		return JsonParser.fromJson(RegisterResponse.class, jsonStr);
	}

	/**
	 * doBindUnbindPhone(帳號綁定手機)
	 * */
	public ConfigBundleResponse doBindUnbindPhone2(String userName,
			String phoneNum, String verifyCode, int bindStates, String time) {

		// 網路要求段
		JSONObject params = LoginRequest.getInstance(appContext)
				.buildBindInfoJson(userName, phoneNum, verifyCode, bindStates,
						time);

		// bindStates chooses the operation on the shared BIND_RELATED endpoint.
		// doAccountBindToEmail and doFindPasswordByEmail call the same builder with fixed values
		// in that position.
		Logger.logErrorWithTag("doBindUnbindPhone() - Request_Jason",
				params.toString());
		Logger.logErrorWithTag("doBindUnbindPhone() - Request_Url",
				ApiRequest.BIND_RELATED.getUrl());
		String jsonStr = HttpClient2.getInstance(appContext).post(
				ApiRequest.BIND_RELATED.getUrl(), params.toString());
		if (jsonStr == null) {
			return null;
		} else {
			Logger.logErrorWithTag("doBindUnbindPhone() - Response_Jason_String",
					jsonStr);
			return JsonParser.fromJson(
					ConfigBundleResponse.class, jsonStr);
		}

	}

	/** BindEmailView's name for doAccountBindToEmail. */
	public ConfigBundleResponse bindEmail(String mobile, String token, String email) {
		// Only a second name for doAccountBindToEmail: arguments and result pass through
		// unchanged.
		return doAccountBindToEmail(mobile, token, email);
	}

	public ConfigBundleResponse doAccountBindToEmail(String mobile,
			String token, String email) {

		// Reuses the phone-binding builder with the arguments moved to other slots. mobile goes in
		// the userName slot and email in the phoneNum slot. The verify-code slot is empty, the
		// state is fixed at 3, and token takes the time slot. For example, ("u1", "tk", "a@b")
		// becomes buildBindInfoJson("u1", "a@b", "", 3, "tk").
		JSONObject params = LoginRequest.getInstance(appContext)
				.buildBindInfoJson(mobile, email, "", 3,
						token);

		Logger.logErrorWithTag("doAccountBindToEmail - Request_Jason",
				params.toString());
		String url = ApiRequest.BIND_RELATED.getUrl();
		Logger.logErrorWithTag("doAccountBindToEmail - Request_Url", url);

		String response = HttpClient2.getInstance(appContext).post(url,
				params.toString());

		if (response == null) {
			return null;
		} else {
			Logger.logErrorWithTag("doAccountBindToEmail - Response_Jason_String",
					response);
			return JsonParser.fromJson(
					ConfigBundleResponse.class, response);
		}

	}

	/**
	 * doFindPasswordByEmail(email取回密碼)
	 * */
	public ConfigBundleResponse doFindPasswordByEmail(String mobile) {

		// 網路要求段
		JSONObject params = LoginRequest.getInstance(appContext)
				.buildBindInfoJson("", mobile, "",
						5, "");

		Logger.logErrorWithTag("doFindPasswrodByEmail - Request_Jason",
				params.toString());
		String url = ApiRequest.BIND_RELATED.getUrl();
		Logger.logErrorWithTag("doFindPasswrodByEmail - Request_Url", url);
		String response = HttpClient2.getInstance(appContext).post(url,
				params.toString());

		if (response == null) {
			return null;
		} else {
			Logger.logErrorWithTag("doFindPasswrodByEmail - Response_Jason_String",
					response);
			return JsonParser.fromJson(
					ConfigBundleResponse.class, response);
		}
	}

	/**
	 * doModifyPassword(帳號修改密碼)
	 * */
	public ModifyPasswordResult doModifyPassword2(String newPwd,
			String oldPwd, String mobile, String token, int backFlag) {

		// 網路要求段
		JSONObject params = LoginRequest.getInstance(appContext)
				.buildUpdatePwdJson(newPwd, oldPwd, mobile, token,
						backFlag);

		Logger.logErrorWithTag("doModifyPassword() - Request_Url",
				ApiRequest.MODIFY_PASSWORD.getUrl());
		String response = HttpClient2.getInstance(appContext).post(
				ApiRequest.MODIFY_PASSWORD.getUrl(), params.toString());

		if (response == null) {
			return null;
		} else {
			Logger.logErrorWithTag("doModifyPassword() - Response_Jason_String",
					response);
			return JsonParser.fromJson(
					ModifyPasswordResult.class, response);
		}

	}

	public ModifyPasswordResult changePassword(String userName,
                                               String newPwd, String oldPwd) {

		// 網路要求段
		JSONObject params = LoginRequest.getInstance(appContext)
				.buildUpdatePwdOnlyJson(userName, newPwd, oldPwd);

		String url = ApiRequest.MODIFY_PASSWORD.getUrl();
		Logger.logErrorWithTag("doModifyPassword() - Request_Url", url);
		String response = HttpClient2.getInstance(appContext).post(url,
				params.toString());

		if (response == null) {
			return null;
		} else {
			Logger.logErrorWithTag("doModifyPassword() - Response_Jason_String",
					response);
			return JsonParser.fromJson(
					ModifyPasswordResult.class, response);
		}

	}

	/**
	 * doUserLogin(帳號登入)
	 * */
	public LoginResponse doUserLogin2(String accountName,
			String accountPassword, int bundle_type) {

		// 網路要求段
		JSONObject params = LoginRequest.getInstance(appContext)
				.buildUserLoginJson(accountName, accountPassword, bundle_type);
		// buildUserLoginJson is the only builder whose null result is checked here. A null body
		// ends the call before any network request, and the caller gets null just as for a failed
		// POST.
		if (params == null) {
			return null;
		}
		String url = ApiRequest.USER_LOGIN.getUrl();
		String jsonStr = HttpClient2.getInstance(appContext).post(url,
				params.toString());
		if (jsonStr == null) {
			return null;
		} else {
			Logger.logErrorWithTag("doUserLogin() - Response_Jason_String",
					jsonStr);
			return JsonParser.fromJson(LoginResponse.class, jsonStr);
		}

	}

	/**
	 * doUserLogin(帳號登入)，sdkUid 非空時一併送出
	 * */
	public LoginResponse doUserLoginWithOptionalField(String accountName,
                                                      String accountPassword, String sdkUid, int bundle_type) {

		JSONObject params;
		// 網路要求段
		if (sdkUid == null || sdkUid.trim().equals("")) {
			params = LoginRequest.getInstance(appContext)
					.buildUserLoginJson(accountName, accountPassword, bundle_type);
		} else {
			params = LoginRequest.getInstance(appContext)
					.buildUserLoginExtJson(accountName, accountPassword, sdkUid, bundle_type);
		}
		if (params == null) {
			return null;
		}
		String url = ApiRequest.USER_LOGIN.getUrl();
		String jsonStr = HttpClient2.getInstance(appContext).post(url,
				params.toString());
		if (jsonStr == null) {
			return null;
		} else {
			Logger.logErrorWithTag("doUserLogin() - Response_Jason_String",
					jsonStr);
			return JsonParser.fromJson(LoginResponse.class, jsonStr);
		}

	}

	/**
	 * doValidUser(驗證使用者身分)
	 * */
	public CommonResponse doValidUser2() {
		// The body comes from buildSessionJson with no arguments, so what identifies the user is
		// whatever LoginRequest holds at call time.
		JSONObject params = LoginRequest.getInstance(appContext)
				.buildSessionJson();
		Logger.logErrorWithTag("doValidUser() - Request_Jason",
				params.toString());
		String url = ApiRequest.VALID_USER.getUrl();
		Logger.logErrorWithTag("doValidUser() - Request_Url", url);
		String jsonStr = HttpClient2.getInstance(appContext).post(url,
				params.toString());
		if (jsonStr == null) {
			return null;
		} else {
			Logger.logErrorWithTag("doValidUser() - Response_Jason_String",
					jsonStr);
			return JsonParser.fromJson(CommonResponse.class,
					jsonStr);
		}

	}

	/**
	 * doAdSplashPic(廣告Banner)
	 * */
	public CommonResponse doAdSplashPic2(String desty,
			String ad_version) {
		// desty and ad_version go unchanged to buildAdSplashJson. The reply is parsed as a generic
		// CommonResponse.
		JSONObject params = LoginRequest.getInstance(appContext)
				.buildAdSplashJson(desty, ad_version);
		Logger.logErrorWithTag("doAdSplashPic() - Request_Jason",
				params.toString());
		String url = ApiRequest.AD_SPLASH_PIC.getUrl();
		Logger.logErrorWithTag("doAdSplashPic() - Request_Url", url);
		String jsonStr = HttpClient2.getInstance(appContext).post(url,
				params.toString());
		if (jsonStr == null) {
			return null;
		} else {
			Logger.logErrorWithTag("doAdSplashPic() - Response_Jason_String",
					jsonStr);
			return JsonParser.fromJson(CommonResponse.class,
					jsonStr);
		}
	}

	/**
	 * doRecordUserRole(記錄用户角色)
	 * */
	public CommonResponse doRecordUserRole2(OrderInfo serverOrderInfo) {
		JSONObject params = LoginRequest.getInstance(appContext)
				.buildExtendedJson(serverOrderInfo);

		Logger.logErrorWithTag("doRecordUserRole() - Request_Jason",
				params.toString());
		// The body is built by LoginRequest, but the address comes from getPayUrl, so this request
		// goes to the payment URL and not the login URL.
		String url = ApiRequest.RECORD_USERROLE.getPayUrl();
		Logger.logErrorWithTag("doRecordUserRole() - Request_Url", url);
		String jsonStr = HttpClient2.getInstance(appContext).post(url,
				params.toString());
		if (jsonStr == null) {
			return null;
		} else {
			Logger.logErrorWithTag("doRecordUserRole() - Response_Jason_String",
					jsonStr);
			return JsonParser.fromJson(CommonResponse.class, jsonStr);
		}

	}

	/**
	 * 获取充值订单号
	 */
	public String getChargeOrderNo(OrderInfo paymentInfo,
                                   ChargeRequest paymentRequestInfo) {
		// The payment methods below build their bodies with LoginJsonBuilder. Except for the
		// MyCard call, they return the server's raw string without parsing it, so a null from post
		// reaches the caller unchanged.
		JSONObject object = LoginJsonBuilder.getInstance(appContext)
				.buildPaymentRequest(paymentInfo, paymentRequestInfo);
		Logger.logError("非卡类获取订单号 Request_Jason：" + object.toString());
		String url = ApiRequest.GET_CHARGE.getPayUrl();
		Logger.logError("Request_Url：" + url);
		String response = HttpClient2.getInstance(appContext).post(url,
				object.toString());
		// Concatenation logs a null response as the text "null" instead of throwing.
		Logger.logError("response:  >>>>> " + response);
		return response;
	}

	/**
	 * 提交充值結果
	 */

	public String submitChargeResult(OrderInfo paymentInfo,
                                     ChargeResult chargeResult) {
		// paymentInfo and chargeResult are merged by buildOrderRequest into one body. These
		// payment logs use logDebug, whereas the order-number request uses logError.
		JSONObject object = LoginJsonBuilder.getInstance(appContext)
				.buildOrderRequest(paymentInfo, chargeResult);
		Logger.logDebug("支付返回结果 Request_Jason：" + object.toString());
		String url = ApiRequest.RETURN_CHARGERESULT.getPayUrl();
		Logger.logDebug("Request_Url：" + url);
		String response = HttpClient2.getInstance(appContext).post(url,
				object.toString());
		Logger.logDebug("rsp：" + response);
		return response;
	}

	/**
	 * 直接上报服务器支付结果
	 * 
	 * @param paymentJsonString
	 *            直接送出的请求内容
	 * @param isOldPayUrl
	 *            为 true 时使用 RETURN_CHARGERESULT 的地址，否则使用固定地址
	 * @return
	 */
	public String submitChargeResultRaw(String paymentJsonString,
                                        boolean isOldPayUrl) {

		// The caller's string is posted exactly as given, with no JSON building and no validation
		// here.
		Logger.logDebug("支付返回结果 Request_Jason：" + paymentJsonString);
		String url;
		// true uses the configured RETURN_CHARGERESULT payment address. false always uses the
		// fixed literal below, whatever ApiRequest is configured with.
		if (isOldPayUrl) {
			url = ApiRequest.RETURN_CHARGERESULT.getPayUrl();
		} else {
			url = "http://pay.example/";
		}
		Logger.logDebug("Request_Url：" + url);
		String response = HttpClient2.getInstance(appContext).post(url,
				paymentJsonString);
		Logger.logDebug("rsp：" + response);
		return response;
	}

	/**
	 * 请求支付列表
	 */
	public String getPayList(PayListQuery payListQuery) {
		// The PayListQuery is turned into the body by buildRequest. The list comes back as the raw
		// reply string, for the caller to parse.
		JSONObject object = LoginJsonBuilder.getInstance(appContext)
				.buildRequest(payListQuery);
		Logger.logError("请求支付列表 Request_Jason：" + object.toString());
		String url = ApiRequest.GET_PAYLIST.getPayUrl();
		Logger.logError("Request_Url:" + url);
		String response = HttpClient2.getInstance(appContext).post(url,
				object.toString());
		Logger.logError(response);
		return response;
	}

	/**
	 * MyCard 遊戲內儲值
	 */
	public ChargeResult2 doMyCardIngameCharge2(OrderInfo paymentInfo,
			CardInfo info) {
		// Unlike the other payment calls, this one parses its reply into ChargeResult2. It returns
		// null when post gives no response.
		JSONObject object = LoginJsonBuilder.getInstance(appContext)
				.buildMyCardRequest(paymentInfo, info);
		Logger.logErrorWithTag("doMyCardIngameCharge() - Request_Jason",
				object.toString());
		String url = ApiRequest.MYCARD_INGAME_CHARGE.getPayUrl();
		Logger.logErrorWithTag("doMyCardIngameCharge() - Request_Url", url);
		String jsonStr = HttpClient2.getInstance(appContext).post(url,
				object.toString());
		if (jsonStr == null) {
			return null;
		} else {
			Logger.logErrorWithTag(
					"doMyCardIngameCharge() - Response_Jason_String", jsonStr);
			return JsonParser.fromJson(ChargeResult2.class,
					jsonStr);
		}
	}

}
