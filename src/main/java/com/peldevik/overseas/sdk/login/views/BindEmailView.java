/*
 * Lets the user bind an email address to an account through a form with the account name, an
 * optional password row and an email field. The constructor fills the form in initViews and picks
 * which rows are visible from fromSavedAccount and the stored login type. A submit click that
 * passes ClickFilter runs submitEmailBinding, which validates the inputs and calls
 * LoginApi.bindEmail in a BackgroundTask while the activity shows a loading indicator. The
 * server's answer is then reported in a dialog or toast. Attaching and detaching switch the
 * activity's action bar, back button and title bar on and off.
 */
package com.peldevik.overseas.sdk.login.views;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.peldevik.overseas.sdk.common.model.AccountInfo;
import com.peldevik.overseas.sdk.common.model.AccountUtil;
import com.peldevik.overseas.sdk.common.util.BackgroundTask;
import com.peldevik.overseas.sdk.common.util.ClickFilter;
import com.peldevik.overseas.sdk.common.util.NetworkUtil;
import com.peldevik.overseas.sdk.common.util.TextUtil;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.dialogs.DialogFactory;
import com.peldevik.overseas.sdk.login.model.ConfigBundleResponse;
import com.peldevik.overseas.sdk.login.request2.GuestAccountStore;
import com.peldevik.overseas.sdk.login.request2.InputValidator;
import com.peldevik.overseas.sdk.login.request2.LoginApi;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * @ClassName: BindEmailView
 * @Description: BindEmailView
 */
public class BindEmailView extends BaseView {

	private BaseActivity activity;
	private String username;
	/**
	 * True when opened for an already saved account; the password row is then hidden and filled in
	 * automatically unless no stored account is found.
	 */
	private boolean fromSavedAccount;
	private EditText usernameEdit;
	private ImageView usernameIcon;
	private ImageView passwordIcon;
	private ImageView emailIcon;
	private RelativeLayout passwordLayout;
	private EditText passwordEdit;
	private EditText emailEdit;
	private Button submitButton;
	private String accountName;
	private String email;

	/**
	 * Running bind request, kept so setEnabledFlag can cancel it; null until the first submit.
	 */
	private BackgroundTask<ConfigBundleResponse> loginTask = null;

	/**
	 * @Title: BindEmailView
	 * @Description: BindEmailView构造
	 * @param @param context
	 * @param @param uname
	 * @param @param fromSavedAccount    
	 */
	public BindEmailView(BaseActivity context, String uname, boolean fromSavedAccount) {
		super(context, ResUtil.getLayoutId(context, "cmge_bind_email_view"));
		this.activity = context;
		this.username = uname;
		this.fromSavedAccount = fromSavedAccount;

		initViews();
	}

	private void initViews() {
		submitButton = (Button) findViewById(ResUtil.getId(getContext(), "cmge_bind_submit_btn"));
		submitButton.setOnClickListener(this);

		usernameEdit = (EditText) findViewById(ResUtil.getId(getContext(), "cmge_bind_username_et"));
		// The name is always shown; it starts read-only and becomes editable only in the
		// not-saved-account case below.
		usernameEdit.setText(username);
		usernameEdit.setEnabled(false);//输入框灰色显示，且不能编辑

		usernameIcon = (ImageView) findViewById(ResUtil.getId(getContext(), "cmge_bind_user_img"));

		passwordLayout = (RelativeLayout) findViewById(ResUtil.getId(getContext(), "cmge_bind_pass1"));
		passwordIcon = (ImageView) findViewById(ResUtil.getId(getContext(), "cmge_bind_pass1_img"));
		passwordEdit = (EditText) findViewById(ResUtil.getId(getContext(), "cmge_bind_password_et"));
		passwordEdit.setOnFocusChangeListener(new FocusHighlighter(passwordIcon));

		// For an account that is not saved, the password row is shown and the name can be edited.
		if (!fromSavedAccount) {
			passwordLayout.setVisibility(View.VISIBLE);
			usernameEdit.setEnabled(true);
			usernameEdit.setOnFocusChangeListener(new FocusHighlighter(usernameIcon));
		} else {
			// 当以来源为saved account 账号登录时不显示passwordLayout
			passwordLayout.setVisibility(View.GONE);
			usernameIcon.setSelected(true);
			// For login type 1 the stored last-login account's password fills the hidden field;
			// for any other type the username itself goes into the password field, so submit has a
			// password without showing the row.
			if (AccountUtil.getLoginType(getContext()) == 1) {
				AccountInfo ai = GuestAccountStore.getLastLoginAccount(getContext());
				if (ai != null) {
					passwordEdit.setText(ai.password);
				} else {
					// 如果当前没有账号，就要填写账号，密码
					passwordLayout.setVisibility(View.VISIBLE);
				}
			} else {
				passwordEdit.setText(username);
			}
		}

		emailIcon = (ImageView) findViewById(ResUtil.getId(getContext(), "cmge_bind_email_img"));
		emailEdit = (EditText) findViewById(ResUtil.getId(getContext(), "cmge_bind_email_et"));
		emailEdit.setOnFocusChangeListener(new FocusHighlighter(emailIcon));
		
	}
	

	private void submitEmailBinding() {
		// Inputs are trimmed before the checks; each failed check shows its message as a toast and
		// stops the submit.
		final String usernameText = usernameEdit.getText().toString().trim();
		final String passwordText = passwordEdit.getText().toString().trim();

		String verifyUserName = InputValidator.checkUsername(usernameText, getContext());
		if (!verifyUserName.equals(InputValidator.RESULT_OK)) {
			activity.showToast(verifyUserName);
			return;
		}

		String verifyPassword = InputValidator.checkPassword(passwordText, getContext());
		if (!verifyPassword.equals(InputValidator.RESULT_OK)) {
			activity.showToast(verifyPassword);
			return;
		}
		final String emailText = emailEdit.getText().toString().trim();
		// A result of 0 lets the request proceed, 1 shows an empty-email toast and 2 a
		// format-error dialog; any other value does nothing.
		int email = InputValidator.checkEmail(emailText);
		if (email == 0) {
			// The network check comes only after every input passes, so validation messages appear
			// even when offline.
			if(!NetworkUtil.isNetworkAvailable(getContext())) {
				activity.showToast(TextUtil.getString(getContext(),
	        			ResUtil.getStringId(getContext(), "cmge_no_netwrok_connected")));
			} else {
				loginTask = new BackgroundTask<ConfigBundleResponse>() {
					
					@Override
					public Activity getActivity() {
						return activity;
					}
					
					@Override
					protected ConfigBundleResponse doInBackground() {
						return loadConfig();
					}
					
					@Override
					protected void onCancelled() {
					}
					
					@Override
					protected void onResult(ConfigBundleResponse ret) {
						// The loading indicator shown after execute is hidden before any result is
						// reported.
						activity.hideLoading();
						if(ret != null) {
							// Code 0 shows a confirmation dialog whose button returns to the
							// previous screen.
							if(ret.code == 0) {
								DialogFactory.showEmailBindDoneDialog(activity, emailText, new OnClickListener() {
									@Override
									public void onClick(View v) {
										activity.goBack();
									}
								});
								
							} else if(ret.code == 435) {//该邮箱已经被使用
								DialogFactory.showMessageDialog(activity,
										new String[] { TextUtil.getString(activity.getBaseContext(),
												ResUtil.getStringId(activity.getBaseContext(), "cmge_email_used_error")) });
										
							} else {
								// Other codes show the server message only when it is non-empty; a
								// null response gets a generic network-error toast instead.
								String msg = ret.message;
						    	if(msg != null && !"".equals(msg)) {
						    		activity.showToast(ret.message);
						    	}
							}
						} else {
							activity.showToast(TextUtil.getString(getContext(), ResUtil.getStringId(getContext(), "cmge_netwrok_error")));
						}
					}
					
					// Reached through doInBackground; it sends the trimmed username, password and
					// email captured above.
					protected ConfigBundleResponse loadConfig() {
				        LoginApi loginApi = LoginApi.getInstance(getContext());
					    return loginApi.bindEmail(usernameText, passwordText, emailText);
					}
				};
				loginTask.execute();
				activity.showLoading();
			}
		} else if(email == 1) {
			//邮箱不可为空
			activity.showToast(TextUtil.getString(getContext(), ResUtil.getStringId(getContext(), "cmge_input_email_null")));
		} else if(email == 2) {
			DialogFactory.showEmailFormatError(activity);
		}
	}
	
	@Override
	public void setEnabledFlag(boolean enabled) {
		// Cancels a pending bind request, passing the flag on to cancel, and hides the loading
		// indicator even when no request exists.
		if(loginTask != null) 
			loginTask.cancel(enabled);
		
		activity.hideLoading();
	}

	@Override
	protected void onAttachedToWindow() {
		// Shows the action bar, back button and title while attached; onDetachedFromWindow
		// reverses each one.
		activity.setActionBarVisibility(0);
		activity.setBackVisible(true);
		String title = TextUtil.getString(getContext(), ResUtil.getStringId(getContext(), "cmge_bind_title"));
		activity.setTitleBar(0, title);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		activity.setActionBarVisibility(8);
		activity.setBackVisible(false);
		activity.setTitleBar(8, "");
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View v) {
		// Only the submit button reacts, and only when ClickFilter.isClickAllowed returns true.
		if (v.getId() == ResUtil.getId(getContext(), "cmge_bind_submit_btn") && ClickFilter.isClickAllowed()) {
			submitEmailBinding();
		}
	}

}
