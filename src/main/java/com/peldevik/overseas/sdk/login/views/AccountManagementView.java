/*
 * Builds the account management page from the cmge_account_manage_view layout and wires rows and
 * buttons for changing the password, binding an email, binding or unbinding a mobile number and
 * toggling auto login. Whether the password and email rows show is decided once, in the
 * constructor, from the stored account type, the firstLogin flag and LoginActivity.thirdLoginMode.
 * The email text and which mobile row shows are re-read from DeviceInfo every time the page is
 * attached. Clicks open sub-pages through activity.showView, and attach and detach switch the host
 * activity's title bar, sub-page mode and tab state on and off.
 */
package com.peldevik.overseas.sdk.login.views;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.model.AccountUtil;
import com.peldevik.overseas.sdk.common.model.DeviceInfo;
import com.peldevik.overseas.sdk.common.util.ClickFilter;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.ManagementCenterActivity;
import com.peldevik.overseas.sdk.login.dialogs.DialogFactory;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * 页面布局：页面切换
 */
public class AccountManagementView extends BaseView {

    // 操作列表的View
    private LinearLayout operationLayout;

    //帐号信息
    private RelativeLayout accountInfoLayout;

    // 绑定邮箱/修改密码布局
    private LinearLayout bindLayout;
    private Button bindEmailButton;
    private Button modifyButton;

    // 绑定/解绑手机布局
    private LinearLayout bindMobileLayout;
    private LinearLayout unbindMobileLayout;
    private Button bindMobileButton;
    private Button unbindMobileButton;

    // 已绑定Email
    private TextView bindedEmailText;
    // 绑定手机/解绑手机的文字
    private TextView bindedMobileText;
    private TextView unbindedMobileText;

    // 现绑定的文字
    private TextView bindText;

    // 修改密码布局
    private LinearLayout modifyLayout;

    // 自动登录布局
    private LinearLayout autoLoginLayout;
    SwitchButton autoLoginSwitch;

    /**
     * Host activity used for showView navigation; the password row's touch listener casts it to
     * ManagementCenterActivity, so that row needs a ManagementCenterActivity host.
     */
    private BaseActivity activity;

    /**
     * Overwritten by the constructor; when true, sub-pages take the account from
     * DeviceInfo.getAccount instead of the account field.
     */
    private boolean firstLogin = true;

    /**
     * Username passed to the constructor; sub-pages use it only when firstLogin is false.
     */
    private String account = null;

    public AccountManagementView(BaseActivity activity, boolean isFirstLoginFlag, String username) {
        super(activity, ResUtil.getLayoutId(activity, "cmge_account_manage_view"));
        this.activity = activity;
        this.firstLogin = isFirstLoginFlag;
        this.account = username;
        // initViews runs after the fields are set because it reads firstLogin when deciding
        // whether the password row shows.
        initViews();
    }

    /*
     * 添加界面内容
     */
    private void initViews() {
    	
		this.operationLayout= (LinearLayout) findViewById(ResUtil.getId(getContext(), "cmge_mc_acct_operation_layout"));
		this.accountInfoLayout = (RelativeLayout) findViewById(ResUtil.getId(getContext(), "cmge_mc_acct_info_layout"));
        // Account type is read once here and only feeds the password row visibility check further
        // down.
        int flag = AccountUtil.getAccountType(getContext());
		operationLayout.setVisibility(View.VISIBLE);
	
		// 绑定邮箱
		bindLayout = (LinearLayout) findViewById(ResUtil.getId(getContext(), "cmge_mc_bind_layout"));
		bindLayout.setOnClickListener(this);

		bindLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bindLayout.setBackgroundColor(0xfff5f4ed);
				} else if (MotionEvent.ACTION_UP == event.getAction()) {
					bindLayout.setBackgroundColor(Color.TRANSPARENT);
				}
				// Returning false leaves the touch unconsumed, so the row's click listener still
				// runs; this listener only changes the background while the row is pressed.
				return false;
			}
		});

		bindEmailButton = (Button) findViewById(ResUtil.getId(getContext(), "cmge_mc_bind_go"));
		bindEmailButton.setOnClickListener(this);
		
		bindedEmailText = (TextView) findViewById(ResUtil.getId(getContext(), "cmge_mc_binded_email_txt"));
	    bindText = (TextView) findViewById(ResUtil.getId(getContext(), "cmge_mc_bind_txt"));
    
		bindMobileLayout = (LinearLayout) findViewById(ResUtil.getId(getContext(), "cmge_mc_bindmobile_layout"));
		bindMobileLayout.setOnClickListener(this);
			
		bindMobileLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bindMobileLayout.setBackgroundColor(0xfff5f4ed);
				} else if (MotionEvent.ACTION_UP == event.getAction()) {
					bindMobileLayout.setBackgroundColor(Color.TRANSPARENT);
				}
				return false;
			}

		});
		
		unbindMobileButton = (Button) findViewById(ResUtil.getId(getContext(),"cmge_mc_ubindmobile_go"));
		unbindMobileButton.setOnClickListener(this);
		unbindedMobileText = (TextView) findViewById(ResUtil.getId(getContext(),"cmge_mc_ubinded_mobile_txt"));
		unbindMobileLayout = (LinearLayout) findViewById(ResUtil.getId(getContext(),"cmge_mc_ubindmobile_layout"));
		unbindMobileLayout.setOnClickListener(this);
		
		unbindMobileLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					unbindMobileLayout.setBackgroundColor(0xfff5f4ed);
				} else if (MotionEvent.ACTION_UP == event.getAction()) {
					unbindMobileLayout.setBackgroundColor(Color.TRANSPARENT);
				}
				return false;
			}
		});
		
		bindMobileButton = (Button) findViewById(ResUtil.getId(getContext(),"cmge_mc_bindmobile_go"));
		bindMobileButton.setOnClickListener(this);
		bindedMobileText = (TextView) findViewById(ResUtil.getId(getContext(),"cmge_mc_binded_mobile_txt"));

		// 修改密码按钮
		modifyLayout = (LinearLayout) findViewById(ResUtil.getId(getContext(), "cmge_mc_modify_layout"));
		modifyLayout.setOnClickListener(this);

		modifyLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Besides the pressed background, the password row calls onBindChanged(false) on
				// the host on press and onBindChanged(true) on release.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ManagementCenterActivity) activity).onBindChanged(false);
					modifyLayout.setBackgroundColor(0xfff5f4ed);

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((ManagementCenterActivity) activity).onBindChanged(true);
					modifyLayout.setBackgroundColor(Color.TRANSPARENT);
				}
				return false;
			}
		});
		modifyButton = (Button) findViewById(ResUtil.getId(getContext(), "cmge_mc_modify_go"));
		modifyButton.setOnClickListener(this);

		// 自动登录按钮
		autoLoginLayout = (LinearLayout) findViewById(ResUtil.getId(getContext(),
				"cmge_mc_autologin_layout"));
		autoLoginSwitch = (SwitchButton) findViewById(ResUtil.getId(activity, "cmge_mc_autologin_go"));
		// The stored auto-login setting is applied before the listener is attached, so this
		// initial setChecked does not write the value back through setAutoLoginEnabled.
		autoLoginSwitch.setChecked(ClickFilter.isAutoLoginEnabled(activity));

		autoLoginSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Each toggle is persisted at once; nothing else on this page reads the value.
				ClickFilter.setAutoLoginEnabled(activity, isChecked);
			}
		});

		// 修改密码入口的显示
		if (flag != 1 && firstLogin || LoginActivity.thirdLoginMode) {
			modifyLayout.setVisibility(View.GONE);
		} else {
			modifyLayout.setVisibility(View.VISIBLE);
		}
				
		if (LoginActivity.thirdLoginMode) {
			// 绑定邮箱不显示
			bindLayout.setVisibility(View.GONE);
		}else {
			bindLayout.setVisibility(View.VISIBLE);
		}

    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onAttachedToWindow()
     */
    @Override
    protected void onAttachedToWindow() {
    	// Attach puts the activity into sub-page mode with its title bar and tab state 1;
    	// onDetachedFromWindow undoes all three.
    	activity.setTitleBarVisibility(View.VISIBLE);
        activity.setSubPageMode(true);
        activity.setTabState(View.VISIBLE, 1);

        // Email and mobile are re-read on every attach, so returning from a bind or unbind
        // sub-page shows the current binding state.
        String email = DeviceInfo.getBindEmail(getContext());
        
	    // Null and empty both count as unbound: the email text is cleared and the label asks to
	    // bind. Otherwise the stored address shows with the already-bound label.
	    if(email == null || "".equals(email)){
	    	bindedEmailText.setText("");
	    	bindText.setText(ResUtil.getStringId(getContext(), "cmge_m_bind_email"));
	    }else {
	    	bindedEmailText.setText(email);
	    	bindText.setText(ResUtil.getStringId(getContext(), "cmge_m_bind_email_already"));
	    }
    	String mobile = DeviceInfo.getBindMobile(activity);
    	
    	// Exactly one mobile row is visible after attach: a non-empty stored mobile shows only the
    	// unbind row, and anything else shows only the bind row.
    	if(mobile!=null && !"".equals(mobile)){
    		bindMobileLayout.setVisibility(View.GONE);
    		unbindMobileLayout.setVisibility(View.VISIBLE);
    	}else {
    		bindMobileLayout.setVisibility(View.VISIBLE);
    		unbindMobileLayout.setVisibility(View.GONE);
    	}
        
        super.onAttachedToWindow();
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onDetachedFromWindow()
     */
    @Override
    protected void onDetachedFromWindow() {
    	// Tab state goes back to GONE with index 0, mirroring the VISIBLE and 1 set on attach.
    	activity.setTitleBarVisibility(View.GONE);
        activity.setSubPageMode(false);
        activity.setTabState(View.GONE, 0);

		// Both mobile rows are hidden while this page is off screen.
		bindMobileLayout.setVisibility(View.GONE);
		unbindMobileLayout.setVisibility(View.GONE);

    	super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        // Resource ids are looked up by name on each click; each target can be reached from both
        // its row layout and its button.
        int id = v.getId();
        // The local activity shadows the field and is set to this.activity in every branch before
        // showView is called.
        BaseActivity activity = null;
        BaseView v1 = null;
        if (id == ResUtil.getId(getContext(), "cmge_mc_modify_layout") ||
                id == ResUtil.getId(getContext(), "cmge_mc_modify_go")) {
        	
            // First-login pages use the account stored in DeviceInfo, while later ones use the
            // constructor username. The third ModifyPasswordView argument is false and true
            // respectively.
            if (firstLogin) {
            	activity = this.activity;
        		v1 = new ModifyPasswordView(activity,DeviceInfo.getAccount(getContext()), false, firstLogin);
            } else {
            	activity = this.activity;
        		v1 = new ModifyPasswordView(activity,account, true, firstLogin);
            }
            activity.showView(v1);
        
        } else if (id == ResUtil.getId(getContext(), "cmge_mc_bind_layout") ||
                id == ResUtil.getId(getContext(), "cmge_mc_bind_go")) {        
            
            String email = DeviceInfo.getBindEmail(getContext());
            
            // An email that is already stored shows the already-bound dialog instead of opening
            // BindEmailView.
            if(email!=null && !"".equals(email)){
            	DialogFactory.showAccountAlreadyBindedEmail(this.activity);
            } else {
            	if (firstLogin) {
            		activity = this.activity;
            		v1 = new BindEmailView(activity,DeviceInfo.getAccount(getContext()), firstLogin);
            	} else {
                	activity = this.activity;
            		v1 = new BindEmailView(activity,account, firstLogin);
            	}
            	activity.showView(v1);
            }
        }else if (id == ResUtil.getId(getContext(), "cmge_mc_bindmobile_layout") ||
                id == ResUtil.getId(getContext(), "cmge_mc_bindmobile_go")) {        
            // The bind phone page picks its account the same way as the password and email pages.
            if (firstLogin) {
            	activity = this.activity;
        		v1 = new BindPhoneView(activity,DeviceInfo.getAccount(getContext()), firstLogin);
            } else {
            	activity = this.activity;
        		v1 = new BindPhoneView(activity,account, firstLogin);
            }
            activity.showView(v1);
        } else if (id == ResUtil.getId(getContext(), "cmge_mc_ubindmobile_layout") ||
                id == ResUtil.getId(getContext(), "cmge_mc_ubindmobile_go")) { 
        	// UnbindPhoneView gets no account, only the host activity and false.
        	activity = this.activity;
    		v1 = new UnbindPhoneView(activity,false);
            activity.showView(v1);    	
        }
    }

}
