/*
 * Reports image display and click results to the server at most once per day of the month, running
 * the network call on a BackgroundTask.
 */
package com.peldevik.overseas.sdk.login.request2;

import android.app.Activity;
import android.content.Context;

import com.peldevik.overseas.sdk.common.model.CommonResponse;
import com.peldevik.overseas.sdk.common.util.BackgroundTask;
import com.peldevik.overseas.sdk.common.util.PrefsUtil;

import java.util.Calendar;

public class SplashAd {
	public enum AdStatus {
		ADVERTISMENT_STATUS_FAIL("-1"),
		ADVERTISMENT_STATUS_SUCCESS("1");
		
		private String value;
		AdStatus(String value) {
			this.value = value;
		}
		
		public String getValue() {
			return value;
		}
	}
	
	
	/**
	 * Synchronized so that the read and write of the stored day cannot interleave between callers.
	 * The stored value is the day of the month: if 14 is stored, any later call on a 14th returns
	 * before reporting.
	 */
	public static synchronized void showSplashAd(Activity context, final String adStatus, final String clickStatus) {
		final Context appCtx = context.getApplicationContext();
		final int day = Calendar.getInstance().get(Calendar.DATE);
		// report at most once per day
		if (day != PrefsUtil.getInt(appCtx, "THIRDSWITCH", "AD_OPEN_TIME")) {
			PrefsUtil.putInt(appCtx, "THIRDSWITCH", "AD_OPEN_TIME", day);
		} else {
			return;
		}
		new BackgroundTask() {

			@Override
			protected void onCancelled() {
			}

			@Override
			protected Object doInBackground() {
				return requestSplashAd();
			}

			@Override
			protected void onResult(Object result) {
				handleResult((CommonResponse) result);
			}

			@Override
			public Activity getActivity() {
				return context;
			}

			protected CommonResponse requestSplashAd() {
				// Sends the two status strings, "1" for success and "-1" for failure, through
				// LoginApi built on the application context.
				return LoginApi.getInstance(appCtx).doAdSplashPic2(adStatus, clickStatus);
			}
			protected void handleResult(CommonResponse result) {
			}
		}.execute();
	}
}
