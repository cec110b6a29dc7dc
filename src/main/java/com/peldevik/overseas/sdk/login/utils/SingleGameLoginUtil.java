/*
 * Runs the single-player flows for launch login, payment, account switch and quit, most of them
 * checking network access first. Login is a callback chain: LoginUtils.loginInit, then the splash
 * ad through doAdDisplay, then a login with the saved account when it has a non-empty user name,
 * or a one-key login otherwise. Payment runs that login first when the Session has no positive
 * user id. Quit shows the same ad before notifying CmgeSdkManager and the game. One shared
 * instance keeps the bitmap loader and the ad dialog most recently created.
 */
package com.peldevik.overseas.sdk.login.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.ICallback;
import com.peldevik.overseas.sdk.ICmgeGameQuitCallBack;
import com.peldevik.overseas.sdk.ILoginCallback;
import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.entity.Account;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.NetworkImpl;
import com.peldevik.overseas.sdk.common.utils.ResourceUtil;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.request2.SplashAd;
import com.peldevik.overseas.sdk.login.request2.SplashAd.AdStatus;
import com.peldevik.overseas.sdk.payment.CmgePayListener;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.peldevik.sdk.common.draw.utils.MyBitmapUtils;
import com.peldevik.sdk.common.draw.utils.MyBitmapUtils.DownBitmapCallBackInterface;
import com.peldevik.sdk.common.draw.utils.MyBitmapUtils.DownBitmapStatus;
import com.peldevik.sdk.common.draw.utils.SingleGameAdDialog;
import com.peldevik.sdk.common.draw.utils.SingleGameAdDialog.AdvertisementCallBackInterface;
import com.peldevik.sdk.common.draw.utils.SingleGameAdDialog.AdvertisementStatus;

import java.util.HashMap;

public class SingleGameLoginUtil {

	/**
	 * Lazily created shared instance; getInstance is synchronized on the class.
	 */
	private static SingleGameLoginUtil instance = null;
	/**
	 * Replaced by a new dialog on each successful ad download, so only the latest one is
	 * referenced.
	 */
	private SingleGameAdDialog singleGameDialog =null;
	private MyBitmapUtils myBitmapUtil =  new MyBitmapUtils();
	
    public static synchronized SingleGameLoginUtil getInstance() {
        if (instance == null) {
        	instance = new SingleGameLoginUtil();
        }
        return instance;
    }

    /**
     * Without network the callback gets -1 and a localized message, and nothing else runs.
     * Otherwise the account decision waits inside the ad callback, so login begins only after the
     * ad step reports back.
     */
    private void startlogin(final Activity paramActivity, final boolean paramErrOpenAccount,final ILoginCallback paramCallback) {
		if(!NetworkImpl.isNetworkConnected(paramActivity)) {
	    	final String desInfo = ResourceUtil.getStringFromRes(paramActivity,
	    			ResUtil.getStringId(paramActivity,"cmge_no_netwrok_connected"));
			paramCallback.callback(-1, desInfo, null) ;
			return;
		}
		//初始化
		LoginUtils.getInstance().loginInit(paramActivity, new ICallback() {

			@Override
			public void call(boolean success, String code, String msg) {
				if(success) {
					doAdDisplay(paramActivity,new IAdCallback() {
						
						@Override
						public void callback() {
							//注册或登陆
							Account account = LoginUtils.getInstance().hasAccoutLogin(paramActivity);
							// A saved account whose user name is null or empty falls through to
							// one-key login, the same as having no saved account.
							if (account != null) {
								String userName = account.user_name;
								if (userName != null && !"".equals(userName)) {
									LoginUtils.getInstance().login(paramActivity, account.user_name, account.user_password, paramErrOpenAccount, account.loginType, paramCallback, true, false);
									return ;
								}
							}
							LoginUtils.getInstance().oneKeyLogin(paramActivity, paramErrOpenAccount, true, paramCallback, false);
						}
					},Global.AD_SPLASHPIC_URL,Global.AD_SPLASHPIC_CLICK_URL);
				}
				else {
					// An init failure reaches the caller as code -1 with loginInit's own message.
					paramCallback.callback(-1, msg, null);
				}
			}
		});
		
	}
    
    /**
     * 展示广告页
     * @param paramActivity
     * @param paramCallback
     * @param paramAdUrl 广告图片地址
     * @param paramAdUrl2 广告点击地址
     */
    public void  doAdDisplay(final Activity paramActivity ,final IAdCallback  paramCallback,final String paramAdUrl,final String paramAdUrl2){
        // A null or empty image URL skips both the download and the SplashAd report and continues
        // at once.
        if(paramAdUrl!=null && !paramAdUrl.equals("")){
        	myBitmapUtil.display(paramActivity, paramAdUrl, new DownBitmapCallBackInterface() {
    			
    			@Override
    			public void call(DownBitmapStatus status, Bitmap val) {
    				// Cancel and fail are reported with the fail value for both arguments, then
    				// the flow continues without showing a dialog.
    				if(DownBitmapStatus.DOWNLOAD_CANCEL==status || DownBitmapStatus.DOWNLOAD_FAIL==status){
    					//下载失败，直接继续
    					SplashAd.showSplashAd(paramActivity,AdStatus.ADVERTISMENT_STATUS_FAIL.getValue(),AdStatus.ADVERTISMENT_STATUS_FAIL.getValue());
    					if(paramCallback!=null){
    						paramCallback.callback();
    					}
    				}else if(DownBitmapStatus.DOWNLOAD_SUCCESS==status){
    					singleGameDialog= new SingleGameAdDialog(paramActivity, new AdvertisementCallBackInterface() {
    						  
    						  @Override
    						  public void call(AdvertisementStatus status) {
    							  
    							  // Reported pairs are (success, fail) when the ad is only shown,
    							  // (success, success) when it is clicked, and (fail, fail) for
    							  // any other dialog status; the continuation runs after the
    							  // report in each case.
    							  switch (status) {
    								case ADVERTISEMENT_DISPLAY_SUCCESS:
    									SplashAd.showSplashAd(paramActivity,AdStatus.ADVERTISMENT_STATUS_SUCCESS.getValue(),AdStatus.ADVERTISMENT_STATUS_FAIL.getValue());
    									break;
    								case ADVERTISEMENT_CLICK_SUCCESS:
    									SplashAd.showSplashAd(paramActivity,AdStatus.ADVERTISMENT_STATUS_SUCCESS.getValue(),AdStatus.ADVERTISMENT_STATUS_SUCCESS.getValue());
    									break;
    								default:
										SplashAd.showSplashAd(paramActivity,AdStatus.ADVERTISMENT_STATUS_FAIL.getValue(),AdStatus.ADVERTISMENT_STATUS_FAIL.getValue());
    									break;
    							  }
      							  if(paramCallback!=null){
      								  paramCallback.callback();
      							  }
    						  }
    					}, val, paramAdUrl2);
    					// The bitmap val and the click URL paramAdUrl2 were handed to the dialog;
    					// the flow resumes only through its callback.
    					singleGameDialog.show();
    				}
    			}
    		});
        }else{
        	if(paramCallback!=null){
				paramCallback.callback();
			}
        }
    }
    
    /**
     * 启动时单机登录
     * 
     * @param activity Activity
     * @param callback 登录回调接口
     */
    public void singleGameLunchLogin(final Activity activity, final ILoginCallback callback) {
		// The Session is cleared before the login flow starts, and paramErrOpenAccount is always
		// false here.
		Session.clear(activity);
		startlogin(activity, false, callback);
	}
    
    /**
     * 启动时单机登录（用于控制按钮）
     * 
     * @param paramActivity Activity
     * @param paramView 启动登录按钮
     * @param paramErrOpenAccount
     * @param paramCallback 登录回调接口
     */
    public void singleGameLunchLogin(final Activity paramActivity, View paramView ,final boolean paramErrOpenAccount, final ILoginCallback paramCallback) {
    	Session.clear(paramActivity);
    	// The saved account is read after the Session is cleared and before the listener is
    	// attached. With a non-empty saved user name, login also starts immediately; otherwise it
    	// waits for a tap. Every tap starts a new login flow.
    	Account account = LoginUtils.getInstance().hasAccoutLogin(paramActivity);
    	paramView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startlogin(paramActivity,paramErrOpenAccount,paramCallback);
			}
		});
		if (account != null) {
			String userName = account.user_name;
			if (userName != null && !"".equals(userName)) {
				startlogin(paramActivity,paramErrOpenAccount,paramCallback);
			}
		}
	}

    
    /**
     * 单机游戏支付
     * @param paramActivity
     * @param paramsMap
     * @param paramPayListener
     */
    public void singleGamePay(final Activity paramActivity ,final HashMap<String, String> paramsMap,final CmgePayListener paramPayListener) {
    	// Without network the listener gets statusCode -1 with a localized message, and no login
    	// or payment screen opens.
    	if(!NetworkImpl.isNetworkConnected(paramActivity.getBaseContext())) {
			final String desInfo = ResourceUtil.getStringFromRes(paramActivity.getBaseContext(),
					ResUtil.getStringId(paramActivity,"slyx_no_netwrok_connected"));
    		
			PayCallbackInfo payCallBack = new PayCallbackInfo();
			payCallBack.statusCode = -1;
			payCallBack.desc = desInfo;
			
			paramPayListener.onPayFinish(payCallBack);
			return;
		}
		int userId = Session.getUserId(paramActivity);
		//判断是否已经登录
		String userIdStr = userId >0 ? "" + userId  : "";
		if(userIdStr == null || "".equals(userIdStr)) {
			//若未登录，则先登录
			startlogin(paramActivity, false, new ILoginCallback() {
				
				@Override
				public void callback(int code, String msg, LoginResult result) {
					
					// Only code 0 opens PayActivity with the original parameters; any other login
					// code is reported as statusCode -1 with the login message.
					if (code == 0) {
						PayActivity.start(paramActivity, paramsMap, paramPayListener);
					} else {
						PayCallbackInfo payCallBack = new PayCallbackInfo();
						payCallBack.statusCode = -1;
						payCallBack.desc = msg;
						
						paramPayListener.onPayFinish(payCallBack);
					}
				}
			});
		}
		else {
			PayActivity.start(paramActivity, paramsMap, paramPayListener);
		}
	}
    
    /**
     * 单机游戏切换帐号
     * @param activity
     * @param callback
     */
    public void  singleGameswitchLoginAccoun(Activity activity, ILoginCallback callback) {
		// A null activity or callback returns silently, and no callback is invoked.
		if(activity == null || callback == null)
			return ;
		
		if(!NetworkImpl.isNetworkConnected(activity.getBaseContext())) {
			final String desInfo = ResourceUtil.getStringFromRes(activity.getBaseContext(), 
					ResUtil.getStringId(activity,"slyx_no_netwrok_connected"));
			// This path reports no network as -2, while startlogin and singleGamePay use -1.
			callback.callback(-2, desInfo, null);
			return ;
		}
		
		LoginActivity.start(activity, true, callback, false, false);
	}
    
    
    /**
     * 单机游戏退出接口
     * @param paramActivity
     * @param paramCallBack
     */
    public void  singleGameQuit(final Activity paramActivity,final  ICmgeGameQuitCallBack paramCallBack) {
		// Without network the game callback runs at once, skipping both the ad and
		// CmgeSdkManager.onGameQuit.
		if(!NetworkImpl.isNetworkConnected(paramActivity.getBaseContext())) {
			paramCallBack.callback();
			return ;
		}
		doAdDisplay(paramActivity,new IAdCallback() {
			@Override
			public void callback() {
				// The SDK manager is notified before the game's quit callback.
				CmgeSdkManager.getInstance().onGameQuit(paramActivity);
				paramCallBack.callback();
			}
		}, Global.AD_SPLASHPIC_URL,Global.AD_SPLASHPIC_CLICK_URL);
	}
    
    /**
     * Continuation passed to doAdDisplay, called when the ad step finishes or is skipped.
     */
    public interface IAdCallback {
    	public void callback();
    }
    
}
