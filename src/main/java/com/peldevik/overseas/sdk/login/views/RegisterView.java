/*
 * Shows a registration form. When the network is available at construction, it asks
 * LoginApi.doGeneratedAccount2 for a suggested username and puts it in the username field. submit
 * validates the trimmed inputs, then runs doUserRegister2 on a BackgroundTask with the typed
 * credentials and the stored suggestion. On success the credentials are saved and a LoginResult
 * built from the server's user info and the device ids goes to LoginActivity.onLoginSucceeded. A
 * terms checkbox sets whether submit is clickable, and the protocol link opens TermsView.
 */
package com.peldevik.overseas.sdk.login.views;

import android.app.Activity;
import android.graphics.Paint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.common.config.ConfigFlags;
import com.peldevik.overseas.sdk.common.model.AccountUtil;
import com.peldevik.overseas.sdk.common.model.DeviceInfo;
import com.peldevik.overseas.sdk.common.util.BackgroundTask;
import com.peldevik.overseas.sdk.common.util.ClickFilter;
import com.peldevik.overseas.sdk.common.util.NetworkUtil;
import com.peldevik.overseas.sdk.common.util.TextUtil;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.model.GeneratedAccountResult;
import com.peldevik.overseas.sdk.login.model.RegisterResponse;
import com.peldevik.overseas.sdk.login.request2.AccountDbHelper;
import com.peldevik.overseas.sdk.login.request2.GuestAccountStore;
import com.peldevik.overseas.sdk.login.request2.InputValidator;
import com.peldevik.overseas.sdk.login.request2.LoginApi;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class RegisterView extends BaseView {

	public static final int DIALOG_WIDTH = 440;
	public static final int DIALOG_HEIGHT = ViewGroup.LayoutParams.WRAP_CONTENT;

	private ImageView usernameIcon;
	private EditText usernameEdit;

	private ImageView passwordIcon;
	private EditText passwordEdit;

	private ImageView confirmPasswordIcon;
	private EditText confirmPasswordEdit;

	private TextView protocolText;
	private CheckBox termsCheckBox;

	private Button submitButton;

	/**
	 * Static, so the show-or-hide state is shared by every RegisterView instance and carries over
	 * to new ones; it starts true, so the first eye tap reveals the password.
	 */
	private static boolean passwordHidden = true;

	private ImageView eyeImage;
	private LinearLayout termsLayout;

	private BaseActivity activity;
	private LoginActivity loginActivity;

	AccountDbHelper accountStore;

	/**
	 * Each stays null until its request starts: the suggestion task only when the constructor sees
	 * a network, the register task only after submit passes every check.
	 */
	BackgroundTask<RegisterResponse> registerTask = null;
	BackgroundTask<GeneratedAccountResult> suggestUsernameTask = null;

	public RegisterView(BaseActivity activity, int width, int height) {
		super(activity, ResUtil.getLayoutId(activity, "cmge_register_view"));

		this.activity = activity;

		// The cast requires the hosting BaseActivity to be a LoginActivity; any other type throws
		// ClassCastException here.
		this.loginActivity = (LoginActivity) activity;
		accountStore = AccountDbHelper.getInstance(getContext());
		initViews();

		// Without a network the user only sees a toast, nothing is fetched and suggestedUsername
		// stays null.
		if (!NetworkUtil.isNetworkAvailable(getContext())){
			activity.showToast(TextUtil.getString(getContext(),
					ResUtil.getStringId(activity, "cmge_no_netwrok_connected")));
		}else{
			suggestUsernameTask = new BackgroundTask<GeneratedAccountResult>() {

				@Override
				protected GeneratedAccountResult doInBackground() {
					return LoginApi.getInstance(getContext())
							.doGeneratedAccount2();
				}

				protected void handleSuggestion(GeneratedAccountResult result) {
					activity.dismissProgress();

					// A null result shows the server-error message; a non-zero code shows the
					// server message only if it is non-empty, and the username field keeps what it
					// held.
					if (result != null) {
						if (result.code == 0) {
							// Stored as well as shown, because submit sends this value even if the
							// user types a different name.
							suggestedUsername = result.account.userName;
							usernameEdit.setText(suggestedUsername);
						} else {
							String errorMsg = result.message;
							if (errorMsg != null && !"".equals(errorMsg)) {
								activity.showToast(result.message);
							}
						}
					} else {
						activity.showToast(TextUtil.getString(
								getContext(),
								ResUtil.getStringId(activity,
										"cmge_sdk_init_network_server_error")));
					}
				}

				@Override
				protected void onResult(GeneratedAccountResult result) {
					handleSuggestion((GeneratedAccountResult) result);
				}

				@Override
				public Activity getActivity() {
					return loginActivity;
				}

				@Override
				protected void onCancelled() {

				}

			};

			suggestUsernameTask.execute();
			activity.showProgress();
		}
	}

	private void initViews() {

		// username
		usernameEdit = (EditText) findViewById(ResUtil.getId(activity,
				"cmge_reg_user_input"));

		usernameIcon = (ImageView) findViewById(ResUtil.getId(activity,
				"cmge_reg_img_usericon"));
		usernameEdit.setOnFocusChangeListener(new FocusHighlighter(usernameIcon));

		// password
		passwordEdit = (EditText) findViewById(ResUtil.getId(activity,
				"cmge_reg_passwd_input"));

		passwordIcon = (ImageView) findViewById(ResUtil.getId(activity,
				"cmge_reg_pass_icon"));
		passwordEdit.setOnFocusChangeListener(new FocusHighlighter(passwordIcon));

		// confirm
		confirmPasswordEdit = (EditText) findViewById(ResUtil.getId(activity,
				"cmge_reg_cpasswd_input"));

		confirmPasswordIcon = (ImageView) findViewById(ResUtil.getId(activity,
				"cmge_reg_cpass_icon"));
		confirmPasswordEdit.setOnFocusChangeListener(new FocusHighlighter(confirmPasswordIcon));

		termsLayout = (LinearLayout) findViewById(ResUtil.getId(activity,
				"cmge_reg_terms_layout"));

		String terms = AccountUtil.getTermsUrl(activity);
		// The terms row is hidden when the terms URL is null or empty, or when
		// ConfigFlags.bitLogin is 0; for example, a present URL with bitLogin 0 still hides it.
		if (terms == null || "".equals(terms) || ConfigFlags.bitLogin == 0) {
			termsLayout.setVisibility(View.GONE);
		} else {
			termsLayout.setVisibility(View.VISIBLE);
		}

		protocolText = (TextView) findViewById(ResUtil.getId(activity,
				"cmge_reg_txt_protocal"));

		protocolText.setOnClickListener(this);
		protocolText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		submitButton = (Button) findViewById(ResUtil.getId(activity,
				"cmge_reg_submit_bt"));
		submitButton.setOnClickListener(this);

		eyeImage = (ImageView) findViewById(ResUtil.getId(activity,
				"cmge_reg_img_see"));
		eyeImage.setOnClickListener(this);

		termsCheckBox = (CheckBox) findViewById(ResUtil.getId(activity,
				"cmge_reg_cb_sele"));

		termsCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking enables and unchecking disables clicks on submit, each with a
						// matching background; submit itself never reads the checkbox, so this is
						// its only gate.
						if (isChecked) {
							submitButton.setClickable(true);
							submitButton
									.setBackgroundDrawable(getResources()
											.getDrawable(
													ResUtil.getDrawableId(
															activity,
															"cmge_login_bt_s")));
						} else {
							submitButton.setClickable(false);
							submitButton
									.setBackgroundDrawable(getResources()
											.getDrawable(
													ResUtil.getDrawableId(
															activity,
															"cmge_btn_res_no")));
						}

						// A new background drawable can bring its own padding into the view, so
						// padding is reset to zero after each swap.
						submitButton.setPadding(0, 0, 0, 0);
					}
				});
	}

	String suggestedUsername;

	/**
	 * Checks stop at the first failure: required username, password, confirmation match, then
	 * network. For example, a valid password with a blank confirmation gives only the mismatch
	 * message.
	 */
	private void submit() {
		final String username = usernameEdit.getText().toString().trim();
		final String password = passwordEdit.getText().toString().trim();
		String passwordConfirm = confirmPasswordEdit.getText().toString().trim();

		// The validator returns InputValidator.RESULT_OK or the message to toast.
		String result = InputValidator.validateUsernameRequired(username,
				getContext());
		if (!result.equals(InputValidator.RESULT_OK)) {
			activity.showToast(result);
			return;
		}

		result = InputValidator.validatePassword(password, getContext());
		if (!result.equals(InputValidator.RESULT_OK)) {
			activity.showToast(result);
			return;
		}

		if (passwordConfirm == null || !password.equals(passwordConfirm)) {
			activity.showToast(TextUtil.getString(getContext(),
					ResUtil.getStringId(activity, "cmge_password_match_error")));
			return;
		}

		if (!NetworkUtil.isNetworkAvailable(getContext())) {
			activity.showToast(TextUtil.getString(getContext(),
					ResUtil.getStringId(activity, "cmge_no_netwrok_connected")));
			return;
		}

		registerTask = new BackgroundTask<RegisterResponse>() {

			@Override
			protected RegisterResponse doInBackground() {
				// suggestedUsername is passed even when the user replaced the suggestion, and is
				// null if no suggestion arrived.
				return LoginApi.getInstance(getContext()).doUserRegister2(
						username, password, suggestedUsername);
			}

			protected void handleRegister(RegisterResponse res) {
				activity.dismissProgress();
				if (res != null) {
					if (res.code == 0) {
                        // Credentials are saved with the server's timestamp rather than the device
                        // clock.
                        GuestAccountStore.saveAccount(activity, username, password, DeviceInfo.getUserId(activity), res.userInfo.timestamp);
						// finish register, and try to login
						activity.showToast(TextUtil.getString(
								getContext(),
								ResUtil.getStringId(activity,
										"cmge_reg_succeeded")));

						String cmgetoken = DeviceInfo
								.getGuestId(getContext());
						// With no stored guest id, the numeric user ID is used as text. For example,
						// 12345 becomes "12345".
						if(cmgetoken == null
								|| "".equals(cmgetoken)){
						    cmgetoken=DeviceInfo.getUserId(getContext())+"";
						   
						}

						// The token, server openId, timestamp and sign fill the result; loginType
						// is then set to 1 and persisted before the activity is told of the
						// success.
						LoginResult result = new LoginResult(cmgetoken,
								DeviceInfo.getAppId(activity),
								DeviceInfo.getChannelId(activity),
                                1, res.userInfo.openId,
								res.userInfo.timestamp, res.userInfo.sign, false, false);
						result.loginType = 1;
						AccountUtil.saveLoginType(activity, result.loginType);

						loginActivity.onLoginSucceeded(result);
					} else {
						String errorMsg = res.message;
						if (errorMsg != null && !"".equals(errorMsg)) {
							activity.showToast(res.message);
						}
					}
				} else {
					activity.showToast(TextUtil.getString(
							getContext(),
							ResUtil.getStringId(activity,
									"cmge_sdk_init_network_server_error")));
				}

			}

			@Override
			protected void onResult(RegisterResponse result) {
				handleRegister((RegisterResponse) result);
			}

			@Override
			public Activity getActivity() {
				return loginActivity;
			}

			@Override
			protected void onCancelled() {

			}

		};

		registerTask.execute();

		activity.showProgress();
	}

	@Override
	public void setEnabledFlag(boolean enabled) {
		if (registerTask != null) {
			registerTask.setCancelled(enabled);
		}
		if (suggestUsernameTask != null) {
			suggestUsernameTask.setCancelled(enabled);
		}
	}

	@Override
	protected void onAttachedToWindow() {

		// Visibility here follows ConfigFlags.bitLogin only, so on each attach it replaces the
		// choice initViews made, which also looked at the terms URL.
		if (ConfigFlags.bitLogin == 0) {
			termsLayout.setVisibility(View.GONE);
		} else {
			termsLayout.setVisibility(View.VISIBLE);
		}

		activity.setTitleBarVisibility(View.VISIBLE);
		activity.setBackEnabled(true);
		activity.setTitleText(0, TextUtil.getString(getContext(),
				ResUtil.getStringId(activity, "cmge_reg_title")));

		super.onAttachedToWindow();
		// Requests a redraw after the visibility and title changes.
		postInvalidate();

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Ids are resolved by resource name; submit also requires ClickFilter.isClickAllowed to
		// return true.
		if (id == ResUtil.getId(activity, "cmge_reg_submit_bt")) {
			if (ClickFilter.isClickAllowed()) {
				submit();
			}
		} else if (id == ResUtil.getId(activity, "cmge_reg_txt_protocal")) {
			activity.showView(new TermsView(getContext(), activity));
		} else if (id == ResUtil.getId(activity, "cmge_reg_img_see")) {
			// The static flag picks the direction. From hidden, a tap shows the eye-on icon and
			// HideReturnsTransformationMethod, which displays the characters; otherwise it goes
			// back to PasswordTransformationMethod. Only the password field changes; the
			// confirmation field is not touched.
			if (!passwordHidden) {
				// turn off
				passwordHidden = true;
				eyeImage.setBackgroundDrawable(getResources().getDrawable(
						ResUtil.getDrawableId(activity, "cmge_eye_off")));
				passwordEdit.setTransformationMethod(PasswordTransformationMethod
						.getInstance());

			} else {
				// turn on
				passwordHidden = false;
				eyeImage.setBackgroundDrawable(getResources().getDrawable(
						ResUtil.getDrawableId(activity, "cmge_eye_on")));
				passwordEdit.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {

		// Reverses the title bar and back settings made in onAttachedToWindow.
		activity.setTitleBarVisibility(View.GONE);
		activity.setBackEnabled(false);
		activity.setTitleText(View.GONE, "");

		super.onDetachedFromWindow();
	}
}
