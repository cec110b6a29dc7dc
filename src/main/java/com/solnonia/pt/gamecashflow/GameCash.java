/*
 * Runs an in-app payment flow around one registered instance. pay wraps the caller's callback and
 * a new PayOrder in a DownloadTask, startPayRequest admits one task at a time into currentRequest
 * and opens PayActivity, and notifyComplete or notifyError later hand the outcome to the callback
 * on the main thread. The constructor also sets up the shared session, restores a saved
 * DownloadState and picks the server URLs.
 */
package com.solnonia.pt.gamecashflow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.solnonia.login.ApiRequest;
import com.solnonia.login.TWMSession;
import com.solnonia.login.cache.TokenCache;
import com.solnonia.login.listener.LoginListener;
import com.solnonia.login.model.LoginResult2;
import com.solnonia.login.ui.DisplayLabel;
import com.solnonia.login.ui.Messages;
import com.solnonia.login.ui.Permission;
import com.solnonia.login.util.CommonUtils;
import com.solnonia.login.util.ExecutorUtils;
import com.solnonia.login.util.Logger;
import com.solnonia.pt.gamecashflow.cache.DownloadBundles;
import com.solnonia.pt.gamecashflow.payment.DownloadState;
import com.solnonia.pt.gamecashflow.payment.PayOrder;
import com.solnonia.pt.gamecashflow.payment.PayRequestType;
import com.solnonia.pt.gamecashflow.payment.PayResult;
import com.solnonia.pt.gamecashflow.result.ResultCode;
import com.solnonia.pt.gamecashflow.task.DownloadTask;

public class GameCash {
	/**
	 * Set once by initAppContext and shared across instances.
	 */
	private static volatile Context appContext;
	private final static Object instanceLock = new Object();
	/**
	 * Registered with setGameCash and read by getGameCash under instanceLock.
	 */
	private static GameCash instance = null;
	/**
	 * The single payment in flight; null lets a new pay call start.
	 */
	private DownloadTask currentRequest;
	String emptyText = "";
	private String serverUrl;
	private String stagingServerUrl = "api.staging.example"; // staging
	private String productionServerUrl = "api.production.example"; //production
	private Boolean useStaging = false;
	/**
	 * Guards the check-and-set of currentRequest in startPayRequest.
	 */
	private final Object requestLock = new Object();
	private TokenCache bundleCodec;
	private DownloadState downloadState;
	private Handler mainHandler;

	/**
	 * The first non-null context wins; its application context is stored when available.
	 */
	static void initAppContext(Context context) {
		if (context != null && appContext == null) {
			Context applicationContext = context.getApplicationContext();
			appContext = applicationContext != null ? applicationContext
					: context;
		}
	}

	public interface PayCallback {
		enum CallbackStatus {
			ONERROR, ONCOMPLETE
		}

		void onComplete(PayOrder result, PayResult description);

		void onError(String code, String message);
	}

	public GameCash(Context context) {
		// Login listener is created here but not kept
		new LoginListener() {
			@Override
			public void onComplete(LoginResult2 result) {

			}

			@Override
			public void onFailure(int type, String text, Throwable e) {
				String message = "";
				// Only text equal to Messages.connectionTimeout maps to CONNECTION_FAIL; other
				// failures map to FAIL_LOGIN.
				if (type == 1) {
					message = e.getMessage();
				} else {
					message = text;
				}
				Logger.debug("登入失敗 － " + message);

				if (Messages.connectionTimeout.equals(text)) {
					Logger.debug("loginCallback onError- runCallBackError "
							+ message + ResultCode.CONNECTION_FAIL.getMessage());
					notifyError(ResultCode.CONNECTION_FAIL);
				} else {
					Logger.debug("loginCallback onError- runCallBackError "
							+ message + ResultCode.FAIL_LOGIN.getMessage());
					notifyError(ResultCode.FAIL_LOGIN);
				}
			}

			@Override
			public void onError(int type) {
				String message = "";
				// Type 0 is reported as a logout completion with no order, any other type as
				// FAIL_LOGOUT.
				if (type != 0) {
					message = "登出失敗";
					notifyError(ResultCode.FAIL_LOGOUT);
				} else {
					message = "登出成功！";
					Logger.debug("loginCallback onLogout- runCallBackComplete "
							+ message);
					notifyComplete(null, PayResult.LOGOUT_SUCCESS);
				}
				Logger.debug("登出程序 － " + message);
			}
		};
		GameCash.initAppContext(context);
		// getActiveSession throws when no session exists yet, so the first instance installs one.
		try {
			TWMSession.getActiveSession();
		} catch (UnsupportedOperationException e) {
			TWMSession.setActiveSession(new TWMSession(context));
		}
		mainHandler = new Handler(Looper.getMainLooper());

		TWMSession session = TWMSession.getActiveSession();
		session.setLoginSource("cash");
		bundleCodec = new DownloadBundles(appContext);
		// A bundle that isHandled rejects yields an empty state: fileId -1 and all flags false.
		Bundle state = bundleCodec.load();
		this.downloadState = DownloadBundles.isHandled(state) ? DownloadState
				.fromBundle(state) : DownloadState.createEmpty();
		Logger.debug(downloadState.toString());
		// Meta-data values replace the default hosts only when non-null and non-empty.
		String production = ExecutorUtils
				.getMetaDataValue(
						appContext,
						"com.solnonia.pt.gamecashflow.ProductionServerUrl",
						String.class);

		if (production != null && !production.isEmpty()) {
			productionServerUrl = production;
		}

		String staging = ExecutorUtils.getMetaDataValue(appContext,
				"com.solnonia.pt.gamecashflow.StagingServerUrl", String.class);

		if (staging != null && !staging.isEmpty()) {
			stagingServerUrl = staging;
		}

		// Production stays selected until setUseStaging(true) is called.
		serverUrl = productionServerUrl;
	}

	/**
	 * The runnable reads currentRequest when it runs, not when it is posted; any exception from
	 * the callback is logged and clears the request so later payments are not blocked.
	 */
	private void notifyCallback(final PayCallback.CallbackStatus status,
			final PayOrder order, final ResultCode resultCode,
			final PayResult result) {
		// With no request or no callback there is nobody to notify.
		if (!isPayInProgress()) {
			currentRequest = null;
			return;
		}
		synchronized (requestLock) {
			postToMain(new Runnable() {
				public void run() {
					try {
						PayCallback callback = currentRequest.getCallback();

						if (status == PayCallback.CallbackStatus.ONCOMPLETE) {
							// NOTIFY_TRANS_NO keeps the request current so a later result still
							// reaches the same callback; any other result ends it before the
							// callback runs.
							if (result != PayResult.NOTIFY_TRANS_NO) {
								currentRequest = null;
							}
							callback.onComplete(order, result);
						} else {
							if (status == PayCallback.CallbackStatus.ONERROR) {
								currentRequest = null;
								callback.onError(resultCode.getCode(),
										resultCode.getMessage());
							}
						}
					} catch (NullPointerException e) {
						Logger.error(e.getMessage(), e);
						currentRequest = null;
					} catch (RuntimeException e) {
						Logger.error(e.getMessage(), e);
						currentRequest = null;
					} catch (Exception e) {
						Logger.error(e.getMessage(), e);
						currentRequest = null;
					}
				}
			});
		}
	}

	/**
	 * Sends reqPath to the selected server with the active session; params are attached only when
	 * non-null.
	 */
	void login(DisplayLabel reqPath, ApiRequest.ResponseListener onResponse,
			Bundle params) {
		ApiRequest request = ApiRequest.create(TWMSession.getActiveSession(),
				serverUrl, reqPath, onResponse);
		if (params != null) {
			request.setParams(params);
		}
		request.execute();
	}

	void notifyError(ResultCode code) {
		notifyCallback(PayCallback.CallbackStatus.ONERROR, null, code, null);
	}

	void notifyComplete(PayOrder result, PayResult description) {
		notifyCallback(PayCallback.CallbackStatus.ONCOMPLETE, result, null,
				description);
	}

	private void startPayRequest(DownloadTask pendingRequest) {
		synchronized (requestLock) {
			/** Check internet permission **/
			if (!CommonUtils.hasPermission(Permission.INTERNET,
					pendingRequest.getActivity())) {
				Logger.debug(" has NO INTERNET permission in pay ");
				CommonUtils.showAlert(pendingRequest.getActivity(),
						"無使用網路權限", "請開啟應用程式網路權限!");
				// The request is dropped without calling its callback.
				return;
			}
			// A second request while one is running is ignored and its callback never runs.
			if (currentRequest != null) {
				Logger.debug("pay is in progress");
				return;
			}
			currentRequest = pendingRequest;
			Intent intent = new Intent();
			intent.setClass(currentRequest.getActivity(), PayActivity.class);
			currentRequest.getActivity().startActivity(intent);
		}

	}

	/**
	 * When postSafely reports false the callback cannot run, so the request is cleared to free the
	 * slot.
	 */
	private void postToMain(Runnable run) {
		if (!CommonUtils.postSafely(mainHandler, run)) {
			currentRequest = null;
		}
	}

	/**
	 * Needs an active session for the user id; the constructor ensures one exists.
	 */
	public void pay(Activity activity, String contentId, String extraInfo,
			PayCallback callback) {
		DownloadTask request = new DownloadTask(activity, PayRequestType.PAY,
				new PayOrder(TWMSession.getActiveSession().getUserId(),
						contentId, extraInfo));
		request.setCallback(callback);
		startPayRequest(request);
	}
	public static final void setGameCash(GameCash payment) {
		synchronized (instanceLock) {
			instance = payment;
		}
	}

	/**
	 * Throws until setGameCash has registered an instance.
	 */
	public static final GameCash getGameCash() {
		synchronized (instanceLock) {

			if (instance == null) {
				throw new UnsupportedOperationException(
						"TWMGameCash: GameCash is null - Must setTWMGameCash using "
								+ "'TWMGameCash.setTWMGameCash(new TWMGameCash(context))' first.");
			}

			return instance;
		}
	}

	public static String getVersion() {
		return "1.1.16";
	}

	DownloadState getDownloadState() {

		return downloadState;
	}

	/**
	 * Also persists the state so the next constructor call can restore it.
	 */
	void setDownloadState(DownloadState state) {
		this.downloadState = state;
		bundleCodec.save(state.toBundle());
	}

	/**
	 * true switches serverUrl to staging and flags the session; false only records the flag,
	 * leaving serverUrl as it was.
	 */
	public void setUseStaging(Boolean useStaging) {
		this.useStaging = useStaging;

		if (useStaging) {
			serverUrl = stagingServerUrl;
			TWMSession.getActiveSession().setStagingEnabled(useStaging);
		}
	}

	DownloadTask getPayRequest() {
		return currentRequest;
	}

	String getServerUrl() {

		return serverUrl;
	}

	/**
	 * A request with no callback counts as not in progress.
	 */
	boolean isPayInProgress() {
		DownloadTask request = currentRequest;
		if (request == null) {
			return false;
		}
		return request.getCallback() != null;
	}

	public Boolean getUseStaging() {
		return useStaging;
	}

}
