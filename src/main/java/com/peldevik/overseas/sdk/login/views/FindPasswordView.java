/*
 * Runs a three-panel password recovery flow inside the host activity: the constructor binds three
 * panels, their buttons and three input fields, then opens panel 1. Button clicks check input with
 * InputValidator and either move to a later panel or start a LoginApi call on a BackgroundTask.
 * The task's result then picks the next panel, a dialog or leaving the view. The task field keeps
 * the latest request so setEnabledFlag can cancel it. The attach and detach hooks set up and then
 * clear the host's title bar, back button and step indicator.
 */
package com.peldevik.overseas.sdk.login.views;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.peldevik.overseas.sdk.common.model.CommonResponse;
import com.peldevik.overseas.sdk.common.util.BackgroundTask;
import com.peldevik.overseas.sdk.common.util.NetworkUtil;
import com.peldevik.overseas.sdk.common.util.TextUtil;
import com.peldevik.overseas.sdk.common.util.VerifyCodeManager;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.dialogs.DialogFactory;
import com.peldevik.overseas.sdk.login.request2.InputValidator;
import com.peldevik.overseas.sdk.login.request2.LoginApi;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * 找回密码: three steps, also chosen by LoginActivity's step buttons. 1 the account's phone (a code
 * is sent) or email (the account name is mailed to it), 2 the code, 3 the new password.
 */
public class FindPasswordView extends BaseView {

	private BaseActivity activity;
	/**
	 * Index i holds the panel for step i+1, and the resource ids are built from that number; for
	 * example, index 0 looks up "cmge_find_step1_layout" and "cmge_find_step1_bt".
	 */
	private LinearLayout[] steps = new LinearLayout[3];
	private View[] stepButtons = new View[3];
	private EditText accountEdit;
	private EditText codeEdit;
	private EditText passwordEdit;
	/**
	 * Only the most recent request is kept; a new request replaces it, so setEnabledFlag reaches
	 * only the latest one.
	 */
	private BackgroundTask<CommonResponse> task;

	public FindPasswordView(BaseActivity activity) {
		super(activity, ResUtil.getLayoutId(activity, "cmge_find_password_view"));
		this.activity = activity;
		for (int i = 0; i < 3; i++) {
			steps[i] = (LinearLayout) findViewById(ResUtil.getId(activity, "cmge_find_step" + (i + 1) + "_layout"));
			stepButtons[i] = findViewById(ResUtil.getId(activity, "cmge_find_step" + (i + 1) + "_bt"));
			// The view handles all three buttons itself, and onClick tells them apart by object
			// identity.
			stepButtons[i].setOnClickListener(this);
		}
		accountEdit = (EditText) findViewById(ResUtil.getId(activity, "cmge_find_account_et"));
		codeEdit = (EditText) findViewById(ResUtil.getId(activity, "cmge_find_code_et"));
		passwordEdit = (EditText) findViewById(ResUtil.getId(activity, "cmge_find_password_et"));
		// The view always opens on the first panel, and showStep sets the host's indicator to
		// match.
		showStep1();
	}

	public void showStep1() {
		showStep(1);
	}

	public void showStep2() {
		showStep(2);
	}

	public void showStep3() {
		showStep(3);
	}

	/**
	 * The step is 1-based: showStep(2) shows index 1, hides indexes 0 and 2, and passes 2 to the
	 * host's indicator. A value outside 1..3 hides all three panels.
	 */
	private void showStep(int step) {
		for (int i = 0; i < 3; i++) {
			steps[i].setVisibility(i == step - 1 ? VISIBLE : GONE);
		}
		activity.setStepState(VISIBLE, step);
	}

	@Override
	public void onClick(View v) {
		// Both fields are read and trimmed on every click, so the third button reuses the account
		// and code typed on earlier panels.
		String account = accountEdit.getText().toString().trim();
		String code = codeEdit.getText().toString().trim();
		if (v == stepButtons[0]) {
			// An address with "@" takes the email path; anything else must be a phone number.
			if (InputValidator.checkEmailStatus(account) == 0) {
				// Kind 0 carries only the account, with no code or password.
				request(0, account, null, null);
				return;
			}
			// Each validator returns RESULT_OK or a message that is shown as a toast; the same
			// pattern is used for every check below.
			String check = InputValidator.validatePhone(account, activity);
			if (check.equals(InputValidator.RESULT_OK)) {
				request(1, account, null, null);
			} else {
				activity.showToast(check);
			}
		} else if (v == stepButtons[1]) {
			// Only the format of the code is checked here; the code itself is first sent in the
			// reset request from the third panel.
			String check = InputValidator.validateVerifyCode(code, activity);
			if (check.equals(InputValidator.RESULT_OK)) {
				showStep3();
			} else {
				activity.showToast(check);
			}
		} else if (v == stepButtons[2]) {
			String password = passwordEdit.getText().toString().trim();
			// The checks run in order and stop at the first failure, so the toast shows only the
			// first problem found: phone, then code, then password.
			String check = InputValidator.validatePhone(account, activity);
			if (check.equals(InputValidator.RESULT_OK)) {
				check = InputValidator.validateVerifyCode(code, activity);
			}
			if (check.equals(InputValidator.RESULT_OK)) {
				check = InputValidator.validatePassword(password, activity);
			}
			if (check.equals(InputValidator.RESULT_OK)) {
				request(3, account, code, password);
			} else {
				activity.showToast(check);
			}
		}
	}

	/**
	 * 0 mails the account name to the email, 1 sends a find-password code to the phone, 3 resets
	 * the phone's account password with the code.
	 */
	private void request(final int kind, final String account, final String code, final String password) {
		// With no network no task is created, so the task field keeps its previous value and no
		// loading dialog appears.
		if (!NetworkUtil.isNetworkAvailable(getContext())) {
			activity.showToast(TextUtil.getString(getContext(), ResUtil.getStringId(activity, "cmge_no_netwrok_connected")));
			return;
		}
		task = new BackgroundTask<CommonResponse>() {

			@Override
			protected CommonResponse doInBackground() {
				LoginApi api = LoginApi.getInstance(getContext());
				// The kind picks the call: 0 is email, 1 is a code to the phone, and any other
				// value (here 3) falls through to the reset.
				if (kind == 0) {
					return api.doFindPasswordByEmail(account);
				} else if (kind == 1) {
					return api.doVerifyCode2(account, "", VerifyCodeManager.VerifyCodeType.RVCODE_FIND_PHONE_TYPE.id);
				}
				// The request takes (account, old password, new password, code, 2 = reset).
				return api.doModifyPassword2(account, "", password, code, 2);
			}

			@Override
			protected void onResult(CommonResponse result) {
				// The loading dialog is hidden before any branch, so it closes on success, on a
				// server error and on a network error alike.
				activity.hideLoading();
				// A null result is treated as a network failure. A non-zero code shows the
				// server's message and leaves the current panel in place.
				if (result == null) {
					activity.showToast(TextUtil.getString(getContext(), ResUtil.getStringId(activity, "cmge_netwrok_error")));
				} else if (result.code != 0) {
					activity.showToast(result.message);
				} else if (kind == 0) {
					// The listener passed to the dialog calls goBack, which leaves this view once
					// the mail has been sent.
					DialogFactory.showEmailSentMsg(activity, new OnClickListener() {
						@Override
						public void onClick(View v) {
							activity.goBack();
						}
					});
				} else if (kind == 1) {
					// A code was sent, so the flow moves on to the code panel.
					showStep2();
				} else {
					activity.showToast(TextUtil.getString(getContext(), ResUtil.getStringId(activity, "cmge_modify_password_ok")));
					activity.goBack();
				}
			}

			@Override
			public Activity getActivity() {
				return activity;
			}

			@Override
			protected void onCancelled() {
			}
		};
		// showLoading comes after execute, and onResult hides the dialog again on every outcome.
		task.execute();
		activity.showLoading();
	}

	/** Cancels the running request (the loading dialog was cancelled). */
	@Override
	public void setEnabledFlag(boolean flag) {
		// Does nothing if no request has been started yet; otherwise the flag goes straight to the
		// task.
		if (task != null) {
			task.setCancelled(flag);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		// The title bar, back button and title are set on every attach, and onDetachedFromWindow
		// undoes each of them.
		activity.setTitleBarVisibility(VISIBLE);
		activity.setBackEnabled(true);
		activity.setTitleText(VISIBLE, TextUtil.getString(getContext(), ResUtil.getStringId(activity, "cmge_find")));
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		activity.setTitleBarVisibility(GONE);
		activity.setBackEnabled(false);
		activity.setTitleText(GONE, "");
		// Detaching also hides the step indicator that showStep set.
		activity.setStepState(GONE, 0);
		super.onDetachedFromWindow();
	}
}
