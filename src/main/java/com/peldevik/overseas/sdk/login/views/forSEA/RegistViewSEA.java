/*
 * Drives the registration form of the login flow. On creation it asks the server for a generated
 * account name and fills it in. It then validates the user's input and registers the account on a
 * background task. A successful registration saves the account, builds a LoginResult, and hands it
 * to the hosting LoginActivity as a completed login. Clicks, field focus, validation failures,
 * some server failures and success each log analytics records. Both tasks are kept in fields so
 * that stopSyncTask can cancel them, and each task's onPostExecute dismisses the waiting dialog
 * shown when it starts.
 */
package com.peldevik.overseas.sdk.login.views.forSEA;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.common.entity.SdkBaseInfo;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.common.utils.NetworkImpl;
import com.peldevik.overseas.sdk.common.utils.ResourceUtil;
import com.peldevik.overseas.sdk.common.utils.SdkAsyncTask;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.results.GeneratedAccountResult;
import com.peldevik.overseas.sdk.login.results.UserRegisterResult;
import com.peldevik.overseas.sdk.login.utils.AccountHelper;
import com.peldevik.overseas.sdk.login.utils.Checker;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.jtly.jtlyanalytics.AnalyticsAgent;
import com.jtly.jtlyanalytics.data.collect.event.EventRecord;
import com.jtly.jtlyanalytics.data.collect.event.UserActionRecord;

public class RegistViewSEA extends BaseView implements View.OnFocusChangeListener {
	private EditText regist_name, regist_psd, regist_psd_confirm;
	private TextView regist_warning;
	private Button regist_commit;
	private BaseActivity mContext;
	private SdkAsyncTask<UserRegisterResult> registerAsyncTask;
	private ImageView regist_psd_visible;
	/**
	 * Starts true, so the first toggle sets it false and reveals both password fields.
	 */
	private boolean psdVisible = true;
	/**
	 * Set only when account generation returns code 0. It is sent with the register request and
	 * stays null if generation failed or has not completed.
	 */
	private String generatedAccount;
    private SdkAsyncTask<GeneratedAccountResult> getAccountAsyncTask;

	public RegistViewSEA(BaseActivity context) {
		super(context, ResUtil.getLayoutId(context, "cmge_regist_view_sea"));
		mContext = context;
		initMainView(context);
		// The generation request starts as soon as the form is built, before the view is attached.
		autoGrenerate();
	}

	private void autoGrenerate() {
		getAccountAsyncTask = new SdkAsyncTask<GeneratedAccountResult>() {

			@Override
			public Activity getOwnerActivity() {
				return mContext;
			}

			@Override
			protected GeneratedAccountResult doInBackground() {
				return Req.getInstance(getContext()).doGeneratedAccount();
			}

			@Override
			protected void onPostExecute(GeneratedAccountResult t) {
				mContext.cancelWaitingDialog();
				if (t != null) {
					int result = t.resultCode;
					if (result == 0) {
						// The generated name is kept for the register call and also placed in the
						// editable name field. Whatever the user leaves in that field is what gets
						// validated and sent as the name.
						generatedAccount = t.GenerateAccountResp.generatedAccount;
						regist_name.setText(generatedAccount);
					} else {
						String resultDesc = t.resultDesc;
						if (resultDesc != null && !"".equals(resultDesc)) {
							mContext.showToastMsg(t.resultDesc);
						}
					}
				} else {
					// A null result is shown as a network or server error, and generatedAccount
					// stays unset.
					mContext.showToastMsg(ResourceUtil.getStringFromRes(mContext,ResUtil.getStringId(mContext, "cmge_sdk_init_network_server_error")));// 网络错误
				}
			}

			@Override
			protected void onCancelled() {
			}
		};
		getAccountAsyncTask.execute();
		mContext.showWaitingDialog();
	}

	// compontent
	private void initMainView(BaseActivity activity) {
		regist_name = (EditText) findViewById(ResUtil.getId(activity, "cmge_regist_view_account"));
		regist_psd = (EditText) findViewById(ResUtil.getId(activity, "cmge_regist_view_psd"));
		regist_psd_visible = (ImageView) findViewById(ResUtil.getId(activity, "cmge_regist_view_psd_visiable"));
		regist_psd_confirm = (EditText) findViewById(ResUtil.getId(activity, "cmge_regist_view_psd_confirm"));
		regist_warning = (TextView) findViewById(ResUtil.getId(activity, "cmge_regist_view_psd_warning"));
		regist_commit = (Button) findViewById(ResUtil.getId(activity, "cmge_regist_view_psd_commit"));

		// These focus listeners only feed analytics through onFocusChange; they do no validation.
		regist_name.setOnFocusChangeListener(this);
		regist_psd.setOnFocusChangeListener(this);
		regist_psd_confirm.setOnFocusChangeListener(this);
		regist_psd_visible.setOnClickListener(this);
		regist_commit.setOnClickListener(this);
		regist_name.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		regist_psd.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		regist_psd_confirm.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
	}

	/**
	 * Casts to LoginActivity, so this view works only inside that activity.
	 */
	private void initViewTitle(BaseActivity activity) {
		((LoginActivity) activity).getBackImge().setVisibility(VISIBLE);
		((LoginActivity) activity).getCloseImge().setVisibility(INVISIBLE);
		((LoginActivity) activity).getLogoView().setVisibility(GONE);
		((LoginActivity) activity).getTitleTextView().setVisibility(VISIBLE);
		((LoginActivity) activity).getTitleTextView().setText(ResUtil.getStringId(activity, "cmge_login_register"));
	}

	private void  passWordVisibleChange() {
		String id;
		// The same flip-then-branch pattern as in the password change view, applied to both
		// password fields at once.
		if (psdVisible = !psdVisible) {
			regist_psd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			regist_psd_confirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			id = "cmge_login_account_invisiable";
		} else {
			regist_psd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			regist_psd_confirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			id = "cmge_login_account_visiable";
		}
		Drawable mDrawable = getResources().getDrawable(ResUtil.getDrawableId(getContext(),id));
		regist_psd_visible.setImageDrawable(mDrawable);
	}

	/**
	 * Validation runs in this order: account name, password, then confirmation. Each failure
	 * toasts the first message and logs a callback event. Name and password failures both log
	 * "6_008_Callback", and a mismatch logs "6_009_Callback". Name checking uses
	 * Checker.checkUsername, not the checkLoginUsername used by the password change view.
	 */
	private void registCommit() {
		String username = regist_name.getText().toString().trim();
		String psd = regist_psd.getText().toString().trim();
		String psdConfirm = regist_psd_confirm.getText().toString().trim();
		String usernameChecker = Checker.checkUsername(username, getContext());
		if (usernameChecker.equals(Checker.IS_OK)) {
			String psdChecker = Checker.checkPassword(psd, getContext());
			if (psdChecker.equals(Checker.IS_OK)) {
				if (psd.equals(psdConfirm)) {
					// This record is logged before the request starts, so it appears even when
					// startToRegister then finds no network.
					AnalyticsAgent.logUserAction(mContext, new UserActionRecord("EV-ClickLGRL02", Session.getUserId(mContext) + ""));
					startToRegister(username, psd, psdConfirm);
				} else {
					mContext.showToastMsg(ResourceUtil.getStringFromRes(getContext(),ResUtil.getStringId(mContext, "cmge_password_match_error")));
					AnalyticsAgent.logEvent(mContext, new EventRecord("6_009_Callback"));
				}
			} else {
				mContext.showToastMsg(psdChecker);
				AnalyticsAgent.logEvent(mContext, new EventRecord("6_008_Callback"));
			}
		} else {
			mContext.showToastMsg(usernameChecker);
			AnalyticsAgent.logEvent(mContext, new EventRecord("6_008_Callback"));
		}

	}

	/**
	 * With no network, a toast is shown and nothing else happens. Otherwise the task runs
	 * Req.doUserRegister with the typed name, the password and generatedAccount, and the waiting
	 * dialog is shown right after execute.
	 */
	private void startToRegister(final String uname, final String upass, String confirmPsd) {
		if (!NetworkImpl.isNetworkConnected(getContext())) {
			mContext.showToastMsg(ResourceUtil.getStringFromRes(getContext(),ResUtil.getStringId(mContext, "cmge_no_netwrok_connected")));// 无网络连接
			return;
		}
		registerAsyncTask = new SdkAsyncTask<UserRegisterResult>() {
			@Override
			public Activity getOwnerActivity() {
				return mContext;
			}

			@Override
			protected UserRegisterResult doInBackground() {
				return Req.getInstance(getContext()).doUserRegister(uname, upass, generatedAccount);
			}

			@Override
			protected void onPostExecute(UserRegisterResult t) {
				mContext.cancelWaitingDialog();
				if (t != null) {
					int result = t.resultCode;
					if (result == 0) {
						// On success the account is saved with the server's timestamp from the
						// response, not the local clock.
						AccountHelper.updateAccount(mContext, uname, upass, Session.getUserId(mContext), t.UserRegResp.timestamp);
						mContext.showToastMsg(ResourceUtil.getStringFromRes(mContext,ResUtil.getStringId(mContext, "cmge_reg_succeeded")));
						// 注册成功

						String zzUserId = Session.getZZUserId(getContext());
						// When Session.getZZUserId gives null or empty, the numeric user id is
						// used as text instead; for example, an id of 5 becomes "5".
						if (zzUserId == null || "".equals(zzUserId)) {
							zzUserId = Session.getUserId(getContext()) + "";
						}
						LoginResult loginResult = new LoginResult(zzUserId,
								Session.getUserAccount(mContext),
								Session.isVIP(mContext), 1,
								t.UserRegResp.supportSmsPrices, t.UserRegResp.timestamp
								, t.UserRegResp.sign, false,false);
						// The login type 1 is set on the result and also stored as the last login
						// type, so the two agree.
						loginResult.loginType = 1;
						SdkBaseInfo.putLastLoginType(mContext, 1);

                        Logger.print_red(" ========  2 EV-Regist");
						// The registration event is logged before the result is handed to
						// LoginActivity, and the "6_007_Callback" event after it.
						AnalyticsAgent.logEvent(mContext, new EventRecord("EV-Regist", zzUserId));
                        Logger.print_red(" ======== 3EV-Regist");
						((LoginActivity) mContext).notifyLoginSucceeded(loginResult);
                        Logger.print_red(" ======== 4EV-Regist");
						AnalyticsAgent.logEvent(mContext, new EventRecord("6_007_Callback"));
					} else {
						String resultDesc = t.resultDesc;
						if (resultDesc != null && !"".equals(resultDesc)) {
							mContext.showToastMsg(t.resultDesc);
						}

						// Only codes 403, 422 and 423 log a callback event. Any other failure code
						// gives at most the toast.
						switch (result) {
							case 403:
								AnalyticsAgent.logEvent(mContext, new EventRecord("6_008_Callback"));
								break;
							case 422:
								AnalyticsAgent.logEvent(mContext, new EventRecord("6_008_Callback"));
								break;
							case 423:
								AnalyticsAgent.logEvent(mContext, new EventRecord("6_008_Callback"));
								break;
						}
					}
				} else {
					mContext.showToastMsg(ResourceUtil.getStringFromRes(mContext,ResUtil.getStringId(mContext, "cmge_sdk_init_network_server_error")));// 网络错误
				}
			}

			@Override
			protected void onCancelled() {
			}
		};
		registerAsyncTask.execute();
		mContext.showWaitingDialog();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// The header is set on attach, so it is applied each time this view is shown, not only
		// once at construction.
		initViewTitle(mContext);
	}

	@Override
	public void onClick(View v) {
		if (regist_psd_visible == v) {
			passWordVisibleChange();
			// The analytics record is logged after the action, so a commit click is recorded even
			// when validation fails.
			AnalyticsAgent.logUserAction(mContext,new UserActionRecord("6_003_Click", Session.getUserId(mContext) +""));

		} else if (regist_commit == v) {
			registCommit();
			AnalyticsAgent.logUserAction(mContext,new UserActionRecord("6_005_Click",Session.getUserId(mContext) +""));
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
        // Every focus change is printed. An analytics record is logged only when one of the three
        // fields gains focus.
        Logger.print_red("onFocusChange == " + v.getClass() + "hasFocus = " + hasFocus);
        if(regist_name == v && hasFocus) {
			AnalyticsAgent.logUserAction(mContext, new UserActionRecord("6_001_Click",Session.getUserId(mContext) +""));
		}else if(regist_psd == v && hasFocus) {
			AnalyticsAgent.logUserAction(mContext, new UserActionRecord("6_002_Click",""+Session.getUserId(mContext)));
		}else if(regist_psd_confirm == v && hasFocus) {
			AnalyticsAgent.logUserAction(mContext, new UserActionRecord("6_004_Click",Session.getUserId(mContext) +""));
		}
	}

	/**
	 * Cancels each of the register task and the account generation task that has been created.
	 */
	public void stopSyncTask(boolean mayInterruptIfRunning) {
		if (registerAsyncTask != null) {
			registerAsyncTask.cancel(mayInterruptIfRunning);
		}
		if (getAccountAsyncTask != null) {
			getAccountAsyncTask.cancel(mayInterruptIfRunning);
		}
	}
}
