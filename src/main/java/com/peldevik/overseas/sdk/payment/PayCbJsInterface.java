/*
 * Bridges JavaScript in the payment WebView to native code: each @JavascriptInterface method
 * either reports an outcome to the host through the shared Handler, closes the WebViewActivity, or
 * returns JSON built from device and session data. Every message sent carries the same what code
 * given to the constructor and differs only in its Bundle: callback puts the page's string under
 * resultCode, delAccountSuccess puts the int 1015, and getThirdOpenId puts 1016 plus a JSON msg. A
 * handler reading resultCode must therefore allow for a String in one case and an int in the
 * others.
 */
package com.peldevik.overseas.sdk.payment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.entity.DevBase;
import com.peldevik.overseas.sdk.common.entity.DevRun;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.login.third.CmgeThirdLoginUtil;
import com.peldevik.overseas.sdk.login.utils.LoginUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PayCbJsInterface {
	Handler handler;
	int what;
	WebViewActivity act;

	public PayCbJsInterface(WebViewActivity _act, Handler _handler, int _what) {
		handler = _handler;
		what = _what;
		act = _act;
	}

	/**
	 * Swaps type 1 for 21 only when no app Google sign-in id is set, a web id is set and the web
	 * login tool exists; e.g. type 1 with an empty GOOGLESIGNIN_APP_ID and a set web id becomes
	 * 21, while any other type passes through unchanged.
	 */
	private int changeLoginType(int loginType) {
		int tempType = loginType;
		if (loginType == 1) {
			if (TextUtils.isEmpty(Global.GOOGLESIGNIN_APP_ID)) {
				//没有配置app标准登录功能
				if (Global.GOOGLESIGNIN_WEB_APP_ID != null &&
						!TextUtils.isEmpty(Global.GOOGLESIGNIN_WEB_APP_ID)) {
					//配置了app的web功能，使用web的谷歌登录功能。
					if (CmgeThirdLoginUtil.getInstance().getGSWebLoginTool() != null) {
						tempType = 21;
					}
				}
			}
		}
		return tempType;
	}

	/**
	 * Builds the Bundle for getThirdOpenId results: resultCode 1016 and msg as a JSON string such
	 * as {"code":0,"desc":"get openid success","openId":"x"}; if a put fails the exception is
	 * printed and msg holds only the keys set so far.
	 */
	private Bundle createBundle (int ret,String msg,String openId) {
		Bundle bundle = new Bundle();
		bundle.putInt("resultCode", 1016);
		JSONObject jsonMsg = new JSONObject();
		try {
			jsonMsg.put("code", ret);
			jsonMsg.put("desc", msg);
			jsonMsg.put("openId", openId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		bundle.putString("msg",jsonMsg.toString());

		return bundle;
	}
	
	@JavascriptInterface
	public void callback(String jsMsg, String payResult) {
		Logger.print_red("JS callback", "js call back executed");
		Message msg = handler.obtainMessage();
		msg.what = what;
		Bundle data = new Bundle();
		data.putString("resultCode", jsMsg);
		msg.setData(data);
		handler.sendMessage(msg);
		act.finish();
	}

	@JavascriptInterface
	/**
	* 原生功能，关闭网页
	*/
	public void callExitWeb() {

		Logger.print_red("JS callExitWeb", "js call back executed");
		// JavascriptInterface calls arrive on a WebView background thread, so finish is posted to
		// the UI thread.
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				act.finish();
			}
		});
	}

	/**
	 * js调用java获取第三方的openid
	 */
	@JavascriptInterface
	public void getThirdOpenId(int type) {
		// The result arrives later through the callback, whenever thirdLogin calls it; success
		// sends code 0 with the openId, failure sends code -1 with an empty openId.
		int thirdType = changeLoginType(type);
		Logger.print_red("getThirdOpenId type ==  " + thirdType);
		LoginUtils.getInstance().thirdLogin(act, thirdType, new LoginUtils.IThirdLoginResult() {
			@Override
			public void thirdLoginResult(boolean isSuc, String channelId, String channelName, String openId, String token) {
				if (isSuc) {
					Logger.print_red("getThirdOpenId ==  " + openId);
					Message msg = handler.obtainMessage();
					msg.what = what;
					msg.setData(createBundle(0,"get openid success", openId));
					handler.sendMessage(msg);
				} else {
					Logger.print_red("getThirdOpenId ==  " + openId);
					Message msg = handler.obtainMessage();
					msg.what = what;
					msg.setData(createBundle(-1,"get openid fail", ""));
					handler.sendMessage(msg);
				}
			}
		});
	}

	@JavascriptInterface
	public void delAccountSuccess() {

		Logger.print_red("JS callback", "js call delAccountSuccess executed");
		// The activity is finished before the 1015 message is built; finishing does not stop the
		// message from being sent.
		act.finish();
		Message msg = handler.obtainMessage();
		msg.what = what;
		Bundle data = new Bundle();
		data.putInt("resultCode", 1015);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	@JavascriptInterface
	public String getDevInfo() {

		Logger.print_red("JS cmge_sdk", "js call getDevInfo");
		JSONObject msg = new JSONObject();
		DevBase devb = new DevBase(act);
		DevRun devr = new DevRun();
		try {
			msg.put(devb.getShortName(), devb.buildJson());
			msg.put(devr.getShortName(), devr.buildJson());
			msg.put("Session", Session.getLastSessionAsJason());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logger.print_red("JS cmge_sdk", msg.toString());
		return msg.toString();
	}

	@JavascriptInterface
	public String getAccount() {

		Logger.print_red("JS cmge_sdk", "js call getAccount");
		JSONObject msg = new JSONObject();

		try {
			msg.put("userId", Session.getUserId(act));
			msg.put("userAccount", Session.getUserAccount(act));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logger.print_red("JS cmge_sdk", msg.toString());
		return msg.toString();
	}
}
