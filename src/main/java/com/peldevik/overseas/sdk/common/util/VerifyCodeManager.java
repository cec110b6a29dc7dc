/*
 * Coordinates the verification-code flow: requestVerifyCode checks the phone number and the
 * network, then starts a SendCodeTask that shares this object's sendTask and countDownTimer
 * fields. Countdown values reach the caller only as Handler messages. The class also converts
 * bitmaps to and from Base64 PNG text.
 */
package com.peldevik.overseas.sdk.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.peldevik.overseas.sdk.common.model.CommonResponse;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.login.request2.InputValidator;
import com.peldevik.overseas.sdk.utils.ResUtil;

import java.io.ByteArrayOutputStream;

/**
 * 功能描述: 验证码相关接口整合处理工具类
 */
public class VerifyCodeManager {
	/**
	 * Static, so the length applies to every manager; SendCodeTask reads it when starting the
	 * timer.
	 */
	public static int countdownSeconds = 60;
	public static boolean enabled = false;
	BackgroundTask<CommonResponse> sendTask = null;
	CountDownTimer countDownTimer;

	public static enum VerifyCodeType {

		RVCODE_BIND_PHONE_TYPE(1),

		RVCODE_REG_PHONE_TYPE(2),

		RVCODE_FIND_PHONE_TYPE(3),

		MOBILE_AUTHENTUCATION(4),

		MOBILE_LOGIN_TYPE(5);

		public int id;

		private VerifyCodeType(int id) {
			this.id = id;
		}
	}

	/**
	 * Posts count as an Integer in msg.obj under the caller's code, and 0 is sent whenever the
	 * flow ends without a running countdown. A null handler means no message is sent.
	 */
	final void sendCountdown(Handler handler, int what, int count) {
		if (handler == null) {
			return;
		}
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = Integer.valueOf(count);
		handler.sendMessage(msg);
	}

	public String encodeToBase64(Bitmap bmp) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 is ignored.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}

	public static Bitmap decodeBitmap(String base64) {
		Bitmap bmp = null;
		try {
			byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
			// decodeByteArray returns null for bytes that are not an image, and any exception from
			// bad Base64 is caught, so callers must handle null.
			bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bmp;
	}

	public void cancelRequest() {
		if (sendTask != null) {
			// Only sets the flag: the blocking request keeps running, and the task then calls
			// onCancelled instead of onResult.
			sendTask.setCancelled(true);
		}
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	/**
	 * 功能描述: 请求手机验证码
	 */
	public void requestVerifyCode(final BaseActivity activity, String areaCode, String phone, final VerifyCodeType type,
								  final Handler handler, final int what) {
		String phoneValidateResult = InputValidator.validatePhone(phone, activity);
		if (!phoneValidateResult.equals(InputValidator.RESULT_OK)) {
			activity.showToast(phoneValidateResult);
			sendCountdown(handler, what, 0);
			return;
		}

		if (!NetworkUtil.isConnected(activity)) {
			activity.showToast(
					TextUtil.getLocalizedText(activity, ResUtil.getStringId(activity, "slyx_no_netwrok_connected")));
			sendCountdown(handler, what, 0);
			return;
		}

		sendTask = new SendCodeTask(this, activity, areaCode, phone, type, handler, what);
		sendTask.execute();

		// Shown after execute. onResult is posted to the UI thread, so when this runs on that
		// thread, the hideLoading in onResult comes later.
		activity.showLoading();

	}
}
