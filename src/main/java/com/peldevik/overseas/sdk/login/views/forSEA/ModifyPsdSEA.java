/*
 * Shows a password-change form inside the account management screen, checks its fields locally,
 * and then sends the change to the server on a background task. A click on the commit button runs
 * modifyPsdCommit, which calls startModify only when every check passes. startModify shows a
 * waiting dialog, and onPostExecute dismisses it. While the view is attached it rewrites the host
 * activity's header, and on detach it sets a different title back. The running task is kept in
 * syncTask so that stopSyncTask can cancel it.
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

import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.NetworkImpl;
import com.peldevik.overseas.sdk.common.utils.ResourceUtil;
import com.peldevik.overseas.sdk.common.utils.SdkAsyncTask;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.ManagementCenterActivity;
import com.peldevik.overseas.sdk.login.results.ModifyPasswordResult;
import com.peldevik.overseas.sdk.login.utils.AccountHelper;
import com.peldevik.overseas.sdk.login.utils.Checker;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class ModifyPsdSEA extends BaseView {
	private BaseActivity pActivity;
	private EditText modify_name, modify_opsd, modify_newpsd, modify_newpsd_comfirm;
	private Button modify_commit;
	private boolean psdVisible = false;
	private ImageView modify_psd_visible;
	private ImageView title_back;

	/**
	 * Replaced on each startModify call, so stopSyncTask reaches only the most recent request.
	 */
	private SdkAsyncTask<ModifyPasswordResult> syncTask;

	public ModifyPsdSEA(BaseActivity activity, int contentLayout) {
		// The layout is always the fixed resource looked up by this name. The header is not
		// touched until the view is attached.
		super(activity, ResUtil.getLayoutId(activity, "cmge_modify_psd_view_sea"));
		pActivity = activity;
		initMainView(activity);
	}

	private void initMainView(BaseActivity activity) {
		modify_name = (EditText) findViewById(ResUtil.getId(activity, "cmge_modify_text_account"));
		modify_opsd = (EditText) findViewById(ResUtil.getId(activity, "cmge_modify_text_opsd"));
		modify_newpsd = (EditText) findViewById(ResUtil.getId(activity, "cmge_modify_text_newpsd"));
		modify_psd_visible = (ImageView) findViewById(ResUtil.getId(activity, "cmge_modify_view_psd_visiable"));
		modify_newpsd_comfirm = (EditText) findViewById(ResUtil.getId(activity, "cmge_modify_text_newpsd_confirm"));
		modify_commit = (Button) findViewById(ResUtil.getId(activity, "cmge_modify_commit"));
		modify_commit.setOnClickListener(this);
		modify_psd_visible.setOnClickListener(this);
		// Stops the input method from switching these fields to its full-screen extract mode.
		modify_name.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		modify_opsd.setImeOptions( EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		modify_newpsd.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		modify_newpsd_comfirm.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
	}

	/**
	 * Casts the host to ManagementCenterActivity, so showing this view in any other activity
	 * throws a ClassCastException here.
	 */
	private void initViewTitle(BaseActivity activity) {
		((ManagementCenterActivity) activity).getBackImge().setVisibility(VISIBLE);
		((ManagementCenterActivity) activity).getCloseImge().setVisibility(INVISIBLE);
		((ManagementCenterActivity) activity).getLogoView().setVisibility(GONE);
		((ManagementCenterActivity) activity).getTitleTextView().setVisibility(VISIBLE);
		((ManagementCenterActivity) activity).getTitleTextView().setText(ResUtil.getStringId(activity,"cmge_account_manger_text_0"));//修改密码
	}

	/**
	 * Checks run in this order: account name, old password, new password, then the confirmation
	 * match. Only the first failure is toasted. Checker returns Checker.IS_OK on success and
	 * otherwise the message text that is shown. All values are trimmed first, so surrounding
	 * spaces never reach the request.
	 */
	private void modifyPsdCommit() {
		String username = modify_name.getText().toString().trim();
		String opsd = modify_opsd.getText().toString().trim();
		String npsd = modify_newpsd.getText().toString().trim();
		String npsd_confirm = modify_newpsd_comfirm.getText().toString().trim();
		String usernameChecker = Checker.checkLoginUsername(username, getContext());
		if (usernameChecker.equals(Checker.IS_OK)) {
			String opsdChecker = Checker.checkPassword(opsd, getContext());
			if (opsdChecker.equals(Checker.IS_OK)) {
				String npsdChecker = Checker.checkPassword(npsd, getContext());
				if (npsdChecker.equals(Checker.IS_OK)) {
					if (npsd.equals(npsd_confirm)) {
						startModify(username, opsd, npsd);
					} else {
						pActivity.showToastMsg(ResourceUtil.getStringFromRes(getContext(),ResUtil.getStringId(pActivity,"cmge_password_match_error")));//两次输入的密码不一致
					}
				} else {
					pActivity.showToastMsg(npsdChecker);
				}
			} else {
				pActivity.showToastMsg(opsdChecker);
			}
		} else {
			pActivity.showToastMsg(usernameChecker);
		}

	}

	private void passWordVisibleChange() {
		String id;
		// The assignment inside the condition flips psdVisible first and then branches on the new
		// value. The flag starts false, so the first click applies the masked password type with
		// the invisible icon, and the next click shows the text. Only the old-password field
		// changes.
		if (psdVisible = !psdVisible) {
			modify_opsd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			id = "cmge_login_account_invisiable";
		} else {
			modify_opsd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			id = "cmge_login_account_visiable";
		}
		Drawable mDrawable = getResources().getDrawable(ResUtil.getDrawableId(getContext(), id));
		modify_psd_visible.setImageDrawable(mDrawable);
	}

	/**
	 * With no network connection, a toast is shown and no task is created. Otherwise the task is
	 * executed and then the waiting dialog is shown, and onPostExecute dismisses it on every
	 * outcome.
	 */
	private void startModify(final String uname, final String opass, final String npass) {
		if (!NetworkImpl.isNetworkConnected(getContext())) {
			pActivity.showToastMsg(ResourceUtil.getStringFromRes(getContext(),ResUtil.getStringId(pActivity,"cmge_no_netwrok_connected")));// 无网络连接
			return;
		}
		syncTask = new SdkAsyncTask<ModifyPasswordResult>() {

			@Override
			public Activity getOwnerActivity() {
				return pActivity;
			}

			@Override
			protected ModifyPasswordResult doInBackground() {
				return Req.getInstance(getContext()).doModifyPassword(uname, opass, npass);
			}

			@Override
			protected void onPostExecute(ModifyPasswordResult t) {
				pActivity.cancelWaitingDialog();
				if (t != null) {
					int result = t.resultCode;
					// A result code of 0 means success. The saved account gets the new password
					// and the current local time, and then this view is popped with updated
					// content.
					if (result == 0) {
						AccountHelper.updateAccount(pActivity, uname, npass, Session.getUserId(pActivity), System.currentTimeMillis());
						pActivity.showToastMsg(ResourceUtil.getStringFromRes(getContext(),ResUtil.getStringId(pActivity,"cmge_modify_password_ok")));
						pActivity.popViewFromStackWithUpdatedContent();
					} else {
						String errorMsg = t.resultDesc;
						// A failure with a missing or empty description closes the dialog without
						// any message.
						if (errorMsg != null && !"".equals(errorMsg)) {
							pActivity.showToastMsg(t.resultDesc);
						}
					}
				} else {
					// A null result is reported as a network error.
					pActivity.showToastMsg(ResourceUtil.getStringFromRes(getContext(),ResUtil.getStringId(pActivity,"cmge_netwrok_error")));
				}
			}

			@Override
			protected void onCancelled() {
			}
		};
		syncTask.execute();
		pActivity.showWaitingDialog();
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		initViewTitle(pActivity);
	}

	/**
	 * Resets the host header when this view leaves. The logo is made INVISIBLE here, while
	 * initViewTitle sets it to GONE, and the title is set to a different string resource.
	 */
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		((ManagementCenterActivity) pActivity).getBackImge().setVisibility(View.VISIBLE);
		((ManagementCenterActivity) pActivity).getCloseImge().setVisibility(View.INVISIBLE);
		((ManagementCenterActivity) pActivity).getLogoView().setVisibility(View.INVISIBLE);
		((ManagementCenterActivity) pActivity).getTitleTextView().setVisibility(View.VISIBLE);
		((ManagementCenterActivity) pActivity).getTitleTextView().setText(ResUtil.getStringId(pActivity,"cmge_dragon_acct"));//龙族账号
	}

	/**
	 * Does nothing if no request has been started yet.
	 */
	public void stopSyncTask(boolean mayInterruptIfRunning) {
		if (syncTask != null) {
			syncTask.cancel(mayInterruptIfRunning);
		}
	}

	@Override
	public void onClick(View v) {
		// Both clickable views share this listener, so comparing view identity picks the action.
		if (modify_psd_visible == v) {
			passWordVisibleChange();
		} else if (modify_commit == v) {
			modifyPsdCommit();
		}
	}

}
