/*
 * Builds the login screen: title bar state, a language-dependent footer with a privacy checkbox,
 * third-party login buttons, account and password fields, and a popup of previously used accounts.
 * The constructor also reports an activation. Every click goes to the single onClick, which finds
 * the clicked view by reference and records an analytics event. Password login, registration and
 * guest login first require the privacy checkbox. Password login validates input through Checker
 * before calling LoginUtils, and results arrive in iLoginCallback. A guest login creates a new
 * account when no user id is stored; otherwise a dialog offers a new account or the stored one.
 */
package com.peldevik.overseas.sdk.login.views.forSEA;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peldevik.overseas.sdk.ILoginCallback;
import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.common.configs.DevEnv;
import com.peldevik.overseas.sdk.common.entity.Account;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.utils.AccountHelper;
import com.peldevik.overseas.sdk.login.utils.Checker;
import com.peldevik.overseas.sdk.login.utils.DBHelper;
import com.peldevik.overseas.sdk.login.utils.LoginUtils;
import com.peldevik.overseas.sdk.login.views.TermsView;
import com.peldevik.overseas.sdk.utils.PointUtil;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.jtly.jtlyanalytics.AnalyticsAgent;
import com.jtly.jtlyanalytics.data.model.event.EventInfo;

import java.util.ArrayList;
import java.util.Locale;

public class LoginViewSEA extends BaseView implements AdapterView.OnItemClickListener,
		View.OnFocusChangeListener,CompoundButton.OnCheckedChangeListener {
	private TextView 			content_account;	//账户
	private TextView 			content_psd;		//密码
	private ImageView			content_psd_visible,
								content_expand;
	private TextView 			content_forget,		//忘记密码
								content_regist,		//注册
								content_tourist;
	private Button				content_login;		//登录
	
	/**
	 * Created once in initPopWin during construction; the methods that show or dismiss it rely on
	 * it being non-null.
	 */
	private PopupWindow popupWindow = null; // 历史账户下拉列表
	/**
	 * Also handed to HistoryAccountAdaptor, so deletions made from the popup shrink this list.
	 */
	private ArrayList<Account> accountList;
	/**
	 * Account that AccountHelper.initAccount returns for pre-filling the fields; when it is null
	 * the fields are left empty.
	 */
	private Account mAccount;
	BaseActivity mActivity;
	/**
	 * While true, the next tap on the eye icon shows the password as plain text; while false, the
	 * next tap masks it.
	 */
	private boolean psdVisible = true;
	
	private ImageView title_close;				//关闭按钮
	private TextView tail_text,tail_lincese,tail_contract;	//用户协议、隐私条款等
	private CheckBox tail_privacy;
	
	/**
	 * Shared handler for password logins, new guest accounts from the dialog and stored-user-id
	 * logins. Status 0 passes the result to LoginActivity.notifyLoginSucceeded and records
	 * success. Any other status is forwarded unchanged to LoginActivity.loginCallback and recorded
	 * as a failure, with an empty string standing in for a null or empty message.
	 */
	private ILoginCallback iLoginCallback = new ILoginCallback() {
		
		@Override
		public void callback(int status, String msg, LoginResult loginResult) {
			if(status == 0){
				((LoginActivity)mActivity).notifyLoginSucceeded(loginResult);
				AnalyticsAgent.onEvent(mActivity, new EventInfo("1_014_Callback", 
						String.valueOf(Session.getUserId(mActivity)), loginResult.loginType,status,msg));
				PointUtil.doHWpoint(mActivity, 0, "Account", "success", ""); ;
			}else{
				LoginActivity.loginCallback.callback(status, msg, loginResult);
				AnalyticsAgent.onEvent(mActivity, new EventInfo("1_015_Callback", 
						null,null,status,msg));
				PointUtil.doHWpoint(mActivity, 0, "Account", "fail", 
						TextUtils.isEmpty(msg)?"":msg); ;
			}
		}
	};
			

	public LoginViewSEA(BaseActivity activity) {
		super(activity, ResUtil.getLayoutId(activity, "cmge_login_view_sea"));
		mActivity = activity;
		// Order matters: initViewTail must run before initViewThird, which receives tail_privacy.
		// initViewMain must run before initViewPopWind, which fills the account fields and may
		// hide content_expand.
		initViewTitle(activity);
		initViewTail(activity);
		initViewThird(activity);
		initViewMain(activity);
		initViewPopWind(activity);
		uploadActivation(activity);
	}

	private void initViewTitle(BaseActivity activity) {
		// Assumes the host is a LoginActivity; the cast throws ClassCastException otherwise.
		LoginActivity loginActivity = (LoginActivity) activity;
		loginActivity.getBackImge().setVisibility(View.INVISIBLE);
		loginActivity.getCloseImge().setVisibility(View.VISIBLE);

//		设置logo，只有logo不为0的时候才显示
		if(DevEnv.LOGO != 0){
			loginActivity.getLogoView().setVisibility(View.VISIBLE);
		} else {
			loginActivity.getLogoView().setVisibility(View.GONE);
		}
		
		//隐藏title字段
		loginActivity.getTitleTextView().setVisibility(View.INVISIBLE);
	}

	/**
	 * 登录，账户输入框，密码输入框
	 */
	private void initViewMain(BaseActivity mActivity) {
		content_account = (TextView) findViewById(ResUtil.getId(mActivity, "cmge_login_view_account"));
		content_expand = (ImageView) findViewById(ResUtil.getId(mActivity, "cmge_login_view_expand"));
		content_psd = (TextView) findViewById(ResUtil.getId(mActivity, "cmge_login_view_psd"));
		content_psd_visible = (ImageView) findViewById(ResUtil.getId(mActivity, "cmge_login_view_psd_visiable"));
		content_login = (Button) findViewById(ResUtil.getId(mActivity, "cmge_login_view_login"));
		content_regist = (TextView) findViewById(ResUtil.getId(mActivity, "cmge_login_view_regist"));
		content_forget = (TextView) findViewById(ResUtil.getId(mActivity, "cmge_login_view_forgetPsd"));
		content_tourist = (TextView) findViewById(ResUtil.getId(mActivity, "cmge_login_view_tourist"));
		
		// All these views report back to this class; onFocusChange and onClick tell them apart by
		// comparing references.
		content_account.setOnFocusChangeListener(this);
		content_psd.setOnFocusChangeListener(this);
		content_expand.setOnClickListener(this);
		content_psd_visible.setOnClickListener(this);
		content_login.setOnClickListener(this);
		content_forget.setOnClickListener(this);
		content_regist.setOnClickListener(this);
		content_tourist.setOnClickListener(this);
		
		//输入法不使用全屏编辑界面
		content_account.setImeOptions(android.view.inputmethod.EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		content_psd.setImeOptions(android.view.inputmethod.EditorInfo.IME_FLAG_NO_EXTRACT_UI);
	}
	
	private void disableExpand(){
		// Also used when the history list turns out empty, so the arrow never opens an empty
		// popup.
		content_expand.setClickable(false);
		content_expand.setVisibility(View.GONE);
	}
	
	/**
	 * 下拉列表
	 */
	private void expandHistoryAccoount(){
		// With no saved accounts the tap does nothing.
		if(accountList.size() == 0 ){
			return ;
		}
		// An already open popup is closed and shown again, so the tap reopens it rather than
		// toggling it off.
		if(popupWindow.isShowing()){
			popupWindow.dismiss();
		}
		showPopWin();
	}
	
	/**
	 * 下拉列表
	 */
	private void initViewPopWind (BaseActivity activity){
		// The history list is built before the popup, because the popup's adapter wraps this exact
		// list.
		accountList = getHistoryAccountList(activity);
		initPopWin(activity, accountList);
		
		//获取预存账户信息
		mAccount = AccountHelper.initAccount(activity);
		if(mAccount!=null){
			content_account.setText(mAccount.user_name);
			content_psd.setText(mAccount.user_password);
		}
	}

	/**
	 * 第三方登录
	 */
	private void initViewThird(BaseActivity mActivity) {
		LinearLayout thirdContainer = (LinearLayout)findViewById(ResUtil.getId(mActivity, "cmge_login_third_container"));
		ArrayList<Integer> thridLoginList = ThirdLoginUtils.getInstance(mActivity).getThridLoginType();
		// With no third-party login types the container is hidden; otherwise ThirdLoginUtils fills
		// it and is given the privacy checkbox.
		if(thridLoginList.size() ==0 ){
			thirdContainer.setVisibility(View.GONE);
		} else {
			ThirdLoginUtils.getInstance(mActivity).setItemViews(thirdContainer, thridLoginList, tail_privacy);
		}
	}
	
	/**
	 * 用户协议、隐私条款等
	 */
	private void initViewTail(BaseActivity mActivity) {
		//印尼语与其他语言显示不同的尾部UI
		LinearLayout common_tail_other = (LinearLayout)findViewById(ResUtil.getId(mActivity, "cmge_login_common_tail_other"));
		LinearLayout common_tail_normal = (LinearLayout)findViewById(ResUtil.getId(mActivity, "cmge_login_common_tail_normal"));
		LinearLayout common_tail;
		// Both sides pass through Locale.getLanguage, so only the language is compared and an
		// Indonesian default locale matches whatever its region.
		boolean isIdLanguage = new Locale("in", "ID").getLanguage().equalsIgnoreCase(Locale.getDefault().getLanguage());
		if(isIdLanguage){
			common_tail_other.setVisibility(View.VISIBLE);
			common_tail_normal.setVisibility(View.GONE);
			common_tail = common_tail_other;
		}else{
			common_tail_other.setVisibility(View.GONE);
			common_tail_normal.setVisibility(View.VISIBLE);
			common_tail = common_tail_normal;
		}
		
		// Children are looked up inside the chosen footer only, so the checkbox and links wired
		// here are the visible ones.
		tail_privacy = (CheckBox) common_tail.findViewById(ResUtil.getId(mActivity, "cmge_login_tail_checkbox"));
		tail_text = (TextView) common_tail.findViewById(ResUtil.getId(mActivity, "cmge_login_tail_text"));
		tail_lincese = (TextView) common_tail.findViewById(ResUtil.getId(mActivity, "cmge_login_tail_user_lincese"));
		tail_contract = (TextView) common_tail.findViewById(ResUtil.getId(mActivity, "cmge_login_tail_contract"));
		tail_privacy.setOnCheckedChangeListener(this);
		tail_lincese.setOnClickListener(this);
		tail_contract.setOnClickListener(this);
	}
	
	private boolean isAgreePrivacy(){
		// Counts as agreed when there is no checkbox; a refusal shows a toast, and callers stop on
		// false.
		boolean isAgree = true;
		if(tail_privacy != null){
			isAgree = tail_privacy.isChecked();
		}
		Logger.print_red("isAgreePrivacy = " +isAgree);
		if(!isAgree){
			String str = mActivity.getResources().getText(ResUtil.getStringId(mActivity, "cmge_agree_no")).toString();
			mActivity.showToastMsg(str);
		}
		return isAgree;
	}
	
	private void loginAction(){
		String name = content_account.getText().toString();
		String psd = content_psd.getText().toString();
		
		// The privacy check comes before validation, so nothing is checked or sent without
		// agreement.
		if(!isAgreePrivacy()){
			return;
		}
		
		//检查账户合法性
		String isValidUsername = Checker.checkLoginUsername(name, getContext());
		// The password is validated only after the user name passes; either failure shows
		// Checker's returned message as a toast.
		if (isValidUsername.equals(Checker.IS_OK)) {
			// 检查密码合法性
			String isValidPassword = Checker.checkPassword(psd, getContext());
			if (!isValidPassword.equals(Checker.IS_OK)) {
				mActivity.showToastMsg(isValidPassword);

				return;
			}else{
				AnalyticsAgent.onEvent(mActivity, new EventInfo("EV-ClickLGLG02",Session.getUserId(mActivity)+""));
				// The outcome arrives asynchronously in iLoginCallback.
				LoginUtils.getInstance().login(mActivity, name, psd, false, 1, iLoginCallback, true, false);
			}
		}else{
			mActivity.showToastMsg(isValidUsername);
			return;
		}
	}

	private void loginByNewAcount() {
		// Runs when no user id is stored. On success it sets loginType to 1 and saves the new user
		// id, so the next guest tap shows the dialog instead. On failure it only shows a toast and
		// records the failure; unlike iLoginCallback, it does not forward anything to
		// LoginActivity.loginCallback.
		LoginUtils.getInstance().oneKeyLogin(mActivity, false, false, new ILoginCallback() {
			
			@Override
			public void callback(int status, String msg, LoginResult loginResult) {
				
				if(status == 0){
					loginResult.loginType = 1;
					LoginUtils.saveUserIdToSp(mActivity, loginResult.userId);
					((LoginActivity)mActivity).notifyLoginSucceeded(loginResult);
					PointUtil.doHWpoint(mActivity, 0, "Account", "success", ""); 
					
				}else{
					if(!TextUtils.isEmpty(msg)){
						mActivity.showToastMsg(msg);
					}
					PointUtil.doHWpoint(mActivity, 0, "Account", "fail", 
							TextUtils.isEmpty(msg)?"":msg); ;
				}
				
			}
		}, true);
	}
	
	private void loginoneKeyWithDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
		builder.setTitle(ResUtil.getStringId(mActivity, "create_new_account"));
		builder.setMessage(ResUtil.getStringId(mActivity, "create_new_account_warn"));
		// The confirm button creates yet another guest account, while the negative button logs in
		// with the stored user id.
		builder.setPositiveButton(ResUtil.getStringId(mActivity, "create_new_account_confim"),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//创建新账户
				showTouristWay();
			}
		});
		builder.setNegativeButton(ResUtil.getStringId(mActivity, "create_new_account_login_old"), 
				new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String id = LoginUtils.getUserIdfromSp(mActivity);
					// If no user id is stored, the dialog closes and no login starts.
					if(TextUtils.isEmpty(id)){
						return ;
					}
					//已登录的老账户
					int userid = Integer.parseInt(id);
					// The stored id string is parsed as a decimal integer before being passed on.
					LoginUtils.getInstance().autoCommonAccountLoginByUserId(mActivity, userid, iLoginCallback);
				}
			});

		builder.show();
	}
	
	private void showTouristWay() {
		// The result goes to iLoginCallback, like a password login.
		LoginUtils.getInstance().oneKeyLoginForSEA(mActivity, false, true, iLoginCallback, false);
	}

	private void showForgetPsdView() {
		if(null == mActivity){
			return;
		}
		ForgetViewSEA forgetView = new ForgetViewSEA(mActivity);
		mActivity.pushViewToStack(forgetView);
	}

	private void showRegistView() {
		// Registration needs the privacy agreement; the forgot-password screen does not.
		if(!isAgreePrivacy()){
			return;
		}
		
		if(null == mActivity){
			return;
		}
		RegistViewSEA registView = new RegistViewSEA(mActivity);
		mActivity.pushViewToStack(registView);
	}

	private void passWordVisibleChange() {
		Drawable drawable = null;
		// Flips the flag, switches the field between plain and masked input, and swaps the eye
		// icon to match.
		if(psdVisible == true){
			psdVisible = false;
			content_psd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD); // 明文
			drawable = getResources().getDrawable(ResUtil.getDrawableId(mActivity, "cmge_login_account_visiable"));
		}else{
			psdVisible = true;
			content_psd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD); // 隐藏
			drawable = getResources().getDrawable(ResUtil.getDrawableId(mActivity, "cmge_login_account_invisiable"));
		}
		content_psd_visible.setImageDrawable(drawable);
	}

	private void showNoticeView() {
		if(null == mActivity){
			return;
		}
		ContractUsSEA contractUsView = new ContractUsSEA(mActivity);
		mActivity.pushViewToStack(contractUsView);
	}
	
	/**
	 * 获取历史列表
	 */
	private ArrayList<Account> getHistoryAccountList(Context context){
		ArrayList<Account> accountList = new ArrayList<Account>();
		// Locally stored valid accounts take priority and are added from last to first, so the
		// popup shows them in reverse of stored order. Only when there are none do the database's
		// valid accounts fill the list, in their stored order. If both are empty, the expand arrow
		// is disabled.
		ArrayList<AccountHelper.Local_Account> local_valid_accts = AccountHelper.getLocalAccountsAsArrayList(context, true);
		Logger.d("local_valid_accts = " + local_valid_accts);
		if (local_valid_accts.size() > 0) {
			for (int i = local_valid_accts.size() - 1; i >= 0; i--) {
				AccountHelper.Local_Account tmpLocalAccount = local_valid_accts.get(i);
				Account tmp = new Account(tmpLocalAccount.username,
						tmpLocalAccount.password, 1);
				accountList.add(tmp);

			}
			
		} else {
			ArrayList<DBHelper.SDK_ACCOUNT> accounts = DBHelper.getDatabaseInstance(context).getAllValidAccounts();
			if (accounts.size() > 0) {
				for (int i = 0; i < accounts.size(); i++) {
					DBHelper.SDK_ACCOUNT tmpAccount = accounts.get(i);
					Account tmp = new Account(tmpAccount.user_name, tmpAccount.user_password, 1);
					accountList.add(tmp);
				}
			}else{
				disableExpand();
			}
		}
		return accountList;
	}

	private void initPopWin(Context c, ArrayList<Account> accountList) {

		LinearLayout accoutLayout = (LinearLayout) findViewById(ResUtil.getId(c, "cmge_login_view_account_layout"));
		accoutLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		accoutLayout.getMeasuredWidthAndState();

		// The adapter gets the same list instance and this view, so it can call clearData and
		// dismissPopWin.
		HistoryAccountAdaptor historyAccountAdatpter = new HistoryAccountAdaptor(c, accountList, this);

		ListView account_list = new ListView(c); // 列表布局

		Drawable drawable = getResources().getDrawable(
				ResUtil.getDrawableId(c, "cmge_img_line"));
		account_list.setDivider(drawable); // 分割线
		account_list.setCacheColorHint(-1052952);
		account_list.setOnItemClickListener(this);
		account_list.setAdapter(historyAccountAdatpter);

		// Built only once, 310dp wide with wrapped height; being focusable with outside touch on,
		// a tap outside closes it.
		if (null == popupWindow) {
			popupWindow = new PopupWindow(account_list, LoginViewUtils.dp2px(c, 310.0F),
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}
		// 设置
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Brings the expand arrow back whenever the popup closes.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){

			@Override
			public void onDismiss() {
				content_expand.setVisibility(View.VISIBLE);
			}
			
		});

		// 加载背景图片
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				ResUtil.getDrawableId(c, "cmge_input_down")));

	}

	public void clearData(String user_name) {
		// Compares the trimmed field text: a field holding " bob " is cleared when "bob" is
		// deleted.
		if (content_account.getText().toString().trim().equals(user_name)) {
			content_account.setText("");
			content_psd.setText("");
		}
	}

	public void dismissPopWin() {
		// disableExpand runs after the dismiss, so the arrow ends up hidden even though the
		// dismiss listener had made it visible.
		popupWindow.dismiss();
		disableExpand();
	}

	private void showPopWin() {
		LinearLayout accoutLayout = (LinearLayout) findViewById(ResUtil.getId(mActivity, "cmge_login_view_account_layout"));
		// Drops the popup below the account row, raised by 2 pixels.
		popupWindow.showAsDropDown(accoutLayout, 0, -2);
	}
	
	/**
	 * 统计 激活
	 * @param activity
	 */
	private void uploadActivation(BaseActivity activity) {
		com.jtly.jtlyanalytics.data.model.activation.ActivationInfo config = new com.jtly.jtlyanalytics.data.model.activation.ActivationInfo();
		// Reported with type 200 each time this view is constructed.
		config.setType(200);
		AnalyticsAgent.onActivation(activity, config);
	}
	
	@Override
	public void onClick(View v) {
		// Each branch compares the clicked view by reference, and every handled view has its own
		// branch.
		if (tail_text == v || tail_privacy == v) {
			tail_privacy.setChecked(!tail_privacy.isChecked());
		}
		if (tail_lincese == v) {
			mActivity.pushViewToStack(new TermsView(mActivity, mActivity));
			AnalyticsAgent.onEvent(mActivity, new EventInfo("1_011_Click",Session.getUserId(mActivity)+""));
		}
		if(tail_contract == v){
			showNoticeView();
			AnalyticsAgent.onEvent(mActivity, new EventInfo("1_013_Click",Session.getUserId(mActivity)+""));
		}
		if(content_expand == v){
			expandHistoryAccoount();
			AnalyticsAgent.onEvent(mActivity, new EventInfo("1_002_Click",Session.getUserId(mActivity)+""));
		}
		if(content_psd_visible == v){
			passWordVisibleChange();
			AnalyticsAgent.onEvent(mActivity, new EventInfo("1_005_Click",Session.getUserId(mActivity)+""));
		}
		// The event is recorded after loginAction whether or not its checks passed.
		if(content_login == v){
			loginAction();
			AnalyticsAgent.onEvent(mActivity, new EventInfo("1_008_Click",
					String.valueOf(Session.getUserId(mActivity)), 1,0,null));
		}
		
		if(content_regist == v){
			showRegistView();
			AnalyticsAgent.onEvent(mActivity, new EventInfo("1_007_Click",Session.getUserId(mActivity)+""));
		}
		
		if(content_forget == v){
			showForgetPsdView();
			AnalyticsAgent.onEvent(mActivity, new EventInfo("1_006_Click",Session.getUserId(mActivity)+""));
		}
		
		if(content_tourist == v){
			// The guest path checks agreement here, because loginByNewAcount and the dialog do not
			// check it themselves.
			if(!isAgreePrivacy()){
				return;
			}
			String id = LoginUtils.getUserIdfromSp(mActivity);
			// With no stored user id, a new account is created at once and no event is recorded
			// for this tap.
			if(TextUtils.isEmpty(id)){
				loginByNewAcount();
				return;
			}
			loginoneKeyWithDialog();
			AnalyticsAgent.onEvent(mActivity, new EventInfo("1_008_Click",
					String.valueOf(Session.getUserId(mActivity)), 1,0,null));
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Logger.print_red("onFocusChange == " +String.valueOf(v.getClass() ) + "hasFocus = " + hasFocus);
		// Events are recorded only when a field gains focus, not when it loses it.
		if(content_account == v && hasFocus){
			AnalyticsAgent.onEvent(mActivity, new EventInfo("1_001_Click",Session.getUserId(mActivity)+""));
		}
		if(content_psd == v && hasFocus){
			AnalyticsAgent.onEvent(mActivity, new EventInfo("1_004_Click",Session.getUserId(mActivity)+""));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes accountList directly, which holds because the popup's adapter reads
		// the same list.
		Account account = accountList.get(position);
		if (null == account) {
			return;
		}
		content_account.setText(account.user_name);
		content_psd.setText(account.user_password);	
		popupWindow.dismiss();
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// This also fires when onClick toggles the checkbox in code, so every change records one
		// of the two events.
		if(isChecked){
			AnalyticsAgent.onEvent(mActivity, new EventInfo("1_009_Click",Session.getUserId(mActivity)+""));
		}else{
			AnalyticsAgent.onEvent(mActivity, new EventInfo("1_010_Click",Session.getUserId(mActivity)+""));
		}
		
	}
}
