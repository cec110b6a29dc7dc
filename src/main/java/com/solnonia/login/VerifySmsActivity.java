/*
 * Lets the user confirm a phone number with a four-digit SMS code. onCreate needs a pending
 * request on the active session and a phoneNumber extra; it then builds the screen and, when both
 * SMS permissions are granted, listens for incoming texts. Typing four digits enables the send
 * button. A click, or an SMS from one of two listed senders, sends the code and phone number to
 * the VERIFY_SMS endpoint. On success the returned auth code and user details are saved into the
 * session stores, and the activity finishes with RESULT_OK.
 */
package com.solnonia.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonia.login.cache.TokenCache;
import com.solnonia.login.model.AuthCode;
import com.solnonia.login.model.Credentials;
import com.solnonia.login.sms.SmsReceiver;
import com.solnonia.login.ui.ApiEndpoint;
import com.solnonia.login.ui.DisplayLabel;
import com.solnonia.login.ui.Permission;
import com.solnonia.login.ui.ResultCode;
import com.solnonia.login.ui.UiHelper;
import com.solnonia.login.util.CommonUtils;
import com.solnonia.login.util.EnumUtils;
import com.solnonia.login.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VerifySmsActivity extends Activity {

	private Button sendButton;
	private ProgressDialog progressDialog;
	private EditText codeInput;
	private String phoneNumber;
	/**
	 * Fixed view ids that the RelativeLayout BELOW rules in buildLayout refer to; each must stay
	 * distinct.
	 */
	private int labelId = 1;
	private int inputId = 2;
	private int sendButtonId = 3;
	private int titleId = 4;
	/**
	 * Read from the launching intent and passed to setFocusable on the code field. When false, the
	 * field does not take focus for typing, and the SMS listener's setText is how a code gets in.
	 */
	private boolean allowKeyAuthCode;
	/**
	 * Created in onCreate and set to null in onDestroy. Every response runnable and every SMS
	 * runnable is passed to postSafely with it.
	 */
	private Handler handler;

	View.OnClickListener sendClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Greys out and disables the button so a second tap cannot send another request before
			// the response re-enables it. The progress dialog is shown only if none is already
			// open.
			sendButton.setTextColor(Color.parseColor("#A7A7A7"));
			sendButton.setEnabled(false);
			if (progressDialog == null)
				progressDialog = ProgressDialog.show(VerifySmsActivity.this, "", "Wait", true);

			String code = codeInput.getText().toString();
			// The request carries the code, whether typed or filled in by the SMS listener, plus
			// the phone number from the intent, under the keys code and phoneNumber.
			TWMSession session = TWMSession.getActiveSession();
			ApiRequest request = ApiRequest.create(session, session.getServerUrl(), ApiEndpoint.VERIFY_SMS,
					verifyCallback);
			Bundle params = new Bundle();
			params.putString("code", code);
			params.putString("phoneNumber", phoneNumber);
			request.setParams(params);
			request.execute();
		}

	};

	ApiRequest.ResponseListener verifyCallback = new ApiRequest.ResponseListener() {
		@Override
		public void onResponse(final ApiResponse response, final DisplayLabel label) {

			Runnable r = new Runnable() {
				public void run() {
					try {

						// The dialog and button are reset first, so they are restored on every
						// outcome, including errors and early returns.
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}

						sendButton.setEnabled(true);
						sendButton.setTextColor(Color.parseColor("#363636"));

						if (response.getError() != null) {
							CommonUtils.showAlert(VerifySmsActivity.this, "Connect Error", response
									.getError().getMessage());
							return;
						}

						ApiEndpoint api = (ApiEndpoint) label;
						// Only a top-level JSON object goes on. An array, a string or any other
						// value drops through to the generic code-check alert below.
						JSONTokener tokener = new JSONTokener(response.getBody());
						Object json = tokener.nextValue();

						if (json instanceof JSONObject) {
							JSONObject data = new JSONObject(json.toString());
							// returnCode is matched to a ResultCode constant, ignoring case.
							// Anything other than OK shows returnDesc in an alert and stops.
							ResultCode rc = EnumUtils.findEnumIgnoreCase(ResultCode.class,
									data.getString("returnCode"));
							if (rc != ResultCode.OK) {
								CommonUtils.showAlert(VerifySmsActivity.this, "認證錯誤",
										data.getString("returnDesc"));
								return;
							}

							switch (api) {
							// If userId, userName, identityId or authCode is missing, getString
							// throws JSONException. All four are read before either store is
							// written, so the error ends in the format-error alert and nothing is
							// saved.
							case VERIFY_SMS: {
								Credentials credentials = new Credentials(data.getString("userId"),
										data.getString("userName"), data.getString("identityId"));
								AuthCode code = new AuthCode(data.getString("authCode"));
								TWMSession session = TWMSession.getActiveSession();
								TokenCache authcodeCache = session.getAuthCodeStore();
								TokenCache userinfoCache = session.getUserInfoStore();
								// Both stores are written before the session's restore calls run;
								// the caller then gets RESULT_OK.
								authcodeCache.save(code.toBundle());
								userinfoCache.save(credentials.toBundle());
								session.restoreAuthCode();
								session.restoreUserInfo();

								setResult(Activity.RESULT_OK);
								finish();

								return;
							}
							default:
								break;
							}
						}
						// Reached when the body is not a JSON object or the endpoint is not
						// VERIFY_SMS.
						CommonUtils.showAlert(VerifySmsActivity.this, "認證錯誤", "請確認驗證碼");
						return;
					} catch (JSONException e) {
						Logger.error(e.getMessage(), e);
						CommonUtils.showAlert(VerifySmsActivity.this, "格式錯誤", e.getMessage());
					} catch (NullPointerException e) {
						Logger.error(e.getMessage(), e);
					} catch (RuntimeException e) {
						Logger.error(e.getMessage(), e);
					} catch (Exception e) {
						Logger.error(e.getMessage(), e);
						CommonUtils.showAlert(VerifySmsActivity.this, "Exception", e.getMessage());
					}
				}

			};
			CommonUtils.postSafely(handler, r);
		}
	};


	/**
	 * Registration and removal failures are logged and swallowed, so they never stop onCreate or
	 * onDestroy.
	 */
	private void registerSmsReceiver() {
		try {
			Logger.debug("addSmsReceiver");
			SmsReceiver.addListener(getApplicationContext(), smsListener);
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
	}

	private void unregisterSmsReceiver() {
		try {
			Logger.debug("removeSmsReceiver");
			SmsReceiver.removeListener(getApplicationContext(), smsListener);
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
	}
	
	//監聽sms
	private SmsReceiver.SmsListener smsListener = new SmsReceiver.SmsListener() {

		@Override
		public void onSmsReceived(String msisdn, String message) {

			Logger.debug("incomming msisdn:" + msisdn);
			// Only texts whose sender contains one of these two numbers are handled; others are
			// ignored and nothing is posted.
			if (msisdn != null && (msisdn.indexOf("0900000000") >= 0 || msisdn.indexOf("900000001") >= 0)) {
				Runnable r = new Runnable() {
					public void run() {
						try {
							// Example: in "Code: 1234" the separator is at index 4 and the length
							// of 10 meets index + 6, so characters 6 to 9 give "1234". A separator
							// at index 0, or fewer than four characters after it, leaves the field
							// untouched.
							if (message != null && message.length() >= 4) {
								int index = message.indexOf(": ");
								// the code is the four characters after ": "
								if (index > 0 && message.length() >= index + 6) {
									String code = message.substring(index + 2, index + 6);
									codeInput.setText(code);

									// setText with four characters fires the text watcher, which
									// enables the button, and performClick then runs
									// sendClickListener. Afterwards the button is shown pressed,
									// disabled and grey until the response arrives.
									sendButton.performClick();
									sendButton.requestFocus();
									sendButton.setPressed(true);
									sendButton.setEnabled(false);
									sendButton.setTextColor(Color.parseColor("#A7A7A7"));
								}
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
				CommonUtils.postSafely(handler, r);
			}
		}

	};

	private void buildLayout() {
		// Must come before setContentView, which is called at the end of this method.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		RelativeLayout layout = new RelativeLayout(this);
		layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// The toolbar gets titleId so the grey panel can be placed below it.
		layout.addView(UiHelper.createToolBar(this, "簡訊驗證碼", titleId));

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout dialog = new RelativeLayout(this);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(RelativeLayout.BELOW, titleId);
		layoutParams.setMargins(UiHelper.dp(20), UiHelper.dp(40), UiHelper.dp(20), 0);
		dialog.setLayoutParams(layoutParams);
		dialog.setGravity(Gravity.CENTER_HORIZONTAL);
		dialog.setPadding(UiHelper.dp(20), UiHelper.dp(20), UiHelper.dp(20), UiHelper.dp(20));
		dialog.setBackgroundDrawable(UiHelper.createGradientDrawable(true,
				Color.parseColor("#F4F4F4"), Color.parseColor("#F4F4F4")));

		layout.addView(dialog);

		RelativeLayout.LayoutParams labelLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		labelLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		TextView label = new TextView(this);
		label.setLayoutParams(labelLayoutParams);
		label.setId(labelId);
		label.setTextColor(Color.parseColor("#2c2c2c"));
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		label.setText("輸入您的驗證碼");
		dialog.addView(label);

		RelativeLayout.LayoutParams inputLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, UiHelper.sp(36));
		inputLayoutParams.setMargins(0, UiHelper.dp(20), 0, 0);
		inputLayoutParams.addRule(RelativeLayout.BELOW, labelId);
		codeInput = new EditText(this);
		codeInput.setCursorVisible(true);
		codeInput.setFocusable(allowKeyAuthCode);
		codeInput.setId(inputId);
		UiHelper.setCursorColor(codeInput, Color.BLACK);
		codeInput.setBackgroundDrawable(UiHelper.createBorderDrawable(true));
		codeInput.setLayoutParams(inputLayoutParams);
		codeInput.setTextColor(Color.parseColor("#2c2c2c"));
		codeInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		codeInput.setPadding(UiHelper.dp(5), 0, 0, 0);
		codeInput.setIncludeFontPadding(false);
		codeInput.setInputType(InputType.TYPE_CLASS_PHONE);
		// The length filter caps the field at four characters, and it also applies to text set by
		// the SMS listener.
		codeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
		codeInput.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		codeInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// The button is enabled only at exactly four characters. sendButton is created
				// later in buildLayout, but it exists before any text change can fire this.
				if (codeInput.getText().length() == 4) {
					sendButton.setEnabled(true);
					sendButton.setTextColor(Color.parseColor("#363636"));
				} else {
					sendButton.setTextColor(Color.parseColor("#A7A7A7"));
					sendButton.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
		dialog.addView(codeInput);

		RelativeLayout.LayoutParams btnLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		btnLayoutParams.addRule(RelativeLayout.BELOW, inputId);
		btnLayoutParams.setMargins(0, UiHelper.dp(20), 0, 0);
		sendButton = UiHelper.createButton(this, "送出", btnLayoutParams, sendButtonId,
				Color.parseColor("#f7e235"), Color.parseColor("#eebd2c"));
		sendButton.setTextColor(Color.parseColor("#A7A7A7"));
		sendButton.setEnabled(false);
		sendButton.setOnClickListener(sendClickListener);
		dialog.addView(sendButton);

		RelativeLayout.LayoutParams descriptionLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		descriptionLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		descriptionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		descriptionLayoutParams.setMargins(UiHelper.dp(60), 0, UiHelper.dp(60), UiHelper.dp(20));
		TextView description = new TextView(this);
		description.setLayoutParams(descriptionLayoutParams);
		description.setTextColor(Color.parseColor("#2c2c2c"));
		description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		description.setText("若於30秒內未收到簡訊驗證碼，請返回上一頁重新發送驗證碼");
		layout.addView(description);

		setContentView(layout);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setRequestedOrientation(CommonUtils.getScreenOrientation(this));
		// A Handler built without a looper argument binds to the thread running onCreate, so
		// posted runnables run there.
		handler = new Handler();
		TWMSession session = TWMSession.getActiveSession();
		// Without a pending request on the active session, the activity closes at once, before the
		// intent extras are read or any view is built.
		if (session.getPendingRequest() == null) {
			finish();
			return;
		}

		Intent i = getIntent();
		phoneNumber = i.getExtras().getString("phoneNumber");
		allowKeyAuthCode = i.getExtras().getBoolean("allowKeyAuthCode");
		Logger.info("allowKeyAuthCode:" + allowKeyAuthCode);
		buildLayout();

		// The listener is registered only when both READ_SMS and RECEIVE_SMS are granted.
		if(CommonUtils.hasPermission(Permission.READ_SMS,this) && CommonUtils.hasPermission(Permission.RECEIVE_SMS,this)) {
			Logger.debug("has READ_SMS & RECEIVE_SMS permission addSmsReceiver ");
			registerSmsReceiver();
		}else{
			Logger.debug("has NO READ_SMS & RECEIVE_SMS permission addSmsReceiver ");
		}
		
	}

	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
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
	public void onDestroy() {
		try {
			// The progress dialog belongs to this activity, so it is dismissed here. If dismissing
			// fails, the failure is logged and the reference is still cleared.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
			progressDialog = null;
		}

		super.onDestroy();
		
		// Uses the same permission test as onCreate, so removal is tried under the same condition
		// under which the listener was added.
		if(CommonUtils.hasPermission(Permission.READ_SMS,this) && CommonUtils.hasPermission(Permission.RECEIVE_SMS,this)) {
			Logger.debug("has READ_SMS & RECEIVE_SMS permission removeSmsReceiver ");
			unregisterSmsReceiver();
		}else{
			Logger.debug("has NO READ_SMS & RECEIVE_SMS permission removeSmsReceiver ");
		}

		// Cleared last, so any runnable posted after this passes a null handler to postSafely.
		handler = null;
	}

}
