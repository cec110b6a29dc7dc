/*
 * Auto-login prompt placed inside a dialog. It shows the stored account name, waits three seconds,
 * then runs a game login request; if that returns code 0, it logs the stored account in with a
 * request shaped by loginType. A successful login dismisses the dialog, marks the signature
 * verified, hands a LoginResult to the ILoginCallback with code 0 and syncs orders. Failure paths
 * dismiss the dialog and reopen login through LoginActivity, using either startLoginFlow or
 * startDefaultLogin. The back key and the login button cancel the timer and both tasks before
 * reopening the login flow, and detaching cancels the same three.
 */
package com.peldevik.overseas.sdk.login.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldevik.overseas.sdk.ILoginCallback;
import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.common.model.AccountInfo;
import com.peldevik.overseas.sdk.common.model.AccountUtil;
import com.peldevik.overseas.sdk.common.model.ContactInfo;
import com.peldevik.overseas.sdk.common.model.DeviceInfo;
import com.peldevik.overseas.sdk.common.model.GameLoginResult;
import com.peldevik.overseas.sdk.common.util.BackgroundTask;
import com.peldevik.overseas.sdk.common.util.ClickFilter;
import com.peldevik.overseas.sdk.common.util.NetworkUtil;
import com.peldevik.overseas.sdk.common.util.TextUtil;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.model.LoginResponse;
import com.peldevik.overseas.sdk.login.request2.GuestAccountStore;
import com.peldevik.overseas.sdk.login.request2.InputValidator;
import com.peldevik.overseas.sdk.login.request2.LoginApi;
import com.peldevik.overseas.sdk.payment.googleplay.Utils;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * 自动登录的提示界面
 */
public class AutoLoginView extends LinearLayout implements View.OnClickListener{
	private View contentView;
    private Button loginButton;
    private TextView titleText;
    private Activity activity;
    private LinearLayout logoBar;
    private ILoginCallback callback;
    private Dialog dialog;
    private AccountInfo accountInfo;
    /**
     * Passed unchanged to every LoginActivity call this view makes.
     */
    private boolean fromInit = false; 
    // 初始化成功后为 true，返回登录界面时传入
    private boolean authorized = false;
    /**
     * Chooses the branch after the game login: 1, 4, 10 and 6 each issue a differently shaped
     * account login.
     */
    private int loginType = 1;
	/**
	 * Held so finishToLogin and onDetachedFromWindow can cancel a countdown that has not finished.
	 */
	private CountDownTimer delayTimer;
	
	/**
	 * Both tasks are fields so they can be flagged as cancelled from outside; their success
	 * branches check isCancelled before acting.
	 */
	private BackgroundTask<LoginResponse> loginTask;
	private BackgroundTask<GameLoginResult> initTask;

	
    /**
     * Suppresses the warning for the LayoutParams.FILL_PARENT used when adding the inflated
     * content.
     */
    @SuppressWarnings("deprecation")
    public AutoLoginView(Activity activity, Dialog dg, AccountInfo accountInfo,ILoginCallback callback, int loginType, boolean fromInit) {
        super(activity);
        
        this.setOrientation(LinearLayout.VERTICAL);
        this.activity = activity;
        this.callback = callback;
        this.dialog = dg;
        this.accountInfo = accountInfo;
        this.loginType =loginType;
        this.fromInit = fromInit;
        

		this.setClickable(true);

		LayoutInflater inflater = LayoutInflater.from(activity);
	    contentView = inflater.inflate(ResUtil.getLayoutId(activity, "cmge_autologin_popuwindow"), null);
	    contentView.setFocusable(true);
	    contentView.setFocusableInTouchMode(true);
	    logoBar = (LinearLayout) contentView.findViewById(ResUtil.getId(getContext(), "cmge_logo_bar"));

	    // 根据配置项 "v" 决定是否显示 logo 条
	    int flag = AccountUtil.getConfigInt(getContext(), "v");
	    
	    // A config value of 0 or Integer.MIN_VALUE hides the logo bar; any other value shows it.
	    if(flag == 0 || Integer.MIN_VALUE == flag){
	    	logoBar.setVisibility(View.GONE);
	    }else {
	    	logoBar.setVisibility(View.VISIBLE);
	    }
	
    	this.loginButton = (Button) contentView.findViewById(ResUtil.getId(activity, "cmge_login_popuwind_bt"));
    	this.loginButton.setOnClickListener(this);
    	this.titleText = (TextView) contentView.findViewById(ResUtil.getId(activity, "cmge_popuwind_title"));
	    this.addView(contentView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	    
	    int res = ResUtil.getStringId(activity, "cmge_login_popuwind_title");
	    
	    
	    // Every "x" in the string is replaced by the account name, so accountInfo.username must not
	    // be null here.
	    titleText.setText(activity.getResources().getString(res).replace("x", this.accountInfo.username));
	    
	    
	    // The back key is consumed and handled like pressing the login button.
	    this.setOnKeyListener(new View.OnKeyListener() {  
		    @Override
		    public boolean onKey(View v, int keyCode, KeyEvent event) {  
		        if (keyCode == KeyEvent.KEYCODE_BACK) {
		        	finishToLogin();
		        	 return true;  
		        }  
		        return false;  
		    }  
		}); 
	    
	    // Auto login starts from the constructor, so the three-second countdown begins as soon as
	    // the view is built.
	    startAutoLogin();
    
    }

	/**
	 * Pending work is cancelled before leaving: the tasks are only flagged, and the timer is
	 * cancelled so onFinish cannot start the game login after the dialog is gone.
	 */
	private void finishToLogin() {
		if (loginTask != null) {
			loginTask.setCancelled(true);
		}
		
		if (this.initTask != null) {
			this.initTask.setCancelled(true);
		}
		
		if(this.delayTimer != null){
			this.delayTimer.cancel();
		}

		dialog.dismiss();
		// authorized is true only once the game login returned code 0, and that state is handed to
		// the login flow as its second argument.
		if (authorized) {
			LoginActivity.startLoginFlow(activity, true, callback, fromInit, false);
		} else {
			LoginActivity.startLoginFlow(activity, false, callback, fromInit, false);
		}
	}
    
    public void startAutoLogin() {
    	// Without a network no timer or request is started; the user goes straight to the login
    	// flow with authorized false.
    	if(!NetworkUtil.isNetworkAvailable(activity.getBaseContext())){
    	    showToast(TextUtil.getString(activity.getBaseContext(), ResUtil.getStringId(activity, "cmge_no_netwrok_connected")));
    	    dialog.dismiss();
    		LoginActivity.startLoginFlow(activity, false, callback,fromInit, false);
    	}else {
    		
    		// A 3000 ms countdown whose 1000 ms ticks do nothing. Only onFinish matters, so the
    		// user has three seconds to cancel with the button or back key before any request is
    		// made.
    		delayTimer = new CountDownTimer(3000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
							initTask = new BackgroundTask<GameLoginResult>() {

								protected GameLoginResult loadGameLogin() {
									return LoginApi.getInstance(activity).doGameLogin2();
								}

								@Override
								protected void onResult(GameLoginResult rst) {
									if (rst != null) {
										// A result counts only with code 0 and when finishToLogin
										// or detach has not flagged the task. Contact details from
										// AccountUtil are saved before the type-specific login.
										if (rst.code == 0 && !initTask.isCancelled()) {
											ClickFilter.saveContactInfo(activity,new ContactInfo(AccountUtil.getContactPhone(activity), AccountUtil.getContactName(activity),
													AccountUtil.getContactEmail(activity)));
											authorized = true;
											if (1 == loginType){										
												// Type 1 needs both username and password to
												// validate. A rejected name or password falls back
												// to default login.
												if (InputValidator.validateUsernameNotEmpty(accountInfo.username, getContext()).equals(InputValidator.RESULT_OK)) {	
													if(InputValidator.validatePassword(accountInfo.password, getContext()).equals(InputValidator.RESULT_OK)){
														loginWithAccount(accountInfo.username, accountInfo.password, 1, null);
													}else {
														dialog.dismiss();  
										                LoginActivity.startDefaultLogin(activity,true, callback,fromInit);
													}
												} else {
													dialog.dismiss();
													LoginActivity.startDefaultLogin(activity,true, callback,fromInit);
												}
											} else if (4 == loginType) {
												// Type 4 needs a stored username; without one the
												// user goes to default login.
												if(accountInfo.username == null || "".equals(accountInfo.username)){
													dialog.dismiss();  
									                LoginActivity.startDefaultLogin(activity,true, callback,fromInit);
									                return;
												}
												// Type 4 logs in with the account alone when no
												// password is stored; a stored one falls back to
												// default login.
												if(accountInfo.password == null || "".equals(accountInfo.password)){	
													loginWithAccount(accountInfo.username, null, 4, null);
												} else {
													dialog.dismiss();
													LoginActivity.startDefaultLogin(activity,true, callback,fromInit);
												}
												
											}else if (10 == loginType) {	
												// Type 10 needs both stored values. The stored
												// password travels as moreInfo with a null password,
												// so requestLogin sends it through
												// doUserLoginWithOptionalField.
												if(accountInfo.username == null || "".equals(accountInfo.username)
													|| accountInfo.password == null || "".equals(accountInfo.password)
												) {
													dialog.dismiss();  
									                LoginActivity.startDefaultLogin(activity,true, callback,fromInit);
									                return;
												}
												loginWithAccount(accountInfo.username, null, 10, accountInfo.password);
											}else if (6 == loginType) {												
												// Type 6 dismisses the dialog before checking the
												// username. requestLogin ignores moreInfo for every
												// type but 10, so this request carries only the
												// account name.
												dialog.dismiss();  
												if(accountInfo.username == null || "".equals(accountInfo.username)){
													dialog.dismiss();  
									                LoginActivity.startDefaultLogin(activity,true, callback,fromInit);
									                return;
												}
												loginWithAccount(accountInfo.username, null, 6,accountInfo.password);
											} 
											// Returning skips the shared fallback below; once
											// started, the login task handles its own outcome. Any
											// other loginType also returns here without a request.
											return;
											
										} else {

											// A failed or cancelled game login shows the server
											// message when one is present.
											if (rst.message != null && !"".equals(rst.message)) {
												showToast(rst.message);
											}

										}
									} else {
										// A null result shows a generic server error instead; both
										// paths then fall through to dismiss the dialog and reopen
										// the login flow.
										showToast(TextUtil.getString(activity,ResUtil.getStringId(activity, "cmge_sdk_init_network_server_error")));
									}
									
									dialog.dismiss();
									LoginActivity.startLoginFlow(activity,false, callback, fromInit, false);
								}

								@Override
								public Activity getActivity() {
									return activity;
								}

								@Override
								protected void onCancelled() {
								}

								@Override
								protected GameLoginResult doInBackground() {
									return loadGameLogin();
								}

							};
							initTask.execute();
				}
			};
			
			delayTimer.start();
    	}

    }
    
    
    /**
	 * 登录成功：关闭对话框，把 LoginResult 回调给 ILoginCallback
	 */
	public void onLoginSuccess(LoginResult loginResult) {
		// Dismisses first and then reports success; orders are synced only after the callback
		// returns.
		this.dialog.dismiss();

		AppSignature.signatureVerified = true;
		callback.callback(0, "SUCCEEDED", loginResult);
		
	    Utils.syncOrders(activity);
	}
	
	/**
	 * Posts the toast to the UI thread, so it can be called from either task callback.
	 */
	public void showToast(final String msg){
		activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }});
	}
	
	public void loginWithAccount(final String account, final String password, final int type, final String moreInfo){
	   
		   this.loginTask = new BackgroundTask<LoginResponse>() {
	            // Always 0 when the LoginResult is built, where it is the fourth constructor
	            // argument.
	            int num = 0;
	            	
	            protected LoginResponse requestLogin() {
	                // Only type 10 uses the optional-field request with moreInfo; every other type
	                // goes through doUserLogin2 with account and password.
	                if(10 == type) {
	                	return LoginApi.getInstance(getContext()).doUserLoginWithOptionalField(account, password, moreInfo, type);
	                }else
	                	return LoginApi.getInstance(getContext()).doUserLogin2(account, password, type);
	            }

	            @Override
	            protected void onResult(LoginResponse result) {
		        	num = 0;
	                if (result != null) {
	                    // 判断在获取登录响应结果的时候自己有没有对当前任务打断
	                    if (result.code == 0 && !loginTask.isCancelled()) {
	                
	                    	    // The login type is saved only after a successful, uncancelled
	                    	    // response.
	                    	    AccountUtil.saveLoginType(getContext(), type);
	                
	                    	  // 保存帐号信息
			                if (1 == type) {
				                // Only type 1 logins store the account and password, together with
				                // the device uid and the server's userId.
				                GuestAccountStore.saveAccount(getContext(), account, password,
										DeviceInfo.getUid(getContext()), result.payload.userId);
							}
			                
			                num = 0;
			                // The guest id is preferred; when it is null or empty, the uid is used
			                // as text, so uid 42 gives "42".
			                String userId = DeviceInfo.getGuestId(getContext());
			                if (userId == null || "".equals(userId)) {
			                	userId = ""+ DeviceInfo.getUid(getContext());
							}
			                
			                // flags.google equal to 1 marks the email as bound and flags.bound
			                // equal to 1 marks the mobile; the LoginResult constructor takes the
			                // mobile flag before the email flag.
			                boolean isEmailBinded = result.payload.flags.google == 1;
		                    boolean isMobileBinded = result.payload.flags.bound == 1;

                	        LoginResult rst = new LoginResult(userId, DeviceInfo.getAccount(getContext()),
                                DeviceInfo.getToken(getContext()), num, result.payload.userType,
                                result.payload.userId, result.payload.sessionToken, isMobileBinded, isEmailBinded);
                	        
                	        rst.loginType = type;
            

			                onLoginSuccess(rst);
			                return;

	                    } else {
	                        if (result.message != null && !"".equals(result.message)) {
	                            showToast(result.message);
	                        }
	                    }
	                }else {
	                	showToast(TextUtil.getString(getContext(),ResUtil.getStringId(getContext(), "cmge_netwrok_error")));
	                }
	            	
					// Every outcome that does not return above ends here: the dialog is dismissed
					// and the login flow reopens.
					dialog.dismiss();  
	                LoginActivity.startLoginFlow(activity,false, callback, fromInit, false);
	            }

	            @Override
	            public Activity getActivity() {
	                return activity;
	            }

				@Override
				protected void onCancelled() {
				}

				@Override
				protected LoginResponse doInBackground() {
					return requestLogin();
				}
				
	        };

	        loginTask.execute();
	        loginButton.setEnabled(true);

	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
        // The login button abandons auto login and opens the login flow.
        if (id == this.loginButton.getId()) {
			finishToLogin();
        }
	}

	/*
     * (non-Javadoc)
     * @see android.view.View#onDetachedFromWindow()
     */
    @Override
    protected void onDetachedFromWindow() {
    	// Detaching only flags the tasks and stops the timer; unlike finishToLogin, it neither
    	// dismisses the dialog nor opens the login flow.
    	if (loginTask != null) {
			loginTask.setCancelled(true);
		}
		
		if (this.initTask != null) {
			this.initTask.setCancelled(true);
		}
		
		if(this.delayTimer != null){
			this.delayTimer.cancel();
		}
    	
		
		super.onDetachedFromWindow();
    }
}
