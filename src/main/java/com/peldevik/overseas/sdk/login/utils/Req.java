/*
 * All calls share the static context that getInstance sets, and factory, post and the payment
 * factory all read it. A getInstance call with a non-null context must therefore come before any
 * request. Most results come from JsonParser.fromJson over the raw reply. The charge calls return
 * the raw string instead, and doFeePointList parses its reply twice.
 */
package com.peldevik.overseas.sdk.login.utils;

import android.content.Context;

import com.peldevik.overseas.sdk.common.configs.RequestURL.RID;
import com.peldevik.overseas.sdk.common.entity.Result;
import com.peldevik.overseas.sdk.common.util.JsonParser;
import com.peldevik.overseas.sdk.common.utils.GetDataImpl;
import com.peldevik.overseas.sdk.common.utils.JsonUtil;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.login.request2.LoginApi;
import com.peldevik.overseas.sdk.login.results.BindRelatedResult;
import com.peldevik.overseas.sdk.login.results.GeneratedAccountResult;
import com.peldevik.overseas.sdk.login.results.ModifyPasswordResult;
import com.peldevik.overseas.sdk.login.results.OneKeyGameResult;
import com.peldevik.overseas.sdk.login.results.ThirdBindUseridsResult;
import com.peldevik.overseas.sdk.login.results.UserLoginResult;
import com.peldevik.overseas.sdk.login.results.UserRegisterResult;
import com.peldevik.overseas.sdk.login.results.VerifyCodeResult;
import com.peldevik.overseas.sdk.payment.common.entity.Charge;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResult;
import com.peldevik.overseas.sdk.payment.common.entity.FeePointList;
import com.peldevik.overseas.sdk.payment.common.entity.FeePointListResp;
import com.peldevik.overseas.sdk.payment.common.entity.Pay;

import org.json.JSONObject;

/**
 * The older code line's blocking backend client (the live line's LoginApi): each call builds its
 * body with RequestJasonFactory or PayRequestJasonFactory, posts it through GetDataImpl to
 * RequestURL's address for the request id and parses the reply. Run off the UI thread. A reply
 * that never came (network or server failure) gives null.
 */
public class Req {

	/**
	 * The application context of the last getInstance call; Session and GameLoginRespResult read
	 * and write their preferences through it.
	 */
	public static Context context;

	/**
	 * Created lazily under the class lock. It has no state of its own, so every caller shares it.
	 */
	private static Req instance;

	private Req() {
	}

	/**
	 * synchronized makes the first creation happen once even under concurrent calls. Each non-null
	 * ctx replaces the shared context with its application context, while a null ctx keeps the old
	 * one.
	 */
	public static synchronized Req getInstance(Context ctx) {
		if (instance == null) {
			instance = new Req();
		}
		if (ctx != null) {
			context = ctx.getApplicationContext();
		}
		return instance;
	}

	/**
	 * Fetched on every call rather than cached, so it always uses the current context.
	 */
	private RequestJasonFactory factory() {
		return RequestJasonFactory.getInstance(context);
	}

	/**
	 * A null body is never sent: post returns null without touching the network.
	 */
	private String post(String url, JSONObject body) {
		if (body == null) {
			return null;
		}
		Logger.d("Req " + url);
		// A blocking call. The body goes as its JSON text, and the reply is logged and returned
		// unchanged.
		String reply = GetDataImpl.getInstance(context).doRequest(url, body.toString());
		Logger.d("Req reply " + reply);
		return reply;
	}

	/**
	 * 帐号登录 (loginType 1 account and password; else a third-party id as the account)
	 */
	public UserLoginResult doUserLogin(String userName, String password, int loginType) {
		// Parsing the reply as a UserLoginResult also stores its session through Session.
		return JsonParser.fromJson(UserLoginResult.class,
				post(RID.USER_LOGIN.getUrl(), factory().getLoginRequestJSON(userName, password, loginType)));
	}

	/**
	 * 帐号登录, with the Facebook business id (login type 10)
	 */
	public UserLoginResult doUserLogin(String userName, String password, String extra, int loginType) {
		// Differs only in passing extra to the four-argument factory method.
		return JsonParser.fromJson(UserLoginResult.class,
				post(RID.USER_LOGIN.getUrl(), factory().getLoginRequestJSON(userName, password, extra, loginType)));
	}

	/**
	 * 一键进入游戏 (a new guest account)
	 */
	public OneKeyGameResult doOneKeyGame() {
		// The reply's OneKeyGameResp carries the new account's name and password.
		return JsonParser.fromJson(OneKeyGameResult.class,
				post(RID.ONE_KEY_GAME.getUrl(), factory().getOneKeyGameRequestJSON()));
	}

	public GeneratedAccountResult doGeneratedAccount() {
		return JsonParser.fromJson(GeneratedAccountResult.class,
				post(RID.GET_GENERATED_ACCOUNT.getUrl(), factory().getGeneratedAccountRequestJSON()));
	}

	public UserRegisterResult doUserRegister(String userName, String password, String generatedAccount) {
		// A successful reply's session is kept by UserRegisterResult's parse.
		return JsonParser.fromJson(UserRegisterResult.class,
				post(RID.USER_REGISTER.getUrl(), factory().getRegisterRequestJSON(userName, password, generatedAccount)));
	}

	public ModifyPasswordResult doModifyPassword(String userName, String oldPassword, String newPassword) {
		return JsonParser.fromJson(ModifyPasswordResult.class,
				post(RID.MODIFY_PASSWORD.getUrl(), factory().getModifyPasswordRequestJSON(userName, oldPassword, newPassword)));
	}

	/**
	 * type 2 resets the password of the account that owns the phone, with the SMS code.
	 */
	public ModifyPasswordResult doModifyPassword(String account, String oldPassword, String newPassword,
			String verifyCode, int type) {
		// The five-argument factory form also carries the SMS code and the type.
		return JsonParser.fromJson(ModifyPasswordResult.class, post(RID.MODIFY_PASSWORD.getUrl(),
				factory().getModifyPasswordRequestJSON(account, oldPassword, newPassword, verifyCode, type)));
	}

	public VerifyCodeResult doVerifyCode(String userName, String phone, int type) {
		// The factory takes phone before userName, the reverse of this method's order.
		return JsonParser.fromJson(VerifyCodeResult.class,
				post(RID.GET_VERIFY_CODE.getUrl(), factory().getVerifyCodeRequestJSON(phone, userName, type)));
	}

	public VerifyCodeResult doVerifyCode(String userName, String phone, int type, String areaCode) {
		return JsonParser.fromJson(VerifyCodeResult.class,
				post(RID.GET_VERIFY_CODE.getUrl(), factory().getVerifyCodeRequestJSON(phone, userName, type, areaCode)));
	}

	/**
	 * Checks the code sent to account (the phone) without using it up.
	 */
	public Result doCheckVerifyCodeResult(String account, String phone, String verifyCode, int type) {
		// The body gets account as the code's target and null for the new password. The reply is
		// parsed as a VerifyCodeResult, so any session it carries is kept.
		return JsonParser.fromJson(VerifyCodeResult.class, post(RID.CHECK_VERIFY_CODE.getUrl(),
				factory().getCheckVerifyCodeRequestJSON(account, verifyCode, null, type)));
	}

	public BindRelatedResult doFindPasswrodByEmail(String email) {
		// Type 5 with only the email set; the account, code and last slot are empty strings.
		return JsonParser.fromJson(BindRelatedResult.class,
				post(RID.BIND_RELATED.getUrl(), factory().getBindRelatedRequestJSON("", email, "", 5, "")));
	}

	public BindRelatedResult doAccountBindToEmail(String account, String password, String email) {
		// Type 3: the email goes in the target slot and the password in the last slot.
		return JsonParser.fromJson(BindRelatedResult.class,
				post(RID.BIND_RELATED.getUrl(), factory().getBindRelatedRequestJSON(account, email, "", 3, password)));
	}

	/**
	 * opType 1 binds the phone, 2 unbinds it.
	 */
	public BindRelatedResult doBindUnbindPhone(String account, String phone, String verifyCode, int opType,
			String areaCode) {
		// opType goes into the type slot as given, and the area code fills the last slot.
		return JsonParser.fromJson(BindRelatedResult.class, post(RID.BIND_RELATED.getUrl(),
				factory().getBindRelatedRequestJSON(account, phone, verifyCode, opType, areaCode)));
	}

	/**
	 * operateType 2 binds the third-party id to the account, 3 unbinds it.
	 */
	public ThirdBindUseridsResult doSilentThirdBind(int bindThirdType, long userId, int operateType, String openId,
			String groupId, String userAccount, String password) {
		// Every operation goes to THIRD_LONGIN_BIND with all seven values. Any bound accounts in
		// the reply end up in the result's UserRegResp.
		return JsonParser.fromJson(ThirdBindUseridsResult.class, post(RID.THIRD_LONGIN_BIND.getUrl(),
				factory().getSilentLoginThirdBindJSON(bindThirdType, userId, operateType, openId, groupId,
						userAccount, password)));
	}

	/**
	 * operateType 1 lists the accounts bound to the third-party id.
	 */
	public ThirdBindUseridsResult getThirdBindAcccountInfo(int bindThirdType, long userId, int operateType,
			String openId, String groupId, String userAccount, String password) {
		// The same request as doSilentThirdBind under another name, so the caller's operateType
		// alone decides whether it lists, binds or unbinds.
		return doSilentThirdBind(bindThirdType, userId, operateType, openId, groupId, userAccount, password);
	}

	public Result doValidUser() {
		// Parsed as a plain Result, so only the status is read.
		return JsonParser.fromJson(Result.class, post(RID.VALID_USER.getUrl(), factory().getValidUserRequestJSON()));
	}

	public Result doRecordUserRole(Pay pay) {
		// Posted to the payment address of RECORD_USERROLE, not the login one.
		return JsonParser.fromJson(Result.class, post(RID.RECORD_USERROLE.getPayUrl(), factory().getRecordUserJSON(pay)));
	}

	/**
	 * 获取充值订单号; the raw reply.
	 */
	public String doChargeCard(Pay pay, Charge charge) {
		// Built by the payment factory and posted to the payment address. The caller parses the
		// reply itself, and null means no reply came.
		return post(RID.GET_CHARGE.getPayUrl(), PayRequestJasonFactory.getInstance(context).getChargeRequestJSON(pay, charge));
	}

	/**
	 * 提交充值结果; the raw reply.
	 */
	public String dochargeResult(Pay pay, ChargeResult chargeResult) {
		return post(RID.RETURN_CHARGERESULT.getPayUrl(),
				PayRequestJasonFactory.getInstance(context).getChargeResultJSON(pay, chargeResult));
	}

	/**
	 * 直接上报支付结果: the body as given, sent as LoginApi.submitChargeResultRaw sends it.
	 */
	public String doChargeResult(String report, boolean isOldPayUrl) {
		// Bypasses post, so the body is not logged here; LoginApi gets the report and the flag as
		// given.
		return LoginApi.getInstance(context).submitChargeResultRaw(report, isOldPayUrl);
	}

	/**
	 * 获取计费点列表; null unless the reply's status is 0.
	 */
	public FeePointListResp doFeePointList(FeePointList feePointList) {
		// The reply is read twice: first as a Result only to check the status, then as a
		// FeePointListResp.
		String reply = post(RID.FEE_POINT_LIST.getPayUrl(), factory().getFeePointJSON(feePointList));
		Result result = JsonParser.fromJson(Result.class, reply);
		// A missing result or any non-zero resultCode, for example 1, returns null. Only 0 goes
		// on.
		if (result == null || result.resultCode != 0) {
			return null;
		}
		// JsonUtil parses the full reply text again, and its result is cast to FeePointListResp.
		return (FeePointListResp) JsonUtil.parseJSonObject(FeePointListResp.class, reply);
	}
}
