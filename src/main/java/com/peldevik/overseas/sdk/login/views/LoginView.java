/*
 * Runs the passport login screen. initViews binds the inflated layout, adds a button for each
 * configured third-party provider to one shared container, and picks the account/password layout
 * or the one-key layout depending on whether a last-login record exists. Account logins, provider
 * callbacks and one-key signup all end in BackgroundTask requests (startLogin, startOneKeyLogin).
 * Their onResult saves credentials and the login type, then hands a LoginResult to the host
 * LoginActivity or to a OneKeyLoginView. A popup list, rebuilt on each tap of the drop-down
 * container, lets the user pick or delete remembered accounts. The static userName, password and
 * thirdPartyToken carry credentials from the callbacks to the request, which reads whatever they
 * hold when it runs.
 */
package com.peldevik.overseas.sdk.login.views;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.common.config.ConfigFlags;
import com.peldevik.overseas.sdk.common.model.AccountInfo;
import com.peldevik.overseas.sdk.common.model.AccountUtil;
import com.peldevik.overseas.sdk.common.model.DeviceInfo;
import com.peldevik.overseas.sdk.common.util.BackgroundTask;
import com.peldevik.overseas.sdk.common.util.ClickFilter;
import com.peldevik.overseas.sdk.common.util.DensityUtil;
import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.util.NetworkUtil;
import com.peldevik.overseas.sdk.common.util.TextUtil;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.ManagementCenterActivity;
import com.peldevik.overseas.sdk.login.dialog.AutoLoginDialog;
import com.peldevik.overseas.sdk.login.manager.ThirdLoginManager;
import com.peldevik.overseas.sdk.login.model.AccountLoginResult;
import com.peldevik.overseas.sdk.login.model.LoginResponse;
import com.peldevik.overseas.sdk.login.request2.AccountDbHelper;
import com.peldevik.overseas.sdk.login.request2.GuestAccountStore;
import com.peldevik.overseas.sdk.login.request2.InputValidator;
import com.peldevik.overseas.sdk.login.request2.LoginApi;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.peldevik.reflex.tools.ICmgeThirdLogin;
import com.peldevik.reflex.tools.ILoginCallBack;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 通行证登录 真实的view
 *
 */
public class LoginView extends BaseView implements AdapterView.OnItemClickListener {


    //第三方token
    public static String thirdPartyToken = "";
    public static boolean remember;
    public static boolean auto_cancel;
    /**
     * 通行证ID
     */
    public static String userName = "";
    /**
     * Holds the password sent by the current request: the trimmed field text for type 1 and an
     * empty string for provider logins. Being static, it keeps its value after this view is gone.
     */
    public static String password = "";
    /**
     * Same value as ViewGroup.LayoutParams.WRAP_CONTENT. It is used as the popup height so the
     * list takes the height of its rows.
     */
    public static final int WRAP_CONTENT = -2;
    /**
     * 通行证输入框
     */
    private EditText userNameInput;
    private EditText passwordInput;

    /**
     * 提交按钮
     */
    private Button submitButton;
    /**
     * 注册按钮
     */
    private Button registerButton;
    /**
     * 一键登录按钮
     */
    private Button oneKeyButton;

    /**
     * 账号管理
     */
    private TextView accountManagerText;
    /**
     * 找回密码
     */
    private TextView findPasswordText;

    /**
     * 联系客服
     */
    private TextView contactText;

    /**
     * Logo 图标
     */
    private ImageView logoImage;
    /**
     * 用户名钱第一个图标
     */
    private ImageView userIcon;
    /**
     * 密码前第一个图标
     */
    private ImageView passwordIcon;
    /**
     * 眼睛图标,控制密码显示
     */
    private ImageView eyeIcon;

    /**
     * Arrow beside the user-name row. showAccountPopup swaps in the selected drawable, and the
     * popup's dismiss listener puts back the plain one.
     */
    private ImageView downArrow;

    /**
     * Tap target that toggles the account popup. refreshAccountList makes it clickable only when
     * some remembered account exists.
     */
    private RelativeLayout accountDropContainer;

    /**
     *  Facebook 第三方登录
     */
    private ICmgeThirdLogin facebookLogin = null;

    /**
     *  第二个 渠道
     */
    private ICmgeThirdLogin thirdLoginSecond = null;//google 登录

    /**
     * vk
     */
    private ICmgeThirdLogin vkLogin = null;

    //推特login
    private ICmgeThirdLogin thirdLoginFourth = null;
    //line
    private ICmgeThirdLogin lineLogin = null;
    /**
     * 普通按钮高度,单位
     */
    private final int buttonHeight = 30;
    /**
     * 普通输入框
     */
    private final int loginFieldHeight = 60;
    /**
     * 普通按钮水平间距
     */
    private final int horizontalMargin = 8;
    /**
     * 普通按钮垂直间距
     */
    private final int verticalMargin = 4;

    /**
     * 帐号下拉列表
     */
    private PopupWindow accountPopup = null;
    /**
     * Created lazily on the first refresh and then reused as the popup's content view.
     */
    private ListView accountListView = null;
    // 自定义的帐号选择列表相关adapter
    private AccountAdapter accountAdapter = null;
    /**
     * Measured from the user row on every refresh, but it only takes effect when the popup is
     * first created; later refreshes don't resize an existing popup.
     */
    private int popupWidth;
    /**
     * When true, onAttachedToWindow resizes the host window into a fixed-size dialog centred on
     * screen.
     */
    private boolean dialogMode = false;

    /**
     * Rows shown in the popup. refreshAccountList clears and refills this list, and AccountAdapter
     * holds the same object. So a delete in the adapter removes from this list too, and
     * onItemClick positions stay in step with what is shown.
     */
    ArrayList<AccountInfo> accountList = new ArrayList<AccountInfo>();
    /**
     * Fallback source from AccountDbHelper.getValidAccounts. It is read only when
     * GuestAccountStore returned no locally saved accounts.
     */
    ArrayList<AccountDbHelper.AccountRecord> cachedAccounts = new ArrayList<AccountDbHelper.AccountRecord>();
    /**
     * Accounts from GuestAccountStore.loadLocalAccounts. When this list is non-empty it is used
     * instead of cachedAccounts.
     */
    ArrayList<GuestAccountStore.GuestAccount> savedAccounts = new ArrayList<GuestAccountStore.GuestAccount>();

    /**
     * Host activity. onLoginSucceeded casts it to LoginActivity, so this view must be shown inside
     * a LoginActivity for login to complete.
     */
    private BaseActivity activity;
    /**
     * Used only by AccountAdapter.getView to inflate popup rows.
     */
    LayoutInflater inflater3;
    /**
     * Account database. Its total count is recorded before each login, and names deleted from the
     * popup are invalidated in it.
     */
    AccountDbHelper accountStore;

    /**
     * Last-login record, read once in the constructor. initViews uses it to prefill both fields
     * and start in account mode; when it is null the screen starts in one-key mode.
     */
    private AccountInfo savedAccount;
    /**
     * userInfoLayout and passwordModeLayout are visible only in account mode. thirdPartyLayout is
     * hidden whenever no provider added a button.
     */
    RelativeLayout thirdPartyLayout, passwordModeLayout, userInfoLayout;
    private ViewGroup thirdLoginContainer;
    /**
     * Spacer that is visible only in one-key mode.
     */
    private View thirdSpaceView;

    /**
     * Token value from the Facebook callback. When it is non-blank the request becomes type 10,
     * which sends it to the server and saves it next to thirdPartyToken.
     */
    private String openId = "";

    /**
     * Must be checked before any login, one-key or register action goes ahead; see checkAgreement.
     */
    private CheckBox agreeCheckBox;
    private TextView termsText;
    /**
     * Visible only when an agreement URL is configured and ConfigFlags.bitLogin is non-zero.
     */
    private LinearLayout termsLayout;

    /**
     * @param activity   管理此子View的宿主Activity
     * @param dialogMode 是否以对话框样式显示
     */
    public LoginView(BaseActivity activity, boolean dialogMode) {
        // The base class inflates the layout resource by name, so every findViewById in initViews
        // depends on this call happening first.
        super(activity, ResUtil.getLayoutId(activity, "cmge_login_view"));
        this.activity = activity;
        this.dialogMode = dialogMode;
        inflater3 = LayoutInflater.from(getContext());
        accountStore = AccountDbHelper.getInstance(getContext());

        // 获取上次登录的记录
        savedAccount = GuestAccountStore.getLastLoginAccount(activity);

        // Any exception while binding views is printed and swallowed, so the constructor itself
        // never throws from view setup.
        try {
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //各种资源
    //一键登录接口
    BackgroundTask<AccountLoginResult> oneKeyTask;
    //登录接口
    BackgroundTask<LoginResponse> loginTask;
    AsyncTask<Integer, Integer, Integer> pendingTask;
    AutoLoginDialog loginFlowHelper;

    /**
     * 开始登录
     *
     * @param loginType 类型
     */
    private void startLogin(final int loginType) {
        // Agreement is checked here as well because the provider callbacks in initViews call
        // startLogin directly, without passing through onClick.
        if (!checkAgreement()) {
            return;
        }
        // Type 1 is the account/password login read from the fields. The other accepted codes are
        // the ones the provider callbacks pass in: 4 and 10 Facebook, 6 Google, 5 VK, 9 Twitter,
        // 13 Line.
        if (loginType == 1) {
            userName = userNameInput.getText().toString().trim();
            password = passwordInput.getText().toString().trim();
            // Each validator returns InputValidator.RESULT_OK or a message, which is shown as a
            // toast before returning early.
            String check = InputValidator.validateUsernameNotEmpty(userName, getContext());
            // 帐号格式验证
            if (!check.equals(InputValidator.RESULT_OK)) {
                activity.showToast(check);
                return;
            }
            // 密码格式验证
            check = InputValidator.validatePassword(password, getContext());
            if (!check.equals(InputValidator.RESULT_OK)) {
                activity.showToast(check);
                return;
            }
        } else if (loginType == 4
                || 6 == loginType
                || 9 == loginType
                || 10 == loginType
                || 5 == loginType
                || 13 == loginType
        ) {
            // Provider logins send the provider user id, stored earlier in thirdPartyToken, as the
            // user name, with an empty password.
            userName = LoginView.thirdPartyToken;
            password = "";
        } else {
            // Any other type code is ignored silently.
            return;
        }
        // The network check runs before the task is built, so an offline attempt shows a toast and
        // never shows the loading indicator.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            activity.showToast(TextUtil.getString(getContext(), ResUtil.getStringId(activity, "cmge_no_netwrok_connected")));
            return;
        }
        //记录本地帐号数量
        AccountUtil.accountCount = accountStore.getAllAccounts().size();
        // Each call replaces loginTask, so setEnabledFlag only reaches the newest request; an
        // earlier one still running is no longer referenced here.
        loginTask = new BackgroundTask<LoginResponse>() {
            // First-login flag passed to LoginResult. It stays 0 for account logins and is taken
            // from the server's firstLogin flag for provider logins.
            int loginStatus = 0;

            @Override
            protected LoginResponse doInBackground() {
                return requestLogin();
            }

            protected LoginResponse requestLogin() {
                LoginResponse response;
                // Type 10 goes through the variant that also sends openId; every other type uses
                // doUserLogin2 with the name, password and type.
                if (10 == loginType) {
                    response = LoginApi.getInstance(getContext()).doUserLoginWithOptionalField(userName, password, openId, loginType);
                } else {
                    response = LoginApi.getInstance(getContext()).doUserLogin2(userName, password, loginType);
                }
                return response;
            }

            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            protected void onCancelled() {
            }

            @Override
            protected void onResult(LoginResponse response) {
                // The indicator is hidden before any branching, so every outcome (success, server
                // error or null response) clears it.
                activity.hideLoading();
                loginStatus = 0;
                // A null response, for example from a failed request, is reported as a network
                // error, not as a server message.
                if (response != null) {
                    if (response.code == 0) { // 登录成功
                        if (loginType == 1) {//仅账号保存本地账号信息
                            // Only type 1 stores the typed credentials locally, together with the
                            // device guest number and the user id the server returned.
                            GuestAccountStore.saveAccount(getContext(), userName, password,
                                    DeviceInfo.getGuestNumber(getContext()), response.payload.userId);
                            loginStatus = 0;
                        } else {
                            loginStatus = response.payload.flags.firstLogin;
                        }

                        // When no guest id exists, the guest number is turned into text and used
                        // instead; for example, null with guest number 5 gives "5".
                        String guestId = DeviceInfo.getGuestId(getContext());
                        if (guestId == null || "".equals(guestId)) {
                            guestId = "" + DeviceInfo.getGuestNumber(getContext());
                        }
                        // Despite their names, isNoChat carries the Google binding and isDevMode the
                        // Facebook one: LoginResult takes them as isBindGoogle and isBindFacebook.
                        boolean isNoChat = false;
                        boolean isDevMode = false;
                        if (response.payload.flags.google == 1) {
                            isNoChat = true;
                        }
                        if (response.payload.flags.bound == 1) {
                            isDevMode = true;
                        }
                        // The argument order is guest id, account name, channel info, first-login
                        // flag, user type, user id, session token, then the Facebook and Google
                        // binding flags.
                        LoginResult result = new LoginResult(guestId,
                                DeviceInfo.getAccountName(activity), DeviceInfo.getChannelInfo(activity), loginStatus,
                                response.payload.userType, response.payload.userId, response.payload.sessionToken, isDevMode, isNoChat);

                        result.loginType = loginType;
                        // The login type is set on the result and also saved through AccountUtil.
                        AccountUtil.saveLoginType(activity, loginType);
                        if (4 == loginType || 10 == loginType) {
                            //记录facebook token
                            AccountUtil.saveThirdPartyToken(activity, thirdPartyToken, openId);
                        }
                        if (6 == loginType) {
                            //记录google token
                            AccountUtil.saveGoogleToken(activity, thirdPartyToken);
                        }
                        ((LoginActivity) activity).onLoginSucceeded(result);
                    } else {
                        // On a non-zero code the server message is shown only when it is
                        // non-empty; otherwise the failure passes without any toast.
                        String err = response.message;
                        if (err != null && !"".equals(err)) {
                            activity.showToast(response.message);
                        }
                    }
                } else {
                    activity.showToast(TextUtil.getString(getContext(),
                            ResUtil.getStringId(activity, "cmge_netwrok_error")));
                }
            }
        };
        // execute starts the request and showLoading follows; onResult hides the indicator again.
        loginTask.execute();
        activity.showLoading();
    }

    /**
     * 一键游戏 通信
     */
    private void startOneKeyLogin() {
        // This method does no agreement check of its own; its only caller in onClick runs
        // checkAgreement first.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            activity.showToast(TextUtil.getString(getContext(), ResUtil.getStringId(activity, "cmge_no_netwrok_connected")));
            return;
        }
        // Replaced on every call, like loginTask, so only the newest one-key request can be
        // cancelled through setEnabledFlag.
        oneKeyTask = new BackgroundTask<AccountLoginResult>() {

            @Override
            protected AccountLoginResult doInBackground() {
                return requestOneKey();
            }

            protected AccountLoginResult requestOneKey() {
                return LoginApi.getInstance(getContext()).doOneKeyGame2();
            }

            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            protected void onCancelled() {
            }

            @Override
            protected void onResult(AccountLoginResult response) {
                activity.hideLoading();
                if (response != null) {
                    // Code 0 counts as success only when the server also returned a non-empty user
                    // name and password. Otherwise a network-error toast is shown and nothing is
                    // saved.
                    if (response.code == 0) { // 一键游戏成功
                        String username = response.detail.username;
                        if (username == null || "".equals(username)) {
                            activity.showToast(TextUtil.getString(getContext(),
                                    ResUtil.getStringId(activity, "cmge_netwrok_error")));
                            return;
                        }
                        String password = response.detail.password;
                        if (password == null || "".equals(password)) {
                            activity.showToast(TextUtil.getString(getContext(),
                                    ResUtil.getStringId(activity, "cmge_netwrok_error")));
                            return;
                        }

                        /**
                         * 保存帐号
                         */
                        GuestAccountStore.saveAccount(getContext(), response.detail.username, response.detail.password,
                                DeviceInfo.getGuestNumber(getContext()), response.detail.lastLoginTime);

                        // Same guest-id fallback as in startLogin: when the id is empty, the guest
                        // number's text is used.
                        String guestId = DeviceInfo.getGuestId(getContext());
                        if (guestId == null || "".equals(guestId)) {
                            guestId = "" + DeviceInfo.getGuestNumber(getContext());
                        }
                        // A one-key result always reports first login (1) and no Google or
                        // Facebook binding.
                        LoginResult result = new LoginResult(guestId,
                                response.detail.username, DeviceInfo.getChannelInfo(activity), 1, response.detail.userId,
                                response.detail.lastLoginTime, response.detail.sessionToken, false, false);
                        // One-key accounts are recorded as login type 1, the same type as
                        // account/password logins.
                        result.loginType = 1;
                        AccountUtil.saveLoginType(activity, 1);
                        // 进入一键登录结果界面
                        activity.showView(new OneKeyLoginView((LoginActivity) activity, response.detail.username,
                                response.detail.password, result));
                    } else {
                        // As in startLogin, a failure code shows the server message only when that
                        // message is non-empty.
                        String err = response.message;
                        if (err != null && !"".equals(err)) {
                            activity.showToast(response.message);
                        }
                    }
                } else {
                    activity.showToast(TextUtil.getString(getContext(),
                            ResUtil.getStringId(activity, "cmge_netwrok_error")));
                }
            }
        };
        oneKeyTask.execute();
        activity.showLoading();
    }

    /**
     * 初始化
     */
    private void initViews() {

        // 登录界面
        activity.setTitleButtonEnabled(false);

        // Tapping the logo opens the cmge_net_add string in a VIEW intent. This happens only when
        // the resource exists (non-zero id) and its text is not blank.
        logoImage = (ImageView) findViewById(ResUtil.getId(activity, "cmge_login_logo_img"));
        logoImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int iResId = ResUtil.getStringId(activity, "cmge_net_add");
                String url;
                if (iResId != 0) {
                    url = TextUtil.getString(activity, iResId);
                    if (url == null || url.trim().equals("")) {
                    } else {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(intent);
                    }
                }
            }
        });

        //用户名 icon
        userIcon = (ImageView) findViewById(ResUtil.getId(activity, "cmge_login_user_img"));
        //用户名
        userNameInput = (EditText) findViewById(ResUtil.getId(activity, "cmge_login_username_et"));
        userNameInput.setOnFocusChangeListener(new FocusHighlighter(userIcon));

        //密码
        passwordIcon = (ImageView) findViewById(ResUtil.getId(activity, "cmge_login_pass_img"));
        passwordInput = (EditText) findViewById(ResUtil.getId(activity, "cmge_login_password_et"));
        passwordInput.setOnFocusChangeListener(new FocusHighlighter(passwordIcon));
        //密码图标
        eyeIcon = (ImageView) findViewById(ResUtil.getId(activity, "cmge_login_eye_img"));
        // The password starts hidden. The eye icon's selected state tracks visibility, and each
        // tap flips the state, the drawable and the input type together.
        eyeIcon.setSelected(false);
        eyeIcon.setBackgroundResource(ResUtil.getDrawableId(activity, "cmge_eye_off"));
        eyeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eyeIcon.isSelected()) {
                    eyeIcon.setSelected(false);
                    eyeIcon.setBackgroundResource(ResUtil.getDrawableId(activity, "cmge_eye_off"));
                    // Changing only the input type variation switches between masked and plain
                    // text without clearing the typed password.
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    eyeIcon.setSelected(true);
                    eyeIcon.setBackgroundResource(ResUtil.getDrawableId(activity, "cmge_eye_on"));
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });

        userInfoLayout = (RelativeLayout) findViewById(ResUtil.getId(activity, "cmge_login_user_info_layout"));
        //登录
        submitButton = (Button) findViewById(ResUtil.getId(activity, "cmge_login_submit_bt"));
        // All buttons and links use this view's onClick, which dispatches on the view id.
        submitButton.setOnClickListener(this);
        //注册
        registerButton = (Button) findViewById(ResUtil.getId(activity, "cmge_register_btn"));
        registerButton.setOnClickListener(this);
        //账户管理 跳转
        accountManagerText = (TextView) findViewById(ResUtil.getId(activity, "cmge_account_manager_tv"));
        accountManagerText.setOnClickListener(this);
        //忘记密码
        findPasswordText = (TextView) findViewById(ResUtil.getId(activity, "cmge_find_password_tv"));
        findPasswordText.setOnClickListener(this);
        //联系客服
        contactText = (TextView) findViewById(ResUtil.getId(activity, "cmge_login_contact_tv"));
        contactText.setOnClickListener(this);
        //第三方登录
        thirdPartyLayout = (RelativeLayout) findViewById(
                ResUtil.getId(activity, "cmge_login_thirdparty_layout"));
        thirdLoginContainer = (ViewGroup) findViewById(
                ResUtil.getId(activity, "third_login_btn_view"));

        oneKeyButton = (Button) findViewById(ResUtil.getId(activity, "cmge_onekey_bt"));
        oneKeyButton.setOnClickListener(this);

        downArrow = (ImageView) findViewById(ResUtil.getId(activity, "cmge_login_down"));

        // 分隔视图
        thirdSpaceView = findViewById(ResUtil.getId(activity, "cmge_button_third_space_view"));

        // 帐号下拉容器
        accountDropContainer = (RelativeLayout) findViewById(ResUtil.getId(activity, "cmge_login_down_container"));
        // The container, not the arrow, receives the tap that toggles the popup.
        accountDropContainer.setOnClickListener(this);

        passwordModeLayout = (RelativeLayout) findViewById(ResUtil.getId(activity, "cmge_login_passm_layout"));

        termsLayout = (LinearLayout) findViewById(ResUtil.getId(activity, "cmge_reg_terms_layout"));

        // The terms row appears only when an agreement URL exists and bitLogin is non-zero.
        String agreeurl = AccountUtil.getAgreementUrl(activity);
        if (agreeurl != null && !"".equals(agreeurl) && ConfigFlags.bitLogin != 0) {
            termsLayout.setVisibility(VISIBLE);
        } else {
            termsLayout.setVisibility(GONE);
        }

        // Each provider block runs only when its AppSignature value is non-empty and
        // ThirdLoginManager returns an implementation. Buttons are appended in this order:
        // Facebook, Google, VK, Twitter, Line.
        String appId = AppSignature.appId;
        //Facebook按钮
        if (appId == null || "".equals(appId)) {
        } else {
            facebookLogin = ThirdLoginManager.getInstance().getFacebookLogin();
            if (facebookLogin != null) {
                //Facebook登录  作为第三方登录参数
                facebookLogin.loginPrepare(new ILoginCallBack() {

                    @Override
                    public void loginResult(boolean success, String userId, String token, HashMap<String, Object> extras) {
                        // Success requires a non-blank user id, which becomes thirdPartyToken. A
                        // non-blank token is then stored as openId and selects type 10; otherwise
                        // type 4 is used.
                        if (success && userId != null && !userId.trim().equals("")) {
                            //成功
                            LoginView.thirdPartyToken = userId;
                            if (token != null && !token.trim().equals("")) {
                                openId = token;
                                startLogin(10);
                            } else {
                                startLogin(4);
                            }

                        } else {
                            // A failed or id-less provider result only shows the cmge_login_fail
                            // toast; no request is made.
                            activity.showToast(TextUtil.getString(activity,
                                    ResUtil.getStringId(activity, "cmge_login_fail")));
                            return;
                        }
                    }
                }, null);

                View obj = facebookLogin.getButtonView(activity, ResUtil.getDrawableId(activity, "cmge_img_facebook_s"));
                if (obj != null) {
                    // The view is cast to Button to set a 16 sp text size, so the Facebook
                    // provider must return a Button here.
                    Button bt = (Button) obj;
                    bt.setTextSize(16);
                    // Height is buttonHeight (30 dp) with weight 1, margins of 8 dp on each side
                    // and 4 dp above.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activity, buttonHeight));
                    params.weight = 1;
                    params.setMargins(DensityUtil.dip2px(activity, horizontalMargin), DensityUtil.dip2px(activity, verticalMargin),
                            DensityUtil.dip2px(activity, horizontalMargin), 0);
                    thirdLoginContainer.addView(bt, params);
                }
            }
        }

        //谷歌登录
        String sign_key = AppSignature.channelKey;//channelKey
        // The Google button is offered only when AppSignature.channelKey is non-empty.
        if (sign_key == null || "".equals(sign_key)) {
        } else {
            thirdLoginSecond = ThirdLoginManager.getInstance().getGoogleLogin();
            if (thirdLoginSecond != null) {
                thirdLoginSecond.loginPrepare(new ILoginCallBack() {
                        @Override
                        public void loginResult(boolean success, String userId, String token, HashMap<String, Object> extras) {
                            // Like Facebook, this needs a non-blank user id and toasts on failure;
                            // success starts type 6.
                            if (success && userId != null && !userId.trim().equals("")) {
                                //成功
                                LoginView.thirdPartyToken = userId;
                                startLogin(6);//google登录
                            } else {
                                activity.showToast(TextUtil.getString(activity,
                                        ResUtil.getStringId(activity, "cmge_login_fail")));
                                return;
                            }
                        }
                    }, null);
                // Google gets drawable id 0 and, below, a 38 dp height in place of buttonHeight.
                View obj = thirdLoginSecond.getButtonView(activity, 0);
                if (obj != null) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activity, 38));
                    params.weight = 1;
                    params.setMargins(DensityUtil.dip2px(activity, horizontalMargin), DensityUtil.dip2px(activity, verticalMargin), DensityUtil.dip2px(activity, horizontalMargin), 0);
                    thirdLoginContainer.addView(obj, params);
                }

            }
        }
        //vk
        // 判断apiVersionName是否为null
        String apiVersionName = AppSignature.apiVersionName;
        // The VK block depends on AppSignature.apiVersionName being non-empty.
        if (apiVersionName == null || "".equals(apiVersionName)) {
        } else {
            vkLogin = ThirdLoginManager.getInstance().getVkLogin();
            if (vkLogin != null) {
                vkLogin.loginPrepare(new ILoginCallBack() {
                    @Override
                    public void loginResult(boolean success, String userId, String token, HashMap<String, Object> extras) {
                        // VK, Twitter and Line accept the result on the success flag alone: the
                        // user id is not checked, and a failure shows no toast.
                        if (success) {
                            //成功
                            LoginView.thirdPartyToken = userId;
                            startLogin(5);//VK登录
                        }
                    }
                }, null);

                View obj = vkLogin.getButtonView(activity, ResUtil.getDrawableId(activity, "cmge_img_vk_s"));
                if (obj != null) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activity, buttonHeight));
                    params.weight = 1;
                    params.setMargins(DensityUtil.dip2px(activity, horizontalMargin), DensityUtil.dip2px(activity, verticalMargin),
                            DensityUtil.dip2px(activity, horizontalMargin), 0);
                    thirdLoginContainer.addView(obj, params);
                    // Set after the button is added, this listener replaces any click handler the
                    // provider put on its button and starts the provider's autoMaticallLogin flow.
                    obj.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            vkLogin.autoMaticallLogin(activity);
                        }
                    });
                }
            }
        }
        //推特
        String appKey = AppSignature.appKey;
        // The Twitter block depends on AppSignature.appKey being non-empty.
        if (appKey == null || "".equals(appKey)) {
        } else {
            thirdLoginFourth = ThirdLoginManager.getInstance().getTwitterLogin();
            if (thirdLoginFourth != null) {

                // Twitter receives appKey and channelId as its two configuration values in
                // loginPrepare.
                String keyArr[] = new String[2];
                keyArr[0] = AppSignature.appKey;
                keyArr[1] = AppSignature.channelId;

                //Twitter登录  作为第三方登录参数
                thirdLoginFourth.loginPrepare(new ILoginCallBack() {
                    @Override
                    public void loginResult(boolean success, String userId, String token, HashMap<String, Object> extras) {

                        if (success) {
                            //成功
                            LoginView.thirdPartyToken = userId;
                            startLogin(9);//twitter 登录
                        }

                    }
                }, keyArr);


                View obj = thirdLoginFourth.getButtonView(activity, 0);

                if (obj != null) {
                    // The Twitter view is cast to Button and labelled with the cmge_login_submit
                    // string.
                    Button bt = (Button) obj;
                    bt.setText(ResUtil.getStringId(activity, "cmge_login_submit"));

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activity, buttonHeight));
                    params.weight = 1;
                    params.setMargins(DensityUtil.dip2px(activity, horizontalMargin), DensityUtil.dip2px(activity, verticalMargin),
                            DensityUtil.dip2px(activity, horizontalMargin), 0);
                    thirdLoginContainer.addView(obj, params);
                }

            }
        }
        //line
        String sign_key2 = AppSignature.signKey;
        // The Line block depends on AppSignature.signKey being non-empty; signKey is also its only
        // configuration value.
        if (sign_key2 == null || "".equals(sign_key2)) {
        } else {
            lineLogin = ThirdLoginManager.getInstance().getLineLogin();

            if (lineLogin != null) {
                String keyArr2[] = new String[1];
                keyArr2[0] = AppSignature.signKey;

                lineLogin.loginPrepare(new ILoginCallBack() {

                    @Override
                    public void loginResult(boolean success, String userId, String token, HashMap<String, Object> extras) {
                        if (success) {
                            //成功
                            LoginView.thirdPartyToken = userId;
                            startLogin(13);//line登录
                        }

                    }
                }, keyArr2);

                View obj = lineLogin.getButtonView(activity, ResUtil.getDrawableId(activity, "cmge_img_line_s"));
                if (obj != null) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activity, buttonHeight));
                    params.weight = 1;
                    params.setMargins(DensityUtil.dip2px(activity, horizontalMargin), DensityUtil.dip2px(activity, verticalMargin),
                            DensityUtil.dip2px(activity, horizontalMargin), 0);
                    thirdLoginContainer.addView(obj, params);

                    // As with VK, this listener replaces the button's own click handling and
                    // starts autoMaticallLogin.
                    obj.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            lineLogin.autoMaticallLogin(activity);
                        }
                    });
                }
            }
        }
        // When no provider added a button, the whole provider row is hidden. onAttachedToWindow
        // checks this again.
        if (thirdLoginContainer.getChildCount() == 0) {
            thirdPartyLayout.setVisibility(View.GONE);
        }

        agreeCheckBox = (CheckBox) findViewById(ResUtil.getId(activity, "cmge_reg_cb_sele"));
        //协议
        termsText = (TextView) findViewById(ResUtil.getId(activity, "cmge_reg_txt_protocal"));
        termsText.setOnClickListener(this);
        //加下划线
        termsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // A stored last-login account prefills both fields and opens account mode; with none, the
        // screen opens in one-key mode.
        if (savedAccount != null) {  //有本地缓存
            userNameInput.setText(savedAccount.username);
            passwordInput.setText(savedAccount.password);
            setViewContents(true);
        } else {
            setViewContents(false);
        }
    }

    /**
     * click
     */
    @Override
    public void onClick(View v) {
        // Submit has two roles. In one-key mode (oneKeyButton visible) it only switches to account
        // mode. In account mode it sends a type 1 login once ClickFilter allows the click and the
        // agreement is checked.
        if (v.getId() == ResUtil.getId(activity, "cmge_login_submit_bt")) {
            if (oneKeyButton.getVisibility() == View.VISIBLE) {
                //手动登录
                setViewContents(true);
            } else {
                if (ClickFilter.isClickAllowed() && checkAgreement()) {
                    startLogin(1);
                }
            }
        } else if (v.getId() == ResUtil.getId(activity, "cmge_onekey_bt")) {
            // ClickFilter drops taps that come too close together, so repeated taps don't start
            // several one-key requests.
            if (ClickFilter.isClickAllowed() && checkAgreement()) {
                startOneKeyLogin();
            }
        } else if (v.getId() == ResUtil.getId(activity, "cmge_register_btn")) {
            if (!checkAgreement()) {
                return;
            }
            // The register view receives this view's current content width and height.
            activity.showView(new RegisterView(activity,
                    contentView.getWidth(), contentView.getHeight()));
        } else if (v.getId() == ResUtil.getId(activity, "cmge_account_manager_tv")) {
            // The typed name is also stored in the static userName before being passed to the
            // management center.
            userName = userNameInput.getText().toString().trim();
            ManagementCenterActivity.start(activity, false, userName);
        } else if (v.getId() == ResUtil.getId(activity, "cmge_find_password_tv")) {
            //找回密码
            activity.showView(new FindPasswordView(activity));
        } else if (v.getId() == ResUtil.getId(activity, "cmge_login_contact_tv")) {
            //客服中心
            activity.showView(new CustomerServicesView(activity, true));
        } else if (v.getId() == ResUtil.getId(activity, "cmge_login_down_container")) {
            // The list is rebuilt before every toggle so the popup matches the stores. It opens
            // only when closed and non-empty; every other case calls dismiss.
            refreshAccountList();
            if (!accountPopup.isShowing() && accountList.size() != 0) {
                showAccountPopup();
            } else {
                dismissAccountPopup();
            }
        } else if (v.getId() == ResUtil.getId(activity, "cmge_reg_txt_protocal")) {
            activity.showView(new TermsView(getContext(), activity));
        } else if (v.getId() == ResUtil.getId(activity, "cmge_g_sign_in_button")) {

        }
    }

    /**
     * 取消进行中的请求
     */
    @Override
    public void setEnabledFlag(boolean enable) {
        // The flag is passed unchanged as the cancelled state, so true marks each existing task as
        // cancelled. A task that was never created is skipped.
        if (loginTask != null) {
            Logger.logError("Login Request is going to be cancelled");
            loginTask.setCancelled(enable);
        }
        if (oneKeyTask != null) {
            Logger.logError("OneKeyGame Request is going to be cancelled");
            oneKeyTask.setCancelled(enable);
        }
    }

    /**
     * 没有上次登录记录且处于帐号登录视图时，切回一键登录视图
     */
    @Override
    public boolean isReady() {
        // 8 is View.GONE, and oneKeyButton is GONE only in account mode. When no last-login record
        // remains, this returns to one-key mode and returns true; otherwise it returns false and
        // nothing changes.
        if (GuestAccountStore.getLastLoginAccount(activity) == null &&
                8 == oneKeyButton.getVisibility()) {
            setViewContents(false);
            return true;
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {

        // Detaching restores the common theme and hides and disables the title button. The title
        // bar itself is hidden only when bitNetwork is 0, the same case in which
        // onAttachedToWindow shows it.
        activity.setTheme(ResUtil.getStyleId(activity, "cmge_commonTheme"));
        if (ConfigFlags.bitNetwork == 0) {
            activity.setTitleButtonVisibility(View.GONE);
            activity.setTitleButtonEnabled(false);
            activity.setTitleBar(View.GONE, "");
        } else {
            activity.setTitleButtonVisibility(View.GONE);//标题栏不显示
            activity.setTitleButtonEnabled(false);
        }
        super.onDetachedFromWindow();
    }

    /**
     * 点击帐号列表项
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
        // position indexes accountList directly; this is the adapter's own list, so the tapped row
        // and the entry always match.
        AccountInfo info = accountList.get(position);
        String username = info.username;
        String password = info.password;
        userNameInput.setText(username);
        passwordInput.setText(password);
        // Choosing an account only fills the fields and closes the popup; the user still has to
        // press submit.
        dismissAccountPopup();
    }

    /**
     * 列表项控件
     */
    class AccountViewHolder {
        /**
         * 展示的文本
         */
        TextView nameText;
        /**
         * 删除的按钮
         */
        RelativeLayout deleteButton;
    }

    /**
     * 账户所用的 adapter
     * 部分逻辑控制
     */
    public class AccountAdapter extends BaseAdapter {

        /**
         * The same list object as the view's accountList, assigned by the constructor or
         * setAccounts.
         */
        ArrayList<AccountInfo> accounts;

        public AccountAdapter(ArrayList<AccountInfo> accountsList) {
            accounts = accountsList;
        }

        public void setAccounts(ArrayList<AccountInfo> accountsList) {
            accounts = accountsList;
        }

        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they shift whenever a row is deleted.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            AccountViewHolder holder;
            Log.e("position", "" + position);
            // name and pwd are copied into finals so this row's delete handler captures them.
            final String name = accounts.get(position).username;
            final String pwd = accounts.get(position).password;
            // A new row is inflated only when no recycled view is offered; a recycled row takes
            // its holder back from the tag.
            if (convertView == null) {
                convertView = inflater3.inflate(
                        ResUtil.getLayoutId(activity, "cmge_account_list_item"), null);
                holder = new AccountViewHolder();
                holder.nameText = (TextView) convertView.findViewById(
                        ResUtil.getId(activity, "cmge_account_name"));
                holder.deleteButton = (RelativeLayout) convertView.findViewById(
                        ResUtil.getId(activity, "cmge_account_dele"));
                convertView.setTag(holder);
            } else {
                holder = (AccountViewHolder) convertView.getTag();
            }

            holder.nameText.setText(name);
            // The delete listener is bound again on every getView call, so it always captures the
            // position and name currently shown in this row.
            holder.deleteButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // For the deleted entry a GuestAccount is built with a last field of 0. It is
                    // then handed to saveLocalAccount after the name is invalidated in the
                    // database.
                    GuestAccountStore.GuestAccount account = new GuestAccountStore.GuestAccount(name, pwd, 0);
                    accounts.remove(position);
                    //如果账号相同则清空
                    if (userNameInput.getText().toString().trim().equals(account.username)) {
                        userNameInput.setText("");
                        passwordInput.setText("");
                    }
                    accountStore.invalidateAccount(name);
                    GuestAccountStore.saveLocalAccount(activity, account);
                    // Removing the last row closes the popup and returns the screen to one-key
                    // mode.
                    if (accounts.size() == 0) {
                        dismissAccountPopup();
                        setViewContents(false);
                    }
                    // Redraws the list from the shortened shared list.
                    accountAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * 刷新 list
     */
    private void refreshAccountList() {
        // The user row's width is read at tap time, when layout has already happened, so the value
        // is real.
        popupWidth = findViewById(ResUtil.getId(activity, "cmge_login_user_layout")).getWidth();
        accountList.clear();
        savedAccounts = GuestAccountStore.loadLocalAccounts(activity, true);//读取本地保存的输入的新账号
        if (savedAccounts.size() > 0) {
            accountDropContainer.setClickable(true);
            // 最近登录的帐号列表中，倒序输出，排列顺序和输入顺序一致
            for (int i = savedAccounts.size() - 1; i >= 0; i--) {
                GuestAccountStore.GuestAccount account = savedAccounts.get(i);
                accountList.add(new AccountInfo(account.username, account.password, 1));
            }
        } else {//本地没有保存新账号，读取有效账号列表
            // Database accounts are listed in their stored order, with no reversal.
            cachedAccounts = accountStore.getValidAccounts();
            if (cachedAccounts.size() > 0) {
                accountDropContainer.setClickable(true);
                for (int i = 0; i < cachedAccounts.size(); i++) {
                    AccountDbHelper.AccountRecord account = cachedAccounts.get(i);
                    accountList.add(new AccountInfo(account.userName, account.userPassword, 1));
                }
            } else {
                // With no accounts from either source the container stops being clickable, so
                // further taps don't reach onClick.
                accountDropContainer.setClickable(false);
            }
        }

        if (accountAdapter == null) {
            accountAdapter = new AccountAdapter(accountList);
        } else {
            accountAdapter.setAccounts(accountList);
        }

        if (accountListView == null) {
            accountListView = new ListView(activity);
        }

        accountListView.setDivider(getResources().getDrawable(ResUtil.getDrawableId(activity, "cmge_img_line")));
        accountListView.setCacheColorHint(0xffefeee8); // 设置成列表的背景色
        accountListView.setOnItemClickListener(this);
        accountListView.setAdapter(accountAdapter);
        // The popup is created only once, with the width measured at that moment. It is focusable,
        // and taps outside it dismiss it.
        if (accountPopup == null) {
            accountPopup = new PopupWindow(accountListView, popupWidth, WRAP_CONTENT, true);
        }
        accountPopup.setFocusable(true);
        accountPopup.setOutsideTouchable(true);

        // Every dismissal restores the plain arrow, whether it comes from picking an item,
        // deleting the last row or tapping outside.
        accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (downArrow != null) {
                    downArrow.setBackgroundResource(ResUtil.getDrawableId(activity, "cmge_arrow_down"));
                }
            }
        });

        accountPopup.setBackgroundDrawable(getResources().getDrawable(
                ResUtil.getDrawableId(activity, "cmge_input_down")));

    }

    /**
     * 弹出下拉框，供选择登陆账号
     */
    public void showAccountPopup() {
        RelativeLayout layout = (RelativeLayout) findViewById(ResUtil.getId(activity, "cmge_login_user_layout"));
        // The popup is anchored below the user row with a -2 px vertical offset.
        accountPopup.showAsDropDown(layout, 0, -2);
        downArrow.setBackgroundResource(ResUtil.getDrawableId(activity, "cmge_arrow_down_sel"));
    }

    public void dismissAccountPopup() {
        // This assumes refreshAccountList has already created accountPopup. Every caller runs
        // after a drop-down tap, which performs the refresh first.
        accountPopup.dismiss();
    }

    /**
     * 显示 view  对应服务器接口开关
     */
    @Override
    protected void onAttachedToWindow() {
        // Dialog mode sizes the window to 300×470 dp in portrait or 469×330 dp in landscape,
        // capping the height at the display height. For example, if 470 dp converts to 1410 px on
        // a 1280 px tall display, the height becomes 1280.
        if (dialogMode) {
            activity.setTheme(ResUtil.getStyleId(activity, "cmge_dialogtheme"));
            Display d = activity.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            if (Configuration.ORIENTATION_PORTRAIT == activity
                    .getResources().getConfiguration().orientation) {
                lp.height = DensityUtil.dip2px(activity, 470);
                if (lp.height > d.getHeight()) {
                    lp.height = d.getHeight();
                }
                lp.width = DensityUtil.dip2px(activity, 300);
            } else {
                lp.height = DensityUtil.dip2px(activity, 330);
                if (lp.height > d.getHeight()) {
                    lp.height = d.getHeight();
                }
                lp.width = DensityUtil.dip2px(activity, 469);

                // Landscape also tightens the logo, bottom and provider margins and sets the three
                // main buttons to 35 dp, so the form fits the shorter box.
                LinearLayout logoLayout = (LinearLayout) findViewById(ResUtil.getId(activity, "cmge_login_logo_ll"));
                ((ViewGroup.MarginLayoutParams) logoLayout.getLayoutParams()).topMargin = DensityUtil.dip2px(getContext(), 4);
                ((ViewGroup.MarginLayoutParams) logoLayout.getLayoutParams()).bottomMargin = DensityUtil.dip2px(getContext(), 9);

                RelativeLayout bottomLayout = (RelativeLayout) findViewById(ResUtil.getId(activity, "cmge_login_bottom"));
                ((ViewGroup.MarginLayoutParams) bottomLayout.getLayoutParams()).topMargin = DensityUtil.dip2px(getContext(), 4);

                RelativeLayout thirdpartyLayout = (RelativeLayout) findViewById(ResUtil.getId(activity, "cmge_login_thirdparty_layout"));
                ((ViewGroup.MarginLayoutParams) thirdpartyLayout.getLayoutParams()).topMargin = DensityUtil.dip2px(getContext(), 4);

                ((ViewGroup.MarginLayoutParams) registerButton.getLayoutParams()).height =
                        DensityUtil.dip2px(getContext(), 35);
                ((ViewGroup.MarginLayoutParams) oneKeyButton.getLayoutParams()).height =
                        DensityUtil.dip2px(getContext(), 35);
                ((ViewGroup.MarginLayoutParams) submitButton.getLayoutParams()).height =
                        DensityUtil.dip2px(getContext(), 35);

            }

            // Centred gravity and the new size take effect only once setAttributes is applied to
            // the window.
            lp.gravity = Gravity.CENTER;
            activity.getWindow().setAttributes(lp);
        }//end dialogMode

        // When bitNetwork is 0 the title bar shows the login title. The title button stays visible
        // unless the logo is shown or bitSetup is 0.
        if (ConfigFlags.bitNetwork == 0) {
            activity.setTitleButtonVisibility(View.VISIBLE);
            activity.setTitleButtonEnabled(true);
            activity.setTitleBar(View.VISIBLE, TextUtil.getString(getContext(), ResUtil.getStringId(activity, "cmge_login_title")));
            //Logo
            if (ConfigFlags.bitLogin == 0) {//不显示Logo
                logoImage.setVisibility(View.GONE);
                if (ConfigFlags.bitSetup == 0) {
                    activity.setTitleButtonVisibility(View.GONE);
                    activity.setTitleButtonEnabled(false);
                } else if (ConfigFlags.bitSetup == 1) {
                    activity.setTitleButtonVisibility(View.VISIBLE);
                    activity.setTitleButtonEnabled(true);
                }
            } else {//显示Logo
                logoImage.setVisibility(View.VISIBLE);
                activity.setTitleButtonVisibility(View.GONE);
                activity.setTitleButtonEnabled(false);
            }
        } else {
            // Any non-zero bitNetwork hides the title button, and only bitLogin decides whether
            // the logo is shown.
            activity.setTitleButtonVisibility(View.GONE);
            activity.setTitleButtonEnabled(false);
            if (ConfigFlags.bitLogin == 0) {//不显示Logo
                logoImage.setVisibility(View.GONE);
            } else {//显示Logo
                logoImage.setVisibility(View.VISIBLE);
            }
        }

        //第三方登录
        if (thirdLoginContainer != null && thirdLoginContainer.getChildCount() == 0) {//没有子view
            // This repeats the constructor-time check, so the provider row shows or hides
            // according to the buttons actually present.
            thirdPartyLayout.setVisibility(View.GONE);
        } else if (thirdLoginContainer != null && thirdLoginContainer.getChildCount() > 0) {//有子菜单
            thirdPartyLayout.setVisibility(View.VISIBLE);
        }
        // Window and visibility changes are made before the base attach runs; postInvalidate then
        // asks for a redraw.
        super.onAttachedToWindow();
        postInvalidate();
    }

    /**
     * 设置输入框和按钮
     */
    private void setViewContents(boolean showNomalBt) {
        // true gives account mode (fields, password row and register button); false gives one-key
        // mode (one-key button and spacer). onClick and isReady read the current mode back from
        // oneKeyButton's visibility.
        if (showNomalBt) {   //显示　登录/注册
            userInfoLayout.setVisibility(View.VISIBLE);
            oneKeyButton.setVisibility(View.GONE);
            registerButton.setVisibility(View.VISIBLE);
            passwordModeLayout.setVisibility(View.VISIBLE);
            thirdSpaceView.setVisibility(View.GONE);

            ((LinearLayout.LayoutParams) logoImage.getLayoutParams()).topMargin = DensityUtil.dip2px(activity, 0);
        } else {             //显示　一键登录/第三方登录
            userInfoLayout.setVisibility(View.GONE);
            oneKeyButton.setVisibility(View.VISIBLE);
            registerButton.setVisibility(View.GONE);
            passwordModeLayout.setVisibility(View.GONE);
            thirdSpaceView.setVisibility(View.VISIBLE);

            ((LinearLayout.LayoutParams) logoImage.getLayoutParams()).topMargin = DensityUtil.dip2px(activity, 10);
        }
    }

    /**
     * Shared gate for login, one-key and register. It shows the cmge_agree_no toast itself, so
     * callers only need to return when it gives false.
     */
    private boolean checkAgreement() {
        if (!agreeCheckBox.isChecked()) {
            activity.showToast(TextUtil.getString(getContext(), ResUtil.getStringId(activity, "cmge_agree_no")));
            return false;
        }
        return true;
    }
}
