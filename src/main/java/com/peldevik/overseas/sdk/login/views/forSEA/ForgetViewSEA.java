/*
 * Drives a password-recovery screen whose ViewFlipper holds four panes: phone, email, appeal help,
 * and a new-password pane reached only after the phone code passes a server check. onClick routes
 * every tap. The phone path runs findPassVerifyCodeSend to request an SMS code, then
 * findPassPhoneCommit to validate and check it, then findPhoneNewPsd, which reuses the phone and
 * code fields saved by the earlier step. Each network call runs in an SdkAsyncTask: the waiting
 * dialog is shown after execute and cancelled in onPostExecute. When Global.ISNEEDFILTER is set,
 * the tab header is hidden and the appeal pane is shown.
 */
package com.peldevik.overseas.sdk.login.views.forSEA;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.entity.Result;
import com.peldevik.overseas.sdk.common.entity.SdkBaseInfo;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.ResourceUtil;
import com.peldevik.overseas.sdk.common.utils.SdkAsyncTask;
import com.peldevik.overseas.sdk.common.utils.VcodeUtil;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.dialogs.DialogFactory;
import com.peldevik.overseas.sdk.login.results.BindRelatedResult;
import com.peldevik.overseas.sdk.login.results.ModifyPasswordResult;
import com.peldevik.overseas.sdk.login.utils.AccountHelper;
import com.peldevik.overseas.sdk.login.utils.Checker;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.utils.ResUtil;

class ForgetViewSEA extends BaseView implements AdapterView.OnItemClickListener{

	/**
	 * These values are also the ViewFlipper child indices passed to setDisplayedChild, so the
	 * layout must keep its panes in this order: phone, email, appeal, new password.
	 */
	private static final int FIND_TYPE_PHONE = 0; // 电话找回
	private static final int FIND_TYPE_EMAIL = 1; // 邮箱找回
	private static final int FIND_TYPE_APPEAL = 2; // 申述帮助
	private static final int FIND_TYPE_PHONE_NEW_PASS = 3;//手机设置新密码

	/**
	 * This is the what code for countdown messages. VcodeUtil is given this value, and
	 * handleMessage forwards only messages carrying it to handleCountInVerifyCode.
	 */
	private static final int HANDLER_MSG_TYPE = 4 ;

	private BaseActivity mContext;
	private ViewFlipper viewFilpper; // 列表部分
	private TextView head_phone, head_email, head_appeal; // 顶部左右;
	private Button phone_verify; // 获取验证码按钮;
	private Button phone_commit, email_commit; // 确认提交
	private EditText phone_text, email_text, phone_code; // 手机和邮箱
	private ImageView phone_area; // 手机区号
	private TextView phone_area_text; // 手机区号显示
	/**
	 * Set by findPassPhoneCommit and read later by findPhoneNewPsd, so the new-password request
	 * sends the number and code from the latest commit.
	 */
	private String phone, code; // 手机
	private TextView appeal_hotLine; // 热线电话

	private EditText phone_newpsd ,phone_newpsd_check;//找回密码时输入新密码和再次确认密码
	private ImageView psd_visible ,psd_visible_confirm;// 密码可见或者不可见
	/**
	 * true means the field is masked. Each tap on an eye icon flips its flag before
	 * passWordVisibleChange applies it, so the first tap reveals the text.
	 */
	private boolean psdVisible = true ,psdVisibleCheck = true;// 密码显示状态
	private Button psd_commit;



	/**
	 * Created only by initPopWin, which runs only when ISNEEDFILTER is off.
	 */
	private PopupWindow popupWindow = null;

	public ForgetViewSEA(BaseActivity baseActivity) {
		super(baseActivity, ResUtil.getLayoutId(baseActivity, "cmge_login_find_pass_sea"));
		mContext = baseActivity;
		initViewTitle(baseActivity); // 设置标题栏;
		initMainView(baseActivity); // 界面布局;
	}

	/**
	 * Hides the hotline when no service phone is configured. Otherwise filter mode shows a fixed
	 * hotline string, and normal mode replaces every literal x in the cmge_hotline template with
	 * the number, e.g. "Call x" with 123 becomes "Call 123".
	 */
	private void conifgAppealText(BaseActivity baseActivity) { // 申诉热线等配置;

		String servTel = SdkBaseInfo.getServTel(baseActivity);
		SdkBaseInfo.getServEmail(baseActivity);
		if (servTel == null || "".equals(servTel)) {
			appeal_hotLine.setVisibility(View.GONE); // 不支持
		} else {
			if (Global.ISNEEDFILTER) {
				appeal_hotLine.setText(baseActivity.getString(ResUtil.getStringId(baseActivity, "cmge_hotline_rod")));
			} else {
				appeal_hotLine.setText(ResourceUtil.getStringFromRes(baseActivity, ResUtil.getStringId(getContext(), "cmge_hotline"))
						.replace("x", servTel));
			}
		}
	}

	// 获取验证码倒计时
	private void disableGetVerifyCode(int miao) {
		phone_verify.setEnabled(false);
		phone_verify.setSelected(true);
		// The label is the remaining seconds followed by the resend suffix, e.g. a count of 60
		// gives "60" plus the suffix. Disabling the button blocks repeat requests until the
		// countdown reaches zero.
		String timer = miao + ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "cmge_get_vcode_again"));
		phone_verify.setText(timer);
	}

	private void enableGetVerifyCode() {
		// Restores the clickable, unselected state and the submit label; called when a countdown
		// message carries 0.
		phone_verify.setEnabled(true);
		phone_verify.setSelected(false);
		String vcodesubmit = ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "cmge_vcode_submit_bt"));
		phone_verify.setText(vcodesubmit);
	}

	// 邮箱 发送请求;

	private void findPassEmail(String email) {

		// The request runs in doInBackground; onPostExecute closes the waiting dialog and reacts
		// to the result.
		SdkAsyncTask<BindRelatedResult> task = new SdkAsyncTask<BindRelatedResult>() {

			@Override
			protected BindRelatedResult doInBackground() {
				final Req userReq = Req.getInstance(getContext());
				return userReq.doFindPasswrodByEmail(email);
			}

			@Override
			protected void onPostExecute(BindRelatedResult result) {

				mContext.cancelWaitingDialog();
				if (result != null) {
					// resultCode 0 means the mail was sent, and the dialog's button pops this view
					// and refreshes the one beneath. For other codes the server description is
					// shown only when non-empty; otherwise nothing is shown.
					if (result.resultCode == 0) {
						DialogFactory.showEmailSentMsg(mContext, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mContext.popViewFromStackWithUpdatedContent();
							}
						});
					} else {
						if (result.resultDesc != null && !"".equals(result.resultDesc)) {

							mContext.showToastMsg(result.resultDesc);
						}
					}
				} else {

					// A null result is treated as a network failure.
					mContext.showToastMsg(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(getContext(), "cmge_netwrok_error")));
				}

			}

			@Override
			protected void onCancelled() {

			}

			@Override
			public Activity getOwnerActivity() {
				return mContext;
			}

		};
		// The dialog is shown right after execute and closed first thing in onPostExecute, so
		// every completed request, including a null result, dismisses it.
		task.execute();
		mContext.showWaitingDialog();

	}

	// 邮箱点击后的监听事件;
	private void findPassEmailCommit() {
		String email = email_text.getText().toString().trim();

		// Checker.checkEmail returns 1 for empty input and 2 for a bad format; any other value
		// lets the request go out.
		int err = Checker.checkEmail(email);
		if (1 == err) {
			mContext.showToastMsg(ResourceUtil.getStringFromRes(mContext, ResUtil.getStringId(mContext, "cmge_input_email_null")));
			return;
		} else if (2 == err) {
			DialogFactory.showEmailFormatError(mContext);
			return;
		}
		findPassEmail(email);
	}

	// 手机点击后的监听事件;
	private void findPassPhoneCommit() {
		// Both inputs are stored in fields rather than locals because findPhoneNewPsd sends them
		// again with the new password.
		phone = phone_text.getText().toString().trim();
		code = phone_code.getText().toString().trim();
		String res_phone_check = Checker.checkPhoneNumber(phone, mContext);
		String res_codeCheck = Checker.checkVerifyCode(code, mContext);

		// Checks run in order and only the first failing message is shown. The server check starts
		// only when both return Checker.IS_OK.
		if (!res_phone_check.equals(Checker.IS_OK)) {

			mContext.showToastMsg(res_phone_check);

		} else if (!res_codeCheck.equals(Checker.IS_OK)) {

			mContext.showToastMsg(res_codeCheck);
		} else {

			findPhoneVerifyCheck(phone, code);

		}

	}

	/*
	 * 短信验证接口网络请求; 未输入数据前, 校验; 获得验证码; 获得验证码 倒计时 ;
	 */

	private void findPassVerifyCodeSend() {

		String phone = phone_text.getText().toString().trim();
		// substring(1) drops the first character of the displayed area text, so that text needs at
		// least one character. The rest is passed to VcodeUtil as the area code.
		String phone_area = phone_area_text.getText().toString().trim().substring(1);
		String res_Phone_Check = Checker.checkPhoneNumber(phone, mContext);
		if (!res_Phone_Check.equals(Checker.IS_OK)) {
			mContext.showToastMsg(res_Phone_Check);
			return;
		}

		VcodeUtil vcodeUtil = new VcodeUtil();

		// The Handler is created during the click, so it is bound to the UI thread's looper and
		// its countdown messages update the button there.
		vcodeUtil.doVerifyCode(mContext, Session.getUserAccount(mContext), phone, VcodeUtil.RVCODE_TYPE.RVCODE_FIND_PHONE_TYPE,
				new Handler() {
					// Handler类用于处理消息,得到发送者线程发送过来的消息
					@Override
					public void handleMessage(Message msg) {

						if (HANDLER_MSG_TYPE == msg.what) {

							handleCountInVerifyCode(msg);
						} else {

							super.handleMessage(msg);
						}
					}

				}, HANDLER_MSG_TYPE, phone_area);

		// The button is disabled at once, before any countdown message arrives, using
		// VcodeUtil.time as the starting count.
		disableGetVerifyCode(VcodeUtil.time); // 开始倒计时;
	}

	/**
	 * Binds the new-password pane. It is called only after the code check succeeds, so until then
	 * these fields are null and their onClick branches never match a tapped view.
	 */
	private void findPassView(BaseActivity baseActivity) {
		phone_newpsd = (EditText) findViewById(ResUtil.getId(baseActivity, "cmge_find_psd_phone"));
		psd_visible = (ImageView) findViewById(ResUtil.getId(baseActivity, "cmge_find_psd_phone_visiable"));

		phone_newpsd_check = (EditText) findViewById(ResUtil.getId(baseActivity, "cmge_find_psd_phone_commit"));
		psd_visible_confirm = (ImageView) findViewById(ResUtil.getId(baseActivity, "cmge_find_psd_phone_commit_visiable"));
		psd_commit = (Button) findViewById(ResUtil.getId(baseActivity, "find_pass_psd_commit"));

		// IME_FLAG_NO_EXTRACT_UI stops the keyboard from switching to a full-screen edit field, so
		// the layout stays visible in landscape.
		phone_newpsd.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		phone_newpsd_check.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		psd_visible.setOnClickListener(this);
		psd_visible_confirm.setOnClickListener(this);
		psd_commit.setOnClickListener(this);

	}


	private void findPhoneNewPsd(){	// 找回密码时：验证新密码以及提交到服务器端;
		final String newPhonePsd = phone_newpsd.getText().toString().trim();
		String newPhonePsdCheck = phone_newpsd_check.getText().toString().trim();

		// 不为空、长度错误、等提示;
		String res_newPhonePsdCheck = Checker.checkPassword(newPhonePsd,getContext());
		// Validation is nested: each password goes through Checker.checkPassword, then the two
		// trimmed values must match exactly. The first failing step's message is shown and nothing
		// is sent.
		if (!res_newPhonePsdCheck.equals(Checker.IS_OK)) {
			mContext.showToastMsg(res_newPhonePsdCheck);
		}else{
			// 俩次密码;
			String res_newPhonePsdCheckAgain = Checker.checkPassword(newPhonePsdCheck,getContext());
			if (!res_newPhonePsdCheckAgain.equals(Checker.IS_OK)) {
				mContext.showToastMsg(res_newPhonePsdCheckAgain);
			}else{
				//对比两次密码是否相等;
				if(!newPhonePsd.equals(newPhonePsdCheck)){
					mContext.showToastMsg(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "cmge_password_match_error")));
				}else{
					// 联网请求新密码;
					SdkAsyncTask<ModifyPasswordResult> task = new SdkAsyncTask<ModifyPasswordResult>() {
						@Override
						public Activity getOwnerActivity() {
							return mContext;
						}

						@Override
						protected ModifyPasswordResult doInBackground() {
							final Req reqInst = Req.getInstance(getContext());



							// Sends the phone and code saved by findPassPhoneCommit with the new
							// password, null for the old one, and type 2.
							return reqInst.doModifyPassword(phone, null, newPhonePsd, code, 2);

						}

						@Override
						protected void onPostExecute(ModifyPasswordResult modifyPasswordResult) {

							mContext.cancelWaitingDialog();
							if (null != modifyPasswordResult) {
								if (modifyPasswordResult.resultCode == 0) {
									// On success, the stored account for the session user gets the
									// new password and the current time before the toast and the
									// pop back to the previous view.
									AccountHelper.updateAccount(mContext, Session.getUserAccount(getContext()), newPhonePsd, System
											.currentTimeMillis());
									mContext.showToastMsg(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "cmge_modify_password_ok")));
									mContext.popViewFromStackWithUpdatedContent();
								} else {
									if (modifyPasswordResult.resultDesc != null && !"".equals(modifyPasswordResult.resultDesc)) {
										mContext.showToastMsg(modifyPasswordResult.resultDesc);
									}
								}
							} else {
								mContext.showToastMsg(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "cmge_netwrok_error")));

							}
						}

						@Override
						protected void onCancelled() {
						}

					};

					task.execute();
					mContext.showWaitingDialog();

				}

			}
		}

	}


	// 验证码提交之后检测是否正确;;
	private void findPhoneVerifyCheck(final String phone, final String codeStr) {
		// Asks the server whether the code is valid for this phone. Only a resultCode of 0 moves
		// the flipper to the new-password pane.
		SdkAsyncTask<Result> task = new SdkAsyncTask<Result>() {
			@Override
			public Activity getOwnerActivity() {
				return mContext;
			}

			@Override
			protected Result doInBackground() {

				Session.getUserAccount(mContext);
				final Req userReq = Req.getInstance(getContext());
				return userReq.doCheckVerifyCodeResult(phone, phone, codeStr, 3);
			}

			@Override
			protected void onPostExecute(Result result) {
				mContext.cancelWaitingDialog();
				if (result != null) {
					if (result.resultCode == 0) {

						viewFilpper.setInAnimation(mContext, ResUtil.getAnimId(getContext(), "cmge_find_in_left_to_right")); // 动画部分
						viewFilpper.setOutAnimation(mContext, ResUtil.getAnimId(getContext(), "cmge_find_out_left_to_right"));
						viewFilpper.setDisplayedChild(FIND_TYPE_PHONE_NEW_PASS);
						// findPassView runs after the switch and again on every later success,
						// reassigning the same views and listeners.
						findPassView(mContext);
					} else {
						if (result.resultDesc != null && !"".equals(result.resultDesc)) {

							mContext.showToastMsg(result.resultDesc);
						}
					}
				} else {

					mContext.showToastMsg(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(getContext(), "cmge_netwrok_error")));
				}

			}

			@Override
			protected void onCancelled() {

			}
		};
		task.execute();
		mContext.showWaitingDialog();

	}

	private void handleCountInVerifyCode(Message msg) {
		// msg.obj carries the remaining count. Its string form "0" ends the countdown; any other
		// value is shown as the count plus the resend suffix, e.g. "45" plus the suffix.
		String count = msg.obj.toString();
		if ("0".equals(count)) {

			enableGetVerifyCode();
		} else {

			if (null != phone_verify) {
				String timer = count + ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "cmge_get_vcode_again"));
				phone_verify.setText(timer);
			}
		}
	}

	private void handleHeadView(Context context, int position) {

		// Tab colours use XOR as an equality test: (n ^ position) == 0 only when position equals
		// n. So position 1 colours the email tab orange and the phone and appeal tabs in the
		// normal text colour. Phone and email are recoloured only while both are visible.
		if (head_phone.getVisibility() == View.VISIBLE && head_email.getVisibility() == View.VISIBLE) {
			head_phone.setTextColor(getResources().getColor(((0 ^ (position)) == 0) ? ResUtil.getColorId(context, "third_color_orange") : ResUtil.getColorId(
					context, "cmge_login_text")));
			head_email.setTextColor(getResources().getColor(((1 ^ position) == 0) ? ResUtil.getColorId(context, "third_color_orange") : ResUtil.getColorId(
					context, "cmge_login_text")));
		}
		head_appeal.setTextColor(getResources().getColor(((2 ^ position) == 0) ? ResUtil.getColorId(context, "third_color_orange") : ResUtil.getColorId(
				context, "cmge_login_text")));
	}

	// 申诉处理;

	private void initFindPassAppeal(BaseActivity baseActivity) {
		appeal_hotLine = (TextView) findViewById(ResUtil.getId(baseActivity, "find_pass_appeal_hotline"));
		conifgAppealText(baseActivity);
	}

	// 邮箱找回密码;

	private void initFindPassEmail(BaseActivity BaseActivity) {
		email_text = (EditText) findViewById(ResUtil.getId(BaseActivity, "find_pass_email_text"));
		email_commit = (Button) findViewById(ResUtil.getId(BaseActivity, "find_pass_email_commit"));
		email_commit.setOnClickListener(this);
		email_text.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
	}

	// 手机找回密码;
	private void initFindPassPhone(BaseActivity BaseActivity) {

		phone_text = (EditText) findViewById(ResUtil.getId(BaseActivity, "find_pass_phone_text"));
		phone_code = (EditText) findViewById(ResUtil.getId(BaseActivity, "find_pass_phone_verifyCode"));
		phone_verify = (Button) findViewById(ResUtil.getId(BaseActivity, "find_pass_phone_verifyBtn"));
		phone_commit = (Button) findViewById(ResUtil.getId(BaseActivity, "find_pass_phone_commit"));
		phone_commit.setText("下一步");
		phone_commit.setOnClickListener(this);
		phone_verify.setOnClickListener(this);

		phone_text.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		phone_code.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

	}

	/**
	 * Panes are bound before the first switch, so every field used by onClick already exists. In
	 * filter mode the header is hidden, the appeal pane is shown, and the area popup is never
	 * built.
	 */
	private void initMainView(BaseActivity BaseActivity) {
		/*
		 * 初始化 手机找回; 邮箱找回; 申诉帮助;
		 */
		LinearLayout phone_email_head = (LinearLayout) findViewById(ResUtil.getId(BaseActivity, "cmge_login_find_pass_filter"));
		head_phone = (TextView) findViewById(ResUtil.getId(BaseActivity, "cmge_login_find_phone")); // 手机找回
		head_email = (TextView) findViewById(ResUtil.getId(BaseActivity, "cmge_login_find_email")); // 邮箱找回;
		head_appeal = (TextView) findViewById(ResUtil.getId(BaseActivity, "cmge_login_find_appeal")); // 申诉帮助;
		phone_area = (ImageView) findViewById(ResUtil.getId(BaseActivity, "find_pass_phone_area")); // 手机区号
		phone_area_text = (TextView) findViewById(ResUtil.getId(BaseActivity, "find_pass_phone_area_text"));

		viewFilpper = (ViewFlipper) findViewById(ResUtil.getId(BaseActivity, "cmge_find_viewFlipper"));
		head_phone.setOnClickListener(this);
		head_email.setOnClickListener(this);
		head_appeal.setOnClickListener(this);
		phone_area.setOnClickListener(this);

		initFindPassPhone(BaseActivity); // 手机找回;
		initFindPassEmail(BaseActivity); // 邮箱找回;
		initFindPassAppeal(BaseActivity); // 申诉帮助;

		if (Global.ISNEEDFILTER) {
			phone_email_head.setVisibility(View.GONE);
			viewFilpperChange(BaseActivity, FIND_TYPE_APPEAL);
		} else {
			phone_email_head.setVisibility(View.VISIBLE);
			viewFilpperChange(BaseActivity, FIND_TYPE_PHONE); // 默认界面;默认找回手机;配置;
			initPopWin(mContext, Global.NATIONAREA); // 国家地区;
		}
	}

	private void initPopWin(Context context, String[] list) {

		// The same Global.NATIONAREA array feeds both this adapter and onItemClick, so a list
		// position maps straight to its entry.
		AreaAdaptor adaptor = new AreaAdaptor(context, list);
		ListView listView = new ListView(context);
		listView.setDivider(getResources().getDrawable(ResUtil.getDrawableId(context, "cmge_img_line")));
		listView.setCacheColorHint(0xffefeee8);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adaptor);
		// The popup is built once, 60 dp wide and focusable; later calls reuse it and only reapply
		// the listener and background.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(listView, LoginViewUtils.dp2px(context, 60.0F), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Dismissing the popup always makes the area arrow icon visible again.
				phone_area.setVisibility(View.VISIBLE);

			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(ResUtil.getDrawableId(context, "cmge_input_down")));
	}

	private void initViewTitle(BaseActivity BaseActivity) {
		// The cast means only LoginActivity can host this view. The title bar switches to a back
		// button with the find title, and onDetachedFromWindow restores it.
		LoginActivity loginActivity = (LoginActivity) BaseActivity;
		loginActivity.getBackImge().setVisibility(View.VISIBLE);
		loginActivity.getCloseImge().setVisibility(View.INVISIBLE);
		loginActivity.getLogoView().setVisibility(View.GONE);
		loginActivity.getTitleTextView().setVisibility(View.VISIBLE);
		loginActivity.getTitleTextView().setText(ResUtil.getStringId(BaseActivity, "cmge_find"));
	}

	private void passWordVisibleChange(EditText passwordEditText ,ImageView imageView,boolean Visible){

		// When Visible is true, the text is masked and the closed-eye drawable is shown. When
		// false, the visible-password variation is set without TYPE_CLASS_TEXT.
		if (Visible) {
			passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			imageView.setImageDrawable(getResources().getDrawable(ResUtil.getDrawableId(mContext, "cmge_login_account_invisiable")));
		} else {
			passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			imageView.setImageDrawable(getResources().getDrawable(ResUtil.getDrawableId(mContext, "cmge_login_account_visiable")));
		}
	}

	private void showArealist() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		showPopWin();

	}

	private void showPopWin() {
		TextView view = (TextView) findViewById(ResUtil.getId(mContext, "find_pass_phone_area_text"));
		// The popup drops below the area text, shifted 15 px to the left.
		popupWindow.showAsDropDown(view, -15, 0);
	}

	/*
	 * 控制界面切换;
	 */
	private void viewFilpperChange(BaseActivity baseActivity, int type) {

		// Header colours are updated before the flip, so the highlighted tab matches the pane that
		// slides in.
		handleHeadView(baseActivity, type); // 顶部文字颜色
		viewFilpper.setInAnimation(getContext(), ResUtil.getAnimId(getContext(), "cmge_find_in_left_to_right"));
		viewFilpper.setOutAnimation(getContext(), ResUtil.getAnimId(getContext(), "cmge_find_out_left_to_right"));
		viewFilpper.setDisplayedChild(type); // 在这里特定好type;

	}

	@Override
	public void onClick(View v) {

		if (head_phone == v) {

			viewFilpperChange(mContext, FIND_TYPE_PHONE);
		} else if (head_email == v) {

			viewFilpperChange(mContext, FIND_TYPE_EMAIL);
		} else if (head_appeal == v) {
			// In filter mode the appeal pane is already shown, so the tap does nothing.
			if (Global.ISNEEDFILTER) {// 过滤时不切换;
			} else {
				viewFilpperChange(mContext, FIND_TYPE_APPEAL);
			}
		} else if (email_commit == v) { // 邮箱确认
			findPassEmailCommit();
		} else if (phone_area == v) { // 手机区号;
			showArealist();
		} else if (phone_verify == v) { // 手机验证码;
			findPassVerifyCodeSend();
		} else if (phone_commit == v) {
			findPassPhoneCommit();
		}else if(psd_visible == v){
			// Each eye icon toggles its own flag, so the two fields switch masking independently.
			psdVisible = ! psdVisible;
			passWordVisibleChange(phone_newpsd,psd_visible,psdVisible);
		}else if (psd_visible_confirm == v){
			psdVisibleCheck = !psdVisibleCheck;
			passWordVisibleChange(phone_newpsd_check,psd_visible_confirm,psdVisibleCheck);
		}else if (psd_commit == v){
			findPhoneNewPsd();
		}
	}

	/**
	 * Row holder for the reused account-list item layout; for area rows the delete part is hidden.
	 */
	class ViewHolder {

		TextView account;
		RelativeLayout delete;
	}

	private class AreaAdaptor extends BaseAdapter {
		private Context mContext;
		private String[] accountList;

		public AreaAdaptor(Context context, String[] list) {
			mContext = context;
			accountList = list;
		}

		@Override
		public int getCount() {
			return accountList.length;
		}

		@Override
		public Object getItem(int position) {
			return accountList[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows take their holder from the tag set when the row was first inflated,
			// which avoids repeated findViewById calls.
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, "cmge_account_list_item"), null);
				viewHolder = new ViewHolder();
				viewHolder.account = (TextView) convertView.findViewById(ResUtil.getId(mContext, "cmge_account_name"));
				viewHolder.delete = (RelativeLayout) convertView.findViewById(ResUtil.getId(mContext, "cmge_account_dele"));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.delete.setVisibility(View.GONE);

			// Every bind replaces the item layout's params with centred, full-size ones, so
			// recycled rows look the same.
			RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			rp.setMargins(0, 0, 0, 0);
			rp.addRule(RelativeLayout.CENTER_IN_PARENT);
			viewHolder.account.setLayoutParams(rp);
			viewHolder.account.setText(accountList[position]);
			viewHolder.account.setTextSize(12.0F);
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Shows the chosen entry as is; findPassVerifyCodeSend later strips its first character.
		String text = Global.NATIONAREA[position];
		phone_area_text.setText(text);
		popupWindow.dismiss();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		((LoginActivity) mContext).initViewTitle(mContext);
	}

}
