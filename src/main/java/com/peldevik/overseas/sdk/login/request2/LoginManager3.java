/*
 * Runs the SDK's login, quit and pay entry points. Each one checks connectivity first and reports
 * offline failures through its own callback. The login paths initialise the SDK through
 * LoginManager2, run showAdImage, and then log in with the last saved account or fall back to
 * loginInternal. showAdImage and the inner Downloader form a continuation chain: the
 * SimpleCallback passed in runs only after the download fails or is cancelled, or after the dialog
 * reports an event. SplashAd.showSplashAd records the outcome. The class is a lazily created
 * singleton whose adLoader is shared by all image requests.
 */
package com.peldevik.overseas.sdk.login.request2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.peldevik.sdk.common.draw.utils.MyBitmapUtils;
import com.peldevik.sdk.common.draw.utils.SingleGameAdDialog;
import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.ICallback;
import com.peldevik.overseas.sdk.ICmgeGameQuitCallBack;
import com.peldevik.overseas.sdk.ILoginCallback;
import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.common.model.AccountInfo;
import com.peldevik.overseas.sdk.common.model.DeviceInfo;
import com.peldevik.overseas.sdk.common.util.NetworkUtil;
import com.peldevik.overseas.sdk.common.util.TextUtil;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.payment.CmgePayListener;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.utils.ResUtil;

import java.util.HashMap;

public class LoginManager3 {
	/**
	 * Replaced by each successful download in Downloader, so it refers only to the most recently
	 * created dialog.
	 */
	private SingleGameAdDialog adDialog = null;
	private MyBitmapUtils adLoader = new MyBitmapUtils();
	private static LoginManager3 instance = null;
	public interface SimpleCallback {
		void onFinish();
	}

	/**
	 * Synchronized so that concurrent first calls cannot create two instances and split adLoader
	 * and adDialog between them.
	 */
	public static synchronized LoginManager3 getInstance() {
		if (instance == null) {
			instance = new LoginManager3();
		}
		return instance;
	}

	/**
	 * Sets up the click handler first. If a saved account with a non-empty username exists, login
	 * then starts at once without waiting for a click. The account read here only decides that;
	 * checkNetworkAndLogin reads it again later.
	 */
	public void bindLoginButton(final Activity activity, View loginBtn, final boolean mSgOrientation, final ILoginCallback callback) {
		DeviceInfo.refreshDeviceInfo(activity);
		AccountInfo accountInfo = LoginManager2.getInstance().getLastAccount(activity);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkNetworkAndLogin(activity, mSgOrientation, callback);
			}
		});
		
		if (accountInfo != null && accountInfo.username != null && !"".equals(accountInfo.username)) {
			checkNetworkAndLogin(activity, mSgOrientation, callback);
		}
	}
	
	/**
	 * Offline gives code -1 with a localized message and a null result, and initSdk is not called.
	 * Online, it initialises the SDK, then runs showAdImage with AppSignature.sdkTag as the image
	 * path and sdkSecret as the key values. Login starts only inside the SimpleCallback, so it
	 * waits for the image step to finish.
	 */
	private void checkNetworkAndLogin(final Activity activity, final boolean mSgOrientation,final ILoginCallback callback) {
		if (!NetworkUtil.isNetworkConnected(activity)) {
			callback.callback(
					-1,
					TextUtil.getText(activity, ResUtil.getStringId(activity,"cmge_no_netwrok_connected")),
					null);
			return;
		}
		LoginManager2.getInstance().initSdk(activity, new ICallback() {
			
			@Override	
			public void call(boolean success, String result, String data) {
				if (success) {
					// display ad
					showAdImage(activity, new SimpleCallback() {
						@Override
						public void onFinish() {
							// Read again after the image step, so the login uses whatever account
							// is stored at that moment rather than the one seen in
							// bindLoginButton.
							AccountInfo accountInfo = LoginManager2.getInstance().getLastAccount(activity);
							if (accountInfo != null && accountInfo.username != null 
									&& !"".equals(accountInfo.username)) {
								String userName = accountInfo.username;
								String password = accountInfo.password;
								LoginManager2.getInstance().loginAccount(activity, userName, password, 
										mSgOrientation, accountInfo.loginType, callback, true, false);
							} else {
								LoginManager2.getInstance().loginInternal(activity, mSgOrientation, true, callback, false);
							}
						}
					}, AppSignature.sdkTag, AppSignature.sdkSecret);
				} else {//初始化失败
					// The failure message is the data string from initSdk, not a localized
					// resource.
					callback.callback(-1, data, null);
				}
			}
		});
	}
	
	public void loginWithRefresh(final Activity activity, final ILoginCallback callback) {
		// Always false here, so this path never passes the flag that bindLoginButton lets callers
		// choose.
		final boolean mSgOrientation = false;
		DeviceInfo.refreshDeviceInfo(activity);
		
		checkNetworkAndLogin(activity, mSgOrientation, callback);
	}

	/**
	 * Offline, quitCallback runs at once, and neither the image step nor onGameQuit happens.
	 * Online, onGameQuit runs before quitCallback, and both wait for the image step.
	 */
	public void quitGame(final Activity activity, final ICmgeGameQuitCallBack quitCallback) {
		if (!NetworkUtil.isNetworkConnected(activity.getBaseContext())) {
			quitCallback.callback();
			return;
		}
		showAdImage(activity, new SimpleCallback() {
			@Override
			public void onFinish() {
				CmgeSdkManager.getInstance().onGameQuit(activity);
				quitCallback.callback();
			}
		}, AppSignature.sdkTag, AppSignature.sdkSecret);
	}

	/**
	 * A null activity or callback returns silently with no callback. Offline reports code -2 with
	 * the slyx string, unlike the -1 used by checkNetworkAndLogin, so callers see different codes
	 * depending on the entry point.
	 */
	public void login(Activity activity, ILoginCallback callback){
		if (activity == null || callback == null){
			return;
		}
		Context context = activity.getBaseContext();
		if (NetworkUtil.isNetworkConnected(context)) {
			LoginActivity.startLoginFlow(activity, true, callback, false, false);
		} else {
			callback.callback(-2, 
					TextUtil.getText(context, ResUtil.getStringId(activity,"slyx_no_netwrok_connected")), 
					null);
		}
	}
	
	public void pay(final Activity activity, final HashMap<String, String> params, final CmgePayListener payListener) {
		if (!NetworkUtil.isNetworkConnected(activity.getBaseContext())) {
			PayCallbackInfo payCallbackInfo = new PayCallbackInfo();
			payCallbackInfo.statusCode = -1;
			payCallbackInfo.desc = TextUtil.getText(activity.getBaseContext(), ResUtil.getStringId(activity,"slyx_no_netwrok_connected"));
			payListener.onPayFinish(payCallbackInfo);
			return;
		}
		// A cached type above zero means a previous login. For example, 3 becomes "3" and pay
		// opens PayActivity directly. A value of 0 or below becomes "", which forces a login
		// first.
		int cachedLoginType = DeviceInfo.getCachedLoginType(activity);
		String loginType;
		if (cachedLoginType > 0) {
			loginType = "" + cachedLoginType;
		} else {
			loginType = "";
		}
		if (loginType != null && !loginType.equals("")) {
			PayActivity.start(activity, params, payListener);
			return;
		}
		// Login goes through checkNetworkAndLogin with the flag false. Code 0 continues to
		// PayActivity. Any other code is turned into a status -1 PayCallbackInfo carrying the
		// login message.
		checkNetworkAndLogin(activity, false, new ILoginCallback() {
			@Override
			public void callback(int code, String data, LoginResult result) {
				if (code == 0) {
					PayActivity.start(activity, params, payListener);
				} else {
					PayCallbackInfo payCallbackInfo = new PayCallbackInfo();
					payCallbackInfo.statusCode = -1;
					payCallbackInfo.desc = data;
					payListener.onPayFinish(payCallbackInfo);
				}
			}
		});
	}
	
	/**
	 * A null or empty path runs the callback synchronously on the caller's thread, with no dialog
	 * and no SplashAd report. Otherwise the callback waits for Downloader, which receives
	 * keyPicVals for the dialog.
	 */
	public void showAdImage(Activity activity, SimpleCallback callback, String imagePath, String keyPicVals) {
		if (imagePath == null || imagePath.equals("")) {
			if (callback != null) {
				callback.onFinish();
			}
		} else {
			adLoader.display(activity, imagePath, new Downloader(activity, callback, keyPicVals));
		}
	}

	/**
	 * Receives download results for one showAdImage call and carries its activity, continuation
	 * and key values through to the dialog.
	 */
	class Downloader implements MyBitmapUtils.DownBitmapCallBackInterface
	{
		private Activity context;
		private SimpleCallback callback;
		private String keyVals = "";

		public Downloader(Activity context, SimpleCallback callback, String keyVals) {
			this.context = context;
			this.callback = callback;
			this.keyVals = keyVals;
		}
		
		@Override
		public void call(MyBitmapUtils.DownBitmapStatus status, Bitmap bitmap)
		{
			// Cancel and failure are reported as fail/fail, and then the continuation runs so the
			// caller's flow is not blocked. A status other than cancel, fail or success runs
			// neither the report nor the continuation.
			if ((MyBitmapUtils.DownBitmapStatus.DOWNLOAD_CANCEL == status) || (MyBitmapUtils.DownBitmapStatus.DOWNLOAD_FAIL == status)) {
				SplashAd.showSplashAd(context, SplashAd.AdStatus.ADVERTISMENT_STATUS_FAIL.getValue(), SplashAd.AdStatus.ADVERTISMENT_STATUS_FAIL.getValue());
				if (callback != null) {
					callback.onFinish();
				}
				return;
			}
			if (MyBitmapUtils.DownBitmapStatus.DOWNLOAD_SUCCESS == status) {
				// On success the continuation is deferred to the dialog's callback instead of
				// running here.
				LoginManager3.this.adDialog = new SingleGameAdDialog(this.context, new SingleGameAdDialog.AdvertisementCallBackInterface()
				{
					@Override
					public void call(SingleGameAdDialog.AdvertisementStatus event)
					{
						String adStatus;
						String clickStatus;
						Activity activity;
						// Maps the dialog event to the status pair sent to SplashAd. Display gives
						// success/fail, click gives success/success, and any other event gives
						// fail/fail.
						switch(event)
						{
							case ADVERTISEMENT_DISPLAY_SUCCESS:
								adStatus = SplashAd.AdStatus.ADVERTISMENT_STATUS_SUCCESS.getValue();
								clickStatus = SplashAd.AdStatus.ADVERTISMENT_STATUS_FAIL.getValue();
								activity = Downloader.this.context;
								break;
							case ADVERTISEMENT_CLICK_SUCCESS:
								adStatus = SplashAd.AdStatus.ADVERTISMENT_STATUS_SUCCESS.getValue();
								clickStatus = SplashAd.AdStatus.ADVERTISMENT_STATUS_SUCCESS.getValue();
								activity = Downloader.this.context;
								break;
							default:
								adStatus = SplashAd.AdStatus.ADVERTISMENT_STATUS_FAIL.getValue();
								clickStatus = SplashAd.AdStatus.ADVERTISMENT_STATUS_FAIL.getValue();
								activity = Downloader.this.context;
								break;
						}
						SplashAd.showSplashAd(activity, adStatus, clickStatus);
						// Runs after every event the dialog reports, once the status has been
						// sent.
						if (Downloader.this.callback != null) {
							Downloader.this.callback.onFinish();
						}
					}
				}
				, bitmap, this.keyVals);
				
				LoginManager3.this.adDialog.show();
			}
		}
	}
	
}
