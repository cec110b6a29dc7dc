/*
 * A single entry object the game calls for login, account switching, payment, the floating
 * controller, the user centre and stats, with each method mostly checking its arguments and
 * forwarding to the login activity, LoginManager3 (single-game path), LoginManager2, PayActivity,
 * ThirdLoginManager or DragonControllerView. The only state it holds is the lazily created
 * instance and the optional IGoogleOOAPListener. init(Application) hands the application to
 * ThirdLoginManager, whose Google, Facebook, Twitter, VK and Line helpers are later reached
 * through onActivityResult, which the host activity has to forward, and released by onGameQuit.
 */
package com.peldevik.overseas.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.common.model.AccountUtil;
import com.peldevik.overseas.sdk.common.model.DeviceInfo;
import com.peldevik.overseas.sdk.common.util.ClickFilter;
import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.util.StatsRecorder;
import com.peldevik.overseas.sdk.login.DragonControllerView;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.ManagementCenterActivity;
import com.peldevik.overseas.sdk.login.manager.ThirdLoginManager;
import com.peldevik.overseas.sdk.login.request2.LoginManager2;
import com.peldevik.overseas.sdk.login.request2.LoginManager3;
import com.peldevik.overseas.sdk.payment.CmgePayListener;
import com.peldevik.overseas.sdk.payment.PayActivity;

import java.util.HashMap;
import java.util.List;

public class CmgeSdkManager {

	public final static String EXTRA_GOODSNAME = "goodsName"; /* 游戏充值的物品名称 */
	public final static String EXTRA_GOODSDES = "goodsDes"; /* 游戏充值的物品描述 */
	public final static String EXTRA_SERVER = "server"; /* 充值玩家所在游戏服名称 */
	public final static String EXTRA_ROLE = "role"; /* 充值玩家在游戏中的角色 */
	public final static String EXTRA_CALLBACKINFO = "callBackInfo"; /* 支付后游戏服获取cp订单等附加信息 */
	public final static String EXTRA_TITLE = "title"; /* 支付界面标题 */
	public final static String EXTRA_SERVERID = "serverId"; /* 充值玩家所在游戏服ID */
	public final static String EXTRA_ROLEID = "roleId"; /* 充值玩家在游戏中的角色ID */
	public final static String EXTRA_FEEPOINTID = "feePointID"; /* 计费点ID */

	private CmgeSdkManager() {
	}

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static CmgeSdkManager instance;

	/**
	 * Synchronized so two threads making the first call cannot each build a separate instance.
	 */
	public static synchronized CmgeSdkManager getInstance() {
		if (instance == null) {
			instance = new CmgeSdkManager();
		}

		return instance;
	}

	/**
	 * 登录游戏
	 */
	public void launchLoginActivity(Activity activity, ILoginCallback callback, boolean isSwitchAccount) {
		Logger.logError("launchLoginActivity() called in Thread => " + Thread.currentThread().getId());
		// Returns without calling the callback when either argument is null, so the caller gets no
		// result at all in that case.
		if (activity == null || callback == null) {
			return;
		}

		// The second argument is false here and true in switchLoginAccount; that flag is the only
		// difference between the two default-login entry points.
		LoginActivity.startDefaultLogin(activity, false, callback, isSwitchAccount);
	}

	/**
	 * 第三方登录
	 */
	public void thirdLogin(Activity activity, ILoginCallback callback) {

		Logger.logError("launchLoginActivity() called in Thread => " + Thread.currentThread().getId());
		if (activity == null || callback == null) {
			return;
		}

		// Starts the third-party login screen, always with the switch-account flag set to false.
		LoginActivity.startThirdPartyLogin(activity, false, callback, false);
	}

	/**
	 * 切换账户
	 */
	public void switchLoginAccount(Activity activity, ILoginCallback callback, boolean isSwitchAccount) {
		Logger.logError("launchLoginActivity() called in Thread => " + Thread.currentThread().getId());
		if (activity == null || callback == null) {
			return;
		}

		LoginActivity.startDefaultLogin(activity, true, callback, isSwitchAccount);
	}

	/**
	 * 登录游戏(单机游戏专用)
	 */
	public void singleGameLunchLogin(Activity activity, View view, boolean isAutoLogin, ILoginCallback callback) {
		// Same silent return as the other login entry points when the activity or callback is
		// null.
		if (activity == null || callback == null) {
			return;
		}

		// Hands a game-supplied view to LoginManager3 so that its click starts login, with
		// isAutoLogin passed through unchanged.
		LoginManager3.getInstance().bindLoginButton(activity, view, isAutoLogin, callback);
	}

	/**
	 * (单机游戏专用)
	 */
	public void singleGameLunchLogin(Activity activity, ILoginCallback callback) {
		if (activity == null || callback == null) {
			return;
		}

		// Login through LoginManager3's refresh path, compared with plain login() in
		// singleGameSwitchLoginAccount.
		LoginManager3.getInstance().loginWithRefresh(activity, callback);
	}

	/**
	 * 切换账号
	 */
	public void singleGameSwitchLoginAccount(Activity activity, ILoginCallback callback) {
		if (activity == null || callback == null) {
			return;
		}

		LoginManager3.getInstance().login(activity, callback);
	}

	/**
	 * 支付(单机游戏专用)
	 */
	public void singleGamePay(Activity activity, HashMap<String,String> params,CmgePayListener listener){
		LoginManager3.getInstance().pay(activity,params, listener);
	}

	/**
	 * 游戏退出回调(单机游戏专用)
	 */
	public void singleGameQuit(Activity activity, ICmgeGameQuitCallBack quitCallback){
		if(activity == null || quitCallback == null){
			return;
		}
		LoginManager3.getInstance().quitGame(activity, quitCallback);
	}

	/**
	 * 支付
	 */
	public void pay(Context context, HashMap<String,String> params, CmgePayListener listener) {
		// The params map is keyed by strings such as the EXTRA_ constants above and is passed to
		// PayActivity as is.
		PayActivity.start(context, params, listener);
	}

	public void onGameQuit(Context context) {

		// With a null context nothing is released, and the session and signature flag stay as they
		// are.
		if(context == null){
			return;
		}

		// Each helper may be null if that login type was never created, so each one is checked
		// before onDestroy.
		if (ThirdLoginManager.getInstance().getGoogleLogin() != null) {
			ThirdLoginManager.getInstance().getGoogleLogin().onDestroy();
		}

		if (ThirdLoginManager.getInstance().getFacebookLogin() != null) {
			ThirdLoginManager.getInstance().getFacebookLogin().onDestroy();
		}

		if (ThirdLoginManager.getInstance().getTwitterLogin() != null) {
			ThirdLoginManager.getInstance().getTwitterLogin().onDestroy();
		}

		if (ThirdLoginManager.getInstance().getVkLogin() != null) {
			ThirdLoginManager.getInstance().getVkLogin().onDestroy();
		}
		// After the helpers are destroyed, hides the floating controller, resets the signature
		// flag and clears DeviceInfo's stored session.
		hideDragonController(context);
		AppSignature.signatureVerified = false;
		DeviceInfo.clearSession(context);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("__MY_LOG__", "onActivityResult->requestCode:" + requestCode + "; resultCode:" + resultCode);

		// Passes the result only to the first helper in the order Google, VK, Twitter, Line,
		// Facebook whose request code matches; for example, a code that matches only the VK helper
		// reaches VK's setActivityResult and nothing else, and a code that matches no helper is
		// dropped.
		if (ThirdLoginManager.getInstance().getGoogleLogin() != null
				&& ThirdLoginManager.getInstance().getGoogleLogin().getRequestCode() == requestCode) {
			ThirdLoginManager.getInstance().getGoogleLogin().setActivityResult(requestCode, resultCode, data);
		} else if (ThirdLoginManager.getInstance().getVkLogin() != null
				&& ThirdLoginManager.getInstance().getVkLogin().getRequestCode() == requestCode) {
			ThirdLoginManager.getInstance().getVkLogin().setActivityResult(requestCode, resultCode, data);
		} else if (ThirdLoginManager.getInstance().getTwitterLogin() != null
				&& ThirdLoginManager.getInstance().getTwitterLogin().getRequestCode() == requestCode) {
			ThirdLoginManager.getInstance().getTwitterLogin().setActivityResult(requestCode, resultCode, data);
		} else if (ThirdLoginManager.getInstance().getLineLogin() != null
				&& ThirdLoginManager.getInstance().getLineLogin().getRequestCode() == requestCode) {
			ThirdLoginManager.getInstance().getLineLogin().setActivityResult(requestCode, resultCode, data);
		} else if (ThirdLoginManager.getInstance().getFacebookLogin() != null
				&& ThirdLoginManager.getInstance().getFacebookLogin().getRequestCode() == requestCode) {
			ThirdLoginManager.getInstance().getFacebookLogin().setActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 打开用户管理中心
	 */
	public void openUserManagementCenter(Context context) {
		Logger.logError("openUserManagementCenter() called in thread [" + Thread.currentThread().getId() + "]");
		// A null context is ignored, and no screen opens.
		if (context == null) {
			return;
		}

		ManagementCenterActivity.start(context, true, null);
	}

	/**
	 * 打开在线客服
	 */
	public void openOnlineServer(Context context) {
		Intent intent = new Intent(context, ManagementCenterActivity.class);
		// NEW_TASK lets the activity start from a non-Activity context such as the application
		// context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The view id goes to ManagementCenterActivity under "mc_view_id", where 2 is the default.
		int viewId = 2;
		String url = AccountUtil.getOnlineServiceUrl(context);
		// Trimming lets a value with surrounding spaces still pass the startsWith check, so "
		// http…" gives view 6, while null, empty or any other prefix keeps 2.
		if (url != null) url = url.trim();
		// a configured web address opens the web view instead of the default view
		if(url != null && !url.equals("") && url.startsWith("http")) {
			viewId = 6;
		}
		intent.putExtra("mc_view_id", viewId);
		context.startActivity(intent);

	}

	/**
	 * 显示悬浮球
	 */
	public void showDragonController(Context context, int horizontalLocation, int verticalLocation) {
		Activity activity = null;
		if (context instanceof Activity) {
			activity = (Activity) context;
			activity.getBaseContext();
			Logger.logError("showDragonController() called by Activity");
		} else {
			Logger.logError("showDragonController() called by Context");
		}
		// The horizontal and vertical positions go to the controller unchanged, and the controller
		// is obtained from the same context the caller passed in.
		DragonControllerView.getInstance(context).showController(horizontalLocation, verticalLocation);
	}

	public void showDragonController(Context context, int horizontalLocation, int verticalLocation, boolean isAlpha) {
		if (context instanceof Activity) {
			Logger.logError("showDragonController() called by Activity");
			// The flag is set before getInstance and showController in both branches, so the
			// controller has it when it is shown.
			DragonControllerView.setIsshake(isAlpha);
			context = (Activity) context;
		} else {
			Logger.logError("showDragonController() called by Context");
			DragonControllerView.setIsshake(isAlpha);
		}
		DragonControllerView.getInstance(context).showController(horizontalLocation, verticalLocation);
	}

	/**
	 * 隐藏悬浮球
	 */
	public void hideDragonController(Context context) {
		if (context instanceof Activity) {
			Logger.logError("hideDragonController() called by Activity");
			// For an Activity, the base context rather than the activity itself is passed to
			// getInstance.
			context = ((Activity) context).getBaseContext();
		} else {
			Logger.logError("hideDragonController() called by Context");
		}
		DragonControllerView.getInstance(context).detachFromWindow();
	}

	/**
	 * 在游戏初始化时调用
	 */
	public void init(Application application) {
		// Its own comment marks this for game start, and it hands the application to
		// ThirdLoginManager, which holds the per-platform login helpers.
		ThirdLoginManager.getInstance().init(application);
	}

	/**
	 * 获取项目ID
	 */
	public String getProjectId(Context context) {
		return ClickFilter.getProjectId(context);
	}

	public void recordUserRole(Context context, String serverId, String serverName, String roleId, String roleName,
		String roleLevel) {
		StatsRecorder.recordUserRole(context, serverId, serverName, roleId, roleName, roleLevel);
	}

	public void recordValidUser(Context context) {
		StatsRecorder.recordValidUser(context);
	}

	/**
	 * Told of the fee point ids of the Google purchases that were made outside the app once they
	 * are handled (googleplay/Utils); none until the game sets one.
	 */
	public interface IGoogleOOAPListener {
		void ooPSku(List<Integer> feePointIds);
	}

	/**
	 * Null until the game calls setGoogleOOAPListener, so the getter can return null.
	 */
	private IGoogleOOAPListener googleOOAPListener;

	public void setGoogleOOAPListener(IGoogleOOAPListener listener) {
		googleOOAPListener = listener;
	}

	public IGoogleOOAPListener getGoogleOOAPListener() {
		return googleOOAPListener;
	}

	/** bind Account with FaceBook */
	public void bindingFaceBook(final Activity activity, final IBindThirdCallback callback) {
		// The activity is dereferenced at once, so a null activity throws here instead of
		// returning quietly like the login methods do.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// Runs a third-party login of type 2, and only if that succeeds binds the
				// resulting token to the account that is currently logged in.
				LoginManager2.getInstance().loginThirdParty(activity, 2,
					new LoginManager2.ThirdLoginCallback() {

						@Override
						public void onLoginResult(boolean isSuccess, String thirdId, String thirdName,
							String accessToken, String logo) {

							if (isSuccess) {
								// The bind uses the user id and login token stored in DeviceInfo
								// for the current session, together with the access token and logo
								// just received.
								LoginManager2.getInstance().operateThirdBind(activity, 2,
									DeviceInfo.getUserId(activity), 2, accessToken, logo,
									DeviceInfo.getLoginToken(activity), new IOperationThirdCallback() {

										@Override
										public void operationCallback(boolean isSuccess, String userId, String userName,
											List<String> extChannel, String errorMsg) {

											if (isSuccess) {
												// After a successful bind, the stored tourist user
												// id is cleared to an empty string.
												LoginManager2.saveTouristUserId(activity, "");
											}
											// Exceptions thrown by the game's callback are caught
											// and printed, so they do not escape into the login
											// manager's callback chain.
											try {
												if (callback != null) {
													callback.call(isSuccess, userId, userName, errorMsg);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}, false);
							} else {
								try {
									if (callback != null) {
										Log.e("__MY_LOG__", "thirdLogin failed");
										// On a failed login the callback gets the third-party id
										// and name with a null error message.
										callback.call(isSuccess, thirdId, thirdName, null);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
			}
		});

	}
}
