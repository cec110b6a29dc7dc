/*
 * Screen for unbinding the phone number from the current account with a verification code. The
 * constructor inflates the layout, and initViews fills the username and phone fields from
 * DeviceInfo and makes them read-only. The code button asks VerifyCodeManager for a code and
 * starts a countdown on the button, whose ticks come back through the view's handler. The submit
 * button validates input and runs the unbind call in a BackgroundTask, bracketed by the host's
 * showLoading and hideLoading. Attach and detach set up and tear down the host's title bar, and
 * unbindMode picks the title layout and whether the disclaimer is shown.
 */
package com.peldevik.overseas.sdk.login.views;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.model.AccountInfo;
import com.peldevik.overseas.sdk.common.model.AccountUtil;
import com.peldevik.overseas.sdk.common.model.DeviceInfo;
import com.peldevik.overseas.sdk.common.util.BackgroundTask;
import com.peldevik.overseas.sdk.common.util.ClickFilter;
import com.peldevik.overseas.sdk.common.util.NetworkUtil;
import com.peldevik.overseas.sdk.common.util.TextUtil;
import com.peldevik.overseas.sdk.common.util.VerifyCodeManager;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.dialogs.DialogFactory;
import com.peldevik.overseas.sdk.login.model.ConfigBundleResponse;
import com.peldevik.overseas.sdk.login.request2.GuestAccountStore;
import com.peldevik.overseas.sdk.login.request2.InputValidator;
import com.peldevik.overseas.sdk.login.request2.LoginApi;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class UnbindPhoneView extends BaseView {

	/**
	 * Only the first countdown label uses this value; later labels come from the seconds carried
	 * by handler messages.
	 */
	private static final int VCODE_COUNTDOWN_SECONDS = 60;
	
	BaseActivity activity;
	/**
	 * Handed to VerifyCodeManager together with handler, so the handler can tell countdown ticks
	 * apart from other messages.
	 */
	public static final int MSG_VCODE_COUNTDOWN = 753951;
	
	EditText usernameEdit;
	
	/**
	 * Static, so it is shared by every instance; it is set to false on attach and true on detach
	 * of whichever instance was attached most recently.
	 */
	public static boolean detached;
	private RelativeLayout modifyPassLayout;
	private RelativeLayout userInfoLayout;
	private RelativeLayout confirmLayout;
	EditText phoneEdit;
	EditText vcodeEdit;
	ImageView vcodeImage;
	Button submitButton;
	Button vcodeButton;
	private LinearLayout disclaimerLayout;
	TextView disclaimerText;
	/**
	 * Chosen by the constructor; in unbind mode the disclaimer is shown and the host uses left and
	 * right titles, otherwise a single title bar.
	 */
	public boolean unbindMode = false;
	AsyncTask<String, Integer, Integer> asyncTask = null;
	Activity hostActivity = null;
	
	/**
	 * Each countdown message carries the remaining seconds in obj. For example, obj "42" shows
	 * "42" followed by the "get again" text, and obj "0" puts the button back in its clickable
	 * state. Any other what code goes to the default Handler handling.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MSG_VCODE_COUNTDOWN) {
				String countdown = msg.obj.toString();
				if ("0".equals(countdown)) {
					resetVcodeButton();
				} else {
					// Guards the label update in case a tick arrives while vcodeButton is not set.
					if (vcodeButton != null) {
						vcodeButton.setText(countdown + TextUtil.getString(getContext(), ResUtil.getStringId(activity, "cmge_get_vcode_again")));
					}
				}
			} else {
				super.handleMessage(msg);
			}
		};
	};
	
	/**
	 * Kept as a field so setEnabledFlag can reach the running unbind request.
	 */
	BackgroundTask<ConfigBundleResponse> unbindTask;
	
	/**
	 * Replaced on every code request, so setEnabledFlag cancels only the most recent one.
	 */
	private VerifyCodeManager verifyTask = null;

	/**
	 * initViews runs after both fields are set, because it reads unbindMode and passes activity to
	 * ResUtil.
	 */
	public UnbindPhoneView(BaseActivity hostActivity, boolean unbindMode) {
		super(hostActivity, ResUtil.getLayoutId(hostActivity, "cmge_unbind_phone_view"));
		this.unbindMode = unbindMode;
		this.activity = hostActivity;
		initViews();
	}

	/**
	 * Shows only the user-info section, hiding the password and confirm sections, and wires both
	 * buttons to this view's onClick.
	 */
	private void initViews() {
		userInfoLayout = (RelativeLayout) findViewById(ResUtil.getId(activity, "cmge_cmge_modify_userifo_layout"));
		userInfoLayout.setVisibility(View.VISIBLE);
		
		modifyPassLayout = (RelativeLayout) findViewById(ResUtil.getId(activity, "cmge_modify_pass1"));
		modifyPassLayout.setVisibility(View.GONE);
		
		submitButton = (Button) findViewById(ResUtil.getId(activity, "cmge_modify_submit_bt"));
		submitButton.setOnClickListener(this);
		submitButton.setText(ResUtil.getStringId(activity, "cmge_unbindphone_title"));
		
		vcodeButton = (Button) findViewById(ResUtil.getId(activity, "cmge_get_verfiy_code_bt"));
		vcodeButton.setOnClickListener(this);
		vcodeButton.setEnabled(true);
		vcodeButton.setSelected(false);
		
		usernameEdit = (EditText) findViewById(ResUtil.getId(activity, "cmge_modify_username"));
		usernameEdit.setText(DeviceInfo.getUsername(activity));
		usernameEdit.setEnabled(false);
		
		phoneEdit = (EditText) findViewById(ResUtil.getId(activity, "cmge_bind_phonenumber_et"));
		phoneEdit.setText(DeviceInfo.getPhoneNumber(activity));
		phoneEdit.setEnabled(false);
		
		vcodeImage = (ImageView) findViewById(ResUtil.getId(activity, "cmge_user_account_info_vcode_img"));
		vcodeEdit = (EditText) findViewById(ResUtil.getId(activity, "cmge_user_account_info_vcode_et"));
		// Highlights the code icon while the code field has focus.
		vcodeEdit.setOnFocusChangeListener(new FocusHighlighter(vcodeImage));
		
		confirmLayout = (RelativeLayout) findViewById(ResUtil.getId(activity, "cmge_cmge_pass_new_confirm_layout"));
		confirmLayout.setVisibility(View.GONE);
		
		disclaimerLayout = (LinearLayout) findViewById(ResUtil.getId(activity, "cmge_change_unbind_dis_layout"));
		disclaimerText = (TextView) findViewById(ResUtil.getId(activity, "cmge_change_unbind_dis_msg"));
		
		// In unbind mode, every "x" character in the tip text is replaced by the stored phone
		// number before it is shown.
		if (unbindMode) {
			disclaimerLayout.setVisibility(View.VISIBLE);
			String tips = TextUtil.getString(getContext(), ResUtil.getStringId(activity, "cmge_change_unbind_info"));
			disclaimerText.setText(tips.replace("x", DeviceInfo.getPhoneNumber(activity)));
		} else {
			disclaimerLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Checks input in a fixed order (username, phone, code, network), showing the first failure's
	 * message and stopping there. Only when all checks pass does it start the unbind request.
	 */
	private void submit()
	{
		String username = usernameEdit.getText().toString().trim();
		
		//游客登录时，使用最近登录的游客账号名
		String accountName = "";
		// Each validator's result is compared with RESULT_OK, and any other string is itself the
		// message to show.
		String result = InputValidator.validateUsernameRequired(username, getContext());
		if (!result.equals(InputValidator.RESULT_OK)) {
			activity.showMessage(result);
			return;
		}
		
		// Login type 1 takes the account name from GuestAccountStore's last-login account, or an
		// empty string when none is stored; every other type sends the username field.
		if ( AccountUtil.getLoginType(getContext())==1 )
		{
			AccountInfo lastLoginAccount = GuestAccountStore.getLastLoginAccount(getContext());			
			if ( null!= lastLoginAccount)
				accountName = lastLoginAccount.username;
			else 
				accountName="";			
		}
		else
		{
			accountName = username;
		}
		
		// The phone field is filled from DeviceInfo and disabled, so this checks the stored
		// number.
		String phone = phoneEdit.getText().toString().trim();
		result = InputValidator.validatePhone(phone, getContext());
		if (!result.equals(InputValidator.RESULT_OK)) {
			activity.showMessage(result);
			return;
		}
		
		String vcode = vcodeEdit.getText().toString().trim();
		result = InputValidator.validateVerifyCode(vcode, getContext());
		if (!result.equals(InputValidator.RESULT_OK)) {
			activity.showMessage(result);
			return;
		}
		
		if (!NetworkUtil.isNetworkConnected(getContext())) {
			activity.showMessage(TextUtil.getString(getContext(), ResUtil.getStringId(activity, "cmge_no_netwrok_connected")));
			return;
		}
		
		// accountName is reassigned above, so it is not effectively final; this final copy lets
		// the anonymous task capture it, while username, phone and vcode are captured directly.
		final String accountName2 = accountName;
		unbindTask = new BackgroundTask<ConfigBundleResponse>() {

			@Override
			protected ConfigBundleResponse doInBackground() {
				LoginApi api = LoginApi.getInstance(getContext());
				// Runs off the UI thread and passes the literal 2 as the operation argument
				// alongside the three inputs and the resolved account name.
				return api.doBindUnbindPhone2(username, phone, vcode, 2,accountName2);
			}

			@Override
			protected void onResult(ConfigBundleResponse result) {
				activity.hideLoading();
				// A null result shows the network-error text. Code 0 shows the done dialog, whose
				// button calls activity.resetState(). Any other code shows the server message only
				// when it is non-empty; otherwise nothing is shown beyond hiding the loader.
				if (result != null) {
					if (result.code == 0) {
						DialogFactory.phoneUbindDoneDialog(activity, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								activity.resetState();
							}
						});
					} else if (result.message != null && !"".equals(result.message)) {
						activity.showMessage(result.message);
					}
				} else {
					activity.showMessage(TextUtil.getString(getContext(), ResUtil.getStringId(activity, "cmge_netwrok_error")));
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
		// Loading is shown right after the task starts, and onResult hides it again.
		unbindTask.execute();
		activity.showLoading();
	}
	
	/**
	 * Restores the initial state that initViews set: enabled, not selected, with the normal label.
	 */
	private void resetVcodeButton() {
		vcodeButton.setEnabled(true);
		vcodeButton.setSelected(false);
		vcodeButton.setText(TextUtil.getString(getContext(), ResUtil.getStringId(activity, "cmge_vcode_submit_bt")));
	}
	
	/**
	 * Disabled so the code cannot be requested again until a "0" tick calls resetVcodeButton. The
	 * first label is, for example, "60" followed by the "get again" text.
	 */
	private void startCountdown() {
		vcodeButton.setEnabled(false);
		vcodeButton.setSelected(true);
		vcodeButton.setText(VCODE_COUNTDOWN_SECONDS + TextUtil.getString(getContext(), ResUtil.getStringId(activity, "cmge_get_vcode_again")));
	}
	
	/**
	 * Passes the flag straight through as the unbind task's cancelled state, cancels any code
	 * request whatever the flag is, and hides the host's loader.
	 */
	@Override
	public void setEnabledFlag(boolean enabled) {
		if (unbindTask != null) {
			unbindTask.setCancelled(enabled);
		}
		if (verifyTask != null) {
			verifyTask.cancelRequest();
		}
		activity.hideLoading();
	}
	
	@Override
	protected void onAttachedToWindow() {
		// In unbind mode the left and right titles and the right button are set; otherwise the
		// single title bar is shown with the unbind title. The detach handler undoes each of
		// these.
		detached = false;
		activity.setBackEnabled(true);
		if (unbindMode) {
			activity.setRightButton(View.VISIBLE, 1);
			activity.setLeftTitle(TextUtil.getString(getContext(), ResUtil.getStringId(activity, "cmge_unbind_title")));
			activity.setRightTitle(TextUtil.getString(getContext(), ResUtil.getStringId(activity,"cmge_bind_title")));
		} else {
			activity.setTitleBar(View.VISIBLE, TextUtil.getString(getContext(), ResUtil.getStringId(activity,"cmge_unbindphone_title")));
		}
		super.onAttachedToWindow();
	}

	/**
	 * Both buttons route here by comparing the view id with the resource ids looked up at click
	 * time.
	 */
	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		if (id == ResUtil.getId(activity, "cmge_modify_submit_bt")) {
			// ClickFilter.isAllowed gates both actions against repeated taps.
			if (ClickFilter.isAllowed()) {
				submit();
			}
		} else if (id == ResUtil.getId(activity, "cmge_get_verfiy_code_bt")) {
			String username = usernameEdit.getText().toString().trim();
			String phone = phoneEdit.getText().toString().trim();
			// The phone is validated before anything else, and a failure shows its message and
			// stops.
			String result = InputValidator.validatePhone(phone, activity);
			if (!result.equals(InputValidator.RESULT_OK)) {
				activity.showMessage(result);
				return;
			}
			// A code is requested only when both phone and username are non-empty and ClickFilter
			// allows the click. The countdown starts at once, without waiting for the request's
			// outcome.
			if (phone != null && !phone.equals("") && username != null && !username.equals("") && ClickFilter.isAllowed()) {
				verifyTask = new VerifyCodeManager();
				verifyTask.requestVerifyCode(activity, username, phone, VerifyCodeManager.VerifyCodeType.RVCODE_BIND_PHONE_TYPE, handler, MSG_VCODE_COUNTDOWN);
				startCountdown();
			}
		}
	}

	/**
	 * Reverses what onAttachedToWindow set on the host and marks the static detached flag.
	 */
	@Override
	protected void onDetachedFromWindow() {
		detached = true;
		activity.setBackEnabled(false);
		if (!unbindMode) {
			activity.setTitleBar(View.GONE, "");
		} else {
			activity.setRightButton(View.GONE, 0);
			activity.setLeftTitle("");
			activity.setRightTitle("");
		}
		// The title bar is hidden in both modes before the superclass call.
		activity.setTitleBar(View.GONE, "");
		super.onDetachedFromWindow();
	}
	
}
