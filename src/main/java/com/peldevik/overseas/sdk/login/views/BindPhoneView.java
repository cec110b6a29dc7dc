/*
 * Shows a phone-binding screen inside a BaseActivity, either as a read-only confirmation of an
 * already-bound number or as a form for username, password, phone and verification code. The form
 * constructors call initViews to wire up the widgets. The code button asks VerifyCodeManager for
 * an SMS and sets a countdown label, which the handler then updates from VCODE_MESSAGE messages.
 * The submit button validates the input and runs a BackgroundTask against LoginApi. Attach and
 * detach toggle the host activity's title or tab bar, and setEnabledFlag cancels any request in
 * flight.
 */
package com.peldevik.overseas.sdk.login.views;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.model.AccountInfo;
import com.peldevik.overseas.sdk.common.model.AccountUtil;
import com.peldevik.overseas.sdk.common.util.BackgroundTask;
import com.peldevik.overseas.sdk.common.util.ClickFilter;
import com.peldevik.overseas.sdk.common.util.NetworkUtil;
import com.peldevik.overseas.sdk.common.util.TextUtil;
import com.peldevik.overseas.sdk.common.util.VerifyCodeManager;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.dialog.DialogHelper;
import com.peldevik.overseas.sdk.login.model.ConfigBundleResponse;
import com.peldevik.overseas.sdk.login.request2.GuestAccountStore;
import com.peldevik.overseas.sdk.login.request2.InputValidator;
import com.peldevik.overseas.sdk.login.request2.LoginApi;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * 绑定用户的手机的UI显示
 */
public class BindPhoneView extends BaseView {
	/**
	 * Message what-code handed to VerifyCodeManager together with the handler; handleMessage acts
	 * only on messages carrying it.
	 */
	public static final int VCODE_MESSAGE = 753951;
	/**
	 * Static, so it is shared by every instance and reflects whichever view was attached or
	 * detached last.
	 */
	public static boolean detached;
	BaseActivity activity;
	String username;
	String maskedPhone;
	TextView changeBindMessage;
	LinearLayout changeBindLayout;
	EditText usernameEditText, phoneEditText, codeEditText, passwordEditText;
	Button submitButton, vcodeButton;
	ImageView usernameIcon, phoneIcon, codeIcon, passwordIcon;
	VerifyCodeManager smsRequest;
	/**
	 * True when the screen is opened to change an existing binding; it selects the tab bar on
	 * attach and shows the masked old number in initViews.
	 */
	boolean unbindMode = false;
	/**
	 * When set, the password row is hidden and the password box is pre-filled instead of typed.
	 */
	private boolean autoFill;
	private RelativeLayout passwordRow;

	/**
	 * Confirmation-only screen: it uses the done layout and skips initViews, so the form widgets
	 * stay null in this mode.
	 */
	public BindPhoneView(BaseActivity activity, String args) {
		super(
				activity,
				ResUtil.getLayoutId(activity, "cmge_bind_phone_view_done")
				);
		this.activity = activity;
		this.unbindMode = false;
		// Field initializers run before this body, so this replaces the empty default declared on
		// the field before showBoundMessage reads it.
		this.boundPhone = args;
		showBoundMessage();
	}

	private String boundPhone = "";
	private TextView boundMessage = null;

	private void showBoundMessage() {
		boundMessage = (TextView) this
				.findViewById(ResUtil.getId(activity,(
								"cmge_already_binded_dis_msg")));
		String boundString = TextUtil
				.getString(activity,
						ResUtil.getStringId(activity,
								"cmge_already_finish_binding_phone"));
		// Every literal "x" in the template is replaced by the phone, so a template "bound: x"
		// with phone "12***89" becomes "bound: 12***89"; any other x in the translated text would
		// be replaced too.
		boundString = boundString.replace("x", boundPhone);
		boundMessage.setText(boundString);
	}

	/**
	 * 
	 * @param activity
	 *            上下文
	 * @param args
	 *            参数说明：true表示解绑手机直接到达修改手机的页面，false通过其他的路径到达。
	 * @param username
	 *            用户名
	 * @param maskedPhone
	 *            手机号码
	 */
	public BindPhoneView(BaseActivity activity, boolean args, String username,
			String maskedPhone) {
		super(
				activity,
				ResUtil.getLayoutId(activity, "cmge_bind_phone_view")
				);
		this.activity = activity;
		this.unbindMode = args;
		this.username = username;
		this.maskedPhone = maskedPhone;
		initViews();
	}

	/**
	 * 
	 * @param activity
	 *            上下文
	 * @param username
	 *            用户名
	 * @param isAutoFillPwdAsUname
	 *            密码是否自动填补
	 */
	public BindPhoneView(BaseActivity activity, String username,
			boolean isAutoFillPwdAsUname) {
		super(
				activity,
				ResUtil.getLayoutId(activity, "cmge_bind_phone_view")
				);
		this.activity = activity;
		this.unbindMode = false;
		this.username = username;
		this.autoFill = isAutoFillPwdAsUname;
		initViews();
	}

	/**
	 * Looks up each form widget and ties each icon's selected state to its field's focus. It also
	 * decides whether the password row shows, based on autoFill and the login type.
	 */
	private void initViews() {
		submitButton = (Button) findViewById(ResUtil.getId(activity,(
				"cmge_bind_submit_btn")));
		submitButton.setOnClickListener(this);

		vcodeButton = (Button) findViewById(ResUtil
				.getId(activity,("cmge_get_verfiy_code_bt")));
		vcodeButton.setOnClickListener(this);
		vcodeButton.setEnabled(true);
		vcodeButton.setSelected(false);

		usernameEditText = (EditText) findViewById(ResUtil.getId(activity,(
				"cmge_bind_username_et")));
		usernameEditText.setText(username);
		// Disabled by default; re-enabled only in the non-auto-fill branch below.
		usernameEditText.setEnabled(false);

		usernameIcon = (ImageView) findViewById(ResUtil.getId(activity,(
				"cmge_bind_user_img")));
		usernameIcon.setSelected(true);

		passwordRow = (RelativeLayout) findViewById(ResUtil
				.getId(getContext(),("cmge_bind_pass1")));
		passwordIcon = (ImageView) findViewById(ResUtil.getId(getContext(),(
				"cmge_bind_pass1_img")));

		passwordEditText = (EditText) findViewById(ResUtil.getId(getContext(),(
				"cmge_bind_password_et")));
		passwordEditText.setOnFocusChangeListener(new FocusHighlighter(
				passwordIcon));

		if (!autoFill) {
			passwordRow.setVisibility(View.VISIBLE);
			usernameEditText.setEnabled(true);
			usernameEditText.setOnFocusChangeListener(new FocusHighlighter(
					usernameIcon));
		} else {
			passwordRow.setVisibility(View.GONE);
			usernameIcon.setSelected(true);
			// Login type 1 fills in the stored guest account password, or shows the row again if
			// none is stored so the user can type it. Other login types copy the username into the
			// password field.
			if (AccountUtil.getLoginType(this.getContext()) == 1) {
				GuestAccountStore.GuestAccount account = GuestAccountStore.getGuestAccount(this
						.getContext());
				if (account != null) {
					passwordEditText.setText(account.password);
				} else {
					passwordRow.setVisibility(View.VISIBLE);
				}
			} else {
				passwordEditText.setText(username);
			}
		}

		phoneIcon = (ImageView) findViewById(ResUtil.getId(activity,(
				"cmge_bind_phone_img")));
		phoneEditText = (EditText) findViewById(ResUtil.getId(activity,(
				"cmge_bind_phonenumber_et")));
		phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean focused) {
				if (focused) {
					phoneIcon.setSelected(true);
				} else {
					phoneIcon.setSelected(false);
				}
			}
		});

		codeIcon = (ImageView) findViewById(ResUtil.getId(activity,(
				"cmge_bind_vcode_img")));
		codeEditText = (EditText) findViewById(ResUtil.getId(activity,(
				"cmge_bind_code_et")));
		codeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean focused) {
				if (focused) {
					codeIcon.setSelected(true);
				} else {
					codeIcon.setSelected(false);
				}
			}
		});
		changeBindMessage = (TextView) findViewById(ResUtil.getId(activity,(
				"cmge_change_bind_dis_msg")));
		changeBindLayout = (LinearLayout) findViewById(ResUtil.getId(activity,(
				"cmge_change_bind_dis_layout")));
		if (this.unbindMode) {
			changeBindLayout.setVisibility(View.VISIBLE);
			String changeBindText = TextUtil
					.getString(this.getContext(),
							ResUtil.getStringId(activity,
									"cmge_change_bind_info"));

			// Same "x" substitution as the confirmation screen, using the masked phone passed to
			// the constructor.
			changeBindText = changeBindText.replace("x", maskedPhone);
			changeBindMessage.setText(changeBindText);
		} else {
			changeBindLayout.setVisibility(View.GONE);
		}
		// Keeps the soft keyboard out of full-screen extract mode for these three fields; the
		// password field keeps its default.
		usernameEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		phoneEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		codeEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
	}

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the view.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VCODE_MESSAGE: {
				// msg.obj is read through toString. "0" resets the button; any other value, such
				// as "42", is shown as "42" followed by the get-again suffix, and the button stays
				// disabled.
				String num = msg.obj.toString();
				if ("0".equals(num)) {
					resetVcodeButton();
				} else if (vcodeButton != null)
					vcodeButton.setText(num
							+
									TextUtil.getString(BindPhoneView.this.getContext(),
											(ResUtil.getStringId(activity,
													"cmge_get_vcode_again"))));
				break;
			}
			default:
				super.handleMessage(msg);
			}
		}
	};

	/**
	 * Validates username, password, phone and code in that order and stops at the first failure
	 * with a toast. It then checks connectivity before starting the request.
	 */
	private void submitBind() {
		final String username = usernameEditText.getText().toString().trim();
		final String password = passwordEditText.getText().toString().trim();
		String result = InputValidator.validateUsernameRequired(username,
				this.getContext());
		if (!result.equals(InputValidator.RESULT_OK)) {
			activity.showToast(result);
			return;
		}
		result = InputValidator.validatePassword(password, getContext());
		if (!result.equals(InputValidator.RESULT_OK)) {
			activity.showToast(result);
			return;
		}
		final String phone = phoneEditText.getText().toString().trim();
		result = InputValidator.validatePhone(phone, this.getContext());
		if (!result.equals(InputValidator.RESULT_OK)) {
			activity.showToast(result);
			return;
		}
		final String code = codeEditText.getText().toString().trim();
		result = InputValidator.validateVerifyCode(code, this.getContext());
		if (!result.equals(InputValidator.RESULT_OK)) {
			activity.showToast(result);
			return;
		}

		if (!NetworkUtil.isConnected(this.getContext())) {
			activity.showToast(TextUtil
					.getString(this.getContext(),
							ResUtil.getStringId(activity,
									"cmge_no_netwrok_connected")));
			return;
		}
		/* 新建一个后台任务；然后执行doBindUnbindPhone2请求 */
		this.bindTask = new BackgroundTask<ConfigBundleResponse>() {
			@Override
			protected ConfigBundleResponse doInBackground() {
				return this.requestBind();
			}

			protected ConfigBundleResponse requestBind() {
				// Passes the trimmed inputs, captured as final locals, together with 1 as the
				// fourth argument of doBindUnbindPhone2.
				return LoginApi.getInstance(
						BindPhoneView.this.getContext()).doBindUnbindPhone2(
						username, phone, code, 1, password);
			}

			@Override
			protected void onCancelled() {
			}

			@Override
			protected void onResult(ConfigBundleResponse response) {
				// Loading is hidden first, so every outcome below, including a null response,
				// clears the spinner shown after execute.
				BindPhoneView.this.activity
						.hideLoading();
				if (response != null) {
					// Code 0 shows the success dialog, whose button returns to the previous
					// screen. Code 435 shows an error dialog with the already-bound text. Other
					// codes show the server message as a toast only when it is non-empty;
					// otherwise nothing is shown.
					switch (response.code) {
					case 0:
						DialogHelper.showBindPhoneDone(activity,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										BindPhoneView.this.activity
												.goBack();
									}
								});
						break;
					case 435:
						DialogHelper
								.showEmailUsedError(
										activity,
										new String[] { TextUtil
												.getString(activity
														.getBaseContext(),
														(ResUtil.getStringId(
																activity.getBaseContext(),
														"cmge_already_finish_binding_phone"))) });
						break;
					default:
						if (response.message != null
								&& !"".equals(response.message)) {
							activity.showToast(response.message);
						}
					}
				} else {
					// A null response is reported as a network error.
					activity.showToast(TextUtil
							.getString(BindPhoneView.this
									.getContext(),
									ResUtil.getStringId(
											BindPhoneView.this
													.getContext(),
											"cmge_netwrok_error")));
				}
			}

			@Override
			public Activity getActivity() {
				return activity;
			}
		};
		this.bindTask.execute();
		// Runs on the UI thread right after execute and is paired with hideLoading in onResult or
		// setEnabledFlag.
		this.activity.showLoading();
	}

	/**
	 * Kept so setEnabledFlag can mark the running bind request cancelled.
	 */
	BackgroundTask<ConfigBundleResponse> bindTask = null;
	AsyncTask<String, Integer, Integer> task = null;

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// ClickFilter.isClickAllowed gates both buttons against repeated taps.
		if (id == ResUtil.getId(activity,("cmge_bind_submit_btn"))) {
			if (ClickFilter.isClickAllowed())
				submitBind();
		} else if (id == ResUtil
				.getId(activity,("cmge_get_verfiy_code_bt"))) {
			String username = usernameEditText.getText().toString().trim();
			String phone = phoneEditText.getText().toString().trim();
			// Only the phone gets a validation message here; an empty username silently skips the
			// request.
			String result = InputValidator.validatePhone(phone, activity);
			if (!result.equals(InputValidator.RESULT_OK)) {
				activity.showToast(result);
				return;
			}
			if (phone != null && !phone.equals("") && username != null
					&& !username.equals("")) {
				if (ClickFilter.isClickAllowed()) {
					// Creates a new VerifyCodeManager per request; the field holds only the
					// latest, which is the one setEnabledFlag cancels.
					smsRequest = new VerifyCodeManager();
					smsRequest.requestVerifyCode(activity, username, phone,
							VerifyCodeManager.VerifyCodeType.RVCODE_BIND_PHONE_TYPE, handler, VCODE_MESSAGE);
					// The countdown label is set at once, without waiting for the SMS request to
					// answer.
					startCountdown();
				}
			}
		}
	}

	/**
	 * Shows the back button, plus a two-tab bar titled unbind and bind in unbind mode, otherwise a
	 * single title bar. The 0 passed here and the 8 passed on detach equal View.VISIBLE and
	 * View.GONE.
	 */
	protected void onAttachedToWindow() {
		detached = false;
		activity.setBackButtonShown(true);
		if (this.unbindMode) {
			activity.setTabBar(0, 2);
			activity.setLeftTabTitle(TextUtil
					.getString(this.getContext(),
							ResUtil.getStringId(activity,
									"cmge_unbindphone_title")));

			activity.setRightTabTitle(TextUtil
					.getString(this.getContext(),
							ResUtil.getStringId(activity,
									"cmge_bindphone_title")));
		} else
			activity.setTitleBar(0,TextUtil
					.getString(this.getContext(),
							ResUtil.getStringId(activity,
									"cmge_bindphone_title")));

		super.onAttachedToWindow();
	}

	/**
	 * Mirrors the attach setup, so the host's bar is hidden and its titles cleared for the next
	 * view.
	 */
	protected void onDetachedFromWindow() {
		detached = true;
		activity.setBackButtonShown(false);
		if (!this.unbindMode) {
			activity.setTitleBar(8, "");
		} else {
			activity.setTabBar(8, 0);
			activity.setLeftTabTitle("");
			activity.setRightTabTitle("");
		}
		super.onDetachedFromWindow();
	}

	@Override
	public void setEnabledFlag(boolean flag) {// cancel by user
		if (this.bindTask != null)
			this.bindTask.setCancelled(flag);
		
		if (this.smsRequest != null)
			this.smsRequest.cancelRequest();
		activity.hideLoading();
	}

	/**
	 * Restores the code button to its clickable, unselected state with the normal label.
	 */
	private void resetVcodeButton() {
		vcodeButton.setEnabled(true);
		vcodeButton.setSelected(false);
		vcodeButton
				.setText(TextUtil
						.getString(this.getContext(),
								(ResUtil.getStringId(activity,
										"cmge_vcode_submit_bt"))));
	}

	/* 倒计时 */
	private static final int COUNTDOWN_SECONDS = 60;

	/**
	 * Disables and selects the button and shows 60 with the get-again suffix; any later label
	 * change comes only through the handler.
	 */
	private void startCountdown() {
		vcodeButton.setEnabled(false);
		vcodeButton.setSelected(true);
		String text = COUNTDOWN_SECONDS
				+ TextUtil.getString(this.getContext(), (ResUtil.getStringId(activity,
						"cmge_get_vcode_again")));
		vcodeButton.setText(text);
	}
}
