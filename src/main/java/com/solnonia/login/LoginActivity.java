/*
 * Runs a login screen that signs the user in through either the carrier SSO client or a Facebook
 * OAuth dialog, then hands the resulting token to the active TWMSession. onCreate builds the
 * layout in code and, based on the session's pending request mode, may start one of the two flows
 * itself; the buttons start the same flows by hand. The carrier path may first query the IS_NET_IN
 * endpoint through ssoCallback, whose reply picks the network flag for startSsoLogin. Each success
 * path goes through handleLoginResult, sets loginSucceeded and finishes; onDestroy reports a
 * cancellation to the session when no success was recorded.
 */
package com.solnonia.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import login.sso.LoginCallback;
import login.sso.LoginData;
import login.sso.SsoLoginClient;
import com.solnonia.login.model.AccessToken2;
import com.solnonia.login.ui.ApiEndpoint;
import com.solnonia.login.ui.DisplayLabel;
import com.solnonia.login.ui.LoginProvider;
import com.solnonia.login.ui.Messages;
import com.solnonia.login.ui.RequestCode;
import com.solnonia.login.ui.ResultCode;
import com.solnonia.login.ui.UiHelper;
import com.solnonia.login.util.CommonUtils;
import com.solnonia.login.util.EnumUtils;
import com.solnonia.login.util.Logger;

import java.util.Date;

import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginActivity extends Activity {
	
	private Button loginButton;
	private Button facebookButton;
	private SsoLoginClient ssoDialog;
	private Handler handler;
	private FacebookAuthDialog facebookDialog;
	private ProgressDialog progressDialog;
	private CheckBox autoLoginCheckBox;
	
	/**
	 * Set just before finish() on each success path so that onDestroy does not call
	 * notifyCancelled.
	 */
	private boolean loginSucceeded = false;
	/**
	 * These view ids feed RelativeLayout BELOW, LEFT_OF and RIGHT_OF rules in buildLayout, so each
	 * must stay distinct among the views placed in contentLayout.
	 */
	private int memberLoginId = 1;
	private int containerId = 2;
	private int hintTextId = 3;
	private int twmButtonId = 4;
	private int facebookButtonId = 5;
	private int orTextId = 6;
	private int autoLoginId = 7;
	
	View.OnClickListener loginClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			startTwmLogin();
		}
	};

	View.OnClickListener facebookClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			startFacebookLogin();
		}
	};

	/**
	 * Receives results from SsoLoginClient.getLoginData2; onError hands its UI work to the handler
	 * instead of touching views directly.
	 */
	class SsoCallback implements LoginCallback {

		@Override
		public void onStateChanged(int what) {
		}

		@Override
		public void onError(int errorReason, final String description, final Throwable error) {
			Logger.debug("onError, error_type=" + errorReason + ", description=[" + description + "]");
			Runnable task = new Runnable() {
				@Override
				public void run() {
					try {
						// For errorReason 1 the alert text comes from the Throwable, otherwise
						// from the description string.
						String message = errorReason == 1 ? error.getMessage() : description;
						if(errorReason == 1){
							Logger.debug(error.getMessage(), error);
						}
						CommonUtils.showAlert(LoginActivity.this, "SSO 登入失敗", message);
					} catch (NullPointerException e) {
						Logger.error(e.getMessage(), e);
					} catch (RuntimeException e) {
						Logger.error(e .getMessage(), e);
					} catch (Exception e) {
						Logger.error(e.getMessage(), e);
					}
				}

			};
			CommonUtils.postSafely(handler, task);
		}

		/**
		 * Only status "0" is acted on; any other status does nothing, so the activity stays open
		 * and the user can try again.
		 */
		@Override
		public void onComplete(LoginData data) {
			if ("0".equals(data.getStatus())) {
				// The access token is read from the login data under the key name held by the
				// active session.
				String accessToken = data.getValue(TWMSession.getActiveSession().ssoKey);
				AccessToken2 token = new AccessToken2(accessToken, null, LoginProvider.TWM, null);
				handleLoginResult(token, RequestCode.SSO_LOGIN.getCode(), Activity.RESULT_OK, null);
				loginSucceeded = true;
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	/**
	 * Posted to the handler so a click and the automatic start from onCreate run the same way. The
	 * checkbox is null when the layout was built on Wi-Fi, so that case always falls through to
	 * startSsoLogin(false).
	 */
	private void startTwmLogin() {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				try {
					if (!CommonUtils.isWifiConnected(LoginActivity.this) && autoLoginCheckBox != null
							&& autoLoginCheckBox.isChecked()) {
						// Shows the progress dialog only once; ssoCallback dismisses it and clears
						// the field when the IS_NET_IN reply arrives.
						if(progressDialog == null){
							progressDialog = ProgressDialog.show(LoginActivity.this, "", "Wait", true);
						}
						TWMSession.getActiveSession().startRequest(ApiEndpoint.IS_NET_IN, ssoCallback, null);
					} else {
						startSsoLogin(false);
					}
				} catch (NullPointerException e) {
					Logger.error(e.getMessage(), e);
				} catch (RuntimeException e) {
					Logger.error(e.getMessage(), e);
				} catch (Exception e) {
					Logger.error(e.getMessage(), e);
				}
			}
		};
		CommonUtils.postSafely(handler, task);
	}
	
	/**
	 * Handles replies from session requests, here the IS_NET_IN check, and posts its work to the
	 * handler. The optional label is cast to ApiEndpoint to choose the next step.
	 */
	private ApiRequest.ResponseListener ssoCallback = new ApiRequest.ResponseListener(){

		@Override
		public void onResponse(final ApiResponse response, final DisplayLabel optional) {

			Runnable task = new Runnable(){
				public void run(){
					try {
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						if(response.getError() != null){
							String message = Messages.connectionTimeout;
							Logger.debug("requestCallBack - runLoginCallBackError - " + message);
							CommonUtils.showAlert(LoginActivity.this, Messages.connectionTimeout, Messages.checkConnection);
						} else {
							ApiEndpoint endpoint = (ApiEndpoint) optional;
							// nextValue lets a reply that is not a JSON object, such as an array
							// or bare string, reach the format-error alert instead of failing the
							// parse.
							JSONTokener tokener = new JSONTokener(response.getBody());
							Object jsonObject = tokener.nextValue();
							if (jsonObject instanceof JSONObject) {
								JSONObject json = new JSONObject(jsonObject.toString());
								// returnCode is matched to ResultCode without regard to case; any
								// value other than OK shows returnDesc in an alert.
								ResultCode returnCode = (ResultCode) EnumUtils.findEnumIgnoreCase(ResultCode.class, json.getString("returnCode"));
								if (returnCode == ResultCode.OK) {
									switch (endpoint) {
									case IS_NET_IN:
										// Only the exact string "Y" in isTWM selects the true
										// flag; any other value gives false.
										startSsoLogin("Y".equals(json.getString("isTWM")));
										break;
									default:
										startSsoLogin(false);
										break;
									}
								} else {
									String errorCode = json.getString("returnDesc");
									Logger.debug("requestCallBack - runLoginCallBackError - " + returnCode + errorCode);
									CommonUtils.showAlert(LoginActivity.this, "錯誤", json.getString("returnDesc"));
								}
							} else {
								String message = "伺服器回傳格式錯誤";
								Logger.debug("requestCallBack - runLoginCallBackError - " + message);
								CommonUtils.showAlert(LoginActivity.this, "格式錯誤", "伺服器回傳格式錯誤");
							}
						}
					} catch (NullPointerException e) {
						Logger.error(e.getMessage(), e);
					} catch (RuntimeException e) {
						Logger.error(e .getMessage(), e);
					} catch (Exception e) {
						Logger.error(e.getMessage(), e);
						CommonUtils.showAlert(LoginActivity.this, "格式錯誤", "伺服器回傳格式錯誤");
					}
				}
			};
			CommonUtils.postSafely(handler, task);
		}
	};

	/**
	 * The token is saved to the store before restoreAccessToken so the restore reads the new
	 * token; the session then gets the request and result codes as if another activity had
	 * returned them.
	 */
	private void handleLoginResult(AccessToken2 accessToken, int requestCode, int resultCode, Intent data) {
		TWMSession session = TWMSession.getActiveSession();
		session.getTokenStore().save(accessToken.toBundle());
		session.restoreAccessToken();
		session.onActivityResult(this, requestCode, resultCode, data);
	}

	/**
	 * The SsoLoginClient is created on first use and then reused, so the staging switch is applied
	 * only once, at creation. The flag becomes the network string passed to getLoginData2: "0"
	 * when true, "1" when false.
	 */
	private void startSsoLogin(boolean isTwm) {
		if (ssoDialog == null) {
			ssoDialog = new SsoLoginClient(0);
			if (TWMSession.getActiveSession().isStagingEnabled()) {
				ssoDialog.useStaging(this, "Staging");
			}
		}
		String network = isTwm ? "0" : "1";
		ssoDialog.getLoginData2(this, new SsoCallback(), network);
	}

	/**
	 * Builds the whole view tree in code. requestWindowFeature must run before setContentView at
	 * the end, or Android throws. Wi-Fi state is read once here, and it decides whether the
	 * auto-login checkbox exists.
	 */
	private void buildLayout() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Boolean isWifi = CommonUtils.isWifiConnected(this);
		ScrollView scrollView = UiHelper.createScrollView(this);
		RelativeLayout rootLayout = new RelativeLayout(this);
		rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		scrollView.addView(rootLayout);

		rootLayout.addView(UiHelper.createToolBar(this, "會員登入", memberLoginId));

		RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		contentLayoutParams.addRule(RelativeLayout.BELOW, memberLoginId);
		RelativeLayout contentLayout = new RelativeLayout(this);
		contentLayout.setId(containerId);
		contentLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		contentLayoutParams.setMargins(UiHelper.dp(20), UiHelper.dp(40), UiHelper.dp(20), 0);
		contentLayout.setLayoutParams(contentLayoutParams);
		contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		contentLayout.setPadding(0, UiHelper.dp(20), 0, UiHelper.dp(20));
		contentLayout.setBackgroundDrawable(UiHelper.createGradientDrawable(true, Color.parseColor("#F4F4F4"),
				Color.parseColor("#F4F4F4")));
		rootLayout.addView(contentLayout);

		RelativeLayout.LayoutParams hintTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		hintTextParams.setMargins(UiHelper.dp(20), 0, UiHelper.dp(20), 0);
		TextView hintTextView = new TextView(this);
		hintTextView.setId(hintTextId);
		hintTextView.setLayoutParams(hintTextParams);
		hintTextView.setTextColor(Color.parseColor("#2c2c2c"));
		hintTextView.setText("免註冊快速登入,以範例電信門號享電信帳單折抵!");
		hintTextView.setLineSpacing(0, 1.2f);
		hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		contentLayout.addView(hintTextView);

		// The checkbox is added only when not on Wi-Fi and starts checked, so by default
		// startTwmLogin does the IS_NET_IN check first.
		if (!isWifi) {
			RelativeLayout.LayoutParams autoLoginParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			autoLoginParams.addRule(RelativeLayout.BELOW, hintTextId);
			autoLoginParams.setMargins(UiHelper.dp(20), 0, UiHelper.dp(20), 0);

			autoLoginCheckBox = new CheckBox(this);
			autoLoginCheckBox.setChecked(true);
			autoLoginCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			autoLoginCheckBox.setTextColor(Color.parseColor("#2c2c2c"));
			autoLoginCheckBox.setText("使用目前的電話號碼自動登入");
			autoLoginCheckBox.setId(autoLoginId);
			autoLoginCheckBox.setLayoutParams(autoLoginParams);
			contentLayout.addView(autoLoginCheckBox);
		}

		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		// The carrier button sits under the checkbox when it exists, otherwise under the hint text
		// with an extra 20dp top margin.
		buttonParams.addRule(RelativeLayout.BELOW, isWifi ? hintTextId : autoLoginId);
		buttonParams.setMargins(UiHelper.dp(20), isWifi ? UiHelper.dp(20) : 0, UiHelper.dp(20), 0);
		loginButton = UiHelper.createButton(this, "範例電信門號登入", buttonParams, twmButtonId, Color.parseColor("#ff9900"), Color.parseColor("#ff8600"));
		loginButton.setOnClickListener(loginClickListener);
		contentLayout.addView(loginButton);

		RelativeLayout.LayoutParams orTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		orTextParams.addRule(RelativeLayout.BELOW, twmButtonId);
		orTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		orTextParams.setMargins(0, UiHelper.dp(20), 0, 0);
		
		TextView orTextView = new TextView(this);
		orTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		orTextView.setLayoutParams(orTextParams);
		orTextView.setId(orTextId);
		orTextView.setTextColor(Color.parseColor("#2c2c2c"));
		orTextView.setText("或您也可以用以下的身份登入！");
		contentLayout.addView(orTextView);
		
		RelativeLayout.LayoutParams leftLine2Params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				UiHelper.dp(1));
		leftLine2Params.addRule(RelativeLayout.LEFT_OF, orTextId);
		leftLine2Params.addRule(RelativeLayout.ALIGN_TOP, orTextId);
		leftLine2Params.setMargins(0, orTextView.getLineHeight() / 2, UiHelper.dp(5), 0);
		RelativeLayout leftLayout = new RelativeLayout(this);
		leftLayout.setLayoutParams(leftLine2Params);
		leftLayout.setBackgroundDrawable(UiHelper.createGradientDrawable(false, Color.parseColor("#595959"),
				Color.parseColor("#595959")));
		contentLayout.addView(leftLayout);
		
		RelativeLayout.LayoutParams rightLine2Params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				UiHelper.dp(1));
		rightLine2Params.addRule(RelativeLayout.RIGHT_OF, orTextId);
		rightLine2Params.addRule(RelativeLayout.ALIGN_TOP, orTextId);
		rightLine2Params.setMargins(UiHelper.dp(5), orTextView.getLineHeight() / 2, 0, 0);
		RelativeLayout rightLayout = new RelativeLayout(this);
		rightLayout.setLayoutParams(rightLine2Params);
		rightLayout.setBackgroundDrawable(UiHelper.createGradientDrawable(false, Color.parseColor("#595959"),
				Color.parseColor("#595959")));
		contentLayout.addView(rightLayout);
		
		RelativeLayout.LayoutParams buttonsParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		buttonsParams.addRule(RelativeLayout.BELOW, orTextId);
		buttonsParams.setMargins(UiHelper.dp(20), UiHelper.dp(20), UiHelper.dp(20), 0);
		facebookButton = UiHelper.createButton(this, "Facebook 登入", buttonsParams, facebookButtonId, Color.parseColor("#f7e235"), Color.parseColor("#eebd2c"));
		facebookButton.setOnClickListener(facebookClickListener);
		contentLayout.addView(facebookButton);

		setContentView(scrollView);
	}

	/**
	 * Receives the FacebookAuthDialog result. onSuccess builds a token that carries the expiry
	 * date; onCancel only logs, leaving the activity open.
	 */
	FacebookAuthDialog.FacebookAuthListener facebookLoginListener = new FacebookAuthDialog.FacebookAuthListener() {
		@Override
		public void onSuccess(String value, Date expires) {
			AccessToken2 token = new AccessToken2(value, expires, LoginProvider.FB, null);
			handleLoginResult(token, RequestCode.FB_LOGIN.getCode(), Activity.RESULT_OK, null);
			loginSucceeded = true;
			setResult(RESULT_OK);
			finish();
		}

		@Override
		public void onCancel() {
			Logger.error("onCancel");
		}
	};

	/**
	 * Requests an OAuth token response with email scope. The redirect URI is built from the
	 * session's server URL, and the dialog is created on the handler thread through a posted task.
	 */
	private void startFacebookLogin() {

		Runnable task = new Runnable() {

			@Override
			public void run() {
				try {
					Bundle params = new Bundle();
					params.putString("client_id", TWMSession.getActiveSession().appId);
					params.putString("redirect_uri", "https://" + TWMSession.getActiveSession().getServerUrl()
							+ "/facebooklogined");
					params.putString("response_type", "token");
					params.putString("scope", "email");
					int theme = android.R.style.Theme_Translucent_NoTitleBar;
					facebookDialog = new FacebookAuthDialog(LoginActivity.this, "www.facebook.com", "dialog/oauth",
							params, TWMSession.getActiveSession().isStagingEnabled(), theme, facebookLoginListener);
					facebookDialog.show();
				} catch (NullPointerException e) {
					Logger.error(e.getMessage(), e);
				} catch (RuntimeException e) {
					Logger.error(e.getMessage(), e);
				} catch (Exception e) {
					Logger.error(e.getMessage(), e);
				}
			}
		};
		CommonUtils.postSafely(handler, task);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The handler must exist before buildLayout or either login flow posts to it. With no pending
	 * request the activity finishes right away. A mode other than FB or TWM starts no flow and
	 * waits for a button press.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(CommonUtils.getScreenOrientation(this));
		handler = new Handler();
		if (TWMSession.getActiveSession().getPendingRequest() == null) {
			finish();
			return;
		} else {
			buildLayout();
		}
		LoginProvider provider = TWMSession.getActiveSession().getPendingRequest().getMode();
		if (provider == LoginProvider.FB) {
			Logger.debug("verifyCode - " + TWMSession.getActiveSession().getPendingRequest().getMode().name());
			startFacebookLogin();
		} else if (provider == LoginProvider.TWM) {
			startTwmLogin();
		}
	}

	@Override
	public void onDestroy() {
		try {
			if(progressDialog != null){
				progressDialog.dismiss();
				progressDialog = null;

			}
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
			progressDialog = null;
		}
		super.onDestroy();
		// Every exit without a recorded success, including back press or the early finish in
		// onCreate, reports cancellation to the session.
		if (!loginSucceeded)
			TWMSession.getActiveSession().notifyCancelled();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

}
