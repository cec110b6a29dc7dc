/*
 * Background request for a phone verification code, created and started by
 * VerifyCodeManager.requestVerifyCode. The blocking LoginApi call runs on the worker thread.
 * onResult then runs on the UI thread and either starts the manager's shared countdown timer on
 * success or sends a 0 countdown through the handler, so the caller sees the countdown as
 * finished. Cancelling through the manager stops that timer and hides the loading indicator.
 */
package com.peldevik.overseas.sdk.common.util;

import android.app.Activity;
import android.os.Handler;

import com.peldevik.overseas.sdk.common.model.CommonResponse;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.login.model.VerifyCodeResponse;
import com.peldevik.overseas.sdk.login.request2.LoginApi;
import com.peldevik.overseas.sdk.utils.ResUtil;

class SendCodeTask extends BackgroundTask<CommonResponse> {
	final VerifyCodeManager manager;
	final BaseActivity activity;
	final String areaCode;
	final String phone;
	final VerifyCodeManager.VerifyCodeType type;
	final Handler handler;
	final int what;

	SendCodeTask(VerifyCodeManager mgr, BaseActivity act, String areaCode, String phone,
			VerifyCodeManager.VerifyCodeType type, Handler handler, int what) {
		super();
		this.manager = mgr;
		this.activity = act;
		this.areaCode = areaCode;
		this.phone = phone;
		this.type = type;
		this.handler = handler;
		this.what = what;
	}

	@Override
	protected CommonResponse doInBackground() {
		return requestCode();
	}

	protected void onCancelled() {
		if (manager.countDownTimer != null) {
			manager.countDownTimer.cancel();
		}
		activity.hideLoading();
	}

	protected void onResult(final CommonResponse resp) {
		activity.hideLoading();
		Logger.logError("Getting VCODE response is received");

		if (resp != null) {
			// Assumes the API returns a VerifyCodeResponse; any other subtype throws a
			// ClassCastException here on the UI thread.
			VerifyCodeResponse rsp = (VerifyCodeResponse) resp;
			if (rsp.code == 0) {
				activity.showToast(
						TextUtil.getLocalizedText(activity, ResUtil.getStringId(activity, "cmge_get_vcode_succeeded")));
				// Stored on the manager so that cancelRequest and later results can stop it. With
				// the default 60 s it runs 60000 ms and ticks every 1000 ms.
				manager.countDownTimer = new CodeCountDownTimer(this, VerifyCodeManager.countdownSeconds * 1000, 1000);
				manager.countDownTimer.start();
				// Returns early so the timer just started skips the cancel at the end.
				return;
			} else {
				String message = rsp.message;
				if (message != null && !"".equals(message)) {
					activity.showToast(rsp.message);
				}
				manager.sendCountdown(handler, what, 0);
			}
		} else {
			activity.showToast(
					TextUtil.getLocalizedText(activity, ResUtil.getStringId(activity, "slyx_netwrok_error")));
			if (manager.countDownTimer != null) {
				manager.countDownTimer.cancel();
			}
			manager.sendCountdown(handler, what, 0);
		}
		// Failure paths fall through to here to stop any timer still running from an earlier
		// request.
		if (manager.countDownTimer == null) {
			return;
		}
		manager.countDownTimer.cancel();
	}

	private CommonResponse requestCode() {
		// blocking request
		CommonResponse resp = LoginApi.getInstance(activity)
				.doVerifyCode2(phone, areaCode, type.id); // 1 绑定手机， 2 账号注册， 3
															// 重置密码
		return resp;
	}

	@Override
	public Activity getActivity() {
		return activity;
	}
}
