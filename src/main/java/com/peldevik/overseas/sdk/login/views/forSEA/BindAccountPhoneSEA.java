/*
 * Shows a phone-binding screen. It either displays the account's bound number with an unbind
 * button, or shows a form for phone number, area code and SMS verification code. The constructor
 * reads the account and bound number from Session and picks which panel is visible. Tapping unbind
 * swaps to the form and sets isUnBind, so the commit sends operation 2 instead of 1. A code
 * request starts a countdown driven by Handler messages. The commit runs an SdkAsyncTask whose
 * result picks a done dialog or a toast, and the host header is cast to LoginActivity when a
 * callback is given, otherwise to ManagementCenterActivity.
 */
package com.peldevik.overseas.sdk.login.views.forSEA;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

import com.peldevik.overseas.sdk.ILoginCallback;
import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.NetworkImpl;
import com.peldevik.overseas.sdk.common.utils.ResourceUtil;
import com.peldevik.overseas.sdk.common.utils.SdkAsyncTask;
import com.peldevik.overseas.sdk.common.utils.VcodeUtil;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.ManagementCenterActivity;
import com.peldevik.overseas.sdk.login.dialogs.DialogFactory;
import com.peldevik.overseas.sdk.login.results.BindRelatedResult;
import com.peldevik.overseas.sdk.login.utils.Checker;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class BindAccountPhoneSEA  extends BaseView implements AdapterView.OnItemClickListener{
	/**
	 * Holds the latest bind or unbind request; each doBind call assigns a new task to it.
	 */
	private SdkAsyncTask<BindRelatedResult> syncTask;
	/**
	 * Message.what value that the verification-code Handler treats as a countdown tick; any other
	 * value goes to the default Handler handling.
	 */
	private static final int HANDLER_MSG_TYPE=0;
	private static final int CALLBACKTYPE_LOGIN=1;
	/**
	 * Non-null when opened from the login flow; it decides whether activityMgr is cast to
	 * LoginActivity or ManagementCenterActivity, and whether success is reported back and the
	 * activity finished.
	 */
	private ILoginCallback callback;
	private BaseActivity activityMgr;
	private EditText phone_text;
	private EditText phone_code;
	private Button phone_verify;
	private Button phone_commit;
	private ImageView phone_area;
	private TextView phone_area_text;
	private TextView  bind_message;
	private Button   bind_to_unBind;
	/**
	 * Set once the user taps unbind, so the commit sends operation 2 instead of 1; nothing here
	 * sets it back to false.
	 */
	private boolean  isUnBind=false;
	
	/**
	 * ll_bind is the form panel, ll_view the panel showing the already bound number.
	 */
	private LinearLayout ll_bind;
	private LinearLayout ll_view;
	
	private String    account;
	private String    bindPhoneNumber;
	/**
	 * True when Session holds a non-empty phone number for the account; chooses the panel shown
	 * first.
	 */
	private boolean  isBindPhone=false;
	
	/**
	 * Area-code dropdown, created on the first initPopWin call and reused after that.
	 */
	private PopupWindow popupWindow=null;
	
	public BindAccountPhoneSEA(BaseActivity activityMgr,ILoginCallback callback) {
		super(activityMgr, ResUtil.getLayoutId(activityMgr, "cmge_account_bind_phone_sea"));
		this.activityMgr=activityMgr;
		this.callback=callback;
		this.account=Session.getUserAccount(activityMgr);
		this.bindPhoneNumber=Session.getMobilePhone(activityMgr);
		// A null number and an empty number both count as not bound.
		if (!TextUtils.isEmpty(bindPhoneNumber)) {
			isBindPhone=true;
		}
		// The main view is set up first, so the form widgets exist before the dropdown can be
		// shown and its dismiss listener touches phone_area.
		initMianVIew(activityMgr, isBindPhone);
		initPopWin(activityMgr,Global.NATIONAREA);
	}
	
	
	/**
	 * Shows one panel and hides the other, then wires only the widgets of the visible panel, so
	 * the other panel's fields stay null until it is set up. onClick calls this again with false
	 * to switch to the unbind form.
	 */
	private void initMianVIew(BaseActivity activityMgr,boolean isBindPhone) {
		ll_view=(LinearLayout) findViewById(ResUtil.getId(activityMgr, "cmge_account_bind_phone_binded"));
		ll_bind=(LinearLayout) findViewById(ResUtil.getId(activityMgr, "cmge_account_bind_phone"));
		if (isBindPhone) {
			ll_view.setVisibility(View.VISIBLE);
			ll_bind.setVisibility(View.GONE);
			initUnbindPhone(activityMgr,account,bindPhoneNumber);
		}else {
			ll_view.setVisibility(View.GONE);
			ll_bind.setVisibility(View.VISIBLE);
			initFindPassPhone(activityMgr);
		}
		
	}


	/**
	 * Row holder stored in each list row's tag, so a recycled row skips findViewById.
	 */
	class ViewHolder {
		TextView account;
		RelativeLayout delete;
	}
	/**
	 * Adapter over the area-code strings; each row reuses the account list item layout with its
	 * delete area hidden.
	 */
	private class AreaAdaptor extends BaseAdapter {

		private Context mContext;
		private String[] accountList;
		
		public AreaAdaptor(Context context,String[] accountList) {
			this.mContext = context;
			this.accountList = accountList;

		}

		@Override
		public int getCount() {
			return accountList.length;
		}

		@Override
		public Object getItem(int positioin) {
			return accountList[positioin];
		}

		@Override
		public long getItemId(int positioin) {
			return positioin;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			View view ;
			if (convertView == null) {
				view = LayoutInflater.from(mContext).inflate(
						ResUtil.getLayoutId(mContext, "cmge_account_list_item"), null);
				viewHolder = new ViewHolder();
				viewHolder.account = (TextView) view.findViewById(ResUtil
						.getId(mContext, "cmge_account_name"));
				viewHolder.delete = (RelativeLayout) view.findViewById(ResUtil
						.getId(mContext, "cmge_account_dele"));
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}
			// The shared row layout has a delete area that has no meaning for an area code.
			viewHolder.delete.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params.setMargins(0, 0, 0, 0);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			viewHolder.account.setLayoutParams(params);
			viewHolder.account.setText(accountList[position]);
			viewHolder.account.setTextSize(12);
			return view;
		}
	}



	/**
	 * Builds the dropdown over arrAccount, with item clicks going to onItemClick. That method
	 * indexes Global.NATIONAREA, so arrAccount must be that same array for the positions to match.
	 */
	private void initPopWin(Context context,String[] arrAccount) {
		AreaAdaptor areaAdaptor =new AreaAdaptor(context,arrAccount);
        ListView listView =new ListView(context);
        listView.setDivider(getResources().getDrawable(ResUtil.getDrawableId(context, "cmge_img_line")));
        listView.setCacheColorHint(0xffefeee8);
        listView.setOnItemClickListener(this);
        listView.setAdapter(areaAdaptor);
        // Only the first call creates the window; later calls would reuse it but set its
        // properties and listener again.
        if (popupWindow==null) {
			// Width is fixed at 60dp and height wraps the list; the last argument makes the window
			// focusable.
			popupWindow=new PopupWindow(listView, LoginViewUtils.dp2px(context, 60), ViewGroup.LayoutParams.WRAP_CONTENT,true);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Shows the area arrow icon again whenever the dropdown closes, including after a tap
		// outside it.
		popupWindow.setOnDismissListener(new  PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				phone_area.setVisibility(View.VISIBLE);
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(ResUtil.getDrawableId(context, "cmge_input_down")));
	}
	
	
	/**
	 * Dismisses an open dropdown before showing it again under the area text.
	 */
	private void showArealist() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		showPopWin();
	}
	
	private void showPopWin(){
		TextView tv=(TextView) findViewById(ResUtil.getId(activityMgr, "find_pass_phone_area_text"));
         // Anchored below the area-code text and shifted 15 pixels left.
         popupWindow.showAsDropDown(tv, -15, 0);
	}
	
	private void  initUnbindPhone(BaseActivity activityMgr,String accountName,String boundPhoneNumber){
		bind_message=(TextView) findViewById(ResUtil.getId(activityMgr, "bind_phone_binded_message"));
		// The bound-message resource is formatted with the account name and the bound number as
		// its two arguments.
		String text=activityMgr.getString(ResUtil.getStringId(activityMgr, "cmge_account_bind_text_bind_phone"),accountName, boundPhoneNumber);
		bind_message.setText(text);
		bind_to_unBind=(Button) findViewById(ResUtil.getId(activityMgr, "bind_phone_unbind"));
		bind_to_unBind.setOnClickListener(this);
	}
	
	private void initFindPassPhone(BaseActivity activityMgr) {
		phone_text=(EditText) findViewById(ResUtil.getId(activityMgr, "find_pass_phone_text"));
		phone_code=(EditText) findViewById(ResUtil.getId(activityMgr, "find_pass_phone_verifyCode"));
		phone_verify=(Button) findViewById(ResUtil.getId(activityMgr, "find_pass_phone_verifyBtn"));
		phone_commit=(Button) findViewById(ResUtil.getId(activityMgr, "find_pass_phone_commit"));
		
		phone_area=(ImageView) findViewById(ResUtil.getId(activityMgr, "find_pass_phone_area"));
		phone_area_text=(TextView) findViewById(ResUtil.getId(activityMgr, "find_pass_phone_area_text"));
		phone_area.setOnClickListener(this);
		
		phone_commit.setOnClickListener(this);
		phone_verify.setOnClickListener(this);
		
		// Keeps the soft keyboard from switching these fields into full-screen extract mode.
		phone_text.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		phone_code.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
	}
	
	/**
	 * 初始化绑定手机标题
	 * 
	 * @param activityMgr
	 */
	private void initViewTitle(BaseActivity activityMgr) {
		// A non-null callback means a LoginActivity host. Both branches show back, hide close and
		// logo, and set the binding title.
		if (callback!=null) {
			((LoginActivity) activityMgr).getBackImge().setVisibility(View.VISIBLE);
			((LoginActivity) activityMgr).getCloseImge().setVisibility(View.INVISIBLE);
			((LoginActivity) activityMgr).getLogoView().setVisibility(View.GONE);
		    ((LoginActivity) activityMgr).getTitleTextView().setVisibility(TextView.VISIBLE);
			((LoginActivity) activityMgr).getTitleTextView()
			    .setText(ResUtil.getStringId(activityMgr, "cmge_account_bind_text_0"));
		}else {
			((ManagementCenterActivity) activityMgr).getBackImge().setVisibility(View.VISIBLE);
			((ManagementCenterActivity) activityMgr).getCloseImge().setVisibility(View.INVISIBLE);
			((ManagementCenterActivity) activityMgr).getLogoView().setVisibility(View.GONE);
			((ManagementCenterActivity) activityMgr).getTitleTextView().setVisibility(TextView.VISIBLE);
			((ManagementCenterActivity) activityMgr).getTitleTextView()
			        .setText(ResUtil.getStringId(activityMgr, "cmge_account_bind_text_0"));
		}
	}

	/**
	 * 绑定手机，发送验证码
	 */
	private void findPassVerifyCodeSend() {
		// Validates the phone with Checker and, only on Checker.IS_OK, asks VcodeUtil for a
		// bind-phone SMS code. The button is greyed at once, and countdown ticks then arrive
		// through the Handler.
		String phone      = phone_text.getText().toString().trim();
		// Drops the first character of the displayed area text before it is sent; an empty area
		// text makes substring(1) throw StringIndexOutOfBoundsException.
		String phoneArea = phone_area_text.getText().toString().trim().substring(1);
		String strMsg     = Checker.checkPhoneNumber(phone, activityMgr);
		if (!strMsg.equals(Checker.IS_OK)) {
			activityMgr.showToastMsg(strMsg);
		} else {
			VcodeUtil vcode = new VcodeUtil();
			vcode.doVerifyCode(activityMgr, Session.getUserAccount(activityMgr),phone,
			        VcodeUtil.RVCODE_TYPE.RVCODE_BIND_PHONE_TYPE, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case HANDLER_MSG_TYPE:
						handleCountInVerifyCode(msg);
						break;
					default:
						super.handleMessage(msg);
					}
				}
			}, 0,phoneArea);
			// Disables the button as soon as the request is issued, using VcodeUtil.time as the
			// starting count, without waiting for a reply.
			disableGetVerifyCode(VcodeUtil.time);

		}
	}



	/**
	 * opType 1 binds and 2 unbinds, as findPassPhoneCommit passes them. When offline it shows a
	 * toast and sends no request. Otherwise it runs the request off the UI thread and shows a
	 * waiting dialog, which onPostExecute cancels.
	 */
	private void  doBind(final String phone,final String verifyCode,final int opType){
		if (!NetworkImpl.isNetworkConnected(activityMgr)) {
			activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(activityMgr,
					"cmge_no_netwrok_connected")));
			return;
		}
		syncTask=new SdkAsyncTask<BindRelatedResult>() {


			@Override
			public Activity getOwnerActivity() {
				return activityMgr;
			}

			@Override
			protected BindRelatedResult doInBackground() {
				// account is the value read from Session in the constructor; it is not read again
				// for each request.
				BindRelatedResult r =Req.getInstance(BindAccountPhoneSEA.this.getContext()).doBindUnbindPhone(account, phone, verifyCode, opType,null);
				return r;
			}

			@Override
			protected void onPostExecute(BindRelatedResult result) {
				activityMgr.cancelWaitingDialog();
				if (result!=null) {
					final int resultCode=result.resultCode;
					// Result code 0 is success: the dialog gets code 0 after a bind and 2 after an
					// unbind.
					if (resultCode==0) {
						// 1 为绑定，其他为解绑
						int opResultCode = 1 == opType ? 0 : 2;
						// In the login flow a click reports SUCCEEDED with the LoginActivity's
						// login result and finishes the activity; in both flows the view is then
						// popped from the stack.
						DialogFactory.phoneBindDoneDialogSEA(activityMgr, account, phone, null,new View.OnClickListener() {
							public void onClick(View v) {
								if (callback!=null) {
									callback.callback(0, "SUCCEEDED", ((LoginActivity)activityMgr).getLoginResult());
									activityMgr.finish();
								}
								activityMgr.popViewFromStackWithUpdatedContent();
							}

						},opResultCode);
					}else if (resultCode == 435) {
                        // Result code 435 shows the dialog with the already-bound message, using
                        // code 1 after a bind attempt and 3 after an unbind; closing it only pops
                        // the view.
                        int opResultCode = 1 == opType ? 1 : 3;
                        DialogFactory.phoneBindDoneDialogSEA(activityMgr, account, phone, new String[] { ResourceUtil
                                        .getStringFromRes(
                                                activityMgr.getBaseContext(),
                                                ResUtil.getStringId(activityMgr.getBaseContext(),
                                                        "cmge_already_finish_binding_phone")) },
                                new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activityMgr.popViewFromStackWithUpdatedContent();
                            }
                        }, opResultCode);
					}  else {
                        // Any other code shows the server's description as a toast, and nothing
                        // when that description is null or empty.
                        String resultDesc = result.resultDesc;
                        if (resultDesc != null && !"".equals(resultDesc)) {
                            activityMgr.showToastMsg(result.resultDesc);
                        }
					
				}
				}else {
					// A null result is reported as a network error.
					activityMgr.showToastMsg(ResourceUtil.getStringFromRes(BindAccountPhoneSEA.this.getContext(), ResUtil.getStringId(BindAccountPhoneSEA.this.getContext(),
                        "cmge_netwrok_error")));
				}
			}

			@Override
			protected void onCancelled() {
				
			}
		};
		// The waiting dialog is shown after execute; onPostExecute is where it is cancelled.
		syncTask.execute();
		activityMgr.showWaitingDialog();
	}


	@Override
	public void onClick(View v){
		// Tapping unbind rebuilds the form panel, which creates the form widgets, then retitles
		// the header and commit button and enters unbind mode. The checks below compare against
		// other widgets, so they do not match the unbind button.
		if (bind_to_unBind==v) {
			initMianVIew(activityMgr, false);
			TextView titleTextView=callback!=null ? ((LoginActivity) activityMgr).getTitleTextView()
					: ((ManagementCenterActivity) activityMgr).getTitleTextView();
			titleTextView.setText(ResUtil.getStringId(activityMgr, "cmge_account_bind_text_unbind_2"));
			phone_commit.setText(ResUtil.getStringId(activityMgr, "cmge_account_bind_text_unbind_1"));
			isUnBind=true;
		}
		if (phone_verify==v) {
			findPassVerifyCodeSend();
		}else if (phone_area==v) {
			showArealist();
		}else if (phone_commit==v) {
			findPassPhoneCommit();
		}
	}

	/**
	 * 绑定/解绑手机，提交按钮
	 */
	private void findPassPhoneCommit() {
		String phone   = phone_text.getText().toString().trim();
		String verifyCode = phone_code.getText().toString().trim();
		
		// Both checks run, but the phone message wins, so only the first failure is shown as a
		// toast.
		String strMsgPhone = Checker.checkPhoneNumber(phone, activityMgr);
		String strMsgCode  = Checker.checkVerifyCode(verifyCode, activityMgr);
		if (!strMsgPhone.equals(Checker.IS_OK)) {
			activityMgr.showToastMsg(strMsgPhone);
		} else if (!strMsgCode.equals(Checker.IS_OK)) {
			activityMgr.showToastMsg(strMsgCode);
		}else {
			// isUnBind selects operation 2 (unbind); otherwise operation 1 (bind) is sent.
			if (isUnBind) {
				doBind(phone, verifyCode,2);
			}else {
				doBind(phone, verifyCode,1);
			}
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The header title is set each time the view attaches to a window.
		initViewTitle(activityMgr);
		
	}
	
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Restores the host header on detach. The login host gets the binding title back. The
		// management host gets the account title, with its logo made invisible rather than gone.
		if (callback!=null) {
			((LoginActivity) activityMgr).getBackImge().setVisibility(View.VISIBLE);
			((LoginActivity) activityMgr).getCloseImge().setVisibility(View.INVISIBLE);
			((LoginActivity) activityMgr).getLogoView().setVisibility(View.GONE);
		    ((LoginActivity) activityMgr).getTitleTextView().setVisibility(TextView.VISIBLE);
			((LoginActivity) activityMgr).getTitleTextView()
			    .setText(ResUtil.getStringId(activityMgr, "cmge_account_bind_text_0"));
		}else {
			((ManagementCenterActivity) activityMgr).getBackImge().setVisibility(View.VISIBLE);
			((ManagementCenterActivity) activityMgr).getCloseImge().setVisibility(View.INVISIBLE);
			((ManagementCenterActivity) activityMgr).getLogoView().setVisibility(View.INVISIBLE);
			((ManagementCenterActivity) activityMgr).getTitleTextView().setVisibility(TextView.VISIBLE);
			((ManagementCenterActivity) activityMgr).getTitleTextView()
			                                     .setText(ResUtil.getStringId(activityMgr, "cmge_dragon_acct"));
		}
	}	


	/**
	 * disable 获取短信按钮 变灰
	 *
	 * @param time
	 */
	private void disableGetVerifyCode(int time) {
		// Disabled and selected together for the greyed look. The label is the count followed by
		// the again-suffix resource; a time of 60 gives "60" plus that text.
		phone_verify.setEnabled(false);
		phone_verify.setSelected(true);
		String strMsg = time
				+ ResourceUtil.getStringFromRes(getContext(),
				ResUtil.getStringId(activityMgr, "cmge_get_vcode_again"));
		phone_verify.setText(strMsg);
	}

	/**
	 * enable 获取短信按钮 恢复原样
	 */
	private void enableGetVerifyCode() {
		// Reverses disableGetVerifyCode and restores the default label.
		phone_verify.setEnabled(true);
		phone_verify.setSelected(false);
		phone_verify.setText(ResourceUtil.getStringFromRes(getContext(),
				ResUtil.getStringId(activityMgr, "cmge_vcode_submit_bt")));
	}

	/**
	 * 设置获取短信按钮
	 *
	 * @param msg
	 */
	private void handleCountInVerifyCode(Message msg) {
		// msg.obj carries the remaining count. Its string form "0" ends the countdown, and any
		// other value only updates the label; the null check covers the case where the form was
		// never built.
		String str = msg.obj.toString();
		if ("0".equals(str)) {
			enableGetVerifyCode();
		} else {
			if (phone_verify != null) {
				String strMsg = str
						+ ResourceUtil.getStringFromRes(getContext(),
						ResUtil.getStringId(activityMgr, "cmge_get_vcode_again"));
				phone_verify.setText(strMsg);
			}
		}
	}





	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Indexes Global.NATIONAREA directly, matching the array passed to initPopWin.
		String area=Global.NATIONAREA[position];
		        phone_area_text.setText(area);
		        popupWindow.dismiss();
	}
}
